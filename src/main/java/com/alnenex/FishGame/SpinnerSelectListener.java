/*
 * Stores the chosen spinner position as the activity's ageRangeIndex, which the search loaders
 * copy into the request's age range.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	
	SpinnerSelectListener(GameActivity activity){
		this.activity=activity;
	}
	
	final GameActivity activity;

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.activity.ageRangeIndex=position;
	}

	public void onNothingSelected(AdapterView parent) {
		
	}

}
