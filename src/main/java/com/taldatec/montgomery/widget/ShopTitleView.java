/*
 * Wraps a layout holding one image and three text lines (title, subtitle and description) and lets
 * callers fill each part through its own setter. The constructor inflates R.layout.s4 into this
 * view and looks up the four child views once, so every setter writes straight to a cached view.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.montgomery.R;

public class ShopTitleView extends LinearLayout {

    private ImageView imageView;

    private TextView titleText;

    private TextView subTitleText;

    private TextView descriptionText;

    public ShopTitleView(Context context) {
        super(context);
        inflate(context, R.layout.s4, this);
        imageView = (ImageView) findViewById(R.id.s4ImageView);
        titleText = (TextView) findViewById(R.id.s4TitleText);
        subTitleText = (TextView) findViewById(R.id.s4SubTitleText);
        descriptionText = (TextView) findViewById(R.id.s4DescriptionText);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setSubTitleText(String text) {
        subTitleText.setText(text);
    }

    public void setDescriptionText(String text) {
        descriptionText.setText(text);
    }
}
