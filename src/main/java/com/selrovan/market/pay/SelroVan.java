/*
 * Runs a payment screen: it reads payment details from the launching intent, lists the pay
 * channels that fit the price and count, and after a channel is tapped places an order through
 * PayManager, with this activity as the callback. onPayResult receives each server reply keyed by
 * an integer type (1 to 4 for channel orders, 5 for a trade token, 6 for service info), verifies
 * signed replies and moves to the next step. The static orderId and dallanexLaunched carry state
 * between calls, and both finishing paths report orderId, payType, price and appId with RESULT_OK
 * before finishing.
 */
package com.selrovan.market.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovan.market.pay.alipay.BaseHelper;
import com.selrovan.market.pay.alipay.MobileSecurePayHelper;
import com.selrovan.market.pay.alipay.MobileSecurePayer;
import com.selrovan.market.pay.data.PaymentInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayChannelLabels;
import unnamed.OrderInfo;
import unnamed.PayDialogs;
import unnamed.PayManager;
import unnamed.PayCallback;
import unnamed.FeedbackDialog;
import unnamed.PayHelper;
import unnamed.PayUtils;
import unnamed.UmpayLauncher;
import unnamed.ResultHandler;
import unnamed.ErrorHandler;
import unnamed.PayHandler;
import unnamed.StartupTask;
import unnamed.OrderFetchThread;
import unnamed.ErrorDialogClickListener;
import unnamed.BackKeyListener;
import unnamed.PayChannelConfig;
import unnamed.PayChannelAdapter;
import unnamed.HeaderViewFactory;

public final class SelroVan extends Activity implements PayCallback, AdapterView.OnItemClickListener {
  /**
   * Set once the dallanex pay intent is started; onResume reads and clears it to report the
   * payment as done, and onDestroy also clears it. Being static, it outlives the activity
   * instance.
   */
  private static boolean dallanexLaunched;
  /**
   * Last order id taken from a verified reply; static, so it is shared by every instance and read
   * by getOrderId and the result intents. Starts empty.
   */
  private static String orderId = "";
  private ListView listView;
  private ProgressDialog progressDialog;
  private UmpayLauncher dallanexLauncher;
  private PaymentInfo paymentInfo;
  private PayHelper payHelper;
  private String alipayKey;
  private Handler resultHandler = new ResultHandler(this);
  /**
   * Receives code 3 when the payment info is invalid and code 2 when a reply fails parsing or
   * signature checks.
   */
  private Handler errorHandler = new ErrorHandler(this);
  private Handler payHandler = new PayHandler(this);

  public SelroVan() {
    new StartupTask(this);
  }

  /**
   * The static accessors take the activity explicitly so code holding only a SelroVan reference
   * can reach its private fields.
   */
  public static ProgressDialog getProgressDialog(SelroVan activity)
  {
    return activity.progressDialog;
  }

  public static PaymentInfo getPaymentInfo(SelroVan activity)
  {
    return activity.paymentInfo;
  }

  public static void setStatusMessage(SelroVan activity, String message)
  {
  }

  public static String getOrderId()
  {
    return orderId;
  }

  public static String getAlipayKey(SelroVan activity)
  {
    return activity.alipayKey;
  }

