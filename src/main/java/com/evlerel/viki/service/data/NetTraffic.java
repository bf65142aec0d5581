/*
 * Holds one ORMLite table row of network usage, with a package uid, name and label, an indexed day
 * value, and per-radio-technology received and sent byte counters, durations and counts for each
 * Key1 to Key4 field. Each field is a stored column that is reached through plain getters and
 * setters. The derived methods read those getters or fields and sum groups of them. They either
 * scale the sum to megabytes or pick a B, K or M display unit, or turn the GSM and WCDMA key
 * counts into integer percentages. Callers fill a row through the setters before reading any
 * total.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no table name in the annotation, ORMLite derives the table name from the class, so renaming
 * the class also renames the table.
 */
@DatabaseTable
public class NetTraffic {

	/**
	 * ORMLite fills this in when the row is created, so callers leave it at zero for new rows.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
//	wifi信息
	@DatabaseField
	private int wifiKey1Times;

	@DatabaseField
	private int wifiKey2Times;

	@DatabaseField
	private int wifiKey3Times;

	@DatabaseField
	private int wifiKey4Times;
	
	//wcdma信息
	@DatabaseField
	private int wcdmaMaxRate;

	@DatabaseField
	private int wcdmaKey1Times;

	@DatabaseField
	private int wcdmaKey2Times;

	@DatabaseField
	private int wcdmaKey3Times;

	@DatabaseField
	private int wcdmaKey4Times;
	//gsm信息
	@DatabaseField
	private int gsmMaxRate;

	@DatabaseField
	private int gsmKey1Times;

	@DatabaseField
	private int gsmKey2Times;

	@DatabaseField
	private int gsmKey3Times;

	@DatabaseField
	private int gsmKey4Times;
	

	/**
	 * Stored and returned as set; the methods below never compute it from the byte counters.
	 */
	@DatabaseField
	private int wifiMaxRate;

	/**
	 * Package identity columns default to 0 and empty strings, so a row never saved with a package
	 * still passes getPkgLabelName(n) without a null.
	 */
	@DatabaseField
	private Integer pkgUid = 0;

	@DatabaseField
	private String pkgName = "";

	@DatabaseField
	private String pkgLabelName = "";

	/**
	 * Neither recvTotal nor sentTotal takes part in any of the sums below; they hold whatever the
	 * setters were given.
	 */
	@DatabaseField
	private Long recvTotal = 0L;

	@DatabaseField
	private Long sentTotal = 0L;

	@DatabaseField
	private Long wifiRx = 0L;

	@DatabaseField
	private Long wifiTx = 0L;

	@DatabaseField
	private Long HSPARx = 0L;

	@DatabaseField
	private Long HSPATx = 0L;

	@DatabaseField
	private Long HSUPATx = 0L;

	@DatabaseField
	private Long HSUPARx = 0L;

	@DatabaseField
	private Long HSDPATx = 0L;

	@DatabaseField
	private Long HSDPARx = 0L;
	
	@DatabaseField
	private Long HSPAPTx = 0L;
	
	@DatabaseField
	private Long HSPAPRx = 0L;

	@DatabaseField
	private Long UMTSTx = 0L;

	@DatabaseField
	private Long UMTSRx = 0L;

	@DatabaseField
	private Long GPRSRx = 0L;

	@DatabaseField
	private Long GPRSTx = 0L;

	@DatabaseField
	private Long EDGETx = 0L;

	@DatabaseField
	private Long EDGERx = 0L;
	
	/**
	 * From here the counters are primitive long, while the ones above are boxed Long. A Long set
	 * to null through its setter makes every sum that includes it throw NullPointerException on
	 * unboxing.
	 */
	@DatabaseField
	private long LTETx = 0L;

	@DatabaseField
	private long LTERx = 0L;
	
	@DatabaseField
	private long CDMATx = 0L;

	@DatabaseField
	private long CDMARx = 0L;
	
	@DatabaseField
	private long xRTTTx = 0L;

