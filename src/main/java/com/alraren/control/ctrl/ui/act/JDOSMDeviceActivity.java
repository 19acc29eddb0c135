/*
 * Walks the user through candidate remote layouts for one brand and device type, one candidate at
 * a time, and when a match is found saves it and opens the main control screen. MatchThread
 * requests run off the main thread and report back to the handler. The handler's CACHELIB case
 * builds a KeyMatcher from the loaded controls and shows its first OsmResult as a one-page pager.
 * The yes button calls previous() and the no button calls next(); a result with index step -1
 * stores the device name and starts request type 2. INDEXMATCHOVER then starts request type 3, and
 * MODELMATCHOVER saves the filtered models and exits.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adscache.ModuleNavUtils;
import com.alraren.control.ctrl.callback.ClickCallback;
import com.alraren.control.ctrl.callback.FragmentHost;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlHandler;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.match.KeyMatcher;
import com.alraren.control.ctrl.match.MatchRequest;
import com.alraren.control.ctrl.match.MatchThread;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.Results;
import com.alraren.control.ctrl.receiver.CheckConnBroadcastReceiver;
import com.alraren.control.ctrl.ui.fragment.ControlFragment;
import com.alraren.control.ctrl.ui.fragment.ControlFragmentPagerAdapter;
import com.alraren.control.ctrl.ui.view.ReNameDialog;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.ActivityStack;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 匹配-对比页面
 * 
 */
