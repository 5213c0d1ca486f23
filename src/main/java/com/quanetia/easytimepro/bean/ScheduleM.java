/*
 * Holds one schedule record as eleven strings: date, shift, set_in and set_out, check_in and
 * check_out, and late, early_leave, absent, leave and overtime values. All of them are text, so
 * none is parsed, compared or totalled here. Each setter stores what it is given, and each getter
 * returns it unchanged.
 */
package com.quanetia.easytimepro.bean;

public final class ScheduleM {
    private String absent;
    private String check_in;
    private String check_out;
    private String date;
    private String early_leave;
    private String late;
    private String leave;
    private String overtime;
    /**
     * set_in and set_out are separate from check_in and check_out. Nothing here computes late,
     * early_leave or overtime from them, so those values are only what was set.
     */
    private String set_in;
    private String set_out;
    private String shift;

    public final String getAbsent() {
        return this.absent;
    }

    public final String getCheck_in() {
        return this.check_in;
    }

    public final String getCheck_out() {
        return this.check_out;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getEarly_leave() {
        return this.early_leave;
    }

    public final String getLate() {
        return this.late;
    }

    public final String getLeave() {
        return this.leave;
    }

    public final String getOvertime() {
        return this.overtime;
    }

    public final String getSet_in() {
        return this.set_in;
    }

    public final String getSet_out() {
        return this.set_out;
    }

    public final String getShift() {
        return this.shift;
    }

    public final void setAbsent(String absent) {
        this.absent = absent;
    }

    public final void setCheck_in(String check_in) {
        this.check_in = check_in;
    }

    public final void setCheck_out(String check_out) {
        this.check_out = check_out;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setEarly_leave(String early_leave) {
        this.early_leave = early_leave;
    }

    public final void setLate(String late) {
        this.late = late;
    }

    public final void setLeave(String leave) {
        this.leave = leave;
    }

    public final void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public final void setSet_in(String set_in) {
        this.set_in = set_in;
    }

    public final void setSet_out(String set_out) {
        this.set_out = set_out;
    }

    public final void setShift(String shift) {
        this.shift = shift;
    }

    public String toString() {
        // Prints the fields in its own order, starting with date and ending with shift, each in
        // single quotes. Unset fields print as 'null'.
        return "ScheduleM{date='" + this.date + "', set_out='" + this.set_out + "', check_out='" + this.check_out + "', early_leave='" + this.early_leave + "', absent='" + this.absent + "', check_in='" + this.check_in + "', leave='" + this.leave + "', late='" + this.late + "', overtime='" + this.overtime + "', set_in='" + this.set_in + "', shift='" + this.shift + "'}";
    }
}
