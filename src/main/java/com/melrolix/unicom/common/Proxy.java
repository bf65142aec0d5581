/*
 * Mutable holder for proxy host, port and credentials, all kept as strings. toString gives
 * host:port only, e.g. host h and port 80 give "h:80", and a null field prints as null.
 */
package com.melrolix.unicom.common;

/**
 * The HTTP proxy of a WAP access point.
 */
public class Proxy {

	private String host, port, username, password;

	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public String getPort() { return port; }
	public void setPort(String port) { this.port = port; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
