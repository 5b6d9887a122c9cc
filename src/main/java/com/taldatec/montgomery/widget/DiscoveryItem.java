/*
 * Binds one discovery entry: a square profile image, title, time, description text and a
 * NineImages grid. The constructor fixes the grid width from the screen width. setImages loads the
 * profile picture asynchronously and passes both URL lists to the grid in one call.
 */
package com.taldatec.montgomery.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelix.relativity.util.AsyncImageLoader;
import com.prinelix.relativity.util.DensityUtil;
import com.taldatec.montgomery.R;

import java.util.List;

public class DiscoveryItem extends LinearLayout {

    private SquareImageView imageView;
    private TextView discoveryTitleText, discoveryTimeText, discoveryDescriptionText;
    private NineImages discoveryNineImages;
    private View discoveryRightL;

    public DiscoveryItem(Context context) {
        super(context);
        inflate(context, R.layout.discovery_item, this);
        discoveryRightL = findViewById(R.id.discoveryRightL);
        imageView = (SquareImageView)findViewById(R.id.discovery_user_profile);
        discoveryTitleText = (TextView)findViewById(R.id.discoveryTitleText);
        discoveryTimeText = (TextView)findViewById(R.id.discoveryTimeText);
        discoveryDescriptionText = (TextView)findViewById(R.id.discoveryDescriptionText);
        discoveryNineImages = (NineImages)findViewById(R.id.discoveryNineImages);
        // The width is seven eighths of the screen width less three times
        // DensityUtil.dip2px(context, 10). Example: a 1080 px screen with dip2px returning 30
        // gives (1080 - 90) * 7/8 = 866.25, truncated to 866.
        discoveryNineImages.setWidth((int)((DensityUtil.getScreenWidthPX(context)-DensityUtil.dip2px(context, 10)*3)*7f/8f));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setDiscoveryTitle(String text) {
        discoveryTitleText.setText(text);
    }

    public void setDiscoveryTime(String text) {
        discoveryTimeText.setText(text);
    }

    public void setDiscoveryDescription(String text) {
        discoveryDescriptionText.setText(text);
    }

    public void setImages(String profileImageUrl, List<String> imageUrls, List<String> originalImageUrls) {
        AsyncImageLoader.getInstance().loadDrawable(profileImageUrl, new AsyncImageLoader.SimpleImageCallback(imageView));
        // Both lists go through together, so pairing each image with its original is left to
        // NineImages.
        discoveryNineImages.setImageUrls(imageUrls, originalImageUrls);
    }

}
