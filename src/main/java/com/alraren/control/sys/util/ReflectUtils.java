/*
 * Creates an object from a class name by reflection.
 */
package com.alraren.control.sys.util;

import java.lang.reflect.InvocationTargetException;

/**
 * 反射工具
 * 
 */
public class ReflectUtils {
	/**
	 * 创建对象
	 */
	public Object newInstance(String classPath, Object[] parameters,Class[] parameterTypes) throws NoSuchMethodException, SecurityException, ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Class cls = Class.forName(classPath);
		// A null parameters array selects the public no-argument constructor. Otherwise
		// parameterTypes must match a public constructor's signature exactly and line up with
		// parameters.
		if (parameters == null) {
			return cls.newInstance();
		} else {
			return cls.getConstructor(parameterTypes).newInstance(parameters);
		}
	}
}
