// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrovan.market.pay.SelroVan;
import com.selrovan.market.pay.util.Constants;

// 3: the PaymentInfo is not usable; 2: the order failed. Either way the screen ends unpaid.
public class ErrorHandler extends Handler {
  private final SelroVan activity;

  public ErrorHandler(SelroVan activity) {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    PayUtils.dismiss(SelroVan.getProgressDialog(activity));
    Toast.makeText(activity, msg.what == 3 ? Constants.MSG_DATA_ERROR : Constants.MSG_GET_ORGER_ID_ERROR,
        Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
