/*
 * Reads the serving cell and its signal figures from TelephonyManager. A lazily created singleton
 * keeps the first Context it receives and that context's TelephonyManager. getPhoneSignal parses
 * the text form of SignalStrength into a pair of values, picking token positions by carrier name
 * and network type, with 85 as the placeholder. getMajorCell classifies the network type through
 * CUntil.getNetWorkType and fills a BTS either from PhoneUtils.getCellValue or from the platform
 * cell location, taking signal values cached in PhoneStateManager.
 */
package com.evlerel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evlerel.bean.BTS;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.PhoneStateManager;

public class CellsUtil {
	private static final String TAG = "CellsUtil";
	private static CellsUtil singleton;
	private Context context;
	private TelephonyManager telephonyManager;

	private CellsUtil(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Only the first caller's Context is kept; later arguments are ignored.
	 */
	public static CellsUtil getInstance(Context context) {
		if (singleton == null)
			synchronized (CellsUtil.class) {
				if (singleton == null) {
					singleton = new CellsUtil(context);
				}
			}
		return singleton;
	}

	/**
	 * 把逗号分隔的字符串转换为int数组
	 * 
	 * @param cellId
	 * @return int[] 返回类型
	 */
	public int[] castString2int(String cellId) {
		// Example: "12,34" gives {12,34}; an empty part or non-numeric text throws
		// NumberFormatException.
		String split[] = cellId.split(",");
		int s[] = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			s[i] = Integer.valueOf(split[i]);
		}
		return s;
	}

