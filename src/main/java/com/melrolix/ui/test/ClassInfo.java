/*
 * Pairs an activity class with a group state string, both fixed at construction; Class is
 * serializable, so the pair can be serialized.
 */
package com.melrolix.ui.test;

import java.io.Serializable;

/**
 * 要在分组页中显示的界面：界面类和所属分组（Const.HOMEPAGE 等）
 */
public class ClassInfo implements Serializable {
	private final Class<?> activityClass;
	private final String state;

	public ClassInfo(Class<?> activityClass, String state) {
		this.activityClass = activityClass;
		this.state = state;
	}

	public Class<?> getActivityClass() {
		return activityClass;
	}

	public String getState() {
		return state;
	}
}
