/*
 * Stores, loads and filters the navigation modules (ModelParams) shown for each service type.
 * filterSupportedModels maps each model's type to a standard module name. For local models that
 * name comes from the "jd_ctrl_app_nav_corresponding" string array, through resolveStandardModel.
 * It then keeps the model only if isNavModuleAvailable finds that name in the
 * "jd_ctrl_app_nav_module" array. saveModels and loadModels round-trip a list as JSON in the
 * "model" preferences file, keyed by service type id.
 */
package com.alraren.control.ctrl.adscache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ctrl.model.ModelParams;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 导航模块数据存取、过滤工具类
 */
public class ModuleNavUtils {

	/**
	 * Preferences file shared by saveModels and loadModels; changing it leaves lists saved under
	 * the old name unread.
	 */
	public static String prefsName = "model";

	/**
	 * 获取当前行业的导航模块
	 */
	public static List<ModelParams> getModelsByKey(String serviceTypeId, HashMap<String, List<ModelParams>> params) {
		// Only an empty map gives an empty list; a non-empty map without serviceTypeId gives null
		// from HashMap.get, so callers must handle null.
		return ControlUtils.isEmptyMap(params) ? new ArrayList<ModelParams>() : params.get(serviceTypeId);
	}

	/**
	 * 某个模块是否已开通
	 */
	public static boolean isNavModuleAvailable(Context context, String navigator) {
		// Rejecting empty names here is what makes filterSupportedModels drop models whose type
		// matched no branch and kept "".
		if (ControlUtils.isEmptyString(navigator))
			return false;
		List<String> navigators = Arrays.asList(context.getResources().getStringArray(
				ResourceUtils.getResourceId(context, ResourceUtils.arrayType, "jd_ctrl_app_nav_module")));
		for (String nav : navigators) {
			// Prefix match, not equality: a navigator "ab" is accepted when the array holds "abc".
			if (nav.startsWith(navigator)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 过滤不支持的模块
	 */
	public static List<ModelParams> filterSupportedModels(Context context, List<ModelParams> models) {
		List<ModelParams> list = new ArrayList<ModelParams>();
		if (ControlUtils.isEmptyList(models)) {
			return list;
		}
		int len = models.size();
		for (int i = 0; i < len; i++) {
			ModelParams model = models.get(i);
			String navigator = "";
			// Local models go through the correspondence array, link and content models get fixed
			// names, and any other type keeps "" and is filtered out.
			if (model.getMod_type() == ModelParams.TYPE_LOCAL) {
				navigator = resolveStandardModel(context, model.getMod_name());
			} else if (model.getMod_type() == ModelParams.TYPE_LINK) {
				navigator = "module_webview";
			} else if (model.getMod_type() == ModelParams.TYPE_CONTENT) {
				navigator = "module_richtext";
			}
			if (isNavModuleAvailable(context, navigator)) {
				// The name is written onto the caller's own model object before it is kept, so the
				// input models are changed as well.
				model.setStandardModel(navigator);
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * 获取标准模块名称
	 */
	public static String resolveStandardModel(Context context, String pending) {
		if (ControlUtils.isEmptyString(pending))
			return new String("");
		String[] corresponding = context.getResources().getStringArray(
				ResourceUtils.getResourceId(context, ResourceUtils.arrayType, "jd_ctrl_app_nav_corresponding"));
		for (String cr : corresponding) {
			// Entries are comma-separated pairs; matching on pending plus a comma stops "ab" from
			// hitting "abc,x". For entry "ab,x" the result is "x", and the first matching entry
			// wins.
			if (cr.startsWith(pending + ",")) {
				return cr.split(",")[1];
			}
		}
		return "";
	}

	/**
	 * 缓存key
	 */
	public static String buildRemoteCacheKey(RemoteControl bean) {
		String deviceType = bean.getRcSBType();
		String brand = bean.getRcNameCH();
		String rid = bean.getServerId();
		// For type "2", brand "A" and id "7" the key is "_rc@2@A@7"; a null field is appended as
		// the text "null".
		return new StringBuilder("_rc").append("@").append(deviceType).append("@").append(brand).append("@")
				.append(rid).toString();
	}

	public static void saveModels(Context context, String serviceTypeId, List<ModelParams> list) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(serviceTypeId, JsonUtils.toJsonWithType(list, new TypeToken<List<ModelParams>>() {
		}.getType()));
		// commit writes synchronously and replaces any list saved earlier under the same
		// serviceTypeId.
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public static List<ModelParams> loadModels(Context context, String serviceTypeId) {
		// Reads the JSON written by saveModels under the same key, passing "" when nothing was
		// saved; the result then depends on how JsonUtils parses that.
		return (List<ModelParams>) JsonUtils.fromJson(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(serviceTypeId,
				""), new TypeToken<List<ModelParams>>() {
		}.getType());
	}

}
