/*
 * Shows stored fish memoirs one date at a time. The constructor reads the distinct dates from the
 * memoirs table, sorts them newest first, loads the rows for the first date, and builds the date
 * and close buttons. draw paints the date, a page of three fish icons with the pages on either
 * side off screen, the selected fish's details and a page progress bar. onTouchEvent turns drags
 * in the list band into offsetX changes and a pending slide, and turns taps into a selection or a
 * button action. update then runs the slide and commits the page change. A date change must reload
 * rows, reset pageIndex and clear selectedRow.
 */
package com.alnenex.FishGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.alnenex.FishGame.dao.GameInfoDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

//我的回忆界面
public class MemoirPanel {
	public static final int screenWidth=GameView.SCREEN_WIDTH;
    public static final int screenHeight=GameView.SCREEN_HEIGHT;
    /**
     * Full-screen rectangle that draw stretches the background into.
     */
    public static final Rect screenRect = new Rect(0, 0, 0
    	+ MemoirPanel.screenWidth, 0 + MemoirPanel.screenHeight);
    private boolean visible = true;
    public ArrayList rows = new ArrayList();	//数据库中所有满足条件的记录，不能直接显示（每条记录转化为 String[]记为row）
    public SpriteList buttons = new SpriteList();	//所有按钮（下一个日期、上一个日期、关闭）
    /**
     * Keyed by drawable resource id and filled only by getCachedBitmap, so each resource is
     * decoded once even though drawDetail asks for the heart images on every draw.
     */
    private HashMap bitmapCache = new HashMap();
    /**
     * Index into dates of the day shown, or -1 when there are no dates; drawDate and the button
     * placement test for -1.
     */
    private int dateIndex = -1;
    /**
     * Page of rows on screen; update changes it when a slide ends and the date buttons reset it to
     * 0.
     */
    private int pageIndex = -1;
    private int itemsPerPage = 3;  // 固定每页显示3个item
    /**
     * Index into rows as a whole, not into the page, of the fish whose details are drawn; -1 means
     * none.
     */
    private int selectedIndex = -1;
    // 复用的Rect对象，避免频繁创建
    private Rect srcRect = new Rect();
    /**
     * layoutItem writes srcRect and dstRect and each draw call reads them straight after, so a
     * layoutItem call must be drawn before the next one.
     */
    private Rect dstRect = new Rect();
    public Bitmap buttonBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap frameBitmap;
    public Bitmap jewelBitmap;
    private Bitmap fishBitmap;
    private Paint paint = null; 
    /**
     * Size of one cell of the fish sheet, which is cut into 5 columns and 6 rows.
     */
    private int itemWidth;
    private int itemHeight;
    private Rect tmpRect=new Rect();
    private Bitmap progressBar;
    private Bitmap progressBarLeft;
    private Bitmap progressBarRight;
    private Bitmap progressBgBar;
    private Bitmap progressBgLeft;
    private Bitmap progressBgRight;
    /**
     * Left x of the current page's first icon: startX at rest, moved by drags and by the slide
     * animation.
     */
    private int offsetX;
    GameInfoDao dbHelper=null;
    public String[] dates;	//去掉重复的date，按时间从大到小排列
    String[] selectedRow=null;	//被选中的记录。components：id,name,gender,fishtype,createtime,memoirstime,otherinfo,jewelnumber,date
	
