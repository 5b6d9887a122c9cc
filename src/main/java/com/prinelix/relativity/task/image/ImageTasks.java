/*
 * Loads one image off the main thread and reports it through an ImageTasksCallback. The params map
 * carries an image URL and an ImageCallback that supplies the target size; doTask resolves the URL
 * to a DrawableMeta and wraps it with that callback in an ImageDrawableMessage. content: URIs are
 * resolved to a file path through MediaStore, http URLs are served from the on-disk mirror cache
 * or downloaded into it under a key derived from the URL, and anything else is taken as a local
 * path. The base class's success and failure messages come back to doSuccess and doException,
 * which forward to the callback.
 */
package com.prinelix.relativity.task.image;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.prinelix.relativity.app.ActivityManager;
import com.prinelix.relativity.message.receiver.image.ImageDrawableMessage;
import com.prinelix.relativity.storage.Mirrors;
import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.prinelix.relativity.util.AsyncImageLoader.DrawableMeta;
import com.prinelix.relativity.util.AsyncImageLoader.ImageCallback;
import com.prinelix.relativity.util.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * 图片任务
 *
 *
 */
public class ImageTasks extends AbstractAsyncTask<ImageDrawableMessage> {

    private static final String TAG = ImageTasks.class.getSimpleName();

    /**
     * Must be non-null: onPreExecute, doSuccess and doException call it without a check.
     */
    private ImageTasksCallback callback;

    /**
     * 获取图片大小
     *
     *
     */
    public static interface ImageSizer {

        /**
         * 获取图片视图
         *
         * @return 图片视图
         */
        ImageView getImageView();

        /**
         * 获取图片测量宽
         *
         * @return 测量宽
         */
        int getImageMeasureWidth();

        /**
         * 获取图片测量高
         *
         * @return 测量高
         */
        int getImageMeasureHeight();

    }

    /**
     * 图片任务回调
     *
     *
     */
    public static abstract class ImageTasksCallback extends AbstractCallback {

        /**
         * 开始执行
         */
        public abstract void doStart();

        /**
         * 成功返回
         *
         * @param result
         *            返回图片结果
         */
        public abstract void doSuccess(ImageDrawableMessage result);

    }

    /**
     * 构造器
     *
     * @param callback
     *            回调
     */
    public ImageTasks(ImageTasksCallback callback) {
        // Dialogs are switched off, so neither the progress dialog nor the error toast is
        // broadcast for image loads.
        super(null);
        this.setDialogable(false);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // AsyncTask runs this on the main thread before the background work starts.
        callback.doStart();
    }

    @Override
    protected ImageDrawableMessage doInBackground(
            Map<String, Object>... params) {
        // Same as the base version minus the progress-dialog message; a failure still sets
        // exceptioned and sends the failure TaskMessage.
        try {
            return this.doTask(params == null ? Collections
                    .<String, Object> emptyMap() : params[0]);
        } catch (Throwable t) {
            super.setExceptioned(true);
            super.doExp(t);
        }
        return null;
    }

    @Override
    protected ImageDrawableMessage doTask(Map<String, Object> params) {
        // Expects the keys imageUrl and callback; a missing callback throws a
        // NullPointerException, which doInBackground catches and reports as a failure.
        String imageUrl = (String) params.get("imageUrl");
        ImageCallback imageCallback = (ImageCallback) params.get("callback");
        DrawableMeta imageResult = loadImageFromUrl(imageUrl, imageCallback
                .getImageMeasureWidth(), imageCallback.getImageMeasureHeight());
        return new ImageDrawableMessage(imageCallback, imageResult);
    }

    /**
     * 成功返回图片结果
     *
     * @param result
     *            图片结果
     */
    public void doSuccess(ImageDrawableMessage result) {
        // Reached through TaskSuccessReceiver when the success message for this task arrives.
        callback.doSuccess(result);
    }

    /**
     * 异常处理
     */
    @Override
    public void doException(Throwable t) {
        // With dialogs off the base call sends no toast, so only the callback sees the exception.
        super.doException(t);
        callback.doException(t);
    }

    private String getFilePath(String fileName) {
        // Matches the path the download writes through new File(storagePath, key), so cache hits
        // and fresh downloads point at the same file.
        return Mirrors.getStoragePath() + File.separator + fileName;
    }