public class JDOSMDeviceActivity extends RotationFragmentActivity implements
		View.OnClickListener, FragmentHost, ClickCallback, ReNameDialog.CallBackDialog {
	private ImageView ivIndicatorLight;
	private TextView tvNumber;
	private ViewPager mViewPager;
	private ControlFragmentPagerAdapter mControlFragmentPagerAdapter;
	/**
	 * Backs the pager adapter; setRemoteControls clears it and adds only the current candidate, so
	 * the pager shows one page after each update.
	 */
	private List<RemoteControl> mRemoteControlDevices;
	private List<RemoteControl> controls;
	private RemoteControl currRemoteControl;
	/**
	 * Created in the CACHELIB case and null before that message; the click, callback and animation
	 * paths all read its current result.
	 */
	private KeyMatcher osmManager;
	private CheckConnBroadcastReceiver mConnBroadcastReceiver;
	private String TAG = JDOSMDeviceActivity.class.getSimpleName();
	private TextView promptTv;
	private Button yes, no;
	private Results brandResult = null;
	/**
	 * The default 2 is replaced in initData by the device_type preference; the value is passed to
	 * every MatchRequest and to the key-name lookup.
	 */
	private int typeId=2;
	/**
	 * Message codes received from MatchThread through the handler; the cases also pass -1 to
	 * sendState when work ends and 1 when it starts.
	 */
	private final static int DISS=-2;
	private final static int FAILD=-1;
	private final static int SUCCESS=0;
	private final static int CACHELIB=1;
	private final static int INDEXMATCHOVER=2;
	private final static int MODELMATCHOVER=3;
	
	/**
	 * Only the SUCCESS case creates this helper, while the other cases call sendState(-1) on it,
	 * so they expect a SUCCESS message to have arrived first.
	 */
	private ProgressDialogHelper dialogUtils=null;
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// The handler is created on the main thread with the activity, so every case can touch
			// views and the matcher that MatchThread results feed.
			switch (msg.what) {
			case DISS:
				dialogUtils.sendState(FAILD);
				break;
			case CACHELIB:
				// The loaded candidate list must seed the new KeyMatcher before initisNormal asks
				// it for the first result.
				controls = ((BrandnameRemoteControl) msg.obj).getResults();
				osmManager = new KeyMatcher(controls);
				initisNormal();
                dialogUtils.sendState(FAILD);
				break;
			case FAILD:
				switch (msg.arg1) {
				// Only arg1 3 leads to exit with the matcher's current control; any other failure
				// code just closes the dialog.
				case 3:
					exit(osmManager.getResult().getControl());
					break;
				default:
					break;
				}
				
				dialogUtils.sendState(FAILD);
				break;
			case SUCCESS:
				if (dialogUtils == null) {
					dialogUtils = new ProgressDialogHelper(JDOSMDeviceActivity.this);
				}
				dialogUtils.sendState(1);
				break;
				
			case INDEXMATCHOVER:
				RemoteControl control = (RemoteControl) msg.obj;
				// The cache key is built from the returned control, which is then stored on the
				// matcher result; request type 3 carries this key together with the updated
				// result.
				String key = ModuleNavUtils.buildRemoteCacheKey(control);
				osmManager.getResult().setControl(control);
				saveStatus(control);
				MatchRequest request = new MatchRequest(3, typeId, brandResult, osmManager.getResult(), key);
				new MatchThread(getApplicationContext(), handler, request).start();
				break;
				
			case MODELMATCHOVER:
				HashMap lib= (HashMap) msg.obj;
				
				// The key is rebuilt from the control stored in INDEXMATCHOVER, so getModelsByKey
				// looks up the same key that request 3 carried; models rejected by
				// filterSupportedModels are dropped before saving.
				String cacheKey = ModuleNavUtils.buildRemoteCacheKey(osmManager.getResult().getControl());
				List<ModelParams> models = ModuleNavUtils.getModelsByKey(cacheKey, lib);
				List<ModelParams> filterSupportedModels = ModuleNavUtils.filterSupportedModels(JDOSMDeviceActivity.this, models);
				ModuleNavUtils.saveModels(JDOSMDeviceActivity.this, cacheKey, filterSupportedModels);
				dialogUtils.sendState(FAILD);
				
				exit(osmManager.getResult().getControl());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_ctrl_act_osm);
		ActivityStack.getInstance().push(this);
		
		// initData must run before the request, which takes brandResult and typeId. initView must
		// run before any handler reply, because CACHELIB reaches the views through
		// setRemoteControls.
		initData();
		initView();
		MatchRequest request = new MatchRequest(1,typeId,brandResult,null,null);
		new MatchThread(getApplicationContext(), handler, request).start();
	}

	private void initData() {
		brandResult = (Results) getIntent().getSerializableExtra("brandResult");
		// Integer.parseInt throws NumberFormatException if the stored device_type is missing or
		// not numeric; the type-selection screen stores it from the tapped grid item's tag.
		typeId=Integer.parseInt(PreferenceStore.getString(this, "device_type"));

	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		ControlUtils.onPauseAnalytics(this);
		super.onPause();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		ivIndicatorLight = (ImageView) findViewById(R.id.iv_indicatorLight);
		RemoteControlUtil.setConnState(this, ivIndicatorLight);
		TextView title = (TextView) findViewById(R.id.top_center);
		title.setText("");
		promptTv=(TextView) findViewById(R.id.prompt_tv);
		Button right = (Button) findViewById(R.id.top_right);
		right.setText(getString(R.string.matched_failed_step));
		right.setBackgroundResource(R.drawable.jd_ctrl_matched_step);
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		
		// Updates the indicator light on headset-plug and Wi-Fi state broadcasts; onDestroy
		// unregisters it.
		mConnBroadcastReceiver = new CheckConnBroadcastReceiver(ivIndicatorLight);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alraren.control.headset_plug");
		filter.addAction("com.alraren.control.wifi_connect_state");
		registerReceiver(mConnBroadcastReceiver, filter);
		
		
	}

	private void initisNormal() {
		
		// start() gives the first candidate, and the adapter is built from mRemoteControlDevices
		// only after setRemoteControls has filled it.
		OsmResult result= osmManager.start();
		setRemoteControls(result);
		mControlFragmentPagerAdapter = new ControlFragmentPagerAdapter(
				this, getSupportFragmentManager(), mRemoteControlDevices);
		mViewPager.setAdapter(mControlFragmentPagerAdapter);
		findViewById(R.id.showcontrol).setVisibility(View.VISIBLE);
		// The pager makes the candidate's panel on its next layout, which can come after
		// the candidates have arrived, so the key is animated once that layout is done.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first keeps startAnim to a single run, since global layout
				// fires again on every later layout pass.
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				startAnim();
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mConnBroadcastReceiver);
		super.onDestroy();
	}

	public void setRemoteControls(OsmResult result) {
		if (mRemoteControlDevices == null) {
			mRemoteControlDevices = new ArrayList<RemoteControl>() {
			};
		}
		currRemoteControl = result.getControl();
		// The shown candidate gets the placeholder id "temp" and the saved connection type before
		// it is displayed.
		currRemoteControl.setRcId("temp");
		currRemoteControl.setConnType(PreferenceStore.getString(
				getApplicationContext(), "device_connect_type"));
		
		mRemoteControlDevices.clear();
		mRemoteControlDevices.add(currRemoteControl);
		Log.d(TAG, "error:"+currRemoteControl);
		TextView title = (TextView) findViewById(R.id.top_center);
		// Every '@' is removed from the name and each line break becomes a space, then getModel
		// appends a suffix; for example, name "TV@" with model "A1" shows "TV-A1".
		title.setText(currRemoteControl.getRcName().replace("@", "").replace("\n", " ")+getModel(currRemoteControl));
		String typeName=getTypeName(currRemoteControl.getRcSBType());
		
		// The type name from getTypeName is used as a string resource name, and that resource's
		// label fills the default prompt.
		int tipId = ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.stringType, typeName);
		String typeLabel = getResources().getString(tipId);
		promptTv.setText(getResources().getString(R.string.matching_state_default,typeLabel));
		// Shows position/total: with clickNumber 1 and getCandidateCount() 5 it reads 1/(5+1-1) =
		// 1/5, and at clickNumber 3 with a count of 3 it reads 3/5.
		tvNumber.setText(clickNumber+"/"+(osmManager.getCandidateCount()
				+clickNumber-1));
		// The yes and no buttons stay hidden until clickCallBack shows them.
		showFeed(View.INVISIBLE);
		
	}
	
	/*
	 * 获取品类code所对应的类型名称
	 */
	public String getTypeName(String typeCode) {

		// Each entry of the jd_ctrl_type array is matched by prefix, and its second
		// comma-separated field is returned; for example, code "2" and entry "2,name" yield
		// "name". The first match wins, so an earlier entry "21,..." would also match "2". With no
		// match the result is empty.
		String[] typesname = getResources().getStringArray(
				ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.arrayType, "jd_ctrl_type"));
		List<String> types = Arrays.asList(typesname);

		String type = "";
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).startsWith(String.valueOf(typeCode))) {
				type = types.get(i).split(",")[1];
				LogUtils.logError(TAG, "type:" + type);
				break;
			}
		}
		return type;
	}


	@Override
	public Handler getHandler() {
		// Each call builds a new BluetoothControlHandler bound to this activity instead of
		// returning a shared one.
		return new BluetoothControlHandler(this);

	}

	public boolean getAirDeviceChange() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this screen, without the saving steps that exit performs.
		finish();
	}
	@Override
	public void setControlUtil(ControlUtil controlUtil) {
	}

	public void setAirDeviceChange(boolean change) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			ControlUtils.openFeedback(this, UrlConfig.feedbackUrl, true);
			StasManager.addActionLog(PageNames.ctrlPage, "ctrl_feedback", "反馈");
			break;
		// Both answer buttons first count the click and stop the current key animation; a null
		// result from previous() leaves the screen unchanged.
		case R.id.btn_yes:
			++clickNumber;
			stopAnim(0);
			OsmResult previousResult = osmManager.previous();
			if (ControlUtils.isNull(previousResult)) {
			} else {
				// Index step -1 ends the comparison: the display name is built as in
				// setRemoteControls and handed to callBack, which starts request type 2. Otherwise
				// the new candidate replaces the pager page and its animation restarts.
				if (previousResult.getIndexStep() == -1) {
					callBack(previousResult.getControl().getRcName().replace("@", "").replace("\n", " ")+getModel(previousResult.getControl()));
				}else {
					setRemoteControls(previousResult);
					mControlFragmentPagerAdapter.notifyDataSetChanged();
					startAnim();
				}
			}
			break;
		case R.id.btn_no:
			++clickNumber;
			stopAnim(0);
			OsmResult osmResult = osmManager.next();
			if (ControlUtils.isNull(osmResult)) {
				// When next() has no further candidate, the comparison panel is swapped for the
				// feedback panel, where matched_again restarts the flow.
				findViewById(R.id.showcontrol).setVisibility(View.INVISIBLE);
				findViewById(R.id.matched_feedback).setVisibility(View.VISIBLE);
			}else {
				if (osmResult.getIndexStep() == -1) {
					callBack(osmResult.getControl().getRcName().replace("@", "").replace("\n", " ")+getModel(osmResult.getControl()));
				}else {
					setRemoteControls(osmResult);
					mControlFragmentPagerAdapter.notifyDataSetChanged();
					startAnim();
				}
			}
			break;
		case R.id.matched_again:
			// Restarting puts the counter back to 1 and rewinds the matcher before its first
			// result is shown again.
			clickNumber=1;
			osmManager.reset();
			setRemoteControls(osmManager.start());
			mControlFragmentPagerAdapter.notifyDataSetChanged();
			startAnim();
			findViewById(R.id.showcontrol).setVisibility(View.VISIBLE);
			findViewById(R.id.matched_feedback).setVisibility(View.GONE);
			break;

		case R.id.matched_step:
			stepMatched();
			break;
		default:
			break;
		}

	}

	@Override
	public int getFragmentStatus() {
		// The fixed status 3 is what the fragments receive through FragmentHost.
		return 3;
	}
	@Override
	public TextView getpromptTv() {
		return promptTv;
	}

	public void saveStatus(RemoteControl rc) {
		// saveStatus, stopAnim and startAnim act on the fragment at the pager's current item and
		// do nothing unless it is a ControlFragment.
		Fragment f = mControlFragmentPagerAdapter
				.getItem(mViewPager.getCurrentItem());
		if (f instanceof ControlFragment) {
			((ControlFragment) f).saveStatus(rc);
		}
	}
	
	public void stopAnim(int status) {
		Fragment f = mControlFragmentPagerAdapter
				.getItem(mViewPager.getCurrentItem());
		if (f instanceof ControlFragment) {
			((ControlFragment) f).stopAnim(status);
		}
	}
	
	/**
	 * The fragment gets the matcher's current result and this activity as ClickCallback, which
	 * lets it invoke clickCallBack.
	 */
	public void startAnim() {
		Fragment f = mControlFragmentPagerAdapter
				.getItem(mViewPager.getCurrentItem());
		if (f instanceof ControlFragment) {
			((ControlFragment) f).startOSMAnim(osmManager.getResult(),this);
		}
	}
	
	public void clickLeft(View v) {
		onBackPressed();
	}
	public void clickRight(View v) {
		stepMatched();
	}

	private String getText(String constKey) {
		String text = "";
		// In Chinese locales the label comes from RemoteControlUtil.getKeyCH for the current type;
		// elsewhere it is the constant key with its first letter upper-cased. The label "电源" is
		// replaced by "开或关".
		if (AppConfig2.language.contains("zh")) {
			text = RemoteControlUtil.getKeyCH(typeId, constKey);
		} else {
			text = captureName(constKey);
		}
		if ("电源".equals(text)) {
			return "开或关";
		}
		return text;
	}

	private String captureName(String name) {
		// An empty name throws StringIndexOutOfBoundsException from substring(0, 1).
		name = name.substring(0, 1).toUpperCase(Locale.CHINA) + name.substring(1);
		return name;
	}
	/**
	 * 1-based position of the shown candidate, used by tvNumber; each yes or no click raises it by
	 * one, and only matched_again resets it.
	 */
	private int clickNumber=1;
	@Override
	public void callBack(String name) {
		
		// The display name is stored before request type 2 starts, and that request carries the
		// matcher's current result.
		PreferenceStore.putString(getApplicationContext(), "device_name", name);
		MatchRequest request = new MatchRequest(2,typeId,brandResult,osmManager.getResult(),null);
		new MatchThread(getApplicationContext(), handler, request).start();
		

	}

	private String getModel(RemoteControl rc){
		String modelSuffix="";
		// Prefers rcModel, then rcSBModel, and otherwise adds no suffix; for example, an empty
		// rcModel and rcSBModel "B7" give "-B7".
		if (!ControlUtils.isEmptyString(rc.getRcModel())) {
			modelSuffix="-"+rc.getRcModel();
		}else if (!ControlUtils.isEmptyString(rc.getRcSBModel())) {
			modelSuffix="-"+rc.getRcSBModel();
		}
		return modelSuffix;
		
	}
	private void exit(RemoteControl rc) {
		// Clears the saved provider, records the control's id as the current device, and finishes
		// the pending activities on the stack. It then opens JDControlMainActivity with that id
		// and closes this screen.
		PreferenceStore.saveProvider(this, null);
		PreferenceStore.saveDeviceId(rc.getRcId(), this);
		ActivityStack.getInstance().finishAllPending();
		Intent intent = new Intent(this, JDControlMainActivity.class);
		intent.putExtra("rcId", rc.getRcId());
		LogUtils.logError(TAG, "mRemoteControl:" + rc);
		startActivity(intent);
		Toast.makeText(this, getString(R.string.create_success), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void clickCallBack(Object rc) {
		Log.d(TAG, "clickCallBack");
		// Shows the yes and no buttons and replaces the prompt with the tip of the result's code
		// followed by the click_yes text.
		showFeed(View.VISIBLE);
		promptTv.setText(osmManager.getResult().getCode().getTip()+getResources().getString(R.string.click_yes));
		
	}
	private void showFeed(int visibility){
		yes.setVisibility(visibility);
		no.setVisibility(visibility);
	}
	
	private void stepMatched(){
		StasManager.addActionLog(PageNames.ctrlPage,
				"ctr_select_fname",brandResult.getName());
		// Falls back to automatic matching for the same brand; this screen is not finished, so it
		// stays beneath the new one.
		Intent it=new Intent(JDOSMDeviceActivity.this, JDAutoMatchActivity.class);
		it.putExtra("brandResult", brandResult);
		startActivity(it);
	}

}
