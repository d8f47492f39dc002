/*
 * Shifts a latitude/longitude pair by subtracting a modelled offset. delta measures the point from
 * longitude 105 and latitude 35, gets raw offsets from transformLat and transformLon, and converts
 * them to degrees using the ellipsoid's curvature radii. It returns the adjusted pair under the
 * keys "lat" and "lon".
 */
package com.evmetix.plugins.utils;

import java.util.HashMap;

public class GCJ2WGS {
    // Krasovsky 1940 semi-major axis and eccentricity squared
    private static final double a = 6378245.0;
    private static final double ee = 0.006693421622965943;

    private double PI = 3.14159265358979324;


    public HashMap<String, Double> delta(double lat, double lon) {
        // Both polynomials take inputs measured from longitude 105, latitude 35. At that point
        // x=y=0 and every sine term is zero, so transformLat gives -100 and transformLon gives
        // 300.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = transformLat(x, y);
        double dLon = transformLon(x, y);

        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);

        magic = 1 - ee * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1-ee)/(1-ee·sin²lat)^1.5 times PI/180,
        // which turns the raw offset into degrees of latitude.
        dLat = (dLat * 180.0) / (a * (1 - ee) / (magic * sqrtmagic) * PI);
        // Longitude uses the prime-vertical radius a/sqrt(1-ee·sin²lat) scaled by cos(lat); as
        // latitude nears a pole, cos nears zero and the offset grows without bound.
        dLon = (dLon * 180.0) / (a / sqrtmagic * Math.cos(radLat) * PI);

        HashMap<String, Double> d = new HashMap<>();

        // The offset is computed at the input point itself and subtracted once, with no iteration.
        d.put("lat", lat - dLat);
        d.put("lon", lon - dLon);

        return d;
    }

    public double transformLon(double x, double y) {
        double lon = x + 300.0 + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        lon += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lon += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        lon += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return lon;
    }

    public double transformLat(double x, double y) {
        double lat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        lat += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lat += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        lat += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return lat;
    }

}
