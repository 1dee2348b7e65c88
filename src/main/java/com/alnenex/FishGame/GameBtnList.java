package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * <p>Title: GameBtnList</p>
 *
 * <p>Description: 游戏中的按钮对象,可以创建在空间任何地方,它对应的图像对象需是一张横向图</p>
 *
 */
public class GameBtnList {

	/**一个ArrayList的数组，盛装所有按钮对象*/
	public ArrayList<GameBtn> btnList = new ArrayList<GameBtn>();

	private Paint mPaint = new Paint();

	public static final int ACTION_DOWN = 1;
	public static final int ACTION_UP = 2;

	public GameBtnList() {
		super();
		mPaint.setTextSize(14);
		mPaint.setColor(Color.BLUE);
		mPaint.setAntiAlias(true);
	}
	/**
	 * <p>Description: 根据id获取指定的按钮对象</p>
	 *@param id 按钮的id
	 *@return 返回指定按钮，不存在时返回null
	 */
	public GameBtn getBtn(int id){
		// Returns the first button with the id; duplicate ids after it are unreachable.
		GameBtn gb = null;
		for(int i=0;i<btnList.size();i++){
			if(btnList.get(i).getId() == id){
				gb = btnList.get(i);
				break;
			}
		}
		return gb;
	}
	/**
	 *@return 返回当前ArrayList数组中的元素个数，也就是按钮的个数
	 */
	public int getSize(){
		return btnList.size();
	}

	/**
	 * <p>Description: 将一按钮对象保存至ArrayList的对象中</p>
	 *
	 * @param bmp 按钮图片
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param id 按钮的id
	 */
	public void addBtn(Bitmap bmp,int x,int y,int id,boolean isVisible){
		// The bitmap is taken as two cells side by side, normal and pressed, so the width is half
		// the image width.
		btnList.add(new GameBtn(bmp,x,y,bmp.getWidth()/2,bmp.getHeight(),id,isVisible));
	}

	public void addBtn(Bitmap bmp,int x,int y,int width,int height,int id,boolean isVisible){
		btnList.add(new GameBtn(bmp,x,y,width,height,id,isVisible));
	}

	public void addBtn(Bitmap bmp,String lable,int x,int y,int width,int height,int id,boolean isVisible){
		btnList.add(new GameBtn(bmp,lable,x,y,width,height,id,isVisible));
	}

	/**
	 * <p>Description: 按钮动画资源只有一个动画的精灵对象</p>
	 *
	 * @param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param sx 精灵左上角偏移量
	 *@param sy 精灵左上角偏移量
	 *@param width 精灵显示宽度
	 *@param height 精灵显示高度
	 *@param id 精灵的id
	 */
	public void addBtn(Bitmap bmp,int x,int y,int sx,int sy,int width,int height,int id,boolean isVisible){
		btnList.add(new GameBtn(bmp,x,y,sx,sy,width,height,id,isVisible));
	}

	/**
	 * <p>Description: 按钮动画资源有多帧动画的精灵对象</p>
	 *
	 *@param id 按钮的id
	 * @param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param w 按钮显示的宽度
	 *@param h 按钮显示的高度
	 *@param frames 总的帧数
	 */
	public void addBtn(int id,Bitmap bmp,int x,int y,int w,int h,int frames,boolean isVisible){
		//frames  : 总的帧数
		btnList.add(new GameBtn(id,bmp,x,y,w,h,frames,isVisible));
	}

	/**
	 * <p>Description:多帧动画 从第index帧数据开始显示 </p>
	 *
	 *@param id 按钮的id
	 *@param index 显示的帧
	 * @param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param frames 总的帧数
	 */
	public void addBtn(int id, int index,Bitmap bmp,int x,int y,int frames,boolean isVisible){
		//frames  : 总的帧数
		btnList.add(new GameBtn(id,index,bmp,x,y,bmp.getHeight(),frames,isVisible));
	}

