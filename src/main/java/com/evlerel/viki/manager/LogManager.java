/*
 * Maps telephony events to calls on UntilLogManager. Each handler either turns a cell type name
 * into a CUntil network code or reads the serving cell's MCC, LAC and cell id, then passes the
 * values on. It is a singleton around the first context given. Static fields hold the speed-test
 * stage, the upgrade flag and the last location, and other parts of the probe share them.
 */
package com.evlerel.viki.manager;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;

/**
 * Turns the phone events that the managers detect (calls, coverage, network drops, SMS) into
 * measurement events for the log, and keeps the last known location.
 */
public class LogManager {
	private static LogManager singleton = null;
	private Context context;

	/** speed-test stage whose transfer is being measured: 1 ping, 2 download, 3 upload, 0 none */
	public static int ctrlTask = 0;
	/** 1 when a newer version was found, 2 once the user answered the upgrade dialog */
	public static int haveNewVersion = 0;
	/** latitude, longitude, address and time of the last location fix */
	private static String[] bMap = { "0", "0", "", "0" };

	/** true from a ringing call until its end has been logged */
	public boolean iscallIn;

	private LogManager(Context context) {
		this.context = context;
	}

	public static LogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (LogManager.class) {
				if (singleton == null) {
					singleton = new LogManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * Returns false until some caller has created the singleton, so code without a context can
	 * call it.
	 */
	public static boolean isCallIn() {
		return singleton != null && singleton.iscallIn;
	}

	public static void setBMap(double lat, double lng, String addr, long time) {
		// Builds a fresh array each time, so arrays already handed out by getBMap keep their old
		// values; a null address is stored as empty.
		bMap = new String[] { String.valueOf(lat), String.valueOf(lng), addr == null ? "" : addr, String.valueOf(time) };
	}

	public String[] getBMap() {
		// Returns the shared array itself, not a copy.
		return bMap;
	}

	private UntilLogManager log() {
		return UntilLogManager.getInstance(context);
	}

	/** network type code of a cell type name, as CUntil numbers them */
	private static int cellCode(String cellType) {
		// The match is exact and case-sensitive: "lte" or null falls through to
		// NETWORK_TYPE_UNKONW.
		if ("GSM".equals(cellType)) return CUntil.NETWORK_TYPE_GSM;
		if ("WCDMA".equals(cellType)) return CUntil.NETWORK_TYPE_WCDMA;
		if ("LTE".equals(cellType)) return CUntil.NETWORK_TYPE_LTE;
		if ("CDMA".equals(cellType)) return CUntil.NETWORK_TYPE_CDMA;
		if ("CDMA2000".equals(cellType)) return CUntil.NETWORK_TYPE_CDMA2000;
		return CUntil.NETWORK_TYPE_UNKONW;
	}

	/** {mcc, lac, cid} of the serving cell */
	private int[] cell() {
		String mccMnc = PhoneUtils.getMncmcc(context);
		String[] lacCid = PhoneUtils.getCellValue(context).split(",");
		// The MCC is the first three characters, e.g. "46001" gives 460; a string shorter than
		// three, or non-numeric text, gives -1.
		int mcc = mccMnc.length() >= 3 ? CUntil.strToInt(mccMnc.substring(0, 3), -1) : -1;
		// Expects getCellValue as "lac,cid". Text without a comma makes lacCid[1] throw
		// ArrayIndexOutOfBoundsException, and an unparsable part becomes -1.
		return new int[] { mcc, CUntil.strToInt(lacCid[0], -1), CUntil.strToInt(lacCid[1], -1) };
	}

	private String currentCellType() {
		return PhoneUtils.GetMobileCellType(context);
	}

	// calls: attempt (1 incoming, 0 outgoing), connection, end with its cause and duration, failure

	public void CallIn(boolean valid) {
		// The flag is set before logging, so isCallIn reports true from the ringing event onward.
		iscallIn = true;
		// Both attempt handlers read the cell type from the phone at that moment rather than
		// taking it as an argument; 1 marks incoming and 0 outgoing.
		log().setCAA(1, cellCode(currentCellType()));
	}

	public void CallOut() {
		iscallIn = false;
		log().setCAA(0, cellCode(currentCellType()));
	}

	public void CallConn(String cellType) {
		log().setCAC(cellCode(cellType));
	}

	public void CallEnd(int cause, int seconds, String cellType) {
		log().setCAD(cellCode(cellType), cause, seconds);
	}

	public void CallZeroDruan(String cellType) {
		log().setCAF(cellCode(cellType));
	}

	public void setCSFB() {
		log().setCSFB();
	}

	// coverage: out of service, weak signal (the weakest reading), drops to an older network

	public void OutService(String cellType) {
		log().setOffNet(cellCode(cellType));
	}

	/**
	 * All three weak-signal handlers log in the same way, so the network kind is not recorded with
	 * the reading.
	 */
	public void GSMWeak(int signal) {
		log().setWeakNet(signal);
	}

	public void WCDMAWeak(int signal) {
		log().setWeakNet(signal);
	}

	public void LTEWeak(int signal) {
		log().setWeakNet(signal);
	}

	/**
	 * Only the target network is logged, so WCDMA-to-GSM and LTE-to-GSM drops produce the same
	 * entry.
	 */
	public void WCDMADorpGSM() {
		log().setHOS(CUntil.NETWORK_TYPE_GSM);
	}

	public void LTEDdorpGSM() {
		log().setHOS(CUntil.NETWORK_TYPE_GSM);
	}

	public void LTEDdorpWCDMA() {
		log().setHOS(CUntil.NETWORK_TYPE_WCDMA);
	}

	// messages (type 1 SMS, 2 MMS): attempt, delivered, failed

	public void SMSAppend(int type, String cellType) {
		// Attempts and deliveries log only the serving cell; only failures also record the message
		// type (1 SMS, 2 MMS).
		int[] c = cell();
		log().setMSGA(c[0], c[1], c[2]);
	}

	public void SMSSend(int type, String cellType) {
		int[] c = cell();
		log().setMSGS(c[0], c[1], c[2]);
	}

	public void SMSFalid(int type, String cellType) {
		int[] c = cell();
		log().setMSGF(c[0], c[1], c[2], type);
	}
}
