/*
 * Parcelable carrier for 27 string fields, part01 to part27, each with a setter; only some have
 * getters. writeToParcel writes part01 through part26 in numeric order, and CREATOR's readDeal
 * reads them back in that same order into a new instance. The parcel holds no field names, so the
 * two sequences must stay matched position by position.
 */
package com.unicom.wopay.pay.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DealBean implements Parcelable{

	/**
	 * Package-private, so readDeal can assign these directly without setters.
	 */
	String part01;
	String part02;
	String part03;
	String part04;
	String part05;
	String part06;
	String part07;
	String part08;
	String part09;
	String part10;
	String part11;
	String part12;
	String part13;
	String part14;
	String part15;
	String part16;
	String part17;
	String part18;
	String part19;
	String part20;
	String part21;
	String part22;
	String part23;
	String part24;
	String part25;
	String part26;
	String part27;
	public void setPart26(String part26) {
		this.part26 = part26;
	}
	
	public String getPart01() {
		return part01;
	}
	public void setPart01(String part01) {
		this.part01 = part01;
	}

	public String getPart02() {
		return part02;
	}
	public void setPart02(String part02) {
		this.part02 = part02;
	}

	public String getPart03() {
		return part03;
	}

	public void setPart03(String part03) {
		this.part03 = part03;
	}

	public String getPart04() {
		return part04;
	}

	public void setPart04(String part04) {
		this.part04 = part04;
	}
	
	/**
	 * 0 means the parcel carries no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public String getPart05() {
		return part05;
	}
	public void setPart05(String part05) {
		this.part05 = part05;
	}
	public String getPart06() {
		return part06;
	}
	public void setPart06(String part06) {
		this.part06 = part06;
	}
	public String getPart08() {
		return part08;
	}
	public void setPart07(String part07) {
		this.part07 = part07;
	}
	public String getPart12() {
		return part12;
	}
	public void setPart08(String part08) {
		this.part08 = part08;
	}
	public String getPart18() {
		return part18;
	}
	public void setPart09(String part09) {
		this.part09 = part09;
	}

	public String getPart22() {
		return part22;
	}
	
	public void setPart10(String part10) {
		this.part10 = part10;
	}
	
	public String getPart25() {
		return part25;
	}
	
	public void setPart27(String part27) {
		this.part27 = part27;
	}
	
	public String getPart26() {
		return part26;
	}
	public void setPart11(String part11) {
		this.part11 = part11;
	}
	public void setPart12(String part12) {
		this.part12 = part12;
	}
	public void setPart13(String part13) {
		this.part13 = part13;
	}
	public void setPart14(String part14) {
		this.part14 = part14;
	}
	public void setPart15(String part15) {
		this.part15 = part15;
	}
	public void setPart16(String part16) {
		this.part16 = part16;
	}
	public void setPart17(String part17) {
		this.part17 = part17;
	}
	public void setPart18(String part18) {
		this.part18 = part18;
	}
	public void setPart19(String part19) {
		this.part19 = part19;
	}
	public void setPart20(String part20) {
		this.part20 = part20;
	}
	public void setPart21(String part21) {
		this.part21 = part21;
	}
	public void setPart22(String part22) {
		this.part22 = part22;
	}
	public void setPart23(String part23) {
		this.part23 = part23;
	}
	public void setPart24(String part24) {
		this.part24 = part24;
	}
	public void setPart25(String part25) {
		this.part25 = part25;
	}
	
	
	/**
	 * createFromParcel delegates to readDeal and newArray to newDealArray, so those helpers hold
	 * the real logic.
	 */
	public static final Parcelable.Creator<DealBean> CREATOR =
			new Parcelable.Creator() {
				// Each readString consumes the next string that was written, so this order must
				// copy writeToParcel exactly; inserting a read here alone would shift every later
				// field by one.
				public DealBean readDeal(Parcel paramParcel) {
					DealBean deal = new DealBean();
					deal.part01 = paramParcel.readString();
					deal.part02 = paramParcel.readString();
					deal.part03 = paramParcel.readString();
					deal.part04 = paramParcel.readString();
					deal.part05 = paramParcel.readString();
					deal.part06 = paramParcel.readString();
					deal.part07 = paramParcel.readString();
					deal.part08 = paramParcel.readString();
					deal.part09 = paramParcel.readString();
					deal.part10 = paramParcel.readString();
					deal.part11 = paramParcel.readString();
					deal.part12 = paramParcel.readString();
					deal.part13 = paramParcel.readString();
					deal.part14 = paramParcel.readString();
					deal.part15 = paramParcel.readString();
					deal.part16 = paramParcel.readString();
					deal.part17 = paramParcel.readString();
					deal.part18 = paramParcel.readString();
					deal.part19 = paramParcel.readString();
					deal.part20 = paramParcel.readString();
					deal.part21 = paramParcel.readString();
					deal.part22 = paramParcel.readString();
					deal.part23 = paramParcel.readString();
					deal.part24 = paramParcel.readString();
					deal.part25 = paramParcel.readString();
					deal.part26 = paramParcel.readString();
					return deal;
				}

				// Returns an array of nulls of the requested size for the framework to fill.
				public DealBean[] newDealArray(int paramInt) {
					return new DealBean[paramInt];
				}


				@Override
				public Object createFromParcel(Parcel source) {
					return readDeal(source);
				}

				@Override
				public Object[] newArray(int size) {
					return newDealArray(size);
				}
			};


	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(part01);
		dest.writeString(part02);
		dest.writeString(part03);
		dest.writeString(part04);
		dest.writeString(part05);
		dest.writeString(part06);
		dest.writeString(part07);
		dest.writeString(part08);
		dest.writeString(part09);
		dest.writeString(part10);
		dest.writeString(part11);
		dest.writeString(part12);
		dest.writeString(part13);
		dest.writeString(part14);
		dest.writeString(part15);
		dest.writeString(part16);
		dest.writeString(part17);
		dest.writeString(part18);
		dest.writeString(part19);
		dest.writeString(part20);
		dest.writeString(part21);
		dest.writeString(part22);
		dest.writeString(part23);
		dest.writeString(part24);
		dest.writeString(part25);
		dest.writeString(part26);


	}

}
