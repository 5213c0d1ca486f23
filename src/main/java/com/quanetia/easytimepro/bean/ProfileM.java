/*
 * Holds a person's profile as six strings: name, pin, photo, area, department and position. Each
 * setter stores its value as given, null included, and each getter returns it unchanged.
 */
package com.quanetia.easytimepro.bean;

public final class ProfileM {
    private String area;
    private String department;
    private String name;
    private String photo;
    private String pin;
    private String position;

    public final String getArea() {
        return this.area;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhoto() {
        return this.photo;
    }

    public final String getPin() {
        return this.pin;
    }

    public final String getPosition() {
        return this.position;
    }

    public final void setArea(String area) {
        this.area = area;
    }

    public final void setDepartment(String department) {
        this.department = department;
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

    public String toString() {
        // Wraps each field in single quotes, so an unset field prints as, for example, pin='null'.
        return "ProfileM{name='" + this.name + "', pin='" + this.pin + "', area='" + this.area + "', photo='" + this.photo + "', department='" + this.department + "', position='" + this.position + "'}";
    }
}
