// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;

import com.selrovan.market.pay.SelroVan;

// OK on the error dialog leaves the payment screen unpaid.
public class ErrorDialogClickListener implements DialogInterface.OnClickListener {
  private final SelroVan activity;

  public ErrorDialogClickListener(SelroVan activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
