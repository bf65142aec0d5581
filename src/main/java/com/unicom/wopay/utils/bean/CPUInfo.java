/*
 * Holds four CPU time figures as strings, set together by the four-argument constructor or left
 * null by the empty one.
 */
package com.unicom.wopay.utils.bean;

public class CPUInfo {
	public String User;
	public String System;
	public String IOW;
	public String IRQ;
	// user system iow irq

	public CPUInfo() {
		super();
	}

	public CPUInfo(String user, String system, String iOW, String iRQ) {
		super();
		User = user;
		System = system;
		IOW = iOW;
		IRQ = iRQ;
	}
}
