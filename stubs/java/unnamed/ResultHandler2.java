// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.selrovan.market.pay.PaySmsActivity;

// Would query a payment's result (message 888); no payment is made here.
public class ResultHandler2 extends Handler {
  public ResultHandler2(PaySmsActivity activity) {
    super(Looper.getMainLooper());
  }
}
