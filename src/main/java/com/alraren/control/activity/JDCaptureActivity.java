/*
 * Scans QR codes with the old Camera API. The camera opens in onResume once permission is granted
 * and closes in onPause. Preview frames reach onPreviewFrame, which starts a DecodeThread for one
 * frame at a time, and a picked picture is decoded the same way. Each DecodeThread posts DECODED
 * or NOT_FOUND to mHandler on the main thread. The handler then either returns the text or clears
 * the decoding flag so the next frame is tried.
 */
package com.alraren.control.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.BitmapLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * QR scanner. Decodes the camera's preview frames, or a picture picked with "Album", and hands
 * the first decoded text back in the "result" extra. Callers only look at the extra, so a
 * cancelled scan returns no data at all.
 */
public class JDCaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Message codes for mHandler; REQUEST_CAMERA and REQUEST_PICTURE are the permission and picker
	 * request codes, and sharing values with the message codes does not clash because each set is
	 * read in a different place.
	 */
	private static final int DECODED = 1;
	private static final int NOT_FOUND = 2;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICTURE = 2;
	// Pictures are scaled down by powers of two until their longer side fits.
	private static final int PICTURE_MAX_SIDE = 1024;

	private String TAG = JDCaptureActivity.class.getSimpleName();
	private SurfaceHolder mHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; openCamera attaches the preview only when
	 * it is set.
	 */
	private boolean hasSurface;
	private Camera mCamera;
	/**
	 * Preview frame size, read when the camera opens and used to read each frame's luminance
	 * plane.
	 */
	private int previewWidth;
	private int previewHeight;
	// Set while a frame or picture is decoded; frames arriving meanwhile are dropped.
	private boolean decoding;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// decoding stays true here, so frames that still arrive before finish are dropped.
			case DECODED:
				returnResult((String) msg.obj);
				break;
			case NOT_FOUND:
				// Only a picked picture gets a message; a frame without a code fails quietly and
				// the next frame is tried.
				if (msg.arg1 == REQUEST_PICTURE) {
					Toast.makeText(JDCaptureActivity.this, R.string.capture_not_found,
							Toast.LENGTH_SHORT).show();
				}
				decoding = false;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		ActivityStack.getInstance().push(this);
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
		// The screen resumes when the permission dialog closes, and onResume opens the camera.
		if (!hasCameraPermission()) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					REQUEST_CAMERA);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasCameraPermission()) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED;
	}

	private void openCamera() {
		try {
			// The first back-facing camera; null when the device has none.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			LogUtils.logError(TAG, "openCamera:" + e.getMessage());
		}
		// Reached both when open threw and when it returned null; the screen stays open without a
		// preview.
		if (mCamera == null) {
			Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Continuous focus is set only when the device lists it; otherwise the default focus mode
		// stays.
		if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
				.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		Camera.Size size = parameters.getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// The screens are portrait; the sensor is landscape.
		mCamera.setDisplayOrientation(90);
		if (hasSurface) {
			setPreviewDisplay(mHolder);
		}
		// Registered before startPreview so the first frame is delivered.
		mCamera.setPreviewCallback(this);
		// Frames start once a surface is set; the surface may come later (surfaceCreated).
		mCamera.startPreview();
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			LogUtils.logError(TAG, "setPreviewDisplay:" + e.getMessage());
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is removed before release so no frame arrives for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (mCamera != null) {
			setPreviewDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Frames come in the camera's default NV21 format, whose first width*height bytes are luminance. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		// The frame array goes to the thread as is; width and height come from openCamera.
		new DecodeThread(data, previewWidth, previewHeight, null).start();
	}

	public void clickLeft(View view) {
		onBackPressed();
	}

	public void clickRight(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or an empty result leaves decoding as it was, and scanning continues.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			// Set first so that frames delivered after the camera reopens in onResume wait until
			// the picture is done.
			decoding = true;
			new DecodeThread(null, 0, 0, data.getData()).start();
		}
	}

	private void returnResult(String text) {
		// Guards against a second result once finish has been called.
		if (isFinishing()) {
			return;
		}
		LogUtils.logInfo(TAG, "result:" + text);
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	private Bitmap loadPicture(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size; the second decodes it with the chosen
		// sample size.
		options.inJustDecodeBounds = true;
		decodePicture(uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Example: for a 3000x2000 picture, 3000/1 and 3000/2 are both above 1024, then 3000/4 =
		// 750 fits, so it is decoded with a sample size of 4, about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > PICTURE_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		return decodePicture(uri, options);
	}

	private Bitmap decodePicture(Uri uri, BitmapFactory.Options options) throws IOException {
		// Each pass opens a new stream, since the first pass has used up the previous one.
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** Decodes one camera frame (frame set) or one picture (picture set) off the main thread. */
	private class DecodeThread extends Thread {
		private byte[] frame;
		private int width;
		private int height;
		private Uri picture;

		DecodeThread(byte[] frame, int width, int height, Uri picture) {
			this.frame = frame;
			this.width = width;
			this.height = height;
			this.picture = picture;
		}

		@Override
		public void run() {
			String text = null;
			try {
				LuminanceSource source;
				// A null picture means a camera frame: its first width*height bytes are read as a
				// grayscale plane with no crop.
				if (picture == null) {
					source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width,
							height, false);
				} else {
					Bitmap bitmap = loadPicture(picture);
					// A picture that can't be decoded yields no source and ends as NOT_FOUND.
					source = bitmap == null ? null : new BitmapLuminanceSource(bitmap);
				}
				if (source != null) {
					text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
							.getText();
				}
			} catch (ReaderException e) {
				// No code in this frame or picture.
			} catch (IOException e) {
				LogUtils.logError(TAG, "loadPicture:" + e.getMessage());
			}
			// arg1 tells mHandler whether the failure came from a picture, which gets a toast, or
			// from a frame.
			if (text != null) {
				mHandler.obtainMessage(DECODED, text).sendToTarget();
			} else {
				mHandler.obtainMessage(NOT_FOUND, picture == null ? 0 : REQUEST_PICTURE, 0)
						.sendToTarget();
			}
		}
	}
}
