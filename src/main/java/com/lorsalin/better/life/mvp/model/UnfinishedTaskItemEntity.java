package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Progress entry for a task not yet done, bound to JSON through the SerializedName keys. Unlike
 * TaskEntity, id here is an int and points a long, so ids do not carry across without widening.
 */
public class UnfinishedTaskItemEntity {
    /**
     * Meant to sit within the steps count, but the two values are not checked against each other
     * here.
     */
    @SerializedName("current_step")
    private int currentStep;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private int id;
    @SerializedName("points")
    private long points;
    @SerializedName("steps")
    private int steps;
    @SerializedName("title")
    private String title;

    public int getCurrentStep() {
        return currentStep;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public long getPoints() {
        return points;
    }

    public int getSteps() {
        return steps;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentStep(int value) {
        this.currentStep = value;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setPoints(long value) {
        this.points = value;
    }

    public void setSteps(int value) {
        this.steps = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "UnfinishedTaskItemEntity{" +
                "currentStep=" + currentStep +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", points=" + points +
                ", steps=" + steps +
                ", title='" + title + '\'' +
                '}';
    }
}
