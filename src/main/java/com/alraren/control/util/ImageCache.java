/*
 * Keeps downloaded images as files on external storage and reads them back as bitmaps. The
 * constructor sets the cache directory from getImageDir. Each cached file sits in its images
 * subfolder under a name that CacheKeyUtil derives from the URL, so saveImage, hasCachedFile,
 * copyTo and both load methods all build the same path. Saving and copying are skipped when free
 * space drops below the minFreeMb floor.
 */
package com.alraren.control.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.StatFs;

import com.alraren.control.sys.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
	public static enum ImageType {
		Channel, Face, UGC
	};

	private final int minFreeMb = 5;
	private String folderName = "images";
	private String cacheRoot;

	/**
	 * Builds the external storage path, a base folder, then a subfolder chosen by type; Channel
	 * falls to the default branch and gets temp. The directory is created if absent, and the
	 * returned path always ends with a separator.
	 */
	public String getImageDir(ImageType type) {
		
		String result = Environment.getExternalStorageDirectory().getPath() + File.separator + "suncam" + File.separator;
		switch (type) {
		case Face:
			result += "avatar" + File.separator;
			break;
		case UGC:
			result += "ugc" + File.separator;
			break;
		default:
			result += "temp" + File.separator;
			break;
		}
		File dir = new File(result);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return result;
	}

	public ImageCache() {
		// cacheRoot therefore ends in temp plus a separator, which is why folderName is appended
		// later without adding another one.
		cacheRoot = getImageDir(ImageType.Channel);
	}

	public boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public double getFreeSpaceMb() {
		double megAvailable = 0;

		if (isSdCardMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Example: 2560 available blocks of 4096 bytes give 10485760 bytes, and dividing by
			// 1048576 gives 10.0 MB. When storage is not mounted the value stays 0, so isLowSpace
			// reports true.
			megAvailable = availableBlocks * blockSize / Math.pow(1024, 2);
		}

		return megAvailable;
	}

	public boolean isLowSpace() {
		return getFreeSpaceMb() < minFreeMb;
	}

	public boolean hasCachedFile(String url) {
		if (isEmptyString(url) || !isSdCardMounted()) {
			return false;
		}

		File file = new File(cacheRoot + folderName + File.separator + CacheKeyUtil.toCacheKey(url));
		return file.exists() ? true : false;
	}

	public void saveImage(String url, ByteArrayOutputStream data) {
		File dir = new File(cacheRoot + folderName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, CacheKeyUtil.toCacheKey(url));
		// An existing file is never overwritten, and the low-space check stops the write before
		// the file is created.
		if (file.exists() || isLowSpace()) {
			return;
		}

		try {
			if (null != data) {
				try (FileOutputStream fos = new FileOutputStream(file)) {
					data.writeTo(fos);
				}
				data.close();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			// A write that fails partway leaves a partial file; deleting it keeps hasCachedFile
			// from reporting it later.
			file.delete();
			e.printStackTrace();
		}
	}

	public String getCameraDir() {
		/**
		 * 保存拍摄图片的目录: Environment.getExternalStorageDirectory变为SD卡根路径:
		 * srting DIRECTORY_DCIM == "DCIM" Environment.getExternalStorageDirectory() +
		 * File.separator + Environment.DIRECTORY_DCIM
		 */
		return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
	}

	public boolean copyTo(String url, String path) {
		// Stays true unless an I/O error occurs; a missing cached file or low space skips the copy
		// and still returns true.
		boolean result = true;

		File dir = new File(cacheRoot + folderName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, CacheKeyUtil.toCacheKey(url));

		try {
			if (file.exists() && !isLowSpace()) {
				try (FileOutputStream fos = new FileOutputStream(new File(path));
						FileInputStream fis = new FileInputStream(file)) {
					int length = 0;
					byte[] buffer = new byte[4098];
					while ((length = fis.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
				}
			}
		} catch (IOException e) {
			LogUtils.logInfo("SDCMananger", "exp:" + e.getMessage());
			result = false;
		}

		return result;
	}

	public Bitmap loadBitmap(String url, int targetSize) throws IOException {
		Bitmap bitmap = null;
		if (!isEmptyString(url) && isSdCardMounted()) {
			File file = new File(cacheRoot + folderName + File.separator + CacheKeyUtil.toCacheKey(url));
			// A missing cached file reaches the caller as the thrown IOException, not as a null
			// result.
			byte[] data = NetworkRequester.readAllBytes(new FileInputStream(file));
			// A positive targetSize selects the scaled decode; zero or less decodes at full size.
			if (targetSize > 0) {
				bitmap = BitmapUtils.decodeBytesScaled(data, targetSize);
			} else {
				bitmap = new BitmapDrawable(new ByteArrayInputStream(data)).getBitmap();
			}
		}

		return bitmap;
	}

	public Bitmap loadScaledBitmap(String url, int width, int height) throws IOException {
		Bitmap bitmap = null;
		if (!isEmptyString(url) && isSdCardMounted()) {
			File file = new File(cacheRoot + folderName + File.separator + CacheKeyUtil.toCacheKey(url));
			byte[] data = NetworkRequester.readAllBytes(new FileInputStream(file));
			// Any positive sum selects the sized decode, so it is used even when one of the two
			// dimensions is zero.
			if (width + height > 0) {
				bitmap = BitmapUtils.decodeBytesUnscaled(data, width, height);
			} else {
				bitmap = new BitmapDrawable(new ByteArrayInputStream(data)).getBitmap();
			}
		}

		return bitmap;
	}

	public static boolean isEmptyString(String input) {
		// The null test comes before length(), so a null input returns true without throwing.
		return (input == "" || input == null || input.length() == 0);
	}
}
