/*
 * Dialog button listener that cancels its dialog when clicked, the same for whichever button index
 * is passed in.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

//点击按钮后关闭提示框
class CancelDialogListener2 implements DialogInterface.OnClickListener{

	final GameActivity activity;
	CancelDialogListener2(GameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
