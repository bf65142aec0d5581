/*
 * Runtime-retained field annotation whose single value string has no default, so each use must
 * supply it.
 */
package com.unicom.wopay.utils.databaseplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Check
{
	public abstract String value();// 校验的公式
}
