/*
 * Pairs each request kind with a fixed int code, LEAVE 1 through REIMBRUSEMENT 6; no constant uses
 * 0.
 */
package com.quanetia.easytimepro.share;

public enum RequestType {
    LEAVE(1),
    OVERTIME(2),
    MANUAL_PUNCH(3),
    TRAINING(4),
    SCHEDULE(5),
    REIMBRUSEMENT(6);

    private final int value;

    RequestType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
