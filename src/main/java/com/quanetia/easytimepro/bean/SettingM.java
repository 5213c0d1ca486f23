/*
 * Holds setting values: an app_punch_status, contact and website strings, three enable_ flags
 * stored as strings rather than booleans, and an outdoor_status int. It has plain accessors and no
 * toString, so printing it gives Object's default form.
 */
package com.quanetia.easytimepro.bean;

public final class SettingM {
    /**
     * An Integer, so an unset value is null. Unboxing it to int while it is null throws
     * NullPointerException.
     */
    private Integer app_punch_status;
    private String contact;
    private String enable_capture;
    private String enable_funckey;
    private String enable_workcode;
    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from one
     * explicitly set to 0.
     */
    private int outdoor_status = -1;
    private String website;

    public final Integer getApp_punch_status() {
        return this.app_punch_status;
    }

    public final String getContact() {
        return this.contact;
    }

    public final String getEnable_capture() {
        return this.enable_capture;
    }

    public final String getEnable_funckey() {
        return this.enable_funckey;
    }

    public final String getEnable_workcode() {
        return this.enable_workcode;
    }

    public final int getOutdoor_status() {
        return this.outdoor_status;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setApp_punch_status(Integer app_punch_status) {
        this.app_punch_status = app_punch_status;
    }

    public final void setContact(String contact) {
        this.contact = contact;
    }

    public final void setEnable_capture(String enable_capture) {
        this.enable_capture = enable_capture;
    }

    public final void setEnable_funckey(String enable_funckey) {
        this.enable_funckey = enable_funckey;
    }

    public final void setEnable_workcode(String enable_workcode) {
        this.enable_workcode = enable_workcode;
    }

    public final void setOutdoor_status(int outdoor_status) {
        this.outdoor_status = outdoor_status;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }
}
