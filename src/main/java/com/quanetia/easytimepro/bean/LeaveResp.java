/*
 * Serializable holder filled by Gson, whose @SerializedName annotations bind the JSON keys
 * leave_category and leave_type to the camelCase fields.
 */
package com.quanetia.easytimepro.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class LeaveResp implements Serializable {

   /**
    * Renaming the field does not affect Gson, but changing the annotation value stops it from
    * matching incoming leave_category data.
    */
   @SerializedName("leave_category")
   private List<CLeaveM> leaveCategory;
   @SerializedName("leave_type")
   private LeaveResponse.LeaveType leaveType;

   public final List<CLeaveM> getLeaveCategory() {
      return leaveCategory;
   }

   public final LeaveResponse.LeaveType getLeaveType() {
      return leaveType;
   }

   public final void setLeaveCategory(List<CLeaveM> leaveCategory) {
      this.leaveCategory = leaveCategory;
   }

   public final void setLeaveType(LeaveResponse.LeaveType leaveType) {
      this.leaveType = leaveType;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // A fresh object prints LeaveResp{leave_category = 'null',leave_type = 'null'}.
      builder.append("LeaveResp{leave_category = '");
      builder.append(leaveCategory);
      builder.append("',leave_type = '");
      builder.append(leaveType);
      builder.append("'}");
      return builder.toString();
   }
}
