/*
 * Static UI helpers that show toasts, build progress dialogs, open links, convert units, read
 * device and package details, and run the app's exit sequence. Resources (drawables, layouts, ids,
 * colours, styles, animations, strings) are looked up by name at run time through ResourceUtils
 * rather than by generated constants. The toast helpers that take an Activity post their work with
 * runOnUiThread, so they can be called from any thread, while the others must be called on the UI
 * thread. The dialog builders only create and configure a Dialog, so the caller shows and
 * dismisses it. The vibration pattern is the only state the class holds, and it is never changed.
 */
package com.alraren.control.sys.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.impl.SdkManager;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * UI辅助工具类：可用来实现一些UI相关的公共方法；
 */
@SuppressLint("InflateParams")
public class UiUtility {
  
  private static String TAG = "UiUtility";
  
  /**
   * Uses the given context directly, so the caller must already be on the UI thread.
   */
  public static void showToast(final Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }
  
  /**
   * The message is copied into a final variable for the anonymous Runnable, which runs later on
   * the activity's UI thread.
   */
  public static void showToastOnUiThread(Activity context, final String message) {
    final Activity target = context;
    //在非UI线程中显示Toast，需运行在UI线程中
    context.runOnUiThread(new Runnable(){
        @Override
        public void run() {
          Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
          
        }
      });
  }
  
  /**
   * Resolves the string resource on the calling thread, then hands off to the String overload.
   */
  public static void showToastOnUiThread(Activity context, int resource) {
    showToastOnUiThread(context, context.getString(resource));
  }
  
  public static void showToastResource(Context context, int resource) {
    Toast.makeText(context, context.getResources().getString(resource), Toast.LENGTH_SHORT).show();
  }
  
  /**
   * The toast is shown only when ControlUtils.isRapidClickWithin(2000) returns false; otherwise
   * the call silently does nothing.
   */
  public static void showThrottledToast(Activity context, final int resource) {
    //2s内限制快速点击多次弹出toast
    if (!ControlUtils.isRapidClickWithin(2000)) {
      final Activity target = context;
      context.runOnUiThread(new Runnable(){
          @Override
          public void run() {
            Toast.makeText(target, target.getResources().getString(resource), Toast.LENGTH_SHORT).show();
          }
      });
      
    }
  }


	/**
	 * 退出App：释放服务与资源，返回桌面并结束进程
	 */
	public static void exitApp(Context context) {
		// 重置初始化时间
		PreferenceStore.saveInitTime(context, -1l);

		// The steps run in a fixed order: notify the stats manager, close the device driver,
		// restore the saved audio volume, finish activities, notify the analytics SDK, launch the
		// home screen, then end the process. Any exception along the way skips the remaining steps
		// and exits with status 1 instead of 0. The saveInitTime call above sits outside the try,
		// so a failure there propagates to the caller.
		try {
			// 通知StasManager退出
			StasManager.instance(context).exitApp();

			// 释放driver
			DeviceDriverManager.instanceDriverManager().close();

			// The audio level is read from the "ykan_ctrl" preferences and applied through
			// VolumeHelper before the process ends.
			int sysAudio = new CtrlPreferences(context, "ykan_ctrl").getAudio();
            VolumeHelper.setVolumeSilently(context, sysAudio);
            // 清理activity资源
			ActivityStack.getInstance().finishAll();
			// Finishes the pending activities tracked by ActivityStack after the regular ones.
			ActivityStack.getInstance().finishAllPending();

			// 通知统计SDK进程即将结束
			MobclickAgent.onKillProcess(context);

			// 返回手机界面
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			// A non-activity context needs NEW_TASK to start an activity.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);

			// 退出java虚拟机
			System.exit(0);
			System.gc();
		} catch (Exception e) {
			System.exit(1);
			System.gc();
		}
	}
  
