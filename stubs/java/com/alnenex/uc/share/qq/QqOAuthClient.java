// Stand-in for the QQ (Tencent) weibo OAuth client, whose sign-in service can't be had here. The
// service is kept in this process: it hands out request tokens, exchanges them for access tokens
// once the player has allowed the game, and takes the statuses and pictures posted with one of them.
// Its sign-in page is not there: whoever brings the player back to the callback (the browser, a
// test) answers for the player; a callback with an oauth_verifier allows, one without refuses.
// Replies come as the code reads them: token strings, and JSON with "ret" (0 ok, 3 not authorised).
package com.alnenex.uc.share.qq;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QqOAuthClient {
  // The tokens the service has given (token -> secret), and the statuses it has taken.
  private static final Map<String, String> requestTokens = new HashMap<String, String>();
  private static final Map<String, String> accessTokens = new HashMap<String, String>();
  public static final List<Post> posts = new ArrayList<Post>();
  private static final SecureRandom random = new SecureRandom();

  // A status the service has taken: its text and its picture (the file's bytes, or null).
  public static class Post {
    public final String content;
    public final byte[] picture;

    Post(String content, byte[] picture) {
      this.content = content;
      this.picture = picture;
    }
  }

  private static String newToken() {
    return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public String getRequestToken(String appKey, String appSecret, String callbackUrl) {
    if (isEmpty(appKey) || isEmpty(appSecret) || isEmpty(callbackUrl)) {
      return null;
    }
    String token = newToken();
    String secret = newToken();
    synchronized (requestTokens) {
      requestTokens.put(token, secret);
    }
    return "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
  }

  // A request token is exchanged once, and only when the player has allowed the game.
  public String getAccessToken(String appKey, String appSecret, String token, String tokenSecret, String verifier) {
    synchronized (requestTokens) {
      if (token == null || tokenSecret == null || !tokenSecret.equals(requestTokens.remove(token)) || isEmpty(verifier)) {
        return null;
      }
    }
    String access = newToken();
    String secret = newToken();
    synchronized (accessTokens) {
      accessTokens.put(access, secret);
    }
    return "oauth_token=" + access + "&oauth_token_secret=" + secret + "&openid=" + newToken();
  }

  public String postStatus(String appKey, String appSecret, String token, String tokenSecret, String content,
      String picPath, ResultType format) {
    JSONObject reply = new JSONObject();
    try {
      synchronized (accessTokens) {
        if (token == null || tokenSecret == null || !tokenSecret.equals(accessTokens.get(token))) {
          return reply.put("ret", 3).put("msg", "access token not valid").toString();
        }
      }
      byte[] picture = picPath == null ? null : Files.readAllBytes(new File(picPath).toPath());
      synchronized (posts) {
        posts.add(new Post(content, picture));
        return reply.put("ret", 0).put("msg", "ok").put("data", new JSONObject().put("id", posts.size())).toString();
      }
    } catch (Exception e) {
      return "{\"ret\":1,\"msg\":\"" + e.getMessage() + "\"}";
    }
  }
}
