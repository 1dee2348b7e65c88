/*
 * Draws a task panel over a background bitmap: a centred title, a subtitle, a description label
 * followed by wrapped lines, and an award label followed by wrapped lines. It also draws the
 * SpriteList of touch targets. A touch down passes code 1 to the touch panel, and a touch up
 * passes the result of handleTouch(x, y, 2) to every ActionListener in buttons. setDescription and
 * setAward must run before the first draw, because the wrapped line lists start as null.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class InfoPanel {
	private Bitmap image;
	public int width, height;
	public int x, y;

	public String title = "a";
	private int titleSize = 14;

	public String subtitle = "b";
	private int subtitleSize = 14;

	public String description = "c";
	private ArrayList descriptionLines;
	private int descriptionSize = 12;

	public String award = "d";
	private ArrayList awardLines;
	private int awardSize = 12;

	private Paint paint = new Paint();

	public SpriteList touchPanel = new SpriteList();
	protected ArrayList buttons = new ArrayList();
	private boolean visible = true;
	private GameView view;

	/**
	 * The text paint is bold, anti-aliased and dark. setImage reads the bitmap's size into width
	 * and height, so the bitmap cannot be null.
	 */
	public InfoPanel(Bitmap bitmap, GameView gameView) {
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(0xFF001A2E);

		view=gameView;
		setImage(bitmap);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setImage(Bitmap bmp) {
		image = bmp;
		width = bmp.getWidth();
		height = bmp.getHeight();
	}

	public void draw(Canvas canvas) {
		if (visible) {
			// 绘制背景
			canvas.drawBitmap(image, x, y, null);

			// 绘制消息标题
			paint.setTextSize(titleSize);
			// The title is centred across the panel. For example, a panel 300 wide and a title 100
			// wide start the title at x + 100, with its baseline at y + 35.
			canvas.drawText(title, x + (width - paint.measureText(title)) / 2, y + 35, paint);

			// 绘制子标题
			paint.setTextSize(subtitleSize);
			canvas.drawText(subtitle, x + 35, y + 65, paint);

			// 绘制描述文本
			paint.setTextSize(descriptionSize);
			// The label and the first wrapped line share baseline y + 90. The lines start just
			// past the label's width, and each further line sits 20 pixels lower.
			canvas.drawText(description, x + 35, y + 90, paint);
			float descriptionWidth = paint.measureText(description);
			int i=0;
			for (; i < descriptionLines.size(); i++) {
				canvas.drawText((String) descriptionLines.get(i), x + 35 + descriptionWidth, y + 90 + i * 20, paint);
			}

			// 绘制奖励文本
			paint.setTextSize(awardSize);
			// After the loop, i equals the number of description lines, so the award starts below
			// them. For example, 2 lines put the award baseline at y + 95 + 40.
			canvas.drawText(award, x + 35, y + 95 + i * 20, paint);
			float awardWidth = paint.measureText(award);
			for (int ii = 0; ii < awardLines.size(); ii++) {
				canvas.drawText((String) awardLines.get(ii), x + 35 + awardWidth, y + 95 + i * 20 + ii * 20, paint);
			}
			
			this.touchPanel.drawAll(canvas);
		}
	}

	public void onTouch(MotionEvent event) {
		if (visible) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下
				this.touchPanel.handleTouch(x, y, 1);
				break;

			case MotionEvent.ACTION_UP: // 弹起
				// handleTouch(x, y, 2) runs once per listener inside this loop, so with no
				// listeners registered the touch panel never sees the release.
				Iterator iterator = this.buttons.iterator();
				while (iterator.hasNext()) {
					ActionListener buttonListener = (ActionListener) iterator.next();
					buttonListener.execute(this.touchPanel.handleTouch(x, y, 2));
				}
			}
		}
	}

	public void setTitle(String value, int size) {
		title = value;
		titleSize = size;
	}

	public void setSubtitle(String value, int size) {
		subtitle = value;
		subtitleSize = size;
	}

	public void setDescription(String value, int size) {
		// The passed value is not kept in description. The label comes from a string resource plus
		// a full-width colon, and the value is wrapped by splitWords with 16 as the limit.
		description = GameView.resources.getString(R.string.task_description)+"：";
		descriptionLines = (ArrayList) ImageUtils.splitWords(value, 16);
		descriptionSize = size;
	}

	public void setAward(String value, int size) {
		// The award follows the same pattern: a fixed resource label, and the value wrapped at 16.
		award = GameView.resources.getString(R.string.task_award)+"：";
		awardLines = (ArrayList) ImageUtils.splitWords(value, 16);
		awardSize = size;
	}
}