	Context context;
	/**
	 * -1 when idle, otherwise SLIDE_2_LEFT or SLIDE_2_RIGHT until update finishes the slide.
	 */
	private int animDirection=-1;//动画方向
	private int distance=40;//绘制图形时每次移动的距离
	private int startX=60;
	private ArrayList descLines=new ArrayList();//描述
	/**
	 * Built together with descLines only when selectedRow is rebuilt in drawDetail.
	 */
	private String dateText=null;
    private int downX;
    /**
     * A drag longer than this many pixels arms a page change when the finger is lifted.
     */
    private int swipeThreshold;
    // 列表初始位于起始位置
    {
        offsetX = startX;
    }
	public MemoirPanel(Context context){
		paint = new Paint(); 
		paint.setAntiAlias(true); 
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		swipeThreshold=40;
		this.context=context;
		dbHelper=new GameInfoDao(context);
		//获得所有需要显示的信息
		HashMap[] result=dbHelper.selectWhere("memoirs", new String[]{"date"}, null);
		dbHelper.close();	///防止资源泄漏
		if(result!=null && result.length>0){
			int size=result.length;
			HashSet set=new HashSet();
			for(int i=0;i<size;i++){
				//去掉重复的date
				set.add((String) result[i].get("date"));
			}
			Iterator it=set.iterator();
			dates=new String[set.size()];
			int count=set.size();
			// Filled from the end. The HashSet's order is arbitrary, so sortDates reorders the
			// array afterwards.
			while(it.hasNext()){
				dates[--count] = (String) it.next();
			}
			sortDates();//排序：按时间从大到小
		}else{
			dates=new String[0];
		}
		dateIndex=dates.length>0?0:-1;	//第一次显示第一条
		//获得第dateIndex个date的所有回忆rows
		loadMemoirs(dateIndex);
		pageIndex=0;
		// A fresh panel selects the first fish of the newest date, if there is one.
		selectedIndex=rows.isEmpty()?-1:0;
        //初始化按钮
		buttonBitmap = getCachedBitmap(R.drawable.btn_prevnext);
		// The arrow sheet is four frames wide. The two buttons get ids 1 and 2, which onTouchEvent
		// matches on release and updateButtons enables or disables.
		int buttonWidth = buttonBitmap.getWidth() / 4;
		int buttonHeight = buttonBitmap.getHeight();
		// The prev/next buttons sit either side of the centred date text, so their x depends on
		// the width of dates[0] at the paint's current text size. With no memoirs, dates is
		// empty and an empty text is measured instead.
		buttons.addItem(buttonBitmap, screenWidth/2-(int)paint.measureText(dateIndex!=-1?dates[dateIndex]:"")/2-28, screenHeight/2+20, 18, 28, 0,
		0, buttonWidth, buttonHeight, 1, true);
		buttons.addItem(buttonBitmap, screenWidth/2+(int)paint.measureText(dateIndex!=-1?dates[dateIndex]:"")/2+10, screenHeight/2+20, 18, 28, buttonWidth * 2,
		0, buttonWidth, buttonHeight, 2, true);
		//获取"加值"按钮图片（目前隐藏）
		buttonBitmap = getCachedBitmap(R.drawable.btn_shopbuynum);
		int buttonWidth_n = buttonBitmap.getWidth() / 4;
		buttonBitmap.getHeight();
		//获取关闭按钮图片
		buttonBitmap = getCachedBitmap(R.drawable.btn_close_2);
		int buttonHeight_close = buttonBitmap.getHeight();
		int buttonWidth_close = buttonBitmap.getWidth() / 2;
		// Close button with id 3, placed 5 px from the top-right corner; releasing on it hides the
		// panel.
		buttons.addItem(buttonBitmap, screenWidth - buttonWidth_close - 5, 5,
		buttonWidth_close, buttonHeight_close, 0, 0, buttonWidth_close,
		buttonHeight_close, 3, true);
        //获取各种需要的图片
        backgroundBitmap = getCachedBitmap(R.drawable.recall_bg);
        frameBitmap = getCachedBitmap(R.drawable.recall_bg_frame);
		jewelBitmap = getCachedBitmap(R.drawable.shop_jewel);
		fishBitmap=getCachedBitmap(R.drawable.shop_fish);
		itemWidth = fishBitmap.getWidth() / 5;
        itemHeight = fishBitmap.getHeight() / 6;
		progressBar=getCachedBitmap(R.drawable.pb_bar);
		progressBarLeft=getCachedBitmap(R.drawable.pb_bar_left);
		progressBarRight=getCachedBitmap(R.drawable.pb_bar_right);
		progressBgBar=getCachedBitmap(R.drawable.pb_bg);
		progressBgLeft=getCachedBitmap(R.drawable.pb_bg_left);
		progressBgRight=getCachedBitmap(R.drawable.pb_bg_right);
	}
	/**
	 * 根据点触的坐标判断是否落在一个item上，如果是则返回该item在当前页中的序号，否则-1
	 */
	private int hitTestItem(int x, int y) {
		// With both gaps at zero, item num is hit when px lies in [num*itemWidth,
		// (num+1)*itemWidth] and y lies in [240, 240+itemHeight]. For example, with itemWidth 80,
		// a tap at x = startX+100 gives px 100 and returns 1.
		int itemVerticalSpanSpace=0;
        int itemHorizonSpanSpace=0;
        int px=x-startX;
        int py=y;
        boolean blnHit = true;
        int num = 0;
        while (blnHit && (num < itemsPerPage)) {
			if(px >= (num + 1)
					* itemHorizonSpanSpace + num * itemWidth
					&& px <= (itemWidth + itemHorizonSpanSpace)
							* (num + 1)
					&& py >= (240 + itemVerticalSpanSpace)
					&& py <= 240+itemHeight + itemVerticalSpanSpace)
				return num;
			//下一个item
			num++;
		}
		return -1;
	}
	//转化date字符串，用于按时间降序排列所有回忆
	private Long parseDateKey(String key){
		//默认：年为1，月、日为0
		String y="1",m="0",d="0";
		StringBuilder temp=new StringBuilder();
		boolean monthSet=false;
		StringBuilder sb=new StringBuilder();
		// Each character is tested with Integer.parseInt: digits are added to the current run, and
		// any other character ends the run and files it.
		char[] array=key.toCharArray();
		for(int i=0;i<array.length;i++){
			try{
				Integer.parseInt(array[i]+"");
				sb.append(array[i]);
			}catch (NumberFormatException e) {
				// A run of four digits is the year; the first run of one or two digits is the
				// month and the next one the day. Any other length is dropped.
				if(sb.length()==4){
					y=sb.toString();
				}else if(sb.length()==2||sb.length()==1){
					if(monthSet){
						d=sb.toString();
					}else{
						m=sb.toString();
						monthSet=true;
					}
				}
				sb.delete(0,sb.length());
			}
		}
		// The last run has no separator after it, so it is filed here.
		if(sb.length()==4){
			y=sb.toString();
		}else if(sb.length()==2||sb.length()==1){
			if(monthSet){
				d=sb.toString();
			}else{
				m=sb.toString();
			}
		}
		// Month and day are padded to two digits, so "2010-12-5" gives 20101205 and "2010-1-15"
		// gives 20100115, and ordering by this key follows the date.
		return Long.parseLong(new StringBuilder(y+(m.length()<2?"0"+m:m)+(d.length()<2?"0"+d:d)).toString());
	}
	//毫秒转换成时间
	private String formatDuration(long duration){
		StringBuilder sb=new StringBuilder();
		duration=Math.abs(duration);
		// Milliseconds per day, then per hour, then per minute. For 90,061,000 ms the result is 1
		// day, 1 hour and 1 minute, with the leftover second dropped.
		long ms=86400000;
		long temp=0;
		if(duration/ms>0){
			sb.append(duration/ms+context.getResources().getString(R.string.date_));
		}
		temp=(duration)%ms;
		ms=3600000;
		if(temp/ms>0){
			sb.append(temp/ms+context.getResources().getString(R.string.hour));
		}
		temp=(temp)%ms;
		ms=60000;
		if(temp/ms>0){
			sb.append(temp/ms+context.getResources().getString(R.string.minute));
		}
		// Nothing was appended when the span is under a minute, so one minute is shown instead.
		if(sb.length()<=1){
			sb.append("1"+context.getResources().getString(R.string.minute));
		}
		return sb.toString();
	}
	/**
	 * 读取相应日期的所有鱼的信息
	 */
	private void loadMemoirs(int dateIndex) {
		// A new DAO is opened on each call and closed once the query returns.
		dbHelper=new GameInfoDao(context);
		String[] filter={"id","name","gender","fishtype","createtime","memoirstime","otherinfo","jewelnumber","date"};
		HashMap[] result=dbHelper.selectWhere("memoirs",filter,dateFilter(dateIndex));
		dbHelper.close();
		rows.clear();
		if(result!=null && result.length>0){
			for(int i=0;i<result.length;i++){
				// Each cell is read by the column name at the same position in filter, so the row
				// keeps filter's order, which drawDetail and the row drawers index into.
				int count=result[i].size();
				String[] _row=new String[count];
				for(int j=0;j<count;j++){
					_row[j]=(String) result[i].get(filter[j]);
				}
				rows.add(_row);
			}
		}
	}
	/**
	 * 计算第i项在fishBitmap中的源区域和在画布中的目标区域
	 */
	private void layoutItem(int fishtypeImg,int i,int pageOffset) {
		int startY=240;	//图片顶部在画布中的距离
		int horizSpace=0;
		// Only indices below 29 set srcRect. Otherwise srcRect keeps its previous value, which is
		// used only when no icon file is found.
		if (fishtypeImg < 29) {
			//获得第fishtypeImg种鱼在fishBitmap中的区域
			srcRect.set(ImageUtils.gridCellRect(fishBitmap, 5, 6,
							fishtypeImg));
			//目标区域，第i项
			dstRect.set(offsetX + pageOffset + (horizSpace + itemWidth)
							* i + horizSpace,//left
					startY, (horizSpace + itemWidth) * i+ horizSpace	//right
							+ itemWidth + pageOffset + offsetX,
					startY+itemHeight);	//bottom
		}else{
			dstRect.set(offsetX + pageOffset + (horizSpace + itemWidth)
							* i + horizSpace,//left
					startY, (horizSpace + itemWidth) * i+ horizSpace	//right
							+ itemWidth + pageOffset + offsetX,
					startY+itemHeight);
		}
	}
	
