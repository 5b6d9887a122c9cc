/*
 * Edits the nickname in the same way as the name page. The field is filled from the stored User,
 * and the text is sent as a single "nickName" entry to RPC.updateUserInfo. Empty input is stopped
 * on the device with a Bling effect and a toast. A successful update posts
 * MessageType.USER_INFO_MODIFIED and closes the page.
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

public class NickNamePage extends MWithHeaderPage {

    private View addNickNameBtn;

    private EditText nickNameText;

    public NickNamePage(RFragmentActivity activity) {
        this(activity, null);
    }

    public NickNamePage(RFragmentActivity activity, Page prevPage) {
        super(activity, prevPage);
    }

    @Override
    public int getResource() {
        return R.layout.user_info_nickname;
    }

    @Override
    protected void doPageCreateView() {
        // ADJUST_RESIZE lets the keyboard shrink the window rather than cover the input; it stays
        // set on the activity window after this page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        nickNameText = (EditText) findViewById(R.id.nickNameText);
        addNickNameBtn = findViewById(R.id.addNickNameBtn);
    }

    @Override
    protected void doPageActivityCreated() {
        WAP.User user = House.get(WAP.User.class);
        // Filled in from the stored user, so an unchanged save sends the current nickname back.
        nickNameText.setText(user.getNickname());

        addNickNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is length zero only; a nickname of spaces is accepted.
                if(nickNameText.getText().toString() == null || nickNameText.getText().toString().length() == 0){
                    new Bling(nickNameText).bling();
                    RReceivers.sendMessage(new ToastShowMessage("请输入您的昵称"));
                    return;
                }
                // The map key is "nickName", unlike "name" on the name page; the one-entry map
                // changes only that field.
                RPC.updateUserInfo(new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
                    @Override
                    public void doSuccess(WAP.User user) {
                        // tell receivers of MessageType.USER_INFO_MODIFIED that the user info changed
                        RReceivers.sendEmptyMessageDelayed(MessageType.USER_INFO_MODIFIED, 0);
                        // The MessageType.USER_INFO_MODIFIED message is queued before the page closes, so the account page
                        // reloads after the change.
                        NickNamePage.this.finish();
                    }
                }, Collections.singletonMap("nickName", nickNameText.getText().toString()));
            }
        });
    }


    @Override
    public String getTitle() {
        return "设置昵称";
    }
}
