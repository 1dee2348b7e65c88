/*
 * Dialog button handler that asks the activity to restart the app on any button press. An
 * exception thrown by restartApp is printed and not passed on.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class DialogOkListener2 implements DialogInterface.OnClickListener {
    final GameActivity activity;

    DialogOkListener2(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            this.activity.restartApp();
        }
        catch (Exception ix) {
            ix.printStackTrace();
        }
    }
}
