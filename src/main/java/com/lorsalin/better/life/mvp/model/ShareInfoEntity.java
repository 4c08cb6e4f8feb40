package com.lorsalin.better.life.mvp.model;

import json.JsonField;

/**
 * Share data as received. Every field is a plain string that nothing here checks or parses, and
 * any may be null.
 */
public class ShareInfoEntity {
  @JsonField("code") private String code;
  @JsonField("rules_detail") private String rulesDetail;
  @JsonField("rules_topic") private String rulesTopic;
  @JsonField("share_words") private String shareWords;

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
