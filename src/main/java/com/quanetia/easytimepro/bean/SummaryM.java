/*
 * Mutable holder for one set of attendance tallies, each counter read and written through its own
 * getter and setter, with toString printing them all on one line.
 */
package com.quanetia.easytimepro.bean;

/**
 * Holds attendance record counts.
 */
public final class SummaryM {
    /**
     * Boxed rather than int, so setCurrent_day(null) is accepted and getCurrent_day can then
     * return null; the default is 0.
     */
    private Integer current_day = 0;
    /**
     * The int counters start at 0 by Java default, and their setters store any value, negative
     * included, without checks.
     */
    private int late_count;         //late
    private int early_leave_count;  //early
    private int leave_count;        //leave
    private int absent_count;       //absent
    private int overtime_count;     //overtime

    public final int getAbsent_count() {
        return this.absent_count;
    }

    public final Integer getCurrent_day() {
        return this.current_day;
    }

    public final int getEarly_leave_count() {
        return this.early_leave_count;
    }

    public final int getLate_count() {
        return this.late_count;
    }

    public final int getLeave_count() {
        return this.leave_count;
    }

    public final int getOvertime_count() {
        return this.overtime_count;
    }

    public final void setAbsent_count(int absent_count) {
        this.absent_count = absent_count;
    }

    public final void setCurrent_day(Integer current_day) {
        this.current_day = current_day;
    }

    public final void setEarly_leave_count(int early_leave_count) {
        this.early_leave_count = early_leave_count;
    }

    public final void setLate_count(int late_count) {
        this.late_count = late_count;
    }

    public final void setLeave_count(int leave_count) {
        this.leave_count = leave_count;
    }

    public final void setOvertime_count(int overtime_count) {
        this.overtime_count = overtime_count;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declarations, and a null current_day prints
        // as the text null.
        return "SummaryM{" +
                "late_count=" + late_count +
                ", leave_count=" + leave_count +
                ", current_day=" + current_day +
                ", absent_count=" + absent_count +
                ", early_leave_count=" + early_leave_count +
                ", overtime_count=" + overtime_count +
                "}";
    }
}
