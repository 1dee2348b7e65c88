// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import com.selrovan.market.pay.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The channels offered and the amounts each takes (yuan). Retry lists are never empty.
public class PayChannelConfig {
  public static String[] channels = { Constants.PAY_SMS, Constants.PAY_ALIPAY, Constants.PAY_SZF,
      Constants.PAY_VISA };
  private static final List AMOUNTS = Arrays.asList("1", "2", "3", "4", "5", "6", "8", "10", "15", "20", "30");
  public static List smsPrices = AMOUNTS;
  public static List cardPrices = AMOUNTS;
  public static ArrayList smsRetryDelays = new ArrayList(Arrays.asList(10000, 10000, 20000, 30000));
  public static ArrayList cardRetryDelays = new ArrayList(Arrays.asList(10000, 10000, 20000, 30000));
  public static Map cardTypes = new LinkedHashMap();
  public static List unicomAmounts = AMOUNTS;
  public static List telecomAmounts = AMOUNTS;
  public static ArrayList channelList = new ArrayList(Arrays.asList(channels));

  static {
    cardTypes.put("１、中国移动", "0");
    cardTypes.put("２、中国联通", "1");
    cardTypes.put("３、中国电信", "2");
  }
}
