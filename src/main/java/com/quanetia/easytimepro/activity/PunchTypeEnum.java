/*
 * Two punch kinds, check-in and check-out, each carrying a fixed English label returned by
 * getPunchTypeName.
 */
package com.quanetia.easytimepro.activity;

/**
 * desc:打卡类型
 */
public enum PunchTypeEnum {
    /**
     * CHECK_IN(上班),
     * CHECK_OUT(下班)
     */
    CHECK_IN("Check In"),
    CHECK_OUT("Check Out");

    private final String punchTypeName;

    PunchTypeEnum(String punchTypeName) {
        this.punchTypeName = punchTypeName;
    }

    public final String getPunchTypeName() {
        return punchTypeName;
    }
}
