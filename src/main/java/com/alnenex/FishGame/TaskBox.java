/*
 * Draws a task dialog: a background, a centered title, a subtitle, a description block and an
 * award block, then the button list; each block is a fixed label followed by wrapped lines.
 * Touch-down presses buttons through checkBtnClick with 1, and touch-up runs checkBtnClick with 2
 * and passes its result to each registered callback. setTextContext1 and setTextContext2 must run
 * before doDraw, since the wrapped line lists start out null.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TaskBox {
	
	private ArrayList<String> context1s;
	private ArrayList<String> context2s;
	private Bitmap bg;
	public int x, y;
	public int height;
	public int width;
	public String title1 = "a", title2 = "b";
	public String context1 = "c", context2 = "d";
	private int ptitle1 = 14, ptitle2 = 14;
	private int pcontext1 = 12, pcontext2 = 12;
	private Paint paint;
	public GameBtnList btnList;
	private GameView gameView;
	/**
	 * Callbacks receive onTouchUp with the button result, in the order they were added.
	 */
	protected ArrayList<AlertBox.CallBack> mCallBackList = new ArrayList<AlertBox.CallBack>();
	private boolean mVisible = true;

	public TaskBox(Bitmap bg, GameView gameView) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(0xFF001A2E);
		btnList = new GameBtnList();
		this.gameView = gameView;
		setBg(bg);
	}

	public void setTextTitle1(String title1, int psize) {
		this.title1 = title1;
		this.ptitle1 = psize;
	}

	public void setTextTitle2(String title2, int psize) {
		this.title2 = title2;
		this.ptitle2 = psize;
	}

	public void setTextContext1(String context1, int psize) {
		// The label is always the task description resource string; the argument is split by
		// Util.getString(text, 16) into the lines drawn after it.
		this.context1 = GameView.mRes.getString(R.string.task_description) + "：";
		context1s = Util.getString(context1, 16);
		this.pcontext1 = psize;
	}

	public void setTextContext2(String context2, int psize) {
		// Works like setTextContext1, but the label is the task award string.
		this.context2 = GameView.mRes.getString(R.string.task_award) + "："; 
		context2s = Util.getString(context2,16);
		this.pcontext2 = psize;
	}

	public void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Width and height follow the bitmap; width is used to center title1.
	 */
	public void setBg(Bitmap bg) {
		this.bg = bg;
		width = bg.getWidth();
		height = bg.getHeight();
	}
	
	public void doDraw(Canvas canvas) {
		if (mVisible) {
			canvas.drawBitmap(bg, x, y, null);
			paint.setTextSize(ptitle1);
			canvas.drawText(title1,
					x + (width - paint.measureText(title1)) / 2, y + 35, paint);
			paint.setTextSize(ptitle2);
			canvas.drawText(title2, x + 35, y + 65, paint);            
			paint.setTextSize(pcontext1);
			canvas.drawText(context1, x + 35, y + 90, paint);
            // Lines start right after the label's measured width and step down 20 px; i ends as
            // the line count, so the award block starts below them. With 3 description lines at
            // y+90, y+110 and y+130, the award label goes at y+155.
            float len = paint.measureText(context1);
            int i;
            for (i = 0; i < context1s.size(); i++){
            	canvas.drawText(context1s.get(i), x + 35+len,
                        y + 90 + i * 20, paint);
            }
			paint.setTextSize(pcontext2);
			canvas.drawText(context2, x + 35, y + 95 + i * 20,
					paint);
			len = paint.measureText(context2);
			for (int j = 0; j < context2s.size(); j++){
				canvas.drawText(context2s.get(j), x + 35+len,
						y + 95 + i * 20 + j * 20, paint);
			}
			btnList.doDraw(canvas);
		}
	}

	public void addCallBack(AlertBox.CallBack callBack) {
		mCallBackList.add(callBack);
	}

	public void doTouch(MotionEvent event) {
		if (mVisible) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btnList.checkBtnClick(x, y, 1);
				break;
			case MotionEvent.ACTION_UP:
				// checkBtnClick runs once per callback, so with no callbacks registered an up
				// event checks no button.
				for (AlertBox.CallBack c : mCallBackList) {
					c.onTouchUp(btnList.checkBtnClick(x, y, 2));
                }
				break;
			}
		}
	}

}
