/*
 * Edits a list of image URLs as a four-column grid whose last cell is an add-photo tile while
 * fewer than 9 images are held. The adapter reads imageUrls through getVirtualCount, and each
 * image cell has a close button that removes its URL. autoLayout sizes the GridView to the screen
 * width and to the height the cell count needs. Changes that can alter the row count (add, remove)
 * re-run autoLayout after notifyDataSetChanged; replacing a URL keeps the count and only
 * refreshes.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.prinelix.relativity.util.AsyncImageLoader;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditImages extends LinearLayout {

    /**
     * Tag key used on cells: each cell view carries its ViewType and each image view its URL under
     * this key, so click handlers can tell the add tile from an image.
     */
    public static final int TAG_VIEW = -999;

    public enum ViewType {EMPTY_IAMGE, IMAGE, CLOSE_BTN}

    private BaseAdapter adapter;
    private GridView mGridView;
    private int numColumns = 4;
    private List<String> imageUrls = new ArrayList<String>();

    public EditImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.nine_images, this);
        mGridView = (GridView)findViewById(R.id.nineGridView);
        adapter = new EditImagesAdapter(context);
        mGridView.setNumColumns(numColumns);
        mGridView.setAdapter(adapter);
        // With an empty list, the grid already holds one row for the add tile.
        autoLayout();
    }

    private void autoLayout() {
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = getGridViewWidth();
        params.height = getGridViewHeight();
        mGridView.setLayoutParams(params);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mGridView.setOnItemClickListener(l);
    }

    public int getCount() {
        return imageUrls.size();
    }

    private int getVirtualCount() {
        // Example: 3 URLs give 4 cells (3 images plus the add tile); exactly 9 give 9 cells and no
        // add tile.
        return imageUrls.size() == 9 ? 9 : imageUrls.size()+1;
    }

    public void addImageUrls(Collection<String> urls) {
        imageUrls.addAll(urls);
        adapter.notifyDataSetChanged();
        autoLayout();
    }

    public void replaceImageUrl(int position, String imageUrl) {
        // position must be an existing URL index; List.set throws IndexOutOfBoundsException
        // otherwise.
        imageUrls.set(position, imageUrl);
        adapter.notifyDataSetChanged();
    }

    public void remove(int position) {
        imageUrls.remove(position);
        adapter.notifyDataSetChanged();
        autoLayout();
    }

    public List<String> getImageUrls() {
        // Returns the backing list itself, so edits made through it bypass notifyDataSetChanged
        // and autoLayout.
        return this.imageUrls;
    }

    public int getExactColumns() {
        // Gives the number of filled columns, at most numColumns: 2 cells give 2, and 6 cells give
        // 4.
        return getVirtualCount() >= numColumns ? numColumns : getVirtualCount();
    }

    public int getGridViewWidth() {
        return DensityUtil.getScreenWidthPX(getContext())-DensityUtil.dip2px(getContext(), 10)*2;
    }

    public int getGridViewHeight() {
        int height;
        int count = getVirtualCount();
        if(count == 0) {
            height = 0;
        } else {
            // 获取item宽度
            int itemWidth = (DensityUtil.getScreenWidthPX(getContext())-DensityUtil.dip2px(getContext(), 10)*2)/numColumns;
            // 获取行数
            int rows;
            // Rows are the cell count divided by numColumns, rounded up. Example: a 1080 px screen
            // with dip2px(10) returning 30 gives itemWidth (1080 - 60) / 4 = 255. Then 5 cells
            // make 2 rows, so the height is 2 * 255 + 30 = 540, with one gap between the rows.
            if(count%numColumns == 0) {
                rows = count/numColumns;
            } else {
                rows = count/numColumns+1;
            }
            // 获取高度
            height = rows * itemWidth + DensityUtil.dip2px(getContext(), 10) * (rows-1);
        }
        return height;
    }


    private static class EditImagesHolder {
        SquareImageView imageView;
        Button button;
    }

    class EditImagesAdapter extends BaseAdapter implements ListAdapter {

        private LayoutInflater inflater;

        public EditImagesAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return getVirtualCount();
        }

        @Override
        public Object getItem(int position) {
            return ""+position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so each view's tags
            // and listener always match this position.
            View view = inflater.inflate(R.layout.edit_square_image, null);
            EditImagesHolder holder = new EditImagesHolder();
            holder.imageView = (SquareImageView)view.findViewById(R.id.squareImageView);
            holder.button = (Button)view.findViewById(R.id.editSquareCloseBtn);
            view.setTag(holder);
            // Index imageUrls.size() is the add tile, one position past the last URL.
            if(position == imageUrls.size()) {
                // 最后一个空图片
                Drawable d = getContext().getResources().getDrawable(R.drawable.add_photo);
                holder.imageView.setImageDrawable(d);
                holder.button.setVisibility(GONE);
                view.setTag(TAG_VIEW, ViewType.EMPTY_IAMGE);
            } else {
                // 正常图片
                holder.imageView.setTag(TAG_VIEW, imageUrls.get(position));
                AsyncImageLoader.getInstance().loadDrawable(imageUrls.get(position),
                        new AsyncImageLoader.SimpleImageCallback(holder.imageView));
                holder.button.setVisibility(VISIBLE);
                view.setTag(TAG_VIEW, ViewType.IMAGE);
            }
            // position is captured at bind time. The button removes that index, refreshes the
            // grid and fits its height to the rows left.
            holder.button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });
            return view;
        }

        private int getItemWidth() {
            int count = getVirtualCount();
            int width;
            if(count == 0) {
                width = 0;
            } else {
                // 获取item宽度
                int itemWidth = (DensityUtil.getScreenWidthPX(getContext())-DensityUtil.dip2px(getContext(), 10)*2)/numColumns;
                width = itemWidth-(numColumns-1)*DensityUtil.dip2px(getContext(), 10)/numColumns;
            }
            return width;
        }

    }

}
