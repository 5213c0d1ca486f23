/*
 * Approval states, each with an int code: APPROVALS is 0 and the others are 1 to 3.
 */
package com.quanetia.easytimepro.activity;

public enum ApproveType {
    PENDING(1),
    APPROVED(2),
    REJECTED(3),
    APPROVALS(0);

    private final int value;

    public final int getValue() {
        return this.value;
    }

    private ApproveType(int value) {
        this.value = value;
    }
}
