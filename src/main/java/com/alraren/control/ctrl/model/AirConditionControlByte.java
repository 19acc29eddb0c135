/*
 * Lookup tables for air-conditioner commands: byte arrays of option values, and maps from a
 * zero-based index to a short code string or a display label. The constructor fills all six maps.
 * The label map reads string resources through the Context, so context is assigned before the init
 * calls. The getters return the internal arrays and maps themselves, so a caller that writes into
 * one changes it for every other user of the same instance.
 */
package com.alraren.control.ctrl.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alraren.control.sys.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences Android lint's UseSparseArrays warning, since the maps are HashMaps with Integer keys
 * rather than SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class AirConditionControlByte {
    private Map<Integer, String> modeMap;
    private Map<Integer, String> airQuantityMap;
    private Map<Integer, String> notautoWindDirectionMap;
    private Map<Integer, String> autoWindDirectionMap;
    private Map<Integer, String> modehtcMap;
    private Map<Integer, String> modehtcChinaMap;


    private final String AIRCON = "aircon";
    /**
     * The array references are final, but their elements can still be overwritten through the
     * getters.
     */
    private final byte[] airQuantity = {1, 2, 3, 4};
    private final byte[] notautoWindDirection = {2, 3, 1};
    private final byte[] autoWindDirection = {1, 0};
    private final byte[] OPenOrClose = {0, 1};
    private final byte[] changeKey = {1, 2, 3, 4, 5, 6, 7};
    private final byte[] mode = {1, 2, 3, 4, 5};

    private Context context;

    public AirConditionControlByte(Context context) {
        this.context = context;
        initmodeMap();
        initairQuantityMap();
        initnotautoWindDirectionMap();
        initautoWindDirectionMapMap();
        inithtcmodeMap();
        inithtcChinamodeMap();
    }

    @SuppressLint("UseSparseArrays")
    private void initautoWindDirectionMapMap() {
        // Two positions here, three in notautoWindDirectionMap and four in airQuantityMap, so the
        // valid indexes are 0-1, 0-2 and 0-3 in turn; get on any other index returns null.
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
        // modehtcMap holds the same five codes in a different order, so index 0 gives a here but r
        // there; an index must be looked up in the map it was meant for.
        modeMap = new HashMap<Integer, String>();
        modeMap.put(0, "a");
        modeMap.put(1, "r");
        modeMap.put(2, "w");
        modeMap.put(3, "d");
        modeMap.put(4, "h");
    }

    @SuppressLint("UseSparseArrays")
    private void inithtcmodeMap() {
        modehtcMap = new HashMap<Integer, String>();
        modehtcMap.put(0, "r");
        modehtcMap.put(1, "h");
        modehtcMap.put(2, "a");
        modehtcMap.put(3, "d");
        modehtcMap.put(4, "w");
    }

    private void inithtcChinamodeMap() {
        modehtcChinaMap = new HashMap<Integer, String>();
        // The first three labels are looked up by resource name, so they come from the app's
        // string resources. Entries 3 and 4 are fixed literals and do not change with the locale.
        modehtcChinaMap.put(0, context.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "refrigeration")));
        modehtcChinaMap.put(1, context.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "hot_temp")));
        modehtcChinaMap.put(2, context.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "automatic")));
        modehtcChinaMap.put(3, "抽湿");
        modehtcChinaMap.put(4, "送风");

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
