/*
 * Holds five int values named accel, brake, overrpm, overspeed and turn. The constructor sets them
 * once and getters read them back. There are no setters, so a new instance is needed to change any
 * value.
 */
package com.galderia.tracker.datatypes;

public class AttitudeItem {
    private int accel;
    private int brake;
    private int overrpm;
    private int overspeed;
    private int turn;

    public AttitudeItem(int accel, int brake, int overrpm, int overspeed, int turn) {
        this.accel = accel;
        this.brake = brake;
        this.overrpm = overrpm;
        this.overspeed = overspeed;
        this.turn = turn;
    }

    public int getAccel() {
        return accel;
    }

    public int getBrake() {
        return brake;
    }

    public int getOverrpm() {
        return overrpm;
    }

    public int getOverspeed() {
        return overspeed;
    }

    public int getTurn() {
        return turn;
    }

}
