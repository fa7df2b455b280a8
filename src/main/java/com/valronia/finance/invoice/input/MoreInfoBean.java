/*
 * Plain holder with a getter and setter per field; nothing is checked, so each field is null until
 * set.
 */
package com.valronia.finance.invoice.input;

/**
 * 发票更多信息：开户银行、银行账号、备注
 */
public class MoreInfoBean {

  private String bank;
  private String bankAccount;
  private String remark;

  public String getBank() {
    return bank;
  }

  public void setBank(String bank) {
    this.bank = bank;
  }

  public String getBankAccount() {
    return bankAccount;
  }

  public void setBankAccount(String bankAccount) {
    this.bankAccount = bankAccount;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
