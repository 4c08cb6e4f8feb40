package com.lorsalin.better.life.mvp.model;

import json.JsonField;

/**
 * One exchangeable amount, used by both the cash and the recharge lists of ExchangePhItemEntity.
 * Its id is a long, unlike the int id in ExchangeItemEntity.CashEntity.
 */
public class ExchangePhAmountItemEntity {
  @JsonField("amount_str") private String amountStr;
  @JsonField("exchange_rules") private String exchangeRules;
  @JsonField("id") private long id;
  @JsonField("points") private long points;

  public String getAmountStr() {
    return amountStr;
  }

  public String getExchangeRules() {
    return exchangeRules;
  }

  public long getId() {
    return id;
  }

  public long getPoints() {
    return points;
  }

  public void setAmountStr(String amountStr) {
    this.amountStr = amountStr;
  }

  public void setExchangeRules(String exchangeRules) {
    this.exchangeRules = exchangeRules;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setPoints(long points) {
    this.points = points;
  }
}
