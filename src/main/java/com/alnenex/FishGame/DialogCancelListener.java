/*
 * Dialog button listener whose only action is to cancel the dialog that was clicked, whatever
 * button id it receives.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {  

	final GameActivity activity;
 DialogCancelListener(GameActivity activity){
	 this.activity = activity;
 }
    @Override
    public void onClick(DialogInterface dialog, int id) {  
         dialog.cancel();  
    }  
}
