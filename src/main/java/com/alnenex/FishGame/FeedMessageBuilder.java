/*
 * Turns a JSON array of feed entries into display strings. The constructor renders one template
 * per category 201 to 208, leaving the literal XXX in each slot. parse opens a FriendDao, hands
 * each entry to buildFeedMessage and closes the DAO at the end. buildFeedMessage prefixes the
 * template with the entry's feed_id and time, then fills the XXX slots left to right with names
 * from the DAO or, for 204, a shop title. An entry with an empty lookup is skipped.
 */
package com.alnenex.FishGame;

import android.content.Context;

import com.alnenex.FishGame.dao.FriendDao;
import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.uc.weibo.parse.JsonArrayParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedMessageBuilder implements JsonArrayParser {
	private Context context;
	private FriendDao friendDb;
	/**
	 * Rows of {category code, rendered template}. The row for a category sits at index category -
	 * 201, so the order must follow the codes 201 to 208.
	 */
	private String[][] messageArray;
	/**
	 * Passed as every format argument, so each rendered template keeps an XXX marker where a name
	 * or title is later put in with replaceFirst.
	 */
	private final String messplaceHolder = "XXX";

	public FeedMessageBuilder(Context context) {
		this.context = context;
		messageArray = new String[][] {
				{ "201",
						this.context
								.getString(R.string.msg_1, messplaceHolder) },
				{ "202",
						this.context
								.getString(R.string.msg_2,messplaceHolder) },
				{ "203",
						this.context
								.getString(R.string.msg_3, messplaceHolder,messplaceHolder) },
				{ "204",
						this.context
								.getString(R.string.msg_4, messplaceHolder,messplaceHolder,messplaceHolder) },
				{ "205",
						this.context
								.getString(R.string.msg_5, messplaceHolder,messplaceHolder,messplaceHolder) },
				{ "206",
						this.context
								.getString(R.string.msg_6, messplaceHolder,messplaceHolder,messplaceHolder) },
				{ "207",
						this.context
								.getString(R.string.msg_7, messplaceHolder,messplaceHolder,messplaceHolder) },
				{ "208",
						this.context
								.getString(R.string.msg_8, messplaceHolder,messplaceHolder,messplaceHolder) }

		};
	}

	@Override
	public ArrayList parse(JSONArray payload) {
		JSONObject jsonObject;
		String message;
		ArrayList messageArray = new ArrayList();
		try {
			// A new DAO is opened for each parse call and shared by every buildFeedMessage call
			// below. The finally block closes it whether or not the loop fails.
			friendDb = new FriendDao(this.context);
			for (int i = 0; i < payload.length(); i++) {
				jsonObject = payload.getJSONObject(i);
				message = buildFeedMessage(jsonObject);
				if (message != null) {
					messageArray.add(message);
				}
			}
		} catch (JSONException e) {
			// One malformed entry discards the whole batch, not just that entry.
			messageArray = null;
			e.printStackTrace();
		} finally {
			friendDb.close();
		}
		// An empty result is reported as null, like a JSON failure, so callers need only a null
		// check.
		if (messageArray != null && messageArray.size() >= 1) {
			return messageArray;
		} else {
			return null;
		}
	}

	private String buildFeedMessage(JSONObject jsonObject) throws JSONException {
		String feedId;
		String[] feed;
		String filledMess;
		String displayName;
		String shopTitle;
		String userId;
		String friendId;
		// Both getInt calls throw JSONException for a missing or non-numeric key, which parse
		// turns into a null result.
		int feedCate = jsonObject.getInt("feed_cate");
		int feedIconId= jsonObject.getInt("feed_id");

		// Categories outside 201 to 208 have no template and give null, so parse drops them.
		if (feedCate > 208 || feedCate < 201) {
			return null;
		}

		// Passing through Long.parseLong normalizes the time, e.g. '0042' becomes '42'.
		String dataline = String.valueOf(Long.parseLong(jsonObject.getString("feed_dataline")));
		String feedFromID = jsonObject.getString("feed_fromid");
		String feedFromFID = jsonObject.getString("feed_fromfid");
		String feedToFID = jsonObject.getString("feed_tofid");
		int sonCate = Integer.parseInt(jsonObject.getString("feed_soncate"));

		// The result reads feed_id, '_=', time, '_=', then the template. For feed_id 7, time 1234
		// and template 'XXX ... XXX' it starts as '7_=1234_=XXX ... XXX', and each successful
		// lookup replaces the leftmost remaining XXX.
		feedId = feedIconId + "_=" + dataline + "_=";
		feed = messageArray[feedCate - 201];
		filledMess = feed[1];
		feedId = feedId + filledMess;
		// Each lookup must give a non-null name or the whole entry becomes null. The order of
		// lookups sets which slot each name fills.
		switch (feedCate) {
		case 201:
			userId = feedFromID;
			displayName = friendDb.dropTable(userId);
			if (displayName != " " && displayName != null) {
				// replaceFirst treats its replacement as a regex replacement, so the name is quoted
				// and a '$' or '\' in it is copied as is.
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
				return feedId;
			} else {
				return null;
			}

		case 202:
			userId = feedFromID;
			displayName = friendDb.dropTable(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
				return feedId;
			} else {
				return null;
			}
		// Category 203 fills its first slot with the name for feed_tofid and its second with the
		// name for feed_fromfid.
		case 203:
			friendId = feedToFID;
			displayName = friendDb.getFriendFishName(friendId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			userId = feedFromFID;
			displayName = friendDb.getFishName(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			return feedId;
		case 204:
			friendId = feedToFID;
			displayName = friendDb.getFriendFishName(friendId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			userId = feedFromFID;
			displayName = friendDb.getFishName(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}

			// The third slot is the title of the shop row whose oid is feed_soncate minus 1, e.g.
			// soncate 3 looks up oid 2.
			shopTitle = loadShopTitle(sonCate - 1);
			if (shopTitle != " " && shopTitle != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(shopTitle));
			} else {
				return null;
			}
			return feedId;
		case 205:
			userId = feedFromID;
			displayName = friendDb.dropTable(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			friendId = feedToFID;
			displayName = friendDb.getFriendFishName(friendId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			userId = feedFromFID;
			displayName = friendDb.getFishName(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			// falls through to the 206 lookups
		case 206:
			// For category 205 these three lookups run a second time. With its slots used up,
			// replaceFirst finds no XXX and leaves the string as it is, but each lookup must still
			// succeed.
			userId = feedFromID;
			displayName = friendDb.dropTable(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			friendId = feedToFID;
			displayName = friendDb.getFriendFishName(friendId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			userId = feedFromFID;
			displayName = friendDb.getFishName(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			return feedId;
		case 207:
			userId = feedFromID;
			displayName = friendDb.dropTable(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			friendId = feedToFID;
			displayName = friendDb.getFriendFishName(friendId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			userId = feedFromFID;
			displayName = friendDb.getFishName(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			return feedId;
		case 208:
			userId = feedFromID;
			displayName = friendDb.dropTable(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			friendId = feedToFID;
			displayName = friendDb.getFriendFishName(friendId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			userId = feedFromFID;
			displayName = friendDb.getFishName(userId);
			if (displayName != " " && displayName != null) {
				feedId = feedId.replaceFirst(messplaceHolder,
						Matcher.quoteReplacement(displayName));
			} else {
				return null;
			}
			return feedId;

		}
		return null;
	}

	/**
	 * Reads the title column of the shop table for the row whose oid equals itemId, using a fresh
	 * GameInfoDao. If no row comes back, the result is empty, not null.
	 */
	public String loadShopTitle(int itemId) {
		GameInfoDao dao = new GameInfoDao(context);
		String[] args = new String[3];
		args[0] = "oid";
		args[1] = "=";
		String itemTitle = "";

		args[2] = itemId + "";
		HashMap[] joinList = dao.selectWhere("shop", new String[] { "title" },
				args);
		if (joinList != null && joinList.length > 0)
			itemTitle = (String) joinList[0].get("title");
		return itemTitle;
	}
}
