/*
 * Stores one row of phone radio and call counters through ORMLite annotations, with plain getters
 * and setters plus read-only methods that turn the stored numbers into display values. Durations
 * are handled as seconds: the time-string methods split them into hours, minutes and seconds, and
 * the call-duration methods turn them into a minutes or hours label. The percentage methods divide
 * the three radio-type durations by their sum, and each signal-level group by its own key4
 * counter. Nothing here depends on call order, because every derived method reads only the fields
 * as they stand when it is called.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no name given, ORMLite derives the table name from the class, and it builds rows through
 * the implicit no-arg constructor, since no other constructor is declared.
 */
@DatabaseTable
public class PhoneState {
	/**
	 * Assigned by the database when the row is created, so it stays 0 on an object that has not
	 * been inserted yet.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Indexed so queries that filter or look up by this value can use the index instead of
	 * scanning the table.
	 */
	@DatabaseField(index=true)
	private long day;
	/**
	 * Together with wcdmaDuration and lteDuration, this forms the denominator of the three share
	 * methods and also feeds the HH:MM:SS strings.
	 */
	@DatabaseField
	private int gsmDuration;
	@DatabaseField
	private int wcdmaDuration;
	@DatabaseField
	private int lteDuration;
	/**
	 * Unlike the three durations above, this value and the wifi and zero durations are not part of
	 * the share denominator, so changing them never moves those percentages.
	 */
	@DatabaseField
	private int mobileDuration;
	@DatabaseField
	private int wifiDuration;
	@DatabaseField
	private int zeroDuration;
	/**
	 * Seconds, as GetInDruationString divides by 60 to get minutes.
	 */
	@DatabaseField
	private int inDuration;
	@DatabaseField
	private int inTimes;
	@DatabaseField
	private int outDuration;
	@DatabaseField
	private int outTimes;
	@DatabaseField
	private int smsInTimes;
	@DatabaseField
	private int smsOutTimes;
	/**
	 * ORMLite takes column names from field names by default, so renaming a field such as this one
	 * changes the column it maps to and strands stored data.
	 */
	@DatabaseField
	private int SmsFaild;
	@DatabaseField
	private int outOfServiceTimes;
	@DatabaseField
	private int dataDropTimes;
	/**
	 * Read through getWcdmaDropgsmTimes and written through setCdmaDropgsmTimes, whose names
	 * differ from this field's name.
	 */
	@DatabaseField
	private int cdmaTogsmTimes;
	@DatabaseField
	private int PhoneDropTimes;
	@DatabaseField
	private int cdmaWeakTimes;
	@DatabaseField
	private int gsmWeakTimes;
	@DatabaseField
	private int activeTestTimes;
	@DatabaseField
	private int onlineDuration;
	@DatabaseField
	private int cdmaChangegsmTimes;
	/**
	 * In the rscp group, key4 is the denominator of every percentage method, keys 1 to 3 are
	 * summed cumulatively, and key5 is reported on its own.
	 */
	@DatabaseField
	private int rscpkey1Times;
	@DatabaseField
	private int rscpkey2Times;
	@DatabaseField
	private int rscpkey3Times;
	@DatabaseField
	private int rscpkey4Times;
	@DatabaseField
	private int rscpkey5Times;

	/**
	 * Same five-counter layout as the rscp group, with rxlevkey4Times as the denominator.
	 */
	@DatabaseField
	private int rxlevkey1Times;
	@DatabaseField
	private int rxlevkey2Times;
	@DatabaseField
	private int rxlevkey3Times;
	@DatabaseField
	private int rxlevkey4Times;
	@DatabaseField
	private int rxlevkey5Times;

	/**
	 * Same five-counter layout as the rscp group, with rsrpkey4Times as the denominator.
	 */
	@DatabaseField
	private int rsrpkey1Times;
	@DatabaseField
	private int rsrpkey2Times;
	@DatabaseField
	private int rsrpkey3Times;
	@DatabaseField
	private int rsrpkey4Times;
	@DatabaseField
	private int rsrpkey5Times;
	
