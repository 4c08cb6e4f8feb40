package com.lorsalin.better.life.mvp.model;

import json.JsonField;

import java.util.List;

public class SignCheckInfoEntity {
  @JsonField("action_words") private String actionWords;
  @JsonField("add_points") private int addPoints;
  /**
   * is_sign_today is an int, not a boolean. The accessors are spelled IsSignToDay.
   */
  @JsonField("is_sign_today") private int isSignToDay;
  /**
   * These are boxed Integers, so unboxing a null element throws NullPointerException.
   */
  @JsonField("reward_points") private List<Integer> rewardPoints;
  @JsonField("sign_days") private int signDays;

  public String getActionWords() {
    return actionWords;
  }

  public int getAddPoints() {
    return addPoints;
  }

  public int getIsSignToDay() {
    return isSignToDay;
  }

  public List<Integer> getRewardPoints() {
    return rewardPoints;
  }

  public int getSignDays() {
    return signDays;
  }

  public void setActionWords(String actionWords) {
    this.actionWords = actionWords;
  }

  public void setAddPoints(int addPoints) {
    this.addPoints = addPoints;
  }

  public void setIsSignToDay(int isSignToDay) {
    this.isSignToDay = isSignToDay;
  }

  public void setRewardPoints(List<Integer> rewardPoints) {
    this.rewardPoints = rewardPoints;
  }

  public void setSignDays(int signDays) {
    this.signDays = signDays;
  }
}
