/*
 * Selection listener that rebuilds a second spinner whenever a new item is picked in its own
 * spinner. It first stores the picked index in activity.provinceIndex.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alnenex.util.AddressData;

/**
 * Changing the province reloads provinceSpinner with that province's regions and chains the
 * next-level listener to citySpinner.
 */
class SpinnerSelectListener4 implements AdapterView.OnItemSelectedListener {
    final GameActivity activity;

    private final Spinner provinceSpinner;

    private final Spinner citySpinner;

    SpinnerSelectListener4(final GameActivity activity, final Spinner provinceSpinner, final Spinner citySpinner) {
        this.activity = activity;
        this.provinceSpinner = provinceSpinner;
        this.citySpinner = citySpinner;
    }

    @Override
    public void onItemSelected(final AdapterView adapterView, final View view, final int index, final long id) {
        this.activity.provinceIndex = index;
        AddressData.getRegionTable(index);
        // The new list is the first column of the region table for the picked index, shown with
        // the platform's standard simple spinner layouts.
        final ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, AddressData.getFirstColumn(AddressData.getRegionTable(index)));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.provinceSpinner.setAdapter(arrayAdapter);
        // Each selection replaces the previous listener with a fresh SpinnerSelectListener2, which
        // holds this listener and citySpinner for the level below.
        this.provinceSpinner.setOnItemSelectedListener(new SpinnerSelectListener2(this, this.citySpinner));
    }

    @Override
    public void onNothingSelected(final AdapterView adapterView) {
    }
}
