/*
 * Background thread that claims a prize attached to a message by sending a Present/get request
 * with the message's fromid as mark. On success it writes the returned bag counts into the ware
 * table and deletes the message row. Every outcome, including an exception, ends with a result
 * text in messageDialog and gameState 21. The finally block closes both DAOs.
 */
package com.alnenex.FishGame;

import android.content.ContentValues;

import com.alnenex.FishGame.dao.MessageDao;
import com.alnenex.FishGame.dao.WareDao;
import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class PrizeRedeemThread extends Thread {
    final ReloadCommand command;

    PrizeRedeemThread(final ReloadCommand command) {
        super();
        this.command = command;
    }

    @Override
    public void run() {
        this.command.view.loadingIndicator.setText(GameView.resources
            .getString(R.string.network_connect));
        // Declared outside the try so finally can close whichever DAOs were opened. The null
        // checks cover a constructor that throws.
        WareDao wDao = null;
        MessageDao mDao = null;
        try {
            mDao = new MessageDao(this.command.view.appContext);
            wDao = new WareDao(this.command.view.appContext);
            final NetService user = new NetService();
            final HashMap params = new HashMap();
            params.put("mark", this.command.view.prizeParams.get("fromid"));
            final JSONObject send = user.send(user.buildRequest("Present", "get", params));
            // The indicator is hidden before the reply is checked, so every branch below runs
            // without it.
            this.command.view.loadingIndicator.hide();
            if (send != null) {
                final int int1 = send.getInt("status");
                // Status 100 is a successful claim and 130 an expired one, and both remove the
                // stored message by its _id. Any other status, or a null reply, keeps it and shows
                // the failure text.
                if (int1 == 100) {
                    mDao.dropTable((String)this.command.view.prizeParams.get("_id"));
                    final JSONArray jsonArray = send.getJSONArray("userbag");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String string = jsonObject.getString("bag_pid");
                        final String string2 = jsonObject.getString("bag_num");
                        final ContentValues contentValues = new ContentValues();
                        // The count is overwritten with the server's bag_num for the ware row
                        // whose oid is bag_pid, not added to.
                        contentValues.put("count", string2);
                        wDao.update2("ware", contentValues, "oid=?", new String[] { string });
                    }
                    this.command.view.messageDialog.setText(GameView.resources
                        .getString(R.string.hint_get_prize_ok));
                }
                else if (int1 == 130) {
                    mDao.dropTable((String)this.command.view.prizeParams.get("_id"));
                    this.command.view.messageDialog.setText(GameView.resources
                        .getString(R.string.hint_get_prize_outofdate));
                }
                else {
                    this.command.view.messageDialog.setText(GameView.resources
                        .getString(R.string.hint_get_prize_failure));
                }
            }
            else {
                this.command.view.messageDialog.setText(GameView.resources
                    .getString(R.string.hint_get_prize_failure));
            }
            this.command.view.gameState = 21;
        }
        catch (Exception ex) {
            this.command.view.loadingIndicator.hide();
            this.command.view.messageDialog.setText(GameView.resources
                .getString(R.string.hint_get_prize_failure));
            this.command.view.gameState = 21;
            ex.printStackTrace();
        }
        finally {
            if (mDao != null) {
                mDao.close();
            }
            if (wDao != null) {
                wDao.close();
            }
        }
    }
}
