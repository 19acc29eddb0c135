/*
 * Handles user account calls: reading and updating a profile, checking a user name, verifying a
 * code, resetting a password, and registering an auth code that grants an app id. The profile
 * calls build URLs from ApiUrls templates, parse a 200 body into @Expose-only entities, and return
 * null when no response comes back. The verify, check and password calls append a command to
 * baseUrl and return the server's ret_code as an int, or -1 when there is no response or the
 * status isn't 200. insertCode instead returns the "status" field and stores the granted app id in
 * preferences.
 */
package com.alraren.control.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.data.BrandRepository;
import com.alraren.control.entities.ApiResponse;
import com.alraren.control.entities.StringPair;
import com.alraren.control.entities.UserEntryInfo;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.http.Shop;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.CacheKeyUtil;
import com.alraren.control.util.NetworkRequester;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserServiceImpl implements BrandRepository
{
    /**
     * The simple class name, used as the source tag of ApiException.
     */
    private final String tag = UserServiceImpl.class.getSimpleName();
    private NetworkRequester httpHelper;
    private Context context;
    /**
     * Set in the constructor to the base API URL plus "?m=live"; the three ret_code calls append
     * their "&c=..." commands to it.
     */
    private String baseUrl = "";
    
    public UserServiceImpl(Context context)
    {
        this.context = context;
        baseUrl = ApiUrls.baseUrl+"?m=live";
        httpHelper = new NetworkRequester(context);
    }
    
    @Override
    public UserEntryInfo getUserInfo(String uid) throws ApiException
    {
        UserEntryInfo mUserEntryInfo = null;
        String appId = ControlUtils.getAppUid(context);
        // uid fills {uid}, and the app uid from ControlUtils fills {appid}.
        HttpBaseData mHttpBaseData = httpHelper.request(ApiUrls.userInfoUrl.replace("{uid}", uid).replace("{appid}",appId));
        LogUtils.logError("个人资料",""+ApiUrls.userInfoUrl.replace("{uid}", uid));
        
        // A null response returns null, a non-200 status throws, and a 200 body is parsed with the
        // @Expose-only Gson.
        if(mHttpBaseData == null)
        {
            return mUserEntryInfo;
        }
        if (mHttpBaseData.getCode() != HttpURLConnection.HTTP_OK)
        {
            throw new ApiException(tag, "register", mHttpBaseData);
        }
        
        try
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson mJson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
            mUserEntryInfo = mJson.fromJson(mHttpBaseData.getData(), UserEntryInfo.class);
        }
        catch (JsonSyntaxException e)
        {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return mUserEntryInfo;
    }
    
    @Override
    public ApiResponse updateUserInfo(String cookId, UserEntryInfo userInfo) throws ApiException
    {
        ApiResponse mApiResponse = null;
        UserEntryInfo mUserEntryInfo = userInfo;
        List<NameValuePair> mNameValuePair = new ArrayList<NameValuePair>();

        // userInfo must be non-null, since all twelve form fields are read from it before any
        // request is made.
        mNameValuePair.add(new BasicNameValuePair("nickname",mUserEntryInfo .getNickname()));
        // Appending "" turns the gender value into its string form for the form field.
        mNameValuePair.add(new BasicNameValuePair("gender",mUserEntryInfo .getGender()+""));
        mNameValuePair.add(new BasicNameValuePair("birthday",mUserEntryInfo.getBirthday()));
        mNameValuePair.add(new BasicNameValuePair("province",mUserEntryInfo.getProvince()));
        mNameValuePair.add(new BasicNameValuePair("city",mUserEntryInfo.getCity()));
        mNameValuePair.add(new BasicNameValuePair("phone",mUserEntryInfo.getPhone()));
        mNameValuePair.add(new BasicNameValuePair("email",mUserEntryInfo.getEmail()));
        mNameValuePair.add(new BasicNameValuePair("truename",mUserEntryInfo.getTruename()));
        mNameValuePair.add(new BasicNameValuePair("card_type",mUserEntryInfo.getCardType()));
        mNameValuePair.add(new BasicNameValuePair("card_id",mUserEntryInfo.getCardId()));
        mNameValuePair.add(new BasicNameValuePair("address",mUserEntryInfo.getAddress()));
        mNameValuePair.add(new BasicNameValuePair("postcode",mUserEntryInfo.getPostcode()));
        
        String appId = ControlUtils.getAppUid(context);
        // cookId fills {cookid} and the app uid fills {appid}.
        String url = ApiUrls.updateUserInfoUrl.replace("{cookid}", cookId).replace("{appid}",appId);
        LogUtils.logInfo("wave","url:"+url);
        LogUtils.logInfo("wave","userInfo:"+mUserEntryInfo.toString());
        // The twelve fields are sent as name/value parameters; the outcome rules then match
        // getUserInfo, with the body parsed into an ApiResponse.
        HttpBaseData mHttpBaseData = httpHelper.requestWithParams(url,mNameValuePair);
        if(mHttpBaseData == null)
        {
            return mApiResponse;
        }
        if (mHttpBaseData.getCode() != HttpURLConnection.HTTP_OK)
        {
            throw new ApiException(tag, "register", mHttpBaseData);
        }
        
        try
        {
            GsonBuilder gsonb = new GsonBuilder();
            Gson mJson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
            mApiResponse= mJson.fromJson(mHttpBaseData.getData(), ApiResponse.class);
        }
        catch (JsonSyntaxException e)
        {
            throw new ApiException(context.getResources().getString(R.string.error_json_resolving), e);
        }
        return mApiResponse;
    }
    
    @Override
    public int verifyUser(String username) throws ApiException
    {
        // The username is inserted into the query string as given; this method does no URL
        // encoding.
        String url = baseUrl+"&c=verify_user&username={username}";
        String url2 = url.replace("{username}",username);
        
        HttpBaseData httpBaseData = this.httpHelper.request(url2);
        // -1 is returned both when no response arrives and when the status isn't 200, so the value
        // alone does not tell those cases apart.
        int result = -1;
        if(httpBaseData==null)
        {
            return result;
        }
        if(httpBaseData.getCode()==HttpURLConnection.HTTP_OK)
        {
            // The code expects ret_code as a Double and truncates it with intValue, so a ret_code
            // of 1.0 returns 1.
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.fromJson(httpBaseData.getData(),HashMap.class);
            Double number = (Double) map.get("ret_code");
            result = number.intValue();
        }
        return result;
    }
    
    @Override
    public int checkCode(String username, String userPhone, String code) throws ApiException
    {
        String url = baseUrl+"&c=check_code&username={username}&phone={phone}&code={code}";
        // A phone that isEmptyString accepts is sent as an empty {phone} value; the verification
        // code fills {code} unchanged.
        String phone = ControlUtils.isEmptyString(userPhone) ? "" : userPhone;
        String url2  = url.replace("{username}", username).replace("{phone}", phone).replace("{code}",code);
        
        HttpBaseData httpBaseData = this.httpHelper.request(url2);
        int result = -1;
        if(httpBaseData==null)
        {
            return result;
        }
        if(httpBaseData.getCode()==HttpURLConnection.HTTP_OK)
        {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.fromJson(httpBaseData.getData(),HashMap.class);
            Double number = (Double) map.get("ret_code");
            result = number.intValue();
        }
        return result;
    }
    
    @Override
    public int updatePassword(String username, String userPhone, String code, String password) throws ApiException
    {
        String url = baseUrl+"&c=update_pwd&username={username}&phone={phone}&code={code}&pwd={pwd}";
        String phone = ControlUtils.isEmptyString(userPhone) ? "" : userPhone;
        
        // The password goes through CacheKeyUtil.encode before it is placed in {pwd}; the other
        // values are inserted as given.
        String url2 = url.replace("{username}", username).replace("{phone}",phone).replace("{code}",code).replace("{pwd}",CacheKeyUtil.encode(password));
        
        HttpBaseData httpBaseData = this.httpHelper.request(url2);
        // Uses the same -1 default as verifyUser, for no response or a non-200 status.
        int result = -1;
        if(httpBaseData==null)
        {
            return result;
        }
        if(httpBaseData.getCode()==HttpURLConnection.HTTP_OK)
        {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.fromJson(httpBaseData.getData(),HashMap.class);
            Double number = (Double) map.get("ret_code");
            result = number.intValue();
        }
        return result;
    }
    
    
    /**
     * The pair's second value fills {authcode} and its first value fills {authappid} in
     * UrlConfig.authUrl. Returns -1 when there is no response, 0 for any non-200 status, and
     * otherwise the response's "status" as an int.
     */
    @Override
    public int insertCode(StringPair pair) throws ApiException
    {
        String url = UrlConfig.authUrl.replace("{authcode}", pair.getSecond()).replace("{authappid}" ,pair.getFirst());
        HttpBaseData httpBaseData = this.httpHelper.request(url);
        int result = -1;
        if(httpBaseData==null)
        {
            return result;
        }
        if(httpBaseData.getCode()==200)
        {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.fromJson(httpBaseData.getData(),HashMap.class);
            // status is read as a Double, like ret_code above, so a status of 1.0 gives 1.
            Double number = (Double) map.get("status");
            // status 1 means the app id was granted and is stored
            if(number.intValue() == 1)
            {
                // The granted "appid" string is saved under Shop.bappKey before the status is
                // returned; for any other status nothing is stored.
                AppPrefs.saveStringPref(context,Shop.bappKey,(String) map.get("appid"));
            }
            result = number.intValue();
            
        }
        else
        {
            // A non-200 status gives 0 here, rather than the -1 used for a missing response.
            result = 0;
        }
        return result;
    }
    
}
