/*
 * Process-wide singleton carrying Sina login state from SinaSharePlatform.startAuth to
 * onAuthCallback: the h stored by startAuth, the g passed to setAccessToken, and one lazily
 * created a.j client shared by all callers. setAccessToken also copies the g's a() and b() results
 * into token and tokenSecret.
 */
package com.alnenex.uc.share.sina;

import a.b.g;
import a.b.h;
import a.j;

public class SinaSession {
	private static SinaSession instance = null;
	private static j client = null;

	private g accessToken = null;
	private h requestToken = null;
	private String token = null;
	private String tokenSecret = null;

	private SinaSession() {
	}

	public synchronized static SinaSession getInstance() {
		if (instance == null) {
			instance = new SinaSession();
		}
		return instance;
	}
	
	public void setAccessToken(g accessToken) {
		this.accessToken = accessToken;
		this.token = accessToken.a();
		this.tokenSecret = accessToken.b();
	}
	
	public void setRequestToken(h requestToken) {
		this.requestToken = requestToken;
	}
	
	public j getClient() {
		if (client == null) {
			client = new j();
		}
		return client;
	}

	public h getRequestToken() {
		return requestToken;
	}
}
