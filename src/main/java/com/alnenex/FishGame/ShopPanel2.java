/*
 * Shows a shop screen that lists one category's items in pages of six and lets the user swipe
 * between pages. Three ShopPanel objects (previous, current, next) sit one screen width apart.
 * Touch events set scrollSpeed and scrollMode, and update(), which draw() runs while the shop is
 * visible, moves all three panels and the scroll-bar thumb according to that mode. When a step
 * scroll crosses the screen edge, the panels swap roles and the one that wraps around is refilled
 * from the item list. loadCategory() loads and filters the records and then recomputes paging; a
 * tap on an item opens the PurchaseDialog, which takes every touch while it is visible.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.alnenex.FishGame.dao.ShopDao;
import com.alnenex.FishGame.dao.WareDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopPanel2
{
    Context context;
    GameView gameView;
    public boolean visible;// 浮动窗口是否可见?
    String category = "1";// 物品分类
    /**
     * Once more than this many milliseconds have passed since the last touch-down,
     * checkAutoScroll() runs snapPage() on every update, which settles the panels back on their
     * resting positions.
     */
    final private long autoScrollDelay = 5000;// 自动回滚时间
	
	/**
	 * Width of the scroll-bar track: the screen width minus 30 px.
	 */
	final private int barWidth;// 底栏的宽度
	/**
	 * Shared by getPageItems() and pageCountOf(), so the page slicing and the page count always
	 * agree.
	 */
	final private int pageSize = 6;// 每页大小
	private int pageCount = 1;// 页数
	private int pageSpacing;// 页标间距
	/**
	 * Recomputed by relayoutPages() from the page count; 40 is used when there is only one page.
	 */
	private int itemWidth = 40;// 滚动条滑块的宽度
	
	final int screenWidth = GameView.screenWidth, screenHeight = GameView.screenHeight;// 屏幕宽、高
	private final Rect bgRect = new Rect(0, 0, screenWidth, screenHeight);// 背景绘制区域

	private int touchDownX, touchDownY;// 触摸按下时的坐标值
	private long touchDownTime, touchUpTime;// 按下、抬起的时刻
	
	/**
	 * update() sets mode 1 back to -1 after one step, so each ACTION_MOVE moves the panels by
	 * exactly one drag step.
	 */
	private int scrollMode;// 滚动模式：0回弹到最近的整页，-1不滚动，1跟随拖动，2和3逐步滑动翻页
	private int scrollStep = 4;// 自动滚动步长
	/**
	 * The sign gives the direction. A positive value moves the panels right, toward the previous
	 * page; a negative value moves them left, toward the next page.
	 */
	private int scrollSpeed;// 滚动速度（快慢）
	private int lastTouchX;
	
	/**
	 * The three panels change roles in slideToNext()/slideToPrev() instead of being rebuilt, so
	 * only the panel that wraps around gets new items.
	 */
	private ShopPanel prevPage, nextPage, curPage;// 前一页、后一页、当前页
	/**
	 * 1-based; it mirrors curPage.getSelectedTab() after every slide.
	 */
	private int currentPage = 1;// 当前所在页
	
	private SpriteList closeButtons = new SpriteList();
	private SpriteList tabButtons = new SpriteList();
	
	/**
	 * Slot pressed on ACTION_DOWN, or -1. A release counts as a tap only if it lands on this same
	 * slot.
	 */
	private int pressedIndex = -1;
	/**
	 * Raw HashMap records from ShopDao, after loadCategory() has filtered them; they are sliced
	 * into pages by getPageItems().
	 */
	private ArrayList items = new ArrayList();// 商品列表
	
	Bitmap previewBtn,// 预览按钮图标
		buyMsgBox,//购买确认对话框背景图
		msgBg;// 对话框背景图
	private Bitmap closeBtn,// 关闭按钮图标
		prevNextBtn,// 物品上一页下一页按钮图标
		tabBg;// 物品分类标签图标
	
	Bitmap topBtnBg;
	Rect normalRect = new Rect();
	Rect pressedRect = new Rect();
	private Rect jewelRect = new Rect(), goldRect = new Rect();

	Bitmap loveMale, loveFemale;// 恩爱点的男女心形图片(大)
	Bitmap selBg;// 物品点击选择后的背景图片
	
	private int tabWidth = 0;// 商品分类标签的宽、高
	private int tabHeight = 0;
	private int tabPadding = 26;// 商品分类标签的内嵌边距
	private int tabGap = 20;
	
	private Bitmap bg;// 商店的背景图片
	Bitmap buyNumBtn,// 数量标签图标
		buyNumInputBg;// 购买数量输入框背景图
	Bitmap okBtn,// 确定按钮图标
		buyBtn,// 购买按钮图标
		cancelBtn,// 取消购买按钮图标
		applyBtn;// 装备按钮图标
	
    private Bitmap barLeft, barRight, barMid;// 物品底栏滚动条的左/中/右栅格图
    private Bitmap barBgLeft, barBgRight, barBg;// 底栏的背景图
    private Rect barFillRect, barBgRect;// 滚动条滑块、滚动条背景的区域
    
	public PurchaseDialog confirmBox;// 购买确认对话框
	
	Paint paint;// 绘图字笔
	String[] labels = null;
	
	public static final int[][] CATEGORY_TABLE = {
		{ R.drawable.shop_fish, 5, 6 },
		{ R.drawable.shop_wallpaper, 11 },
		{ R.drawable.shop_magic, 11 },
		{ R.drawable.shop_adornment, 6, 5 },
	};
	
	private int originX = 0;// 窗口左上角X
	private int originY = 40;// 窗口左上角Y
	
	TextPanel extraInfo;
	
	/**
	 * Creates the panels at x = -screenWidth, 0 and +screenWidth for pages 0, 1 and 2 before any
	 * items exist. initLayout() runs last because it needs tabBg, closeBtn and topBtnBg sizes and
	 * the three panels that loadCategory() fills.
	 */
	public ShopPanel2(GameView gameView, HashMap params)
	{		
		this.gameView = gameView;
		context = gameView.getContext();
		
		barWidth = screenWidth - 30;
		
		// The thumb starts at the track's left edge and is 5 px tall; relayoutPages() later sets
		// its width from the page count.
		barFillRect = new Rect(originX + 20, originY + 10, originX + 20	+ itemWidth - 10, originY + 10 + 5);
		barBgRect = new Rect(originX + 20, originY + 10, originX + 20 + barWidth - 10, originY + 10 + 5);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setColor(0xFF001A2E);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
				
		barLeft = loadBitmap(R.drawable.pb_bar_left);
		barRight = loadBitmap(R.drawable.pb_bar_right);
		barMid = loadBitmap(R.drawable.pb_bar);
		barBgLeft = loadBitmap(R.drawable.pb_bg_left);
		barBgRight = loadBitmap(R.drawable.pb_bg_right);
		barBg = loadBitmap(R.drawable.pb_bg);
				
		loveMale = loadBitmap(R.drawable.love_male);
		loveFemale = loadBitmap(R.drawable.love_female);
		selBg = loadBitmap(R.drawable.sel_bg);
		
		extraInfo = new TextPanel();
		
		prevPage = new ShopPanel(gameView, null, currentPage - 1, pageCount, originX + -screenWidth, originY);
		curPage = new ShopPanel(gameView, null, currentPage, pageCount, originX, originY);
		nextPage = new ShopPanel(gameView, null, currentPage + 1, pageCount, originX + screenWidth, originY);
		// The label array is taken from the current panel's balance field, not copied here.
		labels = curPage.balance;
		
		previewBtn = loadBitmap(R.drawable.btn_shoppreview);
		buyMsgBox = loadBitmap(R.drawable.shop_buymsgbox);
		msgBg = loadBitmap(R.drawable.msg_bg);
		closeBtn = loadBitmap(R.drawable.btn_close_2);
		prevNextBtn = loadBitmap(R.drawable.btn_prevnext);
		tabBg = loadBitmap(R.drawable.btn_shoptab);
		topBtnBg = gameView.loadBitmap(R.drawable.button_top);
		// The tab width is taken as half of the bitmap's width.
		tabWidth = tabBg.getWidth() / 2;
		tabHeight = tabBg.getHeight();
		
		buyNumBtn = loadBitmap(R.drawable.btn_shopbuynum);
		bg = loadBitmap(R.drawable.shop_bg);
		buyNumInputBg = loadBitmap(R.drawable.shop_buynuminputbg);
		okBtn = loadBitmap(R.drawable.btn_ok);
		buyBtn = loadBitmap(R.drawable.btn_shopbuy);
		cancelBtn = loadBitmap(R.drawable.btn_cancel);
		applyBtn = loadBitmap(R.drawable.btn_apply);
		
		// 创建购买确认对话框
		int dialogWidth = buyMsgBox.getWidth(), dialogHeight = buyMsgBox.getHeight();
		confirmBox = new PurchaseDialog(this, dialogWidth, dialogHeight);
		
		initLayout();
	}
	
	/**
	 * Linear scan for the first record whose "cate" value equals category. It returns that
	 * record's index, or -1, so callers must check before removing.
	 */
	private int indexOfCategory(ArrayList list, String category)
	{
		for (int i = 0; i < list.size(); i++)
			if (category.equals(((HashMap) list.get(i)).get("cate")))
				return i;

		return -1;
	}
	
	/**
	 * Opens a WareDao for this single call and closes it before returning the count from
	 * updateWareCount().
	 */
	public int queryCount(HashMap item, String category)
	{
		WareDao wareDao = new WareDao(context);
		int count = wareDao.updateWareCount(item, category, false);
		wareDao.close();
		return count;
	}
	
	/**
	 * Example: with 14 items, page 3 gives start 12 and end 18, which is clamped to 14, so 2
	 * records. Page 0, a negative page, or a start past the end returns null, which is what the
	 * previous panel of page 1 and the next panel of the last page receive.
	 */
	private ArrayList getPageItems(ArrayList items, int selectedPage)
	{
		if (items == null || selectedPage <= 0)
			return null;

		int totalRecords = items.size();
		int start = (selectedPage - 1) * pageSize;
		if (start >= totalRecords)
			return null;

		int end = start + pageSize;
		if (end >= totalRecords)
			end = totalRecords;

		ArrayList ret = new ArrayList();
		for (int i = start; i < end; i++)
			ret.add((HashMap) items.get(i));
		
		return ret;
	}
	
	/**
	 * Ceiling division with a minimum of 1: 14 records give 2 + 1 = 3 pages, 12 give 2, and 0 give
	 * 1.
	 */
	private int pageCountOf(int totalRecords)
	{
		int count = totalRecords == 0 ? 1 : totalRecords / pageSize;
		if (totalRecords % pageSize != 0)
			count++;
		
		return count;
	}
	
	// 加载一个成员位图对象
	public Bitmap loadBitmap(int resId)
	{
		return gameView.loadBitmap(resId);
	}
	
	// 页面初始化
	public void initLayout()
	{
		// 1、添加选项标签按钮
		tabButtons.addItem(tabBg, originX + tabPadding, 4, tabWidth, tabHeight, 0, 0, tabWidth, tabHeight, -10, true, GameView.appContext.getString(R.string.btn_fry),
				Color.argb(0xff, 0xcc, 0xcc, 0xcc), Color.argb(0xff, 0xff, 0xff, 0xff), 15, 17);
		tabButtons.addItem(tabBg, originX + tabPadding + tabWidth - 10, 4, tabWidth, tabHeight, 0, 0, tabWidth, tabHeight, -20, true, GameView.appContext.getString(R.string.btn_decoration),
				Color.argb(0xff, 0xcc, 0xcc, 0xcc), Color.argb(0xff, 0xff, 0xff, 0xff), 15, 17);
		tabButtons.addItem(tabBg, originX + tabPadding + (tabWidth - 13) * 2, 4, tabWidth, tabHeight, 0, 0, tabWidth, tabHeight, -30, true,
				GameView.appContext.getString(R.string.btn_props),
				Color.argb(0xff, 0xcc, 0xcc, 0xcc), Color.argb(0xff, 0xff, 0xff, 0xff), 15, 17);
		
		loadCategory(category);
		
		// 2、添加关闭按钮
		closeButtons.addItem(closeBtn, screenWidth - 26 - closeBtn.getWidth() / 2, 6, 0, 0, closeBtn.getWidth() / 2, closeBtn.getHeight(), -100, true);

		// topBtnBg is split into 12 equal-width frames: normalRect selects frame 0 and pressedRect
		// selects frame 2. The jewel and gold icons each get an 18 × 18 box at x = 265.
		final int iconWidth = topBtnBg.getWidth() / 12, iconHeight = topBtnBg.getHeight();
		normalRect.set(0, 0, iconWidth, iconHeight);
		pressedRect.set(iconWidth * 2, 0, iconWidth * 3, iconHeight);
		jewelRect.set(265, 2, 265 + 18, 2 + 18);
		goldRect.set(265, 22, 265 + 18, 22 + 18);
	}
	
	/**
	 * update() runs before drawing, so positions advance once per frame. Drawing happens under the
	 * same lock as loadCategory(), so the item lists are never swapped in the middle of a frame.
	 * The dialog is drawn last so it covers everything else.
	 */
	public void draw(Canvas g)
	{
		if (visible)
		{
			update();
			
			synchronized (this)
			{
				// 绘制窗口背景
				g.drawBitmap(bg, null, bgRect, null);
				
				// 绘制当前页物品面板
				curPage.draw(g);
				
				closeButtons.drawAll(g);
				tabButtons.drawAll(g);
				nextPage.draw(g);
				prevPage.draw(g);
				
				paint.setColor(Color.WHITE);
				paint.setTextSize(14);
				
				// Only the jewel count is capped at 999999 for display; the gold count is drawn
				// uncapped.
				int lo = 999999;
				
				g.drawBitmap(loadBitmap(R.drawable.shop_jewel), null, jewelRect, null);
				g.drawText((gameView.jewelCount > lo ? lo : gameView.jewelCount) + "", jewelRect.left + 30, jewelRect.top + 13, paint);
				
				g.drawBitmap(loadBitmap(R.drawable.shop_golden), null, goldRect, null);
				g.drawText(gameView.goldCount + "", goldRect.left + 30, goldRect.top + 13, paint);
				
				paint.setColor(0xff001a2e);
				
				// The scroll bar appears only when there is more than one page. The end caps are
				// drawn just outside the track and thumb rectangles.
				if (pageCount > 1)
				{
					g.drawBitmap(barBgLeft, barBgRect.left - 5, barBgRect.top, null);
					g.drawBitmap(barBgRight, barBgRect.right, barBgRect.top, null);
					g.drawBitmap(barBg, null, barBgRect, null);
					g.drawBitmap(barLeft, barFillRect.left - 4, barFillRect.top, null);
					g.drawBitmap(barRight, barFillRect.right, barFillRect.top, null);
					g.drawBitmap(barMid, null, barFillRect, null);
				}
				
				confirmBox.draw(g);
			}
		}
	}
	
	// 加载分类物品数据，并剔除不可购买的物品
	public void loadCategory(String category)
	{
		synchronized (this)
		{
			this.category = category;
			
			selectTab(category);
			
			currentPage = 1;
			
			items.clear();
			ShopDao shopDao = new ShopDao(context);
			WareDao wareDao = new WareDao(context);
			
			items = shopDao.getShopItemsByType(category);
			
			// 剔除不存在的皮肤
			if (category == "1")
			{
				// Matching records are collected and removed after the loop, because removing them
				// inside the for-each loop would throw ConcurrentModificationException.
				ArrayList temp = new ArrayList();
				
				for (HashMap record : (ArrayList<HashMap>) items)
				{
					if (((String) record.get("cate")).equals("21") || ((String) record.get("cate")).equals("22")
							|| ((String) record.get("cate")).equals("23"))
						temp.add(record);
					
					if (Integer.parseInt((String) record.get("cate")) > GameView.fishData.length)
					{
						// For example, cate 30 is kept only if "<files
						// dir>/uc/FishImg/30/icon.png" exists.
						if (!(new File(gameView.getContext().getFilesDir().getPath() + "/uc/FishImg/" + Integer.parseInt((String) record.get("cate")), "icon.png")).exists())
							temp.add(record);
					}
				}
				
				for (HashMap record : (ArrayList<HashMap>) temp)
					items.remove(record);
			}
			
			// 剔除不存在的换背景
			if (category == "2")
			{
				ArrayList temp = new ArrayList();
				
				for (HashMap record : (ArrayList<HashMap>) items)
				{
					if (((String) record.get("cate")).equals("401"))
						temp.add(record);
					
					if (Integer.parseInt((String) record.get("cate")) > 339 && Integer.parseInt((String) record.get("cate")) < 401 ||
							Integer.parseInt((String) record.get("cate")) > 411)
					{
						if (!(new File(gameView.getContext().getFilesDir().getPath() + "/uc/DesImg/" + Integer.parseInt((String) record.get("cate")), "icon.png")).exists())
							temp.add(record);
					}
				}
				
				for (HashMap record : (ArrayList<HashMap>) temp)
					items.remove(record);
			}
			
			// 按等级和背包中的数量剔除道具
			if (category == "3")
			{
				// This compares the chest's capacity with the one stored in goodsTable[8][3]: below
				// it gives -1, equal gives 0, above gives 1.
				int reviveResult = 0;
				if (gameView.treasureBox.maxProgress < Integer.parseInt(ShopItem.goodsTable[8][3]))
					reviveResult = -1;
				else if (gameView.treasureBox.maxProgress == Integer.parseInt(ShopItem.goodsTable[8][3]))
					reviveResult = 0;
				else
					reviveResult = 1;
				
				// Items are removed by index after each lookup. A second lookup is done only after
				// the first removal, so it sees the shifted indices.
				if (reviveResult < 0)
				{
					// 背包中没有209时剔除210，否则剔除209，背包中有210时也剔除210
					if (Integer.parseInt((String) wareDao.dropTable("209").get("count")) == 0)
					{
						int idx = indexOfCategory(items, "210");
						if (idx != -1)
							items.remove(idx);
					}
					else
					{
						int idx = indexOfCategory(items, "209");
						if (idx != -1)
							items.remove(idx);
						
						idx = Integer.parseInt((String) wareDao.dropTable("210").get("count")) != 0 ? indexOfCategory(items, "210") : -1;
						if (idx != -1)
							items.remove(idx);
					}
				}
				else if (reviveResult == 0)
				{
					// 剔除209，背包中有210时也剔除210
					int idx = indexOfCategory(items, "209");
					if (idx != -1)
						items.remove(idx);
					
					idx = Integer.parseInt((String) wareDao.dropTable("210").get("count")) != 0 ? indexOfCategory(items, "210") : -1;
					if (idx != -1)
						items.remove(idx);
				}
				else
				{
					// 剔除210和209
					int idx = indexOfCategory(items, "210");
					if (idx != -1)
						items.remove(idx);
					idx = indexOfCategory(items, "209");
					if (idx != -1)
						items.remove(idx);
				}
				
				// Item 211 is hidden once the tank has been expanded 3 times.
				if (gameView.extraCapacity >= 3)
				{
					int idx = indexOfCategory(items, "211");
					if (idx != -1)
						items.remove(idx);
				}
			}
			
			// Paging is computed after filtering, so the page count matches what is actually
			// shown.
			pageCount = pageCountOf(items.size());
			
			// Both DAOs stay open until filtering is finished, because the category-"3" branch
			// reads bag counts through wareDao.
			shopDao.close();
			wareDao.close();
			
			// Refills all three panels and resizes the thumb for the new page count.
			relayoutPages();
		}
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	/**
	 * True when the panels are moving right, which shows the previous page.
	 */
	private boolean isDraggingLeft()
	{
		return scrollSpeed > 0;
	}
	
	private boolean isDraggingRight()
	{
		return scrollSpeed < 0;
	}
	
	/**
	 * Relies on curPage's selected tab holding its page number, as set by relayoutPages() and the
	 * slide methods.
	 */
	private boolean isFirstPage()
	{
		return curPage.getSelectedTab() <= 1;
	}
	
	private boolean isLastPage()
	{
		return curPage.getSelectedTab() >= pageCount;
	}
	
	// 单击事件响应回调函数
	public boolean onTouchEvent(MotionEvent event)
	{
		if (visible)
		{
			// 购买按钮可见时不响应其它操作（浮动窗口式）
			if (confirmBox.visible)
			{
				confirmBox.onTouch(event);
				return true;
			}
			
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				// A new gesture starts: it records the start point and time, clears the speed, and
				// resets the step to 4 px.
				touchDownX = (int) event.getX();
				touchDownY = (int) event.getY();
				
				touchDownTime = System.currentTimeMillis();
				
				lastTouchX = touchDownX;
				scrollSpeed = 0;
				scrollStep = 4;
				
				// Remembers which slot was pressed, so ACTION_UP can tell a tap from a drag that
				// ended over a different slot.
				pressedIndex = curPage.findFreeSlot((int) event.getX(), (int) event.getY(), 1);
				closeButtons.handleTouch((int) event.getX(), (int) event.getY(), 1);
				
				// Locked because loadCategory() replaces the item list while draw() may be reading
				// it.
				synchronized (this)
				{
					// 切换商品分类标签
					int tabId = tabButtons.findTouchedId((int) event.getX(), (int) event.getY());
					if (tabId == -10)
					{
						// Pressing the tab that is already active does nothing. The pressed tab is
						// raised 2 px to the selected height before it reloads.
						if (category != "1")
						{
							category = "1";
							tabButtons.findById(-10).setTop(tabButtons.findById(-10).getTop() - 2);
							loadCategory(category);
						}
					}
					else if (tabId == -20)
					{
						if (category != "2")
						{
							category = "2";
							tabButtons.findById(-20).setTop(tabButtons.findById(-20).getTop() - 2);
							loadCategory(category);
						}
					}
					else if (tabId == -30 && category != "3")
					{
						category = "3";
						tabButtons.findById(-30).setTop(tabButtons.findById(-30).getTop() - 2);
						loadCategory(category);
					}
				}
				
				break;
			}
			case MotionEvent.ACTION_UP:
				int buttonId;

				// The close button reports its id on release (mode 2). Ids -7 and -9 start a step
				// scroll of 80 px per frame, with positive and negative speed respectively.
				switch (buttonId = closeButtons.handleTouch((int) event.getX(), (int) event.getY(), 2))
				{
				case -100:// 关闭按钮
					visible = false;
					gameView.switchScreen(1);
					break;
				case -7:// 向后翻页
					scrollStep = 80;
					scrollSpeed = 4;
					setScrollMode(3);
					break;
				case -9:// 向前翻页
					scrollStep = 80;
					scrollSpeed = -4;
					setScrollMode(3);
					break;
				default:
					// 只处理没有点中按钮的情况
					boolean skip = false;// SKIP表示前方已做好处理，不必再继续
					// Any other button id ends handling here; only a release on empty space goes
					// on to the fling or tap checks.
					if (buttonId != -1)
						break;
					
					// 滚到了第一页，之后又往前滚，翻页就别了
					if (isDraggingLeft() && isFirstPage())
					{
						clearScrollSpeed();
						setScrollMode(0);// 把页面拉回来
						skip = true;// 表明已做好处理
					}
					
					// 同上
					if (isDraggingRight() && isLastPage())
					{
						clearScrollSpeed();
						setScrollMode(0);// 把页面拉回来
						skip = true;// 表明已做好处理
					}
					
					if (!skip && buttonId != -7 && buttonId != -9)
					{
						// 松手时候判断一下是否是快滑
						touchUpTime = System.currentTimeMillis();
						
						// Decides between a fling and a tap. With screenWidth 480: a distance of
						// 170 px exceeds 160, so the step becomes 4 × 12 = 48 px per frame; 130 px
						// exceeds 120, giving 64. Because the 1000 ms / 60 px test comes first,
						// the 350 ms / 50 px test only sees distances of 60 px or less (for
						// example 55 px in 300 ms gives 64), and the 200 ms / 30 px test only sees
						// 31–50 px (giving 80).
						long interval = touchUpTime - touchDownTime;
						int distance = Math.abs(lastTouchX - touchDownX);
						
						boolean critical = false;
						
						if (distance > screenWidth / 3)
						{
							critical = true;
							scrollStep *= 12;
						}
						else if (distance > screenWidth / 4)
						{
							critical = true;
							scrollStep *= 16;
						}
						else if (interval < 1000 && distance > 60)
						{
							critical = true;
							scrollStep *= 12;
						}
						else
						{
							if (interval < 350 && distance > 50)
							{
								critical = true;
								scrollStep *= 16;
							}
							else if (interval < 200 && distance > 30)
							{
								critical = true;
								scrollStep *= 20;
							}
							else
							{
								touchDownX = touchDownY = lastTouchX = 0;
							}
						}
				
						// A fling keeps stepping in mode 3 until the page edge is reached, then
						// the panels change roles.
						if (critical)
							setScrollMode(3);// 启动一下惯性滑动
						else
						{
							setScrollMode(0);// 不是比较快速的滑动
							
							// 看是否点中的是item而不是翻页或者别的
							int slot = curPage.findFreeSlot((int) event.getX(), (int) event.getY(), 1);
							if (slot != -1 && slot == pressedIndex)
								confirmBox.loadGoods(slot);
						}// 不是比较快速的滑动处理结束
					}
				}// 这里是closeButtons.handleTouch()的switch处理结束
				
				// Cleared after every release, so a later gesture cannot reuse a stale slot.
				pressedIndex = -1;
				
				break;
			case MotionEvent.ACTION_MOVE:
			{
				// The speed is twice the finger's movement: a 10 px move to the right gives 20,
				// and the next update() moves the panels 20 px.
				int preLastTouchX = lastTouchX;
				lastTouchX = (int) event.getX();
				
				scrollSpeed = (lastTouchX - preLastTouchX) * 2;
				
				boolean skip = false;// SKIP用于指示后段逻辑无需执行的信号
				
				if (isDraggingLeft() && isFirstPage())
				{
					clearScrollSpeed();
					setScrollMode(0);
					skip = true;
				}
				
				if (isDraggingRight() && isLastPage())
				{
					clearScrollSpeed();
					setScrollMode(0);
					skip = true;
				}
				
				if (!skip)
					setScrollMode(1);
				
				break;
			}
			default:
				break;
			}// event.getAction()的switch处理结束
		}
		
		return visible;
	}

	// 清零拖移速度
	private void clearScrollSpeed()
	{
		scrollSpeed = 0;
	}

	// 重新初始化页面位置
	public void resetPage()
	{
		barFillRect.offsetTo(originX + 20 + (curPage.getSelectedTab() - 1)	* pageSpacing, barFillRect.top);
		curPage.setStartX(originX, originY);
		prevPage.setStartX(-screenWidth + originX, originY);
		nextPage.setStartX(screenWidth + originX, originY);
	}

	// 逐步滑动，滑出边界后切换到上一页或下一页
	private void stepScroll()
	{
		if (isDraggingLeft())
		{
			if (curPage.getStartX() + scrollStep < screenWidth)
			{
				curPage.scrollBy(scrollStep);
				prevPage.scrollBy(scrollStep);
				nextPage.scrollBy(scrollStep);
				
				barFillRect.offset(-pageSpacing * scrollStep / screenWidth, 0);
			}
			else
			{
				slideToPrev();
			}
		}// if (isDraggingLeft())处理结束
		else
			if (isDraggingRight())
			{
				if (curPage.getEndX() - scrollStep > originX)
				{
					curPage.scrollBy(-scrollStep);
					nextPage.scrollBy(-scrollStep);
					prevPage.scrollBy(-scrollStep);
					
					barFillRect.offset(pageSpacing * scrollStep / screenWidth, 0);
				}
				else
				{
					slideToNext();
				}
			}// if (isDraggingRight())处理结束
	}// stepScroll()函数结束
	
	// 页面拖到下一个目标点
	private void slideToNext()
	{
		scrollSpeed = 0;
		
		ShopPanel temp = curPage;
		curPage = nextPage;
		
		prevPage.setStartX(screenWidth + originX, originY);
		prevPage.setSelectedTab(curPage.getSelectedTab() + 1);
		prevPage.setItems(getPageItems(items, prevPage.getSelectedTab()), category);
		nextPage = prevPage;
		prevPage = temp;
		
		scrollStep = 4;
		
		currentPage = curPage.getSelectedTab();
		setScrollMode(0);
	}
	
	// 页面拖到上一个目标点
	private void slideToPrev()
	{
		ShopPanel temp = curPage;
		curPage = prevPage;
		
		nextPage.setStartX(-screenWidth + originX, originY);
		nextPage.setSelectedTab(curPage.getSelectedTab() - 1);
		nextPage.setItems(getPageItems(items, nextPage.getSelectedTab()), category);
		prevPage = nextPage;
		nextPage = temp;
		
		scrollSpeed = 0;
		scrollStep = 4;
		
		currentPage = curPage.getSelectedTab();
		setScrollMode(0);
	}
	
	// 拍到最近的整页
	private void snapPage()
	{
		boolean skip = false;

		if (isDraggingRight())
		{
			if (curPage.getStartX() + 80 < originX)
			{
				curPage.scrollBy(80);
				nextPage.scrollBy(80);
				prevPage.scrollBy(80);
				
				barFillRect.offset(80 * -pageSpacing / screenWidth, 0);
				skip = true;
			}
			else
			{
				resetPage();
				clearScrollSpeed();
				setScrollMode(-1);
				skip = true;
			}
		}
		else
			if (isDraggingLeft())
			{
				if (curPage.getEndX() - 80 > screenWidth)
				{
					curPage.scrollBy(-80);
					nextPage.scrollBy(-80);
					prevPage.scrollBy(-80);
					
					barFillRect.offset(80 * pageSpacing / screenWidth, 0);
					skip = true;
				}
				else
				{
					resetPage();
					clearScrollSpeed();
					setScrollMode(-1);
					skip = true;
				}
			}
		
		if (!skip)
		{
			resetPage();
			clearScrollSpeed();
			setScrollMode(-1);
		}
	}// snapPage()方法结束

	// 检查自动回卷
	private void checkAutoScroll()
	{
		if (System.currentTimeMillis() - touchDownTime > autoScrollDelay)
		{
			lastTouchX = touchDownX;
			snapPage();
		}
	}

	/**
	 * Runs one animation step for the current mode, then checks the auto-return timeout.
	 */
	public void update()
	{
		switch (scrollMode)
		{
		case 0:
			snapPage();
			break;
		case 1:
		{
			int preScrollSpeed = 0;
			
			// The drag is applied only while the current panel's start or end stays inside the
			// screen; otherwise the panels do not move that frame.
			if (isDraggingLeft() && curPage.getStartX() + scrollSpeed < screenWidth)
				preScrollSpeed = scrollSpeed;
			if (isDraggingRight() && curPage.getEndX() + scrollSpeed > originX)
				preScrollSpeed = scrollSpeed;
				
			// The thumb moves opposite to the panels, scaled by pageSpacing / screenWidth.
			barFillRect.offset(-pageSpacing * preScrollSpeed / screenWidth, 0);
			
			curPage.scrollBy(preScrollSpeed);
			prevPage.scrollBy(preScrollSpeed);
			nextPage.scrollBy(preScrollSpeed);
			
			// 重要：清除滚动模式，不然手放开都不会拍到最近的整页
			setScrollMode(-1);
		}
			break;
		case 2:
			stepScroll();
			break;
		case 3:
			stepScroll();
			break;
		default:
			break;
		}
		
		checkAutoScroll();
	}

	public void setScrollMode(int mode)
	{
		scrollMode = mode;
	}
	
	/**
	 * Example with screenWidth 480 and 3 pages: itemWidth = 450 / 3 = 150 and pageSpacing = (480 −
	 * 150 − 38) / 2 = 146. The thumb keeps its left edge and takes the new width.
	 * setSelectedPage() receives the page count.
	 */
	private void relayoutPages()
	{
		curPage.setItems(getPageItems(items, currentPage), category);		
		curPage.setSelectedTab(currentPage);
		curPage.setSelectedPage(pageCount);
		
		prevPage.setItems(getPageItems(items, currentPage - 1), category);		
		prevPage.setSelectedTab(currentPage - 1);
		prevPage.setSelectedPage(pageCount);
		
		nextPage.setItems(getPageItems(items, currentPage + 1), category);
		nextPage.setSelectedTab(currentPage + 1);
		nextPage.setSelectedPage(pageCount);
		
		if (pageCount > 1)
		{
			itemWidth = (screenWidth - 30) / pageCount;
			pageSpacing = ((screenWidth - itemWidth - 38) / (pageCount - 1));
		}
		else
		{
			pageSpacing = 0;
			itemWidth = 40;
		}
		
		barFillRect.set(barFillRect.left, barFillRect.top, barFillRect.left + itemWidth, barFillRect.bottom);
	}
	
	/**
	 * Any tabNo other than "2" or "3" selects tab -10. The method repositions all three tabs and
	 * sets each unselected tab 2 px lower than the selected one.
	 */
	public void selectTab(String tabNo)
	{
		int tabIndex = -10;
		
		if (tabNo == "2")
			tabIndex = -20;
		else if (tabNo == "3")
			tabIndex = -30;
		
		tabButtons.findById(-10).setSelected(false);
		tabButtons.findById(-20).setSelected(false);
		tabButtons.findById(-30).setSelected(false);
		
		if (tabIndex == -10)
		{
			tabButtons.findById(-10).setLeft(originX + tabPadding);
			tabButtons.findById(-20).setLeft(originX + tabPadding + tabWidth - 9);
			tabButtons.findById(-30).setLeft(originX + tabPadding + tabWidth * 2 - 25);
			
			int selButtonY = tabButtons.findById(-10).getTop();
			
			tabButtons.findById(-20).setTop(selButtonY + 2);
			tabButtons.findById(-30).setTop(selButtonY + 2);
		}
		else if (tabIndex == -20)
		{
			tabButtons.findById(-10).setLeft(originX + tabPadding - 10);
			tabButtons.findById(-20).setLeft(originX + tabPadding - 10 + tabWidth - 6);
			tabButtons.findById(-30).setLeft(originX + tabPadding - 10 + tabWidth * 2 - 14);
			
			int selButtonY = tabButtons.findById(-20).getTop();
			
			tabButtons.findById(-10).setTop(selButtonY + 2);
			tabButtons.findById(-30).setTop(selButtonY + 2);
		}
		else if (tabIndex == -30)
		{
			tabButtons.findById(-10).setLeft(originX + tabPadding - 10);
			tabButtons.findById(-20).setLeft(originX + tabPadding - 10 + tabWidth - 16);
			tabButtons.findById(-30).setLeft(originX + tabPadding - 10 + tabWidth * 2 - 22);
			
			int selButtonY = tabButtons.findById(-30).getTop();
			
			tabButtons.findById(-10).setTop(selButtonY + 2);
			tabButtons.findById(-20).setTop(selButtonY + 2);
		}
		
		// 选中该标签按钮
		tabButtons.findById(tabIndex).setSelected(true);		
	}
	
	/**
	 * Fetches one shop record by id, using a ShopDao that is opened and closed within this call.
	 */
	public HashMap queryItem(String id)
	{
		ShopDao shopDao = new ShopDao(context);
		HashMap item = shopDao.dropTable(id);
		shopDao.close();

		return item;
	}
	
	/**
	 * Recycles and nulls bg, so draw() must not run after this, because it draws bg.
	 */
	public void release()
	{
		if (bg != null)
		{
			bg.recycle();
			bg = null;
		}

		if (curPage != null)
			curPage.clear();
		
		if (prevPage != null)
			prevPage.clear();
		
		if (nextPage != null)
			nextPage.clear();
	}
}
