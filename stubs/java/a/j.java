// Stand-in for the Sina weibo SDK's client (obfuscated as a.j), whose sign-in service can't be had
// here. The service is kept in this process: it hands out request tokens, exchanges them for access
// tokens once the player has allowed the game (a.b.h), and takes the statuses posted with one of
// them. The consumer key and secret are placeholders; no real one is made.
package a;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j {
  public static String d = "YOUR_SINA_CONSUMER_KEY";
  public static String e = "YOUR_SINA_CONSUMER_SECRET";

  // The access tokens the service has given (token -> secret), and the statuses it has taken.
  public static final Map<String, String> accessTokens = new HashMap<String, String>();
  public static final List<i> timeline = new ArrayList<i>();
  private static final SecureRandom random = new SecureRandom();

  private String token;
  private String tokenSecret;

  public static String newToken() {
    return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
  }

  // A request token for the app whose consumer key is set; the player signs in with it.
  public a.b.h e(String callbackUrl) throws b_2 {
    String key = System.getProperty("weibo4j.oauth.consumerKey");
    if (key == null || key.isEmpty() || System.getProperty("weibo4j.oauth.consumerSecret") == null) {
      throw new b_2("no consumer key");
    }
    return new a.b.h(newToken(), newToken(), callbackUrl);
  }

  // The access token that the next posts are made with.
  public void b(String token, String tokenSecret) {
    this.token = token;
    this.tokenSecret = tokenSecret;
  }

  // A status with a picture.
  public i a(String status, a.b.j pic) throws b_2 {
    return post(status, pic == null ? null : pic.data);
  }

  // A status of text alone.
  public i f(String status) throws b_2 {
    return post(status, null);
  }

  private i post(String status, byte[] picture) throws b_2 {
    synchronized (accessTokens) {
      if (token == null || tokenSecret == null || !tokenSecret.equals(accessTokens.get(token))) {
        throw new b_2("access token not valid");
      }
      i s = new i(status, picture);
      timeline.add(s);
      return s;
    }
  }
}
