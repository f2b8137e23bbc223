// Stand-in for the Baidu Location SDK: the client's settings. The fixed location it reports is
// part of the settings (Nanjing, Xinjiekou by default); setFixedLocation is for tests only.
package com.baidu.location;

public class LocationClientOption {
    private static double sLatitude = 32.041544;
    private static double sLongitude = 118.784773;
    private static String sAddrStr = "江苏省南京市玄武区中山路";

    boolean mOpenGps;
    String mCoorType = "gcj02";
    boolean mIsNeedAddress;

    /**
     * Only stored. Unlike the real option, it turns on no GPS.
     */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    /** Test-only: the location every client reports from now on. */
    public static void setFixedLocation(double latitude, double longitude, String addrStr) {
        sLatitude = latitude;
        sLongitude = longitude;
        sAddrStr = addrStr;
    }

    BDLocation fixedLocation() {
        return new BDLocation(sLatitude, sLongitude, mIsNeedAddress ? sAddrStr : null);
    }
}
