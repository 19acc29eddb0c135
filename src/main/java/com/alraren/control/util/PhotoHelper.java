package com.alraren.control.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照和从相册选图, 结果在 onActivityResult 中按 REQUEST_CODE_CAMERA / REQUEST_CODE_PICK 区分
 */
public class PhotoHelper {

	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_PICK = 102;

	/**
	 * With a null output the camera hands back a small bitmap in the result's "data" extra.
	 */
	public static void takePhoto(Activity activity, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (output != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		}
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_PICK);
	}

	/**
	 * Path of a new picture file under suncam/photo on the external storage; the file itself is
	 * written by saveBitmap.
	 */
	public static String createImageFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "suncam"
				+ File.separator + "photo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
		return new File(dir, name).getPath();
	}

	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * File path behind a picked picture: a file uri's own path, else the media store's data
	 * column; null when neither is known.
	 */
	public static String getPathFromUri(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
