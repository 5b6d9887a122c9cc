/*
 * Runs blocking protobuf RPC calls over one TCP socket. callBlockingMethod wraps the request in a
 * WHP.Request carrying a method uri, a shared sequence number and the current session, and writes
 * it as a 4-byte length followed by the bytes. It then reads a length-prefixed WHP.Response in
 * segments while reporting progress to the registered observers. The response header's guid
 * becomes the new session, a non-OK status becomes an exception, and otherwise the content is
 * parsed into the caller's return type. The optional outputStream serves only as a sink for
 * progress lines and stack traces.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.wormhole.core.ChannelObserver;
import org.prinelix.wormhole.core.ChannelObservers;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.core.WormholeKickOffException;
import org.prinelix.wormhole.core.WormholeRpcChannel;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

public class DefaultOioRpcChannel implements WormholeOioRpcChannel, WormholeRpcChannel {

	private static final int SEGMENT_SIZE = 1024;

	/**
	 * Static, so sequence numbers rise across every channel in the process, starting at 1.
	 */
	private static final AtomicInteger SEQ_NO = new AtomicInteger(0);

	private static final int DEFAULT_TAG = 0;

	private ChannelObservers observers = new ChannelObservers();

	private Socket socket;

	private OutputStream outputStream;

	private WHP.Header header;

	/**
	 * Passed to observers with each progress update so they can tell transfers apart.
	 */
	private int tag = DEFAULT_TAG;

	public DefaultOioRpcChannel(Socket socket, WHP.Header header, OutputStream outputStream) {
		super();
		this.socket = socket;
		this.header = header;
		this.outputStream = outputStream;
	}

	public RpcController newRpcController() {
		return new WormholeOioRpcController(this);
	}

	private WHP.Request buildRequest(Descriptors.MethodDescriptor method, Message request) {
		WHP.Request.Builder requestBuilder = WHP.Request.newBuilder();
		// The uri is the service's full name and the method name joined by a dot.
		String uri = String.format("%s.%s", method.getService().getFullName(), method.getName());
		WHP.Header.Builder headerBuilder = WHP.Header.newBuilder();
		headerBuilder.mergeFrom(header);
		// The guid from the base header is dropped and replaced by the session held in the shared
		// serializer, so each request carries the latest session.
		headerBuilder.clearGuid();
		ProtobufUtil.setFieldIfNotNull(headerBuilder, WHP.Header.GUID_FIELD_NUMBER, WormholeOioClient.getSerializer().getSession());
		return requestBuilder.setHeader(headerBuilder.build()).setUri(uri).setSeqNo(SEQ_NO.incrementAndGet()).setContent(request.toByteString()).build();

	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void addObserver(ChannelObserver observer) {
		this.observers.addObserver(observer);

	}

	@Override
	public void removeObserver(ChannelObserver observer) {
		this.observers.removeObserver(observer);

	}

	@Override
	public void removeObservers() {
		this.observers.removeObservers();
	}

	public Message callBlockingMethod(Descriptors.MethodDescriptor descriptor, RpcController controller, Message requestMessage, Message returnType) throws ServiceException {
		WHP.Request request = buildRequest(descriptor, requestMessage);
		OutputStream os = null;
		InputStream is = null;
		try {
			is = socket.getInputStream();
			os = socket.getOutputStream();
			CodedOutputStream cos = CodedOutputStream.newInstance(os);
			CodedInputStream cis = CodedInputStream.newInstance(is);
			// Fixed32 is written little-endian with no field tag, so the peer reads exactly 4
			// bytes of length before the message.
			cos.writeFixed32NoTag(request.getSerializedSize());
			cos.writeRawBytes(request.toByteString());
			cos.flush();
			int length = 0;
			while (true) {
				length = cis.readFixed32();
				// A negative length is logged and skipped after a 1 ms pause, and the next 4 bytes
				// are then read as the length.
				if (length < 0) {
					Thread.sleep(1);
					println("receive package length:" + length);
				} else {
					println("PACKAGE LENGTH:" + length);
					break;
				}
			}
			int len = 0;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, SEGMENT_SIZE));
			// Reads at most 1024 bytes per pass so observers see progress. A 2500-byte body
			// arrives as 1024, 1024 and 452 bytes, reported as 1024, 2048 and 2500 of 2500.
			while (len < length) {
				byte[] b = cis.readRawBytes(((length - len) > SEGMENT_SIZE ? SEGMENT_SIZE : length - len));
				buffer.write(b, 0, b.length);
				len += b.length;
				observers.doChange(len, length, getTag());
			}
			WHP.Response response = WHP.Response.parseFrom(buffer.toByteArray());
			if (response != null) {
				try {
					// Failures to store the session are only printed, so they don't fail the call.
					WormholeOioClient.getSerializer().setSession(response.getHeader().getGuid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (response == null || WHP.ResponseStatus.OK.equals(response.getStatus())) {
			} else {
				if (WHP.ResponseStatus.NOTLOGIN.equals(response.getStatus())) {
					throw new WormholeKickOffException();
				} 
				if (response.hasContent()) {
					throw new WormholeException(response.getContent().toStringUtf8());
				} else {
					throw new WormholeException("业务异常");
				}
			}
			// An OK response without content yields null rather than an empty message.
			if (response == null || response.hasContent() == false || WHP.ResponseStatus.OK.equals(response.getStatus()) == false) {
				return null;
			}
			// Builds a fresh message of the same type as returnType from the content bytes.
			return returnType.getDefaultInstanceForType().newBuilderForType().mergeFrom(response.getContent()).build();
		} catch (IOException e) {
			if (outputStream != null) {
				e.printStackTrace(new PrintStream(outputStream));
			}
			controller.setFailed(e.toString());
			throw new WormholeException("网络异常", e);
		} catch (WormholeException e) {
			if (outputStream != null) {
				e.printStackTrace(new PrintStream(outputStream));
			}
			controller.setFailed(e.toString());
			throw e;
		} catch (Exception e) {
			if (outputStream != null) {
				e.printStackTrace(new PrintStream(outputStream));
			}
			controller.setFailed(e.toString());
			throw new WormholeException("系统异常", e);
		} finally {
			// Closing either socket stream closes the socket itself, so a channel serves one call.
			if (os != null) {
				try {
					os.close();
				} catch (Exception e2) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {

				}
			}
		}
	}

	public void println(String string) {
		if (outputStream != null) {
			try {
				outputStream.write(string.getBytes());
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}
	}

}
