/*
 * Subclass of ImageLoader whose three-argument displayImage goes through AsyncImageLoader and its
 * cache instead, handing each loaded image to the listener as a bitmap rather than setting it on
 * the view.
 */
package com.prinelix.relativity.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderWrapper extends ImageLoader {


    @Override
    public void displayImage(final String uri, final ImageView imageView, final ImageLoadingListener listener) {


        // The base SimpleImageCallback still tags the view and shows its placeholder on start;
        // only completion reaches the listener.
        AsyncImageLoader.getInstance().loadDrawable(uri, new AsyncImageLoader.SimpleImageCallback(imageView){
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath) {
                // Replaces the URL check and setImageDrawable of SimpleImageCallback; the drawable
                // is cast to get its bitmap.
                listener.onLoadingComplete(uri,imageView,((BitmapDrawable)imageDrawable).getBitmap());
            }
        });

    }
}
