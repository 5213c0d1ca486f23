/*
 * Holds an int category and a list of ItemsBean entries. Each entry is a wide record that can
 * carry an amount, an approval status and description, a category string with a numeric
 * category_val, shift strings, subject and content, several time values, and a name and photo.
 * Every field is set and read through plain accessors with no checks or copies. The outer toString
 * prints the list by calling each item's own toString. The boxed fields amount and approve_status
 * can be null, while the primitive fields fall back to 0 when not set.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class NotifyListM {
    private int category;
    private List<ItemsBean> items;

    public static final class ItemsBean {
        /**
         * Double rather than double, so a missing amount is null instead of 0.0. Unboxing a null
         * value to double throws NullPointerException, so test for null first.
         */
        private Double amount;
        private long apply_time;
        private String approve_describe;
        /**
         * Integer here, unlike the int approve_status in the MyStatusM and NotifyDetailM items. An
         * unset status therefore stays null and can be told apart from 0.
         */
        private Integer approve_status;
        /**
         * The category String and the int category_val are stored separately, and neither is
         * derived from the other.
         */
        private String category;
        private int category_val;
        private int code;
        private String content;
        private String currently_shift;
        /**
         * The two range pairs, start/end and start_date/end_date, are all longs that default to 0.
         * Nothing checks that an end falls on or after its start.
         */
        private long end;
        private long end_date;
        private String name;
        /**
         * notification_time, like apply_time and punch_time, is a long stored as given, with no
         * unit or time zone applied.
         */
        private long notification_time;
        private String photo;
        private String previous_shift;
        private long punch_time;
        private String remark;
        private long start;
        private long start_date;
        private String subject;

        public final Double getAmount() {
            return this.amount;
        }

        public final long getApply_time() {
            return this.apply_time;
        }

        public final String getApprove_describe() {
            return this.approve_describe;
        }

        public final Integer getApprove_status() {
            return this.approve_status;
        }

        public final String getCategory() {
            return this.category;
        }

        public final int getCategory_val() {
            return this.category_val;
        }

        public final int getCode() {
            return this.code;
        }

        public final String getContent() {
            return this.content;
        }

        public final String getCurrently_shift() {
            return this.currently_shift;
        }

        public final long getEnd() {
            return this.end;
        }

        public final long getEnd_date() {
            return this.end_date;
        }

        public final String getName() {
            return this.name;
        }

        public final long getNotification_time() {
            return this.notification_time;
        }

        public final String getPhoto() {
            return this.photo;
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

        public final long getStart_date() {
            return this.start_date;
        }

        public final String getSubject() {
            return this.subject;
        }

        public final void setAmount(Double amount) {
            this.amount = amount;
        }

        public final void setApply_time(long apply_time) {
            this.apply_time = apply_time;
        }

        public final void setApprove_describe(String approve_describe) {
            this.approve_describe = approve_describe;
        }

        public final void setApprove_status(Integer approve_status) {
            this.approve_status = approve_status;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setCategory_val(int category_val) {
            this.category_val = category_val;
        }

        public final void setCode(int code) {
            this.code = code;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final void setCurrently_shift(String currently_shift) {
            this.currently_shift = currently_shift;
        }

        public final void setEnd(long end) {
            this.end = end;
        }

        public final void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setNotification_time(long notification_time) {
            this.notification_time = notification_time;
        }

        public final void setPhoto(String photo) {
            this.photo = photo;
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

        public final void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public final void setSubject(String subject) {
            this.subject = subject;
        }

        public String toString() {
            // Lists every field in its own order, not declaration order. A null amount or
            // approve_status prints as the text null, for example amount=null.
            return "ItemsBean{code=" + this.code + ", photo=" + this.photo + ", apply_time=" + this.apply_time + ", punch_time=" + this.punch_time + ", approve_describe=" + this.approve_describe + ", approve_status=" + this.approve_status + ", category_val=" + this.category_val + ", category=" + this.category + ", remark=" + this.remark + ", currently_shift=" + this.currently_shift + ", previous_shift=" + this.previous_shift + ", subject=" + this.subject + ", end=" + this.end + ", name=" + this.name + ", content=" + this.content + ", start=" + this.start + ", notification_time=" + this.notification_time + ", amount=" + this.amount + ", start_date=" + this.start_date + ", end_date=" + this.end_date + '}';
        }
    }

    public final int getCategory() {
        return this.category;
    }

    public final List<ItemsBean> getItems() {
        // Returns the same list object that setItems stored, or null if it was never set.
        return this.items;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through getItems
     * and toString.
     */
    public final void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String toString() {
        return "NotifyListM{category=" + this.category + ", items=" + this.items + '}';
    }
}
