/*
 * Inflates a header layout holding a RoundedImageView and a title, sets the image's corner radius
 * to 50 once and hands both views out, so callers load images and text straight into them.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelix.relativity.view.RoundedImageView;
import com.taldatec.montgomery.R;

public class CircleHeaderView extends LinearLayout {

    private RoundedImageView mImageView;
    private TextView mTitleText;

    public CircleHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.circle_header, this);
        mImageView = (RoundedImageView)findViewById(R.id.circle_header_image);
        mImageView.setCornerRadius(50);
        mTitleText = (TextView)findViewById(R.id.circle_header_title);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    /**
     * setTitle and getTitleText().setText reach the same TextView.
     */
    public void setTitle(CharSequence text) {
        mTitleText.setText(text);
    }
}
