package com.taldatec.montgomery.fragment.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.taldatec.montgomery.widget.TitleArrowView;
import com.taldatec.montgomery.widget.TitleTextArrowView;
import com.wakakeeper.waka.WAKAP;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows under CardDetailPage's header: 0 the card's privileges, 1 share to WeChat. CardDetailPage
 * counts the header, so it sees them at positions 1 and 2. No rows until a card is set.
 */
public class CardDetailAdapter extends BaseAdapter implements ListAdapter {
    private List<View> views = new ArrayList<View>();
    private TitleTextArrowView privilegesView;
    private WAKAP.Card card;

    public CardDetailAdapter(Context context) {
        privilegesView = new TitleTextArrowView(context);
        privilegesView.setTitle("会员特权");
        views.add(privilegesView);

        TitleArrowView shareView = new TitleArrowView(context);
        shareView.setTitle("分享给微信好友");
        views.add(shareView);
    }

    public void setCard(WAKAP.Card card) {
        this.card = card;
        privilegesView.setContent(card.getCardCategory().getPrivilegesCount() + "项");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return card == null ? 0 : views.size();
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
