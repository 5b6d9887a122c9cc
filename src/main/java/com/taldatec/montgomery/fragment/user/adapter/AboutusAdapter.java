/*
 * Backs a list of three fixed rows titled company profile, user agreement and software agreement,
 * each a TitleArrowView. The row views are built once in the constructor and kept in views. As a
 * result, getView hands back the same instance for a position every time and never uses the
 * recycled view it is given.
 */
package com.taldatec.montgomery.fragment.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.taldatec.montgomery.widget.TitleArrowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们
 */
public class AboutusAdapter extends BaseAdapter implements ListAdapter {
    private List<View> views;
    private Context mContext;

    public AboutusAdapter(Context context) {
        mContext = context;
        if (views == null) {
            views = new ArrayList<View>();

            final TitleArrowView companyIntroView = new TitleArrowView(context);
            companyIntroView.setTitle("公司简介");
            views.add(companyIntroView);

            final TitleArrowView userAgreementView = new TitleArrowView(context);
            userAgreementView.setTitle("用户协议");
            views.add(userAgreementView);

            final TitleArrowView softwareAgreementView = new TitleArrowView(context);
            softwareAgreementView.setTitle("软件协议");
            views.add(softwareAgreementView);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int i) {
        // Items hold no data of their own, so this just returns the position as text, for example
        // "2".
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
