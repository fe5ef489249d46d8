/*
 * Mutable set of limits: an array of day numbers, start and end hours stored as doubles, an
 * integer ignoreTime and an expiry date string.
 */
package com.galderia.tracker.datatypes;

public class LimitationsItem {
    private int[] days;
    private double hourFrom, hourTo;
    private int ignoreTime;
    private String expiryDate;

    public LimitationsItem(int[] days, double hourFrom, double hourTo, int ignoreTime, String expiryDate) {
        this.days = days;
        this.hourFrom = hourFrom;
        this.hourTo = hourTo;
        this.ignoreTime = ignoreTime;
        this.expiryDate = expiryDate;
    }

    /**
     * Returns the stored array itself, so changes made through it also change this object.
     */
    public int[] getDays() {
        return days;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public double getHourFrom() {
        return hourFrom;
    }

    public double getHourTo() {
        return hourTo;
    }

    public int getIgnoreTime() {
        return ignoreTime;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * here.
     */
    public void setDays(int[] days) {
        this.days = days;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setHourFrom(double hourFrom) {
        this.hourFrom = hourFrom;
    }

    public void setHourTo(double hourTo) {
        this.hourTo = hourTo;
    }

    public void setIgnoreTime(int ignoreTime) {
        this.ignoreTime = ignoreTime;
    }
}
