/*
 * Home screen: a view pager with three tab fragments, kept in step with a toolbar fragment. A
 * toolbar tap moves the pager, and a page change tells the toolbar which tab to select.
 * getSubFragments creates the toolbar and keeps it in a field. doPageActivityCreated uses that
 * field, so getSubFragments must run first or the toolbar is null.
 */
package com.taldatec.montgomery.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import com.prinelix.relativity.app.Contexts;
import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragment;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.app.RFragmentPagerAdapter;
import com.taldatec.montgomery.FragmentFactory;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.fragment.common.ToolbarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面（首页）
 * 
 */
public class MainPage extends MPage {

	private ViewPager mPager;
	private ArrayList<RFragment> fragmentList;
	private MyOnPageChangeListener listener;
	private ToolbarFragment toolbarFragment;
	
	public MainPage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity, fromPage);
		// Marks this page with the TOPEST flag in the shared Contexts registry.
		Contexts.get().setFlag(this, Contexts.PageFlag.TOPEST);
	}
	
	@Override
	public int getResource() {
		return R.layout.main;
	}
	
	@Override
	protected void doPageCreateView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// keep 3 pages in memory
		mPager.setOffscreenPageLimit(2);
	}

	@Override
	protected void doPageActivityCreated() {
		// add tab fragments
		fragmentList = new ArrayList<>();
		// List order defines tab indices: 0 my card, 1 discovery, 2 account. Toolbar indices must
		// follow the same order.
		fragmentList.add(FragmentFactory.getMyCardFragment(this));
		fragmentList.add(FragmentFactory.getDiscoveryFragment(this));
		fragmentList.add(FragmentFactory.getAccountFragment(this));

		// Uses the child fragment manager because these fragments are nested inside this page.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		listener = new MyOnPageChangeListener();
		mPager.setOnPageChangeListener(listener);
		// Needs toolbarFragment from getSubFragments; setting the listener earlier would throw a
		// NullPointerException.
		toolbarFragment.setListener(new Listener());
	}
	
	@Override
	protected void doPageStart() {
		// Re-syncs the toolbar with whatever item the pager shows each time the page starts, since
		// no page-change event fires on start.
		listener.onPageSelected(mPager.getCurrentItem());
	}
	
	public class Listener implements ToolbarFragment.TxListener {
		@Override
		public void onClick(View v, int index) {
			// index is used as a pager position directly, so it must be 0 to 2.
			mPager.setCurrentItem(index);
		}
	}
	
	/**
	 * ViewPager页面适配器
	 */
	public class MyFragmentPagerAdapter extends RFragmentPagerAdapter {
		ArrayList<RFragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<RFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RFragment getItem(int position) {
			return list.get(position);
		}
	}

	/**
	 * 主页面切换卡片时同步工具栏选中项
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only selection is forwarded; scroll callbacks are left empty.
			toolbarFragment.doSelect(position);
		}

	}
	
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<>();
		// Keeps the toolbar in a field as well as returning it, so the listeners can reach it.
		toolbarFragment = FragmentFactory.getToolbarFragment(this);
		fragments.add(new Pair<Integer, RFragment>(R.id.toolbar, toolbarFragment));
		return fragments;
	}
}
