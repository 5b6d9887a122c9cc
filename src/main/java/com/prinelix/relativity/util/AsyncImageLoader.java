/*
 * Loads images for ImageViews: a hit in the static LRU cache, keyed by the raw image URL, is
 * answered at once, and a miss starts an ImageTasks job. That job's callback stores the result in
 * the cache and forwards it to the caller's ImageCallback. DrawableMeta remembers where an image
 * file is and the size it should be shown at, and decodes it from disk on demand, sampled down to
 * that size. loadDrawable tags the view with the URL under key -999 before loading, so
 * SimpleImageCallback can drop results for a view that has since been rebound to another URL.
 */
package com.prinelix.relativity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.prinelix.relativity.R;
import com.prinelix.relativity.message.receiver.image.ImageDrawableMessage;
import com.prinelix.relativity.task.image.ImageTasks;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片下载类,不使用GC管理,采用LRU方式管理图片
 */
public class AsyncImageLoader {
	private static long MAX_IMAGE_CACHE_SIZE = Runtime.getRuntime().totalMemory();
	
	/**
	 * LruCache counts each entry as 1 by default, so this holds at most 200 entries, evicting the
	 * least recently used; get() also marks an entry as recently used.
	 */
	private static final LruCache<String, DrawableMeta> imageCache = new LruCache<String, DrawableMeta>(200);

	/**
	 * Cache entry for one image: the file path and target size are fixed at construction, while
	 * drawable and fileSize are filled in lazily by getDrawable.
	 */
	public static class DrawableMeta {
		private Drawable drawable;
		private String filePath;
		private String url;
		private long fileSize;
		private int imageMeasureWidth;
		private int imageMeasureHeight;

		/**
		 * A width or height of zero or less makes decodeSampledBitmapFromFile decode the file at
		 * full size.
		 */
		public DrawableMeta(String url, String filePath, int imageMeasureWidth, int imageMeasureHeight) {
			this.url = url;
			this.filePath = filePath;
			this.imageMeasureWidth = imageMeasureWidth;
			this.imageMeasureHeight = imageMeasureHeight;
		}

		/**
		 * Returns null when there is no file path or the file does not decode. The held drawable is reused only while it
		 * reports visible. Otherwise the file is decoded again and fileSize is refreshed.
		 */
		public Drawable getDrawable() {
			if (filePath != null) {
				if (drawable != null && drawable.isVisible()) {
					return drawable;
				} else {
					try {
						drawable = new BitmapDrawable(decodeSampledBitmapFromFile(filePath, imageMeasureWidth, imageMeasureHeight));
						// When decoding yields no bitmap, an exception is raised on this line or
						// the one before, and the catch below leaves drawable null.
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						// Example: a 200x100 bitmap gives 200*100*4 = 80000.
						fileSize = bitmap.getWidth() * bitmap.getHeight() * 4;// 当前bitmap占用的内存的大小
					} catch (Exception e) {
						e.printStackTrace();
						// Nothing was decoded: the next call tries the file again.
						drawable = null;
					}
					return drawable;
				}
			}
			return null;
		}

