/*
 * Carries one key/value string pair between Android components through a Parcel, writing and
 * reading the two strings in a fixed order.
 */
package com.unicom.wopay.usermerge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CX20Bean implements Parcelable{
	String key;
	String value;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written key then value, and createBean must read them in this same order or
		// the two would swap.
		dest.writeString(this.key);
		dest.writeString(this.value);
	}
	
	public static final Creator<CX20Bean> CREATOR = new Creator(){  
        public CX20Bean createBean(Parcel in){
        	CX20Bean item = new CX20Bean();
        	item.key = in.readString();
        	item.value = in.readString();
            return item;  
        }  
          
        public CX20Bean[] createArray(int size){  
            return new CX20Bean[size];  
        }   
  
        // The Creator is declared raw, so these Object-typed overrides are what Parcel calls; they
        // forward to the typed createBean and createArray.
        @Override  
        public Object createFromParcel(Parcel source) {  
            return createBean(source);  
        }  
  
        @Override  
        public Object[] newArray(int size) {  
            return createArray(size);  
        }  
    };  
	
}
