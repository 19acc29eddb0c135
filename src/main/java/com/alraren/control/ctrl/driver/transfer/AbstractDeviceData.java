/*
 * Base for device-data sources that take a user from device type to brand to candidate remote,
 * then save the chosen remote. Subclasses supply the lookups, test sends and persistence. The base
 * holds the selection state they share (brc, groupIndex, keyIndex, radixMinus) and the
 * brand-letter tagging in filledData. getDeviceIndex, getIndexByDeviceName and changeCodeIndex are
 * no-op defaults that subclasses may override.
 */
package com.alraren.control.ctrl.driver.transfer;

import android.content.Context;
import android.os.Handler;

import com.alraren.control.ctrl.match.OsmResult;
import com.alraren.control.ctrl.model.Brandname;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.Results;
import com.alraren.control.ctrl.ui.widget.sort.CharacterParser;
import com.alraren.control.ctrl.ui.widget.sort.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractDeviceData {
	protected Context ctx;
	protected Brandname brandName;
	public BrandnameRemoteControl brc;
	/**
	 * Values reported by getCurrentType(); the Yaokan subclass returns TYPE_YAOKAN.
	 */
	public int TYPE_UEI = 1;
	public int TYPE_YAOKAN = 0;
	/**
	 * Position in brc.getResults() of the remote currently under test; the subclass resets it to 0
	 * whenever it loads brands or a new remote list.
	 */
	public int groupIndex = 0;
	public int keyIndex = -1;
	public boolean radixMinus = false;
	private CharacterParser characterParser;
	@SuppressWarnings("rawtypes")
	protected PinyinComparator pinyinComparator;

	@SuppressWarnings("rawtypes")
	public AbstractDeviceData(Context ctx) {
		this.ctx = ctx;
		this.pinyinComparator = new PinyinComparator();
		this.characterParser = new CharacterParser();
	}

	public abstract boolean isOSMMode(int index);

	/**
	 * 获得设备种类
	 * @return List<String>
	 */
	public abstract List<String> getDeviceTypes();

	/**
	 * 获得设备品牌
	 * @return  Brandname
	 */
	public abstract Brandname getDeviceBrands(int deviceType);

	public String[] getDeviceIndex() {
		return null;
	}

	public int getIndexByDeviceName(int index) {
		return -1;
	}

	public abstract BrandnameRemoteControl getDeviceResults(int deviceType, Object obj);

	public abstract BrandnameRemoteControl getOSMDeviceResults(int deviceType, Object obj);

	public abstract void sendTestIRData(int deviceType, Object obj, int codeIndex);

	public abstract void sendTestIRData(int deviceType, Object obj, String key);

	public abstract int getCurrentType();

	public abstract RemoteControl insertOrUpdateDevice(String deviceType, int deviceIndex, String jsonArray, Handler handler);

	public abstract RemoteControl insertOrUpdateDevice(String deviceType, OsmResult osmResult, String jsonArray,  Handler handler);

	public abstract RemoteControl initDevice(String deviceType,  String jsonArray);

	public abstract void testSaveData(String key, String deviceId);

	public abstract void testLearnedCMD();

	/**
	 * Tags each item in place with a sort letter taken from the first character of its spelled
	 * name. It returns a new list holding the same objects, ordered by raw name with
	 * String.compareTo rather than by that letter. For example a spelling "haier" gives "H", a
	 * leading "@" gives "@", and a digit or other symbol gives "#".
	 */
	public List<Results> filledData(List<Results> list) {
		List results = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Results brand = list.get(i);

			String spelling = this.characterParser.getSelling(list.get(i).getName());
			// An empty spelling makes substring throw StringIndexOutOfBoundsException here.
			String pinyin = spelling.substring(0, 1).toUpperCase();

			if (pinyin.matches("[A-Z]")) {
				brand.setSortLetters(pinyin.toUpperCase());
			} else if (pinyin.equals("@")) {
				brand.setSortLetters("@");
			} else {
				brand.setSortLetters("#");
			}
			results.add(brand);
		}
		Collections.sort(results, new Comparator<Results>() {
			@Override
			public int compare(Results lhs, Results rhs) {
				return lhs.getName().compareTo(rhs.getName());   
			}
		});
		return results;
	}

	public void changeCodeIndex(int deviceType){}

	public abstract String getCurrDeviceName();
}
