// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.selrovan.market.pay.PaySmsActivity;

// Watches the SMS store; no SMS confirms a payment here.
public class SmsObserver extends ContentObserver {
  public SmsObserver(PaySmsActivity activity, Handler handler) {
    super(handler);
  }
}