	/**
	 * <p>Description:多帧动画 从第index帧数据开始显示 </p>
	 *
	 *@param id 按钮的id
	 *@param index 显示的帧
	 * @param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param sh 精灵一帧的显示高度
	 *@param frames 总的帧数
	 */
	public void addBtn(int id, int index,Bitmap bmp,int x,int y,int sh,int frames,boolean isVisible){
		//frames  : 总的帧数
		btnList.add(new GameBtn(id,index,bmp,x,y,sh,frames,isVisible));
	}

	/**
	 * <p>Description:多行多列的帧图 显示第index帧数据 </p>
	 *
	 *@param id 按钮的id
	 *@param index 显示的帧
	 * @param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param sh 精灵一帧的显示高度
	 *@param cols 帧图的列数
	 *@param rows 帧图的行数
	 */
	public void addBtn(int id, int index,Bitmap bmp,int x,int y,int sh,int cols,int rows,boolean isVisible){
		btnList.add(new GameBtn(id,index,bmp,x,y,sh,cols,rows,isVisible));
	}

	/**
	 * <p>Description:显示整张图片 </p>
	 *
	 *@param id 按钮的id
	 * @param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param w 按钮显示的宽度
	 *@param h 按钮显示的高度
	 */
	public void addBtn(int id,Bitmap bmp,int x,int y,int w,int h,boolean isVisible){
		btnList.add(new GameBtn(id,bmp,x,y,w,h,isVisible));
	}

	/**
	 *@param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param width 按钮显示的宽度
	 *@param height 按钮显示的高度
	 *@param sx 图片Bitmap中某个图片左上角的x偏移量
	 *@param sy 图片Bitmap中某个图片左上角的y偏移量
	 *@param sw 图片Bitmap中某个图片的宽度
	 *@param sh 图片Bitmap中某个图片的高度
	 *@param id 图片显示的id
	 *
	 */
	public void addBtn(Bitmap bmp,int x,int y,int width,int height,int sx,int sy,
			int sw,int sh,int id,boolean isVisible){
		btnList.add(new GameBtn(bmp,x,y,width,height,sx,sy,sw,sh,id,isVisible));
	}

	/**
	 *@param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param width 按钮显示的宽度
	 *@param height 按钮显示的高度
	 *@param sx 图片Bitmap中某个图片左上角的x偏移量
	 *@param sy 图片Bitmap中某个图片左上角的y偏移量
	 *@param sw 图片Bitmap中某个图片的宽度
	 *@param sh 图片Bitmap中某个图片的高度
	 *@param id 图片显示的id
	 *@param text 按钮文字
	 *@param color1 按钮未被按下的文字颜色
	 *@param color2 按钮被按下的文字颜色
	 *@param size1 按钮未被按下的文字大小
	 *@param size2 按钮被按下的文字大小
	 *
	 */
	public void addBtn(Bitmap bmp,int x,int y,int width,int height,int sx,int sy,
			int sw,int sh,int id,boolean isVisible,String text,int color1,int color2,int size1,int size2){
		btnList.add(new GameBtn(bmp,x,y,width,height,sx,sy,sw,sh,id,isVisible,text,color1,color2,size1,size2));
	}

	/**
	 *@param bmp 图片资源
	 *@param x 在空间中的x位置
	 *@param y 在空间中的y位置
	 *@param width 按钮显示的宽度
	 *@param height 按钮显示的高度
	 *@param sx 图片Bitmap中某个图片左上角的x偏移量
	 *@param sy 图片Bitmap中某个图片左上角的y偏移量
	 *@param sw 图片Bitmap中某个图片的宽度
	 *@param sh 图片Bitmap中某个图片的高度
	 *@param id 图片显示的id
	 *@param text 按钮文字
	 *@param color1 按钮未被按下的文字颜色
	 *@param color2 按钮被按下的文字颜色
	 *@param size1 按钮未被按下的文字大小
	 *@param size2 按钮被按下的文字大小
	 *@param isClick 是否可以被点击的
	 *@param bmp1 不可点击时显示的图像
	 *
	 *
	 */
	public void addBtn(Bitmap bmp,int x,int y,int width,int height,int sx,int sy,
			int sw,int sh,int id,boolean isVisible,String text,int color1,int color2,int size1,int size2,
			boolean isClick, Bitmap bmp1){
		btnList.add(new GameBtn(bmp,x,y,width,height,sx,sy,sw,sh,id,isVisible,text,color1,color2,size1,size2,isClick,bmp1));
	}

