/*
 * Root activity that wraps its context for custom fonts and registers itself as the activity that
 * every page is built against. It then wires receivers for task results, the loading dialog,
 * WeChat, fragment finishing and toasts. Next it saves a default user if none is stored, shows the
 * welcome page without a back stack and starts the push service. PageFactory reads this
 * registration, so setRootFragmentActivity has to run before any page is created.
 */
package com.taldatec.montgomery;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.prinelix.relativity.app.ActivityManager;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.receiver.dialog.DefaultDialogHideReceiver;
import com.prinelix.relativity.message.receiver.dialog.DefaultDialogShowReceiver;
import com.prinelix.relativity.message.receiver.fragment.FragmentFinishReceiver;
import com.prinelix.relativity.message.receiver.toast.DefaultToastShowReceiver;
import com.prinelix.relativity.message.receiver.weixin.WeixinReceiver;
import com.prinelix.relativity.storage.House;
import com.prinelix.relativity.task.TaskFailReceiver;
import com.prinelix.relativity.task.TaskSuccessReceiver;
import com.prinelix.relativity.widget.RDialog;
import com.taldatec.montgomery.service.BootCompletedReceiver;
import com.taldatec.montgomery.waka.WAP;
import com.taldatec.montgomery.widget.Dialogs;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Montgomery extends RFragmentActivity {

    private RDialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font configured in
        // MApplication to views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.montgomery);
        // Must come before getWelcomePage below, which reads this root activity through
        // ActivityManager.
        ActivityManager.setRootFragmentActivity(this);
        dialog = Dialogs.createLoadingDialog(this);
        // core receiver
        addReceiver(new TaskSuccessReceiver());
        addReceiver(new TaskFailReceiver());
        // The show and hide receivers share the one dialog created above, so a hide always acts on
        // the dialog that a show opened.
        addReceiver(new DefaultDialogShowReceiver(dialog));
        addReceiver(new DefaultDialogHideReceiver(dialog));
        addReceiver(new WeixinReceiver(MApplication.getApp().getWxapi()));
        addReceiver(new FragmentFinishReceiver());
        //toast receiver
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // A single Toast, created with empty text, is reused for every toast message.
        addReceiver(new DefaultToastShowReceiver(toast));

        // Saves a default user only when none is stored, so an existing saved user is kept across
        // launches.
        if (House.get(WAP.User.class) == null) {
            House.save(WAP.User.getDefaultInstance());
        }
        PageSwitcher.goNoStackPage(PageFactory.getWelcomePage());
        BootCompletedReceiver.startPushService(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the activity is torn down, so it is not left
        // attached to a destroyed window.
        dialog.dismiss();
        super.onDestroy();
    }
}
