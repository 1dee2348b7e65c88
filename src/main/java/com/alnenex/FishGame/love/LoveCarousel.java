/*
 * Shows a vertical, clipped strip of FishSprite items, one per profile map, over a background
 * bitmap that holds two frames side by side. Items exist only after setData is given a non-null
 * profile list, and enable/disable gate both drawing and touch. Dragging inside clipBounds scrolls
 * every item and shows frame 2. Releasing, touching outside, or going more than 3 seconds without
 * a drag snaps the item nearest the centre line onto it, selects it and returns to frame 1.
 * getSelected maps that index back to the profile list.
 */
package com.alnenex.FishGame.love;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.alnenex.FishGame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoveCarousel{
	Paint paint;
	private boolean active;
	
	int itemWidth=138;
	int itemHeight=200;
	
	private int touchDownY;
	private int lastTouchY;
	private Rect clipBounds=new Rect();
	private Rect srcRect=new Rect();
	private Rect dstRect=new Rect();
	private ArrayList items=new ArrayList();
	private int originX;
	int originY;
	private int selectedIndex=0;
	private long lastTouchTime;
	
	private Bitmap fishBitmap;
	
	private HashMap bitmaps;
	private ArrayList profiles;
    public LoveCarousel(int originX, int originY,HashMap bitmaps,ArrayList profiles){
    	this.originX=originX;
    	this.originY=originY;
    	
    	this.bitmaps=bitmaps;
    	this.profiles=profiles;
    	paint=new Paint();
    	paint.setAntiAlias(true);
    	paint.setTextSize(14);
		paint.setColor(Color.WHITE);
    	fishBitmap=bitmapById(R.drawable.love_fish_bg);
    	// The bitmap holds two frames side by side, so one item is half its width wide; setFrame
    	// picks the half.
    	itemWidth=fishBitmap.getWidth()/2;
    	// Division happens before the multiply: a 100 px tall bitmap gives 50*3+10 = 160.
    	itemHeight=fishBitmap.getHeight()/2*3+10;
    	srcRect.set(0, 0, fishBitmap.getWidth()/2, fishBitmap.getHeight());
    	dstRect.set(this.originX, this.originY+itemHeight/2-40, this.originX+itemWidth, this.originY+itemHeight/2-40+fishBitmap.getHeight());
    	clipBounds.set(this.originX, this.originY,this.originX+itemWidth,this.originY+itemHeight+60);
    }
    
    Bitmap genderBitmap(String gender){
    	// A gender of "0" gives the female bitmap and "1" the male one.
    	if("0".endsWith(gender)){
    		return bitmapById(R.drawable.love_female);
    	}else{
    		return bitmapById(R.drawable.love_male);
    	}
    }
   
    /**
     * Bitmaps are only looked up by resource id, never decoded here, so each id used must already
     * be in the shared map or this returns null.
     */
    final Bitmap bitmapById(int id){
    	return (Bitmap)bitmaps.get(id);
    }

    private void rebuildItems(){
    	items.clear();
        for(int i=0;i<profiles.size();i++){
        	// The first item's y is originY+itemHeight/2, and each later index sits itemHeight/2
        	// higher: with itemHeight 160, indexes 0, 1 and 2 get originY+80, originY and
        	// originY-80.
        	items.add(new FishSprite(this, originX, originY+itemHeight*(1-i)/2, (HashMap)profiles.get(i)));
        }
    	if(!items.isEmpty()){
    		((FishSprite)items.get(0)).selected=true;
    	}
    }
    
    // scroll so the item closest to the centre line is aligned and selected
    private void snapToNearest(){
    	if(items.size()<1){
    		return;
    	}
    	// Each delta is an item's distance from the centre line at originY+itemHeight/2;
    	// lastDeltaY carries the smallest distance found so far, and on a tie the later index
    	// wins.
    	int lastDeltaY=((FishSprite)items.get(0)).top-originY-itemHeight/2;
    	int selectedIndex=0;
    	for(int j = 1; j<items.size(); j++){
    		int deltaY=((FishSprite)items.get(j)).top-originY-itemHeight/2;
        	if(Math.abs(lastDeltaY)<Math.abs(deltaY)){
        		deltaY=lastDeltaY;
        	}else{
        		selectedIndex=j;
        	}
        	lastDeltaY=deltaY;
        }
    	
    	// Scrolling by the negated delta puts the chosen item on the centre line: deltas 30 and
    	// -50 keep index 0 and scroll by -30.
    	scrollBy(-lastDeltaY);
    	this.selectedIndex=selectedIndex;
    	((FishSprite)items.get(selectedIndex)).selected=true;
        // scrollBy just switched to frame 2, so the idle frame is restored after the snap.
        setFrame(1);
    }
    

    private void autoSnapIfIdle(){
    	// lastTouchTime starts at 0 and is only set on a drag, so the first draw after enable
    	// snaps at once, and every later frame snaps again while idle.
    	if(System.currentTimeMillis()-lastTouchTime>3000){
    		snapToNearest();
    	}
    }
    
   
   public void updateIdle(){
	   autoSnapIfIdle();
   }

    public void setFrame(int frame){
    	// Only frames 1 and 2 exist; anything else falls back to 1.
    	if(frame>2||frame<1){
    		frame=1;
    	}
    	int size=(fishBitmap.getWidth()/2);
    	srcRect.set(size*(frame-1), 0, size*frame, fishBitmap.getHeight());
    }

    public void draw(Canvas c){
    	if(!active){
    		return;
    	}
    	// The idle snap and the drawing run under the carousel's own lock.
    	synchronized(this){
    		updateIdle();
    		c.drawBitmap(fishBitmap, srcRect, dstRect, paint);
        	drawItems(c);
    	}
    	
    }
    public void setData(HashMap bitmaps, ArrayList profiles){
    	this.bitmaps=bitmaps;
    	this.profiles=profiles;
    	items.clear();
    	// A null list leaves the carousel empty, and getSelected then returns null.
    	if(this.profiles!=null){
	        rebuildItems();
    	}
    	
    }

    public boolean onTouch(MotionEvent e){
    	if(!active){
    		return false;
    	}
    	int x=(int)e.getX();
    	int y=(int)e.getY();
    	
        // Only touches inside the clip window are consumed; a touch outside still snaps but
        // returns false, so the caller can offer the event elsewhere.
        if(clipBounds.contains(x, y)){
        	int a=e.getAction();
        	if(a==MotionEvent.ACTION_DOWN){
        		touchDownY=y;
                lastTouchY=y;
                return true;
        	}else if(a==MotionEvent.ACTION_UP){
                snapToNearest();
        		return true;
        	}else if(a==MotionEvent.ACTION_MOVE){
                // Movement is measured from the previous move, not from the down point, so each
                // event scrolls only by the newest step.
                int deltaY=y-lastTouchY;
                scrollBy(deltaY);
                lastTouchY=y;
                lastTouchTime=System.currentTimeMillis();
            	return true;
        	}else{
        		return false;
        	}
        }else{
        	snapToNearest();
        	return false;
        }
    }

    public void enable(){
    	active=true;
    }

   public void scrollBy(int deltaY){
    	
    	setFrame(2);
    	// Every move clears all selection flags; a new one is set only by the next snap.
    	for(FishSprite fish:(ArrayList<FishSprite>)items){
    		fish.selected=false;
    		fish.scrollBy(deltaY);
    	}
    } 
   public void drawItems(Canvas myCanvas){
 	  myCanvas.save();
 	  // Items scrolled past the window are cut off by the clip; restore removes it for later
 	  // drawing.
 	  myCanvas.clipRect(clipBounds);
    
 	   for (Iterator it = items.iterator(); it.hasNext();){
 		  ((FishSprite) it.next()).draw(myCanvas);
       }
       myCanvas.restore();
   
	 }
    public void disable(){
    	active=false;
    }
    
    
    public HashMap getSelected(){
    	// Returns null when there are no profiles or the index lies past the list's end.
    	return  profiles!=null&&profiles.size()>selectedIndex?(HashMap)profiles.get(selectedIndex):null;
    }

    public int getSelectedIndex(){
    	return selectedIndex;
    }
}
