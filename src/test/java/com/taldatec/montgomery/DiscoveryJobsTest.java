/*
 * Covers the discovery tab in two tests. A unit test checks that DiscoveryAdapter takes older
 * moments when no list has arrived yet. An end-to-end run publishes eleven moments through RPC,
 * pulls the list down for the newest ten and up for the eleventh, then posts a moment with one
 * camera photo and one picked photo. Gestures are built from synthetic touch events, and the
 * camera and picker activities are answered by feeding results back through the activity's shadow.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.common.SelectPhotoPage;
import com.taldatec.montgomery.fragment.discovery.AddDiscoveryPage;
import com.taldatec.montgomery.fragment.discovery.adapter.DiscoveryAdapter;
import com.taldatec.montgomery.provider.network.whp.MomentServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.wakakeeper.waka.WAKAP;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Discovery: the list, pulling it down and up, adding a moment. */
public class DiscoveryJobsTest extends AppTestSupport {

    /**
     * PullToRefreshListView wraps the real ListView; selection and adapter access go through the
     * inner one.
     */
    private static ListView list() {
        return ((PullToRefreshListView) view(R.id.discoverys)).getRefreshableView();
    }

    private static ListAdapter moments() {
        // The inner list wraps the moment adapter in a HeaderViewListAdapter. Unwrapping it gives
        // counts and positions of the moments alone.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private static String content(int position) {
        // A fresh row view is built for the position, so rows scrolled off screen can be read too.
        return ((TextView) moments().getView(position, null, list()).findViewById(R.id.discoveryDescriptionText)).getText().toString();
    }

    private static void waitForMoments(int count, String first) throws Exception {
        // A matching count and first text could still belong to the old list while a refresh runs,
        // so the wait also requires refreshing to have ended before the next gesture.
        waitFor(count + " moments", () -> moments().getCount() == count && content(0).equals(first)
                && !((PullToRefreshListView) view(R.id.discoverys)).isRefreshing());
    }

    /** A finger drags the list by this part of its height (down: positive), from its edge. */
    private static void drag(float part) {
        View view = view(R.id.discoverys);
        // For a drag of 0.7 on a view 1000 px high, the finger goes from 100 to 800. For -0.7 it
        // goes from 900 to 200, so the finger stays inside the view either way.
        float x = view.getWidth() / 2f, from = view.getHeight() * (part > 0 ? 0.1f : 0.9f), to = from + view.getHeight() * part;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves in equal steps, 20 ms apart, then the finger lifts at 220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /** Taps the add cell of the photo grid, then this choice of the photo page. */
    private static ShadowActivity.IntentForResult addPhoto(int choice) throws Exception {
        GridView grid = view(R.id.nineGridView);
        // The last grid cell is the add cell.
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        waitForPage(SelectPhotoPage.class);
        click(choice);
        // The photo page's choice starts an activity for a result; the caller answers it.
        return shadowOf(activity()).getNextStartedActivityForResult();
    }

    /** Moments pulled up before any list has arrived become the list. */
    @Test
    public void olderMomentsIntoAnEmptyList() {
        // The adapter is built with null in place of an initial moment list.
        DiscoveryAdapter adapter = new DiscoveryAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.addMoments(Collections.singletonList(WAKAP.Moment.newBuilder().setMomentId(7).build()));
        assertEquals(1, adapter.getCount());
        // The item id is the moment's id.
        assertEquals(7, adapter.getItemId(0));
    }

    @Test
    public void listPullAndAddMoment() throws Exception {
        start();
        signUp("13900000701", "abc123");
        // The second tab of the main page shows the discovery list.
        click(R.id.lv_guid2);

        // eleven moments published meanwhile: pulled down, the newest ten; pulled up, the rest
        AtomicInteger published = new AtomicInteger();
        for (int i = 0; i <= 10; i++) {
            RPC.addMoment(new MomentServiceTasks.PublishMomentTask.PublishMomentCallback() {
                public void doSuccess(WAKAP.PublishMoment result) {
                    published.incrementAndGet();
                }
            }, "m" + i, Collections.<String>emptyList());
        }
        // Publishing is asynchronous, so the test waits for all eleven callbacks before pulling.
        waitFor("published", () -> published.get() == 11);
        drag(0.7f);
        // A pull down brings ten moments, m10 first and m1 at position 9, so one is left for the
        // pull up.
        waitForMoments(10, "m10");
        assertEquals("m1", content(9));
        // Scrolling to the last row lets the upward drag reach the end of the list and load more.
        list().setSelection(9);
        pump();
        drag(-0.7f);
        waitFor("older moments", () -> moments().getCount() > 10);
        assertEquals("m0", content(10));
        // After the scroll back to the top, the next pull down leaves ten moments again: the
        // refresh replaces the older rows rather than keeping them.
        list().setSelection(0);
        pump();
        drag(0.7f);
        waitForMoments(10, "m10");

        // a moment with text and two photos, one from the camera and one picked
        click(R.id.addDiscoveryHeaderBtn);
        waitForPage(AddDiscoveryPage.class);
        type(R.id.addDiscoveryDetailText, "两张照片");
        ShadowActivity.IntentForResult camera = addPhoto(R.id.btn_take_photo);
        // The camera choice uses the standard capture action. Its result carries the bitmap under
        // the "data" extra.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForPage(AddDiscoveryPage.class);

        ShadowActivity.IntentForResult pick = addPhoto(R.id.btn_pick_photo);
        // The pick choice uses this picker action and limits the selection to 8 items.
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.intent.getAction());
        assertEquals(8, pick.intent.getIntExtra("MAX_SELECT_ITEMS", 0));
        // The photo is written as a PNG to the cache directory, so the path handed back names a
        // real file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[] { picked.getPath() }));
        waitForPage(AddDiscoveryPage.class);
        // Two photos plus the add cell make three cells.
        assertEquals(3, ((GridView) view(R.id.nineGridView)).getCount());

        click(R.id.addDiscoveryBtn);
        waitForPage(MainPage.class);
        waitForMoments(10, "两张照片");
        AdapterView<?> images = moments().getView(0, null, list()).findViewById(R.id.nineGridView);
        // The posted moment's grid shows just its two images, with no add cell.
        assertEquals(2, images.getCount());
    }
}
