/*
 * Drives the card screens end to end against the stub server. The first test signs up and adds a
 * card with two photos taken by the app's own camera activity. It then checks the list row, the
 * detail page with its privileges, share row and image player, and deletes the card. The second
 * test calls RPC.addCard directly with photo paths that do not exist and checks the kernel's TCP
 * tables for a connection left open. The third opens the shop page and a text page over the login
 * page and goes back from each.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.taldatec.montgomery.fragment.ExpandedListBackablePage;
import com.taldatec.montgomery.fragment.ImagePlayerPage;
import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.TextBackablePage;
import com.taldatec.montgomery.fragment.card.AddCardPage;
import com.taldatec.montgomery.fragment.card.CardDetailPage;
import com.taldatec.montgomery.fragment.card.ShopPage;
import com.taldatec.montgomery.plugins.camera.CameraActivity;
import com.taldatec.montgomery.provider.network.whp.CardServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Cards, the shop page and the text page. */
public class CardJobsTest extends AppTestSupport {

    /**
     * Footer rows are not cards, so they are subtracted; a freshly registered account therefore
     * counts 0.
     */
    private static int cards() {
        ListView list = view(R.id.myCardListView);
        return list.getCount() - list.getFooterViewsCount();
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the photo slot; the app's camera activity takes the picture and hands it back. */
    private static void takePhoto(int slot) throws Exception {
        // The slot is tapped only once it holds its single child view.
        waitFor("photo slot", () -> ((ViewGroup) view(slot)).getChildCount() == 1);
        click(slot);
        // Robolectric only records the intent the slot started for a result. The test builds
        // CameraActivity from that intent itself, presses the shutter and hands the result code
        // and data back to Montgomery by hand.
        ShadowActivity.IntentForResult started = shadowOf(activity()).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup();
        camera.get().findViewById(R.id.cameraShutterBtn).performClick();
        // The shutter finishes the camera activity; its result code and intent are then read from
        // its shadow.
        assertTrue(camera.get().isFinishing());
        shadowOf(activity()).receiveResult(started.intent, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        // Nothing else owns the camera activity the test built, so the test tears it down itself.
        camera.pause().stop().destroy();
        idle();
        // The slot carries a tag once the returned photo has been applied to it.
        assertNotNull(view(slot).getTag());
    }

    @Test
    public void listAddDetailDelete() throws Exception {
        start();
        MainPage main = signUp("13900000601", "abc123");
        // A new account starts with no cards.
        assertEquals(0, cards());
        ListView list = view(R.id.myCardListView);
        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        waitForPage(AddCardPage.class);
        // Tapping add before any photo is taken only raises a toast; the page stays, and both
        // photos are taken afterwards.
        click(R.id.addCardBtn);
        waitForToast("请拍摄会员卡正面照片");
        takePhoto(R.id.cardPhotoFront);
        takePhoto(R.id.cardPhotoBack);
        type(R.id.agentNameText, "示例咖啡馆");
        type(R.id.cardNoText, "123456");
        click(R.id.addCardBtn);
        waitForPage(MainPage.class);
        // The list on the main page fills after the add page closes, so the test polls until
        // exactly one card is listed.
        waitFor("card listed", () -> cards() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例咖啡馆", textOf(row, R.id.cardItemTitle));
        // The card number is shown with a "NO." prefix.
        assertEquals("NO.123456", textOf(row, R.id.cardItemNo));

        // detail: the card with its image as header, then privileges and share
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        waitForPage(CardDetailPage.class);
        // The detail list has three rows: the card header, the privileges row and the share row.
        // The positions 1 and 2 clicked below rely on that order.
        waitFor("detail rows", () -> ((ListView) view(R.id.cardDetailListView)).getCount() == 3);
        ListView detail = view(R.id.cardDetailListView);
        View header = detail.getAdapter().getView(0, null, detail);
        assertEquals("示例咖啡馆", textOf(header, R.id.cardItemTitle));
        // The header image loads later than the text, so its drawable is waited for on its own.
        waitFor("header image", () -> ((ImageView) header.findViewById(R.id.card_bg)).getDrawable() != null);

        // Row 1 opens the privileges as an expandable list, with each privilege title as a group
        // and its description as that group's child.
        detail.performItemClick(null, 1, 1);
        waitForPage(ExpandedListBackablePage.class);
        ExpandableListAdapter privileges = ((ExpandableListView) view(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals(2, privileges.getGroupCount());
        assertEquals("九折优惠", privileges.getGroup(0));
        assertEquals("持卡消费享受九折。", privileges.getChild(0, 0));
        click(R.id.backClickable);
        waitForPage(CardDetailPage.class);

        // Clearing the log first means the wait below sees only what the share row logged under
        // its tag.
        ShadowLog.reset();
        detail.performItemClick(null, 2, 2);
        waitFor("shared", () -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("示例咖啡馆"));

        // the HD image player, front and back
        detail.performItemClick(header, 0, 0);
        // The player holds two images, front and back. It moves to the second by itself, because
        // waitFor advances the looper's clock.
        waitForPage(ImagePlayerPage.class);
        ViewPager player = view(R.id.request_main_banner);
        assertEquals(2, player.getAdapter().getCount());
        waitFor("the next image", () -> player.getCurrentItem() == 1);
        // Back goes from the player to the detail page, then from the detail page to the main
        // page.
        activity().onBackPressed();
        waitForPage(CardDetailPage.class);
        activity().onBackPressed();
        waitForPage(MainPage.class);

        // delete, once confirmed
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, list.getAdapter().getItemId(0));
        // A long press only opens a confirm dialog; the card is deleted after its positive button
        // is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("card deleted", () -> cards() == 0);
        // The same MainPage instance is still shown, so deleting does not replace the page.
        assertSame(main, shown());
    }

    /** This process's open connections to the server's port (38080 = 0x94C0), from /proc/net. */
    private static long connectionsToServer() throws Exception {
        // In /proc/net/tcp, f[2] is the remote address:port in hex and f[3] is the state, where 01
        // means ESTABLISHED. Matching on the remote port counts client ends only, not the sockets
        // the in-JVM stub server accepted, since those have the port as their local one. The
        // header line's third field never matches.
        long count = 0;
        for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
            count += Files.readAllLines(Paths.get(table)).stream().map(line -> line.trim().split("\\s+"))
                    .filter(f -> f[2].endsWith(":94C0") && f[3].equals("01")).count();
        }
        return count;
    }

    @Test
    public void addWithAnUnreadablePhotoLeavesNoConnectionOpen() throws Exception {
        start();
        waitForPage(LoginPage.class);
        // The baseline is taken after the login page shows, so connections the app already holds
        // are included in it.
        long before = connectionsToServer();
        AtomicBoolean failed = new AtomicBoolean();
        // Neither photo path exists, so the call is expected to end in doException.
        RPC.addCard("示例咖啡馆", "123456", "/nonexistent/front.jpg", "/nonexistent/back.jpg", new CardServiceTasks.AddCardTask.AddCardCallback() {
            public void doSuccess(Void result) {
            }

            public void doException(Throwable t) {
                failed.set(true);
            }
        });
        waitFor("the failure", failed::get);
        // The check uses at most, not equality, so connections that close meanwhile do not fail
        // the test.
        assertTrue(connectionsToServer() <= before);
    }

    @Test
    public void shopPageAndTextPage() throws Exception {
        start();
        Page login = waitForPage(LoginPage.class);
        // Shop id 1 is passed with the login page as the page it opens from.
        PageSwitcher.toPage(PageFactory.getShopPage(login, 1L));
        waitForPage(ShopPage.class);
        assertEquals("商家详情", text(R.id.titleText));
        // The shop details arrive later and are inflated as the one child of the container.
        waitFor("shop", () -> ((ViewGroup) view(R.id.shopContainer)).getChildCount() == 1);
        assertEquals("示例咖啡馆", text(R.id.s4TitleText));
        assertEquals("人民路12号 · 08:00-22:00", text(R.id.s4SubTitleText));
        assertEquals("会员持卡消费享九折，生日当月赠送一杯咖啡。", text(R.id.s4DescriptionText));
        click(R.id.backClickable);
        waitForPage(LoginPage.class);

        PageSwitcher.toPage(PageFactory.getTextBackablePage(login, "使用说明", "第一行\n第二行"));
        waitForPage(TextBackablePage.class);
        assertEquals("使用说明", text(R.id.titleText));
        assertEquals("第一行\n第二行", text(R.id.detailText));
        activity().onBackPressed();
        // Back returns to the very same LoginPage instance, not a newly built one.
        assertSame(login, waitForPage(LoginPage.class));
    }
}
