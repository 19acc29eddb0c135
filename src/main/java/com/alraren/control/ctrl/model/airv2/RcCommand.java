/*
 * Turns six per-category tables, filled by Gson under the JSON names shown, into a remote-control
 * command string. For each category, initKeys lists which known key names have non-empty tables,
 * and one int per category points into that list. Stepping a category moves its index through
 * getNextIndex. Every category's current table is then written by numeric slot into a
 * comma-separated template seeded from tpl, and the result is wrapped in a RemoteControlData.
 * Template and indices persist between calls, so each command builds on the last, and
 * setCurrStatus and getCurrStatus restore or read the indices.
 */
package com.alraren.control.ctrl.model.airv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.air.AirConCatogery;
import com.alraren.control.ctrl.model.air.AirEvent;
import com.alraren.control.sys.util.ControlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * RcCommand.java 命令信息
 */
public class RcCommand implements AirEvent,Serializable {

	/**
	 * Changing this value stops Java serialization from reading instances stored under the old
	 * value.
	 */
	private static final long serialVersionUID = 3L;
	/**
	 * The comma-separated base command; the numeric keys inside each category table name slots in
	 * it, so every such key must be below its slot count.
	 */
	@Expose
	@SerializedName("tpl")
	private String tpl;
	/**
	 * 开启/关闭
	 */
	@Expose
	@SerializedName("power")
	private HashMap<String, HashMap<String, String>> power;
	/**
	 * 温度
	 */
	@Expose
	@SerializedName("tem")
	private HashMap<String, HashMap<String, String>> temp;
	/**
	 * 模式
	 */
	@Expose
	@SerializedName("mode")
	private HashMap<String, HashMap<String, String>> mode;
	/**
	 * 风量
	 */
	@Expose
	@SerializedName("speed")
	private HashMap<String, HashMap<String, String>> speed;
	/**
	 * 不自动上下左右摇风向
	 */
	@Expose
	@SerializedName("windu")
	private HashMap<String, HashMap<String, String>> windup;
	/**
	 * 不自动上下左右摇风向
	 */
	@Expose
	@SerializedName("windl")
	private HashMap<String, HashMap<String, String>> windLeft;

	/**
	 * 开关
	 */
	private List<String> keyPower = new ArrayList<String>();
	/**
	 * 风量
	 */
	private List<String> keySpeed = new ArrayList<String>();

	/**
	 * 温度
	 */
	private List<String> keyTemp = new ArrayList<String>();
	/**
	 * 模式
	 */
	private List<String> keyMode = new ArrayList<String>();
	/**
	 * windu
	 */
	private List<String> keyWindUp = new ArrayList<String>();
	/**
	 * windl
	 */
	private List<String> keyWindLeft = new ArrayList<String>();

	/**
	 * 当前index 初始值
	 */
	private int indexPower = 0;
	/**
	 * Like indexPower, each index is a position in the matching key list built by initKeys, not in
	 * the AirConstants arrays or the raw map.
	 */
	private int indexSpeed = 0;
	private int indexTemp = 0;
	private int indexMode = 0;
	private int indexWindup = 0;
	private int indexWindLeft = 0;

	/**
	 * 当前索引的通用模板，串
	 */
	private String template = "";

	/**
	 * @return the tpl
	 */
	public String getTpl() {
		return tpl;
	}

	/**
	 * @param tpl
	 *            the tpl to set
	 */
	public void setTpl(String tpl) {
		this.tpl = tpl;
	}

	/**
	 * @return the power
	 */
	public HashMap<String, HashMap<String, String>> getPower() {
		return power;
	}

	/**
	 * @param power
	 *            the power to set
	 */
	public void setPower(HashMap<String, HashMap<String, String>> power) {
		this.power = power;
	}

	/**
	 * @return the temp
	 */
	public HashMap<String, HashMap<String, String>> getTemp() {
		return temp;
	}

	/**
	 * @param temp
	 *            the temp to set
	 */
	public void setTemp(HashMap<String, HashMap<String, String>> temp) {
		this.temp = temp;
	}

