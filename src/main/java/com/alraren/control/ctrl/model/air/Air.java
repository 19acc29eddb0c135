/*
 * Holds the saved state of an air-conditioner remote (switch, current mode, speed, wind
 * directions, temperature, sleep) for Gson through its exposed fields. The constructor decides how
 * many mode slots to build. A standard-code remote below version 2 gets a count that
 * getmodelLength reads from its stored key data. Any other remote gets five slots. getCurrMode
 * folds the stored mode into that count, and getCurrAirMode uses the result to pick a slot.
 */
package com.alraren.control.ctrl.model.air;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.airv1.AirMode;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.Arrays;
import java.util.List;

public class Air {
	@Expose
	@SerializedName("airSwitch")
	private int airSwitch = 0;
	@Expose
	@SerializedName("currMode")
	private int currMode = 0;
	@Expose
	@SerializedName("isStandard")
	private boolean isStandard = false;
	@Expose
	@SerializedName("airMode")
	private AirMode[] airMode;
	@Expose
	@SerializedName("version")
	private int version;
	@Expose
	@SerializedName("speed")
	private int speed;
	@Expose
	@SerializedName("windu")
	private int windu;
	@Expose
	@SerializedName("windl")
	private int windl;
	@Expose
	@SerializedName("temp")
	private int temp;
	@Expose
	@SerializedName("sleep")
	private int sleep;
	@Expose
	@SerializedName("airModeArryLength")
	private int airModeArryLength = 5;
	private Context ctx;

	public Air(Context ctx, RemoteControl rc) {
		this.ctx = ctx;

		// isStandard is looked up only when rc is present and otherwise keeps its false default.
		if (!ControlUtils.isNull(rc)) {
			isStandard = DeviceDriverManager.instanceDriverManager()
					.isStandCode(rc.getConnType());
		}
		/**
		 * 判断当前的空调遥控链接是否是标准码库 如果是标准码库则要进行模式和按键进行匹配
		 * */
		// Only a version 1 remote's modes are its keys aa, ad, aw; versions 2 and 3 step through
		// all five modes of their tables, and a length of 2 wrapped a saved mode 2 to 0.
		if (isStandard && rc.getVersion() < 2) {
			// getmodelLength returns at least 2, so the modulo in getCurrMode never divides by
			// zero on this path.
			airModeArryLength = this.getmodelLength(this.ctx, rc);
			LogUtils.logError("airModeArryLength", " " + airModeArryLength);

			airMode = new AirMode[airModeArryLength];
			for (int i = 0; i < airModeArryLength; i++)
				airMode[i] = new AirMode();
		} else {
			// Each of the five slots gets its own new AirMode, so no two modes share one object.
			AirMode airMode_1 = new AirMode();
			AirMode airMode_2 = new AirMode();
			AirMode airMode_3 = new AirMode();
			AirMode airMode_4 = new AirMode();
			AirMode airMode_5 = new AirMode();
			airMode = new AirMode[5];
			airMode[0] = airMode_5;
			airMode[1] = airMode_1;
			airMode[2] = airMode_2;
			airMode[3] = airMode_3;
			airMode[4] = airMode_4;
		}

		// 设置版本3连接的默认值
		if (rc.getVersion() == 3) {
			this.setAirSwitch(airSwitch);
			this.setCurrMode(0);
			this.setSpeed(0);
			this.setTemp(10);
			this.setWindu(1);
			this.setWindl(1);
			this.setSleep(0);
		}
	}

	public int getAirModeArryLength() {
		return airModeArryLength;
	}

	public void setAirModeArryLength(int airModeArryLength) {
		this.airModeArryLength = airModeArryLength;
	}

	public int getAirSwitch() {
		return airSwitch;
	}

	public void setAirSwitch(int airSwitch) {
		this.airSwitch = airSwitch;
	}

	public int getCurrMode() {

		// Wraps the saved mode into the slot count. For example, with 3 slots a stored 4 reads as
		// 1.
		return currMode % getAirModeArryLength();
	}

	public void setCurrMode(int currMode) {
		this.currMode = currMode;
	}

	public AirMode[] getAirMode() {
		return airMode;
	}

	public AirMode getCurrAirMode() {
		// Picks the slot through getCurrMode, so the wrapped index is used rather than the raw
		// field.
		return airMode[getCurrMode()];
	}

	public void setAirMode(AirMode[] airMode) {
		this.airMode = airMode;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getWindu() {
		return windu;
	}

	public void setWindu(int windu) {
		this.windu = windu;
	}

	public int getWindl() {
		return windl;
	}

	public void setWindl(int windl) {
		this.windl = windl;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	@Override
	public String toString() {
		return "Air [airSwitch=" + airSwitch + ", currMode=" + currMode
				+ ", airMode=" + Arrays.toString(airMode)
				+ ", airModeArryLength=" + airModeArryLength + "]";
	}

	/**
	 * 统计数据库中该遥控的模式按键 aa,ad,aw 的数量，基础值为2
	 * */
	private int getmodelLength(Context context, RemoteControl rc) {
		// The count starts at 2 and adds one for each stored record whose key is aa, ad or aw.
		// Records aa, ad and another key give 4. A key repeated across records counts each time.
		int modeCount = 2;
		String[] modeKeys = { "aa", "ad", "aw" };
		// 指定型号长度
		int length = modeKeys.length;
		if (!ControlUtils.isNull(rc)) {
			// Loads every stored data record for this remote so that its keys can be scanned.
			RemoteControlDataManager rdm = new RemoteControlDataManager(context);
			List<RemoteControlData> rds = rdm.getRemoteControlDataByControl(rc);
			int len = rds.size();
			for (int i = 0; i < len; i++) {
				RemoteControlData rd = rds.get(i);
				String key = rd.getRcdKey();
				for (int j = 0; j < length; j++) {
					if (key.equals(modeKeys[j]))
						modeCount++;
				}
			}
		}
		return modeCount;
	}
}
