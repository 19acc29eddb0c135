/*
 * Routes image display through the process-wide Universal Image Loader. Images are cached in
 * memory and on disk, decoded as RGB_565 and downsampled by powers of two. A shared listener fades
 * an image in only the first time its URI is shown. decodeRawBitmap separately decodes a raw
 * resource at full colour depth.
 */
package com.alraren.control.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载工具
 */
public class ImageHelper {
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it spans all views and threads; the shown code never removes
		 * a URI, so the fade plays once per URI for the life of the process.
		 */
		static final List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean animate = !displayedUris.contains(imageUri);
				if (animate) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedUris.add(imageUri);
				}
			}
		}
	}

	/**
	 * One lock guards the lazy creation, so concurrent first calls all receive the same instance.
	 */
	private static Object lock = new Object();
	private static ImageHelper instance;

	/**
	 * 获取图片加载工具的单例对象
	 * 
	 * @return ImageHelper对象
	 */
	public static ImageHelper getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new ImageHelper();
			}
			return instance;
		}
	}

	private ImageLoadingListener listener = new FadeInImageListener();
	/**
	 * RGB_565 uses two bytes per pixel: a 1000 × 1000 image takes 2,000,000 bytes instead of the
	 * 4,000,000 it needs as ARGB_8888.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	private ImageHelper() {
	};

	public void display(String imageUri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUri, imageView,
				displayOptions, listener);
	}

	public static Bitmap decodeRawBitmap(Context context, int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// decodeStream gives null for data it cannot decode. A close failure is ignored because
		// the bitmap has already been decoded by then.
		InputStream is = context.getResources().openRawResource(resourceId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			// nothing
		}
		return bitmap;
	}

}
