/*
 * Lays out and draws one page of an item grid, placing the first three items in a top row and the
 * rest in a second row. Each cell has a background, a name, a count or status line, and an image
 * button. The constructor sizes the cells from the background bitmap and works out the spacing.
 * Then init builds a GameBtnList button and a ShopUnit record per data entry, picking each image
 * source by tab and item id. doDraw paints the cells, snaps each button to its unit's image point,
 * then draws the buttons. moveBy and setPosition slide the page sideways, and checkTouch hands
 * touches to the button list.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;

import com.alnenex.FishGame.db.GameInfoDao;
import com.alnenex.FishGame.fish.Decoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WarePage {
	private static final String TAG = "ShopPage";

	public static final int BMP_FISH = 1;
	public static final int BMP_BUY = BMP_FISH + 1;
	public static final int BMP_UNIT_BG = BMP_BUY + 1;
	public static final int BMP_GOLDEN_COIN = BMP_UNIT_BG + 1;

	public static final int FRAMES_ASIS = 10;
	public static final int FRAMES_FRY = 7;
	public static final int FRAMES_ADORN = 3;
	/**
	 * Placeholder frame count; init replaces it with the selected goods sheet's frame count before
	 * it is used as a divisor.
	 */
	private int mFrames = 7;

	/**
	 * Cell size defaults; the constructor overwrites width and height with the background bitmap's
	 * size.
	 */
	private int width = 90;
	private int height = 90;
	private int mLeft = 25;
	private int mTop = 50;
	private int mWidth = 480;
	private int mHeight = 300;
	private int mLeftMargin = 26;
	private int mTopMargin = 15;
	private int mHspace = 3;
	private int mVspace = 5;

	public static final int rows = 2;
	public static final int cols = 3;
	private int mPageIndex = 1;
	private int mPageTotal = 1;

	/**
	 * Tab key, "1", "2" or "3", that decides how init builds buttons and how doDraw labels cells.
	 */
	private String mCurTab = "1";

	private Bitmap mShopUnitBgBmp;
	private Bitmap mGoodsBitmap;
	private Bitmap mFishMaleBmp;
	private Bitmap mFishFemaleBmp;
	private Bitmap mAdornMentBmp;
	private Bitmap mGoldenCoinBmp;

	private GameBtnList mGameBtnList;
	GameInfoDao dao;

	private ArrayList<ShopUnit> mShopUnitList;

	private GameView mGameView;
	private Context mContext;
	private ArrayList<HashMap<String, String>> mDataList;
	private Paint mPaint;

	/**
	 * Rows of the "ware" table holding "oid" and "time" strings, read in init and scanned by
	 * doDraw for remaining-days text.
	 */
	HashMap<String, String>[] wareMap = null;

	public WarePage(GameView gameView,
			ArrayList<HashMap<String, String>> idList, int pageIndex,
			int pageTotal, int left, int top) {
		mGameView = gameView;
		mWidth = GameView.SCREEN_WIDTH;
		mHeight = GameView.SCREEN_HEIGHT;

		// A null list is treated as an empty page, so init and moveShopUnitTo loop zero times.
		mDataList = idList == null ? new ArrayList<HashMap<String, String>>()
				: idList;
		mLeft = left;
		mPageIndex = pageIndex;
		mPageTotal = pageTotal;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(16f);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		mPaint.setColor(0xFF001A2E);

		mGameBtnList = new GameBtnList();
		mShopUnitList = new ArrayList<ShopUnit>();

		mShopUnitBgBmp = getBitmap(R.drawable.shop_goodsbg);
		mFishMaleBmp = getBitmap(R.drawable.love_male);
		mFishFemaleBmp = getBitmap(R.drawable.love_female);

		width = mShopUnitBgBmp.getWidth();
		height = mShopUnitBgBmp.getHeight();

		// Horizontal gap between the three columns; with a 480-wide screen and 130-wide cells,
		// (480 - 52 - 390) / 2 = 19.
		mHspace = (mWidth - mLeftMargin * 2 - width * cols) / 2;
		// Vertical gap is whatever height remains after the top offset, both margins and two rows
		// of cells.
		mVspace = mHeight - mTop - mTopMargin * 2 - height * rows;

		// A new page always starts on tab "1".
		init("1");
	}

	public void init(String curTab) {
		mGameBtnList.btnList.clear();
		mShopUnitList.clear();
		mCurTab = curTab;
		int ind = 0;
		// Tabs "1", "2" and "3" select rows 0, 1 and 2 of ShopView.newGoodsResId; any other tab
		// keeps row 0.
		if (curTab == "2") {
			ind = 1;
		} else if (curTab == "3") {
			ind = 2;
		} else if (curTab == "1") {
			ind = 0;
		}

		// Column 0 of a row is the drawable id and column 1 its frame count; row 3 is the
		// adornment sheet.
		mFrames = ShopView.newGoodsResId[ind][1];
		int bmpId = ShopView.newGoodsResId[ind][0];
		mGoodsBitmap = getBitmap(bmpId);
		mAdornMentBmp = getBitmap(ShopView.newGoodsResId[3][0]);
		
		final int len = mDataList.size();
		Log.e(TAG, "len=" + len);
		// Loads the "ware" oid/time rows that doDraw reads on tab "2"; if Load throws, wareMap
		// keeps its previous value, null on the first call.
		try {
			dao = new GameInfoDao(mGameView.getContext());
			wareMap = (HashMap<String, String>[]) dao
					.Load("ware", new String[] {
							"oid", "time" }, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}

		for (int i = 0; i < len; i++) {
			int left = 0, top = 0;
			// Index 0 to 2 fills the top row at column i; every later index goes to the second row
			// at column i - 3.
			if (i < cols) {
				left = mLeft + mLeftMargin + (mHspace + width) * i;
				top = mTop + mTopMargin;
			} else {
				left = mLeft + mLeftMargin
						+ (mHspace + width) * ((i - cols));
				top = mTop + mTopMargin + (mVspace + height);
			}
			HashMap<String, String> map = mDataList.get(i);
			// Width of one frame in the goods sheet, used to centre the image; a 700-wide sheet
			// with 7 frames gives 100, so a 130-wide cell offsets it by 15.
			int fw = mGoodsBitmap.getWidth() / mFrames;

			int cate = Integer.parseInt(map.get("cate"));
			int position = Integer.parseInt(map.get("position"));
			// Tab "2" adds the 300 back when calling getFileBmp, so that lookup still receives the
			// original cate.
			if (curTab == "2") {
				cate -= 300;
			} else if (curTab == "3") {
				cate -= 200;
			}
			
			if (curTab == "2") {
				int id = Integer.parseInt(map.get("oid"));
				
				// Tab "2" id ranges: above 411 uses only a file bitmap; 401 to 411 falls back to
				// the goods sheet; 310 to 339 uses the adornment sheet; 340 to 400 uses a file
				// bitmap by id. Other ids get no button.
				if (id > 400) {
					if (id > 411) {
						Bitmap fileBitmap = GameView.getFileBmp(cate + 300);
						if (fileBitmap != null) {
							mGameBtnList.addBtn(
									Integer.parseInt(map.get("oid")), position,
									fileBitmap, left + (width - fw) / 2,
									top + 30, 60, 1, true);
						}
					} else {
						Bitmap fileBitmap = GameView.getFileBmp(cate + 300);
						if (fileBitmap != null) {
							mGameBtnList.addBtn(
									Integer.parseInt(map.get("oid")),
									position, fileBitmap, left + (width - fw)
											/ 2, top + 30, 60, 1, true);
						} else {
							mGameBtnList.addBtn(
									Integer.parseInt(map.get("oid")),
									position, mGoodsBitmap, left
											+ (width - fw) / 2, top + 30, 60,
									mFrames, true);
						}
					}
				} else if (id < 340 && id > 309) {
					// Position is shifted down by 11 before it is handed to the adornment sheet,
					// so 15 becomes 4.
					position = position - 11;
					mGameBtnList.addBtn(Integer.parseInt(map.get("oid")),
							position, mAdornMentBmp, left + (width - fw) / 2,
							top + 35, 60, ShopView.newGoodsResId[3][1],
							ShopView.newGoodsResId[3][2], true);
				} else if(id > 339 && id < 401){
					Bitmap fileBitmap = GameView.getFileBmp(id);
					if (fileBitmap != null) {						
						mGameBtnList.addBtn(Integer.parseInt(map.get("oid")), 1,
								fileBitmap, left + (width - fw) / 2, top + 35,
								60, 1, 1, true);
					} else {
						System.out.println("fileBitmap is null.");
					}
				}
			} else if (curTab == "1") {
				int id = Integer.parseInt(map.get("oid"));
				System.out.println("ware id is ===== "+id);
				// On tab "1", an oid above 2000 within fishResId.length of 2000 maps to id - 1000.
				// A saved image under files/uc/FishImg/<id> wins over the goods sheet; oid 2003
				// checks FishImg/1003.
				if (id > 2000) {
					if (id - 2000 < GameView.fishResId.length + 1) {
						id = id-1000;
						// 有已保存的鱼图文件时优先使用
						File file = new File(mGameView.getContext().getFilesDir()
								.getPath()
								+ "/uc/FishImg/" + id);
						if (file.exists()) {
							// The file's existence is the only check before its bitmap is passed
							// to the button.
							Bitmap fileBitmap = GameView.getFileBmp(id);
							mGameBtnList.addBtn(
									Integer.parseInt(map.get("oid")), 1,
									fileBitmap, left + (width - fw) / 2,
									top + 35, 60, 1, 1, true);
						} else {
							mGameBtnList.addBtn(
									Integer.parseInt(map.get("oid")),
									position, mGoodsBitmap, left
											+ (width - fw) / 2, top + 35, 60,
									ShopView.newGoodsResId[0][1],
									ShopView.newGoodsResId[0][2], true);
						}
					} else {
						id = id-1000;
						Bitmap fileBitmap = GameView.getFileBmp(id);
						if (fileBitmap != null) {
							mGameBtnList.addBtn(
									Integer.parseInt(map.get("oid")), 1,
									fileBitmap, left + (width - fw) / 2,
									top + 35, 60, 1, 1, true);
						}
					}
				} else if (id - 1000 < GameView.fishResId.length + 1) {
					File file = new File(mGameView.getContext().getFilesDir()
							.getPath()
							+ "/uc/FishImg/" + id);
					if (file.exists()) {
						Bitmap fileBitmap = GameView.getFileBmp(id);
						mGameBtnList.addBtn(
								Integer.parseInt(map.get("oid")), 1,
								fileBitmap, left + (width - fw) / 2, top + 35,
								60, 1, 1, true);
					} else {
						mGameBtnList.addBtn(
								Integer.parseInt(map.get("oid")), position,
								mGoodsBitmap, left + (width - fw) / 2,
								top + 35, 60, ShopView.newGoodsResId[0][1],
								ShopView.newGoodsResId[0][2], true);
					}
				} else {
					Bitmap fileBitmap = GameView.getFileBmp(id);
					if (fileBitmap != null) {
						mGameBtnList.addBtn(
								Integer.parseInt(map.get("oid")), 1,
								fileBitmap, left + (width - fw) / 2, top + 35,
								60, 1, 1, true);
					}
				}
			} else {
				// Tab "3", and any other tab, draws the goods sheet with the current mFrames.
				mGameBtnList.addBtn(Integer.parseInt(map.get("oid")),
						position, mGoodsBitmap, left + (width - fw) / 2,
						top + 35, mFrames, true);
			}

			// A unit is added for every entry, even when no button was made, so mShopUnitList
			// always matches mDataList in size. Its image point is where doDraw moves the button
			// each frame, overriding the y offset passed to addBtn.
			ShopUnit shopUnit = new ShopUnit(Integer.parseInt(map
					.get("oid")), map.get("title"), map
					.get("gender"), map.get("count"), left, top,
					new Point((width - fw) / 2 + left, top + 32));
			mShopUnitList.add(shopUnit);
		}
	}

	/**
	 * 得到图片
	 * 
	 * @param path
	 */
	public Bitmap getBitmap(String path) {
		return mGameView.getBmp(path);
	}

	/**
	 * 得到图片
	 * 
	 * @param id
	 */
	public Bitmap getBitmap(int id) {
		return mGameView.getBmp(id);
	}

	public void doDraw(Canvas canvas) {
		for (ShopUnit u : mShopUnitList) {
			canvas.drawBitmap(mShopUnitBgBmp, u.mX, u.mY, null);
			if (mCurTab == "1") {
				mPaint.setTextSize(16f);
				canvas.drawText(u.mFishName, u.mFishNamePos.x, u.mFishNamePos.y,
						mPaint);

				// Gender icon sits 15 px inside the cell's left edge, 13 px above the name's
				// baseline.
				canvas.drawBitmap(getGenderBmp(u.mGender), u.mX + 15,
						u.mFishNamePos.y - 13, mPaint);

				canvas.drawText("× " + u.mCount, u.mCountPos.x, u.mCountPos.y,
						mPaint);
				// Buttons are re-anchored every frame, so moveBy and setPosition only need to move
				// units, not buttons.
				if (mGameBtnList.getBtn(u.mId) != null) {
					mGameBtnList.getBtn(u.mId).setX(u.mFishBmpPos.x);
					mGameBtnList.getBtn(u.mId).setY(u.mFishBmpPos.y);
				}
			} else if (mCurTab == "3") {
				mPaint.setTextSize(16f);
				canvas.drawText(u.mFishName, u.mFishNamePos.x - 5,
						u.mFishNamePos.y, mPaint);
				canvas.drawText("× " + u.mCount, u.mCountPos.x, u.mCountPos.y,
						mPaint);
				if (mGameBtnList.getBtn(u.mId) != null) {
					mGameBtnList.getBtn(u.mId).setX(u.mFishBmpPos.x);
					mGameBtnList.getBtn(u.mId).setY(u.mFishBmpPos.y);
				}
			} else if (mCurTab == "2") {
				mPaint.setTextSize(16f);
				canvas.drawText(u.mFishName, u.mFishNamePos.x, u.mFishNamePos.y,
						mPaint);
				if (mGameBtnList.getBtn(u.mId) != null) {
					mGameBtnList.getBtn(u.mId).setX(u.mFishBmpPos.x);
					mGameBtnList.getBtn(u.mId).setY(u.mFishBmpPos.y);
				}

				mPaint.setTextSize(12f);
				String str = "";
				// On tab "2", ids above 400 show the "use" label when they match the view's
				// current background category. Ids 310 to 400 map to decoration type id - 309.
				if (u.mId > 400) {
					if (u.mId == Integer.parseInt(mGameView.mBmpBgCate)) {
						str = GameView.mRes.getString(R.string.use);
					}
				} else if (u.mId > 309) {
					if (isUseDecoration(u.mId - 309)) {
						str = GameView.mRes.getString(R.string.use_);
					} else {
						// If the decoration is not in use, the matching ware row's time gives a
						// remaining-days label drawn in red.
						try {
							int i = 0;
							try {
								for (i = 0; i < wareMap.length; i++) {
									if (Long.parseLong(wareMap[i]
											.get("oid")) == u.mId) {
										if (Long.parseLong(wareMap[i]
												.get("time")) != 0
												&& wareMap[i]
														.get("time") != null) {
											// The cast to long truncates after the division by
											// 86400, so 200000 seconds left shows 2 days.
											long surplus = (long) (Math
													.ceil(Long
															.parseLong(wareMap[i]
																	.get("time")) - Util
															.getSystemTime() / 1000)
															/ (3600 * 24.0));
											str = GameView.mRes.getString(
													R.string.surplus, surplus);
											mPaint.setColor(0xFFCE0000);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} finally {
							dao.close();
						}
					}
				}
				// The status text is centred in the cell, 83 px below the name baseline. The
				// colour is then reset so later text stays dark.
				int tw = (int) mPaint.measureText(str);
				canvas.drawText(str, u.mX + (width - tw) / 2, u.mFishNamePos.y
						+ 83, mPaint);
				mPaint.setColor(0xFF001A2E);

			}
		}

		// Buttons are drawn after all cells so images sit on top of the backgrounds.
		mGameBtnList.doDraw(canvas);
	}

	/**
	 * Returns true if any decoration currently in the game view has the given type.
	 */
	private boolean isUseDecoration(int type) {
		for (Decoration d : mGameView.mDecorations) {
			if (d.mType == type) {
				return true;
			}
		}
		return false;
	}

	public Bitmap getGenderBmp(String gender) {
		// "0" means female; any other value, null included, gets the male icon.
		if ("0".equals(gender)) {
			return mFishFemaleBmp;
		} else {
			return mFishMaleBmp;
		}
	}

	public int checkTouch(int x, int y, int action) {

		// Returns the button list's result for the touch, using the same screen coordinates the
		// buttons were placed with.
		return mGameBtnList.checkBtnClick(x, y, action);
	}

	/**
	 * 设置、刷新数据
	 * 
	 * @param idList
	 * @param curTab
	 */
	public void setData(ArrayList<HashMap<String, String>> idList, String curTab) {
		mDataList = idList == null ? new ArrayList<HashMap<String, String>>()
				: idList;
		Log.e(TAG, "mDataList.size=" + mDataList.size());
		// Rebuilds every button and unit for the new tab, so the previous layout is discarded.
		init(curTab);
	}

	public void recyle() {
		// After this the button list is null, so the page can no longer be drawn, touched or
		// re-initialised.
		if (mGameBtnList != null) {
			mGameBtnList.btnList.clear();
			mGameBtnList = null;
		}
	}

	/**
	 * 移动页面及商品单元
	 * 
	 * @param mov
	 */
	public void moveBy(int mov) {
		// Only x positions move; buttons follow on the next doDraw.
		mLeft = mLeft + mov;
		moveShopUnitBy(mov);
	}
	/**
	 * 设置当前页位置
	 * @param x
	 * @param y
	 */
	public void setPosition(int x,int y){
		mLeft = x;
		// Only the horizontal position is applied; units keep their y, and the y argument is not
		// read.
		moveShopUnitTo(mLeft,mTop);
	}

	public int getLeft() {
		return mLeft;
	}

	public int getRight() {
		// Page width is taken as the screen width set in the constructor.
		return mLeft + mWidth;
	}

	/**
	 * 得到当前页
	 */
	public int getPageIndex() {
		return mPageIndex;
	}

	/**
	 * 设置当前页
	 * @param pageIndex
	 */
	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	/**
	 * 设置总页数
	 * @param pageTotal
	 */
	public void setPageTotal(int pageTotal) {
		this.mPageTotal = pageTotal;
	}
	
	/**
	 * 得到总页数
	 */
	public int getPageTotal() {
		return mPageTotal;
	}

	/**
	 * Recomputes each unit's x with init's column formula, relying on mShopUnitList having one
	 * unit per data entry.
	 */
	private void moveShopUnitTo(int x, int y) {
		final int len = mDataList.size();

		int fw = mGoodsBitmap.getWidth() / mFrames;

		for (int i = 0; i < len; i++) {
			int left = 0;
			if (i < cols) {
				left = mLeft + mLeftMargin + (mHspace + width) * i;
			} else {
				left = mLeft + mLeftMargin + (mHspace + width)
						* ((i - cols));
			}

			ShopUnit unit = mShopUnitList.get(i);
			
			unit.setX(left);
			
			unit.mFishBmpPos.x = (width - fw) / 2 + left;			
		}		
	}
	
	private void moveShopUnitBy(int mov) {
		for (ShopUnit u : mShopUnitList) {
			u.mX += mov;
			u.mFishBmpPos.x += mov;
			u.mFishNamePos.x += mov;
			u.mCountPos.x += mov;
		}
	}

	/**
	 * Per-cell geometry and text. mFishBmpPos is the Point object passed in, not a copy made here.
	 */
	class ShopUnit {
		private int mId;
		private int mX, mY;
		private int fw;
		private Point mFishNamePos = new Point();
		private Point mFishBmpPos;
		private Point mCountPos = new Point();
		private String mFishName, mGender, mCount;

		public ShopUnit(int id, String fishName, String gender, String count,
				int x, int y, Point bmpPos) {
			mId = id;
			mFishName = fishName;
			mGender = gender;
			mCount = count;
			mX = x;
			mY = y;

			mPaint.setTextSize(16f);
			// Here fw is the name's text width, not the frame width. It must be measured before
			// setX, which uses it to centre the name, and it leaves the shared paint at size 16.
			fw = (int) mPaint.measureText(fishName);

			setX(x);

			mFishBmpPos = bmpPos;
			
		}

		public void setId(int id) {
			mId = id;
		}

		public int getId() {
			return mId;
		}

		public int getX() {
			return mX;
		}

		public void setX(int x) {
			this.mX = x;
			
			mFishNamePos.set(mX + (width - fw) / 2, mY + 23);

			int cw = (int) mPaint.measureText(mCount);
			// Count is right-aligned 33 px inside the cell's right edge and 11 px above its
			// bottom; a 130-wide cell with 20-wide text puts it at mX + 77.
			mCountPos.set(mX + width - cw - 33, mY + height - 11);
		}

		public int getY() {
			return mY;
		}
		
		public void setY(int mY) {
			// Unlike setX, this does not recompute the name or count positions.
			this.mY = mY;
		}

		public Point getFishNamePos() {
			return mFishNamePos;
		}

		public void setFishNamePos(int x, int y) {
			mFishNamePos.set(x, y);
		}

		public Point getFishBmpPos() {
			return mFishBmpPos;
		}

		public void setFishBmpPos(int x, int y) {
			mFishBmpPos.set(x, y);
		}

		public Point getFishPricePos() {
			return mCountPos;
		}

		public void setFishPricePos(int x, int y) {
			mCountPos.set(x, y);
		}

		public String getFishName() {
			return mFishName;
		}

		public void setFishName(String fishName) {
			this.mFishName = fishName;
		}

		public String getCount() {
			return mCount;
		}

		public void setCount(String count) {
			mCount = count;
		}
	}
}
