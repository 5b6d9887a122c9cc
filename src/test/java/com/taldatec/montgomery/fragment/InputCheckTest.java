/*
 * Checks that the login, register and reset pages refuse bad input on the device. A click on a
 * submit or code button leaves the first bad field pressed, shows that field's toast and starts no
 * request. setUp replaces the AsyncTask executor with a counter, so any request a page starts is
 * counted but never run. assertRejected then demands a count of zero. Each test fills one page and
 * names the field expected to blink and those expected not to.
 */
package com.taldatec.montgomery.fragment;

import static com.taldatec.montgomery.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The input checks of the login, register and reset pages: the first bad field blinks, its toast shows, nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InputCheckTest {
	private static final String MOBILE = "13900000000", PASSWORD = "abc123", CODE = "123456";
	private static final String BAD_MOBILE = "请输入11位手机号", BAD_PASSWORD = "请输入6-18位字母或数字密码", BAD_CODE = "请输入6位数字验证码";
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		start();
		waitForPage(LoginPage.class);
		// every request runs as a task: count them instead of running them
		ShadowPausedAsyncTask.overrideExecutor(task -> requests.incrementAndGet());
	}

	@After
	public void tearDown() {
		// Restores the normal executor so the counting one does not carry over to other tests.
		ShadowPausedAsyncTask.reset();
		finish();
	}

	/**
	 * Switches pages directly through PageSwitcher, then idles so the new page's views exist
	 * before anything is typed.
	 */
	private static void show(Page page) {
		PageSwitcher.toPage(page);
		idle();
	}

	private void assertRejected(int button, String toast, int bad, int... good) {
		click(button);
		// Only the first failing field may be pressed; the other fields passed in, some of them
		// also bad, prove the check stops at the first failure.
		assertTrue("blinks", view(bad).isPressed());
		for (int id : good) {
			assertFalse(view(id).isPressed());
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals("requests sent", 0, requests.get());
	}

	@Test
	public void loginChecksMobileFirst() {
		type(R.id.mobileText, "1390000000");
		type(R.id.passwordText, "abc");
		assertRejected(R.id.loginBtn, BAD_MOBILE, R.id.mobileText, R.id.passwordText);
	}

	@Test
	public void loginRejectsShortPassword() {
		type(R.id.mobileText, MOBILE);
		type(R.id.passwordText, "abc12");
		assertRejected(R.id.loginBtn, BAD_PASSWORD, R.id.passwordText, R.id.mobileText);
	}

	private void showRegister(String mobile, String password, String code) {
		show(PageFactory.getResgisterPage(PageFactory.getLoginPage()));
		type(R.id.regMobileText, mobile);
		type(R.id.regPasswordText, password);
		type(R.id.verifyText, code);
	}

	@Test
	public void registerChecksMobileFirst() {
		// Every field is bad here, and the mobile starting with 2 must be the one reported, so the
		// mobile is checked first.
		showRegister("23900000000", "abc", "12");
		assertRejected(R.id.registerBtn, BAD_MOBILE, R.id.regMobileText, R.id.regPasswordText, R.id.verifyText);
	}

	@Test
	public void registerChecksPasswordBeforeCode() {
		// Nineteen characters, one over the 18 in the password message, alongside a bad code, so
		// the password must be reported ahead of the code.
		showRegister(MOBILE, "abcdefghij012345678", "12");
		assertRejected(R.id.registerBtn, BAD_PASSWORD, R.id.regPasswordText, R.id.regMobileText, R.id.verifyText);
	}

	@Test
	public void registerRejectsShortCode() {
		showRegister(MOBILE, PASSWORD, "12345");
		assertRejected(R.id.registerBtn, BAD_CODE, R.id.verifyText, R.id.regMobileText, R.id.regPasswordText);
	}

	@Test
	public void codeButtonChecksMobile() {
		// Twelve digits, while password and code are fine: the code button looks only at the
		// mobile.
		showRegister("139000000001", PASSWORD, CODE);
		assertRejected(R.id.verifyBtn, BAD_MOBILE, R.id.regMobileText);
	}

	@Test
	public void resetRejectsBadMobile() {
		show(PageFactory.getResetpwdMobilePage(PageFactory.getLoginPage()));
		type(R.id.mobileText, "1390000000a");
		assertRejected(R.id.resetpwdBtn, BAD_MOBILE, R.id.mobileText);
	}

	private void showResetPassword(String password, String code) {
		show(PageFactory.getResetpwdPasswdPage(PageFactory.getLoginPage(), MOBILE));
		type(R.id.regPasswordText, password);
		type(R.id.verifyText, code);
	}

	@Test
	public void resetChecksCodeFirst() {
		// The reset page checks in the other order: the seven-digit code is reported before the
		// three-letter password.
		showResetPassword("abc", "1234567");
		assertRejected(R.id.resetBtn, BAD_CODE, R.id.verifyText, R.id.regPasswordText);
	}

	@Test
	public void resetRejectsBadPassword() {
		showResetPassword("abc12-", CODE);
		assertRejected(R.id.resetBtn, BAD_PASSWORD, R.id.regPasswordText, R.id.verifyText);
	}
}
