/*
 * Shows a full-screen pairing screen where the player picks one of their own single fish and one
 * friend fish of the opposite gender, then sends a love request to the server. isCanIn loads both
 * lists from LoveDao, fills the two Chooser widgets and preselects the first entry of each.
 * Touches on the choosers update the selection and toggle the send button. Pressing that button
 * posts the pair from a background thread, and the returned status comes back through mHandler,
 * which updates the local database, shows a message and calls isCanIn again to reload. Bitmaps are
 * decoded once into mBmpMap, which both choosers share.
 */
package com.alnenex.FishGame.love;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.alnenex.FishGame.db.LoveDao;
import com.alnenex.FishGame.net.NetService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements AlertBox.CallBack so the shared alert box reports touch-ups here through onTouchUp.
 */
public class SendView implements AlertBox.CallBack {
	private final static String TAG = "SendView";

	/**
	 * Screen size is read from GameView's static fields once, when the view is built.
	 */
	private final int mH = GameView.SCREEN_HEIGHT;
	private final int mW = GameView.SCREEN_WIDTH;
	private final Rect mScreenRect = new Rect(0, 0, mW, mH);
	private Resources mRes;
	private Bitmap mBgBmp;

	private int mX, mY;
	private boolean mVisible;

	private AlertBox mAlertBox;
	private WaitingBox mWaitingBox;
	private final static int SHOW_MSG = 1;
	/**
	 * Request id taken from the response's data field on the network thread; the handler reads it
	 * only for status 100.
	 */
	private int loveid;
	private boolean mFinished;
	// set while a reply is awaited, so the pair sent stays selected until it is handled
	private boolean mSending;

	private Handler mHandler;
	private static final int BTN_NONE = -1;
	private static final int BTN_OK = 1;
	private static final int BTN_CLOSE = 2;
	private GameBtnList mBtnList = new GameBtnList();

	/**
	 * Currently chosen entries; keys read below include oid, fishtype, name and gender, plus
	 * ownerid on the friend side.
	 */
	private HashMap<String, String> mMySelect;
	private HashMap<String, String> mFrSelect;
	private ArrayList<HashMap<String, String>> mMyData;
	private ArrayList<HashMap<String, String>> mFrData;
	private static final int NORMAL = 2;
	private Chooser mChooserMy;
	private Chooser mChooserFr;
	private int mMode = 1;

	private GameView mGameView;
	/**
	 * Decoded bitmaps keyed by resource id; filled by getBmp and handed to both choosers.
	 */
	private HashMap<Integer, Bitmap> mBmpMap = new HashMap<Integer, Bitmap>();

	/* data */
	private String mOwnId = null;
	private String mNickName = null;

