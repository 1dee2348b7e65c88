/*
 * An immutable, serializable bundle of one purchase order's parameters, under a named string key.
 * Every field is public and final, set once by the constructor, whose argument order (key first,
 * cpInfo last) differs from the field order.
 */
package com.selrovan.market.pay.data;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

  public static final String EXTRA_INFO = "com.selrovan.market.pay.info";

  private static final long serialVersionUID = -7290836707739234588L;

  public final int mPrice;
  public final String mCpId;
  public final String mCpInfo;
  public final String mAppId;
  public final String mGoodsInfo;
  public final int mCount;
  public final String mNotifyUrl;
  public final String mKey;
  public final String mChargePoint;

  public PaymentInfo(String key, int price, String cpId, String appId, String goodsInfo, int count, String notifyUrl,
      String chargePoint, String cpInfo) {
    this.mPrice = price;
    this.mCpId = cpId;
    this.mAppId = appId;
    this.mGoodsInfo = goodsInfo;
    this.mCount = count;
    this.mNotifyUrl = notifyUrl;
    this.mKey = key;
    this.mChargePoint = chargePoint;
    this.mCpInfo = cpInfo;
  }


}
