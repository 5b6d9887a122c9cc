/*
 * Walks the account flows through the real pages against the server that server() returns. The
 * flows are: register with an SMS code; log in with a wrong and then the right password; log out;
 * and reset a password after asking for a second code. setUp leaves each test on the login page.
 * Each test uses its own mobile number, so one test's accounts never clash with another's.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinelix.relativity.storage.House;
import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.RegisterPage;
import com.taldatec.montgomery.fragment.ResetpwdMobilePage;
import com.taldatec.montgomery.fragment.ResetpwdPasswdPage;
import com.taldatec.montgomery.waka.WAP;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Register, login and logout, reset password (the input checks are in fragment.InputCheckTest). */
public class UserJobsTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        start();
        waitForPage(LoginPage.class);
    }

    /**
     * Reads the logged-in flag of the WAP.User held by House, so the checks look at app state and
     * not only at which page shows.
     */
    private static boolean loggedIn() {
        return House.get(WAP.User.class).getLogined();
    }

    @Test
    public void register() throws Exception {
        String mobile = "13900000201";
        click(R.id.headerRegisterBtn);
        waitForPage(RegisterPage.class);
        type(R.id.regMobileText, mobile);
        type(R.id.regPasswordText, "abc123");

        view(R.id.verifyBtn).performClick();
        assertFalse(view(R.id.verifyBtn).isEnabled()); // no second request while the first is on its way
        // Waits both for the server to hold a code for the mobile and for the button to show its
        // countdown, because the code is typed in right after.
        waitFor("code sent", () -> server().getRegisterCode(mobile) != null && text(R.id.verifyBtn).endsWith("秒后重试"));
        assertFalse(view(R.id.verifyBtn).isEnabled());
        type(R.id.verifyText, server().getRegisterCode(mobile));
        click(R.id.registerBtn);
        waitForPage(MainPage.class);
        assertTrue(loggedIn());
        assertEquals(mobile, House.get(WAP.User.class).getMobile());

        // the server's code for a mobile already registered shows as its message
        logout();
        click(R.id.headerRegisterBtn);
        waitForPage(RegisterPage.class);
        type(R.id.regMobileText, mobile);
        type(R.id.regPasswordText, "abc123");
        // A made-up six-digit code passes the page's own check, so the request reaches the server
        // and the already-registered mobile decides the reply.
        type(R.id.verifyText, "123456");
        click(R.id.registerBtn);
        waitForToast("手机号已存在");
        assertTrue(shown() instanceof RegisterPage);
    }

    @Test
    public void loginAndLogout() throws Exception {
        String mobile = "13900000301";
        signUp(mobile, "abc123");
        logout();
        assertFalse(loggedIn());

        type(R.id.mobileText, mobile);
        type(R.id.passwordText, "abc124");
        click(R.id.loginBtn);
        waitForToast("密码不匹配，请重试");
        assertTrue(shown() instanceof LoginPage);
        // After a refused login the button must be enabled again, so the user can retry at once.
        assertTrue(view(R.id.loginBtn).isEnabled());

        type(R.id.passwordText, "abc123");
        click(R.id.loginBtn);
        waitForPage(MainPage.class);
        assertTrue(loggedIn());
        logout();
        assertFalse(loggedIn());
    }

    @Test
    public void resetPassword() throws Exception {
        String mobile = "13900000401";
        signUp(mobile, "abc123");
        logout();
        click(R.id.resetpwdText);
        waitForPage(ResetpwdMobilePage.class);
        type(R.id.mobileText, mobile);
        click(R.id.resetpwdBtn);
        waitForPage(ResetpwdPasswdPage.class);
        String first = server().getResetCode(mobile);

        // once the countdown is over, the button sends a new code
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Clicked only after the looper clock was moved 61 seconds, one past the countdown, so the
        // button is live again without any real waiting.
        click(R.id.verifyBtn);
        waitFor("new code", () -> !first.equals(server().getResetCode(mobile)) && text(R.id.verifyBtn).endsWith("秒后重试"));
        String code = server().getResetCode(mobile);

        type(R.id.regPasswordText, "new456");
        // Changes only the last digit, 0 to 1 and anything else to 0, so the code keeps six digits
        // and passes the page's check but is wrong; 123450 becomes 123451.
        type(R.id.verifyText, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        click(R.id.resetBtn);
        waitForToast("验证码不正确");
        type(R.id.verifyText, code);
        click(R.id.resetBtn);
        waitForToast("重置成功");
        waitForPage(LoginPage.class);

        type(R.id.mobileText, mobile);
        type(R.id.passwordText, "new456");
        click(R.id.loginBtn);
        waitForPage(MainPage.class);
    }
}
