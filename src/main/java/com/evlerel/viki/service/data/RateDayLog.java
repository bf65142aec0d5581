/*
 * Keeps one ORMLite row of data-rate counters for the wcdma, gsm, lte and wifi radio types, each
 * with a maximum rate and four key counters. The derived percentage methods treat key4 of a radio
 * type as the denominator and sum keys downward from the top, so key3 alone, key2 plus key3, and
 * keys 1 to 3 give three nested shares. Setters only overwrite values, and the getters compute
 * results from current field values with no caching, so updates show up at once.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RateDayLog {
	/**
	 * Filled in by the database on insert; until then it is 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Starts at 0 explicitly and is indexed so that lookups by this value can use the index.
	 */
	@DatabaseField(index=true)
	private long day=0;
	/**
	 * The max-rate fields are stored and returned as they are, and no percentage method reads
	 * them.
	 */
	@DatabaseField
	private int wcdmaMaxRate;
	/**
	 * For each radio type, key4 is only ever used as the denominator, while keys 1 to 3 are
	 * combined into the numerators.
	 */
	@DatabaseField
	private int wcdmaKey1Times;
	@DatabaseField
	private int wcdmaKey2Times;
	@DatabaseField
	private int wcdmaKey3Times;
	@DatabaseField
	private int wcdmaKey4Times;
	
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
	
	@DatabaseField
	private int lteMaxRate;
	@DatabaseField
	private int lteKey1Times;
	@DatabaseField
	private int lteKey2Times;
	@DatabaseField
	private int lteKey3Times;
	@DatabaseField
	private int lteKey4Times;
	
	@DatabaseField
	private int wifiMaxRate;
	@DatabaseField
	private int wifiKey1Times;
	@DatabaseField
	private int wifiKey2Times;
	@DatabaseField
	private int wifiKey3Times;
	@DatabaseField
	private int wifiKey4Times;
	
	public long getDay() {
		return day;
	}

	/**
	 * Sums keys 1 to 3 over key4: with key1 = 5, key2 = 10, key3 = 15 and key4 = 60, this returns
	 * 50, and it returns 0 when key4 is 0 to avoid dividing by zero.
	 */
	public int getGsmKey1Per() {
		if (this.gsmKey4Times == 0) {
			return 0;
		}
		return (this.gsmKey1Times + this.gsmKey2Times + this.gsmKey3Times) * 100
				/ this.gsmKey4Times;
	}

	public int getGsmKey1Times() {
		return gsmKey1Times;
	}

	/**
	 * Uses keys 2 and 3 only, so the same example gives 41 after truncating 2500 / 60.
	 */
	public int getGsmKey2Per() {
		if (this.gsmKey4Times == 0) {
			return 0;
		}
		return (this.gsmKey2Times + this.gsmKey3Times) * 100
				/ this.gsmKey4Times;
	}

	public int getGsmKey2Times() {
		return gsmKey2Times;
	}

	/**
	 * Key3 alone: 15 * 100 / 60 gives 25, so the three gsm shares never increase from Key1Per to
	 * Key3Per as long as the counts are non-negative.
	 */
	public int getGsmKey3Per() {
		if (this.gsmKey4Times == 0) {
			return 0;
		}
		return this.gsmKey3Times * 100 / this.gsmKey4Times;
	}

	public int getGsmKey3Times() {
		return gsmKey3Times;
	}

	public int getGsmKey4Times() {
		return gsmKey4Times;
	}
	
	public int getGsmMaxRate() {
		return gsmMaxRate;
	}

	/**
	 * The lte methods use the same nested sums over lteKey4Times as the gsm methods.
	 */
	public int getLteKey1Per() {
		if (this.lteKey4Times == 0) {
			return 0;
		}
		return (this.lteKey1Times + this.lteKey2Times + this.lteKey3Times) * 100
				/ this.lteKey4Times;
	}

	public int getLteKey1Times() {
		return lteKey1Times;
	}

	public int getLteKey2Per() {
		if (this.lteKey4Times == 0) {
			return 0;
		}
		return (this.lteKey2Times + this.lteKey3Times) * 100
				/ this.lteKey4Times;
	}

	public int getLteKey2Times() {
		return lteKey2Times;
	}

	public int getLteKey3Per() {
		if (this.lteKey4Times == 0) {
			return 0;
		}
		return this.lteKey3Times * 100 / this.lteKey4Times;
	}

	public int getLteKey3Times() {
		return lteKey3Times;
	}

	public int getLteKey4Times() {
		return lteKey4Times;
	}

	public int getLteMaxRate() {
		return lteMaxRate;
	}

	/**
	 * Note the shortened "Wcdm" in these three method names; the arithmetic matches the gsm
	 * methods, using wcdmaKey4Times as the denominator.
	 */
	public int getWcdmKey1Per() {
		if (this.wcdmaKey4Times == 0) {
			return 0;
		}
		return (this.wcdmaKey1Times	+ this.wcdmaKey2Times + this.wcdmaKey3Times) * 100
				/ this.wcdmaKey4Times;
	}

	public int getWcdmKey2Per() {
		if (this.wcdmaKey4Times == 0) {
			return 0;
		}
		return (this.wcdmaKey2Times	+ this.wcdmaKey3Times) * 100
				/ this.wcdmaKey4Times;
	}

	public int getWcdmKey3Per() {
		if (this.wcdmaKey4Times == 0) {
			return 0;
		}
		return this.wcdmaKey3Times * 100 / this.wcdmaKey4Times;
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

	public int getWcdmaKey4Times() {
		return wcdmaKey4Times;
	}

	public int getWcdmaMaxRate() {
		return wcdmaMaxRate;
	}

	/**
	 * The wifi methods use the same nested sums over wifiKey4Times, and return 0 when that counter
	 * is zero.
	 */
	public int getWifiKey1Per() {
		if (this.wifiKey4Times == 0) {
			return 0;
		}
		return (this.wifiKey1Times	+ this.wifiKey2Times + this.wifiKey3Times) * 100
				/ this.wifiKey4Times;
	}

	public int getWifiKey1Times() {
		return wifiKey1Times;
	}

	public int getWifiKey2Per() {
		if (this.wifiKey4Times == 0) {
			return 0;
		}
		return (this.wifiKey2Times	+ this.wifiKey3Times) * 100
				/ this.wifiKey4Times;
	}

	public int getWifiKey2Times() {
		return wifiKey2Times;
	}

	public int getWifiKey3Per() {
		if (this.wifiKey4Times == 0) {
			return 0;
		}
		return this.wifiKey3Times * 100 / this.wifiKey4Times;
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

	/**
	 * Each setter replaces the stored value rather than adding to it, so callers that count events
	 * must read, increment and write back before the row is saved.
	 */
	public void setDay(long day) {
		this.day = day;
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

	public void setLteKey1Times(int lteKey1Times) {
		this.lteKey1Times = lteKey1Times;
	}

	public void setLteKey2Times(int lteKey2Times) {
		this.lteKey2Times = lteKey2Times;
	}

	public void setLteKey3Times(int lteKey3Times) {
		this.lteKey3Times = lteKey3Times;
	}

	public void setLteKey4Times(int lteKey4Times) {
		this.lteKey4Times = lteKey4Times;
	}

	public void setLteMaxRate(int lteMaxRate) {
		this.lteMaxRate = lteMaxRate;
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
}
