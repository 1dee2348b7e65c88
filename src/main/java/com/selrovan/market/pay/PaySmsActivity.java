/*
 * Runs a purchase screen in one of two modes chosen by the intent's "type" extra: "2" builds a
 * screen that sends an SMS to buy goods, and "4" builds a prepaid phone-card form. The SMS path
 * checks the SIM and airplane mode, registers an observer on the SMS content provider, sends the
 * message and posts a delayed handler message. The card path validates its inputs and hands a
 * CardPayRequest to PayManager, which reports back through onPayResult or onPayTimeout with
 * request code 1 for the payment and 888 for result queries. An accepted payment starts polling:
 * message 888 is posted to resultHandler at the delays in retryDelays, stepped by the static
 * retryIndex. Every reply passes through parseResponse, which checks the signature before any
 * result is acted on.
 */
package com.selrovan.market.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovan.market.pay.data.PaymentInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.CardPayRequest;
import unnamed.OrderInfo;
import unnamed.PayResponse;
import unnamed.PayDialogs;
import unnamed.PayManager;
import unnamed.PayCallback;
import unnamed.ResultDialogListener;
import unnamed.PayHelper;
import unnamed.PayUtils;
import unnamed.PayChannelConfig;
import unnamed.PayHandler2;
import unnamed.CancelListener;
import unnamed.PayRunnable;
import unnamed.ResultHandler2;
import unnamed.KeyListener;
import unnamed.ConfirmListener;
import unnamed.CancelButtonListener;
import unnamed.OkListener;
import unnamed.NoticeOkListener;
import unnamed.ProgressKeyListener;
import unnamed.SmsObserver;
import unnamed.HeaderViewFactory;

public class PaySmsActivity extends Activity implements PayCallback, View.OnClickListener {

	/**
	 * One dialog is reused for both the SMS wait and the card payment wait; onDestroy and the end
	 * of polling dismiss it.
	 */
	private ProgressDialog progressDialog;
	private PaymentInfo paymentInfo;
	private SmsObserver smsObserver;
	private boolean sending;
	private String orderId;
	private OrderInfo orderInfo;
	private static final String[] smsColumns = { "date",
			"address", "body", "_id"
	};
	private String payType;
	/**
	 * Row order matches the spinner's adapter, so a selected spinner position is also an index
	 * into this list.
	 */
	private LinkedList channelNames;//充值卡运营商列表
	private Spinner channelSpinner;//充值卡运营商
	private EditText cardNumberInput;
	private EditText passwordInput;

	private PayHelper payHelper;
	/**
	 * Static, so one value is shared by every instance of the activity.
	 */
	private static String lastMessage;

	/**
	 * Delays in milliseconds, since each entry is passed to sendEmptyMessageDelayed; onCreate
	 * takes them from the SMS or the card config and leaves them null for any other type.
	 */
	private ArrayList retryDelays;
	/**
	 * Index of the next delay to use; static, so it survives a new activity instance until an
	 * accepted payment resets it to 0.
	 */
	private static int retryIndex =0;
	private TelephonyManager telephonyManager;
	
	/**
	 * These static accessors give code outside the class access to private fields and the two
	 * handlers.
	 */
	public static String[] getSmsColumns() {
		return smsColumns;
	}

	public static PaymentInfo getPaymentInfo(PaySmsActivity activity) {
		return activity.paymentInfo;
	}

	public static OrderInfo getOrderInfo(PaySmsActivity activity) {
		return activity.orderInfo;
	}

	public static ProgressDialog getProgressDialog(PaySmsActivity activity) {
		return activity.progressDialog;
	}

	public static SmsObserver getSmsObserver(PaySmsActivity activity) {
		return activity.smsObserver;
	}

	public static void setSending(PaySmsActivity activity, boolean sending) {
		activity.sending = false;
	}

	public static boolean isSending(PaySmsActivity activity) {
		return activity.sending;
	}

	public static String getOrderId(PaySmsActivity activity) {
		return activity.orderId;
	}

	public static PayHelper getPayHelper(PaySmsActivity activity) {
		return activity.payHelper;
	}

	public static ArrayList getRetryDelays(PaySmsActivity activity) {
		return activity.retryDelays;
	}

