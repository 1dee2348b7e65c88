// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import com.selrovan.market.pay.util.Constants;

// One row of the channel list: the channel's key and the text shown for it.
public class PayChannelLabels {
  private final String type;
  private final String label;

  private PayChannelLabels(String type, String label) {
    this.type = type;
    this.label = label;
  }

  public static PayChannelLabels fromType(String type) {
    if (Constants.PAY_SMS.equals(type)) {
      return new PayChannelLabels(type, Constants.PAYMENT_SMS_DESC);
    } else if (Constants.PAY_ALIPAY.equals(type)) {
      return new PayChannelLabels(type, Constants.PAYMENT_ALIPAY_DESC);
    } else if (Constants.PAY_SZF.equals(type)) {
      return new PayChannelLabels(type, Constants.PAYMENT_SZF_DES);
    } else if (Constants.PAY_VISA.equals(type)) {
      return new PayChannelLabels(type, Constants.PAYMENT_VISA_DESC);
    }
    return new PayChannelLabels(type, type);
  }

  public String getType() {
    return type;
  }

  public String getLabel() {
    return label;
  }
}
