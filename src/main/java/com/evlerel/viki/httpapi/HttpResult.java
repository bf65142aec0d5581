/*
 * Plain public fields with no validation; md5 holds the server's text exactly as given.
 */
package com.evlerel.viki.httpapi;

/** Reply of the log server's MD5 check: a status code and the MD5s it already holds. */
public class HttpResult {
	public int status;
	public String md5;
}
