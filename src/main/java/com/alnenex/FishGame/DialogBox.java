/*
 * Shows a box centred on the screen with a background bitmap, a few centred lines of text and one
 * or two buttons held in a SpriteList. setText or showLargeText splits the text into fixed-width
 * lines and makes the box visible, after which draw paints it on each call. onTouch passes press
 * and release points to the buttons, and the id returned on release goes to onButton, which runs
 * every registered listener with that id and hides the box. The static mode is shared by all
 * instances, so each two-button constructor or setMode call changes it for every DialogBox.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;

public class DialogBox {
	protected Bitmap background;
	protected Bitmap leftButton;
	protected Bitmap rightButton;

	/**
	 * The values 1 and 2 passed to addItem for the left and right buttons are the ids that
	 * onButton switches on.
	 */
	protected SpriteList buttons = new SpriteList();

	protected boolean visible;
	protected int maxLines = 3;
	protected int lineCount = 1;
	protected int charsPerLine = 12;
	/**
	 * lineSpacing and textTop are recomputed by setText, so these starting values matter only
	 * until text is first set.
	 */
	protected int lineSpacing = 25;
	public int textTop = 40;

	protected int width;
	protected int height;
	protected int originX;
	protected int originY;
	protected int leftHalfWidth;
	protected int rightHalfWidth;
	protected ArrayList<ActionListener> listeners;
	protected Object[] items;
	protected Paint paint;
	/**
	 * Set to true only by the two-button constructors, and it decides which branch of onButton
	 * runs.
	 */
	public boolean buttonMode = false;
	protected int buttonGap = 20;

	private int selectedIndex = -1;
	private String[] choices = null;

	public static int mode = 0;

	public DialogBox(Bitmap background, Bitmap leftButton, String text) {
		listeners = new ArrayList<ActionListener>();
		paint = new Paint();
		this.background = background;
		this.leftButton = leftButton;

		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(0xFF001A2E);

		width = this.background.getWidth();
		height = this.background.getHeight();
		// Centres the background on the screen, for example a 480-wide screen and a 300-wide
		// background give originX 90.
		originX = (GameView.screenWidth - width) / 2;
		originY = (GameView.screenHeight - height) / 2;
		leftHalfWidth = this.leftButton.getWidth() / 2;

		// A button of half the bitmap width is centred horizontally at x originX + (width - half)
		// / 2 and placed 45 pixels above the background's bottom edge.
		buttons.addItem(leftButton, originX + (width - this.leftButton.getWidth() / 2) / 2, originY + height - 45,
				this.leftButton.getWidth() / 2, this.leftButton.getHeight(), 0, 0, this.leftButton.getWidth() / 2,
				this.leftButton.getHeight(), 1, true, text,
				Color.argb(0xFF, 0xFF, 0xFF, 0xFF), Color.argb(0xFF, 0xCC, 0xCC, 0xCC), 14, 12);
	}

	public DialogBox(Bitmap background, Bitmap leftButton, Bitmap rightButton, int mode, String leftText,
			String rightText) {

		buttonMode = true;
		listeners = new ArrayList<ActionListener>();
		paint = new Paint();
		this.background = background;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.mode = mode;

		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(0xFF001A2E);

		width = this.background.getWidth();
		height = this.background.getHeight();
		originX = (GameView.screenWidth - width) / 2;
		originY = (GameView.screenHeight - height) / 2;
		leftHalfWidth = this.leftButton.getWidth() / 2;
		rightHalfWidth = this.rightButton.getWidth() / 2;

		// Centres the two buttons and the gap as one group: with width 300, both half-widths 60
		// and gap 20, the left button starts at 80 and the right at 160, which is 80 + 60 + 20, so
		// the group spans 80 to 220.
		buttons.addItem(leftButton,
				originX + (width - rightHalfWidth - leftHalfWidth - buttonGap) / 2, originY
						+ height - 45, leftHalfWidth, this.leftButton.getHeight(), 0, 0,
				leftHalfWidth, this.leftButton.getHeight(), 1,
				true, leftText, Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
				Color.argb(0xFF, 0xCC, 0xCC, 0xCC), 14, 12);

		buttons.addItem(rightButton,
				originX + (width - rightHalfWidth + leftHalfWidth + buttonGap) / 2, originY + height
						- 45, rightHalfWidth, this.rightButton.getHeight(), 0, 0,
				rightHalfWidth, this.rightButton.getHeight(), 2,
				true, rightText, Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
				Color.argb(0xFF, 0xCC, 0xCC, 0xCC), 14, 12);
	}
	
	public DialogBox(Bitmap background, Bitmap leftButton, Bitmap rightButton, int mode, String leftText,
			String rightText, int offset) {

		buttonMode = true;
		listeners = new ArrayList<ActionListener>();
		paint = new Paint();
		this.background = background;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.mode = mode;

		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(0xFF001A2E);

		width = this.background.getWidth();
		height = this.background.getHeight();
		originX = (GameView.screenWidth - width) / 2;
		originY = (GameView.screenHeight - height) / 2;
		leftHalfWidth = this.leftButton.getWidth() / 2;
		rightHalfWidth = this.rightButton.getWidth() / 2;

		// Same layout as the previous constructor, except the buttons sit 40 + offset pixels above
		// the bottom edge, so a larger offset raises them.
		buttons.addItem(leftButton,
				originX + (width - rightHalfWidth - leftHalfWidth - buttonGap) / 2, originY
						+ height - 40 - offset, leftHalfWidth, this.leftButton.getHeight(), 0, 0,
				leftHalfWidth, this.leftButton.getHeight(), 1,
				true, leftText, Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
				Color.argb(0xFF, 0xCC, 0xCC, 0xCC), 14, 12);

		buttons.addItem(rightButton,
				originX + (width - rightHalfWidth + leftHalfWidth + buttonGap) / 2, originY + height
						- 40 - offset, rightHalfWidth, this.rightButton.getHeight(), 0, 0,
				rightHalfWidth, this.rightButton.getHeight(), 2,
				true, rightText, Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
				Color.argb(0xFF, 0xCC, 0xCC, 0xCC), 14, 12);
	}

	public void hide() {
		visible = false;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void draw(Canvas canvas) {
		if (visible) {
			canvas.drawBitmap(background, originX, originY, null);
			// visible only becomes true through setText or showLargeText, and both fill items and
			// cap lineCount at items.length, so this loop stays in bounds. Empty text gives zero
			// lines, and only the buttons are drawn.
			if (selectedIndex == -1) {
				for (int i = 0; i < lineCount; i++) {
					int textWidth = (int) paint.measureText(items[i].toString());
					canvas.drawText(items[i].toString(), (width - textWidth) / 2
							+ originX, originY + textTop + lineSpacing * i, paint);
				}
			} else if (choices != null && choices.length > 1) {
				canvas.drawText(choices[0], originX
						+ (width - paint.measureText(choices[0])) / 2f, originY + textTop,
						paint);
				canvas.drawText(choices[1], originX
						+ (width - paint.measureText(choices[1])) / 2f, originY + textTop
						+ lineSpacing, paint);
			}
			buttons.drawAll(canvas);
		}
	}

	public void onTouch(MotionEvent event) {
		if (this.visible) {
			int mousexc = (int) event.getX();
			int mouseyc = (int) event.getY();

			// A press passes 1 to handleTouch and a release passes 2. Only the release result goes
			// to onButton, so the listeners run when the finger lifts.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					buttons.handleTouch(mousexc, mouseyc, 1);
					break;
				case MotionEvent.ACTION_UP:
					onButton(buttons.handleTouch(mousexc, mouseyc, 2));
					break;
			}
		}
	}

	public void addListener(ActionListener script) {
		listeners.add(script);
	}

	public void setText(String text) {
		visible = true;
		int length = text.length();
		charsPerLine = 12;

		// Cuts the text into 12-character rows, so 30 characters give ceil(2.5) = 3 rows covering
		// 0–12, 12–24 and 24–30. Rows past maxLines are kept in items but never drawn.
		int numRows = (int) Math.ceil(1.0 * length / charsPerLine);
		items = new String[numRows];
		for (int i = 0; i < numRows; i++) {
			int endIndex = (i + 1) * charsPerLine;
			endIndex = endIndex > length ? length : endIndex;
			items[i] = text.substring(i * charsPerLine, endIndex);
		}
		lineCount = items.length > maxLines ? maxLines : items.length;
		// Three lines are packed closer at 20 pixels apart, and a single line starts lower at 55
		// so it sits nearer the middle of the box.
		lineSpacing = lineCount > 2 ? 20 : 25;
		textTop = lineCount == 1 ? 55 : 40;
	}
	
	public void setTextWithOffset(String text, int offset) {
		setText(text);
		// Must come after setText, which would otherwise overwrite textTop.
		textTop = offset;
	}

	public void showLargeText(String text, int maxLine, int charsPerLine) {
		// The larger text size stays on this paint for later setText calls, because setText does
		// not reset it. lineSpacing keeps whatever value it had before this call.
		paint.setTextSize(16);
		int length = text.length();
		this.charsPerLine = charsPerLine;

		// charsPerLine must be positive, because dividing by zero gives an unbounded row count.
		int numRows = (int) Math.ceil(1.0 * length / charsPerLine);
		items = new String[numRows];
		for (int i = 0; i < numRows; i++) {
			int endIndex = (i + 1) * charsPerLine;
			endIndex = endIndex > length ? length : endIndex;
			items[i] = text.substring(i * charsPerLine, endIndex);
		}
		lineCount = items.length > maxLine ? maxLine : items.length;

		textTop = 50;
		visible = true;
	}

	protected void onButton(int buttonId) {
		// With two buttons, either id is sent to the listeners and then the box hides. With one
		// button, only id 1 acts and it also clears selectedIndex and choices. Any other id leaves
		// the box open.
		if (buttonMode) {
			switch (buttonId) {
				case 1:
					for (ActionListener script : listeners) {
						script.execute(1);
					}
					this.visible = false;
					break;
				case 2:
					for (ActionListener script : listeners) {
						script.execute(2);
					}
					this.visible = false;
					break;
			}
		} else {

			switch (buttonId) {
				case 1:
					for (ActionListener script : listeners) {
						script.execute(1);
					}
					selectedIndex = -1;
					choices = null;
					this.visible = false;
					break;
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}
}