	@DatabaseField
	private long xRTTRx = 0L;

	@DatabaseField
	private long EVDO_0Rx = 0L;

	@DatabaseField
	private long EVDO_0Tx = 0L;

	@DatabaseField
	private long EVDO_ARx = 0L;

	@DatabaseField
	private long EVDO_ATx = 0L;

	@DatabaseField
	private long EVDO_BTx = 0L;
	
	@DatabaseField
	private long EVDO_BRx = 0L;

	@DatabaseField
	private long EHRPDRx = 0L;

	@DatabaseField
	private long EHRPDTx = 0L;
	
	@DatabaseField
	private int HSPADuration = 0;
	
	@DatabaseField
	private int HSDPADuration = 0;
	
	@DatabaseField
	private int HSPAPDuration = 0;
	
	@DatabaseField
	private int HSUPADuration = 0;
	
	@DatabaseField
	private int UMTSDuration = 0;
	
	@DatabaseField
	private int GPRSDuration = 0;
	
	@DatabaseField
	private int EDGEDuration = 0;
	
	@DatabaseField
	private int LTEDuration = 0;
	
	@DatabaseField
	private int CDMADuration = 0;
	
	@DatabaseField
	private int xRTTDuration = 0;
	
	@DatabaseField
	private int EVDO_ODuration = 0;

	@DatabaseField
	private int EVDO_ADuration = 0;

	@DatabaseField
	private int EVDO_BDuration = 0;
	
	@DatabaseField
	private int EHRPDDuration = 0;
	
	/**
	 * Indexed so that queries filtering or sorting rows by day can use the database index.
	 */
	@DatabaseField(index = true)
	private long day = 0;
	
	
	/**
	 * Set directly by callers, not summed from the per-technology durations, so it can differ from
	 * getGsmDuration plus getWcdmaDuration.
	 */
	@DatabaseField
	private int mobileDuration = 0;
	@DatabaseField
	private long wifiBegin = 0;
	@DatabaseField
	private int wifiDuration = 0;
	
	


	public int getCDMADuration() {
		return CDMADuration;
	}

	public long getCDMARx() {
		return CDMARx;
	}

	public long getCDMATx() {
		return CDMATx;
	}

	/**
	 * Adds all thirty Rx and Tx counters, Wi-Fi included, as a long, then converts to float and
	 * divides by 1024*1024 to give megabytes. For example, 3145728 bytes gives 3.0. A float keeps
	 * only about seven significant digits, so large byte counts lose their low-order bytes.
	 */
	public float getDataTotal() {
		return (((float) ((this.getEDGERx() + this.getWifiTx() + this.getWifiRx() + this.getGPRSRx()
				+ this.getEDGETx() + this.getGPRSTx()
				+ this.getHSDPARx() + this.getHSDPATx()
				+ this.getHSPARx() + this.getHSPATx() + this.getHSUPARx() + this
				.getHSUPATx() + this.getUMTSRx() + this.getUMTSTx()+this.getLTERx()+this.getLTETx()+this.getHSPAPRx()+this.getHSPAPTx()+this.getCDMARx()+this.getCDMATx()+this.getxRTTRx()+this.getxRTTTx()+this.getEVDO_0Rx()+this.getEVDO_0Tx()+this.getEVDO_ARx()+this.getEVDO_ATx()+this.getEVDO_BRx()+this.getEVDO_BTx()+
		this.getEHRPDRx()+this.getEHRPDTx())) / (1024f*1024f)));
	}

