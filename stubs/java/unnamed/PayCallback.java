// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

public interface PayCallback {
  void onPayResult(int type, String response);

  default void onNetworkError(int code) {
  }

  default void onPayTimeout(int requestCode) {
  }
}
