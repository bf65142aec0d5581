/*
 * Samples device and per-app byte counters to estimate throughput. It keeps per-uid daily traffic
 * totals and daily rate histograms, and stores rate samples through ORMLite DAOs. The synchronized
 * doMobileRate and doWIFITraffic hand off to samplers that compare the counters with the previous
 * call's baselines to produce netRate. On calls flagged first, the samplers also update the
 * NetTraffic map, pass InstantRatesLog samples to SaveRateLog and bump RateDayLog counters. Both
 * samplers share dataBeginTime and isFirst, and NetStateChanged zeroes dataBeginTime to force a
 * fresh baseline. FTP results that SaveRateLog accepts feed the running average behind
 * getAvgeRate.
 */
package com.evlerel.viki.manager;

import android.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.DES;
import com.evlerel.viki.service.data.ApkInfo;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.InstantRatesSumLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.RateDayLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetTrafficManager {
	private static String TAG = "NetTrafficManager";
	private static NetTrafficManager singleton = null;
	private Context context;
	private DatabaseHelper databaseHelper = null;
	/**
	 * Throughput of the last sample in bytes per second: byte growth times 1000 divided by the
	 * elapsed milliseconds, or 0 when the counters did not grow.
	 */
	public int netRate;
	/**
	 * Set only by the FTP probe methods, to bytes times 1000 over the probe duration in ms, and
	 * only when SaveRateLog accepts the sample.
	 */
	public int netRateCur;// 当前网速
	/**
	 * Start of the current sampling interval in ms. 0 means no baseline yet: the next sample then
	 * re-reads the counters and skips per-app deltas.
	 */
	private long dataBeginTime;
	private long dataEndTime;
	public int netRateTX;
	/**
	 * Received-byte growth of the mobile counter since the previous sample, not divided by time.
	 */
	public int netRateRX;
	public int wifiRateTX;
	public int wifiRateRX;
	private MyTrafficStats trafficStats;
	private boolean isWifiput = true;
	private boolean isMoblieput = true;
	private long wifiBytes = 0;
	/**
	 * Mobile counters seen at the previous sample. The mobile sampler subtracts them and then
	 * overwrites them with the current readings.
	 */
	private long mobileBytesRx = 0;
	private long mobileBytesTx = 0;
	/**
	 * Baselines for the WiFi sampler, taken from the device-wide total counters rather than from a
	 * WiFi-only counter.
	 */
	private long wifiBytesRx = 0;
	private long wifiBytesTx = 0;
	/**
	 * Bytes and milliseconds summed over accepted FTP samples. getAvgeRate divides them and
	 * clearAvgeRate zeroes them.
	 */
	private long totaldata = 0;
	private long totaltime = 0;
	private ArrayList<InstantRatesLog> instantRateList;
	/**
	 * Today's per-app traffic keyed by uid. Each NetTraffic keeps the last raw counters in
	 * recvTotal/sentTotal so the next sample can compute the difference.
	 */
	private SparseArray<NetTraffic> trafficArray;
	private InstantRatesSumLog sumlog;
	private InstantRatesLog lastDownLoadRatelog;
	private InstantRatesLog lastUploadRatelog;
	/**
	 * Whether the previous sample was a first call. Per-app logging and per-technology totals need
	 * this and the current first flag both true, so they need two first calls in a row.
	 */
	private boolean isFirst = false;
	private int NetKeepTime = 0;
	/**
	 * Today's rate histogram row. checkDay swaps in a new one when the day changes.
	 */
	private RateDayLog rateDayLog;
	/**
	 * Direction flags, set from whether the receive or send counter grew in the last sample and
	 * cleared when nothing grew.
	 */
	public boolean isup;
	public boolean isdown;

	/**
	 * The context passed here is kept for the singleton's whole life. Baselines are read here so
	 * the first sample's growth check has something to compare against. On a build whose
	 * INCREMENTAL string is "JLB23.0" they stay 0.
	 */
	private NetTrafficManager(Context context) {
		this.context = context;
		trafficStats = MyTrafficStats.getInstance(context);
		InitTrafficList();
		try {

			if ((!Build.VERSION.INCREMENTAL.equals("JLB23.0"))) {
				mobileBytesRx = trafficStats.getMobileRxBytes();
				mobileBytesTx = trafficStats.getMobileTxBytes();
				wifiBytesRx = trafficStats.getTotalRxBytes();
				wifiBytesTx = trafficStats.getTotalTxBytes();
				wifiBytes = trafficStats.getTotalTxBytes()
						+ trafficStats.getMobileRxBytes();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the TelephonyManager network type constant. The mobile sampler uses it to pick which
	 * per-technology totals and which histogram family to update.
	 */
	private int GetNetWorkType() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkType();

	}

	@SuppressLint("NewApi")
	private void InitTrafficList() {
		// trafficArray is null only before the first load, so today's rows are read from the
		// database once per instance.
		if (trafficArray == null) {
			loadTrafficFromDB();
			loadRateDayFromDB();
		}

		// When today's rows exist, every known app is reset to its current counters. Deltas then
		// count only from startup, and loaded per-network totals are kept.
		if (trafficArray != null && trafficArray.size() > 0) {
			long day = PhoneUtils.GetCurrentDay();
			SparseArray<ApkInfo> arrayList = ApkInfoManager.getInstance(context).GetApkInfoList();
			int size = arrayList.size();
			for (int i = 0; i < size; i++) {
				// Apps without a stored row get a new NetTraffic, so after this loop the map holds
				// an entry for every app in ApkInfoManager's list.
				NetTraffic traffic = trafficArray.get(arrayList.valueAt(i).getPkgUid(), null);
				if (traffic == null) {
					traffic = new NetTraffic();
				}
				traffic.setPkgUid(arrayList.valueAt(i).getPkgUid());
				traffic.setPkgName(arrayList.valueAt(i).getPkgName());
				traffic.setPkgLabelName(arrayList.valueAt(i).getAppLabelName());
				traffic.setDay(day);
				int pkgUid = arrayList.valueAt(i).getPkgUid();
				// TrafficStats.UNSUPPORTED is mapped to 0 so a missing counter reads as no traffic
				// rather than as a negative total.
				long recv = MyTrafficStats.getUidRxBytes(pkgUid);
				if (recv == TrafficStats.UNSUPPORTED) {
					recv = 0;
				}
				long sent = MyTrafficStats.getUidTxBytes(pkgUid);
				if (sent == TrafficStats.UNSUPPORTED) {
					sent = 0;
				}
				traffic.setRecvTotal(recv);
				traffic.setSentTotal(sent);

				trafficArray.put(traffic.getPkgUid(), traffic);
			}
		}
	}

	/**
	 * createOrUpdate inserts a new row or updates the existing one. Failures are printed and
	 * swallowed, so the in-memory map can be ahead of the database.
	 */
	private void SaveNetTraffic(NetTraffic traffic) {
		try {
			Dao<NetTraffic, Integer> netTrafficDao = getHelper()
					.getNetTrafficDao();
			netTrafficDao.createOrUpdate(traffic);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void SaveRateDayLog(RateDayLog rateDayLog) {
		try {
			Dao<RateDayLog, Integer> rateDayLogDao = getHelper()
					.getRateDayLogDao();
			rateDayLogDao.createOrUpdate(rateDayLog);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rejects a sample whose rate is above the cap for its network type code, and otherwise routes
	 * it. Ordinary app samples go to the InstantRatesLog table after log.setRate(); the three
	 * probe names go to UntilLogManager. Returns true whenever the sample passes the caps, even if
	 * the database write then fails, because the SQLException is caught inside.
	 */
	private boolean  SaveRateLog(InstantRatesLog log,int NetType) {
		
		boolean setvalue=false;

		// Integer division runs before the multiply. Example: 3000 bytes over 1500 ms gives
		// 3000/1500 = 2, then 2 * 1000 = 2000 bytes per second.
		long rate = (log.getRecv() + log.getSent())
				/ (log.getEndTime() - log.getBeginTime()) * 1000;
		// Type code 20 allows up to 5242880*2.5 = 13107200, or 10485760 for the name
		// ftpUploadRateLog uses. Type code 7 allows 2480*8192 = 20316160, or 6553600 for that
		// name. Types 5 and 1 allow 5505024 and 12800 for every sample. Other type codes have no
		// cap, and getAvgeRate clamps to the same values.
		if ((NetType == 20
				&& (rate > 5242880 * 2.5 || (log.getAppName().equals("主动上传") && rate > 5242880 * 2))) 
				|| (NetType == 7
				&& (rate > 2480 * 8192 || (log.getAppName().equals("主动上传") && rate > 800 * 8192))) 
				||(NetType == 5
				&& (rate > 672 * 8192 || (log.getAppName().equals("主动上传") && rate > 672 * 8192))) 
			|| (NetType == 1
				&& (rate > 12800 || (log.getAppName().equals("主动上传") && rate > 12800)))) {
			// rate too high for this network type: the log is discarded
		} else {
			

			if (!log.getAppName().equals("主动上传")
					&& !log.getAppName().equals("主动下载")
					&& !log.getAppName().equals("HTTP测速")) {
				try {
					Dao<InstantRatesLog, Integer> instantRatesLogDao = getHelper()
							.getInstantRatesLogDao();
					log.setRate();
					instantRatesLogDao.createOrUpdate(log);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				UntilLogManager.getInstance(context).setUserRateInfo(log);
			}
			setvalue=true;
		}
		return setvalue;
	}

	/**
	 * Passes the app name and package name through DES.authcode in DECODE mode before storing the
	 * row. Only SQLException is caught here.
	 */
	private void SaveRateLogEX(InstantRatesLog log) {
		try {
			DES des = new DES();

			Dao<InstantRatesLog, Integer> instantRatesLogDao = getHelper()
					.getInstantRatesLogDao();

			log.setAppName(des.authcode(log.getAppName(), "DECODE",
					"YOUR_DES_KEY"));
			log.setAppPackageName(des.authcode(log.getAppPackageName(),
					"DECODE", "YOUR_DES_KEY"));
			instantRatesLogDao.createOrUpdate(log);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The replaced row is not saved here. It keeps whatever the last SaveRateDayLog wrote, and the
	 * new row is first written by the caller's next SaveRateDayLog.
	 */
	private void checkDay() {
		if (rateDayLog.getDay() != PhoneUtils.GetCurrentDay()) {

			rateDayLog = new RateDayLog();
			rateDayLog.setDay(PhoneUtils.GetCurrentDay());

		}
	}

	/**
	 * Takes one mobile sample. When the counters grew, it computes netRate; on first calls it also
	 * updates per-app rows and the daily histogram. When they did not grow, it zeroes the rate
	 * fields. In every branch dataBeginTime ends set to this sample's end time.
	 */
	private void doTrafficLogMobile(boolean first) {

		long mobileRX = trafficStats.getMobileRxBytes();
		long mobileTX = trafficStats.getMobileTxBytes();

		dataEndTime = System.currentTimeMillis();

		// Growth is judged on the sum, so a sample where receive stayed flat but send rose still
		// counts as traffic.
		if (mobileRX + mobileTX > mobileBytesRx + mobileBytesTx) {
			if (mobileRX > mobileBytesRx) {

				isdown = true;
			} else {

				isdown = false;
			}


			// With no baseline the stored counters are replaced by the current ones, so this
			// sample's rate is 0. For example, after NetStateChanged the result is 0 bytes * 1000
			// / (now - 0) = 0.
			if (dataBeginTime == 0) {

				mobileBytesRx = mobileRX;
				mobileBytesTx = mobileTX;
			}

			// Equal timestamps would divide by zero, so the rate is set to 0 directly.
			if (dataEndTime == dataBeginTime)
				netRate = 0;
			else {
				// Example: 600,000 bytes of growth over 3000 ms gives 600000 * 1000 / 3000 =
				// 200,000 bytes per second.
				netRate = (int) ((mobileRX + mobileTX - mobileBytesRx - mobileBytesTx)
						* 1000 / (dataEndTime - dataBeginTime)); // 单位字节

				if (netRate < 0)
					netRate = 0;
			}
			netRateRX = (int) (mobileRX - mobileBytesRx);
		

			mobileBytesRx = mobileRX;
			mobileBytesTx = mobileTX;

			Log.d("netRate111",
					new StringBuilder(String.valueOf(netRate))
							.append(first).toString());

			// Non-first calls only advance the baseline and clear isFirst, so the next first call
			// is not treated as the second of a consecutive pair.
			if (first) {
				PhoneStateManager.getInstance(context);
				String[] locationString = LogManager.getInstance(context)
						.getBMap();
				Float lat = null;
				Float lon = null;

				// getBMap is read as latitude at index 0 and longitude at index 1. Float.valueOf
				// throws on non-numeric text, and this method does not catch it.
				lat = Float.valueOf(locationString[0]);
				lon = Float.valueOf(locationString[1]);
				
				
				String operator = PhoneStateManager.getInstance(context).netName;
				// Of the getLacCi result, index 0 goes to the LAC field, index 1 to the cell id,
				// and index 2 to the network type code used for the caps in SaveRateLog.
				String[] result = PhoneUtils.getLacCi(context, operator);
				long day = PhoneUtils.GetCurrentDay();
				int type = GetNetWorkType();

				// Interval length in ms, narrowed to int and added to each app's duration totals.
				int times = (int) (dataEndTime - dataBeginTime);
				ApkInfoManager apkInfoManager = ApkInfoManager.getInstance(context);
				SparseArray<ApkInfo> list = apkInfoManager.GetApkInfoList();
				ArrayList<String> runningList = apkInfoManager
						.getRunningServiceInfo();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					int pkgUid = list.valueAt(i).getPkgUid();
					String pkgName = list.valueAt(i).getPkgName();
					String appLabelName = list.valueAt(i).getAppLabelName();
					// Only apps whose package name appears in the running-services list are
					// sampled; other apps keep their stored counters.
					if (runningList.contains(pkgName) ) {
						NetTraffic traffic = trafficArray.get(pkgUid, null);

						long recv = MyTrafficStats.getUidRxBytes(pkgUid);
						if (recv == TrafficStats.UNSUPPORTED) {
							recv = 0;
						}
						long sent = MyTrafficStats.getUidTxBytes(pkgUid);
						if (sent == TrafficStats.UNSUPPORTED) {
							sent = 0;
						}

						// A missing row, or one from an earlier day, is replaced by a fresh row
						// primed with the current counters. Its first delta therefore starts at 0
						// instead of the app's whole lifetime traffic.
						if (traffic == null) {
							traffic = new NetTraffic();
							traffic.setPkgUid(pkgUid);
							traffic.setRecvTotal(recv);
							traffic.setSentTotal(sent);
							traffic.setPkgName(pkgName);
							traffic.setPkgLabelName(appLabelName);
							traffic.setDay(day);
							trafficArray.put(traffic.getPkgUid(), traffic);
						} else {
							if (traffic.getDay() != day) {
								trafficArray.delete(pkgUid);
								traffic = new NetTraffic();
								traffic.setPkgUid(pkgUid);
								traffic.setRecvTotal(recv);
								traffic.setSentTotal(sent);
								traffic.setPkgName(pkgName);
								traffic.setPkgLabelName(appLabelName);
								traffic.setDay(day);
								trafficArray.put(traffic.getPkgUid(), traffic);
							}
						}

						// Deltas are taken only with a real interval and a growing receive
						// counter. An app that only sent data gets no per-technology totals here,
						// though its stored counters still move forward below.
						if (dataBeginTime != 0 && dataEndTime > dataBeginTime
								&& recv > traffic.getRecvTotal()) {
							if (recv > traffic.getRecvTotal()
									|| sent > traffic.getSentTotal()) {
								if (first&&isFirst) {

									boolean isAddLog = trafficStats.getIsAddLog(pkgUid);
									// A sample is logged only when MyTrafficStats allows logging
									// for this uid and the interval is under 2000 ms. The mobile
									// log records received bytes only.
									if (isAddLog && getTimeDifference()) {
										InstantRatesLog log = new InstantRatesLog();

										log.setAppName(appLabelName);
										log.setAppPackageName(pkgName);
										log.setBeginTime(dataBeginTime);
										log.setEndTime(dataEndTime);
										log.setLat(lat);
										log.setLon(lon);
										if (recv - traffic.getRecvTotal() > 0)
											log.setRecv(recv
													- traffic.getRecvTotal());

										log.setLca(Integer.valueOf(result[0]));
										log.setCi(Integer.valueOf(result[1]));
										log.setNetType(Integer.valueOf(result[2]));

										log.setDay(day);

										SaveRateLog(
												log,
												Integer.valueOf(result[2]));

									}
								}
								// Mobile duration grows for every app with traffic on consecutive
								// first calls, whether or not a log was written.
								if (first&&isFirst)
									traffic.setMobileDuration(traffic.getMobileDuration() + times);
							}
							
							// rx and tx are this app's deltas. The type constants are distinct, so
							// at most one block below matches; it adds the deltas and the interval
							// to the totals for that technology.
							long rx = recv - traffic.getRecvTotal();
							long tx = sent - traffic.getSentTotal();
							Log.d("type11", new StringBuilder(String.valueOf(type)).append(" ").append(rx).append("   ").append(tx).append("   ").append(isFirst).append(" ").append(times).toString());
	
							if ((type == TelephonyManager.NETWORK_TYPE_GPRS && isFirst)) {
								
								long value = rx;
								traffic.setGPRSRx(traffic.getGPRSRx() + value);
								value = tx;
								traffic.setGPRSTx(traffic.getGPRSTx() + value);
								traffic.setGPRSDuration(traffic.getGPRSDuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_EDGE
									&& isFirst)) {
								long value = rx;
								traffic.setEDGERx(traffic.getEDGERx() + value);
								value = tx;
								traffic.setEDGETx(traffic.getEDGETx() + value);
								traffic.setEDGEDuration(traffic.getEDGEDuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_HSDPA
									&& isFirst)) {
								long value = rx;
								traffic.setHSDPARx(traffic.getHSDPARx() + value);
								value=tx;
								traffic.setHSDPATx(traffic.getHSDPATx() + value);
								traffic.setHSDPADuration(traffic.getHSDPADuration()
										+ times);
								Log.d("type", new StringBuilder(String.valueOf(type)).append(" ").append(rx).append(traffic.getPkgLabelName()).append(traffic.getHSDPARx()).append("   ").append(value).append("  ").append(traffic.getHSDPATx()).toString());
							}
							if ((type == TelephonyManager.NETWORK_TYPE_HSUPA
									&& isFirst)) {
								long value = rx;
								traffic.setHSUPARx(traffic.getHSUPARx() + value);
								value = tx;
								traffic.setHSUPATx(traffic.getHSUPATx() + value);
								traffic.setHSUPADuration(traffic.getHSUPADuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_HSPA
									&& isFirst)) {
								long value = rx;
								traffic.setHSPARx(traffic.getHSPARx() + value);
								value = tx;
								traffic.setHSPATx(traffic.getHSPATx() + value);
								traffic.setHSPADuration(traffic.getHSPADuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_UMTS
									&& isFirst)) {
								long value = rx;
								traffic.setUMTSRx(traffic.getUMTSRx() + value);
								value = tx;
								traffic.setUMTSTx(traffic.getUMTSTx() + value);
								traffic.setUMTSDuration(traffic.getUMTSDuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_HSPAP
									&& isFirst)) {
								long value = rx;
								traffic.setHSPAPRx(traffic.getHSPAPRx() + value);
								value = tx;
								traffic.setHSPAPTx(traffic.getHSPAPTx() + value);
								traffic.setHSPAPDuration(traffic.getHSPAPDuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_LTE
									&& isFirst)) {
								long value = rx;
								traffic.setLTERx(traffic.getLTERx() + value);
								value = tx;
								traffic.setLTETx(traffic.getLTETx() + value);
								traffic.setLTEDuration(traffic.getLTEDuration()
										+ times);
							}

							if ((type == TelephonyManager.NETWORK_TYPE_CDMA
									&& isFirst)) {
								long value = rx;
								traffic.setCDMARx(traffic.getCDMARx() + value);
								value = tx;
								traffic.setCDMATx(traffic.getCDMATx() + value);
								traffic.setCDMADuration(traffic.getCDMADuration()
										+ times);
							}

							if ((type == TelephonyManager.NETWORK_TYPE_1xRTT
									&& isFirst)) {
								long value = rx;
								traffic.setxRTTRx(traffic.getxRTTRx() + value);
								value = tx;
								traffic.setxRTTTx(traffic.getxRTTTx() + value);
								traffic.setxRTTDuration(traffic.getxRTTDuration()
										+ times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_EVDO_0
									&& isFirst)) {
								long value = rx;
								traffic.setEVDO_0Rx(traffic.getEVDO_0Rx() + value);
								value = tx;
								traffic.setEVDO_0Tx(traffic.getEVDO_0Tx() + value);
								traffic.setEVDO_ODuration(traffic
										.getEVDO_ODuration() + times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_EVDO_A
									&& isFirst)) {
								long value = rx;
								traffic.setEVDO_ARx(traffic.getEVDO_ARx() + value);
								value = tx;
								traffic.setEVDO_ATx(traffic.getEVDO_ATx() + value);
								traffic.setEVDO_ADuration(traffic
										.getEVDO_ADuration() + times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_EVDO_B
									&& isFirst)) {
								long value = rx;
								traffic.setEVDO_BRx(traffic.getEVDO_BRx() + value);
								value = tx;
								traffic.setEVDO_BTx(traffic.getEVDO_BTx() + value);
								traffic.setEVDO_BDuration(traffic
										.getEVDO_BDuration() + times);
							}
							if ((type == TelephonyManager.NETWORK_TYPE_EHRPD
									&& isFirst)) {
								long value = rx;
								traffic.setEHRPDRx(traffic.getEHRPDRx() + value);
								value = tx;
								traffic.setEHRPDTx(traffic.getEHRPDTx() + value);
								traffic.setEHRPDDuration(traffic
										.getEHRPDDuration() + times);
							}
						
						
						}

						// The raw counters are stored on every pass, so the next sample measures
						// only the traffic since this one.
						traffic.setRecvTotal(recv);
						traffic.setSentTotal(sent);

						SaveNetTraffic(traffic);
					}
				}

				// checkDay runs before bucketing, so a sample after the day changes lands in a
				// fresh row.
				checkDay();
				// Example for this group: netRate 1500 is below 2560 but reaches 1280, so key2 and
				// key4 both increase, and the max becomes 1500 if it was lower. Rates of 12800 or
				// more are recorded as a max of 12800.
				if (type == TelephonyManager.NETWORK_TYPE_GPRS
						|| type == TelephonyManager.NETWORK_TYPE_EDGE
						|| type == TelephonyManager.NETWORK_TYPE_CDMA
						|| type == TelephonyManager.NETWORK_TYPE_1xRTT) {

					if (netRate >= (1280 << 1)) {
						rateDayLog.setGsmKey3Times(rateDayLog
								.getGsmKey3Times() + 1);
					} else if (netRate >= (1280)) {
						rateDayLog.setGsmKey2Times(rateDayLog
								.getGsmKey2Times() + 1);
					} else if (netRate >= (640)) {
						rateDayLog.setGsmKey1Times(rateDayLog
								.getGsmKey1Times() + 1);
					}
					if (rateDayLog.getGsmMaxRate() < netRate) {
						if (netRate < 12800) {
							rateDayLog.setGsmMaxRate(netRate);
						} else {
							rateDayLog.setGsmMaxRate(12800);
						}
					}
					if (netRate >= 1) {
						rateDayLog.setGsmKey4Times(rateDayLog
								.getGsmKey4Times() + 1);
					}
					Log.d("rateDayLog", "setGsmMaxRate  " + netRate);
					SaveRateDayLog(rateDayLog);
				} else if (type == TelephonyManager.NETWORK_TYPE_LTE) {
					// The thresholds are 1024*6400 = 6553600, 1024*1280 = 1310720 and 1024*128 =
					// 131072 bytes per second. The LTE max is not capped.
					if (netRate >= 1024 * 6400) {
						rateDayLog.setLteKey3Times(rateDayLog.getLteKey3Times() + 1);
					} else if (netRate >= 1024 * 1280) {
						rateDayLog.setLteKey2Times(rateDayLog.getLteKey2Times() + 1);
					}else if (netRate >= 1024 * (128)) {
						rateDayLog.setLteKey1Times(rateDayLog.getLteKey1Times() + 1);
					}
					if (rateDayLog.getLteMaxRate() < netRate) {
						rateDayLog.setLteMaxRate(netRate);
					}
					if (netRate >= 1) {
						rateDayLog.setLteKey4Times(rateDayLog.getLteKey4Times() + 1);
					}
					Log.d("rateDayLog", "set4gMaxRate  " + netRate);
					SaveRateDayLog(rateDayLog);
				}else {
					// Every other type, including unknown ones, uses thresholds 2048*125/2 =
					// 128000, 2048*125/4 = 64000 and 1024*100/8 = 12800.
					if (netRate >= (1024 << 1) * 125 / 2) {
						rateDayLog.setWcdmaKey3Times(rateDayLog
								.getWcdmaKey3Times() + 1);
					} else if (netRate >= (1024 << 1) * 125 / 4) {
						rateDayLog.setWcdmaKey2Times(rateDayLog
								.getWcdmaKey2Times() + 1);
					} else if (netRate >= 1024 * 100 / 8) {
						rateDayLog.setWcdmaKey1Times(rateDayLog
								.getWcdmaKey1Times() + 1);
					}
					if (rateDayLog.getWcdmaMaxRate() < netRate) {
						rateDayLog.setWcdmaMaxRate(netRate);
					}
					if (netRate >= 1) {
						rateDayLog.setWcdmaKey4Times(rateDayLog
								.getWcdmaKey4Times() + 1);
					}
					Log.d("rateDayLog", "set3gMaxRate  " + netRate);
					SaveRateDayLog(rateDayLog);
				}

				dataBeginTime = dataEndTime;
				isFirst = first;
			} else {
				isFirst = false;
				dataBeginTime = dataEndTime;

			}
			
		} else {
			netRate = 0;
			netRateTX = 0;
			netRateRX = 0;
			isup = false;
			isdown = false;

			dataBeginTime = dataEndTime;

		}

	}

	/**
	 * Samples the same way as the mobile path but against the device-wide total counters, with one
	 * set of WiFi totals per app. Unlike the mobile path, it sets isup from send growth and
	 * records sent bytes in its logs.
	 */
	private void doTrafficLogWIFI(boolean first) {

		dataEndTime = System.currentTimeMillis();
		long recv = trafficStats.getTotalRxBytes();

		long sent = trafficStats.getTotalTxBytes();

		if (recv + sent > wifiBytesRx + wifiBytesTx) {


			if (recv > wifiBytesRx) {
				isdown = true;
			} else {
				isdown = false;
			}
			if (sent > wifiBytesTx) {
				isup = true;
			} else {
				isup = false;
			}

			if (dataBeginTime == 0) {

				wifiBytesRx = recv;
				wifiBytesTx = sent;
			}

			if (dataEndTime == dataBeginTime)
				netRate = 0;
			else {

				netRate = (int) ((recv + sent - wifiBytesRx - wifiBytesTx)
						* 1000 / (dataEndTime - dataBeginTime)); // 单位字节

				if (netRate < 0)
					netRate = 0;
				if (dataEndTime - dataBeginTime < 0)
					netRate = 0;

			}
			// Received bytes since the previous sample, not a rate.
			wifiRateRX = (int) (recv - wifiBytesRx);

			wifiBytesRx = recv;
			wifiBytesTx = sent;

			if (first) {

				long day = PhoneUtils.GetCurrentDay();
				int times = (int) (dataEndTime - dataBeginTime);
				ApkInfoManager apkInfoManager = ApkInfoManager.getInstance(context);
				SparseArray<ApkInfo> list = apkInfoManager.GetApkInfoList();
				ArrayList<String> runningList = apkInfoManager
						.getRunningServiceInfo();
				String foreground = apkInfoManager.getRuningForegroundPackageName();
				Log.d("runapk",
						new StringBuilder(String.valueOf(foreground))
								.toString());
				int size = list.size();
				
				PhoneStateManager.getInstance(context);
				String[] locationString = LogManager.getInstance(context).getBMap();
				Float lat = null;
				Float lon = null;
				
				lat = Float.valueOf(locationString[0]);
				lon = Float.valueOf(locationString[1]);
				
				String operator = PhoneStateManager.getInstance(context).netName;
				String[] result = PhoneUtils.getLacCi(context, operator);
				for (int i = 0; i < size; i++) {
					int pkgUid = list.valueAt(i).getPkgUid();
					String pkgName = list.valueAt(i).getPkgName();
					String appLabelName = list.valueAt(i).getAppLabelName();
					if (runningList.contains(pkgName) ) {
						NetTraffic traffic = trafficArray.get(pkgUid, null);

						long rx = MyTrafficStats.getUidRxBytes(pkgUid);
						if (rx == TrafficStats.UNSUPPORTED) {
							rx = 0;
						}
						long tx = MyTrafficStats.getUidTxBytes(pkgUid);
						if (tx == TrafficStats.UNSUPPORTED) {
							tx = 0;
						}

						if (traffic == null) {

							traffic = new NetTraffic();
							traffic.setPkgUid(pkgUid);
							traffic.setRecvTotal(rx);
							traffic.setSentTotal(tx);
							traffic.setPkgName(pkgName);
							traffic.setPkgLabelName(appLabelName);
							traffic.setDay(day);

							trafficArray.put(traffic.getPkgUid(), traffic);

						} else {
							if (traffic.getDay() != day) {
								trafficArray.delete(pkgUid);
								traffic = new NetTraffic();
								traffic.setPkgUid(pkgUid);
								traffic.setRecvTotal(rx);
								traffic.setSentTotal(tx);
								traffic.setPkgName(pkgName);
								traffic.setPkgLabelName(appLabelName);
								traffic.setDay(day);
								trafficArray.put(traffic.getPkgUid(), traffic);
							}
						}

						// Only a real interval is required here. Growth in either counter is
						// enough to update the row.
						if (dataBeginTime != 0 && dataEndTime > dataBeginTime) {

							if (rx > traffic.getRecvTotal()
									|| tx > traffic.getSentTotal()) {
								if (first&&isFirst) {

									boolean isAddLog = trafficStats.getIsAddLog(pkgUid);

									if (isAddLog) {
										if (getTimeDifference()) {
											InstantRatesLog log = new InstantRatesLog();
											log.setAppName(appLabelName);
											log.setAppPackageName(pkgName);
											log.setBeginTime(dataBeginTime);
											log.setEndTime(dataEndTime);
											log.setLat(lat);
											log.setLon(lon);
											if (rx - traffic.getRecvTotal() > 0)
												log.setRecv(rx
														- traffic.getRecvTotal());
											if (tx - traffic.getSentTotal() > 0)
												log.setSent(tx
														- traffic.getSentTotal());

											log.setLca(Integer.valueOf(result[0]));
											log.setCi(Integer.valueOf(result[1]));
											log.setNetType(Integer
													.valueOf(result[2]));
											log.setDay(day);

											SaveRateLog(
													log,
													Integer.valueOf(result[2]));
											Log.d(TAG,
													new StringBuilder(
															"setUserInfoRateApp:")
															.append(log.getAppPackageName())
															.append(" time:")
															.append(dataBeginTime
																	- dataEndTime)
															.append(" ")
															.append(log.getAppName())
															.append("  ")
															.append(log.getRecv())
															.append(" ")
															.append(log.getSent())
															.append("getCi  ")
															.append(log.getCi())
															.append("getLca  ")
															.append(log.getLac())
															.toString());

										}
									}
									// The per-app WiFi byte and duration totals grow on two
									// first calls in a row.
									traffic.setWifiRx(rx
											- traffic.getRecvTotal()
											+ traffic.getWifiRx());
									traffic.setWifiTx(tx
											- traffic.getSentTotal()
											+ traffic.getWifiTx());
									traffic.setWifiDuration(traffic
											.getWifiDuration() + times);
								}
								// Combined delta, used only for the log line below.
								long all = rx - traffic.getRecvTotal() + tx
										- traffic.getSentTotal();
								Log.d(TAG, "wifi :" + all);

								// Unlike the mobile path, the stored counters advance only when
								// one of them grew. A counter that went down therefore stays as
								// the baseline.
								traffic.setRecvTotal(rx);
								traffic.setSentTotal(tx);
							}
						}

						// The row is saved for every running app, whether it changed or not.
						SaveNetTraffic(traffic);

					}
				}

				checkDay();
				// (1024<<3)<<4 = 131072, so the thresholds are 6553600, 1310720 and 131072. The
				// max is updated only for rates below 13107200; a larger rate leaves it unchanged.
				if (netRate >= ((1024 << 3) << 4) * 50) {
					rateDayLog.setWifiKey3Times(rateDayLog.getWifiKey3Times() + 1);
				} else if (netRate >= ((1024 << 3) << 4) * 10) {
					rateDayLog.setWifiKey2Times(rateDayLog.getWifiKey2Times() + 1);
				} else if (netRate >= ((1024 << 3) << 4)) {
					rateDayLog.setWifiKey1Times(rateDayLog.getWifiKey1Times() + 1);
					Log.d("rateDayLog", "key1");
				}
				if (rateDayLog.getWifiMaxRate() < netRate&&netRate < ((1024 << 3) << 4) * 100) {
					rateDayLog.setWifiMaxRate(netRate);
				}
				if (netRate >= 1) {
					rateDayLog.setWifiKey4Times(rateDayLog.getWifiKey4Times() + 1);
				}

				Log.d("rateDayLog", "setWifiMaxRate  " + netRate);
				SaveRateDayLog(rateDayLog);
				dataBeginTime = dataEndTime;
				isFirst = first;
			} else {
				isFirst = false;
				dataBeginTime = dataEndTime;

			}

		} else {
			netRate = 0;

			isup = false;
			isdown = false;

			dataBeginTime = dataEndTime;

		}

	}

	/**
	 * The helper is obtained lazily on first database use and released in finalize.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Later calls ignore their context argument; the manager keeps the one from the first call.
	 */
	public static NetTrafficManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (NetTrafficManager.class) {
				if (singleton == null) {
					singleton = new NetTrafficManager(context);
				}
			}
		}

		return singleton;
	}

	/**
	 * Example: begin 10,000 and end 11,500 give 1500 < 2000, so true. An interval of exactly 2000
	 * ms gives false.
	 */
	private boolean getTimeDifference() {
		boolean isAdd = false;
		if (dataEndTime - dataBeginTime < 2000) {
			isAdd = true;
		}

		return isAdd;
	}

	/**
	 * Takes the first stored row for today, or starts a row that stays unsaved until
	 * SaveRateDayLog runs. If the query throws, rateDayLog keeps its previous value, which is null
	 * on the first load.
	 */
	private void loadRateDayFromDB() {
		try {
			long day = PhoneUtils.GetCurrentDay();
			Dao<RateDayLog, Integer> rateDayDao = getHelper().getRateDayLogDao();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("day", Long.valueOf(day));
			List<RateDayLog> list = rateDayDao.queryForFieldValues(map);
			if (list.size() > 0) {

				rateDayLog = list.get(0);
			} else {
				rateDayLog = new RateDayLog();
				rateDayLog.setDay(PhoneUtils.GetCurrentDay());
			}

		} catch (android.database.SQLException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces trafficArray with today's stored rows keyed by uid. If the query throws,
	 * trafficArray is not assigned.
	 */
	private void loadTrafficFromDB() {
		try {

			long day = PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> netTrafficDao = getHelper()
					.getNetTrafficDao();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("day", Long.valueOf(day));
			List<NetTraffic> list = netTrafficDao.queryForFieldValues(map);
			int listSize = list.size();

			trafficArray = new SparseArray<NetTraffic>(listSize);

			for (int i = 0; i < listSize; i++) {
				NetTraffic netTraffic = list.get(i);
				trafficArray.put(netTraffic.getPkgUid(), netTraffic);
			}
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads today's rows as loadTrafficFromDB does, but passes the package and label names through
	 * DES.authcode in ENCODE mode first.
	 */
	private void loadTrafficFromDBEX() {
		try {

			long day = PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> netTrafficDao = getHelper()
					.getNetTrafficDao();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("day", Long.valueOf(day));
			List<NetTraffic> list = netTrafficDao.queryForFieldValues(map);
			int listSize = list.size();

			trafficArray = new SparseArray<NetTraffic>(listSize);
			DES des = new DES();
			for (int i = 0; i < listSize; i++) {
				NetTraffic netTraffic = list.get(i);
				netTraffic.setPkgName(des.authcode(
						netTraffic.getPkgName(), "ENCODE",
						"YOUR_DES_KEY"));
				netTraffic.setPkgLabelName(des.authcode(
						netTraffic.getPkgLabelName(), "ENCODE",
						"YOUR_DES_KEY"));
				trafficArray.put(netTraffic.getPkgUid(), netTraffic);
			}
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void DelHistory() {
		try {

			long getMonthFristDay = PhoneUtils.GetMonthFristDay();
			long getWeekFristDay = PhoneUtils.getWeekFristDay();
			// DelDay is the earlier of the month's and the week's first day. When a week starts in
			// the previous month, that whole week's NetTraffic rows are kept.
			long DelDay = getMonthFristDay > getWeekFristDay ? getWeekFristDay
					: getMonthFristDay;

			getHelper()
					.getNetTrafficDao()
					.updateRaw(
							"delete from [NetTraffic] where [NetTraffic].[day] <"
									+ DelDay);

			// Removes samples dated on or before the previous day. The code treats day values as
			// milliseconds, with 24*60*60*1000 = 86,400,000 as one day.
			getHelper()
					.getInstantRatesLogDao()
					.updateRaw(
							"delete from [InstantRatesLog] where [InstantRatesLog].[day] <="
									+ String.valueOf(PhoneUtils
											.GetCurrentDay() - 24 * 60 * 60
											* 1000));

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every sample whose id is at most the given one. Errors go to
	 * PhoneUtils.saveTraceToFile instead of the log.
	 */
	public void DelInstantRatesLog(int id) {
		try {
			getHelper().getInstantRatesLogDao().updateRaw(
					"delete from  [InstantRatesLog]  where [id]<=" + id);
		} catch (SQLException e) {
			
			PhoneUtils.saveTraceToFile(e.toString(), context);
		}
	}

	/**
	 * Reads the previous day's samples with rate above 1 and isDel 0, oldest id first, capped at
	 * 1850 rows. The positional indexes below must follow the SELECT column order.
	 */
	public List<InstantRatesLog> GetInstantRatesLog() {
		List<InstantRatesLog> list = new ArrayList<InstantRatesLog>();
		long currentDay = PhoneUtils.GetCurrentDay();
		try {

			GenericRawResults<String[]> queryRaw = getHelper()
					.getInstantRatesLogDao()
					.queryRaw(
							"SELECT appName,appPackageName,beginTime,endTime,recv,sent,netType,lat,lon,lca,ci,signal,isDel,id FROM [InstantRatesLog] WHERE [InstantRatesLog].[rate]>1  and [InstantRatesLog].[isDel]=0 and [InstantRatesLog].[day]="
									+ String.valueOf(currentDay - 24 * 60 * 60
											* 1000) + " order by [id] limit 0,1850");

			List<String[]> results = queryRaw.getResults();
			int size = results.size();
			for (int i = 0; i < size; i++) {
				InstantRatesLog ratelog = new InstantRatesLog();
				String[] resultArray = results.get(i);
				ratelog.setAppName(resultArray[0] == null ? null
						: resultArray[0].toString());
				ratelog.setAppPackageName(resultArray[1] == null ? null
						: resultArray[1].toString());
				ratelog.setBeginTime(resultArray[2] == null ? null
						: Long.valueOf(resultArray[2]));
				ratelog.setEndTime(resultArray[3] == null ? null
						: Long.valueOf(resultArray[3]));
				ratelog.setRecv(resultArray[4] == null ? null : Long
						.valueOf(resultArray[4]));
				ratelog.setSent(resultArray[5] == null ? null : Long
						.valueOf(resultArray[5]));
				ratelog.setNetType(resultArray[6] == null ? null : Integer
						.valueOf(resultArray[6]));
				ratelog.setLat(resultArray[7] == null ? null : Float
						.valueOf(resultArray[7]));
				ratelog.setLon(resultArray[8] == null ? null : Float
						.valueOf(resultArray[8]));
				ratelog.setLca(resultArray[9] == null ? null : Integer
						.valueOf(resultArray[9]));
				ratelog.setCi(resultArray[10] == null ? null : Integer
						.valueOf(resultArray[10]));
				ratelog.setSignal(resultArray[11] == null ? null : Integer
						.valueOf(resultArray[11]));
				ratelog.setDel(resultArray[12].equals("1") ? true : false);
				ratelog.setId(resultArray[13] == null ? null : Integer
						.valueOf(resultArray[13]));
				
				list.add(ratelog);
			}
			queryRaw.close();
		} catch (SQLException | java.io.IOException e) {
			
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the share, in whole percent, of the previous day's valid samples whose timediff
	 * exceeds avgrate * 1.1. Example: avgrate 1000 gives a threshold of 1100.0, and 30 of 120 rows
	 * gives 30 * 100 / 120 = 25. Returns 0 when there are no rows or a query fails.
	 */
	public int GetInstantRatesLogPer(int avgrate) {
		List<InstantRatesLog> list = new ArrayList<InstantRatesLog>();
		long currentDay = PhoneUtils.GetCurrentDay();
		try {
			currentDay = currentDay - 24 * 60 * 60 * 1000;
			Dao<InstantRatesLog, Integer> instantRatesLogDao = getHelper()
					.getInstantRatesLogDao();

			GenericRawResults<String[]> a = instantRatesLogDao
					.queryRaw("SELECT Count([InstantRatesLog].[id]) FROM [InstantRatesLog] WHERE [InstantRatesLog].[rate]>1  and [InstantRatesLog].[isDel]=0 and [timediff]>"
							+ avgrate * 1.1
							+ " and [InstantRatesLog].[day]="
							+ currentDay
					);

			List<String[]> results = a.getResults();
			String[] resultArray1 = results.get(0);
			int noavg = resultArray1[0] == null ? 0 : Integer
					.valueOf(resultArray1[0]);
			a.close();
			GenericRawResults<String[]> b = instantRatesLogDao
					.queryRaw("SELECT Count([InstantRatesLog].[id]) FROM [InstantRatesLog] WHERE [InstantRatesLog].[rate]>1  and [InstantRatesLog].[isDel]=0 and [InstantRatesLog].[day]="
							+ currentDay);

			results = b.getResults();
			resultArray1 = results.get(0);
			int day = resultArray1[0] == null ? 0 : Integer
					.valueOf(resultArray1[0]);
			b.close();
			if (day != 0)
				return (noavg * 100) / day;

		} catch (SQLException | java.io.IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the previous day's NetTraffic rows keyed by uid, or an empty array if the query
	 * fails.
	 */
	public SparseArray<NetTraffic> GetNetTrafficLog() {

		SparseArray<NetTraffic> array = new SparseArray<NetTraffic>();
		try {

			long day = PhoneUtils.GetCurrentDay();
			Dao<NetTraffic, Integer> netTrafficDao = getHelper()
					.getNetTrafficDao();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("day", Long.valueOf(day - 24 * 60 * 60 * 1000));
			List<NetTraffic> list = netTrafficDao.queryForFieldValues(map);
			int listSize = list.size();

			for (int i = 0; i < listSize; i++) {
				NetTraffic netTraffic = list.get(i);
				array.append(netTraffic.getPkgUid(), netTraffic);
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return array;
	}

	/**
	 * The fixed app name makes SaveRateLog route this sample to UntilLogManager when it is within
	 * the caps. Unlike the FTP methods, this leaves totaldata, totaltime and netRateCur unchanged;
	 * the trace line only reports their current values.
	 */
	public void HTTPRateLog(long beginTime, long endTime, long recv, Context context) {
		String[] locationString = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(locationString[0]);
		Float lon = Float.valueOf(locationString[1]);
		String[] result = PhoneUtils.getLacCi(context,
				PhoneStateManager.getInstance(context).netName);
		long day = PhoneUtils.GetCurrentDay();
		InstantRatesLog log = new InstantRatesLog();
		log.setAppName("HTTP测速");
		log.setAppPackageName("com.evlerel.viki.http");
		log.setBeginTime(beginTime);
		log.setEndTime(endTime);
		log.setLat(lat);
		log.setLon(lon);
		log.setRecv(recv);
		log.setDay(day);
		log.setLca(Integer.valueOf(result[0]));
		log.setCi(Integer.valueOf(result[1]));
		log.setNetType(Integer.valueOf(result[2]));
		PhoneUtils.saveTraceToFile(" HTTP测速data:" + recv + " time:"
				+ (endTime - beginTime) + " net:" + result[2] + " totaldata:"
				+ totaldata + " totaltime:" + totaltime, context);
		SaveRateLog(log, Integer.valueOf(result[2]));
	}

	/**
	 * Compares against PhoneStateManager's stored name and state, with the argument state
	 * uppercased. It detects a change only while PhoneStateManager still holds the previous
	 * values; on a change the next sample takes a fresh baseline.
	 */
	public void NetStateChanged(String netName, String netState) {
		if (!PhoneStateManager.getInstance(context).netName.equals(netName)
				|| !PhoneStateManager.getInstance(context).netState
						.equals(netState.toUpperCase())) {
			dataBeginTime = 0;
			netRate = 0;
			Log.d("NetStateChanged", "NetStateChanged");
		}
	}

	public void clearAvgeRate() {
		totaldata = 0;
		totaltime = 0;
	}

	/**
	 * Does nothing before the first ftpDownloadRateLog call; afterwards it asks the DAO to delete
	 * the last log object that method built.
	 */
	public void deleteLastDownloadftp() {
		if (lastDownLoadRatelog != null) {
			try {
				getHelper().getInstantRatesLogDao().delete(lastDownLoadRatelog);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteLastUploadftp() {
		if (lastUploadRatelog != null) {
			try {
				getHelper().getInstantRatesLogDao().delete(lastUploadRatelog);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on the instance so mobile and WiFi samples never interleave. netType must equal
	 * "MOBILE" exactly or nothing happens.
	 */
	public synchronized void doMobileRate(boolean first, String netType) {
		if (netType.equals("MOBILE")) {
			doTrafficLogMobile(first);
		}
	}

	public synchronized void doWIFITraffic(boolean first, String netType) {
		if (netType.equals("WIFI")) {
			doTrafficLogWIFI(first);
		}
	}

	/**
	 * Releases the helper obtained by getHelper. The null check keeps it from being released
	 * twice.
	 */
	@Override
	protected void finalize() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Example: 2,000,000 bytes in 4000 ms gives netRateCur = 1000 * 2000000 / 4000 = 500,000. A
	 * rejected sample changes neither the totals nor netRateCur, but lastDownLoadRatelog still
	 * points at the new log.
	 */
	public void ftpDownloadRateLog(long beginTime, long endTime, long recv) {
		String[] locationString = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(locationString[0]);
		Float lon = Float.valueOf(locationString[1]);
		String[] result = PhoneUtils.getLacCi(context,
				PhoneStateManager.getInstance(context).netName);
		long day = PhoneUtils.GetCurrentDay();
		lastDownLoadRatelog = new InstantRatesLog();
		lastDownLoadRatelog.setAppName("主动下载");
		lastDownLoadRatelog.setAppPackageName("com.evlerel.viki.ftp");
		lastDownLoadRatelog.setBeginTime(beginTime);
		lastDownLoadRatelog.setEndTime(endTime);
		lastDownLoadRatelog.setLat(lat);
		lastDownLoadRatelog.setLon(lon);
		lastDownLoadRatelog.setRecv(recv);
		lastDownLoadRatelog.setDay(day);
		lastDownLoadRatelog.setLca(Integer.valueOf(result[0]));
		lastDownLoadRatelog.setCi(Integer.valueOf(result[1]));
		lastDownLoadRatelog.setNetType(Integer.valueOf(result[2]));
		if (SaveRateLog(lastDownLoadRatelog, Integer.valueOf(result[2]))) {
			totaldata += recv;
			totaltime += endTime - beginTime;
			netRateCur = (int) (1000L * recv / (endTime - beginTime));
		}
	}

	/**
	 * The uploaded byte count is stored in the recv field and added to the same totals as
	 * downloads.
	 */
	public void ftpUploadRateLog(long beginTime, long endTime, long recv) {
		String[] locationString = LogManager.getInstance(context).getBMap();
		Float lat = Float.valueOf(locationString[0]);
		Float lon = Float.valueOf(locationString[1]);
		String[] result = PhoneUtils.getLacCi(context,
				PhoneStateManager.getInstance(context).netName);
		long day = PhoneUtils.GetCurrentDay();
		lastUploadRatelog = new InstantRatesLog();
		lastUploadRatelog.setAppName("主动上传");
		lastUploadRatelog.setAppPackageName("com.evlerel.viki.ftp");
		lastUploadRatelog.setBeginTime(beginTime);
		lastUploadRatelog.setEndTime(endTime);
		lastUploadRatelog.setLat(lat);
		lastUploadRatelog.setLon(lon);
		lastUploadRatelog.setRecv(recv);
		lastUploadRatelog.setDay(day);
		lastUploadRatelog.setLca(Integer.valueOf(result[0]));
		lastUploadRatelog.setCi(Integer.valueOf(result[1]));
		lastUploadRatelog.setNetType(Integer.valueOf(result[2]));
		if (SaveRateLog(lastUploadRatelog, Integer.valueOf(result[2]))) {
			totaldata += recv;
			totaltime += endTime - beginTime;
			netRateCur = (int) (1000L * recv / (endTime - beginTime));
		}
	}

	/**
	 * Integer division runs first: 5,000,000 bytes over 2000 ms gives 2500 * 1000 = 2,500,000.
	 * When totaltime is 0 the result is 0 and the network type is never read.
	 */
	public long getAvgeRate(String appName) {
		long rate = 0;
		if (totaltime != 0) {
			rate = totaldata / totaltime * 1000;
			int netType = Integer.valueOf(PhoneUtils.getLacCi(context,
					PhoneStateManager.getInstance(context).netName)[2]);
			// cap the average rate at the maximum plausible for the network type
			if (netType == 20) {
				if (rate > 13107200) {
					return 13107200;
				}
				if (appName.equals("主动上传") && rate > 10485760) {
					return 10485760;
				}
			}
			if (netType == 7) {
				if (rate > 20316160) {
					return 20316160;
				}
				if (appName.equals("主动上传") && rate > 6553600) {
					return 6553600;
				}
			}
			if (netType == 5) {
				if (rate > 5505024) {
					return 5505024;
				}
				if (appName.equals("主动上传") && rate > 5505024) {
					return 5505024;
				}
			}
			// For type code 1 both branches clamp to 12800, the same effect the early returns have
			// for the other types.
			if (netType == 1) {
				if (rate > 12800) {
					rate = 12800;
				} else if (appName.equals("主动上传") && rate > 12800) {
					rate = 12800;
				}
			}
		}
		return rate;
	}

}
