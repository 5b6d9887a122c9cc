/*
 * Walks the account tab end to end against the test server: sign up, open the account list, edit
 * each my-info row and wait for it to show the new value, share an invite, send feedback, open the
 * about-us pages, and log out. The local helpers build a list row from the adapter and click it,
 * then idle. Calls such as start, click, type and waitForPage are inherited from AppTestSupport.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelix.relativity.storage.House;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.common.SelectPhotoPage;
import com.taldatec.montgomery.fragment.common.WebViewPage;
import com.taldatec.montgomery.fragment.user.AboutusMainPage;
import com.taldatec.montgomery.fragment.user.AddFeedbackPage;
import com.taldatec.montgomery.fragment.user.NamePage;
import com.taldatec.montgomery.fragment.user.NickNamePage;
import com.taldatec.montgomery.fragment.user.SelectSexPage;
import com.taldatec.montgomery.fragment.user.UserInfoPage;
import com.taldatec.montgomery.waka.WAP;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The account tab: my info, invite, feedback, about us, logout. */
public class AccountJobsTest extends AppTestSupport {

    /** The row of the list on the shown page. */
    private static View row(int list, int position) {
        // The row is created anew from the adapter's data at that position, independent of what
        // the list has laid out.
        ListView view = view(list);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Clicks the row at position the way a user would, passing position as the item id, then idles
     * so the click's work runs.
     */
    private static void tap(int list, int position) {
        ((ListView) view(list)).performItemClick(row(list, position), position, position);
        idle();
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Back on my info, the row shows the new value. */
    private static void waitForRow(int position, String text) throws Exception {
        waitForPage(UserInfoPage.class);
        // Polls until the row's content text equals the expected value, since the update is
        // applied asynchronously.
        waitFor(text, () -> text.equals(textOf(row(R.id.userInfoListView, position), R.id.contentTextView)));
    }

    private static void openWebPage(int position, String title, String url) throws Exception {
        tap(R.id.aboutusList, position);
        waitForPage(WebViewPage.class);
        assertEquals(title, text(R.id.titleText));
        assertEquals(url, shadowOf((WebView) view(R.id.simple_web_view)).getLastLoadedUrl());
        // Back returns to the about-us list, ready for the next web page.
        activity().onBackPressed();
        waitForPage(AboutusMainPage.class);
    }

    @Test
    public void account() throws Exception {
        start();
        // The new account's phone number becomes the title of the first account row.
        signUp("13900000801", "abc123");
        click(R.id.lv_guid3);
        assertEquals("13900000801", textOf(row(R.id.accounts, 0), R.id.circle_header_title));

        // my info: avatar from the camera, nickname, name, sex, birthday
        tap(R.id.accounts, 1);
        waitForPage(UserInfoPage.class);
        tap(R.id.userInfoListView, 0);
        waitForPage(SelectPhotoPage.class);
        click(R.id.btn_take_photo);
        // The take-photo button starts an activity for result; the test answers it with an 8-by-8
        // bitmap under the data extra.
        ShadowActivity.IntentForResult camera = shadowOf(activity()).getNextStartedActivityForResult();
        shadowOf(activity()).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The avatar counts as saved once the stored user's avatar url points at the test image
        // server on port 38081.
        waitFor("avatar", () -> House.get(WAP.User.class).getAvatarImage().startsWith("http://localhost:38081/images/"));
        waitForPage(UserInfoPage.class);

        tap(R.id.userInfoListView, 1);
        waitForPage(NickNamePage.class);
        type(R.id.nickNameText, "小明");
        click(R.id.addNickNameBtn);
        waitForRow(1, "小明");
        tap(R.id.userInfoListView, 2);
        waitForPage(NamePage.class);
        type(R.id.nameText, "王明");
        click(R.id.addNameBtn);
        waitForRow(2, "王明");
        tap(R.id.userInfoListView, 3);
        waitForPage(SelectSexPage.class);
        click(R.id.btn_sex_female);
        waitForRow(3, "女");
        tap(R.id.userInfoListView, 4);
        // The birthday row opens a date picker dialog rather than a page.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 2 is March, which the row shows as 03.
        picker.updateDate(1990, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRow(4, "1990年03月15日");
        activity().onBackPressed();
        waitForPage(MainPage.class);

        // invite: a share
        ShadowLog.reset();
        tap(R.id.accounts, 2);
        // The invite is seen as log entries under this tag; the log was reset just before, so only
        // this tap's entries count.
        waitFor("invite", () -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("http://www.company.example/download.action"));

        tap(R.id.accounts, 3);
        waitForPage(AddFeedbackPage.class);
        type(R.id.addFeedbackDetailText, "很好用");
        click(R.id.addFeedbackBtn);
        waitForPage(MainPage.class);
        // The server recorded the feedback text.
        assertTrue(server().getFeedbacks().contains("很好用"));

        // about us: the version and three web pages
        tap(R.id.accounts, 4);
        waitForPage(AboutusMainPage.class);
        // The first about-us row shows the app version.
        assertEquals("Version 1", textOf(row(R.id.aboutusList, 0), R.id.circle_header_title));
        openWebPage(1, "公司简介", "http://www.company.example/about.action");
        openWebPage(2, "用户协议", "http://www.company.example/protocol/copyright.action");
        openWebPage(3, "软件协议", "http://www.company.example/protocol/soft.action");
        activity().onBackPressed();
        waitForPage(MainPage.class);

        logout();
    }
}
