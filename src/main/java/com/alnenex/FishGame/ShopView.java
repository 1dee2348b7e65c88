/*
 * Shop screen painted onto a GameView canvas, with three tabs, paged item grids and a horizontal
 * scroll bar. The active tab's wares are loaded from WareDao into items and split six per page,
 * and three ShopPage objects kept one screen width apart are rotated as the user pages.
 * onTouchEvent turns drags, flings and taps into a state value. Every draw() runs update(), which
 * advances the page animation for that state before painting. Tapping an item runs tab-specific
 * checks and either shows messageBox or hands control back to GameView through switchScreen.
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

import com.alnenex.FishGame.dao.GameInfoDao;
import com.alnenex.FishGame.dao.WareDao;
import com.alnenex.FishGame.fish.AdornmentSprite;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopView {
	/**
	 * 商店选项卡ID
	 */
	private String tab = "1";

	private GameView gameView; 
	private Context context;
	private final int screenWidth = GameView.screenWidth;
	private final int screenHeight = GameView.screenHeight;
	private final Rect screenRect = new Rect(0, 0, screenWidth, screenHeight);
	//左右滚动的时间间隔
	private final long autoScrollDelay = 3000;
	/**
	 * 0=snap back,1=follow drag,2/3=scroll to adjacent page
	 */
	private int state;
	/**
	 * Pixels the pages move per frame in continueScroll: 4 after each ACTION_DOWN or page shift,
	 * multiplied by 12, 16 or 20 on a fling, or set to 80 for the -7/-9 button ids.
	 */
	private int scrollStep = 4;
	/**
	 * top start pos
	 */
	private int originX = 0;
	private int originY = 40;
	/**
	 * tab start pos
	 */
	private int tabLeft = 26;
	/**
	 * Width of one tab button, half of tabBitmap's width; it is set in the constructor before
	 * initButtons uses it.
	 */
	private int tabWidth;
	private int tabHeight;
	private int tabSpacing = 20;
	/**
	 * close button group
	 */
	private SpriteList closeButton = new SpriteList();
	/**
	 * fry, decoration and props tabs
	 */	
	private SpriteList tabButtons = new SpriteList();
	
	private int downX;
	private int downY;
	
	private long downTime;
	private long upTime;
	
	private int lastX;
	//总页数
	private int pageCount = 1; 
	//当前页
	private int currentPage = 1;
    //绘制图像前一页
	private ShopPage prevPage;
	//绘制图像当前页
	private ShopPage curPage;
	//绘制图像后一页
	private ShopPage nextPage;
	/**
	 * HashMap rows for the active tab; replaced on every selectTab or selectPropsTab and sliced
	 * into pages by pageItems.
	 */
	private ArrayList items = new ArrayList();
	private boolean visible;
	private final int itemsPerPage = 6;
	/**
	 * Track length for the scroll bar; refreshPages shares this same screenWidth - 30 between the
	 * thumb and the page gaps.
	 */
	private final int maxBarWidth = screenWidth - 30; 
	private int barWidth = 40; 
	/**
	 * Pixels the thumb moves per page; zero when there is only one page, so the thumb then stays
	 * put.
	 */
	private int pageGap; 
	//thumb bar area 
	private Rect thumbRect = new Rect(originX + 20, originY + 10, originX + 20 + barWidth - 10, originY + 10 + 5); 
	/**
	 * Full scroll track, drawn only when there is more than one page; the thumb rect above slides
	 * along it.
	 */
	private Rect trackRect = new Rect(originX + 20, originY + 10, originX + 20 + maxBarWidth - 10, originY + 10 + 5);
	private Bitmap thumbLeft;
	private Bitmap thumbRight;
	private Bitmap thumbMid;
	private Bitmap trackLeft;
	private Bitmap trackRight;
	private Bitmap trackMid;
	private int pressedIndex = -1;
	private Bitmap closeBitmap;
	private Bitmap arrowBitmap;
	private Bitmap backgroundBitmap;
	private Bitmap tabBitmap;
	/**
	 * Signed drag delta for the current frame: positive means dragging right toward the previous
	 * page, negative toward the next, and zero means no drag in progress.
	 */
	private int scrollOffset;