	/**
	 * Sums the same counters as getDataTotal and formats the whole number with the largest unit it
	 * reaches.
	 */
	public String getDataTotalString() {
		long temp;
		String ret = "";
		temp = this.getEDGERx() + this.getWifiTx() + this.getWifiRx()
				+ this.getGPRSRx() + this.getEDGETx()
				+ this.getGPRSTx() + this.getHSDPARx() + this.getHSDPATx()
				+ this.getHSPARx() + this.getHSPATx() + this.getHSUPARx()
				+ this.getHSUPATx() + this.getUMTSRx() + this.getUMTSTx()+
				this.getLTERx()+this.getLTETx()+this.getHSPAPRx()+this.getHSPAPTx()
				+this.getCDMARx()+this.getCDMATx() +this.getxRTTRx()
				+this.getxRTTTx() +this.getEVDO_0Rx()
				+ this.getEVDO_0Tx()+this.getEVDO_ARx()+this.getEVDO_ATx()+this.getEVDO_BRx()
		+this.getEVDO_BTx()+	this.getEHRPDRx()+this.getEHRPDTx();
		// Integer division truncates, not rounds. 1536 gives "1K", 1048575 gives "1023K", and
		// 5000000 gives "4M". Nothing above M is used, so very large totals show as large M
		// values.
		if (temp < 1024)
			ret = temp + "B";
		else if (temp < 1024 * 1024)
			ret = temp / 1024 + "K";
		else
			ret = temp / (1024 * 1024) + "M";
		return ret;
	}
	
	/**
	 * Same sum and thresholds as getDataTotalString, but returns only the number. It is meant to
	 * pair with getDataTotalUnitString, so the three methods must keep identical sums and
	 * thresholds or the number and unit will disagree.
	 */
	public String getDataTotalStringEX() {
		long temp;
		String ret = "";
		temp = this.getEDGERx() + this.getWifiTx() + this.getWifiRx()
				+ this.getGPRSRx() + this.getEDGETx()
				+ this.getGPRSTx() + this.getHSDPARx() + this.getHSDPATx()
				+ this.getHSPARx() + this.getHSPATx() + this.getHSUPARx()
				+ this.getHSUPATx() + this.getUMTSRx() + this.getUMTSTx()+
				this.getLTERx()+this.getLTETx()+this.getHSPAPRx()+this.getHSPAPTx()
				+this.getCDMARx()+this.getCDMATx() +this.getxRTTRx()
				+this.getxRTTTx() +this.getEVDO_0Rx()
				+ this.getEVDO_0Tx()+this.getEVDO_ARx()+this.getEVDO_ATx()+this.getEVDO_BRx()
		+this.getEVDO_BTx()+	this.getEHRPDRx()+this.getEHRPDTx();
		// For example, 2048 gives "2", matching the "K" returned by getDataTotalUnitString for the
		// same total.
		if (temp < 1024)
			ret = temp + "";
		else if (temp < 1024 * 1024)
			ret = temp / 1024 + "";
		else
			ret = temp / (1024 * 1024) + "";
		return ret;
	}
	
	/**
	 * Returns just the unit letter for the total, using the same two cutoffs of 1024 and 1048576
	 * as the other two formatters.
	 */
	public String getDataTotalUnitString() {
		long temp;
		String ret = "";
		temp = this.getEDGERx() + this.getWifiTx() + this.getWifiRx()
				+ this.getGPRSRx() + this.getEDGETx()
				+ this.getGPRSTx() + this.getHSDPARx() + this.getHSDPATx()
				+ this.getHSPARx() + this.getHSPATx() + this.getHSUPARx()
				+ this.getHSUPATx() + this.getUMTSRx() + this.getUMTSTx()+
				this.getLTERx()+this.getLTETx()+this.getHSPAPRx()+this.getHSPAPTx()
				+this.getCDMARx()+this.getCDMATx() +this.getxRTTRx()
				+this.getxRTTTx() +this.getEVDO_0Rx()
				+ this.getEVDO_0Tx()+this.getEVDO_ARx()+this.getEVDO_ATx()+this.getEVDO_BRx()
		+this.getEVDO_BTx()+	this.getEHRPDRx()+this.getEHRPDTx();
		if (temp < 1024)
			ret = "B";
		else if (temp < 1024 * 1024)
			ret = "K";
		else
			ret = "M";
		return ret;
	}
	
