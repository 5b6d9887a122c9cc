/*
 * Base for pages that show the login header fragment above their content and remember the page
 * they came from. Subclasses supply the layout and behaviour. This class only adds the header slot
 * and the source page.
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

/** 集成了登录头部Fragment的页面基类
 * 
 */
public abstract class MWithHeaderAndRegisterPage extends MPage {
	private Page fromPage;
	
	public MWithHeaderAndRegisterPage(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, null);
	}
	
	public MWithHeaderAndRegisterPage(RFragmentActivity fragmentActivity, Page fromPage) {
		// fromPage is not passed to the parent; it is kept here and returned by the getFromPage
		// override.
		super(fragmentActivity);
		this.fromPage = fromPage;
	}
	
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<>();
		// Puts the login header in R.id.header.
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getLoginHeaderFragment(this)));
		return fragments;
	}
	
	@Override
	public Page getFromPage() {
		return fromPage;
	}
}
