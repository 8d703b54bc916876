// Stand-in for the Baidu location SDK's BDLocation: one location fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private final String city;
    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(String city, double latitude, double longitude, int locType) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    /** The city name, or null when the option did not ask for the address. */
    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
