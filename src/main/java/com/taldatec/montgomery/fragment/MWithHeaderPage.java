/*
 * Base for pages that show the back-capable header fragment above their content and remember the
 * page they came from. Subclasses supply the layout and behaviour. This class adds the header and
 * stores the source page itself.
 */
package com.taldatec.montgomery.fragment;

import android.util.Pair;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragment;
import com.prinelix.relativity.app.RFragmentActivity;
import com.taldatec.montgomery.FragmentFactory;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.R;

import java.util.ArrayList;
import java.util.List;

/** 集成了头部Fragment的页面基类
 * 
 */
public abstract class MWithHeaderPage extends MPage {
	private Page fromPage;
	
	public MWithHeaderPage(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, null);
	}
	
	public MWithHeaderPage(RFragmentActivity fragmentActivity, Page fromPage) {
		// The parent is built without fromPage; this class keeps it and answers getFromPage from
		// its own field.
		super(fragmentActivity);
		this.fromPage = fromPage;
	}
	
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<>();
		// Puts the back-capable header in R.id.header.
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getBackableHeaderFragment(this)));
		return fragments;
	}
	
	@Override
	public Page getFromPage() {
		return fromPage;
	}
}
