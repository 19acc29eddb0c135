/*
 * Maps an image type to a fixed directory under /sdcard/tvremote/images/: Face uses avatar/, every
 * other type uses temp/.
 */
package com.alraren.control.image;

public class ImageDirectories {

	public static String getImageDir(ImageType imageType) {
		String dir;
		dir = "/sdcard/tvremote/images/";
		switch (imageType) {
		case Face:
			dir += "avatar/";
			break;
		case Channel:
		default:
			dir += "temp/";
			break;		
		}
		return dir;
	}

	public enum ImageType {		
		Channel,
		Face,
		;
	}
}
