/*
 * Pairs a field key with a display name and a selection flag, with plain accessors for each.
 */
package com.quanetia.easytimepro.bean;

public final class QueryInfoM {
    private String field;
    private String field_name;
    /**
     * Starts true, so a new QueryInfoM counts as selected until setSelect(false) is called. The
     * getter is isSelect(), and toString labels the flag select.
     */
    private boolean isSelect = true;

    public final String getField() {
        return this.field;
    }

    public final String getField_name() {
        return this.field_name;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setField(String field) {
        this.field = field;
    }

    public final void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String toString() {
        return "QueryInfoM{field='" + this.field + "', field_name='" + this.field_name + "', select=" + this.isSelect + '}';
    }
}
