/*
 * Drives a key-matching list in which each row lets the user fire one candidate key code at a
 * device and confirm whether it responded. The constructor builds two lookup tables: styles holds
 * per-device prompt texts read from string resources, keyed like "2_vol+", and keyInfos holds
 * Chinese labels for a few key names. It also reads the connection type from preferences. getView
 * styles each row's test button and writes a default prompt. A button press warns when no device
 * is connected but still forwards the row's OsmResult to the listener and switches the prompt to
 * its click text. On the last row the yes and no buttons then appear and report the answer through
 * KeyActionListener.click. setListener must be called before any button is pressed, because the
 * listener is dereferenced without a null check.
 */
package com.alraren.control.ctrl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.ctrl.adscache.RemoteKeyMapper;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.ctrl.driver.transfer.AbstractDeviceData;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.FunctionCode;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类说明：匹配按键说明的适配器
 */
@SuppressLint({"ViewHolder", "ClickableViewAccessibility"})
public class KeyLabelAdapter extends BaseAdapter {
	private String className = KeyLabelAdapter.class.getName();
    long lastClick = 0;
    boolean enabled = true;	
	private Context context;
	private List<FunctionCode> codes;
	private KeyActionListener listener;
	private AbstractDeviceData device;
	// A numeric string such as "2". getView parses it with Integer.parseInt, so a non-numeric
	// value throws NumberFormatException.
	private String deviceType;
	// Maps "deviceType_key" ids to drawable resource ids used for the test button background.
	private RemoteKeyMapper styleStore;
	// Read once from preferences. It chooses both the Devices instance queried for connection
	// status and which not-connected toast is shown.
	private String connType;
	// Prompt texts keyed by "deviceType_key", for example "1_power" or "12_pause". Filled only by
	// loadKeyStyles.
	private Map<String, KeyStyle> styles = new HashMap<String, KeyStyle>();
	// Chinese labels keyed by a key name such as "Power" or "Channel +". getPromptText consults
	// this map with the raw OsmResult key.
	public Map<String, KeyInfo> keyInfos = new HashMap<String, KeyInfo>();

	public KeyLabelAdapter(Context context, List<FunctionCode> codes, AbstractDeviceData device,String deviceType) {
		this.codes = codes;
		this.context = context;
		this.device = device;
		this.deviceType = deviceType;	
		// Both tables are filled before any getView call can ask for a prompt. Neither needs
		// styleStore, so creating it afterwards is harmless.
		loadKeyStyles();
		initKeyInfos(this.deviceType);
		styleStore = new RemoteKeyMapper(context);
		connType = PreferenceStore.getString(context, "device_connect_type");
		LogUtils.logError(className, "connType:" + connType);
	}

	public void setListener(KeyActionListener l) {
		listener = l;
	}
	
	private void initKeyInfos(String deviceType){
		// Only the power label depends on device type: "5" gives 开机, "7" gives 开关, and anything
		// else gives 电源. A null deviceType throws here.
		if(deviceType.equals("5")){
			// 这里注意空格
			KeyInfo power = new KeyInfo("power", "开机");
			keyInfos.put("Power", power);
		}else if(deviceType.equals("7")){
			KeyInfo power = new KeyInfo("power", "开关");
			keyInfos.put("Power", power);
		}else{
			KeyInfo power = new KeyInfo("power", "电源");
			keyInfos.put("Power", power);
		}
		// The remaining entries are the same for every type. A lookup hits only when the OsmResult
		// key equals the map key exactly, spaces included, such as "Volume +". Lower-case "power"
		// misses, and the prompt then quotes the raw key.
		KeyInfo channelAdd = new KeyInfo("ch+", "频道+");
		keyInfos.put("Channel +", channelAdd);
		KeyInfo one = new KeyInfo("1", "1");
		keyInfos.put("Digit 1", one);
		KeyInfo mute = new KeyInfo("mute", "静音");
		keyInfos.put("Mute", mute);
		KeyInfo menu = new KeyInfo("menu", "菜单");
		keyInfos.put("Menu", menu);
		KeyInfo volumeAdd = new KeyInfo("vol+", "音量+");
		keyInfos.put("Volume +", volumeAdd);
	}

	/**
	 * 类说明：按键信息，键名和显示名称
	 */
	class KeyInfo {
		private String name;
		/**
		 * This is the text getPromptText puts in quotes in its fallback sentences.
		 */
		private String label;

