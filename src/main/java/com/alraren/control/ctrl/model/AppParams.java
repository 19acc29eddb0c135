/*
 * Plain holder of an application configuration object and four string parameters, each with a
 * default that its setter replaces; it carries no Gson annotations. equals and hashCode compare
 * only the four strings. Two instances with different AppConfig objects but the same strings are
 * therefore equal and share a hash.
 */
package com.alraren.control.ctrl.model;

public class AppParams {
    private AppConfig appConfig;
    private String appId = "YOUR_APP_ID";
    private String appSecret = "YOUR_APP_SECRET";
    /**
     * The default is the same string as the base package of this code.
     */
    private String androidPn = "com.alraren.control";
    private String androidSign = "YOUR_ANDROID_SIGN";

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig( AppConfig appConfig) {
    	this.appConfig = appConfig;
    }
    
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
    
    public String getAndroidPn() {
		return androidPn;
	}

	public void setAndroidPn(String androidPn) {
		this.androidPn = androidPn;
	}

	public String getAndroidSign() {
		return androidSign;
	}

	public void setAndroidSign(String androidSign) {
		this.androidSign = androidSign;
	}

	@Override
	public int hashCode() {
		// Folds androidPn, androidSign, appId and appSecret in that order as 31 * result + hash,
		// counting a null string as 0, matching the fields equals checks.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((androidPn == null) ? 0 : androidPn.hashCode());
		result = prime * result + ((androidSign == null) ? 0 : androidSign.hashCode());
		result = prime * result + ((appId == null) ? 0 : appId.hashCode());
		result = prime * result + ((appSecret == null) ? 0 : appSecret.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppParams other = (AppParams) obj;
		if (androidPn == null) {
			if (other.androidPn != null)
				return false;
		} else if (!androidPn.equals(other.androidPn))
			return false;
		if (androidSign == null) {
			if (other.androidSign != null)
				return false;
		} else if (!androidSign.equals(other.androidSign))
			return false;
		if (appId == null) {
			if (other.appId != null)
				return false;
		} else if (!appId.equals(other.appId))
			return false;
		if (appSecret == null) {
			if (other.appSecret != null)
				return false;
		} else if (!appSecret.equals(other.appSecret))
			return false;
		return true;
	}

	@Override
    public String toString() {
        // Prints all four strings, appSecret included, but not appConfig.
        return "AppParams [appId=" + appId + ", appSecret=" + appSecret + ", androidPn=" + androidPn + ", androidSign="
                + androidSign + "]";
    }
}
