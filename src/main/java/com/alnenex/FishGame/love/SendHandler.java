/*
 * Handles SendThread's reply on the handler's thread. It hides the overlay text and clears
 * noticePending. Then, per status, it records the invitation or updates the candidate's friend
 * fish. After every status it calls setupMatch again with the view's owner and nickname, and a
 * result from -1 to -4 replaces the overlay text with send_love_end. Unlike ReceiveHandler, it
 * sets no display duration on the overlay.
 */
package com.alnenex.FishGame.love;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.dao.LoveDao;

class SendHandler
  implements Handler.Callback
{
  final LoveView sendView;

  SendHandler(LoveView view)
  {
    this.sendView = view;
  }

  @Override
  public boolean handleMessage(Message message)
  {
    Log.e("SendView", "handle message: " + message.what);
    this.sendView.textOverlay.hide();
    this.sendView.noticePending = false;

    LoveDao dao = null;
    try {
      dao = new LoveDao(this.sendView.gameView.getContext());
      switch (message.what) {
      case 1:
        this.sendView.textOverlay.setText(GameView.appContext.getString(R.string.network_failure));
        break;
      case 2:
        this.sendView.textOverlay.setText(GameView.appContext.getString(R.string.protocol_failure));
        break;
      case 100:
        // The invitation pairs selectedMatch with the candidate's ownerid and oid, and
        // onInvitationSent is called only when the DAO reports success.
        if (dao.addInvitation(this.sendView.selectedMatch, 
          (String)this.sendView.selectedCandidate.get("ownerid"), 
          (String)this.sendView.selectedCandidate.get("oid"))) {
          this.sendView.gameView.onInvitationSent();
        }
        break;
      case 107:
        // 107 removes the candidate fish locally; 108 calls markLoveAccepted for it. Each also
        // sets a warning text.
        dao.deleteFriendFish((String)this.sendView.selectedCandidate.get("ownerid"), (String)this.sendView.selectedCandidate.get("oid"));
        this.sendView.textOverlay.setText(GameView.appContext.getString(R.string.warn_receive_fauilure_release));
        break;
      case 108:
        dao.markLoveAccepted((String)this.sendView.selectedCandidate.get("ownerid"), (String)this.sendView.selectedCandidate.get("oid"));
        this.sendView.textOverlay.setText(GameView.appContext.getString(R.string.warn_receive_failure_robbed));
        break;
      default:
        this.sendView.textOverlay.setText(GameView.appContext.getString(R.string.error) + message.what);
        break;
      }

      // Any of the ending results overrides the status text set above.
      switch (this.sendView.setupMatch(this.sendView.ownerId, this.sendView.nickName)) {
      case -4:
      case -3:
      case -2:
      case -1:
        this.sendView.textOverlay.setText(GameView.appContext.getString(R.string.send_love_end));
        break;
      default:
        break;
      }
    } catch (Exception e) {
      Log.e("SendView", "error in sendRequest Callback " + e.getLocalizedMessage());
      e.printStackTrace();
    } finally {
      dao.close();
    }
    return true;
  }
}