/**
 * 空背包的提示语	
 */
	String emptyText1 = GameView.resources.getString(R.string.no_goods1);
	String emptyText2 = GameView.resources.getString(R.string.no_goods2);
	//商店敬告
	public DialogBox messageBox;
	Paint paint = null;
	
	/**
	 * Loads the scroll bar, dialog, close, arrow, tab and background bitmaps, creates the three
	 * ShopPage objects and the message box, and sets up the paint for the empty-shop text before
	 * building the buttons.
	 */
	public ShopView(GameView cv, HashMap map) { 
		gameView = cv; 
		context = gameView.getContext();
		Log.e("WareView", GameView.screenWidth + "screen width=" + screenWidth);
		
		thumbLeft = loadBitmap(R.drawable.pb_bar_left);  
		thumbRight = loadBitmap(R.drawable.pb_bar_right);  
		thumbMid = loadBitmap(R.drawable.pb_bar);  
		
		trackLeft = loadBitmap(R.drawable.pb_bg_left);
		trackRight = loadBitmap(R.drawable.pb_bg_right);
		trackMid = loadBitmap(R.drawable.pb_bg);
		
		// The three pages start one screen width left of, at, and right of originX, with no items;
		// selectTab, reached through initButtons, fills them.
		prevPage = new ShopPage(this.gameView, null, currentPage - 1, pageCount, -screenWidth + originX, originY); 
		curPage  = new ShopPage(this.gameView, null, currentPage, pageCount, originX, originY); 
		nextPage = new ShopPage(this.gameView, null, currentPage + 1, pageCount, screenWidth + originX, originY); 
		//敬告弹框
		messageBox = new DialogBox(
				loadBitmap(R.drawable.msg_bg),
				loadBitmap(R.drawable.btn_ok),
				GameView.resources.getString(R.string.sure)
				);
		//关闭图标
		closeBitmap = loadBitmap(R.drawable.btn_close_2);
		//箭头
		arrowBitmap = loadBitmap(R.drawable.btn_prevnext);
		//面板的
		tabBitmap = loadBitmap(R.drawable.btn_shoptab);
		// addItem later crops the tab bitmap to a tabWidth by tabHeight source area, which is why
		// only half its width is used.
		tabWidth = tabBitmap.getWidth() / 2 ;
		tabHeight = tabBitmap.getHeight() ;
		backgroundBitmap = loadBitmap(R.drawable.shop_bg); 
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		paint.setColor(0xFF001A2E);
		// Must come last: it uses tabBitmap, tabWidth and closeBitmap, and its call to selectTab
		// refreshes the three pages, which must already exist.
		initButtons();
	}
	
	/**
	 * 
	 * @param stride 某一页号
	 */
	private ArrayList pageItems(ArrayList list, int stride) {
    	
		// Returns the slice of list for a 1-based page number, or null when the list is null, the
		// page is below 1, or the page starts past the end. With 8 items and page 2, start = 6 and
		// end = 12 is clipped to 8, so items 6 and 7 are returned; page 3 starts at 12 and gives
		// null.
		if (list != null && stride > 0) {
			int size = list.size();
			//某一页的开始位置
			int start = (stride - 1) * itemsPerPage;
			if (start < size) {
				//某一页 结束位置
				int end = start + itemsPerPage;
				if ( end < size)
					end = end;
				else
					end = size;
				Log.e("WareView", start + "," +end);
				ArrayList pilst = new ArrayList();
				for (int i = start; i < end; ++i)
					pilst.add((HashMap)list.get(i));
				return pilst;
			}
		}
		return null;
	}
	
	/**
	 * 道具是否拥有
	 * @param type
	 * @return
	 */
	private boolean isDecorationOwned(
			final int type) {
		// Linear scan of gameView.adornments that returns true as soon as one sprite has the given
		// typeId.
		for (AdornmentSprite tc : (ArrayList<AdornmentSprite>) gameView.adornments)
			if (tc.typeId == type)
				return true;
		return false;
	}
	
	/**
	 * 根据数量以页排列
	 * @param size
	 * @return
	 */
	private int pageCountFor(
			final int size) {
        // Ceiling division by itemsPerPage with a floor of one page: 0 items gives 1, 6 gives 1, 7
        // gives 1 + 1 = 2, and 13 gives 2 + 1 = 3.
        int pageCount = (size == 0 ? 1 : (size / itemsPerPage));
        if (size % itemsPerPage != 0)
        	++pageCount;
        return pageCount;
	}
	
	/**
	 * 页 平移
	 */
	private void continueScroll() {
		// Called each frame in states 2 and 3. While dragging right, all three pages slide right
		// by scrollStep until the current page's getOffsetY would reach screenWidth; the pages
		// then rotate so the previous one becomes current. Dragging left mirrors this, using
		// getBottomY against originX.
		if (isDraggingRight()) {
			if (curPage.getOffsetY() + scrollStep < screenWidth) {
				curPage.scrollBy(scrollStep);
				nextPage.scrollBy(scrollStep);
				prevPage.scrollBy(scrollStep);
				// The thumb moves the opposite way, scaled from screen distance to pageGap in
				// integer pixels: with pageGap 150, screenWidth 480 and scrollStep 64 it moves 150
				// * 64 / 480 = 20 pixels.
				thumbRect.offset(-(pageGap * scrollStep / screenWidth), 0);
			}
			else 
				shiftToPrevPage();
		} else if (isDraggingLeft()) {
			if (curPage.getBottomY() - scrollStep > originX) {
				curPage.scrollBy(-scrollStep);
				nextPage.scrollBy(-scrollStep);
				prevPage.scrollBy(-scrollStep);
				thumbRect.offset((pageGap * scrollStep / screenWidth), 0);
			} else
				shiftToNextPage();
		}		
	}
	/**
	 * Page position is read from curPage's 1-based stride and compared with pageCount.
	 */
	private boolean isFirstPage() { return curPage.getStride() <= 1; }
	private boolean isLastPage() { return curPage.getStride() >= pageCount; }
	private boolean isDraggingLeft() { return scrollOffset < 0; }
	private boolean isDraggingRight() { return scrollOffset > 0; }
	private void resetOffset() { scrollOffset = 0; }
	
	/**
	 * 滚到下一页 
	 */
	private void shiftToNextPage() {
		// Rotates the three page objects forward. The old next page becomes current, the old
		// previous page is moved one screen to the right and reloaded as the page after the new
		// current one, and the old current page becomes previous, so only one page is reloaded per
		// shift.
		scrollOffset = 0;

		ShopPage tmpPage = curPage;
		curPage = nextPage;

		prevPage.setOffsetY(screenWidth + originX, originY);
		prevPage.setStride(curPage.getStride() + 1);
		prevPage.setItems(pageItems(items, prevPage.getStride()),tab);
		nextPage = prevPage;

		prevPage = tmpPage;

		scrollStep = 4;//reset it 
		currentPage = curPage.getStride();
		// scrollOffset was cleared above, so the next update's snapToPage takes its no-drag
		// branch, lays the pages out exactly and goes idle.
		setState(0);
	}
	/**
	 * 滚到上一页
	 */
	private void shiftToPrevPage() {
		// Mirror of shiftToNextPage: the old previous page becomes current, the old next page is
		// moved one screen left and reloaded with the page before it, and the old current page
		// becomes next.
		ShopPage tmpPage = curPage;
		curPage = prevPage;

		nextPage.setOffsetY(-screenWidth + originX, originY);
		nextPage.setStride(curPage.getStride() - 1);
		nextPage.setItems(pageItems(items, nextPage.getStride()),tab);
		prevPage = nextPage;

		nextPage = tmpPage;

		scrollOffset = 0;
		scrollStep = 4;//reset it
		currentPage = curPage.getStride();
		setState(0);
	}
	
	/**
	 * 快速滚到某一页
	 */
	private void snapToPage () {
		// While a drag offset remains, this moves the pages back toward their layout by 80 pixels
		// per frame. After a left drag the current page moves right until its offset is within 80
		// of originX. After a right drag it moves left until getBottomY is within 80 of
		// screenWidth. layoutPages then places everything exactly, and state -1 stops update from
		// moving anything.
		if (isDraggingLeft()) {
			if (curPage.getOffsetY() + 80 < originX) {
				curPage.scrollBy(80);
				prevPage.scrollBy(80);
				nextPage.scrollBy(80);
				thumbRect.offset(80 * -pageGap / screenWidth, 0);
			}
			else {
				layoutPages();
				resetOffset();
				setState(-1);
			}
		} else if (isDraggingRight()) {
			if (curPage.getBottomY() - 80 > screenWidth) {
				curPage.scrollBy(-80);
				nextPage.scrollBy(-80);
				prevPage.scrollBy(-80);
				thumbRect.offset(80 * pageGap / screenWidth, 0);
			}
			else {
				layoutPages();
				resetOffset();
				setState(-1);
			}
		} else {
			// With no drag offset, the pages and the thumb are placed at once and the view goes
			// idle.
			layoutPages();
			resetOffset();
			setState(-1);
		}			
	}
	/**
	 * 是否自动间隔
	 */
	private void checkAutoScroll () {
		// Runs every frame. Once more than autoScrollDelay (3000 ms) has passed since the last
		// ACTION_DOWN, it resets lastX and calls snapToPage, so any leftover offset is snapped
		// back.
		if (System.currentTimeMillis() - downTime > autoScrollDelay) {
			lastX = downX;
			snapToPage();
		}
	}
	/**
	 * 重新加载页面
	 */
	private void refreshPages() {
		// Reloads all three pages around currentPage; the neighbour before page 1 or after the
		// last page gets null items from pageItems.
		curPage.setItems(pageItems(items, currentPage),tab);
		curPage.setStride(currentPage);
		curPage.setRows(pageCount);
        
        prevPage.setItems(pageItems(items, currentPage - 1),tab);
        prevPage.setStride(currentPage - 1);
        prevPage.setRows(pageCount);
        
        nextPage.setItems(pageItems(items, currentPage + 1), tab);
        nextPage.setStride(currentPage + 1);
        nextPage.setRows(pageCount);
        if (pageCount > 1) {
        	// The track is split so the thumb fills one page's share and the gaps make up the
        	// rest. With screenWidth 480 and 3 pages, barWidth = 450 / 3 = 150 and pageGap = (480
        	// - 150 - 30) / 2 = 150.
        	barWidth = (screenWidth - 30) / pageCount;
        	pageGap = (screenWidth - barWidth - 30) / (pageCount - 1);
        } else {
        	pageGap = 0;
        	barWidth = 40;
        }
        // Only the thumb's width changes here; its left edge is set by layoutPages.
        thumbRect.set(thumbRect.left, thumbRect.top, thumbRect.left + barWidth, thumbRect.bottom);
        layoutPages();		
	}
	
	/**
	 * 加载位图
	 * @param imgId
	 */
	public Bitmap loadBitmap(int imgId) {
		return gameView.loadBitmap(imgId);
	}
	
	/**
	 * 初始化商店界面 onClick Listener
	 */
	public void initButtons() {   
		
		// The three tabs share tabBitmap and use ids -10, -20 and -30, which onTouchEvent and
		// updateTabSelection look up.
		tabButtons.addItem(tabBitmap, originX + tabLeft, 4,
				tabWidth, tabHeight, 0, 0, tabWidth, tabHeight, -10, true ,
				GameView.resources.getString(R.string.btn_fry), Color.argb(255, 204, 204, 204), Color.argb(255, 255, 255, 255), 15, 17
				);
		tabButtons.addItem(tabBitmap, originX + tabLeft + tabWidth, 4,
				tabWidth, tabHeight, 0, 0, tabWidth, tabHeight, -20, true ,
				GameView.resources.getString(R.string.btn_decoration), Color.argb(255, 204, 204, 204), Color.argb(255, 255, 255, 255), 15, 17
				);
		tabButtons.addItem(tabBitmap, originX + tabLeft + tabWidth*2, 4,
				tabWidth, tabHeight, 0, 0, tabWidth, tabHeight, -30, true ,
				GameView.resources.getString(R.string.btn_props), Color.argb(255, 204, 204, 204), Color.argb(255, 255, 255, 255), 15, 17
				);
		// Runs after all three tabs exist, because updateTabSelection looks each of them up by id.
		selectTab(tab);
		
		// Close button with id -100 near the top right; onTouchEvent closes the shop when
		// ACTION_UP returns this id.
		closeButton.addItem(closeBitmap, screenWidth - 6 - closeBitmap.getWidth() / 2 - 20, 6, 0, 0, 
				  closeBitmap.getWidth() / 2, closeBitmap.getHeight(), -100, true);
		
	} 

