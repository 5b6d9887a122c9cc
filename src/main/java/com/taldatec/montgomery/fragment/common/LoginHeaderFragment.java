/*
 * Login header built on the titled header. It binds the register button after the title view, and
 * once the activity is created it makes a tap open the register page from PageFactory, passing the
 * current page along.
 */
package com.taldatec.montgomery.fragment.common;

import android.view.View;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;

public class LoginHeaderFragment extends HeaderWithTitleFragment {
	private View registerBtn;

	public LoginHeaderFragment(Page page) {
		super(page);
	}

	@Override
	public int getResource() {
		return R.layout.login_header;
	}

	@Override
	protected void doCreateView() {
		super.doCreateView();
		registerBtn = findViewById(R.id.headerRegisterBtn);
	}

	@Override
	protected void doActivityCreated() {
		super.doActivityCreated();
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.toPage(PageFactory.getResgisterPage(getPage()));
			}
		});
	}

}
