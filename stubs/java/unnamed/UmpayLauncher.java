// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

import android.content.Context;

// Starts the credit-card app, which is not there.
public class UmpayLauncher {
  public Context context;

  public UmpayLauncher(Context context) {
    this.context = context;
  }

  public boolean isAvailable() {
    return false;
  }

  public void onLaunched() {
  }
}