		public KeyInfo(String key, String keyLabel) {
			this.name = key;
			this.label = keyLabel;
		}
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A fresh row is inflated on every call and convertView is ignored. This lets each row's
		// listeners capture that row's own position and widgets.
		view = View.inflate(
				context,
				ResourceUtils.getResourceId(context,
						ResourceUtils.layoutType, "jd_ctrl_label_item"), null);
		final Button btn = (Button) view.findViewById(ResourceUtils
				.getResourceId(context, ResourceUtils.idType,
						"btn_label"));
		TextView tvKeyName = (TextView) view.findViewById(ResourceUtils
				.getResourceId(context, ResourceUtils.idType,
						"tv_key_name"));
		final TextView prompt = (TextView) view.findViewById(ResourceUtils
				.getResourceId(context, ResourceUtils.idType,
						"prompt"));
		final Button btnYes = (Button) view.findViewById(ResourceUtils
				.getResourceId(context, ResourceUtils.idType,
						"btn_yes"));
		final Button btnNo = (Button) view.findViewById(ResourceUtils
				.getResourceId(context, ResourceUtils.idType,
						"btn_no"));
		final Button btnComplete = (Button) view
				.findViewById(ResourceUtils.getResourceId(
						context, ResourceUtils.idType,
						"btn_complete"));
		final FrameLayout btnll = (FrameLayout) view
				.findViewById(ResourceUtils.getResourceId(
						context, ResourceUtils.idType, "fl"));
		final FunctionCode code = codes.get(position);
		String key = code.getOsmResult().getKey();
		// Every row but the last shows the complete button. On the last row it is GONE, because
		// the yes and no buttons take its place after a test press. Both branches start with the
		// default prompt, style 0.
		if (position < codes.size() - 1) {
			btnComplete.setVisibility(View.VISIBLE);
			btnYes.setVisibility(View.INVISIBLE);
			btnNo.setVisibility(View.INVISIBLE);
			prompt.setText(getPromptText(deviceType, key, 0));
			prompt.setVisibility(View.VISIBLE);
		} else {
			btnComplete.setVisibility(View.GONE);
			btnYes.setVisibility(View.INVISIBLE);
			btnNo.setVisibility(View.INVISIBLE);
			prompt.setText(getPromptText(deviceType, key, 0));
			prompt.setVisibility(View.VISIBLE);
		}		
		// The click handler reads the FunctionCode back from this tag rather than from the list.
		btn.setTag(code);
		tvKeyName.setVisibility(View.VISIBLE);
		int type = Integer.parseInt(deviceType);
		// For example, type "2" with key "vol+" gives "2_vol+", the same id format used by styles
		// and styleStore.
		String deviceId = deviceType + "_" + key;		
		// Type 7 always gets the fixed black power drawable and a power label, whatever the key
		// is.
		if(type == 7){
			btn.setBackgroundResource(ResourceUtils
					.getResourceId(context, ResourceUtils.drawableType,
							"jd_ctrl_match_black_power"));		
			tvKeyName.setText(AppConfig2.language.contains("zh") ? "开关":"Power");	
		}else{
			// Other types take a background only when styleStore maps this id. For the generic
			// click-test style the key is also drawn as button text: type 8 shows ON or OFF for
			// its power keys, and other types show the raw key.
			if (!ControlUtils.isNull(styleStore.getMatchedResources().get(deviceId))) {
				btn.setBackgroundResource(styleStore.getMatchedResources().get(deviceId));
				if(styleStore.getMatchedResources().get(deviceId).intValue() == ResourceUtils.getResourceId(context, ResourceUtils.drawableType,
						"jd_ctrl_clickteststyle")){
					if (Integer.parseInt(deviceType)==8) {
						if (key.equals(LightRemoteControlDataKey.POWER.getKey())) {
							btn.setText("ON");								
						} else if (key.equals(LightRemoteControlDataKey.POWEROFF.getKey())) {
							btn.setText("OFF");		
						}
					}else{
						btn.setText(key);
					}	
					
				}
			}
			// Chinese UIs get the name from RemoteControlUtil.getKeyCH. Other UIs get the key with
			// its first letter upper-cased.
			tvKeyName.setText(AppConfig2.language.contains("zh") ? RemoteControlUtil.getKeyCH(Integer.parseInt(deviceType),key):capitalize(key));	
		}
		// 说明词点击事件
		btnll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.logError(className, "onTouch:" + "btnll.setOnClickListener");
			}
		});

		// 按键的点击事件
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FunctionCode tag = (FunctionCode) v.getTag();
				if (!isDeviceConnected()) {
					// The toast text depends on the connection type. "audiotwo" and "audio" each
					// have their own string, and every other value shows bt_not_enabled.
					if(connType.equals("audiotwo")){
						Toast.makeText(context, context.getString(R.string.insert_ykk2), Toast.LENGTH_SHORT).show();
					}else if(connType.equals("audio")){
						Toast.makeText(context, context.getString(R.string.insert_ykk1), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, 
							ResourceUtils.getResourceId(context,ResourceUtils.stringType,"bt_not_enabled"), 
							Toast.LENGTH_SHORT).show();
					}
				}
				updateButtons(position, prompt, btnYes, btnNo, btnComplete, tag);
			}
		});
		// Yes and no report the user's verdict on the last test to the listener, which must
		// already be set.
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.click(true);
			}
		});
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.click(false);
			}
		});
		return view;
	}

	// Upper-cases only the first character, so "ch+" becomes "Ch+". An empty string throws
	// StringIndexOutOfBoundsException from substring(0, 1).
	public static String capitalize(String s) {
		return new StringBuilder().append(s.substring(0, 1).toUpperCase())
           .append(s.substring(1)).toString();
	}

	// Asks the driver manager for the Devices registered under connType. Any connection status
	// above zero counts as connected.
	private boolean isDeviceConnected() {
		// 获取设备驱动接口
		Devices devices = DeviceDriverManager.instanceDriverManager()
				.getDevices(connType);
		LogUtils.logError(className, "devices:" + devices);
		if (devices.getConnStatus() > 0) {
			return true;
		} else {
			return false;
		}
	}

	// Notifies the listener first, then changes the row. On the last row complete is hidden and
	// yes and no are revealed. On other rows complete stays and yes and no stay invisible. In both
	// cases the prompt switches to the click text, style 1.
	protected void updateButtons(int position, TextView prompt, Button btnYes, Button btnNo, Button btnComplete,
			FunctionCode tag) {
		listener.testOnClick(tag.getOsmResult());
		LogUtils.logError(className, "listCode.size():" + codes.size());
		if (position == codes.size() - 1) {
			btnComplete.setVisibility(View.GONE);
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.VISIBLE);
			prompt.setText(this.getPromptText(deviceType, tag.getOsmResult().getKey(), 1));
			prompt.setVisibility(View.VISIBLE);
		} else {
			btnComplete.setVisibility(View.VISIBLE);
			btnYes.setVisibility(View.INVISIBLE);
			btnNo.setVisibility(View.INVISIBLE);
			prompt.setText(this.getPromptText(deviceType, tag.getOsmResult().getKey(), 1));
			prompt.setVisibility(View.VISIBLE);
		}
	}

	// Implemented by the screen hosting the list. testOnClick receives each pressed code, and
	// click receives the final yes or no answer.
	public interface KeyActionListener {
		public void click(boolean status);
		public void testOnClick(OsmResult result);
	}

	/**
	 * 按设备类型加载测试按键的提示语
	 */
	private void loadKeyStyles() {
		// Resource-name prefix for the current device type. Each case sets it before building
		// names such as "tv_power_default".
		String str;
		// For each type, three candidate keys are built: power, vol+ and pause. Type 7 uses "7_on"
		// instead of "7_power", which matches the lower-cased key getPromptText builds for Yaokan
		// air devices.
		for (int i : CtrlConstants.DeviceKeyCodes.codes) {
			String power = i + "_" + "power";
			if(i==7){
				 power = i + "_" + "on";
			}			
			KeyStyle powerStyle = new KeyStyle();
			String volAdd = i + "_" + "vol+";
			KeyStyle volAddStyle = new KeyStyle();

			String pause = i + "_" + "pause";
			KeyStyle pauseStyle = new KeyStyle();
			
			// Types 1, 2, 4 and 11 read power and voladd texts with "_power_" and "_voladd_"
			// names. Type 12 reads power and pause texts. The other listed types read a single set
			// named str + "_default", "_click" and "_long". Code 16 has no case, so it falls to
			// default and adds nothing.
			switch (i) {
			case 1: // 0x01:机顶盒
				str = "stb";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_power_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_power_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_power_long"));

				volAddStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_voladd_default"));
				volAddStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_voladd_click"));
				volAddStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_voladd_long"));
				break;
			case 2: // 0x02:电视
				str = "tv";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_power_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_power_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_power_long"));

				volAddStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_voladd_default"));
				volAddStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_voladd_click"));
				volAddStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_voladd_long"));
				break;
			case 3: // 0x03:DVD
				str = "dvd";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_long"));
				break;
			case 4: // 0x04:IPTV
				str = "iptv";
				powerStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_default"));
				powerStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_click"));
				powerStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_long"));
				volAddStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_voladd_default"));
				volAddStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_voladd_click"));
				volAddStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_voladd_long"));
				break;
			case 5: // 0x05:投影机
				str = "projector";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_long"));
				break;
			case 6: // 0x06:风扇
				str = "fan";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_long"));
				break;
			case 7: // 0x07:空调
				str = "air";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_long"));
				break;
			case 10: // 0x0a:盒子
				str = "box";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_long"));
				break;
			case 8: // 0x08:灯
				str = "light";
				powerStyle.defaultText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils
						.getResourceId(context, ResourceUtils.stringType,
								str + "_long"));
				break;
			case 11: // 0x0b:卫视
				str = "satv";
				powerStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_default"));
				powerStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_click"));
				powerStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_long"));
				volAddStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_voladd_default"));
				volAddStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_voladd_click"));
				volAddStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_voladd_long"));
				break;
			case 13: // 0x0d:音响
				str = "audio";
				powerStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_long"));
				break;
			case 12: // 0x0c 扫地机
				str = "sweeper";
				powerStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_default"));
				powerStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_click"));
				powerStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_power_long"));
				pauseStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_pause_default"));
				pauseStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_pause_click"));
				pauseStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_pause_long"));
				break;
			case 14: // 0x0e:摄像头
				str = "camera";
				powerStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_long"));
				break;
			case 15: // 0x0f:空气净化器
				str = "air_purifier";
				powerStyle.defaultText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_default"));
				powerStyle.clickText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_click"));
				powerStyle.longText = getStringById(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
						str + "_long"));
				break;
			default:
				break;
			}
			// A style is stored only when its default text was filled. Keys without texts get no
			// entry, so getPromptText uses its composed fallback sentence for them.
			if (!ControlUtils.isNull(powerStyle.defaultText))
				styles.put(power, powerStyle);
			if (!ControlUtils.isNull(volAddStyle.defaultText))
				styles.put(volAdd, volAddStyle);
			if (!ControlUtils.isNull(pauseStyle.defaultText))
				styles.put(pause, pauseStyle);	
		}
	}

	// Holds the three prompt variants that getPromptText selects by style: 0 default, 1 click, 2
	// long press.
	class KeyStyle {
		public String defaultText;
		public String clickText;
		public String longText;
	}

	/**
	 * 获取提示语
	 * 
	 * @param deviceType
	 * @param key
	 * @param style
	 *            (0 默认 1 点击 2 长按)
	 * @return
	 */
	private String getPromptText(String deviceType, String key, int style) {
		String transKey = key;
		// Yaokan air devices report keys in another case. Lower-casing makes, for example, "ON"
		// become "on", so the lookup id "7_on" matches the entry loadKeyStyles stored.
		if (device instanceof YaokanDeviceData && deviceType.equals("7"))
		{
			transKey = key.toLowerCase(Locale.getDefault());
		}
		String deviceId = deviceType + "_" + transKey;
		String prompt = "";
		LogUtils.logInfo(className, "key: " + deviceId);
		KeyStyle item = styles.get(deviceId);

		if (!ControlUtils.isNull(item)) {
			// An unknown style number yields an empty prompt even when a style exists.
			switch (style) {
			case 0:
				prompt = item.defaultText;
				break;
			case 1:
				prompt = item.clickText;
				break;
			case 2:
				prompt = item.longText;
				break;
			default:
				prompt = "";
				break;
			}
		} else {
			switch (style) {
			case 0:
				try {
					// The device name comes from a string resource whose name is the device-type
					// string itself. If the lookup throws, the exception is printed and the prompt
					// stays empty.
					String deviceName = context.getResources().getString(
							ResourceUtils.getResourceId(context,
									ResourceUtils.stringType, deviceType));
					/*
					 * 第一项提示语顺序： 1.请将手机对准 2.设备名称 3.点击下方的，4.测试按键
					 */
					prompt = "请将手机对准" + deviceName + "，点击下方的" + "\"" +((!ControlUtils.isNull(getKeyInfo(key))) ? getKeyInfo(key).label : transKey) + "\"";
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					String deviceName = context.getResources().getString(
							ResourceUtils.getResourceId(context,
									ResourceUtils.stringType, deviceType));
					/*
					 * 第二项提示语顺序： 1.设备名称 2.的 3.测试按键 4.键是否有反应?
					 */
					prompt =   deviceName + "的" +"\""  + ((!ControlUtils.isNull(getKeyInfo(key))) ? getKeyInfo(key).label : transKey) + "\"" + "键是否有反应?";
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				prompt = "";
				break;
			default:
				break;
			}
		}
		return prompt;
	}

	// Throws Resources.NotFoundException if the id does not resolve.
	private String getStringById(int id) {
		return context.getString(id);
	}

	// Returns null when isNull rejects the key or when keyInfos has no entry for it. Callers check
	// for null before reading label.
	public KeyInfo getKeyInfo(String key) {
		if (!ControlUtils.isNull(key)) {
			KeyInfo info = keyInfos.get(key);
			if (!ControlUtils.isNull(info)) {
				return info;
			}
		}
		return null;
	}
}
