/*
 * Creates a directory, including any missing parents, but only while external storage is mounted.
 * Otherwise it does nothing and reports nothing.
 */
package com.alraren.control.sys.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件操作帮存的帮助类
 *
 */
public class StorageUtils {

	/**
	 * 确保一个目录一定存在，即文件夹一定存在
	 * 
	 * @param path
	 */
	public static void ensureDirectory(String path) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {			
			File file = new File(path);
			if ( !(file.exists()) ) {
				file.mkdirs();
			}
		}
	}
}
