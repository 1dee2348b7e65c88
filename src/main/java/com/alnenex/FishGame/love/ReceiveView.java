/*
 * Runs the invited side of the love feature: it lists the player's fish that hold invitations next
 * to the friend fish that sent them, and lets the player accept or refuse one pair. isCanIn
 * reloads both lists from LoveDao and selects the first pair, and show only makes the screen
 * visible. A chosen button starts sendRequest, which posts to the server on a new thread and
 * passes the status to mHandler, which updates the local database and fish in memory. The indexes
 * mMyIndex and mFrIndex are shared by both threads, and mSending blocks touches until the reply is
 * handled. Once isCanIn finds no pair left, a success alert is shown, and touching it up moves on
 * to the love view.
 */
package com.alnenex.FishGame.love;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.alnenex.FishGame.AlertBox;
import com.alnenex.FishGame.GameBtnList;
import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.ShopView;
import com.alnenex.FishGame.WaitingBox;
import com.alnenex.FishGame.db.GameInfoDao;
import com.alnenex.FishGame.db.LoveDao;
import com.alnenex.FishGame.net.NetService;
import com.alnenex.uc.Interaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

//受邀端view
public class ReceiveView implements AlertBox.CallBack{
	private static final String TAG = "ReceiveView";
	private final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;
	private final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;
	private static final Rect SCREEN_RECT = GameView.SCREEN_RECT;
	private GameView mGameView;
	/**
	 * Bitmap cache keyed by resource id, filled by getBmp and passed to both choosers so they draw
	 * from the same bitmaps; recycle() frees every entry.
	 */
	private HashMap<Integer, Bitmap> mBmpMap = new HashMap<Integer, Bitmap>();
	private int mX, mY;
	/**
	 * mFinished is set by the handler once no invitation is left, and makes the next alert
	 * touch-up leave this screen.
	 */
	private boolean mVisible,mFinished;
	private Resources mRes;
	private static final int BTN_NONE = -1;
	private static final int BTN_YES = 1;
	private static final int BTN_CLOSE = 2;
	private static final int BTN_NO = 3;
	private GameBtnList mBtnList = new GameBtnList();
	/**
	 * Rows from LoveDao; mFrData is rebuilt whenever a different fish of the player's is selected,
	 * and holds only friend fish linked to that one.
	 */
	private ArrayList<HashMap<String, String>> mMyData,mFrData;
	private Chooser mChooserMy,mChooserFr;
	/**
	 * -1 means nothing is selected; sendRequest and the handler index the lists with these values.
	 */
	private int mMyIndex = -1,mFrIndex = -1;
	private AlertBox mAlertBox;
	private WaitingBox mWaitingBox;
	/**
	 * Result of prepareLoveView, kept until onTouchUp hands it to goToLoveView.
	 */
	private boolean mIsCanInLoveView;
	// set while a reply is awaited, so the pair sent stays selected until it is handled
	private boolean mSending;
	
	private Bitmap mBgBmp;
	
	private Handler mHandler;
	
