package com.prinelix.relativity.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class RFragmentPagerAdapter extends FragmentPagerAdapter {

	public RFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public abstract RFragment getItem(int position);
}
