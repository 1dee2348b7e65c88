// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package com.selrovan.market.pay.alipay;

import android.content.Context;

// Looks for the Alipay plugin, which is not there.
public class MobileSecurePayHelper {
  public MobileSecurePayHelper(Context context) {
  }

  public boolean detectMobile_sp() {
    return false;
  }
}
