/*
 * Runs Wi-Fi setup for a device on the phone's current network. The user types the router
 * password, and the activity hands the SSID and password to the shared WifiDeviceManager. It then
 * reacts to ConfigState messages posted to mHandler: it shows progress text, runs a one-minute
 * progress timer, and calls stopConfig when a success or failure arrives. stopConfig hides the
 * progress area, stops the timer and, on success, picks the next screen from how this activity was
 * opened. The timer thread writes timerText and the handler copies it into the view on the UI
 * thread.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.opensource.appkit.CommonModule.GosBaseActivity;
import com.gizwits.opensource.appkit.utils.NetUtils;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.ctrl.adscache.ConTypeRepository;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.wifi.WifiDeviceManager;
import com.alraren.control.ctrl.wifi.config.ConfigState;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.service.manager.StasManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: WiFi设备配网界面
 */
public class JDWifiConfigActivity extends GosBaseActivity implements
		View.OnClickListener {

	private static final String TAG = JDWifiConfigActivity.class
			.getSimpleName();
	Timer timer;
	private Button addBtn, buyBtn, helpBtn;
	private TextView etSSID;
	private CheckBox cbShowPassword; // 是否显示密码
	private EditText etPsw; // 请输入wifi密码，简单讲就是路由器密码
	private TextView tvFinding; // 查找进度
	private LinearLayout wifill;
    /**
     * Counts down from 60, one step per timer tick; startTimer resets it, and the progress percent
     * is derived from how many ticks have passed.
     */
    int secondleft = 60;
	/**
	 * Taken from the SUCCESSFUL message's obj; it is written to preferences in the handler and
	 * again on stopConfig's device-type path.
	 */
	private String deviceMac;// 配置成功的设备MAC
	private RotateAnimation animation;
    private ImageView ivRadar;
    /**
     * Shared by the timer thread, which writes it, and the handler, which displays it. TIMER_TEXT
     * messages carry no payload, so the text must be stored here before the message is sent.
     */
    private String timerText;
    /**
     * Read from the "fromMenu" extra; on success it makes stopConfig refresh the device list and
     * just close.
     */
    private boolean fromMenu = false;//是否从菜单进入配置Wifi设备
    /**
     * True when the activity was started with ACTION_VIEW; stopConfig checks it only when fromMenu
     * is false.
     */
    private boolean fromBrower=false;//是否从浏览器网页打开的入口
	private WifiDeviceManager wifiConfigManager;

	/**
	 * Refreshed from the current Wi-Fi in every onResume, so it follows network changes made while
	 * the screen was in the background; it is also the key for the saved password.
	 */
	private String workSSID;// 配网时使用的路由器 SSID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wifi_config);
        fromMenu = getIntent().getBooleanExtra("fromMenu", false);
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            fromBrower=true;
        }
		wifiConfigManager = WifiDeviceManager.getInstance(getApplicationContext());
		// The manager is a shared instance, and pointing it at mHandler routes its configuration
		// events to this activity.
		wifiConfigManager.setHandler(mHandler);
		initView();
		setListener();
	}

	// 初始化控件、获取相关变量
	private void initView() {
		helpBtn = (Button) findViewById(R.id.top_right);
		buyBtn = (Button) findViewById(R.id.buy);
		addBtn = (Button) findViewById(R.id.addwifi);
		cbShowPassword = (CheckBox) findViewById(R.id.switchpwd);
		etSSID = (TextView) findViewById(R.id.currentwifi);
		etPsw = (EditText) findViewById(R.id.wifipwd);
		tvFinding = (TextView) findViewById(R.id.tv_finding);// 正在查找...
		wifill = (LinearLayout) findViewById(R.id.wifi_ll);
		ivRadar = (ImageView) findViewById(R.id.iv_radar);
		// 搜索旋转动画
		animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// The radar spins until the animation is cleared.
		animation.setRepeatCount(Animation.INFINITE);
		// One turn takes two seconds, and the linear interpolator keeps the speed constant across
		// repeats instead of easing at each turn.
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
	}

	// 设置监听
	private void setListener() {
		helpBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);// 添加设备按钮
		// 打开显示WIFI密码
		cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Switching between the visible and hidden password variations shows or masks the
				// typed characters; TYPE_CLASS_TEXT is kept in both so the field stays a text
				// field.
				if (isChecked) {
					etPsw.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					etPsw.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/** 开始配网 */
	private void startConfigAirlink() {
		String pass = etPsw.getText().toString();
		// The password is saved under the SSID before setup starts, so onResume can refill it the
		// next time the same network is current.
		wifiConfigManager.savePassword(workSSID, pass);
		wifiConfigManager.startOnboarding(workSSID,pass);
        // Shows 0 percent immediately; the percent goes through the format string and "%)" is
        // appended after it, the same way the timer builds its text.
        timerText =  getResources().getString(R.string.finding_smart_tv, 0)+"%)";
        mHandler.sendEmptyMessage(ConfigState.TIMER_TEXT.ordinal());

		wifill.setVisibility(View.VISIBLE);
        ivRadar.startAnimation(animation);
	}

    public void clickLeft(View v) {
        onBackPressed();
    }
	/**
	 * msg.what is read as a ConfigState ordinal, so senders must post ConfigState ordinal values;
	 * any other number throws ArrayIndexOutOfBoundsException. Built without an explicit Looper,
	 * this handler runs on the thread that created the activity, so timer ticks reach the views on
	 * the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            ConfigState configState = ConfigState.values()[msg.what];
            switch (configState) {
                case TIMER_TEXT:
                    tvFinding.setText(timerText);
                    break;
                case START_TIMER:
                    // The progress countdown begins only when a START_TIMER message arrives, not
                    // when startConfigAirlink starts setup.
                    startTimer();
                    break;
                case SUCCESSFUL:
                    // The device MAC arrives as msg.obj and is stored under "conn_device_addr"
                    // before stopConfig chooses where to go.
                    deviceMac = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), R.string.configuration_successful, toastTime).show();
                    PreferenceStore.putString(getApplicationContext(), "conn_device_addr", deviceMac);
                    stopConfig(true);
                    break;
                case FAILED:
                    // For FAILED, msg.obj is the text shown to the user; the screen stays open so
                    // setup can be retried.
                    Toast.makeText(JDWifiConfigActivity.this, (String) msg.obj, toastTime)
                            .show();
                    stopConfig(false);
                    break;

                default:
                    break;
            }
		}

	};

    /**
     * Cancels any earlier timer first, so two countdowns never run together. Ticks run every
     * second, after a one-second delay, on the Timer's own thread. For example, after 30 ticks
     * secondleft is 30 and (60-30)*1.6666666666666667 truncates to 50 percent. After the 61st tick
     * the percent is 101, so the text stops changing, but the timer keeps ticking until it is
     * cancelled.
     */
    public void startTimer() {
        secondleft = 60;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                secondleft--;
                int percent = (int) ((60 - secondleft) * 1.6666666666666667);
                if (percent <= 100) {
                    timerText = getResources().getString(R.string.finding_smart_tv, percent) + "%)";
                    mHandler.sendEmptyMessage(ConfigState.TIMER_TEXT.ordinal());
                }
            }
        }, 1000, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_right:// 帮助
			// Opens the help page in a web view and records an action log entry for it.
			UiUtility.openWebView(JDWifiConfigActivity.this,"帮助",UrlConfig.helpPage10204Url);
			StasManager.addActionLog(PageNames.ctrlPage, "app_help",UrlConfig.helpPage10200Url);// 日志记录

			break;

		case R.id.addwifi:// 添加设备
			startConfigAirlink();
			break;

		case R.id.buy:
		    // Loads the cached connection types and takes the shop URL from the first entry whose
		    // drive value is 3. If no entry matches, the initial kjShopUrl value is what gets
		    // opened.
		    ConTypeRepository repository = new ConTypeRepository(JDWifiConfigActivity.this);
		    AllConType allConType = repository.loadConTypes();
            List<AllConType.Contype> contypes = allConType.getResult();
            String kjShopUrl = "";
            for(int i = 0; i<contypes.size(); i++){
                if(3==contypes.get(i).getDrive()){
                    kjShopUrl = contypes.get(i).getKJShopUrl();
                    break;
                }
            }
            UiUtility.openWebView(JDWifiConfigActivity.this, "购买奇点小星", kjShopUrl);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the SSID and its saved password each time the screen returns, so the fields
		// match the network the phone is on now.
		workSSID = NetUtils.getCurentWifiSSID(this);
		etSSID.setText(workSSID);
		etPsw.setText(wifiConfigManager.getSavedPassword(workSSID));
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer thread from posting text updates to a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * On failure this only hides progress and stops the timer. On success, a menu launch refreshes
	 * devices and closes. A browser launch refreshes devices, returns to JDDevicesActivity and
	 * closes. Any other launch stores the Wi-Fi connection settings and opens device-type
	 * selection, leaving this activity on the back stack.
	 */
	protected void stopConfig(boolean success) {
		wifill.setVisibility(View.GONE);
        tvFinding.setText(timerText);
        if (timer != null) {
            // purge drops cancelled tasks and cancel ends the timer thread; the field still holds
            // the cancelled Timer, which startTimer cancels again and replaces.
            timer.purge();
            timer.cancel();
        }
		if (success) {
            if(fromMenu) {
                WifiDeviceManager.getInstance(getApplicationContext()).refreshDevices();
                this.finish();
            }else{
                Intent intent = new Intent();
                if(fromBrower) {
                    WifiDeviceManager.getInstance(getApplicationContext()).refreshDevices();
                    intent.setClass(JDWifiConfigActivity.this, JDDevicesActivity.class);
                    // With CLEAR_TOP, if a JDDevicesActivity already exists in the task, the
                    // activities above it are removed and that instance is brought forward.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    intent.setClass(JDWifiConfigActivity.this, JDSelectDeviceTypeActivity.class);
                    PreferenceStore.putString(this, "device_connect_type", "wifi");
                    PreferenceStore.putString(this, "device_code", "3");
                    PreferenceStore.putString(this, "conn_device_addr", deviceMac);
                    startActivity(intent);
                }
            }
		}
	}

}
