/*
 * Checks the name an image is cached under, in both AsyncImageLoader and ImageTasks. Also checks
 * that a local path loads unchanged, and that a url whose server accepts the connection but never
 * answers gives null instead of hanging.
 */
package com.prinelix.relativity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinelix.relativity.task.image.ImageTasks;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The name an image is cached under: "ai-", the lower-case hex MD5 of the url, its extension if any;
 * and where ImageTasks looks for an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheKeyTest {

	@Test
	public void urlWithDotKeepsItsExtension() {
		// The expected key is a fixed literal: the prefix, the hash, then the url's .png
		// extension.
		assertEquals("ai-b1f7b84a241984d2b0ea78b4a4f2f5cc.png",
				AsyncImageLoader.getInstance().getKey("http://img.example/a/b.png"));
	}

	@Test
	public void urlWithoutDotHasNoExtension() {
		assertEquals("ai-900150983cd24fb0d6963f7d28e17f72", AsyncImageLoader.getInstance().getKey("abc"));
	}

	@Test
	public void dotOnlyInTheHostGivesNoExtension() {
		String url = "http://img.example/photo";
		// Dots in the host are not an extension, so the key is just the prefix and the hash.
		assertEquals("ai-" + Md5.encrypt(url), new ImageTasks(null).getKey(url));
	}

	@Test
	public void pathKeepsItsCase() {
		// A file path comes back with its case intact, not lower-cased.
		assertEquals("/sdcard/DCIM/IMG_0001.JPG",
				new ImageTasks(null).loadImageFromUrl("/sdcard/DCIM/IMG_0001.JPG", 0, 0).getFilePath());
	}

	@Test
	public void serverThatNeverAnswersIsAFailedLoad() throws Exception {
		final ImageTasks tasks = new ImageTasks(null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// Uses a backlog of 1 on loopback with an ephemeral port; the socket takes the connection
		// but never writes.
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			final String url = "http://" + stalled.getInetAddress().getHostAddress() + ":" + stalled.getLocalPort() + "/a.png";
			Future<AsyncImageLoader.DrawableMeta> load = executor.submit(() -> tasks.loadImageFromUrl(url, 0, 0));
			Socket request = stalled.accept(); // the request arrives, and no answer follows
			// The load must give up on its own and return null within 20 seconds; otherwise get
			// throws and the test fails.
			assertNull(load.get(20, TimeUnit.SECONDS));
			request.close();
		} finally {
			// shutdownNow interrupts the load if it is still running.
			executor.shutdownNow();
		}
	}
}
