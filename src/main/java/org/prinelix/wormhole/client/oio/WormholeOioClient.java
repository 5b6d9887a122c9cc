/*
 * Creates RPC channels and heartbeat threads for one server address and base header. Every
 * constructor ends in the one that stores an Addressor and a header. Those given a host and port
 * wrap them in a DefaultAddressor, while those without a host, port or addressor take them from
 * Configuration, with a 10-second default timeout. getChannel opens a new socket for each channel,
 * and the static session serializer is shared by every client, channel and heartbeat sender in the
 * process.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.ServiceException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.prinelix.wormhole.core.Configuration;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.logging.WormholeLog;
import org.prinelix.wormhole.whp.WHP;

public class WormholeOioClient {

	private OutputStream outputStream;

	private Addressor addressor;

	private WHP.Header header;

	/**
	 * In milliseconds; used both as the connect timeout and as the read timeout of sockets opened
	 * by getChannel.
	 */
	private static final int DEFAULT_TIMEOUT = 1000 * 10;

	private static final AtomicReference<SessionSerializer> serializer = new AtomicReference<SessionSerializer>();

	static {
		// Starts with an in-memory serializer; setSerializer can swap it for all users at once.
		serializer.set(new MemorySessionSerializer());
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public OutputStream getOutputStream() {
		// Falls back to System.out, so getChannel hands channels System.out when no stream was
		// set.
		if (outputStream == null) {
			return System.out;
		}
		return outputStream;
	}

	public WormholeOioClient() {
		this(WHP.Header.getDefaultInstance());
	}

	public WormholeOioClient(WHP.Header header) {
		this(Configuration.getHost(), Configuration.getPort(), header, DEFAULT_TIMEOUT);
	}

	public WormholeOioClient(WHP.Header header, int timeout) {
		this(Configuration.getHost(), Configuration.getPort(), header, timeout);
	}

	public WormholeOioClient(String host, int port) {
		this(host, port, DEFAULT_TIMEOUT);
	}

	public WormholeOioClient(String host, int port, int timeout) {
		this(host, port, WHP.Header.getDefaultInstance(), timeout);
	}

	public WormholeOioClient(String host, int port, WHP.Header header, int timeout) {
		this(new Addressor.DefaultAddressor(host, port, timeout), header);
	}

	public WormholeOioClient(Addressor addressor) {
		this(addressor, WHP.Header.getDefaultInstance());
	}

	public WormholeOioClient(Addressor addressor, WHP.Header header) {
		this.addressor = addressor;
		this.header = header;
	}

	public static void setSerializer(SessionSerializer sessionSerializer) {
		serializer.set(sessionSerializer);
	}

	public static SessionSerializer getSerializer() {
		return serializer.get();
	}

	public WormholeOioRpcChannel getChannel() throws ServiceException {
		try {
			Socket socket = new Socket();
			// The addressor timeout bounds both connecting and each later read on this socket.
			socket.connect(new InetSocketAddress(addressor.getHost(), addressor.getPort()), addressor.getTimeout());
			println("SOCKET:" + socket);
			socket.setKeepAlive(false);
			socket.setSoTimeout(addressor.getTimeout());
			socket.setTcpNoDelay(false);
			return new DefaultOioRpcChannel(socket, header, getOutputStream());
		} catch (IOException e) {
			e.printStackTrace(new PrintStream(getOutputStream()));
			throw new WormholeException("网络异常", e);
		} catch (Exception e) {
			e.printStackTrace(new PrintStream(getOutputStream()));
			throw new WormholeException("服务异常", e);
		}
	}

	/**
	 * Unlike getOutputStream, this writes nothing when no stream was set.
	 */
	private void println(String string) {
		if (outputStream != null) {
			try {
				outputStream.write(string.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public void startKeepAlive(RpcCallback<WHP.Signaling> callback) throws ServiceException {
        startKeepAlive(callback, new WormholeLog());
    }

    public void startKeepAlive(RpcCallback<WHP.Signaling> callback, Log log) throws ServiceException {
        KeepAliveProcessor processor = new KeepAliveProcessor(this.addressor, this.header, callback);
        processor.setLog(log);
        // Each call starts a new processor thread, which in turn starts its own sender and
        // receiver threads.
        new Thread(processor, "WHP-KEEP-ALIVE").start();
    }

	private static class MemorySessionSerializer implements SessionSerializer {

		/**
		 * Static, so every instance shares one session value, guarded by the read-write lock.
		 */
		private static String IDENTITY = null;

		private final static ReadWriteLock lock = new ReentrantReadWriteLock();

		@Override
		public void setSession(String identity) {
			Lock l = lock.writeLock();
			try {
				l.lock();
				IDENTITY = identity;
			} finally {
				l.unlock();
			}
		}

		@Override
		public String getSession() {
			Lock l = lock.readLock();
			try {
				l.lock();
				return IDENTITY;
			} finally {
				l.unlock();
			}
		}
	}

	/**
	 * Holds the session id that requests send in their header guid and that responses replace.
	 */
	public interface SessionSerializer {
		public void setSession(String identity);

		public String getSession();
	}
}
