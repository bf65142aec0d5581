/* STAND-IN for the Baidu location SDK's request options (com.baidu.location): the ones the program sets. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    boolean openGps;
    int scanSpan;
    boolean needAddress;
    String coorType = "gcj02";
    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean open) { openGps = open; }

    /**
     * The type is only stored; no fix is converted to it, unlike the Baidu SDK.
     */
    public void setCoorType(String type) { coorType = type; }

    /** Milliseconds between fixes; below 1000 means one fix per start(). */
    public void setScanSpan(int span) { scanSpan = span; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    /** "all" asks for the address with each fix. */
    public void setAddrType(String type) { needAddress = "all".equals(type); }

    public void setLocationMode(LocationMode locationMode) { mode = locationMode; }
}