	/**
	 * Both divisions truncate, so hours are whole: 7199 s gives 119 minutes and "119分钟", while
	 * 7200 s gives 120 minutes and "2小时", and 10740 s (179 minutes) also shows "2小时".
	 */
	public String GetInDruationString() {
		int minutes = this.inDuration / 60;
		String ret;
		if (minutes < 120) {
			ret = String.valueOf(minutes) + "分钟";
		} else {
			ret = String.valueOf(minutes / 60) + "小时";
		}
		return ret;
	}
	
	/**
	 * Same rule as GetInDruationString but applied to outDuration, so 600 s yields "10分钟".
	 */
	public String GetOutDruationString() {
		int minutes = this.outDuration / 60;
		String ret;
		if (minutes < 120) {
			ret = String.valueOf(minutes) + "分钟";
		} else {
			ret = String.valueOf(minutes / 60) + "小时";
		}
		return ret;
	}
	
	/**
	 * 获得WCDMA所占百分比
	 */
	public int WcdmaDurationPer() {
		// Returning 0 when all three durations are zero avoids an ArithmeticException from integer
		// division by zero.
		if (this.gsmDuration + this.wcdmaDuration + this.lteDuration == 0) {
			return 0;
		}
		// Integer division truncates: with gsm 600, wcdma 300 and lte 100, the result is 30, and
		// with 1, 1 and 1 each share is 33, so the three shares can add up to less than 100.
		return this.wcdmaDuration * 100
				/ (this.gsmDuration + this.wcdmaDuration + this.lteDuration);
	}
	

	public int getActiveTestTimes() {
		return activeTestTimes;
	}

	public int getCdmaChangegsmTimes() {
		return cdmaChangegsmTimes;
	}

	public int getCdmaWeakTimes() {
		return cdmaWeakTimes;
	}

	public int getDataDropTimes() {
		return dataDropTimes;
	}

	public long getDay() {
		return day;
	}

	public int getGsmDuration() {
		return gsmDuration;
	}
	
	/**
	 * Splits seconds into two-digit fields by padding any part below 10 with a leading zero, so
	 * 3725 s becomes "01:02:05" and 40000 s becomes "11:06:40".
	 */
	public String getGsmDurationTimeString() {
		String out;
		// Hours are not capped at 99, so 360000 s gives "100:00:00", which is wider than the usual
		// two digits.
		if (gsmDuration/3600 < 10) {
			out = "0" + String.valueOf(gsmDuration / 3600);
		} else {
			out = String.valueOf(gsmDuration / 3600);
		}
		if ((gsmDuration%3600)/60 < 10) {
			out += ":0" + String.valueOf((gsmDuration%3600)/60);
		} else {
			out += ":" + String.valueOf((gsmDuration%3600)/60);
		}
		if ((gsmDuration%60) < 10) {
			out += ":0" + String.valueOf((gsmDuration%60));
		} else {
			out += ":" + String.valueOf((gsmDuration%60));
		}
		return out;
	}

	public int getGsmWeakTimes() {
		return gsmWeakTimes;
	}

	public int getInDuration() {
		return inDuration;
	}

	public int getInTimes() {
		return inTimes;
	}

	public int getLteDuration() {
		return lteDuration;
	}
	
	/**
	 * Same HH:MM:SS construction as getGsmDurationTimeString, applied to lteDuration.
	 */
	public String getLteDurationTimeString() {
		String out;
		if (lteDuration/3600 < 10) {
			out = "0" + String.valueOf(lteDuration / 3600);
		} else {
			out = String.valueOf(lteDuration / 3600);
		}
		if ((lteDuration%3600)/60 < 10) {
			out += ":0" + String.valueOf((lteDuration%3600)/60);
		} else {
			out += ":" + String.valueOf((lteDuration%3600)/60);
		}
		if ((lteDuration%60) < 10) {
			out += ":0" + String.valueOf((lteDuration%60));
		} else {
			out += ":" + String.valueOf((lteDuration%60));
		}
		return out;
	}

	public int getMobileDuration() {
		return mobileDuration;
	}

