/*
 * Runtime-retained field annotation naming two columns; neither member has a default, so both
 * targetColumn and valueColumn must be given at each use.
 */
package com.unicom.wopay.utils.databaseplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Finder
{
	/** 关联表列名 */
	public abstract String targetColumn();

	/** 当前表的列名 */
	public abstract String valueColumn();
}
