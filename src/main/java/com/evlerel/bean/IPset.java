/*
 * Carries one server's address, port and account as write-only state; the setters store values
 * unchanged and the port is already an int.
 */
package com.evlerel.bean;

/** Address and account of a server, read from the settings file. */
public class IPset {
	private String ip;
	private int port;
	private String username;
	private String password;

	public void setIp(String ip) { this.ip = ip; }
	public void setPort(int port) { this.port = port; }
	public void setUsername(String username) { this.username = username; }
	public void setPassword(String password) { this.password = password; }
}
