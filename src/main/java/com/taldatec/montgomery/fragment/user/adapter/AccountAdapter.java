/*
 * Backs a four-row menu of plain TextViews titled my profile, invite friends, feedback and about
 * us, in that order. Each row gets a white background and equal padding of 10 dp converted to
 * pixels through DensityUtil. The views are created once in the constructor, and getView returns
 * the stored instance for a position, ignoring the recycled view. getCount follows the size of
 * that list.
 */
package com.taldatec.montgomery.fragment.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prinelix.relativity.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class AccountAdapter extends BaseAdapter implements ListAdapter {
    private List<View> views;
    private Context mContext;

    public AccountAdapter(Context context) {
        mContext = context;

        if (views == null) {
            views = new ArrayList<View>();

            final TextView userInfoView = new TextView(context);
            userInfoView.setText("我的资料");
            userInfoView.setBackgroundColor(Color.WHITE);
            // The same 10 dp conversion is repeated for each row, so every row ends up with
            // identical padding on all four sides.
            int dip = DensityUtil.dip2px(context, 10f);
            userInfoView.setPadding(dip, dip, dip, dip);
            views.add(userInfoView);

            final TextView inviteFriendsView = new TextView(context);
            inviteFriendsView.setText("邀请好友");
            inviteFriendsView.setBackgroundColor(Color.WHITE);
            dip = DensityUtil.dip2px(context, 10f);
            inviteFriendsView.setPadding(dip, dip, dip, dip);
            views.add(inviteFriendsView);

            final TextView feedbackView = new TextView(context);
            feedbackView.setText("意见反馈");
            feedbackView.setBackgroundColor(Color.WHITE);
            dip = DensityUtil.dip2px(context, 10f);
            feedbackView.setPadding(dip, dip, dip, dip);
            views.add(feedbackView);

            final TextView aboutUsView = new TextView(context);
            aboutUsView.setText("关于我们");
            aboutUsView.setBackgroundColor(Color.WHITE);
            dip = DensityUtil.dip2px(context, 10f);
            aboutUsView.setPadding(dip, dip, dip, dip);
            views.add(aboutUsView);

        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as text, for example "3", since the rows carry no data object.
        return i + "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Returning one fixed View per position keeps each row's text and styling without
        // rebinding. A position past 3 throws from the list lookup.
        return views.get(i);
    }
}
