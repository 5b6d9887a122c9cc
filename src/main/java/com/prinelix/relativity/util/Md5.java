package com.prinelix.relativity.util;

import java.security.MessageDigest;

public class Md5 {

	/**
	 * @return the MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits
	 */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always there.
			throw new IllegalStateException(e);
		}
	}
}