	private Bitmap loadFishBitmap(String url){
		return loadFishIcon(Integer.parseInt(url));
	}
	//把毫秒转化成时间字符串
	private String formatDate(long date){
		StringBuilder sb=new StringBuilder();
		if(date>0){
			Date d=new Date(date);
			// Date's getters count years from 1900 and months from 0, and use the default time
			// zone. The year is shown only after 1970, the day only above 1, and hours and minutes
			// only when not zero.
			if(d.getYear()>70){
				sb.append(d.getYear()+1900+context.getResources().getString(R.string.year));
			}
			if(d.getMonth()>=0){
				sb.append((d.getMonth()+1)+context.getResources().getString(R.string.month));
			}
			if(d.getDate()>1){
				sb.append(d.getDate()+context.getResources().getString(R.string.date));
			}
			if(d.getHours()>0){
				sb.append(d.getHours()+context.getResources().getString(R.string.hour));
			}
			if(d.getMinutes()>0){
				sb.append(d.getMinutes()+context.getResources().getString(R.string.minute));
			}
		}
		return sb.toString();
	}
	//进度条（左边，中间，右边）
	private void drawProgressBar(Canvas canvas){
		// Sizes are written for a 480-pixel-wide screen and scaled by screenWidth. The track spans
		// 400/480 of the width, starting 40/480 in, with 5 px end caps.
		tmpRect.set((int)(screenWidth*40/480), 225,(int)(screenWidth*40/480)+5, 230);
		canvas.drawBitmap(progressBgLeft,null,tmpRect,null);
		tmpRect.set((int)(screenWidth*40/480)+5, 225,(int)(screenWidth*395/480)+(int)(screenWidth*40/480), 230);
		canvas.drawBitmap(progressBgBar,null,tmpRect,null);
		tmpRect.set((int)(screenWidth*395/480)+(int)(screenWidth*40/480), 225,(int)(screenWidth*400/480)+(int)(screenWidth*40/480), 230);
		canvas.drawBitmap(progressBgRight,null,tmpRect,null);
		
		//当前位置
		float itemWidth=(int)(screenWidth*400/480)/((rows.size()-1)/itemsPerPage+1);
		int tmpOffset=(int)(screenWidth*40/480);
		// While a drag or slide moves toward an existing page, the thumb moves by the same
		// fraction of a page as the list has moved; a drag of 240 px on a 480 screen moves it
		// about 66 px.
		if((hasNextPage()&&offsetX<startX)||(hasPrevPage()&&(offsetX>startX))){
			tmpOffset+=(int)((startX-offsetX)*itemWidth/screenWidth);
		}
		tmpRect.set((int)itemWidth*pageIndex+tmpOffset, 225, (int)itemWidth*pageIndex+tmpOffset+5, 230);
		canvas.drawBitmap(progressBarLeft,null,tmpRect,null);
		tmpRect.set((int)itemWidth*pageIndex+tmpOffset+5,225, (int)itemWidth*pageIndex+tmpOffset+(int)itemWidth-5, 230);
		canvas.drawBitmap(progressBar,null,tmpRect,null);
		tmpRect.set((int)itemWidth*pageIndex+tmpOffset+(int)itemWidth-5,225,(int)itemWidth*pageIndex+(int)itemWidth+tmpOffset, 230);
		canvas.drawBitmap(progressBarRight,null,tmpRect,null);
	}
	/**
	 * 生成按第selectId个日期查询数据库的条件
	 */
	private String[] dateFilter(int selectId) {
		// Returns null for an index at or past the end of dates.
		if(selectId<dates.length){
			return new String[] { "date", "='", dates[selectId] + "' "};
		}
		return null;
	}
	private Bitmap getCachedBitmap(int imgId){
		Bitmap result=(Bitmap)bitmapCache.get(imgId);
		if(result==null){
			result=BitmapFactory.decodeResource(context.getResources(), imgId);
			bitmapCache.put(imgId, result);
		}
		return result;
	}
	//对结果排序：按时间从大到小
	private void sortDates(){
		if(dates!=null && dates.length>0){
			int size=dates.length;
			HashMap map=new HashMap();
			for(int i=0;i<size;i++){
				// Keyed by parseDateKey, so dates that give the same key share one entry.
				map.put(parseDateKey(dates[i]), dates[i]);
			}
			Iterator it=map.keySet().iterator();
			Long max=0L;
			// Selection sort: each pass finds the largest key left, writes its date string to
			// position i, removes it and starts a new iterator over the rest.
			for(int i=0;i<size;i++){
				for(int j=0;j<map.size();j++){
					while(it.hasNext()){
						Long key=(Long) it.next();
						if(max.intValue()<key.intValue()){
							max=key;
						}
					}
				}
				//每次取出剩余中最大的一个
				dates[i]=(String) map.get(max);
				map.remove(max);
				it=map.keySet().iterator();
				max=0L;
			}
		}
	}
	/**
	 * 绘制date
	 */
	private void drawDate(Canvas canvas) {
		if (dateIndex != -1) {
			paint.setTextSize(14);  
			paint.setARGB(255, 255, 255, 255);
			// Centred horizontally, 40 px below the middle of the screen, between the arrow
			// buttons.
			canvas.drawText(dates[dateIndex], (screenWidth/2)-(int)paint.measureText(dates[dateIndex])/2, screenHeight/2+40, paint);
		}
	}
    private void drawDetail(Canvas canvas){
    	if(selectedIndex!=-1){
    		// Rebuilt only when selectedRow has been cleared by a tap or a date change; later
    		// draws reuse the cached strings.
    		if(selectedRow==null){
    			selectedRow=(String[])rows.get(selectedIndex);
    			// Span from createtime to memoirstime in milliseconds; formatDuration ignores its
    			// sign.
    			String _memoirstime=formatDuration(Long.parseLong(selectedRow[5])
    					-Long.parseLong(selectedRow[4]));
    			String _fishdetail=context.getResources().getString(R.string.fish_memoirs_1,selectedRow[1],_memoirstime,selectedRow[7]);
    			String _otherinfo=selectedRow[6];
    			// The second argument scales 17 by (screenWidth-180)/300, giving 17 at a 480 width
    			// and 35 at 800.
    			descLines=ImageUtils.splitWords(_fishdetail+_otherinfo, (int)(17.0/((double)300.0/(screenWidth-180))));
    			dateText=context.getResources().getString(R.string.fish_memoirs_5, formatDate(Long.parseLong(selectedRow[5])));
    		}
    		//绘制相应信息
	        layoutItem(Integer.parseInt(selectedRow[3]), 0, 0);
			dstRect.set(35,50,35+itemWidth,50+itemHeight);
			Bitmap fishBM=loadFishBitmap(selectedRow[3]);
			if(fishBM!=null){
				canvas.drawBitmap(fishBM, null, dstRect, null);
			}else{
		        //绘制图片
		        canvas.drawBitmap(fishBitmap, srcRect, dstRect, null);
			}
			//底部心
			if(selectedRow[2].equals("1")){
				canvas.drawBitmap(getCachedBitmap(R.drawable.love_female),35,131,null);
			}else{
				canvas.drawBitmap(getCachedBitmap(R.drawable.love_male),35,131,null);
			}
			paint.setTextSize(18);  
			paint.setARGB(255, 255, 255, 255);
			canvas.drawText(selectedRow[1], 43+(itemWidth-(int)paint.measureText(selectedRow[1]))/2, 148, paint);										
			paint.setTextSize(14);  
			paint.setARGB(255, 0, 26, 46);
			int l = 0;
			for(l=0;l<descLines.size();l++){
				canvas.drawText((String)descLines.get(l), 180, 55+(l*18), paint);
			}
			// The date line goes one text line below the last description line, plus 10 px.
			canvas.drawText(dateText, 180, 55+(l*18)+10, paint);
			
    	}
    }
    private Bitmap loadFishIcon(int fishId){
    	return BitmapFactory.decodeFile(context.getFilesDir().getPath()+"/uc/FishImg/"+fishId+"/icon.png");
    }
    private void updateButtons(){
    	// Dates run newest first, so id 2 moves to a lower index (a newer date) and id 1 to a
    	// higher index (an older date).
    	if(dateIndex>0){
    		buttons.findById(2).setEnabled(true);
    	}else{
    		buttons.findById(2).setEnabled(false);
    	}
    	if((dates.length-1)>dateIndex){
    		buttons.findById(1).setEnabled(true);
    	}else{
    		buttons.findById(1).setEnabled(false);
    	}
    }
    /**
     * 绘制当前页及前后相邻页的鱼
     */
	private void drawItems(Canvas canvas) {
		//先画第pageIndex页，再画第pageIndex+1，pageIndex-1页
		drawCurrentRow(canvas);
		drawNextRow(canvas);
		drawPrevRow(canvas);
	}
    private boolean hasNextPage(){
    	// Index of the last page; for example, 7 rows give 2, so there are pages 0 to 2.
    	int pageCount=(rows.size()-1)/itemsPerPage;
    	if(pageIndex<pageCount){
    		return true;
    	}else{
    		return false;
    	}
    }
    private boolean hasPrevPage(){
    	if(pageIndex>0){
    		return true;
    	}else{
    		return false;
    	}
    }
	private void startSlideLeft() {
		animDirection=SLIDE_2_LEFT;
	}
	
