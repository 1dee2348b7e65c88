// Stand-in for the Sina weibo SDK (obfuscated as a.*), whose sign-in service can't be had here.
package a.b;

import a.b_2;
import a.j;

// A request token. Its sign-in page is not there: whoever brings the player back to the callback
// (the browser, a test) answers for the player. A callback with an oauth_verifier means the player
// allowed the game; one without means the player refused. A token is exchanged once.
public class h {
  private final String token;
  private final String secret;
  private final String callbackUrl;
  private boolean used;

  public h(String token, String secret, String callbackUrl) {
    this.token = token;
    this.secret = secret;
    this.callbackUrl = callbackUrl;
  }

  // The sign-in page for this token (a reserved name that no network reaches).
  public String d() {
    return "http://sina.weibo.invalid/oauth/authorize?oauth_token=" + token + "&oauth_callback=" + callbackUrl;
  }

  // The access token, once the player has allowed the game.
  public synchronized g b(String verifier) throws b_2 {
    if (used || verifier == null || verifier.isEmpty()) {
      throw new b_2("the player did not allow the game");
    }
    used = true;
    g access = new g(j.newToken(), j.newToken(), "weibo" + token.substring(0, 8), System.currentTimeMillis());
    synchronized (j.accessTokens) {
      j.accessTokens.put(access.a(), access.b());
    }
    return access;
  }
}
