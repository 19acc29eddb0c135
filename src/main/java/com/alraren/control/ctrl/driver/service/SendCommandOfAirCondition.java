/*
 * Builds and sends infrared air-conditioner commands from a byte template held in
 * airConditionarray. The template is loaded either in the constructor, from the first data entry
 * of a version-1 remote, or later through setAirConditionarray. Each send method writes bytes 4 to
 * 10 of the template in place from lookup tables in AirConditionControlByte and adds an additive
 * checksum. It then copies the result to a new array, logs it as hex, and passes it to the device
 * driver chosen by the current remote's connection type. getAirStatus turns an Air's indices into
 * display keys with labels.
 */
package com.alraren.control.ctrl.driver.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.air.AirKey;
import com.alraren.control.ctrl.model.air.AirStatus;
import com.alraren.control.ctrl.model.airv1.AirConditionControlByte;
import com.alraren.control.ctrl.model.airv1.AirMode;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;

@SuppressLint("UseValueOf")
public class SendCommandOfAirCondition {
	/**
	 * Lookup tables for power, fan speed, wind direction, change-key and mode bytes, plus the
	 * label maps used by getAirStatus.
	 */
	private AirConditionControlByte mAirConditionControlByte;
	private DeviceDriverManager driverManager;
	private Context mContext;
	/**
	 * Its connection type selects the driver device for every send, and setAirConditionarray
	 * reloads mControlData whenever a different remote is passed.
	 */
	private RemoteControl currRc;
	private ControlData mControlData;
	/**
	 * Shared template that all send methods edit in place; every index up to 10 is written, so it
	 * must hold at least 11 bytes.
	 */
	private byte[] airConditionarray;
	private boolean standard;

	/**
	 * True in study mode even without a template; otherwise true only once a template is loaded.
	 */
	public boolean isData(boolean study){
		return study || !ControlUtils.isNull(getAirConditionarray());
	}

	public SendCommandOfAirCondition(Context context) {
		mContext = context;
		mAirConditionControlByte = new AirConditionControlByte(context);
		driverManager = DeviceDriverManager.instanceDriverManager();
	}
	
	/**
	 * Loads control data for the remote held by controlUtil and, for a version-1 remote, seeds the
	 * template from its first data entry's value.
	 */
	public SendCommandOfAirCondition(Context context,ControlUtil controlUtil,boolean standard) {
		this(context);
		LogUtils.logInfo("wave", "SendCommandOfAirCondition start");
		currRc = controlUtil.getControl();
		mControlData = controlUtil.getControlData();
		// This replaces the object just read from controlUtil with a fresh ControlData, so the
		// data used below always comes from initData on currRc.
		mControlData = new ControlData(mContext);
		mControlData.initData(currRc);
		LogUtils.logInfo("wave", "SendCommandOfAirCondition end");
		if (currRc.getVersion() == 1) {
			String tempCmd = mControlData.getRcDatas().get(0).getRcdValue();
			LogUtils.logInfo("wave", "tempCmd:"+tempCmd);
			if (!ControlUtils.isEmptyString(tempCmd)) {
				// An empty value leaves the template null, so isData(false) stays false and the
				// send methods skip building a command.
				airConditionarray = ControlUtils.parseByteArray(tempCmd);
			}
		}
		this.standard = standard;
	}


	public byte[] getAirConditionarray() {
		return airConditionarray;
	}

	public void setAirConditionarray(byte[] airConditionarray) {
		this.airConditionarray = airConditionarray;
	}
	
	/**
	 * Picks a template from a remote: a remote with an id reads its AIRCON entry from loaded
	 * control data, and one without an id reads the key value stored on the remote itself.
	 */
	public void setAirConditionarray(RemoteControl rc){
		if(!ControlUtils.isNull(rc)){
			String keyValue = "";
			if(!ControlUtils.isEmptyString(rc.getRcId())){
				// Reloading only when the remote differs avoids re-running initData on repeated
				// calls with the same remote.
				if(!rc.equals(currRc)){
					mControlData.initData(rc);
					currRc = rc;
				}
				RemoteControlData rcd = mControlData.getData().get(mAirConditionControlByte.getAIRCON());
				if(!ControlUtils.isNull(rcd)){
					keyValue = rcd.getRcdValue();
				}
			}else{
				keyValue = rc.getKeyValue(mAirConditionControlByte.getAIRCON());
			}
			// An empty or missing value keeps whatever template was loaded before, rather than
			// clearing it.
			if (!ControlUtils.isEmptyString(keyValue)) {
				airConditionarray = ControlUtils.parseByteArray(keyValue);
			}
		}
	}

