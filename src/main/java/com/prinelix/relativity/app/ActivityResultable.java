package com.prinelix.relativity.app;

import android.content.Intent;

/**
 * A fragment that takes the result of an activity it started; RFragmentActivity hands it the
 * request code it used.
 */
public interface ActivityResultable {
	public void doActivityResult(int requestCode, int resultCode, Intent data);
}
