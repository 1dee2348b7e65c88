package com.alnenex.FishGame.love;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.alnenex.FishGame.ShopPanel2;

import java.util.HashMap;

/**
 * One fish cell in a carousel: an image cut from the first sprite sheet, plus the owner name, and
 * nickname if present, drawn only while selected.
 */
class FishSprite
{
  private String fishId;
  private String userName;
  private String nickName;
  private Bitmap avatar;
  private Bitmap sheet;
  private int left;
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

  public FishSprite(LoveCarousel paramLoveCarousel, int paramInt1, int paramInt2, HashMap paramHashMap)
  {
    this.list = paramLoveCarousel;
    Rect localRect1 = new Rect();
    this.srcRect = localRect1;

    Rect localRect2 = new Rect();
    this.dstRect = localRect2;

    Point localPoint1 = new Point();
    this.namePoint = localPoint1;

    Point localPoint2 = new Point();
    // The 7 px shift is only used once scrollBy resets dstRect; the constructor centers the cell.
    this.nickPoint = localPoint2; int i = paramInt1 + 7;
    this.left = i;
    this.top = paramInt2;

    this.fishId = ((String)paramHashMap.get("oid"));
    this.userName = ((String)paramHashMap.get("name"));
    this.nickName = ((String)paramHashMap.get("nickName"));

    Bitmap localBitmap1 = paramLoveCarousel.genderBitmap((String)paramHashMap
      .get("gender"));
    this.avatar = localBitmap1;

    Bitmap localBitmap2 = paramLoveCarousel.bitmapById(ShopPanel2.CATEGORY_TABLE[0][0]);
    this.sheet = localBitmap2;

    int j = ShopPanel2.CATEGORY_TABLE[0][1];
    this.columns = j;

    int k = ShopPanel2.CATEGORY_TABLE[0][2];
    this.rows = k;

    // fishtype must be a number from 1; a non-number throws NumberFormatException.
    int m = Integer.parseInt((String)paramHashMap.get("fishtype"));

    // fish types are numbered row by row through the sprite sheet
    int n = (m - 1) % this.columns + 1;
    int i1 = (m - 1) / this.columns + 1;

    // Cell size is the sheet size divided evenly, so leftover pixels are dropped.
    int i2 = this.sheet.getWidth() / this.columns;
    this.cellWidth = i2;

    int i3 = this.sheet.getHeight() / this.rows;
    this.cellHeight = i3;

    int i4 = (int)paramLoveCarousel.paint.measureText(this.userName);
    // The name is placed after the gender bitmap plus a 5 px gap.
    int i5 = this.avatar.getWidth() + 5;
    this.nameOffset = i5;

    Point localPoint3 = this.namePoint;
    // Centers bitmap plus name in itemWidth; the y is 20 px above the vertical middle of the
    // carousel.
    int i6 = (paramLoveCarousel.itemWidth - i4 - this.nameOffset) / 2 + paramInt1;
    int i7 = paramLoveCarousel.originY + paramLoveCarousel.itemHeight / 2 - 20;
    localPoint3.set(i6, i7);

    // The nickname line is centered by itself, measuring the user name when there is no nickname.
    int i8 = (int)paramLoveCarousel.paint
      .measureText(this.nickName == null ? this.userName : this.nickName);

    this.nickPoint.set((paramLoveCarousel.itemWidth - 
      i8) / 2 + 
      paramInt1, paramLoveCarousel.originY + paramLoveCarousel.itemHeight / 2 - 
      20);

    // Source rectangle of the cell, e.g. column 2, row 2 with 64x48 cells is (64,48)-(128,96).
    Rect localRect3 = this.srcRect;
    int i9 = (n - 1) * this.cellWidth;
    int i10 = (i1 - 1) * this.cellHeight;
    int i11 = n * this.cellWidth;
    int i12 = i1 * this.cellHeight;
    localRect3.set(i9, i10, i11, i12);

    Rect localRect4 = this.dstRect;
    int i13 = (paramLoveCarousel.itemWidth - this.cellWidth) / 2 + paramInt1;
    int i14 = paramInt2;
    int i15 = (paramLoveCarousel.itemWidth - this.cellWidth) / 2 + paramInt1 + this.cellWidth;
    int i16 = this.cellHeight + paramInt2;

    localRect4.set(i13, i14, i15, i16);
  }

  /**
   * Moves the sprite and its centred dstRect vertically.
   */
  public void scrollBy(int paramInt)
  {
    this.top += paramInt;
    this.dstRect.offset(0, paramInt);
  }
  public void draw(Canvas paramCanvas) {
    paramCanvas.drawBitmap(this.sheet, this.srcRect, this.dstRect, null);
    if (!this.selected) {
      return;
    }

    // With a nickname the name line moves 5 px lower to sit below it.
    if (this.nickName != null)
    {
      paramCanvas.drawText(this.nickName, this.nickPoint.x, this.nickPoint.y, this.list.paint);
      paramCanvas.drawBitmap(this.avatar, this.namePoint.x, this.namePoint.y + 3, null);
      paramCanvas.drawText(this.userName, this.namePoint.x + this.nameOffset, this.namePoint.y + 15, this.list.paint);
    }
    else
    {
      paramCanvas.drawBitmap(this.avatar, this.namePoint.x, this.namePoint.y - 2, null);
      paramCanvas.drawText(this.userName, this.namePoint.x + this.nameOffset, this.namePoint.y + 10, this.list.paint);
    }
  }
}