	/**
	 * Vibrates, then sends the joined bytes through the current remote's device; a null or empty
	 * array sends nothing and shows a toast.
	 */
	public void sendNormalByteOfAirCondition(byte[] commandArray) {
		UiUtility.vibrate(mContext);
		// 发送红外普遍命令
		if (commandArray != null && commandArray.length > 0)
			driverManager.getDevices(currRc.getConnType()).sendCMD(ControlUtils.joinByteArray(commandArray));
		else {
			// Devices that support learning get a toast hinting that the key can be learned by a
			// long press; others are told to edit it in settings.
			if (driverManager.isStudyByDevice(currRc.getConnType()))
				UiUtility.showMediumToast(mContext, "该按键没有数据，可长按按键4秒以上进行学习，或点击“设置”进行匹配。");
			else
				UiUtility.showMediumToast(mContext, "该按键没有数据,请点击“设置”进行编辑");
		}
	}

	/**
	 * Same as sendNormalByteOfAirCondition but without vibration; the test and study builders send
	 * through here.
	 */
	public void sendTestByteOfAirCondition(byte[] commandArray) {
		if (commandArray != null && commandArray.length > 0)
			driverManager.getDevices(currRc.getConnType()).sendCMD(ControlUtils.joinByteArray(commandArray));
		else {
			if (driverManager.isStudyByDevice(currRc.getConnType()))
				UiUtility.showMediumToast(mContext, "该按键没有数据，可长按按键4秒以上进行学习，或点击“设置”进行匹配。");
			else
				UiUtility.showMediumToast(mContext, "该按键没有数据,请点击“设置”进行编辑");
		}
	}

