/*
 * Reads integer resources from the root fragment activity, which must exist at call time.
 */
package com.prinelix.relativity.app;

import android.content.res.Resources;

public class RResources {

	public static int getInteger(int id) {
		return getResources().getInteger(id);
	}
	
	private static Resources getResources() {
		return ActivityManager.getRootFragmentActivity().getResources();
	}
}
