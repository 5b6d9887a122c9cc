/*
 * Inflates a card layout and exposes its background image, title and number through setters;
 * setting layout params also resizes the image to the card's size less DensityUtil.dip2px(context,
 * 10) on every side.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.R;

public class CardView extends LinearLayout {

    private ImageView imageView;
    private TextView cardItemTitle, cardItemNo;

    public CardView(Context context) {
        super(context);
        inflate(context, R.layout.card_item, this);
        imageView = (ImageView)findViewById(R.id.card_bg);
        cardItemTitle = (TextView)findViewById(R.id.cardItemTitle);
        cardItemNo = (TextView)findViewById(R.id.cardItemNo);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Example: params of 300 by 200, with dip2px returning 20, give an image of 260 by 160.
        // Width and height are used as plain numbers, so params need pixel sizes rather than
        // MATCH_PARENT or WRAP_CONTENT.
        ViewGroup.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                params.width-DensityUtil.dip2px(getContext(), 10)*2, params.height-DensityUtil.dip2px(getContext(), 10)*2);
        imageView.setLayoutParams(imageLayoutParams);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        cardItemTitle.setText(title);
    }

    public void setCardNo(String cardNo) {
        cardItemNo.setText(cardNo);
    }

}
