/*
 * Implements the app's channel data repository by combining remote API calls with local storage: a
 * NetworkRequester fetches JSON, a channel cache business object keeps channel state, and a SQLite
 * DAL holds column recommendations. Most remote methods follow one path: fill the placeholders of
 * a URL template from ApiUrls, send the request, return null or an empty list when no response
 * comes back, throw ApiException on any status other than HTTP 200, and parse the data string with
 * a Gson TypeToken, wrapping JsonSyntaxException in ApiException. Channel results from category
 * and search queries are then marked against the local cache. Image lists are cached by full URL
 * on mounted external storage, or else in private files. Remote column recommendations are merged
 * position by position into the local table by syncColumnRecommends.
 */
package com.alraren.control.service.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.R;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ApiUrls;
import com.alraren.control.dal.SQLiteDALColumnRecommend;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.services.area.AreaService;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.NetworkRequester;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.http.Shop;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ControlRepository, mixing network fetches with cache and database access, so some
 * methods block on I/O and throw ApiException while the cache methods only delegate to
 * channelCache or columnRecommendDal.
 */
public class ChannelDataManager implements ControlRepository {

    /**
     * Used both as the log tag and as the first argument of every status-code ApiException thrown
     * here.
     */
    private static final String TAG = ChannelDataManager.class.getSimpleName();
    // for keeping channel info in local storage
    private com.alraren.control.services.area.ChannelInfoBusiness channelCache;
    /**
     * Shared by every method for resources, preferences, assets, file storage and the
     * recent-channel broadcast.
     */
    private Context context;
    // for column recommend
    private SQLiteDALColumnRecommend columnRecommendDal;
    // for network stuffs
    private NetworkRequester httpClient;

    /**
     * Builds all three collaborators from the same context, and every later method assumes they
     * exist, so nothing here works before construction finishes.
     */
    public ChannelDataManager(Context context) {
        this.context = context;
        channelCache = new com.alraren.control.services.area.ChannelInfoBusiness(context);
        columnRecommendDal = new SQLiteDALColumnRecommend(this.context);
        this.httpClient = new NetworkRequester(context);
    }

