package com.prinelix.relativity.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The name an image is cached under: "ai-", the lower-case hex MD5 of the url, its extension if any. */
public class ImageCacheKeyTest {

	@Test
	public void urlWithDotKeepsItsExtension() {
		assertEquals("ai-b1f7b84a241984d2b0ea78b4a4f2f5cc.png",
				AsyncImageLoader.getInstance().getKey("http://img.example/a/b.png"));
	}

	@Test
	public void urlWithoutDotHasNoExtension() {
		assertEquals("ai-900150983cd24fb0d6963f7d28e17f72", AsyncImageLoader.getInstance().getKey("abc"));
	}
}
