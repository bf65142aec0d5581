package com.evlerel.bean;

/** A server entry of the server config file (svrinfo element). */
public class ServerInfoBean {
	private String ipaddr;
	private String port;
	private String account;
	private String password;
	private String svctype;

	public String getIpaddr() { return ipaddr; }
	public void setIpaddr(String ipaddr) { this.ipaddr = ipaddr; }
	public String getPort() { return port; }
	public void setPort(String port) { this.port = port; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getSvctype() { return svctype; }
	public void setSvctype(String svctype) { this.svctype = svctype; }
}
