/*
 * Runs one timed catching round between the player's fish and a computer-driven rival at the
 * bottom of the screen, while other fish drift across it. draw is the per-frame entry point: while
 * running, it calls updateState, then renders the screen chosen by state. In the running state,
 * updateState moves fish, grows and lifts bubbles, steers both players, spawns fish, records which
 * fish sit wholly inside a bubble and recomputes both scores. Touch, key and sensor handlers only
 * set movement targets or blow and release bubbles, while the timer and exitGame change state.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameScene {

    private boolean running;
    boolean touching, endRequested;
    private int state = 0;
    int timeLeft;
    private final int screenWidth, screenHeight;
    private Context context;
    long lastSpawnTime,	lastTickTime;
    private long lastTapTime;
    private Fish playerSprite;
    private Fish rivalSprite;
    private Bitmap fishBitmap;
    private Bitmap arrowBitmap;
    private Bitmap bubbleBitmap, closeBitmap;
    private Bitmap buyMsgBitmap, scoreBgBitmap;
    GameView gameView;
    /**
     * Gates moveLeft and moveRight. It stays false until the first finger lift or the ended state,
     * and every touch-down clears it again.
     */
    private boolean inputEnabled = false;
    private Point playerTarget, playerPos;
    private Point rivalTarget, rivalPos;
    /**
     * Parallel lists filled by loadFishPool, holding a bitmap for each fish kind and its score at
     * the same index; spawnFish picks from them.
     */
    private ArrayList fishBitmaps, fishScores;
    /**
     * Holds int pairs taken from GameView.fishData in init: a drawable resource id and a score.
     * They serve as defaults when the fish pool is filled.
     */
    ArrayList spawnPoints;
    /**
     * Values passed to setState; draw and updateState switch on the same numbers written as
     * literals.
     */
    public final int	stateInit = 0,
            stateRunning = 3,
            stateEnded = 4,
            stateExitPrompt = 5;
    private boolean playerReady;
    Bubble playerBubble, rivalBubble;
    /**
     * Fish each side has enclosed. Because these are sets, a fish counts once however many frames
     * it stays inside a bubble.
     */
    Set playerCaught, rivalCaught;

    List playerBubbles, rivalBubbles;
    /**
     * Bubbles that held exactly two or exactly three fish in one collision pass; each such bubble
     * adds one point on top of the caught count.
     */
    Set	playerDoubles, playerTriples, rivalDoubles, rivalTriples;

    public boolean active = true;
    private DialogBox exitDialog, endDialog, buyDialog;
    boolean rivalCanSpawn;
    private Bitmap msgBgBitmap;
    int		msgX, msgY, opponentScore = 0;
    /**
     * Static, so the value is shared by every GameScene and outlives this one until the start
     * state resets it.
     */
    static int score = 0;

    Paint paint = new Paint();
    private SpriteList	closeButton;
    ArrayList sprites;

    String description = null;

    /**
     * Reads the screen size from GameView's static fields, so those must be set before
     * construction. init runs last because it needs the context, collections and size set here.
     */
    public GameScene(GameView gameDelegate){

        playerCaught = new HashSet();
        rivalCaught = new HashSet();
        closeButton = new SpriteList();
        sprites = new ArrayList();
        fishBitmaps = new ArrayList();
        fishScores = new ArrayList();
        playerBubbles = new ArrayList();
        rivalBubbles = new ArrayList();
        playerDoubles = new HashSet();
        playerTriples = new HashSet();
        rivalDoubles = new HashSet();
        rivalTriples = new HashSet();
        timeLeft = 90;
        spawnPoints = new ArrayList();
        endRequested = false;
        rivalCanSpawn = true;
        description = null;
        playerReady = false;
        screenWidth = GameView.screenWidth;
        screenHeight = GameView.screenHeight;
        gameView = gameDelegate;
        context = gameView.getContext();
        description = context.getString(R.string.view_tip);
        paint.setColor(Color.WHITE);
        init();
    }

    private void drawText(Canvas canvas, String text, int x, int y, int size)
    {
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Adds one fish that crosses the screen horizontally at a single height. The random height is
     * pulled into range: 30 becomes 90, 200 becomes 60, and values from 60 to 180 stay. Direction
     * 0 starts at the left edge and heads 60 pixels past the right edge; otherwise the fish starts
     * at the right edge and heads to -150.
     */
    final void spawnFish(){
        Point vector1 = new Point();
        Point vector2 = new Point();
        int direction = ImageUtils.randomInt(2);
        int leftYpos = ImageUtils.randomInt(screenHeight);
        if (leftYpos < 60) leftYpos += 60;
        else if (leftYpos > 180) leftYpos -= 140;

        if (direction == 0){
            vector1.set(0, leftYpos);
            vector2.set(screenWidth + 60, leftYpos);
        }
        else{
            vector1.set(screenWidth, leftYpos);
            vector2.set(-150, leftYpos);
        }
        // Indexes the five-entry pool built by loadFishPool, so the pool must be filled before the
        // first spawn.
        int ran = ImageUtils.randomInt(5);
        Fish newFish = new Fish("1", 1,
                (Bitmap)fishBitmaps.get(ran),
                ((Integer)fishScores.get(ran)).intValue(),
                vector1,
                vector2,
                -60, -60, screenWidth + 20, screenHeight - 5, -1);
        newFish.setMoveTimes(30, 30, 20);
        sprites.add(newFish);
    }

    /**
     * Each fish moves toward its target on every call at speed 2. Its animation state updates only
     * when more than 40 ms have passed since its last update.
     */
    private void updateSprites(){
        for(int i = 0;i < sprites.size();i++){
            Fish sprite = (Fish)sprites.get(i);
            long now = System.currentTimeMillis();
            if(now - sprite.lastUpdateTime > 40L)
            {
                sprite.lastUpdateTime = now;
                sprite.updateState();
            }
            sprite.moveSpeed = 2;
            sprite.moveTowardTarget();
        }

    }

    /**
     * Picks random rows of GameView.fishData for five default pool entries. The first four use
     * columns 0 to 3 and the fifth uses column 0 again; each entry keeps [0] as a drawable id and
     * [1] as a score.
     */
    public void init()
    {
        int max = GameView.fishData.length - 1;
        int index;

        index = ImageUtils.randomInt(max);
        spawnPoints.add(new int[] {
                GameView.fishData[index][0][0], GameView.fishData[index][0][1]
        });
        index = ImageUtils.randomInt(max);
        spawnPoints.add(new int[] {
                GameView.fishData[index][1][0], GameView.fishData[index][1][1]
        });
        index = ImageUtils.randomInt(max);
        spawnPoints.add(new int[] {
                GameView.fishData[index][2][0], GameView.fishData[index][2][1]
        });
        index = ImageUtils.randomInt(max);
        spawnPoints.add(new int[] {
                GameView.fishData[index][3][0], GameView.fishData[index][3][1]
        });
        index = ImageUtils.randomInt(max);
        spawnPoints.add(new int[] {
                GameView.fishData[index][0][0], GameView.fishData[index][0][1]
        });
        arrowBitmap = getBitmap(R.drawable.pb_down);
        bubbleBitmap = getBitmap(R.drawable.lovebubble);
        buyMsgBitmap = getBitmap(R.drawable.shop_buymsgbox);
        msgBgBitmap = getBitmap(R.drawable.msg_bg);
        scoreBgBitmap = getBitmap(R.drawable.score_bg);
        fishBitmap = GameView.loadResourceBitmap(R.drawable.fish_0);
        // Both players are confined to a band that ends 5 pixels above the bottom and starts two
        // fish heights plus 25 pixels above that. With screenHeight 480 and fishHeight 40, the
        // band runs from 370 to 475.
        final int fishHeight = fishBitmap.getHeight();
        playerTarget = new Point(120, 255);
        playerPos = new Point(120, 255);
        rivalTarget = new Point(120, 255);
        rivalPos = new Point(220, 255);
        playerSprite = new Fish("0", 0, fishBitmap, 16, playerPos, playerTarget, 0, screenHeight - 5 - fishHeight*2 - 25, screenWidth, screenHeight - 5, -1);
        rivalSprite = new Fish("-1", 0, fishBitmap, 16, rivalPos, rivalTarget, 0, screenHeight - 5 - fishHeight*2 - 25, screenWidth, screenHeight - 5, -1);
        playerPos = playerSprite.getPosition();
        closeBitmap = getBitmap(R.drawable.btn_close_2);
        // The close button carries id -100, the value onTouchEvent checks on finger lift before
        // calling exitGame.
        closeButton.addItem(closeBitmap, screenWidth - 26 - closeBitmap.getWidth() / 2, 5, 0, 0, closeBitmap.getWidth() / 2, closeBitmap.getHeight(), -100, true);
        exitDialog = new DialogBox(msgBgBitmap, getBitmap(R.drawable.btn_ok), getBitmap(R.drawable.btn_cancel), 1, context.getResources().getString(R.string.btn_init_exit), context.getResources().getString(R.string.view_again));
        exitDialog.addListener(new SceneActionHandler(this));
        endDialog = new DialogBox(msgBgBitmap, getBitmap(R.drawable.btn_ok), GameView.appContext.getString(R.string.sure));
        buyDialog = new DialogBox(buyMsgBitmap, getBitmap(R.drawable.btn_ok), GameView.appContext.getString(R.string.sure));
        endDialog.addListener(new SceneSpeedListener(this));
        buyDialog.addListener(new SceneTimerListener(this));

        // loadFishPool must run after spawnPoints is filled above and before spawnFish, which
        // indexes the pool.
        loadFishPool();
        spawnFish();
        lastSpawnTime = ImageUtils.currentTimeMillis();
        // Centers the message background on screen; drawExitDialog draws it at this point.
        msgX = (screenWidth - msgBgBitmap.getWidth()) / 2;
        msgY = (screenHeight - msgBgBitmap.getHeight()) / 2;
    }

    /**
     * Player 0 gets a bubble at the player fish's position, and any other value gets one at the
     * rival's. The new bubble replaces playerBubble or rivalBubble, while older bubbles remain in
     * their list.
     */
    public void spawnBubble(int player)
    {
        if(player == 0)
        {
            playerBubble = new Bubble(bubbleBitmap, playerSprite.getPosition());
            playerBubbles.add(playerBubble);
            (new SceneTickThread(this)).start();
        } else
        {
            rivalBubble = new Bubble(bubbleBitmap, rivalSprite.getPosition());
            rivalBubbles.add(rivalBubble);
            (new SceneLoopThread(this)).start();
        }
    }

    public void draw(Canvas canvas)
    {
        if(running)
        {
            // State is advanced before anything is drawn, so each frame shows the result of this
            // frame's update.
            updateState();
            switch(getState())
            {
                // State 0 is the start screen: the close button, both players and the tip dialog.
                case 0:
                    paint.setTextSize(16F);
                    paint.setColor(-16777216);
                    paint.setFakeBoldText(true);
                    closeButton.drawAll(canvas);
                    // The name is drawn four times in the first color, shifted one pixel
                    // diagonally in each direction, then once centered above the fish in the
                    // second color, which gives an outlined label.
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F + 1.0F, (float)(playerSprite.position.y - 10) + 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F + 1.0F, (float)(playerSprite.position.y - 10) - 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F - 1.0F, (float)(playerSprite.position.y - 10) + 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F - 1.0F, (float)(playerSprite.position.y - 10) - 1.0F, paint);
                    paint.setColor(-256);
                    paint.setFakeBoldText(true);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F, playerSprite.position.y - 10, paint);
                    playerSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, playerSprite.getPosition().x + 27, playerSprite.position.y - 7, null);
                    paint.setTextSize(14F);
                    paint.setColor(-1);
                    paint.setFakeBoldText(false);
                    canvas.drawText(gameView.opponentName, (float)rivalSprite.position.x + (rivalSprite.frameWidth - paint.measureText(gameView.opponentName)) / 2.0F, rivalSprite.position.y - 10, paint);
                    paint.setColor(-1);
                    rivalSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, rivalSprite.getPosition().x + 27, rivalSprite.position.y - 7, null);
                    buyDialog.showLargeText(description, 4, 15);
                    buyDialog.draw(canvas);
                    break;

                // State 3 is play. Fish are drawn first, then the players, then bubbles on top,
                // then the score panel, the timer and the score shown as player:rival.
                case 3:
                    paint.setTextSize(16F);
                    paint.setColor(-16777216);
                    paint.setFakeBoldText(true);
                    drawSprites(canvas);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F + 1.0F, (float)(playerSprite.position.y - 10) + 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F + 1.0F, (float)(playerSprite.position.y - 10) - 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F - 1.0F, (float)(playerSprite.position.y - 10) + 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F - 1.0F, (float)(playerSprite.position.y - 10) - 1.0F, paint);
                    paint.setColor(-256);
                    paint.setFakeBoldText(true);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F, playerSprite.position.y - 10, paint);
                    playerSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, playerSprite.getPosition().x + 27, playerSprite.position.y - 7, null);
                    paint.setTextSize(14F);
                    paint.setColor(-1);
                    paint.setFakeBoldText(false);
                    canvas.drawText(gameView.opponentName, (float)rivalSprite.position.x + (rivalSprite.frameWidth - paint.measureText(gameView.opponentName)) / 2.0F, rivalSprite.position.y - 10, paint);
                    rivalSprite.draw(canvas);
                    paint.setColor(-1);
                    canvas.drawBitmap(arrowBitmap, rivalSprite.getPosition().x + 27, rivalSprite.position.y - 7, null);
                    closeButton.drawAll(canvas);
                    drawBubbles(canvas);
                    drawScoreBg(canvas);
                    drawTimer(canvas);
                    drawText(canvas, context.getResources().getString(R.string.view_score) + score + ":" + opponentScore, 20, 70, 20);
                    break;

                // State 4 shows the end result; showResult refreshes the dialog text each frame
                // before the dialog is drawn.
                case 4:
                    inputEnabled = false;
                    paint.setTextSize(16F);
                    paint.setColor(-16777216);
                    paint.setFakeBoldText(true);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F + 1.0F, (float)(playerSprite.position.y - 10) + 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F + 1.0F, (float)(playerSprite.position.y - 10) - 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F - 1.0F, (float)(playerSprite.position.y - 10) + 1.0F, paint);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F - 1.0F, (float)(playerSprite.position.y - 10) - 1.0F, paint);
                    paint.setColor(-256);
                    paint.setFakeBoldText(true);
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F, playerSprite.position.y - 10, paint);
                    playerSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, playerSprite.getPosition().x + 27, playerSprite.position.y - 7, null);
                    paint.setTextSize(14F);
                    paint.setColor(-1);
                    paint.setFakeBoldText(false);
                    canvas.drawText(gameView.opponentName, (float)rivalSprite.position.x + (rivalSprite.frameWidth - paint.measureText(gameView.opponentName)) / 2.0F, rivalSprite.position.y - 10, paint);
                    paint.setColor(-1);
                    rivalSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, rivalSprite.getPosition().x + 27, rivalSprite.position.y - 7, null);
                    showResult();
                    exitDialog.draw(canvas);
                    break;

                // State 5 draws the players and their labels with whatever paint settings the
                // previous frame left, then the exit message.
                case 5:
                    canvas.drawText(gameView.userName, (float)playerSprite.position.x + (playerSprite.frameWidth - paint.measureText(gameView.userName)) / 2.0F, playerSprite.position.y - 10, paint);
                    playerSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, playerSprite.getPosition().x + 27, playerSprite.position.y - 7, null);
                    rivalSprite.draw(canvas);
                    canvas.drawBitmap(arrowBitmap, rivalSprite.getPosition().x + 27, rivalSprite.position.y - 7, null);
                    canvas.drawText(gameView.opponentName, (float)rivalSprite.position.x + (rivalSprite.frameWidth - paint.measureText(gameView.opponentName)) / 2.0F, rivalSprite.position.y - 10, paint);
                    drawExitDialog(canvas);
                    break;
            }
        }
    }

    /**
     * Tilt steers by the sign of the second sensor value; a value of exactly zero leaves the
     * target unchanged.
     */
    public void onSensorChanged(SensorEvent event)
    {
        if(event.values[1] < 0.0F)
            moveLeft();
        else
        if(event.values[1] > 0.0F)
            moveRight();
    }

    public void setRunning(boolean run)
    {
        running = run;
    }

    /**
     * Keys 21 and 22 steer left and right and report the event as handled; any other key returns
     * false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        if(keyCode == 21)
        {
            moveLeft();
            return true;
        }
        if(keyCode == 22)
        {
            moveRight();
            return true;
        } else
        {
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // Open dialogs see the touch first, and the event then also reaches the game handling
        // below. The end and buy dialogs are mutually exclusive here.
        if(exitDialog.isVisible())
            exitDialog.onTouch(event);
        if(endDialog.isVisible())
            endDialog.onTouch(event);
        else
        if(buyDialog.isVisible())
            buyDialog.onTouch(event);
        switch(event.getAction())
        {
            default:
                break;

            // On finger down, steering turns off and the player halts while a bubble is blown.
            case 0:
                inputEnabled = false;
                stopPlayer();
                touching = true;
                // A new bubble needs more than 500 ms since the last release. lastTapTime starts
                // at 0, so the first tap always blows one.
                if(System.currentTimeMillis() - lastTapTime > 500L)
                    spawnBubble(0);
                closeButton.handleTouch((int)event.getX(), (int)event.getY(), 1);
                break;

            // On finger up, the current bubble is released: it stops growing and becomes active so
            // rise lifts it. Because it is now active, getTimestamp returns the current time.
            case 1:
                touching = false;
                inputEnabled = true;
                if(playerBubble != null)
                {
                    playerBubble.setMoving(false);
                    playerBubble.setActive(true);
                    lastTapTime = playerBubble.getTimestamp();
                }
                if(closeButton.handleTouch((int)event.getX(), (int)event.getY(), 2) == -100)
                    exitGame();
                break;
        }
        // Returns the running flag, not whether the event was used.
        return running;
    }

    public Bitmap getBitmap(int resId)
    {
        return gameView.loadBitmap(resId);
    }

    /**
     * Builds the five-kind pool from the fish in gameView.fishSprites, taking each bitmap and
     * score from fishData at row typeId - 1 and column stage. Fish with a typeId beyond the table
     * are skipped.
     */
    public void loadFishPool() {
        ArrayList fishes = gameView.fishSprites;
        int npcCount = fishes.size();
        if(npcCount > 0 && npcCount < 5)
        {
            for(int i = 0;i < npcCount;i++)
            {
                if(((Fish)fishes.get(i)).typeId <= GameView.fishData.length)
                {
                    fishBitmaps.add(GameView.loadResourceBitmap(GameView.fishData[((Fish)fishes.get(i)).typeId - 1][((Fish)fishes.get(i)).stage][0]));
                    fishScores.add(Integer.valueOf(GameView.fishData[((Fish)fishes.get(i)).typeId - 1][((Fish)fishes.get(i)).stage][1]));
                    // Removes the first default entry with the same drawable id, so the top-up
                    // below does not repeat a kind already taken.
                    for(int j = 0;j < spawnPoints.size();j++)
                    {
                        if(GameView.fishData[((Fish)fishes.get(i)).typeId - 1][((Fish)fishes.get(i)).stage][0] != ((int[])spawnPoints.get(j))[0])
                            continue;
                        spawnPoints.remove(j);
                        break;
                    }

                }
            }

            // fill the pool up to five kinds from the random defaults
            int missing = 5 - fishBitmaps.size();
            for(int k = 0; k < missing; k++)
            {
                fishBitmaps.add(GameView.loadResourceBitmap(((int[])spawnPoints.get(k))[0]));
                fishScores.add(Integer.valueOf(((int[])spawnPoints.get(k))[1]));
            }

        } else
        if(npcCount >= 5)
        {
            // With five or more fish, only the first five valid ones are used; any shortfall is
            // taken from the start of the defaults.
            for(int l = 0; l < npcCount && fishBitmaps.size() < 5; l++)
                if(((Fish)fishes.get(l)).typeId <= GameView.fishData.length)
                {
                    fishBitmaps.add(GameView.loadResourceBitmap(GameView.fishData[((Fish)fishes.get(l)).typeId - 1][((Fish)fishes.get(l)).stage][0]));
                    fishScores.add(Integer.valueOf(GameView.fishData[((Fish)fishes.get(l)).typeId - 1][((Fish)fishes.get(l)).stage][1]));
                }
            int missing = 5 - fishBitmaps.size();
            for(int i1 = 0; i1 < missing; i1++)
            {
                fishBitmaps.add(GameView.loadResourceBitmap(((int[])spawnPoints.get(i1))[0]));
                fishScores.add(Integer.valueOf(((int[])spawnPoints.get(i1))[1]));
            }

        } else
        {
            // With no fish at all, the five defaults make up the whole pool.
            AppUtils.logInfo("TAG", "no fish");
            for(int l = 0; l < 5; l++)
            {
                fishBitmaps.add(GameView.loadResourceBitmap(((int[])spawnPoints.get(l))[0]));
                fishScores.add(Integer.valueOf(((int[])spawnPoints.get(l))[1]));
            }

        }
        AppUtils.logInfo("TAG", "run");
    }

    /**
     * Player bubbles are drawn first, so rival bubbles appear over them.
     */
    public void drawBubbles(Canvas canvas)
    {
        int max = playerBubbles.size();
        if(max > 0)
        {
            for(int i = 0; i < max; i++)
                ((Bubble)playerBubbles.get(i)).draw(canvas);

        }
        max = rivalBubbles.size();
        if(max > 0)
        {
            for(int j = 0; j < max; j++)
                ((Bubble)rivalBubbles.get(j)).draw(canvas);

        }
    }

    /**
     * Releasing either steering key stops the player by targeting its current position.
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
        if(keyCode == 21)
        {
            playerSprite.setTarget(playerSprite.getPosition().x, playerSprite.getPosition().y);
            return true;
        }
        if(keyCode == 22)
        {
            playerSprite.setTarget(playerSprite.getPosition().x, playerSprite.getPosition().y);
            return true;
        } else
        {
            return false;
        }
    }

    public void updateState()
    {
        switch(getState())
        {
        default:
            break;

        // The order matters here. Bubbles move before collisions are tested, and scores are read
        // from the sets before off-screen bubbles and fish are dropped; fish already in a caught
        // set keep counting after removal.
        case 3:
            updateSprites();
            updateBubbles();
            updatePlayers();
            maybeSpawn();
            checkCollisions();
            // For example, seven caught fish, two double bubbles and one triple bubble give a
            // score of 10.
            score = playerCaught.size() + playerDoubles.size() + playerTriples.size();
            opponentScore = rivalCaught.size() + rivalDoubles.size() + rivalTriples.size();
            removeOffscreen();
            break;

        // The start screen holds both scores at zero on every frame.
        case 0:
            updatePlayers();
            score = 0;
            opponentScore = 0;
            break;

        // The ended state turns steering back on and clears endRequested.
        case 4:
            inputEnabled = true;
            endRequested = false;
            updatePlayers();
            break;

        case 5:
            updatePlayers();
            break;
        }
    }

    public void setState(int gameState){
        state = gameState;
    }
    public void drawSprites(Canvas canvas)
    {
        for(int i = 0; i < sprites.size(); i++)
        {
            Fish sprite = (Fish)sprites.get(i);
            sprite.draw(canvas);
        }

    }

    /**
     * Animation state updates at most once per 40 ms. Movement runs whenever more than 3 ms have
     * passed, with spawnTime reused as the movement clock.
     */
    public void updatePlayers(){
        long now = System.currentTimeMillis();
        if(now - playerSprite.lastUpdateTime > 40L){
            playerSprite.lastUpdateTime = now;
            playerSprite.updateState();
        }
        if(now - rivalSprite.lastUpdateTime > 40L) {
            rivalSprite.lastUpdateTime = now;
            rivalSprite.updateState();
        }
        if(now - playerSprite.spawnTime > 3L){
            playerSprite.moveSpeed = 3;
            playerSprite.moveTowardTarget();
            playerSprite.spawnTime = now;
            // The rival neither blows bubbles nor wanders until the player has moved once.
            playerReady = true;
        }
        // The rival decides only when it has reached its target x. On about 15% of such frames it
        // blows a bubble and rivalCanSpawn becomes false, so it also stops choosing new targets.
        // Otherwise it picks a random x on rivalPos.y.
        if(rivalSprite.position.x == rivalSprite.target.x)
        {
            if(Math.random() > 0.85D && rivalCanSpawn && playerReady)
            {
                spawnBubble(1);
                rivalCanSpawn = false;
            } else
            if(rivalCanSpawn && playerReady)
                rivalSprite.setTarget(ImageUtils.randomInt(screenWidth), rivalPos.y);
        }
        if(now - rivalSprite.spawnTime > 3L)
        {
            rivalSprite.moveSpeed = 2;
            rivalSprite.moveTowardTarget();
            rivalSprite.spawnTime = now;
        }
    }

    /**
     * Counts down one second whenever more than 1000 ms have passed since the last tick; if the
     * clock reads no later than lastTickTime, it only resyncs. This is called only in state 3, so
     * the countdown pauses elsewhere, and reaching exactly 0 ends the round.
     */
    public void drawTimer(Canvas canvas)
    {
        long now = ImageUtils.currentTimeMillis();
        if(now > lastTickTime)
        {
            if(now - lastTickTime > 1000L)
            {
                timeLeft--;
                lastTickTime = now;
            }
        } else
        {
            lastTickTime = now;
        }
        drawText(canvas, (new StringBuilder()).append(context.getResources().getString(R.string.view_time)).append(" ").append(timeLeft).toString(), 20, 40, 20);
        if(timeLeft == 0)
            setState(4);
    }

    /**
     * grow returns false once a bubble is released or full. Each bubble therefore either grows, or
     * rises 2 pixels per frame if it is active.
     */
    public void updateBubbles()
    {
        int max = playerBubbles.size();
        int i;
        if(max > 0)
        {
            for(i = 0; i < max; i++)
            {
                Bubble playerBubble = (Bubble)playerBubbles.get(i);
                if(!playerBubble.grow())
                    playerBubble.rise();
            }
        }
        max = rivalBubbles.size();
        if(max > 0)
        {
            for(i = 0; i < max; i++)
            {
                Bubble rivalBubble = (Bubble)rivalBubbles.get(i);
                if(!rivalBubble.grow())
                    rivalBubble.rise();
            }
        }
    }

    public void drawScoreBg(Canvas canvas){
        canvas.drawBitmap(scoreBgBitmap, 10F, 10F, null);
    }

    /**
     * Spawns at most one fish per second, and none while eight or more are on screen.
     */
    public void maybeSpawn()
    {
        long now = System.currentTimeMillis();
        if(now - lastSpawnTime > 1000L)
        {
            if(sprites.size() < 8)
                spawnFish();
            lastSpawnTime = now;
        }
    }

    /**
     * The text is drawn in a semi-transparent dark color. The paint color is then set back to -1
     * for the other draw paths.
     */
    public void drawExitDialog(Canvas canvas){
        canvas.drawBitmap(msgBgBitmap, msgX, msgY, null);
        paint.setARGB(200, 0, 26, 46);
        drawText(canvas, context.getResources().getString(R.string.view_exit_game), msgX + 80, msgY + msgBgBitmap.getHeight() / 2, 16);
        paint.setColor(-1);
    }

    /**
     * A fish counts as caught only when its whole hit rectangle lies inside the bubble's square.
     * Released bubbles also pull each enclosed fish toward their center: a bubble of height 80 and
     * a 40 by 30 fish frame set the target to (x + 20, top + 25). The result is always false.
     */
    public boolean checkCollisions()
    {
        for(int i = 0; i < playerBubbles.size(); i++)
        {
            int ensureCount = 0;
            int fullHitCount = 0;
            Bubble bubble = (Bubble)playerBubbles.get(i);
            for(int j = 0; j < sprites.size(); j++)
            {
                Fish fish = (Fish)sprites.get(j);
                Rect hitRect = fish.refreshHitRect();
                if(bubble.getRect().contains(hitRect))
                {
                    if(bubble.isActive())
                    {
                        int width = (bubble.getHeight() - fish.frameWidth) / 2;
                        int height = (bubble.getHeight() - fish.frameHeight) / 2;
                        fish.setTarget(bubble.getX() + width, bubble.getTop() + height);
                    }
                    playerCaught.add(fish);
                    ensureCount++;
                    fullHitCount++;
                }
            }

            // Two fish in one bubble mark it a double and three mark it a triple. Since these are
            // sets, a bubble earns its bonus once.
            if(fullHitCount == 2) playerDoubles.add(bubble);
            else if(ensureCount == 3) playerTriples.add(bubble);
        }

        // Rival bubbles are checked the same way against the same fish, so one fish can be in both
        // caught sets.
        for(int i = 0; i < rivalBubbles.size(); i++)
        {
            int ensureCount = 0;
            int fullHitCount = 0;
            Bubble bubble = (Bubble)rivalBubbles.get(i);
            for(int j = 0; j < sprites.size(); j++)
            {
                Fish fish = (Fish)sprites.get(j);
                Rect hitRect = fish.refreshHitRect();
                if(bubble.getRect().contains(hitRect))
                {
                    if(bubble.isActive())
                    {
                        int width = (bubble.getHeight() - fish.frameWidth) / 2;
                        int height = (bubble.getHeight() - fish.frameHeight) / 2;
                        fish.setTarget(bubble.getX() + width, bubble.getTop() + height);
                    }
                    rivalCaught.add(fish);
                    ensureCount++;
                    fullHitCount++;
                }
            }
            if(fullHitCount == 2) rivalDoubles.add(bubble);
            else if(ensureCount == 3) rivalTriples.add(bubble);
        }

        return false;
    }

    /**
     * Bubbles are removed once their top is above -100. Fish are removed once they are fully past
     * the left edge, beyond screenWidth, or fully above the top.
     */
    public void removeOffscreen()
    {
        for(int i = 0; i < playerBubbles.size(); i++)
            if(((Bubble)playerBubbles.get(i)).getTop() < -100)
                playerBubbles.remove(i);

        for(int j = 0; j < rivalBubbles.size(); j++)
            if(((Bubble)rivalBubbles.get(j)).getTop() < -100)
                rivalBubbles.remove(j);

        for(int l = 0; l < sprites.size(); l++){
            if(((Fish)sprites.get(l)).getPosition().x < -((Fish)sprites.get(l)).frameWidth
                    || ((Fish)sprites.get(l)).getPosition().x > screenWidth
                    || ((Fish)sprites.get(l)).getPosition().y < -((Fish)sprites.get(l)).frameHeight)
                sprites.remove(l);
        }
    }

    // one reward point per ten caught, rounded up
    public int getScore()
    {
        // For example, 25 gives 3, 30 gives 3 and 0 gives 0.
        if(score > 0){
            if(score % 10 == 0) return score / 10;
            else return score / 10 + 1;
        }
        return 0;
    }

    /**
     * Adds the reward points to the total, stops the scene, swaps the music back when it is on and
     * returns home. The extra reward needs more than 10 points, which means a score of at least
     * 101.
     */
    public void finishGame(){
        gameView.totalScore += getScore();
        running = false;
        if(gameView.musicOn)
        {
            gameView.miniGameMusic.stop();
            gameView.mainMusic.play();
        }
        gameView.goHome();
        if(!GameView.isTaskDone(14) && getScore() > 10)
            gameView.grantReward(14);
    }

    public void showResult(){
        String gameResult = null;
        if(score > opponentScore) gameResult = context.getResources().getString(R.string.view_end_1);
        else if(score < opponentScore) gameResult = context.getResources().getString(R.string.view_end_2);
        else gameResult = context.getResources().getString(R.string.view_end_3);
        // Called each frame in state 4, so the text follows the final scores.
        exitDialog.showLargeText(gameResult, 3, 10);
    }

    public void moveLeft()
    {
        if(inputEnabled)
            playerSprite.setTarget(0, playerSprite.getPosition().y);
    }

    public void moveRight()
    {
        if(inputEnabled)
            playerSprite.setTarget(screenWidth, playerSprite.getPosition().y);
    }

    public void stopPlayer()
    {
        playerSprite.setTarget(playerSprite.getPosition().x, playerSprite.getPosition().y);
    }

    /**
     * Closing leads to the ended state, which shows the result dialog, instead of leaving at once.
     */
    public void exitGame()
    {
        active = false;
        setState(4);
    }

    public int getState(){
        return state;
    }
}
