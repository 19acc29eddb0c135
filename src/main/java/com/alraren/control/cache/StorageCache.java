/*
 * Caches text, raw byte streams and bitmaps as files in one directory on external storage. Each
 * file is named by passing the caller's name through CacheKeyUtil.toCacheKey. The directory is
 * held in rootDir, which setDirType or setRootDir must set before any read, write or path call.
 * subDirFor maps a DirType to a folder under the suncam directory. When the name is empty or no
 * card is mounted, readText and loadBitmap return null and hasFile returns false. I/O errors are
 * printed or swallowed rather than thrown, except a failed close in loadBitmap.
 */
package com.alraren.control.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.CacheKeyUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 存储cache
 * 
 */
public class StorageCache {

	/**
	 * 目录类型
	 * 
	 */
	public enum DirType {
		Channel, Face, json;
	}

	/**
	 * Base directory shared by every other method. hasFile, readText and loadBitmap append the key
	 * to it with no separator, so it must end with File.separator, as the paths from subDirFor do.
	 */
	private String rootDir;// 根目录

	// 默认存在root路径下suncam下
	private final String appDir = "suncam";

	// 目录下支持的最小free空间为10M
	private final int minFreeMb = 10;

	/**
	 * 设置cache的目录类型
	 * 
	 * @param dirType
	 */
	public void setDirType(DirType dirType) {
		this.rootDir = subDirFor(dirType);
	}

	/**
	 * 设置Root路径
	 * 
	 * @param rootDir
	 */
	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	/**
	 * 获取全路径地址
	 * 
	 * @param fileName
	 * @return
	 */
	public String filePath(String fileName) {
		return rootDir + File.separator + CacheKeyUtil.toCacheKey(fileName);
	}

	// 根据dirType 获取子目录
	public String subDirFor(DirType dir) {
		// Builds the external storage path plus suncam and a subfolder, with a trailing separator:
		// Face maps to avatar, json to json, and Channel, through the default branch, to symbol.
		String dirPath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + appDir + File.separator;
		switch (dir) {
		case Face:
			dirPath += "avatar" + File.separator;
			break;
		case json:
			dirPath += "json"+File.separator;
			break;
		default:
			dirPath += "symbol" + File.separator;
		}
		return dirPath;
	}

	// 判断是否存在上存储卡
	public boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	// 获取存储空间的剩余空间
	public double getFreeSpaceMb() {
		double spaceMb = 0;
		if (isMounted()) {
			File ext = Environment.getExternalStorageDirectory();
			StatFs fs = new StatFs(ext.getPath());
			// Casting to long before multiplying keeps the product from overflowing int. For
			// example, 4096-byte blocks times 2,621,440 available blocks is 10,737,418,240 bytes,
			// which divided by 1024 squared gives 10240 MB.
			long spaceB = (long) fs.getBlockSize() * fs.getAvailableBlocks();
			spaceMb = spaceB / Math.pow(1024, 2);
		}
		return spaceMb;
	}

	// 判断空间是否低于规定空间大小
	public boolean isLowSpace() {
		// if less than 10M, we do not cache
		return (getFreeSpaceMb() < minFreeMb) ? true : false;
	}

	// cache中是否存在指定文件
	public boolean hasFile(String fileName) {
		if (ControlUtils.isEmptyString(fileName))
			return false;
		if (!isMounted())
			return false;
		File f = new File(this.rootDir + CacheKeyUtil.toCacheKey(fileName));
		return f.exists();
	}

	/**
	 * 删除目录
	 * 
	 * @param dir
	 * @return
	 */
	public boolean clearCache(DirType dir) {
		// Deletes the whole subdirectory for dir and returns FileUtil's result.
		String path = subDirFor(dir);
		return FileUtil.deleteDirectory(path);
	}

	// 文本类， 直接保存
	public void saveText(String fileName, String text) {
		// 文件为空和文件内容为空,则返回
		if (ControlUtils.isEmptyString(fileName)
				|| ControlUtils.isEmptyString(text))
			return;

		File dir = new File(this.rootDir);
		if (!dir.exists())
			dir.mkdirs();

		OutputStream fos = null;
		try {
			File f = new File(dir, CacheKeyUtil.toCacheKey(fileName));
			// The writer uses the platform default charset, the same as the reader in readText.
			// The finally block closes fos again when an exception skips the explicit closes.
			fos = new FileOutputStream(f);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(text, 0, text.length());
			bw.flush();
			bw.close();
			osw.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 读 txt文件
	public String readText(String fileName) {
		if (ControlUtils.isEmptyString(fileName))
			return null;

		if (!isMounted())
			return null;

		StringBuffer sb = null;
		InputStream fis = null;
		try {
			sb = new StringBuffer();
			File f = new File(this.rootDir + CacheKeyUtil.toCacheKey(fileName));
			fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(isr);

			String line;

			// readLine drops line terminators, so lines are joined with nothing between them: a
			// file holding the lines a and b comes back as "ab". An empty file gives an empty
			// string.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			isr.close();
			fis.close();
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, which is an IOException, so it also
			// ends here with null.
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	// 保存数据流到文件
	public void saveStream(String fileName, ByteArrayOutputStream data) {
		File dir = new File(this.rootDir);
		if (!dir.exists())
			dir.mkdirs();
		File f = new File(dir, CacheKeyUtil.toCacheKey(fileName));
		// An existing file is never overwritten. Nothing is written when isLowSpace reports under
		// 10 MB free, which includes the unmounted case, because getFreeSpaceMb then returns 0.
		if (!f.exists() && !isLowSpace()) {
			try {
				if (data != null) {
					OutputStream fos = new FileOutputStream(f);
					try {
						data.writeTo(fos);
					} finally {
						fos.close();
					}
					data.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 读取bitmap
	public Bitmap loadBitmap(String fileName) throws IOException {
		Bitmap bmp = null;
		if (ControlUtils.isEmptyString(fileName))
			return bmp;
		if (!isMounted())
			return bmp;

		String pathOfFile = this.rootDir + CacheKeyUtil.toCacheKey(fileName);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(pathOfFile);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel with no alpha, and inSampleSize 1 decodes at full
			// size.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inSampleSize = 1;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			bmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				fis.close();
		}
		return bmp;
	}
}
