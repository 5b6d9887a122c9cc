/*
 * Edits the user's name. The field starts with the name of the User stored in House. The button
 * sends the text as a single "name" entry to RPC.updateUserInfo. Empty input is refused on the
 * device with a Bling effect and a toast. On success the page posts MessageType.USER_INFO_MODIFIED
 * through RReceivers, then finishes.
 */
package com.taldatec.montgomery.fragment.user;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;
import com.prinelix.relativity.storage.House;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.waka.WAP;

import java.util.Collections;

public class NamePage extends MWithHeaderPage {

    private View addNameBtn;

    private EditText nameText;

    public NamePage(RFragmentActivity activity) {
        this(activity, null);
    }

    public NamePage(RFragmentActivity activity, Page prevPage) {
        super(activity, prevPage);
    }

    @Override
    public int getResource() {
        return R.layout.user_info_name;
    }

    @Override
    protected void doPageCreateView() {
        // Resizing the window on keyboard open keeps the field and button on screen; the setting
        // belongs to the shared activity window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        nameText = (EditText) findViewById(R.id.nameText);
        addNameBtn = findViewById(R.id.addNameBtn);
    }

    @Override
    protected void doPageActivityCreated() {
        WAP.User user = House.get(WAP.User.class);
        // The field starts with the stored name, so the user edits it instead of typing it again.
        nameText.setText(user.getName());

        addNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length input is refused; spaces alone are sent as the name.
                if(nameText.getText().toString() == null || nameText.getText().toString().length() == 0){
                    new Bling(nameText).bling();
                    RReceivers.sendMessage(new ToastShowMessage("请输入您的姓名"));
                    return;
                }
                // Only the changed field is sent, as a one-entry map; the User passed back to
                // doSuccess is not read here.
                RPC.updateUserInfo(new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
                    @Override
                    public void doSuccess(WAP.User user) {
                        // tell receivers of MessageType.USER_INFO_MODIFIED that the user info changed
                        RReceivers.sendEmptyMessageDelayed(MessageType.USER_INFO_MODIFIED, 0);
                        // The MessageType.USER_INFO_MODIFIED message is queued before the page closes, so the account page
                        // reloads after the change.
                        NamePage.this.finish();
                    }
                }, Collections.singletonMap("name", nameText.getText().toString()));
            }
        });
    }


    @Override
    public String getTitle() {
        return "设置姓名";
    }
}
