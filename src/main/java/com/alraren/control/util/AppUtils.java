/*
 * Static helpers shared by the app's screens: share-target discovery, installed-package checks,
 * list filters, turning a location into a saved city, the login prompt and the routing after
 * login, and first-screen navigation. Several helpers share state. channelNavigation is a static
 * cache. City data lives in AppPrefs and PreferenceStore. The loginPageFrom attribute in
 * AppConfig2 is written by showLoginDialog, then read and reset by buildLoginRedirectIntent.
 * onLocationResult feeds resolveCityChannel, and loadDefaultChannels also calls it with a fixed
 * name so that a city record is saved before the main screen opens.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.http.SslError;
import android.os.Environment;
import android.webkit.SslErrorHandler;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.JdshApplication;
import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.activity.JDLoginActivity;
import com.alraren.control.activity.JDProgramCommentEditActivity;
import com.alraren.control.activity.JDShowBarcodeContentActivity;
import com.alraren.control.activity.JDUserInfoActivity;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.entities.ActivityHolder;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ColumnInfo;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.entities.PackageInfo2;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.entities.TvOption;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.services.area.ChannelInfoBusiness;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.service.manager.StasManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * App通用工具类
 */
public class AppUtils {

    private static String TAG = "ScmUtility";
    /**
     * Filled once by loadChannelNavigation, which hands back this same list on every later call.
     * It is public and mutable, so a change by any caller is seen by every later reader.
     */
    public static List<TagInfo> channelNavigation = new ArrayList<TagInfo>();

