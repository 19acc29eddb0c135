/*
 * Holds the air-conditioner state for one remote control: power switch, current mode index, speed,
 * two wind directions, temperature and an array of per-mode settings (AirMode). The constructor
 * sizes that array. For a control whose connection type the driver manager reports as standard
 * code, the size comes from counting the control's stored data keys; otherwise it is five.
 * getCurrMode wraps the stored mode index by airModeArryLength, and getCurrAirMode uses that index
 * to pick the array entry, so the array length and airModeArryLength must stay equal.
 */
package com.alraren.control.ctrl.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.Arrays;
import java.util.List;

public class Air {

    /**
     * 开机/关机
     */
    @Expose
    @SerializedName("airSwitch")
    private int airSwitch = 0;
    /**
     * 空调数据的版本号
     */
    @Expose
    @SerializedName("version")
    private int version;

    /**
     * 当前模式
     */
    @Expose
    @SerializedName("currMode")
    private int currMode = 0;
    /**
     * Stays false when the constructor gets a null control, which leads to the fixed five-entry
     * array.
     */
    @Expose
    @SerializedName("isStandard")
    private boolean isStandard = false;

    /**
     * 风速
     */
    @Expose
    @SerializedName("speed")
    private int speed;

    /**
     * 上面风向
     */
    @Expose
    @SerializedName("windu")
    private int windu;

    /**
     * 下面风向
     */
    @Expose
    @SerializedName("windl")
    private int windl;

    /**
     * 温度
     */
    @Expose
    @SerializedName("temp")
    private int temp;

    /**
     * 空调模式数组
     */
    @Expose
    @SerializedName("airMode")
    private AirMode[] airMode;

    /**
     * 空调模式数组长度
     */
    @Expose
    @SerializedName("airModeArryLength")
    private int airModeArryLength = 5;

    private Context ctx;


    public Air(Context context, RemoteControl rc) {
        this.ctx = context;

        if (!ControlUtils.isNull(rc)) {
            isStandard = DeviceDriverManager.instanceDriverManager().isStandCode(rc.getConnType());
        }
        if (isStandard) {
            airModeArryLength = getmodelLength(ctx, rc);
            LogUtils.logError("airModeArryLength", " " + airModeArryLength);
            // Every slot gets a fresh default AirMode, so getCurrAirMode never returns null right
            // after construction.
            airMode = new AirMode[airModeArryLength];

            for (int i = 0; i < airModeArryLength; i++) {
                AirMode am = new AirMode();
                airMode[i] = am;
            }
        } else {
            AirMode am1 = new AirMode();
            AirMode am2 = new AirMode();
            AirMode am3 = new AirMode();
            AirMode am4 = new AirMode();
            AirMode am5 = new AirMode();
            airMode = new AirMode[5];
            airMode[0] = am2;
            airMode[1] = am1;
            airMode[2] = am3;
            airMode[3] = am4;
            airMode[4] = am5;
        }


    }

    /**
     * 获取空调模式数组长度
     */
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
        // Wraps the stored index into the array range; for example, currMode 7 with length 5 gives
        // 2. A negative currMode gives a negative result, and a length of 0 throws
        // ArithmeticException.
        return currMode % getAirModeArryLength();
    }

    public void setCurrMode(int currMode) {
        this.currMode = currMode;
    }

    public AirMode[] getAirMode() {
        return airMode;
    }

    public AirMode getCurrAirMode() {
        // Throws ArrayIndexOutOfBoundsException when airModeArryLength is larger than the array,
        // which can happen after setAirMode or setAirModeArryLength is called without the other.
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

    @Override
    public String toString() {
        return "Air [airSwitch=" + airSwitch + ", currMode=" + currMode
                + ", airMode=" + Arrays.toString(airMode) + ", airModeArryLength=" + airModeArryLength + "]";
    }

    private int getmodelLength(Context ctx, RemoteControl rl) {
        // Starts from a base of 2 and adds one for each stored data entry of the control whose key
        // matches one of the three keys in source; a null control returns the base 2. For example,
        // stored keys aa, x and aw give 2 + 2 = 4, and a matching key stored twice is counted
        // twice.
        int modelLength = 2;

        String[] source = new String[]{"aa", "ad", "aw"};


        int listLength = source.length;

        if (!ControlUtils.isNull(rl)) {
            RemoteControlDataManager rcdManager = new RemoteControlDataManager(
                    ctx);
            List<RemoteControlData> rcdList = rcdManager
                    .getRemoteControlDataByControl(rl);

            int rcdLength = rcdList.size();

            for (int i = 0; i < rcdLength; i++) {
                String rcdKey = rcdList.get(i).getRcdKey();

                for (int k = 0; k < listLength; k++) {
                    if (rcdKey.equals(source[k])) {
                        modelLength += 1;
                    }
                }
            }
        }

        return modelLength;
    }

}
