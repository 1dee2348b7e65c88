// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

public class PayResponse {
  public String orderId;
  public String retCode;
  public String retMsg;
  public String sign;

  // No payment reply arrives here.
  public static PayResponse parse(String response) {
    return null;
  }
}
