/*
 * Drives a cold start from end to end. The welcome page shows and the push service is started. A
 * minimum version above the app's brings up the update prompt, whose positive button opens the
 * update URI in a web view page, and the login page follows. A user who signs up and then starts
 * again lands on the main page instead.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.WelcomePage;
import com.taldatec.montgomery.fragment.common.WebViewPage;
import com.taldatec.montgomery.service.PushService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start: the welcome page, the version check, then the login or main page. */
public class StartTest extends AppTestSupport {

    /**
     * Both settings are JVM-wide system properties, so they must be cleared or they would carry
     * into later tests.
     */
    @After
    public void clearVersionSettings() {
        System.clearProperty("stub.versionMin");
        System.clearProperty("stub.updateUri");
    }

    @Test
    public void welcomeVersionCheckThenLoginOrMain() throws Exception {
        System.setProperty("stub.versionMin", "2");
        System.setProperty("stub.updateUri", "http://www.company.example/update.action");
        start();
        assertTrue(shown() instanceof WelcomePage);
        assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // versionMin 2 is above versionCode 1: the update prompt opens the update page
        waitForNow("update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Cleared as soon as the prompt is up, so the restart further down is checked against the
        // default minimum rather than 2.
        System.clearProperty("stub.versionMin");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertTrue(shown() instanceof WelcomePage);
        // The welcome page stays until the prompt is answered, and only the positive button is
        // expected to lead to the update page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPage(WebViewPage.class);
        assertEquals("http://www.company.example/update.action",
                shadowOf((WebView) view(R.id.simple_web_view)).getLastLoadedUrl());

        // no user: the login page; a logged-in user starting again: the main page
        waitForPage(LoginPage.class);
        signUp("13900000101", "abc123");
        finish();
        start();
        assertTrue(shown() instanceof WelcomePage);
        waitForPage(MainPage.class);
    }
}
