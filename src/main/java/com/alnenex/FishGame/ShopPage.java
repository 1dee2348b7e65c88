/*
 * Lays out and draws one shop page of goods cells from a list of string-keyed maps (oid, cate,
 * position, title, gender, count). The first three items go on a top row and the rest on a second
 * row. loadMode rebuilds both the ItemCell list and the SpriteList of icons from that data and the
 * mode, choosing a sprite sheet frame or a per-item bitmap. drawCells then paints each cell's
 * brick and text for the mode and moves its sprite onto the cell. scrollBy and setOffsetY move
 * every cell sideways through offsetY.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.fish.AdornmentSprite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商店中的一页商品：计算每个格子的位置并绘制。
 */
public class ShopPage {
	/**
	 * Holds one icon sprite per item, looked up by oid. loadMode fills it, drawCells moves and
	 * draws it, and queryCount hit-tests it.
	 */
	private SpriteList cache;
	
	/**
	 * Both sizes are replaced by the brick bitmap's size in the constructor.
	 */
	int itemWidth = 90; // 項寬度
	int itemHeight = 90; // 項高度
	
	private int viewWidth = 480; // 视图的宽度
	private int viewHeight = 300; // 视图的高度
	/**
	 * This value is added to every cell's x, not y. The constructor seeds it from its width
	 * argument, and scrollBy and setOffsetY change it.
	 */
	private int offsetY = 25; // 整个视图的水平偏移量
	private int baseY = 50;// 背景纵向偏移量
	private int padX = 26; // 背景第一張圖片与边的距离
	private int gapX = 3; // 背景两圖片间的距离
	private int padY = 15; // 第一行与顶的距离
	private int gapY = 5; // 两行之间的距离
	/**
	 * Frames per sprite sheet in the current mode, set by loadMode. mainBM's width divided by this
	 * gives one icon frame's width.
	 */
	private int columnCount = 7;
	private int stride = 1;
	private int rows = 1;
	private GameView gameview;
	Paint paint;
	private ArrayList<ItemCell> cells; // 每个项的索引集。
	private Bitmap b_brick; // 格子的图片
	private Bitmap mainBM; // 每个项的图片集
	/**
	 * Always the sheet from CATEGORY_TABLE row 3, used for mode "2" items with oid 310 to 339.
	 */
	private Bitmap altBM;
	private Bitmap male, female;
	
	private ArrayList mDataList;
	
	GameInfoDao db;
	private String mode = "1";
	/**
	 * Rows of the local ware table (oid, time), read in loadMode and scanned by drawCells for
	 * expiry times in mode "2".
	 */
	HashMap[] iHashMaps;

	public ShopPage(GameView gameview, ArrayList mDataList, int stride,
			int rows, int width, int height) {

		this.gameview = gameview;
		// The screen size replaces the 480 by 300 defaults above.
		this.viewWidth = GameView.screenWidth;
		this.viewHeight = GameView.screenHeight;
		this.mDataList = mDataList == null ? new ArrayList<HashMap>()
				: mDataList;
		// The width argument becomes the starting horizontal offset of every cell.
		offsetY = width;
		this.stride = stride;
		this.rows = rows;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		// This is the default text colour, which drawCells restores after drawing red expiry text.
		paint.setColor(0xff001a2e);
		// cache and cells must exist before loadMode below, because it clears both.
		cache = new SpriteList();
		cells = new ArrayList<ItemCell>();
		b_brick = fetchBitmap(R.drawable.shop_goodsbg);
		male = fetchBitmap(R.drawable.love_male);
		female = fetchBitmap(R.drawable.love_female);

		itemWidth = b_brick.getWidth();
		itemHeight = b_brick.getHeight();
		// Spreads three bricks across the width. With a 480-pixel screen and 90-pixel bricks, (480
		// - 52 - 270) / 2 = 79 pixels between bricks.
		gapX = (this.viewWidth - padX * 2 - itemWidth * 3) / 2;// 计算每个图片的间距
		// The height left after the top offset, top and bottom padding and two rows becomes the
		// row gap, for example 300 - 50 - 30 - 180 = 40.
		gapY = this.viewHeight - baseY - padY * 2 - itemHeight * 2;// 计算每个图片的间距
		
		// Runs last because it reads the brick size, gaps and offsets set above.
		loadMode("1");

	}

