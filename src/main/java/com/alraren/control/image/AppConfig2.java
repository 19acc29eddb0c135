/*
 * Keeps one process-wide configuration object built from the first context passed in. It loads
 * client_config.properties from the app's assets, holds a free-form attribute map, and answers
 * login state and the app download URL.
 */
package com.alraren.control.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AppPrefs;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfig2 {

	private static AppConfig2 instance;
	private static HashMap<String, View> viewCache;
    public static String baseUrl = "";
	private Properties clientConfig;
	private Context context;
	private Map<String, Object> attributes;

	private AppConfig2(Context context) {
		this.context = context;
		attributes = new HashMap<String, Object>();
		viewCache = new HashMap<String, View>();
		loadConfig();
	}
	
	private void loadConfig(){
        Properties props=readConfigFile();
        setProperties(props);
	}
	
	private Properties readConfigFile(){
        Properties props=new Properties();
        AssetManager am=context.getAssets();
        // The stream is closed either way. On any failure the stack trace is printed and whatever
        // loaded so far is returned, possibly nothing.
        try (InputStream is = am.open("client_config.properties")) {
            props.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

	/**
	 * Later calls ignore their context argument, because the instance keeps the first one.
	 */
	public static synchronized AppConfig2 getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig2(context);
		}
		return instance;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public void setProperties(Properties props){
		this.clientConfig = props;
	}
	
	public boolean isLoggedIn(){
		HashMap<String, Object> authInfos = AppPrefs.readSuncamMap(context);
		// Logged in means the cookie-auth entry in saved preferences has a non-empty string form.
		return !ControlUtils.isEmptyString(authInfos.get(UserInfo2.KEY_COOKIE_AUTH).toString());
	}
	
	public String getAppUrl() {
		// Fills the {appid} placeholder with the app_uid string resource, so a resource of 42
		// turns .../{appid} into .../42.
		return ApiUrls.appDownloadUrl.replace("{appid}", context.getString(R.string.app_uid));
	}
}