		/**
		 * Two-pass decode: the first pass reads only the image bounds, the second decodes the
		 * pixels with the computed sample size; any exception is printed and yields null.
		 */
		public synchronized Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
			Bitmap rtnBitMap = null;
			try {
				if (reqWidth > 0 && reqHeight > 0) {
					final Options options = new Options();
					// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
					// outWidth and outHeight.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);

					options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
					// Must be cleared again, or the second decodeFile would also return no bitmap.
					options.inJustDecodeBounds = false;
					rtnBitMap = BitmapFactory.decodeFile(filePath, options);
				} else {// 未知图片尺寸
					rtnBitMap = BitmapFactory.decodeFile(filePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rtnBitMap;
		}

		/**
		 * Raises the sample size one step at a time, first until the width fits and then, from
		 * that value, until the height fits, so the result satisfies both; e.g. 1000x600 into
		 * 300x300 gives 1000/4=250 and 600/4=150, so 4.
		 */
		public int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			// If the bounds pass failed, outWidth or outHeight is 0 and no subsampling (1) is
			// used.
			if (options.outWidth != 0 && options.outHeight != 0 && reqWidth > 0 && reqHeight > 0) {
				while ((width / inSampleSize) > reqWidth)
					inSampleSize++;
				while ((height / inSampleSize) > reqHeight)
					inSampleSize++;
			}
			return inSampleSize;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Stays 0 until getDrawable has decoded the file successfully.
		 */
		public long getFileSize() {
			return fileSize;
		}

		private String getFileName(String filePath) {
			return filePath.substring(filePath.lastIndexOf("/") + 1);
		}
	}

	/**
	 * The JVM initializes this holder on first access from getInstance, so the single loader is
	 * created lazily and only once.
	 */
	private static class SLocker {
		/*
		 * 单例模式的另一种实现方式
		 */
		private static AsyncImageLoader sLoader = new AsyncImageLoader();
	}

	private AsyncImageLoader() {
	}

	public static AsyncImageLoader getInstance() {
		return SLocker.sLoader;
	}

	/**
	 * loadDrawable looks entries up by the raw image URL, so an entry stored here is found by it
	 * only when the key is that URL.
	 */
	public static void putCache(String key, DrawableMeta dm) {
		imageCache.put(key, dm);
	}

	public String getKey(String imageUrl) {
		String key = "";
		if (imageUrl.lastIndexOf(".") > Math.max(0, imageUrl.lastIndexOf("/"))) {
			key = "ai-" + Md5.encrypt(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf("."));
		} else {
			key = "ai-" + Md5.encrypt(imageUrl);
		}
		return key;
	}

	/**
	 * 使用缓存
	 */
	public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// Recording the URL on the view lets SimpleImageCallback.imageLoaded ignore a late result
		// once the view has been asked to show another URL.
		imageCallback.getImageView().setTag(-999, imageUrl);
		/* 使用缓存 */
		DrawableMeta drawableMeta = null;
		if (imageCache.get(imageUrl) != null ) {
			drawableMeta = imageCache.get(imageUrl);
		}
		if(imageUrl.equals("http://cdn.images.example/5ec6e26c-d0db-403f-93e8-06b7d4267135_thumbnail.jpg")){
			System.out.println(drawableMeta==null);
		}

		if (drawableMeta != null) {
			if(imageUrl.equals("http://cdn.images.example/5ec6e26c-d0db-403f-93e8-06b7d4267135_thumbnail.jpg")){
				System.out.println(drawableMeta.getFilePath());
			}
			// A cache hit calls back on the caller's thread, and getDrawable may decode the file
			// right here; a failed decode passes a null drawable.
			imageCallback.imageLoaded(drawableMeta.getDrawable(), imageUrl, drawableMeta.getFilePath());
		}
		/* 请求网络 */
		else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("imageUrl",imageUrl);
			params.put("callback",imageCallback);
			// The cache is filled only in DefaultImageTasksCallback.doSuccess, so repeated misses
			// for one URL each start their own task.
			ImageTasks imageTasks=new ImageTasks(new DefaultImageTasksCallback(imageUrl, imageCallback));
			imageTasks.doExecute(params);
		}
	}

	/**
	 * Bridges ImageTasks to an ImageCallback; the sizes it reports are read from the callback each
	 * time they are asked for, not taken from the constructor.
	 */
	public static class DefaultImageTasksCallback extends ImageTasks.ImageTasksCallback implements ImageTasks.ImageSizer{
		private String imageUrl;
		private ImageCallback callback;

		public DefaultImageTasksCallback(String imageUrl,ImageCallback callback ){
			this(imageUrl, callback,0,0);
		}

		public DefaultImageTasksCallback(String imageUrl,ImageCallback callback, int imageMeasureWidth, int imageMeasureHeight){
			this.imageUrl = imageUrl;
			this.callback = callback;
		}

		@Override
		public void doStart() {
			callback.onLoadedStart(imageUrl);
		}

		@Override
		public void doSuccess(ImageDrawableMessage result) {
			// Stored under the raw URL so that the next loadDrawable for it takes the cache path.
			imageCache.put(imageUrl, result.getDrawableMeta());
			callback.imageLoaded(result.getDrawableMeta().getDrawable(), imageUrl,result.getDrawableMeta().getFilePath());
		}



		@Override
		public int getImageMeasureWidth() {
			return callback.getImageMeasureWidth();
		}

		@Override
		public int getImageMeasureHeight() {
			return callback.getImageMeasureHeight();
		}

		@Override
		public ImageView getImageView() {
			return callback.getImageView();
		}
	}

	/**
	 * As an ImageSizer it also supplies the target view and the size that image should be decoded
	 * to.
	 */
	public interface ImageCallback extends ImageTasks.ImageSizer {
		public abstract void onLoadedStart(String imageUrl);

		public abstract void onLoadedFailed(String imageUrl);

		public abstract void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath);

	}

	public static class SimpleImageCallback implements ImageCallback {

		private ImageView mImageView;

		public SimpleImageCallback(ImageView imageView){
			this.mImageView = imageView;
		}

		public ImageView getImageView() {
			return mImageView;
		}

		@Override
		public void onLoadedStart(String imageUrl) {
			// Shows the placeholder while the image is being fetched.
			getImageView().setImageResource(R.drawable.default_image);
		}

		@Override
		public void onLoadedFailed(String imageUrl) {

		}

		@Override
		public int getImageMeasureWidth() {
			// Measured sizes are 0 until the view has been laid out.
			return getImageView().getMeasuredWidth();
		}

		@Override
		public int getImageMeasureHeight() {
			return getImageView().getMeasuredHeight();
		}

		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath) {
			// Applies the drawable only while the view's -999 tag, set by loadDrawable, still
			// equals this URL, so a recycled view keeps its newer image.
			if (getImageView().getTag(-999).equals(imageUrl)) {
				getImageView().setImageDrawable(imageDrawable);
			}
		}
	}
}