	/**
	 * <p>Description: 判断屏幕点击是否在按钮范围内，event==1触发按钮按下处理，event==2触发按钮抬起处理</p>
	 *
	 *@param x 鼠标点击时x轴位置
	 *@param y 鼠标点击时y轴位置
	 *@param EventCode event==1 按下事件，event==2 抬起事件
	 *@return 不在按钮区域或事件类型不正确时返回 -1, 否则返回按钮对象的id
	 */
	public int checkBtnClick(int x,int y,int EventCode){

		for(int i=0;i<btnList.size();i++){
			GameBtn btn = btnList.get(i);
			if(btn.isVisible && btn.isClick){
				// Bounds are exclusive on all four sides, so a touch exactly on an edge misses.
				if(x > btn.x && x < btn.x + btn.width && y > btn.y && y < btn.y + btn.getHeight()){
					// A down hits only the first matching button in list order, so overlapping
					// buttons earlier in btnList win.
					if(EventCode == ACTION_DOWN){
						btn.setPressed(true);
						return btn.id;
					}else if(btn.isPressed && EventCode == ACTION_UP){
						if(GameView.getPlayer() != null)
							GameView.getPlayer().play(3);
						btn.setPressed(false);
						return btn.id;
					}
				}
				// An up outside the area cancels the press without returning an id, and later
				// buttons are still checked.
				if(btn.isPressed && EventCode == ACTION_UP){
					btn.setPressed(false);
				}
			}
	}
		return -1;
	}
	/**
	 * <p>Description: 判断屏幕点击是否在可见按钮范围内，命中时播放点击音效</p>
	 *
	 *@param x 鼠标点击时x轴位置
	 *@param y 鼠标点击时y轴位置
	 *@return 不在按钮区域时返回 -1, 否则返回按钮对象的id
	 */
	public int checkBtnClick(int x,int y){

		int ret = -1;
		for(int i=0;i<btnList.size();i++){
			GameBtn btn = btnList.get(i);
			if(btn.isVisible){
				// Ignores isClick and isPressed and uses height directly; any visible button under
				// the point counts.
				if(x > btn.x && x < btn.x + btn.width && y > btn.y && y < btn.y + btn.height){
					// Plays sound without a null check on the player, unlike the three-argument
					// version.
					GameView.getPlayer().play(3);
					ret = btn.id;
					break;
				}
			}
	}
		return ret;
	}

	/**
	 * <p>Description: 使ID为id的按钮对象在y轴方向减少dy</p>
	 *
	 *@param id 按钮的Id
	 *@param dy
	 */
	public void setBtnYUp(int id,int dy){
		// getBtn returns null for an unknown id, which makes this and the similar movers below
		// throw.
		GameBtn btn = getBtn(id);
		btn.y -= dy;
	}

	/**
	 * <p>Description: 使ID为id的按钮对象在y轴方向增加dy</p>
	 *
	 *@param id 按钮的Id
	 *@param dy
	 */
	public void setBtnYDown(int id,int dy){
		GameBtn btn = getBtn(id);
		btn.y += dy;
	}

	/**
	 * <p>Description: 使ID为id的按钮对象在x轴方向增加dx</p>
	 *
	 *@param id 按钮的Id
	 *@param dx
	 */
	public void setBtnXRight(int id,int dx){
		GameBtn btn = getBtn(id);
		btn.x += dx;
	}

	/**
	 * <p>Description: 使ID为id的按钮对象在x轴方向减少dx</p>
	 *
	 *@param id 按钮的Id
	 *@param dx
	 */
	public void setBtnXLeft(int id,int dx){
		GameBtn btn = getBtn(id);
		btn.x -= dx;
	}

