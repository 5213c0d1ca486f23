/*
 * Tree node for a department: subs holds child nodes of the same type, and parent_id is a separate
 * String that the class never checks against any parent. The two boolean flags, isVisible and
 * isselect, are plain state, and isSubNotAvailable reports whether the node has no children.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class DepartmentM {

   private String code;
   private boolean isVisible;
   private boolean isselect;
   private String name;
   private String parent_id;
   private List<DepartmentM> subs;

   public final String getCode() {
      return code;
   }

   public final String getName() {
      return name;
   }

   public final String getParent_id() {
      return parent_id;
   }

   public final List<DepartmentM> getSubs() {
      return subs;
   }

   /**
    * True when subs is null and when it is empty; false once at least one child is present.
    */
   public final boolean isSubNotAvailable() {
      List<DepartmentM> subList = subs;
      boolean notAvailable;
      if(subList == null) {
         notAvailable = true;
      } else {
         notAvailable = subList.isEmpty();
      }

      return notAvailable;
   }

   public final boolean isVisible() {
      return isVisible;
   }

   public final boolean isselect() {
      return isselect;
   }

   /**
    * Returns the same field as isselect().
    */
   public final boolean getIsselect() {
      return isselect;
   }

   public final void setCode(String code) {
      this.code = code;
   }

   public final void setIsselect(boolean isselect) {
      this.isselect = isselect;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setParent_id(String parent_id) {
      this.parent_id = parent_id;
   }

   public final void setSubs(List<DepartmentM> subs) {
      this.subs = subs;
   }

   public final void setVisible(boolean isVisible) {
      this.isVisible = isVisible;
   }

   /**
    * Prints the children by calling each child's toString through the list, so the whole subtree
    * appears; subs must not loop back to an ancestor, or this recurses without end. isVisible is
    * not printed.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("DepartmentM{parent_id='");
      builder.append(parent_id);
      builder.append('\'');
      builder.append(", code='");
      builder.append(code);
      builder.append('\'');
      builder.append(", name='");
      builder.append(name);
      builder.append('\'');
      builder.append(", subs=");
      builder.append(subs);
      builder.append(", isselect=");
      builder.append(isselect);
      builder.append('}');
      return builder.toString();
   }
}
