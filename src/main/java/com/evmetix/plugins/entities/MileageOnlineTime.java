/*
 * A mutable holder for one user's totals on one date: mileage as a double and onLineTime as an
 * int. The id, userid and date are text. It has plain getters and setters with no checks.
 */
package com.evmetix.plugins.entities;

public class MileageOnlineTime {

    private String id;
    private String userid;
    private String date;
    private double mileage;
    private int onLineTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(int onLineTime) {
        this.onLineTime = onLineTime;
    }
}
