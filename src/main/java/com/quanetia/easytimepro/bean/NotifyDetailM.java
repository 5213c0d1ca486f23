/*
 * Holds an int notification category and a list of ItemsBean entries. Each entry has a person's
 * name, pin and photo, a remark, an approval status and description, and an action time. Values go
 * in and out through setters and getters with no checks or copies, and neither class overrides
 * toString.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class NotifyDetailM {
    private int category;
    private List<ItemsBean> items;

    public static final class ItemsBean {
        /**
         * action_time is an int, unlike the long time fields in MyStatusM and NotifyListM. It
         * holds values only up to Integer.MAX_VALUE (2147483647), so a larger number must be
         * narrowed by the caller before setAction_time.
         */
        private int action_time;
        private String approve_describe;
        private int approve_status;
        private String name;
        private String photo;
        private String pin;
        private String remark;

        public final int getAction_time() {
            return this.action_time;
        }

        public final String getApprove_describe() {
            return this.approve_describe;
        }

        public final int getApprove_status() {
            return this.approve_status;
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

        public final String getRemark() {
            return this.remark;
        }

        public final void setAction_time(int action_time) {
            this.action_time = action_time;
        }

        public final void setApprove_describe(String approve_describe) {
            this.approve_describe = approve_describe;
        }

        public final void setApprove_status(int approve_status) {
            this.approve_status = approve_status;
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

        public final void setRemark(String remark) {
            this.remark = remark;
        }
    }

    public final int getCategory() {
        return this.category;
    }

    /**
     * Hands back the same list reference that setItems stored, or null if it was never set.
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
}