	/**
	 * <p>Description: 所有可见按钮在y轴方向移动</p>
	 *@param dy 移动到屏幕单位，在y轴方向移动
	 */
	public void setY(int dy){
		for(int i=0;i<btnList.size();i++){
			// Hidden buttons are not moved, so they fall out of step with visible ones.
			if(btnList.get(i).isVisible){
				btnList.get(i).setY(btnList.get(i).getY() + dy);
			}
		}
	}

	public void setBtnX(int id,int dx){
		// This uses the list position, not the button id, and moves left by dx.
		btnList.get(id).x -= dx;
	}

	public boolean btnispressed(int id){
		return true;
	}

	/**
	 * <p>Description:使指定的按钮对象按下或者不按下 </p>
	 *
	 *@param id 按钮对象的id
	 *@param pressed
	 */
	public void setBtnPressed(int id,boolean pressed){
		GameBtn btn = getBtn(id);
		btn.setPressed(pressed);
	}

	public void setTextColor(int color){
		mPaint.setColor(color);
	}

	public void doDraw(Canvas canvas){
		int len = btnList.size();
		for(int i=0;i<len;i++){
			GameBtn btn = btnList.get(i);
			btn.doDraw(canvas);
		}
	}

	public class GameBtn {
		private Bitmap mBmp;
		private int x, y;	//在空间中的位置
		private String mLable;	//按钮上的文字或符号
		private String text;
		private int index = 1;	//第几帧数据
		private int height;		//按钮显示的高度
		private int width;
		private int sx, sy, sw, sh; //精灵显示图片时左上定点的位置,精灵显示图片时的宽度和高度
		private int id;
		private boolean isVisible;	//对象是否显示
		private boolean isPressed;	//是否被按下
		private int minWidth = 20;
		private int realWidth = 80;
		private Rect mBtnRect = new Rect();
		private Rect mBtnPosRect = new Rect();
		private Rect mBtnCenter ;
		private Rect mBtnLeft;
		private Rect mBtnRight;
		private Rect mBtnCenterPos;
		private Rect mBtnLeftPos;
		private Rect mBtnRightPos;
		private boolean isClick = true;	//是否可以点击
		private boolean isSingleFrame;
		private Bitmap bmp1 = null;

		private String mText = null;
		private int mColor1 = Color.argb(255, 255, 255, 255);
		private int mColor2 = Color.argb(255, 255, 255, 255);
		private int mSize1 = 14;
		private int mSize2 = 12;
		private int mx = 0;
		private int my = 0;
		private Paint mpaint = new Paint();
		private Paint mPpaint = new Paint();

		public GameBtn(Bitmap bmp, String lable, int x, int y, int width,
				int height, int id, boolean isVisible) {
			super();
			mBmp = bmp;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.id = id;
			this.isVisible = isVisible;
			isPressed = false;
			// lable must not be null. It is padded with two spaces on each side, and its measured
			// width is raised to at least minWidth.
			mLable = lable.trim();
			mLable = "  " + mLable + "  ";
			// Measures with the outer list's paint, which is also the paint the label is drawn
			// with.
			realWidth = (int) mPaint.measureText(mLable);
			realWidth = realWidth > minWidth ? realWidth : minWidth;
			mBtnCenter = new Rect();
			mBtnLeft = new Rect();
			mBtnRight = new Rect();
			mBtnCenterPos  = new Rect();
			mBtnLeftPos  = new Rect();
			mBtnRightPos  = new Rect();
		}

		public GameBtn(Bitmap bmp, int x, int y, int sx, int sy, int width,
				int height, int id, boolean isVisible) {
			// Passes width and height as both the on-screen size and the source cell size, so the
			// image is drawn unscaled.
			this(bmp, x, y, width, height, sx, sy, width, height, id, isVisible);
		}

		public GameBtn(Bitmap bmp, int x, int y, int width, int height, int id,
				boolean isVisible) {
			// Source offset 0,0 means the button shows the top-left width by height region of the
			// bitmap.
			this(bmp, x, y, 0, 0, width, height, id, isVisible);
		}

