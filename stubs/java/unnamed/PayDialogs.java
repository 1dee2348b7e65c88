// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

// The credit-card trade-token reply, and the SDK's small dialogs.
public class PayDialogs {
  public String tradeNo;
  public String token;
  public String retCode;
  public String retMsg;
  public String sign;

  // No trade token arrives here.
  public static PayDialogs parse(String response) {
    return null;
  }

  public static void showToast(Context context, String text) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  public static void showMessage(Context context, String text) {
    new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
        .setPositiveButton(android.R.string.ok, null).show();
  }

  // Shows the result only: it never sets a result for the caller.
  public static void showResult(Activity activity, String code, String message, boolean success) {
    showMessage(activity, message);
  }
}
