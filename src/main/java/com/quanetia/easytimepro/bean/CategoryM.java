/*
 * Serializable pair of a String code and a String name, both set through the only constructor and
 * changeable later by the setters; toString prints both quoted.
 */
package com.quanetia.easytimepro.bean;

import java.io.Serializable;

public final class CategoryM implements Serializable {
   private String code;
   private String name;

   /**
    * With no no-argument constructor, callers must supply both values, and either may be null
    * because nothing checks them.
    */
   public CategoryM(String code, String name) {
      this.code = code;
      this.name = name;
   }

   public final String getCode() {
      return code;
   }

   public final String getName() {
      return name;
   }

   public final void setCode(String code) {
      this.code = code;
   }

   public final void setName(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("CategoryM{code='");
      builder.append(code);
      builder.append('\'');
      builder.append(", name='");
      builder.append(name);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
