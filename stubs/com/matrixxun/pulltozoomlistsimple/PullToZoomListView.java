// Stand-in for the PullToZoomListView library widget (not the real library): a ListView whose one
// header is a frame holding a background image and the view given to setHeaderView, so the
// adapter's rows start at position 1.
package com.matrixxun.pulltozoomlistsimple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

public class PullToZoomListView extends ListView {

    private FrameLayout headerContainer;

    private ImageView headerImageView;

    private View headerView;

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new FrameLayout(context);
        int height = (int) (180 * context.getResources().getDisplayMetrics().density);
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        headerImageView = new ImageView(context);
        headerContainer.addView(headerImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addHeaderView(headerContainer);
    }

    public ImageView getHeaderImageView() {
        return headerImageView;
    }

    /**
     * Puts the view over the header image, replacing the one set before.
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        headerContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
