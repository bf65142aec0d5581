/*
 * ORMLite-mapped row of table verRounte that is also Parcelable, so the same object can be stored
 * by ORMLite and passed between Android components. It holds thirteen string columns and a
 * generated integer id. ORMLite fills it through the no-argument constructor, while the Parcel
 * constructor and writeToParcel copy the thirteen strings in one fixed order; the id is not part
 * of the parcel.
 */
package com.unicom.wopay.utils.databaseplugin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "verRounte")
public class VerRounteBean implements Parcelable {
	/**
	 * Strings start empty, so a new bean holds no nulls until a setter or Parcel read puts one
	 * there; Parcel.readString returns null when null was written.
	 */
	@DatabaseField(columnName = "module")
	private String module = "";
	@DatabaseField(columnName = "modulename")
	private String modulename = "";
	@DatabaseField(columnName = "url")
	private String url = "";
	@DatabaseField(columnName = "otherurl")
	private String otherurl = "";
	@DatabaseField(columnName = "appver")
	private String appver = "";
	@DatabaseField(columnName = "titlename")
	private String titlename = "";
	@DatabaseField(columnName = "titlefontcolor")
	private String titlefontcolor = "";
	@DatabaseField(columnName = "promotiontype")
	private String promotiontype = "";
	/**
	 * Assigned by the database on insert and written back by ORMLite; the initial 1 is only the
	 * in-memory value before that.
	 */
	@DatabaseField(generatedId = true)
	private int id = 1;
	@DatabaseField(columnName = "reqtype")
	private String reqType = "";
	@DatabaseField(columnName = "iconurl")
	private String iconUrl = "";
	@DatabaseField(columnName = "localImg")
	private String localImg = "";
	@DatabaseField(columnName = "promotionname")
	private String menuverlast = "";
	@DatabaseField(columnName = "menuverlast")
	private String promotionname = "";

	/**
	 * Needed by ORMLite, which builds instances reflectively when mapping query rows.
	 */
	public VerRounteBean() {
	}

	/**
	 * Reads back in exactly the order writeToParcel writes; adding a field means adding it at the
	 * same position in both, or every later string lands in the wrong field. Initializers run
	 * before this body, so id stays 1 here.
	 */
	protected VerRounteBean(Parcel in) {
		module = in.readString();
		modulename = in.readString();
		url = in.readString();
		otherurl = in.readString();
		appver = in.readString();
		titlename = in.readString();
		titlefontcolor = in.readString();
		promotiontype = in.readString();
		reqType = in.readString();
		iconUrl = in.readString();
		localImg = in.readString();
		menuverlast = in.readString();
		promotionname = in.readString();
	}

	/**
	 * The static CREATOR field is what the Android Parcelable contract uses to rebuild instances;
	 * newArray returns an array of nulls of the requested size.
	 */
	public static final Creator<VerRounteBean> CREATOR = new Creator<VerRounteBean>() {
		@Override
		public VerRounteBean createFromParcel(Parcel in) {
			return new VerRounteBean(in);
		}

		@Override
		public VerRounteBean[] newArray(int size) {
			return new VerRounteBean[size];
		}
	};

	/**
	 * Accessors do no checking; setters accept null, which is then stored as is by ORMLite and
	 * written as null to the parcel.
	 */
	public String getAppver() {
		return appver;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getLocalImg() {
		return localImg;
	}

	public String getMenuverlast() {
		return menuverlast;
	}

	public String getModule() {
		return module;
	}

	public String getModulename() {
		return modulename;
	}

	public String getOtherurl() {
		return otherurl;
	}

	public String getPromotionname() {
		return promotionname;
	}

	public String getPromotiontype() {
		return promotiontype;
	}

	public String getReqType() {
		return reqType;
	}

	public String getTitlefontcolor() {
		return titlefontcolor;
	}

	public String getTitlename() {
		return titlename;
	}

	public String getUrl() {
		return url;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocalImg(String localImg) {
		this.localImg = localImg;
	}

	public void setMenuverlast(String menuverlast) {
		this.menuverlast = menuverlast;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	public void setOtherurl(String otherurl) {
		this.otherurl = otherurl;
	}

	public void setPromotionname(String promotionname) {
		this.promotionname = promotionname;
	}

	public void setPromotiontype(String promotiontype) {
		this.promotiontype = promotiontype;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public void setTitlefontcolor(String titlefontcolor) {
		this.titlefontcolor = titlefontcolor;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Zero because the parcel content is only strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored; every field is written unconditionally, and this order is the contract the
	 * Parcel constructor relies on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(module);
		dest.writeString(modulename);
		dest.writeString(url);
		dest.writeString(otherurl);
		dest.writeString(appver);
		dest.writeString(titlename);
		dest.writeString(titlefontcolor);
		dest.writeString(promotiontype);
		dest.writeString(reqType);
		dest.writeString(iconUrl);
		dest.writeString(localImg);
		dest.writeString(menuverlast);
		dest.writeString(promotionname);
	}
}
