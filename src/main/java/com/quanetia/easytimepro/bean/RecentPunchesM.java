/*
 * Holds a category string and a list of ItemsBean punch entries. Each entry has a category, a
 * description, an outdoor flag, a punch time, a punch type and an int source. The list is kept by
 * reference and handed back unchanged, and the outer toString prints each item through
 * ItemsBean.toString.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class RecentPunchesM {
    private String category;
    private List<ItemsBean> items;

    public static final class ItemsBean {
        private String category;
        private String describe;
        private boolean outdoor;
        /**
         * An int here, while SignRecordM keeps punch_time as a long. SignRecordM's five-argument
         * constructor accepts an int, so this value can be passed straight in.
         */
        private int punch_time;
        private String punch_type;
        private int source;

        public final String getCategory() {
            return this.category;
        }

        public final String getDescribe() {
            return this.describe;
        }

        /**
         * The getter is named getOutdoor rather than isOutdoor. The flag defaults to false.
         */
        public final boolean getOutdoor() {
            return this.outdoor;
        }

        public final int getPunch_time() {
            return this.punch_time;
        }

        public final String getPunch_type() {
            return this.punch_type;
        }

        public final int getSource() {
            return this.source;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setDescribe(String describe) {
            this.describe = describe;
        }

        public final void setOutdoor(boolean outdoor) {
            this.outdoor = outdoor;
        }

        public final void setPunch_time(int punch_time) {
            this.punch_time = punch_time;
        }

        public final void setPunch_type(String punch_type) {
            this.punch_type = punch_type;
        }

        public final void setSource(int source) {
            this.source = source;
        }

        public String toString() {
            // Leaves out the outdoor flag, so two items that differ only in outdoor print the
            // same.
            return "ItemsBean{category='" + this.category + "', source=" + this.source + ", describe='" + this.describe + "', punch_type='" + this.punch_type + "', punch_time=" + this.punch_time + '}';
        }
    }

    public final String getCategory() {
        return this.category;
    }

    public final List<ItemsBean> getItems() {
        return this.items;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String toString() {
        return "RecentPunchesM{category='" + this.category + "', items=" + this.items + '}';
    }
}
