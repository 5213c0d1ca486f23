/*
 * Two schedule kinds, each carrying a fixed display label that getValue returns.
 */
package com.quanetia.easytimepro.activity.outdoor;

public enum SchedueType {
    SCHEDULED("Scheduled"),
    UNSCHEDULED("Unscheduled");

    private final String value;

    SchedueType(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
