/*
 * Runs a timed two-fish pickup mini-game on a canvas. Jewels of four kinds spawn at the top and
 * fall; the player's fish is steered left or right by D-pad keys or a tilt sensor, and a second
 * fish labelled with the friend name wanders to random x positions on its own. The owner calls
 * doDraw each frame, which runs update for movement and spawning and then draws according to
 * mMode. mMode goes from 0 (tips and start button) to 3 (play) to 4 (result box), and then either
 * to 5 or back to 3. Catches are scored per fish, the player's score is converted to whole jewels
 * credited to GameView, and the friend's converted count is posted to a service on a background
 * thread.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnenex.FishGame.fish.Fish;
import com.alnenex.FishGame.net.Service;
import com.alnenex.FishGame.net.StreamTool;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Input handlers, touch handling and doDraw all read and write the same fields; the upload thread
 * started from the result box also writes score2.
 */
public class PickView
{
    /**
     * Ids returned by mGameBtnList.checkBtnClick for the close and start buttons; doTouchEvent
     * switches on the same literal values -100 and 100.
     */
    public static final int BTN_CLOSE = -100;
    public static final int BTN_OK = 100;
    /**
     * Static, so this score is shared by every PickView instance; it is reset on every update in
     * mode 0, by the start button and on replay.
     */
    private static int score = 0;
    private Bitmap conch;
    private Bitmap crab;
    private Point curPos;
    private Point curPos2;
    /**
     * Score of the second fish. After the result box's first button it is replaced in place by its
     * whole-jewel count before the upload.
     */
    private int score2;
    private AlertBox mAlertBoxDouble;
    private Bitmap mBtnExitBmp;
    private Bitmap mBtnOkBmp;
    private int mFilmHeight;
    private int mFilmWidth;
    private Jewel mJewel;
    private Bitmap mMsgBoxBgBmp;
    private Bitmap mMsgBoxBgBmp1;
    private Bitmap mScoreBgBmp;
    /**
     * Last jewel-spawn time; init and replay set it with Util.getSystemTime, while mJ and the
     * start button use System.currentTimeMillis.
     */
    private long mTime;
    /**
     * Time of the last countdown tick, read and advanced by drawTime.
     */
    private long mTimeCount;
    private Fish mainFish;
    private Fish mainFish2;
    private Bitmap mainFishBmp;
    int msgBoxX;
    int msgBoxY;
    private Bitmap pbDownBmp;
    private Rect rect;
    private Bitmap shell;
    private Bitmap starfish;
    private Point targetPos;
    private Point targetPos2;
    /**
     * doDraw does nothing while this is false; saveInfo clears it and doTouchEvent returns it.
     */
    private boolean visibility;
    /**
     * Gates turnLeft and turnRight; it is set while mode 3 is drawn and cleared in mode 4, so
     * steering is ignored on the tips screen.
     */
    private boolean run = false;
    /**
     * Controls the tips box in drawTips; setExit clears it and nothing here sets it back.
     */
    private boolean draw = true;
    Paint paint = new Paint();
    private final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;
    private final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;
    private int mMode = 0;
    /**
     * Names for the mMode values 0, 3, 4 and 5; the rest of the class uses the bare numbers.
     */
    public final int LOADING = 0;
    public final int PLAY = 3;
    public final int EXIT = 4;
    public final int SAVEINFO = 5;
    private final int SCORE_1 = 3;
    private final int SCORE_2 = 1;
    private final int SCORE_3 = 2;
    private final int SCORE_4 = 1;
    /**
     * Film strip for the pickup animation, loaded by drawJewelFilm on its first use.
     */
    private Bitmap mJewelFilmBitmap = null;
    private Rect mRectFilmDest = new Rect();
    private Rect mRectFilmSrc = new Rect();
    private GameBtnList mGameBtnList = new GameBtnList();
    private ArrayList<Jewel> mJewels = new ArrayList<Jewel>();
    private ArrayList<Bitmap> mJewelBmps = new ArrayList<Bitmap>();
    /**
     * Pickup animations in progress, each {x, y, frame counter}, with x and y taken from the
     * caught jewel.
     */
    private ArrayList<int[]> mRemoveJewels = new ArrayList<int[]>();
    /**
     * Countdown in seconds; drawTime ends the round when it reaches 0.
     */
    private int mSecond = 90;
    private int mTextY = 159;
    /**
     * Set once the player's fish first moves and never cleared; the friend fish does not move
     * before that.
     */
    private boolean ismove = false;
    private GameView mGameView;
    private Context mContext;

