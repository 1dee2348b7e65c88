/*
 * Runs a timed two-fish catching mini-game: items spawn near the top at random x positions, the
 * player's fish (left) is steered by D-pad keys or tilt, and the other fish (right) wanders to
 * random x targets on its own. Each frame, draw() first advances the logic through updateState()
 * and then renders according to the current state: 0 shows the help box and OK button, 3 is play,
 * 4 shows the result dialog, and 5 shows an exit message. The OK sprite (id 100) starts play. The
 * close sprite (id -100) or the timer reaching 0 moves to state 4. While playing, checkCatches
 * scores overlaps, removes caught items and queues a jewel animation at each one. finishRound
 * converts the left score into points on GameView and then recycles the item bitmaps.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.AppUtils;

import java.util.ArrayList;

public class FishCatchScene {
	private boolean active;
	private boolean showHint = true;
	/**
	 * FloatingSprite objects now on screen. Spawning adds to this list; updateItems and
	 * checkCatches remove from it.
	 */
	ArrayList items = new ArrayList();
	
	private final int screenWidth=GameView.screenWidth;
	private final int screenHeight=GameView.screenHeight;
	/**
	 * Holds one of the state constants below, but updateState and draw switch on the raw values 0,
	 * 3, 4 and 5.
	 */
	private int state = 0;
	public final int stateIdle = 0;
	public final int statePlaying = 3;
	public final int stateOver = 4;
	public final int stateExit = 5;
	private final int kindFirst = 3; // 海星
	private final int kindSecond = 1;// 贝
	private final int kindThird = 2; // 海螺
	private final int kindFourth = 1; // 螃蟹
	/**
	 * Millisecond timestamps: the last spawn batch, checked in updateSpawnTimer, and the last
	 * countdown decrement, checked in drawTimer.
	 */
	long lastSpawnTime;
	long lastTimerTick;

	GameView gameView;
	private Context context;
	private Fish leftPlayer;
	private Fish rightPlayer;

	private Point leftStart;
	private Point rightStart;
	private Point leftTarget;
	private Point rightTarget;
	Paint paint = new Paint();
	/**
	 * Seconds remaining. drawTimer lowers it by one per elapsed second, and the game ends when it
	 * reaches exactly 0.
	 */
	int timeLeft = 90;
	/**
	 * Static, so its value belongs to the class rather than to one scene; it is zeroed in state 0
	 * and again when OK is pressed.
	 */
	static int leftScore = 0;
	int rightScore;
	private Bitmap fishBitmap,starfishBitmap,shellBitmap,conchBitmap,crabBitmap,helpBoxBitmap,msgBackground;
	private Bitmap pointerBitmap,jewelBitmap,closeBitmap,scoreBackground,okBitmap;
	/**
	 * Top-left corner that centres the help box on the screen. It is also used to place the OK
	 * button inside the box.
	 */
	int offsetX;
	int offsetY;
	private int extraValue = 159;
	/**
	 * hitRect receives each fish's refreshed hit rectangle and is then shrunk in place; the jewel
	 * rectangles are reset for every jewel drawn.
	 */
	private Rect hitRect,jewelDstRect = new Rect(),jewelSrcRect = new Rect();
	private SpriteList spriteList = new SpriteList();
	private DialogBox dialog;
	/**
	 * Movement input in moveLeft/moveRight is ignored unless this is true; draw sets it in state 3
	 * and clears it in state 4.
	 */
	private boolean playing = false;
	private int jewelWidth,jewelHeight;
	/**
	 * Becomes true the first time the left fish moves, and only then does the right fish start
	 * moving.
	 */
	private boolean tickEnabled = false;
	/**
	 * The item being tested in checkCatches. addScore reads its type, so addScore depends on this
	 * having been set first.
	 */
	private FloatingSprite currentItem;
	
	/**
	 * Indexed by item kind: 0 starfish, 1 shell, 2 conch, 3 crab. spawnItem and addScore use the
	 * same indices.
	 */
	private ArrayList itemBitmaps = new ArrayList();
	// each entry: x, y, animation frame
	private ArrayList jewels = new ArrayList();

	/**
	 * Loads everything in the constructor, so players, sprites and the dialog exist before the
	 * first draw or touch.
	 */
	public FishCatchScene(GameView view1) {
		gameView = view1;
		context = gameView.getContext();
		paint.setColor(Color.WHITE);
		loadResources();
	}
	
	/**
	 * Changes the shared paint's size and anti-aliasing but not its colour, so the caller's colour
	 * is used and later draws inherit the new size.
	 */
	private void drawText(Canvas canvas, String text, int x, int y, int fontSize) {
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Spawns amount + 1 items, so an amount of 0 still adds one item.
	 */
	private void spawnItems(int amount) {
		for (int i = 0; i < amount + 1; i++)
			spawnItem();
	}
	
	/**
	 * Points by item type: starfish (0) 3, shell (1) 1, conch (2) 2, crab (3) 1, matching the help
	 * box. playerIndex 0 credits the left fish and any other value the right.
	 */
	private void addScore(int playerIndex) {
		if (playerIndex == 0)
			switch (currentItem.getType()) {
			case 0:
				leftScore += 3;
				break;
			case 1:
				leftScore++;
				break;
			case 2:
				leftScore += 2;
				break;
			case 3:
				leftScore++;
				break;
			}
		else
			switch (currentItem.getType()) {
			case 0:
				rightScore += 3;
				break;
			case 1:
				rightScore++;
				break;
			case 2:
				rightScore += 2;
				break;
			case 3:
				rightScore++;
				break;
			}
	}
	


	/**
	 * Each jewel entry counts frames from 0 to 30, and the sheet column is counter / 2, so each of
	 * the 15 columns shows for two draws. For example, counter 7 selects column 3, whose source x
	 * is 3 * jewelWidth. At 31 the entry is removed, and i-- with size-- makes the loop visit the
	 * entry that shifted into slot i.
	 */
	private void drawJewels(Canvas canvas) {
		int size = jewels.size();
		if (jewels != null && size > 0) {
			// The sheet is loaded on first use, and its width is split into 15 equal frames.
			if (jewelBitmap == null) {
				jewelBitmap = loadBitmap(R.drawable.jewel_hide);
				jewelWidth = jewelBitmap.getWidth() / 15;
				jewelHeight = jewelBitmap.getHeight();
			}
			for (int i = 0; i < size; i++) {
				int jewel[] = (int[]) jewels.get(i);
				if (jewel[2] <= 30) {
					jewelSrcRect.set(jewelWidth * (jewel[2] / 2), 0,
							jewelWidth * (jewel[2] / 2) + jewelWidth,
							jewelHeight);
					// The frame is drawn 20 px up and to the left of the position recorded when
					// the item was caught.
					jewelDstRect.set(jewel[0] - 20, jewel[1] - 20, jewel[0]
							+ jewelWidth - 20, jewel[1] + jewelHeight - 20);
					canvas.drawBitmap(jewelBitmap, jewelSrcRect,
							jewelDstRect, null);
					((int[]) jewels.get(i))[2] = jewel[2] + 1;
				} else {
					jewels.remove(i);
					i--;
					size--;
				}
			}
		}
	}
	
	/**
	 * Passes a random count to spawnItems. This is used once at load time and again each second by
	 * updateSpawnTimer.
	 */
	private void spawnStartItems() {
		int amount = ImageUtils.randomInt(2);
		spawnItems(amount);
	}
	
	/**
	 * A random kind picks both the bitmap and the type. An x below 20 is pushed right by 20, and
	 * one past screenWidth - 30 is pushed left by 20; for example, width 480 and posX 465 gives
	 * 445. Every item starts at y 20.
	 */
	private void spawnItem() {
		int kind = ImageUtils.randomInt(4);
		int posX = ImageUtils.randomInt(screenWidth);
		if (posX < 20)
			items.add(new FloatingSprite((Bitmap) itemBitmaps.get(kind),
					posX + 20, 20, kind, 0));
		else if (posX > screenWidth - 30)
			items.add(new FloatingSprite((Bitmap) itemBitmaps.get(kind),
					posX - 20, 20, kind, 0));
		else
			items.add(new FloatingSprite((Bitmap) itemBitmaps.get(kind), posX,
					20, kind, 0));
	}

	/**
	 * Only state 3 moves items and spawns new ones. State 0 zeroes both scores every frame, so
	 * nothing carries into play.
	 */
	private void updateState() {
		switch (getState()) {
		case 0:
			leftScore = 0;
			rightScore = 0;
			updatePlayers();
			break;
		case 3:
			updateItems();
			updatePlayers();
			updateSpawnTimer();
			break;
		case 4:
			updatePlayers();
			break;
		case 5:
			updatePlayers();
			break;
		}
	}

	/**
	 * Finished items are dropped. The others move when more than 40 ms have passed since the left
	 * fish's last update; because updatePlayers runs right after this, items move on the same
	 * frames as that fish.
	 */
	private void updateItems() {
		for (int i = 0; i < items.size(); i++) {
			FloatingSprite sprite = (FloatingSprite) items.get(i);
			long time = System.currentTimeMillis();
			if (sprite.isFinished())
				items.remove(i);
			else if (time - leftPlayer.lastUpdateTime > 40L)
				sprite.moveUpFast();
		}

	}

	/**
	 * Each fish's updateState runs at most once per 40 ms. Movement steps run whenever more than 2
	 * ms have passed, at speed 2. The right fish moves only after tickEnabled has been set by the
	 * left fish moving.
	 */
	private void updatePlayers() {
		long time = System.currentTimeMillis();
		if (time - leftPlayer.lastUpdateTime > 40L) {
			leftPlayer.lastUpdateTime = time;
			leftPlayer.updateState();
		}
		if (time - rightPlayer.lastUpdateTime > 40L) {
			rightPlayer.lastUpdateTime = time;
			rightPlayer.updateState();
		}
		if (time - leftPlayer.spawnTime > 2L) {
			leftPlayer.moveSpeed = 2;
			leftPlayer.moveTowardTarget();
			leftPlayer.spawnTime = time;
			tickEnabled = true;
		}
		if (time - rightPlayer.spawnTime > 2L && tickEnabled) {
			rightPlayer.moveSpeed = 2;
			rightPlayer.moveTowardTarget();
			rightPlayer.spawnTime = time;
		}
		// Once the right fish reaches its target x, it picks a new random x on its starting row,
		// which keeps it wandering.
		if (rightPlayer.position.x == rightPlayer.target.x)
			rightPlayer.setTarget(ImageUtils.randomInt(screenWidth),
					rightStart.y);
	}

	public Bitmap loadBitmap(int resId) {
		return gameView.loadBitmap(resId);
	}

	/**
	 * Order matters: itemBitmaps must be filled in kind order, and the help box must load before
	 * the offsets and OK position are computed from it.
	 */
	public void loadResources() {
		starfishBitmap = loadBitmap(R.drawable.starfish);
		shellBitmap = loadBitmap(R.drawable.shell); // 贝
		conchBitmap = loadBitmap(R.drawable.conch); // 海螺
		crabBitmap = loadBitmap(R.drawable.crab); // 螃蟹
		itemBitmaps.add(starfishBitmap);
		itemBitmaps.add(shellBitmap);
		itemBitmaps.add(conchBitmap);
		itemBitmaps.add(crabBitmap);
		helpBoxBitmap = loadBitmap(R.drawable.shop_buymsgbox);
		msgBackground = loadBitmap(R.drawable.msg_bg);
		offsetX = (screenWidth - helpBoxBitmap.getWidth()) / 2;
		offsetY = (screenHeight - helpBoxBitmap.getHeight()) / 2;
		pointerBitmap = loadBitmap(R.drawable.pb_down);
		fishBitmap = GameView.loadResourceBitmap(R.drawable.fish_0);
		int height = fishBitmap.getHeight();
		rightStart = new Point(220, 255);
		leftStart = new Point(120, 255);
		leftTarget = new Point(120, 255);
		rightTarget = new Point(120, 255);
		int yticks = 25;
		int ticks = 5;
		// Both fish get the same four trailing bounds, taken from the screen size and fish height.
		// For example, screenHeight 320 and height 30 give 320 - 5 - 60 - 25 = 230 and 315.
		leftPlayer = new Fish("0", 0, fishBitmap, 16, leftStart, leftTarget,
				0, screenHeight - ticks - height * 2 - yticks, screenWidth,
				screenHeight - ticks, -1);
		rightPlayer = new Fish("-1", 0, fishBitmap, 16, rightStart,
				rightTarget, 0, screenHeight - ticks - height * 2 - yticks,
				screenWidth, screenHeight - ticks, -1);
		leftStart = leftPlayer.getPosition();
		closeBitmap = loadBitmap(R.drawable.btn_close_2);
		// The close button gets id -100, which onTouchEvent routes to cancelGame. It sits 26 px
		// from the right edge and uses half the bitmap's width as its frame width.
		spriteList.addItem(closeBitmap, screenWidth - 26 - closeBitmap.getWidth() / 2,
				ticks, 0, 0, closeBitmap.getWidth() / 2, closeBitmap.getHeight(), -100,
				true);
		scoreBackground = loadBitmap(R.drawable.score_bg);
		okBitmap = loadBitmap(R.drawable.btn_ok);

		// The OK button gets id 100, which starts play. It is centred horizontally in the help
		// box, 10 px above the box's bottom.
		spriteList.addItem(
				okBitmap,
				offsetX + (helpBoxBitmap.getWidth() - okBitmap.getWidth() / 2) / 2,
				offsetY + helpBoxBitmap.getHeight() - okBitmap.getHeight() - 10,
				okBitmap.getWidth() / 2,
				okBitmap.getHeight(),
				0,
				0,
				okBitmap.getWidth() / 2,
				okBitmap.getHeight(),
				100,
				true,
				context.getResources().getString(R.string.view_begin),
				Color.argb(255, 255, 255, 255),  //正常的颜色
			    Color.argb(255, 204, 204, 204),  //高亮的颜色
			    14,
			    12);
		
	
		// The end-of-round dialog; its listener receives this scene so menu actions can act on it.
		dialog = new DialogBox(msgBackground, loadBitmap(R.drawable.btn_ok), loadBitmap(R.drawable.btn_cancel),
				1,
				context.getResources().getString(R.string.btn_init_exit),
				context.getResources().getString(R.string.view_again));
		dialog.addListener(new MenuActionListener(this));
		// Seeds the screen with items. lastSpawnTime is set again when OK starts play, so waiting
		// in state 0 does not trigger an immediate batch.
		spawnStartItems();
		lastSpawnTime = ImageUtils.currentTimeMillis();
	}

	/**
	 * Logic advances only inside this method and only while active is true, so the scene freezes
	 * whenever drawing stops. The user name gets a black outline from four copies offset by ±1 px,
	 * with a yellow copy drawn on top.
	 */
	public void draw(Canvas canvas) {
		if (active) {
			updateState();
			switch (getState()) {
			case 0:
				paint.setTextSize(16);
				paint.setColor(Color.BLACK);
				paint.setFakeBoldText(true);
				// Centres the text over the fish: x = position.x + (frameWidth - textWidth) / 2.
				// For example, x 120, frameWidth 60 and text width 40 give 130.
				canvas.drawText(gameView.userName, (leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) + 1, (leftPlayer.position.y - 10) + 1,
						paint);
				canvas.drawText(gameView.userName, (leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) + 1, (leftPlayer.position.y - 10) - 1,
						paint);
				canvas.drawText(gameView.userName, (leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) - 1, (leftPlayer.position.y - 10) - 1,
						paint);
				canvas.drawText(gameView.userName, (leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) - 1, (leftPlayer.position.y - 10) + 1,
						paint);
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);
				canvas.drawText(gameView.userName,
						leftPlayer.position.x
								+ (leftPlayer.frameWidth - paint
										.measureText(gameView.userName)) / 2F,
						leftPlayer.position.y - 10, paint);
				leftPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap,
						leftPlayer.getPosition().x + 27,
						leftPlayer.position.y - 7, null);
				rightPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap, rightPlayer.getPosition().x
						+ 27, rightPlayer.position.y - 7, null);
				paint.setTextSize(14);
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(false);
				canvas.drawText(gameView.opponentName, rightPlayer.position.x
						+ (rightPlayer.frameWidth - paint
								.measureText(gameView.opponentName)) / 2F,
						rightPlayer.position.y - 10, paint);
				paint.setColor(Color.WHITE);
				// The help box appears only until cancelGame clears showHint.
				drawHelp(canvas);
				spriteList.drawAll(canvas);
				break;
			
			case 3:
				// Movement input starts working only once state 3 has been drawn at least once.
				playing = true;
				for (int i = 0; i < items.size(); i++)
					((FloatingSprite) items.get(i)).draw(canvas);

				paint.setTextSize(16);
				paint.setColor(Color.BLACK);
				paint.setFakeBoldText(true);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) + 1), ((leftPlayer.position.y - 10) + 1),
						paint);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) + 1), ((leftPlayer.position.y - 10) - 1),
						paint);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) - 1), ((leftPlayer.position.y - 10) + 1),
						paint);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) - 1), ((leftPlayer.position.y - 10) - 1),
						paint);
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);
				canvas.drawText(gameView.userName,
						leftPlayer.position.x
								+ ((leftPlayer.frameWidth - paint
										.measureText(gameView.userName)) / 2F),
						leftPlayer.position.y - 10, paint);
				leftPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap,
						leftPlayer.getPosition().x + 27,
						leftPlayer.position.y - 7, null);
				rightPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap, rightPlayer.getPosition().x
						+ 27, rightPlayer.position.y - 7, null);
				paint.setTextSize(14);
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(true);
				canvas.drawText(gameView.opponentName, ((rightPlayer.position.x + (rightPlayer.frameWidth - paint
						.measureText(gameView.opponentName)) / 2F)),
						rightPlayer.position.y - 10, paint);
				paint.setColor(Color.WHITE);
				spriteList.drawAll(canvas);
				drawScoreBackground(canvas);
				drawTimer(canvas);
				// Shows the score as "label left:right" at (20, 70).
				drawText(canvas, context.getResources().getString(R.string.view_score) + " "
						+ leftScore + ":" + rightScore, 20, 70, 20);
				// Catches are tested after the items are drawn, so a caught item still appears on
				// this frame.
				checkCatches(items);
				drawJewels(canvas);
				break;

			case 4:
				playing = false;
				paint.setTextSize(16);
				paint.setColor(Color.BLACK);
				paint.setFakeBoldText(true);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) + 1), ((leftPlayer.position.y - 10) + 1),
						paint);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) + 1), ((leftPlayer.position.y - 10) - 1),
						paint);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) - 1), ((leftPlayer.position.y - 10) - 1),
						paint);
				canvas.drawText(gameView.userName, ((leftPlayer.position.x + (leftPlayer.frameWidth - paint
						.measureText(gameView.userName)) / 2F) - 1), ((leftPlayer.position.y - 10) + 1),
						paint);
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);
				canvas.drawText(gameView.userName,
						leftPlayer.position.x
								+ ((leftPlayer.frameWidth - paint
										.measureText(gameView.userName)) / 2F),
						leftPlayer.position.y - 10, paint);
				leftPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap,
						leftPlayer.getPosition().x + 27,
						leftPlayer.position.y - 7, null);
				rightPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap, rightPlayer.getPosition().x
						+ 27, rightPlayer.position.y - 7, null);
				paint.setTextSize(14);
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(false);
				canvas.drawText(gameView.opponentName, (rightPlayer.position.x + (rightPlayer.frameWidth - paint
						.measureText(gameView.opponentName)) / 2F),
						rightPlayer.position.y - 10, paint);
				paint.setColor(Color.WHITE);
				// Rebuilds the result message from the current scores on every frame while state 4
				// lasts.
				prepareEndDialog();
				dialog.draw(canvas);
				drawJewels(canvas);
				break;

			case 5:
				// State 5 draws with whatever text size and colour the paint was last left with.
				canvas.drawText(gameView.userName,
						leftPlayer.position.x
								+ ((leftPlayer.frameWidth - paint
										.measureText(gameView.userName)) / 2F),
						leftPlayer.position.y - 10, paint);
				leftPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap,
						leftPlayer.getPosition().x + 27,
						leftPlayer.position.y - 7, null);
				rightPlayer.draw(canvas);
				canvas.drawBitmap(pointerBitmap, rightPlayer.getPosition().x
						+ 27, rightPlayer.position.y - 7, null);
				canvas.drawText(gameView.opponentName,
						rightPlayer.position.x
								+ ((rightPlayer.frameWidth - paint
										.measureText(gameView.opponentName)) / 2F),
						rightPlayer.position.y - 10, paint);
				drawExitDialog(canvas);
				
				break;
			}
		}
	}

	/**
	 * The sign of values[1] chooses the direction; exactly 0 leaves the target unchanged.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.values[1] < 0.0F) {
			moveLeft();
		} else if (event.values[1] > 0.0F) {
			moveRight();
		}
	}
	
	/**
	 * Each item is tested against the left fish's hit rectangle, shrunk by 3 px per side. The
	 * right fish is tried only if the left one missed, so the left fish wins ties. Rect.intersect
	 * overwrites hitRect with the overlap, which is why it is refreshed before every test.
	 */
	public void checkCatches(ArrayList items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				currentItem = (FloatingSprite) items.get(i);
				hitRect = leftPlayer.refreshHitRect();
				hitRect.set(hitRect.left + 3, hitRect.top + 3,
						hitRect.right - 3, hitRect.bottom - 3);
				if (hitRect.intersect(currentItem.getBounds())) {
					addScore(0);
					if (currentItem.getType() < 4){
						// The jewel animation starts at the caught item's position with frame
						// counter 0.
						jewels.add(new int[] { currentItem.x, currentItem.y, 0 });
					}
					items.remove(i);
					// currentItem still refers to the removed item here, so its type can be
					// logged.
					AppUtils.logInfo("TAG", "type = " + currentItem.getType());
				} else {
					hitRect = rightPlayer.refreshHitRect();
					hitRect.set(hitRect.left + 3, hitRect.top + 3,
							hitRect.right - 3, hitRect.bottom - 3);
					if (hitRect.intersect(currentItem.getBounds())) {
						addScore(1);
						if (currentItem.getType() < 4){
							jewels.add(new int[] { currentItem.x, currentItem.y, 0 });
						}
						items.remove(i);
						AppUtils.logInfo("TAG", "type = " + currentItem.getType());
					}
				}
			}

		}
	}

	public void setActive(boolean active1) {
		active = active1;
	}

	/**
	 * Returns true only for left/right D-pad keys, which turn the fish toward the matching screen
	 * edge.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveLeft();
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            moveRight();
			flag = true;
		}
		return flag;
	}

	/**
	 * The dialog sees touches only while it is visible, but the sprite list gets them in every
	 * state. handleTouch uses mode 1 on press and mode 2 on release; the release returns the id
	 * that onTouchEvent then acts on.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
	
		if(dialog.isVisible()){
			dialog.onTouch(ev);
		}
		
		int button;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			spriteList.handleTouch((int)ev.getX(), (int)ev.getY(), 1);
		
			break;
		case MotionEvent.ACTION_UP:
			 button = spriteList.handleTouch((int)ev.getX(), (int)ev.getY(), 2);
			if(button == -100){
				cancelGame();
			}
			else if(button == 100){
				// Resets both clocks here so that time spent on the help screen neither spawns
				// items nor counts down the timer.
				lastSpawnTime = System.currentTimeMillis();
				lastTimerTick = System.currentTimeMillis();
				leftScore = 0;
				rightScore = 0;
				setState(statePlaying);
				spriteList.findById(100).setVisible(false);
			}
			
			break;
		}

		return active;
	}

	/**
	 * Spawns a batch once more than 1000 ms have passed; for example, a last spawn at 5000
	 * triggers at 6001.
	 */
	public void updateSpawnTimer() {

		long time = System.currentTimeMillis();
		if (time - lastSpawnTime > 1000L) {
			spawnStartItems();
			lastSpawnTime = time;
		}
	}

	public void setState(int state2) {
		state = state2;
	}

	/**
	 * The legend is placed by fixed offsets from the box's top-left corner, with every row shifted
	 * by a further 25 px.
	 */
	public void drawHelp(Canvas canvas) {
		if (showHint) {
			canvas.drawBitmap(helpBoxBitmap, offsetX, offsetY, null);
			drawText(canvas, context.getResources().getString(R.string.view_sensor), offsetX + 16, offsetY
					+ 20 + 25, 16);
			canvas.drawBitmap(starfishBitmap, offsetX + 20 + 25,
					offsetY + 35 + 25, null);
			drawText(canvas, "+3" + context.getResources().getString(R.string.pick_score), offsetX + 55 + 25,
					offsetY + 50 + 25, 16);
			canvas.drawBitmap(conchBitmap, offsetX + 115 + 25, offsetY + 35
					+ 25, null);
			drawText(canvas, "+2" + context.getResources().getString(R.string.pick_score), offsetX + 155 + 25,
					offsetY + 50 + 25, 16);
			canvas.drawBitmap(shellBitmap, offsetX + 20 + 25, offsetY + 70 + 25,
					null);
			drawText(canvas, "+1" + context.getResources().getString(R.string.pick_score), offsetX + 55 + 25,
					offsetY + 85 + 25, 16);
			canvas.drawBitmap(crabBitmap, offsetX + 105 + 25, offsetY + 70 + 25,
					null);
			drawText(canvas, "+1" + context.getResources().getString(R.string.pick_score), offsetX + 155 + 25,
					offsetY + 85 + 25, 16);
		}
	}

	/**
	 * Releasing either arrow key sets the target to the current position, which stops the left
	 * fish.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			leftPlayer.setTarget(leftPlayer.getPosition().x,
					leftPlayer.getPosition().y);
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			leftPlayer.setTarget(leftPlayer.getPosition().x,
					leftPlayer.getPosition().y);
			flag = true;
		}
		return flag;
	}

	/**
	 * Rounds leftScore / 10 up: 23 gives 3, 20 gives 2, and 0 gives 0.
	 */
	public int getScorePoints() {
		int scorePoints = 0;
			if(leftScore > 0){
				if(leftScore % 10 == 0){
					scorePoints = leftScore / 10; 
				}else{
					scorePoints = (leftScore / 10) + 1;
				}
			}
		return scorePoints;
	}

	/**
	 * Lowers timeLeft by at most one per call, once more than 1000 ms have passed. If the clock
	 * reads at or before the last tick, it just resyncs. Only an exact 0 switches to state 4.
	 */
	public void drawTimer(Canvas canvas) {
		long time = ImageUtils.currentTimeMillis();
		if(time > lastTimerTick){
			if(time - lastTimerTick > 1000L){
				timeLeft--;
				lastTimerTick = time;
			}
		}else{
			lastTimerTick = time;
		}
		drawText(canvas, new StringBuilder(context.getResources().getString(R.string.view_time))
				.append(timeLeft).toString(), 20, 40, 20);
		if (timeLeft == 0) {
			setState(stateOver);
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * The reward requires more than 10 points, that is, a leftScore of at least 101, and it is
	 * granted only if task 14 is not already done. The recycle at the end leaves itemBitmaps
	 * empty, so spawning again would first need loadResources.
	 */
	public void finishRound() {
		gameView.totalScore += getScorePoints();
		active = false;
		if (gameView.musicOn) {
			gameView.miniGameMusic.stop();
			gameView.mainMusic.play();
		}
		gameView.goHome();
		if (!GameView.isTaskDone(14) && getScorePoints() > 10) {
			gameView.grantReward(14);
		}
		recycleBitmaps();
	}

	public void drawScoreBackground(Canvas canvas) {
		canvas.drawBitmap(scoreBackground, 10, 10, null);
	}

	/**
	 * Chooses the message from the comparison: the left fish ahead, behind, or tied.
	 */
	public void prepareEndDialog() {
		String msg = "";
		if (leftScore > rightScore)
			msg = context.getResources().getString(R.string.view_end_1);
		else if (leftScore < rightScore)
			msg = context.getResources().getString(R.string.view_end_2);
		else
			msg = context.getResources().getString(R.string.view_end_3);
		dialog.showLargeText(msg, 3, 10);
		dialog.textTop = 40;

	}

	/**
	 * drawText uses the shared paint, so this text takes the colour set by setARGB; the paint is
	 * set back to white afterwards.
	 */
	public void drawExitDialog(Canvas canvas) {
		paint.setARGB(200, 0, 26, 46);
		canvas.drawBitmap(msgBackground,
				(screenWidth - msgBackground.getWidth()) / 2,
				(screenHeight - msgBackground.getHeight()) / 2, null);
		drawText( canvas, context.getResources().getString(R.string.view_exit_game),
				(screenWidth - msgBackground.getWidth()) / 2 + 80,
				(screenHeight - msgBackground.getHeight()) / 2
						+ msgBackground.getHeight() / 2, 16);
		paint.setColor(Color.WHITE);
	}

	/**
	 * Targets x 0 on the current row; the fish then moves there on each updatePlayers step.
	 */
	public void moveLeft() {
		if (playing){
			leftPlayer.setTarget(0, leftPlayer.getPosition().y);
		}
	}

	public void moveRight() {
		if (playing){
			leftPlayer.setTarget(screenWidth, leftPlayer.getPosition().y);
		}
	}

	/**
	 * Hides the hint and OK button and jumps straight to state 4, the result dialog.
	 */
	public void cancelGame() {
		showHint = false;
		spriteList.findById(100).setVisible(false);
		setState(stateOver);
	}
	
	/**
	 * Frees only the four item bitmaps, skipping any that are already recycled, and then empties
	 * the list.
	 */
	public void recycleBitmaps(){
		
		for (int i = 0; i < itemBitmaps.size(); i++) {
			if(!((Bitmap)itemBitmaps.get(i)).isRecycled()){
				((Bitmap) itemBitmaps.get(i)).recycle();
			}
		}
		itemBitmaps.clear();
	}
	
	
	
}
