/*
 * Mutable holder of three Strings (name, photo and pin), each with a getter and setter; it is not
 * Serializable.
 */
package com.quanetia.easytimepro.bean;

public final class EmpListM {
   /**
    * All three fields start null.
    */
   private String name;
   private String photo;
   private String pin;

   public final String getName() {
      return name;
   }

   public final String getPhoto() {
      return photo;
   }

   public final String getPin() {
      return pin;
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

   /**
    * Prints photo first, then name and pin, each quoted, e.g. EmpListM{photo='null', name='null',
    * pin='null'} for a fresh object.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("EmpListM{photo='");
      builder.append(photo);
      builder.append('\'');
      builder.append(", name='");
      builder.append(name);
      builder.append('\'');
      builder.append(", pin='");
      builder.append(pin);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
