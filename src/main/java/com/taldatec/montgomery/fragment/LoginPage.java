/*
 * Login screen: checks the mobile number and password, and on success calls the login service and
 * moves to the main page. Both inputs are checked in turn when the login button is tapped. The
 * first check that fails flashes its field and shows a toast. The button is disabled while the
 * request runs and enabled again in either callback. A second link opens the reset-password flow.
 */
package com.taldatec.montgomery.fragment;

import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.prinelix.relativity.app.Contexts;
import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragment;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;
import com.taldatec.montgomery.FragmentFactory;
import com.taldatec.montgomery.MPage;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.provider.network.whp.UserServiceTasks;
import com.taldatec.montgomery.waka.WAP;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 * 
 */
public class LoginPage extends MPage {
	private View loginBtn;
	private EditText mobileText;
	private EditText passwordText;
	private View resetpwdText;
	
	public LoginPage(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, null);
	}
	
	public LoginPage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity, fromPage);
		// Marks this page with the TOPEST flag in the shared Contexts registry.
		Contexts.get().setFlag(this, Contexts.PageFlag.TOPEST);
	}
	
	@Override
	public int getResource() {
		return R.layout.login;
	}
	
	@Override
	protected void doPageCreateView() {
		loginBtn = findViewById(R.id.loginBtn);
		mobileText = (EditText) findViewById(R.id.mobileText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		resetpwdText = findViewById(R.id.resetpwdText);
	}
	
	@Override
	protected void doPageActivityCreated() {
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// validate input data
				if (!mobileText.getText().toString().matches("^1[0-9]{10}$")) {
					// Only the first invalid field is flashed and reported; the password is not
					// checked until the mobile number passes. matches() tests the whole string, so
					// "13800000000" passes and "23800000000" or a 10-digit number fails.
					new Bling(mobileText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入11位手机号"));
				} else if (!passwordText.getText().toString().matches("^[0-9a-zA-Z]{6,18}$")) {
					// Allows 6 to 18 ASCII letters or digits; any other character fails.
					new Bling(passwordText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入6-18位字母或数字密码"));
					
				} else {
					// login
					v.setEnabled(false);
					// The text is read again here, not reused from the checks above.
					RPC.login(mobileText.getText().toString(), passwordText.getText().toString(), new UserServiceTasks.UserServiceLoginTask.LoginCallback() {
						@Override
						public void doSuccess(WAP.User user) {
							PageSwitcher.toPage(PageFactory.getMainPage(LoginPage.this));
							// Re-enabling the button lets the user try again later.
							v.setEnabled(true);
						}
						
						@Override
						public void doException(Throwable t) {
							// The base handling runs first; then the button is enabled again so
							// the user can retry.
							super.doException(t);
							v.setEnabled(true);
						}
					});
				}
			}
		});
		
		resetpwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.toPage(PageFactory.getResetpwdMobilePage(LoginPage.this));
			}
		});
	}
	
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<>();
		// Places the login header fragment in the R.id.header container.
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getLoginHeaderFragment(this)));
		return fragments;
	}

	@Override
	public String getTitle() {
		return "登录";
	}

}