	public int getOnlineDuration() {
		return onlineDuration;
	}

	public int getOutDuration() {
		return outDuration;
	}

	public int getOutOfServiceTimes() {
		return outOfServiceTimes;
	}

	public int getOutTimes() {
		return outTimes;
	}

	public int getPhoneDropTimes() {
		return this.PhoneDropTimes;
	}

	/**
	 * With key1 = 10 and key4 = 200, this returns 5, and it returns 0 when key4 is 0.
	 */
	public int getRscpKey1Per() {
		if (this.rscpkey4Times == 0) {
			return 0;
		}
		return this.rscpkey1Times * 100 / this.rscpkey4Times;
	}

	/**
	 * Cumulative over keys 1 and 2: with key1 = 10, key2 = 20 and key4 = 200, this returns 15.
	 */
	public int getRscpKey2Per() {
		if (this.rscpkey4Times == 0) {
			return 0;
		}
		return (this.rscpkey2Times + this.rscpkey1Times) * 100
				/ this.rscpkey4Times;
	}

	/**
	 * Cumulative over keys 1 to 3, so adding key3 = 30 to the example above gives 30, and this
	 * result is never below getRscpKey2Per.
	 */
	public int getRscpKey3Per() {
		if (this.rscpkey4Times == 0) {
			return 0;
		}
		return (this.rscpkey1Times + this.rscpkey2Times + this.rscpkey3Times)
				* 100 / this.rscpkey4Times;
	}

	/**
	 * Key5 is not added to the cumulative sums, and the result is not clamped, so it exceeds 100
	 * whenever key5 is greater than key4.
	 */
	public int getRscpKey5Per() {
		if (this.rscpkey4Times == 0) {
			return 0;
		}
		return this.rscpkey5Times * 100 / this.rscpkey4Times;
	}

	public int getRscpkey1Times() {
		return rscpkey1Times;
	}

	public int getRscpkey2Times() {
		return rscpkey2Times;
	}

	public int getRscpkey3Times() {
		return rscpkey3Times;
	}

	public int getRscpkey4Times() {
		return rscpkey4Times;
	}

	public int getRscpkey5Times() {
		return rscpkey5Times;
	}
	
	/**
	 * The rsrp methods use the same arithmetic as the rscp ones, with rsrpkey4Times as the
	 * denominator and a 0 result when it is zero.
	 */
	public int getRsrpKey1per() {
		if (rsrpkey4Times == 0) {
			return 0;
		}
		return rsrpkey1Times * 100 / rsrpkey4Times;
	}

	public int getRsrpKey2per() {
		if (rsrpkey4Times == 0) {
			return 0;
		}
		return (rsrpkey2Times + rsrpkey1Times) * 100 / rsrpkey4Times;
	}

	public int getRsrpKey3per() {
		if (rsrpkey4Times == 0) {
			return 0;
		}
		return (rsrpkey1Times + rsrpkey2Times + rsrpkey3Times) * 100
				/ rsrpkey4Times;
	}

	public int getRsrpKey5per() {
		if (rsrpkey4Times == 0) {
			return 0;
		}
		return rsrpkey5Times * 100 / rsrpkey4Times;
	}


	public int getRsrpkey1Times() {
		return rsrpkey1Times;
	}

	public int getRsrpkey2Times() {
		return rsrpkey2Times;
	}

	public int getRsrpkey3Times() {
		return rsrpkey3Times;
	}

	public int getRsrpkey4Times() {
		return rsrpkey4Times;
	}
	
	public int getRsrpkey5Times() {
		return rsrpkey5Times;
	}
	
	/**
	 * The rxlev methods use the same arithmetic as the rscp ones, with rxlevkey4Times as the
	 * denominator and a 0 result when it is zero.
	 */
	public int getRxlevKey1Per() {
		if (this.rxlevkey4Times == 0) {
			return 0;
		}
		return this.rxlevkey1Times * 100 / this.rxlevkey4Times;
	}

