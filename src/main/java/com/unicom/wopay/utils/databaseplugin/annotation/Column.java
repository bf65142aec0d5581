/*
 * Runtime-retained field annotation with two optional strings; leaving either out gives the empty
 * string, which readers see instead of null.
 */
package com.unicom.wopay.utils.databaseplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
	/** 列名，默认字段名 */
	String column() default "";

	/** 默认值 */
	String defaultValue() default "";
}