    /**
     * Takes its context and bitmaps from the GameView, and init loads every bitmap through it
     * straight away.
     */
    public PickView(GameView gameView)
    {
        this.mGameView = gameView;
        this.mContext = gameView.getContext();
        // -1 is opaque white as a packed ARGB int. Later drawing changes color and size on this
        // shared paint, and each call sees whatever the previous one left.
        this.paint.setColor(-1);
        init();
    }

    /**
     * Loads bitmaps, builds both fish and the buttons, wires the result box and spawns a first
     * batch of jewels. The order in which bitmaps are added to mJewelBmps fixes the jewel types: 0
     * starfish, 1 shell, 2 conch, 3 crab. count's points follow that order.
     */
    public void init()
    {
        this.starfish = getBitmap(R.drawable.starfish);
        this.shell = getBitmap(R.drawable.shell);
        this.conch = getBitmap(R.drawable.conch);
        this.crab = getBitmap(R.drawable.crab);
        this.mJewelBmps.add(this.starfish);
        this.mJewelBmps.add(this.shell);
        this.mJewelBmps.add(this.conch);
        this.mJewelBmps.add(this.crab);
        this.mMsgBoxBgBmp = getBitmap(R.drawable.shop_buymsgbox);
        this.mMsgBoxBgBmp1 = getBitmap(R.drawable.msg_bg);
        // Centers the tips box; with a 480-wide screen and a 300-wide box, msgBoxX is 90. The
        // start button is placed from these values.
        this.msgBoxX = ((this.SCREEN_WIDTH - this.mMsgBoxBgBmp.getWidth()) / 2);
        this.msgBoxY = ((this.SCREEN_HEIGHT - this.mMsgBoxBgBmp.getHeight()) / 2);
        this.pbDownBmp = getBitmap(R.drawable.pb_down);
        this.mainFishBmp = GameView.getFishBmp(R.drawable.fish_0);
        int fishHeight = this.mainFishBmp.getHeight();
        // Both fish start at y 255, the player at x 120 and the friend at x 220. The friend's
        // target is x 120, so it first swims left.
        this.targetPos = new Point(120, 255);
        this.curPos = new Point(120, 255);
        this.targetPos2 = new Point(120, 255);
        this.curPos2 = new Point(220, 255);
        // The numbers after targetPos come from screen and fish height. With a 480-high screen and
        // a 40-high fish bitmap they are 0, 480-5-80-25 = 370, the screen width, 475 and -1.
        this.mainFish = new Fish("0", 0, this.mainFishBmp, 8, this.curPos, this.targetPos, 0, this.SCREEN_HEIGHT - 5 - fishHeight * 2 - 25, this.SCREEN_WIDTH, this.SCREEN_HEIGHT - 5, -1);
        this.mainFish2 = new Fish("-1", 0, this.mainFishBmp, 8, this.curPos2, this.targetPos2, 0, this.SCREEN_HEIGHT - 5 - fishHeight * 2 - 25, this.SCREEN_WIDTH, this.SCREEN_HEIGHT - 5, -1);
        // Re-points curPos at what the fish reports, so later reads of curPos go through the fish
        // and not the Point made above.
        this.curPos = this.mainFish.getCurPos();
        this.mBtnExitBmp = getBitmap(R.drawable.btn_close_2);
        // Close button in the top right. Half the bitmap's width is used for both its size and its
        // source rectangle, and doTouchEvent acts on its id -100.
        this.mGameBtnList.addBtn(this.mBtnExitBmp, this.SCREEN_WIDTH - 26 - this.mBtnExitBmp.getWidth() / 2, 5, 0, 0, this.mBtnExitBmp.getWidth() / 2, this.mBtnExitBmp.getHeight(), -100, true);
        this.mScoreBgBmp = getBitmap(R.drawable.score_bg);
        this.mBtnOkBmp = getBitmap(R.drawable.btn_ok);
        int okBtnWidth = this.mBtnOkBmp.getWidth() / 2;
        int okBtnHeight = this.mBtnOkBmp.getHeight();
        // Start button: half the OK bitmap wide, centered in the tips box and 10 px above its
        // bottom edge, labelled with view_begin and given id 100.
        this.mGameBtnList.addBtn(this.mBtnOkBmp, this.msgBoxX + (this.mMsgBoxBgBmp.getWidth() - okBtnWidth) / 2, this.msgBoxY + this.mMsgBoxBgBmp.getHeight() - okBtnHeight - 10, okBtnWidth, okBtnHeight, 0, 0, this.mBtnOkBmp.getWidth() / 2, this.mBtnOkBmp.getHeight(), 100, true, this.mContext.getResources().getString(R.string.view_begin), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);
        this.mAlertBoxDouble = new AlertBox(this.mMsgBoxBgBmp1, getBitmap(R.drawable.btn_ok), getBitmap(R.drawable.btn_cancel), 1, this.mContext.getResources().getString(R.string.btn_init_exit), this.mContext.getResources().getString(R.string.view_again));
        // Button 1 of the result box saves and leaves; button 2 credits this round's jewels and
        // starts a new round.
        this.mAlertBoxDouble.addCallBack(new AlertBox.CallBack()
        {
            public void onTouchUp(int buttonId)
            {
                switch (buttonId)
                {
                case 1:
                    // saveInfo credits the player's jewels, hides this view and returns GameView
                    // to mode 1.
                    PickView.this.setmMode(5);
                    PickView.this.saveInfo();
                    // The upload runs on its own thread, off the thread handling the touch.
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                // round the friend's score up to whole jewels
                                if (PickView.this.score2 % 10 == 0)
                                {
                                    // Example: a score2 of 20 becomes 2, and 23 takes the else
                                    // branch and becomes 3.
                                    PickView.this.score2 = (PickView.this.score2 / 10);
                                }
                                else
                                {
                                    PickView.this.score2 = (1 + PickView.this.score2 / 10);
                                }
                                // Sends GameView.key, GameView.id, the view's mId, the jewel count
                                // and a fixed "1". A reply status of "100" is logged as success
                                // and anything else as failure. Only JSONException is caught here.
                                if (Service.sendJSON(Service.createAddFriendJewel(new String[]{GameView.key, GameView.id, PickView.this.mGameView.mId, String.valueOf(PickView.this.score2), "1"})).getString("status").equals("100"))
                                {
                                    System.out.println("addFriendJewel complete.");
                                }
                                else
                                {
                                    System.out.println("addFriendJewel wrong.");
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    .start();
                    break;

                case 2:
                    // Credits this round before the reset, because scoreToJewel reads score, which
                    // is zeroed just below.
                    PickView.this.mGameView.mJewelNum += PickView.this.scoreToJewel();
                    PickView.this.mSecond = 90;
                    PickView.this.mJewels.clear();
                    PickView.score = 0;
                    PickView.this.score2 = 0;
                    // Both clocks restart here, so the countdown and the spawning begin fresh for
                    // the new round.
                    PickView.this.mTime = Util.getSystemTime();
                    PickView.this.mTimeCount = Util.getSystemTime();
                    PickView.this.setmMode(3);
                    break;

                default:
                    break;
                }
            }
        });
        initJewel();
        // The spawn clock starts now, so mJ waits a second before the next batch.
        this.mTime = Util.getSystemTime();
    }

    /**
     * Spawns a batch one larger than the random number returned; a result of 1 from
     * GetRandomNum(2) spawns two jewels.
     */
    private void initJewel()
    {
        initNum(Util.GetRandomNum(2));
    }

    /**
     * The loop includes lastIndex, so it runs lastIndex + 1 times.
     */
    private void initNum(int lastIndex)
    {
        int i = 0;
        while (i <= lastIndex)
        {
            initType();
            i++;
        }
    }

    /**
     * Adds one jewel of random type at a random x and y 20. x is pulled in from the edges: below
     * 20 it moves right by 20, and above width-30 it moves left by 20. On a 480 screen, 5 becomes
     * 25 and 470 becomes 450. type indexes the four bitmaps, so it has to fall in 0..3.
     */
    private void initType()
    {
        int type = Util.GetRandomNum(4);
        int x = Util.GetRandomNum(this.SCREEN_WIDTH);
        if (x < 20)
            this.mJewels.add(new Jewel(this.mJewelBmps.get(type), x + 20, 20, type, 0));
        else if (x > -30 + this.SCREEN_WIDTH)
            this.mJewels.add(new Jewel(this.mJewelBmps.get(type), x - 20, 20, type, 0));
        else
            this.mJewels.add(new Jewel(this.mJewelBmps.get(type), x, 20, type, 0));
    }

    /**
     * Per-frame logic chosen by mode; only mode 3 moves and spawns jewels. updateJewel runs before
     * updateManiFish because it reads mainFish.mLastFrameTime before that method refreshes it. As
     * a result, jewels fall on the same 40 ms ticks on which the fish animates.
     */
    private void update()
    {
        switch (getmMode())
        {
        case 0:
            // Scores stay at zero for as long as the tips screen is up.
            score = 0;
            score2 = 0;
            updateManiFish();
            return;
        case 3:
            updateJewel();
            updateManiFish();
            mJ();
            return;
        case 4:
            updateManiFish();
            return;
        case 5:
            updateManiFish();
            return;
        default:
            return;
        }
    }

    /**
     * Drops jewels flagged as caught and lets the rest fall one step.
     */
    private void updateJewel()
    {
        for (int i = 0; i < this.mJewels.size(); i++)
        {
            long now = System.currentTimeMillis();
            if (this.mJewels.get(i).isCatch())
                this.mJewels.remove(i);
            else if (now - this.mainFish.mLastFrameTime > 40L)
                this.mJewels.get(i).fall();
        }
    }

    /**
     * Advances each fish's animation frame at most once every 40 ms, and moves each fish by a step
     * of 2 whenever more than 2 ms have passed. Once the friend's x equals its target x, it gets a
     * new random target x at curPos2's y. That keeps it wandering along one row.
     */
    private void updateManiFish()
    {
        long now = System.currentTimeMillis();
        if (now - this.mainFish.mLastFrameTime > 40L)
        {
            this.mainFish.mLastFrameTime = now;
            this.mainFish.nextFrame();
        }
        if (now - this.mainFish2.mLastFrameTime > 40L)
        {
            this.mainFish2.mLastFrameTime = now;
            this.mainFish2.nextFrame();
        }
        if (now - this.mainFish.mLastMoveTime > 2L)
        {
            this.mainFish.mStep = 2;
            this.mainFish.doMove();
            this.mainFish.mLastMoveTime = now;
            this.ismove = true;
        }
        if ((now - this.mainFish2.mLastMoveTime > 2L) && (this.ismove))
        {
            this.mainFish2.mStep = 2;
            this.mainFish2.doMove();
            this.mainFish2.mLastMoveTime = now;
        }
        if (this.mainFish2.curPos.x == this.mainFish2.targetPos.x)
            this.mainFish2.setTargetPos(Util.GetRandomNum(this.SCREEN_WIDTH), this.curPos2.y);
    }

    /**
     * Does nothing while hidden; otherwise it runs update and then draws for the current mode. The
     * player's name uses packed ARGB -16777216 (opaque black) for the four offset passes and -256
     * (opaque yellow) for the final pass.
     */
    public void doDraw(Canvas canvas)
    {
        if (this.visibility)
        {
        	//更新
            update();
            //根据mode执行相应的操作
            switch (getmMode())
            {
            case 0:	
                //绘制文本
            	this.paint.setTextSize(16.0F);
                this.paint.setColor(-16777216);
                this.paint.setFakeBoldText(true);
                //绘制文本，自己fish上方显示的名字
                canvas.drawText(this.mGameView.mName, 1.0F + (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F), 1 + (-10 + this.mainFish.curPos.y), this.paint);
                //再次绘制相应文本，为了创建文字阴影效果
                canvas.drawText(this.mGameView.mName, 1.0F + (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F), -1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F) - 1.0F, -1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F) - 1.0F, 1 + (-10 + this.mainFish.curPos.y), this.paint);
                this.paint.setColor(-256);
                this.paint.setFakeBoldText(true);
                //正式绘制文本，自己fish上方显示的名字
                canvas.drawText(this.mGameView.mName, this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F, -10 + this.mainFish.curPos.y, this.paint);
                //绘制自己的fish
                this.mainFish.doDraw(canvas);
                //紧接着在自己fish上绘制pb_down图
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish.getCurPos().x, -7 + this.mainFish.curPos.y, null);
                // The friend fish gets the same pb_down overlay, 13 px right of and 7 px above its
                // position, and then its mFName label.
                this.mainFish2.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish2.getCurPos().x, -7 + this.mainFish2.curPos.y, null);
                this.paint.setTextSize(14.0F);
                this.paint.setColor(-1);
                this.paint.setFakeBoldText(false);
                canvas.drawText(this.mGameView.mFName, this.mainFish2.curPos.x + (this.mainFish2.width - this.paint.measureText(this.mGameView.mFName)) / 2.0F, -10 + this.mainFish2.curPos.y, this.paint);
                this.paint.setColor(-1);
                drawTips(canvas);
                this.mGameBtnList.doDraw(canvas);
                return;

