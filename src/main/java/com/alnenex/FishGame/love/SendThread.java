package com.alnenex.FishGame.love;

import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a love notice from the own fish in selfProfile to the partner fish. what is 1 with no
 * response, 2 when the reply has no readable status, else the server status.
 */
class SendThread extends Thread
{
  final LoveView sendView;

  SendThread(LoveView paramLoveView)
  {
    this.sendView = paramLoveView;
  }

  @Override
  public void run() {
    NetService localNetService = new NetService();
    HashMap localHashMap = new HashMap();
    localHashMap.put(
      "fishid", 
      this.sendView.selectedMatch.get(
      "oid"));
    localHashMap.put(
      "toid", 
      this.sendView.selectedCandidate.get(
      "ownerid"));
    localHashMap.put(
      "tofid", 
      this.sendView.selectedCandidate.get(
      "oid"));

    JSONObject localJSONObject = localNetService.send(localNetService.buildRequest("Love", "notice", localHashMap));
    Message localMessage = new Message();

    if (localJSONObject == null) {
      localMessage.what = 1;
    } else {
      Log.e("SendView", 
        localJSONObject.toString());
      try { localMessage.what = localJSONObject.getInt("status"); } catch (Exception localException) {
        localMessage.what = 2; localException.printStackTrace(); }
    }

    // The result goes to the view handler and is handled on its thread.
    this.sendView.handler.sendMessage(localMessage);
  }
}
