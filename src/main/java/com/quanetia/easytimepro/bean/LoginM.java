package com.quanetia.easytimepro.bean;

public final class LoginM {
    private String copyright;
    private String copyright_ar;
    private String copyright_en;
    private int out_door_status;
    private String pin;
    private int role;
    private String token;

    public final String getCopyright() {
        return this.copyright;
    }

    public final String getCopyright_ar() {
        return this.copyright_ar;
    }

    public final String getCopyright_en() {
        return this.copyright_en;
    }

    public final int getOut_door_status() {
        return this.out_door_status;
    }

    public final String getPin() {
        return this.pin;
    }

    public final int getRole() {
        return this.role;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public final void setCopyright_ar(String copyright_ar) {
        this.copyright_ar = copyright_ar;
    }

    public final void setCopyright_en(String copyright_en) {
        this.copyright_en = copyright_en;
    }

    public final void setOut_door_status(int out_door_status) {
        this.out_door_status = out_door_status;
    }

    public final void setPin(String pin) {
        this.pin = pin;
    }

    public final void setRole(int role) {
        this.role = role;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public String toString() {
        // Prints every field, token and pin included. It puts out_door_status between quotes like
        // the string fields even though it is an int. For example, a value of 1 shows as
        // out_door_status='1'.
        return "LoginM{token='" + this.token + "', role=" + this.role + ", copyright='" + this.copyright + "', copyright_ar='" + this.copyright_ar + "', copyright_en='" + this.copyright_en + "', pin='" + this.pin + "', out_door_status='" + this.out_door_status + "'}";
    }
}
