/*
 * Runs a paged warehouse screen with three tabs that list fry, decorations and props loaded
 * through WareDao. loadData fetches one tab's items, splits them into pages of six with
 * getPageList, and fills three WarePage objects that sit one screen width apart: previous, current
 * and next. doTouchEvent turns drags, flings and buttons into an offset and a page mode, and
 * doDraw calls update on every frame to carry out that mode. When a page slides past the edge,
 * doPageUp or doPageDown rotates the three pages, and mPbBarPos moves along with them as a scroll
 * indicator. A release without a fling is treated as a tap on an item, which is then applied
 * according to the active tab.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.alnenex.FishGame.db.GameInfoDao;
import com.alnenex.FishGame.db.WareDao;
import com.alnenex.FishGame.fish.Decoration;

import java.util.ArrayList;
import java.util.HashMap;

public class WareView {
	private static final String TAG = "WareView";

	/**
	 * Page shown at rest at mLeft; mPreWare rests one screen width to its left and mNextWare one
	 * to its right, and page turns swap these three references instead of creating new pages.
	 */
	private WarePage mCurrentWare;

	private WarePage mPreWare;

	private WarePage mNextWare;

	// 按钮ID定义
	public static final int NOTHING = -1;
	/**
	 * Negative ids; BTN_NONE and NOTHING share -1, which ACTION_UP treats as a release on no
	 * button.
	 */
	public static final int BTN_FRY = -10;
	public static final int BTN_ADORN = -20;
	public static final int BTN_ASIS = -30;
	public static final int BTN_PAGEUP = -7;
	public static final int BTN_PAGEDOWN = -9;
	public static final int BTN_CLOSE = -100;
	public static final int BTN_NONE = -1;

	/**
	 * 翻页模式
	 */
	public static final int PAGEBACK = 0;
	/**
	 * PAGEBACK slides the current page back to rest, ROLLINGPAGE applies one drag offset, and
	 * SWITCHPAGE and QUICKSWITCH both run doFlingPage; -1, set through setPageMode(-1), makes
	 * update do nothing.
	 */
	public static final int ROLLINGPAGE = 1;
	public static final int SWITCHPAGE = 2;
	public static final int QUICKSWITCH = 3;

	/**
	 * Values held in mCurTab and passed to WareDao.loadWareData and WarePage.setData to pick a
	 * category.
	 */
	public static final String TYPE_FRY = "1";
	public static final String TYPE_ADORN = "2";
	public static final String TYPE_ASIS = "3";

	public static final int PAUSE = 0;
	public static final int READY = 1;
	public static final int RUNNING = 2;

	/**
	 * Signed horizontal motion: positive moves pages right toward the previous page, negative
	 * toward the next; zero means no direction, which makes doFlingBack snap at once.
	 */
	private int offset;

	private String mCurTab = TYPE_FRY;

	private final int SCREEN_WIDTH = GameView.SCREEN_WIDTH;
	private final int SCREEN_HEIGHT = GameView.SCREEN_HEIGHT;
	private final Rect SCREEN_RECT = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

	private GameView mGameView;
	private Bitmap mBackGroundBitmap;

	/**
	 * Measured from the last ACTION_DOWN by forseResetShopPage, which runs on every frame.
	 */
	private final long TIMEOUT = 3000; // 翻页超时限制
	private long mBeginTime, mEndTime; // 翻页检查

	private int mOldX;
	private int mOldY;// 翻页检查

	private int mNewX;// 翻页检查

	/**
	 * Pixels per frame for doFlingPage; reset to 4 on touch down and after each page turn, then
	 * multiplied on a fling or set to 80 by the page buttons.
	 */
	private int mScrollStep = 4; // 滚动幅度

	private int mLeft = 0;// 背景位置

	private int mTop = 40;// 背景位置

	private int mLeftMargin = 26;// 控件边距

	private int mTopMargin = 20;// 控件边距

	private int mPageMode; // 翻页模式

	private boolean visibility;// 显示标志

	private GameBtnList mGameBtnList = new GameBtnList();
	private GameBtnList mTabBtnList = new GameBtnList();
	private Bitmap mBtnExitBmp;

	private Bitmap mBtnTabBmp;

	private int mBtnTabWidth = 0;

	private int mBtnTabHeight = 0;

	public AlertBox mMsgBox;

	private int mPageTotal = 1; // 总页数

	private int mPageIndex = 1; // 当前页码

	private ArrayList<HashMap<String, String>> mIdList = new ArrayList<HashMap<String, String>>();

	/**
	 * Pixels the scroll bar moves per page, set in resetPageData; e.g. with a 480 px screen and 4
	 * pages, mPbWidth = 450 / 4 = 112 and mStep = (480 - 112 - 30) / 3 = 112.
	 */
	private int mStep;

	/**
	 * Items per page, used by getPageList and getTotalPage.
	 */
	private final int mPage = 6;

	private Context mContext;

	private Bitmap mBtnPageBmp;

	private Bitmap mPbBgLeftBmp;
	private Bitmap mPbBgRightBmp;
	private Bitmap mPbBgCenterBmp;

	private Bitmap mPbLeftBmp;
	private Bitmap mPbRightBmp;
	private Bitmap mPbCenterBmp;

	private final int PB_BG_LENGTH = SCREEN_WIDTH - 15 * 2;

	private int mPbWidth = 40;

	/**
	 * Only the initial bar; resetPageData resets its width and resetShopPage its left edge.
	 */
	private Rect mPbBarPos = new Rect(mLeft + 20, mTop + 10, mLeft + 20 + mPbWidth - 10, mTop + 10 + 5);

	private Rect mPbBgPos = new Rect(mLeft + 20, mTop + 10, mLeft + 20 + PB_BG_LENGTH - 10, mTop + 10 + 5);
	private Bitmap mShopPreviewBmp;
	private int mDownId = NOTHING;

	String noGoods1 = GameView.mRes.getString(R.string.no_goods1);
	String noGoods2 = GameView.mRes.getString(R.string.no_goods2);
	Paint mPaint = null;

	/**
	 * Bitmaps and the three pages must exist before init runs, because init places buttons from
	 * bitmap sizes and loadData fills the pages.
	 */
	public WareView(GameView gameView, HashMap<Integer, Bitmap> maps) {
		this.mGameView = gameView;
		mContext = gameView.getContext();
		Log.e("WareView", GameView.SCREEN_WIDTH + "screen width=" + SCREEN_WIDTH);

		mPbLeftBmp = getBitmap(R.drawable.pb_bar_left);
		mPbRightBmp = getBitmap(R.drawable.pb_bar_right);
		mPbCenterBmp = getBitmap(R.drawable.pb_bar);

		mPbBgLeftBmp = getBitmap(R.drawable.pb_bg_left);
		mPbBgRightBmp = getBitmap(R.drawable.pb_bg_right);
		mPbBgCenterBmp = getBitmap(R.drawable.pb_bg);

		mPreWare = new WarePage(mGameView, null, mPageIndex - 1, mPageTotal, -SCREEN_WIDTH + mLeft, mTop);
		mCurrentWare = new WarePage(mGameView, null, mPageIndex, mPageTotal, mLeft, mTop);
		mNextWare = new WarePage(mGameView, null, mPageIndex + 1, mPageTotal, SCREEN_WIDTH + mLeft, mTop);

		mMsgBox = new AlertBox(getBitmap(R.drawable.msg_bg), getBitmap(R.drawable.btn_ok), GameView.mRes.getString(R.string.sure));

		mBtnExitBmp = getBitmap(R.drawable.btn_close_2);

		mBtnPageBmp = getBitmap(R.drawable.btn_prevnext);

		mBtnTabBmp = getBitmap(R.drawable.btn_shoptab);
		// One tab is half the width of the tab bitmap; this width also spaces the three tabs in
		// init and setCurTab.
		mBtnTabWidth = mBtnTabBmp.getWidth() / 2;
		mBtnTabHeight = mBtnTabBmp.getHeight();
		mBackGroundBitmap = getBitmap(R.drawable.shop_bg);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(16);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)); // 加粗
		mPaint.setColor(Color.argb(0xff, 0x00, 0x1a, 0x2e));

		init();
	}

	public void init() {
		mTabBtnList.addBtn(mBtnTabBmp, mLeft + mLeftMargin, 4, mBtnTabWidth, mBtnTabHeight, 0, 0, mBtnTabWidth, mBtnTabHeight,
				BTN_FRY, true, GameView.mRes.getString(R.string.btn_fry), Color.argb(0xff, 0xcc, 0xcc, 0xcc), Color.argb(0xff, 0xff, 0xff, 0xff), 15, 17);
		mTabBtnList.addBtn(mBtnTabBmp, mLeft + mLeftMargin + mBtnTabWidth, 4, mBtnTabWidth, mBtnTabHeight, 0, 0, mBtnTabWidth, mBtnTabHeight,
				BTN_ADORN, true, GameView.mRes.getString(R.string.btn_decoration), Color.argb(0xff, 0xcc, 0xcc, 0xcc), Color.argb(0xff, 0xff, 0xff, 0xff), 15, 17);

		mTabBtnList.addBtn(mBtnTabBmp, mLeft + mLeftMargin + mBtnTabWidth * 2, 4, mBtnTabWidth, mBtnTabHeight, 0, 0, mBtnTabWidth, mBtnTabHeight,
				BTN_ASIS, true, GameView.mRes.getString(R.string.btn_props), Color.argb(0xff, 0xcc, 0xcc, 0xcc), Color.argb(0xff, 0xff, 0xff, 0xff), 15, 17);

		// Must follow the three tab buttons, since loadData calls setCurTab, which looks up all
		// three by id.
		loadData(mCurTab);

		mGameBtnList.addBtn(mBtnExitBmp, SCREEN_WIDTH - mLeftMargin - mBtnExitBmp.getWidth() / 2, 6, 0, 0, mBtnExitBmp.getWidth() / 2,
				mBtnExitBmp.getHeight(), BTN_CLOSE, true);
	}

	public Bitmap getBitmap(String id) {
		return mGameView.getBmp(id);

	}

	public Bitmap getBitmap(int id) {
		return mGameView.getBmp(id);
	}

	/**
	 * Advances the slide by one frame. In ROLLINGPAGE the pages move by the last drag offset once
	 * and the mode drops to -1, so nothing moves again until the next ACTION_MOVE. The bar moves
	 * the opposite way, scaled by mStep / SCREEN_WIDTH: offset 20 with mStep 112 on a 480 px
	 * screen gives -2240 / 480 = -4 px.
	 */
	public void update() {

		switch (mPageMode) {
		case PAGEBACK:
			doFlingBack();
			break;
		case ROLLINGPAGE:
			mCurrentWare.moveBy(offset);
			mPreWare.moveBy(offset);
			mNextWare.moveBy(offset);
			mPbBarPos.offset(-mStep * offset / SCREEN_WIDTH, 0);
			setPageMode(-1);
			break;
		case SWITCHPAGE:
			doFlingPage();
			break;
		case QUICKSWITCH:
			doFlingPage();
			break;
		default:
			break;
		}
		// Runs whatever the page mode, so a held drag is pulled back once TIMEOUT passes.
		forseResetShopPage();
	}

	/**
	 * Draws nothing and does not advance the slide while hidden. Later draws cover earlier ones:
	 * the current page over its neighbours, then tabs and the close button, and the message box
	 * last, on top.
	 */
	public void doDraw(Canvas canvas) {
		if (!visibility)
			return;

		update();
		// 绘制背景
		canvas.drawBitmap(mBackGroundBitmap, null, SCREEN_RECT, null);

		// 绘制文字
		if (mIdList.size() <= 0) {

			canvas.drawText(noGoods1, (GameView.SCREEN_WIDTH - mPaint.measureText(noGoods1)) / 2, GameView.SCREEN_HEIGHT / 2, mPaint);
			canvas.drawText(noGoods2, (GameView.SCREEN_WIDTH - mPaint.measureText(noGoods2)) / 2, GameView.SCREEN_HEIGHT / 2 + 30, mPaint);
		}

		mNextWare.doDraw(canvas);
		mPreWare.doDraw(canvas);
		mCurrentWare.doDraw(canvas);
		mTabBtnList.doDraw(canvas);
		mGameBtnList.doDraw(canvas);

		// The bar is shown only with more than one page; the end caps sit just outside each
		// rectangle and the centre bitmap stretches to fill it.
		if (mPageTotal > 1) {
			// 绘制翻页滚动条
			canvas.drawBitmap(mPbBgLeftBmp, mPbBgPos.left - 5, mPbBgPos.top, null);
			canvas.drawBitmap(mPbBgRightBmp, mPbBgPos.right, mPbBgPos.top, null);
			canvas.drawBitmap(mPbBgCenterBmp, null, mPbBgPos, null);
			canvas.drawBitmap(mPbLeftBmp, mPbBarPos.left - 4, mPbBarPos.top, null);
			canvas.drawBitmap(mPbRightBmp, mPbBarPos.right, mPbBarPos.top, null);
			canvas.drawBitmap(mPbCenterBmp, null, mPbBarPos, null);
		}

		mMsgBox.doDraw(canvas);

	}

	/**
	 * Returns false while hidden. A visible message box takes every touch. Otherwise the result is
	 * the visibility after handling, so a touch that closes the screen or applies an item returns
	 * false.
	 */
	public boolean doTouchEvent(MotionEvent e) {
		if (!visibility)
			return false;

		if (mMsgBox.isVisible()) {
			mMsgBox.doTouch(e);
			return true;
		}

		switch (e.getAction()) {
		// Start of a gesture: records the start point and time for fling detection and the
		// timeout, and clears offset and step from the previous gesture.
		case MotionEvent.ACTION_DOWN:
			Log.w("ShopView", "---ACTION_DOWN---x,y" + e.getX() + "," + e.getY());
			mOldX = (int) e.getX();
			mOldY = (int) e.getY();
			mBeginTime = System.currentTimeMillis();
			mNewX = mOldX;
			offset = 0;
			mScrollStep = 4;
			mDownId = mCurrentWare.checkTouch((int) e.getX(), (int) e.getY(), 1);
			mGameBtnList.checkBtnClick((int) e.getX(), (int) e.getY(), 1);

			// A tab switch happens only on touch down and only for a tab other than the current
			// one; loadData then returns to page 1.
			int shopViewBtnId = mTabBtnList.checkBtnClick((int) e.getX(), (int) e.getY());
			if (shopViewBtnId == BTN_FRY) {// 点击第一个tab按钮
				if (mCurTab != TYPE_FRY) {
					mCurTab = TYPE_FRY;
					// Raises the tapped tab by 2 px before loadData repositions the tabs through
					// setCurTab.
					mTabBtnList.getBtn(BTN_FRY).setmY(mTabBtnList.getBtn(BTN_FRY).getmY() - 2);
					loadData(mCurTab);
				}
			} else if (shopViewBtnId == BTN_ADORN) {// 点击第2个tab按钮
				if (mCurTab != TYPE_ADORN) {
					mCurTab = TYPE_ADORN;
					mTabBtnList.getBtn(BTN_ADORN).setmY(mTabBtnList.getBtn(BTN_ADORN).getmY() - 2);
					loadData(mCurTab);
				}
			} else if (shopViewBtnId == BTN_ASIS) {
				if (mCurTab != TYPE_ASIS) {
					mCurTab = TYPE_ASIS;
					mTabBtnList.getBtn(BTN_ASIS).setmY(mTabBtnList.getBtn(BTN_ASIS).getmY() - 2);
					loadData(mCurTab);
				}
			}
			break;
		// The close button returns GameView to mode 1; a page-up result sets offset +4 so
		// doFlingPage slides toward the previous page at 80 px per frame, and page-down does the
		// same toward the next page.
		case MotionEvent.ACTION_UP:
			Log.w("WareView", "---ACTION_UP---x,y" + e.getX() + "," + e.getY());
			shopViewBtnId = mGameBtnList.checkBtnClick((int) e.getX(), (int) e.getY(), 2);
			if (shopViewBtnId == BTN_CLOSE) {// 关闭仓库界面
				visibility = false;
				mGameView.setMode(1);
				break;
			}

			if (shopViewBtnId == BTN_PAGEUP) {// 点击了向上翻页按钮
				mScrollStep = 80;
				offset = 4;
				setPageMode(QUICKSWITCH);
				break;
			} else if (shopViewBtnId == BTN_PAGEDOWN) {// 点击了向下翻页按钮
				mScrollStep = 80;
				offset = -4;
				setPageMode(QUICKSWITCH);
				break;
			}

			// A release on no button first refuses to slide before the first page or past the
			// last; otherwise it is classed as a fling or a tap.
			if (shopViewBtnId == BTN_NONE) {
				boolean isStop = false;
				if (isMoveRight() && isFirstPage()) {
					stopMove();
					setPageMode(PAGEBACK);

					isStop = true;
				}

				if (isMoveLeft() && isLastPage()) {
					stopMove();
					setPageMode(PAGEBACK);
					isStop = true;
				}

				if (!isStop) {
					if (shopViewBtnId != BTN_PAGEUP && shopViewBtnId != BTN_PAGEDOWN) {
						mEndTime = System.currentTimeMillis();
						boolean isFling;
						long dt = mEndTime - mBeginTime;
						// dx is the total drag since touch down. mScrollStep is still 4 here, so
						// e.g. dx 170 gives 4 * 16 = 64 px per frame, dx 100 within 300 ms gives
						// 64, and dx 70 within 150 ms gives 80.
						int dx = Math.abs(mNewX - mOldX);
						if (dx > 200) {
							mScrollStep *= 12;
							isFling = true;
						} else if (dx > 150) {
							mScrollStep *= 16;
							isFling = true;
						} else if (dt < 1000 && dx > 120) {
							mScrollStep *= 12;
							isFling = true;
						} else if (dt < 400 && dx > 80) {
							mScrollStep *= 16;
							isFling = true;
						} else if (dt < 200 && dx > 60) {
							mScrollStep *= 20;
							isFling = true;
						} else {
							mOldX = mOldY = mNewX = 0;
							isFling = false;
						}
						// A fling keeps the direction of the last offset and runs doFlingPage
						// until the page turns.
						if (isFling) {
							Log.e(TAG, "step=" + mScrollStep);
							setPageMode(QUICKSWITCH);
						} else {
							// A non-fling settles the pages, and the release point is hit-tested
							// against the current page; getProduct looks the item up by that id,
							// so a miss gives no product and nothing happens.
							setPageMode(PAGEBACK);

							int id = mCurrentWare.checkTouch((int) e.getX(), (int) e.getY(), 1);
							HashMap<String, String> product = getProduct(id + "");

							if (product != null) {
								if (mCurTab == TYPE_FRY) {
									Integer.parseInt(mGameView.mLevel);
									// Fish capacity is the sum of the two GameView counts; a new
									// fish is allowed only while the current count is below it,
									// and otherwise the message shows that capacity.
									int capacity = GameView.fishTankNumber + GameView.constframfishNum;
									System.out.println("fishTankNumber is " + GameView.fishTankNumber);
									System.out.println("constframfishNum is " + GameView.constframfishNum);
									if (mGameView.getFishCount() < capacity) {
										visibility = false;
										mGameView.showEditText(product);

										mGameView.setMode(15);

									} else {
										mMsgBox.show(GameView.mRes.getString(R.string.shop_fish_full_3, new Object[] { Integer.valueOf(capacity) }));
									}
								} else if (mCurTab == TYPE_ADORN) {
									// Decoration categories above 400 are backgrounds: choosing
									// the one already in use shows a message, any other becomes
									// the background and returns to mode 1.
									int type = Integer.parseInt(product.get("cate"));
									if (type > 400) {
										String cate = product.get("cate");
										if (mGameView.mBmpBgCate.equals(cate)) {
											mMsgBox.show(GameView.mRes.getString(R.string.props_decoration_used));
											break;
										}
										visibility = false;
										mGameView.setBgBmp(cate);
										mGameView.setMode(1);
										break;
									}

									// Other categories map to a decoration type by subtracting
									// 309, e.g. cate 312 gives type 3; tapping an owned type
									// removes it from the database and the list, otherwise it is
									// added.
									type = type - 309;
									GameInfoDao ginfo = new GameInfoDao(mContext);

									try {
										if (isUseDecoration(type)) {
											ginfo.delete("decoration", new String[] { "type", "='", type + "'" });
											for (Decoration d : mGameView.mDecorations) {
												if (d.mType == type) {
													mGameView.mDecorations.remove(d);
												}
											}
										} else {
											// At most three decorations at once. Types below 31
											// are saved at the default x and y from columns 8 and
											// 9 of their DECORATIONS row (row type - 1); higher
											// types are saved at 30, 30.
											if (mGameView.mDecorations.size() < 3) {
												Decoration dec = mGameView.createDecoration(type);
												if (dec != null) {
													mGameView.mDecorations.add(dec);

													if (type < 31) {
														ginfo.save("decoration", new String[] { "type", "x", "y" }, new String[] { "" + type,
																Decoration.DECORATIONS[type - 1][8] + "", Decoration.DECORATIONS[type - 1][9] + "" });
													} else {
														System.out.println("type > 30");
														ginfo.save("decoration", new String[] { "type", "x", "y" }, new String[] { "" + type, "30", "30" });
													}
													visibility = false;
													mGameView.setMode(1);
												}
											} else {
												mMsgBox.show(GameView.mRes.getString(R.string.shop_decoration_full));
											}
										}

									} catch (Exception e1) {
										System.out.println("in catch");
										e1.printStackTrace();
									} finally {
										ginfo.close();
									}

								} else if (mCurTab == TYPE_ASIS) {
									int propsType = Integer.parseInt(product.get("cate"));
									// Categories 206 to 208 only show a not-usable message.
									// Category 210 shows a message when the box capacity is below
									// the value in PROPSES[8][3] and otherwise does nothing. Any
									// other prop is handed to GameView in mode 6 together with its
									// stored count.
									if (propsType > 205 && propsType < 209) {
										mMsgBox.show(GameView.mRes.getString(R.string.props_no_use));
									} else if (propsType == 210) {
										int maxNum = mGameView.mBox.mMaxNum;
										Log.e("WareView", "curBox=" + maxNum);
										int midBox = Integer.parseInt(Props.PROPSES[8][3]);
										if (maxNum < midBox) {
											mMsgBox.show(GameView.mRes.getString(R.string.use_intermediate_box));
										}
									} else {
										Props props = new Props(Integer.parseInt(product.get("cate")), mContext);
										// TODO 道具是否可用的判断
										mGameView.chooseToPropses(props);

										visibility = false;
										mGameView.setMode(6);
										mGameView.mPropsNum = Integer.parseInt(product.get("count"));
									}
								}
							}

						}
					}
				}
			}
			break;
		// Offset is twice the finger movement since the last event; e.g. moving from x 100 to 110
		// gives offset 20. Dragging past the first or last page switches to PAGEBACK instead.
		case MotionEvent.ACTION_MOVE:
			boolean isStop = false;
			int curX = mNewX;
			mNewX = (int) e.getX();
			offset = (mNewX - curX) * 2;
			Log.e("ShopView", "offset=" + offset);
			if (isMoveRight() && isFirstPage()) {
				stopMove();
				setPageMode(PAGEBACK);
				isStop = true;
			}

			if (isMoveLeft() && isLastPage()) {
				stopMove();
				setPageMode(PAGEBACK);
				isStop = true;
			}

			if (!isStop) {
				Log.e("ShopView", "oh no===" + " MOVE" + mPageMode);
				setPageMode(ROLLINGPAGE);

			}

			break;
		default:
			break;
		}
		return visibility;

	}

	/**
	 * Linear scan for a decoration with the same mType.
	 */
	private boolean isUseDecoration(int type) {
		for (Decoration d : mGameView.mDecorations) {
			if (d.mType == type) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Switches to a tab, reloads its items from the database, goes back to page 1, and recomputes
	 * the page count and the three pages. The DAO result replaces mIdList, so the list cleared on
	 * the line above is discarded.
	 */
	public void loadData(String type) {
		mCurTab = type;
		setCurTab(mCurTab);
		mPageIndex = 1;
		mIdList.clear();
		WareDao shopDao = new WareDao(mContext);
		mIdList = shopDao.loadWareData(type);
		shopDao.close();
		mPageTotal = getTotalPage(mIdList.size());
		resetPageData();
	}

	/**
	 * Tab strings are compared with ==, and anything other than the two constants selects the fry
	 * tab. Each layout overlaps the tabs with fixed x offsets and puts the two unselected tabs 2
	 * px below the selected one.
	 */
	public void setCurTab(String pos) {
		int radioId = BTN_FRY;
		if (pos == TYPE_ADORN)
			radioId = BTN_ADORN;
		else if (pos == TYPE_ASIS)
			radioId = BTN_ASIS;
		mTabBtnList.getBtn(BTN_FRY).setPressed(false);
		mTabBtnList.getBtn(BTN_ADORN).setPressed(false);
		mTabBtnList.getBtn(BTN_ASIS).setPressed(false);

		int my;
		if (radioId == BTN_FRY) {
			mTabBtnList.getBtn(BTN_FRY).setX(mLeft + mLeftMargin);
			mTabBtnList.getBtn(BTN_ADORN).setX(mLeft + mLeftMargin + mBtnTabWidth - 9);
			mTabBtnList.getBtn(BTN_ASIS).setX(mLeft + mLeftMargin + mBtnTabWidth * 2 - 25);
			my = mTabBtnList.getBtn(BTN_FRY).getmY();
			mTabBtnList.getBtn(BTN_ADORN).setmY(my + 2);
			mTabBtnList.getBtn(BTN_ASIS).setmY(my + 2);
		} else if (radioId == BTN_ADORN) {
			mTabBtnList.getBtn(BTN_FRY).setX(mLeft + mLeftMargin - 10);
			mTabBtnList.getBtn(BTN_ADORN).setX(mLeft + mLeftMargin - 10 + mBtnTabWidth - 6);
			mTabBtnList.getBtn(BTN_ASIS).setX(mLeft + mLeftMargin - 10 + mBtnTabWidth * 2 - 14);

			my = mTabBtnList.getBtn(BTN_ADORN).getmY();
			mTabBtnList.getBtn(BTN_FRY).setmY(my + 2);
			mTabBtnList.getBtn(BTN_ASIS).setmY(my + 2);
		} else if (radioId == BTN_ASIS) {
			mTabBtnList.getBtn(BTN_FRY).setX(mLeft + mLeftMargin - 10);
			mTabBtnList.getBtn(BTN_ADORN).setX(mLeft + mLeftMargin - 10 + mBtnTabWidth - 16);
			mTabBtnList.getBtn(BTN_ASIS).setX(mLeft + mLeftMargin - 10 + mBtnTabWidth * 2 - 22);

			my = mTabBtnList.getBtn(BTN_ASIS).getmY();
			mTabBtnList.getBtn(BTN_FRY).setmY(my + 2);
			mTabBtnList.getBtn(BTN_ADORN).setmY(my + 2);
		}
		mTabBtnList.getBtn(radioId).setPressed(true);
	}

	/**
	 * Frees only the background bitmap and the three pages; the other bitmaps came from
	 * GameView.getBmp and are not recycled here.
	 */
	public void recycle() {
		if (mBackGroundBitmap != null) {
			mBackGroundBitmap.recycle();
			mBackGroundBitmap = null;
		}

		if (mCurrentWare != null)
			mCurrentWare.recyle();
		if (mPreWare != null)
			mPreWare.recyle();
		if (mNextWare != null)
			mNextWare.recyle();
	}

	public void setPageMode(int mode) {
		mPageMode = mode;
	}

	/**
	 * Snaps all pages to rest and puts the bar at its page slot, left = mLeft + 20 + (page - 1) *
	 * mStep; e.g. page 3 with mStep 112 gives 244.
	 */
	public void resetShopPage() {
		mPbBarPos.offsetTo(mLeft + 20 + (mCurrentWare.getPageIndex() - 1) * mStep, mPbBarPos.top);
		mCurrentWare.setPosition(mLeft, mTop);
		mPreWare.setPosition(-SCREEN_WIDTH + mLeft, mTop);
		mNextWare.setPosition(SCREEN_WIDTH + mLeft, mTop);
	}

	public boolean isVisible() {
		return visibility;
	}

	public void setVisible(boolean visible) {
		this.visibility = visible;
	}

	private void setPosition() {

	}

	/**
	 * 完成连续滚动翻页
	 */
	private void doFlingPage() {
		if (isMoveRight()) {
			if (mCurrentWare.getLeft() + mScrollStep < SCREEN_WIDTH) {
				mCurrentWare.moveBy(mScrollStep);
				mPreWare.moveBy(mScrollStep);
				mNextWare.moveBy(mScrollStep);
				mPbBarPos.offset(-mStep * mScrollStep / SCREEN_WIDTH, 0);
			} else {
				doPageUp();
			}
		} else if (isMoveLeft()) {
			if (mCurrentWare.getRight() - mScrollStep > mLeft) {
				mCurrentWare.moveBy(-mScrollStep);
				mNextWare.moveBy(-mScrollStep);
				mPreWare.moveBy(-mScrollStep);
				mPbBarPos.offset(mStep * mScrollStep / SCREEN_WIDTH, 0);
			} else {
				doPageDown();
			}
		}
	}

	private boolean isFirstPage() {
		return mCurrentWare.getPageIndex() <= 1;
	}

	private boolean isLastPage() {
		return mCurrentWare.getPageIndex() >= mPageTotal;
	}

	private boolean isMoveLeft() {
		return offset < 0;
	}

	private boolean isMoveRight() {
		return offset > 0;
	}

	private void stopMove() {
		offset = 0;
	}

	/**
	 * Rotation: the old next page becomes current, and the old previous page is moved to the
	 * right, loaded with page current + 1 and becomes next; the old current becomes previous. Past
	 * the last page getPageList gives null data. Because offset is 0, the PAGEBACK mode snaps
	 * everything on the next frame.
	 */
	private void doPageDown() // 向下翻页
	{
		offset = 0;
		WarePage temp = mCurrentWare;
		mCurrentWare = mNextWare;

		mPreWare.setPosition(SCREEN_WIDTH + mLeft, mTop);
		mPreWare.setPageIndex(mCurrentWare.getPageIndex() + 1);
		mPreWare.setData(getPageList(mIdList, mPreWare.getPageIndex()), mCurTab);
		mNextWare = mPreWare;
		mPreWare = temp;
		mScrollStep = 4;
		mPageIndex = mCurrentWare.getPageIndex();
		setPageMode(PAGEBACK);
	}

	/**
	 * Mirror of doPageDown: the old previous page becomes current, and the old next page is moved
	 * left and reloaded with page current - 1, which is 0 and so gets null data on the first page.
	 */
	private void doPageUp() {
		WarePage temp = mCurrentWare;

		mCurrentWare = mPreWare;

		mNextWare.setPosition(-SCREEN_WIDTH + mLeft, mTop);
		mNextWare.setPageIndex(mCurrentWare.getPageIndex() - 1);
		mNextWare.setData(getPageList(mIdList, mNextWare.getPageIndex()), mCurTab);

		mPreWare = mNextWare;
		mNextWare = temp;

		offset = 0;
		mScrollStep = 4;
		mPageIndex = mCurrentWare.getPageIndex();
		setPageMode(PAGEBACK);
	}

	/**
	 * Moves the pages back toward rest by 80 px per frame, against the direction of offset, until
	 * less than one step remains, then snaps with resetShopPage and goes idle. With offset 0 it
	 * snaps at once.
	 */
	private void doFlingBack() {
		final int step = 80;

		if (isMoveLeft()) {
			if (mCurrentWare.getLeft() + step < mLeft) {
				mCurrentWare.moveBy(step);
				mPreWare.moveBy(step);
				mNextWare.moveBy(step);
				mPbBarPos.offset(-mStep * step / SCREEN_WIDTH, 0);
			} else {
				resetShopPage();
				stopMove();
				setPageMode(-1);

			}

		} else if (isMoveRight()) {
			if (mCurrentWare.getRight() - step > SCREEN_WIDTH) {
				mCurrentWare.moveBy(-step);
				mNextWare.moveBy(-step);
				mPreWare.moveBy(-step);
				mPbBarPos.offset(mStep * step / SCREEN_WIDTH, 0);
			} else {
				resetShopPage();
				stopMove();
				setPageMode(-1);
			}
		} else {
			resetShopPage();
			stopMove();
			setPageMode(-1);
		}
	}

	// 翻页超过一定的时间不放手的话，自动回弹
	private void forseResetShopPage() {
		long curTime = System.currentTimeMillis();
		if ((curTime - mBeginTime) > TIMEOUT) {
			mNewX = mOldX;
			doFlingBack();
		}
	}

	/**
	 * 根据页码取出该页的卡片数据
	 * 
	 * @param allList
	 *            全部卡片数据
	 * @param pageIndex
	 *            页码
	 */
	private ArrayList<HashMap<String, String>> getPageList(ArrayList<HashMap<String, String>> allList, int pageIndex) {
		// Returns items [(page - 1) * 6, page * 6) clipped to the list end, or null for page 0 or
		// below or a page past the data. With 14 items, page 3 gets indices 12 and 13 and page 4
		// gets null.
		if (allList != null && pageIndex > 0) {
			int len = allList.size();
			int from_index = (pageIndex - 1) * mPage;
			if (from_index < len) {
				int to_index = from_index + mPage;
				to_index = to_index >= len ? len : to_index;
				Log.e(TAG, from_index + "," + to_index);
				ArrayList<HashMap<String, String>> rst = new ArrayList<HashMap<String, String>>();
				for (int i = from_index; i < to_index; i++) {
					rst.add(allList.get(i));
				}
				return rst;
			}
		}
		return null;
	}

	/**
	 * Rounds up, with at least one page: 14 items give 14 / 6 = 2 plus 1 for the remainder, so 3;
	 * 0 items give 1.
	 */
	private int getTotalPage(int len) {
		if (len == 0)
			return 1;
		else {
			int rst = len / mPage;
			rst = len % mPage == 0 ? rst : rst + 1;
			return rst;
		}
	}

	/**
	 * Reloads all three pages around mPageIndex and recomputes the bar. With one page, mStep 0
	 * keeps the bar fixed, and it is not drawn at all.
	 */
	private void resetPageData() {
		mCurrentWare.setData(getPageList(mIdList, mPageIndex), mCurTab);
		mCurrentWare.setPageIndex(mPageIndex);
		mCurrentWare.setPageTotal(mPageTotal);

		mPreWare.setData(getPageList(mIdList, mPageIndex - 1), mCurTab);
		mPreWare.setPageIndex(mPageIndex - 1);
		mPreWare.setPageTotal(mPageTotal);

		mNextWare.setData(getPageList(mIdList, mPageIndex + 1), mCurTab);
		mNextWare.setPageIndex(mPageIndex + 1);
		mNextWare.setPageTotal(mPageTotal);

		if (mPageTotal > 1) {
			mPbWidth = (SCREEN_WIDTH - 15 * 2) / mPageTotal;
			mStep = (SCREEN_WIDTH - mPbWidth - 15 * 2) / (mPageTotal - 1);
		} else {
			mStep = 0;
			mPbWidth = 40;
		}
		// Keeps the bar's left edge and changes only its width; resetShopPage then moves it to the
		// page slot.
		mPbBarPos.set(mPbBarPos.left, mPbBarPos.top, mPbBarPos.left + mPbWidth, mPbBarPos.bottom);
		resetShopPage();
	}

	/**
	 * Opens and closes a separate WareDao for each lookup by oid; the result is whatever
	 * loadOneByOid returns for that id.
	 */
	public HashMap<String, String> getProduct(String oid) {
		WareDao wareDao = new WareDao(mContext);
		HashMap<String, String> rst = wareDao.loadOneByOid(oid);
		wareDao.close();
		return rst;
	}

	/**
	 * Same steps as loadData, but the list is a single fixed prop entry (oid and cate 204, count
	 * 1) built in code instead of read through the DAO.
	 */
	public void loadDatag(String type) {
		mCurTab = type;
		setCurTab(mCurTab);
		mPageIndex = 1;
		mIdList.clear();
		WareDao shopDao = new WareDao(mContext);

		mIdList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mm = new HashMap<String, String>();
		mm.put("oid", "204");
		mm.put("title", GameView.mRes.getString(R.string.props_name_4));
		mm.put("description", GameView.mRes.getString(R.string.props_tilte_4));
		mm.put("price", "100");
		mm.put("cate", "204");
		mm.put("type", "3");
		mm.put("count", "1");
		mm.put("gender", "1");
		mm.put("position", "1");
		mIdList.add(mm);

		shopDao.close();
		mPageTotal = getTotalPage(mIdList.size());
		resetPageData();
	}
}
