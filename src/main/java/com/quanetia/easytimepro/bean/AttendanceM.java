/*
 * Mutable record of ten fields (three long, one int and six String), each with a getter and
 * setter, plus a toString that prints all ten. Unlike ApprovalsListM it is not Serializable, so it
 * cannot pass through Java serialization as it stands.
 */
package com.quanetia.easytimepro.bean;

public final class AttendanceM {

   /**
    * Primitive longs default to 0, so a missing clock_in or clock_out reads as 0 rather than null.
    */
   private long clock_in;
   private long clock_out;
   private int data_type;
   private long date;
   private String describe;
   private String in_describe;
   private String out_describe;
   /**
    * total is kept as a String, not a number, so it is stored and printed exactly as set.
    */
   private String total;
   private String total_describe;
   /**
    * weekday is a separate String, not computed from date; the two disagree if they are set
    * inconsistently.
    */
   private String weekday;

   public final long getClock_in() {
      return clock_in;
   }

   public final long getClock_out() {
      return clock_out;
   }

   public final int getData_type() {
      return data_type;
   }

   public final long getDate() {
      return date;
   }

   public final String getDescribe() {
      return describe;
   }

   public final String getIn_describe() {
      return in_describe;
   }

   public final String getOut_describe() {
      return out_describe;
   }

   public final String getTotal() {
      return total;
   }

   public final String getTotal_describe() {
      return total_describe;
   }

   public final String getWeekday() {
      return weekday;
   }

   public final void setClock_in(long clock_in) {
      this.clock_in = clock_in;
   }

   public final void setClock_out(long clock_out) {
      this.clock_out = clock_out;
   }

   public final void setData_type(int data_type) {
      this.data_type = data_type;
   }

   public final void setDate(long date) {
      this.date = date;
   }

   public final void setDescribe(String describe) {
      this.describe = describe;
   }

   public final void setIn_describe(String in_describe) {
      this.in_describe = in_describe;
   }

   public final void setOut_describe(String out_describe) {
      this.out_describe = out_describe;
   }

   public final void setTotal(String total) {
      this.total = total;
   }

   public final void setTotal_describe(String total_describe) {
      this.total_describe = total_describe;
   }

   public final void setWeekday(String weekday) {
      this.weekday = weekday;
   }

   /**
    * The print order differs from declaration order: clock_in first, then the three describe
    * fields and weekday, then clock_out, date, total_describe, total and data_type.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Strings print quoted and numbers bare, e.g. clock_in=0 and weekday='null' when neither has
      // been set.
      builder.append("AttendanceM{clock_in=");
      builder.append(clock_in);
      builder.append(", in_describe='");
      builder.append(in_describe);
      builder.append('\'');
      builder.append(", out_describe='");
      builder.append(out_describe);
      builder.append('\'');
      builder.append(", describe='");
      builder.append(describe);
      builder.append('\'');
      builder.append(", weekday='");
      builder.append(weekday);
      builder.append('\'');
      builder.append(", clock_out=");
      builder.append(clock_out);
      builder.append(", date=");
      builder.append(date);
      builder.append(", total_describe='");
      builder.append(total_describe);
      builder.append('\'');
      builder.append(", total='");
      builder.append(total);
      builder.append('\'');
      builder.append(", data_type=");
      builder.append(data_type);
      builder.append('}');
      return builder.toString();
   }
}
