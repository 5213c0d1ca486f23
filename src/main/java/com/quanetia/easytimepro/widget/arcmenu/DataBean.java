/*
 * Holds one arc-menu entry: a drawable resource id and a title, which CustomArcMenu shows on its
 * item view, plus a description that only setDes fills.
 */
package com.quanetia.easytimepro.widget.arcmenu;

public class DataBean {

    private int icon;
    private String title;
    private String des;

    public DataBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