	public long getDay() {
		return day;
	}


	public int getEDGEDuration() {
		return EDGEDuration;
	}



	public Long getEDGERx() {
		return EDGERx;
	}
	
	public Long getEDGETx() {
		return EDGETx;
	}

	public int getEHRPDDuration() {
		return EHRPDDuration;
	}

	public long getEHRPDRx() {
		return EHRPDRx;
	}

	public long getEHRPDTx() {
		return EHRPDTx;
	}

	public long getEVDO_0Rx() {
		return EVDO_0Rx;
	}

	public long getEVDO_0Tx() {
		return EVDO_0Tx;
	}

	public int getEVDO_ADuration() {
		return EVDO_ADuration;
	}

	public long getEVDO_ARx() {
		return EVDO_ARx;
	}

	public long getEVDO_ATx() {
		return EVDO_ATx;
	}

	public int getEVDO_BDuration() {
		return EVDO_BDuration;
	}

	public long getEVDO_BRx() {
		return EVDO_BRx;
	}

	public long getEVDO_BTx() {
		return EVDO_BTx;
	}

	public int getEVDO_ODuration() {
		return EVDO_ODuration;
	}

	public int getGPRSDuration() {
		return GPRSDuration;
	}

	public Long getGPRSRx() {
		return GPRSRx;
	}

	public Long getGPRSTx() {
		return GPRSTx;
	}


	/**
	 * Only the EDGE and GPRS durations are counted here, while getGsmTotal also adds the CDMA and
	 * 1xRTT byte counters.
	 */
	public int getGsmDuration() {
		return this.getEDGEDuration() + this.getGPRSDuration();
	}

	/**
	 * Each Per getter divides one count by the sum of the four counts with int arithmetic and
	 * returns 0 when that sum is 0, which avoids division by zero. The fractions are truncated, so
	 * counts of 1, 1, 1 and 0 give 33, 33, 33 and 0, summing to 99 rather than 100. A count over
	 * about 21 million overflows when multiplied by 100.
	 */
	public int getGsmKey1Per() {
		return this.gsmKey1Times + this.gsmKey2Times + this.gsmKey3Times + this.gsmKey4Times == 0 ? 0
				: this.gsmKey1Times
						* 100
						/ (this.gsmKey1Times + this.gsmKey2Times
								+ this.gsmKey3Times + this.gsmKey4Times);
	}

	
	public int getGsmKey1Times() {
		return gsmKey1Times;
	}

	public int getGsmKey2Per() {
		return this.gsmKey1Times + this.gsmKey2Times + this.gsmKey3Times + this.gsmKey4Times == 0 ? 0
				: this.gsmKey2Times
						* 100
						/ (this.gsmKey1Times + this.gsmKey2Times
								+ this.gsmKey3Times + this.gsmKey4Times);
	}

	
	public int getGsmKey2Times() {
		return gsmKey2Times;
	}

	public int getGsmKey3Per() {
		return this.gsmKey1Times + this.gsmKey2Times + this.gsmKey3Times + this.gsmKey4Times == 0 ? 0
				: this.gsmKey3Times
						* 100
						/ (this.gsmKey1Times + this.gsmKey2Times
								+ this.gsmKey3Times + this.gsmKey4Times);
	}

	
	public int getGsmKey3Times() {
		return gsmKey3Times;
	}


	public int getGsmKey4Per() {
		return this.gsmKey1Times + this.gsmKey2Times + this.gsmKey3Times + this.gsmKey4Times == 0 ? 0
				: this.gsmKey4Times
						* 100
						/ (this.gsmKey1Times + this.gsmKey2Times
								+ this.gsmKey3Times + this.gsmKey4Times);
	}

	
	public int getGsmKey4Times() {
		return gsmKey4Times;
	}

	
	public int getGsmMaxRate() {
		return gsmMaxRate;
	}

	
	/**
	 * Adds GPRS, EDGE, CDMA and 1xRTT received and sent bytes; the Long fields are unboxed for the
	 * addition.
	 */
	public long getGsmTotal() {
		return GPRSRx + GPRSTx + EDGETx + EDGERx + CDMARx + CDMATx + xRTTRx + xRTTTx;
	}

