/*
 * Gson model for an upgrade prompt, read from the keys id, product, status, url and words. status
 * is kept as a String rather than an int, so callers compare text. Any absent key leaves null for
 * strings and 0 for numbers.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

public class ForceUpgradeEntity {
  @SerializedName("id") private int id;
  @SerializedName("product") private int product;
  @SerializedName("status") private String status;
  @SerializedName("url") private String url;
  @SerializedName("words") private String words;

  public int getId() {
    return id;
  }

  public int getProduct() {
    return product;
  }

  public String getStatus() {
    return status;
  }

  public String getUrl() {
    return url;
  }

  public String getWords() {
    return words;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setProduct(int product) {
    this.product = product;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setWords(String words) {
    this.words = words;
  }
}
