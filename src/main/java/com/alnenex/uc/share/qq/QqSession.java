/*
 * Process-wide QQ state: static appKey and appSecret strings, one lazily created QqOAuthClient,
 * and a synchronized singleton holding token, token secret and open id. QqSharePlatform fills
 * these while parsing OAuth replies and reads them back later.
 */
package com.alnenex.uc.share.qq;

public class QqSession {
	
	public static String appKey="YOUR_QQ_APP_KEY";
	public static String appSecret="YOUR_QQ_APP_SECRET";
	private static QqSession instance = null;
	private static QqOAuthClient client = null;
	private String token = null;
	private String tokenSecret = null;
	private String openId = null;

	private QqSession() {
	}

	public synchronized static QqSession getInstance() {
		if (instance == null) {
			instance = new QqSession();
		}
		return instance;
	}

	/**
	 * Builds the shared client on first call and returns that same instance afterwards.
	 */
	public static QqOAuthClient getClient() {
		if (client == null) {
			client = new QqOAuthClient();
		}
		return client;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
	public String getOpenId() {
		return openId;
	}
}
