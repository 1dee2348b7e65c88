/*
 * Runs a timed two-player bubble mini-game inside a GameView. The player's fish and a second fish
 * that moves on its own both blow bubbles that trap passing wild fish, and after 90 seconds the
 * two catch counts are compared. doDraw is the per-frame entry point: it calls update, which
 * advances state according to mMode (LOADING, PLAY, EXIT or SAVEINFO), then draws the scene for
 * that mode. Touch, key and sensor handlers steer the player fish and start or release bubbles.
 * Alert-box callbacks move the game from LOADING to PLAY, and from EXIT either to a new round or
 * to SAVEINFO, which credits jewels to the GameView and reports the second count to a remote
 * service. Bubble lists, fish lists and catch sets are shared between the update, draw and bubble
 * threads.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all mini-game state but draws nothing by itself; all of its timing comes from doDraw
 * calls, and all input comes from events passed to doTouchEvent, onKeyDown, onKeyUp and
 * onSensorChanged.
 */
public class BubbleView {

	private GameView mGameView;
	private Context mContext;

	/**
	 * While false, doDraw draws and updates nothing; doTouchEvent returns this value, and saveInfo
	 * clears it.
	 */
	private boolean visibility;
	/**
	 * Id of the close button in mGameBtnList; checkBtnClick returns it when a release lands on
	 * that button, and doTouchEvent then calls setExit.
	 */
	public static final int BTN_CLOSE = -100;

	private Bitmap mBubbleBmp;
	private Bitmap pbDownBmp;
	private Bitmap mainFishBmp;

	private Bitmap mBtnExitBmp;

	private Bitmap mMsgBoxBgBmp;
	private Bitmap mMsgBoxBgBmp1;
	private Bitmap mScoreBgBmp;
	/**
	 * Release time reported by the last player bubble; a press within 500 ms of it blows no new
	 * bubble.
	 */
	private long upTime;

	private long mTime; // 记录每隔多长时间释放一只鱼
	/**
	 * Player score, recomputed from the player's catch sets on every PLAY update; being static, it
	 * is shared by all BubbleView instances.
	 */
	private static int catchCount = 0;
	/**
	 * Rival score, recomputed like catchCount; the save callback overwrites it with its jewel
	 * value before sending.
	 */
	private int catchCount2 = 0;
	/**
	 * Most recent player bubble; the press thread and ACTION_UP both act on this field rather than
	 * on a local copy.
	 */
	private GBubble bubble;
	private GBubble bubble2;
	/**
	 * Gates turnLeft and turnRight: cleared on press, set on release and by each EXIT update.
	 */
	private boolean run = false;

	public boolean draw = true;
	Paint paint = new Paint();

	/**
	 * Screen size is copied from GameView once, when the view is constructed.
	 */
	private final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;
	private final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;

	/**
	 * Starts at LOADING (0), so the first frames show the tip box until the player confirms it.
	 */
	private int mMode = 0;
	public final int LOADING = 0;
	public final int PLAY = 3;
	public final int EXIT = 4;
	public final int SAVEINFO = 5;

	private Rect rect;
	/**
	 * Sets, so a fish that stays inside a bubble over many frames is counted only once; the same
	 * fish can also appear in catchFishs2.
	 */
	private Set<Fish> catchFishs = new HashSet<Fish>();
	private Set<Fish> catchFishs2 = new HashSet<Fish>();
	private GameBtnList mGameBtnList = new GameBtnList();
	private ArrayList<Fish> mFishs = new ArrayList<Fish>();
	private ArrayList<Bitmap> mFishBmps = new ArrayList<Bitmap>();
	private ArrayList<Integer> mFishFrames = new ArrayList<Integer>();
	private List<GBubble> mBubbles = new ArrayList<GBubble>();
	private List<GBubble> mBubbles2 = new ArrayList<GBubble>();
	/**
	 * Player bubbles that held exactly two (two) or three (three) fish in some frame, each adding
	 * one bonus point; e.g. one bubble with two fish gives catchFishs 2 + two 1 = score 3.
	 */
	private Set<GBubble> two = new HashSet<GBubble>();
	private Set<GBubble> three = new HashSet<GBubble>();
	private Set<GBubble> two2 = new HashSet<GBubble>();
	private Set<GBubble> three2 = new HashSet<GBubble>();
	/**
	 * Round length in seconds, counted down by drawTime and reset to 90 on restart.
	 */
	private int mSecond = 90;
    /**
     * True while a finger is down; it keeps the player bubble thread running.
     */
    boolean loop=false;

	/**
	 * Time of the last one-second tick in drawTime.
	 */
	private long mTimeCount;

	/**
	 * Three random [bitmap resource, frame count] pairs, used to complete mFishBmps when the
	 * player owns fewer than three usable fish.
	 */
	ArrayList<int[]> fishs = new ArrayList<int[]>();

