/*
 * Dialog button listener with an empty click action; any closing of the dialog is left to the
 * dialog itself.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class IgnoreClickListener2 implements DialogInterface.OnClickListener{

	final GameActivity activity;
	IgnoreClickListener2(GameActivity activity) {
		super();
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		//点击OK，什么也不做
	}

}
