/*
 * Inflates the user_info_header layout, rounds the corners of its image with a radius of 50, and
 * hands that image view out so callers can load a picture into it.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinelix.relativity.view.RoundedImageView;
import com.taldatec.montgomery.R;

public class UserInfoHeaderView extends LinearLayout {

    private RoundedImageView mImageView;

    public UserInfoHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.user_info_header, this);
        mImageView = (RoundedImageView) findViewById(R.id.user_info_header_image);
        mImageView.setCornerRadius(50);
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
