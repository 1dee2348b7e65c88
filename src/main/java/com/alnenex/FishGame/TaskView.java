/*
 * Shows a full-screen task list with a jewel count, a title tab, a close button, a scroll bar and
 * a confirm dialog, and lets the player complete tasks. init() builds the text, progress strings,
 * per-task OK/NO buttons and scroll-bar rects from gameView.taskMsg. doDraw and getTaskId walk
 * that map in the same key order, so a row index matches a key. Drags change the shared offset my,
 * and moveY shifts the row buttons and the bar thumb with it. On release taskItemStop queues a
 * snap, which update() consumes at the start of each doDraw. Accepting a task or confirming the
 * dialog calls sendTask, which posts to the server and applies the result.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.alnenex.FishGame.net.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * 任务
 * 
 */
public class TaskView {
	private final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;

	private final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;

	private final Rect SCREEN_RECT = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

	private int mLeft = 0;

	private int mTop = 40;

	private int mLeftMargin = 26;

	private int mTopMargin = 20;

	private Paint mPaint = new Paint();

	private Bitmap mBackGroundBitmap, mBtnTip, taskItemBitmap, mBtnTopBmp, mBtnExitBmp, barBgBitmap,
			barUpBitmap, barDownBitmap, barMiddleBitmap;

	/**
	 * Source rect for the first of 14 equal-width icons in the top button strip.
	 */
	private Rect mCoinClip = new Rect();

	private Rect mRNYClip = new Rect();

	private Rect mCoinPos = new Rect();

	private Rect mRNYPos = new Rect();

	/**
	 * rect1 selects the right half of the tab bitmap, and rect2 is where that half is drawn near
	 * the top-left corner.
	 */
	private Rect rect1, rect2;

	/**
	 * Ids returned by checkBtnClick. BTN_CANCEL (3) is the id given to the close button in
	 * btnList1.
	 */
	public static final int BTN_OK = 1, BTN_NO = 2, BTN_CANCEL = 3;

	private WaitingBox mWaitingBox;

	/**
	 * my is the list's vertical scroll offset: 0 at the top and negative when scrolled down. yy is
	 * the y of the previous touch event.
	 */
	private int my = 0, yy = 0;

	/**
	 * Pending snap distance in pixels, set by taskItemStop and consumed a few pixels per frame in
	 * update().
	 */
	private int moveY = 0;

	/**
	 * Holds only the close button.
	 */
	GameBtnList btnList1 = new GameBtnList();

	/**
	 * Two buttons per task row, rebuilt by init(). Their y values move with every scroll step.
	 */
	GameBtnList btnList2 = new GameBtnList();

	private GameView gameView;

	private String buttonText;

	// 任务列表剪切区域
	private Rect clipRect;

	/**
	 * Top cap, middle and bottom cap of the 5 px wide scroll thumb. They are always offset
	 * together.
	 */
	private Rect barRect1, barRect2, barRect3;

	/**
	 * Key of the task a button or the dialog acts on. It is cleared after it has been sent.
	 */
	private String taskId = null;

	/**
	 * Time a failure message was shown. update() hides the waiting box 1500 ms later. 0 means
	 * nothing is pending.
	 */
	protected Long waitTiem = 0l;// 等待时间

	/**
	 * Direction of the last accepted drag: true for a downward finger move, false for upward. It
	 * decides which way a snap goes.
	 */
	private boolean sliding = true;

	/**
	 * Wrapped description lines (ctext1) and reward lines (ctext2) per task key, each split at 20
	 * by Util.getString.
	 */
	private HashMap<String, ArrayList<String>> ctext1 = new HashMap<String, ArrayList<String>>(), ctext2 = new HashMap<String, ArrayList<String>>();

	/**
	 * Labels loaded in init(). drawItems measures them, so init() must run before the first draw.
	 */
	private String ctt1 = null, ctt2 = null, ctt3 = null;

	// 任务完成状态
	private HashMap<String, String> taskEnd = new HashMap<String, String>();

	private final static int TASKMODE = 1;// 任务模式

	// 滚动条背景x坐标，y坐标
	private int bx, by;

	private AlertBox mAlertBoxDouble = null;

