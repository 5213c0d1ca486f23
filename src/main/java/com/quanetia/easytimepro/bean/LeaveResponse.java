/*
 * Holds two parts of one response: a list of CLeaveM entries and one LeaveType, whose four String
 * fields are interval values named for single-day, multiple-day, first-half-day and
 * second-half-day spans. Both parts are set and read only through plain accessors. These accessors
 * store and hand back the same references with no copying or checks. So a list that a caller
 * changes after setLeave_category shows its changes here too.
 */
package com.quanetia.easytimepro.bean;

import java.io.Serializable;
import java.util.List;

public final class LeaveResponse {
    /**
     * Null until setLeave_category is called. toString then prints the word null rather than
     * failing.
     */
    private List<CLeaveM> leave_category;
    private LeaveType leave_type;

    public final List<CLeaveM> getLeave_category() {
        return this.leave_category;
    }

    public final LeaveType getLeave_type() {
        return this.leave_type;
    }

    public final void setLeave_category(List<CLeaveM> leave_category) {
        this.leave_category = leave_category;
    }

    public final void setLeave_type(LeaveType leave_type) {
        this.leave_type = leave_type;
    }

    /**
     * The string concatenation calls the list's own toString and LeaveType.toString, so the nested
     * type prints as LeaveType{...}. A null part prints as null.
     */
    public String toString() {
        return "LeaveResponse{leave_category=" + this.leave_category + ", leave_type=" + this.leave_type + '}';
    }

    /**
     * Static, so a LeaveType needs no enclosing LeaveResponse and serializes on its own.
     */
    public static final class LeaveType implements Serializable {
        /**
         * All four fields start null and stay null until set. No format is checked, so each value
         * is kept exactly as given.
         */
        private String first_half_day_interval;
        private String multiple_day_interval;
        private String second_half_day_interval;
        private String single_day_interval;

        public final String getFirst_half_day_interval() {
            return this.first_half_day_interval;
        }

        public final String getMultiple_day_interval() {
            return this.multiple_day_interval;
        }

        public final String getSecond_half_day_interval() {
            return this.second_half_day_interval;
        }

        public final String getSingle_day_interval() {
            return this.single_day_interval;
        }

        public final void setFirst_half_day_interval(String first_half_day_interval) {
            this.first_half_day_interval = first_half_day_interval;
        }

        public final void setMultiple_day_interval(String multiple_day_interval) {
            this.multiple_day_interval = multiple_day_interval;
        }

        public final void setSecond_half_day_interval(String second_half_day_interval) {
            this.second_half_day_interval = second_half_day_interval;
        }

        public final void setSingle_day_interval(String single_day_interval) {
            this.single_day_interval = single_day_interval;
        }

        public String toString() {
            return "LeaveType{first_half_day_interval='" + this.first_half_day_interval + "', multiple_day_interval='" + this.multiple_day_interval + "', second_half_day_interval='" + this.second_half_day_interval + "', single_day_interval='" + this.single_day_interval + "'}";
        }
    }
}