	/** 释放缓存 **/
	public void clearCache() {

		// After this the page has no sprite list, and loadMode, drawCells and queryCount all
		// dereference it.
		if (cache != null) {
			cache.items.clear();
			cache = null;
		}

	}
	public Bitmap fetchBitmap(int resid){
		return gameview.loadBitmap(resid);
	}
	/**
	 * 计算所有矩形的位置。
	 * 
	 */
	private void layoutCells(int width, int height) {
		int count = this.mDataList.size();
		// Width of one frame of the current sheet, used to centre icons.
		int n_bitmapWidth = mainBM.getWidth() / columnCount;
		// Walks mDataList's size, relying on loadMode having built exactly one cell per item.
		for (int i = 0; i < count; i++) {
			// 获取每个格子的位置
			int n_x = 0;
			// Columns restart at 0 from index 3, so later items line up under the first row.
			if (i < 3) {
				n_x = offsetY + padX + (gapX + itemWidth) * i;
			} else {
				n_x = offsetY + padX + (gapX + itemWidth) * (i - 3);
			}
			ItemCell cell = cells.get(i);
			cell.setX(n_x);
			cell.iconPos.x = n_x + (itemWidth - n_bitmapWidth) / 2;
		}
	}

	/**
	 * Returns true when any adornment in the game view has typeId equal to cate. drawCells passes
	 * oid minus 309, so oid 310 checks typeId 1.
	 */
	private boolean hasOwned(int cate) {
		boolean isOwned = false;
		ArrayList<AdornmentSprite> aAdornmentSprites = gameview.adornments;
		for(AdornmentSprite sprite:aAdornmentSprites) {
			if(sprite.typeId==cate) {
				isOwned = true;
				break;
			}
		}
		return isOwned;
	}
	/** 背景小格子平移量 **/
	private void shiftCells(int translateX) {
		// Every stored position moves by the same amount, so the text and icon stay aligned with
		// the brick.
		for (ItemCell cell : cells) {
			// 每一个格子的平移量
			cell.x = cell.x + translateX;
			cell.iconPos.x = cell.iconPos.x + translateX;
			cell.namePos.x = cell.namePos.x + translateX;
			cell.pricePos.x = cell.pricePos.x + translateX;
		}
	}

	/**
	 * 返回点击的项目。
	 */
	public int queryCount(int x, int y, int tag) {
		return cache.handleTouch(x, y, tag);
	}
	
