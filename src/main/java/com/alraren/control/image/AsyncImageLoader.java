/*
 * Finds a drawable for a URL in three tiers: a soft-reference memory cache keyed by URL, then a
 * file in the type's image directory, then a background download. Cache hits, disk hits and empty
 * URLs report to the callback at once. A download reports later through a Handler on the calling
 * thread, and until then the caller gets the default logo.
 */
package com.alraren.control.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.R;
import com.alraren.control.image.ImageDirectories.ImageType;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.CacheKeyUtil;
import com.alraren.control.util.NetworkRequester;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {

	Context context;
	private final HashMap<String, SoftReference<Drawable>> memoryCache;
	public AsyncImageLoader(Context context) {
		this.context = context;
		memoryCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public Drawable loadDrawable(final ImageType imageType, final String imageUrl,
			final ImageCallback imageCallback) {
		final Drawable[] retDrawable = new Drawable[1];
		// The logo is what the caller gets back while a download is still running.
		Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.logo);
		retDrawable[0] = defaultDrawable;
		if (ControlUtils.isEmptyString(imageUrl)) {
			imageCallback.imageLoaded(null, imageUrl);
			return null;
		}

		// only the part before the first '|' is the image address
		String trueImageUrl = imageUrl.split("\\|", 2)[0];
		final String dir = ImageDirectories.getImageDir(imageType);
		String cacheKey = trueImageUrl
				.substring(trueImageUrl.lastIndexOf("/") + 1);
		cacheKey = CacheKeyUtil.toCacheKey(cacheKey);
		String filename = dir + cacheKey;
		
		final File file = new File(filename);

		SoftReference<Drawable> softReference;
		// Locked because download threads write this map at the same time.
		synchronized (memoryCache) {
			softReference = memoryCache.get(trueImageUrl);
		}
		// A cleared soft reference yields null, so the lookup falls through to disk.
		Drawable cachedDrawable = softReference != null ? softReference.get() : null;
		if (cachedDrawable != null) {
			retDrawable[0] = cachedDrawable;
			imageCallback.imageLoaded(retDrawable[0], imageUrl);
			return retDrawable[0];
		} else {
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(filename);
				Drawable drawable = new BitmapDrawable(bitmap);
				retDrawable[0] = drawable;
				imageCallback.imageLoaded(retDrawable[0], imageUrl);
				return retDrawable[0];
			}

			LogUtils.logError("@@@", imageUrl);
			final String finalTrueImageUrl = trueImageUrl;
			// Created on the calling thread so results arrive on that thread's Looper, which must
			// exist.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};

			Thread thread = new Thread() {
				@Override
				public void run() {
					// If this yields nothing, loadDrawable is tried. A null from both is still
					// sent, so the callback then receives null.
					Drawable drawable = NetworkRequester.downloadImage(dir, finalTrueImageUrl);
					if (drawable == null) {
						drawable = NetworkRequester.loadDrawable(finalTrueImageUrl);
						if (drawable != null) {
							synchronized (memoryCache) {
								memoryCache.put(finalTrueImageUrl, new SoftReference<Drawable>(drawable));
							}
						}
					} else {
						synchronized (memoryCache) {
							memoryCache.put(finalTrueImageUrl, new SoftReference<Drawable>(drawable));
						}
					}

					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			};

			thread.start();
		}
		return retDrawable[0];
	}

	/**
	 * Called once per loadDrawable call with the original URL, including any part after '|'. The
	 * drawable is null for an empty URL or a failed download.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}
}
