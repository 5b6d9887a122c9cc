/*
 * Collects free-text feedback and sends it through RPC.addFeedback, closing the page when the call
 * reports success. Empty text is refused on the device: the field plays a Bling effect, a toast
 * appears and no request is sent.
 */
package com.taldatec.montgomery.fragment.user;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.provider.network.whp.AppServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;

public class AddFeedbackPage extends MWithHeaderPage {

    private View addFeedbackBtn;

    private EditText addFeedbackDetailText;

    public AddFeedbackPage(RFragmentActivity activity) {
        this(activity, null);
    }

    public AddFeedbackPage(RFragmentActivity activity, Page prevPage) {
        super(activity, prevPage);
    }

    @Override
    public int getResource() {
        return R.layout.add_feedback;
    }

    @Override
    protected void doPageCreateView() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the field and button stay
        // visible. It is set on the activity's window, so it applies to other pages shown in that
        // activity as well.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        addFeedbackDetailText = (EditText) findViewById(R.id.addFeedbackDetailText);
        addFeedbackBtn = findViewById(R.id.addFeedbackBtn);
    }

    @Override
    protected void doPageActivityCreated() {
        addFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is refused; text of just spaces passes and is sent.
                if(addFeedbackDetailText.getText().toString() == null || addFeedbackDetailText.getText().toString().length() == 0){
                    new Bling(addFeedbackDetailText).bling();
                    RReceivers.sendMessage(new ToastShowMessage("请输入您的意见或建议"));
                    return;
                }
                // Only doSuccess is overridden here, so the page closes only after a successful
                // call. The text is read again at send time.
                RPC.addFeedback(new AppServiceTasks.FeedbackTask.FeedbackCallback(){
                    @Override
                    public void doSuccess() {
                        AddFeedbackPage.this.finish();
                    }
                }, addFeedbackDetailText.getText().toString());
            }
        });
    }



    @Override
    public String getTitle() {
        return "意见反馈";
    }
}