	/**
	 * 获取ECNO值
	 * 
	 * @param strength
	 * @return
	 */
	public int getPhoneEcno(SignalStrength strength) {
		// Relies on SignalStrength.toString producing space-separated fields. On LTE the token at
		// index 8 is returned; otherwise the GSM bit error rate is returned.
		String sigStren = strength.toString();
		int netType = telephonyManager.getNetworkType();

		String sig_array[] = sigStren.split(" ");
		int ecno = strength.getGsmBitErrorRate();

		if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
			ecno = Integer.parseInt(sig_array[8]);
		}
		return ecno;

	}

	/**
	 * 获取接收信号响度 电信手机，ftp显示：-107|102
	 * 
	 * @return
	 */
	public int[] getPhoneSignal(SignalStrength strength) {

		// 85 is the placeholder for a value that was not read; each slot keeps it unless a branch
		// below overwrites it.
		int[] arr = { 85, 85 };

		String sigStren = strength.toString();
		int netType = telephonyManager.getNetworkType();

		String sig_array[] = sigStren.split(" ");

		int gsm_signal = 0;
		int evdo_rssi = 0;
		int evdo_ecio = 0;
		int lte_rssi = 0;
		int lte_rsrp = 0;

		// For the first carrier string, the slots come from fixed token positions chosen by
		// network type. On other network types only slot 1 is set, and the raw strength text is
		// saved to the trace file.
		if (PhoneUtils.getCarrieroperatorName(context).equals("中国电信")) {
			lte_rsrp = Integer.parseInt(sig_array[3]);
			if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
				lte_rssi = Integer.parseInt(sig_array[9]);
				arr[0] = lte_rssi;
				arr[1] = lte_rsrp;
			} else if (netType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| netType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				evdo_rssi = Integer.parseInt(sig_array[5]);
				evdo_ecio = Integer.parseInt(sig_array[3]);
				arr[0] = evdo_rssi;
				arr[1] = evdo_ecio;
			} else {
				gsm_signal = Integer.parseInt(sig_array[3]);
				PhoneUtils.saveTraceToFile(
						"电信2g" + " " + " signalStrength" + strength.toString(),
						context);
				arr[1] = gsm_signal;
			}
		} else {
			// 99 is the platform's value for an unknown ASU. Otherwise ASU is converted to dBm,
			// e.g. 20 becomes 20*2-113 = -73.
			if (strength.getGsmSignalStrength() != 99) {
				gsm_signal = (strength.getGsmSignalStrength() * 2 - 113);
				arr[0] = gsm_signal;
			}
			// On LTE, the second carrier string puts token 9 in slot 0 and the GSM dBm in slot 1;
			// the third carrier string replaces only slot 0.
			if (netType == TelephonyManager.NETWORK_TYPE_LTE
					&& PhoneUtils.getCarrieroperatorName(context).equals(
							"中国移动")) {
				lte_rsrp = Integer.parseInt(sig_array[9]);
				arr[0] = lte_rsrp;
				gsm_signal = (strength.getGsmSignalStrength() * 2 - 113);
				arr[1] = gsm_signal;
			} else if (netType == TelephonyManager.NETWORK_TYPE_LTE
					&& PhoneUtils.getCarrieroperatorName(context).equals(
							"中国联通")) {
				lte_rsrp = Integer.parseInt(sig_array[9]);
				arr[0] = lte_rsrp;
			}
		}

		// Integer.MAX_VALUE and -1 count as unavailable readings and fall back to the placeholder.
		if (arr[1] == Integer.MAX_VALUE || arr[1] == -1)
			arr[1] = 85;
		if (arr[0] == Integer.MAX_VALUE || arr[0] == -1)
			arr[0] = 85;
		Log.d(TAG, sigStren + " " + "nettype:" + netType + " "
				+ " Signal result:" + arr[0] + "," + arr[1]);
		return arr;
	}

	/**
	 * 获取主小区信息
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public BTS getMajorCell() {
		BTS cdma_major_cell = null;

		int type = telephonyManager.getNetworkType();

		// Expected as "lac,ci,type", with "-1,-1,-1" when no cell is known. A branch uses this
		// string instead of the platform location only when its type field matches that branch's
		// technology.
		String cellInfo = PhoneUtils.getCellValue(context);

		// The GSM block and the CDMA block are separate if statements, while WCDMA hangs off the
		// LTE test. Each type maps to one code, so at most one block builds a BTS, and null is
		// returned when none does.
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_GSM) {
			if (!cellInfo.equals("-1,-1,-1")
					&& cellInfo.split(",")[2].equals("GSM")) {
				cdma_major_cell = new BTS();
				int lac = Integer.parseInt(cellInfo.split(",")[0]);
				int ci = Integer.parseInt(cellInfo.split(",")[1]);
				int signal = PhoneStateManager.getInstance(context).lastSignal;
				// Cell ids above 65535 keep only the low 16 bits, e.g. 131075 % 65536 = 3. A
				// non-positive ci leaves the BTS with its default fields.
				if (ci > 0) {
					if (ci > 65535) {
						cdma_major_cell.setCell_id(ci % 65536);
					} else {
						cdma_major_cell.setCell_id(ci);
					}
					cdma_major_cell.setLac(lac);
					cdma_major_cell.setPsc(signal);
				}
				// A negative LAC overrides anything set above with the -1/-1/85 placeholder
				// triple.
				if (lac < 0) {
					cdma_major_cell.setCell_id(-1);
					cdma_major_cell.setLac(-1);
					cdma_major_cell.setPsc(85);
				}
			} else {
				CellLocation location = telephonyManager.getCellLocation();

				if (location != null && location instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
					cdma_major_cell = new BTS();
					int lac = gsmCellLocation.getLac();
					int ci = gsmCellLocation.getCid();
					int signal = PhoneStateManager.getInstance(context).lastSignal;
					// Integer.MAX_VALUE is the platform's value for an unknown LAC.
					if (lac == Integer.MAX_VALUE) {
						cdma_major_cell.setCell_id(-1);
						cdma_major_cell.setLac(-1);
						cdma_major_cell.setPsc(85);
					} else {
						if (ci > 65535) {
							cdma_major_cell.setCell_id(ci % 65536);
						} else {
							cdma_major_cell.setCell_id(ci);
						}
						cdma_major_cell.setLac(lac);
						cdma_major_cell.setPsc(signal);
					}
				}
			}
		}

		// The LTE location class depends on the carrier. The first carrier string reads a
		// CdmaCellLocation, using the base station id as the cell id and the network id as the
		// area code; the others read a GsmCellLocation.
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_LTE) {
			if (PhoneUtils.getCarrieroperatorName(context).equals("中国电信")) {
				CdmaCellLocation location = (CdmaCellLocation) telephonyManager
						.getCellLocation();
				if (location != null) {
					cdma_major_cell = new BTS();
					int enb_id = location.getBaseStationId();
					int tac = location.getNetworkId();
					// Both LTE signal slots come from values PhoneStateManager cached earlier, not
					// from a fresh reading.
					int lte_rsrp = PhoneStateManager.getInstance(context).lastSignal;
					int lte_rssi = PhoneStateManager.getInstance(context).lastSignalSecond;
					cdma_major_cell.setCell_id(enb_id);
					cdma_major_cell.setLac(tac);
					cdma_major_cell.setPsc(lte_rsrp);
					cdma_major_cell.setPscSecond(lte_rssi);
				}
			} else if (PhoneUtils.getCarrieroperatorName(context).equals(
					"中国移动")) {
				GsmCellLocation location = (GsmCellLocation) telephonyManager
						.getCellLocation();
				if (location != null) {
					cdma_major_cell = new BTS();
					int tac = location.getLac();
					int enb_id = location.getCid();
					int lte_rsrp = PhoneStateManager.getInstance(context).lastSignal;
					int lte_rssi = PhoneStateManager.getInstance(context).lastSignalSecond;
					if (enb_id > 0) {
						if (enb_id > 65535) {
							cdma_major_cell.setCell_id(enb_id % 65536);
						} else {
							cdma_major_cell.setCell_id(enb_id);
						}
					}
					if (tac > 0) {
						cdma_major_cell.setLac(tac);
					}
					cdma_major_cell.setPsc(lte_rsrp);
					cdma_major_cell.setPscSecond(lte_rssi);
				}
			} else {
				// 中国联通
				GsmCellLocation location = (GsmCellLocation) telephonyManager
						.getCellLocation();
				if (location != null) {
					cdma_major_cell = new BTS();
					int lac = location.getLac();// 就是LAC
					int ci = location.getCid();
					int signal = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("tag", lac + " " + ci + " " + signal);
					if (ci > 0) {
						cdma_major_cell.setCell_id(ci);
					}
					cdma_major_cell.setLac(lac);
					cdma_major_cell.setPsc(signal);
				} else {
					// With no platform location, the code falls back to the cell string and parses
					// its first two fields without checking the type field.
					cdma_major_cell = new BTS();
					int lac = Integer.parseInt(cellInfo.split(",")[0]);
					int ci = Integer.parseInt(cellInfo.split(",")[1]);
					int signal = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("lac_ci", lac + " " + ci + " " + signal);
					if (ci > 0) {
						if (ci > 65535) {
							cdma_major_cell.setCell_id(ci % 65536);
						} else {
							cdma_major_cell.setCell_id(ci);
						}
						cdma_major_cell.setLac(lac);
						cdma_major_cell.setPsc(signal);
					}
					if (lac < 0) {
						cdma_major_cell.setCell_id(-1);
						cdma_major_cell.setLac(-1);
						cdma_major_cell.setPsc(85);
					}

				}
			}
		} else if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_WCDMA) {
			if (!cellInfo.equals("-1,-1,-1")
					&& cellInfo.split(",")[2].equals("WCDMA")) {
				cdma_major_cell = new BTS();
				int lac = Integer.parseInt(cellInfo.split(",")[0]);
				int ci = Integer.parseInt(cellInfo.split(",")[1]);
				int signal = PhoneStateManager.getInstance(context).lastSignal;
				Log.d("lac_ci", lac + " " + ci + " " + signal);
				if (ci > 0) {
					if (ci > 65535) {
						cdma_major_cell.setCell_id(ci % 65536);
					} else {
						cdma_major_cell.setCell_id(ci);
					}
					cdma_major_cell.setLac(lac);
					cdma_major_cell.setPsc(signal);
				}
				if (lac < 0) {
					cdma_major_cell.setCell_id(-1);
					cdma_major_cell.setLac(-1);
					cdma_major_cell.setPsc(85);
				}
			} else {
				GsmCellLocation location = (GsmCellLocation) telephonyManager
						.getCellLocation();
				if (location != null) {
					cdma_major_cell = new BTS();
					int lac = location.getLac();// 就是LAC
					int ci = location.getCid();
					int signal = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("lac_ci", lac + " " + ci + " " + signal);
					if (lac == Integer.MAX_VALUE) {
						cdma_major_cell.setCell_id(-1);
						cdma_major_cell.setLac(-1);
						cdma_major_cell.setPsc(85);
					} else {
						if (ci > 0) {
							// Here the modulo applies to every positive cid, which leaves values
							// up to 65535 unchanged.
							cdma_major_cell.setCell_id(ci % 65536);
						}
						if (lac > 0) {
							cdma_major_cell.setLac(lac);
						}
						cdma_major_cell.setPsc(signal);
					}
				}
			}
		}

		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA2000
				|| CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA1X
				|| CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA) {
			if (!cellInfo.equals("-1,-1,-1")
					&& cellInfo.split(",")[2].equals("CDMA")) {
				cdma_major_cell = new BTS();
				int lac = Integer.parseInt(cellInfo.split(",")[0]);
				int ci = Integer.parseInt(cellInfo.split(",")[1]);
				int evdo_rssi = PhoneStateManager.getInstance(context).lastSignal;
				int evdo_ecio = PhoneStateManager.getInstance(context).lastSignalSecond;

				// A non-positive cell id yields the full placeholder set, including both signal
				// slots.
				if (ci <= 0) {
					cdma_major_cell.setCell_id(-1);
					cdma_major_cell.setLac(-1);
					cdma_major_cell.setPsc(85);
					cdma_major_cell.setPscSecond(85);
				} else {
					cdma_major_cell.setCell_id(ci);
					cdma_major_cell.setLac(lac);
					cdma_major_cell.setPsc(evdo_rssi);
					cdma_major_cell.setPscSecond(evdo_ecio);
				}
			} else {
				// Fallback: the base station id becomes the cell id and the network id becomes the
				// area code; both signal slots come from PhoneStateManager.
				CdmaCellLocation location = (CdmaCellLocation) telephonyManager
						.getCellLocation();
				if (location != null) {
					if (location instanceof CdmaCellLocation) {
						CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
						if (cdmaCellLocation != null) {
							cdma_major_cell = new BTS();
							int bid = cdmaCellLocation.getBaseStationId();
							int sid = cdmaCellLocation.getNetworkId();
							int evdo_rssi = PhoneStateManager.getInstance(
									context).lastSignal;
							int evdo_ecio = PhoneStateManager.getInstance(
									context).lastSignalSecond;
							cdma_major_cell.setCell_id(bid);
							cdma_major_cell.setLac(sid);
							cdma_major_cell.setPsc(evdo_rssi);
							cdma_major_cell.setPscSecond(evdo_ecio);
						}
					}
				}
			}
		}

		if (cdma_major_cell == null) {
			cdma_major_cell = null;

		}
		return cdma_major_cell;
	}

}
