/*
 * A purchase dialog drawn over the shop panel, run by the state field: 0 shows the item with its
 * price and quantity controls, 1 shows a success screen with OK and apply buttons, and 4 shows a
 * single message box for warnings and errors. The host calls loadGoods to fill the dialog from the
 * item's parameter map, then passes each frame to draw and each touch to onTouch, which sends
 * button releases to performAction. Buying checks the local balance, sends an order request
 * through NetService, and on success updates the game view's gold and jewel counts and writes them
 * to the local gameinfo table. Geometry depends on state and on the host's category string, so
 * layout must run again after state changes to move the buttons.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.dao.WareDao;
import com.alnenex.FishGame.fish.AdornmentSprite;
import com.alnenex.FishGame.net.NetService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads bitmaps, paint, category, labels and the game view from the host, and writes back to the
 * host's visibility and the game view's counts, screens and adornment list.
 */
class PurchaseDialog
{
    final ShopPanel2 host;
    /**
     * Server product id sent in the order; setGenderMode sets it from the item's "cate" value and
     * adds 100 for the female variant.
     */
    private int productId;//商品ID

    public boolean visible;

    /**
     * Sprite-sheet slot from the item's "position" key; loadGoods turns it into a tile column and
     * row.
     */
    private int position;//商品位置
    /**
     * Item map from host.queryItem, null until loadGoods runs, so setGenderMode, the count buttons
     * and any path that reads "cate" need loadGoods first.
     */
    private HashMap params;
    private String description;//商品描述

    /**
     * "-1" means no active sale; draw shows the price in red only when neither sale field is "-1".
     */
    private String salePrice = "-1";
    private String saleEndTime = "-1";

    public SpriteList buttons;
    /**
     * Values that buttons.handleTouch returns on release, which performAction switches on.
     */
    final int ID_PREVIEW_BUTTON = 6;
    final int ID_APPLY_BUTTON = 5;
    final int ID_OK_BUTTON = 3;
    final int ID_PURCHASE_BUTTON = 7;
    final int ID_CANCEL_BUTTON = 4;
    final int ID_INC_BUTTON = 2;
    final int ID_DEC_BUTTON = 1;

    /**
     * Kept between 1 and 100 by increaseCount and decreaseCount; loadGoods sets it to 1, and so
     * does each draw while the dialog is hidden.
     */
    private int count;//购买数量，限定为>0
    /**
     * In state 4 touches go only to messageBox, and when it hides, close sets state back to 0.
     */
    public int state;//窗口状态，0为确认购买、1为确认、4为提示窗口
    private Bitmap goodsImage;//商品图片
    /**
     * Unit price; loadGoods replaces it with the discount price when one is given.
     */
    private int price;//商品价格
    /**
     * When 1, host.labels[1] picks the balance: zero or below checks goldCount, anything else
     * checks jewelCount; any other payType checks jewelCount.
     */
    private int payType;//支付方式
    /**
     * Item id from loadGoods; its ranges choose behaviour, with ids above 400 treated as
     * backgrounds, ids between 300 and 400 as adornments, and 209 to 211 as special props.
     */
    private long goodsId;
    /**
     * iconX marks the selected gender frame and moves with setGenderMode.
     */
    private int gender, iconX, iconY;
    public TimedTextOverlay loading;

    /**
     * srcRect is the tile taken from the goods bitmap, dstRect is where it lands, and priceRect
     * holds the currency badge.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Rect priceRect = new Rect();
    /**
     * Dialog geometry that layout computes from the state's background bitmap; every other
     * position below is an offset from these.
     */
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private int rightColumnX;
    private int titleY;
    private int left;
    private int top;
    private int buttonX;
    private int buttonY;
    private int infoX;
    private int infoY;
    private int textWidth;
    public DialogBox messageBox;

