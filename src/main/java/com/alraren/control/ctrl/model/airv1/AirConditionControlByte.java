/*
 * Holds the fixed byte code tables and the index-to-text maps used for air-conditioner control,
 * all built once in the constructor. Getters hand out the arrays and maps themselves rather than
 * copies, so a write through any of them is seen by every other user of this instance. The maps
 * are keyed from 0, while airQuantity, mode and changeKey start at 1, so a map index and a byte
 * code are not interchangeable. Five maps hold short fixed codes, and the sixth holds display text
 * read from app string resources through the supplied Context.
 */
package com.alraren.control.ctrl.model.airv1;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alraren.control.sys.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 空调控制相关的字典
 */
@SuppressLint("UseSparseArrays")
public class AirConditionControlByte {
	/**
	 * 空调模式
	 */
	private final String AIRCON = "aircon";
	/**
	 * 风量
	 */
	private final byte[] airQuantity = { (byte) 1, (byte) 2, (byte) 3, (byte) 4, };
	/**
	 * 不自动上下左右摇风向
	 */
	private final byte[] notautoWindDirection = { (byte) 2, (byte) 3, (byte) 1 };
	/**
	 * 自动上下左右摇风向
	 */
	private final byte[] autoWindDirection = { (byte) 1, (byte) 0 };
	/**
	 * 空调开关
	 */
	private final byte[] OPenOrClose = { (byte) 0, (byte) 1 };
	/**
	 * Seven consecutive codes, 1 through 7; no map in this class is paired with them.
	 */
	private final byte[] changeKey = { (byte) 0x01, (byte) 0x02, (byte) 0x03,
			(byte) 0x04, (byte) 0x05, (byte) 0X06, (byte) 0x07 };
	/**
	 * 模式
	 */
	private final byte[] mode = { (byte) 0x01, (byte) 0x02, (byte) 0x03,
			(byte) 0x04, (byte) 0x05 };

	/**
	 * 模式和名字的映射
	 */
	private Map<Integer, String> modeMap;

	/**
	 * 风量和名字的映射
	 */
	private Map<Integer, String> airQuantityMap;
	/**
	 * 不自动风向和名字的映射
	 */
	private Map<Integer, String> notautoWindDirectionMap;
	/**
	 * 自动风向和名字的映射
	 */
	private Map<Integer, String> autoWindDirectionMap;
	/**
	 * 模式和代码的映射
	 */
	private Map<Integer, String> modehtcMap;
	/**
	 * 模式和显示名称的映射
	 */
	private Map<Integer, String> modehtcChinaMap;

	private Context context;

	/**
	 * The context must be stored before the init calls, because inithtcChinamodeMap reads it to
	 * look up resource strings.
	 */
	public AirConditionControlByte(Context context) {
		this.context = context;
		initmodeMap();
		initairQuantityMap();
		initnotautoWindDirectionMap();
		initautoWindDirectionMapMap();
		inithtcmodeMap();
		inithtcChinamodeMap();
	}

	/**
	 * Two entries, 0 and 1, as many as autoWindDirection has bytes, though that array lists 1
	 * before 0.
	 */
	@SuppressLint("UseSparseArrays")
	private void initautoWindDirectionMapMap() {
		autoWindDirectionMap = new HashMap<Integer, String>();
		autoWindDirectionMap.put(0, "l0");
		autoWindDirectionMap.put(1, "l1");
	}

	@SuppressLint("UseSparseArrays")
	private void initnotautoWindDirectionMap() {
		notautoWindDirectionMap = new HashMap<Integer, String>();
		notautoWindDirectionMap.put(0, "u0");
		notautoWindDirectionMap.put(1, "u1");
		notautoWindDirectionMap.put(2, "u2");
	}

	/**
	 * Keys 0 to 3 are zero-based positions, whereas airQuantity holds the codes 1 to 4.
	 */
	@SuppressLint("UseSparseArrays")
	private void initairQuantityMap() {
		airQuantityMap = new HashMap<Integer, String>();
		airQuantityMap.put(0, "s0");
		airQuantityMap.put(1, "s1");
		airQuantityMap.put(2, "s2");
		airQuantityMap.put(3, "s3");

	}

	@SuppressLint("UseSparseArrays")
	private void initmodeMap() {
		modeMap = new HashMap<Integer, String>();
		modeMap.put(0, "a");
		modeMap.put(1, "r");
		modeMap.put(2, "w");
		modeMap.put(3, "d");
		modeMap.put(4, "h");
	}

	/**
	 * Uses the same letters as modeMap in a different order, so index 0 gives "a" there but "r"
	 * here; an index must be looked up in the map it was meant for.
	 */
	@SuppressLint("UseSparseArrays")
	private void inithtcmodeMap() {
		modehtcMap = new HashMap<Integer, String>();
		modehtcMap.put(0, "r");
		modehtcMap.put(1, "h");
		modehtcMap.put(2, "a");
		modehtcMap.put(3, "d");
		modehtcMap.put(4, "w");
	}

	/**
	 * Pairs index by index with modehtcMap. Entries 0 to 2 are resolved by resource name at
	 * construction, so they follow the configuration in effect then; entries 3 and 4 are fixed
	 * literals that do not change with the locale.
	 */
	private void inithtcChinamodeMap() {
		modehtcChinaMap = new HashMap<Integer, String>();
		modehtcChinaMap.put(0, context.getString(ResourceUtils.getResourceId(
				context, ResourceUtils.stringType, "refrigeration")));
		modehtcChinaMap.put(1, context.getString(ResourceUtils.getResourceId(
				context, ResourceUtils.stringType, "hot_temp")));
		modehtcChinaMap.put(2, context.getString(ResourceUtils.getResourceId(
				context, ResourceUtils.stringType, "automatic")));
		modehtcChinaMap.put(3, "\u62bd\u6e7f");
		modehtcChinaMap.put(4, "\u9001\u98ce");
	}

	public String getAIRCON() {
		return AIRCON;
	}

	public byte[] getAutoWindDirection() {
		return autoWindDirection;
	}

	public byte[] getAirQuantity() {
		return airQuantity;
	}

	public byte[] getNotautoWindDirection() {
		return notautoWindDirection;
	}

	public byte[] getOPenOrClose() {
		return OPenOrClose;
	}

	public byte[] getChangeKey() {
		return changeKey;
	}

	public byte[] getMode() {
		return mode;
	}

	public Map<Integer, String> getModeMap() {
		return modeMap;
	}

	public Map<Integer, String> getAirQuantityMap() {
		return airQuantityMap;
	}

	public Map<Integer, String> getNotautoWindDirectionMap() {
		return notautoWindDirectionMap;
	}

	public Map<Integer, String> getAutoWindDirectionMap() {
		return autoWindDirectionMap;
	}

	public Map<Integer, String> getModehtcMap() {
		return modehtcMap;
	}

	public Map<Integer, String> getModehtcChinaMap() {
		return modehtcChinaMap;
	}

}
