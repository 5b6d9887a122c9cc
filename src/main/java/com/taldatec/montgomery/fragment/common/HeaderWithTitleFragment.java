/*
 * Base header fragment that binds the title view during view creation and, once the activity is
 * created, copies the owning page's title into it.
 */
package com.taldatec.montgomery.fragment.common;

import android.widget.TextView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragment;
import com.taldatec.montgomery.R;

public abstract class HeaderWithTitleFragment extends RFragment {
	private TextView titleText;

	public HeaderWithTitleFragment(Page page) {
		super(page);
	}

	@Override
	protected void doCreateView() {
		super.doCreateView();
		titleText = (TextView) findViewById(R.id.titleText);
	}

	@Override
	protected void doActivityCreated() {
		super.doActivityCreated();
		// When the layout has no titleText view or the page has no title, this step is skipped and
		// the layout's own text stays.
		if (titleText != null && getPage().getTitle() != null) {
			titleText.setText(getPage().getTitle());
		}
	}

}
