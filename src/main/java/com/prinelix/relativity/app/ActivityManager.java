package com.prinelix.relativity.app;

/**
 * Holds the activity every page is built on and shown in.
 */
public class ActivityManager {
	private static RFragmentActivity rootFragmentActivity;

	public static void setRootFragmentActivity(RFragmentActivity fragmentActivity) {
		rootFragmentActivity = fragmentActivity;
	}

	public static RFragmentActivity getRootFragmentActivity() {
		return rootFragmentActivity;
	}
}
