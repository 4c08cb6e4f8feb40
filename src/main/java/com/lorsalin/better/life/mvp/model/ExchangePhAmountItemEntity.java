/*
 * Gson model for one exchange amount option, holding its id, point cost, amount string and rules
 * text from the matching snake_case keys. ExchangePhItemEntity uses it as the element type of both
 * its cash and its recharge option lists.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ExchangePhAmountItemEntity {
  @SerializedName("amount_str") private String amountStr;
  @SerializedName("exchange_rules") private String exchangeRules;
  @SerializedName("id") private long id;
  @SerializedName("points") private long points;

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
