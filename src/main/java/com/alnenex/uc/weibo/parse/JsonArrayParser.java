/*
 * Converts a JSONArray into a raw, untyped ArrayList of parsed items.
 */
package com.alnenex.uc.weibo.parse;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * jsonArray转ArrayList接口
 * 
 */
public interface JsonArrayParser {
	ArrayList parse(JSONArray jsonArray);
}