	public ReceiveView(GameView gameView) {
		mGameView = gameView;
		mAlertBox = mGameView.mAlertBox;
		mWaitingBox = mGameView.mWaitingBox;
		mAlertBox.addCallBack(this);
		// Runs on the looper of the thread that built this view and gets codes from sendRequest:
		// -100 accepted, 100 refused, 1 no response, 2 unreadable reply, and any other server
		// status as sent.
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				LoveDao loveDao = null;
				Log.e(TAG, "handle message: "+msg.what);
				// Waiting box and mSending are cleared before the switch, so touches resume
				// whatever the status.
				mWaitingBox.hide();
				mSending = false;
				try {
					loveDao = new LoveDao(mGameView.getContext());
					switch (msg.what) {
					
					// sendRequest negates status 100 only when accepting, so this case alone
					// carries a real loveid in the bundle.
					case -100:
						// 同意受邀
						Log.e(TAG, ""+mMyIndex+"=my");
						Log.e(TAG, ""+mFrIndex+"=fr");
						// The fish in memory and the wish-list count change only when
						// receiveRequest reports success.
						if (loveDao.receiveRequest(mMyData.get(mMyIndex), 
								mFrData.get(mFrIndex).get("ownerid"),
								mFrData.get(mFrIndex).get("mid"),
								mFrData.get(mFrIndex).get("oid"), msg.getData().getString("loveid"), true)) {
							//更新内存中鱼的情缘信息
							updateFishes(mMyData.get(mMyIndex).get("oid"),
									msg.getData().getString("loveid"));
							//更新心愿list中对应鱼的找到朋友的次数
							saveLoveTime(mMyData.get(mMyIndex).get("oid"),
									mFrData.get(mFrIndex).get("ownerid"));
						};
						break;
					case 1:// 断网
						mWaitingBox.show(GameView.mRes.getString(R.string.network_failure));
						mWaitingBox.setShowUntil(3000);
						break;
						
					case 2:
						mWaitingBox.show(GameView.mRes.getString(R.string.protocol_failure));
						mWaitingBox.setShowUntil(3000);
						break;
						
					case 100:
						// 拒绝受邀
						Log.e(TAG, ""+mMyIndex+"=my");
						Log.e(TAG, ""+mFrIndex+"=fr");
						loveDao.receiveRequest(mMyData.get(mMyIndex), 
								mFrData.get(mFrIndex).get("ownerid"),
								mFrData.get(mFrIndex).get("mid"),
								mFrData.get(mFrIndex).get("oid"), "-1", false);
						break;
					case 119:
						mWaitingBox.show(GameView.mRes.getString(R.string.warn_receive_failure_loved));
						mWaitingBox.setShowUntil(3000);
						break;
						
					// Statuses 107 and 108 first store the invitation as refused with loveid "-1",
					// then either delete the friend's fish locally (107) or mark it as already in
					// love (108).
					case 107:
						if (loveDao.receiveRequest(mMyData.get(mMyIndex), 
								mFrData.get(mFrIndex).get("ownerid"),
								mFrData.get(mFrIndex).get("mid"),
								mFrData.get(mFrIndex).get("oid"), "-1", false)) {
							loveDao.deleteFriendFish(mFrData.get(mFrIndex).get("ownerid"), mFrData.get(mFrIndex).get("oid"));
							mWaitingBox.show(GameView.mRes.getString(R.string.warn_receive_fauilure_release));
							mWaitingBox.setShowUntil(3000);
						}
						break;
						
					case 108:
						if (loveDao.receiveRequest(mMyData.get(mMyIndex), 
								mFrData.get(mFrIndex).get("ownerid"),
								mFrData.get(mFrIndex).get("mid"),
								mFrData.get(mFrIndex).get("oid"), "-1", false)) {
							//标记对方的鱼已在情缘中
							loveDao.setFriendFishInLove(mFrData.get(mFrIndex).get("ownerid"), mFrData.get(mFrIndex).get("oid"));
							mWaitingBox.show(GameView.mRes.getString(R.string.warn_receive_failure_robbed));
							mWaitingBox.setShowUntil(3000);
						}
						break;
						
					default:
						mWaitingBox.show(GameView.mRes.getString(R.string.error)+msg.what);
						mWaitingBox.setShowUntil(3000);
						break;
					}
					
					// Runs after every outcome that throws nothing; the lists are reloaded, and
					// when no pair is left the success alert appears and the love view is prepared
					// ahead of the alert's touch-up.
					if (!isCanIn()) {
						mFinished = true;
						//显示成功
						mAlertBox.show(GameView.mRes.getString(R.string.warn_receive_success));
						mIsCanInLoveView = mGameView.prepareLoveView();
					}
						
				} catch (Exception e) {
					Log.e(TAG, "error in receiveRequest Callback");
					e.printStackTrace();
				} finally {
					loveDao.close();
				}
				return true;
					
			}
		});
		init();
	}
	
	
	@Override
	public void onTouchUp(int arg0) {
		if (mFinished) {
			mFinished = false;
			mGameView.goToLoveView(mIsCanInLoveView);
			mIsCanInLoveView = false;
			hide();
		}
	}
	
	private void init(){
		mRes = mGameView.getContext().getResources();
		
		Bitmap tempBmp = getBmp(R.drawable.btn_ok);
		// Button bitmaps are used as two frames side by side; the source rect takes the left half,
		// and x centres that half, e.g. width 480 and bitmap 200 give fw 100 and x 190.
		int fw = tempBmp.getWidth()/2;
		mBtnList.addBtn(tempBmp, 
				(SCREEN_WIDTH-fw)/2, 140, fw, tempBmp.getHeight(), 
				0, 0, fw, tempBmp.getHeight(),
				BTN_YES, true, GameView.mRes.getString(R.string.agree_), 
				Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);
		
		tempBmp = getBmp(R.drawable.btn_cancel);
		fw = tempBmp.getWidth()/2;
		mBtnList.addBtn(tempBmp, 
				(SCREEN_WIDTH-fw)/2, 180, fw, tempBmp.getHeight(), 
				0, 0, fw, tempBmp.getHeight(),
				BTN_NO, true, GameView.mRes.getString(R.string.btn_refused), 
				Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);
		
		tempBmp = getBmp(R.drawable.btn_close_2);
		fw = tempBmp.getWidth()/2;
		// Close button sits at the top right edge, 6 pixels in from the side.
		mBtnList.addBtn(tempBmp, SCREEN_WIDTH-fw-6, 0, BTN_CLOSE, true);
		
		// These calls only preload the cache so the choosers find their bitmaps in mBmpMap.
		getBmp(R.drawable.btn_ok);
		getBmp(R.drawable.love_btn_next);
		getBmp(R.drawable.love_btn_prev);
		
		getBmp(R.drawable.love_female);
		getBmp(R.drawable.love_male);
		getBmp(ShopView.goodsResId[0][0]);
		
		mBgBmp = getBmp(R.drawable.love_msg_bg);
		
		initMyFishData();
		tempBmp = getBmp(R.drawable.love_fish_bg);
		fw = tempBmp.getWidth()/2;
		// The player's chooser is centred at three quarters of the width and the friend's at one
		// quarter: width 480 and fw 60 give x 330 and x 90.
		mChooserMy = new Chooser((SCREEN_WIDTH*3/2-fw)/2, 40, mBmpMap, null);
		mChooserFr = new Chooser((SCREEN_WIDTH/2-fw)/2, 40, mBmpMap, null);
	}

	/**
	 * 初始化自己的鱼
	 */
	private void initMyFishData() {
		LoveDao loveDao = new LoveDao(mGameView.getContext());
		mMyData = loveDao.loadReceiveFishes();
		loveDao.close();
		
	}
	/**
	 * 更新鱼的情缘等级和情缘id
	 * @param id
	 */
	private void updateFishes(String id, String loveid) {
		// Every fish in commonFish with this id gets love level 1 and the new loveid, then the
		// love data held by Interaction is cleared.
		int len = mGameView.commonFish.size();
		if (len>0) {
			for (int i = 0; i < len; i++) {
				if (mGameView.commonFish.get(i).fishId.equals(id)) {
					mGameView.commonFish.get(i).loveLevel = 1;
					mGameView.commonFish.get(i).loveId = loveid;
					
				}
			}
		}
		Interaction.getInstance().setLoveData(null);
	}
	
	private void saveLoveTime(String id, String oid){
		GameInfoDao dao = new GameInfoDao(mGameView.getContext());
		// Reads lovenum of the fish row whose oid matches, adds one (e.g. "2" becomes "3") and
		// stores the friend's owner id as loverfriendid; a non-numeric lovenum throws into the
		// handler's catch.
		HashMap<String, String>[] lovetime = dao.Load("fish", new String[] { 
				"lovenum"}, new String[] { "oid",
				"='",id+"'" });
		if (lovetime != null&& lovetime.length > 0) {
			int time = Integer.parseInt(lovetime[0].get("lovenum"))+1;

			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> whereArgs = new HashMap<String, String>();
			params.put("lovenum", ""+time);
			params.put("loverfriendid",oid);
			whereArgs.put("oid", id);
			dao.update("fish", params, whereArgs);
		}
		dao.close();
	}
	
	/**
	 * 根据本地鱼根据相应的情缘id，查找数据库中对应朋友的鱼
	 * @param myIndex
	 */
	private ArrayList<HashMap<String, String>> getFrFishData(int myIndex){
		// Returns null for no data or no selection, and isCanIn treats null like an empty list.
		if (mMyData == null || myIndex <0) {
			return null;
		}
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> myFish = mMyData.get(myIndex);		
		// loverid and loverfriendid are comma-separated lists read in parallel by position; each
		// loverfriendid entry is an id and mid joined by "_".
		String[] oidAry = myFish.get("loverid").split(",");
		String[] frIdAry = myFish.get("loverfriendid").split(",");
		int len = oidAry.length;
		LoveDao loveDao = new LoveDao(mGameView.getContext());
		for (int i = 0; i < len; i++) {
			Log.e(TAG, ""+i+" (fm,l)="+frIdAry[i]+","+oidAry[i]);
			// Entries without "_" are skipped, so e.g. "f1_m1,f2" yields at most one friend fish.
			if (frIdAry[i].contains("_")) {
				//myIndex对应的鱼的有情缘id的每条鱼，对方的id如果含"_"，说明带有对方的mid
				String[] frOid_mId = frIdAry[i].split("_");//0:对方的oid;1:对方的mid
				String frOid = frOid_mId[0];
				String mid = frOid_mId[1];
				Log.e(TAG, ""+i+" (f,m)=("+frOid+","+mid+")");
				HashMap<String, String> frFish = loveDao.loadFriendFish(frOid, oidAry[i]);
				// Friend fish missing locally are dropped; found ones get the mid and, if
				// friendinfo has a row, the friend's name as nickName.
				if (frFish != null) {
					frFish.put("mid", mid);
					HashMap<String, String> map = loveDao.loadOneByOid("friendinfo", frOid);
					if (map != null) {
						String nickName = map.get("name");
						frFish.put("nickName", nickName);
					}
					data.add(frFish);
				}
			}
		}
		loveDao.close();
		return data;
	}

	

	/**
	 * Drawn back to front, so the alert box stays above the buttons and choosers.
	 */
	public void doDraw(Canvas canvas) {
		if (mVisible) {
			canvas.drawBitmap(mBgBmp, null, SCREEN_RECT, null);
			mChooserMy.doDraw(canvas);
			mChooserFr.doDraw(canvas);
			mBtnList.doDraw(canvas);
			mAlertBox.doDraw(canvas);
		}
	}

	public void doTouchEvent(MotionEvent e) {
		// Touches are ignored while hidden or awaiting a reply, and a visible alert box takes them
		// all.
		if (mVisible && !mSending) {
			if (mAlertBox.isVisible()) {
				mAlertBox.doTouch(e);
				return;
			}
			// Selecting another of the player's fish rebuilds the friend list; if that throws, the
			// friend chooser is emptied and mFrIndex reset to -1.
			if (mChooserMy.doTouch(e)) {
				mMyIndex = mChooserMy.getSelectedIndex();
				try {
					Log.e(TAG, ""+mMyIndex);
					mFrData=getFrFishData(mMyIndex);
					mChooserFr.setData(mBmpMap, mFrData);
					mFrIndex=mChooserFr.getSelectedIndex();
				} catch (Exception e2) {
					e2.printStackTrace();
					mChooserFr.setData(mBmpMap, null);
					mFrIndex = -1;
				}
				checkSelected(mMyIndex, mFrIndex);
				
			} else if (mChooserFr.doTouch(e)) {
				try {
					mMyIndex = mChooserMy.getSelectedIndex();
					mFrIndex=mChooserFr.getSelectedIndex();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				checkSelected(mMyIndex, mFrIndex);
			} else {
				int id;
				// ACTION_DOWN passes mode 1 to checkBtnClick and ACTION_UP passes mode 2; only the
				// id returned on release is acted on.
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mBtnList.checkBtnClick((int) e.getX(), (int) e.getY(), 1);
					break;
				case MotionEvent.ACTION_UP:
					id=mBtnList.checkBtnClick((int)e.getX(), (int)e.getY(), 2);
					doAction(id);
					break;
				}
			}
		}
	}

	private void doAction(int id) { 
		switch (id) {
		case BTN_YES:
			sendRequest(true);//进行受邀和添加情缘
			break;
		case BTN_NO:
			sendRequest(false);//进行拒绝
			break;
		case BTN_CLOSE:
			exit();
			break;
		}
	}

	public void exit(){
		hide();
		mGameView.setMode(1);
	}
	
	/**
	 * Returns true only when accept is possible; the caller ignores the result and uses the button
	 * visibility it sets.
	 */
	private boolean checkSelected(int my, int fr){
		try {
			// The accept button shows only for a selected pair of opposite gender. The refuse
			// button stays visible for a same-gender pair and hides when either side has nothing
			// selected.
			if (my != -1 && fr != -1 &&
					!(mMyData.get(my).get("gender")
							.equals(mFrData.get(fr).get("gender")))) {
				mBtnList.getBtn(BTN_YES).setVisible(true);
				mBtnList.getBtn(BTN_NO).setVisible(true);
				return true;
			} else {
				mBtnList.getBtn(BTN_YES).setVisible(false);
				if (my == -1 || fr == -1) {
					mBtnList.getBtn(BTN_NO).setVisible(false);
				}
				
				return false;
			}
		} catch (Exception e) {
			// the indexes name no pair (an empty friend list keeps the chooser's old index)
			mBtnList.getBtn(BTN_YES).setVisible(false);
			mBtnList.getBtn(BTN_NO).setVisible(false);
			return false;
		}
	}
	
	/**
	 * 点击入口，点击心愿操的时候检测一遍，如果可以进心愿操，会提示用户，点击可以进入
	 * 判断是否要提示玩家点击，如果可以进心愿操
	 * @return 如果可以进，返回true，如果不可以，返回false
	 */
	public boolean isCanIn() {
		// Reloads from the database on each call; only the player's first fish is checked for
		// friend fish, and if either list is empty both choosers are cleared and both indexes set
		// to -1.
		initMyFishData();
		if (mMyData == null || mMyData.size() < 1) {
			mChooserMy.setData(mBmpMap, null);
			mChooserFr.setData(mBmpMap, null);
			mMyIndex = -1;
			mFrIndex = -1;
			checkSelected(mMyIndex, mFrIndex);
			return false;
		}
		mChooserMy.setData(mBmpMap, mMyData);
		mFrData = getFrFishData(0);
		if (mFrData == null || mFrData.size() < 1) {
			mChooserMy.setData(mBmpMap, null);
			mChooserFr.setData(mBmpMap, null);
			mMyIndex = -1;
			mFrIndex = -1;
			checkSelected(mMyIndex, mFrIndex);
			return false;
		}
		mChooserFr.setData(mBmpMap, mFrData);
		mMyIndex = 0;
		mFrIndex = 0;
		checkSelected(mMyIndex, mFrIndex);
		return true;
	}
	
	/**
	 * The request runs on a new thread; "cont" is "1" to accept and "-1" to refuse, and the return
	 * value is always true.
	 */
	private boolean sendRequest(final boolean bol){
		mWaitingBox.show(GameView.mRes.getString(R.string.network_connect));
		mSending = true;
		new Thread(){
			@Override
			public void run() {

				NetService netService = new NetService();
				HashMap<String, String> postData = new HashMap<String, String>();
				// Reads mMyIndex and mFrIndex from this background thread; touches wait while
				// mSending is set, so the selection stays until the reply is handled.
				postData.put("fishid", mMyData.get(mMyIndex).get("oid"));
				postData.put("toid", mFrData.get(mFrIndex).get("ownerid"));
				postData.put("tofid", mFrData.get(mFrIndex).get("oid"));
				postData.put("mid", mFrData.get(mFrIndex).get("mid"));
				postData.put("cont", bol?"1":"-1");

				JSONObject postJSON = netService.getRequestData("Love",
						"receipt", postData);
				JSONObject rstJSON = netService.doPost(postJSON);
				
				Message msg = new Message();
				
				// A null reply maps to code 1, a reply without a readable status to 2; an accepted
				// 100 becomes -100 with loveid taken from "data", while a refused 100 keeps loveid
				// "-1".
				if (rstJSON == null) {
					msg.what = 1;// 断网
				} else {
					Log.e(TAG, rstJSON.toString());
					try {
						msg.what = rstJSON.getInt("status");
						if (msg.what == 100) {
							String loveid = "-1";
							if (bol) {
								msg.what = -msg.what;
								loveid = rstJSON.getString("data");
							}
							Bundle bundle = new Bundle();
							bundle.putString("loveid", loveid);
							msg.setData(bundle);
							
						}
					} catch (Exception e) {
						msg.what = 2;// 协议失败
						e.printStackTrace();
					}
					
				}
				mHandler.sendMessage(msg);
			
			}
		}.start();
		
		return true;
	}

	/**
	 * Does not load data; the choosers show whatever isCanIn last gave them.
	 */
	public void show() {
		mChooserMy.show();
		mChooserFr.show();
		mVisible = true;
	}

	public void hide() {
		mChooserMy.hide();
		mChooserFr.hide();
		mVisible = false;
	}

	/**
	 * 关闭页面时释放资源
	 */
	public void recycle() {
		if (mBmpMap == null||mBmpMap == null) {
			return;
		}
		Set<Map.Entry<Integer, Bitmap>> entrySet = mBmpMap.entrySet(); 

		for (Map.Entry<Integer, Bitmap> e : entrySet) {
			e.getValue().recycle();
		}

	}

	/**
	 * Each resource is decoded once, then served from the cache.
	 */
	private Bitmap getBmp(int id) {
		Bitmap bmp = mBmpMap.get(id);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(mRes, id);
			mBmpMap.put(id, bmp);
		}
		return bmp;
	}

	/**
	 * For ids held as text; a non-numeric string throws NumberFormatException.
	 */
	private Bitmap getBmp(String id) {
		return getBmp(Integer.parseInt(id));
	}
}
