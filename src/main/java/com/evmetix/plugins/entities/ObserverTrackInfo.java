/*
 * A mutable holder for one track point of a user and an obsId. Everything except obsId is kept as
 * text, the coordinates, speed, direction and altitude included. So the format and precision of
 * each value are whatever the caller wrote. Each field has a plain getter and setter that store
 * the value as given, with no parsing or checks.
 */
package com.evmetix.plugins.entities;

public class ObserverTrackInfo {

    private String id;
    private String userId;
    private long obsId;
    /**
     * time and gpsTime are separate text fields; nothing here relates or orders them.
     */
    private String time;
    private String gpsTime;
    private String data;
    private String gpsAddress;
    /**
     * Longitude and latitude are strings, unlike the doubles in NowLoaction, so comparing or doing
     * sums on them needs parsing first.
     */
    private String longitude;
    private String latitude;
    private String direction;
    private String speed;
    private String altitude;
    private String a_v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getObsId() {
        return obsId;
    }

    public void setObsId(long obsId) {
        this.obsId = obsId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getA_v() {
        return a_v;
    }

    public void setA_v(String a_v) {
        this.a_v = a_v;
    }
}
