/*
 * Dialog button handler whose only action is to cancel the clicked dialog, whichever button it
 * came from.
 */
package com.alnenex.FishGame;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    CancelDialogListener(final GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
