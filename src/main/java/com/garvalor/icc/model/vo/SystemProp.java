/*
 * Keeps app-wide settings in one eagerly created HashMap shared by all callers; getSystemProp
 * casts the stored value unchecked, so a wrong type fails where the caller uses it.
 */
package com.garvalor.icc.model.vo;

import java.util.HashMap;

/**
 * 系统属性<br/>
 * 
 * 单例，将系统通用属性存储在该单例中
 */
public class SystemProp extends HashMap<Object, Object> implements SystemPropKey {

	private static final long serialVersionUID = -1745860788531396941L;

	private static SystemProp instance = new SystemProp();

	private SystemProp() {

	}

	public static SystemProp getInstance() {
		return instance;
	}

	public <T> T getSystemProp(Object key) {
		Object val = this.get(key);
		if (val == null) {
			val = null;
		}
		return (T) val;
	}
}
