/*
 * Header fragment that adds a back control to the titled header. After the parent binds the title
 * view, it binds the back label and its tap area. Once the activity exists, it sets the label text
 * and makes a tap on the area return to the previous page through PageSwitcher.
 */
package com.taldatec.montgomery.fragment.common;

import android.view.View;
import android.widget.TextView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.taldatec.montgomery.R;

public class BackableHeaderFragment extends HeaderWithTitleFragment {
	private TextView backBtn;
	private View backClickable;

	public BackableHeaderFragment(Page page) {
		super(page);
	}

	@Override
	public int getResource() {
		return R.layout.backable_header;
	}

	@Override
	protected void doCreateView() {
		super.doCreateView();
		backBtn = (TextView) findViewById(R.id.backBtn);
		backClickable = findViewById(R.id.backClickable);
	}

	@Override
	protected void doActivityCreated() {
		super.doActivityCreated();
		backBtn.setText("返回");
		backClickable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.back();
			}
		});
	}

}
