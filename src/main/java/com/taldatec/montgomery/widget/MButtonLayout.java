/*
 * Wraps a single full-width Button in a LinearLayout, giving it the passed text, a selector
 * background, white 15 sp text and a top margin of DensityUtil.dip2px(context, 30). Text and
 * click-listener calls are forwarded to the inner button.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.R;

public class MButtonLayout extends LinearLayout {

    private Button button;

    public MButtonLayout(Context context, CharSequence text) {
        super(context);
        button = new Button(context);
        button.setBackgroundResource(R.drawable.button_selector);
        button.setText(text);
        button.setTextSize(15f);
        button.setTextColor(context.getResources().getColor(R.color.white));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityUtil.dip2px(context, 30);
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        addView(button);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public CharSequence getText() {
        return button.getText();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes on the button only, so taps on the layout outside it, such as the top
        // margin, do not fire it.
        button.setOnClickListener(l);
    }

}
