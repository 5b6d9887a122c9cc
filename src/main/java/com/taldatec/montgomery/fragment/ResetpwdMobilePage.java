/*
 * First step of a password reset: it takes a mobile number, checks it locally, and asks the server
 * through RPC to send a reset code to it. The fields are bound in doPageCreateView and the click
 * listener is attached in doPageActivityCreated, so the page lifecycle must call them in that
 * order. On success the user moves to the password page with the same number. On failure the
 * button is turned back on so the user can try again.
 */
package com.taldatec.montgomery.fragment;

import android.view.View;
import android.widget.EditText;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.ValidCodeServiceTasks;

public class ResetpwdMobilePage extends MWithHeaderPage {
	
	private View resetpwdBtn;
	private EditText mobileText;

	public ResetpwdMobilePage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity, fromPage);
	}

	@Override
	public int getResource() {
		return R.layout.resetpwd_mobile;
	}

	@Override
	public String getTitle() {
		return "找回密码";
	}

	@Override
	protected void doPageCreateView() {
		resetpwdBtn = findViewById(R.id.resetpwdBtn);
		mobileText = (EditText) findViewById(R.id.mobileText);
	}

	@Override
	protected void doPageActivityCreated() { 
		resetpwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The text must be exactly 11 digits with a leading 1; a 10- or 12-digit entry, or
				// one with any other character, fails. A failed entry only flashes the field and
				// shows a toast.
				if (!mobileText.getText().toString().matches("^1[0-9]{10}$")) {
					new Bling(mobileText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入11位手机号"));
				} else {
					// The button is turned off before the request so repeated taps cannot send
					// several codes; only the failure path turns it back on.
					v.setEnabled(false);
					RPC.sendValidcodeResetPassword(mobileText.getText().toString(), new ValidCodeServiceTasks.ValidcodeCreateFindPasswordTask.SendValidcodeResetPasswordCallback() {
						@Override
						public void doSuccess(Void result) {
							// The number is read from the field again here, so whatever the field
							// holds when the callback runs is what the next page receives.
							PageSwitcher.toPage(PageFactory.getResetpwdPasswdPage(ResetpwdMobilePage.this, mobileText.getText().toString()));
						}
						
						@Override
						public void doException(Throwable t) {
							super.doException(t);
							v.setEnabled(true);
						}
					});
				}
			}
		});
	}

}