/**
 * 绘制商店界面
 */ 
	public void draw(
			final Canvas canvas) { 
		if (!visible)
			return;
		// update advances the scroll animation one step per frame, so the pages move only while
		// the shop is visible and being drawn.
		update();
		canvas.drawBitmap(backgroundBitmap, null, screenRect, null);
		//背包里为空的时候
		if (items.size() <= 0) {
			canvas.drawText(emptyText1, (GameView.screenWidth - paint.measureText(emptyText1))/2, GameView.screenHeight/2, paint);
			canvas.drawText(emptyText2, (GameView.screenWidth - paint.measureText(emptyText2))/2, GameView.screenHeight/2 + 30, paint);
		}
		//页以外多出一格的显示item
		nextPage.drawCells(canvas);			
		prevPage.drawCells(canvas);			
		curPage.drawCells(canvas);
		//面板的画 分层
		tabButtons.drawAll(canvas);
		closeButton.drawAll(canvas);
		//页数大于1
		 if (pageCount > 1) {
			 canvas.drawBitmap(trackLeft, trackRect.left - 5, trackRect.top, null);
			 canvas.drawBitmap(trackRight, trackRect.right, trackRect.top, null);
			 canvas.drawBitmap(trackMid, null, trackRect, null);
			 
			 canvas.drawBitmap(thumbLeft, thumbRect.left - 4, thumbRect.top, null);
			 canvas.drawBitmap(thumbRight, thumbRect.right, thumbRect.top, null);
			 canvas.drawBitmap(thumbMid, null, thumbRect, null);
		 }
		//敬告弹框
		messageBox.draw(canvas);
	} 
	
	
	/**
	 * 商店的三个选项卡ID,以及样式
	 */
	public void selectTab(
			final String tab) {
		// Switches to tab id "1", "2" or "3": restyles the tabs, reloads items of that type from
		// WareDao, recomputes pageCount and resets to page 1 before refreshing the pages.
		this.tab = tab;
		updateTabSelection(tab);
		
		currentPage = 1; 
		items.clear();
		WareDao dao = new WareDao(context);
		items = dao.listWaresByType(tab);
		dao.close();
		pageCount = pageCountFor(items.size());
        refreshPages();

	}
	/**
	 * set商店 可视
	 */
	public void setVisible(
			final boolean visible) {
		this.visible = visible;
	}
	/**
	 * 商店点击事件, 滑动时保存状态等
	 */
	public boolean onTouchEvent(
			final MotionEvent event) { 
		// Returns false while hidden, and otherwise the visibility after handling, so closing the
		// shop on this event also returns false.
		if (!visible)
			return visible;

		// While the message box is showing, it receives every touch and nothing behind it reacts.
		if (messageBox.isVisible()) {
			messageBox.onTouch(event);
			return true;
		}		
		switch (event.getAction()) {
		//主要是关闭按钮
		case MotionEvent.ACTION_DOWN:
			Log.w("ShopView", "---ACTION_DOWN---x,y" +event.getX()+ "," +event.getY());
			// A new gesture: record where and when it began, clear any drag offset and restore the
			// default scroll step.
			downX = (int)event.getX();
			downY = (int)event.getY();
			downTime = System.currentTimeMillis();
			lastX = downX;
			scrollOffset = 0;
			scrollStep = 4;
			pressedIndex = curPage.queryCount((int)event.getX(), (int)event.getY(), 1);
			
			// Mode 1 is used here and mode 2 on ACTION_UP; only the ACTION_UP result is acted on.
			closeButton.handleTouch((int) event.getX(), (int) event.getY(), 1);
			
			int returnVar = tabButtons.findTouchedId((int) event.getX(), (int) event.getY());
			// Tapping a tab other than the active one lowers it by 2 pixels and reloads the shop
			// through selectTab, which then repositions all three tabs.
			if (returnVar == -10) {
				if (tab != "1") {
					tab = "1";
					tabButtons.findById(-10).setTop(tabButtons.findById(-10).getTop() + 2);
					this.selectTab(tab);
				}
			} else if (returnVar == -20) {
				if (tab != "2") {
					tab = "2";
					tabButtons.findById(-20).setTop(tabButtons.findById(-20).getTop() + 2);
					this.selectTab(tab);
				}			
			} else if (returnVar == -30) {
				if (tab != "3") {
					tab = "3";
					tabButtons.findById(-30).setTop(tabButtons.findById(-30).getTop() + 2);
					this.selectTab(tab);
				}			
			} 
			break;
			
			//箭头 ，关闭按钮 ， 是否翻页 ，判断时间  改变翻的页数
		case MotionEvent.ACTION_UP:
			Log.w("WareView", "---ACTION_UP---x,y" +event.getX()+ "," +event.getY());
			// Close button id -100 hides the shop and asks GameView for screen 1.
			int retId = closeButton.handleTouch((int)event.getX(), (int)event.getY(), 2);
			if(retId == -100) {
				visible = false;
				gameView.switchScreen(1);
				break;
			} else if(retId == -7) {
				// Ids -7 and -9 start a fast scroll of 80 pixels per frame; the positive offset
				// moves to the previous page and the negative one to the next.
				scrollStep = 80;
				scrollOffset = 4;
				setState(3);
				break;
			} else if(retId == -9) {
				scrollStep = 80;
				scrollOffset = -4;
				setState(3);
				break;
			}else if(retId == -1) {

	            // A drag past the first or last page is dropped and snapped back instead of
	            // scrolled.
	            boolean handled = false;
	            
				if (isDraggingRight() && isFirstPage()) {
					resetOffset();
					setState(0);
					handled = true;
				} 
				if (isDraggingLeft() && isLastPage()) {
					resetOffset();
					setState(0);
					handled = true;
				}
				if (!handled && retId != -7 && retId != -9) {
					upTime = System.currentTimeMillis();
					long dt = upTime - downTime;
					// lastX is updated on every ACTION_MOVE, so this is the total horizontal
					// travel of the gesture.
					int distance = Math.abs(((int)lastX - downX));
					// The first matching rule picks the fling speed, starting from scrollStep 4:
					// over 200 px gives 48, over 150 px gives 64, over 120 px within 1 s gives 48,
					// over 80 px within 400 ms gives 64, and over 60 px within 200 ms gives 80. So
					// 100 px in 300 ms gives 64, while 100 px in 600 ms matches nothing and counts
					// as a tap.
					if (distance > 200) {
						scrollStep *= 12;
						handled = true;
					} else if (distance > 150){
						scrollStep *= 16;
						handled = true;
					} else if (dt < 1000 && distance > 120) {
						scrollStep *= 12;
						handled = true;
					} else if (dt < 400 && distance > 80) {
						scrollStep *= 16;
						handled = true;
					} else if (dt < 200 && distance > 60) {
						scrollStep *= 20;
						handled = true;
					} else {
						// The gesture was too short or slow for a fling, so it is treated as a tap
						// on an item.
						downX = 0;
						downY = 0;
						lastX = 0;
					}
					if (handled) {
						Log.e("WareView", "step=" + scrollStep);
						setState(3);
					} else {
						setState(0);
						// The cell under the finger comes from curPage.queryCount, and that value
						// is the key passed to loadItem.
						int pos = curPage.queryCount((int)event.getX(), (int)event.getY(), 1);
						HashMap item = loadItem (pos + "");
						if(item != null){
							if(tab == "1"){
								// Fry tab: the limit is the levelTable entry for the user's level
								// plus extraCapacity, or extraCapacity + 4 when the level is past
								// the table's length; level 2 reads row 1, column 1.
								int oldRetainLevel = Integer.parseInt(gameView.userLevel);
								int requiredMoney;
								if (oldRetainLevel <= GameView.levelTable.length)
									requiredMoney = GameView.levelTable[oldRetainLevel - 1][1] + gameView.extraCapacity ;
								else
									requiredMoney = gameView.extraCapacity + 4;
								// Below the limit, the purchase goes ahead on screen 15 with this
								// item; otherwise a shop_fish_full message is chosen.
								if(gameView.getFishCount() < requiredMoney) {
									visible = false;
									gameView.setPurchaseParams(item);
									gameView.switchScreen(15);
									break;
								}
								// The message depends on whether the level is below 6 and whether
								// extraCapacity is below 3; exactly one of the four branches
								// matches.
								if(Integer.parseInt(gameView.userLevel) < 6 && gameView.extraCapacity < 3 ){
									messageBox.setText(GameView.resources.getString(R.string.shop_fish_full));
								} 
								else if(Integer.parseInt(gameView.userLevel) >= 6 && gameView.extraCapacity < 3 ){
									messageBox.setText(GameView.resources.getString(R.string.shop_fish_full_1));
								}
								else if(Integer.parseInt(gameView.userLevel) < 6 && gameView.extraCapacity >= 3 ){
									messageBox.setText(GameView.resources.getString(R.string.shop_fish_full_2));
								}
								else if(Integer.parseInt(gameView.userLevel) >= 6 && gameView.extraCapacity >= 3 ){
									messageBox.setText(GameView.resources.getString(R.string.shop_fish_full_3));
								}
							}
							else if(tab == "2"){
								//装饰
								int decorationType = Integer.parseInt((String) item.get("cate"));
								// Decoration tab: cate values above 400 are backgrounds, which are
								// applied and sent to screen 1 unless already current.
								if(decorationType > 400) {
									String decorationName = (String) item.get("cate");
									if(gameView.currentBackground.equals(decorationName) )
										messageBox.setText(GameView.resources.getString(R.string.props_decoration_used));
									else {
										visible = false;
										gameView.applyBackground(decorationName);
										gameView.switchScreen(1);
									}
									break;
								}
								// Other cate values minus 309 give the adornment type that is
								// compared against AdornmentSprite.typeId.
								decorationType -= 309;

								GameInfoDao gameInfoDao = new GameInfoDao(context);
								try {
									// Choosing an adornment that is already owned removes both its
									// decoration row and its sprite; otherwise a new one is added.
									if(isDecorationOwned(decorationType)) {
										String[] cond = {"type", "='", decorationType + "'"};
										gameInfoDao.delete2("decoration", cond);
										//remove from buffer
										for (AdornmentSprite tc : (ArrayList<AdornmentSprite>) gameView.adornments) {
											if (tc.typeId == decorationType) {
												gameView.adornments.remove(tc);
												// Leaving the loop right after remove avoids
												// continuing the for-each over a list that has just
												// changed, which would throw
												// ConcurrentModificationException.
												break;
											}
										}
									} 
									else {
										// At most three adornments are placed at once; a fourth
										// gets the shop_decoration_full message.
										if (gameView.adornments.size() < 3)
										{
											//create adornment
											AdornmentSprite tc = gameView.createAdornment(decorationType);
											if(tc != null) {
												gameView.adornments.add(tc);
												// Types below 31 are stored at the x and y from
												// columns 8 and 9 of their adornmentTable row, where
												// type 1 uses row 0; other types are stored at 30,
												// 30.
												if (decorationType < 31)
													gameInfoDao.insert("decoration", new String[] {"type", "x", "y"}, 
														new String[] {decorationType + "",
													  AdornmentSprite.adornmentTable[decorationType - 1][8] + "",
													  AdornmentSprite.adornmentTable[decorationType - 1][9] + "",
													});
												else {
													System.out.println("type > 30");
													gameInfoDao.insert("decoration", new String[] {"type", "x", "y"}, 
														new String[] {decorationType + "", "30", "30",
															});
												}
												visible = false;
												gameView.switchScreen(1);
											}
										} else {
											messageBox.setText(GameView.resources.getString(R.string.shop_decoration_full));
										}
									}
								}
								catch (Exception e)
								{
									System.out.println("in catch");
									e.printStackTrace();
								}
								finally
								{
									// Closing in finally releases the DAO even when creating or
									// storing the adornment throws.
									gameInfoDao.close();
								}
							}
							else if(tab == "3"){
								//道具
								int type = Integer.parseInt((String)item.get("cate")); 
								// Props tab: cate 206 to 208 only shows props_no_use.
								if (type > 205 && type < 209 )
								{
									messageBox.setText(GameView.resources.getString(R.string.props_no_use));
								}
								// Type 210 is rejected with a message while the chest's capacity
								// is below the one stored in goodsTable row 8, column
								// 3; otherwise it is used like the others.
								else if (type == 210 && gameView.treasureBox.maxProgress < Integer.parseInt(ShopItem.goodsTable[8][3]))
								{
									Log.e("WareView", "curBox=" + gameView.treasureBox.maxProgress);
									messageBox.setText(GameView.resources.getString(R.string.use_intermediate_box));
								}
								else{
									// Any other prop becomes GameView's current prop, the shop
									// hides and screen 6 opens, with propCount taken from the
									// item's count.
									ShopItem shopItem = new ShopItem(Integer.parseInt(
											(String)item.get("cate")), context);
									gameView.setCurrentProp(shopItem);
									visible = false;
									gameView.switchScreen(6);//道具商店
									gameView.propCount = Integer.parseInt((String) item.get("count"));
								}
							}
						}
					}					
				}
			}
			break;
			
			case MotionEvent.ACTION_MOVE:
				// Horizontal movement since the previous ACTION_MOVE or the ACTION_DOWN.
				int temp = (int)event.getX() - lastX;
				lastX = (int)event.getX();
				
				// Pages move twice as far as the finger: a 10 px move gives an offset of 20.
				scrollOffset = temp*2;
				Log.e("ShopView", "offset="+scrollOffset);
	            boolean move = false;//true表示已滚到尽头
				// A right drag at the first page, or a left drag at the last page, is cancelled
				// and snapped back.
				if (isDraggingRight() && isFirstPage()) {
					resetOffset();
					setState(0);
					move = true;
				} 
				if (isDraggingLeft() && isLastPage()) {
					resetOffset();
					setState(0);
					move = true;
				}
				if (!move){
					Log.e("ShopView", "oh no=== MOVE" + state);
					// State 1 makes the next update apply this offset once and go idle, so the
					// pages track each move event.
					setState(1);
				}
				
				break;
			default:
		}
		return visible;
	}


	/**
	 * 按当前状态推进页面滚动
	 */
	public void update() {
		// States 2 and 3 run the same page scroll; -1 and any other value leave the pages where
		// they are.
		switch (state) {
		case 0://snap back
			snapToPage();
			break;
		case 1://follow drag
			curPage.scrollBy(scrollOffset);
			prevPage.scrollBy(scrollOffset);
			nextPage.scrollBy(scrollOffset);
			// The thumb moves opposite to the pages, by the offset scaled to pageGap.
			thumbRect.offset(-pageGap * scrollOffset / screenWidth, 0);
			setState(-1);
			break;		
		case 2:
			continueScroll();
			break;
		case 3:
			continueScroll();//滑动过程中 判断是否停的下来
			break;
		}
		checkAutoScroll();
	}
	
	/**
	 * 当前所处状态
	 */
	public void setState(int s) {
		state = s;
	}

	/**
	 * 选项卡变化  button 更新
	 */
	public void updateTabSelection(String tabSelected) {
		// Restyles the three tabs for the given tab id; anything other than "2" or "3" selects the
		// first tab.
		int buttonID =0;
		if(tabSelected == "2")
			buttonID = -20;
		else if(tabSelected == "3")
			buttonID = -30;
		else
			buttonID = -10;
		
		// All three tabs are cleared first so exactly one ends up selected.
		tabButtons.findById(-10).setSelected(false);
		tabButtons.findById(-20).setSelected(false);
		tabButtons.findById(-30).setSelected(false);

		if (buttonID == -10) {
			// Each selection uses its own left offsets, so the tabs overlap differently; with the
			// first tab selected, the second starts at tabLeft + tabWidth - 9.
			tabButtons.findById(-10).setLeft(originX + tabLeft);
			tabButtons.findById(-20).setLeft(originX + tabLeft + tabWidth - 9);
			tabButtons.findById(-30).setLeft(originX + tabLeft + tabWidth * 2 - 25);
			
			// The two unselected tabs sit 2 pixels lower than the selected one.
			int lastPos = tabButtons.findById(-10).getTop();
			tabButtons.findById(-20).setTop(lastPos + 2);
			tabButtons.findById(-30).setTop(lastPos + 2);
		} else if (buttonID == -20) {
			tabButtons.findById(-10).setLeft(originX + tabLeft - 10);
			tabButtons.findById(-20).setLeft(originX + tabLeft - 10 + tabWidth - 6);
			tabButtons.findById(-30).setLeft(originX + tabLeft - 10 + tabWidth * 2 - 14);
			
			int lastPos = tabButtons.findById(-20).getTop();
			tabButtons.findById(-10).setTop(lastPos + 2);
			tabButtons.findById(-30).setTop(lastPos + 2);
		} else if (buttonID == -30) {
			tabButtons.findById(-10).setLeft(originX + tabLeft - 10);
			tabButtons.findById(-20).setLeft(originX + tabLeft - 10 + tabWidth - 16);
			tabButtons.findById(-30).setLeft(originX + tabLeft - 10 + tabWidth * 2 - 22);
			
			int lastPos = tabButtons.findById(-30).getTop();
			tabButtons.findById(-10).setTop(lastPos + 2);
			tabButtons.findById(-20).setTop(lastPos + 2);
		
		}
		tabButtons.findById(buttonID).setSelected(true);

	}

	/**
	 * Reads one item through WareDao.dropTable by its id string and closes the DAO before
	 * returning the map.
	 */
	public HashMap loadItem(String oid){
		WareDao dao = new WareDao(context);
		HashMap map = dao.dropTable(oid) ;
		dao.close();
		return map;
	}

	/**
	 * 释放商店插图
	 */
	public void release() {
		// Recycles the background bitmap and clears the three page caches; the background is
		// nulled so a second call skips it.
		if (backgroundBitmap != null){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
        
        if (curPage != null) 
            curPage.clearCache();
        if (prevPage != null)
            prevPage.clearCache();
        if (nextPage != null)
            nextPage.clearCache();
	}
	
	/**
	 * 重新定位滚动条和三页的位置
	 */
	public void layoutPages() {  
        // The thumb's left edge follows the current page: page 3 with pageGap 150 puts it at
        // originX + 20 + 2 * 150 = 320. The pages return to -screenWidth, 0 and +screenWidth from
        // originX.
        thumbRect.offsetTo(originX + 20 + (curPage.getStride() - 1) * pageGap, thumbRect.top);       
        curPage.setOffsetY(originX, originY);
		prevPage.setOffsetY(-screenWidth + originX, originY);
		nextPage.setOffsetY(screenWidth + originX, originY);
	}
	
	public void selectPropsTab(
			final String propsTab) {
		// Same steps as selectTab, except that items is a single fixed prop (oid and cate 204,
		// price 100, count 1) instead of rows from WareDao.
		this.tab = propsTab;
		updateTabSelection(propsTab);
		
		currentPage = 1; 
		items.clear();
		WareDao dao = new WareDao(context);
		items = new ArrayList();
		HashMap item = new HashMap();
		item.put("oid", "204");
		item.put("title", GameView.resources.getString(R.string.props_name_4));
		item.put("description", GameView.resources.getString(R.string.props_tilte_4));
		item.put("price", "100");
		item.put("cate", "204");
		item.put("type", "3");
		item.put("count", "1");
		item.put("gender", "1");
		item.put("position", "1");
		
		items.add(item);
		dao.close();
		// One item gives pageCount 1, so no scroll bar is drawn.
		pageCount = pageCountFor(items.size());
        refreshPages();
	}

 
}