    /**
     * 获得手机中安装的微信，QQ，微博，短信应用信息
     */
    public static List<PackageInfo2> getShareTargets(Context context) {
        List<PackageInfo2> packageInfoList = new ArrayList<PackageInfo2>();
        // Only share activities from these packages are kept; the result follows the order of the
        // query, not of this array.
        String[] sharePackages = {"com.android.mms", "com.tencent.mm",
                "com.sina.weibo", "com.tencent.mobileqq", "com.qzone",
                "com.tencent.WBlog", "com.renren.mobile.android"};

        boolean hasFriend = false;//判断是否已经有了微信朋友圈
        // Queries every activity that accepts a plain-text SEND, then filters by package below.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> appList = new ArrayList<ResolveInfo>();
        for (ResolveInfo item : activities) {
            String packageName = item.activityInfo.packageName;
            for (String sharePackage : sharePackages) {
                if (sharePackage.equals(packageName)) {
                    appList.add(item);
                    break;
                }
            }
        }

        // With no matching share activity the list stays empty even if WeChat is installed,
        // because the fallback below runs only inside this loop.
        if (appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                ApplicationInfo applicationInfo = appList.get(i).activityInfo.applicationInfo;
                ActivityInfo activityInfo = appList.get(i).activityInfo;
                PackageInfo2 packageInfo = new PackageInfo2();
                packageInfo.setInfo(applicationInfo.loadLabel(pm).toString());
                packageInfo.setDrawable(applicationInfo.loadIcon(pm));
                packageInfo.setActivityName(activityInfo.name);
                packageInfo.setActivityPackageName(activityInfo.packageName);
                // The same object was just added, so relabelling it as the moments entry changes
                // the stored item. A second entry follows whose package name gets a .friend
                // suffix, which is how callers tell the two scenes apart.
                if (!packageInfoList.contains(packageInfo)) {
                    packageInfoList.add(packageInfo);

                    if (activityInfo.packageName.equals("com.tencent.mm")) {
                        packageInfo.setInfo(applicationInfo.loadLabel(pm).toString() + "朋友圈");
                        PackageInfo2 friendPackageInfo = new PackageInfo2();
                        friendPackageInfo.setInfo(applicationInfo.loadLabel(pm).toString() + "好友");
                        friendPackageInfo.setDrawable(applicationInfo.loadIcon(pm));
                        friendPackageInfo.setActivityName(activityInfo.name);
                        friendPackageInfo.setActivityPackageName(activityInfo.packageName + ".friend");
                        packageInfoList.add(friendPackageInfo);
                        hasFriend = true;
                    }
                }

                // On the last matched app, when no WeChat share activity was found but the package
                // is installed, both entries are built from its ApplicationInfo instead. The
                // activity name here is the application's name field, not a share activity.
                if (i == (appList.size() - 1)) {
                    if (!hasFriend) {
                        //判断是否安装了微信
                        if (isPackageInstalled(context, "com.tencent.mm")) {
                            try {
                                ApplicationInfo weixinInfo = pm.getApplicationInfo("com.tencent.mm", PackageManager.GET_UNINSTALLED_PACKAGES);
                                //微信朋友圈
                                PackageInfo2 momentsInfo = new PackageInfo2();
                                momentsInfo.setInfo(weixinInfo.loadLabel(pm).toString() + "朋友圈");
                                momentsInfo.setDrawable(weixinInfo.loadIcon(pm));
                                momentsInfo.setActivityName(weixinInfo.name);
                                momentsInfo.setActivityPackageName(weixinInfo.packageName);
                                packageInfoList.add(momentsInfo);
                                //微信给好友
                                PackageInfo2 friendInfo = new PackageInfo2();
                                friendInfo.setInfo(weixinInfo.loadLabel(pm).toString() + "好友");
                                friendInfo.setDrawable(weixinInfo.loadIcon(pm));
                                friendInfo.setActivityName(weixinInfo.name);
                                friendInfo.setActivityPackageName(weixinInfo.packageName + ".friend");
                                packageInfoList.add(friendInfo);
                            } catch (PackageManager.NameNotFoundException e) {
                                LogUtils.logInfo("TAG", "eror" + e.getMessage());
                            }
                        }
                    }
                }
            }

        }
        return packageInfoList;
    }

    /**
     * 判断软件是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Collects every installed package name and checks membership, so the cost grows with the
        // number of installed packages. A null package list yields false.
        PackageManager pManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        List<String> packageList = new ArrayList<String>();
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                PackageInfo pak = paklist.get(i);
                packageList.add(pak.packageName);
            }
        }
        return packageList.contains(packageName);
    }

    /**
     * Returns a new list of the options whose playing value equals the argument; empty input gives
     * an empty list rather than null.
     */
    public static List<TvOption> filterByType(List<TvOption> lists, int playing) {
        List<TvOption> dest = new ArrayList<TvOption>();
        if (!ControlUtils.isEmptyList(lists)) {
            for (TvOption option : lists) {
                if (option.getPlaying() == playing) {
                    dest.add(option);
                }
            }
            return dest;
        }
        return dest;
    }

    public static void writeAppMarker(Context context) {

        // FileWriter truncates, so the marker file event2 at the external storage root holds only
        // the latest caller's package name. A write failure is logged, and a close failure is
        // ignored.
        String markerPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "event2";
        File file = new File(markerPath);
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(context.getPackageName());
        } catch (IOException e) {
            LogUtils.logInfo("SdCardUtils", "exception:" + e.getMessage());
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
            }
        }

    }


    /**
     * Looks up the city name in the cache first and falls back to the province name, so a province
     * match stands in for an unknown city.
     */
    public static Area resolveCityChannel(String provice, String city, Context context) {
        CacheRepository cacheReposity = new CacheRepository(context);
        Area areaInfo = cacheReposity.getByName(city);
        if (ControlUtils.isNull(areaInfo)) {
            areaInfo = cacheReposity.getByName(provice);
        }
        if (areaInfo != null) {

            Area parent = cacheReposity.getById(areaInfo.getAreaParent());
            // A missing parent area is saved as an empty parent name. The returned area's id is
            // then replaced with the city id read back from PreferenceStore.
            AppPrefs.saveCityInfo(areaInfo.getAreaName(), ControlUtils.isNull(parent) ? "" : parent.getAreaName(), areaInfo.getId(), areaInfo.getAreaParent(), context);
            areaInfo.setId(PreferenceStore.getCityId(context));
        } else {
            // With no match the raw city name is saved with an empty parent and Integer.MAX_VALUE
            // for both ids, and null is returned.
            AppPrefs.saveCityInfo(city, "", Integer.MAX_VALUE, Integer.MAX_VALUE, context);
        }
        return areaInfo;
    }


    public static Area onLocationResult(BDLocation location, Context ct) {
        Area areaInfo = null;
        // Only a non-null location whose type code is not 167 is saved, logged as an action and
        // resolved; otherwise null is returned and nothing is stored.
        if (!ControlUtils.isNull(location) && location.getLocType() != 167) {
            LogUtils.logError(TAG, TAG + " addr:" + location.getAddrStr() + " city:" + location.getCity());
            PreferenceStore.saveLocation(location.getAddrStr(), location.getProvince(), location.getCity(), ct);
            StasManager.addActionLog(PageNames.appPage, "app_location", location.getProvince() + location.getCity());
            areaInfo = resolveCityChannel(location.getProvince(), location.getCity(), ct);
        }
        return areaInfo;
    }

    /**
     * 更新频道信息
     */
    public static void refreshChannelData(Context context) {

        // The selected channels are held by the application object. They are applied and then
        // cleared, so a second call without a new selection does nothing.
        JdshApplication app = (JdshApplication) context.getApplicationContext();

        List<ChannelInfo> channelList = app.getSelectedItems();
        if (!ControlUtils.isEmptyList(channelList)) {
            LogUtils.logInfo("wave", "updateChannelData:" + channelList.size());
            new ChannelInfoBusiness(context).applyChannelList(channelList);
            app.clearSelectedItems();
        }
    }

    /**
     * Matches by substring on tagId, e.g. keyword 3 matches tagId 13,5, and entries with an empty
     * tagId are skipped. A null keyword makes indexOf throw once a non-empty tagId is reached.
     */
    public static List<GuessingInfo> filterByKeyword(List<GuessingInfo> guessInfoList, String keyword) {
        List<GuessingInfo> dest = new ArrayList<GuessingInfo>();
        if (!ControlUtils.isEmptyList(guessInfoList)) {
            for (GuessingInfo info : guessInfoList) {
                String tagId = info.getTagId();
                if (!ControlUtils.isEmptyString(tagId)) {
                    if (tagId.indexOf(keyword) > -1) {
                        dest.add(info);
                    }
                }
            }
            return dest;
        }
        return dest;
    }


    public static boolean isLoggedIn(Context contet) {
        return AppConfig2.getInstance(contet).isLoggedIn();
    }

    public static List<TagInfo> loadChannelNavigation(Context context) {

        // The cache is built only while it is empty, so the location name for tag 3 is captured on
        // the first call and not refreshed afterwards.
        if (ControlUtils.isEmptyList(channelNavigation)) {
            String[] channel_navigation = context.getResources().getStringArray(R.array.channel_navigation);


            for (int i = 0; i < channel_navigation.length; i++) {
                String item = channel_navigation[i];
                // Each entry has the form id,name: info[0] must parse as an int and info[1] must
                // exist, or the call throws. For example, 3,Local yields tag id 3, whose name is
                // then replaced by the current location name.
                String[] info = item.split(",");
                TagInfo tagInfo = new TagInfo();

                tagInfo.setTagId(Integer.parseInt(info[0]));
                tagInfo.setName(info[1]);
                if (tagInfo.getTagId() == 3) {
                    tagInfo.setName(ControlUtils.getLocationName(context));
                }
                channelNavigation.add(tagInfo);
            }
            return channelNavigation;
        } else
            return channelNavigation;
    }

    /**
     * Yes stores from under loginPageFrom and opens the login screen; No only dismisses. Touching
     * outside does not close the dialog.
     */
    public static void showLoginDialog(final Context context, final String from) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.app_no_login)
                .setNegativeButton(R.string.app_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppConfig2.getInstance(context).setAttribute("loginPageFrom", from);
                        startLoginActivity(context);

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Always cancels the load, whatever the error is; context and error are not read.
     */
    public static void handleSslError(Context context, final SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, JDLoginActivity.class));
    }


    /**
     * Maps the stored origin to a target. User details goes to the user info screen. The home page
     * goes to the device list with CLEAR_TOP and a home extra. Interact goes to program details on
     * tab 1 with CLEAR_TOP and SINGLE_TOP. Barcode goes to the barcode view with CLEAR_TOP. Any
     * other or absent value goes to the comment editor.
     */
    public static Intent buildLoginRedirectIntent(Context context) {
        Intent intent;
        if ("loginPageFromUserDetails".equals(AppConfig2.getInstance(context).getAttribute("loginPageFrom"))) {//user details
            intent = new Intent(context, JDUserInfoActivity.class);
        } else if ("loginPageFromHomePage".equals(AppConfig2.getInstance(context).getAttribute("loginPageFrom"))) {
            intent = new Intent(context, JDDevicesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("loginFromHome", "loginPageFromHomePage");
        } else if ("loginPageFromInteract".equals(AppConfig2.getInstance(context).getAttribute("loginPageFrom"))) {
            intent = new Intent(context, ChannelProgramDetailsActivity.class);
            intent.putExtra("tab", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if ("loginPageFromBarcode".equals(AppConfig2.getInstance(context).getAttribute("loginPageFrom"))) {
            intent = new Intent(context, JDShowBarcodeContentActivity.class);
            intent.putExtra("VIEW", "VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {
            intent = new Intent(context, JDProgramCommentEditActivity.class);
        }
        // Resetting the origin after every call means a later redirect with no new showLoginDialog
        // falls through to the comment editor.
        AppConfig2.getInstance(context).setAttribute("loginPageFrom", "loginPageFromProgramComment");
        return intent;
    }

    public static void enterMainScreen(Activity activity) {
        // A saved city id below 1 routes through loadDefaultChannels, which also opens the main
        // screen and finishes this activity. Otherwise the main screen opens directly with
        // CLEAR_TOP.
        if (PreferenceStore.getCityId(activity) < 1) {
            loadDefaultChannels(activity);
        } else {
            Intent intent = new Intent(activity, JDControlMainActivity.class);
            intent.putExtra("rcId", PreferenceStore.getDeviceId(activity));
            intent.putExtra("TAB_TO_HOME", "TAB_TO_HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void loadDefaultChannels(Activity context) {
        AssetManager assetManager = context.getAssets();
        StringBuffer json = new StringBuffer("");
        try {
            // The asset's lines are joined without separators and then parsed as a JSON list of
            // ChannelInfo.
            InputStream ims = assetManager.open("values/def_channel.json");
            InputStreamReader isr = new InputStreamReader(ims);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                json.append(line);
            }
            br.close();
            isr.close();
            ims.close();

            Type type = new TypeToken<List<ChannelInfo>>() {
            }.getType();
            List<ChannelInfo> channels = JsonUtils.fromJson(json.toString(), type);

            ControlRepository repo = new ChannelDataManager(context);
            // Resolves the city name default with an empty province, so a city is saved before the
            // main screen opens: the cached default area if one exists, otherwise
            // Integer.MAX_VALUE ids.
            resolveCityChannel("", "default", context);
            repo.saveProgramList(channels);
            Intent intent = new Intent(context, JDControlMainActivity.class);
            intent.putExtra("rcId", PreferenceStore.getDeviceId(context));
            intent.putExtra("TAB_TO_HOME", "TAB_TO_HOME");
            context.startActivity(intent);
            context.finish();
        } catch (IOException e) {
            LogUtils.logInfo(TAG, "exception:" + e.getMessage());
        }

    }

    public static void forwardToHome(ActivityHolder holder) {
        LogUtils.logInfo("wave", "forwardAct: auth" + holder.isActive());
        Intent intent = new Intent();
        Activity activity = holder.getActivity();
        String homePage = "";
        // Case 0 falls through into 40, and because homePage starts empty, both use home_page, as
        // do 20 and 30. Only 30 adds the channel and program ids from the holder's player. Any
        // other value leaves homePage empty, so the class name becomes the package name followed
        // by a dot.
        switch (com.alraren.control.AppConfig2.standardVersion) {
            case 0:

            case 40:
                if (ControlUtils.isEmptyString(homePage)) {
                    homePage = activity.getString(R.string.home_page);
                }
                break;
            case 20:
                homePage = activity.getString(R.string.home_page);
                break;
            case 30:
                homePage = activity.getString(R.string.home_page);
                ColumnInfo info = holder.getPlayer();
                if (info != null) {
                    intent.putExtra("channelId", info.getCid());
                    intent.putExtra("channelProgramId", info.getPid());
                }
                break;
            default:
                break;
        }
        // The resource is read as a class name relative to the package, e.g. package a.b with
        // home_page ui.Home gives a.b.ui.Home.
        intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + "." + homePage));
        activity.startActivity(intent);
        activity.finish();
        System.gc();

    }
}
