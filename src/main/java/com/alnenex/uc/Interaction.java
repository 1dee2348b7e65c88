/*
 * Keeps one lazily created instance that carries data between parts of the app. It holds JSON
 * arrays for love and friend requests and responses, a monster info object, a JSON object, a bag
 * info string, an int array, a refresh flag and a friend id. Setters store the given reference and
 * getters return it unchanged, so readers share the objects the writer stored. Only getInstance is
 * synchronized; the accessors are not.
 */
package com.alnenex.uc;

import org.json.JSONArray;
import org.json.JSONObject;

public class Interaction
{
	private static Interaction interaction;

	/**
	 * Synchronized so two threads making the first call together still get one instance.
	 */
	public static synchronized Interaction getInstance()
	{
		if (interaction == null)
		{
			interaction = new Interaction();
		}
		return interaction;
	}
	
	/**
	 * Stays null until setBaginfo is called.
	 */
	private String baginfo;
	
	public String getBaginfo()
	{
		return baginfo;
	}

	public void setBaginfo(String baginfo)
	{
		this.baginfo = baginfo;
	}


	private JSONArray loveRequest = null;

	private JSONArray loveAccept = null;

	private JSONArray loveData = null;

	private JSONArray friendRequest = null;
	private JSONArray friendResponse = null;
	private JSONObject monsterinfo = null;

	private int[] promptlyData = null; 
	
	public int[] getPromptlyData()
	{
		return promptlyData;
	}

	public void setPromptlyData(int[] promptlyData)
	{
		this.promptlyData = promptlyData;
	}

	private JSONObject josn = null; 
	
	public JSONObject getJosn()
	{
		return josn;
	}

	public void setJosn(JSONObject josn)
	{
		this.josn = josn;
	}
	
	
	public JSONArray getLoveData()
	{
		return loveData;
	}

	public void setLoveData(JSONArray loveData)
	{
		this.loveData = loveData;
	}

	public JSONArray getLoveRequest()
	{
		return loveRequest;
	}

	public void setMonsterinfo(JSONObject monsterinfo)
	{
		this.monsterinfo = monsterinfo;
	} 
	public JSONObject getMonsterinfo()
	{
		return monsterinfo;
	} 

	public void setLoveRequest(JSONArray loveRequest)
	{
		this.loveRequest = loveRequest;
	}

	public JSONArray getLoveAccept()
	{
		return loveAccept;
	}

	public void setLoveAccept(JSONArray loveAccept)
	{
		this.loveAccept = loveAccept;
	}

	public void setFriendResponse(JSONArray friendResponse)
	{
		this.friendResponse = friendResponse;
	}

	public JSONArray getFriendResponse()
	{
		return friendResponse;
	}

	public void setFriendRequest(JSONArray friendRequest)
	{
		this.friendRequest = friendRequest;
	}

	public JSONArray getFriendRequest()
	{
		return friendRequest;
	}
	

	/**
	 * Starts false; only setFriendRefresh changes it.
	 */
	private boolean friendRefresh = false;

	public void setFriendRefresh(boolean friendRefresh)
	{
		this.friendRefresh = friendRefresh;
	}

	public boolean isFriendRefresh()
	{
		return friendRefresh;
	}

	/**
	 * -1 until setFriendId stores a real id.
	 */
	private int friendId = -1;

	public void setFriendId(int friendId)
	{
		this.friendId = friendId;
	}

	public int getFriendId()
	{
		return friendId;
	}
}
