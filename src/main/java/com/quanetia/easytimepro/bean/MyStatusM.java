/*
 * Holds an int category code and a list of ItemsBean records. Each record carries a name, pin and
 * photo, previous and current shift strings, a start/end pair, several time values and approval
 * fields. The outer object only stores and returns the list it was given. Each ItemsBean is filled
 * field by field through its setters and read back unchanged, with no checks, conversions or
 * derived values anywhere in the file.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class MyStatusM {
    /**
     * The outer category is an int, while each ItemsBean.category is a String. The two are stored
     * separately, and nothing here keeps them in step.
     */
    private int category;
    private List<ItemsBean> items;

    /**
     * Static nested, so items can be created without an outer MyStatusM. It defines no toString,
     * so a list of these prints in Object's default class-and-hash form inside MyStatusM.toString.
     */
    public static final class ItemsBean {
        /**
         * All time values are longs and default to 0 when not set. apply_time, approved_time,
         * punch_time, start and end are kept exactly as given, with no unit conversion and no
         * check that start comes before end.
         */
        private long apply_time;
        private String approve_describe;
        /**
         * approve_status and code are primitive ints. An unset value reads as 0 and cannot be told
         * apart from an explicit 0.
         */
        private int approve_status;
        private String approved_remark;
        private long approved_time;
        private String category;
        private int code;
        private String currently_shift;
        private long end;
        private String name;
        private String photo;
        private String pin;
        private String previous_shift;
        private long punch_time;
        private String remark;
        private long start;

        public final long getApply_time() {
            return this.apply_time;
        }

        public final String getApprove_describe() {
            return this.approve_describe;
        }

        public final int getApprove_status() {
            return this.approve_status;
        }

        public final String getApproved_remark() {
            return this.approved_remark;
        }

        public final long getApproved_time() {
            return this.approved_time;
        }

        public final String getCategory() {
            return this.category;
        }

        public final int getCode() {
            return this.code;
        }

        public final String getCurrently_shift() {
            return this.currently_shift;
        }

        public final long getEnd() {
            return this.end;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPhoto() {
            return this.photo;
        }

        public final String getPin() {
            return this.pin;
        }

        public final String getPrevious_shift() {
            return this.previous_shift;
        }

        public final long getPunch_time() {
            return this.punch_time;
        }

        public final String getRemark() {
            return this.remark;
        }

        public final long getStart() {
            return this.start;
        }

        public final void setApply_time(long apply_time) {
            this.apply_time = apply_time;
        }

        public final void setApprove_describe(String approve_describe) {
            this.approve_describe = approve_describe;
        }

        public final void setApprove_status(int approve_status) {
            this.approve_status = approve_status;
        }

        public final void setApproved_remark(String approved_remark) {
            this.approved_remark = approved_remark;
        }

        public final void setApproved_time(long approved_time) {
            this.approved_time = approved_time;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setCode(int code) {
            this.code = code;
        }

        public final void setCurrently_shift(String currently_shift) {
            this.currently_shift = currently_shift;
        }

        public final void setEnd(long end) {
            this.end = end;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setPhoto(String photo) {
            this.photo = photo;
        }

        public final void setPin(String pin) {
            this.pin = pin;
        }

        public final void setPrevious_shift(String previous_shift) {
            this.previous_shift = previous_shift;
        }

        public final void setPunch_time(long punch_time) {
            this.punch_time = punch_time;
        }

        public final void setRemark(String remark) {
            this.remark = remark;
        }

        public final void setStart(long start) {
            this.start = start;
        }
    }

    public final int getCategory() {
        return this.category;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show through.
     * Returns null if setItems was never called.
     */
    public final List<ItemsBean> getItems() {
        return this.items;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String toString() {
        return "MyStatusM{category=" + this.category + ", items=" + this.items + '}';
    }
}
