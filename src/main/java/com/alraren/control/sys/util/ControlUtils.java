/*
 * Static helpers for an Android remote-control app, covering click debouncing, empty checks, view
 * visibility, string and number conversion, and resource-driven settings. They also wrap Bluetooth
 * connection, analytics, cookies, JSON, package queries and permission requests. initVersionConfig
 * reads string resources and copies them into static fields of AppConfig2, which later calls
 * depend on: the analytics and update wrappers check statisticsEnabled, and openWpaConversation
 * uses qqAppId. So initVersionConfig has to run first. The class keeps no instances; its only
 * shared mutable state is the two click timestamps, which every caller in the process shares.
 */
package com.alraren.control.sys.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.ctrl.driver.bluetooth.BluetoothControlService;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.sys.db.SQLiteDateBaseConfig;
import com.alraren.control.sys.db.SQLiteHelper;
import com.alraren.control.sys.http.Shop;
import com.alraren.control.update.UpdateManager;
import com.alraren.control.util.PreferenceStore;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控中心工具类
 * 
 * @ClassName: ControlUtils
 * 
 */
@SuppressLint("InflateParams")
public class ControlUtils {

    /**
     * Tag used when getJsonString logs a JSON parsing failure.
     */
    private static String logTag = "Utility";

    /**
     * Time in milliseconds of the last click isRapidClick accepted as not rapid; 0 until the first
     * accepted click.
     */
    private static long lastRapidClickTime = 0;

    /**
     * Separate timestamp for isRapidClickWithin, so the two debounce checks never reset each
     * other.
     */
    private static long lastRapidClickTimeWithInterval = 0;

    public static int requestCode = 101;

    /**
     * 判断是否快速点击
     * 
     * @return 两次点击间隔不超过1000毫秒时返回true
     */
    public static boolean isRapidClick() {
        // The timestamp is updated only when a click is accepted, so a burst is measured from the
        // last accepted click. Example: accepted at 5000, clicks at 5800 and 5900 return true, a
        // click at 6200 is 1200 ms later, returns false and becomes the new reference.
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastRapidClickTime;
        // An interval of 0 (same millisecond) or a negative one (clock moved back) counts as not
        // rapid and resets the timestamp.
        if (0 < intervalTime && intervalTime <= 1000) {
            return true;
        }
        lastRapidClickTime = currentTime;
        return false;
    }

