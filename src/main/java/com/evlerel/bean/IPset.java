package com.evlerel.bean;

/** Address and account of a server, read from the settings file. */
public class IPset {
	private String ip;
	private int port;
	private String username;
	private String password;

	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
