/*
 * Hosts a web page in a CustWebView with an optional title bar whose left button either steps back
 * through the page history or toggles a sliding sidebar menu. The URL and title come from the
 * constructor or, when empty, from the activity's intent extras in onCreate. onCreateView then
 * builds the title bar and menu, then the web view, and registers a receiver for headset-plug
 * broadcasts. clickCount counts pages moved forward, rising with each link the page tries to open
 * and falling with each back step, and mHandler switches the left icon between settings and arrow
 * by whether it is zero.
 */
package com.alraren.control.ctrl.ui.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adscache.VolumeHelper;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DriverAudioTwo;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.ctrl.ui.widget.sidebar.AnimationLayout;
import com.alraren.control.fragment.InterMenuView;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.AppUtils;

public class AdsWebViewFragment extends Fragment implements
        View.OnClickListener, AnimationLayout.Listener {
    private String TAG = AdsWebViewFragment.class.getName();
    public static final String PARAMS_URL = "webview_url";
    public static final String HIDE_HEADER = "hideHeader";
    
    private Activity mActivity;
    private String url;
    private CustWebView mWebView;
    
    /** 动画效果 */
    protected AnimationLayout mLayout;
    private boolean sideIsOpening = false;
    
    private String headContent;
    private RelativeLayout rl_act_top;
    private Button top_left;

    private int clickCount = 0;
    
    public static final int CHANGEIMG = 1;
    public static final int FINISH = 3;
    public static final int GONE = 4;
	
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment. This keeps icon and prompt updates off the WebViewClient callbacks and
     * InterMenuView.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		
    		case CHANGEIMG:{
    			LogUtils.logError(TAG, "i:"+clickCount);
    			
    			// 标题栏隐藏时没有左侧按钮
    			if(top_left == null) {
    				break;
    			}
    			// A count of zero means the starting page, so the settings icon shows. For
    			// example, after two links the count is 2 and the arrow shows, and after two back
    			// steps it returns to 0 and the settings icon comes back.
    			if(clickCount == 0) {
    				top_left.setBackgroundResource(ResourceUtils.getResourceId(mActivity, ResourceUtils.drawableType, "main_setting_icon"));
    			} else {
    				top_left.setBackgroundResource(ResourceUtils.getResourceId(mActivity, ResourceUtils.drawableType, "jd_ctrl_arrows"));
    			}
    		}
    			break;
    			
    		case FINISH:{
    			// Tells the menu that wake-up finished, then schedules GONE one second later to
    			// hide the prompt.
    			interMenuView.WakeUpFinish();
    			mHandler.sendEmptyMessageDelayed(GONE, 1000);
    		}
    			break;
    			
    		case GONE:{
    			interMenuView.goneWakeUpPrompt();
    		}
    			break;
    			
    		}
    	}
    };
    
    /**
     * Required for Android to recreate the fragment; url and headContent then come from the intent
     * extras in onCreate.
     */
    public AdsWebViewFragment(){
    	
    }
    
    public AdsWebViewFragment(String url, String headContent){
    	this();
    	this.url = url;
    	this.headContent = headContent;
    	LogUtils.logInfo(TAG, "url:"+url);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        
        // Intent extras are used only when the constructor supplied nothing. The HIDE_HEADER extra
        // supplies the title text, and an empty value hides the bar in initTop.
        if(ControlUtils.isEmptyString(url)){
        	url = getActivity().getIntent().getStringExtra(PARAMS_URL);
        }
        
        if(ControlUtils.isEmptyString(headContent)){
        	headContent = getActivity().getIntent().getStringExtra(HIDE_HEADER);
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_fragment_ads_webview"), container, false);
        
        initTop(root);
        initView(root);
        // onCreateView can run again for the same fragment instance, so any earlier receiver is
        // dropped before a new one is registered. The receiver is created after initTop because
        // its constructor uses interMenuView.
        if (mCheckBroadcastReceiver != null) {
        	mActivity.unregisterReceiver(mCheckBroadcastReceiver);
        }
        mCheckBroadcastReceiver = new CheckBroadcastReceiver();
        mActivity.registerReceiver(mCheckBroadcastReceiver, new IntentFilter(
        		"com.alraren.control.headset_plug"));
        return root;
    }
    
    /**
     * @desc 显示隐藏标题栏
     */
    private void initTop(View view) {
		// interMenuView is always created here, even when the header is hidden, because the
		// handler and the receiver both call it.
		mLayout = (AnimationLayout) view.findViewById(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.idType, "animation_layout"));
		interMenuView = new InterMenuView(mActivity, view);
		interMenuView.sethomeTitleText(ResourceUtils.getResourceId(mActivity.getApplicationContext(), ResourceUtils.stringType, "setting"));
		interMenuView.setHandler(mHandler);
		
        rl_act_top = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "rl_act_top"));
        rl_act_top.setVisibility(View.VISIBLE);
        // With no title the bar is hidden and top_left stays null, which the CHANGEIMG branch
        // checks for. The sidebar listeners are also registered only in the titled case.
        if(ControlUtils.isEmptyString(headContent)){
        	rl_act_top.setVisibility(View.GONE);
        }else {
        	rl_act_top.setVisibility(View.VISIBLE);
        	TextView top_center = (TextView) rl_act_top.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "top_center"));
        	top_center.setText(headContent);
        	Button item_menu = (Button) rl_act_top.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "top_left"));
        	item_menu.setBackgroundResource(ResourceUtils.getResourceId(mActivity, ResourceUtils.drawableType, "jd_ctrl_item_menu"));
        	
        	top_left = (Button) rl_act_top.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "top_left"));
        	top_left.setBackgroundResource(ResourceUtils.getResourceId(mActivity, ResourceUtils.drawableType, "main_setting_icon"));
        	top_left.setVisibility(View.VISIBLE);
        	top_left.setOnClickListener(this);
        	
        	mLayout.setListener(this);
        	mLayout.setOnClickListener(this);
        }
    }

    private void initView(View view) {
    	mWebView = (CustWebView) view.findViewById(ResourceUtils.getResourceId(mActivity, ResourceUtils.idType, "webview"));
        mWebView.setBarHeight(10);
        /** 可以点击 */
        mWebView.setClickable(true);
        /** 横向滚动条不显示 */
        mWebView.setHorizontalScrollBarEnabled(false);
        /** 纵向滚动条不显示 */
        mWebView.setVerticalScrollBarEnabled(false);
        /** 启用JavaScript */
        mWebView.setJavaScriptEnabled(true);
        /** 不使用缓存，从网络加载 */
        mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            	LogUtils.logInfo("xyl", "urlStr地址为："+urlStr);
                
            	boolean flag = true;
    			clickCount++;
    			mHandler.sendEmptyMessage(CHANGEIMG);
    			
                if (!urlStr.startsWith("http") && !url.startsWith("taobao") ) {
                	// 非http链接交给外部应用打开
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlStr));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                    	LogUtils.logError(TAG, "error:"+e.getMessage());
                    }
                } else {
                    flag = false;
                }
                
                return flag;
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
            		SslError error) {
            	// The decision to proceed with or cancel the load after an SSL error is left to
            	// AppUtils.handleSslError.
            	AppUtils.handleSslError(mActivity, handler, error);
            }
        });
        
        // With an empty url nothing is loaded and the view stays blank.
        if (!ControlUtils.isEmptyString(url)) {
            mWebView.loadUrl(url);
        }
    }
    
    private InterMenuView interMenuView;
    /**
     * Goes back one page when history allows, lowering the counter and refreshing the icon. It
     * returns true only in that case, which lets onClick fall through to the sidebar when there is
     * nothing to go back to.
     */
    public boolean webViewcanBack(){
    	boolean flag = false;
    	
    	if (mWebView.getWebView().canGoBack()) {
    		flag = true;
    		clickCount--;
    		mHandler.sendEmptyMessage(CHANGEIMG);
    		mWebView.getWebView().goBack();
    	}
    	
    	return flag;
    }
    

    private CheckBroadcastReceiver mCheckBroadcastReceiver;
    
    @Override
    public void onDestroy() {
    	// Drops the receiver registered in onCreateView.
    	mActivity.unregisterReceiver(mCheckBroadcastReceiver);
        super.onDestroy();
    }
    
    /**
     * The constructor shows the wake-up entry at once when DriverAudioTwo.CONN_STATUS is set.
     * onReceive treats a headset_plug_status above zero as plugged in: it restores the volume
     * saved as strength and shows wake-up if connected. A zero or missing extra hides wake-up.
     */
    public class CheckBroadcastReceiver extends BroadcastReceiver {

    	public CheckBroadcastReceiver() {
    		super();
    		if(DriverAudioTwo.CONN_STATUS){
    			interMenuView.setWakeUpVisibility(true);
    		}
    	}
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		CtrlPreferences mCtrlPreferences = new CtrlPreferences(mActivity.getApplicationContext(), "ykan_ctrl");
    		int flag = intent.getIntExtra("headset_plug_status", 0);
    		LogUtils.logError(TAG, "flag: "+ flag);
    		if(flag > 0){
    			VolumeHelper.setVolume(context, mCtrlPreferences.getStrength());
    			if(DriverAudioTwo.CONN_STATUS){
    				interMenuView.setWakeUpVisibility(true);
    			}
    		}else{
    			interMenuView.setWakeUpVisibility(false);
    		}
    	}

    }
    
    @Override
    public void onClick(View v) {
    	LogUtils.logDebug(TAG, "id:"+v.getId());
    	switch (v.getId()) {
    	case R.id.top_left:{
    		// Page history takes priority over the sidebar. Opening the sidebar also broadcasts
    		// hidemediaplay with hide=true, and the open flag flips after either branch.
    		if (!webViewcanBack()) {
    			if (!sideIsOpening) {
    				mLayout.toggleSidebar();
    				Intent intent = new Intent("com.alraren.control.hidemediaplay");
    				intent.putExtra("hide", true);
    				mActivity.sendBroadcast(intent);
    			} else {
    				mLayout.closeSidebar();
    			}
    			sideIsOpening = !sideIsOpening;
    		}
    			
    	}
    		break;
    	
    	case R.id.animation_layout:{
    		
    		// A tap on the content area closes the sidebar only if it is open.
    		if (sideIsOpening) {
    			mLayout.closeSidebar();
    			sideIsOpening = false;
    		}
    	}
    		break;
    	
    	default:
    		break;
    	}
    }

    @Override
    public void onSidebarOpened() {
        // The AnimationLayout callbacks keep sideIsOpening in step when the sidebar is opened or
        // closed by the layout itself rather than by the button.
        mLayout.openSidebar();
        sideIsOpening = true;
    }

    @Override
    public void onSidebarClosed() {
        mLayout.closeSidebar();
        sideIsOpening = false;
    }

    @Override
    public boolean onContentTouchedWhenOpening() {
        mLayout.closeSidebar();
        sideIsOpening = false;
        return true;
    }
}
