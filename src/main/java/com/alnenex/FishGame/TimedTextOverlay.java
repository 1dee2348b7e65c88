/*
 * Shows a message box that splits text into 12-character lines, draws up to three of them, and can
 * hide itself after a set duration. setText records the show time and makes the box visible. On
 * each draw, a non-zero duration is checked against the elapsed time, and once it has passed the
 * box hides and resets duration to 0, so every timed display needs a fresh setDuration. A duration
 * of 0 keeps the box up until hide().
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TimedTextOverlay {



	private int maxLines = 3;
	private int lineCount = 1;
	private int charsPerLine = 12;
	private int lineSpacing = 25;
	private int topOffset = 50;

	private String[] lines;
	private boolean visible;

	private long shownAt = 0;
	private long duration = 0;

	private Bitmap image;
	private Paint paint = new Paint();

	private int  width,height,x,y;
	
	
	public TimedTextOverlay(Bitmap bitmap) {
		image=bitmap;
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(0xFF001A2E);
		
		width=image.getWidth();
		height=image.getHeight();
		
		
		// The box defaults to the screen centre, so GameView.screenWidth and screenHeight must be
		// set before construction.
		x=(GameView.screenWidth-width)/2;
		y=(GameView.screenHeight-height)/2;
	}

	public void hide() {
		visible = false;
	}

	public void setPosition(int left, int top) {
		x = left;
		y = top;
		// setText later overwrites topOffset with 65 or 50, so this offset of 25 only holds until
		// the next setText.
		topOffset = 25;
	}

	public void setDuration(long msec) {
		duration = msec;
	}

	public void draw(Canvas canvas) {
		if (visible) {
			// Check if we've passed the duration
			if ((duration != 0)
					&& ((ImageUtils.currentTimeMillis() - shownAt) > duration)) {
				visible = false;
				duration = 0;
			} else {
				// Draw the background
				canvas.drawBitmap(image, x, y, null);

				// lineCount is capped at maxLines, so lines beyond the third are kept but never
				// drawn.
				for (int i = 0; i < lineCount; i++) {
					int textWidth = (int) paint.measureText(lines[i]);
					canvas.drawText(lines[i], x + (width - textWidth) / 2, y
							+ topOffset + (lineSpacing * i), paint);
				}
			}
		}
	}

	public void setPaint(Paint pnt) {
		paint = pnt;
	}

	public void setText(String text) {
		shownAt = ImageUtils.currentTimeMillis();
		int textLength = text.length();
		// For example, 30 characters give ceil(30 / 12) = 3 lines covering 0-12, 12-24 and 24-30.
		// Empty text gives no lines.
		int realLineCount = (int) Math.ceil(1.0 * textLength / charsPerLine);

		lines = new String[realLineCount];
		for (int i = 0; i < realLineCount; i++) {
			int endIndex = (i + 1) * charsPerLine;
			if (endIndex > textLength) {
				endIndex = textLength;
			}
			lines[i] = text.substring(i * charsPerLine, endIndex);
		}

		lineCount = (lines.length>maxLines) ? maxLines : lines.length;
		// Three lines are packed 20 pixels apart, and fewer lines use 25. A single line starts
		// lower, at 65, so it sits nearer the box's middle.
		lineSpacing = (lineCount > 2) ? 20 : 25;
		topOffset = (lineCount == 1) ? 65 : 50;
		visible = true;
	}

	public boolean isVisible() {
		return visible;
	}
}
