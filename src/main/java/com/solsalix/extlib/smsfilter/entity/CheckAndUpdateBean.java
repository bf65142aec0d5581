/*
 * Response bean for the check-update call: an error code, a message and a nested set of data
 * versions. LocalUpdateRequest fills it by mapping the reply JSON onto it.
 */
package com.solsalix.extlib.smsfilter.entity;

public class CheckAndUpdateBean {
	/**
	 * error defaults to 0, which is the value Request_CMD.ErrorCode uses for success.
	 */
	private int error;
	/**
	 * msg starts as an empty string, not null, so getMsg returns non-null unless setMsg is given
	 * null.
	 */
	private String msg = "";
	/**
	 * data stays null until set, and toString then prints data=null.
	 */
	private DataVersion data;
	
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public DataVersion getData() {
		return data;
	}
	public void setData(DataVersion data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CheckAndUpdateBean [error=" + error + ", msg=" + msg + ", data=" + data + "]";
	}
	
	/**
	 * Holds five int version numbers, each 0 until set. It has the mobile and config versions in
	 * addition to the black, white and rule versions that ELocalData also holds.
	 */
	public static class DataVersion{
		private int whiteversion;
		private int ruleversion;
		private int mobileversion;
		private int configversion;
		private int blackversion;
		
		public int getWhiteversion() {
			return whiteversion;
		}
		public void setWhiteversion(int whiteversion) {
			this.whiteversion = whiteversion;
		}
		public int getRuleversion() {
			return ruleversion;
		}
		public void setRuleversion(int ruleversion) {
			this.ruleversion = ruleversion;
		}
		public int getMobileversion() {
			return mobileversion;
		}
		public void setMobileversion(int mobileversion) {
			this.mobileversion = mobileversion;
		}
		public int getConfigversion() {
			return configversion;
		}
		public void setConfigversion(int configversion) {
			this.configversion = configversion;
		}
		public int getBlackversion() {
			return blackversion;
		}
		public void setBlackversion(int blackversion) {
			this.blackversion = blackversion;
		}
		@Override
		public String toString() {
			return "DataVersion [whiteversion=" + whiteversion + ", ruleversion=" + ruleversion + ", mobileversion="
					+ mobileversion + ", configversion=" + configversion + ", blackversion=" + blackversion + "]";
		} 
	}
	
}
