package com.alnenex.FishGame.love;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the agree or refuse receipt for the selected lover and friend fish. Indexes are read on
 * this thread, so they must stay valid until the request is built.
 */
class ReceiptThread extends Thread
{
  private final boolean accept;
  final ReceivePanel panel;

  ReceiptThread(ReceivePanel paramReceivePanel, boolean paramBoolean)
  {
    this.panel = paramReceivePanel; this.accept = paramBoolean;
  }
  @Override
  public void run() {
    NetService localNetService = new NetService();

    HashMap localHashMap1 = new HashMap();
    localHashMap1.put(
      "fishid", 
      (String)((HashMap)this.panel.lovers
      .get(this.panel.loverIndex)).get("oid"));
    localHashMap1.put(
      "toid", 
      (String)((HashMap)this.panel.friends
      .get(this.panel.friendIndex)).get("ownerid"));
    localHashMap1.put(
      "tofid", 
      (String)((HashMap)this.panel.friends
      .get(this.panel.friendIndex)).get("oid"));
    localHashMap1.put(
      "mid", 
      (String)((HashMap)this.panel.friends
      .get(this.panel.friendIndex)).get("mid"));
    // cont is "1" to agree and "-1" to refuse.
    localHashMap1.put("cont", this.accept ? "1" : "-1");

    JSONObject localJSONObject = localNetService.send(localNetService.buildRequest("Love", "receipt", 
      localHashMap1));
    Message localMessage = new Message();

    // Stays "-1" unless an accepted receipt returns a data field.
    String str1 = "-1";
    if (localJSONObject == null) {
      localMessage.what = 1;
    } else {
      Log.e("ReceiveView", localJSONObject.toString());
      try {
        localMessage.what = localJSONObject.getInt("status");

        // The loveid bundle is set only for status 100; for a refusal it carries "-1".
        if (localMessage.what == 100)
        {
          // a negated status tells the handler the receipt was accepted
          if (this.accept) {
            localMessage.what = (-localMessage.what);
            str1 = localJSONObject.getString("data");
          }

          Bundle localBundle = new Bundle();
          localBundle.putString("loveid", str1);
          localMessage.setData(localBundle);
        }
      } catch (Exception localException) {
        // Any JSON error, a missing data field included, turns into protocol failure 2.
        localMessage.what = 2; localException.printStackTrace(); }
    }

    this.panel.handler.sendMessage(localMessage);
  }
}
