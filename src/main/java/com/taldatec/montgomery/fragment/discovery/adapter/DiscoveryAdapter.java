/*
 * Shows the moments held in one WAKAP.PublicMoment message as DiscoveryItem rows, each with the
 * poster's nickname, publish date, text and images. setData replaces the message and addMoments
 * rebuilds it with new moments appended. Both then call notifyDataSetChanged so the list reads
 * getCount and getView again.
 */
package com.taldatec.montgomery.fragment.discovery.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.taldatec.montgomery.widget.DiscoveryItem;
import com.wakakeeper.waka.WAKAP;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoveryAdapter extends BaseAdapter implements ListAdapter {
    private Context mContext;

    /**
     * Holds all rows; it is replaced as a whole, never changed in place, since appends build a new
     * message.
     */
    private WAKAP.PublicMoment moments;

    public DiscoveryAdapter(Context context, WAKAP.PublicMoment moments) {
        this.mContext = context;
        this.moments = moments;
    }

    public void setData(WAKAP.PublicMoment moments) {
        this.moments = moments;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns without a refresh. Otherwise new moments go after the old ones,
     * so old positions keep their rows: 10 held plus 5 new gives 15, with the new ones at 10 to
     * 14.
     */
    public void addMoments(List<WAKAP.Moment> momentList) {
        if (momentList == null || momentList.isEmpty()) {
            return;
        }
        WAKAP.PublicMoment.Builder builder = WAKAP.PublicMoment.newBuilder();
        // With no data yet, the list is just momentList.
        if (moments != null) {
            builder.mergeFrom(moments);
        }
        builder.addAllMoments(momentList);
        this.moments = builder.build();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until data is set, so an adapter built with null draws no rows.
        return moments == null ? 0 : moments.getMomentsCount();
    }

    @Override
    public Object getItem(int position) {
        return "" + position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the moment's own id, not its position.
        return moments.getMoments(position).getMomentId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final WAKAP.Moment moment = moments.getMoments(position);

        // A recycled row is cast to DiscoveryItem, and each setter below overwrites what it showed
        // before.
        if (convertView == null) {
            convertView = new DiscoveryItem(mContext);
        }

        DiscoveryItem item = (DiscoveryItem) convertView;

        item.setDiscoveryTitle(moment.getUserInfo().getNickname());

        Date date = new Date(moment.getPublishTime());
        // publishTime is read as milliseconds since the epoch and shown as year, month and day in
        // the device time zone.
        item.setDiscoveryTime(DateFormat.format("yyyy年MM月dd日", date).toString());

        item.setDiscoveryDescription(moment.getContent());

        // The two lists run in parallel: index i of each is the same attachment, as a thumbnail
        // and as its HD file.
        List<String> imageUrls = new ArrayList<String>();
        List<String> originalImageUrls = new ArrayList<String>();
        for (WAKAP.WKMultimedia multimedia : moment.getMultiMediasList()) {
            imageUrls.add(multimedia.getThumbnailUrl());
            originalImageUrls.add(multimedia.getFileUrlHd());
        }

        item.setImages(moment.getUserInfo().getAvatarImage().getThumbnailUrl(), imageUrls, originalImageUrls);

        return convertView;
    }

}
