/*
 * Plain string fields describing a payment order request together with its sign type and
 * signature, returned inside IPayResponse; it does not extend BaseModel, so toString is Object's
 * default.
 */
package com.torleren.gomecard.models;

public class IPayModel {
  public String appId;
  public String mhtCharset;
  public String mhtCurrencyType;
  public String mhtOrderAmt;
  public String mhtOrderDetail;
  public String mhtOrderName;
  public String mhtOrderNo;
  public String mhtOrderStartTime;
  public String mhtOrderType;
  public String notifyUrl;
  public String signType;
  public String signature;
}
