package com.prinelix.relativity.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinelix.relativity.message.RReceiver;
import com.prinelix.relativity.message.RReceivers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fragment of a page: its view is inflated from getResource(), its sub-fragments go into its own
 * view, and the receivers it adds live as long as it does.
 */
public abstract class RFragment extends Fragment {
	private static final AtomicInteger RID = new AtomicInteger();
	/**
	 * Keys this fragment's receivers in RReceivers, apart from every other fragment and activity.
	 */
	private final String fragmentName = getClass().getName() + "-" + RID.getAndIncrement();
	private Page page;
	private View view;

	/**
	 * For Page, which is its own page.
	 */
	RFragment() {
	}

	public RFragment(Page page) {
		this.page = page;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * @return the layout of this fragment
	 */
	public abstract int getResource();

	/**
	 * Runs right after the layout is inflated.
	 */
	protected void doCreateView() {
	}

	/**
	 * Runs once the activity is created, after the sub-fragments are added.
	 */
	protected void doActivityCreated() {
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	/**
	 * @return pairs of a container id in this fragment's view and the fragment that goes into it
	 */
	public List<Pair<Integer, RFragment>> getSubFragments() {
		return new ArrayList<Pair<Integer, RFragment>>();
	}

	public void addReceiver(RReceiver rReceiver) {
		RReceivers.addReceiver(fragmentName, rReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getResource(), container, false);
		doCreateView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<Pair<Integer, RFragment>> subFragments = getSubFragments();
		if (!subFragments.isEmpty()) {
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (Pair<Integer, RFragment> subFragment : subFragments) {
				transaction.add(subFragment.first, subFragment.second);
			}
			transaction.commit();
			// The sub-fragments are added now; their views and doActivityCreated follow as soon as
			// this fragment's onActivityCreated returns, before its onStart.
			fragmentManager.executePendingTransactions();
		}
		doActivityCreated();
	}

	@Override
	public void onDestroy() {
		RReceivers.clearReceiver(fragmentName);
		super.onDestroy();
	}
}