	/**
	 * Order matters here: clipRect is needed to place bx and by, and init() needs bx, by and
	 * clipRect.
	 */
	public TaskView(GameView gameView_) {
		// 文本图片数据处理
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(14);
		mPaint.setColor(0xFF001A2E);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		this.gameView = gameView_;
		this.mWaitingBox = gameView.mWaitingBox;
		// 图片转化为Bitmap资源
		mBackGroundBitmap = BitmapFactory.decodeResource(GameView.mRes, R.drawable.shop_bg);
		mBtnTip = BitmapFactory.decodeResource(GameView.mRes, R.drawable.btn_shoptab);
		taskItemBitmap = BitmapFactory.decodeResource(GameView.mRes, R.drawable.task_item_bg);
		mBtnTopBmp = BitmapFactory.decodeResource(GameView.mRes, R.drawable.button_top);
		mBtnExitBmp = BitmapFactory.decodeResource(GameView.mRes, R.drawable.btn_close_2);
		barBgBitmap = BitmapFactory.decodeResource(GameView.mRes, R.drawable.taskbar_bg);
		barUpBitmap = BitmapFactory.decodeResource(GameView.mRes, R.drawable.taskbar_up);
		barDownBitmap = BitmapFactory.decodeResource(GameView.mRes, R.drawable.taskbar_down);
		barMiddleBitmap = BitmapFactory.decodeResource(GameView.mRes, R.drawable.taskbar_middle);
		// 计算钻石和金钱的裁剪范围
		int iconWidth = mBtnTopBmp.getWidth() / 14;
		int iconHeight = mBtnTopBmp.getHeight();
		mCoinClip.set(0, 0, iconWidth, iconHeight);
		mRNYClip.set(iconWidth * 2, 0, iconWidth * 3, iconHeight);
		mCoinPos.set(265, 11, iconWidth + 265, iconHeight + 11);
		mRNYPos.set(345, 15, iconWidth + 345, iconHeight + 15);
		// 主界面左上角tip
		rect1 = new Rect();
		rect2 = new Rect();
		rect1.set(mBtnTip.getWidth() / 2, 0, mBtnTip.getWidth(), mBtnTip.getHeight());
		rect2.set(mLeft + mLeftMargin, 4, mLeft + mLeftMargin + mBtnTip.getWidth() / 2, mBtnTip.getHeight() + 4);
		// 任务列表剪切
		int taskItemLeft = (SCREEN_WIDTH - taskItemBitmap.getWidth()) / 2;
		// The clip is as wide as one item bitmap, centred on screen, and tall enough for exactly
		// two items starting at y 60.
		clipRect = new Rect(taskItemLeft, 60, taskItemLeft + taskItemBitmap.getWidth(), 60 + taskItemBitmap.getHeight() * 2);
		// 按鈕名字
		buttonText = GameView.mRes.getString(R.string.task_button);
		// 返回按钮
		btnList1.addBtn(mBtnExitBmp, SCREEN_WIDTH - 26 - mBtnExitBmp.getWidth() / 2, 1, 0, 0, mBtnExitBmp.getWidth() / 2, mBtnExitBmp.getHeight(), 3, true);
		// 滚动条位置
		bx = clipRect.right + (SCREEN_WIDTH - clipRect.right - 5) / 2;
		by = clipRect.top + (clipRect.height() - barBgBitmap.getHeight()) / 2;
		init();
		/** 弹出提示框 提示是花钱还是里面的任务 */
		mAlertBoxDouble = new AlertBox(gameView_.getBmp(R.drawable.msg_bg), gameView_.getBmp(R.drawable.btn_ok), gameView_.getBmp(R.drawable.btn_cancel), 1, GameView.mRes.getString(R.string.sure), GameView.mRes.getString(R.string.btn_cancel));
		// Result 1 is the dialog's OK button. It completes the remembered task with flag "1", and
		// taskId is cleared whatever the result.
		mAlertBoxDouble.addCallBack(new AlertBox.CallBack() {
			@Override
			public void onTouchUp(int result) {
				switch (result) {
				case 1:
					if (taskId != null) {
						sendTask(taskId, "1");
					}
					taskId = null;
					break;
				}
			}
		});
	}

