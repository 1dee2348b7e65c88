/*
 * Draws one rectangular piece of a bitmap at a screen position, in one of three modes. It can show
 * a frame cut from a sprite sheet, a whole alternate bitmap, or a text label on a background that
 * stretches sideways. The constructor chosen decides the mode: the grid and strip constructors
 * compute the source frame from a frame number, the explicit ones take it as given, and the label
 * one sets up the stretch rectangles. Selection switches to the second frame or column and
 * restyles any overlay text. Every draw recomputes the source and destination rects from the
 * current position, offsets and selection.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class FrameSprite {

    int id;
    /**
     * Screen position and size; getBounds rebuilds the destination rect from these on every call.
     */
    int left;
    int top;
    int width;
    int height;
    /**
     * Size of one source frame inside the bitmap; it can differ from the on-screen size, and
     * drawBitmap then scales.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * When false, draw paints selectedBitmap whole instead of a frame cut from bitmap.
     */
    boolean frameMode;
    /**
     * One-based position of the frame along its row. Constructors that do not set it leave 1, the
     * first frame.
     */
    private int frameIndex = 1;
    /**
     * Pixel origin of the frame strip within the bitmap; frames are counted rightward from
     * offsetX.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Total width of the two fixed end pieces of a label background, and also the smallest width a
     * label may have.
     */
    private int margin = 20;
    /**
     * Width of the padded label text measured with the owner's paint, never below margin.
     */
    private int textWidth = 80;
    /**
     * Reused by getFrameRect on every call instead of allocating a new rect per draw.
     */
    private Rect frameRect = new Rect();

    boolean visible;
    final SpriteList owner;
    /**
     * Non-null only for sprites built with the label constructor; that alone switches draw to the
     * stretched-label path.
     */
    private String label;
    private Bitmap bitmap;
    /**
     * Shared destination rect returned by getBounds; callers get the same instance each time.
     */
    private Rect getBounds;
    boolean selected;
    /**
     * Set by the grid and strip constructors so that setSelected can never turn those sprites
     * selected.
     */
    private boolean locked;

    /**
     * Whole image drawn into the bounds when frameMode is false.
     */
    private Bitmap selectedBitmap;
    private String text;
    private int textColor;
    private int selectedTextColor;

    private int textSize;
    private int selectedTextSize;
    private int textX;
    private int textY;
    private Paint textPaint;
    private Paint shadowPaint;

    /**
     * Source and destination rects for the three-piece label background; updateRects fills them
     * before each label draw.
     */
    private Rect leftCapSource;
    private Rect middleSource;
    private Rect rightCapSource;
    private Rect middleDest;
    private Rect leftCapDest;
    private Rect rightCapDest;

    // Picks frame number "frame" from a grid of columns x rows in the bitmap.
    public FrameSprite(SpriteList host, int id, int frame, Bitmap bitmap, int left, int top, int frameHeight, int columns, int rows, boolean visible)
    {
        textWidth = 80;
        frameRect = new Rect();
        getBounds = new Rect();
        frameMode = true;
        selectedBitmap = null;
        text = null;
        textColor = Color.argb(255, 255, 255, 255);
        selectedTextColor = Color.argb(255, 255, 255, 255);
        textSize = 14;
        selectedTextSize = 12;
        textX = 0;
        textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.frameIndex = frame;
        // The sheet is cut into equal cells: cell width is bitmap width / columns and row height
        // is bitmap height / rows.
        this.width = (bitmap.getWidth() / columns);
        int rowHeight = bitmap.getHeight() / rows;
        this.frameWidth = this.width;
        this.offsetX = 0;
        this.offsetY = 0;
        this.frameHeight = frameHeight;
        this.height = this.frameHeight;
        this.id = id;
        this.visible = visible;
        // Frames count left to right, then top to bottom, from 1. With a 400x200 sheet, 4 columns
        // and 2 rows, frame 6 gives column 2 and row 2. That makes cells 100 wide and rows 100
        // tall, so offsetY is 100.
        int column = (frame - 1) % columns + 1;
        int row = (frame - 1) / columns + 1;
        // frameIndex keeps only the column; the row is held in offsetY, so getFrameRect stays
        // inside that row.
        this.frameIndex = column;
        this.offsetY = (rowHeight * (row - 1));
        this.getBounds.set(left, top, this.width + left, this.height + top);
        // Continuing the example, the source rect runs from x 100 to 200, starting at y 100 and
        // going down by frameHeight.
        this.frameRect.set(this.offsetX + this.frameWidth * (column - 1), this.offsetY, this.offsetX + column * this.frameWidth, this.offsetY + frameHeight);
        this.locked = true;
    }

    /**
     * Single-row strip of frameCount equal-width frames, using the top frameHeight pixels of the
     * bitmap.
     */
    public FrameSprite(SpriteList host, int id, int frame, Bitmap bitmap, int left, int top, int frameHeight, int frameCount, boolean visible)
    {
        textWidth = 80;
        frameRect = new Rect();
        getBounds = new Rect();
        frameMode = true;
        selectedBitmap = null;
        text = null;
        textColor = Color.argb(255, 255, 255, 255);
        selectedTextColor = Color.argb(255, 255, 255, 255);
        textSize = 14;
        selectedTextSize = 12;
        textX = 0;
        textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.offsetX = 0;
        this.offsetY = 0;
        // Clamps the frame to 1..frameCount, so with 4 frames a request for 7 stores 4 and a
        // request for 0 stores 1.
        int index = frame;
        if (frame > frameCount)
            index = frameCount;
        else if (frame < 1)
            index = 1;
        this.frameIndex = index;
        this.frameWidth = (bitmap.getWidth() / frameCount);
        this.frameHeight = frameHeight;
        this.width = this.frameWidth;
        this.height = frameHeight;
        this.id = id;
        this.visible = visible;
        this.getBounds.set(left, top, this.width + left, this.height + top);
        // This first rect uses frame as passed. getFrameRect later rebuilds it from the clamped
        // frameIndex.
        this.frameRect.set(this.offsetX + this.frameWidth * (frame - 1), this.offsetY, this.offsetX + this.frameWidth * frame, this.offsetY + frameHeight);
        this.locked = true;
    }

    /**
     * Same strip layout as above, but each frame takes the full bitmap height.
     */
    public FrameSprite(SpriteList host, int id, int frame, Bitmap bitmap, int left, int top, int frameCount, boolean visible)
    {
        textWidth = 80;
        frameRect = new Rect();
        getBounds = new Rect();
        frameMode = true;
        selectedBitmap = null;
        text = null;
        textColor = Color.argb(255, 255, 255, 255);
        selectedTextColor = Color.argb(255, 255, 255, 255);
        textSize = 14;
        selectedTextSize = 12;
        textX = 0;
        textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.offsetX = 0;
        this.offsetY = 0;
        int index = frame;
        if (frame > frameCount)
            index = frameCount;
        else if (frame < 1)
            index = 1;
        this.frameIndex = index;
        this.frameWidth = (bitmap.getWidth() / frameCount);
        // Frame height is taken from the whole bitmap.
        this.frameHeight = bitmap.getHeight();
        this.width = this.frameWidth;
        this.height = this.frameHeight;
        this.id = id;
        this.visible = visible;
        this.getBounds.set(left, top, this.width + left, this.height + top);
        this.frameRect.set(this.offsetX + this.frameWidth * (frame - 1), this.offsetY, this.offsetX + this.frameWidth * frame, this.offsetY + this.frameHeight);
        this.locked = true;
    }

    /**
     * Explicit source rect at offsetX, offsetY of size frameWidth x frameHeight, drawn into a
     * screen rect of width x height. These sprites are not locked and start unselected.
     */
    public FrameSprite(SpriteList host, Bitmap bitmap, int left, int top, int width, int height, int offsetX, int offsetY, int frameWidth, int frameHeight, int id, boolean visible)
    {
        textWidth = 80;
        frameRect = new Rect();
        getBounds = new Rect();
        frameMode = true;
        selectedBitmap = null;
        text = null;
        textColor = Color.argb(255, 255, 255, 255);
        selectedTextColor = Color.argb(255, 255, 255, 255);
        textSize = 14;
        selectedTextSize = 12;
        textX = 0;
        textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.id = id;
        this.visible = visible;
        this.getBounds.set(left, top, left + width, top + height);
        this.frameRect.set(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
    }

    /**
     * Same explicit frame as above, plus centred overlay text drawn bold with a dark shadow. The
     * text must be non-null, since it is measured below.
     */
    public FrameSprite(SpriteList host, Bitmap bitmap, int left, int top, int width, int height, int offsetX, int offsetY, int frameWidth, int frameHeight, int id, boolean visible, String text, int textColor, int selectedTextColor, int textSize, int selectedTextSize)
    {
        this.textWidth = 80;
        this.frameRect = new Rect();
        this.getBounds = new Rect();
        this.frameMode = true;
        this.selectedBitmap = null;
        this.text = null;
        this.textColor = Color.argb(255, 255, 255, 255);
        this.selectedTextColor = Color.argb(255, 255, 255, 255);
        this.textSize = 14;
        this.selectedTextSize = 12;
        this.textX = 0;
        this.textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        // Style 1 is Typeface.BOLD.
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.textPaint.setAntiAlias(true);
        this.shadowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.shadowPaint.setAntiAlias(true);
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.id = id;
        this.visible = visible;
        this.getBounds.set(left, top, left + width, top + height);
        this.frameRect.set(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
        this.text = text;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        // Shadow is black at alpha 170 and redrawn one pixel down-right behind the text.
        this.shadowPaint.setARGB(170, 0, 0, 0);
        this.shadowPaint.setTextSize(textSize);
        // Centres the text across the sprite. For example, width 100 and measured text 40 give
        // textX = left + 30.
        this.textX = ((width - (int)this.textPaint.measureText(text)) / 2 + left);
        // Baseline sits 4 pixels below the vertical middle, which roughly centres the letters
        // around it.
        this.textY = (height / 2 + top + 4);
    }

    /**
     * Text sprite that may skip the sheet. With frameMode false it shows selectedBitmap and starts
     * selected.
     */
    public FrameSprite(SpriteList host, Bitmap bitmap, int left, int top, int width, int height, int offsetX, int offsetY, int frameWidth, int frameHeight, int id, boolean visible, String text, int textColor, int selectedTextColor, int textSize, int selectedTextSize, boolean frameMode, Bitmap selectedBitmap)
    {
        this.textWidth = 80;
        this.frameRect = new Rect();
        this.getBounds = new Rect();
        this.frameMode = true;
        this.selectedBitmap = null;
        this.text = null;
        this.textColor = Color.argb(255, 255, 255, 255);
        this.selectedTextColor = Color.argb(255, 255, 255, 255);
        this.textSize = 14;
        this.selectedTextSize = 12;
        this.textX = 0;
        this.textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.textPaint.setAntiAlias(true);
        this.shadowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.shadowPaint.setAntiAlias(true);
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.id = id;
        this.visible = visible;
        this.frameMode = frameMode;
        this.selectedBitmap = selectedBitmap;
        this.getBounds.set(left, top, left + width, top + height);
        this.frameRect.set(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
        this.text = text;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.shadowPaint.setARGB(170, 0, 0, 0);
        this.shadowPaint.setTextSize(textSize);
        this.textX = ((width - (int)this.textPaint.measureText(text)) / 2 + left);
        this.textY = (height / 2 + top + 4);
        // This constructor never locks, so setSelected(true) takes effect and applies the selected
        // text colour and size.
        if (!this.frameMode)
            setSelected(true);
    }

    /**
     * Note the argument order: offsets come before size, and the source frame is the same size as
     * the screen rect, so the frame is drawn unscaled.
     */
    public FrameSprite(SpriteList host, Bitmap bitmap, int left, int top, int offsetX, int offsetY, int width, int height, int id, boolean visible)
    {
        this(host, bitmap, left, top, width, height, offsetX, offsetY, width, height, id, visible);
    }

    /**
     * Source frame is taken from the bitmap's top-left corner.
     */
    public FrameSprite(SpriteList host, Bitmap bitmap, int left, int top, int width, int height, int id, boolean visible)
    {
        this(host, bitmap, left, top, 0, 0, width, height, id, visible);
    }

    /**
     * Label sprite. The text is trimmed, padded with two spaces on each side, and measured with
     * the owner's paint. The owner and label must be non-null.
     */
    public FrameSprite(SpriteList host, Bitmap bitmap, String label, int left, int top, int width, int height, int id, boolean visible)
    {
        textWidth = 80;
        frameRect = new Rect();
        getBounds = new Rect();
        frameMode = true;
        selectedBitmap = null;
        text = null;
        textColor = Color.argb(255, 255, 255, 255);
        selectedTextColor = Color.argb(255, 255, 255, 255);
        textSize = 14;
        selectedTextSize = 12;
        textX = 0;
        textY = 0;
        this.textPaint = new Paint();
        this.shadowPaint = new Paint();
        this.owner = host;
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.id = id;
        this.visible = visible;
        this.selected = false;
        this.label = label.trim();
        this.label = ("  " + this.label + "  ");
        this.textWidth = ((int)host.paint.measureText(this.label));
        // A label narrower than margin is widened to margin, so an empty label still gets a
        // 20-pixel background.
        this.textWidth = this.textWidth > this.margin ? this.textWidth : this.margin;
        this.leftCapSource = new Rect();
        this.middleSource = new Rect();
        this.rightCapSource = new Rect();
        this.middleDest = new Rect();
        this.leftCapDest = new Rect();
        this.rightCapDest = new Rect();
    }

    // A selected sprite shows the second frame of its strip.
    public Rect getFrameRect()
    {
        // When unselected, frame n spans frameWidth*(n-1) to frameWidth*n from offsetX; with
        // frameWidth 50, frame 3 spans 100..150.
        if (this.selected)
            this.frameRect.set(this.offsetX + this.frameWidth, this.offsetY, this.offsetX + this.frameWidth * 2, this.offsetY + this.frameHeight);
        else
            this.frameRect.set(this.offsetX + this.frameWidth * (this.frameIndex - 1), this.offsetY, this.offsetX + this.frameWidth * this.frameIndex, this.offsetY + this.frameHeight);
        return this.frameRect;
    }

    /**
     * Recentres the text for the new left edge before storing it; the width stays the same.
     */
    public void setLeft(int left)
    {
        if (this.text != null)
            this.textX = ((this.width - (int)this.textPaint.measureText(this.text)) / 2 + left);
        this.left = left;
    }

    /**
     * Takes effect on the next getFrameRect call, which rebuilds the source rect from these
     * offsets.
     */
    public void setOffset(int offsetX, int offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Painting order is background first (label, alternate bitmap or sheet frame), then overlay
     * text. Invisible sprites draw nothing.
     */
    public void draw(Canvas canvas)
    {
        if (this.visible)
        {
            if (this.label != null)
            {
                updateRects();
                if (this.bitmap != null)
                {
                    // The first margin/2 columns of the bitmap go to the left end. A 2-pixel slice
                    // after them is stretched across the middle, and the last margin/2 columns go
                    // to the right end. The background can then be any width without distorting
                    // its edges.
                    canvas.drawBitmap(this.bitmap, this.leftCapSource, this.middleDest, null);
                    canvas.drawBitmap(this.bitmap, this.middleSource, this.leftCapDest, null);
                    canvas.drawBitmap(this.bitmap, this.rightCapSource, this.rightCapDest, null);
                }
                // Label baseline is a fixed 20 pixels below the sprite top, regardless of height.
                canvas.drawText(this.label, this.leftCapDest.left, 20 + this.leftCapDest.top, this.owner.paint);
            }
            else if (!this.frameMode)
            {
                // Stretches the whole alternate image over the bounds; selectedBitmap must be
                // non-null on this path.
                canvas.drawBitmap(this.selectedBitmap, null, getBounds(), null);
            }
            else if (this.bitmap != null)
            {
                canvas.drawBitmap(this.bitmap, getFrameRect(), getBounds(), null);
            }
            if (this.text != null)
            {
                // Shadow goes down first so the text paints over it.
                canvas.drawText(this.text, 1 + this.textX, 1 + this.textY, this.shadowPaint);
                canvas.drawText(this.text, this.textX, this.textY, this.textPaint);
            }
        }
    }

    /**
     * Has effect only on label sprites. On others label stays null and the call is ignored.
     */
    public void setLabel(String label)
    {
        if (this.label != null)
        {
            this.label = ("  " + label.trim() + "  ");
            this.textWidth = ((int)this.owner.paint.measureText(this.label));
            this.textWidth = this.textWidth > this.margin ? this.textWidth : this.margin;
        }
    }

    /**
     * Selection changes both the frame shown and the text styling.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        // Locked sprites stay unselected whatever is passed.
        if (this.locked)
            this.selected = false;
        if (this.text != null)
        {
            // Text styling follows the argument, not the field, so a locked sprite still switches
            // to the selected text colour and size.
            if (selected)
            {
                this.textPaint.setColor(this.selectedTextColor);
                this.textPaint.setTextSize(this.selectedTextSize);
                this.shadowPaint.setARGB(170, 0, 0, 0);
                this.shadowPaint.setTextSize(this.selectedTextSize);
                this.textX = (this.left + (this.width - (int)this.textPaint.measureText(this.text)) / 2);
                this.textY = (this.top + this.height / 2 + 4);
            }
            else
            {
                this.textPaint.setColor(this.textColor);
                this.textPaint.setTextSize(this.textSize);
                this.shadowPaint.setARGB(170, 0, 0, 0);
                this.shadowPaint.setTextSize(this.textSize);
                this.textX = (this.left + (this.width - (int)this.textPaint.measureText(this.text)) / 2);
                this.textY = (this.top + this.height / 2 + 4);
            }
        }
    }

    /**
     * Rebuilt from the current position on each call, so moves made through setLeft or setTop show
     * up at once.
     */
    public Rect getBounds()
    {
        this.getBounds.set(this.left, this.top, this.left + this.width, this.top + this.height);
        return this.getBounds;
    }

    /**
     * Moves the text baseline with the sprite, keeping it 4 pixels below the middle.
     */
    public void setTop(int top)
    {
        if (this.text != null)
            this.textY = (top + this.height / 2 + 4);
        this.top = top;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public int getLeft()
    {
        return this.left;
    }

    /**
     * A later setTop or setSelected recomputes textY and overwrites this value.
     */
    public void setTextY(int textY)
    {
        this.textY = textY;
    }

    public int getTop()
    {
        return this.top;
    }

    public int getTextY()
    {
        return this.textY;
    }

    public int getTextWidth()
    {
        return this.textWidth;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getId()
    {
        return this.id;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    // Lays out the stretched label background; a selected label uses the second column of the bitmap.
    public void updateRects()
    {
        // The bitmap holds two states side by side, each width pixels wide: column 0 unselected,
        // column 1 selected.
        int i = this.selected ? 1 : 0;
        // With width 100 and margin 20, unselected sources are 10..12 for the slice, 0..10 for the
        // left end and 90..100 for the right end. Selected sources are the same shifted by 100.
        this.leftCapSource.set(this.margin / 2 + i * this.width, 0, i * this.width + this.margin / 2 + 2, this.height);
        this.middleSource.set(i * this.width, 0, i * this.width + this.margin / 2, this.height);
        this.rightCapSource.set(i * this.width + this.width - this.margin / 2, 0, i * this.width + this.width, this.height);
        // With left 10 and textWidth 80, the destinations are 20..80 for the middle, 10..20 for
        // the left end and 80..90 for the right end.
        this.middleDest.set(this.left + this.margin / 2, this.top, -(this.margin / 2) + (this.left + this.textWidth), this.top + this.height);
        this.leftCapDest.set(this.left, this.top, this.left + this.margin / 2, this.top + this.height);
        this.rightCapDest.set(-(this.margin / 2) + (this.left + this.textWidth), this.top, this.left + this.textWidth, this.top + this.height);
    }
}
