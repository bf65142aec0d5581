/*
 * Keeps system settings in one shared map that is created when the class loads; the private
 * constructor makes getInstance the only access.
 */
package com.garvalor.icc.shop.model.vo;

import java.util.HashMap;

/**
 * 系统配置对象
 */
public class SystemProp extends HashMap<Object, Object> implements SystemPropKey {
	private static final long serialVersionUID = -1745860788531396941L;
	private static SystemProp instance = new SystemProp();

	private SystemProp() {
	}

	public static SystemProp getInstance() {
		return instance;
	}

	/*
	 * 获取配置参数 
	 */
	public <T> T getSystemProp(Object key) {
		Object val = get(key);
		if(val == null){
			val = null;
		}
		// Unchecked cast: a type mismatch surfaces as a ClassCastException where the caller
		// assigns the result, and a missing key gives null.
		return (T) val;
	}

}
