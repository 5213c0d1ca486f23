/*
 * Holds a work-time summary: a total_work_time string, a current_day int and a list of per-day
 * ItemsBean entries. Each entry has an int date and overtime, remaining_time and work_time
 * strings. Because the durations are kept as strings, nothing here adds up the per-day values or
 * checks them against total_work_time.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class ProfileWorkTimeM {
    /**
     * A plain int, 0 when unset. Nothing here ties it to any item's date.
     */
    private int current_day;
    private List<ItemsBean> items;
    private String total_work_time;

    public static final class ItemsBean {
        /**
         * An int, not a date type. It stores whatever number was set and defaults to 0.
         */
        private int date;
        private String overtime;
        private String remaining_time;
        private String work_time;

        public final int getDate() {
            return this.date;
        }

        public final String getOvertime() {
            return this.overtime;
        }

        public final String getRemaining_time() {
            return this.remaining_time;
        }

        public final String getWork_time() {
            return this.work_time;
        }

        public final void setDate(int date) {
            this.date = date;
        }

        public final void setOvertime(String overtime) {
            this.overtime = overtime;
        }

        public final void setRemaining_time(String remaining_time) {
            this.remaining_time = remaining_time;
        }

        public final void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public String toString() {
            return "ItemsBean{date=" + this.date + ", overtime='" + this.overtime + "', work_time='" + this.work_time + "', remaining_time='" + this.remaining_time + "'}";
        }
    }

    public final int getCurrent_day() {
        return this.current_day;
    }

    public final List<ItemsBean> getItems() {
        return this.items;
    }

    public final String getTotal_work_time() {
        return this.total_work_time;
    }

    public final void setCurrent_day(int current_day) {
        this.current_day = current_day;
    }

    public final void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public final void setTotal_work_time(String total_work_time) {
        this.total_work_time = total_work_time;
    }

    public String toString() {
        return "ProfileWorkTimeM{total_work_time='" + this.total_work_time + "', current_day=" + this.current_day + ", items=" + this.items + '}';
    }
}
