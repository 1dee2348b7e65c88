/*
 * Lays out text in a box as lines wrapped to the box width and draws them with a bold,
 * anti-aliased paint. A trailing tag and a sale text are drawn in red below the lines. setContent
 * and setContentWithSale reset the state, apply the bounds, colour and size, and then wrap the
 * lines, and draw paints the result starting at firstLine. contentHeight is the wrapped height,
 * capped at 150.
 */
package com.alnenex.FishGame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Vector;

class TextPanel {
	int left;
	int top;
	int width;
	int bottom;
	String text;
	int color;

	int firstLine;
	int lineCount;
	int lineHeight;
	int offset;
	int maxLines;
	int textSize;
	int contentHeight;
	/**
	 * setContent does not clear this, so a sale text set by setContentWithSale is still drawn
	 * after a later setContent.
	 */
	String saleText = null;
	/**
	 * The part of the content after the first '@', drawn on its own line after the wrapped text.
	 */
	private String tag = null;

	Paint paint = new Paint();
	Vector lines;

	public TextPanel() {
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		lines = new Vector();
	}

	public void applyColor() {
		paint.setColor(color);

	}

	public void setTextSize(int size) {
		textSize = size;
		paint.setTextSize(textSize);

	}

	public void setBounds(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = w;
		bottom = h;

	}

	public void draw(Canvas canvas) {
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		int i = firstLine;
		int j;

		// The test j <= maxLines lets up to maxLines + 1 lines be drawn, and the tag and sale text
		// follow on the next rows.
		for (j = 0; i < lineCount && j <= maxLines; i++) {
			canvas.drawText((String) lines.elementAt(i), left + 10, top + j
					* lineHeight + paint.getTextSize() + 3, paint);
			j++;
		}
		if (tag != null) {
			paint.setColor(0xFFCE0000);
			canvas.drawText(tag, left + 10, top + j * lineHeight
					+ paint.getTextSize() + 3, paint);
			j++;
			// Restores the body colour so later draws are not left red.
			paint.setColor(color);
		}

		if (saleText != null) {
			paint.setColor(0xFFCE0000);
			canvas.drawText(saleText, left + 10, top + j * lineHeight
					+ paint.getTextSize() + 3, paint);
			paint.setColor(color);

		}

	}

	public void setText(String content) {
		tag = null;
		// For example, "Rod@New" gives text "Rod" and tag "New". A second '@' stays inside the
		// tag.
		if (content.contains("@")) {
			tag = content.substring(content.indexOf("@") + 1, content.length());
			this.text = content.substring(0, content.indexOf("@"));

		} else {
			this.text = content;
		}
	}

	public void setContent(String content, int x, int y, int w, int h, int textColor, int size) {
		firstLine = 0;
		maxLines = 0;
		lineCount = 0;
		text = "";
		left = 0;
		top = 0;
		width = 0;
		bottom = 0;
		offset = 0;
		color = 0x00000;

		textSize = 0;
		lines.clear();
		setText(content);
		setBounds(x, y, w, h);
		setColor(textColor);
		// The size is set before layoutLines because line height and character widths come from
		// the paint's current font.
		setTextSize(size);
		applyColor();
		layoutLines();

	}

	public void setContentWithSale(String content, int x, int y, int w, int h, int textColor,
			int size, String fitterDay) {
		Log.e("1111", "saleDay1 = " + fitterDay + ":" + content);
		saleText = fitterDay;
		firstLine = 0;
		maxLines = 0;
		lineCount = 0;
		text = "";
		left = 0;
		top = 0;
		width = 0;
		bottom = 0;
		offset = 0;
		color = 0x00000;

		textSize = 0;
		lines.clear();
		setText(content);
		setBounds(x, y, w, h);
		setColor(textColor);
		setTextSize(size);
		applyColor();
		layoutLines();

	}

	public int getContentHeight() {
		return contentHeight;
	}

	public void setColor(int value) {
		color = value;

		applyColor();

	}

	public void layoutLines() {
		Paint.FontMetrics fontmetrics = paint.getFontMetrics();
		lineHeight = (int) Math.ceil(fontmetrics.descent - fontmetrics.top) + 2;

		// bottom holds the box height passed to setBounds. For example, a height of 100 with size
		// 16 and lineHeight 22 gives (100-16)/22 = 3.
		maxLines = (bottom - textSize) / lineHeight;

		int i = 0;
		int j = 0;

		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			float af[] = new float[1];
			String s = String.valueOf(c);
			paint.getTextWidths(s, af);
			if (c == '\n') {
				lineCount++;
				lines.addElement(text.substring(j, k));
				j = k + 1;
				i = 0;
			} else {
				i += (int) Math.ceil(af[0]);
				// Each character's width is rounded up before it is added. With width 40 and 9 px
				// characters, four fit (36), and the fifth brings the total to 45, which ends the
				// line before that fifth character.
				if (i > width) {
					lineCount++;
					lines.addElement(text.substring(j, k));
					// the character that did not fit starts the next line
					j = k;
					// Steps back so the character that overflowed is measured again as the first
					// character of the new line.
					k--;
					i = 0;
				} else if (k == text.length() - 1) {
					lineCount++;
					lines.addElement(text.substring(j, text.length()));
				}
			}
		}

		contentHeight = lineHeight * lineCount;

		// For example, 8 lines at 22 px give 176, which is capped to 150.
		contentHeight = (
				contentHeight < 150 ? contentHeight : 150);
	}

}