	public SendView(GameView gameView) {
		mGameView = gameView;
		mAlertBox = mGameView.mAlertBox;
		mWaitingBox = mGameView.mWaitingBox;
		mAlertBox.addCallBack(this);
		// A Handler built without a Looper binds to the constructing thread's looper, so
		// handleMessage runs there even though sendRequest's worker thread posts to it. msg.what
		// is 1 for no response, 2 for an unreadable one, and otherwise the server status.
		mHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				Log.e(TAG, "handle message: " + msg.what);
				mWaitingBox.hide();
				// Clearing the flag reopens the touch input that doTouchEvent blocked during the
				// request.
				mSending = false;
				LoveDao loveDao = null;
				try {
					loveDao = new LoveDao(mGameView.getContext());
					switch (msg.what) {
					case 1:
						mAlertBox.show(GameView.mRes
								.getString(R.string.network_failure));
						break;

					case 2:
						mAlertBox.show(GameView.mRes
								.getString(R.string.protocol_failure));
						break;
					case 100:
						// Status 100 is success: the request is recorded locally with loveid, and
						// addWoo runs only when sendRequest reports it stored.
						if (loveDao.sendRequest(mMySelect,
								mFrSelect.get("ownerid"),
								mFrSelect.get("oid"), loveid)) {
							mGameView.addWoo();
						}
						break;
					case 107:
						// 从好友鱼中剔除掉这只鱼
						loveDao.deleteFriendFish(mFrSelect.get("ownerid"),
								mFrSelect.get("oid"));
						mAlertBox.show(GameView.mRes
								.getString(R.string.warn_receive_fauilure_release));
						break;
					case 108:
						// 标记这只好友鱼已配对
						loveDao.setFriendFishInLove(mFrSelect.get("ownerid"), mFrSelect.get("oid"));
						mAlertBox.show(GameView.mRes
								.getString(R.string.warn_receive_failure_robbed));
						break;

					default:
						mAlertBox.show(GameView.mRes.getString(R.string.error)
								+ msg.what);
						break;
					}
					// 重新加载双方可选的鱼
					int flag = isCanIn(mOwnId, mNickName);
					switch (flag) {
					case -1:
						// 我的鱼用光
						mAlertBox.show(GameView.mRes.getString(R.string.send_love_end));
						break;

					case -2:
						// 好友鱼用光
						mAlertBox.show(GameView.mRes.getString(R.string.send_love_end));
						break;

					case -3:
						mAlertBox.show(GameView.mRes.getString(R.string.send_love_end));
						break;

					case -4:
						mAlertBox.show(GameView.mRes.getString(R.string.send_love_end));
						break;

					default:
						break;
					}
					return true;
				} catch (Exception e) {
					Log.e(TAG,
							"error in sendRequest Callback "
									+ e.getLocalizedMessage());
					e.printStackTrace();
				} finally {
					loveDao.close();
				}
				return true;
			}

		});
		
		init();
	}

	private void init() {
		mRes = mGameView.getContext().getResources();
		Bitmap sendLoveBtn = getBmp(R.drawable.love_btnask);
		// The width used is half the bitmap's width, and (mW - tmpW) / 2 centers it: with mW 480
		// and tmpW 100 the button sits at x 190.
		int tmpW = sendLoveBtn.getWidth() / 2;
		mBtnList.addBtn(sendLoveBtn, (mW - tmpW) / 2, 130, tmpW,
				sendLoveBtn.getHeight(), 0, 0, tmpW, sendLoveBtn.getHeight(),
				BTN_OK, true, GameView.mRes.getString(R.string.send_love),
				Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204),
				16, 14);
		sendLoveBtn = getBmp(R.drawable.btn_close_2);
		tmpW = sendLoveBtn.getWidth() / 2;
		// The close button is pinned to the top right, 6 pixels in from the edge.
		mBtnList.addBtn(sendLoveBtn, mW - tmpW - 6, 0, BTN_CLOSE, true);
		// These calls only fill mBmpMap, so the bitmaps are already cached before the choosers
		// receive the map.
		getBmp(R.drawable.love_btn_next);
		getBmp(R.drawable.love_btn_prev);
		getBmp(R.drawable.love_female);
		getBmp(R.drawable.love_male);
		getBmp(ShopView.goodsResId[0][0]);
		Bitmap bgBmp = getBmp(R.drawable.love_fish_bg);
		tmpW = bgBmp.getWidth() / 2;
		mBgBmp = getBmp(R.drawable.love_msg_bg);

		// (mW * 3 / 2 - tmpW) / 2 centers a tmpW-wide area at three quarters of the width. With mW
		// 480 and tmpW 100 that is x 310, while the friend chooser below gets (240 - 100) / 2 =
		// 70. The data lists are still null here; isCanIn supplies them later.
		mChooserMy = new Chooser((int) (mW * 3 / 2 - tmpW) / 2, 40, mBmpMap,
				mMyData);
		mChooserFr = new Chooser((int) (mW / 2 - tmpW) / 2, 40, mBmpMap,
				mFrData);
	}

	private ArrayList<HashMap<String, String>> getMyFishData() {
		LoveDao loveDao = new LoveDao(mGameView.getContext());
		ArrayList<HashMap<String, String>> list = loveDao
				.loadMySingleFishes(mOwnId);
		loveDao.close();
		return list;
	}

	private ArrayList<HashMap<String, String>> getFrFishData() {
		// The oid of every fish loadSingleFishes returns is collected and passed with the owner id
		// to loadFriendLonelyFishes. Any exception leaves list null, which isCanIn treats like an
		// empty friend list.
		ArrayList<String> selectedList = new ArrayList<String>();
		ArrayList<HashMap<String, String>> list = null;
		LoveDao loveDao = null;
		try {
			loveDao = new LoveDao(mGameView.getContext());
			ArrayList<HashMap<String, String>> myFishList = loveDao
					.loadSingleFishes(null);
			for (HashMap<String, String> hashMap : myFishList) {
				selectedList.add(hashMap.get("oid"));
			}
			list = loveDao.loadFriendLonelyFishes(mOwnId, selectedList);
		} catch (Exception e) {

		} finally {
			if (loveDao != null) {
				loveDao.close();
			}
		}

		return list;
	}

	@Override
	public void onTouchUp(int sender) {
		// Exits only when mFinished is set, clearing it first so a later touch-up does not exit
		// again.
		if (mFinished) {
			mFinished = false;
			exit();
		}

	}

	public void doDraw(Canvas canvas) {
		if (mVisible) {
			// Drawn back to front; the alert box comes last so it covers the choosers and buttons.
			canvas.drawBitmap(mBgBmp, null, mScreenRect, null);

			mChooserMy.doDraw(canvas);
			mChooserFr.doDraw(canvas);
			mBtnList.doDraw(canvas);
			mAlertBox.doDraw(canvas);
		}
	}

	public void doTouchEvent(MotionEvent event) {
		if (mVisible && !mSending) {
			// A visible alert box takes the whole touch, acting as a modal dialog.
			if (mAlertBox.isVisible()) {
				mAlertBox.doTouch(event);
				return;
			}

			// The || short-circuits, so when the own chooser handles the event the friend chooser
			// does not see it. After either handles it, both selections are re-read.
			if (mChooserMy.doTouch(event) || mChooserFr.doTouch(event)) {
				mMySelect = mChooserMy.getSelectedData();
				mFrSelect = mChooserFr.getSelectedData();
				checkSelected(mMySelect, mFrSelect);
				return;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The last argument is 1 on press and 2 on release; only the release result is
				// passed to doAction.
				mBtnList.checkBtnClick((int) event.getX(),
						(int) event.getY(), 1);
				break;

			case MotionEvent.ACTION_UP:
				int tmp = mBtnList.checkBtnClick((int) event.getX(),
						(int) event.getY(), 2);
				doAction(tmp);
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 进行Button反应动作
	 */
	private void doAction(int touch) {
		switch (touch) {
		case BTN_OK:
			sendRequest();
			break;
		case BTN_CLOSE:
			exit();
			break;

		default:
			break;
		}
	}

	public void exit() {
		hide();
		// Hides both choosers before handing control back to GameView mode 1.
		mGameView.setMode(1);
	}

	private void checkSelected(HashMap<String, String> my,
			HashMap<String, String> fr) {
		// The send button shows only when both fish are chosen and their gender strings differ,
		// e.g. male with female; equal genders or a missing side hide it.
		if (my != null && fr != null
				&& !my.get("gender").equals(fr.get("gender"))) {
			mBtnList.getBtn(BTN_OK).setVisible(true);
		} else {
			mBtnList.getBtn(BTN_OK).setVisible(false);
		}
	}

	/**
	 * 向服务器发送请求
	 */
	private void sendRequest() {
		// Nothing is sent unless both sides are selected.
		if (mMySelect == null || mFrSelect == null) {
			return;
		}
		mWaitingBox.show(GameView.mRes.getString(R.string.network_connect));
		mSending = true;
		new Thread() {
			public void run() {
				NetService netService = new NetService();
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					map.put("fromfid", mMySelect.get("oid"));
					map.put("touid", mFrSelect.get("ownerid"));
					map.put("tofid", mFrSelect.get("oid"));
					map.put("tofishpid", mFrSelect.get("fishtype"));
					map.put("fromfishpid", mMySelect.get("fishtype"));
					// The friend fish name is URL-encoded as UTF-8 before going into the request
					// map; the other values are sent as stored.
					map.put("tofishname",
							URLEncoder
									.encode(mFrSelect.get("name"), "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				JSONObject postData = netService.getRequestData("LoveNew",
						"sendLove", map);
				JSONObject sendData = netService.doPost(postData);
				Message msg = new Message();
				if (sendData == null) {
					msg.what = 1;
				} else {
					Log.e(TAG, sendData.toString());
					try {
						// status is read before data. A response with status 100 and data 42
						// yields msg.what 100 and loveid 42, but a missing or non-integer data
						// field turns msg.what into 2 even though status was read.
						msg.what = sendData.getInt("status");
						loveid = sendData.getInt("data");
						System.out.println("handler status is "
								+ sendData.getInt("status"));
					} catch (Exception e) {
						msg.what = 2;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Returns 1 when both sides have at least one fish to offer, -1 when this owner has no single
	 * fish, and -2 when the friend side is empty but this owner still has single fish. The
	 * first list entry on each side becomes the default selection.
	 */
	public int isCanIn(String ownId, String nickName) {
		// mOwnId is stored before loading, since getMyFishData and getFrFishData read it.
		mOwnId = ownId;
		mMyData = getMyFishData();
		// With an empty own list the choosers and selections are cleared and -1 is returned.
		if (mMyData == null || mMyData.size() < 1) {
			// the lovers in my zone can not be zero
			mChooserMy.setData(mBmpMap, null);
			mChooserFr.setData(mBmpMap, null);
			mMySelect = null;
			mFrSelect = null;
			checkSelected(mMySelect, mFrSelect);
			LoveDao loveDao = null;
			try {
				loveDao = new LoveDao(mGameView.getContext());
				ArrayList<HashMap<String, String>> map = loveDao
						.loadSingleFishes(null);
				if (map == null) {
					return -1;
				}
				if (map.size() < 1) {
					return -1;
				}
			} finally {
				loveDao.close();
			}
			return -1;
		}
		// The nickname is kept only when own fish exist, for the reload in the handler.
		mNickName = nickName;
		mChooserMy.setData(mBmpMap, mMyData);
		mMode = NORMAL;
		// The first own fish is selected before the friend list is fetched, so an empty friend
		// list has to undo that selection below.
		mMySelect = mMyData.get(0);
		mFrData = getFrFishData();
		if (mFrData == null || mFrData.size() < 1) {
			// the lovers in friend zone can not be zero
			mChooserMy.setData(mBmpMap, null);
			mChooserFr.setData(mBmpMap, null);
			mMySelect = null;
			mFrSelect = null;
			checkSelected(mMySelect, mFrSelect);
			LoveDao loveDao = null;
			try {
				loveDao = new LoveDao(mGameView.getContext());
				ArrayList<HashMap<String, String>> map = loveDao
						.loadSingleFishes(mOwnId);
				if (map == null) {
					return -2;
				}
				if (map.size() < 1) {
					return -2;
				}
			} finally {
				loveDao.close();
			}
			return -2;
		}
		for (HashMap<String, String> map : mFrData) {
			// Each friend entry gets the nickname under the key nickName, changing the maps in
			// mFrData in place.
			map.put("nickName", nickName);
		}
		mFrSelect = mFrData.get(0);
		mChooserFr.setData(mBmpMap, mFrData);
		checkSelected(mMySelect, mFrSelect);
		return 1;
	}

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

	public void recycle() {
		if (mBmpMap == null || mBmpMap == null) {
			return;
		}
		Set<Map.Entry<Integer, Bitmap>> set = mBmpMap.entrySet();
		for (Map.Entry<Integer, Bitmap> entry : set) {
			// Releases every bitmap decoded by getBmp, including those the choosers were given;
			// call this only once nothing will draw this view again.
			entry.getValue().recycle();
		}
	}

	private Bitmap getBmp(int resId) {
		// Decodes a resource only on first request and reuses the cached bitmap afterward.
		Bitmap bmp = mBmpMap.get(resId);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(mRes, resId);
			mBmpMap.put(resId, bmp);
		}
		return bmp;
	}

	private Bitmap getBmp(String resId) {
		// Parses the string as a decimal resource id.
		return getBmp(Integer.parseInt(resId));
	}
}