	public int getHSDPADuration() {
		return HSDPADuration;
	}

	public Long getHSDPARx() {
		return HSDPARx;
	}

	public Long getHSDPATx() {
		return HSDPATx;
	}

	public int getHSPADuration() {
		return HSPADuration;
	}

	public int getHSPAPDuration() {
		return HSPAPDuration;
	}

	public Long getHSPAPRx() {
		return HSPAPRx;
	}

	public Long getHSPAPTx() {
		return HSPAPTx;
	}

	public Long getHSPARx() {
		return HSPARx;
	}

	public Long getHSPATx() {
		return HSPATx;
	}

	public int getHSUPADuration() {
		return HSUPADuration;
	}

	public Long getHSUPARx() {
		return HSUPARx;
	}

	public Long getHSUPATx() {
		return HSUPATx;
	}

	public int getLTEDuration() {
		return LTEDuration;
	}

	public long getLTERx() {
		return LTERx;
	}

	/**
	 * Unlike the groups above, LTE is in getMobileTotal but in neither getGsmTotal nor
	 * getWcdmaTotal.
	 */
	public long getLTETotal() {
		return LTERx + LTETx;
	}

	public long getLTETx() {
		return LTETx;
	}

	

	public int getMobileDuration() {
		return mobileDuration;
	}
	
	/**
	 * Same counters as getDataTotal minus wifiRx and wifiTx. It equals getGsmTotal plus
	 * getWcdmaTotal plus getLTETotal, since those three groups split these counters with no
	 * overlap.
	 */
	public long getMobileTotal() {
		return HSPAPRx + HSPAPTx + HSPARx + HSPATx + HSUPATx + HSUPARx
				+ HSDPARx + HSDPATx + GPRSRx + GPRSTx + EDGETx + EDGERx
				+ UMTSTx + UMTSRx + LTERx + LTETx +CDMARx+CDMATx+xRTTRx+xRTTTx+EVDO_0Rx+EVDO_0Tx
				+EVDO_ARx + EVDO_ATx + EVDO_BRx + EVDO_BTx+EHRPDRx+
		EHRPDTx;
	}

	
	public String getPkgLabelName() {
		return pkgLabelName;
	}

	/**
	 * Cuts the label to its first n characters and appends a dot only when it is longer than n.
	 * For example, "Browser" with n = 4 gives "Brow.", while with n = 7 it is returned unchanged.
	 * A negative n makes the length test true, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getPkgLabelName(int n) {
		return this.pkgLabelName.length() > n ? this.pkgLabelName.substring(0,
				n) + "." : this.pkgLabelName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public Integer getPkgUid() {
		return pkgUid;
	}

	public Long getRecvTotal() {
		return recvTotal;
	}

	public Long getSentTotal() {
		return sentTotal;
	}

	public int getUMTSDuration() {
		return UMTSDuration;
	}

	public Long getUMTSRx() {
		return UMTSRx;
	}

	public Long getUMTSTx() {
		return UMTSTx;
	}

	
	/**
	 * Returns the Wi-Fi share of the getDataTotal sum in raw bytes.
	 */
	public long getWIFITotal() {
		return wifiRx + wifiTx;
	}

	/**
	 * Same truncating percentage and zero-sum guard as the GSM getters, applied to the four
	 * wcdmaKey counts.
	 */
	public int getWcdmKey1Per() {
		return this.wcdmaKey1Times + this.wcdmaKey2Times
				+ this.wcdmaKey3Times + this.wcdmaKey4Times == 0 ? 0
				: this.wcdmaKey1Times
						* 100
						/ (this.wcdmaKey1Times + this.wcdmaKey2Times
								+ this.wcdmaKey3Times + this.wcdmaKey4Times);
	}

