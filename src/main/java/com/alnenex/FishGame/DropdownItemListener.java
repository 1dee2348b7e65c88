/*
 * Stores the position picked in the city dropdown as cityCode on the activity that the province
 * listener's owner holds.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemListener implements AdapterView.OnItemSelectedListener {
	final SpinnerSelectListener3 owner;

	DropdownItemListener(SpinnerSelectListener3 spinnerselectlistener3) {
		owner = spinnerselectlistener3;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		owner.owner.activity.cityCode = position;
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
