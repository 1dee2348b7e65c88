// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package com.selrovan.market.pay.alipay;

import android.app.Activity;
import android.os.Handler;

// Hands an order to the Alipay plugin, which is not there.
public class MobileSecurePayer {
  public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
    return false;
  }
}
