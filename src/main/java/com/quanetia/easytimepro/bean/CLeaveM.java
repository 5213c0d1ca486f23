/*
 * Serializable code and name pair with getters, setters and a toString of the form CLeaveM{code=3,
 * name='x'}; a fresh object prints CLeaveM{code=0, name='null'}.
 */
package com.quanetia.easytimepro.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the members changes the derived one.
 */
public final class CLeaveM implements Serializable {

   private int code;
   private String name;

   public final int getCode() {
      return code;
   }

   public final String getName() {
      return name;
   }

   public final void setCode(int code) {
      this.code = code;
   }

   public final void setName(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("CLeaveM{code=");
      builder.append(code);
      builder.append(", name='");
      builder.append(name);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
