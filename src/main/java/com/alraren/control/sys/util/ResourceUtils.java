/*
 * Looks up an Android resource id by type and name at run time by reflecting over the app's
 * generated R class, so code can refer to resources by string. The static strings are the R
 * inner-class names to pass as type.
 */
package com.alraren.control.sys.util;

import android.content.Context;

public class ResourceUtils {
	
	private static String tag = ResourceUtils.class.getName();
	
	static public String layoutType = "layout";
	static public String drawableType = "drawable";
	static public String idType = "id";
	static public String stringType = "string";
	static public String colorType = "color";
	static public String arrayType = "array";
	static public String animType = "anim";
	static public String styleType = "style";
	static public String rawType = "raw";
	static public String dimenType = "dimen";
	
	
	
	public static final int getResourceId(Context context,String type,String name){	
		int result = 0;
		String packageName = context.getPackageName();
		try {
			// Loads the R class named after the runtime package name; getClasses returns its
			// public inner classes, such as R$string.
			Class[] classes = Class.forName( packageName + ".R").getClasses();
			 Class desireClass = null;

			for(int i = 0; i < classes.length; i++){
				// Nested class names take the form package.R$type, so the part after $ is compared
				// with type; "array" matches R$array.
				if(classes[i].getName().split("\\$")[1].equals(type)){
					desireClass = classes[i];
					break;
				}
			}
			// If no inner class matches or a lookup fails, the result stays 0, which is not a
			// valid resource id.
			if(desireClass != null){
				// The fields are static, so the object passed to getInt is ignored.
				result = desireClass.getField(name).getInt(desireClass);
			}
			
		} catch (ClassNotFoundException e) {
			LogUtils.logError(tag, "e:" + e.getMessage());
		} catch (IllegalArgumentException e) {
			LogUtils.logError(tag, "e:" + e.getMessage());
		} catch (SecurityException e) {
			LogUtils.logError(tag, "e:" + e.getMessage());
		} catch (IllegalAccessException e) {
			LogUtils.logError(tag, "e:" + e.getMessage());
		} catch (NoSuchFieldException e) {
			LogUtils.logError(tag, "e:" + e.getMessage());
		}	
		
		return result;
	}


}
