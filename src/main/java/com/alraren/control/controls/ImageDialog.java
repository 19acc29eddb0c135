/*
 * Wraps AlertImageDialog, a full-screen dialog that downloads one picture over HTTP on a
 * background thread and shows it scaled to fit. onCreate builds the ImageView and starts the
 * thread. The thread posts the bitmap, or null on failure, to mHandler, which sets it on the view.
 */
package com.alraren.control.controls;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alraren.control.sys.util.LogUtils;

/**
 * Holds the full-screen picture dialog.
 */
public class ImageDialog {

	/**
	 * Shows the picture at a URL over the whole screen; a tap closes it. The picture is fetched on
	 * its own thread and shown when it arrives.
	 */
	public static class AlertImageDialog extends Dialog implements View.OnClickListener {

		private static final String TAG = "AlertImageDialog";

		private final String mImgUrl;
		private ImageView mImageView;

		/**
		 * The Handler takes the looper of the thread that builds the dialog, so the dialog must be
		 * built on a thread with a looper, normally the main thread, for the post to reach the
		 * view.
		 */
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed download leaves the view empty; the dialog stays until it is tapped.
				if (msg.obj != null) {
					mImageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};

		public AlertImageDialog(Context context, String imgUrl) {
			super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mImgUrl = imgUrl;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mImageView = new ImageView(getContext());
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageView.setOnClickListener(this);
			setContentView(mImageView);
			new Thread() {
				@Override
				public void run() {
					mHandler.obtainMessage(0, download(mImgUrl)).sendToTarget();
				}
			}.start();
		}

		@Override
		public void onClick(View v) {
			dismiss();
		}

		private static Bitmap download(String imgUrl) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(imgUrl).openConnection();
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LogUtils.logError(TAG, "image not loaded: " + imgUrl, e);
				return null;
			} finally {
				// The connection is closed whether decoding worked or failed.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
