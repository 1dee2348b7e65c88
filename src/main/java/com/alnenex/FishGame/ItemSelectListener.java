/*
 * Spinner callback that stores the selected position as the city index on the activity, reached
 * through its owning SpinnerSelectListener2. Clearing the selection leaves the index unchanged.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    final SpinnerSelectListener2 owner;

    ItemSelectListener(SpinnerSelectListener2 owner2) {
        this.owner = owner2;
    }

    @Override
    public void onItemSelected(AdapterView<?> aView, View view, int position, long id) {
        this.owner.owner.activity.cityIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> aView) {
    }
}
