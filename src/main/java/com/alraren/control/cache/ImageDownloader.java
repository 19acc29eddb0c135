/*
 * Fetches an image by URL through its own StorageCache. A cached file is decoded directly;
 * otherwise the whole response is read into memory, stored under the URL and decoded.
 */
package com.alraren.control.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alraren.control.sys.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载：先读本地缓存，没有时下载并存入该目录类型的缓存
 */
public class ImageDownloader {
	private StorageCache storageCache;

	public ImageDownloader(StorageCache.DirType dirType) {
		storageCache = new StorageCache();
		storageCache.setDirType(dirType);
	}

	/**
	 * Returns null when the image can't be read or downloaded.
	 */
	public Bitmap downloadBitmap(String url) {
		try {
			if (storageCache.hasFile(url)) {
				return storageCache.loadBitmap(url);
			}
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				// Copies the response into memory in 8 KB chunks.
				for (int n; (n = is.read(buffer)) > 0;) {
					data.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			byte[] bytes = data.toByteArray();
			// The bytes are saved before decoding, so the next call finds the file and takes the
			// cache branch.
			storageCache.saveStream(url, data);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			LogUtils.logError("ImageDownloader", url + ":" + e.getMessage());
			return null;
		}
	}
}
