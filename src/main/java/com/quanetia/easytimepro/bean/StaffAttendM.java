/*
 * Holds a staff member's name, pin and photo as three strings, with plain getters and setters and
 * no checks. It has no toString, so printing it gives Object's default class-and-hash form.
 */
package com.quanetia.easytimepro.bean;

public final class StaffAttendM {
    private String name;
    private String photo;
    private String pin;

    public final String getName() {
        return this.name;
    }

    public final String getPhoto() {
        return this.photo;
    }

    public final String getPin() {
        return this.pin;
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
}
