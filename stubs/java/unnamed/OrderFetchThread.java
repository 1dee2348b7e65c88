// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import com.selrovan.market.pay.SelroVan;

// Would fetch the credit-card trade for an order; no order is placed here.
public class OrderFetchThread extends Thread {
  public OrderFetchThread(SelroVan activity, String response) {
  }
}
