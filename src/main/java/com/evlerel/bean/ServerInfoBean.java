/*
 * Mirrors one server entry with every field kept as text, including the port, so values are stored
 * exactly as read; the setters store them unchanged and do no validation or conversion.
 */
package com.evlerel.bean;

/** A server entry of the server config file (svrinfo element). */
public class ServerInfoBean {
	private String ipaddr;
	private String port;
	private String account;
	private String password;
	private String svctype;

	public void setIpaddr(String ipaddr) { this.ipaddr = ipaddr; }
	public void setPort(String port) { this.port = port; }
	public void setAccount(String account) { this.account = account; }
	public void setPassword(String password) { this.password = password; }
	public void setSvctype(String svctype) { this.svctype = svctype; }
}
