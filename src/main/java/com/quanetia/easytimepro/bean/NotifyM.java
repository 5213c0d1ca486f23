/*
 * Holds one notification category summary: an int code, a label string, a name string and an int
 * unread count, all read and written through plain accessors.
 */
package com.quanetia.easytimepro.bean;

public final class NotifyM {
    private int category;
    private String category_label;
    private String category_name;
    /**
     * An int count that defaults to 0. No lower bound is enforced, so a negative value passed to
     * setUnread is kept as is.
     */
    private int unread;

    public final int getCategory() {
        return this.category;
    }

    public final String getCategory_label() {
        return this.category_label;
    }

    public final String getCategory_name() {
        return this.category_name;
    }

    public final int getUnread() {
        return this.unread;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setCategory_label(String category_label) {
        this.category_label = category_label;
    }

    public final void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public final void setUnread(int unread) {
        this.unread = unread;
    }

    public String toString() {
        return "NotifyM{category=" + this.category + ", category_label='" + this.category_label + "', unread=" + this.unread + ", category_name='" + this.category_name + "'}";
    }
}
