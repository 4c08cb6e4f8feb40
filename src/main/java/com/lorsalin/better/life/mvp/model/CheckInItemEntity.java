package com.lorsalin.better.life.mvp.model;

/**
 * One check-in day. It has no SerializedName mappings, so every field stays false, 0 or null until
 * a setter runs.
 */
public class CheckInItemEntity {
  private boolean isSigned;
  private boolean isToday;
  private String date;
  private int dayPoint;

  public String getDate() {
    return date;
  }

  public int getDayPoint() {
    return dayPoint;
  }

  public boolean isSigned() {
    return isSigned;
  }

  public boolean isToday() {
    return isToday;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setDayPoint(int dayPoint) {
    this.dayPoint = dayPoint;
  }

  public void setSigned(boolean signed) {
    isSigned = signed;
  }

  public void setToday(boolean today) {
    isToday = today;
  }

  @Override public String toString() {
    return "CheckInItemEntity{" +
        "date='" + date + '\'' +
        ", isToday=" + isToday +
        ", isSigned=" + isSigned +
        ", dayPoint=" + dayPoint +
        '}';
  }
}
