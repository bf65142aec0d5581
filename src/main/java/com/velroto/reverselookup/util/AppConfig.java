/*
 * Global static fields with no locking. The credential strings start empty rather than null, while
 * cacheDirPath starts null and mCallState starts at 0.
 */
package com.velroto.reverselookup.util;

/**
 * Run-time settings of the module, filled by VelrotoWindowManager.init from the host's
 * configuration and read by the lookups, the windows and the pages.
 */
public final class AppConfig {

	private AppConfig() {
	}

	/** Credentials the host passes in its VelrotoWindowConfiguration; empty until init. */
	public static String apiKey = "";
	public static String signature = "";
	/** Host package, sent as the app parameter of every request. */
	public static String packageName = "";
	/** Device id, sent as the uid parameter of every request. */
	public static String deviceId = "";
	/** Cache folder of the H5 pages (the configuration's htmlCacheDir). */
	public static String cacheDirPath;
	/** Call state seen by PhoneStatReceiver: 0 idle, 1 ringing or dialling, 2 off hook. */
	public static int mCallState;

	/** When the incoming window closes: index 0 on answer, 1 on hang-up. */
	public static final String[] incomingTimeValues = ReverseLookupConstants.DISPLAY_TIMING_OPTIONS;
	/**
	 * Shares its array object with incomingTimeValues, since each of these constants refers to a
	 * ReverseLookupConstants array itself. final fixes only the reference, so an element written
	 * anywhere is seen by every reader.
	 */
	public static final String[] INCOMING_TIME_OPTIONS = ReverseLookupConstants.DISPLAY_TIMING_OPTIONS;
	public static final String[] OUTGOING_TIME_OPTIONS = ReverseLookupConstants.DISPLAY_DURATION_OPTIONS;
	public static final String[] CORRECTION_OPTIONS = ReverseLookupConstants.CORRECTION_OPTIONS;
}
