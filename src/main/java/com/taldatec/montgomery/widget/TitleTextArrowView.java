/*
 * Inflates the title_text_arrow layout and keeps its title and content text views, so setTitle and
 * setContent each replace the text of one of them without another lookup.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.montgomery.R;

public class TitleTextArrowView extends LinearLayout {

    private TextView mTitleView;

    private TextView mContentView;

    public TitleTextArrowView(Context context) {
        super(context);
        inflate(context, R.layout.title_text_arrow, this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mContentView = (TextView) findViewById(R.id.contentTextView);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setContent(CharSequence content) {
        mContentView.setText(content);
    }

}
