package com.lorsalin.better.life.mvp.model;

import json.JsonName;

/**
 * Progress entry for a task not yet done, bound to JSON through the JsonName keys. Unlike
 * TaskEntity, id here is an int and points a long, so ids do not carry across without widening.
 */
public class UnfinishedTaskItemEntity {
    /**
     * Meant to sit within the steps count, but the two values are not checked against each other
     * here.
     */
    @JsonName("current_step")
    private int currentStep;
    @JsonName("icon")
    private String icon;
    @JsonName("id")
    private int id;
    @JsonName("points")
    private long points;
    @JsonName("steps")
    private int steps;
    @JsonName("title")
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
