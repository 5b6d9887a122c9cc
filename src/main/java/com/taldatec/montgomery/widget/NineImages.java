/*
 * Shows a grid of image thumbnails inside an inflated layout and sizes the grid so all rows fit at
 * a width the caller gives. Callers call setWidth first and then setImageUrls. setImageUrls binds
 * the inner adapter, records the image count and column number, and installs a click handler that
 * opens an image player page at the tapped position. It then fixes the grid's height from that
 * width. The adapter reads the same url list and width to build square cells and load each image
 * asynchronously.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.util.AsyncImageLoader;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.PageFactory;
import com.taldatec.montgomery.R;

import java.util.Collections;
import java.util.List;

public class NineImages extends LinearLayout {

    private GridView mGridView;
    private BaseAdapter adapter;
    /**
     * Starts empty so getCount returns 0 before any urls are set.
     */
    private List<String> imageUrls = Collections.emptyList();
    private int count;
    private int numColumns = 3;
    /**
     * Pixel width of the grid, which stays 0 until setWidth is called; both the grid height and
     * the cell size are derived from it.
     */
    private int width;

    public NineImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.nine_images, this);
        mGridView = (GridView) findViewById(R.id.nineGridView);
        adapter = new NineImagesAdapter();
    }

    public void setImageUrls(final List<String> listImageUrls, final List<String> originalImageUrls) {
        mGridView.setAdapter(adapter);
        count = listImageUrls.size();
        imageUrls = listImageUrls;
        mGridView.setNumColumns(numColumns);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes originalImageUrls, so that list must line up item by item
                // with listImageUrls.
                PageSwitcher.toPage(PageFactory.getImagePlayerPage(originalImageUrls, position));
            }
        });
        adapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = width;
        params.height = getGridViewHeight(width);
        mGridView.setLayoutParams(params);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getExactColumns() {
        return count >= numColumns ? numColumns : count;
    }

    /**
     * The row count rounds up, and one 10dp gap goes between each pair of rows. For example, with
     * width 1000px, 10dp = 20px and 5 images: itemWidth = (1000 - 40) / 3 = 320, rows = 2, and
     * height = 640 + 20 = 660.
     */
    public int getGridViewHeight(int width) {
        int height = 0;
        if (count == 0) {
            return height;
        } else {
            int itemWidth = (width - DensityUtil.dip2px(getContext(), 10) * 2) / numColumns;
            int rows = count % numColumns == 0 ? count / numColumns : count / numColumns + 1;
            height = itemWidth * rows + DensityUtil.dip2px(getContext(), 10) * (rows - 1);
        }
        return height;
    }

    class NineImagesAdapter extends BaseAdapter implements ListAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return "" + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cell size is set only when a view is created, so recycled views keep the width
                // they already had.
                convertView = new SquareImageView(getContext());
                int w = getItemWidth();
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
                convertView.setLayoutParams(params);
            }
            final SquareImageView view = (SquareImageView) convertView;
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            AsyncImageLoader.getInstance().loadDrawable(imageUrls.get(position), new AsyncImageLoader.SimpleImageCallback(view));
            return convertView;
        }

        private int getItemWidth() {
            // Subtracts each column's share of the two inner gaps. With width 1000px and 10dp =
            // 20px this gives 960 / 3 - 40 / 3 = 320 - 13 = 307.
            return count == 0 ? 0 : (width - DensityUtil.dip2px(getContext(), 10) * 2) / numColumns - (numColumns - 1) * DensityUtil.dip2px(getContext(), 10) / numColumns;
        }
    }
}
