// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.market.pay.SelroVan;
import com.selrovan.market.pay.data.PaymentInfo;

public class HeaderViewFactory {

  // The channel list's header: the title, then the goods and price being paid for.
  public static View create(Context context, String title) {
    LinearLayout header = createTitleBar(context, title);
    PaymentInfo info = context instanceof SelroVan ? SelroVan.getPaymentInfo((SelroVan) context) : null;
    if (info != null) {
      TextView goods = new TextView(context);
      goods.setPadding(30, 20, 30, 20);
      goods.setTextSize(17.0F);
      goods.setTextColor(-13487566);
      goods.setText("商品：" + info.mGoodsInfo + "\n价格："
          + PayUtils.formatAmount(String.valueOf(info.mPrice * info.mCount)) + " 元");
      header.addView(goods);
    }
    return header;
  }

  public static LinearLayout createTitleBar(Context context, String title) {
    LinearLayout bar = new LinearLayout(context);
    bar.setOrientation(LinearLayout.VERTICAL);
    TextView titleView = new TextView(context);
    titleView.setPadding(30, 20, 30, 20);
    titleView.setTextSize(20.0F);
    titleView.setTextColor(-1);
    titleView.setBackgroundColor(0xff2a6ebb);
    titleView.setText(title);
    bar.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
    return bar;
  }

  public static View createLabeledRow(Context context, String label, int id, View field) {
    LinearLayout row = new LinearLayout(context);
    row.setId(id);
    row.setOrientation(LinearLayout.HORIZONTAL);
    TextView labelView = new TextView(context);
    labelView.setTextSize(19.0F);
    labelView.setTextColor(-13487566);
    labelView.setText(label);
    row.addView(labelView);
    row.addView(field, new LinearLayout.LayoutParams(0, -2, 1.0F));
    return row;
  }
}
