/*
 * Stores the spinner choice in selectedOption as its distance from position 2, so positions 0, 1,
 * 2 and 3 give 2, 1, 0 and 1. Clearing the selection keeps the last value.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;

class OptionSelectedListener implements AdapterView.OnItemSelectedListener {
	final GameActivity activity;

	OptionSelectedListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		activity.selectedOption = Math.abs(position - 2);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