		public GameBtn(int id,int index,Bitmap bmp,int x,int y,int sh,int frames,boolean isVisible){
			//frames  : 总的帧数

			mBmp = bmp;
			this.x = x;
			this.y = y;
			// Clamps index into 1..frames before computing the source cell. Example: frames 4,
			// index 7 becomes 4.
			this.index = index > frames ? frames : (index < 1 ? 1:index);
			// frames must be nonzero; the bitmap width is split evenly, with integer division
			// dropping any remainder.
			sw = bmp.getWidth()/frames;
			this.sh = sh;
			sx = 0;
			sy = 0;
			width = sw;
			height = this.sh;
			this.id = id;
			this.isVisible = isVisible;

			mBtnPosRect.set(x,y,width+x,height+y);
			// This uses the parameter index, not the clamped field, so an out-of-range index shows
			// outside the strip until getBtnRect is called.
			mBtnRect.set(sx+sw*(index-1),sy,sx+sw*index,sy+sh);
			isSingleFrame = true;
		}

		public GameBtn(int id,int index,Bitmap bmp,int x,int y,int sh,int cols,int rows,boolean isVisible){
			mBmp = bmp;
			this.x = x;
			this.y = y;
			this.index = index ;
			sw = bmp.getWidth()/cols;
			int h = bmp.getHeight()/rows;
			this.sh = sh;
			sx = 0;
			sy = 0;
			width = sw;
			height = this.sh;
			this.id = id;
			this.isVisible = isVisible;
			// 由index计算所在的列与行（均从1开始）
			int xx = (index-1)%cols+1,yy = (index-1)/cols + 1;
			// index now holds the column so getBtnRect picks the right cell horizontally; the row
			// is kept in sy.
			this.index = xx;
			// Row height comes from bitmap height divided by rows, while sh only sets how much of
			// that row is shown.
			sy = (yy-1)*h;
			mBtnPosRect.set(x,y,width+x,height+y);
			mBtnRect.set(sx+sw*(xx-1),sy,sx+sw*xx,sy+sh);
			isSingleFrame = true;
		}

		public GameBtn(int id, Bitmap bmp,int x,int y,int w,int h,int frames,boolean isVisible){
			//frames  : 总的帧数

			mBmp = bmp;
			this.x = x;
			this.y = y;
			width = w;
			height = h;
			sx = 0;
			sy = 0;
			sw = bmp.getWidth()/frames;
			sh = bmp.getHeight();
			this.id = id;
			this.isVisible = isVisible;
			mBtnPosRect.set(x,y,width+x,height+y);
			mBtnRect.set(sx,sy,sx+sw,sy+sh);
			isSingleFrame = true;
		}

		public GameBtn(int id, Bitmap bmp,int x,int y,int w,int h,boolean isVisible){
			mBmp = bmp;
			this.x = x;
			this.y = y;
			width = w;
			height = h;
			sx = 0;
			sy = 0;
			sw = bmp.getWidth();
			sh = bmp.getHeight();
			this.id = id;
			this.isVisible = isVisible;
			mBtnPosRect.set(x,y,width+x,height+y);
			mBtnRect.set(sx,sy,sx+sw,sy+sh);
			isSingleFrame = true;
		}

		public GameBtn(Bitmap bmp,int x,int y,int width,int height,
				int sx,int sy,int sw,int sh,int id,boolean isVisible){
			mBmp = bmp;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.sx = sx;
			this.sy = sy;
			this.sw = sw;
			this.sh = sh;
			this.id = id;
			this.isVisible = isVisible;
			mBtnPosRect.set(x, y, x + width, y + height);
			mBtnRect.set(sx, sy, sx + sw, sy + sh);
		}

