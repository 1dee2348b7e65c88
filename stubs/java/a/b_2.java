// Stand-in for the Sina weibo SDK (obfuscated as a.*), whose sign-in service can't be had here.
package a;

// The service refused: no consumer key, a sign-in not allowed, or a token it did not give.
public class b_2 extends Exception {
  public b_2(String message) {
    super(message);
  }
}
