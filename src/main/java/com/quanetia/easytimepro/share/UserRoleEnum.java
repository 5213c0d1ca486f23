package com.quanetia.easytimepro.share;

/**
 * Login roles; each value is the text login stores under pref "UserRole".
 */
public enum UserRoleEnum {
    EMPLOYEE("1"),
    ADMIN("2"),
    APPROVER("3");

    private final String value;

    UserRoleEnum(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
