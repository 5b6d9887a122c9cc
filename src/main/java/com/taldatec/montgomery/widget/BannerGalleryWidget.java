/*
 * Shows banners in a ViewPager with one dot per banner and moves to the next page every 2000 ms.
 * setData builds the adapter and dots, binds the shared static handler to this widget and posts
 * the first MSG_NEXT_BANNER. Each nextBanner clears pending messages, moves one page (wrapping
 * from the last page to the first) and posts the next message. Page changes reach setSelected
 * through onPageSelected, which keeps the highlighted dot in step. Touches pause the cycle, and
 * horizontal drags are kept from the parent.
 */
package com.taldatec.montgomery.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldatec.montgomery.R;
import com.taldatec.montgomery.util.SizeCompatibleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerGalleryWidget extends RelativeLayout {

    private static final int MIN_X_DIFF = 30;
    private static final int MSG_NEXT_BANNER = 1;
    private static final int DELAY_NEXT_BANNER = 2000;
    /**
     * One handler serves all instances: setWidget rebinds it to whichever widget last called
     * setData, and removeCallbacksAndMessages(null) anywhere clears pending advances for every
     * instance.
     */
    private static BannerHandler handler = new BannerHandler();

    private float mLastMotionX = 0;
    private ViewPager banner;
    private LinearLayout bannerDotLayout;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private BannerAdapter bannerAdapter;
    private ArrayList<ImageView> dotList;
    private Activity activity;
    private SizeCompatibleUtils scu;

    private static class BannerHandler extends Handler {
        /**
         * Weak, so a queued delayed message does not keep a detached widget alive; handleMessage
         * drops the message once the reference is cleared.
         */
        private WeakReference<BannerGalleryWidget> widget;
        private void setWidget(BannerGalleryWidget widget) {
            this.widget = new WeakReference<BannerGalleryWidget>(widget);
        }
        public void handleMessage(Message msg) {
            if(widget != null) {
                BannerGalleryWidget widget = this.widget.get();
                if(widget != null) {
                    switch (msg.what) {
                        case MSG_NEXT_BANNER:
                            widget.nextBanner();
                            break;
                    }
                }
            }
        }
    }

    public BannerGalleryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context;
        LayoutInflater.from(context).inflate(R.layout.widget_home_banner, this);
        initViews();
    }

    private void initViews() {
        banner = (ViewPager)findViewById(R.id.request_main_banner);
        bannerDotLayout = (LinearLayout)findViewById(R.id.request_main_banner_dot);
        scu = new SizeCompatibleUtils(activity);
    }

    public void setData(List<HomeBannerModel> list, int position) {
        handler.setWidget(this);
        bannerAdapter = new BannerAdapter(activity, list);
        banner.setAdapter(bannerAdapter);
        banner.setOnPageChangeListener(onPageChangeListener);
        dotList = new ArrayList<ImageView>();
        bannerDotLayout.removeAllViews();
        int size = bannerAdapter.getCount();
        int dotSize = scu.getPx(15);
        int dotMargin = scu.getPx(4);
        for(int i=0; i<size; i++) {
            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            dot.setImageResource(R.drawable.dot);
            dot.setLayoutParams(lp);
            dotList.add(dot);
            bannerDotLayout.addView(dot);
        }
        // setSelected(0) highlights the first dot. setCurrentItem then jumps without animation,
        // and if the page changes, onPageSelected moves the highlight to position.
        setSelected(0);
        banner.setCurrentItem(position, false);
        handler.sendEmptyMessageDelayed(MSG_NEXT_BANNER, DELAY_NEXT_BANNER);
    }
    private void nextBanner() {
        // Clearing first leaves only one pending advance, even if setData or a touch queued
        // another. Example with 3 banners: pages go 0, 1, 2, then 2 wraps to 0. With no banners,
        // count-1 is -1, so every index takes the wrap branch.
        handler.removeCallbacksAndMessages(null);
        int i = banner.getCurrentItem();// 当前页
        if (i >= bannerAdapter.getCount()-1) {// 判断第最后一页时转向第一页
            banner.setCurrentItem(0);
            handler.sendEmptyMessageDelayed(MSG_NEXT_BANNER, DELAY_NEXT_BANNER);
        } else {// 否则转向下一页
            banner.setCurrentItem(i+1);
            handler.sendEmptyMessageDelayed(MSG_NEXT_BANNER, DELAY_NEXT_BANNER);
        }
    }

    private void setSelected(int index) {
        for(ImageView view : dotList) {
            view.setImageResource(R.drawable.dot);
        }
        // Guards an empty dot list; otherwise index must lie within the dot count.
        if(!dotList.isEmpty()) {
            dotList.get(index).setImageResource(R.drawable.dot_focus);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at x 100 and a move to x 135 give 35 > 30, so the parent is
                // asked not to take the gesture and the pager keeps the horizontal swipe. The
                // event still goes on to super.
                if(Math.abs(event.getX() - mLastMotionX) > MIN_X_DIFF) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch removes pending auto-advance messages; auto-advance starts again when it ends.
        handler.removeCallbacksAndMessages(null);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessageDelayed(MSG_NEXT_BANNER, DELAY_NEXT_BANNER);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Auto-advance stops with the widget.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