    // ///////////////////////////////////////////////////////////
    // /// HTTP API
    // /////////////////////////////////////////////////////////
    /**
     * get the channel list for the given date and the current provider
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> fetchChannels(String date) throws ApiException {

        // Starts empty and is always overwritten by one of the two branches below, from a string
        // resource or from the stored provider id.
        String prog = "";
        // A positive menuLimit replaces the user's stored provider with the provider id from the
        // resources.
        if (com.alraren.control.AppConfig2.menuLimit > 0)
            prog = context.getResources().getString(R.string.sub_customize_provider);
        else
            prog = PreferenceStore.getProviderId(context);

        // The same URL is built again for the request below, so a change to the placeholders must
        // be made in both places or the log will no longer show what was sent.
        LogUtils.logError(TAG, " " + ApiUrls.defaultEpgUrl.replace("{pdate}", date).replace("{prov_id}", prog));

        // A null response gives null here, not an empty list, unlike getCategoryChannels and
        // searchChannels.
        return parseChannelList(this.httpClient.request(ApiUrls.defaultEpgUrl.replace("{pdate}", date).replace(
                "{prov_id}", prog)));
    }

    /**
     * get all kinds of channels/ group of programs
     */
    @Override
    public List<com.alraren.control.entities.ChannelCategory> getChannelCategories() throws ApiException {

        // No placeholders are filled; the category list URL is requested exactly as ApiUrls holds
        // it.
        HttpBaseData baseData = this.httpClient.request(ApiUrls.categoryListUrl);
        if (baseData == null)
            return new ArrayList<com.alraren.control.entities.ChannelCategory>();
        // A response with any status other than 200, including other 2xx codes, is turned into an
        // exception rather than parsed.
        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        List<com.alraren.control.entities.ChannelCategory> catsList = null;
        try {
            Type type = new TypeToken<List<com.alraren.control.entities.ChannelCategory>>() {
            }.getType();
            catsList = (List<com.alraren.control.entities.ChannelCategory>) JsonUtils.fromJson(baseData.getData(), type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        // A null parse result, for example from an empty data string, is turned into an empty list
        // so callers never receive null from this method.
        if (catsList == null)
            catsList = new ArrayList<com.alraren.control.entities.ChannelCategory>();
        return catsList;
    }

    /**
     * get all channels of a category in an area
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> getCategoryChannels(int cid, int aid) throws ApiException {

        // The ids are turned into text by string concatenation, so cid 5 and aid 12 replace
        // {category} with "5" and {areaId} with "12".
        HttpBaseData baseData = this.httpClient.request(ApiUrls.categoryTypeUrl
                .replace("{category}", cid + "").replace("{areaId}", aid + ""));
        // parseChannelList gives null only when there was no response; a non-null list is updated
        // in place by fillExistingChannelInfo, whose return value is not needed here.
        List<com.alraren.control.entities.ChannelInfo> channelList = parseChannelList(baseData);
        if (channelList == null)
            channelList = new ArrayList<com.alraren.control.entities.ChannelInfo>();
        else {
            fillExistingChannelInfo(channelList);
        }
        return channelList;
    }

    /**
     * search for programs which contains the keyword
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> searchChannels(String keyword) throws ApiException {
        // Falls back to area id 0 when no city has been saved, so the search still runs without an
        // area.
        int id = 0;
        com.alraren.control.entities.Area area = com.alraren.control.util.AppPrefs.getCityInfo(context);
        if (area != null) {
            id = area.getId();
        }
        // The keyword goes in as a name/value parameter via requestWithParams rather than into the
        // URL template, so it is not placed in a URL string here.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("area_id", id + ""));
        List<com.alraren.control.entities.ChannelInfo> channelList = parseChannelList(this.httpClient.requestWithParams(ApiUrls.searchChannelUrl, params));
        if (channelList == null)
            channelList = new ArrayList<com.alraren.control.entities.ChannelInfo>();
        else {
            fillExistingChannelInfo(channelList);
        }
        return channelList;

    }

    /**
     * Sends channelIds unchanged as the "cid" parameter together with the stored provider id, and
     * returns the parsed list without marking local channels; the result is null when no response
     * arrives.
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> fetchChannelPrograms(String channelIds) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cid", channelIds));
        String provider = PreferenceStore.getProviderId(context);
        params.add(new BasicNameValuePair("prov_id", provider));
        HttpBaseData baseData = this.httpClient.requestWithParams(ApiUrls.channelInfoUrl, params);
        return parseChannelList(baseData);
    }

    @Override
    public List<Operators> getOperators(int areaId) throws ApiException {
        // Stays empty when neither the saved city nor the area lookup matches areaId, and the
        // request is then sent with an empty {area_name}.
        String area = "";
        AreaService service = new AreaService(context);
        com.alraren.control.entities.Area target = com.alraren.control.util.AppPrefs.getCityInfo(context);
        // When areaId is the saved city's id, its name is taken from preferences and the
        // AreaService lookup is skipped.
        if (target != null && areaId == target.getId()) {
            area = target.getAreaName();
        } else {
            com.alraren.control.entities.Area found = service.findAreaById(areaId + "");
            if (found != null) {
                area = found.getAreaName();
            }
        }
        // The app_version string both fills {vtype} and decides below whether shop details are
        // stored.
        String ver = context.getString(R.string.app_version);
        HttpBaseData baseData = this.httpClient.request(ApiUrls.providerListUrl
                .replace("{area_name}", area).replace("{vtype}", ver));
        List<Operators> operatorList = null;
        // Unlike getChannelCategories, a missing response gives null here, not an empty list.
        if (baseData == null) {
            return operatorList;
        }
        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            Type type = new TypeToken<List<Operators>>() {
            }.getType();
            operatorList = (List<Operators>) JsonUtils.fromJson(baseData.getData(), type);
            if (!ControlUtils.isEmptyList(operatorList)) {
                Shop shop = null;
                // Only the first operator's area id is stored as the city id; Integer.parseInt
                // throws NumberFormatException for a null or non-numeric value, and the catch
                // below handles only JsonSyntaxException.
                PreferenceStore.setCityId(context, Integer.parseInt(operatorList.get(0).getAreaId()));
                // stored as the number every reader of the key takes it for
                com.alraren.control.util.AppPrefs.saveIntPref(context, com.alraren.control.util.AppPrefs.tvCooperateKey, ControlUtils.parseIntOrDefault(operatorList.get(0).getCooperate(), 0));
                // Shop details are also read from the first operator only; later entries in the
                // list never affect stored preferences.
                shop = operatorList.get(0).getShop();
                // With version "business" the four shop keys are left as they were, so values from
                // an earlier call stay in place.
                if (!"business".equals(ver)) {
                    if (!ControlUtils.isNull(shop)) {
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappKey, shop.getAppId());
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappUrlKey, shop.getExtLinkUrl());
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappLogoKey, shop.getExtLinkIcon());
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappNameKey, shop.getAppName());
                    } else {
                        // With no shop in the response, all four keys are reset to empty strings
                        // so no shop from an earlier area remains visible.
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappKey, "");
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappUrlKey, "");
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappLogoKey, "");
                        com.alraren.control.util.AppPrefs.saveStringPref(context, Shop.bappNameKey, "");
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return operatorList;
    }

    /**
     * 只解析带 @Expose 注解的字段
     */
    @Override
    public com.alraren.control.entities.SystemInit fetchSystemInit() throws ApiException {
        // Same flow as fetchAppInfo, but the app id comes from ControlUtils.getAppUid and
        // the URL from initUrl. A null response returns null.
        String url = ApiUrls.initUrl.replace("{appid}", ControlUtils.getAppUid(context));
        // The response is parsed with a fresh GsonBuilder below, not JsonUtils, so only @Expose
        // fields of SystemInit are filled.
        HttpBaseData baseData = this.httpClient.request(url);
        com.alraren.control.entities.SystemInit info = null;
        if (baseData == null) {
            return info;
        }
        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            info = builder.create().fromJson(baseData.getData(), com.alraren.control.entities.SystemInit.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return info;
    }

    @Override
    public com.alraren.control.entities.SystemInit fetchAppInfo(String appid) throws ApiException {
        // The appid argument is inserted into the URL as given, with no encoding applied here.
        String url = ApiUrls.appInfoUrl.replace("{appid}", appid);
        HttpBaseData baseData = this.httpClient.request(url);
        com.alraren.control.entities.SystemInit info = null;
        if (baseData == null) {
            return info;
        }

        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            info = builder.create().fromJson(baseData.getData(), com.alraren.control.entities.SystemInit.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return info;
    }

    @Override
    public List<com.alraren.control.entities.TagInfo> getColumnCategories() throws ApiException {

        // Column categories come from a fixed URL; a null response gives null and a null parse
        // result also passes through as null.
        HttpBaseData baseData = this.httpClient.request(ApiUrls.lanmuCatsUrl);
        List<com.alraren.control.entities.TagInfo> cacheList = null;
        if (baseData == null) {
            return cacheList;
        }

        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            Type type = new TypeToken<List<com.alraren.control.entities.TagInfo>>() {
            }.getType();
            cacheList = (List<com.alraren.control.entities.TagInfo>) JsonUtils.fromJson(baseData.getData(), type);

        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return cacheList;
    }

    @Override
    public List<com.alraren.control.entities.GuessingInfo> getGuessings() throws ApiException {
        com.alraren.control.entities.Area area = com.alraren.control.util.AppPrefs.getCityInfo(context);
        int cid = 0;
        int form = 0;
        int aid = 0;
        // Runs before AppConfig2.standardVersion is read below, so those reads see whatever this
        // call sets.
        ControlUtils.initVersionConfig(context);
        // form is 0 only when standardVersion is 20. Versions 0, 40 or any other value gives 1, so version
        // 20 sends form 0 and version 30 sends form 1.
        if (com.alraren.control.AppConfig2.standardVersion != 0 && com.alraren.control.AppConfig2.standardVersion != 40) {
            form = com.alraren.control.AppConfig2.standardVersion == 20 ? 0 : 1;
        } else {
            form = 1;
        }
        String prov;
        // Only standardVersion 20 switches to the fixed subscription values; every other version
        // uses the stored provider and the saved city, with aid 0 when no city is saved.
        if (20 == com.alraren.control.AppConfig2.standardVersion) {
            // With standardVersion 20, cid, provider and area come from resources and AppConfig2 instead
            // of user preferences. A non-numeric sub_channel_id gives cid 0.
            cid = ControlUtils.parseIntOrDefault(context.getResources().getString(R.string.sub_channel_id), 0);
            prov = com.alraren.control.AppConfig2.subProvider;
            aid = com.alraren.control.AppConfig2.subAreaId;
        } else {
            prov = PreferenceStore.getProviderId(context);
            if (area != null) {
                aid = area.getId();
            }
        }
        // Logs the provider name from preferences, even when prov itself came from
        // AppConfig2.subProvider.
        LogUtils.logInfo("wave", " requestGuessing: areaId:" + aid + " provider:" + prov + " dataProvider" + PreferenceStore.getProviderName(context));
        LogUtils.logError("互动竞猜", ApiUrls.guessConfigUrl.replace("{cid}", cid + "")
                .replace("{form}", form + "").replace("{aid}", aid + "").replace("{prov_id}", prov) + "");

        // The URL is rebuilt with the same four replacements as the log line above, so the two
        // must be kept in step.
        HttpBaseData baseData = this.httpClient.request(ApiUrls.guessConfigUrl.replace("{cid}", cid + "")
                .replace("{form}", form + "").replace("{aid}", aid + "").replace("{prov_id}", prov));
        List<com.alraren.control.entities.GuessingInfo> cacheList = null;
        if (baseData == null) {
            return cacheList;
        }
        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            Type type = new TypeToken<List<com.alraren.control.entities.GuessingInfo>>() {
            }.getType();
            cacheList = (List<com.alraren.control.entities.GuessingInfo>) JsonUtils.fromJson(baseData.getData(), type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }

        return cacheList;
    }

    @Override
    public List<com.alraren.control.entities.TagInfo> getVodTypes() throws ApiException {
        // Same pattern as getColumnCategories: fixed URL, null on no response, exception on a
        // non-200 status.
        HttpBaseData baseData = this.httpClient.request(ApiUrls.vodTypesUrl);
        List<com.alraren.control.entities.TagInfo> cacheList = null;
        if (baseData == null) {
            return cacheList;
        }
        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            Type type = new TypeToken<List<com.alraren.control.entities.TagInfo>>() {
            }.getType();
            cacheList = (List<com.alraren.control.entities.TagInfo>) JsonUtils.fromJson(baseData.getData(), type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }

        return cacheList;
    }

    /**
     * The parameters fill the template as follows: topOrProgram fills {hot}, catId fills {catId},
     * keyword fills {imgType}, show fills {tagId}, startPage fills {page} and sort fills
     * {pagesize}.
     */
    public List<com.alraren.control.entities.TvOption> fetchRecommendImages(int topOrProgram, int catId, int show, int keyword,
                                                               int startPage, int sort) throws ApiException {
        String url = ApiUrls.vodHotProgramsUrl.replace("{hot}", String.valueOf(topOrProgram))
                .replace("{catId}", String.valueOf(catId)).replace("{imgType}", String.valueOf(keyword))
                .replace("{tagId}", String.valueOf(show)).replace("{page}", String.valueOf(startPage))
                .replace("{pagesize}", String.valueOf(sort));
        // Stays null when no cache entry exists and the request gets no response.
        List<com.alraren.control.entities.TvOption> cacheList = null;
        // The full URL is the cache key on both storage paths, so each distinct combination of
        // arguments is cached and read back separately.
        StorageCache cache = new StorageCache();
        if (cache.isMounted()) {
            //有sdcard，使用sdcard缓存
            cache.setDirType(StorageCache.DirType.json);
            // A cached file is used whenever it exists; nothing here checks its age, so once
            // stored the server is not asked again for that URL on this path.
            if (!cache.hasFile(url)) {
                HttpBaseData baseData = this.httpClient.request(url);
                if (baseData != null) {
                    if (baseData.getCode() != HttpURLConnection.HTTP_OK)
                        throw new ApiException(TAG, "register", baseData);
                    // The raw data string is what gets cached, so a cached copy is parsed again on
                    // each later read.
                    String data = baseData.getData();
                    //写入文件
                    cache.saveText(url, data);
                    cacheList = parseImageList(data);
                }
            } else {
                //读取文件
                cacheList = parseImageList(cache.readText(url));
            }
        } else {
            //无sdcard，使用私有存储
            String data = com.alraren.control.util.AppPrefs.readFile(context, url);
            // A null or empty private file counts as a cache miss and triggers a network request.
            if (ControlUtils.isEmptyString(data)) {//从服务器获取
                HttpBaseData baseData = this.httpClient.request(url);
                if (baseData != null) {
                    if (baseData.getCode() != HttpURLConnection.HTTP_OK)
                        throw new ApiException(TAG, "register", baseData);
                    data = baseData.getData();
                    // Written to private storage before parsing, mirroring the external-storage
                    // branch above.
                    com.alraren.control.util.AppPrefs.writeFile(context, url, data);
                    cacheList = parseImageList(data);
                }
            } else {
                cacheList = parseImageList(data);//文件不为空
            }
        }
        return cacheList;
    }

    /**
     * ApiException is thrown here and reaches refreshColumnRecommends() without any throws clause, so it is an
     * unchecked exception and callers are not forced to catch it. A null result from fromJson is
     * returned as null.
     */
    private List<com.alraren.control.entities.TvOption> parseImageList(String data) {
        // Shared by fetchRecommendImages and searchImages, so both return the same TvOption list
        // shape.
        List<com.alraren.control.entities.TvOption> cacheList;
        try {
            Type type = new TypeToken<List<com.alraren.control.entities.TvOption>>() {
            }.getType();
            cacheList = (List<com.alraren.control.entities.TvOption>) JsonUtils.fromJson(data, type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return cacheList;
    }

    public List<com.alraren.control.entities.TvOption> searchImages(String name, int imgType, int page, int pageSize)
            throws ApiException {
        // The search name goes into {keyword} as given, and unlike fetchRecommendImages the result
        // is never cached.
        String url = ApiUrls.vodSearchUrl.replace("{keyword}", name).replace("{imgType}", String.valueOf(imgType))
                .replace("{page}", String.valueOf(page)).replace("{pageSize}", String.valueOf(pageSize));
        HttpBaseData baseData = this.httpClient.request(url);
        if (baseData == null) {
            return null;
        } else if (baseData.getCode() != HttpURLConnection.HTTP_OK) {
            throw new ApiException(TAG, "register", baseData);
        } else {
            String data = baseData.getData();
            return parseImageList(data);
        }
    }

    public List<RecommendPlayProgramInfo> fetchColumnRecommendList(int cid, int catid, int form)
            throws ApiException {
        // Read before initVersionConfig runs but used only on the non-20 branch below.
        com.alraren.control.entities.Area area = com.alraren.control.util.AppPrefs.getCityInfo(context);
        ControlUtils.initVersionConfig(context);
        String prov = "";
        int aid = 0;
        if (20 == com.alraren.control.AppConfig2.standardVersion) {
            prov = com.alraren.control.AppConfig2.subProvider;
            aid = com.alraren.control.AppConfig2.subAreaId;
        } else {
            prov = PreferenceStore.getProviderId(context);
            if (area != null) {
                aid = area.getId();
                // A saved area id of Integer.MAX_VALUE is sent as 0, so such an id never reaches
                // the server.
                if (aid == Integer.MAX_VALUE)
                    aid = 0;
            }
        }
        LogUtils.logError("url", ApiUrls.recLanmuProvUrl.replace("{cid}", cid + "")
                .replace("{catid}", catid + "").replace("{form}", form + "")
                .replace("{appid}", context.getString(R.string.app_uid)).replace("{aid}", aid + "").replace("{prov_id}", URLEncoder.encode(prov)) + "");

        // The {appid} placeholder is filled from the app_uid string resource, unlike
        // fetchSystemInit, which calls ControlUtils.getAppUid.
        HttpBaseData baseData = this.httpClient.request(ApiUrls.recLanmuProvUrl.replace("{cid}", cid + "")
                .replace("{catid}", catid + "").replace("{form}", form + "")
                .replace("{appid}", context.getString(R.string.app_uid)).replace("{aid}", aid + "").replace("{prov_id}", prov));
        List<RecommendPlayProgramInfo> cacheList = null;
        if (baseData == null) {
            return cacheList;
        }
        if (baseData.getCode() != HttpURLConnection.HTTP_OK)
            throw new ApiException(TAG, "register", baseData);
        try {
            Type type = new TypeToken<List<RecommendPlayProgramInfo>>() {
            }.getType();
            cacheList = (List<RecommendPlayProgramInfo>) JsonUtils.fromJson(baseData.getData(), type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }

        return cacheList;
    }

    /**
     * 标记本地已存在的频道，并沿用本地的 ChannelUserDelete 值
     */
    private List<com.alraren.control.entities.ChannelInfo> fillExistingChannelInfo(List<com.alraren.control.entities.ChannelInfo> list) {
        // A null or empty input gives a new empty list; callers here ignore the return value, so
        // only the in-place changes to a non-empty list matter to them.
        if (ControlUtils.isEmptyList(list)) {
            list = new ArrayList<com.alraren.control.entities.ChannelInfo>();
        } else {
            for (com.alraren.control.entities.ChannelInfo info : list) {
                // One cache lookup per channel, so a list of n channels costs n lookups against
                // local storage.
                com.alraren.control.entities.ChannelInfo local = getExistChannelById(info.getChannelId());
                if (!ControlUtils.isNull(local)) {
                    // Only channels found locally are changed; remote channels without a local
                    // match keep whatever existLocal and user-delete values the JSON gave them.
                    info.setExistLocal(true);
                    info.setChannelUserDelete(local.getChannelUserDelete());
                }
            }
        }
        return list;
    }

    /**
     * Any exception from the cache lookup is logged and turns into null, which
     * fillExistingChannelInfo treats as not stored locally.
     */
    private com.alraren.control.entities.ChannelInfo getExistChannelById(int id) {
        com.alraren.control.entities.ChannelInfo info = null;
        try {
            info = channelCache.findChannelWithLabel(id);
        } catch (Exception e) {
            LogUtils.logInfo(TAG, "function : " + "getExistChnnelInfoById" + e.getMessage());
        }
        return info;
    }

    /**
     * @description create ChannelInfo List from the response
     */
    private List<com.alraren.control.entities.ChannelInfo> parseChannelList(HttpBaseData baseData) throws ApiException {
        // Shared by all channel-list requests: null for no response, ApiException for a non-200
        // status or bad JSON, otherwise whatever fromJson returns, which may itself be null.
        List<com.alraren.control.entities.ChannelInfo> channelList = null;
        if (baseData == null) {
            return channelList;
        }
        if (baseData.getCode() != HttpURLConnection.HTTP_OK) {
            throw new ApiException(TAG, "register", baseData);
        }
        try {
            Type type = new TypeToken<List<com.alraren.control.entities.ChannelInfo>>() {
            }.getType();
            channelList = (List<com.alraren.control.entities.ChannelInfo>) JsonUtils.fromJson(baseData.getData(), type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }

        return channelList;
    }

    // ///////////////////////////////////////////////////////////
    // /// Cache //////
    // /////////////////////////////////////////////////////////
    @Override
    public void saveProgramList(List<com.alraren.control.entities.ChannelInfo> channelList) {
        // Writes the given list through the channel cache, whose syncChannelList decides how local
        // rows change.
        channelCache.syncChannelList(channelList);
    }

    @Override
    public boolean restoreChannels(List<com.alraren.control.entities.ChannelInfo> channels) {
        return channelCache.restoreChannels(channels);
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsByType(int type, int category) {
        return channelCache.findChannelsByType(type, category);
    }

    @Override
    public boolean hasChannelsOfType(int type) {
        // True when the cache returns at least one entry for type with category 0.
        List<com.alraren.control.entities.ChannelInfo> list = getChannelsByType(type, 0);
        return !ControlUtils.isEmptyList(list);
    }

    @Override
    public com.alraren.control.entities.ChannelInfo getChannel(int channelId) {
        // Looks the channel up through findChannelInArea, not findChannelWithLabel, which the
        // remote-merge path uses.
        return channelCache.findChannelInArea(channelId);
    }

    @Override
    public int toggleChannelHidden(com.alraren.control.entities.ChannelInfo chan) {
        // The int result comes straight from the cache layer and is passed back unchanged.
        return channelCache.toggleChannelHidden(chan);
    }

    @Override
    public int setChannelLove(com.alraren.control.entities.ChannelInfo chan, boolean love) {
        return channelCache.setChannelLove(chan, love);
    }

    @Override
    public void addToRecent(com.alraren.control.entities.ChannelInfo chan) {
        // The cache is updated first, so receivers of the broadcast below read the new recent
        // list.
        channelCache.addToTop(chan);
        // The broadcast is skipped when context is null; the cache update above still happens.
        if (!ControlUtils.isNull((Object) context)) {
            Intent intent = new Intent();
            intent.setAction("com.alraren.control.channel.update_recent");
            context.sendBroadcast(intent);
        }
    }

    /**
     * All three arguments are ignored; every cached channel is returned.
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> getAllChannels(int unused, int unused2, String unused3) {
        return channelCache.findAllChannels();
    }

    /**
     * The first argument is ignored.
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsByCategory(int unused, int allType, int categoryId) {
        return channelCache.findChannelsByCategory(allType, categoryId);
    }

    /**
     * The first argument is ignored.
     */
    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsByLabel(int unused, int label) {
        return channelCache.findChannelsByLabel(label);
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsByPlayCat(int catId) {
        return channelCache.findChannelsByPlayCat(catId);
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsBySort(int label) {
        return channelCache.findChannelsBySort(label);
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> getCustomizedChannels() {
        return channelCache.findCustomizedChannels();
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsByNumber() {
        return channelCache.findChannelsByNumber();
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> getChannelsNeedUpdate(String time) {
        return channelCache.findChannelsNeedUpdate(time);
    }

    /**
     * The array of ids is passed to the cache unchanged.
     */
    @Override
    public void markNoEpg(String[] channelIds) {
        channelCache.markNoEpg(channelIds);
    }

    /**
     * Refetches column recommendations for cid 0 and catid 0 and writes them to the local table.
     * Only standardVersion 0 or 40 gives form 1 here. Any other value gives 0, including 30, which
     * getGuessings maps to 1.
     */
    @Override
    public void refreshColumnRecommends() {
        //更新推荐列表
        int form = 0;
        //重新请求推荐列表
        if (com.alraren.control.AppConfig2.standardVersion == 0 || com.alraren.control.AppConfig2.standardVersion == 40) {
            // Only 0 and 40 give form 1; every other version sends form 0.
            form = 1;
        } else {
            form = 0;
        }
        // Uses cid 0 and catid 0; an ApiException from the fetch propagates, and a null or empty
        // result leaves the local table unchanged.
        List<RecommendPlayProgramInfo> cacheList = this.fetchColumnRecommendList(0, 0, form);
        if (!ControlUtils.isEmptyList(cacheList)) {
            syncColumnRecommends(cacheList);
        }
    }

    @Override
    public void clearColumnRecommends() {
        // An empty fragment is passed, while syncColumnRecommends deletes single rows with a
        // fragment starting with " and ".
        columnRecommendDal.deleteColumnRecommend("");
    }

    /**
     * 利用后台拉到的数据刷新本地数据库：本地没有数据时全部插入；否则按位置更新已有数据（保留本地的 Id 和 Display），
     * 再插入多出的后台数据或删除多出的本地数据。
     *
     * @param remoteList
     */
    public void syncColumnRecommends(List<RecommendPlayProgramInfo> remoteList) {

        // remoteList must not be null: it is iterated or sized on both branches. refreshColumnRecommends only
        // passes a non-empty list.
        LogUtils.logInfo(TAG, "跟新本地数据ColumnRecommend");
        // The whole local table is loaded, in the order the DAL returns it, because rows are
        // matched to remote entries by index.
        List<RecommendPlayProgramInfo> localList = getColumnRecommends();

        // With no local rows every remote entry is inserted in list order.
        if (ControlUtils.isEmptyList(localList)) {
            // 没有本地数据，说明为插入操作
            for (RecommendPlayProgramInfo remote : remoteList) {
                columnRecommendDal.insertColumnRecommend(remote);
            }
        } else {
            // sameMark is the smaller of the two sizes: with 5 local and 3 remote rows it is 3,
            // rows 0 to 2 are updated and local rows 3 and 4 are deleted; with 2 local and 4
            // remote it is 2, rows 0 and 1 are updated and remote entries 2 and 3 are inserted.
            int sameMark;
            if (localList.size() > remoteList.size()) {
                sameMark = remoteList.size(); // 减少
            } else {
                sameMark = localList.size(); // 增加
            }
            for (int i = 0; i < sameMark; i++) {
                RecommendPlayProgramInfo remote = remoteList.get(i);
                RecommendPlayProgramInfo local = localList.get(i);
                // The remote entry takes the local record id and display value, so the update
                // targets the existing row and the local display value replaces the remote one.
                remote.setRecordId(local.getRecordId());
                remote.setDisplay(local.getDisplay());
                // Built from the record id just copied from the local row, so the update never
                // touches another row.
                String whereClause = " id=" + remote.getRecordId();
                columnRecommendDal.updateColumnRecommend(whereClause, remote);
            }
            // Inserts and deletes are exclusive: when the lists are equal in size neither loop
            // runs.
            int remoteCount = remoteList.size();
            if (remoteCount > sameMark) {
                for (int j = sameMark; j < remoteCount; j++) {
                    columnRecommendDal.insertColumnRecommend(remoteList.get(j));
                }
            } else {
                // Reached only when remote has no extra entries; local rows past sameMark are
                // deleted one at a time by record id.
                int localCount = localList.size();
                if (localCount > sameMark) {
                    for (int i = sameMark; i < localCount; i++) {
                        // The delete fragment is built with a leading " and ", unlike the update
                        // fragment above. clearColumnRecommends() calls the same method with an empty fragment.
                        String whereClause = " and id=" + localList.get(i).getRecordId();
                        columnRecommendDal.deleteColumnRecommend(whereClause);
                    }
                }
            }
        }
    }

    /**
     * 获得本地ColumnRecommend表
     */
    @Override
    public List<RecommendPlayProgramInfo> getColumnRecommends() {
        // A null filter is passed, so which rows come back and in what order is decided by the
        // DAL.
        return columnRecommendDal.getColumnRecommend(null);
    }

    @Override
    public List<RecommendPlayProgramInfo> getColumnRecommendsById(int cid, boolean byTag) {
        String filter;
        // A negative cid returns every row ordered by display, highest first.
        if (cid < 0) {
            filter = "order by display desc";
        } else if (byTag) {
            // The tag match is a substring match, so cid 3 also matches a tag_id containing "13"
            // or "31".
            filter = "where tag_id like '%" + cid + "%'  order by display desc";
        } else {
            // LIKE without wildcards matches cat_id as text equal to cid, and only rows with an
            // empty tag_id are kept.
            filter = "where cat_id like " + cid + " and tag_id='' order by display desc";
        }
        List<RecommendPlayProgramInfo> rInfos = columnRecommendDal.getColumnRecommend(filter);

        LogUtils.logError("rInfos", "rInfos:" + rInfos);
        return rInfos;
    }

    @Override
    public List<RecommendPlayProgramInfo> getColumnRecommendsByName(String name, boolean byTag) {
        String filter;
        // The name "-4" selects all displayed rows, newest datetime first, whatever byTag is.
        if ("-4".equals(name)) {
            // Selects by display=1 and orders by datetime, newest first, regardless of byTag.
            filter = " where display=1 order by datetime desc";
        } else if (byTag) {
            // sqlEscapeString quotes the pattern and doubles quotes inside it, so name a'b becomes
            // '%a''b%'.
            filter = "where tag_id like " + DatabaseUtils.sqlEscapeString("%" + name + "%") + " and display=1 order by id asc ";
        } else {
            // Matches cat_id exactly and keeps only displayed rows with an empty tag_id, ordered
            // by ascending id.
            filter = "where cat_id=" + DatabaseUtils.sqlEscapeString(name) + " and display=1 and tag_id='' order by id asc ";
        }
        return columnRecommendDal.getColumnRecommend(filter);
    }

    @Override
    public List<com.alraren.control.entities.ChannelInfo> loadDefaultChannels() throws IOException, JsonSyntaxException {

        // 读json文件
        AssetManager am = context.getAssets();
        StringBuffer jsonStr = new StringBuffer();
        InputStream inputStream = am.open("values/def_channel.json");
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        // readLine drops line breaks and the lines are joined with no separator, which leaves JSON
        // meaning intact as long as no string value spans two lines.
        while ((line = br.readLine()) != null) {
            jsonStr.append(line);
        }
        // The reader is closed before the wrapped streams.
        br.close();
        isr.close();
        inputStream.close();

        Type type = new TypeToken<List<com.alraren.control.entities.ChannelInfo>>() {
        }.getType();
        // Parsed with JsonUtils, not wrapped in ApiException, so a JsonSyntaxException reaches the
        // caller as declared.
        List<com.alraren.control.entities.ChannelInfo> programList = (List<com.alraren.control.entities.ChannelInfo>) JsonUtils.fromJson(jsonStr.toString(), type);

        return programList;
    }
}
