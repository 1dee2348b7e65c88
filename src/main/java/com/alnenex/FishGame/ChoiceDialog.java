/*
 * Draws a speech-bubble dialog from a map of numbered bitmaps, with wrapped text in a TextPanel
 * and up to two button labels underneath, and turns touches into the id of the chosen label.
 * show() stores the position and tail direction, fills or moves the text, counts the choices and
 * refits the height. It then places the labels and calls layoutParts() to rebuild every
 * destination rectangle before setting shown. draw() paints only while shown, and handleTouch()
 * reports a choice and can zero frame so that the next show() reloads the text.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.HashMap;

public class ChoiceDialog {
	private int optionCount;
	private int posX = 0;
	private int posY = 0;

	private int width = 160;
	private int height = 120;
	
	private int minWidth = 135;
	private int minHeight = 80;

	private int tailWidth = 15;
	private int tailHeight = 25;
	private int tailOffset = 20;
	private int tailGap = 40;

	private int marginX = 20;
	private int marginY = 40;

	private int paddingX = 3;
	private int paddingY = 3;

	private int color = Color.BLACK;

	private Rect bgSrc = new Rect();
	private Rect bgDst = new Rect();

	private Rect topDst = new Rect();

	private Rect leftDst = new Rect();
	private Rect rightDst = new Rect();

	private Rect bottomDst = new Rect();

	private Bitmap tailBitmap;
	private Rect tailDst = new Rect();
	private boolean shown;

	private int tailDirection;
	private TextPanel textBox;
	private HashMap bitmaps;
	private Bitmap buttonBitmap;
	private int firstLabelWidth;
	private int buttonHeight;
	private int secondLabelWidth;
	private SpriteList labels = new SpriteList();

	private int theme;
	
	public int frame = 0; // 为0时重新设置文本内容，否则在0到3之间循环计数

	public ChoiceDialog(HashMap bitmaps, int posX, int posY, int width,
			int height) {
		this.bitmaps = bitmaps;
		this.posX = posX;
		this.posY = posY;
		// Edge sizes come from the bitmap under key 1, which is drawn at the top-left corner, and
		// padding is a fifth of them: a 20x40 corner gives paddingX 4 and paddingY 8. minHeight is
		// twice marginY, so both horizontal bands fit.
		marginX = ((Bitmap) this.bitmaps.get(1)).getWidth();
		marginY = ((Bitmap) this.bitmaps.get(1)).getHeight();

		paddingX = marginX / 5;
		paddingY = marginY / 5;
		tailWidth = ((Bitmap) this.bitmaps.get(12)).getWidth();
		tailHeight = ((Bitmap) this.bitmaps.get(12)).getHeight();
		minHeight = marginY * 2;
		// A left-side tail starts marginX in from the left edge. Because a right-side tail's left
		// is at width - tailGap, it ends marginX in from the right edge.
		tailOffset = marginX;
		tailGap = marginX + tailWidth;
		setWidth(width);
		setHeight(height);
		buttonBitmap = (Bitmap) this.bitmaps.get(14);
		// These are provisional widths of half the button bitmap; show() replaces them with each
		// label's text width.
		firstLabelWidth = buttonBitmap.getWidth() / 2;
		secondLabelWidth = firstLabelWidth;
		buttonHeight = buttonBitmap.getHeight();
		labels.addItem(buttonBitmap, "测试", this.posX, this.posY + this.height,
				firstLabelWidth, buttonHeight, 45, true);
		labels.addItem(buttonBitmap, "是", this.posX + this.width - secondLabelWidth,
				this.posY + this.height, secondLabelWidth, buttonHeight, 46, true);

		createTextBox();
	}

	/**
	 * Edges are stretched into their strips, then the centre is cropped from bitmap 9 by bgSrc
	 * (same size as bgDst, so it is not scaled). The four corner bitmaps come last, each offset by
	 * its own size so it sits flush in its corner.
	 */
	private void drawBackground(Canvas g) {
		g.drawBitmap((Bitmap) bitmaps.get(Integer.valueOf(7)), null, leftDst,
				null);
		g.drawBitmap((Bitmap) bitmaps.get(Integer.valueOf(5)), null, topDst,
				null);
		g.drawBitmap((Bitmap) bitmaps.get(Integer.valueOf(6)), null, rightDst,
				null);
		g.drawBitmap((Bitmap) bitmaps.get(Integer.valueOf(8)), null, bottomDst,
				null);
		g.drawBitmap(((Bitmap) bitmaps.get(Integer.valueOf(9))), bgSrc, bgDst,
				null);
		g.drawBitmap(((Bitmap) bitmaps.get(Integer.valueOf(1))), posX, posY,
				null);
		g.drawBitmap(((Bitmap) bitmaps.get(2)), (posX + width)
				- ((Bitmap) bitmaps.get(Integer.valueOf(2))).getWidth(), posY,
				null);
		g.drawBitmap(((Bitmap) bitmaps.get(3)), posX, (posY + height)
				- ((Bitmap) bitmaps.get(Integer.valueOf(3))).getHeight(), null);
		g.drawBitmap(
				((Bitmap) bitmaps.get(4)),
				posX
						+ width
						- ((Bitmap) bitmaps.get(Integer.valueOf(4)))
								.getWidth(),
				(posY + height)
						- ((Bitmap) bitmaps.get(Integer.valueOf(4)))
								.getHeight(), null);
	}

	/**
	 * The tail is drawn after the frame so it fills the gap left in the top or bottom strip. With
	 * one option only label 45 is drawn, with two both labels, and with none no label.
	 */
	private void drawBubble(Canvas g) {
		drawBackground(g);
		g.drawBitmap(tailBitmap, null, tailDst, null);
		if (optionCount == 1)
			labels.findById(45).draw(g);
		else if (optionCount == 2)
			labels.drawAll(g);
	}

	private void createTextBox() {
		textBox = new TextPanel();
	}

	/**
	 * Every rectangle is derived from posX, posY, width and height, so this must run after any of
	 * them change. The text area leaves buttonHeight free at the bottom.
	 */
	private void layoutParts() {
		textBox.setBounds(posX + paddingX, posY + paddingY, width - paddingX
				* 2, height - paddingY * 2 - buttonHeight);

		bgDst.set(posX + marginX, posY + marginY, posX + width - marginX, posY
				+ height - marginY);
		bgSrc.set(0, 0, width - marginX * 2, height - marginY * 2);
		leftDst.set(posX, posY + marginY, posX + marginX, posY + height
				- marginY);
		rightDst.set(posX + width - marginX, posY + marginY, posX + width,
				posY + height - marginY);

		// Directions ±1 and ±2 put the tail across the top edge, and ±3 and ±4 across the bottom.
		// Magnitude 1 or 3 sits near the left and 2 or 4 near the right. The strip on that side is
		// cut short at the tail, and each positive case matches its negative twin except for the
		// tail bitmap. Any other value keeps the previous rectangles.
		switch (tailDirection) {
		default:
			break;
		case -1:
			// The tail starts tailHeight - marginY above posY and overlaps the top band:
			// tailHeight 25, marginY 20 and posY 100 give 95 to 120.
			tailDst.set(posX + tailOffset, (posY - tailHeight) + marginY,
					posX + tailOffset + tailWidth, posY + marginY);
			topDst.set(tailDst.right, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			tailBitmap = (Bitmap) bitmaps.get(Integer.valueOf(11));
			break;
		case -2:
			tailDst.set(posX + width - tailGap, (posY - tailHeight) + marginY,
					posX + width - tailGap + tailWidth, posY + marginY);
			tailBitmap = (Bitmap) bitmaps.get(Integer.valueOf(10));
			topDst.set(posX + marginX, posY, tailDst.left, posY + marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			break;
		case -3:
			tailDst.set(posX + tailOffset, (posY + height) - marginY, posX
					+ tailOffset + tailWidth, (posY + height + tailHeight)
					- marginY);
			topDst.set(posX + marginX, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(tailDst.right, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			tailBitmap = ((Bitmap) bitmaps.get(Integer.valueOf(13)));
			break;
		case -4:
			tailDst.set(posX + width - tailGap, (posY + height) - marginY,
					posX + width - tailGap + tailWidth, (posY + height
							+ tailHeight) - marginY);
			topDst.set(posX + marginX, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY,
					tailDst.left, posY + height);
			tailBitmap = ((Bitmap) bitmaps.get(Integer.valueOf(12)));
			break;
		// Without a tail, draw() calls drawBackground instead of drawBubble, so the null
		// tailBitmap is never drawn.
		case 0:
			tailDst.set(0, 0, 0, 0);
			tailBitmap = null;
			topDst.set(posX + marginX, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			break;
		case 1:
			tailDst.set(posX + tailOffset, (posY - tailHeight) + marginY,
					posX + tailOffset + tailWidth, posY + marginY);
			topDst.set(tailDst.right, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			tailBitmap = ((Bitmap) bitmaps.get(Integer.valueOf(10)));
			break;
		case 2:
			tailDst.set(posX + width - tailGap, (posY - tailHeight) + marginY,
					posX + width - tailGap + tailWidth, posY + marginY);
			topDst.set(posX + marginX, posY, tailDst.left, posY + marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			tailBitmap = ((Bitmap) bitmaps.get(Integer.valueOf(11)));
			break;
		case 3:
			tailDst.set(posX + tailOffset, (posY + height) - marginY, posX
					+ tailOffset + tailWidth, (posY + height + tailHeight)
					- marginY);
			topDst.set(posX + marginX, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(tailDst.right, (posY + height) - marginY, posX
					+ width - marginX, posY + height);
			tailBitmap = ((Bitmap) bitmaps.get(Integer.valueOf(12)));
			break;
		case 4:
			tailDst.set(posX + width - tailGap, (posY + height) - marginY,
					posX + width - tailGap + tailWidth, (posY + height
							+ tailHeight) - marginY);
			topDst.set(posX + marginX, posY, posX + width - marginX, posY
					+ marginY);
			bottomDst.set(posX + marginX, (posY + height) - marginY,
					tailDst.left, posY + height);
			tailBitmap = ((Bitmap) bitmaps.get(Integer.valueOf(13)));
			break;
		}
	}

	/**
	 * Touches on or outside the border return -1, because the comparisons are strict. Inside the
	 * box, one option maps anything but 45 to 0, two options map a miss to 0, zero options always
	 * give 0, and any other count gives -1.
	 */
	public int handleTouch(int x, int y, int type) {
		int clickedId = -1;
		if (x <= posX || x >= posX + width || y <= posY || y >= posY + height) {
			return clickedId;
		}
		 switch(optionCount){
		 case 1:
			 clickedId=labels.handleTouch(x, y, type);
			 if(clickedId!=45)clickedId=0;
			 break;
		 case 2: 
			 clickedId = labels.handleTouch(x, y, type);
			 if (clickedId == -1) {
				 clickedId = 0;
				 break;
			 }
			 break;
		 case 0:
				 clickedId=0;break;
		 default:
				 clickedId=-1;break;
		 }
		// Zeroing frame makes the next show() call setContent with new text instead of only moving
		// the box.
		if(clickedId==45||clickedId==16){
			frame=0;
		}
		return clickedId;
	}

	public void hide() {
		shown = false;
	}

	/**
	 * The new colour is used only at the next setContent, which happens when show() runs with
	 * frame 0.
	 */
	public void setTheme(int theme) {
		if (theme == 1)
			color = 0xff570411;
		else 
			color = 0xff001a2e;
		this.theme = theme;
	}

	public void draw(Canvas g) {
		if (!shown)
			return;
		if (tailDirection == 0) {
			drawBackground(g);
		} else {
			if (theme == 1) {
				drawBubble(g);
				drawBubble(g);
			}
			drawBubble(g);
		}
		textBox.draw(g);
	}

	/**
	 * Choices are counted by non-null entries but read from indexes 0 and 1, so the non-null ones
	 * must come first.
	 */
	public void show(String text, String choices[], int posX, int posY,
			int tailDirection) {
		this.posX = posX;
		this.posY = posY;
		this.tailDirection = tailDirection;
		
		// frame counts 0, 1, 2, 3 and back to 0, so the text is set on the first call and on every
		// fourth call after it; the calls in between only move its bounds.
		if(frame==0){
			textBox.setContent(text, this.posX + paddingX, this.posY + paddingY, width - paddingX * 2-10,
					height - paddingY * 2, color, 16);
			frame++;
		}else{
			textBox.setBounds(this.posX + paddingX, this.posY + paddingY, width - paddingX * 2-10,
					height - paddingY * 2);
			frame++;
			frame = frame % 4;
		}
		int count = 0;
		for (int i = 0; i < choices.length; i++)
			if (choices[i] != null)
				count++;
		this.optionCount = count;
		// For example, content 60 high, paddingY 4 and buttonHeight 30 with options give 60 + 8 +
		// 30 + 5 = 103, which setHeight raises to minHeight if smaller.
		setHeight(textBox.getContentHeight() + paddingY * 2 + buttonHeight
				* (optionCount != 0 ? 1 : 0) + 5);

		switch (optionCount) {
		case 2:
			labels.findById(45).setLabel(choices[0]);
			firstLabelWidth = labels.findById(45).getTextWidth();
			labels.findById(46).setLabel(choices[1]);
			secondLabelWidth = labels.findById(46).getTextWidth();

			// Centres the pair with a 20-pixel gap: width 200 and two 40-wide labels give offset
			// 50, so the labels start at posX+50 and posX+110.
			int offsetX2 = (width - firstLabelWidth - secondLabelWidth - 20) / 2;
			labels.findById(45).setLeft(this.posX + offsetX2);
			labels.findById(45).setTop(this.posY + height - buttonHeight - 5);
			labels.findById(46).setLeft(this.posX + width - secondLabelWidth - offsetX2);
			labels.findById(46).setTop(this.posY + height - buttonHeight - 5);
			break;
		case 1:
			labels.findById(45).setLabel(choices[0]);
			firstLabelWidth = labels.findById(45).getTextWidth();
			// A single label is centred: width 200 and a 40-wide label put it at posX+80.
			int offsetX1 = (width - firstLabelWidth) / 2;
			labels.findById(45).setLeft(offsetX1 + this.posX);
			labels.findById(45).setTop(this.posY + height - buttonHeight - 5);
			break;
		}
		layoutParts();
		shown = true;
	}

	public int getWidth2() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width > minWidth ? width : minWidth;
	}

	public int getHeight2() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height > minHeight ? height : minHeight;
	}

	public boolean isShown() {
		return shown;
	}
}
