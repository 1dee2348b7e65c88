/*
 * Dialog that cuts its text into fixed 12-character lines and draws them centered on its
 * background, above its buttons.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 文本对话框 - 扩展 DialogBox，仅显示多行文本内容。
 */
public class TextDialog extends DialogBox {
	public TextDialog(Bitmap background, Bitmap closeImage, String message) {
		super(background, closeImage, message);
	}

	@Override
	public void setText(String text) {
		int textLength = text.length();
		this.charsPerLine = 12;
		// For 30 characters: ceil(30/12) = 3 lines, cut as 0–12, 12–24 and 24–30; empty text gives
		// no lines at all.
		int lineTotal = (int) Math.ceil(1.0 * textLength / this.charsPerLine);
		this.items = new String[lineTotal];
		int endIndex;
		for (int i = 0; i < lineTotal; i++) {
			endIndex = (i + 1) * this.charsPerLine;
			if (endIndex > textLength) {
				endIndex = textLength;
			}
			this.items[i] = text.substring(i * this.charsPerLine, endIndex);
		}
		// Only the first maxLines lines are drawn; three or more get 20 px spacing, fewer get 25,
		// and a single line starts lower at 55 instead of 35.
		this.lineCount = this.items.length > this.maxLines ? this.maxLines : this.items.length;
		this.lineSpacing = lineCount > 2 ? 20 : 25;
		this.textTop = this.lineCount == 1 ? 55 : 35;
		// Setting text also shows the dialog.
		this.visible = true;
	}

	@Override
	public void draw(Canvas c) {
		if (!visible) {
			return;
		}
		c.drawBitmap(background, this.originX, originY, null);
		int textWidth;
		for (int i = 0; i < lineCount; i++) {
			textWidth = (int) paint.measureText(this.items[i].toString());
			// Each line is centered across the background width and sits lineSpacing*i below
			// textTop.
			c.drawText(this.items[i].toString(), this.originX + (width - textWidth) / 2, originY + textTop + lineSpacing * i, paint);
		}
		buttons.drawAll(c);
	}
}