	/**
	 * Logs the bytes as lowercase hex, each preceded by a space, without zero padding, so 0x05
	 * prints as "5".
	 */
	public void systemData(byte[] data) {
		String s = " ";
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 prints as "ff" and not
			// "ffffffff".
			s += " " + Integer.toHexString(data[i] & 0xFF);
		}
		LogUtils.logError("发送的命令:", s);

	}

	// 测试命令(学习)
	@SuppressLint("UseValueOf")
	public void sendTesCommandFromAirConditionOfStudy(int temperatureNum,
			int airQuantityNum, int notautoWindDirectionNum,
			int autoWindDirectionNum, int openOrcloseNum, int changeKeyNum,
			int modeNum) {
		// The template is modified in place, so every value written here except byte 1 stays in it
		// for later sends.
		if (!ControlUtils.isNull(airConditionarray)) {
			byte[] sendcommandOfStudy = new byte[airConditionarray.length];
			byte checksum = 0x00;
			LogUtils.logError("num:", "temperature：" + temperatureNum
					+ "openorcloseNum：" + openOrcloseNum);
			// Study variant: the output has the template's own length, so the checksum overwrites
			// the last byte instead of being appended, and byte 1 is forced to 0x01 for this send
			// only.
			byte templateByte1 = airConditionarray[1];
			airConditionarray[1] = 0x01;
			// Each table index wraps by modulo; with a 4-entry table, openOrcloseNum 5 picks entry
			// 1. Negative inputs give a negative remainder and so a negative index.
			airConditionarray[8] = mAirConditionControlByte
					.getOPenOrClose()[openOrcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];
			// byteValue keeps the low 8 bits of the int, so 26 becomes 0x1A.
			airConditionarray[4] = new Integer(temperatureNum)
					.byteValue();
			airConditionarray[5] = mAirConditionControlByte
					.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];
			airConditionarray[9] = mAirConditionControlByte
					.getChangeKey()[changeKeyNum
					% mAirConditionControlByte.getChangeKey().length];
			airConditionarray[10] = mAirConditionControlByte
					.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			// checksum over all bytes except the last, which receives it
			for (int k = 0; k < airConditionarray.length - 1; k++) {
				checksum += airConditionarray[k];
			}
			// The byte sum already wrapped modulo 256 while adding, so this mask changes nothing;
			// a true sum of 300 ends up as 44 (0x2C).
			checksum = (byte) (checksum & 0xFF);
			for (int j = 0; j < airConditionarray.length; j++) {
				sendcommandOfStudy[j] = airConditionarray[j];
			}
			// Restoring after the copy means the sent array still carries 0x01 in byte 1 while the
			// template gets its own byte back.
			airConditionarray[1] = templateByte1;
			sendcommandOfStudy[airConditionarray.length - 1] = checksum;
			systemData(sendcommandOfStudy);
			sendTestByteOfAirCondition(sendcommandOfStudy);
		} else {
			UiUtility.showToast(mContext, "没有数据");
		}
	}

	// 测试命令
	public void sendTesCommand(int temperatureNum, int airQuantityNum,
			int notautoWindDirectionNum, int autoWindDirectionNum,
			int openOrcloseNum, int changeKeyNum, int modeNum) {
		if (!ControlUtils.isNull(airConditionarray)) {
			// One byte longer than the template, so the checksum is appended after all template
			// bytes.
			byte[] sendcommand = new byte[airConditionarray.length + 1];
			byte checksum = 0x00;
			LogUtils.logError("num:", "temperature：" + temperatureNum
					+ "openorcloseNum：" + openOrcloseNum);

			airConditionarray[8] = mAirConditionControlByte
					.getOPenOrClose()[openOrcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];
			airConditionarray[4] = new Integer(temperatureNum)
					.byteValue();
			airConditionarray[5] = mAirConditionControlByte
					.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];
			airConditionarray[9] = mAirConditionControlByte
					.getChangeKey()[changeKeyNum
					% mAirConditionControlByte.getChangeKey().length];
			airConditionarray[10] = mAirConditionControlByte
					.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			// Unlike the study variant, every template byte counts toward the checksum.
			for (int k = 0; k < airConditionarray.length; k++) {
				checksum += airConditionarray[k];
			}

			checksum = (byte) (checksum & 0xFF);

			for (int j = 0; j < airConditionarray.length; j++) {
				sendcommand[j] = airConditionarray[j];
			}

			sendcommand[airConditionarray.length] = checksum;
			systemData(sendcommand);
			sendTestByteOfAirCondition(sendcommand);
		} else {
			// An empty template shows a string resource looked up by name at runtime, not a
			// literal message.
			UiUtility.showToastResource(mContext,
					ResourceUtils.getResourceId(mContext, ResourceUtils.stringType, "app_data_empty"));
		}
	}

	/**
	 * Same build as sendTesCommand, but it vibrates first and shows a literal toast when there is
	 * no template.
	 */
	public void sendTesCommandFromAirCondition(int temperatureNum,
			int airQuantityNum, int notautoWindDirectionNum,
			int autoWindDirectionNum, int openOrcloseNum, int changeKeyNum,
			int modeNum) {
		UiUtility.vibrate(mContext);
		if (!ControlUtils.isNull(airConditionarray)) {
			byte[] sendcommandOfTest = new byte[airConditionarray.length + 1];
			byte checksum = 0x00;
			LogUtils.logError("num:", "temperature：" + temperatureNum
					+ "openorcloseNum：" + openOrcloseNum);

			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[openOrcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];
			airConditionarray[4] = new Integer(temperatureNum).byteValue();
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[changeKeyNum
					% mAirConditionControlByte.getChangeKey().length];
			airConditionarray[10] = mAirConditionControlByte.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			for (int k = 0; k < airConditionarray.length; k++) {
				checksum += airConditionarray[k];
			}

			checksum = (byte) (checksum & 0xFF);

			for (int j = 0; j < airConditionarray.length; j++) {
				sendcommandOfTest[j] = airConditionarray[j];
			}

			sendcommandOfTest[airConditionarray.length] = checksum;
			systemData(sendcommandOfTest);
			sendTestByteOfAirCondition(sendcommandOfTest);
		} else {
			UiUtility.showToast(mContext, "没有数据");
		}
	}




	/**
	 * 发送一般命令
	 */
	public void sendNormalCommandFromAirCondition(int temperatureNum,
			int airQuantityNum, int notautoWindDirectionNum,
			int autoWindDirectionNum, int openOrcloseNum, int changeKeyNum,
			int modeNum) {
		// Builds the same appended-checksum command but sends it on the normal path, which
		// vibrates; with no template it does nothing and shows no message.
		if (!ControlUtils.isNull(airConditionarray)) {
			byte[] sendcommandOfNormal = new byte[airConditionarray.length + 1];
			byte checksum = 0x00;
			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[openOrcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];
			airConditionarray[4] = new Integer(temperatureNum).byteValue();
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];
			airConditionarray[6] = mAirConditionControlByte

			.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[changeKeyNum
					% mAirConditionControlByte.getChangeKey().length];
			airConditionarray[10] = mAirConditionControlByte.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			int sendComand;
			for (int k = 0; k < airConditionarray.length; k++) {
				checksum += airConditionarray[k];
			}
			// Widening to int yields 0 to 255: a checksum byte of -56 becomes 200, and byteValue
			// below turns it back into -56, so the appended byte matches the other builders.
			sendComand = checksum & 0xFF;
			for (int j = 0; j < airConditionarray.length; j++) {
				sendcommandOfNormal[j] = airConditionarray[j];
			}
			sendcommandOfNormal[airConditionarray.length] = new Integer(sendComand).byteValue();
			systemData(sendcommandOfNormal);
			sendNormalByteOfAirCondition(sendcommandOfNormal);
		}

	}
	/**
	 * 发送一般命令
	 */
	public void sendNormalCommandFromAirCondition( int changeKeyNum,Air air) {
		// The mode is chosen by wrapping the current mode index over the Air's mode array length,
		// so an index past the end wraps back to the start.
		AirMode airMode = air.getAirMode()[air.getCurrMode() % air.getAirModeArryLength()];
		if (!ControlUtils.isNull(airConditionarray)) {
			byte[] sendcommandOfNormal = new byte[airConditionarray.length + 1];
			byte checksum = 0x00;
			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[air.getAirSwitch()
					% mAirConditionControlByte.getOPenOrClose().length];
			airConditionarray[4] = new Integer(airMode.getTemperature()).byteValue();
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airMode.getAirQuantityNum()
					% mAirConditionControlByte.getAirQuantity().length];
			airConditionarray[6] = mAirConditionControlByte

					.getNotautoWindDirection()[airMode.getNotautoWindDirectionNum()
					% mAirConditionControlByte.getNotautoWindDirection().length];
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[airMode.getAutoWindDirectionNum()
					% mAirConditionControlByte.getAutoWindDirection().length];
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[changeKeyNum
					% mAirConditionControlByte.getChangeKey().length];
			// The mode byte wraps twice: first over the Air's mode count, then over the mode table
			// length.
			airConditionarray[10] = mAirConditionControlByte.getMode()[air.getCurrMode() % air.getAirModeArryLength()
					% mAirConditionControlByte.getMode().length];

			int sendComand;
			for (int k = 0; k < airConditionarray.length; k++) {
				checksum += airConditionarray[k];
			}
			sendComand = checksum & 0xFF;
			for (int j = 0; j < airConditionarray.length; j++) {
				sendcommandOfNormal[j] = airConditionarray[j];
			}
			sendcommandOfNormal[airConditionarray.length] = new Integer(sendComand).byteValue();
			systemData(sendcommandOfNormal);
			sendNormalByteOfAirCondition(sendcommandOfNormal);
		}

	}

	public AirConditionControlByte getAirConditionControlByte() {
		return mAirConditionControlByte;
	}

	/**
	 * An odd switch value means on, so 3 is on and 4 is off.
	 */
	public boolean isAirOpenStatus(Air air) {
		return air.getAirSwitch() % 2 != 0;
	}

	/**
	 * Builds display keys, each pairing an index with its label; labels come from the lookup maps,
	 * while power and temperature reuse their numbers as text.
	 */
	public AirStatus getAirStatus(Air air,boolean isLcd) {

		AirStatus airStatus = new AirStatus();
		int powerCoding = air.getAirSwitch()
				% getAirConditionControlByte().getOPenOrClose().length;
		String modestring;
		// LCD mode looks up the raw current mode in the htc map; otherwise the mode is first
		// wrapped by the mode table length.
		if(isLcd)
			modestring = getAirConditionControlByte().getModehtcMap().get(air.getCurrMode());
		else
			modestring = getAirConditionControlByte().getModeMap().get(
					air.getCurrMode()
							% getAirConditionControlByte().getMode().length);
		AirMode airMode = air.getCurrAirMode();
		String airquantitytring = getAirConditionControlByte()
				.getAirQuantityMap().get(
						airMode.getAirQuantityNum()
								% getAirConditionControlByte()
										.getAirQuantity().length);
		String autowindstring = getAirConditionControlByte()
				.getAutoWindDirectionMap().get(
						airMode.getAutoWindDirectionNum()
								% getAirConditionControlByte()
										.getAutoWindDirection().length);
		String notautowindstring = getAirConditionControlByte()
				.getNotautoWindDirectionMap().get(
						airMode.getNotautoWindDirectionNum()
								% getAirConditionControlByte()
										.getNotautoWindDirection().length);
		String tempString = String.valueOf(airMode.getTemperature());
		// Power stores the switch value wrapped by the power table length, with its decimal text
		// as label, e.g. switch 3 with two entries gives 1 and "1".
		airStatus.setPower(new AirKey(powerCoding, String.valueOf(powerCoding)));
		airStatus.setMode(new AirKey(air.getCurrMode(), modestring));
		airStatus.setSpeed(new AirKey(airMode.getAirQuantityNum(),
				airquantitytring));
		airStatus.setTemp(new AirKey(airMode.getTemperature(), tempString));
		// Each key carries its own function's index.
		airStatus.setWindUp(new AirKey(airMode.getNotautoWindDirectionNum(),
				notautowindstring));
		airStatus.setWindLeft(new AirKey(airMode
				.getAutoWindDirectionNum(), autowindstring));
		return airStatus;

	}
}
