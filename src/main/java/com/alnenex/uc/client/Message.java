package com.alnenex.uc.client;

import java.util.ArrayList;

import org.json.JSONArray;

public interface Message {
	public ArrayList<String> getMsg(JSONArray array);
}