	/**
	 * @return the mode
	 */
	public HashMap<String, HashMap<String, String>> getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(HashMap<String, HashMap<String, String>> mode) {
		this.mode = mode;
	}

	/**
	 * @return the speed
	 */
	public HashMap<String, HashMap<String, String>> getSpeed() {
		return speed;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	public void setSpeed(HashMap<String, HashMap<String, String>> speed) {
		this.speed = speed;
	}

	/**
	 * @return the windup
	 */
	public HashMap<String, HashMap<String, String>> getWindup() {
		return windup;
	}

	/**
	 * @param windup
	 *            the windup to set
	 */
	public void setWindup(HashMap<String, HashMap<String, String>> windup) {
		this.windup = windup;
	}

	/**
	 * @return the windLeft
	 */
	public HashMap<String, HashMap<String, String>> getWindLeft() {
		return windLeft;
	}

	/**
	 * @param windLeft
	 *            the windLeft to set
	 */
	public void setWindLeft(HashMap<String, HashMap<String, String>> windLeft) {
		this.windLeft = windLeft;
	}

	/**
	 * 初始化索引
	 */
	public void initKeys() {
		// Rebuilding only while keyPower is empty means the lists are built once, on first use
		// with a power table, and maps replaced later through setters are not re-read; with no
		// power table, the lists are rebuilt on every call.
		if (ControlUtils.isEmptyList(keyPower)) {
			if (!ControlUtils.isEmptyMap(getPower())) {
				initKey(keyPower, getPower(), AirConstants.POWER);
			} else {
				keyPower.clear();
			}
			if (!ControlUtils.isEmptyMap(getMode())) {
				initKey(keyMode, getMode(), AirConstants.MODE);
			} else {
				keyMode.clear();
			}
			// initKey clears the list itself when the map is empty, so these four need no separate
			// branch.
			initKey(keySpeed, getSpeed(), AirConstants.SPEED);
			initKey(keyTemp, getTemp(), AirConstants.TEMP);
			initKey(keyWindUp, getWindup(), AirConstants.WINDU);
			initKey(keyWindLeft, getWindLeft(), AirConstants.WINDL);

		}
	}

	/**
	 * Keeps the AirConstants order and skips names whose table is missing or empty: if the names
	 * are A, B, C and only A and C have entries, the list is [A, C] and index 1 means C.
	 */
	private void initKey(List<String> keys,
			HashMap<String, HashMap<String, String>> map,
			String[] airConstant) {
		keys.clear();
		if (!ControlUtils.isEmptyMap(map)) {
			for (int i = 0; i < airConstant.length; i++) {
				HashMap<String, String> tempMap = map.get(airConstant[i]);
				if (!ControlUtils.isEmptyMap(tempMap)) {
					keys.add(airConstant[i]);
				}
			}
		} else {
			keys.clear();
		}

	}

	/**
	 * 根据分类取得当前索引
	 * 
	 * @param cat
	 * @return
	 */
	private HashMap<String, String> getCurrIndex(AirConCatogery cat, int index,
			List<String> list, HashMap<String, HashMap<String, String>> map) {
		// An empty list gives null, which getTempTemplate ignores; otherwise index must be a valid
		// position in the list.
		if (ControlUtils.isEmptyList(list)) {
			return null;
		} else {
			String currKey = list.get(index);
			return map.get(currKey);
		}
	}

	/**
	 * 处理模板
	 * 
	 * @param cat
	 * @param currIndex
	 */
	private void getTempTemplate(AirConCatogery cat,
			HashMap<String, String> currIndex) {
		// A null or empty table leaves the template untouched.
		if (!ControlUtils.isEmptyMap(currIndex)) {
			String tempTemplate[] = null;
			// The first build starts from tpl and later ones from the previous result, so slots no
			// current table writes keep whatever an earlier call put there.
			if (ControlUtils.isEmptyString(template)) {
				tempTemplate = getTpl().split(",");
			} else {
				tempTemplate = template.split(",");
			}

			Iterator<String> iterator = currIndex.keySet().iterator();
			while (iterator.hasNext()) {
				String index = iterator.next();
				String newtemp = currIndex.get(index);
				// Each table key is a zero-based slot number: tpl "0,0,0,0" with table
				// {"1":"5","3":"a"} becomes 0,5,0,a. A non-numeric key throws
				// NumberFormatException, and a number not below the slot count throws
				// ArrayIndexOutOfBoundsException.
				tempTemplate[Integer.parseInt(index)] = newtemp;
			}
			// Arrays.toString yields "[0, 5, 0, a]", and stripping the brackets and every space
			// rejoins it as "0,5,0,a"; spaces or brackets inside the values are removed too.
			template = Arrays.toString(tempTemplate).replace("[", "")
					.replace("]", "").replaceAll(" ", "");
		}
	}

	/**
	 * 切换索引
	 * 
	 * @param cat
	 * @param index
	 * @param list
	 * @param isForward
	 * @return 切换失败 返回-1 否则返回 对应的index
	 */
	private int getNextIndex(AirConCatogery cat, int index, List<String> list,
			boolean isForward) {
		// Only the local copy moves here; the matching field is written below, and not at all when
		// the list is empty.
		if (isForward) {
			index++;
		} else {
			index--;
		}
		int catsize = list.size();
		// -1 tells the callers there are no keys for this category, and they then return null.
		if (catsize == 0) {
			index = -1;
		} else {
			// Temperature clamps at both ends while the other categories wrap: with 3 modes,
			// stepping up from 2 gives 0 and stepping down from 0 gives 2, but with 15
			// temperatures stepping up from 14 stays at 14.
			if (index > catsize - 1) {
				if (AirConCatogery.Temp == cat) {
					index = catsize - 1;
				} else {
					index = 0;
				}
			}
			if (index < 0) {
				if (AirConCatogery.Temp == cat) {
					index = 0;
				} else {
					index = catsize - 1;
				}
			}
			switch (cat) {
			case Power:
				indexPower = index;
				break;
			case Speed:
				indexSpeed = index;
				break;
			case Mode:
				indexMode = index;
				// Landing on mode index 1 or 0 also moves the temperature index to 6 or 10, while
				// other modes leave it alone; keyTemp needs more than 10 entries for both to be
				// valid positions.
				if (indexMode == 1) {
					indexTemp = 6;
				} else if (indexMode == 0) {
					indexTemp = 10;
				}
				break;
			case Temp:
				indexTemp = index;
				break;

			case WindUp:
				indexWindup = index;
				break;
			case WindLeft:
				indexWindLeft = index;
				break;
			}
		}

		return index;
	}

	/**
	 * 得到当前索引的cat
	 * 
	 * @return
	 */
	private String getCurrIndexKey(int index, List<String> list) {
		// Returns the key name, not its table, and "" when the category has no keys.
		if (ControlUtils.isEmptyList(list)) {
			return "";
		}
		return list.get(index);
	}

	/**
	 * Gives the current key name for the category after making sure the lists exist; the stored
	 * index must lie within the list, which matters after setCurrStatus.
	 */
	@Override
	public String getCurrValue(AirConCatogery cat) {
		initKeys();
		String indexCurr = null;
		switch (cat) {
		case Power:
			indexCurr = getCurrIndexKey(indexPower, keyPower);
			break;
		case Speed:
			indexCurr = getCurrIndexKey(indexSpeed, keySpeed);
			break;
		case Mode:
			indexCurr = getCurrIndexKey(indexMode, keyMode);
			break;
		case Temp:
			indexCurr = getCurrIndexKey(indexTemp, keyTemp);
			break;
		case WindUp:
			indexCurr = getCurrIndexKey(indexWindup, keyWindUp);
			break;
		case WindLeft:
			indexCurr = getCurrIndexKey(indexWindLeft, keyWindLeft);
			break;
		}
		return indexCurr;
	}

	/**
	 * Counts the raw map's entries, empty tables included, so the result can exceed the key list
	 * size; -1 when the map is empty.
	 */
	public int getCatogerySize(AirConCatogery cat) {
		HashMap<String, HashMap<String, String>> tempmap = null;
		switch (cat) {
		case Power:
			tempmap = getPower();
			break;
		case Speed:
			tempmap = getSpeed();
			break;
		case Mode:
			tempmap = getMode();
			break;
		case Temp:
			tempmap = getTemp();
			break;
		case WindUp:
			tempmap = getWindup();
			break;
		case WindLeft:
			tempmap = getWindLeft();
			break;
		}
		if (!ControlUtils.isEmptyMap(tempmap)) {
			return tempmap.size();

		}
		return -1;
	}

	@Override
	public String toString() {
		return "RcCommand [tpl=" + tpl + ", power=" + power + ", temp=" + temp
				+ ", mode=" + mode + ", speed=" + speed + ", windup=" + windup
				+ ", windLeft=" + windLeft + ", keyPower=" + keyPower
				+ ", keySpeed=" + keySpeed + ", keyTemp=" + keyTemp
				+ ", keyMode=" + keyMode + ", keyWindUp=" + keyWindUp
				+ ", keyWindLeft=" + keyWindLeft + ", indexPower=" + indexPower
				+ ", indexSpeed=" + indexSpeed + ", indexTemp=" + indexTemp
				+ ", indexMode=" + indexMode + ", indexWindup=" + indexWindup
				+ ", indexWindLeft=" + indexWindLeft + ", template=" + template
				+ "]";
	}

	/**
	 * Pairs each index with its key name in the air-package status; each getCurrValue call runs
	 * initKeys again.
	 */
	@Override
	public com.alraren.control.ctrl.model.air.AirStatus getCurrStatus() {
		com.alraren.control.ctrl.model.air.AirStatus airStatus = new com.alraren.control.ctrl.model.air.AirStatus();
		airStatus.setPower(new com.alraren.control.ctrl.model.air.AirKey(indexPower, getCurrValue(AirConCatogery.Power)));
		airStatus.setMode(new com.alraren.control.ctrl.model.air.AirKey(indexMode, getCurrValue(AirConCatogery.Mode)));
		airStatus.setSpeed(new com.alraren.control.ctrl.model.air.AirKey(indexSpeed, getCurrValue(AirConCatogery.Speed)));
		airStatus.setTemp(new com.alraren.control.ctrl.model.air.AirKey(indexTemp, getCurrValue(AirConCatogery.Temp)));
		airStatus.setWindUp(new com.alraren.control.ctrl.model.air.AirKey(indexWindup, getCurrValue(AirConCatogery.WindUp)));
		airStatus.setWindLeft(new com.alraren.control.ctrl.model.air.AirKey(indexWindLeft, getCurrValue(AirConCatogery.WindLeft)));
		return airStatus;
	}

	/**
	 * Copies the Air values straight into the indices without range checks. Later reads and
	 * template builds use them as list positions, so each must fit its key list. The template is
	 * not rebuilt until the next step call.
	 */
	@Override
	public void setCurrStatus(Air air) {
		indexPower = air.getAirSwitch();
		indexMode = air.getCurrMode();
		indexSpeed = air.getSpeed();
		indexWindLeft = air.getWindl();
		indexWindup = air.getWindu();
		indexTemp = air.getTemp();
	}


	/**
	 * Steps one category up by one, then reapplies the current tables of all six categories to the
	 * template; returns null, leaving the template unchanged, when that category has no keys.
	 */
	@Override
	public RemoteControlData getNextValueByCatogery(AirConCatogery cat) {
		RemoteControlData remoteControlData = null;
		initKeys();
		int index = 0;
		switch (cat) {
		case Power:
			index = getNextIndex(cat, indexPower, keyPower, true);
			break;
		case Speed:
			index = getNextIndex(cat, indexSpeed, keySpeed, true);
			break;
		case Mode:
			index = getNextIndex(cat, indexMode, keyMode, true);
			break;
		case Temp:
			index = getNextIndex(cat, indexTemp, keyTemp, true);
			break;
		case WindUp:
			index = getNextIndex(cat, indexWindup, keyWindUp, true);
			break;
		case WindLeft:
			index = getNextIndex(cat, indexWindLeft, keyWindLeft, true);
			break;
		}
		if (index < 0) {
			return remoteControlData;
		}
		// 根据索引生成模板
		getTempTemplate(AirConCatogery.Power,
				getCurrIndex(AirConCatogery.Power, indexPower, keyPower,
						getPower()));
		// Tables are applied in the order power, mode, speed, temperature, wind up, wind left, so
		// when two write the same slot the later one wins.
		getTempTemplate(AirConCatogery.Mode, getCurrIndex(AirConCatogery.Mode,
				indexMode, keyMode, getMode()));
		getTempTemplate(AirConCatogery.Speed, getCurrIndex(AirConCatogery.Speed,
				indexSpeed, keySpeed, getSpeed()));
		getTempTemplate(AirConCatogery.Temp, getCurrIndex(AirConCatogery.Temp,
				indexTemp, keyTemp, getTemp()));
		getTempTemplate(
				AirConCatogery.WindUp,
				getCurrIndex(AirConCatogery.WindUp, indexWindup, keyWindUp,
						getWindup()));
		getTempTemplate(AirConCatogery.WindLeft,
				getCurrIndex(AirConCatogery.WindLeft, indexWindLeft,
						keyWindLeft, getWindLeft()));
		remoteControlData = new RemoteControlData();
		remoteControlData.setAlgorithmType(0);
		// The same template string stays in the field as the starting point for the next call.
		remoteControlData.setRcdValue(template);
		return remoteControlData;
	}

	/**
	 * Despite its name, this passes isForward false, so it steps the index down by one, wrapping
	 * or, for temperature, clamping. It then builds the command exactly as getNextValueByCatogery
	 * does.
	 */
	@Override
	public RemoteControlData getForwardValueByCatogery(AirConCatogery cat) {
		RemoteControlData remoteControlData = null;
		initKeys();
		int index = 0;
		switch (cat) {
		case Power:
			index = getNextIndex(cat, indexPower, keyPower, false);
			break;
		case Speed:
			index = getNextIndex(cat, indexSpeed, keySpeed, false);
			break;
		case Mode:
			index = getNextIndex(cat, indexMode, keyMode, false);
			break;
		case Temp:
			index = getNextIndex(cat, indexTemp, keyTemp, false);
			break;
		case WindUp:
			index = getNextIndex(cat, indexWindup, keyWindUp, false);
			break;
		case WindLeft:
			index = getNextIndex(cat, indexWindLeft, keyWindLeft, false);
			break;
		}
		if (index < 0) {
			return remoteControlData;
		}
		// 根据索引生成模板
		getTempTemplate(AirConCatogery.Power,
				getCurrIndex(AirConCatogery.Power, indexPower, keyPower,
						getPower()));
		getTempTemplate(AirConCatogery.Mode, getCurrIndex(AirConCatogery.Mode,
				indexMode, keyMode, getMode()));
		getTempTemplate(AirConCatogery.Speed, getCurrIndex(AirConCatogery.Speed,
				indexSpeed, keySpeed, getSpeed()));
		getTempTemplate(AirConCatogery.Temp, getCurrIndex(AirConCatogery.Temp,
				indexTemp, keyTemp, getTemp()));
		getTempTemplate(
				AirConCatogery.WindUp,
				getCurrIndex(AirConCatogery.WindUp, indexWindup, keyWindUp,
						getWindup()));
		getTempTemplate(AirConCatogery.WindLeft,
				getCurrIndex(AirConCatogery.WindLeft, indexWindLeft,
						keyWindLeft, getWindLeft()));
		remoteControlData = new RemoteControlData();
		remoteControlData.setAlgorithmType(0);
		remoteControlData.setRcdValue(template);
		return remoteControlData;
	}

}
