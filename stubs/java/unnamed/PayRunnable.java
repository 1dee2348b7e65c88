// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import com.selrovan.market.pay.PaySmsActivity;

public class PayRunnable implements Runnable {
  public PayRunnable(PaySmsActivity activity) {
  }

  @Override
  public void run() {
  }
}
