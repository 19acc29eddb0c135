/*
 * Shows a web page in a full-screen WebView, taking its URL from the intent extras
 * "barcodeContent" or "GUESS_URL" and then from the shared config object's "barcodeContent"
 * attribute. Every load goes through progressWebView, which falls back to the host's index page
 * and adds a "client" request header. The WebViewClient shows the loading layout while a page
 * loads. It shows the WebView only for a logged-in user once the page finishes, and onStart
 * applies the same login check. mHandler turns message codes into show, hide, load and error
 * actions.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alraren.control.ApiUrls;
import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppUtils;
import com.alraren.control.cache.OnImageClickListener;

import java.util.HashMap;
import java.util.Map;

public class JDShowBarcodeContentActivity extends RotationActivity {
	private final String TAG=JDShowBarcodeContentActivity.class.getName();
	boolean blockLoadingNetworkImage = false;
	private LinearLayout loadingLayout;
	String contentUrl = "";
	private String fromDetails;
	/**
	 * Message codes dispatched by mHandler; ERROR shows a toast and closes the activity.
	 */
	private static final int SHOW_WEBVIEW = 3;
	private static final int HIDE_WEBVIEW = 4;
	private static final int SHOW_CONTENT = 1;
	private static final int ERROR = 0;
	private WebView webView;
	/**
	 * Last fallback source for contentUrl when neither intent extra carries one.
	 */
	private com.alraren.control.image.AppConfig2 contextData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_barcode_content);
		contextData = com.alraren.control.image.AppConfig2.getInstance(this);
		// Sources are tried in order: "barcodeContent" extra, then "GUESS_URL" extra, then the
		// config attribute; each later one is consulted only while the result is still empty.
		contentUrl = getIntent().getStringExtra("barcodeContent");
		// the quiz lists send their page as GUESS_URL
		if (ControlUtils.isEmptyString(contentUrl)) {
			contentUrl = getIntent().getStringExtra("GUESS_URL");
		}
		fromDetails = getIntent().getStringExtra("channelDetails");
		if (ControlUtils.isEmptyString(contentUrl)) {
			contentUrl = (String) contextData
					.getAttribute("barcodeContent");
		}
		String content = contentUrl;
		LogUtils.logInfo(TAG, "contentUrl:" + contentUrl);
		initWeiget();
		setWebView();
		boolean isChannelHome = false;
		Intent mIntent = getIntent();
		if(!ControlUtils.isNull(mIntent)){
			isChannelHome = mIntent.getBooleanExtra("isChannelHome", false);
		}
		// With standardVersion 20 and the channel-home flag set, loading is deferred through the
		// handler queue; in every other case the URL is requested immediately.
		if (20 == AppConfig2.standardVersion && isChannelHome) {
			showWebContent(content);
		} else {
			progressWebView(contentUrl);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and on every return to the foreground, so a logged-in user gets
		// contentUrl requested again and the view made visible, while a logged-out user sees it
		// hidden.
		if ( AppUtils.isLoggedIn(this)) {
			progressWebView(contentUrl);
			ControlUtils.showView(webView);
		} else {
			ControlUtils.goneView(webView);
		}
		webView.invalidate();
	}

	@Override
	public void onBackPressed() {

		if (AppConfig2.standardVersion != 30) {
			super.onBackPressed();
		} else {
			// Two presses within 2000 ms exit the app: a press at t=0 shows the toast and stores
			// 0, a press at 1500 exits, a press at 2500 only toasts again. exitTime starts at 0,
			// so the first press always toasts.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UiUtility.showThrottledToast(this,
						R.string.prompt_click_again);
				exitTime = System.currentTimeMillis();
			} else {
				super.onBackPressed();
				UiUtility.exitApp(getApplicationContext());
			}
		}
	}

	/**
	 * The argument is not read; the two messages are queued in this order, so the handler first
	 * makes the WebView visible and then loads contentUrl.
	 */
	private void showWebContent(String content) {
		mHandler.sendEmptyMessage(SHOW_WEBVIEW);
		mHandler.sendEmptyMessage(SHOW_CONTENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		Intent intent = getIntent();
		// An intent whose "VIEW" extra equals "VIEW" keeps the WebView hidden on every resume.
		String VIEW = intent.getStringExtra("VIEW");
		if ("VIEW".equals(VIEW)) {
			ControlUtils.goneView(webView);
		}
		// When hosted inside a program-details activity group, the parent's right navigation icon
		// becomes a barcode button. The button starts JDCaptureActivity from the parent with
		// request code 8, so the scan result is delivered to the parent rather than here.
		final Activity mActivity = getParent();
		if (mActivity instanceof ChannelProgramDetailsActivity) {
			((ChannelProgramDetailsActivity) mActivity).setNavigationRightImage(
					R.drawable.barcode, new OnImageClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(
									JDShowBarcodeContentActivity.this,
									JDCaptureActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivityForResult(intent,
									8);
						}
					});
		} else if (mActivity instanceof TVOChannelProgramDetailsActivity) {
			((TVOChannelProgramDetailsActivity) mActivity).setNavigationRightImage(
					R.drawable.barcode, new OnImageClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(
									JDShowBarcodeContentActivity.this,
									JDCaptureActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivityForResult(intent,
									8);
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	private void initWeiget() {
		webView = (WebView) findViewById(R.id.show_barcode);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
	}

	private void setWebView() {
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置默认字体的大小
		webView.getSettings().setTextSize(TextSize.NORMAL);

		// Network images stay blocked until onPageFinished lifts the block, so page text can
		// render before images are fetched.
		webView.getSettings().setBlockNetworkImage(true);

		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		// A scale of 0 leaves the WebView at its default initial scale, combined with the wide
		// viewport and overview mode set above.
		webView.setInitialScale(0);
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity dens = ZoomDensity.MEDIUM;
		// Only low, medium and high densities are mapped; any other density, such as xhdpi, keeps
		// MEDIUM.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			// 屏幕密度低
			dens = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			// 屏幕密度中
			dens = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			// 屏幕密度高
			dens = ZoomDensity.FAR;
			break;
		}
		webView.getSettings().setDefaultZoom(dens);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				AppUtils.handleSslError(getApplicationContext(), handler, error);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ControlUtils.showView(loadingLayout);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Lifts the image block set in setWebView so the finished page can fetch its
				// images.
				webView.getSettings().setBlockNetworkImage(false);
				ControlUtils.goneView(loadingLayout);
				if (AppUtils.isLoggedIn(JDShowBarcodeContentActivity.this)) {
					ControlUtils.showView(webView);
				} else {
					ControlUtils.goneView(webView);
				}
			}
		});
		webView.setWebChromeClient(new BarcodeWebChromeClient());
		// 使不能放大缩小
		final GestureDetector gestureScanner = new GestureDetector(
				new SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {

						// 监听单击操作
						return true;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {

						// 监听双击操作
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// 监听双击操作
						return true;
					}
				});

		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
		});
		// 使不能放大缩小
		webView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// 监听长按操作
				return true;
			}
		});
	}

	/**
	 * Shows JavaScript alert and confirm calls as native dialogs; the page's script stays blocked
	 * until the JsResult is confirmed or cancelled.
	 */
	final class BarcodeWebChromeClient extends WebChromeClient {

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			AppUtils.handleSslError(getApplicationContext(), handler, error);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// OK confirms the alert and dismissing the dialog cancels it. Either way the JsResult
			// is completed, and returning true tells the WebView the app is showing the dialog
			// itself.
			Builder builder = new AlertDialog.Builder(
					JDShowBarcodeContentActivity.this)
					.setPositiveButton(R.string.ensure, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			TextView tv = new TextView(JDShowBarcodeContentActivity.this);
			tv.setText(message);// 向提示框中传递值
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.GRAY);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(20, 0, 20, 0);
			builder.setView(tv);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.create();
			builder.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// OK maps to confirm (the script's confirm() returns true); the Cancel button and
			// dismissal both map to cancel (false).
			Builder builder = new AlertDialog.Builder(
					JDShowBarcodeContentActivity.this)
					.setPositiveButton(R.string.ensure,
							new OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setNegativeButton(R.string.cancel,
							new OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			TextView tv = new TextView(JDShowBarcodeContentActivity.this);
			tv.setText(message);// 向提示框中传递值
			tv.setGravity(Gravity.CENTER);
			builder.setView(tv);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.create();
			builder.show();
			return true;
		}

	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity, and
	 * every action below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_CONTENT:

				progressWebView(contentUrl);
				break;
			case SHOW_WEBVIEW:
				ControlUtils.showView(webView);
				break;
			case HIDE_WEBVIEW:
				ControlUtils.goneView(webView);
				break;
			case ERROR:
				UiUtility.showToast(getApplicationContext(), getResources()
						.getString(R.string.column_does_not_belong_to_the_channel));
				finish();
				break;
			}
		}
	};
	/**
	 * Time of the last back press that only showed the exit toast; read and written only by
	 * onBackPressed.
	 */
	private long exitTime=0;

	/**
	 * An empty or null URL becomes the index page on ApiUrls.host. The extra header is sent with
	 * this top-level request.
	 */
	private void progressWebView(String contentUrl) {
		if (ControlUtils.isEmptyString(contentUrl)) {
			contentUrl = "http://" + ApiUrls.host + "/index.php";
		}
		LogUtils.logInfo(TAG, "contentUrl:" + contentUrl);
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("client", "jdsh168");
		webView.loadUrl(contentUrl, extraHeaders);

	}

	/**
	 * The WebView is stopped, emptied and destroyed before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
}
