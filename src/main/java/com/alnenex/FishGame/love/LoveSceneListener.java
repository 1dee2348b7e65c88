/*
 * Routes dialog actions to a LoveView2 scene: action 1 dispatches on the dialog's mode (10
 * request, 20 refresh, 30 retry, 40 close, others ignored), and action 2 clears the prop selection
 * only while props are shown.
 */
package com.alnenex.FishGame.love;

import com.alnenex.FishGame.DialogBox;
import com.alnenex.FishGame.ActionListener;

class LoveSceneListener implements ActionListener{
    final LoveView2 scene;
    
    LoveSceneListener(LoveView2 scene){
    	this.scene=scene;
    }
	public void execute(int action) {
		switch(action){
		case 1:
			switch(DialogBox.mode){
			case 10:
				scene.requestLove();
				break;
			case 20:
				scene.refreshWithDelay();
				break;
			case 30:
				scene.retryWithDelay();
				break;
			case 40:
				scene.closeLove();
				break;
			}
			break;
		case 2://相框点击
			if(scene.actions.showProps){
				scene.clearPropSelection();
			}
			
			break;
		}
		
	}

}
