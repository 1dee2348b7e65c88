// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;

public class ResultDialogListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
