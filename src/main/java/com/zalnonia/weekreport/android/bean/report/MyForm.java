/*
 * Bundles a role string, a Form and an Objective for one user. The role is kept as raw text and
 * only turned into a Role value when read.
 */
package com.zalnonia.weekreport.android.bean.report;

public class MyForm {
    private String role;
    private Form myForm;
    private Objective objectives;
    public Form getMyForm() {
        return myForm;
    }
    public Objective getObjectives() {
        return objectives;
    }
    /**
     * Converts on every call through Role.getRole, so a role that was never set (null) makes that
     * call throw a NullPointerException, and any unknown text reads as Member.
     */
    public Role getRole() {
        return Role.getRole( role);
    }
    public void setMyForm(Form myForm) {
        this.myForm = myForm;
    }
    public void setObjectives(Objective objectives) {
        this.objectives = objectives;
    }
    public void setRole(String role) {
        this.role = role;
    }
}
