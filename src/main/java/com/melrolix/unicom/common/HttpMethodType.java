/*
 * Lowercase names of the two HTTP methods, kept as string constants.
 */
package com.melrolix.unicom.common;

/***
 * http方法类型
 */
public class HttpMethodType {
	public static final String GET = "get";
	public static final String POST = "post";
}
