/*
 * Puts Universal Image Loader's ImageLoader singleton behind a callback interface shaped like
 * AsyncImageLoader's. loadDrawable hands the URL to ImageLoader.loadImage with a listener that
 * maps start, failure, cancellation and completion onto ImageCallback; failure and cancellation
 * both arrive as onLoadedFailed. A completed bitmap is wrapped in a BitmapDrawable and passed on
 * with a null file path, and downloading and caching are left to ImageLoader.
 */
package com.prinelix.relativity.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class AsyncImageLoader2 {

	/**
	 * Holder class: the instance is created once, when getInstance first touches it.
	 */
	private static final class H {
		private static AsyncImageLoader2 instance = new AsyncImageLoader2();
	}

	public  static AsyncImageLoader2 getInstance() {
		return H.instance;
	}

	public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		ImageLoader.getInstance().loadImage(imageUrl, new DefaultImageLoadingListener(imageCallback));
	}

	private static class DefaultImageLoadingListener extends SimpleImageLoadingListener {
		private ImageCallback callback;
		public DefaultImageLoadingListener(ImageCallback callback) {
			this.callback = callback;
		}


		@Override
		public void onLoadingStarted(String imageUri, View view) {
			callback.onLoadedStart(imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			callback.onLoadedFailed(imageUri);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			callback.onLoadedFailed(imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// ImageLoader hands over a bitmap, not a file, so no file path can be reported.
			callback.imageLoaded(new BitmapDrawable(loadedImage),imageUri,null);
		}
	}

	public interface ImageCallback {
		public abstract void onLoadedStart(String imageUrl);

		public abstract void onLoadedFailed(String imageUrl);

		public abstract void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath);

	}

	/**
	 * Sets every completed drawable on the view, with no check of which URL the view currently
	 * wants, and ignores start and failure.
	 */
	public static class SimpleImageCallback implements ImageCallback {

		private ImageView mImageView;

		public SimpleImageCallback(ImageView imageView){
			this.mImageView = imageView;
		}


		@Override
		public void onLoadedStart(String imageUrl) {
		}

		@Override
		public void onLoadedFailed(String imageUrl) {

		}

		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath) {
			mImageView.setImageDrawable(imageDrawable);
		}
	}

}
