/*
 * Starts the SelroVan payment activity with a PaymentInfo and checks its channel list (view id
 * 1234). It checks that the list shows the goods name and the price, expected as "2.00 元". It also
 * checks that choosing a channel leads to an error dialog whose OK finishes the activity with
 * RESULT_CANCELED.
 */
package com.selrovan.market.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovan.market.pay.data.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelroVanTest {

  private SelroVan start() {
    PaymentInfo info = new PaymentInfo("key", 2, "cp1", "app1", "100 jewels", 1, "", "1", "");
    Intent intent = new Intent().putExtra(PaymentInfo.EXTRA_INFO, info);
    return Robolectric.buildActivity(SelroVan.class, intent).setup().get();
  }

  /**
   * Gathers the text of a view tree in child order, one line per TextView, Buttons included. A
   * TextView's own children are not searched, and any view that is neither a TextView nor a
   * ViewGroup adds nothing.
   */
  static String texts(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText() + "\n";
    }
    StringBuilder text = new StringBuilder();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        text.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return text.toString();
  }

  @Test
  public void channelListShowsGoodsAndPrice() {
    String shown = texts(start().findViewById(1234));
    // The gathered text is the failure message, so a failing assert shows what the list showed.
    assertTrue(shown, shown.contains("100 jewels"));
    assertTrue(shown, shown.contains("2.00 元"));
  }

  @Test
  public void choosingAChannelEndsUnpaidThroughTheErrorDialog() {
    SelroVan activity = start();
    ListView list = activity.findViewById(1234);
    // Clicks the item at position 1 with id 1, passing no view.
    list.performItemClick(null, 1, 1);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("网络出错！", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs what the dialog's OK posted to the main looper, so the activity has finished before it
    // is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }
}
