package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prinelix.relativity.app.PageManager;
import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.RegisterPage;
import com.taldatec.montgomery.provider.network.whp.Channels;
import com.taldatec.montgomery.stubserver.StubServer;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for tests that run the app from Montgomery against the stub server: the server
 * (once per JVM, on the app's port), the rpc.example preference, the activity and the looper.
 * A test class extends it (or imports its static members and calls finish() in @After).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTestSupport {
    private static StubServer server;
    private static ActivityController<Montgomery> controller;

    @After
    public void finishActivity() {
        finish();
    }

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            StubServer s = new StubServer();
            s.start(Channels.SERVER_PORT);
            server = s;
        }
        return server;
    }

    /**
     * Points rpc.example at this machine (DNS.getIp falls back to this stored entry when the name
     * does not resolve) and starts Montgomery.
     */
    public static Montgomery start() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        String address = InetAddress.getByName(System.getProperty("stub.host", "localhost")).getHostAddress();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(Channels.SERVER_IP, address).commit();
        controller = Robolectric.buildActivity(Montgomery.class).setup();
        return controller.get();
    }

    public static Montgomery activity() {
        return controller.get();
    }

    /** Destroys the activity, which clears its receivers (RReceivers is process-wide). */
    public static void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Runs what is due on the main looper now, without moving its clock. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Moves the looper's clock 50 ms, and lets background tasks run a little. */
    public static void pump() throws InterruptedException {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /** Pumps until the condition holds; fails after 20 s of real time. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, condition, true);
    }

    /** As waitFor, but the looper's clock stands still. */
    public static void waitForNow(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, condition, false);
    }

    private static void waitFor(String what, Callable<Boolean> condition, boolean moveClock) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + shown());
            }
            if (moveClock) {
                pump();
            } else {
                idle();
                Thread.sleep(20);
            }
        }
        idle();
    }

    /** The page shown in the page container (NOINSTACK pages included). */
    public static Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.drawer_layout);
    }

    /** The last page of the page stack. */
    public static Fragment tail() {
        return PageManager.getRootFragmentManager().getTailPage();
    }

    public static <T extends Fragment> T waitForPage(Class<T> page) throws Exception {
        waitFor(page.getSimpleName(), () -> page.isInstance(shown()) && shown().getView() != null);
        return page.cast(shown());
    }

    /** A view of the shown page (the pages below it hold views with the same ids). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(int id) {
        View view = shown().getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + shown());
        }
        return (T) view;
    }

    public static void click(int id) {
        view(id).performClick();
        idle();
    }

    public static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static void waitForToast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the login page, registers through the register page and waits for the main page. */
    public static MainPage signUp(String mobile, String password) throws Exception {
        waitForPage(LoginPage.class);
        click(R.id.headerRegisterBtn);
        waitForPage(RegisterPage.class);
        type(R.id.regMobileText, mobile);
        type(R.id.regPasswordText, password);
        click(R.id.verifyBtn);
        waitFor("code sent", () -> server().getRegisterCode(mobile) != null && !view(R.id.verifyBtn).isEnabled());
        type(R.id.verifyText, server().getRegisterCode(mobile));
        click(R.id.registerBtn);
        MainPage main = waitForPage(MainPage.class);
        assertEquals(main, tail());
        return main;
    }

    /** Logs out on the main page's account tab and waits for the login page. */
    public static LoginPage logout() throws Exception {
        waitForPage(MainPage.class);
        click(R.id.logoutBtn);
        return waitForPage(LoginPage.class);
    }
}