	/**
	 * Top-left corner that centres mMsgBoxBgBmp on screen, used by drawExit.
	 */
	private int msgBoxX, msgBoxY;
	private Fish mainFish,mainFish2;
	
	/**
	 * Both character fish swim on row y=255; the rival starts at x=220 aiming at 120, so it first
	 * swims left.
	 */
	private Point targetPos,targetPos2;// 目标点
	private Point curPos ,curPos2;// 当前点

	/**
	 * mAlertBoxDouble ends a round with two choices; mAlertBox1 shows the tip text during LOADING;
	 * mAlertBox has a single OK button.
	 */
	private AlertBox mAlertBoxDouble, mAlertBox ,mAlertBox1;
	/**
	 * touch2 is true while the rival has no bubble in play; the rival clears it when it blows a
	 * bubble, and its bubble thread sets it back.
	 */
	private boolean touch = false,touch2=true;
	String string = null;
	/**
	 * Becomes true after the player fish first moves; the rival only acts after that.
	 */
	private boolean ismove=false;

	/**
	 * Needs a GameView that already has a context, because the tip string and all bitmaps are
	 * loaded here through init.
	 */
	public BubbleView(GameView gameView) {
		mGameView = gameView;
		mContext = mGameView.getContext();
		string=mContext.getString(R.string.view_tip);// tip text
		paint.setColor(Color.WHITE);
		init();
	
	}