	public static void setLastMessage(String message) {
		lastMessage = message;
	}

	public static String getLastMessage() {
		return lastMessage;
	}

	/**
	 * Receives the status messages 2, 4 and 5 posted by this class, and is passed to SmsObserver
	 * as well.
	 */
	private final Handler handler = new PayHandler2(this);

	public static Handler getHandler(PaySmsActivity activity) {
		return activity.handler;
	}
	/**
	 * Receives the delayed 888 messages that pace result polling.
	 */
	private final Handler resultHandler = new ResultHandler2(this);
	
	public static Handler getResultHandler(PaySmsActivity activity) {
		return activity.resultHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order info extra must be present whenever an intent exists, because its orderId is
		// read at once.
		Intent intent = getIntent();
		String servicePhone = null;
		if (intent != null) {
			this.paymentInfo = ((PaymentInfo) intent
					.getSerializableExtra("com.selrovan.market.pay.info"));
			this.orderInfo = ((OrderInfo) intent
					.getSerializableExtra("com.selrovan.merket.pay.orderid"));
			this.orderId = this.orderInfo.orderId;
		}
		this.progressDialog = new ProgressDialog(this);
		// The "type" extra must be non-null; only "2" and "4" build a screen and set retryDelays.
		this.payType = getIntent().getStringExtra("type");
		if (this.payType.equals("2"))
		{// sms
			String smsNumber = this.orderInfo.smsNumber;
			String goodsInfo = this.paymentInfo.mGoodsInfo;
			// The string form of price times count, later passed through PayUtils.formatAmount for
			// display.
			String totalPrice = (this.paymentInfo.mPrice * this.paymentInfo.mCount)
					+ "";
			servicePhone = this.orderInfo.servicePhone;
			RelativeLayout rootLayout = new RelativeLayout(
					getApplicationContext());
			// -1 is opaque white as a color, and MATCH_PARENT for both dimensions.
			rootLayout.setBackgroundColor(-1);
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			RelativeLayout.LayoutParams buyItemLayoutParams = new RelativeLayout.LayoutParams(
					-1, -2);
			buyItemLayoutParams.addRule(RelativeLayout.BELOW, 1);

			RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
					-1, -2);
			titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			LinearLayout headerView = HeaderViewFactory.createTitleBar(this,
					"发送短信购买(移动)");
			// Id 1 is the anchor that the message view's RelativeLayout.BELOW rule points to.
			headerView.setId(1);
			rootLayout.addView(headerView, titleLayoutParams);

			TextView buyMessageView = new TextView(this);
			buyMessageView.setId(3);
			buyMessageView.setTextSize(19.0F);
			buyMessageView.setTextColor(-13487566);
			buyMessageView.setPadding(10, 10, 0, 0);
			buyMessageView.setFocusable(true);
			buyMessageView.setClickable(true);
			buyMessageView.setLinkTextColor(-24570);
			buyMessageView
					.setText(String
							.format("尊敬的用户,点击下一步即同意向\n%s发送短信以确认购买【%s】，费用为【%s】元,不含通信费.客服【%s】",
									smsNumber, goodsInfo, PayUtils.formatAmount(totalPrice), servicePhone));
			// Makes phone numbers in the text, such as the service phone, tappable.
			Linkify.addLinks(buyMessageView, Linkify.PHONE_NUMBERS);
			RelativeLayout.LayoutParams msgLayoutParams = new RelativeLayout.LayoutParams(
					-1, -2);
			msgLayoutParams.addRule(RelativeLayout.BELOW, 1);
			msgLayoutParams.leftMargin = 15;
			msgLayoutParams.rightMargin = 15;
			buyMessageView.setLayoutParams(msgLayoutParams);
			rootLayout.addView(buyMessageView);
			Button nextButton = new Button(getApplicationContext());
			nextButton.setText("下一步");
			// Ids 10, 11 and 12 are the values onClick switches on, so they must change together
			// with that switch.
			nextButton.setId(10);
			nextButton.setOnClickListener(this);
			RelativeLayout.LayoutParams layoutparam1 = new RelativeLayout.LayoutParams(
					150, -2);
			// An anchor of -1 is RelativeLayout.TRUE; with no horizontal rule this button sits
			// bottom-left, while cancel also aligns right.
			layoutparam1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutparam1.setMargins(15, 20, 15, 10);
			nextButton.setLayoutParams(layoutparam1);
			rootLayout.addView(nextButton);
			// button2
			Button cancelButton = new Button(getApplicationContext());
			cancelButton.setText("取消");
			cancelButton.setId(11);
			cancelButton.setOnClickListener(this);
			RelativeLayout.LayoutParams layoutparam2 = new RelativeLayout.LayoutParams(
					150, -2);
			layoutparam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			layoutparam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutparam2.setMargins(15, 20, 15, 10);
			cancelButton.setLayoutParams(layoutparam2);
			rootLayout.addView(cancelButton);
			setContentView(rootLayout);
			// Built with handler so its messages arrive there; it is registered only when the next
			// button is pressed.
			this.smsObserver = new SmsObserver(this, handler);
			this.retryDelays = PayChannelConfig.smsRetryDelays;
		} else if (this.payType.equals("4")) {
			// Starts from every card type name, then drops the Unicom or Telecom entry when the
			// order amount is not among that carrier's allowed amounts; the removed strings must
			// match the keys exactly, full-width digits included.
			this.channelNames = new LinkedList(
					PayChannelConfig.cardTypes.keySet());
			if (!PayChannelConfig.unicomAmounts.contains(this.orderInfo.amount))
			{
				this.channelNames.remove("２、中国联通");
			}
			if (!PayChannelConfig.telecomAmounts.contains(this.orderInfo.amount))
			{
				this.channelNames.remove("３、中国电信");
			}
			ArrayList channelList = PayChannelConfig.channelList;
			LinkedList channelName = this.channelNames;
			ScrollView mScrollView = null;
			LinearLayout contentLayout = null;

			mScrollView = new ScrollView(getApplicationContext());
			mScrollView.setBackgroundColor(-1);

			contentLayout = new LinearLayout(getApplicationContext());
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			TextView tv_orderId = null;
			TextView tv_price = null;
			ArrayAdapter channelAdapter = null;

			tv_orderId = new TextView(this);
			tv_orderId.setText(this.orderInfo.orderId);
			tv_orderId.setTextColor(-13487566);
			tv_orderId.setTextSize(19.0F);

			tv_price = new TextView(this);
			tv_price.setText(PayUtils.formatAmount(this.orderInfo.amount)+" 元");
			tv_price.setTextColor(-13487566);
			tv_price.setTextSize(19.0F);

			// Wraps channelNames directly, so the adapter and onClick's lookup see the same order.
			channelAdapter = new ArrayAdapter(getApplicationContext(),
					android.R.layout.simple_spinner_item, channelName);
			channelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			channelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			channelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			this.channelSpinner = new Spinner(this);
			this.channelSpinner.setPrompt("选择电话卡类型");
			this.channelSpinner.setAdapter(channelAdapter);

			this.cardNumberInput = new EditText(getApplicationContext());
			this.cardNumberInput.setHint("输入卡号");
			// Input type 3 is TYPE_CLASS_PHONE, a phone-style keypad; digits are still checked
			// again in onClick.
			this.cardNumberInput.setInputType(3);
			this.cardNumberInput.setSingleLine(true);

			this.passwordInput = new EditText(getApplicationContext());
			this.passwordInput.setHint("输入密码");
			this.passwordInput.setInputType(3);
			this.passwordInput.setSingleLine(true);

			Button confirmButton = new Button(getApplicationContext());
			confirmButton.setId(12);
			confirmButton.setText("确认");
			confirmButton.setOnClickListener(this);

			LinearLayout.LayoutParams infoParams = null;

			infoParams = new LinearLayout.LayoutParams(-1, -2);
			infoParams.topMargin = 0;
			infoParams.bottomMargin = 25;
			infoParams.leftMargin = 15;
			infoParams.rightMargin = 15;

			LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
					-1, -2);
			inputParams.topMargin = 12;
			inputParams.leftMargin = 15;
			inputParams.rightMargin = 15;

