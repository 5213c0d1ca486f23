/*
 * Serializable, mutable contact record holding seven String fields and two boolean flags,
 * isChecked and isRemoved, with getters, setters and a toString that covers all nine. The flags
 * are plain state with no link to the other fields, and setting one does not affect the other.
 */
package com.quanetia.easytimepro.bean;

import java.io.Serializable;

/**
 * No serialVersionUID, so the derived one changes whenever members are added, removed or retyped.
 */
public final class ContactM implements Serializable {

   /**
    * code is a String here, while AnnouncementM and CLeaveM hold code as an int.
    */
   private String code;
   private String email;
   /**
    * Both flags start false and change only through setChecked and setRemoved.
    */
   private boolean isChecked;
   private boolean isRemoved;
   private String mobile;
   private String name;
   private String photo;
   private String pin;
   private String position;

   public final String getCode() {
      return code;
   }

   public final String getEmail() {
      return email;
   }

   public final String getMobile() {
      return mobile;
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

   public final String getPosition() {
      return position;
   }

   /**
    * The flag getters use the is-prefix form while the setters drop it, e.g. isChecked() pairs
    * with setChecked(boolean).
    */
   public final boolean isChecked() {
      return isChecked;
   }

   public final boolean isRemoved() {
      return isRemoved;
   }

   public final void setChecked(boolean isChecked) {
      this.isChecked = isChecked;
   }

   public final void setCode(String code) {
      this.code = code;
   }

   public final void setEmail(String email) {
      this.email = email;
   }

   public final void setMobile(String mobile) {
      this.mobile = mobile;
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

   public final void setPosition(String position) {
      this.position = position;
   }

   public final void setRemoved(boolean isRemoved) {
      this.isRemoved = isRemoved;
   }

   /**
    * Quoting differs by field: code is appended bare even though it is a String, while the
    * booleans are quoted, e.g. code=7, isChecked='false'.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ContactM{code=");
      builder.append(code);
      builder.append(", name='");
      builder.append(name);
      builder.append('\'');
      builder.append(", pin='");
      builder.append(pin);
      builder.append('\'');
      builder.append(", mobile='");
      builder.append(mobile);
      builder.append('\'');
      builder.append(", photo='");
      builder.append(photo);
      builder.append('\'');
      builder.append(", position='");
      builder.append(position);
      builder.append('\'');
      builder.append(", email='");
      builder.append(email);
      builder.append('\'');
      builder.append(", isChecked='");
      builder.append(isChecked);
      builder.append('\'');
      builder.append(", isRemoved='");
      builder.append(isRemoved);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
