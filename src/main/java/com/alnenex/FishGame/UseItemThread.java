/*
 * Background task that checks with the server that the first goods in goodsSelection is still in
 * the bag, then applies it to a fish. The loading indicator shows the using text while the check
 * runs. On status 100 the item is applied through useItem with the callback shop item, sound 8
 * plays and a BagEditThread starts. Status 120, any other status, a JSON error and no reply each
 * hide the indicator, set a matching message and switch gameState to 21. itemUseFinished is set
 * once the reply has been handled.
 */
package com.alnenex.FishGame;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UseItemThread extends Thread {
    private final ShopItem callback;
    private final Fish item;
    final GameView gameView;

    UseItemThread(GameView view, Fish fish, ShopItem callbackShopItem) {
        super();
        this.gameView = view;
        this.item = fish;
        this.callback = callbackShopItem;
    }

    @Override
    public void run() {
        this.gameView.loadingIndicator.setText(GameView.appContext.getString(R.string.using));
        NetService service = new NetService();
        HashMap<String, String> body = new HashMap<>();
        body.clear();
        // Only the first entry of goodsSelection is checked, with its goodsId sent as pid.
        body.put("pid", new StringBuilder(String.valueOf(((ShopItem) this.gameView.goodsSelection.items.get(0)).goodsId)).toString());
        JSONObject response = service.send(service.buildRequest("Bag", "check", body));
        if (response != null) {
            try {
                int status = response.getInt("status");
                if (status == 100) {
                    this.gameView.useItem(this.item, this.callback);
                    this.gameView.loadingIndicator.hide();
                    GameView.soundPlayer().play(8);
                    new BagEditThread(this).start();
                } else if (status == 120) {
                    this.gameView.loadingIndicator.hide();
                    this.gameView.messageDialog.setText(GameView.appContext.getString(R.string.goods_no));
                    // State 21 is used for every failure here, paired with the message text set
                    // just before.
                    this.gameView.gameState = 21;
                } else {
                    this.gameView.loadingIndicator.hide();
                    this.gameView.messageDialog.setText(GameView.appContext.getString(R.string.use_failure));
                    this.gameView.gameState = 21;
                }
            } catch (JSONException e) {
                this.gameView.loadingIndicator.hide();
                this.gameView.messageDialog.setText(GameView.appContext.getString(R.string.protocol_failure));
                this.gameView.gameState = 21;
                e.printStackTrace();
            }
        } else {
            this.gameView.loadingIndicator.hide();
            this.gameView.messageDialog.setText(GameView.appContext.getString(R.string.network_failure));
            this.gameView.gameState = 21;
        }
        this.gameView.itemUseFinished = true;
    }
}
