/*
 * Registration screen: checks mobile number, password and a 6-digit code, then registers the user,
 * saves them and opens the main page. A separate button asks the service to send a code, then
 * counts down about 61 seconds with the button disabled. Its original label is kept in the view
 * tag and restored at the end. The timer is cancelled when the page is destroyed.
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
import com.prinelix.relativity.storage.House;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.provider.network.whp.ValidCodeServiceTasks;
import com.taldatec.montgomery.waka.WAP;

/**
 * 注册页面
 * 
 */
public class RegisterPage extends MWithHeaderPage {
	private View registerBtn;
	private EditText mobileText;
	private EditText passwordText;
	private EditText verifyText;
	private Button verifyBtn;
	
	private TimeCount count;
	
	public RegisterPage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity, fromPage);
	}
	
	@Override
	public int getResource() {
		return R.layout.register;
	}
	
	@Override
	protected void doPageCreateView() {
		registerBtn = findViewById(R.id.registerBtn);
		mobileText = (EditText) findViewById(R.id.regMobileText);
		passwordText = (EditText) findViewById(R.id.regPasswordText);
		verifyText = (EditText) findViewById(R.id.verifyText);
		verifyBtn = (Button) findViewById(R.id.verifyBtn);
	}
	
	@Override
	protected void doPageActivityCreated() {
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// validate input data
				if (!mobileText.getText().toString().matches("^1[0-9]{10}$")) {
					// Checks run in order, mobile then password then code; only the first failure
					// flashes its field and shows a toast.
					new Bling(mobileText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入11位手机号"));
				} else if (!passwordText.getText().toString().matches("^[0-9a-zA-Z]{6,18}$")) {
					new Bling(passwordText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入6-18位字母或数字密码"));
					
				} else if (!verifyText.getText().toString().matches("^[0-9]{6}")) {
					new Bling(verifyText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入6位数字验证码"));
					
				} else {
					// register
					v.setEnabled(false);
					RPC.register(mobileText.getText().toString(), passwordText.getText().toString(), verifyText.getText().toString(), new UserServiceTasks.UserServiceRegisterTask.RegisterCallback() {
						@Override
						public void doSuccess(WAP.User user) {
							// The returned user is stored locally before the switch to the main
							// page.
							House.save(user);
							PageSwitcher.toPage(PageFactory.getMainPage(RegisterPage.this));
							v.setEnabled(true);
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
		
		// Saves the original label so onFinish can restore it after the countdown text has
		// replaced it.
		verifyBtn.setTag(verifyBtn.getText());
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// While a request or a countdown runs, the button is disabled, so taps are ignored.
				if (v.isEnabled()) {
					// The code request reuses the registration mobile check; a bad number only
					// flashes the field.
					if (mobileText.getText().toString().matches("^1[0-9]{10}$")) {
						v.setEnabled(false);
						RPC.sendValidcodeRegister(mobileText.getText().toString(), new ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback() {
							@Override
							public void doSuccess(Void result) {
								// init timer
								count = new TimeCount(61 * 1000, 1 * 1000);
								count.start();
							}

							@Override
							public void doException(Throwable t) {
								super.doException(t);
								// On failure no countdown starts, so the button is enabled again
								// right away.
								v.setEnabled(true);
							}
						});
						
					} else {
						new Bling(mobileText).bling();
						RReceivers.sendMessage(new ToastShowMessage("请输入11位手机号"));
					}
				}
			}
		});
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Puts back the label saved in the tag and re-enables the button for another request.
			verifyBtn.setText((String) verifyBtn.getTag());
			verifyBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setEnabled(false);
			// Whole seconds left by integer division, e.g. 60500 ms shows "60秒后重试".
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重试");
		}
	}
	
	@Override
	protected void doPageDestroy() {
		if (count != null) {
			// Cancelling stops further ticks from writing to the button after the page is gone.
			// Clearing the field lets a later destroy skip this.
			count.cancel();
			count = null;
		}
	}

	@Override
	public String getTitle() {
		return "注册";
	}

}
