// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import com.selrovan.market.pay.SelroVan;

public class StartupTask {
  public StartupTask(SelroVan activity) {
  }
}