  public static Handler getResultHandler(SelroVan activity)
  {
    return activity.resultHandler;
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView further
    // down, or Android throws.
    requestWindowFeature(1);
    this.paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("com.selrovan.market.pay.info");
    // Code 3 is posted to errorHandler, and onCreate carries on with this paymentInfo.
    if (!PayUtils.isValid(this.paymentInfo))
    {
      this.errorHandler.sendEmptyMessage(3);
    }
    PayUtils.init(this);
    int price = this.paymentInfo.mPrice;
    int count = this.paymentInfo.mCount;
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -1);
    listParams.bottomMargin = 10;
    ListView view = new ListView(this);
    view.setLayoutParams(listParams);
    view.setId(1234);
    view.setBackgroundColor(-1);
    // -1 is opaque white; matching the cache colour hint to the background keeps the list from
    // drawing a dark fill while scrolling.
    view.setCacheColorHint(-1);
    view.setDividerHeight(0);
    // The header takes adapter position 0, which is why onItemClick ignores position 0 and
    // subtracts one.
    view.addHeaderView(HeaderViewFactory.create(this, "示例快捷支付(v1.0)"), null, true);
    view.setOnItemClickListener(this);
    ArrayList channels = new ArrayList();
    // Prices are compared as strings: with price 10 and count 1, sms stays only if smsPrices holds
    // "10"; with count 2 both sms and shenzhoufu are dropped. Every other channel passes both
    // tests.
    for (int index = 0; index < PayChannelConfig.channels.length; index++)
    {
      // SMS and Shenzhoufu are only offered for a single item at a supported price
      if ((!PayChannelConfig.channels[index].equals("sms")
          || count == 1 && PayChannelConfig.smsPrices.contains(String.valueOf(price)))
          && (!PayChannelConfig.channels[index].equals("shenzhoufu")
          || count == 1 && PayChannelConfig.cardPrices.contains(String.valueOf(price))))
      {
        // Labels keep config order, so adapter index i is the i-th kept channel, not
        // PayChannelConfig index i.
        channels.add(PayChannelLabels.fromType(PayChannelConfig.channels[index]));
      }
    }
    view.setAdapter(new PayChannelAdapter(this, channels));
    LinearLayout footer = new LinearLayout(this);
    footer.setOrientation(1);
    LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(-1, -2);
    footerParams.rightMargin = 50;
    footerParams.leftMargin = 50;
    TextView promptView = new TextView(this);
    promptView.setTextSize(16.0F);
    promptView.setPadding(0, 50, 0, 0);
    promptView.setText("温馨提示：支付过程中请勿退出游戏！预计需要一分半钟，请耐心等待，以防获取道具失败。");
    promptView.setTextColor(-13487555);
    promptView.setGravity(3);
    // Footer texts start gone (8) and become visible (0) only when the type 6 service-info reply
    // carries a non-empty value for them.
    promptView.setVisibility(8);
    // Fixed ids let onPayResult find the footer texts later: 44 is the prompt, 42 the phone and 43
    // the email.
    promptView.setId(44);
    footer.addView(promptView, footerParams);
    TextView phoneView = new TextView(this);
    phoneView.setTextSize(13.0F);
    phoneView.setPadding(0, 50, 0, 0);
    phoneView.setText("客服电话：400-000-0000");
    // Mask 6 is Linkify.EMAIL_ADDRESSES combined with Linkify.PHONE_NUMBERS.
    Linkify.addLinks(phoneView, 6);
    phoneView.setTextColor(-13487555);
    phoneView.setGravity(1);
    phoneView.setId(42);
    phoneView.setVisibility(8);
    footer.addView(phoneView);
    TextView emailView = new TextView(this);
    emailView.setTextSize(13.0F);
    emailView.setClickable(true);
    emailView.setText("客服信箱：service@mail.example");
    emailView.setGravity(1);
    Linkify.addLinks(emailView, 6);
    emailView.setTextColor(-13487555);
    emailView.setId(43);
    emailView.setVisibility(8);
    footer.addView(emailView, footerParams);
    // The footer is added as not selectable, so taps on it do not act as channel choices.
    view.addFooterView(footer, null, false);
    this.listView = view;
    setContentView(this.listView);
    this.payHelper = new PayHelper();
    this.dallanexLauncher = new UmpayLauncher(this);
    // Requests service info with callback type 6; the reply lands in onPayResult and fills the
    // footer.
    PayManager.getInstance().requestServiceInfo(this, this.paymentInfo, 6, this);
  }

  /**
   * Acts only when the launcher reports it is available; otherwise nothing starts and the flag is
   * left unchanged.
   */
  public static void startDallanexPay(SelroVan activity, PayDialogs result)
  {
    if (activity.dallanexLauncher.isAvailable())
    {
      UmpayLauncher launcher = activity.dallanexLauncher;
      String tradeNo = result.tradeNo;
      String token = result.token;
      Intent intent = new Intent("com.dallanex.creditcard.android.PAY");
      intent.putExtra("tradeNo", tradeNo);
      intent.putExtra("token", token);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
      intent.addFlags(268435456);
      launcher.context.startActivity(intent);
      launcher.onLaunched();
      // Setting the flag after the start makes the next onResume, when the user comes back, report
      // success with payType "1" and finish.
      dallanexLaunched = true;
    }
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is RESULT_OK; any other result leaves this screen open so another channel can be chosen.
    if (resultCode == -1)
    {
      String payType = "-1";
      // Request codes map to payType strings; an unknown code with RESULT_OK still finishes,
      // reporting "-1".
      switch (requestCode)
      {
      case 8001:
        payType = "1";
        break;
      case 8002:
        payType = "2";
        break;
      case 8004:
        payType = "3";
        break;
      case 8005:
        payType = "4";
        break;
      default:
        break;
      }
      Intent result = new Intent();
      result.putExtra("orderId", orderId);
      result.putExtra("payType", payType);
      result.putExtra("price", this.paymentInfo.mPrice);
      result.putExtra("appId", this.paymentInfo.mAppId);
      setResult(-1, result);
      finish();
    }
  }

  @Override
  protected final void onResume()
  {
    super.onResume();
    // Any return to the foreground after the dallanex launch counts as success; the flag is
    // cleared first so a later resume does not report again.
    if (dallanexLaunched)
    {
      dallanexLaunched = false;
      Intent result = new Intent();
      result.putExtra("orderId", orderId);
      result.putExtra("payType", "1");
      result.putExtra("price", this.paymentInfo.mPrice);
      result.putExtra("appId", this.paymentInfo.mAppId);
      setResult(-1, result);
      finish();
    }
  }

  @Override
  public final void onStop()
  {
    super.onStop();
    // Dismisses, through PayUtils, whichever progress dialog was stored last by a click or the
    // alipay step.
    PayUtils.dismiss(this.progressDialog);
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    dallanexLaunched = false;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Position 0 is the list header and is ignored.
    if (position != 0)
    {
      // ListView wraps the adapter in a HeaderViewListAdapter once a header is added; unwrapping
      // it and subtracting one gives the channel index, e.g. position 3 maps to channel 2.
      String type = ((PayChannelAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter()).getChannel(position - 1).getType();
      // Without network only a toast is shown; no dialog or order is created.
      if (!PayUtils.isNetworkAvailable(this))
      {
        PayDialogs.showToast((Context) this, "没有网络");
      }
      else
      {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("下定单中...");
        dialog.setMessage(null);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(null);
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();
        // Kept so onStop, onNetworkError and the alipay step can dismiss it.
        this.progressDialog = dialog;
        int payType;
        String payTypeCode;
        // The int and string pay types always agree (1 to 4), and the same numbers are the cases
        // of onPayResult.
        if ("dallanex".equals(type))
        {
          payType = 1;
          payTypeCode = "1";
        }
        else if ("sms".equals(type))
        {
          payType = 2;
          payTypeCode = "2";
        }
        else if ("alipay".equals(type))
        {
          // If the helper returns false, no order is placed and the method returns here.
          if (!new MobileSecurePayHelper(this).detectMobile_sp())
          {
            return;
          }
          payType = 3;
          payTypeCode = "3";
        }
        else if ("shenzhoufu".equals(type))
        {
          payType = 4;
          payTypeCode = "4";
        }
        else
        {
          // Unknown channel types still place an order with type 0 and an empty code; a reply of
          // type 0 would fall to the default case.
          payType = 0;
          payTypeCode = "";
        }
        // The returned instance is discarded; placeOrder is invoked statically.
        PayManager.getInstance();
        PayManager.placeOrder(this, this.paymentInfo, payTypeCode, payType, this, this.payHelper);
      }
    }
  }

  @Override
  public final void onPayResult(int type, String response)
  {
    // Each order case first runs parseOrder; an empty or unverified reply yields null and the case
    // does nothing more.
    switch (type)
    {
    case 1:
      {
        OrderInfo order = parseOrder(response);
        // The order is used only when its id is non-empty, and the id is stored statically before
        // the next step reads it.
        if (order != null && !order.orderId.equals(""))
        {
          orderId = order.orderId;
          PayManager.getInstance();
          // Dallanex orders need a trade token next; that reply comes back as type 5.
          PayManager.requestTradeToken(this, this.paymentInfo, order.amount, orderId, 5, this, this.payHelper);
        }
        break;
      }
    case 2:
      {
        OrderInfo order = parseOrder(response);
        if (order != null && !order.orderId.equals(""))
        {
          orderId = order.orderId;
          Intent intent = new Intent(this, PaySmsActivity.class);
          intent.putExtra("com.selrovan.market.pay.info", this.paymentInfo);
          intent.putExtra("com.selrovan.merket.pay.orderid", order);
          intent.putExtra("type", "2");
          // Request code 8002 comes back through onActivityResult as payType "2"; the shenzhoufu
          // case uses 8005 for "4".
          startActivityForResult(intent, 8002);
        }
        break;
      }
    case 3:
      {
        OrderInfo order = parseOrder(response);
        if (order != null && !order.orderId.equals(""))
        {
          orderId = order.orderId;
          this.alipayKey = order.alipayKey;
          String alipayOrder = order.alipayOrder;
          try
          {
            // The payer gets payHandler and code 1; only when pay returns true is the order dialog
            // replaced by a "paying" dialog.
            if (new MobileSecurePayer().pay(alipayOrder, this.payHandler, 1, this))
            {
              PayUtils.dismiss(this.progressDialog);
              this.progressDialog = BaseHelper.showProgress(this, null, "正在支付", false, true);
            }
          }
          catch (Exception exception)
          {
            // Any exception from the payer becomes a short toast, and the order dialog is left as
            // it was.
            Toast.makeText(this, "调用插件失败！", 0).show();
          }
        }
        break;
      }
    case 4:
      {
        OrderInfo order = parseOrder(response);
        if (order != null && !order.orderId.equals(""))
        {
          orderId = order.orderId;
          this.alipayKey = order.alipayKey;
          Intent intent = new Intent(this, PaySmsActivity.class);
          intent.putExtra("com.selrovan.market.pay.info", this.paymentInfo);
          intent.putExtra("com.selrovan.merket.pay.orderid", order);
          intent.putExtra("type", "4");
          startActivityForResult(intent, 8005);
        }
        break;
      }
    case 5:
      // The token reply is handed to OrderFetchThread, which runs on its own thread.
      new OrderFetchThread(this, response).start();
      break;
    case 6:
      {
        Log.d("pay_debug", "init_result=" + response);
        String servicePhone = "";
        String servicePrompt = "";
        // Keys are read in the order prompt, phone, email; a missing key makes getString throw,
        // and values read before it are kept. E.g. a reply with ser_prompt and ser_tel but no
        // ser_email shows prompt and phone, with email empty.
        String serviceEmail;
        try
        {
          JSONObject json = new JSONObject(response);
          servicePrompt = json.getString("ser_prompt");
          servicePhone = json.getString("ser_tel");
          serviceEmail = json.getString("ser_email");
        }
        catch (JSONException exception)
        {
          Log.e("pay_sdk", exception.getMessage());
          serviceEmail = "";
        }
        // Each footer text is shown only for a non-empty value, so a missing field leaves its view
        // gone.
        if (servicePrompt != null && !servicePrompt.equals(""))
        {
          TextView promptView = (TextView) findViewById(44);
          promptView.setVisibility(0);
          promptView.setText(servicePrompt);
        }
        if (servicePhone != null && !servicePhone.equals(""))
        {
          TextView phoneView = (TextView) findViewById(42);
          phoneView.setVisibility(0);
          phoneView.setText("客服电话：" + servicePhone);
          Linkify.addLinks(phoneView, 6);
          phoneView.setTextColor(-13487555);
        }
        if (serviceEmail != null && !serviceEmail.equals(""))
        {
          TextView emailView = (TextView) findViewById(43);
          emailView.setVisibility(0);
          emailView.setText("客服信箱：" + serviceEmail);
          Linkify.addLinks(emailView, 6);
          emailView.setTextColor(-13487555);
        }
        break;
      }
    default:
      break;
    }
  }

  /**
   * Returns a verified order or null. An empty reply returns null without posting anything; an
   * unparsable reply, a null id or a ret_code other than 0000 posts error code 2.
   */
  private OrderInfo parseOrder(String response)
  {
    OrderInfo order;
    if (!response.equals(""))
    {
      order = OrderInfo.parse(response);
      if (order != null && order.orderId != null && order.retCode.equals("0000"))
      {
        // Signed fields are built as name=value strings in a fixed order and checked with the key
        // from paymentInfo; these names and this order are what verifySign receives, so changing
        // either changes the check.
        ArrayList fields = new ArrayList();
        fields.add("order_id=" + order.orderId);
        fields.add("ret_code=" + order.retCode);
        fields.add("ret_msg=" + order.retMsg);
        fields.add("amount=" + order.amount);
        fields.add("goods_inf=" + order.goodsInfo);
        fields.add("service_phone=" + order.servicePhone);
        fields.add("long_phone=" + order.longPhone);
        fields.add("alik=" + order.alipayKey);
        fields.add("alis=" + order.alipayOrder);
        // A failed signature also posts code 2 and discards the order.
        if (!PayUtils.verifySign(fields, this.paymentInfo.mKey, this.payHelper, order.sign))
        {
          this.errorHandler.sendEmptyMessage(2);
          order = null;
        }
      }
      else
      {
        this.errorHandler.sendEmptyMessage(2);
        order = null;
      }
    }
    else
    {
      order = null;
    }
    return order;
  }

  /**
   * Checks a token reply the same way parseOrder checks orders, over token, trade_no, ret_code and
   * ret_msg; on success it sends message 1 carrying the trade number to the given handler and
   * returns the result, and on any failure posts error code 2 and returns null.
   */
  public static PayDialogs verifyDallanexResult(SelroVan activity, String response, Handler handler)
  {
    PayDialogs result = PayDialogs.parse(response);
    if (result != null && result.tradeNo != null && result.retCode.equals("0000"))
    {
      ArrayList fields = new ArrayList();
      fields.add("token=" + result.token);
      fields.add("trade_no=" + result.tradeNo);
      fields.add("ret_code=" + result.retCode);
      fields.add("ret_msg=" + result.retMsg);
      if (!PayUtils.verifySign(fields, activity.paymentInfo.mKey, activity.payHelper, result.sign))
      {
        activity.errorHandler.sendEmptyMessage(2);
        result = null;
      }
      else
      {
        handler.sendMessage(handler.obtainMessage(1, result.tradeNo));
      }
    }
    else
    {
      activity.errorHandler.sendEmptyMessage(2);
      result = null;
    }
    return result;
  }

  @Override
  public final void onNetworkError(int code)
  {
    // The order dialog is dismissed before the error alert is built and shown.
    PayUtils.dismiss(this.progressDialog);
    ErrorDialogClickListener listener = new ErrorDialogClickListener(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("错误");
    builder.setIcon(17301543);
    builder.setCancelable(true);
    builder.setMessage("网络出错！");
    builder.setPositiveButton(17039370, listener);
    builder.show();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    // Item id 1 is matched in onOptionsItemSelected to open the feedback dialog.
    menu.add(0, 1, 0, "反馈");
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 1:
      new FeedbackDialog(this, this.paymentInfo).show();
      break;
    default:
      break;
    }
    // Returning true marks every selection as handled, including unknown ids.
    return true;
  }
}
