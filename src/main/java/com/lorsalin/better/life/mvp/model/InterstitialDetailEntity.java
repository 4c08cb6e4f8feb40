/*
 * Gson model that pairs an interstitial rule with a task, parsing interstitial_rule and
 * interstitial_task into the two nested classes. Both nested types carry a task_id, so a rule can
 * be matched to its task through that value, but nothing here checks that the two agree. Either
 * part is null when its key is missing from the payload.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

public class InterstitialDetailEntity {

  @SerializedName("interstitial_rule")
  private InterstitialRule interstitialRule;

  @SerializedName("interstitial_task")
  private InterstitialTask interstitialTask;

  public InterstitialRule getInterstitialRule() {
    return interstitialRule;
  }

  public InterstitialTask getInterstitialTask() {
    return interstitialTask;
  }

  public void setInterstitialRule(InterstitialRule interstitialRule) {
    this.interstitialRule = interstitialRule;
  }

  public void setInterstitialTask(InterstitialTask interstitialTask) {
    this.interstitialTask = interstitialTask;
  }

  /**
   * clickDirectly is a boolean JSON flag, unlike the int 0/1 flags used in TaskDetailEntity; it
   * also reads false when the key is absent.
   */
  public static class InterstitialRule {
    @SerializedName("click_directly")
    private boolean clickDirectly;
    @SerializedName("interstitial_rule_id")
    private long interstitialRuleId;
    @SerializedName("interstitial_type")
    private String interstitialType;
    @SerializedName("remind_words")
    private String remindWords;
    /**
     * The rule's own id is interstitialRuleId, and this field holds the id of the task it refers
     * to.
     */
    @SerializedName("task_id")
    private long taskId;

    public long getInterstitialRuleId() {
      return interstitialRuleId;
    }

    public String getInterstitialType() {
      return interstitialType;
    }

    public String getRemindWords() {
      return remindWords;
    }

    public long getTaskId() {
      return taskId;
    }

    public boolean isClickDirectly() {
      return clickDirectly;
    }

    public void setClickDirectly(boolean clickDirectly) {
      this.clickDirectly = clickDirectly;
    }

    public void setInterstitialRuleId(long interstitialRuleId) {
      this.interstitialRuleId = interstitialRuleId;
    }

    public void setInterstitialType(String interstitialType) {
      this.interstitialType = interstitialType;
    }

    public void setRemindWords(String remindWords) {
      this.remindWords = remindWords;
    }

    public void setTaskId(long taskId) {
      this.taskId = taskId;
    }
  }

  /**
   * totalSteps and unfinishedStepOffset are plain ints that this class never relates to each
   * other. A payload that carries only task_id yields 0 for both.
   */
  public static class InterstitialTask {

    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    /**
     * rest_points is parsed as a long, like the other point amounts in these models.
     */
    @SerializedName("rest_points")
    private long restPoints;
    @SerializedName("task_id")
    private long taskId;
    @SerializedName("total_steps")
    private int totalSteps;
    @SerializedName("unfinished_step_offset")
    private int unfinishedStepOffset;

    public String getIcon() {
      return icon;
    }

    public String getName() {
      return name;
    }

    public long getRestPoints() {
      return restPoints;
    }

    public long getTaskId() {
      return taskId;
    }

    public int getTotalSteps() {
      return totalSteps;
    }

    public int getUnfinishedStepOffset() {
      return unfinishedStepOffset;
    }

    public void setIcon(String icon) {
      this.icon = icon;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setRestPoints(long restPoints) {
      this.restPoints = restPoints;
    }

    public void setTaskId(long taskId) {
      this.taskId = taskId;
    }

    public void setTotalSteps(int totalSteps) {
      this.totalSteps = totalSteps;
    }

    public void setUnfinishedStepOffset(int unfinishedStepOffset) {
      this.unfinishedStepOffset = unfinishedStepOffset;
    }
  }
}