  /**
   * Drops at most one trailing comma: "1,2,3," becomes "1,2,3" and "1,2,," becomes "1,2,". A
   * string without a trailing comma, including an empty one, is returned unchanged.
   */
  public static String formatChannelList(StringBuffer buffer) {
	String chanStr = buffer.toString();
	LogUtils.logDebug("@@@", "channleStr:" + chanStr);
	if(chanStr.endsWith(",")){
		chanStr = chanStr.substring(0,chanStr.length()-1);
		LogUtils.logDebug("@@@", "channleStr is split:" + chanStr);
	}
	return chanStr;
  }
  
  public static void showBigToast(Context context, String message) {
    // The application context lets the toast outlive the caller's activity.
    Toast toast = Toast.makeText(context.getApplicationContext(),message, Toast.LENGTH_SHORT);

		// 设置toast显示的位置：居中
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// The default toast view is a LinearLayout holding a TextView with android.R.id.message;
		// since Android 11 a text toast has no view of its own, and it stays as shown.
		LinearLayout ll = (LinearLayout) toast.getView();
		if (ll == null) {
			return;
		}
		// The background drawable is looked up by name, so renaming the drawable breaks this
		// lookup.
		int resourceId = ResourceUtils.getResourceId(context,
				ResourceUtils.drawableType, "jd_ctrl_bg_toast_window");
		ll.setBackgroundResource(resourceId);
		TextView tv = (TextView) ll.findViewById(android.R.id.message);
		// Opaque black text at 25sp; the medium and black variants differ only in colour, size,
		// background and duration.
		tv.setTextColor(0xff000000);
		tv.setTextSize(25f);
		toast.show();
  }

  /**
   * 黑底白字提示
   * @param context
   * @param text
   */
  public static void showBlackToast(Context context, String text) {
        // LENGTH_LONG here, unlike the other centred toasts.
        Toast toast = Toast.makeText(context.getApplicationContext(),
                text,  Toast.LENGTH_LONG);

        // 设置toast显示的位置：居中
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();

        LinearLayout ll = (LinearLayout) toast.getView();
        // since Android 11 a text toast has no view of its own, and it stays as shown
        if (ll == null) {
            return;
        }
        int resourceId = ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_bg_black_toast_window");
        ll.setBackgroundResource(resourceId);
        TextView tv = (TextView) ll.findViewById(android.R.id.message);
        // Opaque white text on the dark background drawable.
        tv.setTextColor(0xffffffff);
        tv.setTextSize(18f);
        toast.show();
  }
  
  /**
   * 中等字号的居中提示
   * @param context
   * @param message
   */
  public static void showMediumToast(Context context, String message) {
    // Same flow as showBigToast, with a 16sp label.
    Toast toast = Toast.makeText(context.getApplicationContext(),message, Toast.LENGTH_SHORT);
    //设置toast显示的位置：居中
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    LinearLayout ll = (LinearLayout) toast.getView();
    // since Android 11 a text toast has no view of its own, and it stays as shown
    if (ll == null) {
        return;
    }
    ll.setBackgroundResource(ResourceUtils.getResourceId(context, 
                  ResourceUtils.drawableType, "jd_ctrl_bg_toast_window"));
    TextView tv = (TextView) ll.findViewById(android.R.id.message);
    tv.setTextColor(0xff000000);
    tv.setTextSize(16f);
    toast.show(); 
  }

  /**
   * 根据当前选中项重置TabWidget各子项的文字颜色
   * @param ctx
   * @param tabHost
   */
  public static void updateTabColors(Context ctx, TabHost tabHost){
      // Each tab child must be a RelativeLayout whose label TextView is its second child (index
      // 1).
      TabWidget tabWidget = tabHost.getTabWidget();
      if (!ControlUtils.isNull(tabHost)) {
          for (int i = 0; i < tabWidget.getChildCount(); i++) {
              RelativeLayout relativeLayout = (RelativeLayout) tabWidget.getChildAt(i);
              TextView tv = (TextView) relativeLayout.getChildAt(1);
              // A tab without that label stops the loop, so later tabs keep their current colour.
              if (ControlUtils.isNull(tv)) {
                  break;
              }
              // The selected tab's label gets the "tab_indicator_textview" colour and every other
              // label gets the "_default" colour.
              int currentTabPosition = tabHost.getCurrentTab();
              if (currentTabPosition == i) {
                  tv.setTextColor(ctx.getResources().getColor(ResourceUtils.getResourceId(ctx, ResourceUtils.colorType, "tab_indicator_textview")));
              } else {
                  tv.setTextColor(ctx.getResources().getColor(ResourceUtils.getResourceId(ctx, ResourceUtils.colorType, "tab_indicator_textview_default")));
              }
          }
      }
  }

