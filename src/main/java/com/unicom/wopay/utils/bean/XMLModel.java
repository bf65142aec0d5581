/*
 * Maps an XML document with root inputdatas for the Simple XML framework. The controlinfo element
 * carries one child element per Controlinfo field. The params element nests one param holding one
 * row, whose map entries appear as col elements keyed by a param_id attribute. Serializing walks
 * XMLModel to Controlinfo and Params, then Param, Row and its map. Reading fills the same objects
 * back from matching element and attribute names.
 */
package com.unicom.wopay.utils.bean;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "inputdatas")
public class XMLModel {

	/**
	 * One data row: rownum is written as an attribute and defaults to empty, and each map entry
	 * becomes a col element inside the row.
	 */
	public static class Row {
		@Attribute(name = "rownum")
		private String rownum = "";
		/**
		 * Inline entries sit directly under row with no wrapper element, so a map holding one key
		 * and value gives one col element whose param_id is the key and whose text is the value.
		 */
		@ElementMap(key = "param_id", attribute = true, inline = true, entry = "col")
		private Map<String, String> map;

		public Map<String, String> getMap() {
			return map;
		}

		public String getRownum() {
			return rownum;
		}

		public void setMap(Map<String, String> map) {
			this.map = map;
		}

		public void setRownum(String rownum) {
			this.rownum = rownum;
		}
	}

	/**
	 * The rows, cols and set_id attributes default to "1" and are free strings. Only one row
	 * element fits here whatever rows says.
	 */
	public static class Param {
		@Attribute(name = "rows")
		private String rows = "1";
		@Attribute(name = "cols")
		private String cols = "1";
		@Attribute(name = "set_id")
		private String set_id = "1";
		@Element(name = "row")
		private Row row;

		public String getCols() {
			return cols;
		}

		public Row getRow() {
			return row;
		}

		public String getRows() {
			return rows;
		}

		public String getSet_id() {
			return set_id;
		}

		public void setCols(String cols) {
			this.cols = cols;
		}

		public void setRow(Row row) {
			this.row = row;
		}

		public void setRows(String rows) {
			this.rows = rows;
		}

		public void setSet_id(String set_id) {
			this.set_id = set_id;
		}

	}

	/**
	 * The sets attribute defaults to "1" and has no getter or setter, so it changes only when a
	 * document is read into this object.
	 */
	public static class Params {
		@Attribute(name = "sets")
		private String sets = "1";
		@Element(name = "param")
		private Param param;

		public Param getParam() {
			return param;
		}

		public void setParam(Param param) {
			this.param = param;
		}
	}

	public static class Controlinfo {
		@Element(name = "ver")
		private String ver = "";
		@Element(name = "did")
		private String did = "";
		@Element(name = "dtype")
		private String dtype = "";
		@Element(name = "operation")
		private String operation = "";
		@Element(name = "osver")
		private String osver = "";
		@Element(name = "os")
		private String os = "";
		@Element(name = "channel")
		private String channel = "";
		@Element(name = "mac")
		private String mac = "";
		@Element(name = "imei")
		private String imei = "";
		@Element(name = "imsi")
		private String imsi = "";
		@Element(name = "po")
		private String po = "";
		@Element(name = "channelType")
		private String channelType = "";
		@Element(name = "ip")
		private String ip = "";
		@Element(name = "device_id")
		private String device_id = "";
		@Element(name = "trace_id")
		private String trace_id = "";
		@Element(name = "tokenId")
		private String tokenId = "";
		@Element(name = "sessionId")
		private String sessionId = "";
		@Element(name = "sessionKey")
		private String sessionKey = "";
		@Element(name = "pm")
		private String pm = "";
		@Element(name = "lng")
		private String lng = "";
		@Element(name = "lat")
		private String lat = "";
		@Element(name = "ch")
		private String ch = "";
		@Element(name = "pf")
		private String pf = "";

		public String getCh() {
			return ch;
		}

		public String getChannel() {
			return channel;
		}

		public String getChannelType() {
			return channelType;
		}

		public String getDevice_id() {
			return device_id;
		}

		public String getDid() {
			return did;
		}

		public String getDtype() {
			return dtype;
		}

		public String getImei() {
			return imei;
		}

		public String getImsi() {
			return imsi;
		}

		public String getIp() {
			return ip;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getMac() {
			return mac;
		}

		public String getOperation() {
			return operation;
		}

		public String getOs() {
			return os;
		}

		public String getOsver() {
			return osver;
		}

		public String getPf() {
			return pf;
		}

		public String getPm() {
			return pm;
		}

		public String getPo() {
			return po;
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getSessionKey() {
			return sessionKey;
		}

		public String getTokenId() {
			return tokenId;
		}

		public String getTrace_id() {
			return trace_id;
		}

		public String getVer() {
			return ver;
		}

		public void setCh(String ch) {
			this.ch = ch;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public void setChannelType(String channelType) {
			this.channelType = channelType;
		}

		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}

		public void setDid(String did) {
			this.did = did;
		}

		public void setDtype(String dtype) {
			this.dtype = dtype;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public void setImsi(String imsi) {
			this.imsi = imsi;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public void setOperation(String operation) {
			this.operation = operation;
		}

		public void setOs(String os) {
			this.os = os;
		}

		public void setOsver(String osver) {
			this.osver = osver;
		}

		public void setPf(String pf) {
			this.pf = pf;
		}

		public void setPm(String pm) {
			this.pm = pm;
		}

		public void setPo(String po) {
			this.po = po;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public void setSessionKey(String sessionKey) {
			this.sessionKey = sessionKey;
		}

		public void setTokenId(String tokenId) {
			this.tokenId = tokenId;
		}

		public void setTrace_id(String trace_id) {
			this.trace_id = trace_id;
		}

		public void setVer(String ver) {
			this.ver = ver;
		}

	}

	/**
	 * Both children are required elements under inputdatas and must be set through the setters
	 * before serializing, since they start null.
	 */
	@Element(name = "controlinfo")
	private Controlinfo controlinfo;

	@Element(name = "params")
	private Params params;

	public Controlinfo getControlinfo() {
		return controlinfo;
	}

	public Params getParams() {
		return params;
	}

	public void setControlinfo(Controlinfo controlinfo) {
		this.controlinfo = controlinfo;
	}

	public void setParams(Params params) {
		this.params = params;
	}

}
