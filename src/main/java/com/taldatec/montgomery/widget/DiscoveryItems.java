/*
 * A FrameLayout that only inflates the nine_images layout into itself and adds no other behaviour.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taldatec.montgomery.R;

public class DiscoveryItems extends FrameLayout {

    public DiscoveryItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.nine_images, this);
    }
}
