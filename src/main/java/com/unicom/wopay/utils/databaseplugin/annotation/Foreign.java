/*
 * Runtime-retained field annotation where foreign is required and column is optional, reading back
 * as the empty string when omitted.
 */
package com.unicom.wopay.utils.databaseplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Foreign
{
	public abstract String column() default "";// 列名，默认字段名

	public abstract String foreign();// 外键
}
