/*
 * Gives pages a FragmentActivity base that replaces the support fragment manager with one
 * PageManager wrapper and sends activity results back to the page whose numeric tag is packed into
 * the request code. It also keeps message receivers under a per-instance name, cleared in onCreate
 * and again in onDestroy. Every touch event passes through a gesture detector. Back presses either
 * go back through PageSwitcher or close the activity.
 */
package com.prinelix.relativity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.message.RReceivers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RFragmentActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener{
	private final String TAG = RFragmentActivity.class.getSimpleName();
	/**
	 * Shared by all instances in the process, so each activity takes the next counter value and
	 * the names run "0", "1", "2" and so on without repeats.
	 */
	private static final AtomicInteger RID = new AtomicInteger();
	private PageManager fragmentManager;
	private int verticalMinDistance = 20;
	private int minVelocity = 0;
	private GestureDetector mGestureDetector;
	/**
	 * Key for this activity's receivers in RReceivers, and the suffix added by toString.
	 */
	private String fragmentName = String.valueOf(RID.getAndIncrement());

	public String getFragmentName() {
		return fragmentName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is its own listener, and every callback below returns false, so the
		// detector sees gestures but consumes none.
		mGestureDetector = new GestureDetector(this);
		
		// Drops any receivers already held under this name before new ones can be added.
		RReceivers.clearReceiver(getFragmentName());
	}

	protected String getWeixinAppId() {
		return null;
	}
	
	@Override
	public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public FragmentManager getSupportFragmentManager() {
		// Created once and then reused, so every caller, and the cast in getRFragmentManager, gets
		// the same PageManager.
		if (fragmentManager == null) {
			fragmentManager = new PageManager(super.getSupportFragmentManager());
		}
		return fragmentManager;
	}

	/**
	 * get fragment manager for pagemanger(rfragment only)
	 */
	private PageManager getRFragmentManager() {
		return (PageManager) getSupportFragmentManager();
	}

	public void addReceiver(RReceiver rReceiver) {
		RReceivers.addReceiver(getFragmentName(), rReceiver);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		// Accepts -1 (no result wanted, passed on as it is) or a code that fits in the low 16 bits.
		// A page's numeric tag goes into the upper bits. Example: tag "3", code 5 gives (3 << 16)
		// + 5 = 196613. A fragment without such a tag gets 0 there, so its result goes to no page.
		if (requestCode == -1
				|| (requestCode & 0xffff0000) == 0) {
			String tag = fragment.getTag();
			startActivityFromChild(null, intent, requestCode == -1 ? -1
					: ((tag != null && tag.matches("[0-9]+") ? Integer.valueOf(tag) : 0) << 16)
							+ (requestCode & 0xffff));
		} else {
			// The upper 16 bits are reserved for the page tag, so a caller's code that already
			// uses them is rejected.
			throw new IllegalArgumentException(
					"Can only use lower 16 bits for requestCode");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reverses the packing in startActivityFromFragment: 196613 >> 16 gives tag 3 and 196613 &
		// 0xffff gives code 5, so page "3" receives code 5. A fragment with no numeric tag was
		// packed as 0, so the lookup is for "0".
		int tag = requestCode >> 16;
		int rCode = requestCode & 0xffff;
		Fragment fragment = getRFragmentManager().findRFragmentByTag(
				String.valueOf(tag));
		// A page that is not found, or does not implement ActivityResultable, falls back to the
		// default handling with the full packed code.
		if (fragment != null && fragment instanceof ActivityResultable) {
			((ActivityResultable) fragment)
					.doActivityResult(rCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onDestroy() {
		// Receivers are removed before super.onDestroy runs.
		RReceivers.clearReceiver(getFragmentName());
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 如果是一组模块的主界面，back直接退出
		if (Contexts.get().isBackable()) {
			PageSwitcher.back();
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so normal dispatch is never blocked.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Used by views that set this activity as their touch listener; here the detector's result
		// is returned.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}
	
	@Override
	public String toString() {
		// For example, the activity with name "3" prints as the default string followed by "#3".
		return new StringBuilder(super.toString()).append("#").append(fragmentName).toString();
	}

	/**
	 * 应用是否处于前台
	 */
	public boolean isAppOnForeground() {
		// True only when a running process named like this package reports IMPORTANCE_FOREGROUND;
		// a null process list gives false.
		android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
