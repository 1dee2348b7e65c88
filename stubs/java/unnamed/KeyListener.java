// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selrovan.market.pay.PaySmsActivity;

public class KeyListener implements DialogInterface.OnKeyListener {
  public KeyListener(PaySmsActivity activity) {
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return false;
  }
}
