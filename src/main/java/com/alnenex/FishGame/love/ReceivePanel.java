package com.alnenex.FishGame.love;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.alnenex.FishGame.DialogBox;
import com.alnenex.FishGame.ActionListener;
import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.ShopPanel2;
import com.alnenex.FishGame.SpriteList;
import com.alnenex.FishGame.TimedTextOverlay;
import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.dao.LoveDao;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.util.UcDataStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Panel for answering love requests: one carousel (drawn on the right) lists own fish that have
 * lovers, the other (on the left) the requesting friend fish for the selected one; agree and refuse
 * send a receipt over the network.
 */
public class ReceivePanel
  implements ActionListener
{
  private static final Rect bounds = GameView.screenRect;
  private Bitmap background;
  private HashMap bitmapCache;
  private SpriteList buttons;
  private final int panelGap;
  private final int screenWidth;
  private boolean visible;
  private LoveCarousel loverCarousel;
  private LoveCarousel friendCarousel;
  private Resources resources;
  ArrayList lovers;
  ArrayList friends;
  GameView gameView;
  DialogBox popupManager;
  TimedTextOverlay messageBox;
  Handler handler;
  boolean pendingReceive;
  // set while a receipt is on its way, so the pair it names stays selected until its reply
  boolean receiptPending;
  boolean savedMusic;
  int loverIndex;
  int friendIndex;

  public ReceivePanel(GameView gameView)
  {
    // -1 in either index means nothing is selected; updateButtons and the handlers read these
    // indexes.
    this.loverIndex = -1; this.friendIndex = -1; this.gameView = gameView;

    // panelGap holds the screen height, not a gap.
    this.panelGap = gameView.screenHeight;
    this.screenWidth = gameView.screenWidth;
    this.bitmapCache = new HashMap();
    this.buttons = new SpriteList();
    this.popupManager = gameView.dialogBox;
    this.messageBox = gameView.loadingIndicator;

    // Registers as the dialog listener so execute runs when the popup is closed.
    this.popupManager.addListener(this);
    // Network results arrive through this handler, so ReceiveHandler runs on the thread that
    // created the panel.
    this.handler = new Handler(new ReceiveHandler(this));

    initPanels();
  }

  /**
   * Marks every fish with the given id as loved (love value 1) and stores the love id; duplicates
   * are all updated. The stored friend requests are then cleared, even when no fish matched.
   */
  void markReceived(String fishOid, String loveId)
  {
    int fishCount = this.gameView.fishSprites.size();

    if (fishCount > 0) {
      for (int j = 0; j < fishCount; j++)
      {
        if (!((Fish)this.gameView.fishSprites.get(j)).id
          .equals(fishOid))
          continue;
        ((Fish)this.gameView.fishSprites.get(j)).level = 1;
        ((Fish)this.gameView.fishSprites.get(j)).targetKey = loveId;
      }

    }

    UcDataStore.getInstance().setFriendRequests(null);
  }

  // agreeing is only possible for two fish of different gender
  private boolean updateButtons(int selectedLover, int selectedFriend)
  {
    boolean canAgree = false;
    try
    {
      if ((selectedLover == -1) || (selectedFriend == -1) || 
        ((String)((HashMap)this.lovers.get(selectedLover))
        .get("gender"))
        .equals(((HashMap)this.friends
        .get(selectedFriend))
        .get("gender")))
      {
        this.buttons.findById(1)
          .setVisible(false);

        // with nothing selected on one side there is no pair to refuse
        if ((selectedLover == -1) || (selectedFriend == -1))
        {
          this.buttons.findById(3)
            .setVisible(false);
        }
        canAgree = false;
      } else {
        this.buttons.findById(1)
          .setVisible(true);
        this.buttons.findById(3)
          .setVisible(true);
        canAgree = true;
      }
    } catch (Exception e) {
      // the indexes name no pair (an empty friend list keeps the carousel's old index)
      this.buttons.findById(1).setVisible(false);
      this.buttons.findById(3).setVisible(false);
    }

    return canAgree;
  }

  /**
   * Shows the connecting text, then runs the request on its own thread; the result comes back
   * through handler. Always returns true.
   */
  private boolean sendReceipt(boolean accept)
  {
    this.messageBox
      .setText(GameView.appContext
      .getString(R.string.network_connect));
    this.receiptPending = true;
    new ReceiptThread(this, accept)
      .start();

    return true;
  }

  /**
   * Builds the friend fish list for the lover at selectedLover. loverid and loverfriendid are comma
   * lists read by the same index, e.g. "a,b" with "f1_m1,f2_m2" gives pairs (a, f1_m1) and (b,
   * f2_m2). A second list shorter than the first throws ArrayIndexOutOfBoundsException. Returns
   * null when there are no lovers or the index is negative.
   */
  private ArrayList buildLoverList(int selectedLover)
  {
    ArrayList friendFishList;
    if ((this.lovers == null) || (selectedLover < 0)) {
      friendFishList = null;
      return friendFishList;
    }

    friendFishList = new ArrayList();
    HashMap lover = (HashMap)this.lovers.get(selectedLover);
    String[] loverIds = ((String)lover.get("loverid")).split(",");
    String[] loverFriendIds = ((String)lover.get("loverfriendid")).split(",");

    int loverCount = loverIds.length;
    LoveDao loveDao = new LoveDao(this.gameView
      .getContext());

    if (loverCount > 0) {
      for (int k = 0; k < loverCount; k++) {
        Log.e("ReceiveView", 
          String.valueOf(k) + 
          " (fm,l)=" + loverFriendIds[k] + "," + 
          loverIds[k]);
        // entries look like "<friend>_<mid>"
        if (!loverFriendIds[k].contains("_"))
          continue;
        String[] friendParts = loverFriendIds[k].split("_");
        String friendId = friendParts[0];
        String mid = friendParts[1];
        Log.e("ReceiveView", 
          String.valueOf(k) + " (f,m)=(" + friendId + 
          "," + mid + ")");
        HashMap friendFish = loveDao.getFriendFishByOwner(friendId, 
          loverIds[k]);

        // Friend fish not found locally are skipped, so the result can be shorter than the id list
        // or empty.
        if (friendFish == null) continue; friendFish.put("mid", mid);
        HashMap friendInfo = loveDao.queryByOid("friendinfo", 
          friendId);
        // nickName is only set when friendinfo has a row; FishSprite falls back to the user name
        // when it is null.
        if (friendInfo != null) {
          friendFish.put("nickName", (String)friendInfo
            .get("name"));
        }

        friendFishList.add(friendFish);
      }
    }

    loveDao.close();
    return friendFishList;
  }

  /**
   * Adds one to lovenum of the fish with oid fishOid and saves loverFriendId as loverfriendid.
   * The oid goes into the where clause unescaped. A lovenum that is not a number throws
   * NumberFormatException; no matching row means nothing changes.
   */
  final void incrementLoveCount(String fishOid, String loverFriendId)
  {
    GameInfoDao gameInfoDao = new GameInfoDao(this.gameView
      .getContext());
    HashMap[] rows = 
      gameInfoDao.selectWhere(
      "fish", new String[] { "lovenum" }, 
      new String[] { "oid", 
      "='", fishOid + 
      "'" });

    if ((rows != null) && (rows.length > 0))
    {
      int loveNum = Integer.parseInt((String)rows[0]
        .get("lovenum")) + 1;
      HashMap values = new HashMap();
      HashMap where = new HashMap();
      values.put("lovenum", loveNum + "");
      values.put("loverfriendid", loverFriendId);
      where.put("oid", fishOid);

      gameInfoDao.update3("fish", 
        values, where);
    }

    gameInfoDao.close();
  }

  private void handleButton(int buttonId)
  {
    // Button ids match the ones given in initPanels: 1 agree, 3 refuse, 2 close.
    switch (buttonId) {
    default:
      break;
    case 1:
      sendReceipt(true);
      break;
    case 3:
      sendReceipt(false);
      break;
    case 2:
      dismiss();
    }
  }

  /**
   * Caches decoded bitmaps by resource id, so each resource is decoded once and the carousels
   * share the same instances.
   */
  private Bitmap loadBitmap(int resId)
  {
    Bitmap bitmap = (Bitmap)this.bitmapCache.get(resId);
    if (bitmap == null)
    {
      bitmap = BitmapFactory.decodeResource(this.resources, resId);
      this.bitmapCache.put(resId, bitmap);
    }
    return bitmap;
  }
  private void initPanels() {
    this.resources = this.gameView.getContext()
      .getResources();
    Bitmap agreeBitmap = loadBitmap(R.drawable.btn_ok);
    // The width is halved, as if the button bitmap held two states side by side.
    int agreeWidth = agreeBitmap.getWidth() / 2;
    // Centered horizontally at y 140; the refuse button below sits at y 180.
    this.buttons.addItem(agreeBitmap, (this.screenWidth - agreeWidth) / 2, 140, agreeWidth,
      agreeBitmap.getHeight(), 0, 0, agreeWidth, agreeBitmap.getHeight(), 1, true,
      GameView.appContext.getString(R.string.agree_), Color.argb(255, 255, 255, 255),
      Color.argb(255, 204, 204, 204), 14, 12);

    Bitmap refuseBitmap = loadBitmap(R.drawable.btn_cancel);
    int refuseWidth = refuseBitmap.getWidth() / 2;
    this.buttons.addItem(refuseBitmap, (this.screenWidth - refuseWidth) / 2, 180, refuseWidth,
      refuseBitmap.getHeight(), 0, 0, refuseWidth, refuseBitmap.getHeight(), 3, true,
      GameView.appContext.getString(R.string.btn_refused), Color.argb(255, 255, 255, 255),
      Color.argb(255, 204, 204, 204), 14, 12);

    Bitmap closeBitmap = loadBitmap(R.drawable.btn_close_2);
    int closeWidth = closeBitmap.getWidth() / 2;

    // The close button sits in the top right corner, 6 px in from the edge.
    this.buttons.addItem(closeBitmap, this.screenWidth - closeWidth - 6, 0, 2, true);

    // preload the bitmaps the carousels take from the shared cache
    this.loadBitmap(R.drawable.btn_ok);

    this.loadBitmap(R.drawable.love_btn_next);

    this.loadBitmap(R.drawable.love_btn_prev);

    this.loadBitmap(R.drawable.love_female);

    this.loadBitmap(R.drawable.love_male);
    this.loadBitmap(ShopPanel2.CATEGORY_TABLE[0][0]);

    this.background = loadBitmap(R.drawable.love_msg_bg);

    // lovers must be loaded before the carousels are made; loadAndSelect fills them with data
    // later.
    loadLovers();

    int cellWidth = loadBitmap(R.drawable.love_fish_bg).getWidth() / 2;

    // The own lovers' x centers the half-width cell over screenWidth*3/4 and the friends' x over
    // screenWidth/4, e.g. width 480 and a 100 px cell give 310 and 70.
    this.loverCarousel = new LoveCarousel((this.screenWidth * 3 / 2 - cellWidth) / 2, 40, this.bitmapCache, null);
    this.friendCarousel = new LoveCarousel((this.screenWidth / 2 - cellWidth) / 2, 40, this.bitmapCache, null);
  }

  private void loadLovers() {
    LoveDao loveDao = new LoveDao(this.gameView.getContext());
    this.lovers = loveDao.getFishWithLovers();
    loveDao.close();
  }

  public void dismiss() {
    hide();
    // State 1 is the screen GameView goes back to on close.
    this.gameView.switchScreen(1);
  }

  @Override
  public void execute(int action)
  {
    // Only reacts after a receipt left no lovers to pick from: music state is restored and the
    // panel hides.
    if (this.pendingReceive) {
      this.pendingReceive = false;
      this.gameView.restoreState(this.savedMusic);
      this.savedMusic = false;
      hide();
    }
  }

  public void draw(Canvas canvas)
  {
    if (this.visible) {
      canvas.drawBitmap(this.background, null, bounds, null);
      this.loverCarousel.draw(canvas);
      this.friendCarousel.draw(canvas);
      this.buttons.drawAll(canvas);
      this.popupManager.draw(canvas);
    }
  }

  public void onTouch(MotionEvent event)
  {
    if (!this.visible || this.receiptPending)
      return;
    // An open popup takes every touch; then the carousels and last the buttons, so one touch acts
    // on only one of them.
    if (this.popupManager.isVisible()) {
      this.popupManager.onTouch(event);
    }
    else if (this.loverCarousel.onTouch(event)) {
      this.loverIndex = this.loverCarousel.getSelectedIndex();
      try
      {
        Log.e("ReceiveView", String.valueOf(this.loverIndex));
        // Picking a lover rebuilds the friend list; on failure the right side is cleared and
        // friendIndex set to -1.
        this.friends = buildLoverList(this.loverIndex);
        this.friendCarousel.setData(this.bitmapCache, this.friends);
        this.friendIndex = this.friendCarousel.getSelectedIndex();
      } catch (Exception e) {
        e.printStackTrace();
        this.friendCarousel.setData(this.bitmapCache, null);
        this.friendIndex = -1;
      }
      updateButtons(this.loverIndex, this.friendIndex); 
    }
      else if (this.friendCarousel.onTouch(event))
      {
      try {
        this.loverIndex = this.loverCarousel.getSelectedIndex();
        this.friendIndex = this.friendCarousel.getSelectedIndex();
      } catch (Exception e) {
        e.printStackTrace();
      }
      updateButtons(this.loverIndex, this.friendIndex);
    } else {
      int x = (int) event.getX();
      int y = (int) event.getY();
      switch (event.getAction()) {
      // ACTION_DOWN marks the pressed button; ACTION_UP returns the id that handleButton acts on.
      case MotionEvent.ACTION_DOWN:
        this.buttons.handleTouch(x, y, 1); break;
      case MotionEvent.ACTION_UP:
        handleButton(this.buttons.handleTouch(x, y, 2));
      }
    }}

  /**
   * Reloads lovers and selects the first lover with its first friend. Returns false and clears
   * both carousels when there are no lovers or the first lover has no usable friends.
   */
  public boolean loadAndSelect()
  {
    loadLovers();

    if ((this.lovers == null) || (this.lovers.size() < 1)) {
      this.loverCarousel.setData(this.bitmapCache, null);
      this.friendCarousel.setData(this.bitmapCache, null);
      this.loverIndex = -1; this.friendIndex = -1;
      updateButtons(this.loverIndex, this.friendIndex);
      return false;
    }

    this.loverCarousel.setData(this.bitmapCache, this.lovers);
    this.friends = buildLoverList(0);

    if ((this.friends == null) || (this.friends.size() < 1)) {
      this.loverCarousel.setData(this.bitmapCache, null);
      this.friendCarousel.setData(this.bitmapCache, null);
      this.loverIndex = -1; this.friendIndex = -1;
      updateButtons(this.loverIndex, this.friendIndex);
      return false;
    }
    else {
      this.friendCarousel.setData(this.bitmapCache, this.friends);
      this.loverIndex = 0;
      this.friendIndex = 0;
      updateButtons(this.loverIndex, this.friendIndex);
      return true;
    }
  }

  /**
   * show and hide enable or disable the carousels with the visible flag so hidden carousels do not
   * react.
   */
  public void show()
  {
    this.loverCarousel.enable();
    this.friendCarousel.enable();
    this.visible = true;
  }

  public void hide()
  {
    this.loverCarousel.disable();
    this.friendCarousel.disable();
    this.visible = false;
  }
}
