/*
 * Extends BaseItem with the id and name of a manager and an integer weight, each stored as given
 * through plain accessors.
 */
package com.zalnonia.weekreport.android.bean.project;

public class Task extends BaseItem{
    private String managerId;

    /**
     * Task's own serialization version, separate from the one declared in BaseItem.
     */
    private static final long serialVersionUID = 1253786412584417503L;
    private String managerName;
    private int weight;

    public String getManagerId() {
        return managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public int getWeight() {
        return weight;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
    
}
