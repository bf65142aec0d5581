/*
 * Holds the fields of one reverse-lookup result as plain properties. The parsers in this package
 * fill it through JsonBeanParser.json2Bean, from either a whole reply or each element of a results
 * array. Getters return arrays and nested objects by reference, so a caller's changes to them are
 * visible in the bean. toString lists every field and uses Arrays.toString, so array contents show
 * and a null array prints as null.
 */
package com.velroto.reverselookup.entity;

import java.util.Arrays;

/**
 * 反查数据结果
 */
public class Incoming {

	private String auth;// 安全标识

	/**
	 * cityid and distid are kept as strings, next to their display names cityname and distname.
	 */
	private String cityid;
	private String distid;

	/**
	 * Kept as a raw long; nothing here converts it to a Date, unlike CalllogBean.dt.
	 */
	private long datetime;

	private int teltype;// 电话类型

	/**
	 * telflag is a plain string, separate from the structured flag object further down.
	 */
	private String telflag;

	/**
	 * setTelnum stores the value unchanged, so spaces are kept here, unlike CalllogBean.setNumber.
	 */
	private String telnum;

	private String telloc;

	private String logo;// 单张logo名

	/**
	 * telrank and highrisk are plain ints whose setters do no range check; they stay 0 if never
	 * set.
	 */
	private int telrank;// 号码质量分

	private int highrisk;// 高风险类型

	/**
	 * id is a String here, while CalllogBean.id is an int.
	 */
	private String id;

	private String name;// 名称

	private String teldesc;// 电话说明

	private String cityname;

	private String distname;// 区域名

	private String image;// 特征图文件名

	private String addr;// 详细地址

	private String web;// 网址

	private String intro;// 简介

	private String url;// 链接

	private Telephone[] tels;// 号码列表

	/**
	 * catids and catnames are set separately; nothing in this class keeps their lengths or order
	 * in step.
	 */
	private String[] catids;// 分类id列表

	private String[] catnames;// 分类名称列表

	private Custom[] customs;// 自定义分类列表

	private TelephoneFlag flag;// 号码标记

	public int getHighrisk() {
		return highrisk;
	}

	public void setHighrisk(int highrisk) {
		this.highrisk = highrisk;
	}

	public TelephoneFlag getFlag() {
		return flag;
	}

	public void setFlag(TelephoneFlag flag) {
		this.flag = flag;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getDistid() {
		return distid;
	}

	public void setDistid(String distid) {
		this.distid = distid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getDistname() {
		return distname;
	}

	public void setDistname(String distname) {
		this.distname = distname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Telephone[] getTels() {
		return tels;
	}

	public void setTels(Telephone[] tels) {
		this.tels = tels;
	}

	public Custom[] getCustoms() {
		return customs;
	}

	public void setCustoms(Custom[] customs) {
		this.customs = customs;
	}

	public String[] getCatnames() {
		return catnames;
	}

	public void setCatnames(String[] catnames) {
		this.catnames = catnames;
	}

	public int getTelrank() {
		return telrank;
	}

	public void setTelrank(int telrank) {
		this.telrank = telrank;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeldesc() {
		return teldesc;
	}

	public void setTeldesc(String teldesc) {
		this.teldesc = teldesc;
	}

	public String[] getCatids() {
		return catids;
	}

	public void setCatids(String[] catids) {
		this.catids = catids;
	}

	public int getTeltype() {
		return teltype;
	}

	public void setTeltype(int teltype) {
		this.teltype = teltype;
	}

	public String getTelflag() {
		return telflag;
	}

	public void setTelflag(String telflag) {
		this.telflag = telflag;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getTelloc() {
		return telloc;
	}

	public void setTelloc(String telloc) {
		this.telloc = telloc;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Override
	public String toString() {
		return "Incoming [datetime=" + datetime + ", teltype=" + teltype
				+ ", telrank=" + telrank + ", highrisk=" + highrisk + ", id="
				+ id + ", name=" + name + ", teldesc=" + teldesc
				+ ", telflag=" + telflag + ", telnum=" + telnum + ", telloc="
				+ telloc + ", logo=" + logo + ", cityname=" + cityname
				+ ", distname=" + distname + ", image=" + image + ", addr="
				+ addr + ", web=" + web + ", intro=" + intro + ", url=" + url
				+ ", tels=" + Arrays.toString(tels) + ", catids="
				+ Arrays.toString(catids) + ", catnames="
				+ Arrays.toString(catnames) + ", customs="
				+ Arrays.toString(customs) + ", flag=" + flag + ", auth="
				+ auth + ", cityid=" + cityid + ", distid=" + distid + "]";
	}

	
	
	
}
