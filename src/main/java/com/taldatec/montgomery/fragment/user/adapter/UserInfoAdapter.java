/*
 * Renders a WAP.User as five fixed rows: an avatar header whose image is loaded from the user's
 * avatar URL through AsyncImageLoader, then titled rows for nickname, name, sex and birthday.
 * setUser swaps in a new user and notifies the list, so it asks for every row again. getView
 * builds a fresh view on each call and ignores the recycled one, so each redraw reflects the
 * current user.
 */
package com.taldatec.montgomery.fragment.user.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.prinelix.relativity.util.AsyncImageLoader;
import com.taldatec.montgomery.waka.WAP;
import com.taldatec.montgomery.widget.TitleTextArrowView;
import com.taldatec.montgomery.widget.UserInfoHeaderView;

/**
 * 用户信息的adapter
 */
public class UserInfoAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Read on every getView call, so it must be non-null before the list first draws.
     */
    private WAP.User user;
    private Context mContext;

    public UserInfoAdapter(Context context, WAP.User user) {
        mContext = context;
        this.user = user;
    }

    public void setUser(WAP.User user) {
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed to match the five branches in getView, so a position outside 0 to 4 would get a
        // null view.
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return i + "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LinearLayout newView = null;
        if (i == 0) {
            final UserInfoHeaderView headerView = new UserInfoHeaderView(mContext);
            String url = user.getAvatarImage();
            AsyncImageLoader.getInstance().loadDrawable(url, new AsyncImageLoader.SimpleImageCallback(headerView.getImageView()));
            newView = headerView;
        } else if (i == 1) {
            TitleTextArrowView v = new TitleTextArrowView(mContext);
            v.setTitle("昵称");
            v.setContent(user.getNickname());
            newView = v;
        } else if (i == 2) {
            TitleTextArrowView v = new TitleTextArrowView(mContext);
            v.setTitle("姓名");
            v.setContent(user.getName());
            newView = v;
        } else if (i == 3) {
            TitleTextArrowView v = new TitleTextArrowView(mContext);
            v.setTitle("性别");
            v.setContent(user.getSex());
            newView = v;
        } else if (i == 4) {
            TitleTextArrowView v = new TitleTextArrowView(mContext);
            v.setTitle("生日");
            // The birthday millis are formatted in the device's time zone. For example, a value at
            // local midnight of 5 March 1990 shows as 1990年03月05日.
            v.setContent(DateFormat.format("yyyy年MM月dd日", user.getBirthday()));
            newView = v;
        }
        return newView;
    }

}
