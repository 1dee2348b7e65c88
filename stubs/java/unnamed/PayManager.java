// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.Context;

import com.selrovan.market.pay.data.PaymentInfo;

// There is no payment server here: no order is placed, no payment is made.
public class PayManager {
  private static final PayManager INSTANCE = new PayManager();

  public static PayManager getInstance() {
    return INSTANCE;
  }

  // No service info: the screen keeps its footer hidden.
  public void requestServiceInfo(Context context, PaymentInfo info, int requestCode, PayCallback callback) {
  }

  public static void placeOrder(Context context, PaymentInfo info, String payTypeCode, int requestCode,
      PayCallback callback, PayHelper helper) {
    callback.onNetworkError(requestCode);
  }

  public static void requestTradeToken(Context context, PaymentInfo info, String amount, String orderId,
      int requestCode, PayCallback callback, PayHelper helper) {
    callback.onNetworkError(requestCode);
  }

  public void requestPay(Context context, CardPayRequest card, String payUrl, String key, int requestCode,
      PayCallback callback, PayHelper helper) {
    callback.onPayTimeout(requestCode);
  }
}
