/*
 * Deletes a single file or a whole directory tree; a path that is not of the expected kind is left
 * alone.
 */
package com.alraren.control.cache;

import java.io.File;

/**
 * 文件和目录的删除
 */
public class FileUtil {

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除目录和其中的全部文件，目录不存在时返回 false
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first, since File.delete can't remove a directory
					// that is not empty.
					deleteDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		return dir.delete();
	}
}
