/*
 * Gson model for sharing data: a code plus three text fields for the rules topic, the rules detail
 * and the share wording. Each is a String that stays null when its JSON key is missing, and no
 * method formats or joins them.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfoEntity {
  @SerializedName("code") private String code;
  @SerializedName("rules_detail") private String rulesDetail;
  @SerializedName("rules_topic") private String rulesTopic;
  @SerializedName("share_words") private String shareWords;

  public String getCode() {
    return code;
  }

  public String getRulesDetail() {
    return rulesDetail;
  }

  public String getRulesTopic() {
    return rulesTopic;
  }

  public String getShareWords() {
    return shareWords;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setRulesDetail(String rulesDetail) {
    this.rulesDetail = rulesDetail;
  }

  public void setRulesTopic(String rulesTopic) {
    this.rulesTopic = rulesTopic;
  }

  public void setShareWords(String shareWords) {
    this.shareWords = shareWords;
  }
}
