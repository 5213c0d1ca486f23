/*
 * Wrapper around one list of GAddress entries, with two accessor name pairs that reach the same
 * field.
 */
package com.quanetia.easytimepro.bean;

import java.util.List;

public final class GAddressMList {
   private List<GAddress> gAddressList;

   /**
    * Delegates to getgAddressList, so both getters always return the same reference.
    */
   public final List<GAddress> getGAddressList() {
      return this.getgAddressList();
   }

   public final List<GAddress> getgAddressList() {
      return gAddressList;
   }

   /**
    * Delegates to setgAddressList, so either setter replaces the one stored list.
    */
   public final void setGAddressList(List<GAddress> gAddressList) {
      this.setgAddressList(gAddressList);
   }

   public final void setgAddressList(List<GAddress> gAddressList) {
      this.gAddressList = gAddressList;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("GAddressMList{gAddressList=");
      builder.append(gAddressList);
      builder.append('}');
      return builder.toString();
   }
}
