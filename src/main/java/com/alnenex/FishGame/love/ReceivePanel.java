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

import org.json.JSONArray;

/**
 * Panel for answering love requests: the left carousel lists own fish that have lovers, the right
 * lists the requesting friend fish for the selected one; agree and refuse send a receipt over the
 * network.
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
  private LoveCarousel leftPanel;
  private LoveCarousel rightPanel;
  private Resources resources;
  ArrayList lovers;
  ArrayList friends;
  GameView gameView;
  DialogBox popupManager;
  TimedTextOverlay messageBox;
  Handler handler;
  boolean pendingReceive;
  boolean savedMusic;
  int loverIndex;
  int friendIndex;

  public ReceivePanel(GameView paramGameView)
  {
    // -1 in either index means nothing is selected; updateButtons and the handlers read these
    // indexes.
    this.loverIndex = -1; this.friendIndex = -1; this.gameView = paramGameView;

    int i = paramGameView.screenHeight;
    // panelGap holds the screen height, not a gap.
    this.panelGap = i; int j = paramGameView.screenWidth;
    this.screenWidth = j; HashMap localHashMap = new HashMap();
    this.bitmapCache = localHashMap; SpriteList localSpriteList = new SpriteList();
    this.buttons = localSpriteList; DialogBox localDialogBox = paramGameView.dialogBox;
    this.popupManager = localDialogBox; TimedTextOverlay localTimedTextOverlay = paramGameView.loadingIndicator;
    this.messageBox = localTimedTextOverlay;

    // Registers as the dialog listener so execute runs when the popup is closed.
    this.popupManager.addListener(this);
    // Network results arrive through this handler, so ReceiveHandler runs on the thread that
    // created the panel.
    Handler localHandler = new Handler(new ReceiveHandler(this));
    this.handler = localHandler;

    initPanels();
  }

  /**
   * Marks every fish with the given id as loved (love value 1) and stores the love id; duplicates
   * are all updated. The stored friend requests are then cleared, even when no fish matched.
   */
  void markReceived(String paramString1, String paramString2)
  {
    int i = this.gameView.fishSprites.size();

    if (i > 0) {
      for (int j = 0; j < i; j++)
      {
        if (!((Fish)this.gameView.fishSprites.get(j)).id
          .equals(paramString1))
          continue;
        ((Fish)this.gameView.fishSprites.get(j)).level = 1;
        ((Fish)this.gameView.fishSprites.get(j)).targetKey = paramString2;
      }

    }

    UcDataStore.getInstance().setFriendRequests((JSONArray) null);
  }

  // agreeing is only possible for two fish of different gender
  private boolean updateButtons(int paramInt1, int paramInt2)
  {
    boolean bool = false;
    try
    {
      if ((paramInt1 == -1) || (paramInt2 == -1) || 
        ((String)((HashMap)this.lovers.get(paramInt1))
        .get("gender"))
        .equals(((HashMap)this.friends
        .get(paramInt2))
        .get("gender")))
      {
        this.buttons.findById(1)
          .setVisible(false);

        if ((paramInt1 == -1) && (paramInt2 == -1))
        {
          this.buttons.findById(3)
            .setVisible(false);
        }
        bool = false;
      } else {
        this.buttons.findById(1)
          .setVisible(true);
        this.buttons.findById(3)
          .setVisible(true);
        bool = true;
      }
    } catch (Exception localException) {
    }

    return bool;
  }

  /**
   * Shows the connecting text, then runs the request on its own thread; the result comes back
   * through handler. Always returns true.
   */
  private boolean sendReceipt(boolean paramBoolean)
  {
    this.messageBox
      .setText(GameView.appContext
      .getString(R.string.network_connect));
    new ReceiptThread(this, paramBoolean)
      .start();

    return true;
  }

  /**
   * Builds the friend fish list for the lover at paramInt. loverid and loverfriendid are comma
   * lists read by the same index, e.g. "a,b" with "f1_m1,f2_m2" gives pairs (a, f1_m1) and (b,
   * f2_m2). A second list shorter than the first throws ArrayIndexOutOfBoundsException. Returns
   * null when there are no lovers or the index is negative.
   */
  private ArrayList buildLoverList(int paramInt)
  {
    ArrayList localArrayList;
    if ((this.lovers == null) || (paramInt < 0)) {
      localArrayList = null;
      return localArrayList;
    }

    localArrayList = new ArrayList();
    HashMap localHashMap1 = (HashMap)this.lovers.get(paramInt);
    String str1 = (String)localHashMap1.get("loverid");
    String[] arrayOfString1 = str1.split(",");
    String str2 = (String)localHashMap1.get("loverfriendid");
    String[] arrayOfString2 = str2.split(",");

    int j = arrayOfString1.length; int i = j;
    LoveDao localLoveDao = new LoveDao(this.gameView
      .getContext());

    if (i > 0) {
      for (int k = 0; k < i; k++) {
        Log.e("ReceiveView", 
          String.valueOf(k) + 
          " (fm,l)=" + arrayOfString2[k] + "," + 
          arrayOfString1[k]);
        // entries look like "<friend>_<mid>"
        if (!arrayOfString2[k].contains("_"))
          continue;
        String[] arrayOfString3 = arrayOfString2[k].split("_");
        String str3 = arrayOfString3[0];
        String str4 = arrayOfString3[1];
        Log.e("ReceiveView", 
          String.valueOf(k) + " (f,m)=(" + str3 + 
          "," + str4 + ")");
        HashMap localHashMap2 = localLoveDao.getFriendFishByOwner(str3, 
          arrayOfString1[k]);

        // Friend fish not found locally are skipped, so the result can be shorter than the id list
        // or empty.
        if (localHashMap2 == null) continue; localHashMap2.put("mid", str4);
        HashMap localHashMap3 = localLoveDao.queryByOid("friendinfo", 
          str3);
        // nickName is only set when friendinfo has a row; FishSprite falls back to the user name
        // when it is null.
        if (localHashMap3 != null) {
          localHashMap2.put("nickName", (String)localHashMap3
            .get("name"));
        }

        localArrayList.add(localHashMap2);
      }
    }

    localLoveDao.close();
    return localArrayList;
  }

  /**
   * Adds one to lovenum of the fish with oid paramString1 and saves paramString2 as loverfriendid.
   * The oid goes into the where clause unescaped. A lovenum that is not a number throws
   * NumberFormatException; no matching row means nothing changes.
   */
  final void incrementLoveCount(String paramString1, String paramString2)
  {
    GameInfoDao localGameInfoDao = new GameInfoDao(this.gameView
      .getContext());
    HashMap[] arrayOfHashMap = 
      localGameInfoDao.selectWhere(
      "fish", new String[] { "lovenum" }, 
      new String[] { "oid", 
      "='", paramString1 + 
      "'" });

    if ((arrayOfHashMap != null) && (arrayOfHashMap.length > 0))
    {
      int i = Integer.parseInt((String)arrayOfHashMap[0]
        .get("lovenum")) + 1;
      HashMap localHashMap1 = new HashMap();
      HashMap localHashMap2 = new HashMap();
      localHashMap1.put("lovenum", i + "");
      localHashMap1.put("loverfriendid", paramString2);
      localHashMap2.put("oid", paramString1);

      localGameInfoDao.update3("fish", 
        localHashMap1, localHashMap2);
    }

    localGameInfoDao.close();
  }

  private void handleButton(int paramInt)
  {
    // Button ids match the ones given in initPanels: 1 agree, 3 refuse, 2 close.
    switch (paramInt) {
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
  private Bitmap loadBitmap(int paramInt)
  {
    Bitmap localBitmap = (Bitmap)this.bitmapCache.get(paramInt);
    if (localBitmap == null)
    {
      localBitmap = BitmapFactory.decodeResource(this.resources, paramInt);
      this.bitmapCache.put(paramInt, localBitmap);
    }
    return localBitmap;
  }
  private void initPanels() {
    this.resources = this.gameView.getContext()
      .getResources();
    Bitmap localBitmap1 = loadBitmap(R.drawable.btn_ok);
    // The width is halved, as if the button bitmap held two states side by side.
    int i = localBitmap1.getWidth() / 2;
    SpriteList localSpriteList = this.buttons;
    Bitmap localBitmap2 = localBitmap1;
    // Centered horizontally at y 140; the refuse button below sits at y 180.
    int j = (this.screenWidth - i) / 2;
    int k = 140;
    int m = i;
    int n = localBitmap1.getHeight();
    int i1 = 0;
    int i2 = 0;
    int i3 = i;
    int i4 = localBitmap1.getHeight();
    int i5 = 1;
    String str1 = GameView.appContext.getString(R.string.agree_);
    int i6 = Color.argb(255, 255, 255, 255);
    int i7 = Color.argb(255, 204, 204, 204);
    int i8 = 14; int i9 = 12;

    localSpriteList.addItem(localBitmap2, j, k, m, n, i1, i2, i3, i4, i5, true, str1, i6, i7, i8, i9);

    Bitmap localBitmap3 = loadBitmap(R.drawable.btn_cancel);
    int i10 = localBitmap3.getWidth() / 2;
    SpriteList localSpriteList2 = this.buttons;
    Bitmap localBitmap4 = localBitmap3;
    int i11 = (this.screenWidth - i10) / 2;
    int i12 = 180;
    int i13 = i10;
    int i14 = localBitmap3.getHeight();
    int i15 = 0;
    int i16 = 0;
    int i17 = i10;
    int i18 = localBitmap3.getHeight();
    int i19 = 3;
    String str2 = GameView.appContext.getString(R.string.btn_refused);
    int i20 = Color.argb(255, 255, 255, 255);
    int i21 = Color.argb(255, 204, 204, 204);
    int i22 = 14; int i23 = 12;

    localSpriteList2.addItem(localBitmap4, i11, i12, i13, i14, i15, i16, i17, i18, i19, true, str2, i20, i21, i22, i23);

    Bitmap localBitmap5 = loadBitmap(R.drawable.btn_close_2);
    int i24 = localBitmap5.getWidth() / 2;

    SpriteList localSpriteList3 = this.buttons;

    Bitmap localBitmap6 = localBitmap5;
    // The close button sits in the top right corner, 6 px in from the edge.
    int i25 = this.screenWidth - i24 - 6;
    int i26 = 0;
    localSpriteList3.addItem(localBitmap6, i25, i26, 2, true);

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

    int i40 = loadBitmap(R.drawable.love_fish_bg).getWidth() / 2;

    // Left x centers the half-width cell over screenWidth*3/4 and right x over screenWidth/4, e.g.
    // width 480 and a 100 px cell give 310 and 70. The fields have the opposite names to where
    // they are drawn.
    this.leftPanel = new LoveCarousel((this.screenWidth * 3 / 2 - i40) / 2, 40, this.bitmapCache, null);
    this.rightPanel = new LoveCarousel((this.screenWidth / 2 - i40) / 2, 40, this.bitmapCache, null);
  }

  private void loadLovers() {
    LoveDao localLoveDao = new LoveDao(this.gameView.getContext());
    this.lovers = localLoveDao.getFishWithLovers();
    localLoveDao.close();
  }

  public void dismiss() {
    hide();
    // State 1 is the screen GameView goes back to on close.
    this.gameView.switchScreen(1);
  }

  @Override
  public void execute(int paramInt)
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

  public void draw(Canvas paramCanvas)
  {
    if (this.visible) {
      paramCanvas.drawBitmap(this.background, null, bounds, null);
      this.leftPanel.draw(paramCanvas);
      this.rightPanel.draw(paramCanvas);
      this.buttons.drawAll(paramCanvas);
      this.popupManager.draw(paramCanvas);
    }
  }

  public void onTouch(MotionEvent paramMotionEvent)
  {
    if (!this.visible)
      return;
    // An open popup takes every touch; then the carousels and last the buttons, so one touch acts
    // on only one of them.
    if (this.popupManager.isVisible()) {
      this.popupManager.onTouch(paramMotionEvent);
    }
    else if (this.leftPanel.onTouch(paramMotionEvent)) {
      this.loverIndex = this.leftPanel.getSelectedIndex();
      try
      {
        int i = this.loverIndex; String str = String.valueOf(i);
        Log.e("ReceiveView", str);
        // Picking a lover rebuilds the friend list; on failure the right side is cleared and
        // friendIndex set to -1.
        ArrayList localArrayList = buildLoverList(this.loverIndex);
        this.friends = localArrayList;
        LoveCarousel localLoveCarousel = this.rightPanel;
        HashMap localHashMap = this.bitmapCache;
        localLoveCarousel.setData(localHashMap, this.friends);
        int j = this.rightPanel.getSelectedIndex();
        this.friendIndex = j;
      } catch (Exception localException) {
        localException.printStackTrace();
        this.rightPanel.setData(this.bitmapCache, null);
        this.friendIndex = -1;
      }
      updateButtons(this.loverIndex, this.friendIndex); 
    }
      else if (this.rightPanel.onTouch(paramMotionEvent))
      {
      try {
        this.loverIndex = this.leftPanel.getSelectedIndex();
        this.friendIndex = this.rightPanel.getSelectedIndex();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      updateButtons(this.loverIndex, this.friendIndex);
    } else {
      int k = (int) paramMotionEvent.getX();
      int m = (int) paramMotionEvent.getY(); int n = 1;
      switch (paramMotionEvent.getAction()) {
      // Action 0 is ACTION_DOWN and marks the pressed button; action 1 is ACTION_UP and returns
      // the id that handleButton acts on.
      case 0:
        n = this.buttons.handleTouch(k, m, n); break;
      case 1:
        n = this.buttons.handleTouch(k, m, 2);
        handleButton(n);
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
      this.leftPanel.setData(this.bitmapCache, null);
      this.rightPanel.setData(this.bitmapCache, null);
      this.loverIndex = -1; this.friendIndex = -1;
      updateButtons(this.loverIndex, this.friendIndex);
      return false;
    }

    this.leftPanel.setData(this.bitmapCache, this.lovers);
    this.friends = buildLoverList(0);

    if ((this.friends == null) || (this.friends.size() < 1)) {
      this.leftPanel.setData(this.bitmapCache, null);
      this.rightPanel.setData(this.bitmapCache, null);
      this.loverIndex = -1; this.friendIndex = -1;
      updateButtons(this.loverIndex, this.friendIndex);
      return false;
    }
    else {
      this.rightPanel.setData(this.bitmapCache, this.friends);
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
    this.leftPanel.enable();
    this.rightPanel.enable();
    this.visible = true;
  }

  public void hide()
  {
    this.leftPanel.disable();
    this.rightPanel.disable();
    this.visible = false;
  }
}