	public int getRxlevKey2Per() {
		if (this.rxlevkey4Times == 0) {
			return 0;
		}
		return (this.rxlevkey2Times + this.rxlevkey1Times) * 100
				/ this.rxlevkey4Times;
	}

	public int getRxlevKey3Per() {
		if (this.rxlevkey4Times == 0) {
			return 0;
		}
		return (this.rxlevkey1Times + this.rxlevkey2Times + this.rxlevkey3Times)
				* 100 / this.rxlevkey4Times;
	}

	public int getRxlevKey5Per() {
		if (this.rxlevkey4Times == 0) {
			return 0;
		}
		return this.rxlevkey5Times * 100 / this.rxlevkey4Times;
	}

	public int getRxlevkey1Times() {
		return rxlevkey1Times;
	}

	public int getRxlevkey2Times() {
		return rxlevkey2Times;
	}

	public int getRxlevkey3Times() {
		return rxlevkey3Times;
	}

	public int getRxlevkey4Times() {
		return rxlevkey4Times;
	}
	
	public int getRxlevkey5Times() {
		return rxlevkey5Times;
	}

	public int getSmsFaild() {
		return SmsFaild;
	}

	public int getSmsInTimes() {
		return smsInTimes;
	}

	public int getSmsOutTimes() {
		return smsOutTimes;
	}

	/**
	 * Returns the cdmaTogsmTimes column, which setCdmaDropgsmTimes writes.
	 */
	public int getWcdmaDropgsmTimes() {
		return cdmaTogsmTimes;
	}

	public int getWcdmaDuration() {
		return wcdmaDuration;
	}
	
	/**
	 * Same HH:MM:SS construction as getGsmDurationTimeString, applied to wcdmaDuration.
	 */
	public String getWcdmaDurationTimeString() {
		String out;
		if (wcdmaDuration/3600 < 10) {
			out = "0" + String.valueOf(wcdmaDuration / 3600);
		} else {
			out = String.valueOf(wcdmaDuration / 3600);
		}
		if ((wcdmaDuration%3600)/60 < 10) {
			out += ":0" + String.valueOf((wcdmaDuration%3600)/60);
		} else {
			out += ":" + String.valueOf((wcdmaDuration%3600)/60);
		}
		if ((wcdmaDuration%60) < 10) {
			out += ":0" + String.valueOf((wcdmaDuration%60));
		} else {
			out += ":" + String.valueOf((wcdmaDuration%60));
		}
		return out;
	}

	public int getWifiDuration() {
		return wifiDuration;
	}

	public int getZeroDuration() {
		return zeroDuration;
	}

	/**
	 * Uses the same denominator and zero guard as WcdmaDurationPer, so the 600, 300 and 100
	 * example gives 60 here.
	 */
	public int gsmDurationPer() {
		if (this.gsmDuration + this.wcdmaDuration + this.lteDuration == 0) {
			return 0;
		}
		return this.gsmDuration * 100
				/ (this.gsmDuration + this.wcdmaDuration + this.lteDuration);
	}
	
	/**
	 * Gives 10 for the same example, and like its two siblings it truncates, so the three shares
	 * need not total 100.
	 */
	public int lteDurationPer() {
		if (this.gsmDuration + this.wcdmaDuration + this.lteDuration == 0) {
			return 0;
		}
		return this.lteDuration * 100
				/ (this.gsmDuration + this.wcdmaDuration + this.lteDuration);
	}

	public void setActiveTestTimes(int activeTestTimes) {
		this.activeTestTimes = activeTestTimes;
	}

	public void setCdmaChangegsmTimes(int cdmaChangegsmTimes) {
		this.cdmaChangegsmTimes = cdmaChangegsmTimes;
	}

	/**
	 * Writes cdmaTogsmTimes, the value getWcdmaDropgsmTimes returns.
	 */
	public void setCdmaDropgsmTimes(int cdmaTogsmTimes) {
		this.cdmaTogsmTimes = cdmaTogsmTimes;
	}

	public void setCdmaWeakTimes(int cdmaWeakTimes) {
		this.cdmaWeakTimes = cdmaWeakTimes;
	}

