/*
 * Opens PaySmsActivity with a PaymentInfo, an SMS order and type "2" in its intent, and checks
 * that Back on that screen finishes the activity with RESULT_CANCELED.
 */
package com.selrovan.market.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.selrovan.market.pay.data.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.OrderInfo;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PaySmsActivityTest {

  @Test
  public void backOnTheSmsScreenCancels() {
    OrderInfo order = new OrderInfo();
    order.orderId = "1";
    order.smsNumber = "10086";
    order.smsContent = "1";
    // The order travels as an extra under its key exactly as spelled here, beside the payment and
    // the type.
    Intent intent = new Intent()
        .putExtra(PaymentInfo.EXTRA_INFO, new PaymentInfo("key", 2, "cp1", "app1", "100 jewels", 1, "", "1", ""))
        .putExtra("com.selrovan.merket.pay.orderid", order)
        .putExtra("type", "2");
    // setup() takes the activity through create, start and resume, so the screen with view id 10
    // is built before Back.
    PaySmsActivity activity = Robolectric.buildActivity(PaySmsActivity.class, intent).setup().get();
    assertNotNull(activity.findViewById(10));
    // Back goes straight to onKeyDown, without a key dispatch through the window.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }
}
