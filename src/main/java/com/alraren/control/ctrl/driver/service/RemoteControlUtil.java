/*
 * Static helpers that connect stored remote-control records to the device drivers, the local
 * database, the server and the UI. Number sending reads the current device id from preferences,
 * finds its RemoteControl, gets the driver, collects one stored code per digit and sends them in
 * one batch. It then paces handler updates with sleeps. Download, update and insert copy server
 * key codes into local RemoteControlData rows under the local id. Sync and upload push learned
 * codes back as JSON. The remaining helpers map types and connection kinds to labels and show
 * Bluetooth disconnect and connection dialogs.
 */
package com.alraren.control.ctrl.driver.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;

import com.alraren.control.R;
import com.alraren.control.ctrl.adscache.RemoteKeyMapper;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.Devices;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlService;
import com.alraren.control.ctrl.driver.transfer.AbstractDeviceData;
import com.alraren.control.ctrl.driver.transfer.YaokanDeviceData;
import com.alraren.control.ctrl.impl.ControlApiClient;
import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.PreferenceStore;
import com.alraren.devices.NativeCrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RemoteControlUtil {
	private static String TAG = "RemoteControlUtil";
	/**
	 * Shared device id, empty until resetDeviceId copies the saved preference value into it;
	 * sendNumber reads the preference itself and does not use this field.
	 */
	public static String deviceId= "";
	private static AbstractDeviceData deviceData=null;//发送数据工具

	/**打印发送内容*/
	public static String TestCommand(String value) {
		LogUtils.logError("发送时的数据:",value);
		return value;
	}
	/**
	 * Stores a raw value for the control's rcId through a newly created data helper; both source
	 * branches take the same steps, so callers get the same result whatever rc.getSource()
	 * returns.
	 */
	public static void saveData(Context context, String value, RemoteControl rc){
		if(RemoteControl.SOURCE_UEI.equals(rc.getSource())){
			initDeviceData(context, true);
			deviceData.testSaveData(value, rc.getRcId());
		}else{
			initDeviceData(context, false);
			deviceData.testSaveData(value, rc.getRcId());
		}
	}

	/**更新数据库情况到新的key对应的数据规则**/
	public static void saveKeyName(Context context, String type, String key, String keyName, String deviceId) {
		// A key that already has a row for this device only has its display name renamed;
		// otherwise a new row is inserted with type, key, name and device id but no code value.
		RemoteControlDataManager remoteControlDataManager = new RemoteControlDataManager(context);
		RemoteControlData tempremoteControlData = remoteControlDataManager.findRemoteControlData(deviceId, key);
		LogUtils.logError("updateremoteControlData:", "tempremoteControlData： " + tempremoteControlData);
		if (!ControlUtils.isNull(tempremoteControlData)) {
			tempremoteControlData.setRcdKeyName(keyName);
			if(remoteControlDataManager.updateRemoteControlData(tempremoteControlData)) {
				LogUtils.logError("updateremoteControlData:", "key" + key + "deviceId:" + deviceId + "keyName:" + keyName);
			}
		} else {
			RemoteControlData saveRemote = new RemoteControlData();
			saveRemote.setRcdType(type);
			saveRemote.setRcdKeyName(keyName);
			saveRemote.setRcdKey(key);
			saveRemote.setRcDeviceId(deviceId);
			if (remoteControlDataManager.saveRemoteControlData(saveRemote)) {
				LogUtils.logError("insertremoteControlData:", "key:" + key + "deviceId:" + deviceId + "keyName:" + keyName);
			}
		}
	}
	
	/**取出值的数据传输格式**/
	public static RemoteControlData sendValueData(Context context, RemoteControl remotecontrol, String value) {
		RemoteControlDataManager rcdManager=new RemoteControlDataManager(context);
		RemoteControlData remoteData=rcdManager.findRemoteControlDataByKey(remotecontrol, value);
		if(null == remoteData){
			return null;
		}
		return remoteData;
	}

	/**发送数据封装*/
	public static synchronized  boolean isSendNumber( Context context, int num,Handler mHandler) {
		return sendNumber(context, num, mHandler);
	}
	/**
	 * Returns true whenever a RemoteControl is found for the saved device id and its driver
	 * reports a nonzero connection status, even for types outside the switch, which send nothing.
	 */
	public static synchronized  boolean sendNumber( Context context, int num,Handler mHandler) {
		boolean isSuccess = false;
		String deviceId = PreferenceStore.getDeviceId(context);
		if(!ControlUtils.isEmptyString(deviceId)){
			RemoteControlManager remoteControlManager = new RemoteControlManager(context);
			RemoteControl remoteControl = remoteControlManager.getRemoteControlByDeviceId(deviceId);
			if(!ControlUtils.isNull(remoteControl)){
				Devices devices =DeviceDriverManager.instanceDriverManager().getCurrDeviceDriver(remoteControl);
				// UEI-connected drivers are handed the device id before any status check or send.
				if("uei".equals(remoteControl.getConnType())){
					devices.setCustObj(deviceId) ;
				}
				if(devices.getConnStatus() != 0){
					int sbType=ControlUtils.parseIntOrDefault(remoteControl.getRcSBType(), 0);
					int intervalTime = remoteControl.getIntervalTime();
					// Pause per digit: the control's interval when positive, else 900 ms; the
					// driver itself gets the raw interval, even if it is zero.
					int time = intervalTime > 0 ? intervalTime : 900;
					switch (sbType) {
						case 1:
						case 2:
						case 4:
						case 11:
							UiUtility.vibrate(context);
							// Each decimal digit becomes a key, for example num 25 gives keys "2"
							// then "5", sent in that order; digits without a stored code are left
							// out of the batch.
							char[] digits = String.valueOf(num).toCharArray();
							List<RemoteControlData> rcdlist=new ArrayList<RemoteControlData>();
							for (int i = 0; i < digits.length; i++) {
								RemoteControlData rcd=sendValueData(context, remoteControl, String.valueOf(digits[i]));
								if(!ControlUtils.isNull(rcd)&&!ControlUtils.isEmptyString(rcd.getRcdValue())){
									rcd.setDefaultAlgorithmType(remoteControl.getZip());
									rcdlist.add(rcd);
								}
							}
							// A positive preference value stored under this control's rcId turns
							// on the trailing OK key, and only set-top boxes of type 1 use it.
							boolean isOkDev= PreferenceStore.getInt(context, remoteControl.getRcId())>0;//机顶盒需要
							if(sbType == 1&&isOkDev){
								RemoteControlData rcd=sendValueData(context, remoteControl, STBRemoteControlDataKey.OK.getKey());
								if(!ControlUtils.isNull(rcd)&&!ControlUtils.isEmptyString(rcd.getRcdValue())){
									rcd.setDefaultAlgorithmType(remoteControl.getZip());
									rcdlist.add(rcd);
								}
							}
							devices.sendCMD(rcdlist,intervalTime);
							// After the batch is handed to the driver, the handler gets what=1
							// with the digit in arg1 for each digit, followed by a sleep; for 25
							// at 900 ms the caller is blocked about 1.8 s.
							for (int i = 0; i < digits.length; i++) {
								String numStr = String.valueOf(digits[i]);
								if (!ControlUtils.isNull(mHandler)) {
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = Integer.parseInt(numStr);
									mHandler.sendMessage(msg);
								}
								try {
									Thread.sleep(time);
								} catch (InterruptedException e) {
									LogUtils.logInfo(TAG, "error:"+e.getMessage());
								}
							}
							break;
						default:
							break;
					}
					isSuccess=true;
				}
			}
		}
		return isSuccess;
	}

	/**查询服务端是否有此类型遥控器遥控码数据，有就进行本地存储数据*/
	public static void downLoadRemoteControlData(
			RemoteControl remoteControlResult, String deviceId,
			Context context) {
		// Does nothing unless the server control and the local device id are both present and the
		// server key map is not empty.
		if (!ControlUtils.isNull(remoteControlResult)
				&& !ControlUtils.isEmptyString(deviceId)) {
			RemoteControlDataManager remoteControlDataManager = new RemoteControlDataManager(
					context);
			HashMap<String, Key> remoteControlkeys = (HashMap<String, Key>) remoteControlResult
					.getKeys();
			if (!ControlUtils.isEmptyMap(remoteControlkeys)) {
				List<RemoteControlData> remoteControlDataInfos = new ArrayList<RemoteControlData>();
				String deviceType = DeviceDriverManager
						.instanceDriverManager().getDeviceType();
				// Light controls (type "8") with ui 0 keep only keys named in
				// LightRemoteControlDataKey, in that enum's order and without key names; a null
				// type becomes "null" here and takes the general branch.
				if(new StringBuilder().append(remoteControlResult.getRcSBType()).toString().equals("8") && remoteControlResult.getUi() == 0){
					for(LightRemoteControlDataKey lightRemoteControlData : LightRemoteControlDataKey.values()){
						Key  remoteKey= remoteControlkeys.get(lightRemoteControlData.getKey());
						if(ControlUtils.isNull(remoteKey)){
							continue;
						}
						RemoteControlData remoteControlDataTemp = new RemoteControlData();
						remoteControlDataTemp.setRcDeviceId(deviceId);
						remoteControlDataTemp.setRcdKey(lightRemoteControlData.getKey());
						remoteControlDataTemp.setRcdType(deviceType);
						remoteControlDataTemp.setRcdValue(remoteKey.getSrc());
						remoteControlDataInfos.add(remoteControlDataTemp);
					}
				}else{
					// General branch copies every server key with its code and name; map order is
					// not defined, so row order may vary.
					for (Map.Entry<String, Key> remoteInfo : remoteControlkeys
							.entrySet()) {
						String key = remoteInfo.getKey();
						Key value = remoteInfo.getValue();
						RemoteControlData remoteControlDataTemp = new RemoteControlData();
						remoteControlDataTemp.setRcDeviceId(deviceId);
						remoteControlDataTemp.setRcdKey(key);
						remoteControlDataTemp.setRcdType(deviceType);
						remoteControlDataTemp.setRcdValue(value.getSrc());
						remoteControlDataTemp.setRcdKeyName(value.getKn());
						remoteControlDataInfos.add(remoteControlDataTemp);
						LogUtils.logError("key:value","key:"+key+"value:"+value);
					}

				}

				// Saves the whole list against deviceId in one call; every row carries the driver
				// manager's current device type, not the control's type.
				remoteControlDataManager.saveRemoteControlDataList(deviceId,
						remoteControlDataInfos);
			}
		}
	}

	/**更新信息对比到本地**/
	public static void updateLocalRCByServerRC(
			RemoteControl localRemoteControl, RemoteControl serverRemoteControl,
			Context context) {
		if (ControlUtils.isNull(localRemoteControl)) {
			LogUtils.logError(TAG," updateLocalRCByServerRC:本地遥控设备为空！ ");
		} else if (ControlUtils.isNull(serverRemoteControl)) {
			LogUtils.logError(TAG," updateLocalRCByServerRC:远程遥控设备为空！ ");
		} else {
			RemoteControlManager remoteControlManager = new RemoteControlManager(
					context);
			localRemoteControl.setServerId(serverRemoteControl.getServerId());
			localRemoteControl.setRcName(""
					+ serverRemoteControl.getRcName().toString());
			localRemoteControl.setRcNameCH(""
					+ serverRemoteControl.getRcNameCH().toString());
			if (!ControlUtils.isEmptyString(localRemoteControl.getRcId())) {
				remoteControlManager.updateRemoteControl(localRemoteControl);
				downLoadRemoteControlData(serverRemoteControl,
						localRemoteControl.getRcId(), context);
			}
		}
	}

	/**更新信息对比到本地的二次封装**/
	public static void updateLocalRCByServerRC(String deviceId,
			RemoteControl serverRemoteControl, Context context) {
		// Resolves the local control by device id and hands over; a lookup that finds nothing is
		// logged as an empty local device.
		RemoteControlManager remoteControlManager = new RemoteControlManager(
				context);
		RemoteControl localRemoteControl = remoteControlManager
				.getRemoteControlByDeviceId(deviceId);
		updateLocalRCByServerRC(localRemoteControl, serverRemoteControl,
				context);
	}

	/**上传同步设备数据*/
	public static void syncRemoteControlData(Activity context, String udid,
											 RemoteControl remoteControl) throws JSONException {
		// An empty udid shows the failure toast and makes no server call; udid is not otherwise
		// used in the request.
		if (ControlUtils.isEmptyString(udid)) {
			UiUtility.showThrottledToast(
					context,
					ResourceUtils.getResourceId(context,
							ResourceUtils.stringType,
							"app_sync_failed"));
		} else {
			RemoteControlDataManager remoteControlDataManager = new RemoteControlDataManager(
					context);
			List<RemoteControlData> controlData = remoteControlDataManager
					.getLearnedRemoteControlData(remoteControl);
			Map<String, String> data = new HashMap<>();
			LogUtils.logInfo("wave","controlData:"+controlData.size());
			// Builds a key-to-code map from learned rows whose code is non-empty; a key that
			// appears twice keeps the later row's code.
			for (int i = 0; i < controlData.size(); i++) {
				RemoteControlData rcd = controlData.get(i);
				if(!ControlUtils.isNull(rcd)&&!ControlUtils.isEmptyString(rcd.getRcdValue())){
					data.put(rcd.getRcdKey(), rcd.getRcdValue());
				}
			}
			String json = JsonUtils.toJson(data);

			ControlApiClient controlApiClient = new ControlApiClient(context);
			boolean sync = false;
			// An ApiException leaves sync false, so it ends in the same failure toast as a false
			// reply from the server.
			try {
				sync = controlApiClient
						.updateControl("", remoteControl, json);
			} catch (ApiException e) {
				LogUtils.logError(TAG, "syncRemoteControlData error:" + e.getMessage());
			}
			if (sync) {
				UiUtility
						.showThrottledToast(
								context,
								ResourceUtils
										.getResourceId(
												context,
												ResourceUtils.stringType,
												"app_sync_success"));
			} else {
				UiUtility
						.showThrottledToast(
								context,
								ResourceUtils
										.getResourceId(context,
												ResourceUtils.stringType,
												"app_sync_failed"));
			}
		}
	}

	/**上传数据to服务端*/
	public static void uploading(final Activity mActivity,
			final String deviceId, final RemoteControl mRemoteControl) {
		// Checks for learned data before showing the progress dialog, so an empty set shows the
		// "cmd_is_empty" toast and nothing runs in the background.
		final Dialog mDialog = UiUtility.createDeviceProgressDialog(mActivity,
				"正在加载...");
		RemoteControlDataManager remoteControlDataManager = new RemoteControlDataManager(
				mActivity);
		List<RemoteControlData> controlData = remoteControlDataManager
				.getLearnedRemoteControlData(mRemoteControl);// 需要判断数据不能为空
		if (!ControlUtils.isEmptyList(controlData)) {
			mDialog.show();
			// The sync does network work, so it runs on a new thread; the dialog is dismissed
			// after the sync whether it succeeded, failed or hit a JSON error.
			new Thread() {
				@Override
				public void run() {
					try {
						syncRemoteControlData(mActivity, deviceId,
								mRemoteControl);
					} catch (JSONException e) {
						UiUtility
								.showThrottledToast(
										mActivity,
										ResourceUtils
												.getResourceId(
														mActivity,
														ResourceUtils.stringType,
														"error_json_resolving"));
					}
					mDialog.dismiss();
				}
			}.start();
		} else {
			UiUtility
					.showThrottledToast(
							mActivity,
							ResourceUtils
									.getResourceId(
											mActivity,
											ResourceUtils.stringType,
											"cmd_is_empty"));
		}
	}

	/**获取对应的调试按键信息**/
	public static String getHexStringData(byte[] value) {
		String data = "";
		if (!ControlUtils.isNull(value)) {
			for (byte b : value) {
				data += "0x" + Integer.toHexString(b & 0xff) + ",";
			}
		}
		return data;
	}

	/**获取键值对应的中文名**/
	public static String getKeyCH(int sbType, String value) {
		// Picks the key map that fits the device type code and looks up value in it; type 0 and
		// unknown types return "", but a known type whose map lacks the key returns null.
		RemoteKeyMapper rankeyMap =new RemoteKeyMapper(sbType);
		String KeyCH="";
		switch(sbType){
		 	case 0:
		 		break;
			case 1://机顶盒
			case 11://网络机顶盒
			case 4://华为机顶盒
				Map<String, String> KeyMap=rankeyMap.getStbKeys();
				KeyCH=KeyMap.get(value);
				break;
			case 2://电视
				Map<String, String> KeyTvMap=rankeyMap.getTvKeys();
				KeyCH=KeyTvMap.get(value);
				break;
			case 3://dvd
			case 13://蓝光
				Map<String, String> KeyDvdMap=rankeyMap.getDvdKeys();
				KeyCH=KeyDvdMap.get(value);
				break;
			case 5://投影仪
				Map<String, String> KeyProjectorMap=rankeyMap.getProjectorKeys();
				KeyCH=KeyProjectorMap.get(value);
				break;
			case 7://空调
				Map<String, String> KeyAirConditionMap=rankeyMap.getAirConditionKeys();
				KeyCH=KeyAirConditionMap.get(value);
				break;
			case 8://灯
				Map<String, String> KeyLightMap=rankeyMap.getLightKeys();
				KeyCH=KeyLightMap.get(value);
				break;
			case 10://魔百盒
				Map<String, String> KeyBoxMap=rankeyMap.getBoxKeys();
				KeyCH=KeyBoxMap.get(value);
				break;
			case 12://扫地机
				Map<String, String> KeySweeperMap=rankeyMap.getSweeperKeys();
				KeyCH=KeySweeperMap.get(value);
				break;
			case 14://camera
				Map<String, String> KeyCameraMap=rankeyMap.getCameraKeys();
				KeyCH=KeyCameraMap.get(value);
				break;
			case 15://airPurifier
				Map<String, String> AirPurifierMap =rankeyMap.getAirPurifierKeys();
				KeyCH=AirPurifierMap.get(value);
				break;
			default:
				break;
		}
		return KeyCH;
	}
	
	/**初始化推送到最新的deviceid**/
	public static void resetDeviceId(Context context){
	   // Refreshes the static deviceId from preferences; callers must call this before reading the
	   // field.
	   deviceId= PreferenceStore.getDeviceId(context);	
	}

	/**初始化deviceData对象**/
	private static void initDeviceData(Context context, boolean isUei) {
		// Replaces the shared helper with a new YaokanDeviceData on every call, whatever isUei is.
		deviceData=new YaokanDeviceData(context);
	}

	/**是否存在设备**/
	public static boolean deviceNumber(Context cxt) {
		// Returns true when the database has no active remote controls (null or empty list) and
		// false when at least one exists.
		RemoteControlManager remoteControlManager = new RemoteControlManager(cxt);
		// 数据库查询所有设备
		List<RemoteControl> remoteList = remoteControlManager.getActiveRemoteControls(null);
		if (ControlUtils.isEmptyList(remoteList)) {
			return true;
		} else if (0 == remoteList.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**断开连接弹框**/
	public static void stopBluetooth(final Context mcContext, final ImageView mImageView,final int imgresid) {
		// Yes stops the Bluetooth service, swaps the image when one is given, and broadcasts the
		// "headset_plug" action with type "bluetooth" so listeners can refresh; No only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(mcContext);
		builder.setMessage(ResourceUtils.getResourceId(mcContext,
				ResourceUtils.stringType,
				"disconnect"));
		builder.setPositiveButton(
				ResourceUtils.getResourceId(mcContext,
						ResourceUtils.stringType,
						"app_yes"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog1, int which) {
						BluetoothControlService.getInstance().stop();
						if(!ControlUtils.isNull(mImageView)){
							mImageView.setImageResource(imgresid);
						}
						Intent intent=new Intent("com.alraren.control.headset_plug");
						intent.putExtra("headset_plug_type","bluetooth");
						intent.putExtra("update","updateed");
						mcContext.sendBroadcast(intent);
					}
				});
		builder.setNegativeButton(
				ResourceUtils.getResourceId(mcContext,
						ResourceUtils.stringType,
						"app_no"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**断开连接弹框**/
	public static void stopBluetooth(Context context,Button mbButton, final int imgresid) {
		// Like the ImageView variant, but Yes resets the button's background and clears its text,
		// and no broadcast is sent.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(ResourceUtils.getResourceId(context,
				ResourceUtils.stringType,
				"disconnect"));
		final Button finalMbButton = mbButton;
		builder.setPositiveButton(
				ResourceUtils.getResourceId(context,
						ResourceUtils.stringType,
						"app_yes"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog1, int which) {
						BluetoothControlService.getInstance().stop();
						if(!ControlUtils.isNull(finalMbButton)){
							finalMbButton.setBackgroundResource(imgresid);
							finalMbButton.setText("");
						}
					}
				});
		builder.setNegativeButton(
				ResourceUtils.getResourceId(context,
						ResourceUtils.stringType,
						"app_no"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	/***
	 *连接的方式 **/
	public static String getStrByConnType(String connType) {
		// Maps a connection type code to a display label; "audio" and "audiotwo" share one label,
		// and null or any unknown code falls to the generic built-in label.
		if("audio".equals(connType)){
			return "音频";
		}else if("usb".equals(connType)){
			return "USB";
		}else if("bttwo".equals(connType)){
			return "蓝牙";
		}else if("wifi".equals(connType)){
			return "wifi";
		}else if("other".equals(connType)){
			return "无";
		}else if("ykan".equals(connType)){
			return "奇点内置";
		}else if("hsix".equals(connType)){
			return "华为内置";
		}else if("oppo".equals(connType)){
			return "OPPO内置";
		} else if("uei_letv".equals(connType)){
			return "乐视内置";
		} else if("audiotwo".equals(connType)){
			return "音频";
		}else{
			return "内置";
		}
	}
	
	/**连接失败提示框**/
	public static void showConnMessage(Context context , RemoteControl rc){
		// With no control given, falls back to the one whose device id is saved under
		// "stb_used_deviceid"; context is cast to Activity, so callers must pass an Activity.
		if(ControlUtils.isNull(rc)){
			String deviceId=PreferenceStore.getString(context, "stb_used_deviceid");
			RemoteControlManager remoteControlManager = new RemoteControlManager(context);
			rc= remoteControlManager.getRemoteControlByDeviceId(deviceId);
		}
		if(!ControlUtils.isNull(rc)){
			String connType = rc.getConnType();
			if("audio".equals(connType)){
				UiUtility.showThrottledToast((Activity) context, ResourceUtils.getResourceId(context,ResourceUtils.stringType,"device_audio_noconn"));
			}else if("bttwo".equals(connType)){
				UiUtility.showThrottledToast((Activity) context, ResourceUtils.getResourceId(context,ResourceUtils.stringType,"device_bttwo_noconn"));
			}else{
				UiUtility.showThrottledToast((Activity) context, ResourceUtils.getResourceId(context,ResourceUtils.stringType,"bt_not_enabled"));
			}
		}
	}

	/**添加本地设备信息**/
	public static void insertRemoteControl(Context context, RemoteControl remoteControl){
		// Builds a fresh local record from the server control instead of saving the passed object,
		// and takes the connection type and device address from preferences.
		RemoteControl remoteControlTemp = new RemoteControl();
		remoteControlTemp.setServerId(remoteControl.getServerId());
		remoteControlTemp.setRcName(remoteControl.getRcName());
		remoteControlTemp.setRcNameCH(remoteControl.getRcNameCH());
		String rctype = remoteControl.getRcSBType();
		remoteControlTemp.setRcSBType(rctype);
		
		remoteControlTemp.setSource("Y");//下载遥控器是 Y
		//取出当前的连接方式
		String connType =PreferenceStore.getString(context, "device_connect_type");
		remoteControlTemp.setConnType(connType);
		// Only set-top box types 1, 11 and 4 get the saved provider; rcSBType must be non-null
		// here.
		if(rctype.equals("1")||rctype.equals("11")||rctype.equals("4")){
			remoteControlTemp.setProvider(PreferenceStore.getProviderObject(context));
		}
		remoteControlTemp.setIntervalTime(DeviceDriverManager.instanceDriverManager().getIntervalTimeByConnectType(connType));
		remoteControlTemp.setDeviceAddr(PreferenceStore.getString(context, "conn_device_addr"));
		RemoteControlManager remoteControlManager = new RemoteControlManager(context);
		// The returned control's id is saved as the current device id before the empty check, so
		// an empty id would still be stored.
		RemoteControl tempRemote=remoteControlManager.addRemoteControl(remoteControlTemp, "", true);
		//存储最新一次的deviceid
		PreferenceStore.saveDeviceId(tempRemote.getRcId(), context);
		String deviceId=tempRemote.getRcId();
		if (!ControlUtils.isEmptyString(deviceId)) {
			// Key codes come from the server control passed in but are stored under the new local
			// id.
			downLoadRemoteControlData(remoteControl, deviceId, context);
		}
	}
	
	/**判断是否有epg节目预览**/
	public static boolean isHaveEPG(RemoteControl srcRemote) {
		// Types 1, 4 and 11 report EPG support; a type that does not parse counts as 0 and returns
		// false.
		switch (ControlUtils.parseIntOrDefault(srcRemote.getRcSBType(), 0)) {
			case 1:
			case 4:
			case 11:
				return true;
			default:
				break;
		}
		 return false;
	}

	/**连接状态灯**/
	public static void setConnState(Context context, ImageView iconState) {
		// Reads the driver for the connection type saved in preferences; a positive status shows
		// the green light and zero or negative the dark one.
		String type =PreferenceStore.getString(context, "device_connect_type");
		Devices devices= DeviceDriverManager.instanceDriverManager().getDevices(type);
		int status = devices.getConnStatus();
		if(status>0){
			iconState.setImageResource(R.drawable.jd_ctrl_green_indicator);
		}else{
			iconState.setImageResource(R.drawable.jd_ctrl_indicatordark);
		}
	}
	
	/**获取机器型号**/
	public static String getModel(RemoteControl rc) {
		// The model takes priority over the set-top box model, for example model "X1" gives "-X1";
		// with both empty the result is "".
		String suffix = "";
		String rcModel = rc.getRcModel();
		String rcSBModel = rc.getRcSBModel();
		if (!ControlUtils.isEmptyString(rcModel)) {
			suffix = "-" + rcModel;
		} else if (!ControlUtils.isEmptyString(rcSBModel)) {
			suffix = "-" + rcSBModel;
		}
		return suffix;
	}
	
	/**解码**/
	public static String decode(Context context, RemoteControlData data) {
		// The row's own algorithm type wins when it is positive, otherwise the default set from
		// the control's zip value; only 1 and 2 are used, and anything else leaves the code
		// unchanged.
		if (ControlUtils.isNull(data)) {
			return "";
		}
		int algorithmType = 0;
		if (data.getAlgorithmType() > 0) {
			switch (data.getAlgorithmType()) {
				case 1:
					algorithmType = 1;
					break;
				case 2:
					algorithmType = 2;
					break;
				default:
					break;
			}
		} else {
			switch (data.getDefaultAlgorithmType()) {
				case 1:
					algorithmType = 1;
					break;
				case 2:
					algorithmType = 2;
					break;
				default:
					break;
			}
		}

		String srcCode = data.getRcdValue();
		LogUtils.logDebug("wave","encode:"+srcCode);
		// 用两位的算法类型替换码值的前两位
		if (algorithmType > 0) {
			srcCode= "0" + algorithmType+ srcCode.substring(2);
		}
		LogUtils.logDebug("wave","encode:"+srcCode);
		return  NativeCrypt.decode(srcCode);
	}

	/**获取控制数据**/
	public static RemoteControlData getRCDataByKeyAndValue(String key, String value) {
		// Builds an unsaved row holding only key and code, with no device id or type.
		RemoteControlData rcd = new RemoteControlData();
		rcd.setRcdKey(key);
		rcd.setRcdValue(value);
		return rcd;
	}
}
