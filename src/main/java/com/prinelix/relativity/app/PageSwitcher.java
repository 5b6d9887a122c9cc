package com.prinelix.relativity.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows pages in the root activity, each in its getPageResource(), and goes back.
 */
public class PageSwitcher {
	private static final AtomicInteger TAG = new AtomicInteger();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void toPage(Page page) {
		PageManager manager = PageManager.getRootFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// A NOINSTACK page goes when the next page is shown.
		if (manager.getNoStackPage() != null) {
			transaction.remove(manager.getNoStackPage());
		}
		// A TOPEST page starts a new stack: the pages before it go.
		if (page.getFlag() == Contexts.PageFlag.TOPEST) {
			for (Page stacked : manager.getPages()) {
				transaction.remove(stacked);
			}
		}
		manager.setNoStackPage(page.getFlag().isStackable() ? null : page);
		// The tag is a decimal number, which RFragmentActivity packs into request codes.
		transaction.add(page.getPageResource(), page, String.valueOf(TAG.incrementAndGet()));
		transaction.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}

	/**
	 * Shows the page without putting it on the stack.
	 */
	public static void goNoStackPage(Page page) {
		Contexts.get().setFlag(page, Contexts.PageFlag.NOINSTACK);
		toPage(page);
	}

	/**
	 * Removes the shown page, if there is a page to go back to. The removal runs on the next turn
	 * of the main looper, as a committed transaction does: till then the tail page is still the
	 * one going away, so FragmentFinishReceiver hands the result to its fromPage.
	 */
	public static void back() {
		if (!Contexts.get().isBackable()) {
			return;
		}
		final PageManager manager = PageManager.getRootFragmentManager();
		final Page page = manager.getNoStackPage() != null ? manager.getNoStackPage() : manager.getTailPage();
		manager.setNoStackPage(null);
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (page.isAdded()) {
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.remove(page);
					transaction.commitAllowingStateLoss();
					manager.executePendingTransactions();
				}
			}
		});
	}
}
