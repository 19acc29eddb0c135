/*
 * Fetches an image URL in full, saves the raw bytes to its own ImageCache, decodes them, and
 * records the result in the memory map it was given, which is the map AsyncImageLoader reads.
 * getCachedBitmap is the lookup side of that map, and both sides lock on the map.
 */
package com.alraren.control.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;

import com.alraren.control.util.CacheKeyUtil;
import com.alraren.control.sys.util.LogUtils;

/**
 * Bitmap 下载器
 */
public class BitmapDownloader {
	/**
	 * Both default to zero, which makes downloadBitmap decode at full size.
	 */
	private int maxWidth;
	private int maxHeight;
	private ImageCache diskCache;
	private Context context;
	private LinkedHashMap<String, SoftReference<Bitmap>> memoryCache;

	// //////////////////////////////////////////////////////////////////
	// public
	// //////////////////////////////////////////////////////////////////
	public BitmapDownloader(
			LinkedHashMap<String, SoftReference<Bitmap>> memoryCache,
			Context context) {
		this.context = context;
		this.memoryCache = memoryCache;
		this.diskCache = new ImageCache();
	}

	/**
	 * Returns null on a malformed URL, an I/O error or an OutOfMemoryError, because the assignment
	 * to bitmap is the last step of the try. The bytes are written to disk before decoding, so an
	 * undecodable body is still saved.
	 */
	public Bitmap downloadBitmap(String imgUrl) {
		Bitmap bitmap = null;
		try (InputStream is = (InputStream) new URL(imgUrl).getContent()) {
			BufferedInputStream bis = new BufferedInputStream(is, 8 * 1024);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] bytes = new byte[1024];
			int len = 0;

			// The whole body is buffered in memory before anything is decoded.
			while ((len = bis.read(bytes)) != -1) {
				baos.write(bytes, 0, len);
			}
			long start = System.currentTimeMillis();
			diskCache.saveImage(imgUrl, baos);
			LogUtils.logDebug("@@@", "end-start=" + (System.currentTimeMillis() - start));

			baos.close();
			bis.close();
			byte[] bitmapBytes = baos.toByteArray();
			// Example: maxWidth 0 and maxHeight 0 sum to 0, so the bytes decode at full size; any
			// positive sum sends them to BitmapUtils.decodeSampledBytes with the limits.
			if (maxWidth + maxHeight <= 0)
				bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
						bitmapBytes.length);
			else
				bitmap = BitmapUtils.decodeSampledBytes(bitmapBytes, maxWidth,
						maxHeight);
		} catch (OutOfMemoryError e) {
			System.gc();
			return bitmap;
		} catch (MalformedURLException e) {
			return bitmap;
		} catch (IOException e) {
			return bitmap;
		}
		try {
			synchronized (memoryCache) {
				// An existing entry that still holds a bitmap is kept over the new one. A failed
				// decode stores a reference to null, which getCachedBitmap reads as a miss.
				SoftReference<Bitmap> cached = memoryCache.get(CacheKeyUtil.toKey(imgUrl));
				if (cached == null || cached.get() == null)
					memoryCache.put(CacheKeyUtil.toKey(imgUrl),
							new SoftReference<Bitmap>(bitmap));
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bitmap;
	}

	/**
	 * Gives null when the URL has no entry or its soft reference has been cleared, and callers
	 * treat that as a miss.
	 */
	public Bitmap getCachedBitmap(String imgUrl) throws Exception {
		Bitmap bitmap = null;
		SoftReference<Bitmap> bitmapReference = null;
		synchronized (memoryCache) {
			bitmapReference = memoryCache.get(CacheKeyUtil.toKey(imgUrl));
		}
		if (bitmapReference != null)
			bitmap = bitmapReference.get();
		return bitmap;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	// //////////////////////////////////////////////////////////////////
	// getter
	// //////////////////////////////////////////////////////////////////
	public int getMaxHeight() {
		return maxHeight;
	}
}
