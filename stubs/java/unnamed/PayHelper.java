// Stand-in for the payment SDK's internals, which can't be had here. It answers unpaid.
package unnamed;

// Passed along to PayUtils.verifySign, which fails every check here: no key is made.
public class PayHelper {
}
