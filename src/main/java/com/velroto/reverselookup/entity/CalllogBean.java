/*
 * Holds one call-log row together with what a reverse lookup found for its number. Equality and
 * hashing use only the number, which setNumber strips of spaces, so entries set with "12 34 56"
 * and "123456" count as the same key in a HashSet or HashMap.
 */
package com.velroto.reverselookup.entity;

import java.util.Arrays;
import java.util.Date;

/**
 * 存储信息
 */
public class CalllogBean {

	private int id;

	private String contactName;

	private String queryName;

	private String teldesc;

	/**
	 * Holds the number without spaces, as setNumber leaves it; it must be set before hashCode or
	 * equals run, since both dereference it.
	 */
	private String number;

	/**
	 * Stored by reference, so later changes to the caller's Date object show up here.
	 */
	private Date dt;// 时间

	private int type;

	private boolean isResolved; // 是否被反查过
	
	private String resolveId; // 反查子id
	
	/**
	 * catids is stored and returned as the same array, with no copy made by the setter or getter.
	 */
	private String[] catids;// 分类id列表

	private String logo;// 单张logo名
	
	private int telrank;// 号码质量分
	
	private int highrisk;// 高风险类型
	
	private String telloc;

	private String flag_type;// 标记类型
	
	private int flag_num;// 标记属性个数
	
	private String marktag;// 标记属性值
	
	
	/**
	 * isMarked and isResolved are independent flags; neither setter touches the other.
	 */
	private boolean isMarked; // 是否被标注
	public boolean isMarked() {
		return isMarked;
	}

	public void setMarked(boolean isMarked) {
		this.isMarked = isMarked;
	}

	
	public int getHighrisk() {
		return highrisk;
	}


	public void setHighrisk(int highrisk) {
		this.highrisk = highrisk;
	}


	public Date getDt() {
		return dt;
	}


	public void setDt(Date dt) {
		this.dt = dt;
	}


	public String getMarktag() {
		return marktag;
	}


	public void setMarktag(String marktag) {
		this.marktag = marktag;
	}


	public String getFlag_type() {
		return flag_type;
	}


	public void setFlag_type(String flag_type) {
		this.flag_type = flag_type;
	}


	public int getFlag_num() {
		return flag_num;
	}


	public void setFlag_num(int flag_num) {
		this.flag_num = flag_num;
	}


	public String getTelloc() {
		return telloc;
	}


	public void setTelloc(String telloc) {
		this.telloc = telloc;
	}


	public int getTelrank() {
		return telrank;
	}


	public void setTelrank(int telrank) {
		this.telrank = telrank;
	}


	public String getLogo() {
		return logo;
	}


	public void setLogo(String logo) {
		this.logo = logo;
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


	public String getResolveId() {
		return resolveId;
	}


	public void setResolveId(String resolveId) {
		this.resolveId = resolveId;
	}


	public boolean isResolved() {
		return isResolved;
	}


	public void setResolved(boolean isResolved) {
		this.isResolved = isResolved;
	}


	public String getQueryName() {
		return queryName;
	}


	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getContactName() {
		return contactName;
	}


	public void setContactName(String contactName) {
		this.contactName = contactName;
	}


	public String getNumber() {
		return number;
	}


	/**
	 * replace removes only plain space characters, not tabs or dashes; a null argument throws
	 * NullPointerException.
	 */
	public void setNumber(String number) {
		this.number = number.replace(" ", "");
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	@Override
	public int hashCode() {
		// Gives 31 * 1 + number.hashCode(), which depends on the number alone and so matches
		// equals: beans that are equal share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + number.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares with getClass rather than instanceof, so this equals never treats a subclass
		// instance as equal, even with the same number.
		if (getClass() != obj.getClass())
			return false;
		CalllogBean other = (CalllogBean) obj;
		if (!this.number.equals(other.getNumber()))
			return false;
		return true;
	}


	@Override
	public String toString() {
		// Arrays.toString prints the catids elements rather than the array's identity, and prints
		// null for a null array.
		return "CalllogBean [id=" + id + ", contactName=" + contactName
				+ ", queryName=" + queryName + ", teldesc=" + teldesc
				+ ", number=" + number + ", dt=" + dt + ", type=" + type
				+ ", isResolved=" + isResolved + ", resolveId=" + resolveId
				+ ", catids=" + Arrays.toString(catids) + ", logo=" + logo
				+ ", telrank=" + telrank + ", highrisk=" + highrisk
				+ ", telloc=" + telloc + ", flag_type=" + flag_type
				+ ", flag_num=" + flag_num + ", marktag=" + marktag + ", id="
				+ id + "]";
	}
	
	
}
