/*
 * Implements the remote-control server API by posting lists of key=value form parameters to one
 * endpoint and turning the JSON replies into model objects. Each public method builds its
 * parameter list and passes it, with a c=... selector, to requestJson. That method starts a
 * background thread for the HTTP post and blocks the caller until the reply is stored in a
 * JsonData. The reply is then parsed with GsonParser or org.json. Parse errors are caught and
 * become a null result (false for updateControl), so callers must check for null. The update and
 * ads requests read app identifiers from SdkManager, which must be initialised first.
 */
package com.alraren.control.ctrl.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.ctrl.adscache.SignedHttpClient;
import com.alraren.control.ctrl.config.CtrlPreferences;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.ctrl.model.AllDeviceType;
import com.alraren.control.ctrl.model.Brandname;
import com.alraren.control.ctrl.model.BrandnameRemoteControl;
import com.alraren.control.ctrl.model.JsonData;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RetParams;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.service.manager.SysConfigManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.update.UpdateInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControlApiClient implements ControlApi{
    private String logTag = ControlApiClient.class.getSimpleName();
    private SignedHttpClient httpClient;
    private GsonParser gsonParser;
    private String serverHost;
    /**
     * Built once in the constructor from ApiUrls.host. It ends with an ampersand, so buildUrl adds
     * a selector such as c=be_rc_type as the next query parameter.
     */
    private String baseUrl;

    /**
     * Sent as the zip parameter by every request that has one. The zipFlag arguments of the
     * interface methods are not read, and nothing reassigns this field, so the value sent is
     * always 1.
     */
    private int zipFlag = 1;
    private Context context;

    public ControlApiClient(Context context) {
        this.serverHost = ApiUrls.host;
        this.baseUrl = "http://" + serverHost + "/mob/l.php?m=live&";
        this.context = context;
        httpClient = new SignedHttpClient(context);
        gsonParser = new GsonParser();
    }

    private String buildUrl(String path) {
        return baseUrl + path;
    }

    // 缓存为空时在后台线程请求服务器，并等待结果返回
    private JsonData requestJson(final String SPNAME, final String CACHE_KEY,final String path, final List<String> params,boolean server){
        LogUtils.logInfo(logTag, "getJsonData: start");
        final JsonData data = new JsonData();
        String json = "";
        // A cache is consulted only when a preferences file name is given. With an empty name,
        // json stays empty and the request goes to the network.
        if (!ControlUtils.isEmptyString(SPNAME)) {
            CtrlPreferences ctrlPreferences = new CtrlPreferences(context,SPNAME);
            // When server is true, the cached value is ignored. Every caller in this class passes
            // true, so each call reaches the server; the CtrlPreferences object is still attached
            // to the result when a file name was given.
            json = server ? "" : ctrlPreferences.getString(CACHE_KEY);
            data.setDataUtils(ctrlPreferences);
        }
        data.setJson(json);
        // A non-empty cached string would be returned as is, with no request made.
        if (ControlUtils.isEmptyString(json)) {
            // The post runs on a separate thread while the caller polls. The thread calls
            // setServer only after setJson, so when the loop below exits the reply has already
            // been stored.
            new Thread(){
                @Override
                public void run() {
                    String url = buildUrl(path);
                    String tempJson = httpClient.post(url, params);
                    LogUtils.logInfo(logTag,"url:"+url+"   tempJson:"+tempJson);
                    data.setServer(true);
                    data.setJson(tempJson);
                }
            }.start();
            // Polls every 10 ms with no time limit. An interrupt is logged and polling continues,
            // so the method returns only after the thread has called setServer.
            while (!data.isServer()){
                try {
                    Thread.sleep(10);
                }catch (InterruptedException e){
                    LogUtils.logError(logTag,"error:"+e.getMessage());
                }
            }
        }
        LogUtils.logInfo(logTag, "getJsonData: end");
        return data;
    }

    /**
     * 获取所有的类型信息
     */
    @Override
    public AllDeviceType getAllDeviceType() throws ApiException {
        // A file name and key are passed, but because server is true the cache is not read and the
        // device types are always fetched.
        JsonData data = requestJson("ykan_all_device_type", "alldevicetype", "c=be_rc_type", null,true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        AllDeviceType mAllDeviceType = null;
        try {
            // Any parse failure is logged, and the method returns null.
            mAllDeviceType = gsonParser.parse(data.getJson(), AllDeviceType.class);
        } catch (Exception e) {
            LogUtils.logError(logTag, "AllDeviceType e:" + e);
        }
        return mAllDeviceType;
    }

    /**
     * 品牌数据
     */
    @Override
    public Brandname getBrandname(String rc_type) throws ApiException {
        List<String> params = new ArrayList<String>();
        // Brands are requested for a single device type, sent as rc_type. Any parse failure yields
        // null.
        params.add("rc_type=" + rc_type);
        JsonData data = requestJson("ykan_device_list", "devicelist", "c=fname_list", params,true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        Brandname mBrandname = null;
        try {
            mBrandname = gsonParser.parse(data.getJson(), Brandname.class);
            LogUtils.logInfo(logTag, "mBrandname:" + mBrandname);
        } catch (Exception e) {
            LogUtils.logInfo(logTag, "e:" + e);
            mBrandname = null;
        }
        return mBrandname;
    }

    @Override
    public BrandnameRemoteControl getRemoteControlsByArea(int bid,String rcType, int version,int zipFlag) throws ApiException {
        List<String> params = new ArrayList<String>();
        params.add("bid="+bid+"");
        params.add("rc_type="+rcType+"");
        params.add("v="+version+"");
        params.add("zip="+this.zipFlag+"");

        // An empty file name and key mean there is no cache and a fresh request is always made.
        JsonData data = requestJson("", "","c=area_fname", params, true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        BrandnameRemoteControl mBrandnameRemoteControl = null;
        try {
            mBrandnameRemoteControl = new BrandnameRemoteControl();
            // Expects an object with an integer total and a result array. Each array element is
            // turned back into a string and parsed by RemoteControl.parseJson. If either key is
            // missing or any element fails, the whole result becomes null rather than a partial
            // list.
            JSONObject jsonObject = new JSONObject(data.getJson());
            //total
            mBrandnameRemoteControl.setTotal(jsonObject.getInt("total"));
            //总列表
            JSONArray resultArr = jsonObject.getJSONArray("result");
            List<RemoteControl> results = new ArrayList<RemoteControl>();
            for(int i = 0;i<resultArr.length();i++){
                JSONObject remoteControlObject = resultArr.getJSONObject(i);
                RemoteControl mRemoteControl = RemoteControl.parseJson(remoteControlObject.toString());
                results.add(mRemoteControl);
            }
            mBrandnameRemoteControl.setResults(results);

            LogUtils.logInfo(logTag, "mBrandnameRemoteControl:" + mBrandnameRemoteControl);
        } catch (Exception e) {
            mBrandnameRemoteControl = null;
        }
        return mBrandnameRemoteControl;
    }

    @Override
    public BrandnameRemoteControl getRemoteControlsByOsm(int bid, String rcType, int version, int zipFlag) throws ApiException {
        List<String> params = new ArrayList<String>();
        params.add("bid="+bid+"");
        params.add("rc_type="+rcType+"");
        params.add("v="+version+"");
        params.add("zip="+this.zipFlag+"");

        // Same parameters and parsing as getRemoteControlsByArea, but sent to the c=osm_remote
        // selector. The reply must have the same total/result shape.
        JsonData data = requestJson("", "", "c=osm_remote", params, true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        BrandnameRemoteControl mBrandnameRemoteControl = null;
        try {
            mBrandnameRemoteControl = new BrandnameRemoteControl();
            JSONObject jsonObject = new JSONObject(data.getJson());
            //total
            mBrandnameRemoteControl.setTotal(jsonObject.getInt("total"));
            //总列表
            JSONArray resultArr = jsonObject.getJSONArray("result");
            List<RemoteControl> results = new ArrayList<RemoteControl>();
            for(int i = 0;i<resultArr.length();i++){
                JSONObject remoteControlObject = resultArr.getJSONObject(i);
                RemoteControl mRemoteControl = RemoteControl.parseJson(remoteControlObject.toString());
                results.add(mRemoteControl);
            }
            mBrandnameRemoteControl.setResults(results);

            LogUtils.logInfo(logTag, "mBrandnameRemoteControl:" + mBrandnameRemoteControl);
        } catch (Exception e) {
            mBrandnameRemoteControl = null;
        }
        return mBrandnameRemoteControl;
    }

    /**
     * 获取RID详情
     */
    @Override
    public RemoteControl getRemoteControl(String rid,int zipFlag) throws ApiException {
        List<String> params = new ArrayList<String>();
        // Asks for the details of one remote id. The reply is a single JSON object passed straight
        // to RemoteControl.parseJson, and any failure yields null.
        params.add("rid=" + rid);
        params.add("zip="+this.zipFlag+"");
        JsonData data = requestJson("", "","c=remote_details", params, true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        RemoteControl mRemoteControl = null;
        try {
            mRemoteControl = RemoteControl.parseJson(data.getJson());
        } catch (Exception e) {
            LogUtils.logError(logTag, "RemoteControl e:" + e);
        }
        return mRemoteControl;
    }

    /**
     * 用户信息遥控器
     */

    public boolean updateControl(String uid,RemoteControl mRemoteControl,String rc_command)throws ApiException{
        // Starts as true. It is cleared when parsing fails or when the server's return code is
        // anything other than 1.
        boolean flag = true;
        List<String> params = new ArrayList<String>();
        params.add("uid="+uid);
        params.add("rid="+"");
        params.add("rc_command="+rc_command);
        // For a user whose isYaokanLogin is true, the server id is sent when present, falling back
        // to the rc id when it is empty. For other users the rc id is always used.
        String rc_id = SysConfigManager.instanceSysConfig(context).getUser().isYaokanLogin()?ControlUtils.isEmptyString(mRemoteControl.getServerId())?mRemoteControl.getRcId():mRemoteControl.getServerId():mRemoteControl.getRcId();
        params.add("rid="+rc_id);
        params.add("rc_command="+rc_command);
        params.add("dev_type="+ DeviceDriverManager.instanceDriverManager().getDeviceType());
        params.add("rname="+mRemoteControl.getRcName());
        // Optional text fields are sent as an empty value when blank, so each key is always
        // present in the request.
        params.add("sb_name="+(ControlUtils.isEmptyString(mRemoteControl.getRcSBName())?"":mRemoteControl.getRcSBName()));
        params.add("ch_name="+mRemoteControl.getRcNameCH());
        params.add("en_name="+(ControlUtils.isEmptyString(mRemoteControl.getRcNameEN())?"":mRemoteControl.getRcNameEN()));
        params.add("rmodel="+(ControlUtils.isEmptyString(mRemoteControl.getRcModel())?"":mRemoteControl.getRcModel()));
        params.add("be_rmodel="+(ControlUtils.isEmptyString(mRemoteControl.getRcSBModel())?"":mRemoteControl.getRcSBModel()));
        params.add("rdesc="+(ControlUtils.isEmptyString(mRemoteControl.getRcDescription())?"":mRemoteControl.getRcDescription()));
        params.add("be_rc_type="+mRemoteControl.getRcSBType());
        JsonData data = requestJson("", "", "c=update_control", params, true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        RetParams mRetParams = null;
        try {
            // If the parse yields null, the getRet_code call below throws, and the catch turns
            // that into false as well.
            mRetParams = gsonParser.parse(data.getJson(), RetParams.class);
            LogUtils.logInfo(logTag, "mRetParams:" + mRetParams);
            // 返回值为1表示成功
            if (mRetParams.getRet_code() != 1) {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    @Override
    public HashMap<String, List<ModelParams>> getModelParams(String appid, String enterid) throws ApiException {
        List<String> params = new ArrayList<String>();
        params.add("appid="+appid+"");
        params.add("enterid="+enterid+"");
        JsonData data = requestJson("", "", "c=app_page_mod", params,true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        HashMap<String,List<ModelParams>> mModelParamsList = null;
        try {
            // The TypeToken subclass keeps the full generic type, so Gson builds lists of
            // ModelParams instead of untyped maps. The reply must be a JSON object whose values
            // are arrays.
            Type type = new TypeToken<HashMap<String,List<ModelParams>>>() {
            }.getType();
            mModelParamsList = gsonParser.parse(data.getJson(),type);
            LogUtils.logInfo(logTag, "mModelParamsList:" + mModelParamsList);
        } catch (Exception e) {
            mModelParamsList = null;
        }
        return mModelParamsList;
    }

    @Override
    public AllConType getAllConType() throws ApiException {
        // A null parameter list is passed, so only the c=list_connects selector identifies this
        // request.
        JsonData data = requestJson("", "","c=list_connects", null,true);
        //解析数据
        AllConType mAllConType = null;
        try {
            Type type = new TypeToken<AllConType>() {
            }.getType();
            mAllConType = gsonParser.parse(data.getJson(), type);
        } catch (Exception e) {
            LogUtils.logError(logTag, "AllConType e:" + e);
        }
        return mAllConType;
    }

    @Override
    public List<RemoteControl> getCodeRemoteControls(String cid,int zipFlag)throws ApiException{
        List<String> params = new ArrayList<String>();
        params.add("cid=" + cid);
        params.add("zip="+this.zipFlag+"");
        JsonData data = requestJson("", "","c=code_details", params, true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        List<RemoteControl> mRemoteControlList = null;
        try {
            mRemoteControlList = new ArrayList<RemoteControl>();
            // Unlike the brand lookups, this reply is a bare JSON array of remote objects. Any bad
            // element makes the whole list null.
            JSONArray jsonArray  = new JSONArray(data.getJson());
            for(int i = 0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RemoteControl mRemoteControl = RemoteControl.parseJson(jsonObject.toString());
                mRemoteControlList.add(mRemoteControl);
            }
            LogUtils.logInfo(logTag, " List<RemoteControl>" + mRemoteControlList);
        } catch (Exception e) {
            mRemoteControlList = null;
        }
        return mRemoteControlList;
    }

    @Override
    public UpdateInfo getUpdateInfo() throws ApiException {
        List<String> params = new ArrayList<String>();
        // Requires SdkManager.initSdk to have run. These reads sit outside the try block, so an
        // exception here reaches the caller instead of becoming null.
        params.add("appid="+SdkManager.getInstance().getAppParams().getAppConfig().getAppUid());
        params.add("package="+SdkManager.getInstance().getAppParams().getAndroidPn());
        JsonData data = requestJson("", "","c=app_update", params, true);
        LogUtils.logInfo(logTag, "jsonData:" + data.getJson());
        //解析数据
        UpdateInfo mUpdateInfo = null;
        try {
            Type type = new TypeToken<UpdateInfo>() {
            }.getType();
            mUpdateInfo =  gsonParser.parse(data.getJson(),type);
        } catch (Exception e) {
            LogUtils.logError(logTag, "UpdateInfo e:" + e);
        }
        return mUpdateInfo;
    }

    @Override
    public HashMap<String, List<Ads>> getAds(String localPos)throws ApiException{
        List<String> params = new ArrayList<String>();
        params.add("appid="+SdkManager.getInstance().getAppParams().getAppConfig().getAppUid());
        params.add("pos="+localPos);
        JsonData data = requestJson("", "", "c=get_ads", params, true);
        LogUtils.logError(logTag, "Ads appid:" + SdkManager.getInstance().getAppParams().getAppConfig().getAppUid());
        LogUtils.logError(logTag, "Ads jsonData:" + data.getJson());
        //解析数据
        HashMap<String,List<Ads>> mAdsHashMap= null;
        try {
            Type type = new TypeToken<HashMap<String,List<Ads>>>() {
            }.getType();
            // The reply must be a JSON object mapping keys to arrays of Ads. A parse error is
            // logged and gives null.
            mAdsHashMap = gsonParser.parse(data.getJson(),type);
        } catch (Exception e) {
            LogUtils.logError(logTag, "Ads e:" + e);
            mAdsHashMap = null;
        }
        return mAdsHashMap;
    }
}
