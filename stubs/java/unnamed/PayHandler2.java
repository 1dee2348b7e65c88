// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrovan.market.pay.PaySmsActivity;
import com.selrovan.market.pay.util.Constants;

// 2: no confirming SMS came; 4: the reply did not verify; 5: no reply. None of them pays.
public class PayHandler2 extends Handler {
  private final PaySmsActivity activity;

  public PayHandler2(PaySmsActivity activity) {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    String text;
    switch (msg.what) {
    case 2:
      text = Constants.MSG_SEE_SMS_OR_RESEND;
      break;
    case 4:
      text = Constants.ERROR_PAY_MESSAGE;
      break;
    case 5:
      text = Constants.MSG_PLEASE_RETRY;
      break;
    default:
      return;
    }
    if (activity.isFinishing()) {
      return;
    }
    removeMessages(msg.what);
    PayUtils.dismissDialog(PaySmsActivity.getProgressDialog(activity));
    PaySmsActivity.showNotice(activity, activity, text);
  }
}
