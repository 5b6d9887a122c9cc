/*
 * Checks the main page's three tabs, switched by toolbar taps and by a swipe of the view pager,
 * and the back key. On a page opened above the main page, back returns to the same MainPage
 * instance; on the main page itself, back finishes the activity.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.montgomery.fragment.MainPage;
import com.taldatec.montgomery.fragment.card.AddCardPage;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The main page's tabs, and back. */
public class MainPageTest extends AppTestSupport {

    /** The pager shows the tab, and the toolbar marks it and no other. */
    private static void assertTab(int tab) {
        assertEquals(tab, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
        // A tab counts as marked when its text color equals this resource color and its icon is
        // selected. Both must hold for the given tab only.
        int selected = activity().getResources().getColor(R.color.tab_text_cur);
        int[] texts = { R.id.tv_guid1, R.id.tv_guid2, R.id.tv_guid3 }, icons = { R.id.iv_guid1, R.id.iv_guid2, R.id.iv_guid3 };
        for (int i = 0; i < 3; i++) {
            assertEquals(i == tab, ((TextView) view(texts[i])).getCurrentTextColor() == selected);
            assertEquals(i == tab, view(icons[i]).isSelected());
        }
    }

    /** A finger drags the pager from right to left over most of its width. */
    private static void swipeLeft() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pager has settled
        View pager = view(R.id.viewpager);
        // On a pager 1000 px wide, the finger goes from 900 to 100 at mid-height: ten moves 10 ms
        // apart, with the finger lifting at 110 ms.
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f, to = pager.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    @Test
    public void tabsAndBack() throws Exception {
        start();
        MainPage main = signUp("13900000501", "abc123");
        assertTab(0);
        click(R.id.lv_guid2);
        assertTab(1);
        // A left swipe from the second tab lands on the third.
        swipeLeft();
        assertTab(2);
        click(R.id.lv_guid1);
        assertTab(0);

        // elsewhere back goes one page back; on a top page it finishes the activity
        ListView cards = view(R.id.myCardListView);
        ((ViewGroup) cards.getAdapter().getView(cards.getCount() - 1, null, cards)).getChildAt(0).performClick();
        // The add cell at the end of the card list opens AddCardPage above the main page.
        waitForPage(AddCardPage.class);
        activity().onBackPressed();
        waitForPage(MainPage.class);
        // Back restores the same main page instance as the last page of the stack.
        assertSame(main, tail());
        assertFalse(activity().isFinishing());
        activity().onBackPressed();
        assertTrue(activity().isFinishing());
    }
}
