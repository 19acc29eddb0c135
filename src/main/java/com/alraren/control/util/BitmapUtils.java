/*
 * Decodes images from byte arrays or files with optional downsampling, and rescales existing
 * bitmaps with a Matrix. The decode methods use one Options object for two passes. A bounds-only
 * pass fills outWidth and outHeight, a sample size is derived from them, and the real decode then
 * runs with inJustDecodeBounds cleared. scaleBitmapToFit only shrinks and may crop rows, while
 * scaleBitmapToFill scales uniformly so the result covers the target.
 */
package com.alraren.control.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtils {
	/**
	 * The result stays 1 unless a side exceeds its requested size. In that case a landscape image
	 * uses round(height / reqHeight) and a portrait or square image uses round(width / reqWidth).
	 * Example: 4000x3000 with a request of 800x600 is landscape, so round(3000 / 600) = 5.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBytes(byte[] bytes, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static Bitmap decodeBytesUnscaled(byte[] bytes, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// Forced to 1, so the decoded bitmap keeps the source's full dimensions.
		options.inSampleSize = 1;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static Bitmap decodeBytesScaled(byte[] bytes, int maxCellSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With maxCellSize of zero or less the Options stay at their defaults, and the single
		// decode returns a full-size bitmap.
		if (maxCellSize > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			// maxCellSize is used as a pixel-count budget, not a side length, and -1 switches off
			// the side-length bound.
			options.inSampleSize = computeSampleSize(options, -1, maxCellSize);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static Bitmap decodeFileScaled(String fileName, int maxCellSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxCellSize > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName,options);
			options.inSampleSize = computeSampleSize(options, -1, maxCellSize);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(fileName,options);
	}

	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSizeRaw(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Small factors round up to a power of two and larger ones round up to a multiple of 8.
		// Example: raw 3 becomes 4, raw 9 becomes 16 and raw 17 becomes 24.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeSampleSizeRaw(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// -1 for either limit means that limit is not used. Example: a 4000x3000 image with a
		// budget of 1,000,000 pixels gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 :
			(int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		// When the side-length bound falls below the pixel bound, the larger pixel-budget factor
		// wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With only a pixel budget, as both scaled decoders pass, lowerBound is returned. With a
		// side length given, upperBound is returned.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}


	/**
	 * 规格化 bitmap
	 * 
	 * @param bitmap
	 *            源 Bitmap
	 * @param width
	 * @param height
	 * @return 返回得到的Bitmap
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height) {
		float scaleWidth = 1;
		int oldBitmapWidth = bitmap.getWidth();
		int oldBitmapHeight = bitmap.getHeight();

		if (oldBitmapWidth <= 0 || oldBitmapHeight <= 0)
			return bitmap;

		float scaleHeight = 1;

		// For a height-only target, only the height shrinks, and only when the source is taller.
		// Width keeps scale 1, so the aspect ratio changes. The width-only branch mirrors this.
		if ((width == 0) && (height != 0)) {// 剪切下列已知高度的 bitmap
			if ((oldBitmapHeight != 0) && (oldBitmapHeight > height)) {
				scaleHeight = ((float) height) / oldBitmapHeight;
			}
		} else if ((height == 0) && (width != 0)) {// 剪切右列已知宽度的 bitmap
			if ((oldBitmapWidth != 0) && (oldBitmapWidth > width)) {
				scaleWidth = ((float) width) / oldBitmapWidth;
			}

		} else if ((oldBitmapWidth != 0) && (oldBitmapHeight != 0)) {

			scaleHeight = ((float) width) / ((float) oldBitmapWidth);

			// If the width ratio exceeds the height ratio, the scaled image would be too tall, so
			// the source is cut to floor(height / scale) rows from the top. Example: 1000x2000
			// into 500x500 gives 0.5 > 0.25, keeps the top 1000 rows and yields 500x500.
			if (scaleHeight > ((float) height) / ((float) oldBitmapHeight)) {
				if (oldBitmapHeight * scaleHeight > height) {
					oldBitmapHeight = (int) Math.floor((float) height / scaleHeight);
				}

				float aspectRatio = (float) width / (float) height;
				
				// For target aspect ratios strictly between 0.750 and 0.755, the gap to 0.756 is
				// added to the horizontal scale. Example: 301x400 gives 0.7525, which adds 0.0035.
				if ((aspectRatio < 0.755) && (aspectRatio > 0.750)) {
					scaleWidth = Math.abs(((float) width / (float) height) - 0.756f) + scaleHeight;
				} else {
					scaleWidth = scaleHeight;
				}
			} else {
				scaleWidth = scaleHeight;
			}

		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// The source rectangle starts at the top-left, so any cropping drops bottom rows. The last
		// argument turns on filtering.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldBitmapWidth,
				oldBitmapHeight, matrix, true);

		return bitmap;
	}

	/**
	 * 规格化 bitmap
	 * 
	 * @param bitmap
	 *            源 Bitmap
	 * @param width
	 * @param height
	 * @return 返回得到的Bitmap
	 */

	public static Bitmap scaleBitmapToFill(Bitmap bitmap, int width, int height) {

		float scaleWidth = 1;
		float scaleHeight = 1;
		int oldBitmapWidth = bitmap.getWidth();
		int oldBitmapHeight = bitmap.getHeight();
		if (oldBitmapWidth <= 0 || oldBitmapHeight <= 0)
			return bitmap;

		// Single-dimension targets scale both axes by the same ratio, enlarging as well as
		// shrinking.
		if ((width == 0) && (height != 0)) {// 剪切下列已知高度的 bitmap
			if ((oldBitmapHeight != 0)) { 
				scaleHeight =  (float)height / (float) oldBitmapHeight;
				scaleWidth = scaleHeight;
			}
		} else if ((height == 0) && (width != 0)) {// 剪切右列已知宽度的 bitmap
			if ((oldBitmapWidth != 0)) {
				scaleWidth =    (float)width / (float) oldBitmapWidth;
				scaleHeight = scaleWidth;
			}

		} else  if((width == 0) && (height == 0)){
			// 宽高均为0时保持原尺寸
		} else if ((oldBitmapWidth != 0) && (oldBitmapHeight != 0)) {

			scaleWidth = ((float) width) / ((float) oldBitmapWidth);
			scaleHeight = ((float) height) / ((float) oldBitmapHeight); 
			
			// The larger ratio is used for both axes, so the result covers the target and one side
			// may exceed it. Example: 1000x2000 into 500x500 takes 0.5 and yields 500x1000.
			if(scaleWidth > scaleHeight) { 
				scaleHeight = scaleWidth;
			}
			scaleWidth = scaleHeight;
			
		}
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldBitmapWidth,
					oldBitmapHeight, matrix, true);

			return bitmap;
	}

}