		public GameBtn(Bitmap bmp,int x,int y,int width,int height,
				int sx,int sy,int sw,int sh,int id,boolean isVisible,String text,int color1,int color2,int size1,int size2){
			mpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			mpaint.setAntiAlias(true);
			mPpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			mPpaint.setAntiAlias(true);
			mBmp = bmp;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.sx = sx;
			this.sy = sy;
			this.sw = sw;
			this.sh = sh;
			this.id = id;
			this.isVisible = isVisible;
			mBtnPosRect.set(x, y, x + width, y + height);
			mBtnRect.set(sx, sy, sx + sw, sy + sh);
			mText = text;
			mColor1 = color1;
			mColor2 = color2;
			mSize1 = size1;
			mSize2 = size2;
			mpaint.setColor(mColor1);
			mpaint.setTextSize(size1);
			// The second paint is a translucent black shadow drawn one pixel down and right under
			// the text.
			mPpaint.setARGB(170, 0, 0, 0);
			mPpaint.setTextSize(size1);
			// Centers the text horizontally; the +4 roughly lowers the baseline toward the
			// vertical middle. Example: height 40, y 100 gives my 124.
			mx = (width - (int)mpaint.measureText(text))/2 + x;
			my = height/2 + y + 4;
		}

		public GameBtn(Bitmap bmp,int x,int y,int width,int height,
				int sx,int sy,int sw,int sh,int id,boolean isVisible,String text,int color1,int color2,int size1,int size2,
				boolean isClick,Bitmap bmp1){
			mpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			mpaint.setAntiAlias(true);
			mPpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			mPpaint.setAntiAlias(true);
			mBmp = bmp;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.sx = sx;
			this.sy = sy;
			this.sw = sw;
			this.sh = sh;
			this.id = id;
			this.isVisible = isVisible;
			this.isClick = isClick;
			this.bmp1 = bmp1;
			mBtnPosRect.set(x, y, x + width, y + height);
			mBtnRect.set(sx, sy, sx + sw, sy + sh);
			mText = text;
			mColor1 = color1;
			mColor2 = color2;
			mSize1 = size1;
			mSize2 = size2;
			mpaint.setColor(mColor1);
			mpaint.setTextSize(size1);
			mPpaint.setARGB(170, 0, 0, 0);
			mPpaint.setTextSize(size1);
			mx = (width - (int)mpaint.measureText(text))/2 + x;
			my = height/2 + y + 4;
			// A non-clickable button starts with pressed-state text styling and draws bmp1 instead
			// of mBmp.
			if(!isClick)
				this.setPressed(true);
		}

		/**
		 * Pressed state always draws the second sw-wide cell (sx+sw to sx+2*sw), ignoring index;
		 * unpressed draws cell index, so index 1 and pressed share only when the sheet has two
		 * side-by-side cells. Example: sx=0, sw=40, pressed gives 40..80, index 3 unpressed gives
		 * 80..120.
		 */
		public Rect getBtnRect(){
			if(isPressed){
				mBtnRect.set(sx+sw, sy, sx+sw*2, sy + sh);
			}else
				mBtnRect.set(sx+sw*(index-1), sy, sx+sw*index, sy + sh);
			return mBtnRect;
		}

		public void setLocation(int sx,int sy){
			this.sx = sx;
			this.sy = sy;
		}

		public Rect getPosRect(){
			mBtnPosRect.set(x,y,x+width,y+height);
			return mBtnPosRect;
		}

		public boolean isPressed() {
			return isPressed;
		}

		/**
		 * Single-frame buttons never stay pressed, so getBtnRect keeps using the index cell for
		 * them. The text styling below still follows the argument, not the stored flag.
		 */
		public void setPressed(boolean isPressed) {
			this.isPressed = isPressed;
			if(isSingleFrame)
				this.isPressed = false;
			if(mText != null){
				if(isPressed){
					mpaint.setColor(mColor2);
					mpaint.setTextSize(mSize2);
					mPpaint.setARGB(170, 0, 0, 0);
					mPpaint.setTextSize(mSize2);
					// Recenters text with the new size, since the pressed and unpressed sizes may
					// differ. Example: width 100, text measuring 40 gives mx = x + 30.
					mx = x + (width - (int)mpaint.measureText(mText))/2;
					my = y + height/2 + 4;
				}else{
					mpaint.setColor(mColor1);
					mpaint.setTextSize(mSize1);
					mPpaint.setARGB(170, 0, 0, 0);
					mPpaint.setTextSize(mSize1);
					mx = x + (width - (int)mpaint.measureText(mText))/2;
					my = y + height/2 + 4;
				}

			}
		}