	/**
	 * 绘制所有的 方块格子 及内部元素
	 * 
	 * @param canvas
	 */
	public void drawCells(Canvas canvas) {
		for (ItemCell cell : cells) {
			// 格子
			canvas.drawBitmap(b_brick, cell.x, cell.y, null);
			// 商品内容
			if(mode=="1") {
				//物品名字
				paint.setTextSize(16);
				canvas.drawText(cell.title, cell.namePos.x, cell.namePos.y,
						paint);
				//玩家性别
				canvas.drawBitmap(pickIcon(cell.subtitle), cell.x + 15,
						cell.namePos.y - 13, paint);
				//价格
				canvas.drawText("× " + cell.price, cell.pricePos.x, cell.pricePos.y,
						paint);
				//玩家头像或者物品图片
				if(cache.findById(cell.id)!=null) {
					cache.findById(cell.id).setLeft(cell.iconPos.x);
					cache.findById(cell.id).setTop(cell.iconPos.y);
				}
			
			} else if(mode=="3") {
				paint.setTextSize(16);
				canvas.drawText(cell.title, cell.namePos.x - 5, cell.namePos.y,
						paint);
				
				canvas.drawText("× " + cell.price, cell.pricePos.x, cell.pricePos.y,
						paint);
				// There is no null check here because loadMode's last branch adds a sprite for
				// every item in this mode.
				cache.findById(cell.id).setLeft(cell.iconPos.x);
				cache.findById(cell.id).setTop(cell.iconPos.y);
			} else if(mode=="2") {
				//物品名字
				paint.setTextSize(16);
				canvas.drawText(cell.title, cell.namePos.x, cell.namePos.y, paint);
				if(cache.findById(cell.id)!=null) {
					cache.findById(cell.id).setLeft(cell.iconPos.x);
					cache.findById(cell.id).setTop(cell.iconPos.y);
				}
				
				
				//剩余时间
				paint.setTextSize(12);
				String text = "";
				// Status text is chosen by oid range. Oids above 400 mark the current background,
				// oids 310 to 400 show in-use or days remaining, and lower oids get no text.
				if(cell.id>400) {
					if(cell.id==Integer.parseInt(this.gameview.currentBackground)) {
						text = GameView.resources.getString(R.string.use);
					}
				} else if(cell.id>309) {
					
					if(hasOwned(cell.id-309)) {
						text = GameView.resources.getString(R.string.use_);
					} else {
						try {
							int i = 0;
							text = "";
							while (true) {
								try {
									if(i>=this.iHashMaps.length) {
										break;
									}
									// A row matches when its oid equals the cell id and its time
									// is non-zero. The loop keeps going, so the last matching row
									// sets the text.
									if(Long.parseLong((String) this.iHashMaps[i].get("oid"))==cell.id
											&& this.iHashMaps[i].get("time")!=null
											&& Long.parseLong((String) this.iHashMaps[i].get("time"))!=0L) {
										// Time is in seconds and remaining days are rounded up, so
										// 90000 seconds left gives 90000 / 86400 = 1.04, shown as
										// 2.
										long surplus=(long) Math.ceil((Long.parseLong((String) this.iHashMaps[i].get("time"))-ImageUtils.currentTimeMillis()/1000)/86400.0);
										text = GameView.resources.getString(R.string.surplus, surplus);
										paint.setColor(0xffce0000);
									}
								} catch (Exception e) {
									// A row that fails to parse, or a missing table, stops the
									// scan and keeps the text found so far.
									e.printStackTrace();
									break;
								}
								i++;
							}
						} finally {
							db.close();
						}
					}
					
				}
				int n_strWidth = (int) paint.measureText(text);
				// Centres the text in the brick, 83 pixels below the name; an empty text draws
				// nothing.
				canvas.drawText(text, (itemWidth-n_strWidth)/2 + cell.x, cell.namePos.y+83,
						paint);
				// Restores the default colour so red expiry text does not carry into the next cell
				// or frame.
				paint.setColor(0xff001a2e);
			}
		}
		
		// 绘制所有的表情集
		cache.drawAll(canvas);
	}
	
