package com.evmetix.plugins.entities;

import android.location.Location;

/**
 * A fix as the app keeps it: the coordinates after GCJ2WGS, the running mileage in altitude, and
 * the address.
 */
public class GpsLocation extends Location {

    private String address;

    public GpsLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
