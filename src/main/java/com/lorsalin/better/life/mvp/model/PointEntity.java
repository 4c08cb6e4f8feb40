/*
 * Gson model for one points record, mapping ten JSON keys onto fields with same-named getters and
 * setters. status arrives as an int code with a status_text string sent beside it, so display text
 * comes from the payload and is not derived from the code here.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

public class PointEntity {
  @SerializedName("arrival_description") private String arrivalDescription;
  /**
   * ct is kept as a raw String; this class does not parse it.
   */
  @SerializedName("ct") private String ct;
  @SerializedName("icon") private String icon;
  @SerializedName("id") private long id;
  /**
   * Points are held as a long, so large balances do not overflow an int.
   */
  @SerializedName("points") private long points;
  @SerializedName("reason") private String reason;
  @SerializedName("status") private int status;
  @SerializedName("status_text") private String statusText;
  @SerializedName("title") private String title;
  /**
   * type is an int with no constants declared in this class, so what its values mean is decided by
   * the code that reads it.
   */
  @SerializedName("type") private int type;

  public String getArrivalDescription() {
    return arrivalDescription;
  }

  public String getCt() {
    return ct;
  }

  public String getIcon() {
    return icon;
  }

  public long getId() {
    return id;
  }

  public long getPoints() {
    return points;
  }

  public String getReason() {
    return reason;
  }

  public int getStatus() {
    return status;
  }

  public String getStatusText() {
    return statusText;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public void setArrivalDescription(String arrivalDescription) {
    this.arrivalDescription = arrivalDescription;
  }

  public void setCt(String ct) {
    this.ct = ct;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setPoints(long points) {
    this.points = points;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }
}
