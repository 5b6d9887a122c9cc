package com.taldatec.montgomery.fragment.user.adapter;

import android.content.Context;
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
    /**
     * Four fixed rows, built once. Their order is the position order callers see.
     */
    private List<View> views;
    private Context mContext;

    public AccountAdapter(Context context) {
        mContext = context;

        if (views == null) {
            views = new ArrayList<View>();

            final TextView t1 = new TextView(context);
            t1.setText("我的资料");
            // -1 is 0xFFFFFFFF as an ARGB colour, which is opaque white.
            t1.setBackgroundColor(-1);
            // Sets 10dp of padding on every side, converted to pixels for the screen density.
            int dip = DensityUtil.dip2px(context, 10f);
            t1.setPadding(dip, dip, dip, dip);
            views.add(t1);

            final TextView t2 = new TextView(context);
            t2.setText("邀请好友");
            t2.setBackgroundColor(-1);
            dip = DensityUtil.dip2px(context, 10f);
            t2.setPadding(dip, dip, dip, dip);
            views.add(t2);

            final TextView t3 = new TextView(context);
            t3.setText("意见反馈");
            t3.setBackgroundColor(-1);
            dip = DensityUtil.dip2px(context, 10f);
            t3.setPadding(dip, dip, dip, dip);
            views.add(t3);

            final TextView t4 = new TextView(context);
            t4.setText("关于我们");
            t4.setBackgroundColor(-1);
            dip = DensityUtil.dip2px(context, 10f);
            t4.setPadding(dip, dip, dip, dip);
            views.add(t4);

        }
    }

    @Override
    public int getCount() {
        return views.size();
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
        return views.get(i);
    }
}
