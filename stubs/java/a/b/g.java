// Stand-in for the Sina weibo SDK (obfuscated as a.*), whose sign-in service can't be had here.
package a.b;

// An access token: token, secret, the player's screen name and user id.
public class g {
  private final String token;
  private final String secret;
  private final String screenName;
  private final long userId;

  g(String token, String secret, String screenName, long userId) {
    this.token = token;
    this.secret = secret;
    this.screenName = screenName;
    this.userId = userId;
  }

  public String a() {
    return token;
  }

  public String b() {
    return secret;
  }

  public String d() {
    return screenName;
  }

  public long e() {
    return userId;
  }
}
