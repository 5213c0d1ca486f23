/*
 * Pairs each constant with a fixed int code, NONE 0 through OUTDOOR 5, returned by getValue.
 */
package com.quanetia.easytimepro.share;

public enum OpenType {
    NONE(0),
    REQUEST(1),
    MY_STATUS(2),
    ANNOUNCEMENT(3),
    APPROVALS(4),
    OUTDOOR(5);

    private final int value;

    OpenType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
