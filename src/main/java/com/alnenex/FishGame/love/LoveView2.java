/*
 * Runs a screen that pages through pairs of fish, reading loveList two entries per page, and lets
 * the player raise a pair's love value, spend props, and reach the value 200 that yields a son
 * item. GameView feeds it touches through onTouch and ticks through updateState; touches mostly
 * just set the state field, and updateState turns that into scrolling, action-bar and animation
 * steps, while draw renders the three LovePanel pages, the buttons and the dialogs. Love changes
 * go both to the server through ApiRequests and to local tables through GameInfoDao, and matching
 * Fish objects in gameView.fishSprites are updated in place. Many methods share the db,
 * updateValues and whereValues fields, each opening, using and closing them before returning.
 */
package com.alnenex.FishGame.love;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.alnenex.FishGame.DialogBox;
import com.alnenex.FishGame.FrameSprite;
import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.ImageUtils;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.ShopItem;
import com.alnenex.FishGame.SpriteList;
import com.alnenex.FishGame.TimedTextOverlay;
import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.dao.LoveDao;
import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.ApiRequests;
import com.alnenex.util.UcDataStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveView2 implements GameView.TaskController {
	/**
	 * Screen backdrop taken from bitmapCache in loadBitmaps and set to null by releaseBitmaps, so
	 * loadBitmaps must run again before the next visible draw.
	 */
	private Bitmap background;                     
	public final int width = GameView.screenWidth;
	public final int height = GameView.screenHeight;
	GameView gameView;
	/**
	 * Raw rows from LoveDao.createTables, read in pairs: entries 2k and 2k+1 fill page k+1, and
	 * the second entry's ownerid selects the avatar. reloadLove treats an empty or odd-sized list
	 * as nothing to show.
	 */
	public ArrayList loveList;
	/**
	 * Three rotating panels: currentPage sits at x 0, leftPage at -width and rightPage at width.
	 * switchPage swaps these references and refills only the panel that moved to the far side.
	 */
	public LovePanel currentPage;
	public LovePanel leftPage;
	public LovePanel rightPage;
	private Resources resources;
	/**
	 * Bitmaps keyed by resource id, filled lazily by getBitmap, handed to each LovePanel in
	 * fillPage, and recycled as a whole by releaseBitmaps.
	 */
	private HashMap bitmapCache;
	private SpriteList buttons;
	Paint paint;
	ActionBarPanel actions;
	/**
	 * Owned counts for three prop kinds, slot 0 for goods code 77, slot 1 for 55 and slot 2 for
	 * 66, filled when the props button is tapped and zeroed by clearPropSelection and reset.
	 */
	public int[] propCounts = new int[3];
	/**
	 * Number of nonzero propCounts slots; updateState case 7 uses it to choose how the prop
	 * sprites are laid out.
	 */
	int propTypeCount = 0;
	public int cooldownMillis = 3600000 * 3;
	/**
	 * Strings drawn as debug lines by draw, one every 30 pixels from y 30.
	 */
	private ArrayList messages = new ArrayList();
	ArrayList tips = new ArrayList();
	private int pageCount;
	/**
	 * Entries per page; pageStart and pageCountOf both divide by it, and the pair reading in
	 * fillPage relies on it being 2.
	 */
	private int pageSize = 2;
	private final Rect screenRect = new Rect(0, 0, width, height);
	/**
	 * touchDownX is where the current gesture began and sets the swipe distance on release;
	 * lastTouchX is the last x already applied as scroll, so each move scrolls only by the new
	 * delta.
	 */
	private int touchDownX;
	private int lastTouchX;
	/**
	 * Keys are fish ids, removed by removePending; values are JSONObjects whose "loveid"
	 * resetLoveValues excludes from its reset.
	 */
	public HashMap pendingRequests = new HashMap();
	/**
	 * Minutes and seconds left before the heart row may open again; set by updateCountdown and
	 * forced to 59:59 right after a heart action. The heart button works only when both are 0.
	 */
	int countdownMinutes = 0;
	int countdownSeconds = 0;
	long lastFeedTime = ImageUtils.currentTimeMillis();
	int tipY = height + 45;
	/**
	 * Scratch maps shared by the database helpers below; each helper creates them, fills them, and
	 * sets them back to null in its finally block.
	 */
	private HashMap updateValues = null;
	private HashMap whereValues = null;
	private GameInfoDao db = null;
	/**
	 * Set by setBusy once a success dialog is up; while true, onTouch hands every touch to the
	 * dialog and calls restart once both dialogs are gone.
	 */
	private boolean busy = false;
	/**
	 * Gate on scrolling, page switching and touch handling; cleared during heart animations and
	 * while any dialog is visible, and set again by updateState in state 0.
	 */
	public boolean interactive = true;
	/**
	 * The three dialogs belong to GameView. progress is its confirm dialog, with a
	 * LoveSceneListener added in the constructor, and is given mode 10, 20, 30 or 40 depending on
	 * which prop or shop prompt it shows.
	 */
	public DialogBox toast = null;
	public DialogBox dialog = null;
	private DialogBox progress = null;
	long touchDownTime;
	// 0 idle, 1/2 page switch, 3/4 raise/lower action bar, 5/6 love animation,
	// 7 show props, 9 show hearts, 13 tips
	private int state;
	/**
	 * Page-indicator dots: pageOnBitmap marks the entry at pageIndex and pageOffBitmap the rest.
	 * These are decoded outside bitmapCache, so releaseBitmaps leaves them alone.
	 */
	private Bitmap pageOnBitmap = null;
	private Bitmap pageOffBitmap = null;
	private int pageIndex = 0;

	private boolean visible;
	
	public static HashMap loveCache = new HashMap();
	
	/**
	 * Only the page dots are decoded here; the rest of the screen's bitmaps wait for loadBitmaps
	 * in reloadLove. ActionBarPanel is created before initPages, and buildTips later reads its
	 * sprites.
	 */
	public LoveView2(GameView gameView) {
		this.gameView = gameView;
		this.loveList = new ArrayList();
		this.resources = gameView.getContext().getResources();
		pageOnBitmap =  BitmapFactory.decodeResource(resources, R.drawable.pagea);
		pageOffBitmap =  BitmapFactory.decodeResource(resources, R.drawable.pageb);
		this.bitmapCache = new HashMap();
		this.buttons = new SpriteList();		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		actions = new ActionBarPanel(this);
		currentPage = new LovePanel(0, 0, 1);
		leftPage = new LovePanel(-width, 0, 0);
		rightPage = new LovePanel(width, 0, 2);
		this.toast = gameView.dialogBox;
		this.dialog = gameView.messageDialog;
		this.progress = gameView.confirmDialog;
		this.progress.addListener(new LoveSceneListener(this));
		initPages();
	}
		
	/**
	 * Page numbers are 1-based, so page 0 and any page past the list get an empty panel; page 2,
	 * for example, reads entries 2 and 3. A page is filled only when both entries of its pair
	 * exist. Props logged in magiclog for the panel's first fish are then attached to it as
	 * ShopItem events.
	 */
	private void fillPage(LovePanel panel, int pageNumber) {
		int pageStart = pageStart(pageNumber);
		if (pageStart != -1 && (pageStart + 1) < loveList.size()) {
			panel.init(bitmapCache, (HashMap)loveList.get(pageStart), (HashMap)loveList.get(pageStart + 1));
			panel.setAvatar(gameView.getFriendInfo((String)((HashMap)loveList.get(pageStart + 1)).get("ownerid"), "0"));
		} else
			panel.init(bitmapCache, null, null);
		panel.setTimeLimit(pageNumber);
		if (panel.fishes.size() > 0){
			loadMagicProps(((Fish)panel.fishes.get(0)).id, panel);
		}
	}
	
	/**
	 * Acts only when the first fish has reached 200 yet still has a targetKey other than "0",
	 * meaning the success has not been recorded locally. It then picks a son through computeLuck
	 * and pickTreat, records the success, and reports it. When son stays -1, the server call still
	 * runs if oid is not empty.
	 */
	private void applyLoveResult(String oid, Fish sonFish, Fish otherFish){
		int son = -1;
		String name = "";
		if (sonFish.level >= 200 && !sonFish.targetKey.equals("0")) {
			interactive = true;
			son = pickTreat(computeLuck(sonFish.id + "", sonFish.typeId, otherFish.typeId), sonFish.typeId, otherFish.typeId);
			name = getFriendName(otherFish.tag);
			onLoveSuccess(son, sonFish.id, sonFish.kind, otherFish.kind, name);	
			if(!GameView.isTaskDone(6)){
				gameView.finishTask(6);
			}
		} 
		if (son != -1 || !oid.equals("")) {
			callLoveApi(new String[]{GameView.userKey, GameView.userId, sonFish.targetKey, oid, son == -1 ? "" : son + ""});
			removePending(sonFish.id + "");
		}
	}
	

	private void loadMagicProps(String fishID, LovePanel panel) {			
		db = new GameInfoDao(gameView.getContext());	
		HashMap[] props = null;
		try {
			// Where arrays here are groups of column, operator text and value text, with the
			// quotes around the value split across the last two pieces.
			props = db.selectWhere("magiclog", new String[]{"pid"}, new String[]{"fishid", "='", fishID+"'"});
			if (props != null && props.length > 0) {
			// Each logged prop id becomes a ShopItem on the first fish only; the second fish gets
			// none.
			for (int i = 0, j = props.length; i < j; i++)
				((Fish)panel.fishes.get(0)).events.add(new ShopItem((String)props[i].get("pid")));
			}
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
		}
	}
	
	/**
	 * Sets the hungry flag on the fish with this id in the main tank list, not on the panel copy.
	 */
	private void setFishEnabled(String fishId, boolean canTangle){
		for (int s = 0; s < gameView.fishSprites.size(); s++)
			if (fishId.equals(((Fish)gameView.fishSprites.get(s)).id))
				((Fish)gameView.fishSprites.get(s)).hungry = canTangle;
	}
	
	/**
	 * The key is matched against each sprite's targetKey (a loveid), so both fish of a pair
	 * receive the new level.
	 */
	private void setLoveValueById(int id, String key){
		for (int i = 0, j = gameView.fishSprites.size(); i < j; i++){
			if (((Fish)gameView.fishSprites.get(i)).targetKey.equals(key))
				((Fish)gameView.fishSprites.get(i)).level = id;
		}
	}
	
	/**
	 * The tips are built on the first draw in state 13 and reused afterwards.
	 */
	private void drawTips(Canvas canvas){
		if (tips.size() <= 0){
			buildTips();
		}
		for (int t = 0; t < tips.size(); t++){
			 ((TimedTextOverlay)tips.get(t)).draw(canvas);
		}
	}
	
	/**
	 * The hit box is the angry icon, centred on the fish's horizontal middle and sitting just
	 * above its y position. For example, a fish at x 100 with frameWidth 60 and a 20-pixel icon is
	 * hit for x between 120 and 140. A hit calms both fish, stamps hungerStart, saves the state
	 * with angry "0", and clears the flag on the matching loveList pair.
	 */
	private boolean onFishTapped(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		for (int i = 0, j = currentPage.fishes.size(); i < j; i++){
			Fish fish = (Fish)currentPage.fishes.get(i);
			if (fish.angryIcon != null) {
				if (fish.hungry && x < fish.getPosition().x + fish.frameWidth / 2 + fish.angryIcon.getWidth() / 2 
						&& x > fish.getPosition().x + fish.frameWidth / 2 - fish.angryIcon.getWidth() / 2 
						&& y > fish.getPosition().y - fish.angryIcon.getHeight() 
						&& y < fish.getPosition().y) {
					((Fish)currentPage.fishes.get(0)).hungry = false;
					((Fish)currentPage.fishes.get(1)).hungry = false;
					long beTangle = ImageUtils.currentTimeMillis();
					((Fish)currentPage.fishes.get(i)).hungerStart = beTangle;
					saveFishState(((Fish)currentPage.fishes.get(i)).id, beTangle, beTangle, "0");
					setFishEnabled(((Fish)currentPage.fishes.get(0)).id, false);
					// Walks pairs by their first entry, whose "oid" is compared with the tapped
					// fish's id; both entries of a matching pair get angry "0".
					for (int t = 0; t < loveList.size() / 2; t++){
						if (((String)((HashMap)loveList.get(t * 2)).get("oid")).equals(fish.id)){
							((HashMap)loveList.get(t * 2)).put("angry", "0");
							((HashMap)loveList.get(t * 2+1)).put("angry", "0");
						}
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Decodes each resource once and then serves it from bitmapCache until releaseBitmaps empties
	 * the cache.
	 */
	Bitmap getBitmap(int resId) {
		Bitmap bitmap = (Bitmap)bitmapCache.get(resId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, resId);
			bitmapCache.put(resId, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Removes the entry stored under this fish id; the loop runs once per current entry.
	 */
	private void removePending(String key){
		for (int i = pendingRequests.size(); i > 0; i--){
			pendingRequests.remove(key);
		}
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a '...' literal in the hand-built queries;
	 * null passes through unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * back rotates the panels toward earlier pages. For example, viewing page 2 with neighbours 1
	 * and 3, back makes page 1 current, reuses the old page-3 panel as the new left page 0, and
	 * leaves the old page-2 panel on the right. placePages must run before fillPage so the
	 * refilled panel starts at its new origin.
	 */
	private void switchPage(boolean back) {
		if (interactive){
			if (back) {
				LovePanel temp = currentPage;
				currentPage = leftPage;
				leftPage = rightPage;
				rightPage = temp;
				leftPage.setTimeLimit(currentPage.getTimeLimit() - 1);
				placePages();
				fillPage(leftPage, leftPage.getTimeLimit());
				if (pageIndex > 0)
					pageIndex--;
			} else {
				LovePanel temp = currentPage;
				currentPage = rightPage;
				rightPage = leftPage;
				leftPage = temp;
				rightPage.setTimeLimit(currentPage.getTimeLimit() + 1);
				placePages();
				fillPage(rightPage, rightPage.getTimeLimit());
				if (pageIndex < loveList.size() / 2)
					pageIndex++;
			}
		}
	}
	
	/**
	 * Sends the amount to the server for the current pair. A null result, which callLoveApi
	 * returns after caching the request, ends the method with nothing changed locally. The result
	 * holds loveid, lovevalue and son category in that order; both fish and the love bar take the
	 * new value, and the fish row found by loveid is updated.
	 */
	private void giveLove(int amount){
		if (amount <= 0)
			return;
		String[] result = callLoveApi(new String[]{GameView.userKey, GameView.userId, ((Fish)currentPage.fishes.get(0)).targetKey, amount + ""});
		if (result == null || result.length != 3)
			return;
		GameInfoDao dao = new GameInfoDao(gameView.getContext());
		try {
			UcDataStore.getInstance().setFriendRequests(null);
			((Fish)currentPage.fishes.get(0)).level = Integer.parseInt(result[1]);
			((Fish)currentPage.fishes.get(1)).level = Integer.parseInt(result[1]);
			currentPage.loveBar.setProgress(Integer.parseInt(result[1]));
			HashMap updateEntry = new HashMap();
			updateEntry.put("lovevalue", result[1]);
			HashMap where = new HashMap();
			where.put("loveid", escapeSql(result[0]));
			// Completion needs both a value of "200" and a son category above 0 from the server;
			// the row's loveid then becomes "0" and the son is credited to the ware table.
			if (result[1].equals("200") && Integer.parseInt(result[2]) > 0) {
				updateEntry.put("loveid", "0");
				updateEntry.put("lovevalue", "200");
				if(!GameView.isTaskDone(6)){
					gameView.finishTask(6);
				}
				// The success dialog appears only if the first fish has a local row, whose name
				// heads the message.
				HashMap[] names = dao.selectWhere("fish", new String[]{"name"}, new String[]{"oid", "=", ((Fish)currentPage.fishes.get(0)).id});
				if (names != null && names.length > 0){
					setBusy(true);
					String tag = addWareItem(Integer.parseInt(result[2]));
					Fish partner = (Fish)currentPage.fishes.get(1);
					dialog.showLargeText(GameView.appContext.getString(R.string.love_success, names[0].get("name"), getFriendName(partner.tag), partner.kind, tag), 3, 15);
					gameView.gameState = 21;
					for (Fish f : (ArrayList<Fish>) gameView.fishSprites)
						if (f.id.equals(((Fish)currentPage.fishes.get(0)).id)){
							f.targetKey = "0";
							f.level = 200;
							f.amount = result[2];
						}
				}
			}
			dao.update3("fish", updateEntry, where);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}
	

	/**
	 * Setting busy also pauses GameView input for 600 ms (1200/2).
	 */
	private void setBusy(boolean busy) {
		this.busy = busy;
		if (busy) {
			gameView.pauseInput(1200/2);
		}
	}
	
	/**
	 * A positive deviation (dragging right, toward earlier pages) is allowed only after page 1, a
	 * negative one only before the last page, and zero always. On page 1 of 3, for example, 15
	 * returns false and -15 returns true.
	 */
	private boolean canScroll(int deviation) {
		return deviation > 0 && currentPage.getTimeLimit() > 1 || deviation < 0 && currentPage.getTimeLimit() < pageCount || deviation == 0;
	}
	
	/**
	 * All three panels move by the same amount, so they stay one screen width apart.
	 */
	private void scrollBy(int deviation) {
		if(interactive){
			currentPage.scroll(deviation);
			rightPage.scroll(deviation);
			leftPage.scroll(deviation);
		}
	}	
	
	/**
	 * Returns the list index of the page's first entry, or -1 for page 0 or lower and for pages
	 * past the list. With 5 entries, page 3 gives index 4, and fillPage then finds no entry 5 and
	 * leaves the panel empty.
	 */
	private int pageStart(int pageNumber) {
		if (loveList != null && pageNumber > 0) {
			int entryCount = loveList.size();
			int startIndex = pageSize * (pageNumber - 1);
			if (startIndex < entryCount)
				return startIndex;
		}
		return -1;
	}
	
	
	/**
	 * Rounds up and never returns less than 1: 5 entries give 3 pages and 0 entries give 1.
	 */
	private int pageCountOf(int fishCount) {
		if (fishCount == 0)
			return 1;
		int wholePages = fishCount / pageSize;
		if (fishCount % pageSize != 0) {
			wholePages++;
		}
		return wholePages;
	}
	

	/**
	 * Warms bitmapCache with the screen's images. The buttons are cleared first so repeated
	 * reloads do not stack duplicates; id -2 is the close button and -3 the help button, both
	 * handled in onMenuButton.
	 */
	private void loadBitmaps() {
		getBitmap(R.drawable.btn_close_2); 
		getBitmap(R.drawable.btn_ok);
		getBitmap(R.drawable.btn_cancel);	
		background = getBitmap(R.drawable.love_bg);
		getBitmap(R.drawable.love_pb_bg);
		getBitmap(R.drawable.love_pbpos_left);
		getBitmap(R.drawable.love_pbpos_center);
		getBitmap(R.drawable.love_pbpos_right);	
		getBitmap(R.drawable.love_props_action);
		getBitmap(R.drawable.msg_bg);
		getBitmap(R.drawable.mainbar_bg);
		getBitmap(R.drawable.mainbar_left);
		getBitmap(R.drawable.mainbar_right);
		getBitmap(R.drawable.love_bar);
		getBitmap(R.drawable.love_actionbar);		
		buttons.items.clear();
		buttons.addItem(getBitmap(R.drawable.btn_close_2),  width - 50, 0, -2, true);
		buttons.addItem(getBitmap(R.drawable.btn_help_2), width - 5 - getBitmap(R.drawable.btn_close_2).getWidth()/2 - 45, 0 , -3, true);
	}
	

	/**
	 * The current panel shows page 1 and its neighbours pages 0 and 2, and page 0 is always empty.
	 * updateCountdown has to follow fillPage because it reads the current panel's first fish.
	 */
	private void initPages() {
		loadLoveFishes();
		pageCount = pageCountOf(loveList.size());
		fillPage(currentPage, 1);
		fillPage(leftPage, 0);
		fillPage(rightPage, 2);
		updateCountdown();
		if (currentPage != null && currentPage.fishes.size() == 2){
			currentPage.frame = 0;
			currentPage.animationDone = true;
			currentPage.state = 0;
		}
		pageIndex = 0;
	}
	
	
	/**
	 * Counts down one hour from the stored lastaction. For example, 600 seconds elapsed leaves
	 * 3000 seconds, shown as 50:00. An elapsed time of an hour or more, or a negative one, gives
	 * 0:00, which opens the heart button.
	 */
	private void updateCountdown(){
		long last = getLastAction();
		long duration = (ImageUtils.currentTimeMillis() - last) / 1000;
		if (duration < 3600 && duration >= 0){
			countdownMinutes = (int)(3600 - duration) / 60;
			countdownSeconds = (int)(3600 - duration) % 60;
		}else{
			countdownMinutes = 0;
			countdownSeconds = 0;
		}
	}
	
	/**
	 * A timer value of 10 or less counts as unset and restarts from now. If the fish is calm,
	 * hungerStart has passed, and at least one whole hour has gone by since the timer (90 minutes
	 * gives 1, 59 gives 0), the pair gets 2 points once and the timer restarts. The hunger check
	 * and save then run in every case.
	 */
	private void updateLove() {
		if (currentPage != null && currentPage.fishes.size() > 0) {
			Fish fish = (Fish)currentPage.fishes.get(0);
			Long currentTime = ImageUtils.currentTimeMillis();
			if (fish.timer <= 10)
				fish.timer = currentTime;
			long diff = (currentTime - fish.timer) / (1000 * 60 * 60);
			if (!fish.hungry && currentTime > fish.hungerStart && diff > 0){
				giveLove(2);
				gameView.effectQueue.add(new int[]{width / 2, height / 2, 2, 15, 255, 255, 255, 12, R.string.aad_love});
				fish.timer = currentTime;
			}
			fish.checkHungry();
			saveFishState(fish.id, fish.hungerStart, fish.timer, fish.hungry ? "1" : "0");
		}	
	}
	
	/**
	 * Each bubble is stitched from fixed slices of tips_main: a 10-pixel left cap, a 20-pixel
	 * centre, a 10-pixel right cap, and a 1-pixel filler stretched on both sides to half of (text
	 * width minus 30). A 130-pixel text, for example, gives fillers of 50 and a bubble of
	 * 10+50+20+50+10 = 140 pixels; text of 30 pixels or less gives fillers of 1.
	 */
	private void buildTips(){
		tips.clear();
		Paint dc = new Paint();
		dc.setAntiAlias(true);
		dc.setTextSize(14);
		dc.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		dc.setColor(0xff001a2e);
		Resources r = gameView.getContext().getResources();
		Bitmap bmp_tips = BitmapFactory.decodeResource(r, R.drawable.tips_main);
		int h = bmp_tips.getHeight();
		Bitmap tlb = Bitmap.createBitmap(bmp_tips, 0, 0, 10, h);
		Bitmap trb = Bitmap.createBitmap(bmp_tips, 76, 0, 10, h);
		Bitmap cb = Bitmap.createBitmap(bmp_tips, 47, 0,  20, h);
		Bitmap lb = Bitmap.createBitmap(bmp_tips, 40,0 , 1,  h);
		String str = null;
		int gap = 0;
		int size = 0;
		TimedTextOverlay tv = null;
		str = r.getString(R.string.tips_love_article);
		size = (int)dc.measureText(str);;
		gap = size - 30 > 0 ? size - 30 : 2;
		gap = gap / 2;
		Bitmap mainTipsBmp = ImageUtils.joinBitmaps( ImageUtils.joinBitmaps(ImageUtils.joinBitmaps(ImageUtils.joinBitmaps(tlb, Bitmap.createScaledBitmap(lb, gap, h, true)), cb), Bitmap.createScaledBitmap(lb, gap, h, true)), trb);
		tv = new TimedTextOverlay(mainTipsBmp);
		tv.setText(str);
		// The first two bubbles sit above action sprites 0 and 1 at height - 95, shifted left by
		// half of (bubble width minus 60).
		tv.setPosition(actions.sprites.findById(0).getLeft()- ((mainTipsBmp.getWidth() - 60) / 2), height - 95);
		tv.setPaint(dc);
		tips.add(tv);
		
		str = r.getString(R.string.tips_love_action);
		size = (int)dc.measureText(str);
		gap = size - 30 > 0 ? size - 30 : 2;
		gap = gap / 2;
		Bitmap mainTipsBmp2 = ImageUtils.joinBitmaps( ImageUtils.joinBitmaps(ImageUtils.joinBitmaps(ImageUtils.joinBitmaps(tlb, Bitmap.createScaledBitmap(lb, gap, h, true)), cb), Bitmap.createScaledBitmap(lb, gap, h, true)), trb);
		tv = new TimedTextOverlay(mainTipsBmp2);
		tv.setText(str);
		tv.setPosition(actions.sprites.findById(1).getLeft()- ((mainTipsBmp2.getWidth() - 60) / 2), height - 95);
		tv.setPaint(dc);
		tips.add(tv);
		
		// The help bubble uses a different centre slice and hangs below the help button (id -3) at
		// y 45.
		Bitmap cubb = Bitmap.createBitmap(bmp_tips, 15, 0, 20, h);
		str = r.getString(R.string.tips_help);
		size = (int)dc.measureText(str);;
		gap = size - 30 > 0 ? size - 30 : 2;
		gap = gap / 2;
		Bitmap secondTipsBmp = ImageUtils.joinBitmaps( ImageUtils.joinBitmaps(ImageUtils.joinBitmaps(ImageUtils.joinBitmaps(tlb, Bitmap.createScaledBitmap(lb, gap, h, true)), cubb), Bitmap.createScaledBitmap(lb, gap, h, true)), trb);
		tv = new TimedTextOverlay(secondTipsBmp);
		tv.setText(str);
		tv.setPosition(buttons.findById(-3).getLeft() - ((secondTipsBmp.getWidth() - 25) / 2), 45);
		tv.setPaint(dc);
		tips.add(tv);
	}

	/**
	 * The first fish's code field is parsed as its luck percentage, the same value the luck
	 * tooltip shows with "%"; below 100 the luck prop may be used.
	 */
	private boolean isLuckLow(){
		int luck = 0;
		luck = Integer.parseInt(((Fish)currentPage.fishes.get(0)).code);
		return (luck < 100);
	}
	
	/**
	 * Stores the current time as the pair's lastaction, which getLastAction reads to drive the
	 * one-hour countdown.
	 */
	private void touchLastAction(){
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			updateValues.put("lastaction", ImageUtils.currentTimeMillis() + "");
			whereValues.put("oid", ((Fish)currentPage.fishes.get(0)).id + "");
			db.update3("fish", updateValues, whereValues);
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
	}
	
	/**
	 * Returns 0 when the page has no full pair or the stored value is missing or empty, and
	 * updateCountdown then shows 0:00.
	 */
	private long getLastAction(){
		long last = 0l;
		if (currentPage.fishes.size() < 2)
			return last;
		db = new GameInfoDao(gameView.getContext());	
		HashMap[] stars = null;
		try {
			stars = db.selectWhere("fish", new String[]{"lastaction"}, new String[]{"oid", "='", ((Fish)currentPage.fishes.get(0)).id+"'"});
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
		}
		if (stars != null && stars.length > 0 && stars[0].get("lastaction") != null && !((String)stars[0].get("lastaction")).equals(""))
			last = Long.parseLong((String)stars[0].get("lastaction"));
		return last;
	}
	
	/**
	 * Compares the stored day-of-month with today's. When they differ, or no row exists, it stores
	 * today, deletes this fish's magiclog rows with pid 77, and returns true, so the prop may be
	 * used. On the same day it returns false and the caller shows the already-used message.
	 */
	private boolean resetDayIfNew(){		
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap(); 
		try {			
			HashMap[] days = db.selectWhere("fish", new String[]{"day"}, new String[]{"oid", "='", ((Fish)currentPage.fishes.get(0)).id+"'"});
			int day = -1; 
			if (days != null && days.length > 0)
				day =  Integer.parseInt((String)days[0].get("day"));
			if (day == -1 || day != new Date(ImageUtils.currentTimeMillis()).getDate()){
				int newDay = new Date(ImageUtils.currentTimeMillis()).getDate();
				updateValues.put("day", newDay + "");
				whereValues.put("oid", ((Fish)currentPage.fishes.get(0)).id + "");
				db.delete2("magiclog", new String[]{"fishid", "='", ((Fish)currentPage.fishes.get(0)).id + "'", "pid", "='", "77'"});
				db.update3("fish", updateValues, whereValues);
				return true;
			}
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
		return false;
	}
	
	/**
	 * The local width is one frame of the 12-frame props sheet, and this.width is the screen. With
	 * a 600-pixel sheet, for example, the frame is 50 and sprites 2 to 4 are set to w/2-125,
	 * w/2-65 and w/2-5, the three-kind layout that updateState case 7 relies on.
	 */
	final void clearPropSelection(){
		int width = getBitmap(R.drawable.love_props_action).getWidth() / 12;
		actions.showProps = false;
		((FrameSprite)actions.sprites.items.get(2)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(2)).setLeft(this.width / 2 - 125);
		((FrameSprite)actions.sprites.items.get(3)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(3)).setLeft(this.width / 2 - 125 + 10 + width);
		((FrameSprite)actions.sprites.items.get(4)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(4)).setLeft(this.width / 2 - 125 + 20 + width * 2);	
		for (int i = 0; i < propCounts.length; i++)
			propCounts[i] = 0;
		propTypeCount = 0;
	}

	/**
	 * Used when a gesture is abandoned or a menu button is hit; finishPages is the variant used
	 * after a completed page turn, just before switchPage.
	 */
	private void stopPages(){
		currentPage.resetScroll();
		rightPage.resetScroll();
		leftPage.resetScroll();
	}
	
	private void finishPages(){
		currentPage.clearScroll();
		leftPage.clearScroll();
		rightPage.clearScroll();
	}
	
	private void placePages() {
		currentPage.setOrigin(0, 0);
		leftPage.setOrigin(-width, 0);
		rightPage.setOrigin(width, 0);
	}
	
	/**
	 * Runs every tick. More than 3 seconds after the last touch-down, the pages snap back and the
	 * state drops to idle, except during the love animation (5 and 6) and the tips (13).
	 */
	private void checkTouchTimeout() {
		if (System.currentTimeMillis() - touchDownTime > 3000) {
			lastTouchX = touchDownX;
			stopPages();
			if (state != 6 && state != 5 && state != 13)
				state = 0;
		}			
	}
	
	/**
	 * Turns the current second into a number from 1 to 100: s is the second plus 1, and two thirds
	 * of it are added. Second 29, for example, gives 30 + 20 = 50.
	 */
	private int secondsRoll(){
		Date now = new Date();
		int s = now.getSeconds() + 1;
		int zhuanzhuan = s * 2 / 3;
		return s + zhuanzhuan;
	}
	
	/**
	 * Sends a love update for the current pair with the fixed arguments shown. Status 100 applies
	 * the returned value the same way giveLove does and also stores today's day, status 124 hands
	 * off to a LoveResultThread, and any other response shows the network failure toast. An open
	 * prop row is closed afterwards in every case.
	 */
	final void requestLove(){
		progress.hide();	
		gameView.loadingIndicator.setText(GameView.appContext.getString(R.string.network_connect));	
		GameInfoDao db = null;
		try {	
			db = new GameInfoDao(gameView.getContext());
			JSONObject response = ApiRequests.postFishGala(ApiRequests.buildUpdateLove(new String[]{GameView.userKey, GameView.userId, ((Fish)currentPage.fishes.get(0)).targetKey, "10", "206"}));
			if (response != null && response.getInt("status") == 100) {
				gameView.loadingIndicator.hide();
				gameView.effectQueue.add(new int[]{width / 2, height / 2, 10, 15, 255, 255, 255, 12, R.string.aad_love});
				String loveid = response.getString("loveid");
				String lovevalue = response.getString("lovevalue");
				String son = response.getString("soncate");
				UcDataStore.getInstance().setFriendRequests(null);
				((Fish)currentPage.fishes.get(0)).level = Integer.parseInt(lovevalue);
				((Fish)currentPage.fishes.get(1)).level = Integer.parseInt(lovevalue);
				currentPage.loveBar.setProgress(Integer.parseInt(lovevalue));
				HashMap updateEntry = new HashMap();
				updateEntry.put("lovevalue", lovevalue);
				HashMap where = new HashMap();
				where.put("loveid", escapeSql(loveid));
				if (lovevalue.equals("200") && Integer.parseInt(son) > 0) {
					updateEntry.put("loveid", "0");
					updateEntry.put("lovevalue", "200");
					if(!GameView.isTaskDone(6)){
						gameView.finishTask(6);
					}
					HashMap[] id = db.selectWhere("fish", new String[]{"name"}, new String[]{"oid", "=", ((Fish)currentPage.fishes.get(0)).id});
					if (id != null && id.length > 0){
						setBusy(true);
						String tag = addWareItem(Integer.parseInt(son));
						Fish partner = (Fish)currentPage.fishes.get(1);
						dialog.showLargeText(GameView.appContext.getString(R.string.love_success, id[0].get("name"), getFriendName(partner.tag), partner.kind, tag), 3, 15);
						gameView.gameState = 21;
						for (Fish f : (ArrayList<Fish>) gameView.fishSprites)
							if (f.id.equals(((Fish)currentPage.fishes.get(0)).id)){
								f.targetKey = "0";
								f.level = 200;
								f.amount = son;
							}
					}
				}
				// Storing today's day-of-month makes resetDayIfNew refuse the same prop again
				// until the day changes.
				updateEntry.put("day", new Date(ImageUtils.currentTimeMillis()).getDate() + "");
				db.update3("fish", updateEntry, where);
			} else if(response != null && response.getInt("status") == 124){
				gameView.loadingIndicator.hide();
				new LoveResultThread(this).start();
			} else {
				gameView.loadingIndicator.hide();
				toast.setText(gameView.getContext().getString(R.string.network_failure));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (db != null)
				db.close();
		}
		if (actions.showProps)
			this.clearPropSelection();
	}
	
	/**
	 * Sleeps one second on the calling thread before starting the send thread.
	 */
	final void refreshWithDelay(){
		progress.hide();	
		gameView.loadingIndicator.setText(GameView.appContext.getString(R.string.network_connect));
		try{
			Thread.sleep(1000);
		}catch(Exception e){}
		new LoveSendThread(this).start();
		if (actions.showProps)
			this.clearPropSelection();
	}
	
	/**
	 * Same one-second pause as refreshWithDelay, but starts a BagCheckThread.
	 */
	final void retryWithDelay(){
		progress.hide();	
		gameView.loadingIndicator.setText(GameView.appContext.getString(R.string.network_connect));
		try{
			Thread.sleep(1000);
		}catch(Exception e){}
		new BagCheckThread(this).start();
		if (actions.showProps)
			this.clearPropSelection();
	}
	
	/**
	 * Leaves this screen for the shop panel on tab "3" and stops any page drag.
	 */
	final void closeLove() {	
		this.setVisible(false);
		actions.hide();
		gameView.shopPanel.selectTab("3");
		gameView.shopPanel.setVisible(true);		
		gameView.switchScreen(10);
		this.stopPages();
	}
	
	/**
	 * luckyPick is the floor of a random number in [0,1) plus luck/100. Luck 30 gives 0 seventy
	 * percent of the time, and luck 150 gives 1 or 2. At 0 the son is the parent type (mod 100)
	 * whose rewardTable column-1 weight times a roll is larger, with ties going to x. At 1 it is
	 * 21, 22 or 23 by roll, plus 100 when a second roll exceeds 50. Any larger value is returned
	 * as is.
	 */
	public int pickTreat(int luck, int x, int y){
		int x0 = x % 100;
		int y0 = y % 100;		
		int luckyPick = (int)(Math.random() + luck / 100.0f);
		if (luckyPick == 0){			
			// Indexes with type mod 100 minus 1, so both type remainders must be at least 1.
			int c1 = GameView.rewardTable[x0-1][1] * secondsRoll();
			int c2 = GameView.rewardTable[y0-1][1] * secondsRoll();
			if (c1 < c2)
				return y0;
			else
				return x0;
		}else if (luckyPick == 1){
			int r = 21;
			switch ( secondsRoll() % 3){
				case 0:	
					r = 21; 
					break;
				case 1: 
					r = 22; 
					break;
				case 2:
					r = 23;
					break;
			}
			if (secondsRoll() > 50)
				r = r + 100;
			return r;
		}
		else
			return luckyPick;
	}
	
	/**
	 * Adds the column-0 rewardTable bonus of both parent types (mod 100) to the fish's stored
	 * luck, and a stored 40 is first raised to 50. Stored luck 40 with bonuses 5 and 10, for
	 * example, gives 65. An index outside the table stops the additions, keeping the partial sum.
	 */
	public int computeLuck(String id, int x, int y){
		int x0 = x % 100;
		int y0 = y % 100;
		db = new GameInfoDao(gameView.getContext());
		HashMap[] luck = null;
		int rang = 0;
		try {
			luck = db.selectWhere("fish", new String[]{"luck"}, new String[]{"oid", "='", id + "'"});		
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
		}
		if (luck != null && luck.length > 0 && luck[0].get("luck") != null)
			rang = Integer.parseInt((String)luck[0].get("luck"));
		if (rang == 40)
			rang+=10;
		try{
			rang += GameView.rewardTable[x0][0];
			rang += GameView.rewardTable[y0][0];
		}catch(Exception e){}
		return rang;
	}
	
	/**
	 * Type 12 reads "value" and every other type reads "persent"; a missing key leaves -1.
	 */
	protected int getPropValue(JSONObject object, int type){
		int value = -1;
		try{
			value = type == 12 ? object.getInt("value") : object.getInt("persent");
		}catch(Exception e){}
		return value;
	}
	
	/**
	 * Returns an empty string when the friend has no row or the query fails.
	 */
	public String getFriendName(String ownerid){
		db = new GameInfoDao(gameView.getContext());
		HashMap[] friend = null;
		String name = "";
		try {
			friend = db.selectWhere("friendinfo", new String[]{"name"}, new String[]{"oid", "='", ownerid + "'"});
			if (friend != null && friend.length > 0)
				name = (String)friend[0].get("name");
		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
		return name;
	}
	

	/**
	 * The list cleared first is replaced by the one createTables returns, so earlier references to
	 * loveList keep the old contents.
	 */
	public void loadLoveFishes() {		
		loveList.clear();
		LoveDao lm = new LoveDao(gameView.getContext());
		loveList = lm.createTables();
		Log.e("LoveView", "love fishes len=" + loveList.size());
		for (Object o : loveList)
			Log.e("LoveView", "love fishes map=" + (HashMap)o);
		lm.close();
	}

	/**
	 * -2 returns home and resets this screen; -3 enters the tips state and raises the action bar,
	 * and onTouch's next touch lowers it again.
	 */
	public void onMenuButton(int buttonId) {
		switch(buttonId){
		case -2:
			gameView.goHome();
			this.reset();
			break;
		case -3:
			System.out.println("help");
			state = 13; 
			actions.show();
			break;
		}
	}
	
	/**
	 * Type 1 sets the love value, clamped to 200. From 1 to 199 it is stored and shown, values
	 * below 1 change nothing, and 200 or more (250 becomes 200) runs the success flow: pick a son,
	 * record it, report it to the server, and drop the pending entry. Type 2 stores luck, capped
	 * at 100.
	 */
	public void submitValue(int id, int type){
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		try{
			whereValues.put("oid", ((Fish)currentPage.fishes.get(0)).id + "");
			if (type == 1){
				if (id >= 200)
					id = 200;
				if (id >= 1 && id < 200){
					updateValues.put("lovevalue", id + "");
					db.update3("fish", updateValues, whereValues);
					((Fish)currentPage.fishes.get(0)).level = id;
					currentPage.loveBar.setProgress(id);
				} else if (id >= 200){
					if(!GameView.isTaskDone(6)){
						gameView.finishTask(6);
					}
					Fish son = (Fish)currentPage.fishes.get(0);
					int presentId = pickTreat(computeLuck(((Fish)currentPage.fishes.get(0)).id+"", ((Fish)currentPage.fishes.get(0)).typeId, ((Fish)currentPage.fishes.get(1)).typeId) ,((Fish)currentPage.fishes.get(0)).typeId , ((Fish)currentPage.fishes.get(1)).typeId);
					String ownerName = getFriendName(son.tag);
					onLoveSuccess(presentId, son.id, son.kind, ((Fish)currentPage.fishes.get(1)).kind, ownerName);
					callLoveApi(new String[]{GameView.userKey, GameView.userId, ((Fish)currentPage.fishes.get(0)).targetKey, "", presentId + ""});
					removePending(((Fish)currentPage.fishes.get(0)).id+"");
				}
			} else if (type == 2){
				if (id >= 100)
					id = 100;
				updateValues.put("luck", id + "");
				db.update3("fish", updateValues, whereValues);
			}
		}  catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
	}
	
	/**
	 * Caps the gain so the stored value never passes 200: stored 190 with con 25 sends and stores
	 * +10. At 200 already, con becomes 0 and an empty amount is sent. The local row is updated
	 * even when the server call fails, because callLoveApi only caches the request.
	 */
	public void addLoveValue(int con, String loveId){
		if ("-1".equals(loveId) || con <= 0 || loveId == null)
			return; 
		db = new GameInfoDao(gameView.getContext());
		updateValues = new HashMap();
		whereValues = new HashMap();
		try{
			HashMap[] result = db.selectWhere("fish", new String[]{"lovevalue"}, new String[]{"loveid", "='", escapeSql(loveId)+"'"});
			if (result != null && result.length > 0){
				int value = Integer.parseInt((String)result[0].get("lovevalue"));
				if (value + con >= 200) 
					con = 200 - value;
				callLoveApi(new String[]{GameView.userKey, GameView.userId, loveId, (con != 0 )? con + "" : "", ""});
				updateValues.put("lovevalue", value + con + "");
				whereValues.put("loveid", escapeSql(loveId));
				db.update3("fish", updateValues, whereValues);
			}
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			if (db != null)
				db.close();
			updateValues = null;
			whereValues = null;
		}
	}

	/**
	 * A son of -1 is replaced by ImageUtils.randomInt(17) + 1. The matching tank fish is marked at
	 * 200 with targetKey "0", the row drops its lover links and keeps the names and son, and the
	 * son is credited to the ware table. When task 6 is done and the main screen is showing, a
	 * fish of type son mod 100 is added to the tank; otherwise the dialog opens only off the main
	 * screen.
	 */
	public void onLoveSuccess(int son, String fishId, String fishName, String loverName, String ownerName) {
		if (son == -1)
			son = ImageUtils.randomInt(17) + 1;
		UcDataStore.getInstance().setFriendRequests(null);
		for (int s = 0; s < gameView.fishSprites.size(); s++)
			if (fishId.equals(((Fish)gameView.fishSprites.get(s)).id)){
				((Fish)gameView.fishSprites.get(s)).level = 200;
				((Fish)gameView.fishSprites.get(s)).targetKey = "0";
			}
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			updateValues.put("loveid", "0");
			updateValues.put("loverid", "-1");
			updateValues.put("loverfriendid", "-1");
			updateValues.put("lovevalue", "200");
			updateValues.put("lovername", loverName);
			updateValues.put("loverowername", ownerName);
			updateValues.put("loverson", son+"");
			whereValues.put("oid", fishId + "");
			db.update3("fish", updateValues, whereValues);
		} catch (Exception e) {
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
		setBusy(true);
		String tag = addWareItem(son);
		if (GameView.isTaskDone(6) && gameView.isMainShown()){
			gameView.addFish(gameView.createFish( son % 100));
			gameView.showEffect(15);
			gameView.messageDialog.showLargeText(GameView.appContext.getString(R.string.love_success, fishName, ownerName, loverName, tag), 3, 15);
			gameView.messageDialog.textTop = 55;
		}else if (!gameView.isMainShown()) {
			dialog.showLargeText(GameView.appContext.getString(R.string.love_success, fishName, ownerName, loverName, tag), 3, 15);
		}
		gameView.gameState = 21;
	}
	
	
	
	/**
	 * Draw order sets layering: pages, the action bar and buttons come first, then the three
	 * dialogs, and the tips and debug text on top. The page dots are centred with 14-pixel
	 * spacing: 6 entries on a 480-pixel screen give 3 dots starting at (480 - 42 + 8) / 2 = 223.
	 */
	public void draw(Canvas canvas) {
		if (this.visible) {
			canvas.drawBitmap(background, null, screenRect, null);
			currentPage.draw(canvas);
			leftPage.draw(canvas);
			rightPage.draw(canvas);
			actions.draw(canvas);
			buttons.drawAll(canvas);
			toast.draw(canvas);
			dialog.draw(canvas);
			progress.draw(canvas);
			if (state == 13)
				drawTips(canvas);
			int size = messages.size();
			for (int i = 0; i < size; i++)
				canvas.drawText((String)messages.get(i), 20, 30 + i*30, paint);
			int wholePages = (width - loveList.size() / 2 * 14 + 8) / 2;
			for (int i = 0; i < loveList.size() / 2; i++)
				if (pageIndex == i)
					canvas.drawBitmap(pageOnBitmap, (i * 14) + wholePages, 55, null);
				else
					canvas.drawBitmap(pageOffBitmap, (i * 14) + wholePages, 55, null);
		}
	}
		
	/**
	 * Touches are handled in priority order: tips dismissal, the interactive gate, the busy
	 * dialog, visibility, the toast, the confirm dialog, and only then the gesture itself. Most
	 * branches only set state, and updateState carries the change out on later ticks.
	 */
	public void onTouch(MotionEvent event){	
		if (state == 13){
			actions.lower();
			state = 0;
			return;
		}
		if (!interactive)
			return;
		if (busy) {
			dialog.onTouch(event);
			if (!dialog.isVisible() && !gameView.messageDialog.isVisible())
				restart();
			return;
		}

		if (!visible)
			return;
		
		if (toast.isVisible()){
			toast.onTouch(event);
			return;
		}
		if (progress.isVisible()){
			progress.onTouch(event);
			return;
		}
		int x0 = (int) event.getX();
		int y0 = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = x0;
			lastTouchX = x0;
			touchDownTime = ImageUtils.currentTimeMillis();
			buttons.handleTouch(x0, y0, 1);
			actions.sprites.handleTouch(x0, y0, 1);
			break;
		case MotionEvent.ACTION_UP:
			// Gets the top button under the finger, -1 when none, which the default branch uses to
			// tell a swipe from a menu tap.
			int id = buttons.handleTouch(x0, y0, 2);
			// An angry-icon tap on either fish takes priority over every action button.
			if (currentPage.fishes.size() > 1 && (((Fish)currentPage.fishes.get(0)).hungry || ((Fish)currentPage.fishes.get(1)).hungry)
			&& onFishTapped(event)){
				gameView.effectQueue.add(new int[]{((Fish)currentPage.fishes.get(0)).getPosition().x,((Fish)currentPage.fishes.get(0)).getPosition().y, -1, 15, 255, 255, 255, 12, R.string.aad_angry});
				break;
			}
			int fid = actions.sprites.handleTouch(x0, y0, 2);
			switch(fid){
			case 0:
				db = new GameInfoDao(gameView.getContext());
				HashMap[] goods = null;
				try {
					String[] fields = new String[]{"oid", "cate", "count"};
					goods = db.selectWhere("ware", fields, null);
				} catch (Exception e) {
					Log.e("LoveView", e.getMessage());
				} finally {
					db.close();
				}
				if (goods != null && goods.length > 0){
					HashMap good = null;
					for (int y = 0, z = goods.length; y < z; y++){
						good = (HashMap)goods[y];
						// Only ware categories 201 to 210 are read, mapped through goodsTable row
						// cate-201; its column-0 code picks the propCounts slot. Counts of 0 or
						// less leave the slot as it was.
						if (Integer.parseInt((String)good.get("cate"))-201 >= 0 && Integer.parseInt((String)good.get("cate"))-201 <= 9)
						switch (Integer.parseInt(ShopItem.goodsTable[Integer.parseInt((String)good.get("cate"))-201][0])){
						case 77:
							if (Integer.parseInt((String)good.get("count"))>0)
								propCounts[0] = Integer.parseInt((String)good.get("count"));
							break;
						case 55:
							if (Integer.parseInt((String)good.get("count"))>0)	
								propCounts[1] = Integer.parseInt((String)good.get("count"));
							break;
						case 66:
							if (Integer.parseInt((String)good.get("count"))>0)	
								propCounts[2] = Integer.parseInt((String)good.get("count"));
							break;
						}
					}
				}
				for (int k = 0; k < propCounts.length; k++)
					if (propCounts[k] != 0)
						propTypeCount++;

				if (actions.showHeart){
					actions.showHeart = false;
					((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
				}
				
				// With no props owned, the confirm dialog switches to the shop prompt.
				if (propTypeCount == 0){
					progress.setText(GameView.appContext.getString(R.string.love_shop_props));
					progress.setMode(40);
				}
				if (this.actions.showProps)
					this.clearPropSelection();
				else if (actions.barRect.bottom >= height)
					state = 7;
				break;
			case 1:
				if (this.actions.showProps)
					this.clearPropSelection();
				// The heart row toggles only after the countdown reaches 0:00; otherwise a not-yet
				// toast appears.
				if (countdownMinutes == 0 && countdownSeconds ==0){
					if (actions.showHeart){
						actions.showHeart = false;
						((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
						((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
						((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
					}else{
						if (actions.barRect.bottom >= height)
							state = 9;
					}
				}else{
					toast.setText(GameView.appContext.getString(R.string.love_time_no));
				}
				break;
			// Sprites 2 to 4 in this switch are the three heart actions. Each adds 5 love, stamps
			// lastaction, restarts the 59:59 countdown, closes the heart row, sets the panel to
			// its own animation state (1, 3 or 2), and enters state 5 with input blocked.
			case 2:
				interactive = false;
				giveLove(5);
				gameView.effectQueue.add(new int[]{width / 2, height / 2, 5, 15, 255, 255, 255, 12, R.string.aad_love});
				touchLastAction();
				countdownMinutes = 59;
				countdownSeconds = 59;
				lastFeedTime = ImageUtils.currentTimeMillis();
				if (actions.showHeart){
					actions.showHeart = false;
					((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
				}
				currentPage.setState(1);
				currentPage.updateState();
				state = 5;
				break;
			case 3:
			interactive = false;
			giveLove(5);
			gameView.effectQueue.add(new int[]{width / 2, height / 2, 5, 15, 255, 255, 255, 12, R.string.aad_love});
				touchLastAction();
				countdownMinutes = 59;
				countdownSeconds = 59;
				lastFeedTime = ImageUtils.currentTimeMillis();
				if (actions.showHeart){
					actions.showHeart = false;
					((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
				}
				currentPage.setState(3);
				currentPage.updateState();
				state = 5;
				break;
			case 4:
				interactive = false;
				giveLove(5);
				gameView.effectQueue.add(new int[]{width / 2, height / 2, 5, 15, 255, 255, 255, 12, R.string.aad_love});
				touchLastAction();
				countdownMinutes = 59;
				countdownSeconds = 59;
				lastFeedTime = ImageUtils.currentTimeMillis();
				if (actions.showHeart){
					actions.showHeart = false;
					((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
					((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
				}
				currentPage.setState(2);
				currentPage.updateState();
				state = 5;
				break;
			// Sprites 5 to 7 in this switch are the three prop buttons, and each opens the confirm
			// dialog in its own mode. The daily prop and the luck prop are first checked with
			// resetDayIfNew and isLuckLow.
			case 5:
				progress.setText(GameView.appContext.getString(R.string.love_medicine_use));
				progress.setMode(20);
				break;
				
			case 6:
				if (resetDayIfNew()){
					progress.setText(GameView.appContext.getString(R.string.love_love_use));	
					progress.setMode(10);
				}
				else
					toast.setText(GameView.appContext.getString(R.string.love_props_used));
				break;
			case 7:
				if (isLuckLow()){
					progress.setText(GameView.appContext.getString(R.string.love_luck_use));	
					progress.setMode(30);
				}
				else
					toast.setText(GameView.appContext.getString(R.string.love_props_used));
				break;		
			default:
				// A release within 10 pixels of the touch-down counts as a tap. A tap above the
				// bottom 70 pixels lowers a visible bar and closes its rows, and a tap while the
				// bar is hidden raises it.
				int distance = (int)event.getX() - touchDownX;			
				if (id == -1){
					if (Math.abs(distance) < 10){
						if (actions.visible 
						&& y0 < height - 70){
							actions.lifted = false;
							if (actions.showProps)
								clearPropSelection();
							if (actions.showHeart){
								actions.showHeart = false;
								((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
								((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
								((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
							}
						}else if (!actions.visible){
							state = 3;
						}
					}
					// Within 5 seconds of touch-down, 30 pixels are enough to turn a page; after
					// that it takes 150. A 50-pixel drag right after one second, for example, sets
					// state 2 (toward earlier pages) unless this is page 1.
					if (canScroll(distance)) {
						if (ImageUtils.currentTimeMillis() - touchDownTime < 5000){
							if (distance > 30)
								state = 2;
							else if (distance < -30)
								state = 1;
							else 
								stopPages();
						} else {
							if (distance > 150)
								state = 2;
							else if (distance < -150)
								state = 1;
							else 
								stopPages();
						}
					}
				} else {
					this.onMenuButton(id);
					this.stopPages();
				}
				// Taps on the love bar, on the left strip 50 pixels wide between height-200 and
				// height-50, or on the avatar show the love value, show the luck, or hide this
				// screen and visit the partner's owner.
				if(currentPage.barRect.contains(x0, y0))
					toast.setTextWithOffset(GameView.appContext.getString(R.string.love_love_tip, ((Fish)currentPage.fishes.get(0)).level), 30);
				if (x0 > 0 && x0 < 50 && y0 > height - 200 && y0 < height - 50)
					toast.setTextWithOffset(GameView.appContext.getString(R.string.love_luck_tip,((Fish)currentPage.fishes.get(0)).code+"%"), 30);
				if (currentPage.avatarBgRect.contains(x0, y0)){
					visible = false;
					gameView.visitFriend(((Fish)currentPage.fishes.get(1)).tag);
				}
				break;			
			}
			break;
		// Scrolls by the delta since the last applied x. A refused delta leaves lastTouchX
		// unchanged, so the next move measures from the older point.
		case MotionEvent.ACTION_MOVE:
			x0 = (int) event.getX();
			y0 = (int) event.getY();
			int deviation = x0 - lastTouchX;
			if (canScroll(deviation)) {
				scrollBy(deviation);	
				lastTouchX = x0;
			}
		}
	}
	
	/**
	 * Writes the angry flag and both timestamps for the fish with this oid.
	 */
	public void saveFishState(String fishId, long beTangle, long beFed, String flag) {		
		db = new GameInfoDao(gameView.getContext());
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			updateValues.put("angry", flag);
			updateValues.put("lastangry", beTangle+ "");
			updateValues.put("lastaddlove", beFed + "");;
			whereValues.put("oid", fishId+"");
			db.update3("fish", updateValues, whereValues);
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
	}
	
	/**
	 * Stores the request JSON under the given key in the cache table; callLoveApi uses it for any
	 * update the server did not accept.
	 */
	public void saveCache(String oid, String data){
		db = new GameInfoDao(gameView.getContext());
		db.insert("cache",new String[]{"oid", "data"}, new String[]{oid, data});
		db.close();
	}
	
	/**
	 * Maps loveid strings to Integer values. Only values from 2 to 200 with a positive numeric id
	 * are written, and the tank fish sharing that loveid are updated too: {"15": 120} is applied,
	 * {"15": 1} skipped. A non-numeric id throws and ends the loop.
	 */
	public void saveLoveValues(HashMap values){
		if (values == null || values.size() <= 0)
			return;
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			for (Object k : values.keySet()){
				int v = ((Integer)values.get(k)).intValue();
				String id = (String)k;
				updateValues.put("lovevalue", v + "");
				whereValues.put("loveid", id);
				if (v > 1 && v <= 200 && Integer.parseInt(id) > 0){
					db.update3("fish", updateValues, whereValues);
					setLoveValueById(v, id);
				}
				updateValues.clear();
				whereValues.clear();
			}	
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
	}
	
	/**
	 * After saving the given values, this resets every paired fish row the server did not mention.
	 * The query excludes loveid "0", every key in values, and every pending request's loveid. A
	 * returned row is cleared only if its growstage is "3" and its value is from 1 to 199, but
	 * every returned row's tank sprite has its pairing fields reset.
	 */
	public void resetLoveValues(HashMap values, HashMap fi){
		saveLoveValues(values);
		if (values == null || values.size() <= 0)
			return;	
		db = new GameInfoDao(gameView.getContext());
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			String query = null;
			if (values.size() > 0) {
				Iterator keys = values.keySet().iterator();
				StringBuilder where = new StringBuilder();
				where.append("loveid <> '0' and ");
				while (keys.hasNext())
					where.append("loveid <> '" + escapeSql((String)keys.next()) + "' and ");
				if (pendingRequests.size() > 0) {
					Iterator pr = pendingRequests.keySet().iterator();
					while (pr.hasNext())
						where.append("loveid <> '" + escapeSql(((JSONObject)pendingRequests.get(pr.next())).getString("loveid")) + "' and ");	
				}
				where.delete(where.length() - 4, where.length());
				query = where.toString();
			}
			
			// The whole clause is passed in the column slot with empty operator and value pieces,
			// which matches how the shorter where arrays are built.
			HashMap[] resetPairs = db.selectWhere("fish", new String[]{"oid", "growstage", "lovevalue", "loveid"}, query != null ? new String[]{query, "", ""} : null);
			if (resetPairs != null && resetPairs.length > 0) {
				for (HashMap pair : resetPairs) {
					if (((String)pair.get("growstage")).equals("3") 
					&& !((String)pair.get("lovevalue")).equals("200") 
					&& Integer.parseInt((String)pair.get("lovevalue")) >= 1) {
						updateValues.put("lovevalue", "0");
						updateValues.put("loverid", "-1");
						updateValues.put("loveid", "-1");
						updateValues.put("loverfriendid", "-1");
						updateValues.put("lastangry", "0");
						updateValues.put("lastaction", "0");
						updateValues.put("invitation", "-1");
						whereValues.put("oid", (String)pair.get("oid"));
						db.update3("fish", updateValues, whereValues);
						updateValues.clear();
						whereValues.clear();
						db.delete2("magiclog", new String[]{"fishid", "=", (String)pair.get("oid")});
					}
					for (Fish f : (ArrayList<Fish>) gameView.fishSprites)
						if (((String)pair.get("oid")).equals(f.id + "")){
							f.level = 0;
							f.loverId = -1;
							f.targetKey = "-1";
							f.lastStage = 0;
							f.hungry = false;
						}	
				}
			}
		} catch (Exception e) {			
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}		
	}
	
	/**
	 * Each record links two fish. The fromfid row gets tofid as its lover and the tofid row gets
	 * fromfid, while both share loveid, level, luck (persent) and the friend id, which is
	 * whichever uid is not the current user. Tank fish still unpaired (targetKey "-1") adopt the
	 * loveid and level, and level 200 makes targetKey "0". A JSONException stops the remaining
	 * records.
	 */
	public void syncLoveFromServer(JSONArray array){
		int size = array.length();
		int i = 0;		
		String vid = GameView.userId;
		JSONObject f = null;
		GameInfoDao db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			while (i < size) {
				f = array.getJSONObject(i);
				String friendId = !vid.equals(f.get("touid")) ? f.getString("touid") : f.getString("fromuid") ;
				updateValues.put("loveid", f.getString("loveid"));
				updateValues.put("lovevalue", f.getString("lovelevel"));
				updateValues.put("luck", f.getString("persent"));
				updateValues.put("loverid", f.getString("tofid"));
				updateValues.put("loverfriendid", friendId);
				whereValues.put("oid", f.getString("fromfid"));
				db.update3("fish", updateValues, whereValues);
				updateValues.remove("loverid");
				updateValues.put("loverid", f.getString("fromfid"));
				whereValues.clear();
				whereValues.put("oid", f.getString("tofid"));
				db.update3("fish", updateValues, whereValues);
				for (Fish fish : (ArrayList<Fish>) gameView.fishSprites){
					if (fish.id.equals(f.getString("tofid")) && fish.targetKey.equals("-1")){
						fish.targetKey = f.getString("loveid");
						fish.level = Integer.parseInt(f.getString("lovelevel"));
						if (fish.level == 200)
							fish.targetKey = "0";
					}
					else if (fish.id.equals(f.getString("fromfid")) && fish.targetKey.equals("-1")){
						fish.targetKey = f.getString("loveid");
						fish.level = Integer.parseInt(f.getString("lovelevel"));
						if (fish.level == 200)
							fish.targetKey = "0";
					}
				}
				vid = GameView.userId;
				updateValues.clear();
				whereValues.clear();
				i++;
			}
		} catch (JSONException e) {
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Moves 20 pixels a tick, and the last step snaps to exactly one screen width. With width 480,
	 * for example, x 460 is no longer below 460, so it scrolls the final 20. Only then does it
	 * turn the page, recompute the countdown, apply hourly love, and check the new pair for
	 * success; that last check needs two fish on the new page.
	 */
	public void scrollPage(boolean toRight){
		if (interactive){
			if (toRight) {
				if (currentPage.getScreenX() < width - 20) {
					scrollBy(20);
				} else {
					scrollBy(width - currentPage.getScreenX());
					finishPages();
					state = 0;
					switchPage(toRight);
					updateCountdown();
					updateLove();
					applyLoveResult("", (Fish)currentPage.fishes.get(0), (Fish)currentPage.fishes.get(1));
				}
			} else {
				if (currentPage.getScreenX() > -width + 20) {
					scrollBy(-20);
				} else {
					scrollBy(-width - currentPage.getScreenX());
					finishPages();
					state = 0;
					switchPage(toRight);
					updateCountdown();
					updateLove();
					applyLoveResult("", (Fish)currentPage.fishes.get(0), (Fish)currentPage.fishes.get(1));
				}
			}
		}
	}
	
	/**
	 * Hiding pauses the love music, resumes the main music when music is on, and recycles the
	 * cached bitmaps.
	 */
	public void setActive(boolean active, int screenId) {
		this.visible = active;		
		if (!active) {
			gameView.loveMusic.pause();
			if (gameView.musicOn)
				gameView.mainMusic.play();
			releaseBitmaps();
		}
	}
	
	/**
	 * Returns loveid, lovevalue and soncate on status 100. Any other status or an exception
	 * returns null after caching the request JSON under param[2]. Callers pass either four or five
	 * parameters.
	 */
	public String[] callLoveApi(String[] param){
		String[] love = null;
		try {
			JSONObject information = ApiRequests.postFishGala(ApiRequests.buildUpdateLove(param));			
			if (information != null && Integer.parseInt(information.get("status").toString()) == 100){
				love = new String[3];
				love[0] = information.getString("loveid");
				love[1] = information.getString("lovevalue");
				love[2] = information.getString("soncate");							
			}else{
				saveCache(param[2], ApiRequests.buildUpdateLove(param).toString());
			}
		} catch (Exception e) {
			try{
				saveCache(param[2], ApiRequests.buildUpdateLove(param).toString());
			}catch(Exception prevent){}
			Log.e("LoveView", e.getMessage());
		}
		return love;
	}
	
	/**
	 * The son's ware row is found by oid son and category son mod 100 (121 gives category 21), and
	 * its count goes up by one. The row's title is returned, or an empty string when no row
	 * exists, in which case the update writes a count of 1 to no matching row.
	 */
	public String addWareItem(int son){
		String tag = "";
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		int c = 1;
		try {
			HashMap[] w = db.selectWhere("ware", new String[]{"count", "title"},
					new String[]{"oid", "='", son + "'", "cate", "='", son % 100 + "'"});
			if (w != null && w.length > 0){
				c = Integer.parseInt((String)w[0].get("count")) + 1;
				tag = (String)w[0].get("title");
			}
			updateValues.put("count", c+ "");
			whereValues.put("oid", son + "");
			whereValues.put("cate", son % 100 + "");
			db.update3("ware", updateValues, whereValues);
		} catch (Exception e) {
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}
		return tag;
	}

	/**
	 * Runs every tick. A visible dialog clears interactive, though state 0 sets it again in the
	 * same tick. States 3, 4, 7 and 9 complete in one tick and return to 0, while 1, 2, 5 and 6
	 * continue until their animation ends.
	 */
	public void updateState() {  
		if (!visible)
			return;
		if (toast.isVisible() || progress.isVisible() || dialog.isVisible() || gameView.messageDialog.isVisible())
			interactive = false;
		switch (state) {
		case 0:
			if (!interactive)
				interactive = true;
			break;
		case 1:
			scrollPage(false);
			break;
		case 2:
			scrollPage(true);
			break;
		case 3:
			actions.show();
			state = 0;
			break;
		case 4:
			actions.lower();
			state = 0;
			break;
		case 5:
			if (currentPage.updateAndCheck())
				state = 6;
			break;
		case 6:
			if (currentPage.advanceFrame()) {
				state = 0;
			}
			break;
		case 7:
			actions.showProps = true;
			// Layout by the number of owned kinds. One kind sits at w/2-118 plus one frame. Two
			// kinds sit side by side from w/2-95, each the next 10 pixels plus a frame further
			// right, so a 50-pixel frame gives w/2-95 and w/2-35. Three use the positions set by
			// clearPropSelection.
			switch (propTypeCount){
			case 1:	
				for (int x = 0; x < 3; x++){
					if (propCounts[x] != 0){
						((FrameSprite)actions.sprites.items.get(x+2)).setVisible(true);
						((FrameSprite)actions.sprites.items.get(x+2)).setLeft(width / 2 -118 + getBitmap(R.drawable.love_props_action).getWidth()/12);
					}
				}	
				break;
			case 2:
				int f = 0;
				for (int g = 0; g < 3; g++){
					if (propCounts[g] != 0){
						((FrameSprite)actions.sprites.items.get(g+2)).setVisible(true);
						((FrameSprite)actions.sprites.items.get(g+2)).setLeft(width / 2 -95 + f * 10 + getBitmap(R.drawable.love_props_action).getWidth() * f/12);
						f++;
					}
				}
				break;
			case 3:
				((FrameSprite)actions.sprites.items.get(2)).setVisible(true);
				((FrameSprite)actions.sprites.items.get(3)).setVisible(true);
				((FrameSprite)actions.sprites.items.get(4)).setVisible(true);
				break;
			}
			state = 0;
			break;
		case 9:
			actions.showHeart = true;
			((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(true);
			((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(true);
			((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(true);
			state = 0;
			break;
		}
		checkTouchTimeout();  
	}
	
	/**
	 * Spends one prop: item 208 logs pid 66, 206 logs pid 77, and any other item an empty pid. The
	 * ware count is decreased by one and written back (0 when no row exists), and the use is
	 * logged in magiclog with stage "3", which loadMagicProps and resetDayIfNew read.
	 */
	public void submitCode(String oid){
		String pid=""; 
		if (oid.equals("208"))
			pid = "66";
		else if (oid.equals("206"))
			pid = "77";
		db = new GameInfoDao(gameView.getContext());	
		updateValues = new HashMap();
		whereValues = new HashMap();
		try {
			HashMap[] result = db.selectWhere("ware", new String[]{"count"}, new String[]{"oid", "='", oid + "'", "cate", "='", oid + "'"});	
			int count = 0;
			if (result != null && result.length > 0)
				count = Integer.parseInt((String)result[0].get("count")) - 1;
			updateValues.put("count", count+ "");
			whereValues.put("cate", oid);
			db.update3("ware", updateValues, whereValues);
			db.insert("magiclog", new String[]{"pid", "fishid", "stage"}, new String[]{pid, ((Fish)currentPage.fishes.get(0)).id + "", "3"});	
		} catch (Exception e) {
			Log.e("LoveView", e.getMessage());
		} finally {
			db.close();
			updateValues = null;
			whereValues = null;
		}	
	}


	/**
	 * Every call with music on swaps to the love track first, so hiding swaps back right after.
	 */
	public void setVisible(boolean active){
		this.visible = active;
		if (gameView.musicOn){
			gameView.mainMusic.pause();
			gameView.loveMusic.play();
		}
		if (!active){
			gameView.loveMusic.pause();
			if (gameView.musicOn)
				gameView.mainMusic.play();
			releaseBitmaps();
		}
	}
	
	/**
	 * Recycles every cached bitmap and empties the cache, so getBitmap decodes again later.
	 * background is set to null and needs loadBitmaps before the next visible draw. The page-dot
	 * bitmaps are outside the cache and survive.
	 */
	public void releaseBitmaps() {
		if (bitmapCache != null) {
			Log.e("LoveView",  "before recycle in love bmp.size=" + bitmapCache.size());
			Set s = bitmapCache.entrySet();
			for (Iterator iter = s.iterator(); iter.hasNext(); ) {
				Map.Entry entry = (Map.Entry)iter.next();
				Bitmap bitmap = (Bitmap)entry.getValue();
				bitmap.recycle();
			}
			bitmapCache.clear();
			Log.e("LoveView",  "after recycle in love bmp.size=" + bitmapCache.size());
		}
		background = null;
		System.gc();
	}
	
	/**
	 * Returns to screen 1, hides the prop and heart rows, zeroes the prop counts, then hides this
	 * screen.
	 */
	public void reset(){
		gameView.switchScreen(1);
		gameView.pendingView = null;
		actions.showProps = false;
		((FrameSprite)actions.sprites.items.get(2)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(3)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(4)).setVisible(false);
		actions.showHeart = false;
		((FrameSprite)actions.sprites.items.get(4 + 1)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(4 + 2)).setVisible(false);
		((FrameSprite)actions.sprites.items.get(4 + 3)).setVisible(false);
		propTypeCount = 0;
		propCounts[0] = 0;
		propCounts[1] = 0;
		propCounts[2] = 0;
		this.setVisible(false);
		actions.hide();
	}
	/**
	 * Reports the screen as usable only for a nonempty, even-sized list: 4 entries give true,
	 * while 3 give false and release the bitmaps again.
	 */
	public boolean reloadLove() {
		loadBitmaps();
		initPages();
		boolean loveEnabled = loveList != null && !(loveList.size() < 1 || loveList.size() % 2 == 1);
		if (!loveEnabled)
			releaseBitmaps();
		updateLove();
		return loveEnabled;
	}
	
	/** The pair has drunk the water of forgetting (207, the handler's message 10): it parts, and the scene shows the pairs left. */
	public void complete() {
		db = new GameInfoDao(gameView.getContext());
		updateValues = new HashMap();
		whereValues = new HashMap();
		String oid = ((Fish)currentPage.fishes.get(0)).id;
		// Name and value alternate in this array, and the loop below copies them pair by pair into
		// the update for the current pair's first fish.
		String[] reset = {"lovevalue", "0", "loverid", "-1", "loveid", "-1", "loverfriendid", "-1", "lastangry", "0", "lastaction", "0", "invitation", "-1"};
		for (int i = 0; i < reset.length; i += 2)
			updateValues.put(reset[i], reset[i + 1]);
		whereValues.put("oid", oid);
		db.update3("fish", updateValues, whereValues);
		db.delete2("magiclog", new String[]{"fishid", "='", escapeSql(oid) + "'"});
		db.close();
		updateValues = null;
		whereValues = null;
		restart();
	}

	public boolean isVisible(){
		return this.visible;
	}
	
	/**
	 * Reloads the pairs and either shows the screen again or, with nothing to show, hides it and
	 * sets gameView.gameState to 1.
	 */
	public void restart(){
		if (busy)
			busy = false;
		loadLoveFishes();
		if (this.reloadLove())
			this.setVisible(true);
		else{
			this.setVisible(false);
			gameView.gameState = 1;	
		}
	}
	
}
