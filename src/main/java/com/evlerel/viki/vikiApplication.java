/*
 * Keeps probe-wide flags and measurements in public static fields that services, receivers and
 * timer threads read and write without locking. getInstance lazily creates one object that carries
 * no state of its own. isDes and isdebug copy the Constant values once, when the class loads.
 */
package com.evlerel.viki;

import com.evlerel.constant.Constant;

/**
 * State of the network probe shared by its screens, services and receivers for the life of the
 * process. The probe runs inside the host application, so this holds the state only.
 */
public class vikiApplication {

	private static vikiApplication instance;

	/** true while EventLogService has passed the licence check and is logging */
	public static boolean isServerRunning = false;
	/** true while a call is ringing or off hook */
	public static boolean iscsbusy = false;
	/** set from the user-valid broadcast of the licence check */
	public static boolean isValidUser = false;
	public static boolean isDes = Constant.isDes;
	public static boolean isdebug = Constant.isdebug;

	/** rounded average rate of the running transfer stage, in Mb/s */
	public static double ratemax = 0.0;
	/** round-trip time of the last ping, in ms; empty when the ping timed out */
	public static String pingDelay = "";
	/** "start" once a speed-test transfer has data, "end" or "fail" when it stops */
	public static String ratetestserverconn = "end";
	/** rate samples that seed a new chart */
	public static int[] values = new int[15];
	public static long lastSignalTime;
	public static long ratetesttime;
	/** traffic coins not yet received */
	public static int getFlowBiNum;

	/**
	 * synchronized makes concurrent first calls share a single object.
	 */
	public static synchronized vikiApplication getInstance() {
		if (instance == null) {
			instance = new vikiApplication();
		}
		return instance;
	}

	/**
	 * Returns the same value as the public field.
	 */
	public static boolean isServerRunning() {
		return isServerRunning;
	}
}
