/*
 * Carries a named payload in whichever slots a constructor fills: six strings, two doubles, two
 * longs, the ints type and value07, the isUpdated/isChanged pair and a ContactM list. Each
 * constructor assigns only its own slots, and every other slot keeps its field default. A receiver
 * must therefore know which overload built the event before it reads the matching getters. Any
 * slot can be replaced later through its setter, and no call order is required. The list is held
 * by reference and shared with whoever supplied or reads it.
 */
package com.quanetia.easytimepro.share;

import com.quanetia.easytimepro.bean.ContactM;
import com.quanetia.easytimepro.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MessageEvent {
   private String name;

   /**
    * value01 to value06 start as "" and every constructor and setter rejects null, so their
    * getters never return null.
    */
   private String value01 = "";
   /**
    * D_value1 and D_value2 receive llat and llng from the four-argument double constructor; every
    * other constructor leaves them at 0.0.
    */
   private double D_value1;
   private double D_value2;
   /**
    * L_value1 and L_value2 are set only by the (name, long, long) constructor or their setters,
    * and stay 0 otherwise.
    */
   private long L_value1;
   private long L_value2;
   private String value02 = "";
   private String value03 = "";
   private String value04 = "";
   private String value05 = "";
   private String value06 = "";
   /**
    * type stays 0 unless a constructor that takes an int type, or setType, sets it.
    */
   private int type;
   private int value07;
   private boolean isChanged;
   /**
    * Starts as an empty ArrayList, so getMlist returns a non-null list even when no constructor
    * supplied one.
    */
   private List<ContactM> mlist = new ArrayList();
   /**
    * isUpdated has no default and no null check: it is null unless the (String, boolean)
    * constructor or setUpdated sets it.
    */
   private String isUpdated;

   /**
    * requireNonNull throws NullPointerException on a null list. Name is never checked in
    * any constructor and may be null.
    */
   public MessageEvent(String name, int type, List<?> value02) {
      super();
      Objects.requireNonNull(value02, "value02");
      this.name = name;
      this.type = type;

      // The cast is unchecked, so element types are not verified here and callers must pass
      // ContactM elements. The caller's list object itself is kept, not copied.
      this.mlist = (List<ContactM>) value02;// 将List<?>转换为List<ContactM>
   }
   public MessageEvent(String name, int type) {
      super();
      this.name = name;
      this.type = type;
   }

   /**
    * Mind the slot: text02 lands in value02 while value01 stays "". For example, new
    * MessageEvent(n, 3, "x") gives getValue01() "" and getValue02() "x".
    */
   public MessageEvent(String name, int type, String text02) {
      super();
      Objects.requireNonNull(text02, "value02");
      this.name = name;
      this.type = type;
      this.value02 = text02;
   }

   public MessageEvent(String name, String text01) {
      super();
      Objects.requireNonNull(text01, "value01");
      this.name = name;
      this.value01 = text01;
   }

   public MessageEvent(String name, double llat, double llng, String value01) {
      super();
      Objects.requireNonNull(value01, "value01");
      this.name = name;
      this.D_value1 = llat;
      this.D_value2 = llng;
      this.value01 = value01;

      // Logs the coordinates and value01 on every construction through this overload.
      LogUtil.d("MessageEvent","MessageEvent"+"  llat "+llat+" llng "+llng+" value01 "+value01);

   }

   public MessageEvent(String name, long L_value1, long L_value2) {
      super();
      this.name = name;
      this.L_value1 = L_value1;
      this.L_value2 = L_value2;
   }

   public MessageEvent(String name, String text01, String text02) {
      super();
      Objects.requireNonNull(text01, "value01");
      Objects.requireNonNull(text02, "value02");
      this.name = name;
      this.value01 = text01;
      this.value02 = text02;
   }

   public MessageEvent(String name, String value01, String value02, String value03, String value04, String value05, String value06) {
      super();
      Objects.requireNonNull(value01, "value01");
      Objects.requireNonNull(value02, "value02");
      Objects.requireNonNull(value03, "value03");
      Objects.requireNonNull(value04, "value04");
      Objects.requireNonNull(value05, "value05");
      Objects.requireNonNull(value06, "value06");
      this.name = name;
      this.value01 = value01;
      this.value02 = value02;
      this.value03 = value03;
      this.value04 = value04;
      this.value05 = value05;
      this.value06 = value06;
   }

   public MessageEvent(String name, String text01, String text02, String text03) {
      super();
      Objects.requireNonNull(text01, "value01");
      Objects.requireNonNull(text02, "value02");
      Objects.requireNonNull(text03, "value03");
      this.name = name;
      this.value01 = text01;
      this.value02 = text02;
      this.value03 = text03;
   }

   public MessageEvent(String name, int type, String text01, String text02) {
      super();
      Objects.requireNonNull(text01, "value01");
      Objects.requireNonNull(text02, "value02");
      this.name = name;
      this.type = type;
      this.value01 = text01;
      this.value02 = text02;
   }


   /**
    * value07 is an int slot unrelated to the string value fields.
    */
   public MessageEvent(String name, int type, int value07) {
      super();
      this.name = name;
      this.type = type;
      this.value07 = value07;
   }


   /**
    * The only constructor that sets isUpdated and isChanged; it leaves name null, type 0 and all
    * other slots at their defaults.
    */
   public MessageEvent(String isUpdated, boolean isChanged) {
      super();
      this.isUpdated = isUpdated;
      this.isChanged = isChanged;
   }


public String getName() {
      return this.name;
   }

   public String getValue01() {
      return this.value01;
   }

   public String getValue02() {
      return this.value02;
   }

   public String getValue03() {
      return this.value03;
   }

   public String getValue04() {
      return this.value04;
   }

   public String getValue05() {
      return this.value05;
   }

   public String getValue06() {
      return this.value06;
   }

   public long getL_value1() {
      return this.L_value1;
   }

   public long getL_value2() {
      return this.L_value2;
   }

   public double getD_value1() {
      return this.D_value1;
   }

   public double getD_value2() {
      return this.D_value2;
   }

   /**
    * Returns the stored list itself, so adding or removing elements changes this event's list and
    * the list of any caller holding the same reference.
    */
   public List<ContactM> getMlist() {
      return this.mlist;
   }

   public int getType() {
      return this.type;
   }

   public int getValue07() {
      return this.value07;
   }

   /**
    * Despite the is prefix, this returns the isUpdated string, which may be null.
    */
   public final String isUpdated() {
      return this.isUpdated;
   }

   public boolean isChanged() {
      return this.isChanged;
   }

   public void setChanged(boolean isChanged) {
      this.isChanged = isChanged;
   }

   public void setD_value1(double value) {
      this.D_value1 = value;
   }

   public void setD_value2(double value) {
      this.D_value2 = value;
   }

   public void setL_value1(long value) {
      this.L_value1 = value;
   }

   public void setL_value2(long value) {
      this.L_value2 = value;
   }

   public void setMlist(List<ContactM> mlist) {
      // Rejects null with a NullPointerException that carries no message, which keeps the non-null
      // list that getMlist relies on.
      Objects.requireNonNull(mlist);
      this.mlist = mlist;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setValue01(String value01) {
      Objects.requireNonNull(value01);
      this.value01 = value01;
   }

   public void setValue02(String value02) {
      Objects.requireNonNull(value02);
      this.value02 = value02;
   }

   public void setValue03(String value03) {
      Objects.requireNonNull(value03);
      this.value03 = value03;
   }

   public void setValue04(String value04) {
      Objects.requireNonNull(value04);
      this.value04 = value04;
   }

   public void setValue05(String value05) {
      Objects.requireNonNull(value05);
      this.value05 = value05;
   }

   public void setValue06(String value06) {
      Objects.requireNonNull(value06);
      this.value06 = value06;
   }

   public void setValue07(int value07) {
      this.value07 = value07;
   }

   public void setType(int type) {
      this.type = type;
   }

   public final void setUpdated(String isUpdated) {
      this.isUpdated = isUpdated;
   }

   /**
    * Like the List<?> constructor but typed: type stays 0 and the given list is held by reference.
    */
   public MessageEvent(String name, List<ContactM> selectedList) {
      super();
      Objects.requireNonNull(selectedList, "selectedList");
      this.name = name;
      this.mlist = selectedList;
   }
}