  /**
   * Returns an empty string when the telephony service is absent, when getLine1Number throws (for
   * example without the needed permission), or when it returns an empty value.
   */
  public static String getPhoneNumber(Context ctx) {
      TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
      
      if (ControlUtils.isNull(tm)) {
          return "";
      }
      
      String phoneNumber = "";
      try {
          phoneNumber = tm.getLine1Number();
      }
      catch (Exception ex) {
          phoneNumber = "";
      }
      
      if (ControlUtils.isEmptyString(phoneNumber)) {
          return "";
      }
      
      // replace removes every "+86" in the string, not only a leading one.
      return phoneNumber.replace("+86", "");
  }
  
  /**
   * Returns the platform default typeface whatever context is passed.
   */
  public static Typeface getDefaultTypeface(Context context) {
      return Typeface.DEFAULT;
  }
  
  public static Typeface getFallbackTypeface(Context context) {
      return Typeface.DEFAULT;
  }

  /**
   * Rounds to the nearest pixel: 10dp at density 1.5 gives 10*1.5+0.5 = 15.5, truncated to 15.
   * Note that 0.5 is added before the int cast truncates.
   */
  public static int dpToPx(Context ctx, float dp) {
      float scale = ctx.getResources().getDisplayMetrics().density;
      return (int) (dp * scale + 0.5f);
  }

  /***
   * 获取屏幕宽度
   * @param context
   * @return
   */
  public static int getScreenWidth(Context context) {
      // Width in pixels of the current display metrics, which follow the current orientation.
      return context.getResources().getDisplayMetrics().widthPixels;
  }
  
  /**
   * 获取版本号
   * @param context
   * @return
   */
  public static int getVersionCode(Context context)  
  {  
      // Stays 0 when the package lookup throws NameNotFoundException.
      int versionCode = 0;  
      PackageManager pm = context.getPackageManager();  
      PackageInfo pinfo;
      try {
          pinfo = pm.getPackageInfo(context.getPackageName(),0);
          versionCode = pinfo.versionCode;  
      }catch (PackageManager.NameNotFoundException e) {
      }  
      return versionCode;  
  }
  
  public static void openWebView(Activity context, String isShowNavigation, String url) {
      Intent intent = new Intent(context, WebViewActivity.class);
      // NEW_TASK is set even though an Activity is passed.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The navigation flag string is passed unchanged under the HIDE_HEADER key; WebViewActivity
      // decides how to read it.
      intent.putExtra(WebViewActivity.HIDE_HEADER, isShowNavigation);
      intent.putExtra(WebViewActivity.URL_PARAM, url);
      context.startActivity(intent);
  }
  
  /**
   * Empty links produce a long toast and open nothing; links that isTaobaoUrl accepts go to the
   * external app when its package is installed; everything else opens in WebViewActivity.
   */
  public static void openUrl(Activity context, String isShowNavigation, String productLink) {
      if (ControlUtils.isEmptyString(productLink)) {
          Toast.makeText(context, "url \u4e3a\u7a7a", Toast.LENGTH_LONG).show();
          return;
      }    
      
	  if(isTaobaoUrl(productLink)){
		        //是否安装了淘宝
		     boolean isTaobaoInstalled = ControlUtils.isPackageInstalled(context, "com.taobao.taobao");
	         if(isTaobaoInstalled){
	        	 LogUtils.logError("Taobao", "have taobao");
	        	//将协议头替换为taobao，交给淘宝客户端打开
	     	    String target = productLink;
	     	    String[] headArray = productLink.split("://");
	     	    target = "taobao" + target.substring(headArray[0].length());
	     	    // No installed-handler check is made for the rewritten URI, so startActivity
	     	    // throws if nothing can open it.
	     	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
	     	    context.startActivity(intent);
	         }else{//没有安装淘宝
	        	 //WebView打开	    
	 	        openWebView(context, isShowNavigation, productLink);
	         }	 		
	  }else{//网络链接
		  //WebView打开	    
	      openWebView(context, isShowNavigation, productLink);
	  }
      
  }
  