	public void doDraw(Canvas canvas) {
		// Applies one snap step before anything is drawn, so the list and buttons are drawn at the
		// updated offset.
		update();
		// 画背景图片
		canvas.drawBitmap(mBackGroundBitmap, null, SCREEN_RECT, null);
		// 金币和钻石刷新

		mPaint.setColor(0xffffffff);
		mPaint.setTextSize(14);
		canvas.drawBitmap(mBtnTopBmp, mCoinClip, mCoinPos, null);
		// The displayed count is capped at 999999.
		canvas.drawText(new StringBuilder().append((gameView.mJewelNum > 999999) ? 999999 : gameView.mJewelNum).toString(), mCoinPos.left + 30 + 20, mCoinPos.top + 20 - 4, mPaint);

		canvas.drawBitmap(mBtnTip, rect1, rect2, null);
		// 按钮名称
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextSize(20);
		// Centres the label over the half-width tab image.
		canvas.drawText(buttonText, rect2.left + (rect1.width() - mPaint.measureText(buttonText)) / 2, rect2.bottom - 8, mPaint);
		// 关闭框
		btnList1.doDraw(canvas);
		// 绘制剪切范围之外的景象
		// 进度条
		drawBar(canvas);
		// 绘制任务条目
		drawItems(canvas);
		// 确认提示框
		mAlertBoxDouble.doDraw(canvas);
	}