    /**
     * Builds the seven buttons once. The position fields are still zero here, so the final layout
     * call moves them through placeButtons: all but apply in state 0, and apply in state 1.
     */
    public PurchaseDialog(ShopPanel2 host, int x, int y)
    {
        this.host = host;
        gender = 1;//默认为雄性
        position = 1;//默认位置
        description = null;
        count = 1;
        buttons = new SpriteList();

        // Sets the confirm-buy text so it can be measured below; loadGoods replaces description
        // with the item's own text.
        PurchaseDialog.this.description = GameView.appContext.getString(R.string.buy_sure);
        loading = host.gameView.loadingIndicator;

        // Centres the dialog on the state 0 background, buyMsgBox; layout repeats this for state
        // 0.
        this.dialogX = (host.screenWidth - host.buyMsgBox.getWidth()) / 2;
        this.dialogY = (host.screenHeight - host.buyMsgBox.getHeight()) / 2;
        this.dialogWidth = host.buyMsgBox.getWidth();
        this.dialogHeight = host.buyMsgBox.getHeight();

        // Text size is set before measureText so the width matches how the text is drawn.
        host.paint.setTextSize(12);

        textWidth = (int) host.paint.measureText(description);

        //'-'按钮
        int down_w = host.buyNumBtn.getWidth() / 4;
        int down_h = host.buyNumBtn.getHeight();
        // Both count buttons read from the buyNumBtn bitmap with a quarter-width frame, '-' at x
        // offset 0 and '+' at offset 2*down_w.
        buttons.addItem(host.buyNumBtn, left, top, 0, 0,
                down_w, down_h, ID_DEC_BUTTON, true);
        //'+'按钮
        buttons.addItem(host.buyNumBtn, left + dialogWidth - down_w, top, down_w * 2, 0,
                down_w, down_h, ID_INC_BUTTON, true);

        //确定按钮
        buttons.addItem(host.okBtn, buttonX, buttonY,
                host.okBtn.getWidth() / 2, host.okBtn.getHeight(),
                0, 0, host.okBtn.getWidth() / 2, host.okBtn.getHeight(),
                ID_OK_BUTTON, true, GameView.appContext.getString(R.string.sure), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

        //购买按钮
        buttons.addItem(host.buyBtn, buttonX + 2, buttonY,
                host.buyBtn.getWidth() / 2, host.buyBtn.getHeight(),
                0, 0, host.buyBtn.getWidth() / 2, host.buyBtn.getHeight(),
                ID_PURCHASE_BUTTON, true, GameView.appContext.getString(R.string.btn_buy), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

        // The message box reuses the OK button bitmap and the confirm label; state 4 draws only
        // this box.
        messageBox = new DialogBox(host.loadBitmap(R.drawable.msg_bg), host.okBtn, GameView.appContext.getString(R.string.sure));
        //取消按钮
        buttons.addItem(host.cancelBtn, infoX + 2, infoY,
                host.cancelBtn.getWidth() / 2, host.cancelBtn.getHeight(),
                0, 0, host.cancelBtn.getWidth() / 2, host.cancelBtn.getHeight(),
                ID_CANCEL_BUTTON, true, GameView.appContext.getString(R.string.btn_cancel), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

        //应用按钮
        buttons.addItem(host.applyBtn, infoX, infoY - 5,
                host.applyBtn.getWidth() / 2, host.applyBtn.getHeight(),
                0, 0, host.applyBtn.getWidth() / 2, host.applyBtn.getHeight(),
                ID_APPLY_BUTTON, true, GameView.appContext.getString(R.string.btn_immediately), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

        //预览按钮
        buttons.addItem(host.previewBtn, infoX, infoY,
                host.previewBtn.getWidth() / 2, host.previewBtn.getHeight(),
                0, 0, host.previewBtn.getWidth() / 2, host.previewBtn.getHeight(),
                ID_PREVIEW_BUTTON, false, GameView.appContext.getString(R.string.btn_preview), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

        layout();
    }

    /**
     * Turns an end time in Unix seconds into whole days left, adding one after the integer
     * division; for example, 90000 seconds left gives 90000/86400 = 1, plus 1 = 2 days.
     */
    private String remainingDays(String saleDay)
    {
        long rs = Long.parseLong(saleDay);
        // Milliseconds are divided by 1000 so both values are in seconds.
        long current = ImageUtils.currentTimeMillis() / 1000;
        long rd = rs - current;
        rd = rd / (24 * 60 * 60) + 1;
        return String.valueOf(rd);
    }

    /**
     * 执行action，对应确定、视窗、消息框的"确定"按钮
     */
    private void performAction(int action)
    {
        // action is the id returned by handleTouch on release; a value matching no case leaves the
        // dialog unchanged.
        switch (action)
        {
            case ID_DEC_BUTTON://'-'
                decreaseCount();
                break;
            case ID_INC_BUTTON://'+'
                increaseCount();
                break;
            case ID_OK_BUTTON://确定或取消
                // In the props category, closing after goods 209, 210 or 211 reloads category "3"
                // on the host before the dialog hides.
                if (host.category == "3")//购买道具后重新载入道具分类
                {
                    if (this.goodsId == 209 || this.goodsId == 210 || this.goodsId == 211)
                    {
                        host.loadCategory("3");
                    }
                }
                close();
                break;
            // Cancel only hides the dialog; the next draw while hidden resets count and state.
            case ID_CANCEL_BUTTON:
                visible = false;
                break;
            case ID_APPLY_BUTTON:
                // Applying a fish first checks tank capacity: fishMax is extraCapacity plus the
                // level's allowance from levelTable column 1.
                if (host.category == "1")
                {
                    // level is parsed as a 1-based index into levelTable, so a level of 0 or below
                    // would index out of range. Levels past the table's length fall back to a
                    // fixed allowance of 4 extra fish on top of extraCapacity.
                    int fishType = Integer.parseInt(host.gameView.userLevel);
                    int fishMax;
                    if (fishType <= GameView.levelTable.length)
                        fishMax = host.gameView.extraCapacity + GameView.levelTable[fishType - 1][1];
                    else
                        fishMax = host.gameView.extraCapacity + 4;
                    // For example, extraCapacity 1 and a level allowance of 5 give fishMax 6, so a
                    // tank already holding 6 fish shows the full message instead.
                    int fishCount = host.gameView.getFishCount();
                    if (fishCount >= fishMax)
                    {
                        // The four messages cover every combination of level below or at least 6
                        // and extraCapacity below or at least 3.
                        if (Integer.parseInt(host.gameView.userLevel) < 6
                                && host.gameView.extraCapacity < 3)
                            messageBox.setText(GameView.appContext.getString(R.string.shop_fish_full));
                        else if (Integer.parseInt(host.gameView.userLevel) >= 6
                                && host.gameView.extraCapacity < 3)
                            messageBox.setText(GameView.appContext.getString(R.string.shop_fish_full_1));
                        else if (Integer.parseInt(host.gameView.userLevel) < 6
                                && host.gameView.extraCapacity >= 3)
                            messageBox.setText(GameView.appContext.getString(R.string.shop_fish_full_2));
                        else if (Integer.parseInt(host.gameView.userLevel) >= 6
                                && host.gameView.extraCapacity >= 3)
                            messageBox.setText(GameView.appContext.getString(R.string.shop_fish_full_3));
                        // Setting state 4 and returning skips the reset at the end of this case,
                        // so the message box stays on screen until the user dismisses it.
                        state = 4;
                        return;
                    }
                    else
                    {
                        // Hides the shop, adds the gender-adjusted productId to the item map as
                        // "oid", hands the map to the game view and switches to screen 15.
                        host.visible = false;
                        params.put("oid", String.valueOf(productId));
                        host.gameView.setPurchaseParams(params);
                        host.gameView.switchScreen(15);
                    }
                }
                else if (host.category == "2")
                {
                    // Ids above 400 are backgrounds, applied by their "cate" value before
                    // returning to screen 1.
                    if (this.goodsId > 400)
                    {
                        host.visible = false;
                        host.gameView.applyBackground((String) params.get("cate"));
                        host.gameView.switchScreen(1);
                    }
                    else
                    {
                        // The tank holds at most three adornments; a fourth shows the
                        // decoration-full message.
                        if (host.gameView.adornments.size() >= 3)
                        {
                            messageBox.setText(GameView.appContext.getString(R.string.shop_decoration_full));
                            state = 4;
                            return;
                        }
                        // Adornment type is goodsId minus 309, so goods 310 becomes type 1; the
                        // table row used below is t-1, and columns 8 and 9 give the default x and
                        // y that are stored.
                        int t = (int) (this.goodsId - 309);
                        AdornmentSprite so = host.gameView.createAdornment(t);
                        if (so != null)
                        {
                            host.gameView.adornments.add(so);
                            GameInfoDao gid = new GameInfoDao(host.context);
                            // An exception from insert is ignored and finally closes the DAO
                            // either way; the sprite is already in the in-memory list at this
                            // point.
                            try
                            {
                                gid.insert("decoration", new String[]{
                                        "type", "x", "y"},
                                        new String[]{String.valueOf(t), String.valueOf(AdornmentSprite.adornmentTable[t - 1][8]), String.valueOf(AdornmentSprite.adornmentTable[t - 1][9])});
                            }
                            catch (Exception e)
                            {

                            }
                            finally
                            {
                                gid.close();
                            }
                            host.gameView.switchScreen(1);
                            host.visible = false;
                        }
                    }
                }
                else if (host.category == "3")
                {
                    // Props become the game view's current prop before switching to screen 6;
                    // their owned count is then read from the ware table.
                    ShopItem item = new ShopItem(Integer.parseInt((String) params.get("cate")), host.context);
                    host.gameView.setCurrentProp(item);
                    host.visible = false;
                    host.gameView.switchScreen(6);

                    GameInfoDao gid = new GameInfoDao(host.context);
                    String where[] = {"cate", "=", new Integer(item.goodsId).toString()};
                    // data[0] needs at least one ware row whose cate equals the item's goodsId.
                    HashMap data[] = gid.selectWhere("ware", new String[]{"count"}, where);
                    gid.close();
                    host.gameView.propCount = Integer.parseInt((String) data[0].get("count"));
                }
                // Every apply path that does not return early ends here, so the dialog goes back
                // to state 0 and hides.
                state = 0;
                visible = false;
                break;
            case ID_PREVIEW_BUTTON:
                // Background previews leave state and visibility unchanged; adornment previews add
                // a sprite to the live list and switch to screen 25, and goodsId 400 itself does
                // neither.
                if (this.goodsId > 400)
                {
                    host.gameView.previewBackground((String) params.get("cate"));
                    return;
                }
                if (this.goodsId > 300 && this.goodsId < 400)
                {
                    AdornmentSprite adornmentSprite = host.gameView.createAdornment((int) (this.goodsId - 309));
                    if (adornmentSprite != null)
                    {
                        host.gameView.adornments.add(adornmentSprite);
                        host.gameView.switchScreen(25);
                    }
                }
                break;
            case ID_PURCHASE_BUTTON:
                // Decorations that are already owned, meaning the row wareDao.dropTable returns
                // for goodsId has a count above 0, cannot be bought again.
                if (host.category == "2")
                {
                    WareDao wareDao = new WareDao(host.context);
                    HashMap data = wareDao.dropTable(String.valueOf(goodsId));
                    if (data != null)
                    {
                        int count = Integer.parseInt((String) data.get("count"));
                        if (count > 0)
                        {
                            messageBox.setText(GameView.appContext.getString(R.string.shop_decoration_having));
                            state = 4;
                            return;
                        }
                    }
                    wareDao.close();
                }
                //先检查价格问题
                if (canAfford())
                    purchase();
                else
                {

                    String msg = null;
                    if (payType == 1)
                    {
                        if (host.labels != null && Integer.parseInt(host.labels[1]) <= 0)
                            msg = GameView.appContext.getString(R.string.shop_gold_null);
                        else
                            msg = GameView.appContext.getString(R.string.shop_jewel_null);
                    }
                    else
                        msg = GameView.appContext.getString(R.string.shop_jewel_null);
                    messageBox.setText(msg);
                    state = 4;
                }
                break;
        }
    }

    private void placeButtons()
    {
        // Only states 0 and 1 move buttons; in state 4 all buttons are hidden, so their positions
        // do not matter.
        if (state == 0)
        {
            // The '+' and '-' buttons sit 90 px apart on the row 3 px above top.
            buttons.findById(ID_INC_BUTTON).setLeft(left + 90);
            buttons.findById(ID_INC_BUTTON).setTop(top - 3);
            buttons.findById(ID_DEC_BUTTON).setLeft(left);
            buttons.findById(ID_DEC_BUTTON).setTop(top - 3);

            buttons.findById(ID_CANCEL_BUTTON).setLeft(infoX + 2);
            buttons.findById(ID_CANCEL_BUTTON).setTop(infoY);

            buttons.findById(ID_OK_BUTTON).setLeft(buttonX);
            buttons.findById(ID_OK_BUTTON).setTop(buttonY);

            buttons.findById(ID_PURCHASE_BUTTON).setLeft(buttonX + 4);
            buttons.findById(ID_PURCHASE_BUTTON).setTop(buttonY);

            buttons.findById(ID_PREVIEW_BUTTON).setLeft(left + 25);
            buttons.findById(ID_PREVIEW_BUTTON).setTop(top);
        }
        else if (state == 1)
        {
            // Props 206 to 211 centre OK alone because draw hides apply for them; other items put
            // OK 40 px from the left edge and apply 40 px from the right.
            int cat = Integer.parseInt((String) params.get("cate"));
            if (cat > 205 && cat <= 211)
                buttons.findById(ID_OK_BUTTON).setLeft(dialogX + (dialogWidth - host.okBtn.getWidth() / 2) / 2);
            else
                buttons.findById(ID_OK_BUTTON).setLeft(dialogX + 40);
            // OK and apply share one row, 85 px below the dialog's top.
            buttons.findById(ID_OK_BUTTON).setTop(dialogY + 90 - 5);
            buttons.findById(ID_APPLY_BUTTON).setLeft(dialogX + dialogWidth - 40 - host.applyBtn.getWidth() / 2);
            buttons.findById(ID_APPLY_BUTTON).setTop(dialogY + 90 - 5);
        }
    }

    /**
     * 检查钱是不是足够购买
     *
     * @return 够则返回true
     */
    private boolean canAfford()
    {
        // Compares price times count with the balance payType selects; for example, price 30 and
        // count 4 make 120, which fails against 100 jewels.
        int fish = 0;
        if (payType == 1)
        {
            if (host.labels != null && Integer.parseInt(host.labels[1]) <= 0)
                fish = host.gameView.goldCount;
            else
                fish = host.gameView.jewelCount;
        }
        else
            fish = host.gameView.jewelCount;
        if (price * count > fish)
            return false;
        return true;
    }

    /**
     * 购买商品
     */
    private boolean purchase()
    {
        // Shows the connecting text, then sends a "Trading"/"order" request with product id,
        // quantity and unit price, all as strings.
        loading.setText(GameView.appContext.getString(R.string.network_connect));
        NetService netService = new NetService();
        HashMap dataMap = new HashMap();
        dataMap.put("pid", String.valueOf(productId));
        dataMap.put("num", String.valueOf(count));
        dataMap.put("price", String.valueOf(price));
        JSONObject jsonRoot;

        JSONObject request = netService.buildRequest(
                "Trading",
                "order",
                dataMap);
        // The reply is used straight away, so send returns the parsed reply, or null, which is
        // handled as a network failure.
        jsonRoot = netService.send(request);

        if (jsonRoot != null)
        {
            try
            {
                int status = jsonRoot.getInt("status");
                // Status 100 is success; 101, 106 and 120 each show their own message, and any
                // other code goes into the generic error text.
                switch (status)
                {
                    case 100:
                        // "mcash" becomes the new gold count; reading "cash" makes a reply without
                        // that key throw into the catch below.
                        int gold_ok = jsonRoot.getInt("mcash");
                        jsonRoot.getInt("cash");
                        // Props 209 to 211 skip queryCount, update the balances and activate prop
                        // 1 for 211, prop 2 for 209 and prop 3 for 210.
                        if (Integer.parseInt((String) params.get("cate")) >= 209 && Integer.parseInt((String) params.get("cate")) <= 211)
                        {
                            //钱币处理
                            GameInfoDao gameinfo = new GameInfoDao(host.context);
                            // This local map hides the params field, which is why the lines below
                            // reach the item map through PurchaseDialog.this.
                            HashMap params = new HashMap();
                            host.gameView.goldCount = gold_ok;
                            // Jewels are deducted locally and clamped at zero; for example, 50
                            // jewels minus 3 times 20 gives -10, stored as 0.
                            host.gameView.jewelCount -= count * price;
                            host.gameView.jewelCount = host.gameView.jewelCount < 0 ? 0 : host.gameView.jewelCount;
                            params.put("gold", String.valueOf(gold_ok));
                            params.put("jewel", String.valueOf(host.gameView.jewelCount));
                            gameinfo.update3("gameinfo", params, null);
                            gameinfo.close();
                            if (((String) PurchaseDialog.this.params.get("cate")).equals("211"))
                                host.gameView.activateProp(1);
                            else if (((String) PurchaseDialog.this.params.get("cate")).equals("209"))
                                host.gameView.activateProp(2);
                            else if (((String) PurchaseDialog.this.params.get("cate")).equals("210"))
                                host.gameView.activateProp(3);
                        }
                        else
                        {
                            // queryCount returns -1 when the item is full, which sets the message;
                            // above 0 updates the balances; 0 changes neither.
                            int ret = host.queryCount(params, String.valueOf(productId));
                            if (ret == -1)
                            {
                                messageBox.setText(GameView.appContext.getString(R.string.shop_commodity_full));
                                this.state = 4;
                            }

                            else if (ret > 0)
                            {
                                //钱币处理
                                GameInfoDao gameinfo = new GameInfoDao(host.context);
                                HashMap params = new HashMap();
                                // Both payType branches update gold from the reply and deduct
                                // jewels in the same way.
                                if (payType == 1)
                                {
                                    host.gameView.goldCount = gold_ok;
                                    host.gameView.jewelCount -= count * price;
                                    host.gameView.jewelCount = host.gameView.jewelCount < 0 ? 0 : host.gameView.jewelCount;
                                    params.put("gold", String.valueOf(host.gameView.goldCount));
                                    params.put("jewel", String.valueOf(host.gameView.jewelCount));
                                }
                                else
                                {
                                    host.gameView.goldCount = gold_ok;
                                    host.gameView.jewelCount -= count * price;
                                    host.gameView.jewelCount = host.gameView.jewelCount < 0 ? 0 : host.gameView.jewelCount;
                                    params.put("gold", String.valueOf(host.gameView.goldCount));
                                    params.put("jewel", String.valueOf(host.gameView.jewelCount));
                                }
                                gameinfo.update3("gameinfo", params, null);
                                gameinfo.close();
                            }
                        }
                        // Success moves to state 1 and runs layout again, so the dialog takes the
                        // msgBg size and places OK and apply.
                        loading.hide();
                        state = 1;
                        layout();
                        return true;

                    // Failure codes break out to the shared loading.hide below, so true here means
                    // a reply was parsed, not that the order went through.
                    case 101:
                        messageBox.setText(GameView.appContext.getString(R.string.shop_buy_failure));
                        this.state = 4;
                        break;
                    case 106:
                        if (payType == 1)
                        {
                            if (host.labels != null && Integer.parseInt(host.labels[1]) <= 0)
                                messageBox.setText(GameView.appContext.getString(R.string.shop_gold_null));
                            else
                                messageBox.setText(GameView.appContext.getString(R.string.shop_jewel_null));
                        }
                        else
                            messageBox.setText(GameView.appContext.getString(R.string.shop_jewel_null));
                        this.state = 4;
                        break;
                    case 120:
                        messageBox.setText(GameView.appContext.getString(R.string.shop_commodity_no));
                        this.state = 4;
                        break;
                    default:
                        messageBox.setText(GameView.appContext.getString(R.string.error, status));
                        this.state = 4;
                        break;
                }
            }
            catch (Exception e)
            {
                // Missing keys or bad JSON in the reply end here with the protocol-failure
                // message.
                e.printStackTrace();
                loading.hide();
                messageBox.setText(GameView.appContext.getString(R.string.protocol_failure));
                this.state = 4;
                return false;
            }
        }
        else
        {
            // A null reply means send produced nothing, so the network-failure message is shown.
            loading.hide();
            messageBox.setText(GameView.appContext.getString(R.string.network_failure));
            this.state = 4;
            return false;
        }

        loading.hide();
        return true;
    }

    private void increaseCount()
    {
        // The cap is 100, and the item map's "count" entry is kept equal to the field.
        if (count < 100)
        {
            count++;
            params.put("count", String.valueOf(count));
        }

    }

    private void decreaseCount()
    {
        // The floor is 1, so the quantity never reaches zero.
        if (count > 1)
        {
            count--;
            params.put("count", String.valueOf(count));
        }
    }

    public void layout()
    {
        // State 0 sizes the dialog to buyMsgBox and state 1 to msgBg; state 4 keeps the last
        // values.
        if (state == 0)
        {
            this.dialogX = (host.screenWidth - host.buyMsgBox.getWidth()) / 2;
            this.dialogY = (host.screenHeight - host.buyMsgBox.getHeight()) / 2;
            this.dialogWidth = host.buyMsgBox.getWidth();
            this.dialogHeight = host.buyMsgBox.getHeight();
        }
        else if (state == 1)
        {
            this.dialogX = (host.screenWidth - host.msgBg.getWidth()) / 2;
            this.dialogY = (host.screenHeight - host.msgBg.getHeight()) / 2;
            this.dialogWidth = host.msgBg.getWidth();
            this.dialogHeight = host.msgBg.getHeight();
        }

        // The right column starts 120 px in, the title sits 30 px down, and the control row is 130
        // px below the dialog's top.
        rightColumnX = dialogX + 120;
        titleY = dialogY + 30;
        left = dialogX + 0;
        top = dialogY + 130;

        //性别选择框
        iconX = left + 14;
        iconY = top - 50;
        buttonX = rightColumnX;
        buttonY = top;
        infoX = buttonX + 75;
        infoY = buttonY;

        // The price badge is one twelfth of topBtnBg's width, and its position depends on the
        // category; in props, 209 to 211 put it 30 px lower than other props.
        if (host.category == "1")
            priceRect.set(left + 22, top - 25,
                    left + 22 + host.topBtnBg.getWidth() / 12,
                    top - 25 + host.topBtnBg.getHeight());
        else if (host.category == "2")
            priceRect.set(buttonX + 25, top - 32,
                    buttonX + 25 + host.topBtnBg.getWidth() / 12,
                    top - 32 + host.topBtnBg.getHeight());
        else if (host.category == "3")
        {
            int cat = Integer.parseInt((String) params.get("cate"));
            if (cat == 210 || cat == 209 || cat == 211)
                priceRect.set(left + 27, top - 5,
                        left + 27 + host.topBtnBg.getWidth() / 12,
                        top - 5 + host.topBtnBg.getHeight());
            else
                priceRect.set(left + 27, top - 35,
                        left + 27 + host.topBtnBg.getWidth() / 12,
                        top - 35 + host.topBtnBg.getHeight());
        }
        placeButtons();
    }

    public void onTouch(int x, int y)
    {
        // Strict hit boxes 30 px high above the control row, male from left+17 to left+52 and
        // female from left+57 to left+87; every press outside state 4 tests them, whatever the
        // category.
        if (x > left + 17 && x < left + 52 && y > top - 55 && y < top - 25)
            setGenderMode(true);
        else if (x > left + 57 && x < (left + 87) && y > top - 55 && y < top - 25)
            setGenderMode(false);
    }

    public int getLeft()
    {
        return this.left;
    }

    public int getTop()
    {
        return this.top;
    }

    public void loadGoods(long id)
    {
        // Each call starts over: quantity 1, a fresh item map and the base price.
        count = 1;// 每次进来,确保购买数量为1
        params = host.queryItem("" + id);
        price = Integer.parseInt((String) params.get("price"));

        //如果打折，使用折扣价
        if (params.get("rateprice") != null && !((String) params.get("rateprice")).equals("0"))
        {
            salePrice = (String) params.get("rateprice");
            price = Integer.parseInt(salePrice);
        }
        else
        {
            salePrice = "-1";
        }

        Log.e("1111", (String) params.get("endtime") + ":" + ImageUtils.currentTimeMillis() / 1000);
        // A missing or past "endtime" clears both sale fields, so the red sale price and the
        // days-left line are skipped.
        if (params.get("endtime") == null)
        {
            saleEndTime = "-1";
            salePrice = "-1";
        }
        else if (Long.parseLong((String) params.get("endtime")) - ImageUtils.currentTimeMillis() / 1000 > 0)
        {
            saleEndTime = (String) params.get("endtime");
        }
        else
        {
            saleEndTime = "-1";
            salePrice = "-1";
        }
        String saleDay = null;
        // The days-left text is built only when both sale fields are set, and is passed to
        // setContentWithSale below.
        if (!saleEndTime.equals("-1") && !salePrice.equals("-1"))
        {
            saleDay = GameView.appContext.getString(R.string.sale_msg, remainingDays(saleEndTime));
        }

        payType = Integer.parseInt((String) params.get("paytype"));
        description = (String) params.get("description");

        goodsId = id;

        // Resets to male, which also sets productId from "cate" and writes "gender" into the map.
        setGenderMode(true);

        params.put("count", String.valueOf(count));

        // Maps the item to a CATEGORY_TABLE row: 0 fish, 1 background, 2 prop, 3 decoration;
        // category "2" ids at or below 309 use row 0.
        int category = 0;
        if (host.category == "2")
        {
            if (id > 400)
                category = 1;//属于背景分类

            else if (id >= 310 && id < 401)
                category = 3;//属于装饰分类
            else category = 0;
        }
        else if (host.category == "3")
            category = 2;//属于道具分类
        else if (host.category == "1")
            category = 0;//属于鱼分类
        // Column 0 holds the sprite sheet resource, column 1 its column count and column 2 its row
        // count.
        int mid = ShopPanel2.CATEGORY_TABLE[category][0];
        int columns = ShopPanel2.CATEGORY_TABLE[category][1];
        // Only rows 0 and 3 read a row count from the table; the others are one strip.
        int rows = 0;
        if (category == 3)
        {
            columns = ShopPanel2.CATEGORY_TABLE[category][1];
            rows = ShopPanel2.CATEGORY_TABLE[category][2];
        }
        else
        {
            if (category == 0)/*鱼*/
            {
                columns = ShopPanel2.CATEGORY_TABLE[category][1];
                rows = ShopPanel2.CATEGORY_TABLE[category][2];
            }
            else
            {
                columns = ShopPanel2.CATEGORY_TABLE[category][1];
                rows = 1;
            }
        }
        position = Integer.parseInt((String) params.get("position"));
        // An item's own bitmap is used whole; without one, a tile is cut from the category sheet.
        goodsImage = GameView.loadItemBitmap((int) goodsId);
        if (goodsImage == null)
        {
            goodsImage = host.loadBitmap(mid);
            int w = goodsImage.getWidth() / columns;
            int h = goodsImage.getHeight() / rows;
            // layout runs before dstRect is set because dstRect uses dialogX, dialogY and
            // rightColumnX.
            state = 0;
            layout();
            int column = 0, row = 0;
            if (category == 3)/*装饰*/
            {
                // Decoration slots start at 12; with 4 columns, position 15 gives column (3 % 4)+1
                // = 4 and row 3/4+1 = 1, and a fish at position 6 gives column 2, row 2.
                column = (position - 12) % columns + 1;
                row = (position - 12) / columns + 1;
            }
            else
            {
                if (category == 0)/*鱼*/
                {
                    column = (position - 1) % columns + 1;
                    row = (position - 1) / columns + 1;
                }
                else
                {
                    column = position;
                    row = 1;
                }
            }
            // Tiles are centred between dialogX and rightColumnX, shifted 5 px right and 20 px
            // down; a 60 px tile in a 120 px column starts at dialogX+35.
            srcRect.set((column - 1) * w, (row - 1) * h, column * w, row * h);
            dstRect.set(dialogX + (rightColumnX - dialogX - w) / 2 + 5, this.dialogY + 20, w + (dialogX + (rightColumnX - dialogX - w) / 2) + 5, h + (this.dialogY + 20));
        }
        else
        {
            // The single-image case takes the whole bitmap as source.
            int w = goodsImage.getWidth() / 1;
            int h = goodsImage.getHeight() / 1;
            srcRect.set(w * (1 - 1), h * (1 - 1), 1 * w, 1 * h);
            dstRect.set(dialogX + (rightColumnX - dialogX - w) / 2 + 5, this.dialogY + 20, w + (dialogX + (rightColumnX - dialogX - w) / 2) + 5, h + (this.dialogY + 20));
        }
        //商品211的描述随已购买次数变化
        if (goodsId == 211)
            description = GameView.appContext.getString(R.string.props_tilte_11, 3 - host.gameView.extraCapacity);
        Log.e("1111", "saleDay1 = " + saleDay);
        // The description box starts at the right column, 140 by 120 px, 18 px above titleY, in
        // the same dark colour draw restores after red sale prices.
        host.extraInfo.setContentWithSale(description, rightColumnX, titleY - 18, 140, 120, (0xff << 24) | (0 << 16) | (26 << 8) | (46), 12, saleDay);
        // Drawing and touch handling start only now, after every field above is set.
        visible = true;
    }

    public void draw(Canvas canvas)
    {
        if (visible)
        {
            // Which buttons are visible is set again on each frame, per state and category.
            if (state == 0)
            {
                host.paint.setTextSize(12);
                canvas.drawBitmap(host.buyMsgBox, dialogX, dialogY, null);
                host.extraInfo.draw(canvas);

                if (host.category == "1")/*鱼*/
                {
                    canvas.drawBitmap(goodsImage, srcRect, dstRect, null);
                    canvas.drawBitmap(host.loveMale, left + 27, top - 47, null);
                    canvas.drawBitmap(host.selBg, iconX, iconY, null);
                    canvas.drawBitmap(host.loveFemale, left + 67, top - 47, null);
                    canvas.drawBitmap(host.buyNumInputBg, left + 20, top, null);
                    // The quantity is centred horizontally in the input background.
                    canvas.drawText(String.valueOf(count), left + 20 + (host.buyNumInputBg.getWidth() - (int) host.paint.measureText(String.valueOf(count))) / 2, top + 18, host.paint);

                    // Here host.labels must be non-null when payType is 1: a positive labels[1]
                    // shows count*price*labels[2] on the normal badge, otherwise count*price on
                    // the pressed badge.
                    if (payType == 1)
                    {
                        if (Integer.parseInt(host.labels[1]) > 0)
                        {
                            canvas.drawBitmap(host.topBtnBg, host.normalRect, priceRect, null);
                            canvas.drawText(String.valueOf(count * price * Integer.parseInt(host.labels[2])), left + 50, top - 5, host.paint);
                        }
                        else
                        {
                            canvas.drawBitmap(host.topBtnBg, host.pressedRect, priceRect, null);
                            canvas.drawText(String.valueOf(count * price), left + 50, top - 5, host.paint);
                        }
                    }
                    else
                    {
                        canvas.drawBitmap(host.topBtnBg, host.normalRect, priceRect, null);
                        canvas.drawText(String.valueOf(count * price), left + 50, top - 5, host.paint);
                    }
                    buttons.findById(ID_INC_BUTTON).setVisible(true);
                    buttons.findById(ID_DEC_BUTTON).setVisible(true);
                    buttons.findById(ID_PREVIEW_BUTTON).setVisible(false);
                }
                else if (host.category == "2")/*装饰*/
                {
                    // Only decorations show a price; backgrounds, with goodsId 400 and above, draw
                    // just the image.
                    if (goodsId < 400)
                    {
                        if (payType == 1)
                        {
                            if (Integer.parseInt(host.labels[1]) > 0)
                            {
                                canvas.drawBitmap(host.topBtnBg, host.normalRect, priceRect, null);

                                if (!(salePrice.equals("-1") || saleEndTime.equals("-1")))
                                {
                                    // A sale price is drawn in red (206,0,0), then the paint goes
                                    // back to the dark text colour.
                                    host.paint.setColor((0xff << 24) | (206 << 16) | (0 << 8) | (0));
                                    canvas.drawText(String.valueOf(count * price * Integer.parseInt(host.labels[2])), buttonX + 55, top - 12, host.paint);
                                    host.paint.setColor((0xff << 24) | (0 << 16) | (26 << 8) | (46));
                                }
                                else
                                    canvas.drawText(String.valueOf(count * price * Integer.parseInt(host.labels[2])), buttonX + 55, top - 12, host.paint);
                            }
                            else
                            {
                                canvas.drawBitmap(host.topBtnBg, host.pressedRect, priceRect, null);
                                if (!(salePrice.equals("-1") || saleEndTime.equals("-1")))
                                {
                                    host.paint.setColor((0xff << 24) | (206 << 16) | (0 << 8) | (0));
                                    canvas.drawText(String.valueOf(count * price), buttonX + 55, top - 12, host.paint);
                                    host.paint.setColor((0xff << 24) | (0 << 16) | (26 << 8) | (46));
                                }
                                else
                                    canvas.drawText(String.valueOf(count * price), buttonX + 55, top - 12, host.paint);
                            }
                        }
                        else
                        {
                            canvas.drawBitmap(host.topBtnBg, host.normalRect, priceRect, null);
                            if (!(salePrice.equals("-1") || saleEndTime.equals("-1")))
                            {
                                host.paint.setColor((0xff << 24) | (206 << 16) | (0 << 8) | (0));
                                canvas.drawText(String.valueOf(count * price), buttonX + 55, top - 12, host.paint);
                                host.paint.setColor((0xff << 24) | (0 << 16) | (26 << 8) | (46));
                            }
                            else
                                canvas.drawText(String.valueOf(count * price), buttonX + 55, top - 12, host.paint);
                        }
                    }
                    canvas.drawBitmap(goodsImage, srcRect, dstRect, null);
                    buttons.findById(ID_INC_BUTTON).setVisible(false);
                    buttons.findById(ID_DEC_BUTTON).setVisible(false);
                    buttons.findById(ID_PREVIEW_BUTTON).setVisible(true);
                }
                else if (host.category == "3")
                {
                    int cat = Integer.parseInt((String) params.get("cate"));
                    // Props 209 to 211 hide the quantity controls, so count stays at the 1 that
                    // loadGoods set.
                    if (cat == 210 || cat == 209 || cat == 211)
                    {
                        buttons.findById(ID_INC_BUTTON).setVisible(false);
                        buttons.findById(ID_DEC_BUTTON).setVisible(false);
                    }
                    else
                    {
                        canvas.drawBitmap(host.buyNumInputBg, left + 20, top, null);
                        canvas.drawText(String.valueOf(count), left + 20 + (host.buyNumInputBg.getWidth() - (int) host.paint.measureText(String.valueOf(count))) / 2, top + 18, host.paint);
                        buttons.findById(ID_INC_BUTTON).setVisible(true);
                        buttons.findById(ID_DEC_BUTTON).setVisible(true);
                    }
                    if (payType == 1)
                    {
                        if (Integer.parseInt(host.labels[1]) > 0)
                        {
                            canvas.drawBitmap(host.topBtnBg, host.normalRect, priceRect, null);
                            canvas.drawText(String.valueOf(count * price * Integer.parseInt(host.labels[2])), priceRect.left + 30, priceRect.bottom - 5, host.paint);
                        }
                        else
                        {
                            canvas.drawBitmap(host.topBtnBg, host.pressedRect, priceRect, null);
                            canvas.drawText(String.valueOf(count * price), priceRect.left + 30, priceRect.bottom - 5, host.paint);
                        }
                    }
                    else
                    {

                        canvas.drawBitmap(host.topBtnBg, host.normalRect, priceRect, null);
                        canvas.drawText(String.valueOf(count * price), priceRect.left + 30, priceRect.bottom - 5, host.paint);
                    }
                    canvas.drawBitmap(goodsImage, srcRect, dstRect, null);
                    buttons.findById(ID_PREVIEW_BUTTON).setVisible(false);
                }
                // State 0 always offers purchase and cancel and hides OK and apply.
                buttons.findById(ID_PURCHASE_BUTTON).setVisible(true);
                buttons.findById(ID_CANCEL_BUTTON).setVisible(true);
                buttons.findById(ID_OK_BUTTON).setVisible(false);
                buttons.findById(ID_APPLY_BUTTON).setVisible(false);

            }
            else if (state == 1)
            {
                canvas.drawBitmap(host.msgBg, dialogX, dialogY, null);
                // The larger text size stays on the shared paint; state 0 sets 12 again on its own
                // frames.
                host.paint.setTextSize(24);
                String tip = GameView.appContext.getString(R.string.buy_success);
                int cat = Integer.parseInt((String) params.get("cate"));
                // Props 206 to 208 show the plain success text, 209 and 210 the box message and
                // 211 the tank message, and all of them hide apply.
                if (cat > 205 && cat <= 211)
                {
                    buttons.findById(ID_APPLY_BUTTON).setVisible(false);
                    if (cat < 209) tip = GameView.appContext.getString(R.string.buy_success);
                    else if (cat < 211) tip = GameView.appContext.getString(R.string.buy_and_apply_success_box);
                    else if (cat == 211) tip = GameView.appContext.getString(R.string.buy_and_apply_success_tank);
                }
                else buttons.findById(ID_APPLY_BUTTON).setVisible(true);
                canvas.drawText(tip, dialogX + (dialogWidth - host.paint.measureText(tip)) / 2, dialogY + 50, host.paint);
                buttons.findById(ID_PURCHASE_BUTTON).setVisible(false);
                buttons.findById(ID_OK_BUTTON).setVisible(true);
                buttons.findById(ID_INC_BUTTON).setVisible(false);
                buttons.findById(ID_DEC_BUTTON).setVisible(false);
                buttons.findById(ID_CANCEL_BUTTON).setVisible(false);
                buttons.findById(ID_PREVIEW_BUTTON).setVisible(false);
            }
            else if (state == 4)
            {
                // State 4 hides every button, so only the message box draws and takes touches.
                buttons.findById(ID_CANCEL_BUTTON).setVisible(false);
                buttons.findById(ID_APPLY_BUTTON).setVisible(false);
                buttons.findById(ID_INC_BUTTON).setVisible(false);
                buttons.findById(ID_DEC_BUTTON).setVisible(false);
                buttons.findById(ID_PREVIEW_BUTTON).setVisible(false);
                buttons.findById(ID_OK_BUTTON).setVisible(false);
                buttons.findById(ID_PURCHASE_BUTTON).setVisible(false);
                messageBox.draw(canvas);
            }
            // Draws whichever buttons the branch above left visible.
            buttons.drawAll(canvas);
        }
        else
        {
            // While hidden, each frame resets quantity and state, so the next loadGoods starts at
            // state 0.
            count = 1;
            state = 0;
        }
    }

    public void onTouch(MotionEvent event)
    {
        if (visible)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // In state 4 the message box gets the event, and once it hides, close ends the dialog.
            if (state == 4)
            {
                messageBox.onTouch(event);
                if (!messageBox.isVisible())
                {
                    close();
                }
            }
            else
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // A press runs the gender hit test and handleTouch mode 1; a release runs
                        // mode 2, whose return value is the action id.
                        onTouch(x, y);
                        buttons.handleTouch(x, y, 1);
                        break;
                    case MotionEvent.ACTION_UP:
                        int action = buttons.handleTouch(x, y, 2);
                        performAction(action);
                        break;
                }
            }

        }
    }

    /**
     * 设置商品的性别
     *
     * @param sex true,雄性，false,雌性
     */
    public void setGenderMode(boolean sex)
    {
        // productId is rebuilt from "cate" on each call, so repeated toggles do not stack the
        // offset; female adds 100, for example cate 105 becomes 205.
        productId = Integer.parseInt((String) params.get("cate"));

        if (sex)
        {
            iconX = left + 14;
            gender = 1;
        }
        else
        {
            iconX = left + 53;
            gender = 0;
            productId += 100;
        }
        params.put("gender", String.valueOf(gender));
    }

    public void close()
    {
        // Hides the dialog and returns to the confirm state; count resets on the next draw while
        // hidden.
        visible = false;
        state = 0;
    }
}