	public int getWcdmKey2Per() {
		return this.wcdmaKey1Times + this.wcdmaKey2Times
				+ this.wcdmaKey3Times + this.wcdmaKey4Times == 0 ? 0
				: this.wcdmaKey2Times
						* 100
						/ (this.wcdmaKey1Times + this.wcdmaKey2Times
								+ this.wcdmaKey3Times + this.wcdmaKey4Times);
	}

	public int getWcdmKey3Per() {
		return this.wcdmaKey1Times + this.wcdmaKey2Times
				+ this.wcdmaKey3Times + this.wcdmaKey4Times == 0 ? 0
				: this.wcdmaKey3Times
						* 100
						/ (this.wcdmaKey1Times + this.wcdmaKey2Times
								+ this.wcdmaKey3Times + this.wcdmaKey4Times);
	}

	public int getWcdmKey4Per() {
		return this.wcdmaKey1Times + this.wcdmaKey2Times
				+ this.wcdmaKey3Times + this.wcdmaKey4Times == 0 ? 0
				: this.wcdmaKey4Times
						* 100
						/ (this.wcdmaKey1Times + this.wcdmaKey2Times
								+ this.wcdmaKey3Times + this.wcdmaKey4Times);
	}

	
	/**
	 * Adds the HSPA-family and UMTS durations plus the EVDO and EHRPD durations. It leaves out
	 * LTE, CDMA and 1xRTT durations, which no getter here includes in any sum.
	 */
	public int getWcdmaDuration() {
		return this.getHSDPADuration() + this.getHSPADuration()
				+ this.getHSPAPDuration() + this.getHSUPADuration()
				+ this.getUMTSDuration() +this.getEVDO_ADuration()+this.getEVDO_BDuration()
			    +	this.getEVDO_ODuration()+this.getEHRPDDuration();
	}

	
	public int getWcdmaKey1Times() {
		return wcdmaKey1Times;
	}

	public int getWcdmaKey2Times() {
		return wcdmaKey2Times;
	}

	public int getWcdmaKey3Times() {
		return wcdmaKey3Times;
	}

	public int getWcdmaMaxRate() {
		return wcdmaMaxRate;
	}

	
	/**
	 * Groups the HSPA-family, UMTS, EVDO and EHRPD counters, which are the same technologies whose
	 * durations getWcdmaDuration adds.
	 */
	public long getWcdmaTotal() {
		return HSPAPRx + HSPAPTx + HSPARx + HSPATx + HSUPATx + HSUPARx
				+ HSDPARx + HSDPATx + UMTSTx + UMTSRx+EVDO_0Rx+EVDO_0Tx+
		EVDO_ARx+EVDO_ATx+EVDO_BRx+EVDO_BTx+EHRPDRx+EHRPDTx;
	}

	/**
	 * Stored and returned unchanged; no method here compares it with day or with wifiDuration.
	 */
	public long getWifiBegin() {
		return wifiBegin;
	}

	public int getWifiDuration() {
		return wifiDuration;
	}

	public int getWifiKey1Times() {
		return wifiKey1Times;
	}

	public int getWifiKey2Times() {
		return wifiKey2Times;
	}

	public int getWifiKey3Times() {
		return wifiKey3Times;
	}

	public int getWifiKey4Times() {
		return wifiKey4Times;
	}

	public int getWifiMaxRate() {
		return wifiMaxRate;
	}

	public Long getWifiRx() {
		return wifiRx;
	}

	public Long getWifiTx() {
		return wifiTx;
	}
	

	public int getxRTTDuration() {
		return xRTTDuration;
	}

	public long getxRTTRx() {
		return xRTTRx;
	}

	public long getxRTTTx() {
		return xRTTTx;
	}

	/**
	 * Setters only assign the field. Values reach the database only when the caller saves this row
	 * through an ORMLite DAO.
	 */
	public void setCDMADuration(int cDMADuration) {
		CDMADuration = cDMADuration;
	}

