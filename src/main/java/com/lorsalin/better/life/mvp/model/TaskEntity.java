/*
 * Gson-mapped data holder for a task. Its fields are read from the JSON keys named in the
 * annotations and exposed through plain getters and setters, with a nested object for the values
 * carried under data_before_promote.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Task record filled from JSON. Each field is bound by the key in its SerializedName annotation,
 * so renaming a Java field keeps the mapping, but editing an annotation string changes which JSON key
 * is read.
 */
public class TaskEntity {
    @SerializedName("action_link")
    private String actionLink;
    @SerializedName("action_words")
    private String actionWords;
    @SerializedName("show_url")
    private String showUrl;
    @SerializedName("click_id")
    private String clickId;
    @SerializedName("click_url")
    private String clickUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("icon")
    private String icon;
    /**
     * Stored as a long; an absent key leaves the Java default of 0.
     */
    @SerializedName("id")
    private long id;
    /**
     * Stored as an int rather than a boolean, so the JSON value must be numeric for Gson to bind
     * it.
     */
    @SerializedName("is_promote")
    private int isPromote;
    /**
     * The Java field name differs from its key, third_party_task; only the annotated key decides
     * which JSON value is read.
     */
    @SerializedName("third_party_task")
    private int isThirdPartyTask;
    /**
     * Points is an int here, while UserInfoEntity keeps its points as a long.
     */
    @SerializedName("points")
    private int points;
    @SerializedName("title")
    private String title;
    /**
     * Null when the key is absent or its JSON value is null.
     */
    @SerializedName("data_before_promote")
    private PromoteData promoteData;

    public String getActionLink() {
        return actionLink;
    }

    public String getActionWords() {
        return actionWords;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getClickId() {
        return clickId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getIsPromote() {
        return isPromote;
    }

    public int getIsThirdPartyTask() {
        return isThirdPartyTask;
    }

    public int getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }

    public PromoteData getPromoteData() {
        return promoteData;
    }

    /**
     * These setters change only this object; Gson fills the fields by reflection, not through
     * these methods.
     */
    public void setActionLink(String value) {
        actionLink = value;
    }

    public void setActionWords(String value) {
        actionWords = value;
    }

    public void setShowUrl(String value) {
        showUrl = value;
    }

    public void setClickId(String value) {
        clickId = value;
    }

    public void setClickUrl(String value) {
        clickUrl = value;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setIcon(String value) {
        icon = value;
    }

    public void setId(long value) {
        id = value;
    }

    public void setIsPromote(int value) {
        isPromote = value;
    }

    public void setIsThirdPartyTask(int value) {
        isThirdPartyTask = value;
    }

    public void setPoints(int value) {
        points = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setPromoteData(PromoteData promoteData) {
        this.promoteData = promoteData;
    }

    /**
     * Holds the countdown and points found inside data_before_promote; its points key is separate
     * from the outer task's points.
     */
    public static class PromoteData{
        @SerializedName("countdown")
        private long countdown;
        @SerializedName("points")
        private int points;

        public long getCountdown() {
            return countdown;
        }

        public int getPoints() {
            return points;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
