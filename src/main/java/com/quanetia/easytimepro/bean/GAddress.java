/*
 * Holds address lines keyed by Integer plus a country code and a country name, with getters,
 * setters and a toString.
 */
package com.quanetia.easytimepro.bean;

import java.util.HashMap;

public final class GAddress {

   /**
    * HashMap does not guarantee iteration order, so read the lines by key when their order
    * matters.
    */
   private HashMap<Integer, String> mAddressLines;
   private String mCountryCode;
   private String countryName;

   public final String getCountryName() {
      return countryName;
   }

   /**
    * Returns the stored map itself, so edits made through it change this object.
    */
   public final HashMap<Integer, String> getmAddressLines() {
      return mAddressLines;
   }

   public final String getmCountryCode() {
      return mCountryCode;
   }

   public final void setCountryName(String countryName) {
      this.countryName = countryName;
   }

   public final void setmAddressLines(HashMap<Integer, String> mAddressLines) {
      this.mAddressLines = mAddressLines;
   }

   public final void setmCountryCode(String mCountryCode) {
      this.mCountryCode = mCountryCode;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("GAddress{mAddressLines=");
      builder.append(mAddressLines);
      // A fresh object prints GAddress{mAddressLines=null,mCountryCode= null',countryName= null'}.
      builder.append(",mCountryCode= ");
      builder.append(mCountryCode);
      builder.append('\'');
      builder.append(",countryName= ");
      builder.append(countryName);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