	private void startSlideRight() {
		animDirection=SLIDE_2_RIGHT;
	}
	private void drawCurrentRow(Canvas canvas){
		int totalItems=rows.size();
		// Page p covers rows p*3 to p*3+2, and the last page stops at the end of rows.
		for(int i=0;i<itemsPerPage&&itemsPerPage*pageIndex+i<totalItems;i++){
			 layoutItem(
	        			 Integer.parseInt(((String[])rows.get(itemsPerPage*pageIndex+i))[3]),
	        			 i,0);
			 Bitmap fishBM=loadFishIcon(Integer.parseInt(((String[])rows.get(itemsPerPage*pageIndex+i))[3]));
			if(fishBM!=null){
				canvas.drawBitmap(fishBM, null, dstRect, null);
			}else{
		        // 绘制图片
		        canvas.drawBitmap(fishBitmap, srcRect, dstRect, null);
			}
		}
	}
	private void drawNextRow(Canvas canvas){
		if(hasNextPage()){
			int totalItems=rows.size();
			for(int i=0;i<itemsPerPage&&itemsPerPage*pageIndex+i+itemsPerPage<totalItems;i++){
				 layoutItem(
		        			 Integer.parseInt(((String[])rows.get(itemsPerPage*pageIndex+i+itemsPerPage))[3]),
		        			 i,screenWidth);
				 Bitmap fishBM=loadFishIcon(Integer.parseInt(((String[])rows.get(itemsPerPage*pageIndex+i+itemsPerPage))[3]));
					if(fishBM!=null){
						canvas.drawBitmap(fishBM, null, dstRect, null);
					}else{
				        // 绘制图片
				        canvas.drawBitmap(fishBitmap, srcRect, dstRect, null);
					}
			}
    	}
	}
	private void drawPrevRow(Canvas canvas){
		if(hasPrevPage()){
			int totalItems=rows.size();
			for(int i=0;i<itemsPerPage&&itemsPerPage*pageIndex+i-itemsPerPage<totalItems;i++){
				 layoutItem(
						 Integer.parseInt(((String[])rows.get(itemsPerPage*pageIndex+i-itemsPerPage))[3]),
						 i,-screenWidth);
				 Bitmap fishBM=loadFishIcon(Integer.parseInt(((String[])rows.get(itemsPerPage*pageIndex+i-itemsPerPage))[3]));
					if(fishBM!=null){
						canvas.drawBitmap(fishBM, null, dstRect, null);
					}else{
				        // 绘制图片
				        canvas.drawBitmap(fishBitmap, srcRect, dstRect, null);
					}
    		}
    	}
	}
	/**
	 * 绘制各个对象
	 */
	public void draw(Canvas canvas) {
        // Background first and the progress bar last, so the later layers draw on top of the
        // earlier ones.
        if (visible) {
            canvas.drawBitmap(backgroundBitmap, null, screenRect, null);
            canvas.drawBitmap(frameBitmap, 20, 20, null);
            drawDate(canvas);
            buttons.drawAll(canvas);
            //绘制列表和列表项
            drawItems(canvas);
            drawDetail(canvas);
            drawProgressBar(canvas);
        }
    }
    public void setVisible(boolean b) {
        visible = b;
        // Buttons are refreshed on showing, so their enabled state matches the current dateIndex.
        if (b == true) {
            updateButtons();
        }
    }
    public boolean isVisible() {
        return visible;
    }
    /**
     * Set during a move once the drag passes swipeThreshold, and read and cleared on release.
     */
    private boolean pendingNext=false;
    private boolean pendingPrev=false;
	/**
	 * 如果onTouchEvent返回值为true，表示程序能够处理系统传过来的事件。因此，onTouch会收到完整的一系列ACTION事件（down，move，up）
	 * 如果某一个实践响应函数返回false，那么下一个事件将不会被传递到这里来。
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (visible) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX=x;
				int btn_code = buttons.handleTouch(x, y, 1);
				break;
			case MotionEvent.ACTION_MOVE:
				// Only drags inside the list band, y from 241 to 320, move the list. The 3 px dead
				// zone keeps small jitters from moving it.
				if(y>240&&y<=320){
					if((hasNextPage()&&(x-downX)<-3)){
						if((x-downX)<-swipeThreshold){
							pendingNext=true;
						}
						// Moves in 4-px steps; a drag of -45 gives (-45/4)*4 = -44, so offsetX
						// becomes startX-44. The same drag passes -40, so it also arms a next-page
						// slide.
						offsetX=startX+(int)((x-downX)/4)*4;
						// Clamped to one screen width, the farthest a neighbouring page can be.
						if(offsetX<(startX-screenWidth)){
							offsetX=(startX-screenWidth);
						}
					}else if(hasPrevPage()&&(x-downX)>3){
						if((x-downX)>swipeThreshold){
							pendingPrev=true;
						}
						offsetX=startX+(int)((x-downX)/4)*4;
						if(offsetX>(startX+screenWidth)){
							offsetX=(startX+screenWidth);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				int btn_code2=buttons.handleTouch(x, y, 2);
				// A swipe takes priority; buttons and item taps are handled only when the finger
				// moved at most 5 px.
				if(pendingNext){
					startSlideLeft();
					pendingNext=false;
					break;
				}else if(pendingPrev){
					startSlideRight();
					pendingPrev=false;
					break;
				}else if(Math.abs(x-downX)<=5&&Math.abs(x-downX)>=-5){
					int item_code=hitTestItem(x,y);
					if(item_code!=-1){
						// Guards taps on empty slots of a last page that has fewer than three
						// fish.
						if(item_code+itemsPerPage*pageIndex<rows.size()){
							selectedIndex=item_code+itemsPerPage*pageIndex;
							selectedRow=null;
						}
					}
				switch (btn_code2) {
				case 1://下一个日期
					// Button 1 moves to the next index in dates, which is an older date; rows are
					// reloaded and the first fish is selected.
					if(dateIndex<(dates.length-1)){
						pageIndex=0;
						selectedIndex=0;
						dateIndex++;
						loadMemoirs(dateIndex);
						selectedRow=null;
						updateButtons();
					}
					break;
				case 2://上一个日期
					if(dateIndex>0){
						pageIndex=0;
						selectedIndex=0;
						dateIndex--;
						loadMemoirs(dateIndex);
						selectedRow=null;
						updateButtons();
					}
					break;
				case 3:
					visible = false;
					break;
				}
				}else{
					// A drag that did not pass the threshold snaps the list back to rest.
					offsetX=startX;
				}
				break;
			}
		}
		return true;
	}
	private int SLIDE_2_LEFT=1;
	private int SLIDE_2_RIGHT=2;
	/**
	 * 动画更新
	 */
	public void update() {
		// Each call refreshes the button states and moves the list 40 px while a slide is running.
		updateButtons();
		if(animDirection==SLIDE_2_LEFT){
			offsetX-=distance;
			// The slide ends once the list has moved a full screen. From offsetX 16 on a 480
			// screen, 11 steps reach -424. The page index then advances and offsetX goes back to
			// startX, so the page that was one screen to the right is now at offset 0.
			if((offsetX+screenWidth)<=startX){
				offsetX=startX;
				pageIndex++;
				animDirection=-1;
			}
		}else if(animDirection==SLIDE_2_RIGHT){
			offsetX+=distance;
			if((offsetX-screenWidth)>=startX){
				offsetX=startX;
				pageIndex--;
				animDirection=-1;
			}
		}
	}
}
