package com.taldatec.montgomery.fragment.common;

import android.view.View;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;

/**
 * Header of the discovery tab: the title and a button that opens the add-discovery page.
 */
public class AddDiscoveryHeaderFragment extends HeaderWithTitleFragment {
	private View addDiscoveryBtn;

	public AddDiscoveryHeaderFragment(Page page) {
		super(page);
	}

	@Override
	public int getResource() {
		return R.layout.add_discovery_header;
	}

	@Override
	protected void doCreateView() {
		super.doCreateView();
		addDiscoveryBtn = findViewById(R.id.addDiscoveryHeaderBtn);
	}

	@Override
	protected void doActivityCreated() {
		super.doActivityCreated();
		addDiscoveryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.toPage(PageFactory.getAddDiscoveryPage(getPage()));
			}
		});
	}

}
