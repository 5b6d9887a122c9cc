/*
 * Shows a title and body text supplied by the caller on a page with a header; the text is put into
 * its view when the view is created.
 */
package com.taldatec.montgomery.fragment;

import android.widget.TextView;

import com.prinelix.relativity.app.Contexts;
import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragmentActivity;
import com.taldatec.montgomery.R;

public class TextBackablePage extends MWithHeaderPage {
	
	private String title;
	private String text;
	private TextView detailText;

	public TextBackablePage(RFragmentActivity fragmentActivity, Page fromPage, String title, String text) {
		super(fragmentActivity, fromPage);
		this.title = title;
		this.text = text;
		// The page is flagged ONESTEPBACK in the shared context as soon as it is built, before any
		// view exists.
		Contexts.get().setFlag(this, Contexts.PageFlag.ONESTEPBACK);
	}

	@Override
	public int getResource() {
		return R.layout.text_backable;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	protected void doPageCreateView() {
		detailText = (TextView) findViewById(R.id.detailText);
		detailText.setText(text);
	}

}
