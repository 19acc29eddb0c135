/*
 * Caches advertisement data as a JSON string in the app-private file adslink.txt. writeAdsFile
 * stores the text, and readAdsFile returns it, or an empty string when the file is missing or
 * unreadable. loadAds parses that text into a map from string keys to lists of Ads. Failures in
 * all three methods are logged rather than thrown, so callers get an empty string or null instead
 * of an exception.
 */
package com.alraren.control.ctrl.adscache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 广告栏信息存储操作类.<br/>
 * 主要对广告栏信息在 配对界面中的利用存储.<br/>
 * 
 *         存储采用文件流的形式，文件名为adslink.txt<br/>
 * 
 */
public class AdsStore {

	/**
	 * Used to open the private file and to look up the logged error messages by resource name.
	 */
	private Context context;
	private String tag = AdsStore.class.getSimpleName();

	public AdsStore(Context context) {
		this.context = context;
	}

	/**
	 * 获取广告栏信息，从本地文件中.
	 * 
	 * @return
	 */
	public HashMap<String, List<Ads>> loadAds() {
		String adsJson = readAdsFile();
		// An empty string, which readAdsFile also returns after any read error, skips parsing and
		// yields null.
		if (!ControlUtils.isEmptyString(adsJson)) {
			try {
				// The anonymous TypeToken subclass keeps the full generic map type at runtime, so
				// the JSON lists are built as Ads objects.
				Type type = new TypeToken<HashMap<String, List<Ads>>>() {
				}.getType();
				return (HashMap<String, List<Ads>>) JsonUtils.fromJson(adsJson, type);
			} catch (Exception e) {
				// A parse failure is only logged and falls through to the null return.
				LogUtils.logError(tag, "e:" + e.getMessage());
			}

		}
		return null;
	}

	/**
	 * 读取广告栏文件流.
	 */
	public String readAdsFile() {
		String adsJson = "";
		FileInputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = context.openFileInput("adslink.txt");
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			byte[] data = bos.toByteArray();
			// Decoded with the platform default charset, the same one writeAdsFile uses through
			// getBytes().
			adsJson = new String(data);
		} catch (Exception e) {
			LogUtils.logError(tag, "red e:" + e);
			LogUtils.logError(tag,
					context.getResources().getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_reading_file")));
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				LogUtils.logError(tag, context.getResources().getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_reading_file")));
			}
		}
		return adsJson;
	}

	/**
	 * 把adsJson写入到本地.
	 * 
	 * @param adsJson
	 */
	public void writeAdsFile(String adsJson) {
		FileOutputStream os = null;
		ByteArrayInputStream is = null;
		try {
			// MODE_PRIVATE replaces any earlier content, so a failure after this point, such as a
			// null adsJson, leaves the file empty or partial.
			os = context.openFileOutput("adslink.txt", Context.MODE_PRIVATE);
			is = new ByteArrayInputStream(adsJson.getBytes());
			byte[] buf = new byte[1024];
			int len = -1;

			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
		} catch (Exception e) {
			LogUtils.logError(tag, "write  e:" + e);
			LogUtils.logError(tag,
					context.getResources().getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_writing_file")));
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (Exception e) {
				LogUtils.logError(tag, "exp:" + e.getMessage());

			}
		}
	}

}
