/*
 * Sends the panel's answer to a love request on a worker thread. It reads the currently selected
 * lover and friend entries of ReceivePanel, sends them as a "Love"/"receipt" request, and posts
 * the outcome to the panel's handler. The message carries 1 when there is no reply, 2 when the
 * reply cannot be read, and otherwise the server status. A status of 100 is negated on accept, and
 * 100 replies carry a Bundle with the love id.
 */
package com.alnenex.FishGame.love;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONObject;

class ReceiptThread extends Thread
{
  private final boolean accept;
  final ReceivePanel panel;

  ReceiptThread(ReceivePanel panel, boolean accept)
  {
    this.panel = panel; this.accept = accept;
  }
  @Override
  public void run() {
    NetService net = new NetService();

    // The indexes are read when the thread runs, not when it is created.
    HashMap params = new HashMap();
    params.put(
      "fishid", 
      (String)((HashMap)this.panel.lovers
      .get(this.panel.loverIndex)).get("oid"));
    params.put(
      "toid", 
      (String)((HashMap)this.panel.friends
      .get(this.panel.friendIndex)).get("ownerid"));
    params.put(
      "tofid", 
      (String)((HashMap)this.panel.friends
      .get(this.panel.friendIndex)).get("oid"));
    params.put(
      "mid", 
      (String)((HashMap)this.panel.friends
      .get(this.panel.friendIndex)).get("mid"));
    // "1" means agree and "-1" means refuse.
    params.put("cont", this.accept ? "1" : "-1");

    JSONObject reply = net.send(net.buildRequest("Love", "receipt", 
      params));
    Message message = new Message();

    // A refusal, or an accept whose status is not 100, keeps "-1" as the love id.
    String loveId = "-1";
    if (reply == null) {
      message.what = 1;
    } else {
      Log.e("ReceiveView", reply.toString());
      try {
        message.what = reply.getInt("status");

        if (message.what == 100)
        {
          // a negated status tells the handler the receipt was accepted
          if (this.accept) {
            message.what = (-message.what);
            loveId = reply.getString("data");
          }

          Bundle data = new Bundle();
          data.putString("loveid", loveId);
          message.setData(data);
        }
      } catch (Exception e) {
        // Any JSON error ends as 2, even one from getString after the status was already negated.
        message.what = 2; e.printStackTrace(); }
    }

    // The handler runs ReceiveHandler on its own looper thread, not on this worker.
    this.panel.handler.sendMessage(message);
  }
}
