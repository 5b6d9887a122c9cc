package com.prinelix.relativity.app;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each page's flag and tells whether back has a page to go back to.
 */
public class Contexts {
	private static final Contexts CONTEXTS = new Contexts();

	private Map<Page, PageFlag> flags = new WeakHashMap<Page, PageFlag>();

	private Contexts() {
	}

	public static Contexts get() {
		return CONTEXTS;
	}

	public void setFlag(Page page, PageFlag flag) {
		flags.put(page, flag);
	}

	PageFlag getFlag(Page page) {
		PageFlag flag = flags.get(page);
		return flag == null ? PageFlag.ONESTEPBACK : flag;
	}

	/**
	 * @return false when the shown page is TOPEST or there is no page to go back to
	 */
	public boolean isBackable() {
		PageManager manager = PageManager.getRootFragmentManager();
		List<Page> pages = manager.getPages();
		if (manager.getNoStackPage() != null) {
			return !pages.isEmpty();
		}
		return pages.size() > 1 && getFlag(pages.get(pages.size() - 1)) != PageFlag.TOPEST;
	}

	public enum PageFlag {
		/**
		 * The top page of a stack: showing it drops the pages before it, and back on it leaves.
		 */
		TOPEST,
		/**
		 * Back goes one page back.
		 */
		ONESTEPBACK,
		/**
		 * Never on the stack: it goes when the next page is shown.
		 */
		NOINSTACK;

		public boolean isStackable() {
			return this != NOINSTACK;
		}
	}
}
