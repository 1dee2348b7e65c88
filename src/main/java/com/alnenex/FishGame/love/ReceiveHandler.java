/*
 * Handles ReceiptThread's reply on the handler's thread. It hides the progress text and clears
 * receiptPending so touches reach the panel again. Then, per status, it updates local love records
 * through LoveDao and shows a 3 s message. Afterwards it reloads the lists with loadAndSelect. If
 * nothing is left to answer, it sets pendingReceive, shows a success popup and saves the game
 * state; the panel's execute, registered as the popup's listener, restores that state later.
 */
package com.alnenex.FishGame.love;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.dao.LoveDao;

import java.util.HashMap;

class ReceiveHandler
  implements Handler.Callback
{
  final ReceivePanel panel;

  ReceiveHandler(ReceivePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public boolean handleMessage(Message message)
  {
    LoveDao loveDao = null;

    Log.e("ReceiveView", "handle message: " + message.what);

    // Runs before the switch, so even an error status unblocks the panel.
    this.panel.messageBox.hide();
    this.panel.receiptPending = false;

    try {
      loveDao = new LoveDao(this.panel.gameView.getContext());
      switch (message.what) {
      // accepted receipt, the status comes negated
      case -100:
        Log.e("ReceiveView", String.valueOf(this.panel.loverIndex) + "=my");
        Log.e("ReceiveView", String.valueOf(this.panel.friendIndex) + "=fr");

        // The friend's ownerid, mid and oid and the server's love id are stored with flag true.
        // Only when updateLove reports success are the own fish marked loved and their love count
        // raised.
        if (loveDao.updateLove((HashMap)this.panel.lovers
          .get(this.panel.loverIndex), (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("ownerid"), (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("mid"), (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("oid"), message
          .getData().getString("loveid"), true))
        {
          this.panel.markReceived((String)((HashMap)this.panel.lovers
            .get(this.panel.loverIndex)).get("oid"), message
            .getData().getString("loveid"));

          this.panel.incrementLoveCount((String)((HashMap)this.panel.lovers
            .get(this.panel.loverIndex)).get("oid"), 
            (String)((HashMap)this.panel.friends
            .get(this.panel.friendIndex)).get("ownerid"));
        }
        break;
      case 1:
        this.panel.messageBox.setText(GameView.appContext.getString(R.string.network_failure));
        // the text hides itself after 3 s, here and in every other case below
        this.panel.messageBox.setDuration(3000L);
        break;
      case 2:
        this.panel.messageBox
          .setText(GameView.appContext.getString(R.string.protocol_failure));
        this.panel.messageBox.setDuration(3000L);
        break;
      // A positive 100 reaches here only after a refusal, because ReceiptThread negates 100 on
      // accept. The pair is stored with love id "-1" and false, and no message is shown.
      case 100:
        Log.e("ReceiveView", String.valueOf(this.panel.loverIndex) + "=my");
        Log.e("ReceiveView", String.valueOf(this.panel.friendIndex) + "=fr");

        loveDao.updateLove((HashMap)this.panel.lovers
          .get(this.panel.loverIndex), (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("ownerid"), (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("mid"), (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("oid"), "-1", 
          false);
        break;
      // 107: after the pair is stored as refused, the friend fish is deleted locally and the
      // release warning is shown.
      case 107:
        if (loveDao.updateLove(
          (HashMap)this.panel.lovers
          .get(this.panel.loverIndex), 
          (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("ownerid"), 
          (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("mid"), 
          (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("oid"), "-1", 
          false))
        {
          loveDao.deleteFriendFish(
            (String)((HashMap)this.panel.friends
            .get(this.panel.friendIndex)).get("ownerid"),
            (String)((HashMap)this.panel.friends
            .get(this.panel.friendIndex)).get("oid"));

          this.panel.messageBox
            .setText(GameView.appContext.getString(R.string.warn_receive_fauilure_release));

          this.panel.messageBox.setDuration(3000L);
        }
        break;
      // 108: after the same update, markLoveAccepted is called for the friend fish and the robbed
      // warning is shown.
      case 108:
        if (loveDao.updateLove(
          (HashMap)this.panel.lovers
          .get(this.panel.loverIndex), 
          (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("ownerid"), 
          (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("mid"), 
          (String)((HashMap)this.panel.friends
          .get(this.panel.friendIndex)).get("oid"), "-1", 
          false))
        {
          loveDao.markLoveAccepted(
            (String)((HashMap)this.panel.friends
            .get(this.panel.friendIndex)).get("ownerid"),
            (String)((HashMap)this.panel.friends
            .get(this.panel.friendIndex)).get("oid"));

          this.panel.messageBox
            .setText(GameView.appContext.getString(R.string.warn_receive_failure_robbed));

          this.panel.messageBox.setDuration(3000L);
        }
        break;
      // 119 only shows a message and changes no stored data.
      case 119:
        this.panel.messageBox
          .setText(GameView.appContext.getString(R.string.warn_receive_failure_loved));
        this.panel.messageBox.setDuration(3000L);
        break;
      default:
        // Unknown statuses append the number to the error text, for example the error string
        // followed by 105.
        this.panel.messageBox.setText(GameView.appContext
          .getString(R.string.error) + message.what);
        this.panel.messageBox.setDuration(3000L);
        break;
      }
      // Runs after every status, including network errors. loadAndSelect returns false when there
      // are no lovers left or the first lover has no friend fish.
      if (!this.panel.loadAndSelect()) {
        this.panel.pendingReceive = true;

        this.panel.popupManager
          .setText(GameView.appContext
          .getString(R.string.warn_receive_success));

        // The result of saveState is kept so that execute can hand it back to restoreState.
        this.panel.savedMusic = this.panel.gameView.saveState();
      }
    }
    catch (Exception e) {
      // Any exception also skips the reload and the popup above.
      Log.e("ReceiveView", "error in receiveRequest Callback");
      e.printStackTrace();
    }
    finally {
      loveDao.close();
    }
    // Returning true marks the message as handled.
    return true;
  }
}
