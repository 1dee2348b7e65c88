// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

public class CardPayRequest {
  public final String orderId;
  public final String price;
  public final String cardNo;
  public final String cardPass;
  public final String carrier;

  public CardPayRequest(String orderId, String price, String cardNo, String cardPass, String carrier) {
    this.orderId = orderId;
    this.price = price;
    this.cardNo = cardNo;
    this.cardPass = cardPass;
    this.carrier = carrier;
  }
}
