// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selrovan.market.pay.data.PaymentInfo;
import com.selrovan.market.pay.util.Constants;

// There is no server to send feedback to here: the dialog only closes.
public class FeedbackDialog extends Dialog {
  public FeedbackDialog(Context context, PaymentInfo info) {
    super(context);
    setTitle("反馈");
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    EditText body = new EditText(context);
    body.setId(Constants.FEEDBACK_BODY_EDIT_TEXT_ID);
    layout.addView(body);
    Button cancel = new Button(context);
    cancel.setId(Constants.FEEDBACK_CANCEL_BUTTON_ID);
    cancel.setText(Constants.CANCEL_BUTTON_TEXT);
    cancel.setOnClickListener(v -> dismiss());
    layout.addView(cancel);
    setContentView(layout);
  }
}
