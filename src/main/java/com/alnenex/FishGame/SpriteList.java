/*
 * Ordered collection of FrameSprite items that creates, finds, hit-tests and draws them. Each
 * addItem overload passes this list into the new FrameSprite. Sprites are tested and drawn in
 * insertion order, so the first matching sprite takes a touch and later sprites draw over earlier
 * ones. findTouchedId is a plain hit test, while handleTouch tracks a two-step select and deselect
 * on frame-mode sprites through their selected flag.
 */
package com.alnenex.FishGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class SpriteList {
    /**
     * Text paint set up in the constructor: 14 px, anti-aliased, colour -16776961 (opaque blue as
     * an ARGB int).
     */
    Paint paint;
    public ArrayList<FrameSprite> items;

    public SpriteList() {
        Paint p = new Paint();
        this.items = new ArrayList<FrameSprite>();
        this.paint = p;
        this.paint.setTextSize(14.0f);
        this.paint.setColor(-16776961);
        this.paint.setAntiAlias(true);
    }

    public int count() {
        return this.items.size();
    }

    /**
     * Returns the id of the first visible sprite whose box strictly contains the point, playing
     * sound 3 on a hit, or -1 when none does. A point exactly on the left or top edge misses.
     */
    public int findTouchedId(int x, int y) {
        for (int i = 0; i < this.items.size(); i++) {
            FrameSprite temp = (FrameSprite) this.items.get(i);
            if (temp.visible && x > temp.left && x < temp.left + temp.width && y > temp.top && y < temp.top + temp.height) {
                GameView.soundPlayer().play(3);
                return temp.id;
            }
        }
        return -1;
    }

    /**
     * Only visible frame-mode sprites take part. With action type 1, a point inside a sprite
     * selects it and returns its id. With type 2, a point inside a selected sprite deselects it,
     * plays sound 3 if a player exists, and returns its id. Each selected sprite passed before
     * such a match is deselected without sound. -1 means no sprite took the event.
     */
    public int handleTouch(int x, int y, int currentActiontype) {
        for (int i = 0; i < this.items.size(); i++) {
            FrameSprite temp = (FrameSprite) this.items.get(i);
            if (temp.visible && temp.frameMode) {
                if (x > temp.left && x < temp.left + temp.width && y > temp.top && y < temp.top + temp.getHeight()) {
                    if (currentActiontype == 1) {
                        temp.setSelected(true);
                        return temp.id;
                    } else if (temp.selected && currentActiontype == 2) {
                        if (GameView.soundPlayer() != null) {
                            GameView.soundPlayer().play(3);
                        }
                        temp.setSelected(false);
                        return temp.id;
                    }
                }
                if (temp.selected && currentActiontype == 2) {
                    temp.setSelected(false);
                }
            }
        }
        return -1;
    }

    /**
     * Linear search that returns the first sprite with the given id, or null.
     */
    public FrameSprite findById(int id) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((FrameSprite) this.items.get(i)).getId() == id) {
                return (FrameSprite) this.items.get(i);
            }
        }
        return null;
    }

    /**
     * The addItem overloads differ only in which FrameSprite constructor they call, and each
     * appends at the end of the list.
     */
    public void addItem(int left, int top, Bitmap bitmap, int duration, int period, int play_once, int text_color, int size, boolean visible) {
        this.items.add(new FrameSprite(this, left, top, bitmap, duration, period, play_once, text_color, size, visible));
    }

    public void addItem(int left, int top, Bitmap bitmap, int duration, int period, int play_once, int text_color, boolean visible) {
        this.items.add(new FrameSprite(this, left, top, bitmap, duration, period, play_once, text_color, visible));
    }

    public void addItem(int left, int top, Bitmap bitmap, int duration, int period, int play_once, boolean visible) {
        this.items.add(new FrameSprite(this, left, top, bitmap, duration, period, play_once, visible));
    }

    public void addItem(Bitmap bitmap, int left, int top, int width, int height, int duration, int period, int play_once, int text_color, int size, boolean visible) {
        this.items.add(new FrameSprite(this, bitmap, left, top, width, height, duration, period, play_once, text_color, size, visible));
    }

    public void addItem(Bitmap bitmap, int left, int top, int width, int height, int duration, int period, int play_once, int text_color, int size, boolean visible, String _text, int _selected_text_color, int _text_color, int _x, int _y) {
        this.items.add(new FrameSprite(this, bitmap, left, top, width, height, duration, period, play_once, text_color, size, visible, _text, _selected_text_color, _text_color, _x, _y));
    }

    public void addItem(Bitmap bitmap, int left, int top, int width, int height, int duration, int period, int play_once, int text_color, int size, boolean visible, String _text, int _selected_text_color, int _text_color, int _x, int _y, boolean _locked, Bitmap image) {
        this.items.add(new FrameSprite(this, bitmap, left, top, width, height, duration, period, play_once, text_color, size, visible, _text, _selected_text_color, _text_color, _x, _y, _locked, image));
    }

    public void addItem(Bitmap bitmap, int left, int top, int width, int height, int duration, int period, int play_once, boolean visible) {
        this.items.add(new FrameSprite(this, bitmap, left, top, width, height, duration, period, play_once, visible));
    }

    public void addItem(Bitmap bitmap, int left, int top, int width, int height, int period, boolean visible) {
        this.items.add(new FrameSprite(this, bitmap, left, top, width, height, period, visible));
    }

    /**
     * For example, a 200 by 80 bitmap gives a 100 by 80 sprite box.
     */
    public void addItem(Bitmap bitmap, int left, int top, int period, boolean visible) {
        // Each frame is half the bitmap's width
        this.items.add(new FrameSprite(this, bitmap, left, top, bitmap.getWidth() / 2, bitmap.getHeight(), period, visible));
    }

    public void addItem(Bitmap bitmap, String di, int left, int top, int duration, int period, int play_once, boolean visible) {
        this.items.add(new FrameSprite(this, bitmap, di, left, top, duration, period, play_once, visible));
    }

    /**
     * The size is read once before the loop, so an item added while drawing is not drawn in this
     * pass.
     */
    public void drawAll(Canvas canvas) {
        int count = this.items.size();
        for (int i = 0; i < count; i++) {
            ((FrameSprite) this.items.get(i)).draw(canvas);
        }
    }
}
