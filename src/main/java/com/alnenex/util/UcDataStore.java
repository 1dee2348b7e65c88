/*
 * Keeps session data for the whole process in one shared object: login flag, token, user ids,
 * profile JSON, JSON arrays of friends, messages, friend requests and gifts, and a selected index.
 * getInstance creates that object on first call under the class lock. The accessors themselves are
 * plain field reads and writes without locking.
 */
package com.alnenex.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class UcDataStore {
	
	private static UcDataStore instance;
	
	private JSONArray friends = null;
	private JSONArray messages = null;
	private JSONArray friendRequests = null;
	private JSONArray notifications = null;
	private JSONArray visitors = null;
	private JSONArray gifts = null;
	private int[] ids = null;
	private String token = null;
	private JSONObject profile = null;
	private boolean loggedIn = false;
	/**
	 * Stays -1 until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	
	public static synchronized UcDataStore getInstance() {
		if (instance == null) {
			instance = new UcDataStore();
		}
		return instance;
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

	public void setFriendRequests(JSONArray friendRequests) {
		this.friendRequests = friendRequests;
	}
	
	public void setProfile(JSONObject profile) {
		this.profile = profile;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * Stores the caller's array itself, and getIds hands that same array back, so later changes to
	 * it by either side are shared.
	 */
	public void setIds(int[] ids) {
		this.ids = ids;
	}

	public String getToken() {
		return token;
	}

	public void setGifts(JSONArray gifts) {
		this.gifts = gifts;
	}

	public void setFriends(JSONArray friends) {
		this.friends = friends;
	}

	public int[] getIds() {
		return ids;
	}

	public JSONObject getProfile() {
		return profile;
	}

	public void setMessages(JSONArray messages) {
		this.messages = messages;
	}

	public JSONArray getFriendRequests() {
		return friendRequests;
	}

	public JSONArray getFriends() {
		return friends;
	}

	public JSONArray getGifts() {
		return gifts;
	}

	public JSONArray getMessages() {
		return messages;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

}
