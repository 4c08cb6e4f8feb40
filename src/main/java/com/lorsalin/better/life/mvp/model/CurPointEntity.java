/*
 * Holds a point balance and an exchange flag, which Gson reads from the keys cur_point and
 * click_exchange; a missing key leaves 0 or false.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

public class CurPointEntity {
  @SerializedName("cur_point")
  private long curPoint;
  @SerializedName("click_exchange")
  private boolean clickExchange;

  public long getCurPoint() {
    return curPoint;
  }

  public boolean isClickExchange() {
    return clickExchange;
  }

  public void setClickExchange(boolean clickExchange) {
    this.clickExchange = clickExchange;
  }

  public void setCurPoint(long curPoint) {
    this.curPoint = curPoint;
  }

}
