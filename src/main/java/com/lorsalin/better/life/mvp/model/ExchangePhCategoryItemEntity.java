/*
 * Plain pair of a category name and a type code, set through the constructor rather than parsed;
 * the two static codes are 1 for cash and 2 for recharge.
 */
package com.lorsalin.better.life.mvp.model;

public class ExchangePhCategoryItemEntity {
  public static int CATEGORY_TYPE_CASH = 1;
  public static int CATEGORY_TYPE_RECHARGE = 2;
  private String categoryName;
  private int categoryType;

  /**
   * Nothing checks categoryType against the two codes, so any int is accepted.
   */
  public ExchangePhCategoryItemEntity(String categoryName, int categoryType) {
    this.categoryName = categoryName;
    this.categoryType = categoryType;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public int getCategoryType() {
    return categoryType;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public void setCategoryType(int categoryType) {
    this.categoryType = categoryType;
  }
}
