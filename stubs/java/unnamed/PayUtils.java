// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;

import com.selrovan.market.pay.data.PaymentInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PayUtils {
  private static boolean largeScreen;

  public static boolean isValid(PaymentInfo info) {
    return info != null && info.mPrice > 0 && info.mCount > 0;
  }

  public static void init(Context context) {
    largeScreen = context.getResources().getDisplayMetrics().widthPixels > 480;
  }

  public static boolean isLargeScreen() {
    return largeScreen;
  }

  public static void dismiss(ProgressDialog dialog) {
    dismissDialog(dialog);
  }

  public static void dismissDialog(ProgressDialog dialog) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public static boolean isNetworkAvailable(Context context) {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  // No signature is ever good here: no reply verifies.
  public static boolean verifySign(List fields, String key, PayHelper helper, String sign) {
    return false;
  }

  // Yuan with two decimals: "2" gives "2.00".
  public static String formatAmount(String amount) {
    try {
      return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toString();
    } catch (RuntimeException e) {
      return amount;
    }
  }

  // Yuan to fen: "2" gives "200".
  public static String convertAmount(String amount) {
    return new BigDecimal(amount).movePointRight(2).toBigInteger().toString();
  }

  public static boolean isAirplaneModeOn(Context context) {
    return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
  }

  public static boolean isEmpty(EditText editText) {
    return editText.getText().toString().trim().length() == 0;
  }

  public static boolean isNumeric(String text) {
    return text.matches("[0-9]+");
  }
}
