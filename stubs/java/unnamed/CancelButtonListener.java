// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;

import com.selrovan.market.pay.PaySmsActivity;

public class CancelButtonListener implements DialogInterface.OnClickListener {
  public CancelButtonListener(PaySmsActivity activity) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
