package com.prinelix.relativity.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Request codes carry the page's tag in their upper 16 bits; results go back to that page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
	private ActivityController<RFragmentActivity> controller;
	private RFragmentActivity activity;
	private PageStackTest.TestPage page;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(RFragmentActivity.class).setup();
		activity = controller.get();
		ActivityManager.setRootFragmentActivity(activity);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private void showPage() {
		page = new PageStackTest.TestPage(activity, Contexts.PageFlag.TOPEST);
		PageSwitcher.toPage(page);
	}

	@Test
	public void fragmentRequestCodeCarriesThePageTag() {
		showPage();
		page.startActivityForResult(new Intent("test.PICK"), 5);
		assertEquals((Integer.parseInt(page.getTag()) << 16) + 5,
				shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void resultGoesToThePageWithItsOwnCode() {
		showPage();
		Intent request = new Intent("test.PICK");
		page.startActivityFromFragment(request, 7);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertEquals(7, page.requestCode);
	}

	@Test
	public void noResultWantedStaysNoResult() {
		showPage();
		page.startActivityFromFragment(new Intent("test.VIEW"), -1);
		assertEquals(-1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	/** A fragment with no page's tag: its own code, nothing in the upper bits. */
	@Test
	public void fragmentWithoutTagStartsWithItsOwnCode() {
		Fragment plain = new Fragment();
		activity.getSupportFragmentManager().beginTransaction().add(plain, null).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		plain.startActivityForResult(new Intent("test.PICK"), 5);
		assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	/** The activity's own start for result, before any page: its result arrives without a crash. */
	@Test
	public void activitysOwnResultBeforeAnyPage() {
		Intent request = new Intent("test.PICK");
		activity.startActivityForResult(request, 4);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	@Test(expected = IllegalArgumentException.class)
	public void codeBeyondTheLow16BitsIsRejected() {
		showPage();
		page.startActivityFromFragment(new Intent("test.PICK"), 0x10000);
	}

	/** A tag that names no page: the support library's own routing (fragment index + 1) takes the result. */
	@Test
	public void resultForATagOfNoPageGoesToTheSupportLibrary() {
		final int[] got = { -1 };
		Fragment plain = new Fragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got[0] = requestCode;
			}
		};
		activity.getSupportFragmentManager().beginTransaction().add(plain, "99999").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.onActivityResult((1 << 16) + 3, Activity.RESULT_OK, null); // no tag "1": index 0, the plain fragment
		assertEquals(3, got[0]);
	}
}
