/*
 * Holds the common fields of a project or task item: identity, name, creator, start and deadline
 * times, planned and current progress, state, priority and a delay flag. Each field has a plain
 * getter and setter with no checks or derived values, and Project and Task extend it. It
 * implements Serializable, so it and its subclasses can travel through Java serialization.
 */
package com.zalnonia.weekreport.android.bean.project;

import java.io.Serializable;

public class BaseItem implements Serializable{
    /**
     * Fixed serialization version for this class's fields; subclasses declare their own, and
     * changing this makes previously serialized BaseItem data unreadable.
     */
    private static final long serialVersionUID = -6103519985945415045L;
    private String id;
    private String name;
    /**
     * Both times are longs assigned as given; the class does not check that the deadline comes
     * after the start.
     */
    private long startTime;
    private long deadlineTime;
    private String creatorName;
    private String creatorId;
    private String opt;
    /**
     * Planned and current progress are separate ints with no range check, so a caller that
     * compares them must enforce the scale itself.
     */
    private int planProgress;
    private int curProgress;
    private int state;
    /**
     * Read through isDelay rather than getDelay, following the JavaBeans naming for booleans.
     */
    private boolean delay;
    private int priority;

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getCurProgress() {
        return curProgress;
    }

    public long getDeadlineTime() {
        return deadlineTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOpt() {
        return opt;
    }

    public int getPlanProgress() {
        return planProgress;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
    }

    public void setDeadlineTime(long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public void setPlanProgress(int planProgress) {
        this.planProgress = planProgress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }
}