	public void setCDMARx(long l) {
		CDMARx = l;
	}

	public void setCDMATx(long l) {
		CDMATx = l;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public void setEDGEDuration(int eDGEDuration) {
		EDGEDuration = eDGEDuration;
	}


	/**
	 * Setters taking Long accept null, which leaves the field unable to be unboxed by the total
	 * and formatting methods.
	 */
	public void setEDGERx(Long eDGERx) {
		EDGERx = eDGERx;
	}
	
	public void setEDGETx(Long eDGETx) {
		EDGETx = eDGETx;
	}

	public void setEHRPDDuration(int eHRPDDuration) {
		EHRPDDuration = eHRPDDuration;
	}

	public void setEHRPDRx(long eHRPDRx) {
		EHRPDRx = eHRPDRx;
	}

	public void setEHRPDTx(long eHRPDTx) {
		EHRPDTx = eHRPDTx;
	}

	public void setEVDO_0Rx(long eVDO_0Rx) {
		EVDO_0Rx = eVDO_0Rx;
	}

	public void setEVDO_0Tx(long eVDO_0Tx) {
		EVDO_0Tx = eVDO_0Tx;
	}

	public void setEVDO_ADuration(int eVDO_ADuration) {
		EVDO_ADuration = eVDO_ADuration;
	}

	public void setEVDO_ARx(long eVDO_ARx) {
		EVDO_ARx = eVDO_ARx;
	}

	public void setEVDO_ATx(long eVDO_ATx) {
		EVDO_ATx = eVDO_ATx;
	}

	public void setEVDO_BDuration(int eVDO_BDuration) {
		EVDO_BDuration = eVDO_BDuration;
	}

	public void setEVDO_BRx(long eVDO_BRx) {
		EVDO_BRx = eVDO_BRx;
	}

	public void setEVDO_BTx(long eVDO_BTx) {
		EVDO_BTx = eVDO_BTx;
	}

	public void setEVDO_ODuration(int eVDO_ODuration) {
		EVDO_ODuration = eVDO_ODuration;
	}

	public void setGPRSDuration(int gPRSDuration) {
		GPRSDuration = gPRSDuration;
	}
	public void setGPRSRx(Long gPRSRx) {
		GPRSRx = gPRSRx;
	}
	
	public void setGPRSTx(Long gPRSTx) {
		GPRSTx = gPRSTx;
	}
	
	public void setGsmKey1Times(int gsmKey1Times) {
		this.gsmKey1Times = gsmKey1Times;
	}

	public void setGsmKey2Times(int gsmKey2Times) {
		this.gsmKey2Times = gsmKey2Times;
	}

	public void setGsmKey3Times(int gsmKey3Times) {
		this.gsmKey3Times = gsmKey3Times;
	}

	public void setGsmKey4Times(int gsmKey4Times) {
		this.gsmKey4Times = gsmKey4Times;
	}

	public void setGsmMaxRate(int gsmMaxRate) {
		this.gsmMaxRate = gsmMaxRate;
	}


	public void setHSDPADuration(int hSDPADuration) {
		HSDPADuration = hSDPADuration;
	}

	public void setHSDPARx(Long hSDPARx) {
		HSDPARx = hSDPARx;
	}

	public void setHSDPATx(Long hSDPATx) {
		HSDPATx = hSDPATx;
	}

	public void setHSPADuration(int hSPADuration) {
		HSPADuration = hSPADuration;
	}

	public void setHSPAPDuration(int hSPAPDuration) {
		HSPAPDuration = hSPAPDuration;
	}

	public void setHSPAPRx(Long hSPAPRx) {
		HSPAPRx = hSPAPRx;
	}

	public void setHSPAPTx(Long hSPAPTx) {
		HSPAPTx = hSPAPTx;
	}

	public void setHSPARx(Long hSPARx) {
		HSPARx = hSPARx;
	}

	public void setHSPATx(Long hSPATx) {
		HSPATx = hSPATx;
	}

	public void setHSUPADuration(int hSUPADuration) {
		HSUPADuration = hSUPADuration;
	}

	public void setHSUPARx(Long hSUPARx) {
		HSUPARx = hSUPARx;
	}

	public void setHSUPATx(Long hSUPATx) {
		HSUPATx = hSUPATx;
	}

	public void setLTEDuration(int lTEDuration) {
		LTEDuration = lTEDuration;
	}

	public void setLTERx(long lTERx) {
		LTERx = lTERx;
	}

	public void setLTETx(long lTETx) {
		LTETx = lTETx;
	}

	/**
	 * Callers must update this field themselves when changing any per-technology duration, because
	 * no setter keeps the two in step.
	 */
	public void setMobileDuration(int mobileDuration) {
		this.mobileDuration = mobileDuration;
	}

	public void setPkgLabelName(String pkgLabelName) {
		this.pkgLabelName = pkgLabelName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setPkgUid(Integer pkgUid) {
		this.pkgUid = pkgUid;
	}

	public void setRecvTotal(Long recvTotal) {
		this.recvTotal = recvTotal;
	}

	public void setSentTotal(Long sentTotal) {
		this.sentTotal = sentTotal;
	}


	public void setUMTSDuration(int uMTSDuration) {
		UMTSDuration = uMTSDuration;
	}

	public void setUMTSRx(Long uMTSRx) {
		UMTSRx = uMTSRx;
	}

	public void setUMTSTx(Long uMTSTx) {
		UMTSTx = uMTSTx;
	}

	public void setWcdmaKey1Times(int wcdmaKey1Times) {
		this.wcdmaKey1Times = wcdmaKey1Times;
	}

	public void setWcdmaKey2Times(int wcdmaKey2Times) {
		this.wcdmaKey2Times = wcdmaKey2Times;
	}

	public void setWcdmaKey3Times(int wcdmaKey3Times) {
		this.wcdmaKey3Times = wcdmaKey3Times;
	}

	public void setWcdmaKey4Times(int wcdmaKey4Times) {
		this.wcdmaKey4Times = wcdmaKey4Times;
	}

	public void setWcdmaMaxRate(int wcdmaMaxRate) {
		this.wcdmaMaxRate = wcdmaMaxRate;
	}

	public void setWifiBegin(long wifiBegin) {
		this.wifiBegin = wifiBegin;
	}

	public void setWifiDuration(int wifiDuration) {
		this.wifiDuration = wifiDuration;
	}

	public void setWifiKey1Times(int wifiKey1Times) {
		this.wifiKey1Times = wifiKey1Times;
	}

	public void setWifiKey2Times(int wifiKey2Times) {
		this.wifiKey2Times = wifiKey2Times;
	}

	public void setWifiKey3Times(int wifiKey3Times) {
		this.wifiKey3Times = wifiKey3Times;
	}

	public void setWifiKey4Times(int wifiKey4Times) {
		this.wifiKey4Times = wifiKey4Times;
	}

	public void setWifiMaxRate(int wifiMaxRate) {
		this.wifiMaxRate = wifiMaxRate;
	}

	/**
	 * wifiRx and wifiTx feed getWIFITotal, getDataTotal and the three formatters, but not
	 * getMobileTotal.
	 */
	public void setWifiRx(Long wifiRx) {
		this.wifiRx = wifiRx;
	}

	public void setWifiTx(Long wifiTx) {
		this.wifiTx = wifiTx;
	}

	public void setxRTTDuration(int xRTTDuration) {
		this.xRTTDuration = xRTTDuration;
	}

	/**
	 * The primitive long parameter cannot be null, so this counter is always safe to unbox in the
	 * sums.
	 */
	public void setxRTTRx(long xRTTRx) {
		this.xRTTRx = xRTTRx;
	}

	public void setxRTTTx(long xRTTTx) {
		this.xRTTTx = xRTTTx;
	}
}
