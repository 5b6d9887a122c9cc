/*
 * Builds one ImageView per banner model up front and hands them to a ViewPager by position. The
 * constructor sizes each image through SizeCompatibleUtils.getPx(480) by getPx(220), pins it to
 * the top, starts an asynchronous load of imgUrl into it and makes a tap call PageSwitcher.back().
 * instantiateItem and destroyItem only add and remove these prebuilt views, so each page object is
 * the view itself.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.util.AsyncImageLoader;
import com.taldatec.montgomery.util.SizeCompatibleUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<HomeBannerModel> bannerList;
    private List<ImageView> imgList;

    /**
     * Every model gets its view here, so index i of imgList always matches index i of bannerList.
     */
    public BannerAdapter(Context ctx, List<HomeBannerModel> list) {
        bannerList = list;
        imgList = new ArrayList<ImageView>();
        SizeCompatibleUtils scu = new SizeCompatibleUtils(ctx);
        for(HomeBannerModel banner : bannerList) {
            ImageView v = new ImageView(ctx);
            ViewPager.LayoutParams param = new ViewPager.LayoutParams();
            param.width = scu.getPx(480);
            param.height = scu.getPx(220);
            param.gravity = Gravity.TOP;
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            v.setLayoutParams(param);
            AsyncImageLoader.getInstance().loadDrawable(banner.imgUrl, new AsyncImageLoader.SimpleImageCallback(v));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageSwitcher.back();
                }
            });
            imgList.add(v);
        }
    }

    @Override
    public int getCount() {
        return bannerList == null ? 0 : bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imgList.get(position));
        return imgList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imgList.get(position));
    }
}
