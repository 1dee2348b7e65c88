/*
 * Shows two fish built from string-keyed data maps, with a love bar, a luck bar, names and an
 * optional avatar, and plays one of three frame animations over them. The caller constructs the
 * panel, then calls init, which loads bar bitmaps, builds both bars and calls loadFishes; draw
 * does nothing until init has set ready. To animate, the caller sets state 1 to 3 and calls
 * advanceFrame each tick, which moves the fish through updateState on the first four frames, then
 * resets state to 0 and recycles the cached bitmaps once the frame count is reached. scroll shifts
 * fish, text positions and bars together and adds up scrollX so that resetScroll can undo the
 * total.
 */
package com.alnenex.FishGame.love;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.ImageUtils;
import com.alnenex.FishGame.ProgressBar2;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.fish.Fish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class LovePanel{

		private int originX;
		private int originY;
		private int scrollX;
		/**
		 * Maps from string keys such as "fishtype" or "lovevalue" to values held as strings and
		 * parsed when the fish are loaded; firstData drives the bars and the love text.
		 */
		private HashMap secondData,firstData;
		private final int panelWidth = GameView.screenWidth;
		private final int panelHeight = GameView.screenHeight;



		private int barWidth = panelWidth-20;
		private int barHeight = panelHeight;
		
		/**
		 * Counted up by advanceFrame and read by the draw methods to choose a sprite cell; reset
		 * to 0 when an animation ends.
		 */
		public int frame = 0;
		Point focusPoint=new Point();
		Rect srcRect=new Rect();
		Rect dstRect=new Rect();

		/**
		 * Keyed by drawable resource id; recycleBitmaps empties it at the end of each animation,
		 * so the next load decodes again.
		 */
		private HashMap bitmapCache=new HashMap();
		
		/**
		 * Twelve random positions, created on first use by drawActionThree and set back to null
		 * when an animation ends, so each run gets new spots.
		 */
		ArrayList sparkPoints=null;

		Bitmap actionFrame;
		
		private Paint textPaint=new Paint();
		
		/**
		 * 0 is idle, 1 to 3 pick both the fish movement and the overlay animation, and 4 does
		 * nothing.
		 */
		public int state=0;
		public boolean animationDone=true;
		
		
		public ArrayList fishes=new ArrayList();
		/**
		 * barBitmaps comes from init; barPieces is one map whose keys 1, 2 and 3 are refilled
		 * between building the love bar and the luck bar.
		 */
		private HashMap barBitmaps,barPieces=new HashMap();
		private Bitmap barBg;
		public ProgressBar2 loveBar,luckBar;
		public Rect barRect=new Rect();
		private Rect barBgSrc=new Rect();
		private Point loveTextPos=new Point();
		private String firstName="",secondName="";
		private Point firstNamePos=new Point();
		private Point secondNamePos=new Point();
		private boolean ready=false;
		
		private Bitmap avatar=null;
		private Bitmap avatarBg=null;
        public Bitmap luckIcon;

		public Rect avatarBgRect=new Rect();
		public Rect avatarRect=new Rect();
		
		private int timeLimit;
		
		/**
		 * Sets up the white bold text paint, stores origin and time limit, and loads the luck icon
		 * and avatar background.
		 */
		public LovePanel(int x,int y,int time) {
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(12f);
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			setOrigin(x, y);
			timeLimit=time;

            luckIcon=loadBitmap(R.drawable.luck_bar_p);
            avatarBg=loadBitmap(R.drawable.lava_bg);
		}
		/**
		 * Fixed box, x from 120 to 340 and y from 120 to 220, edges included; its centre (230,170)
		 * is the target used to pull fish in.
		 */
		private boolean isInside(Point p) {
			int x=p.x;
			int y=p.y;
			if (x>340 || x<120 || y>220 || y<120)
				return false;
			return true;
		}
		private void moveBars(int dx){
			loveBar.offsetX(dx);
			luckBar.offsetX(dx);
		}
		private void shiftRects(int dx){
			barRect.offset(dx, 0);
			loveTextPos.offset(dx, 0);
			firstNamePos.offset(dx, 0);
			secondNamePos.offset(dx, 0);
		}
		private void moveFishes(int dx) {
			for (Object f:fishes){
				((Fish)f).shift(dx);
			}
		}

		/**
		 * Sheet of 5 columns by 6 rows; cell (frame+1)/2 shows each cell for two frames, so frames
		 * 1 and 2 both give cell 1 and frame 60 gives cell 30, the last. The cell is placed with
		 * its bottom on focusPoint, one third of its width left of it.
		 */
		private void drawActionOne(Canvas canvas) {
			actionFrame=loadBitmap(R.drawable.love_action1);
			int w=actionFrame.getWidth()/5;
			int h=actionFrame.getHeight()/6;
			int x=focusPoint.x;
			int y=focusPoint.y;
			srcRect.set(ImageUtils.gridCellRect(actionFrame, 5, 6, (frame+1)/2));
			dstRect.set(x-w/3, y-h, x+w*2/3, y);
			canvas.drawBitmap(actionFrame, srcRect, dstRect, new Paint());
			// Sleeps the drawing thread for 10 ms on every call.
			try{Thread.sleep(10);}catch(Exception e){}
		}
		
		/**
		 * On a miss it stores a decoded bitmap in the cache and returns another decoded copy;
		 * later calls with that id return the cached one until the cache is cleared.
		 */
		private Bitmap loadBitmap(int id) {
			Bitmap btm;
			if (bitmapCache.get(id)==null){
				bitmapCache.put(id, BitmapFactory.decodeResource(GameView.resources, id));
				btm=BitmapFactory.decodeResource(GameView.resources, id);
			}
			else{
				btm=(Bitmap) bitmapCache.get(id);
			}
			return btm;
		}
		/**
		 * 2 by 2 sheet cycling cells 1 to 4 with frame%4+1, drawn at a fixed spot that ignores
		 * origin and scroll.
		 */
		private void drawActionTwo(Canvas canvas) {
			actionFrame=loadBitmap(R.drawable.love_action2);		
			
			int w= actionFrame.getWidth()/2;
			int h=actionFrame.getHeight()/2;
			
			srcRect.set(ImageUtils.gridCellRect(actionFrame, 2, 2, frame%4+1));
			dstRect.set(50, 20, 50+w, 20+h);
			canvas.drawBitmap(actionFrame, srcRect, dstRect, new Paint());
			try{Thread.sleep(10);}catch(Exception e){}
		}

		
		/**
		 * Uses the map given to init, so it must not be called before barBitmaps is set.
		 */
		private Bitmap loadBarBitmap(int resId) {
			if (barBitmaps.get(resId)==null){
				barBitmaps.put(resId, BitmapFactory.decodeResource(GameView.resources,resId));
				return (Bitmap) barBitmaps.get(resId);
			}
			else
				return (Bitmap) barBitmaps.get(resId);
		}
		/**
		 * Locks the panel as drawFishes does, so the list is not cleared while it is being drawn.
		 * Parsing throws if a key is missing or not numeric; fishtype is stored 1-based and passed
		 * 0-based.
		 */
		private void loadFishes() {
			// left fish
			synchronized (this) {
				fishes.clear();
                if (firstData!=null){
                    Fish first=GameView.createFish(Integer.parseInt((String) firstData.get("fishtype"))-1, Integer.parseInt((String) firstData.get("growstage")), (String)firstData.get("oid"), originX);
                    if (first==null){
                        fishes.clear();
                        // If the first fish cannot be created, the list stays empty and the second
                        // fish is skipped.
                        return;
                    }
                    first.setBounds(originX, 110, originX+panelWidth-first.frameWidth, panelHeight-50);
                    first.creationTime= Long.parseLong((String) firstData.get("createtime"));
                    // No recorded last-angry time means hunger is counted from now.
                    if (firstData.get("lastangry") == null|| ((String) firstData.get("lastangry")).equals("")) {
                        first.hungerStart = ImageUtils.currentTimeMillis();
                    }else{
                        first.hungerStart= Long.parseLong((String) firstData.get("lastangry"));
                    }
                    if (((String)firstData.get("angry")).equals("1"))
                        first.hungry=true;
                    else
                        first.hungry=false;

                    // A stored 0 for lastaddlove is replaced by the current time.
                    first.timer= Long.parseLong((String)firstData.get("lastaddlove"));

                    if (first.timer==0)
                        first.timer=ImageUtils.currentTimeMillis();
                    first.targetKey=(String) firstData.get("loveid");
                    first.level=Integer.parseInt((String)firstData.get("lovevalue"));
                    first.loverId=Integer.parseInt((String) firstData.get("loverid"));

                    first.code=(String)firstData.get("luck");

                    first.kind=(String)firstData.get("name");
                    firstName=first.kind;
                    // Centres the name in the left half of barRect: for width 300 and text width
                    // 40, x is left plus (150-40)/2, which is left plus 55.
                    firstNamePos.x=barRect.left+(barRect.width()/2-(int)textPaint.measureText(first.kind))/2;
                    firstNamePos.y=barRect.top+17;
                    fishes.add(first);
                    // Right-aligns the "level/200" text 12 pixels inside the bar's right edge.
                    loveTextPos.x=barRect.right-(int)textPaint.measureText(first.level+"/200")-12;
                    loveTextPos.y=barRect.bottom-10;

                    loveBar.setProgress(Integer.parseInt((String)firstData.get("lovevalue")));
                    luckBar.setProgress(Integer.parseInt((String)firstData.get("luck")));
                }

                if (secondData!=null){
                    // right fish
                    Fish second= GameView.createFish(Integer.parseInt((String)secondData.get("fishtype"))-1, Integer.parseInt((String)secondData.get("growstage")), (String)secondData.get("oid"), originX);
                    if (second==null){
                        // A failed second fish also removes the first, leaving the list empty.
                        fishes.clear();
                    }else {
                        second.setBounds(originX, 110, originX+panelWidth-second.frameWidth, panelHeight-50);
                        second.targetKey=(String)secondData.get("loveid");
                        second.level=Integer.parseInt((String) secondData.get("lovevalue"));
                        second.loverId=Integer.parseInt((String)secondData.get("loverid"));
                        second.tag=(String)secondData.get("ownerid");
                        second.kind= (String) secondData.get("name");
                        secondName=second.kind;
                        // Same centring as the first name, but within the right half of barRect.
                        secondNamePos.x=barRect.left+barRect.width()/2 +(barRect.width()/2-(int)textPaint.measureText(second.kind))/2;
                        secondNamePos.y=barRect.top+17;
                        fishes.add(second);
                    }
                }


			}
		}
		/**
		 * Three sheets, each one row of 20 columns, each drawn at four of the twelve points;
		 * column frame/3 steps through 0 to 19 over the 60 frames of state 3.
		 */
		private void drawActionThree(Canvas canvas) {
			
			if (sparkPoints==null){
				sparkPoints=new ArrayList();
				for (int i=0;i<12;i++){
					sparkPoints.add(randomPoint());
				}
			}
			
			actionFrame=loadBitmap(R.drawable.love_action3_1);		
			
			int w= actionFrame.getWidth()/20;
			int h=actionFrame.getHeight();
			
			srcRect.set(frame/3*w, 0 , (frame/3+1)*w, h);
			for (int i=0;i<4;i++){
				Point p=(Point)sparkPoints.get(i);
				dstRect.set(p.x,p.y ,p.x+w, p.y+h);
				canvas.drawBitmap(actionFrame, srcRect, dstRect, new Paint());
			}

			actionFrame=loadBitmap(R.drawable.love_action3_2);		
			
			w= actionFrame.getWidth()/20;
			h=actionFrame.getHeight();
			
			srcRect.set(frame/3*w, 0 , (frame/3+1)*w, h);
			for (int i=4;i<8;i++){
				Point p=(Point)sparkPoints.get(i);
				dstRect.set(p.x,p.y , p.x+w, p.y+h);
				canvas.drawBitmap(actionFrame, srcRect, dstRect, new Paint());
			}

			actionFrame=loadBitmap(R.drawable.love_action3_3);		
			
			w= actionFrame.getWidth()/20;
			h=actionFrame.getHeight();
			
			srcRect.set(frame/3*w, 0 , (frame/3+1)*w, h);
			for (int i=8;i<12;i++){
				Point p=(Point)sparkPoints.get(i);
				dstRect.set(p.x,p.y , p.x+w, p.y+h);
				canvas.drawBitmap(actionFrame, srcRect, dstRect, new Paint());
			}
		}
		/**
		 * Takes the bars back by the total scrolled so far, as do unshiftRects and unmoveFishes
		 * below.
		 */
		private void moveBarsBack(){
			loveBar.offsetX(-scrollX);
			luckBar.offsetX(-scrollX);
		}
		private void unshiftRects() {
			barRect.offset(-scrollX, 0);
			loveTextPos.offset(-scrollX, 0);
			firstNamePos.offset(-scrollX, 0);
			secondNamePos.offset(-scrollX, 0);
		}
		
		private void unmoveFishes(){
			for (Object f:fishes){
				((Fish)f).shift(-scrollX);
			}
		}
		
		private void recycleBitmaps() {
			for (int i:(Set<Integer>)bitmapCache.keySet()){
				if (!((Bitmap)bitmapCache.get(i)).isRecycled())
					((Bitmap)bitmapCache.get(i)).recycle();
			}
			bitmapCache.clear();
		}
		
		/**
		 * Sets targets one frame width apart at the average height, clamped to at least a quarter
		 * of the panel height. The fish further right gets fish state 4 and the other state 2.
		 * Example p1.x=300, p2.x=100, w=50: each moves (300-100-50)/2=75, targets 225 and 175.
		 * Close case p1.x=120, p2.x=100: (100-120+50)/2=15 gives 135 and 85, again 50 apart.
		 */
		private void arrangeFishes() {
			// place both fish targets one frame width apart at their average height
			
			Fish f1=(Fish)fishes.get(0);
			Fish f2=(Fish)fishes.get(1);
			Point p1=((Fish)fishes.get(0)).getPosition();
			Point p2=((Fish)fishes.get(1)).getPosition();
			int w=f1.getCurrentFrame().width();
			int avg=(p1.y+p2.y)/2;
			if (avg<panelHeight/4)
				avg=panelHeight/4;
			if (Math.abs(p1.x-p2.x)>w){
				if (p1.x>p2.x){
					// move f2 to right
					((Fish)fishes.get(0)).setState(4);
					((Fish)fishes.get(0)).setTarget(p1.x-(p1.x-p2.x-w)/2, avg);
					((Fish)fishes.get(1)).setState(2);
					((Fish)fishes.get(1)).setTarget(p2.x+(p1.x-p2.x-w)/2, avg);
				}
				else{
					((Fish)fishes.get(1)).setState(4);
					((Fish)fishes.get(1)).setTarget(p2.x-(p2.x-p1.x-w)/2, avg);
					((Fish)fishes.get(0)).setState(2);
					((Fish)fishes.get(0)).setTarget(p1.x+(p2.x-p1.x-w)/2, avg);
				}
			}
			else if(Math.abs(p1.x-p2.x)<=w){
				if (p1.x>p2.x){
					// move f2 to left
					((Fish)fishes.get(0)).setState(4);
					((Fish)fishes.get(0)).setTarget(p1.x+(p2.x-p1.x+w)/2, avg);
					((Fish)fishes.get(1)).setState(2);
					((Fish)fishes.get(1)).setTarget(p2.x-(p2.x-p1.x+w)/2, avg);
				}
				else{
					((Fish)fishes.get(1)).setState(4);
					((Fish)fishes.get(1)).setTarget(p2.x+(p1.x-p2.x+w)/2, avg);
					((Fish)fishes.get(0)).setState(2);
					((Fish)fishes.get(0)).setTarget(p1.x-(p1.x-p2.x+w)/2, avg);
				}
			}

		}
		/**
		 * Needs two fish in the list; get(1) throws with fewer.
		 */
		private boolean bothReady(){
			Fish f1=(Fish)fishes.get(0);
			Fish f2=(Fish)fishes.get(1);
			return (f1.isAtTarget() && f2.isAtTarget());
		}
		/**
		 * Once both fish arrive, focuses on the fish further right (the second on a tie) and
		 * returns true. Until then it re-targets only when the clock's milliseconds modulo 1000
		 * are below 50, so targets are not reset on every tick.
		 */
		private boolean updateFocus(){
			if (bothReady()){

				if (((Fish)fishes.get(0)).getPosition().x>((Fish)fishes.get(1)).getPosition().x){
					focusPoint.set(((Fish)fishes.get(0)).getPosition().x, ((Fish)fishes.get(0)).getPosition().y);
				}
				else{
					focusPoint.set(((Fish)fishes.get(1)).getPosition().x,((Fish)fishes.get(1)).getPosition().y);
						
				}
				return true;
			}
			else{
				
				if (ImageUtils.currentTimeMillis()%1000<50)
					arrangeFishes();
			}
			return false;
		}
		/**
		 * Sends any fish outside the box toward its centre; pushFishesIn does the same.
		 */
		private void pullFishesIn(){
			if (!isInside(((Fish)fishes.get(0)).getPosition())){
				((Fish)fishes.get(0)).setTarget(230, 170);
			}
			if (!isInside(((Fish)fishes.get(1)).getPosition())){ 
				((Fish)fishes.get(1)).setTarget(230, 170);
			}	
		}
		

		
		/**
		 * True only with both fish inside; otherwise it re-targets the outside ones and returns
		 * false, as fishesInBounds does.
		 */
		private boolean checkFishesInside() {
			if (isInside(((Fish)fishes.get(0)).getPosition()) && isInside(((Fish)fishes.get(1)).getPosition()))
				return true;
			else 
				pullFishesIn();
			return false;
		}	
		private void pushFishesIn(){
			if (!isInside(((Fish)fishes.get(0)).getPosition())){ 
				((Fish)fishes.get(0)).setTarget(230, 170);
			}
			if (!isInside(((Fish)fishes.get(1)).getPosition())){ 
				((Fish)fishes.get(1)).setTarget(230, 170);
			}	
			
		}
		private boolean fishesInBounds() {
			if (isInside(((Fish)fishes.get(0)).getPosition()) && isInside(((Fish)fishes.get(1)).getPosition()))
				return true;
			else 
				pullFishesIn();
			return false;
		}	

		/**
		 * x in 0 to 419 and y in 0 to 279, in panel coordinates with no origin or scroll added.
		 */
		private Point randomPoint(){
			return new Point(new Random().nextInt(420),new Random().nextInt(280));
		}
		
		/**
		 * Undoes every shift made by scroll since the last reset, then starts counting again from
		 * zero.
		 */
		public void resetScroll(){
			unmoveFishes();
			unshiftRects();
			moveBarsBack();
			scrollX=0;
		}
		
		public void setState(int state){
			this.state=state;
		}

		public void setOrigin(int x, int y) {
			originX=x;
			originY=y;
		}

		public void setAvatar(Bitmap bitmap) {
			avatar=bitmap;
		}
		/**
		 * Order sets the layering: fish, then bar background and names, then bars, then the
		 * animation overlay on top.
		 */
		public void draw(Canvas canvas) {
			if (ready){
				drawFishes(canvas);
				drawNames(canvas);
				drawBars(canvas);
				if (!animationDone){
					drawState(canvas);
				}
			}
		}

		/**
		 * Builds the love bar from the love pieces, then swaps the pieces and background for the
		 * luck bar; barBg is set back to the love background because drawNames draws it. barRect
		 * is centred horizontally at the top of the panel.
		 */
		public void init(HashMap bitmaps, HashMap data, HashMap data2) {
			// initialize data
			
			this.barBitmaps=bitmaps;

			barBg=loadBarBitmap(R.drawable.love_pb_bg);
			barPieces.put(1, loadBarBitmap(R.drawable.love_pbpos_left));
			barPieces.put(3, loadBarBitmap(R.drawable.love_pbpos_right));
			barPieces.put(2, loadBarBitmap(R.drawable.love_pbpos_center));
			barWidth=barBg.getWidth();
			barHeight=barBg.getHeight();
			barRect.set(originX+(GameView.screenWidth-barWidth)/2, 0, originX+(GameView.screenWidth-barWidth)/2+barWidth, barHeight);
			barBgSrc.set(0, 0, barWidth, barHeight);
			
			loveBar=new ProgressBar2(barPieces,barRect.left+18,27,175,6);
			loveBar.setMaxValue(200);

			barBg=loadBarBitmap(R.drawable.luck_bar_bg);
			barPieces.put(1, loadBarBitmap(R.drawable.luck_bar_down));
			barPieces.put(3, loadBarBitmap(R.drawable.luck_bar_up));
			barPieces.put(2, loadBarBitmap(R.drawable.luck_bar2));
			barWidth=barBg.getWidth();
			barHeight=barBg.getHeight();
			luckBar=new ProgressBar2(barPieces,originX+15,panelHeight-180,7,100);
			luckBar.setOrientation(0);
			luckBar.setHeadBitmap(barBg);
			luckBar.setMaxValue(100);
			
			barBg=loadBarBitmap(R.drawable.love_pb_bg);
			
			firstData=data;
			secondData=data2;
			ready=true;
			loadFishes();
		}
		/**
		 * Zeroes the total without moving anything, so a later resetScroll no longer undoes the
		 * earlier shifts.
		 */
		public void clearScroll(){
			scrollX=0;
		}
		
		/**
		 * Adds dx to the total and moves fish, text positions and bars by the same amount.
		 */
		public void scroll(int dx){
			scrollX+=dx;
			moveFishes(dx);
			shiftRects(dx);
			moveBars(dx);
		}
		
		/**
		 * A fish at its target gets a new random one; movement and state update run at most once
		 * every 40 ms per fish, using spawnTime as the last step time.
		 */
		public void drawFishes(Canvas canvas){
			synchronized(this){
				long now=System.currentTimeMillis();
				for (int i=0;i<fishes.size();i++){
					Fish f=(Fish)fishes.get(i);
					if (f.isAtTarget())
						f.pickRandomTarget();
					if (now-f.spawnTime>40){
						f.spawnTime=now;
						f.moveTowardTarget();
						f.updateState();
					}
					f.draw(canvas);

                    // Only the first fish shows the angry mark, and only the second gets the
                    // avatar above its head.
                    if (i==0&&f.hungry)
						f.drawAngry(canvas);
					if (i==1&&avatar!=null){
						// avatar above the second fish
						avatarBgRect.set(f.position.x+f.frameWidth/2-25, f.position.y-55, f.position.x+f.frameWidth/2+25, f.position.y);
						avatarRect.set(f.position.x+f.frameWidth/2-24, f.position.y-55, f.position.x+f.frameWidth/2+24, f.position.y-7);
						canvas.drawBitmap(avatarBg, null, avatarBgRect, null);
						canvas.drawBitmap(avatar, null, avatarRect, null);
					}
				}
			}
		}
		
		/**
		 * Panel left edge on screen, origin plus the current scroll.
		 */
		public int getScreenX() {
			return scrollX+originX;
		}
		public void setTimeLimit(int sec) {
			this.timeLimit=sec;
		}
		public void drawBars(Canvas canvas) {
			loveBar.draw(canvas);
			luckBar.draw(canvas);
            // Luck icon at 6 pixels right of the panel's screen x and 70 above the bottom.
            canvas.drawBitmap(luckIcon,getScreenX()+6,panelHeight-70,null);

		}
		public int getTimeLimit() {
			return timeLimit;
		}
		/**
		 * Text is drawn only when at least one fish exists; the love count is the first fish's
		 * level out of 200, the love bar's maximum.
		 */
		public void drawNames(Canvas canvas) {
			canvas.drawBitmap(barBg, barBgSrc, barRect, null);
			if (fishes!=null){
				if (fishes.size()>0){
					Fish firstFish=(Fish) fishes.get(0);
						canvas.drawText(firstFish.level+"/200", loveTextPos.x, loveTextPos.y, textPaint);
						canvas.drawText(firstName, firstNamePos.x, firstNamePos.y, textPaint);
						canvas.drawText(secondName, secondNamePos.x, secondNamePos.y, textPaint);

				}
			}

		}
		
		
		
		
		/**
		 * Movement step for the current state; advanceFrame calls it only on frames 1 to 4.
		 */
		public void updateState() {
			switch(state){
			case 1:
				arrangeFishes();
				break;
			case 2:
				pullFishesIn();
				break;
			case 3:
				pushFishesIn();
				break;
			case 4:
				break;
			}
		}
		
		public void drawState(Canvas canvas) {
			switch(state){
			case 1:
				drawActionOne(canvas);
				break;
			case 2:
				drawActionTwo(canvas);
				break;
			case 3:
				drawActionThree(canvas);
				break;
			case 4:
				break;
			}
		}
		/**
		 * True when the current state's goal is met: fish arranged for 1, both inside the box for
		 * 2 or 3; always false for 0 or 4.
		 */
		public boolean updateAndCheck() {
			boolean oneWayDone=false;
			switch(state){
			case 1:
				oneWayDone=updateFocus();
				break;
			case 2:
				oneWayDone=checkFishesInside();
				break;
			case 3:
				oneWayDone=fishesInBounds();
				break;
			case 4:
				break;
			}
			return oneWayDone;
		}
		
		/**
		 * For state 2, frames 1 to 4 pull fish in and frame 30 ends the animation. States 0 and 4
		 * give a total of 0, so the first call ends at once and still recycles the cache.
		 */
		public boolean advanceFrame(){
			int totalFrames=0;
			animationDone=false;
			switch(state){
			case 1:
				totalFrames=60;
				break;
			case 2:
				totalFrames=30;
				break;
			case 3:
				totalFrames=60;
				break;
			case 4:
				break;
			}
			frame++;
			if (frame<5)
				updateState();
			if (frame>=totalFrames){
				if (sparkPoints!=null){
					sparkPoints=null;
				}
				frame=0;
				animationDone=true;
				state=0;
				recycleBitmaps();
			}
			return animationDone;
		}
}
