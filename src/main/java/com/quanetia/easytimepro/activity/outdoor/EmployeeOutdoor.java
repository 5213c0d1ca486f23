/*
 * Serializable holder for an outdoor employee's code, name and id, with plain getters and setters
 * that store whatever they are given, null included, without checks.
 */
package com.quanetia.easytimepro.activity.outdoor;

import java.io.Serializable;

public class EmployeeOutdoor implements Serializable {
    private String emp_code;
    private String emp_name;
    private String id;

    public String getEmp_code() {
        return emp_code;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public String getId() {
        return id;
    }

    public void setEmp_code(String emp_code) {
        this.emp_code = emp_code;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints the id under the label emp_id, not id.
     */
    @Override
    public String toString() {
        return
                "EmployeeOutd{" +
                        "emp_code = '" + emp_code + '\'' +
                        ",emp_name = '" + emp_name + '\'' +
                        ",emp_id = '" + id + '\'' +
                        "}";
    }
}
