/*
 * Pairs an int code, 0 when unset, with a display name. toString prints both as
 * SelectTimeM{code=..., name='...'}.
 */
package com.quanetia.easytimepro.bean;

public final class SelectTimeM {
    private int code;
    private String name;

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "SelectTimeM{code=" + this.code + ", name='" + this.name + "'}";
    }
}
