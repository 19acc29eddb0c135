/*
 * Tracks an air conditioner's state as one index per category (power, mode, speed, temperature,
 * vertical swing, horizontal swing, sleep) and turns each state change into a RemoteControlData
 * looked up by string key in the srcCode map given to the constructor. The first public step or
 * status call scans the srcCode keys and fills each category's value list from AirV3Constants.
 * getNextValueByCatogery and getForwardValueByCatogery move one category's index through
 * getNextIndex. getTempTemplate then builds a key from all current values, or a wildcard key when
 * srcCode holds "*" templates, and stores both the key and the result. getCurrStatus reads the
 * indices and setCurrStatus overwrites them directly.
 */
package com.alraren.control.ctrl.model.airv3;

import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.model.air.Air;
import com.alraren.control.ctrl.model.air.AirConCatogery;
import com.alraren.control.ctrl.model.air.AirEvent;
import com.alraren.control.ctrl.model.air.AirKey;
import com.alraren.control.ctrl.model.air.AirStatus;
import com.alraren.control.sys.util.ControlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AirV3Command implements AirEvent,Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Each category's selectable key strings, in order, filled once by initKeys; the index fields
	 * below point into these lists.
	 */
	private List<String> keyPower = new ArrayList<String>();//开关  
	private List<String> keySpeed = new ArrayList<String>();//风速  
	private List<String> keyTemp = new ArrayList<String>();//温度
	private List<String> keyMode = new ArrayList<String>();//模式
	private List<String> keyWindUp = new ArrayList<String>();//上下
	private List<String> keyWindLeft = new ArrayList<String>();//左右
	private List<String> keySleep = new ArrayList<String>();//睡眠
	
	/**
	 * Distinct non-empty values found in each underscore-separated field of the srcCode keys,
	 * gathered by initKeySet; keyRealPower is seeded with "off" and "on" because the scan skips
	 * the power keys.
	 */
	private Set<String> keyRealPower = new HashSet<String>();//开关
	private Set<String> keyRealMode = new HashSet<String>();//模式
	private Set<String> keyRealSpeed = new HashSet<String>();//风速
	private Set<String> keyRealTemp = new HashSet<String>();//温度
	private Set<String> keyRealWindUp = new HashSet<String>();//上下
	private Set<String> keyRealWindLeft = new HashSet<String>();//左右
	private Set<String> keyRealSleep = new HashSet<String>();//睡眠
	
	
	/**
	 * Current position in each list. getNextIndex wraps or clamps these, but setCurrStatus writes
	 * them without checks, so a value outside its list makes the later List.get throw
	 * IndexOutOfBoundsException.
	 */
	private int indexPower = 0;
	private int indexSpeed = 0;
	private int indexTemp = 0;
	private int indexMode = 0;
	private int indexWindup = 0;
	private int indexWindLeft = 0;
	private int indexSleep = 0;
	/**
	 * Result of the last getTempTemplate lookup; keyValue holds the key string used for it, which
	 * getCurrStatus reports.
	 */
	private RemoteControlData template = null;
	
	/**
	 * Set by initKeySet when any scanned key contains "*"; the lookups decide wildcard handling
	 * through isSpecMode.
	 */
	private boolean specMode = false;//特殊模式（键中含有“*”）
	private String keyValue = "";
	
	private HashMap<String,RemoteControlData> srcCode;
	
	public AirV3Command(HashMap<String, RemoteControlData> srcCode) {
		this.srcCode = srcCode;
	}
	
	/**
	 * Does its work only while keyPower is still empty, so the first public call fills everything
	 * and later calls return at once.
	 */
	private void initKeys(){
		if(!ControlUtils.isEmptyList(keyPower)){
			return;
		}
		initKeySet();
		initKey(keyPower,AirV3Constants.POWER,getCatogerySize(AirConCatogery.Power));
		initKey(keyMode,AirV3Constants.MODE,getCatogerySize(AirConCatogery.Mode));
		initKey(keySpeed,AirV3Constants.SPEED,getCatogerySize(AirConCatogery.Speed));
		initKey(keyTemp,AirV3Constants.TEMP,getCatogerySize(AirConCatogery.Temp));
		initKey(keyWindUp,AirV3Constants.WINDU,getCatogerySize(AirConCatogery.WindUp));
		initKey(keyWindLeft,AirV3Constants.WINDL,getCatogerySize(AirConCatogery.WindLeft));
		initKey(keySleep,AirV3Constants.SLEEP,getCatogerySize(AirConCatogery.Sleep));
	}
	
	/**
	 * Copies the first size entries of keyArray; size cannot exceed the array length because
	 * getCatogerySize returns exactly that length.
	 */
	private void initKey(List<String> keyList,String[] keyArray,int size){
		 for(int i = 0;i < size; i++) {
			 keyList.add(keyArray[i]);
		 }
	}
	
	/**
	 * 涉及到状态
	 */
	@Override
	public RemoteControlData getNextValueByCatogery(final AirConCatogery catogery) {
		// getNextIndex writes the new index back into the category's field itself, so its return
		// value is not used here.
		initKeys();
		switch(catogery){
		case Power:
			getNextIndex(catogery,indexPower,keyPower,true);
			break;
		case Speed:
			getNextIndex(catogery,indexSpeed,keySpeed,true);
			break;
		case Mode:
			getNextIndex(catogery,indexMode,keyMode,true);
			break;
		case Temp:
			getNextIndex(catogery,indexTemp,keyTemp,true);
			break;
		case WindUp:
			getNextIndex(catogery,indexWindup,keyWindUp,true);
			break;
		case WindLeft:
			getNextIndex(catogery,indexWindLeft,keyWindLeft,true);
			break;
		case Sleep:
			getNextIndex(catogery,indexSleep,keySleep,true);
			break;
		}
		return getTempTemplate(catogery);
	}
	
	/**
	 * 涉及到状态
	 */
	@Override
	public RemoteControlData getForwardValueByCatogery(AirConCatogery catogery) {
		// Follows the same flow as getNextValueByCatogery, but with isForward false, so the index
		// steps down by one.
		initKeys();
		switch(catogery){
		case Power:
			getNextIndex(catogery,indexPower,keyPower,false);
			break;
		case Speed:
			getNextIndex(catogery,indexSpeed,keySpeed,false);
			break;
		case Mode:
			getNextIndex(catogery,indexMode,keyMode,false);
			break;
		case Temp:
			getNextIndex(catogery,indexTemp,keyTemp,false);
			break;
		case WindUp:
			getNextIndex(catogery,indexWindup,keyWindUp,false);
			break;
		case WindLeft:
			getNextIndex(catogery,indexWindLeft,keyWindLeft,false);
			break;
		case Sleep:
			getNextIndex(catogery,indexSleep,keySleep,false);
			break;
		}
		return getTempTemplate(catogery);
	}
	
	private RemoteControlData getTempTemplate(AirConCatogery catogery){
		switch(catogery){
		case Power:
			// Power looks up its bare key first. Index 0 returns that template alone; any other
			// power index falls through to the full-state lookup below.
			keyValue =  keyPower.get(indexPower);
			template = srcCode.get(keyPower.get(indexPower)); 
			if(indexPower == 0) {
				return template;
			}
			//非0时继续按当前状态组合查询
		case Speed :
		case Temp:
		case Mode :
		case WindUp :
		case WindLeft :
		case Sleep:
			String mode = keyMode.get(indexMode);
			// Mode "w" never uses speed index 0: a zero index is moved to 1 and stays that way in
			// the stored state.
			if("w".equals(mode)){
				//该模式下风速不取0档，切换到1档
				if(indexSpeed == 0){
					indexSpeed = 1;
					keySpeed.get(indexSpeed);
				}
			}
			String speed = keySpeed.get(indexSpeed);
			String windL = keyWindLeft.get(indexWindLeft);
			String windU = keyWindUp.get(indexWindup);
			String sleep = keySleep.get(indexSleep);
			String temp = null;
			// Modes "a" and "d" send no temperature: the field is left empty and indexTemp is
			// reset to 0. Mode "d" also pins speed to "s1" at index 1.
			if("a".equals(mode) || "d".equals(mode) ){
				temp = "";
				indexTemp = 0;
			} else {
				temp = keyTemp.get(indexTemp);
			}
			if ("d".equals(mode)) {
				speed = "s1";
				indexSpeed = 1;
			}
			String key = mode + "_" + speed + "_" + temp + "_" + windU + "_" + windL + "_" + sleep;
			String[] keys = new String[]{mode,speed,temp,windU,windL,sleep};
			//特殊模式处理
			String tempKey = null;//待查询模板
			// If the stepped category has its own wildcard template, the key keeps only that
			// category's value, e.g. a Speed step at "s1" gives "*_s1_*_*_*_*". Otherwise the full
			// key blanks the field of every wildcard-driven category, so with only Mode wildcarded
			// the key starts with "_".
			if(isSpecMode(catogery)){
				tempKey = getSpecTemplate(catogery,keys);
			} else {
				tempKey = (isSpecMode(AirConCatogery.Mode)?"" : mode) + "_" + 
				(isSpecMode(AirConCatogery.Speed)?"" : speed) + "_" + 
				(isSpecMode(AirConCatogery.Temp)?"" : temp) + "_" + 
				(isSpecMode(AirConCatogery.WindUp)?"" : windU) + "_" + 
				(isSpecMode(AirConCatogery.WindLeft)?"" : windL) + "_" + 
				(isSpecMode(AirConCatogery.Sleep)?"" : sleep);
			}
			keyValue = tempKey;
			template = srcCode.get(tempKey); 
			// A miss leaves template null for every category except Power, which falls back to its
			// bare key.
			if(ControlUtils.isNull(template)){//如果查询不成功则降级处理
				switch(catogery){
				case Power:
					template = srcCode.get(keyPower.get(indexPower)); 
					break;
				default:
					break;
				}
			}
			break;
		}
		return template;
	}
	
	/**
	 * 处理数据索引
	 */
	private int getNextIndex(AirConCatogery catogery,int currIndex,List<String> list,boolean isForward){
		int next;
		if(isForward){ //正向
			next = currIndex + 1;
		} else {
			next = currIndex - 1;
		}
		int size = list.size();
		if(size == 0){
			next = -1; //对于空节点直接返回-1
		} else {
			if(next > size - 1){//大于范围处理
				if(AirConCatogery.Temp != catogery) {
					next = 0; //非调温模式大于范围回到0
				} else {
					next = size - 1; //调温模式停在最大值
				}
			}
			if(next < 0){//小于0处理
				if(AirConCatogery.Temp != catogery)  {
					next = size - 1;
				} else {
					next = 0; //调温模式小于0回到0
				}
			}
			switch(catogery){
			case Power:
				indexPower = next;
				break;
			case Speed:
				indexSpeed = next;
				break;
			case Mode:
				indexMode = next;
				//默认取值
				if(indexMode == 1) {
					indexTemp = 6;
				} else if(indexMode == 0) {
					indexTemp = 10;
				} else {
					indexTemp = 0;
				}
				break;
			case Temp:
				indexTemp = next;
				break;
			case WindUp:
				indexWindup = next;
				break;
			case WindLeft:
				indexWindLeft = next;
				break;
			case Sleep:
				indexSleep = next;
				break;
			}
		}
		return next;
	}
	
	
	/**
	 * 查询当前状态
	 * @param catogery
	 * @return
	 */
	@Override
	public String getCurrValue(AirConCatogery catogery){
		// Calls initKeys first so the lists exist, then returns the category's key at its current
		// index.
		initKeys();
		String value = null;
		switch(catogery){
		case Power:
			value = getCurrIndexKey(indexPower,keyPower);
			break;
		case Speed:
			value = getCurrIndexKey(indexSpeed,keySpeed);
			break;
		case Mode:
			value = getCurrIndexKey(indexMode,keyMode);
			break;
		case Temp:
			value = getCurrIndexKey(indexTemp,keyTemp);
			break;
		case WindUp:
			value = getCurrIndexKey(indexWindup,keyWindUp);
			break;
		case WindLeft:
			value = getCurrIndexKey(indexWindLeft,keyWindLeft);
			break;
		case Sleep:
			value = getCurrIndexKey(indexSleep,keySleep);
			break;
		}
		return value;
	}
	
	/**
	 * 依据index获取当前选中值
	 * @param index
	 * @param keyList
	 * @return
	 */
	private String getCurrIndexKey(int index,List<String> keyList){
		// An empty list yields the literal "无" instead of a key.
		if(ControlUtils.isEmptyList(keyList)) {
			return "无";
		}
		return keyList.get(index);
	}

	
	
	/**
	 * 分类大小统计
	 * @param catogery
	 * @return
	 */
	public int getCatogerySize(AirConCatogery catogery){
		int size = 0;
		switch(catogery){
		case Power:
			size = getCatogerySize(keyRealPower,AirV3Constants.POWER);
			break;
		case Speed:
			size = getCatogerySize(keyRealSpeed,AirV3Constants.SPEED);
			break;
		case Mode:
			size = getCatogerySize(keyRealMode,AirV3Constants.MODE);
			break;
		case Temp:
			size = getCatogerySize(keyRealTemp,AirV3Constants.TEMP);
			break;
		case WindUp:
			size = getCatogerySize(keyRealWindUp,AirV3Constants.WINDU);
			break;
		case WindLeft:
			size = getCatogerySize(keyRealWindLeft,AirV3Constants.WINDL);
			break;
		case Sleep:
			size = getCatogerySize(keyRealSleep,AirV3Constants.SLEEP);
			break;
		}
		return size;
	}
	
	/**
	 * The result is keyArray.length, so initKey copies each constants array whole.
	 */
	private int getCatogerySize(Set<String> set,String[] keyArray){
		int size = set.size();
		if(set.contains("*")) size--;
		return keyArray.length;
	}

	/**
	 * 获取当前空调状态
	 * @return
	 */
	@Override
	public AirStatus getCurrStatus(){
		// Each getCurrValue call runs initKeys, so a status can be read before any step; keyValue
		// stays "" until a lookup has run.
		AirStatus status = new AirStatus();
		status.setPower(new AirKey(indexPower,getCurrValue(AirConCatogery.Power)));
		status.setMode(new AirKey(indexMode,getCurrValue(AirConCatogery.Mode)));
		status.setSpeed(new AirKey(indexSpeed,getCurrValue(AirConCatogery.Speed)));
		status.setTemp(new AirKey(indexTemp,getCurrValue(AirConCatogery.Temp)));
		status.setWindUp(new AirKey(indexWindup,getCurrValue(AirConCatogery.WindUp)));
		status.setWindLeft(new AirKey(indexWindLeft,getCurrValue(AirConCatogery.WindLeft)));
		status.setSleep(new AirKey(indexSleep, getCurrValue(AirConCatogery.Sleep)));
		status.setKeyValue(keyValue);
		return status;
	}
	
	/**
	 * 设置当前状态
	 * @param air
	 */
	@Override
	public void setCurrStatus(Air air){
		// Copies the indices as given, with no range check and no new lookup; template and
		// keyValue keep their old values until the next step.
		indexPower = air.getAirSwitch();
		indexMode = air.getCurrMode();
		indexSpeed = air.getSpeed();
		indexWindLeft = air.getWindl();
		indexWindup = air.getWindu();
		indexTemp = air.getTemp();
		indexSleep = air.getSleep();
	}

	/**
	 * 初始化空调模式
	 */
	private void initKeySet(){
		// An empty srcCode leaves every set empty and specMode false.
		if(ControlUtils.isEmptyMap(srcCode)){
			return;
		}
		keyRealPower.add("off");
		keyRealPower.add("on");
		Set<String> set = srcCode.keySet();
		for(String key : set){
			// Bare power keys and their "_r" variants carry no fields, so they are skipped.
			if(key.equals("on") || key.equals("off") 
					|| key.equals("on_r") || key.equals("off_r")){
				continue;
			}
			if(key.contains("*") && !specMode){
				specMode = true;
			}
			// Each remaining key must split into six fields (mode, speed, temp, windU, windL,
			// sleep) with a non-empty last field, because String.split drops trailing empty
			// strings. Empty inner fields are skipped by the checks below.
			String[] arry = key.split("_");
			if(!ControlUtils.isEmptyString(arry[0])){//mode
			keyRealMode.add(arry[0]);
			}
			if(!ControlUtils.isEmptyString(arry[1])){//speed
			keyRealSpeed.add(arry[1]);
			}
			if(!ControlUtils.isEmptyString(arry[2])){//temp
			keyRealTemp.add(arry[2]);
			}
			if(!ControlUtils.isEmptyString(arry[3])){//windup
			keyRealWindUp.add(arry[3]);
			}
			if(!ControlUtils.isEmptyString(arry[4])){//windleft
			keyRealWindLeft.add(arry[4]);
			}
			if(!ControlUtils.isEmptyString(arry[5])){//sleep
			keyRealSleep.add(arry[5]);
			}
		}
	}
	
	private boolean isSpecMode(AirConCatogery catogery){
		// A category counts as wildcard-driven when srcCode holds a key with that category's first
		// constant in its field and "*" in all the others. Power has no case of its own, so it
		// checks the all-"*" key.
		String query = "*_*_*_*_*_*";
		switch(catogery){
		case Speed:
			query = "*_" + AirV3Constants.SPEED[0] + "_*_*_*_*";
			break;
		case Mode:
			query = AirV3Constants.MODE[0] + "_*_*_*_*_*";
			break;
		case Temp:
			query = "*_*_" + AirV3Constants.TEMP[0] + "_*_*_*";
			break;
		case WindUp:
			query = "*_*_*_" + AirV3Constants.WINDU[0] + "_*_*";
			break;
		case WindLeft:
			query = "*_*_*_*_" + AirV3Constants.WINDL[0] + "_*";
			break;
		case Sleep:
			query = "*_*_*_*_*_" + AirV3Constants.SLEEP[0];
			break;
		}
		return !ControlUtils.isNull(srcCode.get(query));
	}
	
	
	private String getSpecTemplate(AirConCatogery catogery,String[] segments){
		// Power uses the all-"*" key; every other category places its current value from segments
		// in its own field.
		String tempKey = "*_*_*_*_*_*";
		switch(catogery){
		case Speed:
			tempKey = "*_" + segments[1] + "_*_*_*_*";
			break;
		case Mode:
			tempKey = segments[0] + "_*_*_*_*_*";
			break;
		case Temp:
			tempKey = "*_*_" + segments[2] + "_*_*_*";
			break;
		case WindUp:
			tempKey = "*_*_*_" + segments[3] + "_*_*";
			break;
		case WindLeft:
			tempKey = "*_*_*_*_" + segments[4] + "_*";
			break;
		case Sleep:
			tempKey = "*_*_*_*_*_" + segments[5];
			break;
		}
		return tempKey;
	}
}
