// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;

import com.selrovan.market.pay.PaySmsActivity;

public class CancelListener implements DialogInterface.OnCancelListener {
  public CancelListener(PaySmsActivity activity) {
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