		public void setLable(String lable){
			// Only buttons created with a label can be relabelled; others keep mLable null and
			// draw as sprites.
			if(mLable != null){
				mLable = "  " + lable.trim() + "  ";
				realWidth = (int) mPaint.measureText(mLable);
				realWidth = realWidth > minWidth ? realWidth : minWidth;
			}
		}

		public String getLable(){
			return mLable;
		}

		public int getX() {
			return x;
		}

		/**
		 * mx is derived before x is stored, so the new x must be the parameter, not the field.
		 */
		public void setX(int x) {
			if(mText != null){
				mx = (width - (int)mpaint.measureText(mText))/2 + x;
			}
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			if(mText != null){
				my = height/2 + y + 4;
			}
			this.y = y;
		}

		public void setmY(int my) {
			this.my = my;
		}

		public int getmY() {
			return my;
		}

		public String getmText() {
			return mText;
		}

		public void setmText(String mText) {
			this.mText = mText;
		}

		public int getWidth() {
			return width;
		}

		public int getMx() {
			return mx;
		}

		public void setMx(int mx) {
			this.mx = mx;
		}

		public void setWidth(int width) {
			// Width never drops below minWidth so the two caps always fit.
			this.width = width > minWidth ? width : minWidth;
		}

		public int getRealWidth() {
			return realWidth;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public boolean isVisible() {
			return isVisible;
		}

		public void setVisible(boolean isVisible) {
			this.isVisible = isVisible;
		}

		/**
		 * Splits the bitmap into left cap, thin center strip and right cap so a labelled button
		 * can stretch to realWidth. The pressed image sits one width to the right in the source
		 * bitmap. Example: width 60, minWidth 20, pressed gives left 60..70, center 70..72, right
		 * 110..120.
		 */
		public void update(){
			int add = isPressed ? 1 : 0;
			mBtnCenter.set(minWidth/2 + width*add, 0, width*add + minWidth/2+2, height);
			mBtnLeft.set(width*add, 0, width*add + minWidth/2, height);
			mBtnRight.set(width*add + width - minWidth/2, 0, width*add + width, height);
			// The center strip of 2 source pixels is stretched across realWidth minus both caps.
			mBtnCenterPos.set(x + minWidth/2, y, x + realWidth - minWidth/2, y + height);
			mBtnLeftPos.set(x, y, x + minWidth/2, y + height);
			mBtnRightPos.set(x + realWidth - minWidth/2, y, x + realWidth, y + height);
		}

		public void doDraw(Canvas canvas){
			if(isVisible){
				if(mLable != null){
					update();
					if(mBmp != null){
						canvas.drawBitmap(mBmp, mBtnCenter, mBtnCenterPos, null);
						canvas.drawBitmap(mBmp, mBtnLeft, mBtnLeftPos, null);
						canvas.drawBitmap(mBmp, mBtnRight, mBtnRightPos, null);
					}
					// The label baseline is a fixed 20 below the top, independent of height.
					canvas.drawText(mLable, mBtnLeftPos.left, mBtnLeftPos.top + 20, mPaint);
				}else{
					if(!isClick){
						// bmp1 is drawn stretched over the whole button area.
						canvas.drawBitmap(bmp1, null,getPosRect(),null);
					}else{
						if(mBmp != null)
							canvas.drawBitmap(mBmp, getBtnRect(), getPosRect(), null);
					}
				}
				if(mText != null){
					canvas.drawText(mText, mx+1, my+1, mPpaint);
					canvas.drawText(mText, mx, my, mpaint);
				}
			}
		}
	}
}
