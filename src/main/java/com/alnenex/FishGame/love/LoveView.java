/*
 * Runs a full-screen pairing screen: two LoveCarousel columns, matches centred at three quarters
 * of the width and candidates at one quarter, drawn over a background with ask and close buttons.
 * setupMatch fills both columns from LoveDao and returns a status code, and show/hide switch the
 * carousels and visibility together. A touch goes to an open dialog, otherwise to the carousels,
 * whose selections update selectedMatch, selectedCandidate and the ask button, and otherwise to
 * the buttons. Asking starts a SendThread, and noticePending blocks every touch while it is set.
 */
package com.alnenex.FishGame.love;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.alnenex.FishGame.DialogBox;
import com.alnenex.FishGame.ActionListener;
import com.alnenex.FishGame.GameView;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.ShopPanel2;
import com.alnenex.FishGame.SpriteList;
import com.alnenex.FishGame.TimedTextOverlay;
import com.alnenex.FishGame.dao.LoveDao;

import java.util.ArrayList;
import java.util.HashMap;

public class LoveView implements ActionListener{

	private boolean visible;
	private Resources resources;

	private ArrayList matchList;
	private ArrayList candidateList;
	private LoveCarousel matchCarousel;
	private LoveCarousel candidateCarousel;
	private Bitmap bg;
	
	HashMap selectedMatch;
	HashMap selectedCandidate;
	private boolean closePending;
	// set while a notice is on its way, so the pair it names stays selected until its reply
	boolean noticePending;
	private final int height=GameView.screenHeight;
	private final int width=GameView.screenWidth;
	private final Rect screenRect=new Rect(0,0,width,height);
	private int mode=1;
	
	/**
	 * Keyed by resource id and passed to both carousels, which look bitmaps up here without
	 * decoding them.
	 */
	private HashMap bitmapCache=new HashMap();
	private SpriteList buttons=new SpriteList();
	String ownerId=null;
	String nickName=null;
	GameView gameView;
	DialogBox dialogBox;
	TimedTextOverlay textOverlay;
	Handler handler;
	
    public LoveView(GameView gameView){
    	this.gameView=gameView;
    	dialogBox=this.gameView.dialogBox;
    	textOverlay=this.gameView.loadingIndicator;
    	dialogBox.addListener(this);
    	// Registering with the dialog makes execute run on dialog actions.
    	handler=new Handler(new SendHandler(this));
    	init();
    }
    
    // the ask button is only shown when the two selected fish differ in gender
    private void updateAskButton(HashMap h1,HashMap h2){
    	
    	// Genders are compared as strings, so "0" against "1" shows the button and equal values
    	// hide it.
    	if(h1!=null&&h2!=null&&!((String)h1.get("gender")).equals(h2.get("gender"))){
    		buttons.findById(1).setVisible(true);
    	}else{
    		buttons.findById(1).setVisible(false);
    	}
    }
    
