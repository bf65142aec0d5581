/*
 * Read-only view of the rule-library update reply. It has no setters, so its fields are filled
 * only by reflection, as Gson does in RequestNetworkUtil.Json2Bean.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 规则库更新应答: 新版本号及下载地址
 */
public class AttributionBean {
	private int error;
	private String msg = "";
	private Infomation data;

	public int getError() {
		return error;
	}

	public Infomation getData() {
		return data;
	}

	@Override
	public String toString() {
		return "AttributionBean [data=" + data + ", error=" + error + ", msg=" + msg + "]";
	}

	/**
	 * When the reply lacks it, data stays null, so check it before reading version or url.
	 * description is read only by toString.
	 */
	public static class Infomation {
		private int version;
		private String url;
		private String description;

		public int getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "Infomation [version=" + version + ", url=" + url + ", description=" + description + "]";
		}
	}
}
