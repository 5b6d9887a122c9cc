package com.prinelix.relativity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.prinelix.relativity.util.DensityUtil;

/**
 * A dialog showing one line of text, which setContent replaces.
 */
public class RDialog extends Dialog {
	private TextView contentView;

	public RDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = new TextView(context);
		int padding = DensityUtil.dip2px(context, 20);
		contentView.setPadding(padding, padding, padding, padding);
		setContentView(contentView);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}
}