	// initialization
	public void init() {
		// 随机选3条鱼的图片
		int t = Util.GetRandomNum(GameView.fishResId.length - 1);
		// Entries 0 and 2 take growth stage 0 of their random row, and entry 1 takes stage 1; a
		// row may repeat.
		fishs.add(new int[] {
				GameView.fishResId[t][0][0],
				GameView.fishResId[t][0][1] });
		t = Util.GetRandomNum(GameView.fishResId.length - 1);
		fishs.add(new int[] {
				GameView.fishResId[t][1][0],
				GameView.fishResId[t][1][1] });
		t = Util.GetRandomNum(GameView.fishResId.length - 1);
		fishs.add(new int[] {
				GameView.fishResId[t][0][0],
				GameView.fishResId[t][0][1] });

		pbDownBmp=getBitmap(R.drawable.pb_down);
		mBubbleBmp = getBitmap(R.drawable.lovebubble);
		mMsgBoxBgBmp1 = getBitmap(R.drawable.shop_buymsgbox);
		mMsgBoxBgBmp = getBitmap(R.drawable.msg_bg);
		mScoreBgBmp = getBitmap(R.drawable.score_bg);
		mainFishBmp=GameView.getFishBmp(R.drawable.fish_0);
        
		// Both character fish are kept in a band near the bottom: e.g. bitmap height 40 and
		// SCREEN_HEIGHT 480 give y from 480-5-80-25=370 to 475.
		int hight=mainFishBmp.getHeight();
		targetPos = new Point(120,255);
		curPos = new Point(120,255);
		targetPos2= new Point(120,255);
		curPos2= new Point(220,255);
		// Fish char
		mainFish = new Fish("0", 0, mainFishBmp, 8, curPos, targetPos,
				0, SCREEN_HEIGHT-5-hight*2-25, SCREEN_WIDTH,
				SCREEN_HEIGHT-5, -1);
        mainFish2=new Fish("-1", 0, mainFishBmp, 8, curPos2, targetPos2,
                0, SCREEN_HEIGHT-5-hight*2-25, SCREEN_WIDTH,
                SCREEN_HEIGHT-5, -1);
		// Re-points curPos at the point the Fish itself reports as current.
		curPos=mainFish.getCurPos();
		mBtnExitBmp=getBitmap(R.drawable.btn_close_2);
		// addbutton
		mGameBtnList.addBtn(mBtnExitBmp, SCREEN_WIDTH - 26
				- mBtnExitBmp.getWidth() / 2, 5, 0, 0, mBtnExitBmp.getWidth()/2,mBtnExitBmp.getHeight(), BTN_CLOSE,
				true);

		{
			// Button 1 saves and leaves the mini-game; button 2 starts a new round.
			mAlertBoxDouble = new AlertBox(mMsgBoxBgBmp, getBitmap(R.drawable.btn_ok),
					getBitmap(R.drawable.btn_cancel), 1, 
					mContext.getResources().getString(R.string.btn_init_exit),mContext.getResources().getString(R.string.view_again));
			mAlertBoxDouble.addCallBack(new AlertBox.CallBack() {
				public void onTouchUp(int id) {
					switch (id) {
					case 1:
						setmMode(SAVEINFO);
						saveInfo();
						// Runs the request on its own thread so the frame loop is not blocked; a
						// reply whose status is "100" is logged as success.
						new Thread()
						{
							public void run()
							{
								try {
									// Converts the rival count to jewels, rounding up: 23 gives 3,
									// 20 gives 2.
									if (catchCount2%10==0) catchCount2 = catchCount2/10;
									else catchCount2=catchCount2/10+1;
									JSONObject json = Service.sendJSON(Service.createAddFriendJewel(
										new String []{GameView.key,GameView.id,mGameView.mId,
											catchCount2+"","2"}));
									if (json != null
											&& json.getString("status").equals(
													"100")) {
										System.out.println("addFriendJewel complete.");

									} else {
										System.out.println("addFriendJewel wrong.");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} 
							} 
						}.start();

						
						break;
					case 2: // again
						StreamTool.debug("TAG","m="+catchFishs.size()+
								" two="+two.size()+" three"+three.size());
						// Jewels for the finished round are credited before catchCount is reset;
						// in the other order the credit would be zero.
						mGameView.mJewelNum+=scoreToJewel();
						
						mSecond=90;
						catchCount=0;
						catchCount2=0;
						mFishs.clear();
						mBubbles.clear();
						mBubbles2.clear();
						catchFishs.clear();
						two.clear();
						three.clear();
						
						catchFishs2.clear();
						two2.clear();
						three2.clear();
						
						// Clears every list and catch set, then spawns one fish and restarts both
						// timers, so the new round begins like the first one.
						initFish();
						mTime=Util.getSystemTime();
						mTimeCount=Util.getSystemTime();
						touch=true;
						setmMode(PLAY);
						break;
					}
				}
			});
			mAlertBox = new AlertBox(mMsgBoxBgBmp, getBitmap(R.drawable.btn_ok),GameView.mRes.getString(R.string.sure));
			mAlertBox1= new AlertBox(mMsgBoxBgBmp1, getBitmap(R.drawable.btn_ok),GameView.mRes.getString(R.string.sure));
			// Timers are restarted on confirmation, so the first tick and the first spawn count
			// from when play starts, not from init.
			mAlertBox.addCallBack(new AlertBox.CallBack() {
				public void onTouchUp(int id) {
					mTime=System.currentTimeMillis();
					mTimeCount=System.currentTimeMillis();
					touch=true;
					catchCount=0;
					catchCount2=0;
					setmMode(PLAY);
				}
			});
			mAlertBox1.addCallBack(new AlertBox.CallBack() {
				public void onTouchUp(int id) {
					mTime=System.currentTimeMillis();
					mTimeCount=System.currentTimeMillis();
					touch=true;
					catchCount=0;
					catchCount2=0;
					setmMode(PLAY);
				}
			});
		}

		initFishBmp();
		initFish();// 初始化鱼
        
		mTime=Util.getSystemTime();// 初始化时间间隔
		msgBoxX = (SCREEN_WIDTH - mMsgBoxBgBmp.getWidth()) / 2;
		msgBoxY = (SCREEN_HEIGHT - mMsgBoxBgBmp.getHeight()) / 2;
	}

	/**
	 * Builds the three looks used for wild fish, kept in matching order in mFishBmps and
	 * mFishFrames: first from the player's own commonFish, then topped up from the random fishs
	 * pairs.
	 */
	public void initFishBmp() {
	    int count=3;
	    ArrayList<Fish> myFishs=mGameView.commonFish;
	    int  num =myFishs.size(); 
	 	if (0<num && num<3) {
			for(int i=0;i<num;i++)
			{
				// mType is 1-based here (row mType-1 of fishResId), and owned fish whose type is
				// past the table are skipped.
				if(myFishs.get(i).mType<=GameView.fishResId.length)
				{
					mFishBmps.add(GameView.getFishBmp(GameView.fishResId[myFishs.get(i).mType-1][myFishs.get(i).growthStage][0]));
			        mFishFrames.add(GameView.fishResId[myFishs.get(i).mType-1][myFishs.get(i).growthStage][1]);
			        for (int temp = 0; temp < count; temp++) {
						// If the random pick at the same index uses the same bitmap as this owned
						// fish, it is dropped so the top-up does not reuse it.
						if(GameView.fishResId[myFishs.get(i).mType-1][myFishs.get(i).growthStage][0]==fishs.get(i)[0])
						{
						     fishs.remove(i);
						     break;
						}
					}
			      
				}
		        
			}
			// E.g. one usable owned fish gives sum 2, so the first two remaining random pairs fill
			// the list.
			int sum = count - mFishBmps.size();
			for (int i = 0; i < sum; i++) {
				mFishBmps.add(GameView.getFishBmp(fishs.get(i)[0]));
				mFishFrames.add(fishs.get(i)[1]);
			}
		
		}
 
		else if(num >= 3) {
            // With three or more owned fish, only the first three usable ones are taken.
            for(int i=0; (i < num)&&(mFishBmps.size()<count); i++)
            {
            	if(myFishs.get(i).mType<=GameView.fishResId.length)
            	{
                    mFishBmps.add(GameView.getFishBmp(GameView.fishResId[myFishs.get(i).mType-1][myFishs.get(i).growthStage][0]));
    			    mFishFrames.add(GameView.fishResId[myFishs.get(i).mType-1][myFishs.get(i).growthStage][1]);
                           
    			 
            	}
			}
            int sum = count - mFishBmps.size();
            for (int i=0;i < sum;i++) {
				mFishBmps.add(GameView
						.getFishBmp(fishs.get(i)[0]));
				mFishFrames.add(fishs.get(i)[1]);
			}

		}
		else
     	{
    		// With no owned fish, all three random pairs are used.
    		StreamTool.debug("TAG","no fish");
           for (int i=0;i<count;i++) {
    			mFishBmps.add(GameView
    					.getFishBmp(fishs.get(i)[0]));
    			mFishFrames.add(fishs.get(i)[1]);
    	      }

     	}
	 	StreamTool.debug("TAG","run");
	}

	// Spawn a fish at a random height on one side of the screen
	private void initFish() {
		Point mPointFrom = new Point();
		Point mPointTo = new Point();
		int r1 = Util.GetRandomNum(2);
		int r2 = Util.GetRandomNum(SCREEN_HEIGHT);
		int offset = 60;
		// Pulls the row into range: e.g. r2=30 becomes 90, r2=300 becomes 160, and values from 60
		// to 180 stay as they are.
		if (r2 < 60) {
			r2 = offset + r2;
		} else if (r2 > 180) {
			r2 = r2 - 140;
		}
        // The fish swims from left to right，or to the contrary
		if (0 == r1) {
			mPointFrom.set(0, r2);
			mPointTo.set(SCREEN_WIDTH+60,r2);
		} else {
			mPointFrom.set(SCREEN_WIDTH, r2);
			mPointTo.set(-150, r2);
		}
		// Chooses one of the looks built by initFishBmp.
		r1 = Util.GetRandomNum(3);
		// movement bounds of the new fish
		int w = -60;
		int h = -60;
	    Fish fish = new Fish("1", 1, mFishBmps.get(r1) , mFishFrames.get(r1), mPointFrom, mPointTo,
				w, h, SCREEN_WIDTH+20, SCREEN_HEIGHT-5, -1);

	    fish.setSpeed(30, 30, 20);
		mFishs.add(fish);
	}

	/**
	 * Called from doDraw once per frame. In PLAY, catches are detected and both scores recounted
	 * from the catch sets before remove drops bubbles and fish that are off screen.
	 */
	public void update() {
		switch (getmMode()) {
		// start
		case LOADING:
			// Character fish keep swimming behind the tip box while both counts are held at zero.
			updateManiFish();
		    catchCount=0;
		    catchCount2=0;
			break;
		// gaming
		case PLAY:
			updateFish();
			// BubbleBg
			updateBubble();
			updateManiFish();
			mJ();
			isContain();
			catchCount=catchFishs.size()+two.size()+three.size();
            catchCount2=catchFishs2.size()+two2.size()+three2.size();
			remove();
			break;
		case EXIT:
			run=true;
			touch = false;
			updateManiFish();
			
            
			break;
		case SAVEINFO:
			updateManiFish();
			break;
		}
	}

	// 更新鱼的状态
	private void updateFish() {
		// Each fish's animation frame advances at most once per 40 ms, however often frames are
		// drawn, while its position moves 2 steps on every call.
		for (int i = 0; i < mFishs.size(); i++) {
			Fish mFish = mFishs.get(i);
			long now = System.currentTimeMillis();
			if (now - mFish.mLastFrameTime > 40) {
				mFish.mLastFrameTime = now;
				mFish.nextFrame();
			}
			mFish.mStep = 2;
			mFish.doMove();
		}
	}

	/**
	 * Animates both character fish. The player fish moves 3 steps per call; the rival moves 2
	 * steps toward its target.
	 */
	public void updateManiFish() {
		// ascertain the next frame of the current character fish
		long now = System.currentTimeMillis();
		if (now - mainFish.mLastFrameTime > 40) {
			mainFish.mLastFrameTime = now;
			mainFish.nextFrame();
		}
		if (now - mainFish2.mLastFrameTime > 40) {
			mainFish2.mLastFrameTime = now;
			mainFish2.nextFrame();
		}
		// determine whether the current character's fish continue to withstand
		// movements
		if (now - mainFish.mLastMoveTime > 3) {// speed control
			mainFish.mStep = 3;
			mainFish.doMove();
			mainFish.mLastMoveTime = now;
			ismove=true;
		}
        // Once the rival reaches its target x, it has no bubble in play and the player has moved,
        // there is roughly a 15% chance each frame that it blows a bubble; otherwise it picks a
        // new random x on its row.
        if ((mainFish2.curPos.x==mainFish2.targetPos.x)&&(Math.random() > 0.85)&&touch2&&ismove) {
			proBubble(1);
			touch2=false;
		}
		else if ((mainFish2.curPos.x==mainFish2.targetPos.x)&&touch2&&ismove)
        {
        	mainFish2.setTargetPos(Util.GetRandomNum(SCREEN_WIDTH), curPos2.y);
        }
		if (now - mainFish2.mLastMoveTime > 3) {// speed control
			mainFish2.mStep = 2;
			mainFish2.doMove();
			mainFish2.mLastMoveTime = now;
		}
	}

	/**
	 * Drawing order sets the layering: later calls appear on top, so in PLAY the wild fish lie
	 * under the character fish and the bubbles and score overlay lie above them.
	 */
	public void doDraw(Canvas canvas) {
		if (isVisible()) {
			update();
			switch (getmMode()) {
			case LOADING:
				// The name is drawn four times in black, offset by one pixel diagonally, then once
				// in yellow on top, which gives an outlined label.
				paint.setTextSize(16);//score text
				paint.setColor(Color.BLACK);
				paint.setFakeBoldText(true);// 加粗
				mGameBtnList.doDraw(canvas);
				// Centres the label over the fish: x + (fish width - text width) / 2, 10 px above
				// the fish.
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2+1, 
						mainFish.curPos.y-10+1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2+1, 
						mainFish.curPos.y-10-1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2-1, 
						mainFish.curPos.y-10+1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2-1, 
						mainFish.curPos.y-10-1, paint);
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);// 加粗
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2, 
						mainFish.curPos.y-10, paint);
				mainFish.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish.getCurPos().x+13, mainFish.curPos.y-7, null);
				paint.setTextSize(14);//score text
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(false);// 不加粗
				canvas.drawText(mGameView.mFName, mainFish2.curPos.x+(mainFish2.width-paint.measureText(mGameView.mFName))/2, 
						mainFish2.curPos.y-10, paint);
                paint.setColor(Color.WHITE);
				mainFish2.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish2.getCurPos().x+13, mainFish2.curPos.y-7, null);
				// The tip box is shown every LOADING frame until OK is pressed; its callback
				// switches the mode to PLAY.
				mAlertBox1.show(string, 4, 15);
				mAlertBox1.doDraw(canvas);
                break;
			case EXIT:
				run=false;
				paint.setTextSize(16);// Endscore text
				paint.setColor(Color.BLACK);
				paint.setFakeBoldText(true);// 加粗
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2+1, 
						mainFish.curPos.y-10+1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2+1, 
						mainFish.curPos.y-10-1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2-1, 
						mainFish.curPos.y-10+1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2-1, 
						mainFish.curPos.y-10-1, paint);
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);// 加粗
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2, 
						mainFish.curPos.y-10, paint);
				mainFish.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish.getCurPos().x+13, mainFish.curPos.y-7, null);
				paint.setTextSize(14);//score text
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(false);// 不加粗
				canvas.drawText(mGameView.mFName, mainFish2.curPos.x+(mainFish2.width-paint.measureText(mGameView.mFName))/2, 
						mainFish2.curPos.y-10, paint);
                paint.setColor(Color.WHITE);
				mainFish2.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish2.getCurPos().x+13, mainFish2.curPos.y-7, null);
				// The result text is set each frame before the end-of-round box is drawn.
				showScore();
				mAlertBoxDouble.doDraw(canvas);
				break;
			case PLAY:
				paint.setTextSize(16);//score text
				paint.setColor(Color.BLACK);
				paint.setFakeBoldText(true);// 加粗
				drawFish(canvas);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2+1, 
						mainFish.curPos.y-10+1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2+1, 
						mainFish.curPos.y-10-1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2-1, 
						mainFish.curPos.y-10+1, paint);
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2-1, 
						mainFish.curPos.y-10-1, paint);
				paint.setColor(Color.YELLOW);
				paint.setFakeBoldText(true);// 加粗
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2, 
						mainFish.curPos.y-10, paint);
				mainFish.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish.getCurPos().x+13, mainFish.curPos.y-7, null);
                paint.setTextSize(14);//score text
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(false);// 不加粗
				canvas.drawText(mGameView.mFName, mainFish2.curPos.x+(mainFish2.width-paint.measureText(mGameView.mFName))/2, 
						mainFish2.curPos.y-10, paint);
				mainFish2.doDraw(canvas);
				paint.setColor(Color.WHITE);
				canvas.drawBitmap(pbDownBmp, mainFish2.getCurPos().x+13, mainFish2.curPos.y-7, null);
				mGameBtnList.doDraw(canvas);
				drawBubble(canvas);
				drawScoreBg(canvas);
				// drawTime also advances the clock and switches to EXIT at zero, so the countdown
				// runs only while PLAY is being drawn.
				drawTime(canvas);
				// Display:score
				drawText(canvas, 
						mContext.getResources().getString(R.string.view_score)
						+ catchCount+":"+catchCount2, 20, 70, 20);// Drawdata
				
				break;
			case SAVEINFO:
				// Uses whatever paint size and color the previous frame left set.
				canvas.drawText(mGameView.mName, mainFish.curPos.x+(mainFish.width-paint.measureText(mGameView.mName))/2, 
						mainFish.curPos.y-10, paint);
				mainFish.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish.getCurPos().x+13, mainFish.curPos.y-7, null);
				mainFish2.doDraw(canvas);
				canvas.drawBitmap(pbDownBmp, mainFish2.getCurPos().x+13, mainFish2.curPos.y-7, null);
				canvas.drawText(mGameView.mFName, mainFish2.curPos.x+(mainFish2.width-paint.measureText(mGameView.mFName))/2, 
						mainFish2.curPos.y-10, paint);
                drawExit(canvas);
				break;
			}
		}
	}

	/**
	 * Each bubble rises by up() only while toBig() reports false; the loops use the size read at
	 * the start.
	 */
	public void updateBubble() {
		int Size = mBubbles.size();
		if (Size > 0) {// Update the state of all bubbles
			for (int i = 0; i < Size; i++) {

				GBubble bubble = mBubbles.get(i);
				if (!bubble.toBig()) {
					bubble.up();
				}
			}
		}
        int Size2 = mBubbles2.size();
		if (Size2 > 0) {// Update all bubble state
			for (int i = 0; i < Size2; i++) {

				GBubble bubble2 = mBubbles2.get(i);
				if (!bubble2.toBig()) {
					bubble2.up();
				}
			}
		}
	}

	/**
	 * Blows a bubble at a fish's current position: 0 for the player, any other value for the
	 * rival. A background thread then manages its growth.
	 */
	public void proBubble(int i) {
		if (i == 0) {
			bubble = new GBubble(mBubbleBmp, mainFish.getCurPos());
			mBubbles.add(bubble);
			new Thread() {
				public void run() {
   
					// While the finger stays down, every 400 ms a bubble that is not rising is
					// marked as growing, and it is set to rise once toBig() returns false.
					while (loop) {
						try {
							if (!bubble.isUp()) {
								bubble.setBig(true);
								bubble.setUp(false);
								if (!bubble.toBig()) {
									bubble.setUp(true);
								}
							}
							sleep(400);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}.start();
		} else {
			bubble2 = new GBubble(mBubbleBmp, mainFish2.getCurPos());
			mBubbles2.add(bubble2);
			new Thread() {
				public void run() {
					boolean isok=true;
					// Loops until toBig() returns false, then sets the bubble rising and sets
					// touch2 back so the rival can blow again.
					while (isok) {
						try {
							if (!bubble2.isUp()) {
								bubble2.setBig(true);
								bubble2.setUp(false);
								if (!bubble2.toBig()) {
									isok=false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					touch2=true;
					bubble2.setBig(false);
        		    bubble2.setUp(true);
				}
			}.start();
		}
	}

	/**
	 * Player bubbles are drawn first, so rival bubbles appear on top of them.
	 */
	public void drawBubble(Canvas canvas) {
		int len = mBubbles.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				mBubbles.get(i).draw(canvas);
			}
		}
		int len2 = mBubbles2.size();
		if (len2 > 0) {
			for (int i = 0; i < len2; i++) {
				mBubbles2.get(i).draw(canvas);
			}
		}
	}

	public void drawFish(Canvas canvas) {
		for (int i = 0; i < mFishs.size(); i++) {

			Fish mfish = mFishs.get(i);
			mfish.doDraw(canvas);
		}
	}

	/**
	 * Subtracts one second when more than 1000 ms have passed since the last tick; if the time
	 * reads no later than the last tick, it only resynchronises. The zero check follows the
	 * drawing, so 0 is shown once.
	 */
	public void drawTime(Canvas canvas) {
		long now = Util.getSystemTime();
		if (now>mTimeCount)
		{
			if(now-mTimeCount>1000)
			{
				--mSecond;
				mTimeCount = now;
			}
		}else
		{
			mTimeCount = now;
		}
		drawText(canvas, mContext.getResources().getString(
				R.string.view_time)+ " " + mSecond, 20, 40, 20);// drawtime
		if (mSecond == 0) {
            setmMode(EXIT);
		}
	}

	private void drawText(Canvas canvas, String text, int x, int y, int size) {
		paint.setTextSize(size);
		paint.setAntiAlias(true); 
		canvas.drawText(text, x, y, paint);
	}

	public void drawScoreBg(Canvas canvas) {
		canvas.drawBitmap(mScoreBgBmp, 10, 10, null);
	}

	public void mJ() {
		long now = System.currentTimeMillis();
		// mTime moves on even when 8 fish are already out, so a full screen does not cause a burst
		// of spawns later.
		if ((now - mTime) > 1000) {// spawn a fish every second, at most 8 on screen
			if (mFishs.size() < 8) {
				initFish();
			}
			mTime = now;
		}
	}

	/**
	 * For each bubble, any wild fish whose rectangle lies fully inside the bubble's rectangle
	 * counts as caught. While the bubble rises, the fish is retargeted to its centre: e.g. bubble
	 * at (100,200) of size 64 and fish 40x20 give target (112,222). Always returns false.
	 */
	public boolean isContain() {
		for (int i = 0; i < mBubbles.size(); i++) {
			GBubble bubble = mBubbles.get(i);
			int temp=0,temp2=0;
			for (int j = 0; j < mFishs.size(); j++) {// Bubble pair of the fish 

				if (bubble.getbRect().contains(mFishs.get(j).getPosRect())) {
					// If the bubble is floating state
					if (bubble.isUp()) {
						// fishwidth
						int fishWidth = mFishs.get(j).width;
						// Fish height
						int fishHeight = mFishs.get(j).height;
						// bubble
						int bubbleSize = bubble.getbW();
						mFishs.get(j).setTargetPos(
								bubble.getmX() + (bubbleSize - fishWidth) / 2,
								bubble.getmY() + (bubbleSize - fishHeight) / 2);
					}
					catchFishs.add(mFishs.get(j));
					temp++;
					temp2++;
				}
			}

			
			// A bubble joins two or three only in a frame where it holds exactly that many fish.
			if (temp==2)
			{
				two.add(bubble);
			}
			else if(temp2==3)
			{
				three.add(bubble);
			}
		}
		 // Same catch logic for rival bubbles, into the rival's own sets; a fish can count for
		 // both players.
		 for (int i = 0; i < mBubbles2.size(); i++) {
				GBubble bubble2 = mBubbles2.get(i);
				int temp=0;int temp2=0;
				for (int j = 0; j < mFishs.size(); j++) {// Bubble pair of the fish 

					if (bubble2.getbRect().contains(mFishs.get(j).getPosRect())) {
						// If the bubble is floating state
						if (bubble2.isUp()) {
							// fishwidth
							int fishWidth = mFishs.get(j).width;
							// Fish height
							int fishHeight = mFishs.get(j).height;
							// bubble
							int bubbleSize = bubble2.getbW();
							mFishs.get(j).setTargetPos(
									bubble2.getmX() + (bubbleSize - fishWidth) / 2,
									bubble2.getmY() + (bubbleSize - fishHeight) / 2);
						}
						catchFishs2.add(mFishs.get(j));
						temp2++;
						temp++;
					}
				}
				if (temp==2)
				{
					two2.add(bubble2);
				}
				else if(temp2==3)
				{
					three2.add(bubble2);
				}
			}
		return false;
	}

	/*
	 * remove bubbles and fish that left the screen
	 */
	public void remove() {
		for (int i = 0; i < mBubbles.size(); i++) {
			if (mBubbles.get(i).getmY() < -100) {
				mBubbles.remove(i);
			}
		}
        for (int i = 0; i < mBubbles2.size(); i++) {
	       	if (mBubbles2.get(i).getmY() < -100) {
				mBubbles2.remove(i);
		    }
    	}
		for (int i = 0; i < mFishs.size(); i++) {
			if ((mFishs.get(i).getCurPos().x < -mFishs.get(i).width)
					|| mFishs.get(i).getCurPos().x > SCREEN_WIDTH  
					|| mFishs.get(i).getCurPos().y < -mFishs.get(i).height) {
				

				mFishs.remove(i);
			}
		}
		
	}


	// Score, 10 points each jewel
	public int scoreToJewel() {
		int jewelScore = 0;
		if (catchCount > 0) {
			if (catchCount % 10 == 0) {
				jewelScore = catchCount / 10;
			} else {
				jewelScore = catchCount / 10 + 1;
			}
		}
		return jewelScore;
	}

	public void drawJewelScore(Canvas canvas) {
		drawText(canvas, mContext.getResources().getString(
				R.string.view_score_jewel)
				+ scoreToJewel(), 30, 90, 25);
	}

	/**
	 * Credits jewels, hides the view, switches back to background music when music is on, and
	 * returns GameView to mode 1. Effort 14 is checked once jewels exceed 10, e.g. 101 catches
	 * give 11 jewels.
	 */
	public void saveInfo() {
		mGameView.mJewelNum += scoreToJewel();
		visibility = false;
		if (mGameView.mIsMusicOn) {
			mGameView.mLittleGameSoundPlayer.pause();
			mGameView.mBackSoundPlayer.start();
		}
		mGameView.setMode(1);
		if (!GameView.isComplete(14)
				&& scoreToJewel() > 10) {
			mGameView.checkEffort(14);
		}
	}

	/**
	 * Text sits 80 px in and halfway down the centred box; paint is reset to white afterwards so
	 * later text keeps that color.
	 */
	public void drawExit(Canvas canvas) {
		canvas.drawBitmap(mMsgBoxBgBmp, msgBoxX, msgBoxY, null);
		paint.setARGB(200, 0, 26, 46);
		drawText(canvas, "" + mContext.getResources().getString(R.string.view_exit_game), msgBoxX + 80, msgBoxY
				+ mMsgBoxBgBmp.getHeight() / 2, 16);// 说明文字
		paint.setColor(Color.WHITE);
	}

	/**
	 * Picks the first result text when the player leads, the second when the rival leads, and the
	 * third on a tie.
	 */
	public void showScore() {
		String kk;
		if (catchCount>catchCount2) {
			kk = mContext.getResources().getString(R.string.view_end_1);
		}
		else if (catchCount<catchCount2) {
			kk = mContext.getResources().getString(R.string.view_end_2);
		}
		else {
			kk = mContext.getResources().getString(R.string.view_end_3);
		}
		mAlertBoxDouble.show("" + kk, 3, 10);

	}

	/**
	 * Sends the fish toward the left edge on its current row; it keeps going until it arrives or
	 * is retargeted.
	 */
	public void turnLeft() {
		if (run) {// whether the fish moves
		mainFish.setTargetPos(0, mainFish.getCurPos().y);
		}
	}

	public void turnRight() {
		// 前进方向为右
		if (run) {// whether the fish moves
				mainFish.setTargetPos(SCREEN_WIDTH, mainFish.getCurPos().y);
			}
	}

	/**
	 * Stops the fish by targeting its own current point.
	 */
	public void turnStill() {
		mainFish.setTargetPos(mainFish.getCurPos().x, mainFish.getCurPos().y);
	}

	/**
	 * Alert boxes see the event first (mAlertBox and mAlertBox1 are mutually exclusive), and the
	 * game still handles it afterwards. A press stops the fish and blows a bubble; a release sets
	 * the bubble rising, records its release time and checks the close button.
	 */
	public boolean doTouchEvent(MotionEvent e) {
		if(mAlertBoxDouble.isVisible()){
			mAlertBoxDouble.doTouch(e);
		}
		if(mAlertBox.isVisible()){
			mAlertBox.doTouch(e);
		}
		else if(mAlertBox1.isVisible()){
			mAlertBox1.doTouch(e);
		}
		int x = (int) e.getX();
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			run=false;
			turnStill();
			loop=true;
			if(System.currentTimeMillis()-upTime>500)// no new bubble right after the last one was released
			{proBubble(0);}
			mGameBtnList.checkBtnClick(x, y, 1);
			break;
		case MotionEvent.ACTION_UP:
			loop=false;
			run = true;
			if(bubble!=null)
			{bubble.setBig(false);
		    bubble.setUp(true);
			upTime = bubble.getUpTime();}
			// check the button under the finger
			switch (mGameBtnList.checkBtnClick(x, y, 2)) {
			case BubbleView.BTN_CLOSE:
				setExit();
				break;
			}
			break;
		}

		return visibility;
	}
     
	// exit the game
	public void setExit() {
		draw = false;
		setmMode(EXIT);
	}

	/**
	 * Returns true only for the left and right D-pad keys.
	 */
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean isUsed = false;
		if (keyCoder == KeyEvent.KEYCODE_DPAD_LEFT) {
			turnLeft();
			isUsed = true;
		} else if (keyCoder == KeyEvent.KEYCODE_DPAD_RIGHT) {
			turnRight();
			isUsed = true;
		}
		return isUsed;
	}

	/**
	 * Releasing either arrow key stops the fish where it is.
	 */
	public boolean onKeyUp(int keyCoder, KeyEvent event) {
		boolean isUsed = false;
		if (keyCoder == KeyEvent.KEYCODE_DPAD_LEFT) {
			mainFish.setTargetPos(mainFish.getCurPos().x, mainFish.getCurPos().y);
			isUsed = true;
		} else if (keyCoder == KeyEvent.KEYCODE_DPAD_RIGHT) {
			mainFish.setTargetPos(mainFish.getCurPos().x, mainFish.getCurPos().y);
			isUsed = true;
		}
		return isUsed;
	}

	public void onSensorChanged(SensorEvent event) {
		// The sign of values[1] picks the direction; exactly 0 leaves the current target
		// unchanged.
		if (event.values[1] < 0.0f) {
			turnLeft();
		} else if (event.values[1] > 0.0f) {
			turnRight();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public Bitmap getBitmap(String name) {
		return mGameView.getBmp(name);
	}

	public Bitmap getBitmap(int resId) {
		return mGameView.getBmp(resId);
	}

	public void setVisible(boolean visible) {
		visibility = visible;
	}

	public boolean isVisible() {
		return visibility;
	}

	/**
	 * Recycles only the bubble and wild-fish bitmaps; after this, mFishBmps is empty and initFish
	 * has no looks to choose from.
	 */
	public void recycle() {
		if (!mBubbleBmp.isRecycled()) {
			mBubbleBmp.recycle();
		}
		for (int i = 0; i < mFishBmps.size(); i++) {
			if (!mFishBmps.get(i).isRecycled()) {
				mFishBmps.get(i).recycle();
				StreamTool.debug("TAG",""+i);
			}
		}
   
		mFishBmps.clear();
	}

	public void setmMode(int mMode) {
		this.mMode = mMode;
	}

	public int getmMode() {
		return mMode;
	}

}
