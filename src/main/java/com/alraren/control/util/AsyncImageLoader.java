/*
 * Loads bitmaps for callers without blocking them. A hit in the shared in-memory map is delivered
 * at once. A miss is handed to a worker pool, which reads the disk cache or downloads the image.
 * Every result, hit or miss, reaches the caller's ImageRefreshCallback through a Handler post, so
 * refresh runs on the thread that built the loader. The memory map is shared with the
 * BitmapDownloader built in the constructor, and every read and write of it locks on the map
 * itself.
 */
package com.alraren.control.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alraren.control.util.CacheKeyUtil;
import com.alraren.control.sys.util.LogUtils;

/**
 * 图片异步加载器
 */
public class AsyncImageLoader {
	/**
	 * The caller's own context object comes back with the bitmap, so one callback can tell which
	 * request finished; the unscaled path may hand it a null bitmap.
	 */
	public interface ImageRefreshCallback {
		public void refresh(Object context, Bitmap bitmap);
	}

	private Context context;
	private Handler handler;
	private ExecutorService executor;
	/**
	 * Keyed by CacheKeyUtil.toKey(url) and kept in insertion order; the shown code never removes
	 * entries, so bitmap memory is freed only when the collector clears the soft references.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			16, 0.75f, false);
	private ImageCache diskCache;
	private BitmapDownloader downloader;
	/**
	 * Every loadScaledFromDiskCached worker writes this field, so it holds whichever task assigned
	 * it last, not any one caller's image.
	 */
	private Bitmap currentBitmap;

	public AsyncImageLoader(Context context) {
		initialize(context);

		diskCache = new ImageCache();
		downloader = new BitmapDownloader(memoryCache, context);
	}

	// //////////////////////////////////////////////////////////////////
	// private
	// //////////////////////////////////////////////////////////////////
	private void initialize(Context context) {
		this.context = context;
		// Handler() binds to the Looper of the constructing thread, so the loader must be created
		// on a thread with a Looper, and all callbacks run there.
		this.handler = new Handler();
		this.executor = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
	}

	/**
	 * Unscaled counterpart of loadImageScaled: a miss goes to loadScaledFromDiskCached instead. An
	 * exception from the lookup or the submit is logged and the callback is not called.
	 */
	public void loadImage(final String imgUrl, final Object context,
			final ImageRefreshCallback callback) {

		try {
			final Bitmap bitmap = downloader.getCachedBitmap(imgUrl);
			if (bitmap == null) {
				executor.submit(new Runnable() {
					public void run() {
						loadScaledFromDiskCached(imgUrl, context, callback);
					}
				});
				return;
			}

			handler.post(new Runnable() {
				public void run() {
					try {
						callback.refresh(context, bitmap);
					} catch (Exception e) {
						LogUtils.logError("@@@", "cach:" + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			LogUtils.logError("@@@", "loadImgError,imgPath=" + imgUrl);
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imgUrl
	 *            图片地址
	 * @param context
	 *            此次加载的上下文
	 * @param callback
	 *            图片回调
	 */
	public void loadImageScaled(final String imgUrl, final Object context,
			final ImageRefreshCallback callback) {
		try {
			// 1、如果有缓存重用缓存
			final Bitmap bitmap = downloader.getCachedBitmap(imgUrl);
			// Even a hit is posted rather than called directly, so refresh never runs
			// synchronously inside this method.
			if (bitmap == null) {
				// 2、否则异步读取本地缓存或下载
				executor.submit(new Runnable() {
					public void run() {
						loadScaledFromDisk(imgUrl, context, callback);
					}
				});
				return;
			}

			// 3、重用缓存
			handler.post(new Runnable() {
				public void run() {
					try {
						callback.refresh(context, bitmap);
					} catch (Exception e) {
						LogUtils.logError("@@@", "cach:" + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			LogUtils.logError("@@@", "loadImgError,imgPath=" + imgUrl);
		}

	}

	/**
	 * On a disk hit the image is decoded within the downloader's maximum width and height, stored
	 * in memory and posted, even when the decode gives null. An IOException is logged and nothing
	 * is posted. On a disk miss the image is downloaded, and a null download posts nothing, so the
	 * caller hears nothing.
	 */
	private void loadScaledFromDisk(String imgUrl, Object context,
			ImageRefreshCallback callback) {
		final Bitmap bitmap;
		final Object mContext = context;
		final ImageRefreshCallback mCallback = callback;
		if (diskCache.hasCachedFile(imgUrl)) {
			try {
				bitmap = diskCache.loadScaledBitmap(imgUrl,
						downloader.getMaxWidth(), downloader.getMaxHeight());
				if (bitmap != null)
					synchronized (memoryCache) {
						memoryCache.put(CacheKeyUtil.toKey(imgUrl),
								new SoftReference<Bitmap>(bitmap));
					}
				handler.post(new Runnable() {
					public void run() {
						try {
							mCallback.refresh(mContext, bitmap);
						} catch (Exception e) {
							LogUtils.logError("sdc", "cach:" + e.getMessage());
						}
					}
				});
			} catch (IOException e) {
				LogUtils.logError("@@@", "sdc ：" + imgUrl);
			}
		} else {
			// 下载图片
			final Bitmap bmp = downloader.downloadBitmap(imgUrl);
			if (bmp != null) {
				handler.post(new Runnable() {
					public void run() {
						try {
							mCallback.refresh(mContext, bmp);
						} catch (Exception e) {
							LogUtils.logError("@@@",
									"network:" + e.getMessage());
						}
					}
				});
			}
		}
	}

	/**
	 * Passes the product of the limits to loadBitmap (480 × 800 gives 384000) and falls back to a
	 * download when that read yields null. Unlike loadScaledFromDisk, both branches post the
	 * callback even with a null bitmap.
	 */
	private void loadScaledFromDiskCached(String imgUrl, Object context,
			ImageRefreshCallback callback) {
		final Object mContext = context;
		final ImageRefreshCallback mCallback = callback;
		if (diskCache.hasCachedFile(imgUrl)) {
			try {
				Bitmap loaded = diskCache.loadBitmap(imgUrl,
						downloader.getMaxWidth() * downloader.getMaxHeight());
				if (loaded != null)
					synchronized (memoryCache) {
						memoryCache.put(CacheKeyUtil.toKey(imgUrl),
								new SoftReference<Bitmap>(loaded));
					}
				else
					loaded = downloader.downloadBitmap(imgUrl);
				currentBitmap = loaded;
				// 每个任务使用自己的结果，避免并发任务互相覆盖
				final Bitmap bitmap = loaded;

				handler.post(new Runnable() {
					public void run() {
						try {
							mCallback.refresh(mContext, bitmap);
						} catch (Exception e) {
							LogUtils.logError("sdc", "cach:" + e.getMessage());
						}
					}
				});
			} catch (IOException e) {
				LogUtils.logError("@@@", "sdc ：" + imgUrl);
			}
		} else {
			// 下载图片
			final Bitmap bmp = downloader.downloadBitmap(imgUrl);
			handler.post(new Runnable() {
				public void run() {
					try {
						mCallback.refresh(mContext, bmp);
					} catch (Exception e) {
						LogUtils.logError("@@@", "network:" + e.getMessage());
					}
				}
			});
		}
	}
}
