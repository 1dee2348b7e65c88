/*
 * Holds one authorised account's credentials: ShareManager fills mark, userId, token, tokenSecret
 * and userName from a weibouser row, and mark tells which platform the credentials post to.
 */
package com.alnenex.uc.weibo.model;

/**
 * 授权用户信息
 * 
 */
public class ShareAccount {
	/** 微博id */
	private String weiboId;
	/** 用户id */
	private String userId;
	private String token;
	private String tokenSecret;
	/** 标记是用于发哪个微博的 */
	private String mark;
	private String userName;
	/** The platform's id for the user (QQ's openid); the weibouser table has no column for it. */
	private String openId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Leaves openId out of the text, labels the result WeiBoUser and reports weiboId as id.
	 */
	@Override
	public String toString() {
		return "WeiBoUser [id=" + weiboId + ", mark=" + mark + ", token=" + token + ", tokenSecret=" + tokenSecret + ", userId=" + userId + ", userName=" + userName + "]";
	}
}
