/*
 * A mutable holder for one obsId's work figures: obsName, mileage as a double, pdaOnlineTime as an
 * int and a deadline as text. It has plain getters and setters with no checks; unset numbers stay
 * 0 and unset text stays null.
 */
package com.evmetix.plugins.entities;

public class UserWorkInfo {

    private long obsId;
    private String obsName;
    private double mileage;
    private int pdaOnlineTime;
    private String deadline;

    public long getObsId() {
        return obsId;
    }

    public void setObsId(long obsId) {
        this.obsId = obsId;
    }

    public String getObsName() {
        return obsName;
    }

    public void setObsName(String obsName) {
        this.obsName = obsName;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getPdaOnlineTime() {
        return pdaOnlineTime;
    }

    public void setPdaOnlineTime(int pdaOnlineTime) {
        this.pdaOnlineTime = pdaOnlineTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
