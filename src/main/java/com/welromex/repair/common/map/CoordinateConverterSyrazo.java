package com.welromex.repair.common.map;

import android.content.Context;

/**
 * Converts a point to GCJ-02, the system Gaode and Tencent maps use; the only source system is
 * Baidu's BD-09.
 */
public class CoordinateConverterSyrazo {

    public enum CoordType {
        BAIDU
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private DPointSyrazo point;

    public CoordinateConverterSyrazo(Context context) {
    }

    public CoordinateConverterSyrazo from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverterSyrazo coord(DPointSyrazo point) {
        this.point = point;
        return this;
    }

    public DPointSyrazo convert() {
        if (from != CoordType.BAIDU || point == null) {
            throw new IllegalStateException("a Baidu point is needed");
        }
        double x = point.getLongitude() - 0.0065;
        double y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new DPointSyrazo(z * Math.sin(theta), z * Math.cos(theta));
    }
}
