/*
 * Downloads one bitmap on whichever thread runs this Runnable and passes the result to a callback.
 * The constructor fixes the storage source, URL, listener and target view. run() lowers the thread
 * to the lowest priority, fetches the URL through an ImageDownloader built for that source, and
 * hands the URL, bitmap and view to the listener on that same thread.
 */
package com.alraren.control.services.image;

import android.graphics.Bitmap;
import android.os.Process;
import android.widget.ImageView;

import com.alraren.control.cache.ImageDownloader;
import com.alraren.control.cache.StorageCache;

/**
 * 图片下载任务
 */
public class BitmapLoadTask extends ImageTask {

    private ImageView imageView;
    private StorageCache.DirType source;
    private OnBitmapLoadedListener listener;

    public BitmapLoadTask(StorageCache.DirType source, String url, OnBitmapLoadedListener listener, ImageView imageView) {
        super(url);
        this.source = source;
        this.listener = listener;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        ImageDownloader downloader = new ImageDownloader(source);
        Bitmap bitmap = downloader.downloadBitmap(url);
        // With no listener the download still happens but its result is dropped.
        if (listener != null) {
            listener.onBitmapLoaded(url, bitmap, imageView);
        }
    }

    public static interface OnBitmapLoadedListener {
        public void onBitmapLoaded(String url, Bitmap bitmap, ImageView imageView);
    }
}