    /**
     * 根据网络地址获取图片资料
     *
     * @param url
     *            网络地址
     * @return 图片资料
     */
    public DrawableMeta loadImageFromUrl(String url, int imageMeasureWidth,
            int imageMeasureHeight) {
        // A null or blank url skips every branch and returns null.
        DrawableMeta drawableMeta = null;
        if (null != url && url.trim().length() != 0) {
            // Only the scheme checks ignore case; the cache key and the request use the url as it is.
            String lowerCaseUrl = url.toLowerCase();
            String imageName = null;
            if (lowerCaseUrl.startsWith("content:")) {
                ActivityManager.getRootFragmentActivity().getContentResolver();
                Uri originalUri = Uri.parse(url);
                // Reads the DATA column of the first row for this content URI; that file path goes
                // into the DrawableMeta while the original URI is kept as its first value.
                String[] proj = { MediaStore.Images.Media.DATA };
                // 好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor = ActivityManager
                        .getRootFragmentActivity().managedQuery(originalUri, proj, null,
                                null, null);
                // 获得图片路径所在列的索引值
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                String path = cursor.getString(column_index);
                drawableMeta = new DrawableMeta(url, path, imageMeasureWidth,
                        imageMeasureHeight);
            } else if (lowerCaseUrl.startsWith("http")) {
                InputStream is = null;
                OutputStream fos = null;
                try {
                    // The key depends only on the URL text, so the same URL always maps to the
                    // same cached file name.
                    String key = getKey(url);
                    String[] fileList = Mirrors.fileList();
                    // Scans every mirrored file name; an exact match returns at once without any
                    // network request.
                    for (String fileName : fileList) {
                        if (fileName.equals(key)) {
                            imageName = fileName;
                            drawableMeta = new DrawableMeta(url, getFilePath(imageName),
                                    imageMeasureWidth, imageMeasureHeight);
                            return drawableMeta;
                        }
                    }
                    // The timestamp parameter goes only into the requested URL; the key above was
                    // built from the URL as passed in.
                    URL imgUrl = new URL(normalize(url));
                    HttpURLConnection conn = (HttpURLConnection) imgUrl
                            .openConnection();
                    // 5000 ms to connect, and again for each read of the image.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    // The body is read only on HTTP 200.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                    }
                    drawableMeta = null;
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    String type = url.substring(url.lastIndexOf(".") + 1);
                    imageName = key;
                    // Saved under the key in the mirror directory, where the fileList scan finds
                    // it on the next call.
                    fos = new FileOutputStream(new File(Mirrors.getStoragePath(),
                            imageName));
                    if ("png".equalsIgnoreCase(type)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    // The Bitmap is only needed to write the file; the result refers to the saved
                    // path, not the decoded pixels.
                    bitmap.recycle();
                    fos.flush();
                    drawableMeta = new DrawableMeta(url, getFilePath(imageName), imageMeasureWidth,
                            imageMeasureHeight);
                } catch (Exception e) {
                    // 下载失败时，删除缓存中没有写完的图片
                    try {
                        // Removes whatever was written under the key so a partial file is not
                        // later taken as a cache hit by the fileList scan.
                        Mirrors.deleteFile(imageName);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Any download, decode or write failure returns null rather than throwing, so
                    // doTask still completes normally.
                    drawableMeta = null;
                } finally {
                    // Both streams are closed here on success and failure alike; close errors are
                    // ignored.
                    try {
                        if (null != fos) {
                            fos.close();
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        if (null != is) {
                            is.close();
                        }
                    } catch (Exception e2) {
                    }
                }
            } else {
                // 本地地址
                drawableMeta = new DrawableMeta(url, url, imageMeasureWidth,
                        imageMeasureHeight);
            }
        }
        return drawableMeta;
    }

    /**
     * Each call uses the current time, so repeated downloads of one URL send different request
     * URLs.
     */
    private static String normalize(String url) {
        // For example, with timestamp = 123, "a.png" becomes "a.png?rl_123=123", and "a.png?x=1" becomes
        // "a.png?x=1&rl_123=123".
        long timestamp = new Date().getTime();
        return url.contains("?") ? url + "&rl_" + timestamp + "=" + timestamp : url + "?rl_" + timestamp + "=" + timestamp;
    }
    
    /**
     * 取得缓存key
     *
     * @param imageUrl
     *            图片url地址
     * @return 缓存key
     */
    public String getKey(String imageUrl) {
        // "ai-" plus the MD5 of the URL, plus the text from the last dot on, so "…/a.png" gives
        // "ai-<md5>.png". A dot before the last slash (as in the host name) gives no suffix.
        return imageUrl.lastIndexOf(".") > Math.max(0, imageUrl.lastIndexOf("/")) ? "ai-" + Md5.encrypt(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf(".")) : "ai-" + Md5.encrypt(imageUrl);
    }

}
