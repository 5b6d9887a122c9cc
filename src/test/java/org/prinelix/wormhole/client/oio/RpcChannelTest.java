/*
 * Tests the blocking RPC channel against a peer on a free loopback port. peer() accepts one
 * connection on a background thread, reads one length-prefixed WHP.Request and may write back a
 * WHP.Response. Each test arms a peer before login(), which opens a client, makes one
 * UserService.login call through the generated stub and closes the channel. The tests cover the
 * request URI and content, the reply guid kept as the session, the exceptions for NOTLOGIN, ERROR
 * and I/O failures, and the keep-alive threads.
 */
package org.prinelix.wormhole.client.oio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.wakakeeper.waka.WAKAP;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.impl.NoOpLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.prinelix.wormhole.core.WormholeException;
import org.prinelix.wormhole.core.WormholeKickOffException;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.whp.WHP;

/** The channel's framing and session against a peer on a loopback port that speaks the frames by hand. */
public class RpcChannelTest {
	private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	/**
	 * A single thread, so a second peer armed in one test only starts accepting after the first
	 * one has finished.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private ServerSocket server;
	private String session;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; the five-second accept timeout stops a peer that never gets a
		// connection from hanging the test.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(5000);
		// The serializer is set on the class, so each test installs one backed by its own session
		// field, which the tests read and preset.
		WormholeOioClient.setSerializer(new WormholeOioClient.SessionSerializer() {
			public void setSession(String identity) { session = identity; }
			public String getSession() { return session; }
		});
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		executor.shutdownNow();
	}

	/** Takes one connection, reads one frame (4-byte little-endian length, request) and answers with reply, or closes. */
	private Future<WHP.Request> peer(final WHP.Response reply) {
		return executor.submit(new Callable<WHP.Request>() {
			public WHP.Request call() throws Exception {
				Socket socket = server.accept();
				try {
					socket.setSoTimeout(5000);
					WHP.Request request = WHP.Request.parseFrom(readFrame(socket));
					// With a null reply the peer closes right after reading, so the client sees
					// the connection end with no response.
					if (reply != null) {
						writeFrame(socket, reply);
					}
					return request;
				} finally {
					socket.close();
				}
			}
		});
	}

	private static byte[] readFrame(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// readInt reads big-endian, so reverseBytes turns the little-endian length around: bytes
		// 05 00 00 00 give a length of 5.
		byte[] body = new byte[Integer.reverseBytes(in.readInt())];
		in.readFully(body);
		return body;
	}

	/**
	 * Writes the whole frame in one buffer, so a 12-byte response goes out as 16 bytes: four for
	 * the length, then the body.
	 */
	private static void writeFrame(Socket socket, WHP.Response response) throws Exception {
		byte[] body = response.toByteArray();
		socket.getOutputStream().write(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(body.length).put(body).array());
		socket.getOutputStream().flush();
	}

	private WAKAP.UserLogin login(int port, WHP.Header header) throws Exception {
		WormholeOioClient client = new WormholeOioClient(HOST, port, header, 5000);
		client.setOutputStream(new ByteArrayOutputStream());
		WormholeOioRpcChannel channel = client.getChannel();
		try {
			return WAKAP.UserService.newBlockingStub(channel).login(channel.newRpcController(),
					WAKAP.UserLogin.newBuilder().setMobile("13900000001").setPassword("secret1").build());
		} finally {
			channel.close();
		}
	}

	private static WHP.Response.Builder reply(WHP.ResponseStatus status) {
		return WHP.Response.newBuilder().setHeader(WHP.Header.newBuilder().setGuid("s-new")).setStatus(status);
	}

	@Test
	public void requestIsFramedWithItsUriAndTheReplyIsParsed() throws Exception {
		Future<WHP.Request> sent = peer(reply(WHP.ResponseStatus.OK)
				.setContent(WAKAP.UserLogin.newBuilder().setCode(10007).build().toByteString()).build());
		// 10007 comes back only if the client parsed the reply's content as a UserLogin.
		assertEquals(10007, login(server.getLocalPort(), WHP.Header.getDefaultInstance()).getCode());
		WHP.Request request = sent.get(5, TimeUnit.SECONDS);
		assertEquals("com.wakakeeper.waka.UserService.login", request.getUri());
		assertEquals("13900000001", WAKAP.UserLogin.parseFrom(request.getContent()).getMobile());
	}

	@Test
	public void replysGuidIsSavedAsTheSessionAndSentWithTheNextRequest() throws Exception {
		session = null;
		WHP.Header header = WHP.Header.newBuilder().setPlatform("android").setGuid("stale").build();
		Future<WHP.Request> first = peer(reply(WHP.ResponseStatus.OK).build());
		login(server.getLocalPort(), header);
		// With no session stored, the header's stale guid is not sent: the first request carries
		// no guid at all.
		assertFalse(first.get(5, TimeUnit.SECONDS).getHeader().hasGuid());
		assertEquals("s-new", session);
		Future<WHP.Request> second = peer(reply(WHP.ResponseStatus.OK).build());
		login(server.getLocalPort(), header);
		// The second call, with the same header, sends the saved session and keeps the header's
		// other fields such as platform.
		assertEquals("s-new", second.get(5, TimeUnit.SECONDS).getHeader().getGuid());
		assertEquals("android", second.get().getHeader().getPlatform());
	}

