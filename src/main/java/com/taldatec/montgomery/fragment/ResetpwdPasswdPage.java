/*
 * Second step of a password reset: it takes the six-digit code sent to the mobile number passed in
 * from the previous page, plus a new password, validates both locally and submits them with
 * RPC.resetPassword. A CountDownTimer subclass, held in the count field, drives the resend button,
 * which stays off and shows a seconds label until the timer finishes. The timer starts as soon as
 * the activity is created, because the previous page has just sent a code, and a new one starts
 * after each successful resend. doPageDestroy cancels the current timer so it stops changing the
 * button.
 */
package com.taldatec.montgomery.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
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
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.provider.network.whp.ValidCodeServiceTasks;

import org.prinelix.wormhole.whp.WHP;

public class ResetpwdPasswdPage extends MWithHeaderPage {
	
	private View resetBtn;
	private EditText passwordText;
	private EditText verifyText;
	private Button verifyBtn;
	
	private String mobile;
	/**
	 * Holds the newest countdown; it is replaced after each successful resend and set to null when
	 * the page is destroyed.
	 */
	private TimeCount count;

	public ResetpwdPasswdPage(RFragmentActivity fragmentActivity, Page fromPage, String mobile) {
		super(fragmentActivity, fromPage);
		this.mobile = mobile;
	}

	@Override
	public int getResource() {
		return R.layout.resetpwd_passwd;
	}

	@Override
	public String getTitle() {
		return "找回密码－重置密码";
	}

	@Override
	protected void doPageCreateView() {
		resetBtn = findViewById(R.id.resetBtn);
		passwordText = (EditText) findViewById(R.id.regPasswordText);
		verifyText = (EditText) findViewById(R.id.verifyText);
		verifyBtn = (Button) findViewById(R.id.verifyBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// String.matches tests the whole text, so exactly six digits are required even
				// though the pattern has no $ anchor.
				if (!verifyText.getText().toString().matches("^[0-9]{6}")) {
					new Bling(verifyText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入6位数字验证码"));
				} else if (!passwordText.getText().toString().matches("^[0-9a-zA-Z]{6,18}$")) {
					new Bling(passwordText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入6-18位字母或数字密码"));
				} else {
					// The mobile number sent is the one passed in from the previous page, not text
					// from any field on this page.
					RPC.resetPassword(mobile,
							passwordText.getText().toString(),
							verifyText.getText().toString(),
							new UserServiceTasks.ResetPasswordTask.ResetPasswordCallback() {
						@Override
						public void doSuccess(WHP.Void result) {
							RReceivers.sendMessage(new ToastShowMessage("重置成功"));
							PageSwitcher.toPage(PageFactory.getLoginPage());
							v.setEnabled(false);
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
		
		// The button's original label is kept in its tag so onFinish can restore it after the
		// countdown text has replaced it.
		verifyBtn.setTag(verifyBtn.getText());
		// The timer runs 61000 ms with 1000 ms ticks, so the label counts down in whole seconds
		// from about 60.
		count = new TimeCount(61000, 1000);
		count.start();
		
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Clicks are skipped while the button is off.
				if (v.isEnabled()) {
					// A new code for the same mobile; the countdown starts once it is sent.
					v.setEnabled(false);
					RPC.sendValidcodeResetPassword(mobile, new ValidCodeServiceTasks.ValidcodeCreateFindPasswordTask.SendValidcodeResetPasswordCallback() {
						@Override
						public void doSuccess(Void result) {
							// The field is replaced so that doPageDestroy cancels the newest
							// timer.
							count = new TimeCount(61000, 1000);
							count.start();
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
	
	@Override
	protected void doPageDestroy() {
		// Cancelling stops further onTick and onFinish calls, which would otherwise keep changing
		// the button after the page is gone.
		if (count != null) {
			count.cancel();
			count = null;
		}
	}

	/**
	 * An inner class, so its callbacks can reach the enclosing page's verifyBtn.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label saved in the tag during setup.
			verifyBtn.setText((String)verifyBtn.getTag());
			verifyBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// The button stays off for the whole countdown. For example, 45500 ms left gives 45 by
			// integer division, so the label reads "45秒后重试".
			verifyBtn.setEnabled(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重试");
		}
	}


}
