/*
 * Serializable holder of twenty-four string values whose one piece of logic, getRounteURL, joins
 * three of them into a URL string. Values arrive through plain setters and leave through matching
 * getters with no validation. getRounteURL reads the current field values on every call, so
 * setting _201112, _201105 or _201106 takes effect on the next call without any refresh step.
 */
package com.unicom.wopay.utils.databaseplugin.bean;

import android.text.TextUtils;

import com.unicom.wopay.utils.MyLog;

import java.io.Serializable;

public class RounteBean implements Serializable {
	/**
	 * A fixed value lets Java serialization read instances written before compatible changes such
	 * as added fields; changing it makes older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Log tag taken from the class's simple name, so renaming the class changes the tag.
	 */
	private static final String TAG = RounteBean.class.getSimpleName();

	private String _201112;// 协议
	private String _201105;// 主机
	private String _201106;// 端口

	/**
	 * These numbered fields play no part in getRounteURL; they are only stored and handed back
	 * through their accessors.
	 */
	private String _201101;
	private String _201102;
	private String _201103;
	private String _201104;
	private String _201107;
	private String _201108;
	private String _201109;
	private String _201110;
	private String _201111;
	private String _201113;
	private String _201114;
	private String _201115;
	private String _201116;
	private String _201117;
	private String _201118;
	private String _201119;
	private String _201120;
	private String _201121;
	private String _201122;
	private String _201123;
	private String _201124;
	
	public String getRounteURL(){
		StringBuffer buf = new StringBuffer();
		if(!TextUtils.isEmpty(_201112)){//协议
			buf.append("");
			buf.append(_201112);
		}
		if(!TextUtils.isEmpty(_201105)){//地址
			buf.append("://");
			buf.append(_201105);
		}
		if(!TextUtils.isEmpty(_201106)){//端口
			buf.append(":");
			buf.append(_201106);
		}
		String url = buf.toString();
		MyLog.e(TAG, "url="+url);
		return url;
	}

	/**
	 * Getters return the stored reference unchanged, so a field never set reads as null.
	 */
	public String get_201101() {
		return _201101;
	}

	public String get_201102() {
		return _201102;
	}

	public String get_201103() {
		return _201103;
	}

	public String get_201104() {
		return _201104;
	}

	public String get_201105() {
		return _201105;
	}

	public String get_201106() {
		return _201106;
	}

	public String get_201107() {
		return _201107;
	}

	public String get_201108() {
		return _201108;
	}

	public String get_201109() {
		return _201109;
	}

	public String get_201110() {
		return _201110;
	}

	public String get_201111() {
		return _201111;
	}

	public String get_201112() {
		return _201112;
	}

	public String get_201113() {
		return _201113;
	}

	public String get_201114() {
		return _201114;
	}

	public String get_201115() {
		return _201115;
	}

	public String get_201116() {
		return _201116;
	}

	public String get_201117() {
		return _201117;
	}

	public String get_201118() {
		return _201118;
	}

	public String get_201119() {
		return _201119;
	}

	public String get_201120() {
		return _201120;
	}

	public String get_201121() {
		return _201121;
	}

	public String get_201122() {
		return _201122;
	}

	public String get_201123() {
		return _201123;
	}

	public String get_201124() {
		return _201124;
	}

	/**
	 * Setters store the argument as given, null and empty included; for the three URL fields
	 * either one makes getRounteURL skip that part.
	 */
	public void set_201101(String _201101) {
		this._201101 = _201101;
	}

	public void set_201102(String _201102) {
		this._201102 = _201102;
	}

	public void set_201103(String _201103) {
		this._201103 = _201103;
	}

	public void set_201104(String _201104) {
		this._201104 = _201104;
	}

	public void set_201105(String _201105) {
		this._201105 = _201105;
	}

	public void set_201106(String _201106) {
		this._201106 = _201106;
	}

	public void set_201107(String _201107) {
		this._201107 = _201107;
	}

	public void set_201108(String _201108) {
		this._201108 = _201108;
	}

	public void set_201109(String _201109) {
		this._201109 = _201109;
	}

	public void set_201110(String _201110) {
		this._201110 = _201110;
	}

	public void set_201111(String _201111) {
		this._201111 = _201111;
	}

	public void set_201112(String _201112) {
		this._201112 = _201112;
	}

	public void set_201113(String _201113) {
		this._201113 = _201113;
	}

	public void set_201114(String _201114) {
		this._201114 = _201114;
	}

	public void set_201115(String _201115) {
		this._201115 = _201115;
	}

	public void set_201116(String _201116) {
		this._201116 = _201116;
	}

	public void set_201117(String _201117) {
		this._201117 = _201117;
	}

	public void set_201118(String _201118) {
		this._201118 = _201118;
	}

	public void set_201119(String _201119) {
		this._201119 = _201119;
	}

	public void set_201120(String _201120) {
		this._201120 = _201120;
	}

	public void set_201121(String _201121) {
		this._201121 = _201121;
	}

	public void set_201122(String _201122) {
		this._201122 = _201122;
	}

	public void set_201123(String _201123) {
		this._201123 = _201123;
	}

	public void set_201124(String _201124) {
		this._201124 = _201124;
	}

}