	@Test
	public void notLoginIsAKickOff() throws Exception {
		peer(reply(WHP.ResponseStatus.NOTLOGIN).build());
		try {
			login(server.getLocalPort(), WHP.Header.getDefaultInstance());
			fail();
		} catch (WormholeKickOffException e) {
			assertEquals("请先登录", e.getMessage());
		}
	}

	@Test
	public void errorStatusCarriesItsTextOrADefault() throws Exception {
		// The content of an ERROR reply is read as UTF-8 text and becomes the message; with no
		// content the client uses its default text.
		peer(reply(WHP.ResponseStatus.ERROR).setContent(ByteString.copyFromUtf8("会员卡不存在")).build());
		assertEquals("会员卡不存在", loginFailure());
		peer(reply(WHP.ResponseStatus.ERROR).build());
		assertEquals("业务异常", loginFailure());
	}

	@Test
	public void ioFailuresAreNetworkErrors() throws Exception {
		peer(null); // the connection closes with no reply
		assertEquals("网络异常", loginFailure());
		// Nothing listens on a port that was bound and then closed, and the test expects that
		// failure to show already in getChannel.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		WormholeOioClient client = new WormholeOioClient(HOST, closed.getLocalPort());
		client.setOutputStream(new ByteArrayOutputStream());
		try {
			client.getChannel();
			fail();
		} catch (WormholeException e) {
			assertEquals("网络异常", e.getMessage());
		}
	}

	@Test
	public void failureWithNoLogStreamIsStillANetworkError() throws Exception {
		peer(null); // the connection closes with no reply
		// Passes null as the last argument, which the test name calls the log stream; the I/O
		// failure must still become the network error and mark the controller failed.
		DefaultOioRpcChannel channel = new DefaultOioRpcChannel(new Socket(HOST, server.getLocalPort()),
				WHP.Header.getDefaultInstance(), null);
		RpcController controller = channel.newRpcController();
		try {
			WAKAP.UserService.newBlockingStub(channel).login(controller, WAKAP.UserLogin.getDefaultInstance());
			fail();
		} catch (WormholeException e) {
			assertEquals("网络异常", e.getMessage());
			assertTrue(controller.failed());
		} finally {
			channel.close();
		}
	}

	private String loginFailure() throws Exception {
		try {
			login(server.getLocalPort(), WHP.Header.getDefaultInstance());
			// AssertionError is not a WormholeException, so a call that succeeds fails the test
			// instead of being read as a failure message.
			throw new AssertionError("no failure");
		} catch (WormholeException e) {
			assertFalse(e instanceof WormholeKickOffException);
			return e.getMessage();
		}
	}

	@Test
	public void keepAliveSenderStopsWhenInterrupted() throws Exception {
		KeepAliveProcessor.SocketWrapper socket = new KeepAliveProcessor.SocketWrapper(
				new Addressor.DefaultAddressor(HOST, server.getLocalPort(), 5000));
		KeepAliveSender sender = new KeepAliveSender(socket, WHP.Header.getDefaultInstance(), new NoOpLog());
		// The socket was never connected here, so the sender connects and sends its signal request
		// itself, and the test only has to accept.
		sender.start();
		Socket peer = server.accept();
		try {
			assertEquals("org.prinelix.wormhole.whp.SignalingService.signal", WHP.Request.parseFrom(readFrame(peer)).getUri());
			sender.interrupt();
			sender.join(5000);
			assertFalse(sender.isAlive());
		} finally {
			peer.close();
			socket.close();
		}
	}

	@Test
	public void keepAliveReceiverHandsOnSignalingsAndMarksAFailedSocketDead() throws Exception {
		KeepAliveProcessor.SocketWrapper socket = new KeepAliveProcessor.SocketWrapper(
				new Addressor.DefaultAddressor(HOST, server.getLocalPort(), 5000));
		socket.connect();
		Socket peer = server.accept();
		final BlockingQueue<WHP.Signaling> received = new ArrayBlockingQueue<WHP.Signaling>(4);
		KeepAliveReceiver receiver = new KeepAliveReceiver(socket, new RpcCallback<WHP.Signaling>() {
			public void run(WHP.Signaling signaling) { received.add(signaling); }
		}, new NoOpLog());
		receiver.start();
		try {
			WHP.Signaling notice = WHP.Signaling.newBuilder().setSignalingCategory(WHP.SignalingCategory.NOTICE)
					.setTitle("new moment").build();
			// A pushed notice arrives as an OK response whose content is a Signalings list, and
			// the callback must get the same Signaling back.
			writeFrame(peer, WHP.Response.newBuilder().setStatus(WHP.ResponseStatus.OK)
					.setContent(WHP.Signalings.newBuilder().addSignalings(notice).build().toByteString()).build());
			assertEquals(notice, received.poll(5, TimeUnit.SECONDS));
			assertTrue(socket.isAlived());
			peer.close();
			// Polls up to 500 times at 10 ms, about five seconds, for the receiver to see the
			// closed peer and mark the socket dead.
			for (int i = 0; i < 500 && socket.isAlived(); i++) {
				Thread.sleep(10);
			}
			assertFalse(socket.isAlived());
		} finally {
			// Interrupted and joined in finally, so the thread does not outlive the test when an
			// assertion fails.
			receiver.interrupt();
			receiver.join(5000);
		}
	}
}
