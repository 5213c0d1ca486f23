/*
 * Serializable mutable record of 23 fields with a plain getter and setter for each and a toString
 * that prints them all. No method checks or derives a value, so which fields are filled depends
 * entirely on whoever populates the object. Because it is Serializable, it can be passed whole
 * wherever Java serialization is used, provided every value stored in it is serializable too.
 */
package com.quanetia.easytimepro.bean;

import com.quanetia.easytimepro.activity.reimbursement.AllowanceType;
import com.quanetia.easytimepro.activity.reimbursement.PurposeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape;
 * adding, removing or retyping members changes it, and objects written before the change then no
 * longer read back.
 */
public final class ApprovalsListM implements Serializable {

   /**
    * Declared as HashMap rather than Map, so callers must pass a HashMap or a subclass of it.
    */
   private HashMap<String, String> additional_employee;
   private AllowanceType allowance_type;
   /**
    * Boxed, so an absent amount is null rather than 0.0; unboxing a null value into a double
    * throws NullPointerException.
    */
   private Double amount;
   /**
    * Primitive long, so an unset value reads as 0, unlike the boxed start_date and end_date, which
    * read as null.
    */
   private long apply_time;
   private String approve_describe;
   /**
    * An unset status reads as 0 and cannot be told apart from a status explicitly set to 0.
    */
   private int approve_status;
   private String approved_remark;
   /**
    * Held as a String, unlike the long apply_time and punch_time, so it is stored exactly as given
    * with no parsing.
    */
   private String approved_time;
   private String category;
   private int code;
   private String currently_shift;
   /**
    * start and end are primitives defaulting to 0, kept separate from the nullable start_date and
    * end_date.
    */
   private long end;
   private Long end_date;
   private String name;
   private String photo;
   private String pin;
   private String previous_shift;
   private long punch_time;
   private PurposeType purpose_type;
   /**
    * The list reference is stored as given; a caller that keeps and edits its list changes what
    * this object holds.
    */
   private List<String> receipts;
   private String remark;
   private long start;
   private Long start_date;

   /**
    * Returns the stored map itself, so changes made through the result show up in this object.
    */
   public final HashMap<String, String> getAdditional_employee() {
      return additional_employee;
   }

   public final AllowanceType getAllowance_type() {
      return allowance_type;
   }

   public final Double getAmount() {
      return amount;
   }

   public final long getApply_time() {
      return apply_time;
   }

   public final String getApprove_describe() {
      return approve_describe;
   }

   public final int getApprove_status() {
      return approve_status;
   }

   public final String getApproved_remark() {
      return approved_remark;
   }

   public final String getApproved_time() {
      return approved_time;
   }

   public final String getCategory() {
      return category;
   }

   public final int getCode() {
      return code;
   }

   public final String getCurrently_shift() {
      return currently_shift;
   }

   public final long getEnd() {
      return end;
   }

   public final Long getEnd_date() {
      return end_date;
   }

   public final String getName() {
      return name;
   }

   public final String getPhoto() {
      return photo;
   }

   public final String getPin() {
      return pin;
   }

   public final String getPrevious_shift() {
      return previous_shift;
   }

   public final long getPunch_time() {
      return punch_time;
   }

   public final PurposeType getPurpose_type() {
      return purpose_type;
   }

   /**
    * Returns the stored list itself, which is null when it was never set.
    */
   public final List<String> getReceipts() {
      return receipts;
   }

   public final String getRemark() {
      return remark;
   }

   public final long getStart() {
      return start;
   }

   public final Long getStart_date() {
      return start_date;
   }

   public final void setAdditional_employee(HashMap<String, String> additional_employee) {
      this.additional_employee = additional_employee;
   }

   public final void setAllowance_type(AllowanceType allowance_type) {
      this.allowance_type = allowance_type;
   }

   /**
    * Accepts null, which toString later prints as amount=null.
    */
   public final void setAmount(Double amount) {
      this.amount = amount;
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

   public final void setApproved_time(String approved_time) {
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

   public final void setEnd_date(Long end_date) {
      this.end_date = end_date;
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

   public final void setPurpose_type(PurposeType purpose_type) {
      this.purpose_type = purpose_type;
   }

   /**
    * Keeps the caller's list reference rather than a copy of it.
    */
   public final void setReceipts(List<String> receipts) {
      this.receipts = receipts;
   }

   public final void setRemark(String remark) {
      this.remark = remark;
   }

   public final void setStart(long start) {
      this.start = start;
   }

   public final void setStart_date(Long start_date) {
      this.start_date = start_date;
   }

   /**
    * Labels are fixed string literals and do not follow renamed fields; String values appear in
    * single quotes except approved_time, which is appended bare, e.g. approved_time=null.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // The print order differs from the field declaration order: it starts with code, pin and
      // photo and ends with start_date, end_date and amount.
      builder.append("ApprovalsListM{code=");
      builder.append(code);
      builder.append(", pin='");
      builder.append(pin);
      builder.append('\'');
      builder.append(", photo='");
      builder.append(photo);
      builder.append('\'');
      builder.append(", approved_remark='");
      builder.append(approved_remark);
      builder.append('\'');
      builder.append(", currently_shift='");
      builder.append(currently_shift);
      builder.append('\'');
      builder.append(", apply_time=");
      builder.append(apply_time);
      builder.append(", punch_time=");
      builder.append(punch_time);
      builder.append(", previous_shift='");
      builder.append(previous_shift);
      builder.append('\'');
      builder.append(", approve_describe='");
      builder.append(approve_describe);
      builder.append('\'');
      builder.append(", approved_time=");
      builder.append(approved_time);
      builder.append(", approve_status=");
      builder.append(approve_status);
      builder.append(", category='");
      builder.append(category);
      builder.append('\'');
      builder.append(", remark='");
      builder.append(remark);
      builder.append('\'');
      builder.append(", end=");
      builder.append(end);
      builder.append(", name='");
      builder.append(name);
      builder.append('\'');
      builder.append(", start=");
      builder.append(start);
      builder.append(", allowance_type=");
      builder.append(allowance_type);
      builder.append(", additional_employee=");
      // Map and list values print through their own toString, e.g. receipts=[a, b] or
      // additional_employee={k=v}.
      builder.append(additional_employee);
      builder.append(", purpose_type=");
      builder.append(purpose_type);
      builder.append(", receipts=");
      builder.append(receipts);
      builder.append(", start_date=");
      builder.append(start_date);
      builder.append(", end_date=");
      builder.append(end_date);
      builder.append(", amount=");
      builder.append(amount);
      builder.append('}');
      return builder.toString();
   }
}
