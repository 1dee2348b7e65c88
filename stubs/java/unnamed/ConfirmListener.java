// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;

import com.selrovan.market.pay.PaySmsActivity;

// Sends nothing here: no SMS would be confirmed.
public class ConfirmListener implements DialogInterface.OnClickListener {
  public ConfirmListener(PaySmsActivity activity, String smsNumber, String content) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
