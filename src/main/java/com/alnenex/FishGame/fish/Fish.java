/*
 * Models one animated tank creature: a sprite strip cut into frames for two facing directions,
 * wandering toward clamped targets, and timed growth, energy, hunger and sickness. Construction
 * sets frameWidth/frameHeight first, because setBounds subtracts them and initFrames slices by
 * them. A game loop then typically calls pickRandomTarget or setTarget, moveTowardTarget,
 * updateState and draw. Growth and stage come from the shared GameView.fishData and customFishData
 * tables, and a stage change reloads the sprite via loadStageSprite. startAnimation switches draw
 * into a one-off action animation held in frames, which ends by itself after frameCount frames.
 */
package com.alnenex.FishGame.fish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.ImageUtils;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.ShopItem;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class Fish {

	public long spawnTime;
	public long lastUpdateTime;
	private Bitmap loadedBitmap;
	public long startTime;
	public long lastFrameTime;
	public int minMoveTime = 30;
	public int maxMoveTime = 55;
	public int moveTimer = 35;
	public String code = "20";
	public int moveSpeed = 1;
	public int frameWidth = 0;
	public int frameHeight = 0;
	private boolean arrived = true;
	public boolean playing = false;
	public int frameIndex = 0;
	public int frameCount = 0;
	public ArrayList frames = new ArrayList();
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private int frameDrawWidth = 0;
	private int frameDrawHeight = 0;
	private Point drawPos = new Point();
	/**
	 * Facing state: 1 and 3 are the two settled directions, and 2 and 4 are one-step transitions
	 * that updateState turns into 3 and 1.
	 */
	private int state = 1;
	/**
	 * Energy only falls through decayEnergy, one point per energyInterval down to 0, and
	 * updateGrowth reads it to pick the growth interval.
	 */
	public int energy = 80;
	public boolean paused = false;
	public int maxGrowth = 1000;
	public int growth = 0;
	public int stage = -1;
	public String kind = "fish";
	private long lastGrowthTime = 0L;
	/**
	 * Milliseconds of elapsed time per growth point; updateGrowth resets it from energy on every
	 * call.
	 */
	public int growthInterval = 600000;
	/**
	 * 720000 ms is 12 minutes per energy point.
	 */
	private long energyInterval = 720000L;
	private long lastEnergyTime = ImageUtils.currentTimeMillis();
	public int baseSize = 20;
	private long lastAgeTime = 0L;
	public int value = 0;
	public String label = "\u9c7c";
	public String note = "";
	public int step = 1;
	public int score = 0;
	public String title = "";
	public String description = "";
	public String amount = "0";
	public int level = 0;
	public int index = -1;
	/** The love id of its pair ("-1" none, "0" the love is over), and its lover's fish id. */
	public String targetKey = "-1";
	public int loverId = -1;
	public String cacheKey = null;
	public boolean sick = false;
	public Bitmap diseaseIcon = null;
	public long lastSickCheck = 0L;
	/**
	 * 36000000 ms is 10 hours between sickness rolls.
	 */
	private long sickInterval = 36000000L;
	public boolean hungry = false;
	public Bitmap angryIcon = null;
	public long hungerStart = -1L;
	/**
	 * 21600000 ms is 6 hours from hungerStart until the fish turns hungry.
	 */
	public long hungerInterval = 21600000L;
	public ArrayList effects = null;
	public String tag = "";
	public ArrayList events = new ArrayList();
	public boolean hasEvents = true;
	public boolean visible = true;
	public int lastDirection = -1;
	public int lastStage = -1;
	public long timer = 0L;
	public String message = null;
	public boolean active = true;
	private Vector frameRects;
	/**
	 * Index into frameRects of the frame drawn when no action animation plays: 0..frameColumns-1
	 * for state 1, frameColumns..2*frameColumns-1 for state 3.
	 */
	private int currentHitFrameIndex;
	public int typeId;
	private Bitmap sprite;
	/**
	 * Frames per direction; the strip holds twice this many.
	 */
	private int frameColumns;
	public String type;
	public Point position;
	public Point target;
	/**
	 * Allowed range for the top-left corner of the fish, already shrunk by the frame size in
	 * setBounds.
	 */
	private Rect bounds;
	private Rect hitRect;
	public long creationTime;
	private Bitmap altSprite;
	/** The server's fish id, its creation time (s) and when it was last seen (ms). */
	public String id;
	public int createTime;
	public long lastSeenTime;

	public Fish() {
	}

	public Fish(String type, int stage, Bitmap sprite, int columns, Point position, Point target, int left,
			int top, int right, int bottom, int typeId) {
		this.frameRects = new Vector(1);
		this.currentHitFrameIndex = 0;
		this.typeId = typeId;
		this.stage = stage;
		this.sprite = sprite;
		this.frameColumns = columns;
		this.type = type;
		// The strip holds columns frames for each of two directions, so a 960 px strip with 4
		// columns gives 120 px frames.
		this.frameWidth = sprite.getWidth() / (columns * 2);
		this.frameHeight = sprite.getHeight();
		this.position = position;
		this.target = target;
		this.state = this.computeState();
		this.bounds = new Rect();
		this.hitRect = new Rect(0, 0, sprite.getWidth(), this.frameHeight);
		// Must run after frameWidth/frameHeight are set, since setBounds shrinks the area by them.
		this.setBounds(left, top, right, bottom);
		this.initFrames(sprite, columns);
		this.lastGrowthTime = ImageUtils.currentTimeMillis();
		this.lastAgeTime = ImageUtils.currentTimeMillis();
		this.creationTime = ImageUtils.currentTimeMillis();
		// Built-in ids 1..fishData.length take the stage-3 growth threshold as maxGrowth, larger
		// ids index customFishData from 0 and parse it from text, and other ids fall back to 2000.
		if ((this.typeId > -1) && (this.typeId <= GameView.fishData.length)) {
			this.maxGrowth = GameView.fishData[this.typeId - 1][3][2];
		} else if (this.typeId > GameView.fishData.length) {
			this.maxGrowth = Integer
					.parseInt(GameView.customFishData[this.typeId - GameView.fishData.length - 1][3][2]);
		} else {
			this.maxGrowth = 2000;
		}
	}

	public Fish(String type, Bitmap bitmap, int columns, int left, int top, int right, int bottom, int x,
			int y) {
		Bitmap stitched;
		// Certain type codes pass the bitmap through AdornmentSprite.stitchTiles with a
		// code-specific argument before slicing; other codes use it unchanged.
		if (type.equals("20")) {
			stitched = AdornmentSprite.stitchTiles(bitmap, 2);
		} else {
			stitched = bitmap;
		}
		if (type.equals("22")) {
			stitched = AdornmentSprite.stitchTiles(stitched, 1);
		}
		if (type.equals("23")) {
			stitched = AdornmentSprite.stitchTiles(stitched, 2);
		}
		if (type.equals("25")) {
			stitched = AdornmentSprite.stitchTiles(stitched, 2);
		}
		if (type.equals("27")) {
			stitched = AdornmentSprite.stitchTiles(stitched, 1);
		}
		if (type.equals("29")) {
			stitched = AdornmentSprite.stitchTiles(stitched, 1);
		}
		if (type.equals("30")) {
			stitched = AdornmentSprite.stitchTiles(stitched, 1);
		}
		this.frameRects = new Vector(1);
		this.currentHitFrameIndex = 0;
		// The type string doubles as the numeric id, so Integer.parseInt throws
		// NumberFormatException for a non-numeric type.
		this.typeId = Integer.parseInt(type);
		this.stage = 0;
		this.altSprite = ImageUtils.rotateByCamera(stitched);
		this.sprite = stitched;
		this.frameColumns = columns;
		this.type = type;
		this.frameWidth = stitched.getWidth() / (columns * 2);
		this.frameHeight = stitched.getHeight();
		this.position = new Point(x, y);
		this.target = new Point(x, y);
		this.state = this.computeState();
		this.bounds = new Rect();
		this.hitRect = new Rect(0, 0, stitched.getWidth(), this.frameHeight);
		this.setBounds(left, top, right, bottom);
		this.initFrames(stitched, columns);
		this.lastGrowthTime = ImageUtils.currentTimeMillis();
		this.lastAgeTime = ImageUtils.currentTimeMillis();
		this.creationTime = ImageUtils.currentTimeMillis();
		// Fish built this way start at stage 0 with a fixed growth cap of 100.
		if (this.typeId > -1) {
			this.maxGrowth = 100;
		}
	}

	/**
	 * Advances through the first half of the strip and wraps to 0 after frameColumns-1, keeping
	 * state 1.
	 */
	private void cycleForward() {
		if (currentHitFrameIndex + 1 < frameColumns) {
			currentHitFrameIndex += 1;
		} else {
			currentHitFrameIndex = 0;
		}
		state = 1;
	}

	/**
	 * Advances through the second half and wraps back to frameColumns when the end of frameRects
	 * is reached, keeping state 3.
	 */
	private void cycleBackward() {
		if (currentHitFrameIndex + 1 < frameRects.size()) {
			currentHitFrameIndex += 1;
		} else {
			currentHitFrameIndex = frameColumns;
		}
		state = 3;
	}

	/**
	 * A paused or stage-3 fish is held at energy 100. Otherwise at most one point is lost per
	 * call, and only when more than 12 minutes have passed, so rare calls lose less than the
	 * elapsed time would suggest.
	 */
	private void decayEnergy() {
		if (paused || (stage == 3)) {
			energy = 100;
			return;
		}
		if (((ImageUtils.currentTimeMillis() - lastEnergyTime) > energyInterval)
				&& (energy > 0)) {
			energy -= 1;
			lastEnergyTime = ImageUtils.currentTimeMillis();
		}
	}

	/**
	 * Three sources for the action sheet: ids above fishData.length read a file path and frame
	 * count from customFishData; ids up to 0 use the shared fish_action_0 sheet of 18 frames;
	 * built-in ids read a resource id and frame count from fishData for the current stage.
	 */
	public void startAnimation() {
		if ((typeId <= 0) || (typeId > GameView.fishData.length)) {
			if (typeId > GameView.fishData.length) {
				playing = true;
				frames.add(loadBitmap(GameView.customFishData[typeId - (GameView.fishData.length + 1)][stage][3]));
				frameCount = Integer.parseInt(GameView.customFishData[typeId - (GameView.fishData.length + 1)][stage][4]);
				frameIndex = 0;
				frameDrawHeight = ((Bitmap) frames.get(0)).getHeight();
				frameDrawWidth = ((Bitmap) frames.get(0)).getWidth()
						/ frameCount;
				srcRect.set(0, 0, frameDrawWidth, frameDrawHeight);
				if (typeId == 14) {
					// Ids 14 and 6 draw the action offset up and left; draw adds the same offsets
					// back when the animation ends.
					drawPos.set(position.x - 25, position.y - 20);
				} else {
					if (typeId == 6) {
						drawPos.set(position.x - 10, position.y - 10);
					} else {
						drawPos.set(position.x, position.y);
					}
				}
			} else {
				playing = true;
				frames.add(loadCachedBitmap(R.drawable.fish_action_0));
				frameDrawHeight = ((Bitmap) frames.get(0)).getHeight();
				frameDrawWidth = ((Bitmap) frames.get(0)).getWidth() / 18;
				drawPos.set(position.x, position.y);
				// The shared sheet holds 9 frames per direction: state 1 plays frames 0..8, and
				// any other state starts at index 10 and runs to 18.
				if (isForward()) {
					frameCount = 9;
					frameIndex = 0;
					srcRect.set(0, 0, frameDrawWidth, frameDrawHeight);
				} else {
					frameCount = 18;
					frameIndex = 10;
					srcRect.set(frameDrawWidth * 9, 0, frameDrawWidth,
							frameDrawHeight);
				}
			}
		} else {
			playing = true;
			frames.add(loadCachedBitmap(GameView.fishData[typeId - 1][stage][3]));
			frameCount = GameView.fishData[typeId - 1][stage][4];
			frameIndex = 0;
			frameDrawHeight = ((Bitmap) frames.get(0)).getHeight();
			frameDrawWidth = ((Bitmap) frames.get(0)).getWidth() / frameCount;
			srcRect.set(0, 0, frameDrawWidth, frameDrawHeight);
			if (typeId == 14) {
				drawPos.set(position.x - 25, position.y - 20);
			} else {
				if (typeId == 6) {
					drawPos.set(position.x - 10, position.y - 10);
				} else {
					drawPos.set(position.x, position.y);
				}
			}
		}
		// dstRect is fixed here for the whole animation, so later position changes do not move it
		// until it ends.
		lastFrameTime = ImageUtils.currentTimeMillis();
		dstRect.set(drawPos.x, drawPos.y, drawPos.x + frameDrawWidth,
				drawPos.y + frameDrawHeight);
	}

	/**
	 * Returns null until initFrames has produced frame rectangles.
	 */
	public Bitmap getSprite() {
		if (frameRects.size() == 0) {
			return null;
		}
		return sprite;
	}

	public Bitmap loadBitmap(String path) {
		loadedBitmap = BitmapFactory.decodeFile(path);
		return loadedBitmap;
	}

	/**
	 * Returns the type code when the point lies strictly inside the frame box, otherwise "-1". At
	 * position (100,50) with a 120×80 frame, x must be 101..219 and y 51..129.
	 */
	public String hitTest(int paramx, int paramy) {
		if ((paramx <= this.position.x)
				|| (paramx >= this.position.x + this.frameWidth)) {
			return "-1";
		}
		if ((paramy <= this.position.y)
				|| (paramy >= this.position.y + this.frameHeight)) {
			return "-1";
		}
		return this.type;
	}

	// Keeps the move timing within [30, 60]; an out-of-range timer falls back to the middle.
	public void setMoveTimes(int min, int max, int moveTimer) {
		int lower = 30;
		int upper = 60;
		if (min >= lower) {
			lower = min;
		}
		if (max <= upper) {
			upper = max;
		}
		// Example: min 20, max 80 and timer 70 keep the limits 30 and 60, and the timer falls back
		// to 45.
		if ((moveTimer < lower) || (moveTimer > upper)) {
			moveTimer = (lower + upper) / 2;
		}
		minMoveTime = lower;
		maxMoveTime = upper;
		this.moveTimer = moveTimer;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		// Shrinking right and bottom by the frame size makes the bounds limit the top-left corner,
		// so a 120 px fish in an area ending at x=800 can sit at most at x=680.
		bounds.set(left, top, right - frameWidth, bottom - frameHeight);
	}

	/**
	 * While an action animation plays, the target is pinned to the draw position and a new frame
	 * is taken at most every 66 ms. Once frameIndex reaches frameCount, the frames list is emptied
	 * and position is set back from drawPos. Otherwise the current strip frame is drawn at the
	 * refreshed hit rectangle.
	 */
	public void draw(Canvas canvas) {
		long now;
		if (playing) {
			setTarget(drawPos.x, drawPos.y);
			canvas.drawBitmap((Bitmap) frames.get(0), srcRect, dstRect, null);
			now = System.currentTimeMillis();
			if ((now - lastFrameTime) > 66) {
				if (frameIndex == frameCount) {
					playing = false;
					frameIndex = 0;
					frameCount = 0;
					int size = frames.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							if (((Bitmap) frames.get(i)).isRecycled()) {
								((Bitmap) frames.get(i)).recycle();
							}
						}
						frames.clear();
					}
					frameDrawWidth = 0;
					frameDrawHeight = 0;
					// Undoes the offsets applied for ids 14 and 6 in startAnimation, so the fish
					// resumes where it was.
					if (typeId == 14) {
						position.set(drawPos.x + 25, drawPos.y + 20);
					} else if (typeId == 6) {
						position.set(drawPos.x + 10, drawPos.y + 10);
					} else {
						position.set(drawPos.x, drawPos.y);
					}
				} else {
					srcRect.set(frameIndex * frameDrawWidth, 0, frameIndex
							* frameDrawWidth + frameDrawWidth, frameDrawHeight);
					frameIndex += 1;
				}
				lastFrameTime = now;
			}
		} else {
			canvas.drawBitmap(getSprite(), getCurrentFrame(), refreshHitRect(),
					null);
		}
		if (sick) {
			if (diseaseIcon == null) {
				diseaseIcon = BitmapFactory.decodeResource(GameView.resources, R.drawable.disease);
			}
			// The disease icon is centred horizontally over the frame and drawn 51 px above it.
			canvas.drawBitmap(diseaseIcon, (frameWidth - diseaseIcon.getWidth()) / 2
					+ position.x, position.y - 51, null);
		}
	}

	public void setArrived(boolean arrived) {
		this.arrived = arrived;
	}

	public Bitmap getAltSprite() {
		if (frameRects.size() == 0) {
			return null;
		}
		return altSprite;
	}

	// One frame rectangle per column and direction: the first half faces one way, the second half the other.
	public void initFrames(Bitmap sprite, int columns) {
		// Example: 4 columns of 120 px yield 8 rectangles, with x from 0..120 up to 840..960.
		for (int column = 0; column < columns * 2; column++) {
			Rect rect = new Rect(this.frameWidth * column, 0,
					(column + 1) * this.frameWidth, this.frameHeight);
			this.frameRects.add(rect);
		}
	}

	public void drawAngry(Canvas canvas) {
		if (this.angryIcon == null) {
			this.angryIcon = loadCachedBitmap(R.drawable.angry);
		}
		// The angry icon sits 25 px left of the frame centre and 51 px above the fish.
		canvas.drawBitmap(this.angryIcon, this.getPosition().x
				+ this.frameWidth / 2 - 25, this.getPosition().y - 51, null);
	}

	/**
	 * Bounds, position and target move together, so a horizontal scroll keeps the fish and its
	 * destination in the same relative place.
	 */
	public void shift(int dx) {
		this.bounds.offset(dx, 0);
		this.position.offset(dx, 0);
		this.target.offset(dx, 0);
	}

	/**
	 * A -1 in either coordinate picks a uniform random point inside bounds; every result is then
	 * clamped into bounds.
	 */
	public void setTarget(int x, int y) {
		if ((x != -1) && (y != -1)) {
			this.target.set(x, y);
		} else {
			x = (int) Math.floor(Math.random()
					* this.bounds.width());
			y = (int) Math.floor(Math.random()
					* this.bounds.height());
			this.target.set(this.bounds.left + x,
					this.bounds.top + y);
		}
		this.clampTarget();
	}

	public Rect getCurrentFrame() {
		return (Rect) this.frameRects.elementAt(this.currentHitFrameIndex);
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPosition(int x, int y) {
		this.position.set(x, y);
	}

	/**
	 * Decoded bitmaps are shared through GameView.bitmapCache keyed by resource id, so each id is
	 * decoded once per cache.
	 */
	public Bitmap loadCachedBitmap(int resId) {
		this.loadedBitmap = (Bitmap) GameView.bitmapCache.get(resId);
		if (null != this.loadedBitmap) {
			return loadedBitmap;
		} else {
			this.loadedBitmap = BitmapFactory.decodeResource(GameView.resources, resId);
			GameView.bitmapCache.put(resId, loadedBitmap);
			return loadedBitmap;
		}
	}

	/**
	 * Rebuilds the destination rectangle from the current position each time, because position
	 * changes every move.
	 */
	public Rect refreshHitRect() {
		this.hitRect.set(position.x, position.y, position.x + frameWidth,
				position.y + frameHeight);
		return this.hitRect;
	}

	/**
	 * The first call only stamps hungerStart. Later calls turn hungry on after more than 6 hours
	 * and restart the clock; nothing here turns it off.
	 */
	public boolean checkHungry() {
		long var1 = ImageUtils.currentTimeMillis();
		if ((!hungry) && (hungerStart != -1)
				&& ((var1 - hungerStart) > hungerInterval)) {
			hungry = true;
			hungerStart = var1;
		} else if (hungerStart == -1) {
			hungerStart = var1;
		}
		return hungry;
	}

	/**
	 * Fish below stage 3 that are not sick, once 10 hours have passed since the last stamp, get a
	 * 1% chance per call of falling sick, which restarts the clock. A stage-3 fish is cured, and
	 * the first call only stamps the time.
	 */
	public void checkSick() {
		if ((stage < 3) && (!sick) && (lastSickCheck != 0)
				&& ((ImageUtils.currentTimeMillis() - lastSickCheck) >= sickInterval)
				&& (Math.random() > 0.99)) {
			sick = true;
			lastSickCheck = ImageUtils.currentTimeMillis();
			return;
		}
		if ((stage == 3) && sick) {
			sick = false;
		} else if (lastSickCheck == 0) {
			lastSickCheck = ImageUtils.currentTimeMillis();
		}
	}

	/**
	 * Turns the transition states into a direction change: 2 jumps to the second half of the
	 * strip, and 4 resets to the first half.
	 */
	public void updateState() {
		state = computeState();
		switch (state) {
		case 1:
			cycleForward();
			return;
		case 2:
			jumpToEnd();
			return;
		case 3:
			cycleBackward();
			return;
		case 4:
			resetCycle();
			return;
		}
		return;
	}

	protected void resetCycle() {
		currentHitFrameIndex = 0;
		state = 1;
	}

	protected void jumpToEnd() {
		currentHitFrameIndex = frameColumns;
		state = 3;
	}

	public void clampTarget() {
		if (this.target.x > this.bounds.right) {
			this.target.x = this.bounds.right;
		}
		if (this.target.x < this.bounds.left) {
			this.target.x = this.bounds.left;
		}
		if (this.target.y > this.bounds.bottom) {
			this.target.y = this.bounds.bottom;
		}
		if (this.target.y < this.bounds.top) {
			this.target.y = this.bounds.top;
		}
	}

	public void startWait() {
		setArrived(false);
		moveTimer = maxMoveTime;
		moveSpeed = 2;
	}

	/**
	 * Picks a new wait time and a nearby target: a roll above 90 goes down-right, above 80 goes
	 * up-left, above 70 moves horizontally only, and the remaining rolls stay put. The target is
	 * clamped into bounds.
	 */
	public void pickRandomTarget() {
		Random random = new Random();
		// Random.nextInt needs a positive bound, so maxMoveTime must exceed minMoveTime. With the
		// defaults 30 and 55 the timer lands in 30..54.
		moveTimer = random.nextInt(maxMoveTime - minMoveTime) + minMoveTime;
		moveSpeed = 1;
		int roll = ImageUtils.randomInt(100);
		if (roll > 90) {
			this.target.x = (this.position.x + 20)
					+ ImageUtils.randomInt(200);
			this.target.y = (this.position.y + 20)
					+ ImageUtils.randomInt(200);
		} else {
			if (roll > 80) {
				this.target.x = (this.position.x - 20)
						- ImageUtils.randomInt(200);
				this.target.y = (this.position.y - 20)
						- ImageUtils.randomInt(200);
			} else {
				if (roll > 70) {
					this.target.x = (this.position.x - 20)
							+ ImageUtils.randomInt(200);
					this.target.y = this.position.y;
				} else {
					this.target.x = position.x;
					this.target.y = position.y;
				}
			}
		}
		this.clampTarget();
	}

	/**
	 * Steps each axis by moveSpeed and snaps to the target once it is within one step. With speed
	 * 2, x goes 10, 12, then 13 for a target of 13.
	 */
	public void moveTowardTarget() {
		if (target.x - position.x > moveSpeed) {
			position.x = (moveSpeed + position.x);
		} else {
			if (position.x - target.x > moveSpeed) {
				position.x = (position.x - moveSpeed);
			} else {
				position.x = (target.x);
			}
		}
		if (target.y - position.y > moveSpeed) {
			position.y = (moveSpeed + position.y);
		} else {
			if (position.y - target.y > moveSpeed) {
				position.y = (position.y - moveSpeed);
			} else {
				position.y = (target.y);
			}
		}
	}

	public boolean checkArrived() {
		if (!arrived) {
			setArrived(isAtTarget());
		}
		return arrived;
	}

	/**
	 * Also counts the target as reached when it lines up with the right edge of the frame.
	 */
	public boolean isAtTarget() {
		return ((target.x == position.x) && (target.y == position.y)) ||
                ((target.x == position.x + frameWidth) && (target.y == position.y));
	}

	public Rect getBounds() {
		return this.bounds;
	}

	public Point getPosition() {
		return this.position;
	}

	/**
	 * A target to the right (dx>0) moves state 1 to 2 and keeps 3. A target to the left keeps 1
	 * and moves 3 to 4. When dx is 0, the state is unchanged.
	 */
	public int computeState() {
		int dx = this.target.x - this.position.x;
		if (dx > 0) {
			if (this.state == 3) {
				return 3;
			}
			if (this.state == 1) {
				return 2;
			}
		} else {
			if (dx < 0) {
				if (this.state == 1) {
					return 1;
				}
				if (this.state == 3) {
					return 4;
				}
			}
		}
		return this.state;
	}

	public String getType() {
		return this.type;
	}

	public boolean isReversing() {
		return this.state == 3;
	}

	public boolean isForward() {
		return this.state == 1;
	}

	public int getFrameRowCount() {
		return 4;
	}

	public int getMaxStates() {
		return 4;
	}

	/**
	 * Event code 21 is the only one acted on, and it lifts the pause. The whole list is then
	 * dropped.
	 */
	public void clearEvents() {
		if ((events == null) || (events.size() <= 0)) {
			return;
		}
		int size = events.size();
		int i = 0;
		while (i < size) {
			switch (((ShopItem) events.get(i)).code) {
			case 21:
				paused = false;
				break;
			}
			i += 1;
		}
		events.clear();
		hasEvents = false;
	}

	/**
	 * Energy sets the growth pace: above 80 gives 10 minutes per point, 40 or less gives 15, and
	 * the rest give 12.5. The growth value then picks the stage from the three thresholds in
	 * column 2 of the stage rows.
	 */
	public void updateGrowth() {
		long cal = ImageUtils.currentTimeMillis();
		if (energy > 80) {
			growthInterval = 600000;
		} else {
			if (energy <= 40) {
				growthInterval = 900000;
			} else {
				growthInterval = 750000;
			}
		}
		if (growthInterval == 0) {
			growthInterval = 600000;
		}
		// Whole intervals are added and the clock resets to now, so the remainder is dropped: 25
		// minutes at 10 per point adds 2 and discards 5.
		if ((cal - lastGrowthTime) >= growthInterval) {
			growth += (cal - lastGrowthTime) / growthInterval;
			if (growth > maxGrowth) {
				growth = maxGrowth;
			}
			lastGrowthTime = cal;
		}
		// A stage switch happens only when the computed stage differs. It reloads the sprite and
		// clears events, and reaching stage 3 also ends sickness.
		if (typeId <= GameView.fishData.length) {
			if ((typeId <= GameView.fishData.length)
					&& (growth < GameView.fishData[typeId - 1][0][2])) {
				if (stage != 0) {
					stage = 0;
					loadStageSprite();
					clearEvents();
				}
			} else if ((typeId <= GameView.fishData.length)
					&& (growth < GameView.fishData[typeId - 1][1][2])) {
				if (stage != 1) {
					stage = 1;
					loadStageSprite();
					clearEvents();
				}
			} else if ((typeId <= GameView.fishData.length)
					&& (growth < GameView.fishData[typeId - 1][2][2])) {
				if (stage != 2) {
					stage = 2;
					loadStageSprite();
					clearEvents();
				}
			} else if (typeId <= GameView.fishData.length && stage != 3) {
				stage = 3;
				sick = false;
				loadStageSprite();
				clearEvents();
			}
		} else if (typeId > GameView.fishData.length
				&& growth < Integer.parseInt(GameView.customFishData[typeId
						- (GameView.fishData.length + 1)][0][2])) {
			if (stage != 0) {
				stage = 0;
				loadStageSprite();
				clearEvents();
			}
		} else if (typeId > GameView.fishData.length
				&& growth < Integer.parseInt(GameView.customFishData[typeId
						- (GameView.fishData.length + 1)][1][2])) {
			if (stage != 1) {
				stage = 1;
				loadStageSprite();
				clearEvents();
			}
		} else if (typeId > GameView.fishData.length
				&& growth < Integer.parseInt(GameView.customFishData[typeId
						- (GameView.fishData.length + 1)][2][2])) {
			if (stage != 2) {
				stage = 2;
				loadStageSprite();
				clearEvents();
			}
		} else if (typeId > GameView.fishData.length && stage != 3) {
			stage = 3;
			sick = false;
			loadStageSprite();
			clearEvents();
		}
		decayEnergy();
	}

	/**
	 * Each case reads the sprite source from column 0 and the frames per direction from column 1
	 * of its stage row. It then rebuilds the frame rectangles and returns to frame 0.
	 */
	public void loadStageSprite() {
		try {
			switch (stage) {
			case 0:
				if (typeId < GameView.fishData.length + 1) {
					sprite = GameView.loadResourceBitmap(GameView.fishData[typeId - 1][0][0]);
					frameColumns = GameView.fishData[typeId
							- 1][0][1];
				} else {
					sprite = GameView.loadFileBitmap(GameView.customFishData[typeId
							- (GameView.fishData.length + 1)][0][0]);
					frameColumns = Integer.parseInt(GameView.customFishData[typeId
							- (GameView.fishData.length + 1)][0][1]);
				}
				frameWidth = sprite.getWidth()
						/ (frameColumns * 2);
				frameHeight = sprite.getHeight();
				frameRects.clear();
				initFrames(sprite, frameColumns);
				currentHitFrameIndex = 0;
				break;
			case 1:
				if (typeId < GameView.fishData.length + 1) {
					sprite = GameView.loadResourceBitmap(GameView.fishData[typeId - 1][1][0]);
					this.frameColumns = GameView.fishData[typeId
							- 1][1][1];
				} else {
					this.sprite = GameView.loadFileBitmap(GameView.customFishData[typeId
							- (GameView.fishData.length + 1)][1][0]);
					this.frameColumns = Integer.parseInt(GameView.customFishData[typeId
							- (GameView.fishData.length + 1)][1][1]);
				}
				this.frameWidth = this.sprite.getWidth()
						/ (this.frameColumns * 2);
				this.frameHeight = this.sprite.getHeight();
				this.frameRects.clear();
				this.initFrames(this.sprite, this.frameColumns);
				this.currentHitFrameIndex = 0;
				break;
			case 2:
				if (this.typeId < GameView.fishData.length + 1) {
					this.sprite = GameView.loadResourceBitmap(GameView.fishData[this.typeId - 1][2][0]);
					this.frameColumns = GameView.fishData[this.typeId
							- 1][2][1];
				} else {
					this.sprite = GameView.loadFileBitmap(GameView.customFishData[this.typeId
							- (GameView.fishData.length + 1)][2][0]);
					this.frameColumns = Integer.parseInt(GameView.customFishData[this.typeId
							- (GameView.fishData.length + 1)][2][1]);
				}
				this.frameWidth = this.sprite.getWidth()
						/ (this.frameColumns * 2);
				this.frameHeight = this.sprite.getHeight();
				this.frameRects.clear();
				this.initFrames(this.sprite, this.frameColumns);
				this.currentHitFrameIndex = 0;
				break;
			case 3:
				if (this.typeId < GameView.fishData.length + 1) {
					this.sprite = GameView.loadResourceBitmap(GameView.fishData[this.typeId - 1][3][0]);
					this.frameColumns = GameView.fishData[this.typeId
							- 1][3][1];
				} else {
					this.sprite = GameView.loadFileBitmap(GameView.customFishData[this.typeId
							- (GameView.fishData.length + 1)][3][0]);
					this.frameColumns = Integer.parseInt(GameView.customFishData[this.typeId
							- (GameView.fishData.length + 1)][3][1]);
				}
				this.frameWidth = this.sprite.getWidth()
						/ (this.frameColumns * 2);
				this.frameHeight = this.sprite.getHeight();
				this.frameRects.clear();
				this.initFrames(this.sprite, this.frameColumns);
				this.currentHitFrameIndex = 0;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