	public void setDataDropTimes(int dataDropTimes) {
		this.dataDropTimes = dataDropTimes;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public void setGsmDuration(int gsmDuration) {
		this.gsmDuration = gsmDuration;
	}

	public void setGsmWeakTimes(int gsmWeakTimes) {
		this.gsmWeakTimes = gsmWeakTimes;
	}

	public void setInDuration(int inDuration) {
		this.inDuration = inDuration;
	}

	public void setInTimes(int inTimes) {
		this.inTimes = inTimes;
	}

	public void setLteDuration(int lteDuration) {
		this.lteDuration = lteDuration;
	}

	public void setMobileDuration(int mobileDuration) {
		this.mobileDuration = mobileDuration;
	}

	public void setOnlineDuration(int onlineDuration) {
		this.onlineDuration = onlineDuration;
	}

	public void setOutDuration(int outDuration) {
		this.outDuration = outDuration;
	}

	public void setOutOfServiceTimes(int outOfServiceTimes) {
		this.outOfServiceTimes = outOfServiceTimes;
	}

	public void setOutTimes(int outTimes) {
		this.outTimes = outTimes;
	}

	/**
	 * The parameter is lower-case but the field it writes starts with a capital letter, and
	 * ORMLite maps that field name to the column.
	 */
	public void setPhoneDropTimes(int phoneDropTimes) {
		this.PhoneDropTimes = phoneDropTimes;
	}

	public void setRscpkey1Times(int rscpkey1Times) {
		this.rscpkey1Times = rscpkey1Times;
	}

	public void setRscpkey2Times(int rscpkey2Times) {
		this.rscpkey2Times = rscpkey2Times;
	}

	public void setRscpkey3Times(int rscpkey3Times) {
		this.rscpkey3Times = rscpkey3Times;
	}

	public void setRscpkey4Times(int rscpkey4Times) {
		this.rscpkey4Times = rscpkey4Times;
	}

	public void setRscpkey5Times(int rscpkey5Times) {
		this.rscpkey5Times = rscpkey5Times;
	}

	public void setRsrpkey1Times(int rsrpkey1Times) {
		this.rsrpkey1Times = rsrpkey1Times;
	}


	public void setRsrpkey2Times(int rsrpkey2Times) {
		this.rsrpkey2Times = rsrpkey2Times;
	}

	public void setRsrpkey3Times(int rsrpkey3Times) {
		this.rsrpkey3Times = rsrpkey3Times;
	}

	public void setRsrpkey4Times(int rsrpkey4Times) {
		this.rsrpkey4Times = rsrpkey4Times;
	}

	public void setRsrpkey5Times(int rsrpkey5Times) {
		this.rsrpkey5Times = rsrpkey5Times;
	}

	public void setRxlevkey1Times(int rxlevkey1Times) {
		this.rxlevkey1Times = rxlevkey1Times;
	}


	public void setRxlevkey2Times(int rxlevkey2Times) {
		this.rxlevkey2Times = rxlevkey2Times;
	}

	public void setRxlevkey3Times(int rxlevkey3Times) {
		this.rxlevkey3Times = rxlevkey3Times;
	}

	public void setRxlevkey4Times(int rxlevkey4Times) {
		this.rxlevkey4Times = rxlevkey4Times;
	}
	
	public void setRxlevkey5Times(int rxlevkey5Times) {
		this.rxlevkey5Times = rxlevkey5Times;
	}

	public void setSmsFaild(int smsFaild) {
		this.SmsFaild = smsFaild;
	}

	public void setSmsInTimes(int smsInTimes) {
		this.smsInTimes = smsInTimes;
	}

	public void setSmsOutTimes(int smsOutTimes) {
		this.smsOutTimes = smsOutTimes;
	}

	public void setWcdmaDuration(int wcdmaDuration) {
		this.wcdmaDuration = wcdmaDuration;
	}

	public void setWifiDuration(int wifiDuration) {
		this.wifiDuration = wifiDuration;
	}

	public void setZeroDuration(int zeroDuration) {
		this.zeroDuration = zeroDuration;
	}
}
