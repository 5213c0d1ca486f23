/*
 * Holds one punch record with source, describe, punch_type, punch_time and outdoor, the same
 * fields as RecentPunchesM.ItemsBean minus category. It can be built empty or filled in one
 * constructor call.
 */
package com.quanetia.easytimepro.bean;

public final class SignRecordM {
    private String describe;
    private boolean outdoor;
    private long punch_time;
    private String punch_type;
    private int source;

    /**
     * Takes punch_time as an int and widens it to the long field, so any int value fits.
     * setPunch_time accepts a full long.
     */
    public SignRecordM(int source, String describe, String punch_type, int punch_time, boolean outdoor) {
        this.source = source;
        this.describe = describe;
        this.punch_type = punch_type;
        this.punch_time = punch_time;
        this.outdoor = outdoor;
    }

    /**
     * Leaves the defaults in place: null strings, outdoor false, and source and punch_time 0.
     */
    public SignRecordM() {
    }

    public final String getDescribe() {
        return this.describe;
    }

    public final boolean getOutdoor() {
        return this.outdoor;
    }

    public final long getPunch_time() {
        return this.punch_time;
    }

    public final String getPunch_type() {
        return this.punch_type;
    }

    public final int getSource() {
        return this.source;
    }

    public final void setDescribe(String describe) {
        this.describe = describe;
    }

    public final void setOutdoor(boolean outdoor) {
        this.outdoor = outdoor;
    }

    public final void setPunch_time(long punch_time) {
        this.punch_time = punch_time;
    }

    public final void setPunch_type(String punch_type) {
        this.punch_type = punch_type;
    }

    public final void setSource(int source) {
        this.source = source;
    }
}
