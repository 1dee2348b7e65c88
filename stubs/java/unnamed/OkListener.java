// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;

import com.selrovan.market.pay.PaySmsActivity;

// OK on the payment result leaves the screen; it never reports a payment.
public class OkListener implements DialogInterface.OnClickListener {
  private final PaySmsActivity activity;

  public OkListener(PaySmsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