	// 任务具体内容，条目
	private void drawItems(Canvas canvas) {
		// Saves the canvas and clips to the list area, so rows scrolled outside it are hidden.
		canvas.save();
		canvas.clipRect(clipRect);
		Set<String> keySet = gameView.taskMsg.keySet();
		Iterator<String> iterator = keySet.iterator();
		int i = 0;
		int x = clipRect.left, y = clipRect.top;
		while (iterator.hasNext()) {
			// Each row is 118 px tall, shifted by my. Example: with my = -50, row 1 is drawn at
			// 118 - 50 = 68 px below the clip top.
			int dy = my + i * 118;
			String key = iterator.next();
			ArrayList<String> task = gameView.taskMsg.get(key);
			canvas.drawBitmap(taskItemBitmap, x, y + dy, null);

			// 以下三行代码为战况显示任务的名称 name
			mPaint.setTextSize(16);
			mPaint.setColor(0xFF001A2E);
			// task.get(5) is a 1-based index into gameView.taskType.
			String title1 = GameView.mRes.getString(gameView.taskType[Integer.parseInt(task.get(5)) - 1]);
			canvas.drawText(title1, x + 25, y + 20 + dy, mPaint);
			// 追加任务详情内容
			mPaint.setTextSize(16);
			String title11 = task.get(1);
			canvas.drawText(title11, x + (clipRect.width() - mPaint.measureText(title11)) / 2 + 20, y + 20 + dy, mPaint);

			// 以下行为任务条目里 任务描述
			int j = 0;
			mPaint.setTextSize(14);
			// Values start 8 px right of the label's measured width.
			float ct = mPaint.measureText(ctt1) + 8;
			mPaint.setColor(0xFF001A2E);
			canvas.drawText(ctt1, x + 25, y + 50 - 5 + (20) * j + dy, mPaint);
			mPaint.setColor(Color.WHITE);
			ArrayList<String> contexts = ctext1.get(key);
			// When the loop ends, j equals the number of description lines, so the completion row
			// sits directly below them.
			for (j = 0; j < contexts.size(); j++) {
				canvas.drawText(contexts.get(j), x + ct + 25, y + 50 - 5 + (20) * j + dy, mPaint);
			}

			// 以下行为 任务条目里的任务完成情况
			ct = mPaint.measureText(ctt2) + 8;
			mPaint.setColor(0xFF001A2E);
			canvas.drawText(ctt2, x + 25, y + 50 - 5 + (20) * j + dy, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(taskEnd.get(key), x + 25 + ct, y + 50 - 5 + (20) * j + dy, mPaint);

			// 任务奖品
			mPaint.setTextSize(14);
			int k = 0;// 奖励行下标
			contexts = ctext2.get(key);
			ct = mPaint.measureText(ctt3) + 8;
			mPaint.setColor(0xFF001A2E);
			// The reward label goes one row (20 px) below the completion row.
			canvas.drawText(ctt3, x + 25, y + 50 - 5 + 20 * j + 20 + dy, mPaint);
			mPaint.setColor(Color.WHITE);
			for (k = 0; k < contexts.size(); k++) {
				canvas.drawText(contexts.get(k), x + ct + 25, y + 50 - 5 + 20 * j + k * 20 + 20 + dy, mPaint);
			}

			i++;
		}
		// The buttons are drawn inside the clip, so those of rows scrolled away are hidden too.
		btnList2.doDraw(canvas);
		// Restores the clip so later drawing is not confined to the list.
		canvas.restore();
	}

	// 进度条
	private void drawBar(Canvas canvas) {
		canvas.drawBitmap(barBgBitmap, bx, by, null);
		canvas.drawBitmap(barUpBitmap, null, barRect1, null);
		canvas.drawBitmap(barMiddleBitmap, null, barRect2, null);
		canvas.drawBitmap(barDownBitmap, null, barRect3, null);
	}

	public void onTouchEvent(MotionEvent event) {
		// While the dialog is shown it receives every touch, and the list ignores them.
		if (mAlertBoxDouble.isVisible()) {
			mAlertBoxDouble.doTouch(event);
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				yy = y;
				btnList1.checkBtnClick(x, y, 1);
				btnList2.checkBtnClick(x, y, 1);
				break;
			case MotionEvent.ACTION_MOVE:
				// Scrolling happens only inside the list and only when there are more than two
				// tasks, since two rows fit the clip.
				if (clipRect.contains(x, y) && gameView.taskMsg.size() > 2) {
					// A downward drag is accepted only if it does not pass the top (my + delta <=
					// 0). Example: with my = -30, a 40 px drag is dropped entirely, not clamped.
					if (y - yy > 0 && y - yy <= -my) {
						sliding = true;
						moveY(y - yy);
					}
					// An upward drag is accepted only while -my stays within (size - 2) * 118. For
					// example, 4 tasks allow at most 236 px.
					if (y - yy < 0 && -my - y + yy <= ((gameView.taskMsg.size() - 2) * 118)) {
						sliding = false;
						moveY(y - yy);
					}
					// yy advances even when a move was rejected, so the next delta is measured
					// from here.
					yy = y;
				} else {
					// A drag leaving the list area snaps the list to a row.
					taskItemStop();
				}
				
				break;
			case MotionEvent.ACTION_UP:
				int n = btnList1.checkBtnClick(x, y, 2);
				// The close button hands control to gameView.touchBack and stops all further
				// handling.
				if (n == BTN_CANCEL) {
					gameView.touchBack();
					return;
				}
				int result = btnList2.checkBtnClick(x, y, 2);
				// If the list rests between rows, the release only snaps it and no task button
				// acts.
				if (!taskItemStop()) {
					taskId = getTaskId(y);
					switch (result) {
					case BTN_OK:
						if (taskId != null)
							sendTask(taskId, "0");
						taskId = null;
						break;
					case BTN_NO:
						// taskId is kept so the dialog callback can send it with flag "1".
						mAlertBoxDouble.show(GameView.mRes.getString(R.string.task_cancel_tel));
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Turns a screen y into a row index, then advances the key iterator n + 1 times. Example: y =
	 * clipRect.top + 130 with my = 0 gives n = 131 / 118 = 1, so the second key is returned. An
	 * index outside the list returns null.
	 */
	private String getTaskId(int y) {
		String s = null;
		int n = (y - my - clipRect.top + 1) / 118;
		int size = gameView.taskMsg.size();
		Set<String> keySet = gameView.taskMsg.keySet();
		Iterator<String> iterator = keySet.iterator();
		for (; n >= 0 && n < size; n--) {
			s = iterator.next();
		}
		return s;
	}

	/**
	 * r = -my % 118 is how far the list sits past a row boundary. Example: my = -150 gives r = 32.
	 * After a downward drag, moveY = 32 snaps back to -118. After an upward drag, -86 snaps on to
	 * -236, but only if enough rows remain. Returns true whenever r > 0, even if no snap was
	 * queued.
	 */
	private boolean taskItemStop() {
		boolean b;
		if ((b = (-my % 118) > 0)) {
			if (sliding) {
				moveY = -my % 118;
			} else if (!sliding && ((gameView.taskMsg.size() - 2) * 118 + my) >= (my % 118) + 118) {
				moveY = -my % 118 - 118;
			}
		}
		return b;
	}

	/**
	 * Scrolls by y pixels and moves the row buttons by the same amount. The thumb moves the other
	 * way by 236/251 of y, then is pushed back inside the 251 px track starting at by.
	 */
	private void moveY(int y) {
		if (y == 0) {
			return;
		}
		my += y;
		for (GameBtnList.GameBtn b : btnList2.btnList) {
			b.setY(b.getY() + y);
		}
		barRect1.offset(0, (int) (-y * 236d / 251d));
		barRect2.offset(0, (int) (-y * 236d / 251d));
		barRect3.offset(0, (int) (-y * 236d / 251d));
		if (by - barRect1.top > 0) {
			y = by - barRect1.top;
			barRect1.offset(0, y);
			barRect2.offset(0, y);
			barRect3.offset(0, y);
		}

		if ((y = (barRect3.bottom - by - 251)) > 0) {
			barRect1.offset(0, -y);
			barRect2.offset(0, -y);
			barRect3.offset(0, -y);
		}

	}

	public void update() {
		if (mWaitingBox != null && mWaitingBox.isVisible() && waitTiem > 0
				&& (Util.getSystemTime() - waitTiem) > 1500) {
			mWaitingBox.hide();
			waitTiem = 0l;
		}
		// This step must run before the draw, otherwise a snap would never finish.
		if (moveY != 0) {
			// Pending snap distance is consumed 4 px per frame. A remainder smaller than 4 px
			// is applied in one step by the third branch.
			if (moveY >= 4) {
				moveY -= 4;
				moveY(4);
			} else if (moveY <= -4) {
				moveY += 4;
				moveY(-4);
			} else {
				moveY(moveY);
				moveY = 0;
			}
		}
	}

	/**
	 * Runs the network call on the calling thread, with the waiting box shown. ok is "0" for
	 * normal completion and "1" when confirmed through the dialog. A status of 100 means success.
	 */
	private void sendTask(String taskId, String ok) {
		mWaitingBox.show(GameView.mRes.getString(R.string.network_connect));
		try {
			JSONObject taskjson = Service.sendJSON(Service.createTaskJSONObject(new String[] { GameView.key, GameView.id, taskId, ok }));

			if (taskjson != null && taskjson.getInt("status") == 100) {
				if ((taskjson != null) && (taskjson.getInt("status") == 100)) {
					ArrayList<String> task = gameView.taskMsg.get(taskId);
					// The task is no longer in the map, so the box is closed and mode 1 is set
					// without any reward.
					if (task == null) {
						mWaitingBox.hide();
						gameView.mMode = 1;
						return;
					}
					mWaitingBox.hide();
					if (ok.equals("0")) {
						// 任务成功完成
						JSONObject j = new JSONObject(task.get(6));
						gameView.taskMsg.remove(taskId);
						gameView.mMode = 1;

						// 获得金币 经验，需要重新绘制
						gameView.isRebag = true;

						// 获得金币
						int n = Integer.parseInt(j.getString("cash"));
						// Positive cash is added to the jewel count, and a floating reward entry
						// is queued in mJeweleVaule.
						if (n > 0) {
							gameView.mJeweleVaule.add(new int[] { SCREEN_WIDTH / 2 - 50, SCREEN_HEIGHT / 2 + 35, n, 15, 255, 255, 255, 12, R.string.aad_jewel });
							gameView.mJewelNum += n;
						}
						// 获得经验，每日经验有上限
						n = Integer.parseInt(j.getString("exp"));
						// Daily exp cap = (level / 5) * 150 + 150. Example: at level 12 the cap is
						// 450. With 400 already earned and n = 80, 480 is not below 450, so the
						// else branch grants 50. addExp receives level * n.
						if (n > 0 && (gameView.mDayExpValue + n) < (Integer.parseInt(gameView.mLevel) / 5) * 150 + 150) {
							gameView.mJeweleVaule.add(new int[] { SCREEN_WIDTH / 2 + 20, SCREEN_HEIGHT / 2 + 35, n, 15, 255, 255, 255, 12, R.string.aad_experience });
							gameView.addExp(Integer.parseInt(gameView.mLevel) * n);
							gameView.mDayExpValue += n;
						} else if (n > 0) {
							n = (Integer.parseInt(gameView.mLevel) / 5) * 150 + 150 - gameView.mDayExpValue;
							gameView.mJeweleVaule.add(new int[] { SCREEN_WIDTH / 2 + 20, SCREEN_HEIGHT / 2 + 35, n, 15, 255, 255, 255, 12, R.string.aad_experience });
							gameView.addExp(Integer.parseInt(gameView.mLevel) * n);
							gameView.mDayExpValue += n;
						}
					} else {
						// 任务花钱完成
						gameView.taskMsg.remove(taskId);
						// Rebuilds texts, buttons and the scroll bar without the removed task.
						init();
					}
				}
			} else {
				// Any status other than 100 shows a failure message, and update() hides it after
				// 1500 ms.
				mWaitingBox.show(GameView.mRes.getString(R.string.use_failure));
				waitTiem = Util.getSystemTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mWaitingBox.show(GameView.mRes.getString(R.string.network_failure));
			waitTiem = Util.getSystemTime();
		}
	}

	/**
	 * Resets the scroll to the top and rebuilds everything derived from taskMsg. It must run again
	 * after taskMsg changes.
	 */
	public void init() {
		// 对任务条目的初始化
		my = 0;
		barRect1 = new Rect(bx, by, bx + 5, by + 5);
		int len = gameView.taskMsg.size();
		// With more than two tasks the thumb is about 2/len of the 251 px track. Example: 4 tasks
		// give 251 / 4 = 62, a middle from by + 5 to by + 119 and a bottom cap to by + 124. With
		// two or fewer tasks the thumb fills the whole track.
		if (len > 2) {
			int bottom = 251 / len;
			barRect2 = new Rect(bx, by + 5, bx + 5, by + bottom * 2 - 5);
			barRect3 = new Rect(bx, barRect2.bottom, bx + 5, barRect2.bottom + 5);
		} else {
			barRect2 = new Rect(bx, by + 5, bx + 5, by + 251 - 5);
			barRect3 = new Rect(bx, by + 251 - 5, bx + 5, by + 251);
		}

		// 详情按钮的初始化
		btnList2 = new GameBtnList();
		// Clears the old entries so that removed tasks leave no text behind.
		ctext1.clear();
		ctext2.clear();
		taskEnd.clear();

		// 从map里面对按钮内容赋值
		Set<String> keySet = gameView.taskMsg.keySet();
		Iterator<String> iterator = keySet.iterator();
		int i = 0;
		boolean isok;
		while (iterator.hasNext()) {
			String key = iterator.next();
			Log.e("taskInfo", "key == " + key);
			ArrayList<String> task = gameView.taskMsg.get(key);
			// 设置任务描述
			ctt1 = GameView.mRes.getString(R.string.task_description);
			// 任务奖励
			ctt3 = GameView.mRes.getString(R.string.task_award);
			// 任务完成情况
			ctt2 = GameView.mRes.getString(R.string.task_end);

			// 任务描述
			ctext1.put(key, Util.getString(task.get(2), 20));
			// 任务奖励
			ctext2.put(key, Util.getString(task.get(3), 20));

			Log.e("task", new StringBuilder().append(task.get(6)).toString());

			// Task "4" shows only 0/1 or 1/1.
			if (key.equals("4")) {
				taskEnd.put(key, new StringBuilder().append(((Integer.parseInt(task.get(7)) - Integer.parseInt(task.get(4))) > 0) ? 1 : 0).append("/1").toString());
			} else {
				// Progress reads done/total, where done = get(7) - get(4). Example: "10" and "3"
				// give "7/10".
				taskEnd.put(key, new StringBuilder().append(Integer.parseInt(task.get(7)) - Integer.parseInt(task.get(4))).append("/").append(task.get(7)).toString());
			}

			// 设置确认和忽略按钮是否可以使用 false 灰色
			isok = task.get(4).equals("0") ? true : false;

			// The OK button is enabled only when get(4) is "0", meaning no count remains. The NO
			// button sits 44 px below it in the same 118 px row.
			btnList2.addBtn(BitmapFactory.decodeResource(GameView.mRes, R.drawable.btn_ok), clipRect.right - 88, clipRect.top + 20 + i * 118 - 6, 73, 34, 0, 0, 73, 34, BTN_OK, true, GameView.mRes.getString(R.string.task_btn_ok_), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12, isok, BitmapFactory.decodeResource(GameView.mRes, R.drawable.btn_gray));
			btnList2.addBtn(BitmapFactory.decodeResource(GameView.mRes, R.drawable.btn_cancel), clipRect.right - 88, clipRect.top + 20 + 20 + 24 + i * 118 - 6, 73, 34, 0, 0, 73, 34, BTN_NO, true, GameView.mRes.getString(R.string.task_btn_no_), Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

			i++;
		}

	}
}