  /**
   * Checks whether the host part of the link contains the keyword, ignoring case; the path is not
   * inspected.
   */
  public static boolean isTaobaoUrl(String productLink){
	      boolean result = false;
	      if (ControlUtils.isEmptyString(productLink)) {
	          return result;
	      }
	      
	      String[] headArray = productLink.split("://");
		  if(ControlUtils.isEmptyStringArray(headArray) || headArray.length < 2){
			  return result;
		  }
		  
		  String linkNoHead = headArray[1];
		  String [] userInfoArray = linkNoHead.split("/");

		  // Lower-casing uses the default locale, so the result can differ under locales with
		  // special case rules.
		  return  userInfoArray[0].toLowerCase(Locale.getDefault()).contains("taobao");
  }
  
  /**
   * 创建耗时等待提示框
   * 
   * @param context
   * @param message 提示文字
   * @return
   */
  public static Dialog createProgressDialog(Context context, String message) {
	  
	  // When the activity is embedded in a parent activity, the dialog is built on the parent so
	  // it attaches to the top-level window.
	  if (context instanceof Activity) {
		  Activity activityContext = (Activity)context;
		  Activity parent = activityContext.getParent();
		  if (!ControlUtils.isNull(parent)) {
			  activityContext = parent;
		  }
		  
		  context = activityContext;
	  }
	  
	  // The layout is inflated without a parent, then only its "dialog_view" child is used as the
	  // dialog content.
	  View view = LayoutInflater.from(context)
          .inflate(
                  ResourceUtils.getResourceId(context,
                          ResourceUtils.layoutType, "jd_ctrl_progress_dialog"),
                          null);
	  LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtils
	          .getResourceId(context, ResourceUtils.idType, "dialog_view"));
	  TextView tipTextView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType, "tipTextView"));
	  tipTextView.setText(message);
	
	  Dialog loadingDialog = new Dialog(context,
	          ResourceUtils.getResourceId(context, ResourceUtils.styleType,
	                  "loading_dialog"));
	  // Cancelable, so the back key can dismiss this dialog.
	  loadingDialog.setCancelable(true);
	  // 设置布局
	  loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
	          LinearLayout.LayoutParams.FILL_PARENT,
	          LinearLayout.LayoutParams.FILL_PARENT));
	
	  // Returned unshown; the caller must call show() and later dismiss().
	  return loadingDialog;
  }
  
  
  /**
   * 创建耗时等待提示框(白色背景)
   * 
   * @param context
   * @param message 提示文字
   * @return
   */
  public static Dialog createWhiteDialog(Context context, String message) {
	  
	  // Same parent-activity substitution as createProgressDialog.
	  if (context instanceof Activity) {
		  Activity activityContext = (Activity)context;
		  Activity parent = activityContext.getParent();
		  if (!ControlUtils.isNull(parent)) {
			  activityContext = parent;
		  }
		  
		  context = activityContext;
	  }
	  
	  View view = LayoutInflater.from(context)
          .inflate(
                  ResourceUtils.getResourceId(context,
                          ResourceUtils.layoutType, "dialog_white_background"),
                          null);
	  LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtils
	          .getResourceId(context, ResourceUtils.idType, "dialog_view"));
	  TextView tipTextView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType, "tipTextView"));
	  tipTextView.setText(message);
	  //转圈动画
	  ImageView imgView = (ImageView)view.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType, "img"));
      // The spinner animation starts when the dialog is built, before it is shown.
      Animation op=AnimationUtils.loadAnimation(context, ResourceUtils.getResourceId(context, ResourceUtils.animType, "jd_ctrl_loading_animation"));
      imgView.startAnimation(op);
      
      Dialog loadingDialog = new Dialog(context,
	          ResourceUtils.getResourceId(context, ResourceUtils.styleType,
	                  "loading_dialog"));
	  // Not cancelable, so the back key cannot close it; the caller must dismiss it.
	  loadingDialog.setCancelable(false);
	  
	  // 设置布局
	  loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
	          LinearLayout.LayoutParams.FILL_PARENT,
	          LinearLayout.LayoutParams.FILL_PARENT));
	
	  return loadingDialog;
}
  
  
  
  /**
   * 创建耗时等待提示框(用于访问设备)
   * 
   * @param context
   * @param message 提示文字
   * @return
   */
  public static Dialog createDeviceProgressDialog(Context context, String message) {
	  // Unlike the other two builders, the context is used as given, with no parent-activity
	  // substitution.
	  View view = LayoutInflater.from(context)
          .inflate(
                  ResourceUtils.getResourceId(context,
                          ResourceUtils.layoutType, "jd_ctrl_progress_dialog_for_device"),
                          null);
	  LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtils
	          .getResourceId(context, ResourceUtils.idType, "dialog_view"));
	  ImageView imgView = (ImageView)view.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType, "img"));
	  TextView tipTextView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, ResourceUtils.idType, "tipTextView"));
	  //初始化动画对象
      Animation op=AnimationUtils.loadAnimation(context, ResourceUtils.getResourceId(context, ResourceUtils.animType, "jd_ctrl_loading_animation"));
      //启动动画
      imgView.startAnimation(op);
      tipTextView.setText(message);
	  
      // Cancelable, like createProgressDialog.
      Dialog loadingDialog = new Dialog(context,
	          ResourceUtils.getResourceId(context, ResourceUtils.styleType,
	                  "loading_dialog"));
	  loadingDialog.setCancelable(true);
	  // 设置布局
	  loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
	          LinearLayout.LayoutParams.FILL_PARENT,
	          LinearLayout.LayoutParams.FILL_PARENT));
	
	  return loadingDialog;
  }
  
  public static void restartApp(Activity activity) {
      // The "home_page" string holds a class name relative to the package: package "p" with value
      // "ui.Home" targets "p.ui.Home".
      String classOfHomePage = activity.getString(ResourceUtils.getResourceId(
              activity, ResourceUtils.stringType, "home_page"));
      Intent activityIntent = new Intent();
      activityIntent
              .setComponent(new ComponentName(activity.getPackageName(),
                      activity.getPackageName() + "." + classOfHomePage));
      activity.startActivity(activityIntent);
      // The current activity finishes after the home activity is launched, while the process keeps
      // running.
      activity.finish();
      System.gc();
  }
  
  /**
   * 按X轴方向的物理像素密度将dp转化为像素
   */
  public static int dpToPixels(Context context, int dp) {
      // Uses the physical horizontal dpi, not the logical density: 10dp at xdpi 320 gives
      // 10*320/160 = 20 pixels.
      return Math.round(dp * UiUtility.getXdpiScale(context));
  }
  
  /**
   * 获取X轴方向物理像素密度与默认密度（160dpi）的比值
   * @param context
   * @return  比例系数
   */
  private static float getXdpiScale(Context context) {
     //DisplayMetrics 类的xdpi为X轴方向的物理像素密度。
     return context.getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT; 
  }
  
  /**
   * For Vibrator.vibrate(long[], int) the values alternate wait and vibrate: wait 300ms, vibrate
   * 200ms, pause 300ms, vibrate 10ms.
   */
  private static long[] VIBRATE_PATTERN = new long[]{300L, 200L, 300L, 10L};
  
  /**
   * 开启震动提示时，按固定节奏震动一次
   */
  public static void vibrate(Context context) {
	  // Vibrates only while SdkManager.isShakePrompt() is true; the repeat index -1 plays the
	  // pattern once.
	  if (SdkManager.isShakePrompt()) {
          Vibrator vibrator = (Vibrator) context.getSystemService(
                  Context.VIBRATOR_SERVICE);
          vibrator.vibrate(VIBRATE_PATTERN, -1);
      }
  }
}
