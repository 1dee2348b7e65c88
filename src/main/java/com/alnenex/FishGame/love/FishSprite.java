/*
 * Draws one fish entry of a carousel. The constructor reads the id, names, gender and fish type
 * from a data map. It cuts that type's cell out of the sprite sheet named by
 * ShopPanel2.CATEGORY_TABLE[0] and centres the cell in an item of the carousel's width at x and y.
 * scrollBy later shifts only the fish cell. draw always paints the fish, and paints the names and
 * the gender avatar only while selected is set, at points fixed once in the constructor.
 */
package com.alnenex.FishGame.love;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.alnenex.FishGame.ShopPanel2;

import java.util.HashMap;

class FishSprite
{
  private String fishId;
  private String userName;
  private String nickName;
  private Bitmap avatar;
  private Bitmap sheet;
  int top;
  private int cellWidth;
  private int cellHeight;
  private Rect srcRect;
  private Rect dstRect;
  private int columns;
  private int rows;
  private Point namePoint;
  private Point nickPoint;
  boolean selected;
  final LoveCarousel list;
  private int nameOffset;

  public FishSprite(LoveCarousel carousel, int x, int y, HashMap data)
  {
    this.list = carousel;
    this.srcRect = new Rect();
    this.dstRect = new Rect();
    this.namePoint = new Point();
    this.nickPoint = new Point();
    this.top = y;

    this.fishId = ((String)data.get("oid"));
    this.userName = ((String)data.get("name"));
    this.nickName = ((String)data.get("nickName"));

    this.avatar = carousel.genderBitmap((String)data
      .get("gender"));

    this.sheet = carousel.bitmapById(ShopPanel2.CATEGORY_TABLE[0][0]);

    this.columns = ShopPanel2.CATEGORY_TABLE[0][1];

    this.rows = ShopPanel2.CATEGORY_TABLE[0][2];

    // A missing or non-numeric fishtype throws NumberFormatException here, so the sprite is never
    // built.
    int fishType = Integer.parseInt((String)data.get("fishtype"));

    // fish types are numbered row by row through the sprite sheet
    int column = (fishType - 1) % this.columns + 1;
    // For example, with 4 columns, type 6 gives column (5 % 4) + 1 = 2 and row 5 / 4 + 1 = 2. Both
    // are 1-based for the srcRect below.
    int row = (fishType - 1) / this.columns + 1;

    // Integer division, so any leftover pixels at the right or bottom edge of the sheet belong to
    // no cell.
    this.cellWidth = this.sheet.getWidth() / this.columns;

    this.cellHeight = this.sheet.getHeight() / this.rows;

    int nameWidth = (int)carousel.paint.measureText(this.userName);
    // The name is drawn 5 px right of the avatar, so avatar and name are centred together as one
    // block.
    this.nameOffset = this.avatar.getWidth() + 5;

    // The x centres avatar plus name in the item: itemWidth 200, name 60 and avatar 20 give x +
    // (200 - 60 - 25) / 2 = x + 57. The y comes from the carousel's originY, not from the y
    // argument.
    this.namePoint.set((carousel.itemWidth - nameWidth - this.nameOffset) / 2 + x,
      carousel.originY + carousel.itemHeight / 2 - 20);

    // A null nickname is measured as the user name, although draw uses nickPoint only when a
    // nickname exists.
    int nickWidth = (int)carousel.paint
      .measureText(this.nickName == null ? this.userName : this.nickName);

    this.nickPoint.set((carousel.itemWidth - 
      nickWidth) / 2 + 
      x, carousel.originY + carousel.itemHeight / 2 - 
      20);

    this.srcRect.set((column - 1) * this.cellWidth, (row - 1) * this.cellHeight,
      column * this.cellWidth, row * this.cellHeight);

    this.dstRect.set((carousel.itemWidth - this.cellWidth) / 2 + x, y,
      (carousel.itemWidth - this.cellWidth) / 2 + x + this.cellWidth, this.cellHeight + y);
  }

  /**
   * Moves the sprite and its centred dstRect vertically.
   */
  public void scrollBy(int dy)
  {
    this.top += dy;
    this.dstRect.offset(0, dy);
  }
  public void draw(Canvas canvas) {
    canvas.drawBitmap(this.sheet, this.srcRect, this.dstRect, null);
    // Unselected fish show only their sprite, with no text.
    if (!this.selected) {
      return;
    }

    // With a nickname, the nickname sits at nickPoint and the avatar and user name are pushed a
    // few pixels lower. Without one, only the avatar and user name are drawn, nudged the other
    // way.
    if (this.nickName != null)
    {
      canvas.drawText(this.nickName, this.nickPoint.x, this.nickPoint.y, this.list.paint);
      canvas.drawBitmap(this.avatar, this.namePoint.x, this.namePoint.y + 3, null);
      canvas.drawText(this.userName, this.namePoint.x + this.nameOffset, this.namePoint.y + 15, this.list.paint);
    }
    else
    {
      canvas.drawBitmap(this.avatar, this.namePoint.x, this.namePoint.y - 2, null);
      canvas.drawText(this.userName, this.namePoint.x + this.nameOffset, this.namePoint.y + 10, this.list.paint);
    }
  }
}
