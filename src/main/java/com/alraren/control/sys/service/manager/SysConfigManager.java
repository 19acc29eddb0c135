/*
 * Loads paramter.properties from the classpath once, then builds the user, statistics and
 * system-service backends by reflection from class names stored under the system.paramter keys.
 * The single shared instance keeps those backends and the properties, which callers can read or
 * extend at runtime. Parameters added later do not rebuild backends that already exist.
 */
package com.alraren.control.sys.service.manager;

import android.content.Context;

import com.alraren.control.sys.service.IStatistics;
import com.alraren.control.sys.service.ISysServer;
import com.alraren.control.sys.service.IUser;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**    
 * Description: 系统参数获取 
 * 
 *
 */
public class SysConfigManager {

	private static SysConfigManager sysConfig = null;

	private Context ctx = null;

	private Properties properties = null;

	private String TAG = SysConfigManager.class.getSimpleName();

	private IUser iUser;

	private IStatistics iStas;

	private ISysServer iSysServer;

	/**
	 * Properties must load before initObject, because the backend class names come from them.
	 */
	private SysConfigManager(Context ctx) {
		this.ctx = ctx;
		if (properties == null) {
			initPrperties();
		}

		initObject();
	}

	/**
	 * 单例模式，获取sysconfig实例
	 */
	public static SysConfigManager instanceSysConfig(Context ctx) {
		if (sysConfig == null) {
			sysConfig = new SysConfigManager(ctx);
		}
		return sysConfig;
	}

	public Context getCtx() {
		return ctx;
	}

	public void addParameter(String key, String value) {
		properties.put(key, value);
	}

	public String getParameter(String key) {
		// Returns null for an unknown key, and a non-String value placed through getProperties
		// would throw ClassCastException.
		return (String) properties.get(key);
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * The class needs a public constructor taking one Context. A missing key, an unknown class or
	 * a failing constructor is logged and yields null.
	 */
	private Object getObject(String classPath) {
		Constructor<?> constructor;
		Object obj = null;
		try {
			Class<?> cls = Class.forName(classPath);
			constructor = cls.getConstructor(Context.class);
			obj = constructor.newInstance(ctx.getApplicationContext());
		} catch (Exception e) {
			LogUtils.logError(TAG, "error:" + e.getMessage());
		}

		return obj;
	}

	private void initPrperties() {
		InputStream in = this.getClass().getClassLoader()
				.getResourceAsStream("paramter.properties");
		try {
			properties = new Properties();
			// A missing resource leaves properties empty, so every backend later resolves to null.
			if (!ControlUtils.isNull(in)) {
				properties.load(in);
			}
		} catch (IOException e) {
			LogUtils.logDebug(TAG, "error:" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.logDebug(TAG, "error:" + e.getMessage());
				}
			}
		}
	}

	private void initObject() {
		iUser = (IUser) getObject(getParameter("system.paramter.user"));

		iStas = (IStatistics) getObject(getParameter("system.paramter.statistics"));

		iSysServer = (ISysServer) getObject(getParameter("system.paramter.sysserver"));
	}

	public IUser getUser() {
		return iUser;
	}

	public IStatistics getStatistics() {
		return iStas;
	}

	public ISysServer getSysServer() {
		return iSysServer;
	}
}