            case 3:
                // Entering mode 3 here is what enables steering.
                this.run = true;
                for (int i = 0; i < this.mJewels.size(); i++)
                {
                    this.mJewels.get(i).doDraw(canvas);
                }
                this.paint.setTextSize(16.0F);
                this.paint.setColor(-16777216);
                this.paint.setFakeBoldText(true);
                canvas.drawText(this.mGameView.mName, 1.0F + (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F), 1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, 1.0F + (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F), -1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F) - 1.0F, 1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F) - 1.0F, -1 + (-10 + this.mainFish.curPos.y), this.paint);
                this.paint.setColor(-256);
                this.paint.setFakeBoldText(true);
                canvas.drawText(this.mGameView.mName, this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F, -10 + this.mainFish.curPos.y, this.paint);
                this.mainFish.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish.getCurPos().x, -7 + this.mainFish.curPos.y, null);
                this.mainFish2.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish2.getCurPos().x, -7 + this.mainFish2.curPos.y, null);
                this.paint.setTextSize(14.0F);
                this.paint.setColor(-1);
                this.paint.setFakeBoldText(true);
                canvas.drawText(this.mGameView.mFName, this.mainFish2.curPos.x + (this.mainFish2.width - this.paint.measureText(this.mGameView.mFName)) / 2.0F, -10 + this.mainFish2.curPos.y, this.paint);
                this.paint.setColor(-1);
                this.mGameBtnList.doDraw(canvas);
                drawScoreBg(canvas);
                // drawTime also moves the game to mode 4 once the countdown hits 0.
                drawTime(canvas);
                // Shows the player's score and the friend's score separated by a colon, for
                // example 12:7.
                drawText(canvas, this.mContext.getResources().getString(R.string.view_score) + " " + score + ":" + this.score2, 20, 70, 20);
                // Collision runs during drawing, after the fish are drawn. It queues pickup
                // animations that drawJewelFilm then draws in the same frame.
                getJewel(this.mJewels);
                drawJewelFilm(canvas);
                return;

            case 4:
                // Mode 4 stops steering input.
                this.run = false;
                this.paint.setTextSize(16.0F);
                this.paint.setColor(-16777216);
                this.paint.setFakeBoldText(true);
                canvas.drawText(this.mGameView.mName, 1.0F + (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F), 1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, 1.0F + (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F), -1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F) - 1.0F, -1 + (-10 + this.mainFish.curPos.y), this.paint);
                canvas.drawText(this.mGameView.mName, (this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F) - 1.0F, 1 + (-10 + this.mainFish.curPos.y), this.paint);
                this.paint.setColor(-256);
                this.paint.setFakeBoldText(true);
                canvas.drawText(this.mGameView.mName, this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F, -10 + this.mainFish.curPos.y, this.paint);
                this.mainFish.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish.getCurPos().x, -7 + this.mainFish.curPos.y, null);
                this.mainFish2.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish2.getCurPos().x, -7 + this.mainFish2.curPos.y, null);
                this.paint.setTextSize(14.0F);
                this.paint.setColor(-1);
                this.paint.setFakeBoldText(false);
                canvas.drawText(this.mGameView.mFName, this.mainFish2.curPos.x + (this.mainFish2.width - this.paint.measureText(this.mGameView.mFName)) / 2.0F, -10 + this.mainFish2.curPos.y, this.paint);
                this.paint.setColor(-1);
                // showScore chooses the message again and shows the box on every frame while mode
                // 4 lasts.
                showScore();
                this.mAlertBoxDouble.doDraw(canvas);
                drawJewelFilm(canvas);
                return;
            // Draws with whatever paint settings the previous mode left, then overlays the exit
            // message box.
            case 5:
            	//绘制名字
                canvas.drawText(this.mGameView.mName, this.mainFish.curPos.x + (this.mainFish.width - this.paint.measureText(this.mGameView.mName)) / 2.0F, -10 + this.mainFish.curPos.y, this.paint);
                this.mainFish.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish.getCurPos().x, -7 + this.mainFish.curPos.y, null);
                this.mainFish2.doDraw(canvas);
                canvas.drawBitmap(this.pbDownBmp, 13 + this.mainFish2.getCurPos().x, -7 + this.mainFish2.curPos.y, null);
                canvas.drawText(this.mGameView.mFName, this.mainFish2.curPos.x + (this.mainFish2.width - this.paint.measureText(this.mGameView.mFName)) / 2.0F, -10 + this.mainFish2.curPos.y, this.paint);
                drawExit(canvas);
                return;

            default:
                return;
            }
        }
    }

    /**
     * Legend of the tips box: starfish +3, conch +2, shell +1, crab +1. These match count's points
     * for types 0, 2, 1 and 3.
     */
    public void drawTips(Canvas canvas)
    {
        if (this.draw)
        {
            canvas.drawBitmap(this.mMsgBoxBgBmp,  msgBoxX,  msgBoxY, null);
            drawText(canvas, this.mContext.getResources().getString(R.string.view_sensor), 16 + this.msgBoxX, 45 + this.msgBoxY, 16);
            canvas.drawBitmap(this.starfish, 45 + this.msgBoxX, 60 + this.msgBoxY, null);
            drawText(canvas, "+3" + this.mContext.getResources().getString(R.string.pick_score), 80 + this.msgBoxX, 75 + this.msgBoxY, 16);
            canvas.drawBitmap(this.conch, 140 + this.msgBoxX, 60 + this.msgBoxY, null);
            drawText(canvas, "+2" + this.mContext.getResources().getString(R.string.pick_score), 180 + this.msgBoxX, 75 + this.msgBoxY, 16);
            canvas.drawBitmap(this.shell, 45 + this.msgBoxX, 95 + this.msgBoxY, null);
            drawText(canvas, "+1" + this.mContext.getResources().getString(R.string.pick_score), 80 + this.msgBoxX, 110 + this.msgBoxY, 16);
            canvas.drawBitmap(this.crab, 130 + this.msgBoxX, 95 + this.msgBoxY, null);
            drawText(canvas, "+1" + this.mContext.getResources().getString(R.string.pick_score), 180 + this.msgBoxX, 110 + this.msgBoxY, 16);
        }
    }

    /**
     * Decrements the countdown once more than 1000 ms have passed since the last tick. If the
     * clock reads at or before mTimeCount, it only resets mTimeCount, so a backward clock step
     * costs no second. It runs only while mode 3 is drawn, so the countdown pauses outside play.
     */
    public void drawTime(Canvas canvas)
    {
        long now = Util.getSystemTime();
        if (now > this.mTimeCount)
        {
            if (now - this.mTimeCount > 1000L)
            {
                this.mSecond -= 1;
                this.mTimeCount = now;
            }
        }
        else
        {
            this.mTimeCount = now;
        }
        drawText(canvas, this.mContext.getResources().getString(R.string.view_time) + this.mSecond, 20, 40, 20);
        if (this.mSecond == 0)
            setmMode(4);
    }

    public void drawScoreBg(Canvas canvas)
    {
        canvas.drawBitmap(this.mScoreBgBmp, 10.0F, 10.0F, null);
    }

    /**
     * Sets the paint's text size and turns on anti-aliasing; both stay in effect for later drawing
     * with the same paint.
     */
    private void drawText(Canvas canvas, String text, int x, int y, int textSize)
    {
        this.paint.setTextSize(textSize);
        this.paint.setAntiAlias(true);
        canvas.drawText(text, x, y, this.paint);
    }

    // spawns a new batch of jewels once per second
    public void mJ()
    {
        // Needs mTime in milliseconds on this same clock. With mTime at 5000 and now at 6001, a
        // batch spawns and mTime becomes 6001.
        long now = System.currentTimeMillis();
        if (now - this.mTime > 1000L)
        {
            initJewel();
            this.mTime = now;
        }
    }

    /**
     * Tests each jewel against the player's fish first and only then against the friend's, so a
     * jewel touching both scores for the player. Each fish rectangle is shrunk by 3 px per side
     * before the test; a left of 100 and right of 160 become 103 and 157. mJewel is set before
     * count, which reads the type from that field.
     */
    public void getJewel(ArrayList<Jewel> jewels)
    {
        if (jewels == null)
            return;
        int i = 0;
        while (i < jewels.size())
        {
            this.mJewel = jewels.get(i);
            this.rect = this.mainFish.getPosRect();
            this.rect.set(3 + this.rect.left, 3 + this.rect.top, -3 + this.rect.right, -3 + this.rect.bottom);
            if (this.rect.intersect(this.mJewel.getRect()))
            {
                count(0);
                // A caught jewel of type below 4 queues a pickup animation at its position,
                // starting with counter 0.
                if (this.mJewel.getType() < 4)
                    this.mRemoveJewels.add(new int[] { this.mJewel.mX, this.mJewel.mY, 0 });
                jewels.remove(i);
                StreamTool.debug("TAG", "type = " + this.mJewel.getType());
            }
            else
            {
                this.rect = this.mainFish2.getPosRect();
                this.rect.set(3 + this.rect.left, 3 + this.rect.top, -3 + this.rect.right, -3 + this.rect.bottom);
                if (this.rect.intersect(this.mJewel.getRect()))
                {
                    count(1);
                    if (this.mJewel.getType() < 4)
                        this.mRemoveJewels.add(new int[] { this.mJewel.mX, this.mJewel.mY, 0 });
                    jewels.remove(i);
                    StreamTool.debug("TAG", "type = " + this.mJewel.getType());
                }
            }
            i++;
        }
    }

    /**
     * Plays each queued pickup animation from a strip split into 15 equal-width frames. The
     * counter in entry[2] rises by one per draw, and the frame is counter / 2, so each frame shows
     * for two draws. For example, counter 7 uses frame 3 at source x 3 * mFilmWidth. Each frame is
     * drawn 20 px up and left of the jewel's position.
     */
    private void drawJewelFilm(Canvas canvas)
    {
        int size = this.mRemoveJewels.size();
        if ((this.mRemoveJewels != null) && (size > 0))
        {
            if (this.mJewelFilmBitmap == null)
            {
                this.mJewelFilmBitmap = getBitmap(R.drawable.jewel_hide);
                this.mFilmWidth = (this.mJewelFilmBitmap.getWidth() / 15);
                this.mFilmHeight = this.mJewelFilmBitmap.getHeight();
            }
            for (int j = 0; j < size; j++)
            {
                int[] entry = this.mRemoveJewels.get(j);
                if (entry[2] <= 30)
                {
                    this.mRectFilmSrc.set(this.mFilmWidth * (entry[2] / 2), 0, this.mFilmWidth * (entry[2] / 2) + this.mFilmWidth, this.mFilmHeight);
                    this.mRectFilmDest.set(-20 + entry[0], -20 + entry[1], -20 + (entry[0] + this.mFilmWidth), -20 + (entry[1] + this.mFilmHeight));
                    canvas.drawBitmap(this.mJewelFilmBitmap, this.mRectFilmSrc, this.mRectFilmDest, null);
                    this.mRemoveJewels.get(j)[2] = (1 + entry[2]);
                }
                else
                {
                    // Once the counter is past 30 the entry is dropped. Stepping j and size back
                    // keeps the loop on the entry that moved into slot j.
                    this.mRemoveJewels.remove(j);
                    j--;
                    size--;
                }
            }
        }
    }

    /**
     * Adds points to score when fishIndex is 0 and to score2 otherwise. Type 0 gives 3, type 2
     * gives 2, types 1 and 3 give 1, and any other type gives nothing.
     */
    private void count(int fishIndex)
    {
        if (fishIndex == 0)
        {
            switch (this.mJewel.getType())
            {
            case 0:
                score += 3;
                break;
            case 1:
                score += 1;
                break;
            case 2:
                score += 2;
                break;
            case 3:
                score += 1;
                break;
            default:
                break;
            }
        }
        else
        {
            switch (this.mJewel.getType())
            {
            case 0:
                this.score2 += 3;
                break;
            case 1:
                this.score2 += 1;
                break;
            case 2:
                this.score2 += 2;
                break;
            case 3:
                this.score2 += 1;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Converts score to jewels as the ceiling of score / 10: 20 gives 2, 23 gives 3, and 0 or a
     * negative score gives 0.
     */
    public int scoreToJewel()
    {
        int jewels;
        if (score > 0)
        {
            if (score % 10 == 0)
                jewels = score / 10;
            else
                jewels = 1 + score / 10;
        }
        else
        {
            jewels = 0;
        }
        return jewels;
    }

    public void drawJewelScore(Canvas canvas)
    {
        drawText(canvas, this.mContext.getResources().getString(R.string.view_score_jewel) + scoreToJewel(), 30, 90, 25);
    }

    /**
     * Draws the message background centered, with the exit text 80 px in from its left edge at its
     * vertical middle, in the translucent color set first. The paint is then set back to white.
     */
    public void drawExit(Canvas canvas)
    {
        this.paint.setARGB(200, 0, 26, 46);
        canvas.drawBitmap(this.mMsgBoxBgBmp1, (this.SCREEN_WIDTH - this.mMsgBoxBgBmp1.getWidth()) / 2, (this.SCREEN_HEIGHT - this.mMsgBoxBgBmp1.getHeight()) / 2, null);
        drawText(canvas, this.mContext.getResources().getString(R.string.view_exit_game), 80 + (this.SCREEN_WIDTH - this.mMsgBoxBgBmp1.getWidth()) / 2, (this.SCREEN_HEIGHT - this.mMsgBoxBgBmp1.getHeight()) / 2 + this.mMsgBoxBgBmp1.getHeight() / 2, 16);
        this.paint.setColor(-1);
    }

    /**
     * Credits the jewel count to GameView, hides this view, swaps the mini-game sound for
     * background music when music is on, and returns GameView to mode 1. Effort 14 is checked only
     * when the count exceeds 10, which needs a score of at least 101. recycle then frees the jewel
     * bitmaps and empties their list, so init has to run again before more jewels can be spawned.
     */
    public void saveInfo()
    {
        this.mGameView.mJewelNum += scoreToJewel();
        this.visibility = false;
        if (this.mGameView.mIsMusicOn)
        {
            this.mGameView.mLittleGameSoundPlayer.pause();
            this.mGameView.mBackSoundPlayer.start();
        }
        this.mGameView.setMode(1);
        if ((!GameView.isComplete(14)) && (scoreToJewel() > 10))
            this.mGameView.checkEffort(14);
        recycle();
    }

    /**
     * Picks the win, lose or tie message by comparing score with score2 and shows it in the result
     * box. The box's top margin is set to 40 after the show call.
     */
    public void showScore()
    {
        String message;
        if (score > this.score2)
            message = this.mContext.getResources().getString(R.string.view_end_1);
        else if (score < this.score2)
            message = this.mContext.getResources().getString(R.string.view_end_2);
        else
            message = this.mContext.getResources().getString(R.string.view_end_3);
        this.mAlertBoxDouble.show(message, 3, 10);
        this.mAlertBoxDouble.mMarginTop = 40;
    }

    /**
     * Steering only sets a target, and the fish moves toward it in updateManiFish. Left aims at x
     * 0 on the current row, and turnRight aims at the screen width.
     */
    public void turnLeft()
    {
        if (this.run)
            this.mainFish.setTargetPos(0, this.mainFish.getCurPos().y);
    }

    public void turnRight()
    {
        if (this.run)
            this.mainFish.setTargetPos(this.SCREEN_WIDTH, this.mainFish.getCurPos().y);
    }

    /**
     * When visible, the result box sees the event first, and the same event then goes to the
     * button list. Action 0 (down) passes state 1 and action 1 (up) passes state 2 to
     * checkBtnClick; only the id returned on up triggers close or start. Start resets both clocks
     * and both scores, enters mode 3 and hides the start button.
     */
    public boolean doTouchEvent(MotionEvent event)
    {
        if (this.mAlertBoxDouble.isVisible())
            this.mAlertBoxDouble.doTouch(event);
        switch (event.getAction())
        {
        case 0:
            this.mGameBtnList.checkBtnClick((int)event.getX(), (int)event.getY(), 1);
            break;
        case 1:
            switch (this.mGameBtnList.checkBtnClick((int)event.getX(), (int)event.getY(), 2))
            {
            case -100:
                setExit();
                break;
            case 100:
                this.mTime = System.currentTimeMillis();
                this.mTimeCount = System.currentTimeMillis();
                score = 0;
                this.score2 = 0;
                setmMode(3);
                this.mGameBtnList.getBtn(100).setVisible(false);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        return this.visibility;
    }

    /**
     * Hides the tips and the start button and goes straight to the result screen.
     */
    public void setExit()
    {
        this.draw = false;
        this.mGameBtnList.getBtn(100).setVisible(false);
        setmMode(4);
    }

    /**
     * 21 and 22 are the Android D-pad left and right key codes; pressing one steers toward that
     * screen edge while run is true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        switch (keyCode)
        {
        case 21:
        	turnLeft();
            handled = true;
            break;
        case 22:
        	turnRight();
            handled = true;
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Releasing either arrow sets the target to the current position, so the fish stops where it
     * is. Unlike key down, this is not gated by run.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled;
        switch (keyCode)
        {
        case 21:
            this.mainFish.setTargetPos(this.mainFish.getCurPos().x, this.mainFish.getCurPos().y);
            handled = true;
            break;
        case 22:
            this.mainFish.setTargetPos(this.mainFish.getCurPos().x, this.mainFish.getCurPos().y);
            handled = true;
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Only the sign of values[1] is used: negative steers left, positive steers right, and exactly
     * 0 leaves the target unchanged.
     */
    public void onSensorChanged(SensorEvent event)
    {
        if (event.values[1] < 0.0F)
            turnLeft();
        else if (event.values[1] > 0.0F)
            turnRight();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public Bitmap getBitmap(String resId)
    {
        return this.mGameView.getBmp(resId);
    }

    public Bitmap getBitmap(int resId)
    {
        return this.mGameView.getBmp(resId);
    }

    public void setVisible(boolean visible)
    {
        this.visibility = visible;
    }

    public boolean isVisible()
    {
        return this.visibility;
    }

    /**
     * Recycles each jewel bitmap that is not already recycled, then empties the list; the tips and
     * message bitmaps are left alone.
     */
    public void recycle()
    {
        for (int i = 0; i < this.mJewelBmps.size(); i++)
        {
            if (!this.mJewelBmps.get(i).isRecycled())
                this.mJewelBmps.get(i).recycle();
        }
        this.mJewelBmps.clear();
    }

    public void setmMode(int mode)
    {
        this.mMode = mode;
    }

    public int getmMode()
    {
        return this.mMode;
    }
}
