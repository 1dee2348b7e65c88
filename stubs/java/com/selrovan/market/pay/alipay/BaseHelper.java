// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package com.selrovan.market.pay.alipay;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {
  public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
      boolean indeterminate, boolean cancelable) {
    return ProgressDialog.show(context, title, message, indeterminate, cancelable);
  }
}