	public void loadMode(String mode) {
		// Both lists are rebuilt from scratch, so calling this again never duplicates cells or
		// sprites.
		cache.items.clear();
		cells.clear();
		
		this.mode = mode;
		
		int i;
		// The mode picks the CATEGORY_TABLE row: "2" uses row 1, "3" uses row 2, and "1" or
		// anything else uses row 0.
		if(mode=="2") {
			i=1;
		} else if(mode=="3") {
			i=2;
		} else if(mode=="1") {
			i=0;
		} else {
			i = 0;
		}
		
		columnCount = ShopPanel2.CATEGORY_TABLE[i][1]; //动画帧数
		mainBM = fetchBitmap(ShopPanel2.CATEGORY_TABLE[i][0]);
		altBM = fetchBitmap(ShopPanel2.CATEGORY_TABLE[3][0]);
		int count = mDataList.size();
		Log.e("ShopPage", "len="+count);
		
		//数据库操作准备
		try {
			// Reads the ware table once per load; if the read fails, iHashMaps keeps its earlier
			// value.
			db = new GameInfoDao(gameview.getContext());
			iHashMaps = db.selectWhere("ware", new String[] {"oid", "time"},
			null);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			db.close();
		}
		
		
		for (int i1 = 0; i1 < count; i1++) {
			int n_x = 0;
			int n_y = 0;
			// The first three items go on the top row. Each later item goes on the second row at
			// column i1 - 3, so item 4 sits in column 1, lower by one row height plus gapY.
			if (i1 < 3) {
				n_x = offsetY + padX + (gapX + itemWidth) * i1;
				n_y = baseY + padY;
			} else {
				n_x = offsetY + padX + (gapX + itemWidth) * (i1 - 3);
				n_y = baseY + padY + (gapY + itemHeight);
			}
			HashMap map = (HashMap) mDataList.get(i1);
			
			// Centring offset for the icon: a 90-pixel brick and a 60-pixel frame give 15.
			int n_bitmapWidth = mainBM.getWidth() / columnCount;
			int _cate = Integer.parseInt((String)map.get("cate"));
			int _position = Integer.parseInt((String)map.get("position"));
			/**
			 * 按模式减去分类基数
			 */
			if(mode=="2") {
				// In mode "2" the base of 300 is removed here and added back when loading by cate,
				// so loadItemBitmap still receives the original cate.
				_cate = _cate-300;
			} else if(mode=="3") {
				_cate = _cate-200;
			}
			//判断类型，添加元素
			if(mode=="2") {
				int cate_name = Integer.parseInt((String)map.get("oid"));
				// Mode "2" icons depend on oid. Above 411 only a file bitmap is used; 401 to 411
				// use a file bitmap or the mode's sheet; 310 to 339 use a frame of altBM; 340 to
				// 400 use a bitmap loaded by oid. Other oids get a cell without a sprite.
				if(cate_name>400) {
					if(cate_name>411) {
						Bitmap fileBitmap = GameView.loadItemBitmap(_cate+300);
						if(fileBitmap!=null) {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position,
									fileBitmap,
									n_x + (itemWidth - n_bitmapWidth) / 2,
									n_y + 30, 60, 1, true);
						}
					} else {
						Bitmap fileBitmap = GameView.loadItemBitmap(_cate+300);
						if(fileBitmap!=null) {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position,
									fileBitmap,
									n_x + (itemWidth - n_bitmapWidth) / 2,
									n_y + 30, 60, 1, true);
						} else {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position, this.mainBM,
									n_x + (itemWidth - n_bitmapWidth) / 2,
									n_y + 30, 60,
									columnCount, true);
						}
					}
				} else if(cate_name<340&&cate_name>309) {
					
					// Positions in altBM start 11 lower than the stored position.
					_position = _position-11;
					this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position, this.altBM, n_x 
							+ (itemWidth - n_bitmapWidth) / 2,
							n_y + 35, 60,
							ShopPanel2.CATEGORY_TABLE[3][1], ShopPanel2.CATEGORY_TABLE[3][2],
							true);
				} else if(cate_name>339&&cate_name<401) {
					Bitmap fileBitmap = GameView.loadItemBitmap(cate_name);
					if(fileBitmap!=null) {
						this.cache.addItem(Integer.parseInt((String)map.get("oid")), 1, fileBitmap, n_x 
						+ (itemWidth - n_bitmapWidth) / 2,
						n_y + 35, 60,
						1, 1,
						true);
					} else {
						System.out.println("fileBitmap is null.");
					}
					
				} 
				
			} else if(mode=="1") {
				int cate_name = Integer.parseInt((String)map.get("oid"));
				// Mode "1" takes 100 off oids above 100. For example, oid 105 becomes 5, and with
				// at least 5 fish entries the icon is the saved image FishImg/5 when that file
				// exists, otherwise frame _position of the fish sheet.
				if(cate_name>100) {
					if((cate_name-100)<GameView.fishData.length+1) {
						int n_name = cate_name-100;
						boolean isFileExist = new File(gameview.getContext().getFilesDir().getPath()+"/uc/FishImg/"+n_name).exists();
						if(isFileExist) {
							Bitmap fileBitmap = GameView.loadItemBitmap(n_name);
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), 1, fileBitmap
									, n_x + (itemWidth - n_bitmapWidth) / 2,
									n_y + 35, 60,
									1, 1,
									true);
							
						} else {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position, this.mainBM, n_x 
									+ (itemWidth - n_bitmapWidth) / 2,
									n_y + 35, 60,
									ShopPanel2.CATEGORY_TABLE[0][1], ShopPanel2.CATEGORY_TABLE[0][2],
									true);
						}
						
					} else {
						int n_name = cate_name-100;
						// Beyond the fish data only a loaded bitmap is shown; when none loads, the
						// cell has no sprite.
						Bitmap fileBitmap = GameView.loadItemBitmap(n_name);
						if(fileBitmap!=null) {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), 1, fileBitmap
									, n_x + (itemWidth - n_bitmapWidth) / 2,
									n_y + 35, 60,
									1, 1,
									true);
						}
						
					}
				} else {
					if(cate_name<GameView.fishData.length+1) {
						boolean isFileExist = new File(gameview.getContext().getFilesDir().getPath()+"/uc/FishImg/"+cate_name).exists();
						if(isFileExist) {
							Bitmap fileBitmap = GameView.loadItemBitmap(cate_name);
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), 1, fileBitmap
									, n_x + (itemWidth - n_bitmapWidth) / 2,
									n_y + 35, 60,
									1, 1,
									true);
						} else {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position, this.mainBM, n_x 
									+ (itemWidth - n_bitmapWidth) / 2,
									n_y + 35, 60,
									ShopPanel2.CATEGORY_TABLE[0][1], ShopPanel2.CATEGORY_TABLE[0][2],
									true);
						}
						
					} else {
						Bitmap fileBitmap = GameView.loadItemBitmap(cate_name);
						if(fileBitmap!=null) {
							this.cache.addItem(Integer.parseInt((String)map.get("oid")), 1, fileBitmap
								, n_x + (itemWidth - n_bitmapWidth) / 2,
								n_y + 35, 60,
								1, 1,
								true);
						}
					}
				}
					
				
			} else {
				// Every other mode, "3" included, gets a frame of the mode's sheet for every item,
				// which drawCells relies on.
				this.cache.addItem(Integer.parseInt((String)map.get("oid")), _position, this.mainBM, n_x 
						+ (itemWidth - n_bitmapWidth) / 2,
						n_y + 35,
						columnCount, true);
			}
			
			/**
			 * x方向left，y方向top 以包含图标，名字，性别，价格信息
			 */
			ItemCell cell = new ItemCell(this, Integer.parseInt((String)map.get("oid")), (String)map.get("title"),
					(String)map.get("gender"), (String)map.get("count"), n_x, n_y,
					new Point(n_x + (itemWidth - n_bitmapWidth) / 2, n_y + 32));
			// One cell is added per item, even where no sprite was added, so cells stays
			// index-aligned with mDataList for layoutCells.
			cells.add(cell);
		}
		
	}
	
	/**
	 * Replaces the data and rebuilds the cells and sprites through loadMode; null becomes an empty
	 * page.
	 */
	public void setItems(ArrayList mDataList, String mode) {
		this.mDataList = mDataList == null ? new ArrayList<HashMap>()
				: mDataList;
		Log.e("ShopPage", "mDataList.size="+this.mDataList.size());
		loadMode(mode);
	}

	public int getOffsetY() {
		return offsetY;
	}

	public Bitmap pickIcon(String gender) {
		Bitmap bitmap = male;
		if("0".equals(gender)) { //性别
			bitmap = female;
		} 
		return bitmap;
	}

	/**
	 * 平移指定的像素数，并作相关处理。
	 * 
	 * @param dx
	 */
	public void scrollBy(int dx) {
		// Keeps offsetY in step with the shifted cells, so a later layout from offsetY lands where
		// the cells already are.
		offsetY += dx;
		shiftCells(dx);
	}

	public int getBottomY() {
		// Returns the offset plus the view width, which is the right-hand edge of the page as laid
		// out from offsetY.
		return offsetY + this.viewWidth;
	}

	public void setStride(int stride) {
		this.stride = stride;
	}

	public int getStride() {
		return this.stride;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setOffsetY(int offsetY, int verticalOffset) {
		this.offsetY = offsetY;
		// Re-derives each cell's x and icon x from the new offset rather than shifting them.
		layoutCells(this.offsetY, baseY);
	}

}
