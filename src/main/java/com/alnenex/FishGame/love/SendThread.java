/*
 * Sends a "Love"/"notice" request on a worker thread, using the oid of the view's selectedMatch
 * and the ownerid and oid of selectedCandidate. It then posts a Message to the view's handler. The
 * message carries 1 when there is no reply, 2 when the status cannot be read, and otherwise the
 * server status, with no Bundle.
 */
package com.alnenex.FishGame.love;

import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONObject;

class SendThread extends Thread
{
  final LoveView sendView;

  SendThread(LoveView view)
  {
    this.sendView = view;
  }

  @Override
  public void run() {
    NetService net = new NetService();
    HashMap params = new HashMap();
    // Values are taken from the view's selections when the thread runs.
    params.put(
      "fishid", 
      this.sendView.selectedMatch.get(
      "oid"));
    params.put(
      "toid", 
      this.sendView.selectedCandidate.get(
      "ownerid"));
    params.put(
      "tofid", 
      this.sendView.selectedCandidate.get(
      "oid"));

    JSONObject reply = net.send(net.buildRequest("Love", "notice", params));
    Message message = new Message();

    if (reply == null) {
      message.what = 1;
    } else {
      Log.e("SendView", 
        reply.toString());
      try { message.what = reply.getInt("status"); } catch (Exception e) {
        message.what = 2; e.printStackTrace(); }
    }

    this.sendView.handler.sendMessage(message);
  }
}
