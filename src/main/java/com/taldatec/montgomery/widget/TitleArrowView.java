/*
 * Inflates the title_arrow layout into this view and keeps its title text view, so setTitle can
 * change the shown text later.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.montgomery.R;

public class TitleArrowView extends LinearLayout {

    private TextView mTitleView;

    public TitleArrowView(Context context) {
        super(context);
        inflate(context, R.layout.title_arrow, this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }
}