    private void onButtonClick(int id){
    	// Ids match those given in init: 1 is ask, 2 is close, and any other value does nothing.
    	switch(id){
    	case 1:
    		sendLove();
    		break;
    	case 2:
    		close();
    		break;
    	}
    }
    private Bitmap loadBitmap(int resId){
    	Bitmap bitmap=(Bitmap)bitmapCache.get(resId);
        // A failed decode stores null, so the same id is decoded again on its next request.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resId);
            bitmapCache.put(resId, bitmap);
        }
        return bitmap;
    }
    private void init(){
    	resources=gameView.getContext().getResources();
    	
    	Bitmap btnask=loadBitmap(R.drawable.love_btnask);
    	int askWidth=btnask.getWidth()/2;
    	// Only the left half of the ask bitmap is used as its source, and the button is centred
    	// using that half width.
    	buttons.addItem(btnask, (width-askWidth)/2, 130, askWidth, btnask.getHeight(), 0, 0, askWidth, btnask.getHeight(), 1, true, GameView.context.getString(R.string.send_love), 
    			Color.argb(255, 255, 255, 255), Color.argb(255, 204, 204, 204), 16, 14);
    	Bitmap close=loadBitmap(R.drawable.btn_close_2);
    	int closeWidth=close.getWidth()/2;
    	buttons.addItem(close, width-closeWidth-6, 0, 2, true);

    	// preload images into the shared cache
    	loadBitmap(R.drawable.love_btn_next);
    	loadBitmap(R.drawable.love_btn_prev);
    	loadBitmap(R.drawable.love_female);
    	loadBitmap(R.drawable.love_male);
    	loadBitmap(ShopPanel2.CATEGORY_TABLE[0][0]);
    	// The fish background must be cached before the carousels are built, because their
    	// constructors read its size from the cache.
    	int fishBgWidth=loadBitmap(R.drawable.love_fish_bg).getWidth()/2;
    	bg=loadBitmap(R.drawable.love_msg_bg);
    	// With width 800 and fishBgWidth 100, the match column starts at (1200-100)/2 = 550 and
    	// the candidate column at (400-100)/2 = 150.
    	int startX=(width*3/2-fishBgWidth)/2;
    	int startY=40;
    	// matchList and candidateList are still null here, so both carousels start empty until
    	// setupMatch gives them data.
    	matchCarousel=new LoveCarousel(startX,startY,bitmapCache, matchList);
    	candidateCarousel=new LoveCarousel((width/2-fishBgWidth)/2,startY,bitmapCache, candidateList);
    }
  
    private ArrayList loadMatches(){
    	//查询匹配鱼
    	LoveDao dao=new LoveDao(gameView.getContext());
    	ArrayList list=dao.getFishNotInvitedBy(ownerId);
    	dao.close();
    	return list;
    }
    
    private ArrayList loadCandidates(){
    	//查询备胎
    	ArrayList<String> exclude=new ArrayList<String>();
    	LoveDao dao=null;
    	try{
    		dao=new LoveDao(gameView.getContext());
        	ArrayList list1=dao.getAvailableLoveFish(null);
        	for(Object h1:list1){
        		HashMap h2=(HashMap)h1;
        		// Every fish already on offer is excluded by its "oid", so it cannot be chosen
        		// again as a candidate.
        		exclude.add((String)h2.get("oid"));
        	}
        	return dao.findFreeFriendFish(ownerId,exclude);
    	}catch(Exception e){
    		
    	}finally{
    		if(dao!=null){
    			dao.close();
    		}
    	}
    	return null;
    }
    
    private void sendLove(){
    	// Nothing is sent unless both sides are selected.
    	if(selectedMatch!=null&&selectedCandidate!=null){
			textOverlay.setText(GameView.context.getString(R.string.network_connect));
			// While this flag is set, onTouch ignores all input.
			noticePending = true;
			new SendThread(this).start();
		}
    }
    
    /**
     * Returns 1 when both lists have fish. With matches but no candidates it returns -4 or -2, and
     * with no matches -3 or -1; -4 and -3 mean available love fish were found.
     */
    public int setupMatch(String ownerId, String nickName){
    	int result=0;
    	this.ownerId=ownerId;
    	matchList=loadMatches();
    	if(matchList!=null&&matchList.size()>=1){
    		this.nickName=nickName;
    		matchCarousel.setData(bitmapCache, matchList);
        	mode=2;
        	selectedMatch=(HashMap)matchList.get(0);
        	candidateList=loadCandidates();
        	if(candidateList==null||candidateList.size()<1){
    			// Without candidates both columns are emptied, so the matches already loaded are
    			// not selectable either.
    			matchCarousel.setData(bitmapCache, null);
        		candidateCarousel.setData(bitmapCache, null);
        		selectedMatch=null;selectedCandidate=null;updateAskButton(selectedMatch,selectedCandidate);
        		//查询是否有玩家发起示爱
    			LoveDao dao=null;
    			try{
    				dao=new LoveDao(gameView.getContext());
    				// This branch asks only for the owner's available love fish, while the
    				// no-match branch passes null.
    				ArrayList list=dao.getAvailableLoveFish(this.ownerId);
    				if(list!=null&&list.size()>=1){
    					result=-4;
    				}else{
    					result=-2;
    				}
    			}finally{
    				dao.close();
    			}
        	}else{
        		// Every candidate map gets the player's nickname stored under "nickName".
        		for(Object item:candidateList){
        			((HashMap)item).put("nickName", nickName);
        			
        		}
        		selectedCandidate=(HashMap)candidateList.get(0);
        		candidateCarousel.setData(bitmapCache, candidateList);
        		updateAskButton(selectedMatch, selectedCandidate);
        		result=1;
        	}
    	}else{
    		matchCarousel.setData(bitmapCache, null);
    		candidateCarousel.setData(bitmapCache, null);
    		selectedMatch=null;selectedCandidate=null;updateAskButton(selectedMatch,selectedCandidate);
    		//查询是否有玩家发起示爱
    		LoveDao dao=null;
    		try{
    			dao=new LoveDao(gameView.getContext());
    			ArrayList list=dao.getAvailableLoveFish(null);
    			if(list!=null&&list.size()>=1){
    				result=-3;
    			}else{
    				result=-1;
    			}
    		}
    		finally{
    			dao.close();
    		}
    	}
    	
    	return result;
    }
    public void close(){
    	hide();
    	// Hiding first disables both carousels before the screen changes.
    	gameView.switchScreen(1);
    }
    @Override
	public void execute(int i) {
		if(closePending){
			// The flag is cleared before closing, so a single set yields only one close.
			closePending=false;close();
		}
	}
    
    public void draw(Canvas c){
    	if(visible){
    		// Drawing order puts the dialog above the carousels and buttons.
    		c.drawBitmap(bg, null, screenRect, null);
    		matchCarousel.draw(c);
    		candidateCarousel.draw(c);
    		buttons.drawAll(c);
    		dialogBox.draw(c);
    	}
    }
    public void onTouch(MotionEvent e){
    	if(!visible||noticePending){
    		return;
    	}
    	if(dialogBox.isVisible()){
    		dialogBox.onTouch(e);
    	}else{
    		// The match column is tried first; a touch outside it only snaps that column and
    		// returns false, so the candidate column gets the event next.
    		if(matchCarousel.onTouch(e)||candidateCarousel.onTouch(e)){
    			selectedMatch=matchCarousel.getSelected();
    			selectedCandidate=candidateCarousel.getSelected();
    			updateAskButton(selectedMatch,selectedCandidate);
    		}else{
    			switch(e.getAction()){
    			case MotionEvent.ACTION_DOWN:
       				// Down uses state 1 and up uses state 2; only the up result is treated as a
       				// click.
       				buttons.handleTouch((int)e.getX(), (int)e.getY(), 1);
    				break;
    			case MotionEvent.ACTION_UP:
    				int btnIndex=buttons.handleTouch((int)e.getX(), (int)e.getY(), 2);
    				onButtonClick(btnIndex);
    				break;
    			}
    		}
    		
    	}
    }
    public void show(){
    	matchCarousel.enable();
    	candidateCarousel.enable();
    	visible=true;
    }
   
	public void hide(){
    	matchCarousel.disable();
    	candidateCarousel.disable();
    	visible=false;
    }
	
}
