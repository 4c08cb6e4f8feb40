/*
 * Gson model for an exchange payload split into two branches: a cash list grouped per e-wallet,
 * and a single recharge object. Both branches hold their options as ExchangePhAmountItemEntity
 * lists, so cash and recharge options share one format.
 */
package com.lorsalin.better.life.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangePhItemEntity {
  @SerializedName("cash") private List<CashEntity> cashList;
  /**
   * recharge is a single object, not a list; it stays null when its key is absent.
   */
  @SerializedName("recharge") private RechargeEntity recharge;

  public List<CashEntity> getCashList() {
    return cashList;
  }

  public RechargeEntity getRecharge() {
    return recharge;
  }

  public void setCashList(List<CashEntity> cashList) {
    this.cashList = cashList;
  }

  public void setRecharge(RechargeEntity recharge) {
    this.recharge = recharge;
  }

  /**
   * One e-wallet group of cash options, with its code, display text and nested amount items.
   */
  public static class CashEntity {
    /**
     * Unlike ExchangeItemEntity, this reads e_wallet with an underscore, so the two models expect
     * different spellings of the wallet key.
     */
    @SerializedName("e_wallet") private int eWallet;
    @SerializedName("e_wallet_str") private String eWalletStr;
    @SerializedName("item_list") private List<ExchangePhAmountItemEntity> cashItemList;

    public List<ExchangePhAmountItemEntity> getCashItemList() {
      return cashItemList;
    }

    public int getEWallet() {
      return eWallet;
    }

    public String getEWalletStr() {
      return eWalletStr;
    }

    public void setCashItemList(List<ExchangePhAmountItemEntity> cashItemList) {
      this.cashItemList = cashItemList;
    }

    public void setEWallet(int eWallet) {
      this.eWallet = eWallet;
    }

    public void setEWalletStr(String eWalletStr) {
      this.eWalletStr = eWalletStr;
    }
  }

  public static class RechargeEntity {
    @SerializedName("item_list") private List<ExchangePhAmountItemEntity> rechargeItemList;

    public List<ExchangePhAmountItemEntity> getRechargeItemList() {
      return rechargeItemList;
    }

    public void setRechargeItemList(List<ExchangePhAmountItemEntity> rechargeItemList) {
      this.rechargeItemList = rechargeItemList;
    }
  }
}
