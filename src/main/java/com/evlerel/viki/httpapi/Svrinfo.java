/*
 * Public fields filled from the reply; err_code sits beside the server fields and nothing here
 * checks it.
 */
package com.evlerel.viki.httpapi;

/** Reply of getserverinfo.fcgi: the business or log server to use. */
public class Svrinfo {
	public int err_code;
	public String ipaddr;
	public int port;
	public String account;
	public String password;
}