			LinearLayout.LayoutParams buttonParams = null;
			buttonParams = new LinearLayout.LayoutParams(150, -2);
			// 17 is Gravity.CENTER.
			buttonParams.gravity = 17;
			buttonParams.topMargin = 40;

			contentLayout.addView(HeaderViewFactory.createTitleBar(this, "充值卡购买"));
			contentLayout.addView(HeaderViewFactory.createLabeledRow(this, "订单号：", 999,
					tv_orderId), infoParams);
			contentLayout.addView(HeaderViewFactory.createLabeledRow(this, " 面额：", 1000,
					tv_price), infoParams);
			contentLayout.addView(HeaderViewFactory.createLabeledRow(this, "运营商：", 1001,
					this.channelSpinner), inputParams);
			contentLayout.addView(HeaderViewFactory.createLabeledRow(this, " 卡号：", 1003,
					this.cardNumberInput), inputParams);
			contentLayout.addView(HeaderViewFactory.createLabeledRow(this, " 密码：", 1004,
					this.passwordInput), inputParams);
			contentLayout.addView(confirmButton, buttonParams);
			mScrollView.addView(contentLayout);
			setContentView(mScrollView);
			// 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed when the form
			// opens.
			getWindow().setSoftInputMode(3);
			this.retryDelays = PayChannelConfig.cardRetryDelays;
			
		}

		// Created after both branches, and the worker thread is started last, so every field above
		// is assigned before the runnable begins.
		this.payHelper = new PayHelper();

		/**
		 * 启动线程运作
		 */
		new Thread(new PayRunnable(this)).start();

	
	}

	/**
	 * The positive button hands the number and content to ConfirmListener, and the negative button
	 * goes to CancelButtonListener; the text repeats the on-screen wording without the service
	 * phone.
	 */
	public static void showSendConfirm(PaySmsActivity activity, final String smsNumber, final String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("短信支付");
		String totalPrice = "" + String.valueOf(activity.paymentInfo.mPrice * activity.paymentInfo.mCount);
		String message = String.format("尊敬的用户,点击确认即同意向\n%s发送短信以确认购买【%s】，费用为【%s】元,不含通信费.",
				new Object[] { smsNumber, activity.paymentInfo.mGoodsInfo,
						PayUtils.formatAmount(totalPrice) });
		builder.setMessage(message);

		builder.setIcon(android.R.drawable.ic_dialog_info).setOnKeyListener(
				new KeyListener(activity))
				.setPositiveButton(android.R.string.ok,
						new ConfirmListener(activity, smsNumber, content))
						.setNegativeButton(android.R.string.cancel, new CancelButtonListener(activity)
				).show();
	}

	/**
	 * The context is passed separately from the activity, so a caller chooses the window the
	 * dialog attaches to.
	 */
	public static void showPayResult(PaySmsActivity activity, Context context, String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("支付结果");
		builder.setMessage(content).setPositiveButton(android.R.string.ok,
				new OkListener(activity)).show();
	}

	public static void showNotice(PaySmsActivity activity, Context context, String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage(content).setPositiveButton(android.R.string.ok,
				new NoticeOkListener(activity)).show();
	}

	/**
	 * Passes null as the service center, so the platform default is used.
	 */
	public static void sendSmsFromActivity(PaySmsActivity activity, String destination,
			String serviceCenter, String text) {
		activity.sendSms(destination, null, text);
	}

	private void sendSms(String destination, String serviceCenter,
			String text) {
		// divideMessage splits text that exceeds one SMS into parts, and each part is sent with
		// null sent and delivery intents, so no per-part status comes back here.
		SmsManager smsManager = SmsManager.getDefault();
		Iterator smsIterator = smsManager.divideMessage(text)
				.iterator();
		while (smsIterator.hasNext())
			smsManager.sendTextMessage(destination, serviceCenter,
					(String) smsIterator.next(), null, null);
		// The whole text is stored once in the provider even when it went out in several parts.
		ContentValues values = new ContentValues();
		values.put("address", destination);
		values.put("body", text);
		// Type 2 is the sent box.
		values.put("type", Integer.valueOf(2));
		getContentResolver().insert(Uri.parse("content://sms"),
				values);
	}

	@Override
	public void onClick(final View view) {
		boolean isValidInput = false;

		switch (view.getId()) {
		case 10:
			// No SIM or airplane mode shows a message and stops before anything is registered or
			// sent.
			int simState = this.getTelephonyManager().getSimState();
			this.getTelephonyManager();
			if (simState == TelephonyManager.SIM_STATE_ABSENT)
			{
				PayDialogs.showMessage(this, "没有sim卡！");
				break;
			}
			if (PayUtils.isAirplaneModeOn(this))
			{
				PayDialogs.showMessage(this, "手机处于飞行模式，不能发送短信！");
				break;
			}
			// The observer is registered before sendSms so that the provider insert made there is
			// also seen.
			this.sending = true;
			getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
					this.smsObserver);
			sendSms(this.orderInfo.smsNumber, null, this.orderInfo.smsContent);
			showProgressDialog(this.progressDialog, "可能需要一分钟，请您稍等！");
			// Fires 60000 ms later, matching the one-minute wait shown in the dialog.
			this.handler.sendEmptyMessageDelayed(2, 60000L);	
			break;
		case 11:
			// 0 is RESULT_CANCELED.
			setResult(0);
			finish();
			break;		
		case 12:
			// Checks run in order: empty card number, empty password, null order id, non-numeric
			// card number, non-numeric password; the first failure shows a toast and stops.
			isValidInput = false;
			if (PayUtils.isEmpty(this.cardNumberInput))
			{
				showToast("卡号不能为空");
				break;
			}
			if (PayUtils.isEmpty(this.passwordInput))
			{
				showToast("密码不能为空");
				break;
			}
			if (this.orderInfo.orderId == null)
			{
				showToast("定单号为空，请重新下定单！");
				break;
			}
			if (!PayUtils.isNumeric(this.cardNumberInput.getText().toString()))
			{
				showToast("卡号请输入数字！");
				break;
			}
			if (!PayUtils.isNumeric(this.passwordInput.getText().toString()))
			{
				showToast("密码请输入数字！");
				break;
			}
			isValidInput = true;
			if (isValidInput)
			{
				String orderId = this.orderInfo.orderId;
				String price = PayUtils.convertAmount(this.orderInfo.amount);
				String cardNo = this.cardNumberInput.getText().toString();
				String cardPass = this.passwordInput.getText().toString();
				// Spinner position, then channelNames entry, then the cardTypes value gives the
				// carrier code sent with the request.
				String carrier = (String) PayChannelConfig.cardTypes.get(this.channelNames.get(
						this.channelSpinner.getSelectedItemPosition()));
				CardPayRequest card = new CardPayRequest(orderId,
						price, cardNo, cardPass, carrier);
				PayManager mgr = PayManager.getInstance();
				// 请求支付接口
				mgr.requestPay(this, card, this.orderInfo.payUrl, this.paymentInfo.mKey,
						1, this, this.payHelper);
				showProgressDialog(this.progressDialog, "请勿退出游戏，估计持续1分半时间，否则将出错！");
			}
			break;
		default:
			return;
		}
	}

	private void showToast(String content) {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this, content, 1).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		// Back leaves with RESULT_CANCELED and consumes the key; all other keys keep default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			setResult(0);
			finish();
			b = true;
			break;
		}
		return b;
	}

	public static void showProgress(PaySmsActivity activity, ProgressDialog progress, String message) {
		activity.showProgressDialog(progress, message);
	}

	/**
	 * 设置好dialog的各种参数并显示
	 * 
	 * @param dialog
	 * @param message
	 */
	private void showProgressDialog(ProgressDialog dialog, String message) {
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setOnKeyListener(new ProgressKeyListener(this));
		dialog.show();
		// The cancel listener is attached after show, so it is in place for any later cancel.
		dialog.setOnCancelListener(new CancelListener(this));
		dialog.setCancelable(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PayUtils.dismissDialog(this.progressDialog);
		// Unregisters only if onClick registered the observer, then clears the flag so a repeated
		// call does nothing.
		if (this.sending) {
			getContentResolver().unregisterContentObserver(this.smsObserver);
			this.sending = false;
		}
	}

	private TelephonyManager getTelephonyManager() {
		if (this.telephonyManager == null) {
			// "phone" is Context.TELEPHONY_SERVICE; the manager is fetched once and cached.
			this.telephonyManager = ((TelephonyManager) getApplicationContext()
					.getSystemService("phone"));
		}
		return this.telephonyManager;
	}

	public static void setRetryIndex(int index) {
		retryIndex = index;
	}

	public static int getRetryIndex() {
		return retryIndex;
	}


	/**
	 * 支付，回调。
	 * 
	 * @param resultCode
	 *            1 为支付请求，888 为结果查询
	 * @param result
	 *            返回的内容
	 */
	@Override
	public final void onPayResult(int resultCode, String result) {
		// 888 handles replies to result queries and 1 handles the reply to the payment request
		// itself.
		switch (resultCode) {
		case 888:
			PayResponse retryResponse = parseResponse(result, this.handler);
			if (retryResponse == null)
				return;
			// "0021" shows the result with a true flag; "0020" with delays left schedules the next
			// query; anything else, including "0020" once delays run out, shows failure -1111.
			// With three delays, the accepted payment uses index 0, two "0020" replies use 1 and
			// 2, and a third "0020" fails.
			if (retryResponse.retCode.equals("0021")) {
				PayDialogs.showResult(this, retryResponse.retCode, retryResponse.retMsg,
						true);
				PayUtils.dismissDialog(this.progressDialog);
			} else if ((retryResponse.retCode.equals("0020"))
					&& (retryIndex < this.retryDelays.size())) {
				this.resultHandler.sendEmptyMessageDelayed(888,
						((Integer) this.retryDelays.get(retryIndex)).intValue());
				retryIndex = (1 + retryIndex);
			} else {
				PayUtils.dismissDialog(this.progressDialog);
				PayDialogs.showResult(this, "-1111", "支付失败", false);
			}
			break;

		case 1:
			PayResponse payResponse = parseResponse(result, this.handler);
			if (payResponse != null) {
				// "200" resets polling and schedules the first query, so retryDelays must hold at
				// least one entry.
				if (payResponse.retCode.equals("200")) {
					retryIndex = 0;
					this.resultHandler
							.sendEmptyMessageDelayed(
									888,
									((Integer) this.retryDelays.get(retryIndex))
											.intValue());
					retryIndex = (1 + retryIndex);
				} else {
					PayUtils.dismissDialog(this.progressDialog);
					String retCode = payResponse.retCode;
					String retMsg = payResponse.retMsg;
					if ((this != null) && (!isFinishing())) {
						new AlertDialog.Builder(this)
								.setMessage(
										"返回码：　" + retCode + "\n返回信息：" + retMsg)
								.setTitle("支付结果")
								.setPositiveButton(android.R.string.ok,
										new ResultDialogListener()).show();

					}
				}
			}

			break;
		}
	}


	@Override
	public final void onPayTimeout(int requestCode) {
		// Message 5 is posted first; for 888, a query is rescheduled while delays remain,
		// otherwise 5 is posted again and polling stops.
		this.handler.sendEmptyMessage(5);
		switch (requestCode) {
		case 888:
			if (retryIndex >= this.retryDelays.size()) {
				this.handler.sendEmptyMessage(5);
				return;
			}

			this.resultHandler.sendEmptyMessageDelayed(888,
					((Integer) this.retryDelays.get(retryIndex)).intValue());
			retryIndex = (1 + retryIndex);
			break;
		default:
			this.handler.sendEmptyMessage(5);
		}
	}
	
	/**
	 * result must be non-null; an empty string yields null with no message, a reply that fails to
	 * parse or lacks orderId posts 4, and a signature over order_id, ret_code and ret_msg made
	 * with mKey and payHelper that does not match response.sign also posts 4. Callers ignore null.
	 */
	private PayResponse parseResponse(String result,
			Handler replyHandler) {
		PayResponse response = null;
		if (!result.equals("")) {
			response = PayResponse.parse(result);
			if ((response == null) || (response.orderId == null)) {
				replyHandler.sendEmptyMessage(4);
				response = null;
			} else {
				ArrayList signParams = new ArrayList();
				signParams.add("order_id=" + response.orderId);
				signParams.add("ret_code=" + response.retCode);
				signParams.add("ret_msg=" + response.retMsg);
				if (!PayUtils.verifySign(signParams, this.paymentInfo.mKey,
						this.payHelper, response.sign)) {
					replyHandler.sendEmptyMessage(4);
					response = null;
				}
			}
		}
		return response;
	}

}
