// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrovan.market.pay.ui.PayTextView;

import java.util.ArrayList;

public class PayChannelAdapter extends BaseAdapter {
  private final Context context;
  private final ArrayList channels;

  public PayChannelAdapter(Context context, ArrayList channels) {
    this.context = context;
    this.channels = channels;
  }

  public PayChannelLabels getChannel(int position) {
    return (PayChannelLabels) channels.get(position);
  }

  @Override
  public int getCount() {
    return channels.size();
  }

  @Override
  public Object getItem(int position) {
    return getChannel(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PayTextView row = convertView instanceof PayTextView ? (PayTextView) convertView : new PayTextView(context);
    row.setText(Html.fromHtml(getChannel(position).getLabel()));
    return row;
  }
}
