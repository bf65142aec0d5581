/*
 * Member-less field marker; its presence alone carries meaning, and runtime retention keeps it
 * visible to reflection.
 */
package com.unicom.wopay.utils.databaseplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull
{
}
