// Stand-in for the Baidu location SDK: one location result as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    /** A fix taken from the network; the stand-in reports a location of any provider but GPS so. */
    public static final int TypeNetWorkLocation = 1;

    /** A fix taken from GPS; the stand-in reports a location of the GPS provider so. */
    public static final int TypeGpsLocation = 61;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address of the fix, or null when none was asked for or none could be found. */
    public String getAddrStr() {
        return addrStr;
    }
}
