/*
 * A large, vertically centered text row whose minimum height depends on screen size and whose
 * background changes color while pressed.
 */
package com.selrovan.market.pay.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.PayUtils;

public class PayTextView extends TextView {

  public PayTextView(Context context) {
    super(context);
    if (PayUtils.isLargeScreen()) {
      setMinHeight(120);
    } else {
      setMinHeight(73);
    }
    setGravity(Gravity.CENTER_VERTICAL);
    setPadding(30, 0, 0, 0);
    setTextAppearance(context, android.R.style.TextAppearance_Large_Inverse);
    StateListDrawable bg = new StateListDrawable();
    // The pressed state is added first because a StateListDrawable uses the first matching entry;
    // in the reverse order, the enabled white would always win.
    bg.addState(View.PRESSED_ENABLED_STATE_SET, new ColorDrawable(0xffffb400));
    bg.addState(View.ENABLED_STATE_SET, new ColorDrawable(0xffffffff));
    setBackgroundDrawable(bg);
  }
}
