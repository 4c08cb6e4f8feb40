/*
 * Gson model for sign-in status: days signed, today's sign flag, points added, action text and a
 * list of reward points. is_sign_today arrives as an int rather than a boolean, so callers test
 * its numeric value.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignCheckInfoEntity {
  @SerializedName("action_words") private String actionWords;
  @SerializedName("add_points") private int addPoints;
  @SerializedName("is_sign_today") private int isSignToDay;
  /**
   * Stays null when the key is absent, and any null entries in the JSON array come through as null
   * Integer elements.
   */
  @SerializedName("reward_points") private List<Integer> rewardPoints;
  @SerializedName("sign_days") private int signDays;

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
