/*
 * Drives the page stack under Robolectric. Each test shows TestPage instances with a flag through
 * PageSwitcher, presses back, and checks which pages are still added, which page is the root
 * manager's tail, and whether the activity finishes. TOPEST pages drop the pages before them,
 * ONESTEPBACK pages stack on the tail, and no-stack pages show without joining the stack. setUp
 * makes the activity the root and registers FragmentFinishReceiver before any page is shown.
 */
package com.prinelix.relativity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.prinelix.relativity.message.receiver.fragment.FragmentFinishReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The page stack under each page flag, back, and a finished page's result. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
	private ActivityController<RFragmentActivity> controller;
	private RFragmentActivity activity;

	/** A page shown in the activity's content view. */
	static class TestPage extends Page {
		/**
		 * Set by doPageResult, so a test can check the bundle a finished page handed back.
		 */
		Bundle result;
		/**
		 * Stays -1 until doActivityResult runs, which tells "no result" apart from request code 0.
		 */
		int requestCode = -1;

		TestPage(RFragmentActivity activity) {
			super(activity);
		}

		/**
		 * The flag is recorded in Contexts for this page before it is shown, and it decides how
		 * toPage places the page.
		 */
		TestPage(RFragmentActivity activity, Contexts.PageFlag flag) {
			super(activity, null);
			Contexts.get().setFlag(this, flag);
		}

		@Override
		public int getResource() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		public int getPageResource() {
			// Pages are shown in the activity's content view.
			return android.R.id.content;
		}

		@Override
		public void doPageResult(Bundle bundle) {
			result = bundle;
		}

		@Override
		public void doActivityResult(int requestCode, int resultCode, android.content.Intent data) {
			this.requestCode = requestCode;
		}
	}

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(RFragmentActivity.class).setup();
		activity = controller.get();
		ActivityManager.setRootFragmentActivity(activity);
		activity.addReceiver(new FragmentFinishReceiver());
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private TestPage show(Contexts.PageFlag flag) {
		TestPage page = new TestPage(activity, flag);
		PageSwitcher.toPage(page);
		return page;
	}

	private void back() {
		activity.onBackPressed();
		// Idles the main looper so any work that back posts has run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Page tail() {
		return PageManager.getRootFragmentManager().getTailPage();
	}

	@Test
	public void backGoesOnePageBack() {
		TestPage first = show(Contexts.PageFlag.TOPEST);
		TestPage second = show(Contexts.PageFlag.ONESTEPBACK);
		// Backable because the first page lies below the second.
		assertTrue(Contexts.get().isBackable());
		back();
		assertFalse(second.isAdded());
		assertTrue(first.isAdded());
		assertSame(first, tail());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void topPageDropsThePagesBeforeItAndBackFinishes() {
		TestPage first = show(Contexts.PageFlag.ONESTEPBACK);
		TestPage second = show(Contexts.PageFlag.ONESTEPBACK);
		TestPage top = show(Contexts.PageFlag.TOPEST);
		assertFalse(first.isAdded());
		assertFalse(second.isAdded());
		// Only the top page remains, so back has nothing to return to and finishes the activity.
		assertEquals(1, PageManager.getRootFragmentManager().getPages().size());
		back();
		assertTrue(top.isAdded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithNoPageBeforeFinishes() {
		show(Contexts.PageFlag.ONESTEPBACK);
		// A lone ONESTEPBACK page has nothing beneath it, so isBackable is false and back
		// finishes.
		assertFalse(Contexts.get().isBackable());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noStackPageStaysOffTheStackAndGoesWithTheNextPage() {
		TestPage first = show(Contexts.PageFlag.TOPEST);
		TestPage noStack = new TestPage(activity, Contexts.PageFlag.ONESTEPBACK);
		PageSwitcher.goNoStackPage(noStack);
		assertTrue(noStack.isAdded());
		// The no-stack page is shown, but the tail is still the first page.
		assertSame(first, tail());
		TestPage next = show(Contexts.PageFlag.ONESTEPBACK);
		assertFalse(noStack.isAdded());
		assertSame(next, tail());
		// The stack holds first and next; the no-stack page was removed, not pushed.
		assertEquals(2, PageManager.getRootFragmentManager().getPages().size());
		back();
		assertFalse(next.isAdded());
	}

	@Test
	public void backFromANoStackPageOverATopPageRemovesIt() {
		TestPage top = show(Contexts.PageFlag.TOPEST);
		TestPage noStack = new TestPage(activity, Contexts.PageFlag.ONESTEPBACK);
		PageSwitcher.goNoStackPage(noStack);
		back();
		assertFalse(noStack.isAdded());
		assertTrue(top.isAdded());
		// Back removes only the no-stack page; the top page under it stays, so the activity keeps
		// running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void finishHandsItsResultToThePageItCameFrom() {
		TestPage from = show(Contexts.PageFlag.TOPEST);
		TestPage page = new TestPage(activity); // comes from the tail page
		PageSwitcher.toPage(page);
		Bundle result = new Bundle();
		page.finish(result);
		// Idles so the finish is delivered before its result and the stack are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(result, from.result);
		assertFalse(page.isAdded());
		assertSame(from, tail());
	}
}
