/*
 * Process-wide holder for QWeibo OAuth state: one lazily created instance keeps the token key,
 * token secret and name between calls. A separate static QWeiboSyncApi is built on the first
 * getQapi call and reused afterwards. The consumer key and secret are public, mutable static
 * fields.
 */
package com.alnenex.uc.oauth.tx;

public class QOAuthConstant {
	public static  String customKey="YOUR_CONSUMER_KEY";
	public static  String customSecrect="YOUR_CONSUMER_SECRET";
	
	private static QWeiboSyncApi qApi = null;
	
	private static QOAuthConstant instance = null;
	private String tokenKey = null;
	private String tokenSecrect = null;
	private String name = null;
	
	private QOAuthConstant(){};
	
	/**
	 * Synchronized so that concurrent first calls get one shared instance.
	 */
	public synchronized static QOAuthConstant getInstance(){
		if(null==instance){
			instance = new QOAuthConstant();
		}
		return instance;
	}
	
	public static QWeiboSyncApi getQapi(){
		if(null==qApi){
			qApi = new QWeiboSyncApi();
		}
		return qApi;
	}
	
	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}
	public String getTokenKey() {
		return tokenKey;
	}
	
	public void setTokenSecrect(String tokenSecrect) {
		this.tokenSecrect = tokenSecrect;
	}
	public String getTokenSecrect() {
		return tokenSecrect;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
