/*
 * A chooser with male, female and cancel buttons, all handled by this class's onClick, which tells
 * them apart by view id. A choice sends one "sex" entry to RPC.updateUserInfo; on success it posts
 * MessageType.USER_INFO_MODIFIED and closes. Cancel, and any touch passed to onTouch, closes the
 * page at once.
 */
package com.taldatec.montgomery.fragment.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.waka.WAP;

import java.util.Collections;

public class SelectSexPage extends MPage implements View.OnClickListener {

    private Button btn_sex_male, btn_sex_female, btn_cancel;

    public SelectSexPage(RFragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void doPageCreateView() {
        btn_sex_male = (Button) findViewById(R.id.btn_sex_male);
        btn_sex_female = (Button) findViewById(R.id.btn_sex_female);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void doPageActivityCreated() {
        // One listener serves all three buttons; this must run after doPageCreateView has found
        // them.
        btn_cancel.setOnClickListener(this);
        btn_sex_male.setOnClickListener(this);
        btn_sex_female.setOnClickListener(this);
    }

    /**
     * Any touch event given here closes the page; returning false leaves the event unconsumed for
     * other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        finish();
        return false;
    }

    @Override
    public int getResource() {
        return R.layout.select_sex;
    }

    @Override
    public void onClick(View v) {
        // Cases match the ids found in doPageCreateView; any other id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sex_male:
                // Sends the fixed value "male"; the page stays open until the server call reports
                // success.
                RPC.updateUserInfo(new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
                    @Override
                    public void doSuccess(WAP.User user) {
                        // tell receivers of MessageType.USER_INFO_MODIFIED that the user info changed
                        RReceivers.sendEmptyMessageDelayed(MessageType.USER_INFO_MODIFIED, 0);
                        SelectSexPage.this.finish();
                    }
                }, Collections.singletonMap("sex", "male"));
                break;
            case R.id.btn_sex_female:
                // Same request with the fixed value "female".
                RPC.updateUserInfo(new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
                    @Override
                    public void doSuccess(WAP.User user) {
                        // This works like the male branch: it notifies MessageType.USER_INFO_MODIFIED receivers, then
                        // closes.
                        RReceivers.sendEmptyMessageDelayed(MessageType.USER_INFO_MODIFIED, 0);
                        SelectSexPage.this.finish();
                    }
                }, Collections.singletonMap("sex", "female"));
                break;
            default:
                break;
        }

    }
}
