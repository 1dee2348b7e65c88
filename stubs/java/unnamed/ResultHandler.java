// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.selrovan.market.pay.SelroVan;

// Would take the verified credit-card trade; none verifies here.
public class ResultHandler extends Handler {
  public ResultHandler(SelroVan activity) {
    super(Looper.getMainLooper());
  }
}
