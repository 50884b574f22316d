package com.welromex.repair.common.map;

public class DPointSyrazo {
    private final double latitude;
    private final double longitude;

    public DPointSyrazo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
