// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.selrovan.market.pay.SelroVan;

// Would take the Alipay plugin's answer; the plugin is not there.
public class PayHandler extends Handler {
  public PayHandler(SelroVan activity) {
    super(Looper.getMainLooper());
  }
}
