// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import java.io.Serializable;

public class OrderInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  public String orderId;
  public String retCode;
  public String retMsg;
  public String amount;
  public String goodsInfo;
  public String servicePhone;
  public String longPhone;
  public String alipayKey;
  public String alipayOrder;
  public String sign;
  public String smsNumber;
  public String smsContent;
  public String payUrl;

  // No order arrives here.
  public static OrderInfo parse(String response) {
    return null;
  }
}
