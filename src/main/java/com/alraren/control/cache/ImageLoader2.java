/*
 * Shows images in ImageViews asynchronously. displayImage answers at once from a memory cache
 * shared by all loaders; otherwise it shows the default bitmap and queues a BitmapLoadTask on a
 * shared pool of three threads. The result is scaled to the request size, cached and posted to the
 * main looper. pending remembers each view's latest key, so a reused view shows only the image it
 * last asked for.
 */
package com.alraren.control.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.alraren.control.services.image.BitmapLoadTask;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.BitmapUtils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：内存缓存、该目录类型的本地缓存、网络；按请求尺寸缩放后显示到 ImageView
 */
public class ImageLoader2 {

	/**
	 * 加载中或加载失败时显示的图片，返回 null 时 ImageView 保持原样
	 */
	public interface DefaultBitmapProvider {
		Bitmap getDefaultBitmap();
	}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * The budget is one eighth of the heap limit, counted in bytes by sizeOf: with a 64 MB limit
	 * it holds 8 MB, and a 200x200 bitmap at 4 bytes a pixel costs 160000.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	// 每个 ImageView 最后一次请求的 key, 旧请求的结果不再显示
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private StorageCache.DirType dirType;
	private DefaultBitmapProvider provider;
	private Bitmap defaultBitmap;
	private boolean cacheEnabled = true;
	private int requestWidth;
	private int requestHeight;

	public ImageLoader2(StorageCache.DirType dirType, DefaultBitmapProvider provider) {
		this.dirType = dirType;
		this.provider = provider;
	}

	/**
	 * 0 for one side keeps the picture's ratio; 0 for both shows it at its own size.
	 */
	public void setRequestSize(int width, int height) {
		this.requestWidth = width;
		this.requestHeight = height;
	}

	/**
	 * Turns the memory cache on or off for this loader; files are cached either way.
	 */
	public void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}

	public void displayImage(String url, ImageView imageView) {
		if (ControlUtils.isEmptyString(url)) {
			pending.remove(imageView);
			showDefault(imageView);
			return;
		}
		// The request size is part of the key, so one URL shown at two sizes is cached twice, for
		// example as a.png|120x0 and a.png|0x0.
		final String key = url + "|" + requestWidth + "x" + requestHeight;
		Bitmap bitmap = cacheEnabled ? memoryCache.get(key) : null;
		if (bitmap != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Recorded before the task starts, so a later request on the same view replaces this key
		// and this result is then dropped.
		pending.put(imageView, key);
		showDefault(imageView);
		// Copied so that a later setRequestSize call doesn't change how this request is scaled.
		final int width = requestWidth;
		final int height = requestHeight;
		executor.execute(new BitmapLoadTask(dirType, url, new BitmapLoadTask.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(String url, Bitmap bitmap, final ImageView imageView) {
				final Bitmap scaled = bitmap == null || (width == 0 && height == 0) ? bitmap
						: BitmapUtils.scaleBitmapToFit(bitmap, width, height);
				if (scaled != null && cacheEnabled) {
					memoryCache.put(key, scaled);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						// A failed load leaves the default bitmap in place.
						if (scaled != null) {
							imageView.setImageBitmap(scaled);
						}
					}
				});
			}
		}, imageView));
	}

	private void showDefault(ImageView imageView) {
		if (defaultBitmap == null && provider != null) {
			defaultBitmap = provider.getDefaultBitmap();
		}
		if (defaultBitmap != null) {
			imageView.setImageBitmap(defaultBitmap);
		}
	}
}
