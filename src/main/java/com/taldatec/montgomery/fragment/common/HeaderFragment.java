package com.taldatec.montgomery.fragment.common;

import com.prinelix.relativity.app.Page;
import com.taldatec.montgomery.R;

/**
 * Plain header: only the page title (the app's name while the page has none).
 */
public class HeaderFragment extends HeaderWithTitleFragment {

	public HeaderFragment(Page page) {
		super(page);
	}

	@Override
	public int getResource() {
		return R.layout.common_header;
	}

}
