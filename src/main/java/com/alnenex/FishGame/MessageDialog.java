/*
 * Centered modal with two labelled buttons and a corner icon, built as items in one SpriteList.
 * onTouch feeds presses and releases to the list, and on release the returned id goes to
 * dispatchButton, which tells every added listener and hides the dialog. Nothing is drawn or
 * handled until setVisible(true) is called.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 消息对话框 - 用于显示简单的消息提示和确认按钮。
 */
public class MessageDialog {
	protected Bitmap background;
	protected int width, height;
	protected int originX, originY;
	protected SpriteList buttons = new SpriteList();
	protected int buttonsPerRow = 3, rowCount = 1;
	protected int buttonSpacing = 12;
	protected int buttonHalfWidth, iconHalfWidth;
	protected int buttonWidth = 25, rowHeight = 40;
	protected Bitmap closeImage, buttonImage, iconImage;
	protected Paint paint = new Paint();
	protected boolean visible;
	protected int buttonGap = 20;
	/**
	 * Raw list; every entry is cast to ActionListener when dispatched, so only ActionListener
	 * objects may be added.
	 */
	protected ArrayList listeners = new ArrayList();
	public static int count = 0;

	public MessageDialog(Bitmap background, Bitmap buttonImage, Bitmap closeImage, Bitmap iconImage, int iconCode, String btn1, String btn2) {
		this.background = background;
		this.buttonImage = buttonImage;
		this.closeImage = closeImage;
		this.iconImage = iconImage;
		// The static count is overwritten by each new dialog with its iconCode, so all instances
		// share the last value.
		MessageDialog.count = iconCode;

		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(Color.argb(255, 0, 26, 46));
		width = background.getWidth();
		height = background.getHeight();

		// Centers the background on screen; a 300x200 image on a 480x320 screen gives origin (90,
		// 60).
		originX = (GameView.screenWidth - width) / 2;
		originY = (GameView.screenHeight - height) / 2;

		buttonHalfWidth = buttonImage.getWidth() / 2;
		iconHalfWidth = iconImage.getWidth() / 2;
		// Each button item uses half the button image's width and its top-left half as the frame.
		// Left of centre by half of 2*half+gap: with width 300, half 50 and gap 20, button 11
		// spans 90–140 and button 12 starts at 160, so the pair is centered with a 20 px gap.
		buttons.addItem(buttonImage, originX + (width - buttonHalfWidth * 2 - buttonGap) / 2,
				originY + (height - buttonImage.getHeight()) / 2, buttonHalfWidth, buttonImage.getHeight(), 0, 0,
				buttonHalfWidth, buttonImage.getHeight(), 11, true, btn1, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);

		buttons.addItem(buttonImage, originX + (width + buttonGap) / 2, originY + (height - buttonImage.getHeight()) / 2, buttonHalfWidth,
				buttonImage.getHeight(), 0, 0, buttonHalfWidth, buttonImage.getHeight(), 12, true, btn2, Color.argb(255, 255, 255, 255),
				Color.argb(255, 204, 204, 204), 14, 12);

		// Icon item 13 is pinned 5 px inside the top-right corner of the background.
		buttons.addItem(iconImage, originX + width - 5 - iconHalfWidth, originY + 5, iconHalfWidth, iconImage.getHeight(), 0, 0, iconHalfWidth,
				iconImage.getHeight(), 13, true, "", Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 14, 12);

	}

	/**
	 * Ids 11, 12 and 13 each notify every listener with that id and then hide the dialog; any
	 * other id, including one from a release that hit no button, is ignored.
	 */
	protected void dispatchButton(int id) {
		switch (id) {
			case 12 :
				for (ActionListener listener : (ArrayList<ActionListener>) listeners) {
					listener.execute(12);
				}
				visible = false;
				break;
			case 11 :
				for (ActionListener listener : (ArrayList<ActionListener>) listeners) {
					listener.execute(11);
				}
				visible = false;
				break;
			case 13 :
				for (ActionListener listener : (ArrayList<ActionListener>) listeners) {
					listener.execute(13);
				}
				visible = false;
				break;

			default :
				break;
		}
	}

	public void draw(Canvas c) {
		if (!visible) {
			return;
		}
		c.drawBitmap(background, originX, originY, null);
		buttons.drawAll(c);
	}

	/**
	 * A press is passed to the list in mode 1 and a release in mode 2; only the release result is
	 * dispatched, and other actions such as moves are ignored.
	 */
	public void onTouch(MotionEvent evt) {
		if (!visible) {
			return;
		}
		int eventCode = 0, touchX = (int) evt.getX(), touchY = (int) evt.getY();
		switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN :
				eventCode = buttons.handleTouch(touchX, touchY, 1);
				break;
			case MotionEvent.ACTION_UP :
				eventCode = buttons.handleTouch(touchX, touchY, 2);
				dispatchButton(eventCode);
				break;
		}
	}

	public void addListener(ActionListener command) {
		listeners.add(command);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

}
