/*
 * A Button subclass that adds nothing beyond a Context-only constructor.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.widget.Button;

public class InterceptlessButton extends Button {
    public InterceptlessButton(Context context) {
        super(context);
    }
}
