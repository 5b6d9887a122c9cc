package com.taldatec.montgomery.widget;

import android.content.Context;

import com.prinelix.relativity.widget.RDialog;

public class Dialogs {

    /**
     * The one loading dialog the dialog receivers show around each call and hide after it. The
     * user cannot cancel it; the call's end hides it.
     */
    public static RDialog createLoadingDialog(Context context) {
        RDialog dialog = new RDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }
}
