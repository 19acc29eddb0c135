package com.alraren.control.framework.util;

import android.content.Context;

import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.CacheKeyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 网络文件的本地缓存
 */
public class FileCacheUtil {

	/**
	 * The cache file for url in the app's cache directory, downloaded first when it is not there
	 * yet. Runs network I/O, so call it off the UI thread. After a failed download the returned
	 * file does not exist.
	 */
	public static File getCacheFile(Context context, String url) {
		File file = new File(context.getCacheDir(), CacheKeyUtil.toCacheKey(url));
		if (file.exists()) {
			return file;
		}
		File part = new File(file.getPath() + ".part");
		try (InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			part.renameTo(file);
		} catch (Exception e) {
			part.delete();
			LogUtils.logError("FileCacheUtil", url + ":" + e.getMessage());
		}
		return file;
	}
}
