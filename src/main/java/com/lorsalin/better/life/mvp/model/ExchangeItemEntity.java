/*
 * Gson model for one e-wallet group of cash exchange options. It holds the wallet code, its
 * display string, a priority, and a nested list of CashEntity rows, each with its own id, point
 * cost, cash amount and rules text.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeItemEntity {
  /**
   * The key is spelled with a hyphen, unlike e_wallet_str, so the payload must use "e-wallet"
   * exactly or the field stays 0.
   */
  @SerializedName("e-wallet") private int eWallet;
  @SerializedName("e_wallet_str") private String eWalletStr;
  @SerializedName("priority") private int priority;
  /**
   * Stays null when item_list is absent, so check the list before iterating it.
   */
  @SerializedName("item_list") private List<CashEntity> cashEntityList;

  public List<CashEntity> getCashEntityList() {
    return cashEntityList;
  }

  public int getPriority() {
    return priority;
  }

  public int geteWallet() {
    return eWallet;
  }

  public String geteWalletStr() {
    return eWalletStr;
  }

  public void setCashEntityList(List<CashEntity> cashEntityList) {
    this.cashEntityList = cashEntityList;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void seteWallet(int eWallet) {
    this.eWallet = eWallet;
  }

  public void seteWalletStr(String eWalletStr) {
    this.eWalletStr = eWalletStr;
  }

  /**
   * One cash option inside a wallet group, read from the item_list array.
   */
  public static class CashEntity {
    @SerializedName("exchange_rules") private String exchangeRules;
    @SerializedName("id") private int id;
    /**
     * The point cost is a long, while the priority and wallet code beside it are ints.
     */
    @SerializedName("points") private long points;
    @SerializedName("priority") private int priority;
    /**
     * cashAmount is the numeric value, and cashAmountStr is separate server text; this class never
     * derives one from the other.
     */
    @SerializedName("cash_amount") private double cashAmount;
    @SerializedName("cash_amount_str") private String cashAmountStr;
    /**
     * This also uses the hyphenated "e-wallet" key, so each row repeats a wallet code alongside
     * its parent group's.
     */
    @SerializedName("e-wallet") private int eWallet;

    public double getCashAmount() {
      return cashAmount;
    }

    public String getCashAmountStr() {
      return cashAmountStr;
    }

    public String getExchangeRules() {
      return exchangeRules;
    }

    public int getId() {
      return id;
    }

    public long getPoints() {
      return points;
    }

    public int getPriority() {
      return priority;
    }

    public int geteWallet() {
      return eWallet;
    }

    public void setCashAmount(double cashAmount) {
      this.cashAmount = cashAmount;
    }

    public void setCashAmountStr(String cashAmountStr) {
      this.cashAmountStr = cashAmountStr;
    }

    public void setExchangeRules(String exchangeRules) {
      this.exchangeRules = exchangeRules;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setPoints(long points) {
      this.points = points;
    }

    public void setPriority(int priority) {
      this.priority = priority;
    }

    public void seteWallet(int eWallet) {
      this.eWallet = eWallet;
    }
  }
}
