package com.evlerel.viki.manager;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Per-UID byte counters. On API 18+ they are read from /proc/uid_stat and fall back to the last
 * good value, then to TrafficStats. statsUp/statsDown record per UID: 1 = served from cache, 0 =
 * fresh read right after a cached one, 2 = anything else (and the default).
 */
public class MyTrafficStats {

	public static final long UNSUPPORTED = -1;

	private static MyTrafficStats singleton = null;

	private Context mContext;

	private static long loadtime = 0;

	private static SparseArray<Integer> statsUp = new SparseArray<Integer>();

	private static SparseArray<Integer> statsDown = new SparseArray<Integer>();

	private static SparseArray<Long> arrySent = new SparseArray<Long>();

	private static SparseArray<Long> arryRecv = new SparseArray<Long>();

	public static MyTrafficStats getInstance(Context mContext) {
		if (singleton == null) {

			synchronized (MyTrafficStats.class) {
				if (singleton == null) {
					singleton = new MyTrafficStats(mContext);
					singleton.mContext = mContext;
				}
			}
		}
		return singleton;
	}

	private static final String TAG = "MyTrafficStats";

	public static long getUidRxBytes(int uid) {

		long result = 0;
		// Below API 18 the system counter is returned directly and statsDown is not touched.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return TrafficStats.getUidRxBytes(uid);
		} else {
			result = fixTrafficStats_rx(uid);

			if (result > 0) {
				arryRecv.put(uid, result);
				if (statsDown.get(uid, 2) == 1)
					statsDown.put(uid, 0);
				else
					statsDown.put(uid, 2);
			} else {
				// A failed read falls back to the last positive value, or 0 if there is none.
				result = arryRecv.get(uid, (long) 0);
				statsDown.put(uid, 1);
			}
			// 0 here means neither the file nor the cache gave a value.
			if (result == 0) {
				statsDown.put(uid, 2);
				result = TrafficStats.getUidRxBytes(uid);
			} else {
				Log.d(TAG, "uid:" + uid + " -Rx:" + result);
			}
		}

		return result;
	}

	public static long getUidTxBytes(int uid) {
		long result = 0;
		// The /proc path is used for Tx only on API 18+ with that exact carrier name. getInstance
		// must have run first, since singleton.mContext is read here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !PhoneUtils.getCarrieroperatorName(singleton.mContext).equals("中国联通")) {
			result = TrafficStats.getUidTxBytes(uid);
		} else {
			result = fixTrafficStats_tx(uid);
			if (result > 0) {
				arrySent.put(uid, result);
				if (statsUp.get(uid, 2) == 1)
					statsUp.put(uid, 0);
				else
					statsUp.put(uid, 2);
			} else {

				result = arrySent.get(uid, (long) 0);
				statsUp.put(uid, 1);
			}

			if (result == 0) {
				statsUp.put(uid, 2);
				result = TrafficStats.getUidTxBytes(uid);

			}
		}


		return result;
	}

	protected static long fixTrafficStats_tx(int uid) {
		long result = 0;
		long now = System.currentTimeMillis();
		// loadtime is shared with the Rx reader. A second read in the same millisecond by either
		// method returns 0, which callers treat as a miss and answer from cache.
		if ((now - loadtime) > 0) {
			loadtime = now;
			File dir = new File("/proc/uid_stat/");
			String uid_res = String.valueOf(uid);
			File uidDir = new File(dir, uid_res);
			File rcv_file = new File(uidDir, "tcp_snd");
			// A missing UID directory yields 0. A non-numeric first line throws
			// NumberFormatException out of this method.
			if (uidDir.exists()) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(rcv_file));
					String mylongString = br.readLine();
					if (mylongString != null) {
						result = Long.parseLong(mylongString);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		}
		return result;
	}

	private MyTrafficStats(Context mContext) {
		this.mContext = mContext;
	}

	public long getTotalTxBytes() {
		return TrafficStats.getTotalTxBytes();
	}

	public long getTotalRxBytes() {
		return TrafficStats.getTotalRxBytes();
	}

	public long getMobileTxBytes() {
		return TrafficStats.getMobileTxBytes();
	}

	public long getMobileRxBytes() {
		return TrafficStats.getMobileRxBytes();
	}

	/**
	 * False only when both directions are 0, each being a fresh read right after a cached
	 * fallback. Unseen UIDs default to 2, giving true.
	 */
	public boolean getIsAddLog(int uid) {
		int down = statsDown.get(uid, 2);
		int up = statsUp.get(uid, 2);
		if (up != 0 || down != 0)
			return true;
		else
			return false;
	}

	protected static long fixTrafficStats_rx(int uid) {
		long result = 0;
		long now = System.currentTimeMillis();
		if ((now - loadtime) > 0) {
			loadtime = now;
			File dir = new File("/proc/uid_stat/");
			String uid_res = String.valueOf(uid);
			File uidDir = new File(dir, uid_res);
			File rcv_file = new File(uidDir, "tcp_rcv");
			if (uidDir.exists()) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(rcv_file));
					String mylongString = br.readLine();
					if (mylongString != null) {
						result = Long.parseLong(mylongString);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		}
		return result;
	}
}