    /**
     * Same rule as isRapidClick with a caller-given window in milliseconds, kept on its own
     * timestamp. Callers passing different windows still share that one timestamp.
     */
    public static boolean isRapidClickWithin(int time) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastRapidClickTimeWithInterval;
        if (0 < intervalTime && intervalTime <= time) {
            return true;
        }
        lastRapidClickTimeWithInterval = currentTime;
        return false;
    }

    /**
     * @Title: isEmptyString
     * @Description: 判断字符串是否为空
     * @param str
     * @return boolean 返回类型
     */

    public static boolean isEmptyString(String str) {

        // Whitespace-only text and the word null in any case also count as empty, so " NULL "
        // returns true.
        return str == null || str.length() == 0 || "".equals(str.trim())
                || "null".equalsIgnoreCase(str.trim());

    }

    public static boolean isEmptyObjectArray(Object[] objArray) {
        return objArray == null || objArray.length == 0;
    }

    public static boolean isEmptyStringArray(String[] strArray) {
        if (strArray == null) {
            return true;
        } else if (strArray.length == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNull(Object to) {
        return to == null;
    }

    public static boolean isEmptyList(@SuppressWarnings("rawtypes") List list) {
        if (list == null) {
            return true;
        } else if (list.isEmpty()) {
            return true;
        } else if (list.size() == 0) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    public static boolean isEmptyMap(Map map) {
        if (map == null) {
            return true;
        } else if (map.isEmpty()) {
            return true;
        } else if (map.size() == 0) {
            return true;
        }
        return false;
    }



    /**
     * @Title: showView
     * @Description: 显示视图
     * @param v
     * @return void 返回类型
     */
    public static void showView(View v) {
        // A null view is ignored, and visibility is only written when it differs from the target;
        // hideView and goneView follow the same pattern.
        if (!isNull(v)) {
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @Title: hideView
     * @Description: 不显示视图
     * @param v
     * @return void 返回类型
     */
    public static void hideView(View v) {
        if (!isNull(v)) {
            if (View.INVISIBLE != v.getVisibility()) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @Title: goneView
     * @Description: 隐藏视图
     * @param v
     * @return void 返回类型
     */
    public static void goneView(View v) {
        if (!isNull(v)) {
            if (View.GONE != v.getVisibility()) {
                v.setVisibility(View.GONE);
            }
        }
    }


    /**
     * @Title: formatWithZeros
     * @Description:把数值转换为指定长度的字符串，不足补0
     * @param value 数值
     * @param length 长度
     * @return String 返回类型
     */
    public static String formatWithZeros(int value, int length) {
        String strValue = Integer.toString(value);
        // Example: formatWithZeros(7, 3) gives "007"; a value already at least length digits long
        // is returned unpadded and never truncated.
        return padLeft(strValue, length, '0');
    }

    /**
     * @Title: padLeft
     * @Description: 左填充
     * @param inputString
     * @param length
     * @param filler
     * @return String 返回类型
     */
    public static String padLeft(String inputString, int length, char filler) {
        int strLength = inputString.length();
        if (strLength < length) {
            // Prepends one filler per missing character, so padLeft("ab", 5, '*') gives "***ab".
            for (int i = 0; i < length - strLength; i++) {
                inputString = filler + inputString;
            }
        }
        return inputString;
    }


    /**
     * @Title: getMonthName
     * @Description: 获取月份字符串
     * @param context
     * @param month
     * @return String 返回类型
     */
    public static String getMonthName(Context context, int month) {
        String retName = "";
        Resources resources = context.getResources();
        String[] arrMonthName = resources.getStringArray(ResourceUtils.getResourceId(context,
                ResourceUtils.arrayType, "jd_ctrl_program_list_month")); // 通过资源名称来获取资源
        if (!isEmptyStringArray(arrMonthName)) {
            // month is used directly as a zero-based index into the resource array.
            retName = arrMonthName[month];
        }

        return retName;
    }

    /**
     * @Title: getWeekName
     * @Description: 获取星期字符串
     * @param context
     * @param week
     * @return String 返回类型
     */
    public static String getWeekName(Context context, int week) {
        String retName = "";
        Resources resources = context.getResources();
        String[] arrWeekName = resources.getStringArray(ResourceUtils.getResourceId(context,
                ResourceUtils.arrayType, "jd_ctrl_program_list_week")); // 通过资源名称来获取资源
        if (!isEmptyStringArray(arrWeekName)) {
            // week is one-based here: week 1 reads element 0 of the array.
            retName = arrWeekName[week - 1];
        }

        return retName;
    }

    /**
     * @Title: connectBluetoothDevice
     * @Description: 连接蓝牙设备
     * @param activity
     * @param rc
     * @param bluetoothAdapter
     * @return void 返回类型
     */
    public static void connectBluetoothDevice(Activity activity, RemoteControl rc,
            BluetoothAdapter bluetoothAdapter) {
        // Does nothing when the adapter or control is null or when the address is blank or the
        // text null, as judged by isEmptyString.
        if (bluetoothAdapter != null && rc != null) {
            String remoteAddr = rc.getDeviceAddr();
            if (!isEmptyString(remoteAddr)) {
                // getRemoteDevice throws IllegalArgumentException for an address that is not a
                // valid Bluetooth hardware address.
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(remoteAddr);
                BluetoothControlService.getInstance().connect(bluetoothDevice);
            }
        }
    }



    /**
     * @Title: getScreenMinSize
     * @Description: 传入当前界面上下文，获取屏幕最小length
     * @param activity
     * @return int 返回类型
     */
    public static int getScreenMinSize(Activity activity) {
        // Taking the smaller of width and height gives the same result in portrait and landscape.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        return width <= height ? width : height;
    }



    public static boolean isSmallFile(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        if (file.exists()) {
            // The limit is 4 × 1024 × 1024 = 4194304 bytes, inclusive; a file that does not exist
            // returns false.
            if (file.length() <= 1024 * 1024 * 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化版本信息
     * 
     * @param context
     */
    public static void initVersionConfig(Context context) {
        Resources res = context.getResources();
        String versionCode = res.getString(ResourceUtils.getResourceId(context,
                ResourceUtils.stringType, "standard_version"));
        // 标准接口版本标识
        AppConfig2.standardVersion = ControlUtils.parseIntOrDefault(versionCode, 0);
        // 版本控制开关标识
        AppConfig2.releaseVersion = res.getString(ResourceUtils.getResourceId(context,
                ResourceUtils.stringType, "release_version"));

        // This branch depends on standardVersion having been parsed just above. A version string that
        // cannot be parsed becomes 0, so neither branch runs.
        if (AppConfig2.standardVersion == 20) {
            // 协作商标识
            AppConfig2.subProvider = res.getString(ResourceUtils.getResourceId(context,
                    ResourceUtils.stringType, "sub_provider"));
            // 地区标识
            String areaId = res.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
                    "sub_areaid"));

            // A blank area id leaves subAreaId unchanged, while a non-numeric one sets it to 0.
            if (!ControlUtils.isEmptyString(areaId)) {
                // Only reached when standardVersion is 20; the other settings below are read for
                // every version.
                AppConfig2.subAreaId = ControlUtils.parseIntOrDefault(areaId, 0);
            }
        } else if (AppConfig2.standardVersion == 30) {
            // 栏目标识
            String colId = res.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
                    "lanmu_id"));
            if (!ControlUtils.isEmptyString(colId)) {
                // Only reached when standardVersion is 30, with the same blank and non-numeric
                // handling as subAreaId.
                AppConfig2.lanmuId = ControlUtils.parseIntOrDefault(colId, 0);
            }
        }
        // The trailing "" goes to the formatArgs parameter of Resources.getString, so it is not a
        // default value.
        AppConfig2.appUid = res.getString(ResourceUtils.getResourceId(context,
                ResourceUtils.stringType, "app_uid"), "");

        // dbVersion is read from the database config singleton, not from a resource.
        AppConfig2.dbVersion = SQLiteDateBaseConfig.getInstance(context).getVersion();

        // The analytics helpers below check statisticsEnabled, so they do nothing until this method has
        // run.
        AppConfig2.statisticsEnabled = ControlUtils.isYoumengEmbed(context);

        String limit = res.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType,
                "menu_limit"));
        // A non-numeric menu_limit resource becomes 0.
        AppConfig2.menuLimit = ControlUtils.parseIntOrDefault(limit, 0);
        
        AppConfig2.sinaWeiboKey = res.getString(ResourceUtils
                .getResourceId(context, ResourceUtils.stringType, "sina_weibokey"));
        
        AppConfig2.sinaWeiboSecret = res.getString(ResourceUtils
                .getResourceId(context, ResourceUtils.stringType, "sina_weibosecret"));
        
        AppConfig2.qqAppId = res.getString(ResourceUtils
                .getResourceId(context, ResourceUtils.stringType, "qq_appid"));
        AppConfig2.tencentWeiboKey = res.getString(ResourceUtils
                .getResourceId(context, ResourceUtils.stringType, "tencent_weibokey"));
        
        AppConfig2.tencentWeiboSecret = res.getString(ResourceUtils
                .getResourceId(context, ResourceUtils.stringType, "tencent_weibosecret"));
    }

    /**
     * 用逗号分隔的字符串
     * 
     * @param source
     * @param index
     * @return
     */
    public static String getCommaSeparatedItem(String source, int index) {
        // Returns null for blank input, an index past the end, or an item dropped by split.
        // Example: "a,b,c" with index 1 gives "b", while "a,b," splits into two items, so index 2
        // gives null. A negative index throws.
        if (!isEmptyString(source)) {
            String[] split = source.split(",");
            if (index < split.length) {
                return split[index];
            }
        }
        return null;
    }

    /**
     * 将dp值转换为px值
     * 
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 安全分页
     * 
     * @param list
     * @param offset
     * @param limit
     * @return
     */
    public static List<?> safeSubList(List<?> list, int offset, int limit) {
        List<?> subList = null;

        // An empty or null list gives null, not an empty list.
        if (isEmptyList(list)) {
            return null;
        }

        // 起始位大于截止位,原样返回
        if (offset > limit) {
            // offset and limit are start and exclusive end indexes, so offset greater than limit
            // returns the whole list unchanged.
            return list;
        }

        // 起始位大于数据长度,返回null
        if (list.size() < offset) {
            // offset equal to the size passes this check and yields an empty sublist.
            return null;
        }

        // 截止位大于数据长度,截取到末尾
        int position = list.size() < limit ? list.size() : limit;
        subList = list.subList(offset, position);

        return subList;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!isNull(conn)) {
            // Returns true as soon as any network reports connected; a missing service or no
            // connected network gives false.
            NetworkInfo infos[] = conn.getAllNetworkInfo();
            for (NetworkInfo info : infos) {
                if (!isNull(info)) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int parseIntOrDefault(String input, int defaultValue) {
        int result = defaultValue;
        try {
            // Integer.parseInt throws NumberFormatException for null, blank or padded text like "
            // 5", so all of these fall back to defaultValue.
            result = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            // 解析失败时使用默认值
        }
        return result;
    }

    public static byte parseByteOrDefault(String input, byte defaultValue) {
        byte result = defaultValue;
        try {
            // Values outside −128 to 127 also throw NumberFormatException, so "200" gives
            // defaultValue.
            result = Byte.parseByte(input);
        } catch (NumberFormatException e) {
            // 解析失败时使用默认值
        }
        return result;
    }

    public static byte[] intArrayToBytes(int[] srcArray) {
        byte[] destArray = new byte[srcArray.length];
        for (int i = 0; i < srcArray.length; i++) {
            // The cast keeps only the low 8 bits: 200 becomes −56 and 256 becomes 0.
            destArray[i] = (byte) (srcArray[i]);
        }
        return destArray;
    }

    public static int[] parseIntArray(String input) {
        // Each item that does not parse becomes 0, so "1,x,3" gives [1, 0, 3]. split drops
        // trailing empty items, and an empty string yields one item, giving [0].
        String[] strArray = input.split(",");
        int[] intArray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            intArray[i] = parseIntOrDefault(strArray[i], 0);
        }
        return intArray;
    }

    public static byte[] parseByteArray(String input) {
        String[] strArray = input.split(",");
        byte[] byteArray = new byte[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            // Unlike intArrayToBytes, out-of-range items become 0 rather than wrapping: "1,300"
            // gives [1, 0].
            byteArray[i] = parseByteOrDefault(strArray[i], (byte) 0);
        }
        return byteArray;
    }

    public static String stripBrackets(String input) {
        String result = "";
        // Removes at most one leading "[" and one trailing "]", so "[1,2]" gives "1,2". Blank
        // input or the word null gives "".
        if (isEmptyString(input) == false) {
            result = input;
            String begin = result.substring(0, 1);
            if (begin.equals("[")) {
                result = result.substring(1);
            }
            String end = result.substring(result.length() - 1, result.length());
            if (end.equals("]")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Produces comma-separated decimals with no brackets, the form parseIntArray reads: [1, 2, 3]
     * gives "1,2,3". An empty array gives "", which parseIntArray turns into [0].
     */
    public static String joinIntArray(int[] intArray) {
        String result = "";
        for (int i = 0; i < intArray.length; i++) {
            // The empty-string test marks the first element, since a number's text is never empty.
            if (result.equals("")) {
                result = intArray[i] + "";
            } else {
                result = result + "," + intArray[i];
            }
        }
        return result;
    }

    /**
     * Bytes are written as signed decimals, so 0xC8 appears as −56; parseByteArray reads this form
     * back.
     */
    public static String joinByteArray(byte[] byteArray) {
        String result = "";
        for (int i = 0; i < byteArray.length; i++) {
            if (result.equals("")) {
                result = byteArray[i] + "";
            } else {
                result = result + "," + byteArray[i];
            }
        }
        return result;
    }

    public static boolean isYoumengEmbed(Context context) {
        String embedMengFlag = context.getResources().getString(ResourceUtils.getResourceId(context,
                ResourceUtils.stringType, "youmeng_embed"));
        // Only the text true, in any case, enables the flag; any other resource value gives false.
        if ("true".equalsIgnoreCase(embedMengFlag)) {
            return true;
        } else {
            return false;
        }
    }

    public static void readDebugFlag(Context context) {
        if (AppConfig2.statisticsEnabled) {
        }
    }

    /**
     * 检查更新，检查后清除标志，避免重复检查
     * 
     * @param context
     */
    public static void checkUpdateOnResume(Activity context) {
        // Clearing updateCheckPending makes the check run once, until it is set again.
        if (AppConfig2.statisticsEnabled && AppConfig2.updateCheckPending) {
            UpdateManager.getInstance(context).checkUpdate();
            AppConfig2.updateCheckPending = false;
        }
    }

    /**
     * 统计页面恢复
     * 
     */
    public static void onResumeAnalytics(Context context) {
        // Pairs with onPauseAnalytics; both test the same flag, so either both report to
        // MobclickAgent or neither does.
        if (AppConfig2.statisticsEnabled) {
            Log.d("TestonResume()", "onResume()");
            MobclickAgent.onResume(context);
        }
    }

    /**
     * 统计页面暂停
     * 
     */
    public static void onPauseAnalytics(Context context) {
        if (AppConfig2.statisticsEnabled) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * 记录点击事件
     * 
     * @param context
     * @param eventId
     */
    public static void recordEvent(Context context, String eventId) {
        if (AppConfig2.statisticsEnabled) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * 页面统计开始
     * 
     * @param context
     * @param eventId
     */
    public static void recordEventBegin(Context context, String eventId) {
        // This checks the resource flag directly. initVersionConfig copies that same flag into
        // statisticsEnabled, so the result matches the other analytics helpers.
        if (ControlUtils.isYoumengEmbed(context)) {
            MobclickAgent.onEventBegin(context, eventId);
        }
    }

    /**
     * 页面统计结束
     * 
     * @param context
     * @param eventId
     */
    public static void recordEventEnd(Context context, String eventId) {
        // Closes the timed event opened by recordEventBegin; pass the same eventId to both.
        if (AppConfig2.statisticsEnabled) {
            MobclickAgent.onEventEnd(context, eventId);
        }
    }

    /**
     * @Title: warmUpServices
     * @Description: 预加载SQL和蓝牙任务
     * @param context
     * @return void 返回类型
     */
    public static void warmUpServices(final Context context) {
        // 创建数据库
        SQLiteHelper.getInstance(context).getReadableDatabase();
        // 创建蓝牙连接
        BluetoothControlService.getInstance();
    }

    /**
     * @Title: clearCookies
     * @Description: 清除Cookie信息
     * @param mContext
     * @return void 返回类型
     */
    public static void clearCookies(Context mContext) {
        // CookieSyncManager is created before CookieManager is used, and sync then pushes the
        // removal to persistent storage.
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.createInstance(mContext).sync();
    }

    /**
     * @Title: getJsonString
     * @Description: 通过名参获取数据值
     * @param result
     * @param name
     * @return String 返回类型
     */
    public static String getJsonString(String result, String name) {
        String resultStr = "";
        try {
            // Returns "" when the text is not valid JSON or the key is missing. getString converts
            // non-string values, so {"a":5} with name "a" gives "5".
            JSONObject jsonObject = new JSONObject(result);
            resultStr = jsonObject.getString(name);
        } catch (JSONException e1) {
            LogUtils.logInfo(logTag, "JSONException :" + e1.getMessage());
        }

        return resultStr;
    }

    /**
     * @Title: getScreenHeight
     * @Description: 获取屏幕高度
     * @param activity
     * @return int 返回类型
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取当前应用版本信息
     * 
     * @Title: getVersionName
     * @param context
     * @return String 返回类型
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // Falls back to "" only when the package lookup throws NameNotFoundException.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    /**
     * 判断是否已经安装包
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Collects every installed package name and then checks for an exact match.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> mPackageList = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                mPackageList.add(packages.get(i).packageName);
            }
        }
        return mPackageList.contains(packageName);
    }

    /**
     * 获取系统详细信息
     */
    public static String getSystemInfo(Context context) {
        return new SystemInfo().getInfo(context);
    }

    /**
     * 获得所在位置，有协作就显示协作位置，否则显示"本地"
     * 
     * @return
     */
    public static String getLocationName(Context context) {
        // The cooperating area name is used only when the stored id is positive and the name is
        // not blank; otherwise the literal local label is returned.
        int tvId = PreferenceStore.getInt(context, PreferenceStore.tvCooperateKey);
        String areaName = PreferenceStore.getProviderLocalName(context);
        if (tvId > 0 && !ControlUtils.isEmptyString(areaName)) {
            return areaName;
        }
        return "本地";
    }

    /**
     * 判断是否是渠道包
     * 
     * @param context
     * @return
     */
    public static boolean isSpecialChannel(Context context) {
        String channel = context.getResources().getString(ResourceUtils.getResourceId(context,
                ResourceUtils.stringType, "app_channel"));
        // 判断特殊渠道
        if ("ueictrl".equals(channel) || "coolpad".equals(channel)) {
            return true;
        }
        return false;
    }

    /**
     * 取得最终appcode
     * 
     * @param context
     * @return
     */
    public static String getAppUid(Context context) {
        String appCode = context.getString(ResourceUtils.getResourceId(context,
                ResourceUtils.stringType, "app_uid"));
        // A stored preference value overrides the app_uid resource unless isEmptyString treats it
        // as blank or the text null.
        String bApp = PreferenceStore.getString(context, Shop.bappKey);
        if (!ControlUtils.isEmptyString(bApp)) {
            appCode = bApp;
        }
        return appCode;
    }

    /**
     * 获取当前版本信息
     * 
     * @return
     */
    public static String getVersionInfo(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName is normalised to "", and any exception is logged and
            // also gives "".
            if (null != versionName && versionName.length() > 0) {
                return versionName;
            }
            versionName = "";
        } catch (Exception e) {
            LogUtils.logError("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static void openWpaConversation(Activity activity, String number) {
        // qqAppId is only filled by initVersionConfig from the qq_appid resource, so that method
        // must run first.
        Tencent.createInstance(AppConfig2.qqAppId, activity).startWPAConversation(activity, number, "");
    }

    /**
     * 打开客服界面
     * 
     * @param activity
     * @param number
     */
    public static void openFeedback(Activity activity, String number, boolean flag) {
        // The same number argument becomes the page URL when flag is true, and the chat target
        // otherwise.
        if (flag) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(WebViewActivity.HIDE_HEADER, activity.getResources().getString(
                    R.string.home_suggestion_feedback));
            intent.putExtra(WebViewActivity.URL_PARAM, number);
            activity.startActivity(intent);
        } else {
            openWpaConversation(activity, number);
        }
    }
    
    public static boolean isEnctrlChannel(Context context){
        // Reads app_channel through the generated R class instead of by resource name; only the
        // exact value enctrl returns true.
        String channel = context.getResources().getString(R.string.app_channel);        
        return "enctrl".equals(channel);
    }
    
    public static void requestStoragePermission(Activity activity) {
        // Both callbacks are empty, so the caller has to check the permission itself to learn the
        // outcome.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                        new String[] {
                                "android.permission.WRITE_EXTERNAL_STORAGE" },
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied(String permission) {                                
                            }
                        });
    }
    
    /**
     * @Title: requestCameraPermission
     * @Description: 请求相机权限
     * @param activity
     * @return void 返回类型
     */
    public static void requestCameraPermission(Activity activity) {
        // Both callbacks are empty, so the caller has to check the permission itself to learn the
        // outcome.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                        new String[] { 
                                "android.permission.CAMERA"},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied(String permission) {                                
                            }
                        });
    }
    
    /**
     * 将byte[] 数组转换成16进制字符串
     * 
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Returns null, not "", for a null or empty array.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so −1 becomes FF. Single-digit
            // values get a leading 0: the bytes 0x0A and −1 give "0AFF".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
    
	public static boolean hasLocationPermission(Activity activity) {
	    // Below API 23 there are no runtime permissions, so this returns true; the short-circuit
	    // also keeps checkSelfPermission, which needs API 23, from being called there.
	    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
	           activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")
	           == PackageManager.PERMISSION_GRANTED;
	}
    

}
