package com.quanetia.easytimepro.bean;

/**
 * One shift of the Schedule pull_shift list: its code and a name such as "Day(08:00-17:00)".
 */
public final class ScheduleTypeM {
    private int code;
    private String name;

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "ScheduleTypeM{code=" + this.code + ", name='" + this.name + "'}";
    }
}
