/*
 * Calls the RPC helpers directly from the login page with inputs the server refuses, and checks
 * the toast each task shows. The doSuccess bodies are empty because no call is meant to succeed,
 * so the toast is the only outcome checked. The cases are a code with its own message, codes that
 * fall back to a generic failure text, and a NOTLOGIN reply for a call that needs a user.
 */
package com.taldatec.montgomery.provider.network.whp;

import static com.taldatec.montgomery.AppTestSupport.*;

import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.waka.WAP;
import com.wakakeeper.waka.WAKAP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prinelix.wormhole.whp.WHP;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stub server's reply codes as the tasks show them: a code's own message, the fallback, not logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReplyCodeTest {

	@Before
	public void setUp() throws Exception {
		start();
		waitForPage(LoginPage.class);
	}

	@After
	public void tearDown() {
		finish();
	}

	@Test
	public void loginCodeWithoutMessageShowsTheFallback() throws Exception {
		RPC.login("13900009001", "abc123", new UserServiceTasks.UserServiceLoginTask.LoginCallback() {
			public void doSuccess(WAP.User result) {
			}
		}); // not registered: 40007
		waitForToast("登录失败，请重试");
	}

	@Test
	public void registerCodeOutsideItsTableShowsTheFallback() throws Exception {
		RPC.register("13900009002", "abc123", "123456", new UserServiceTasks.UserServiceRegisterTask.RegisterCallback() {
			public void doSuccess(WAP.User result) {
			}
		}); // no code was sent: 20009
		waitForToast("注册失败，请重试");
	}

	@Test
	public void registerCodeRequestShowsItsCodesMessage() throws Exception {
		// The seven-digit mobile reaches the server unchecked by the helper, and the toast is the
		// message for the code that comes back.
		RPC.sendValidcodeRegister("1390000", new ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback() {
			public void doSuccess(Void v) {
			}
		}); // 20001
		waitForToast("手机号格式错误");
	}

	@Test
	public void resetCodeRequestShowsItsCodesMessage() throws Exception {
		RPC.sendValidcodeResetPassword("13900009003", new ValidCodeServiceTasks.ValidcodeCreateFindPasswordTask.SendValidcodeResetPasswordCallback() {
			public void doSuccess(Void v) {
			}
		}); // 40007
		waitForToast("该手机未注册");
	}

	@Test
	public void resetPasswordShowsItsCodesMessage() throws Exception {
		// The five-character password would fail too, but the stub server checks the unregistered
		// mobile first, so that message shows.
		RPC.resetPassword("13900009004", "abc12", "123456", new UserServiceTasks.ResetPasswordTask.ResetPasswordCallback() {
			public void doSuccess(WHP.Void v) {
			}
		}); // 40007
		waitForToast("该手机未注册");
	}

	@Test
	public void callNeedingAUserAsksToLogIn() throws Exception {
		// No one has logged in on this session, so the server refuses the call before looking for
		// any card.
		RPC.getCards(new CardServiceTasks.GetCardsTask.GetCardsCallback() {
			public void doSuccess(WAKAP.Cards result) {
			}
		}); // NOTLOGIN
		waitForToast("请先登录");
	}
}
