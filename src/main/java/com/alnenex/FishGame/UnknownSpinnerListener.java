/*
 * Selection listener that stores the picked index in activity.countryCode. It reloads
 * provinceSpinner with the first column of that index's region table, its first entry overwritten
 * with the unknown label.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alnenex.util.AddressData;

/**
 * Same as SpinnerSelectListener4, but the first province entry is replaced with the "unknown" label.
 */
class UnknownSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GameActivity activity;

    private final Spinner provinceSpinner;

    private final Spinner citySpinner;

    UnknownSpinnerListener(final GameActivity activity, final Spinner provinceSpinner, final Spinner citySpinner) {
        this.activity = activity;
        this.provinceSpinner = provinceSpinner;
        this.citySpinner = citySpinner;
    }

    @Override
    public void onItemSelected(final AdapterView adapterView, final View view, final int index, final long id) {
        this.activity.countryCode = index;
        AddressData.getRegionTable(index);
        final String[] firstColumn = AddressData.getFirstColumn(AddressData.getRegionTable(index));
        // Only position 0 changes, so the rest of the list and its order match the region table.
        firstColumn[0] = this.activity.getString(R.string.unknown);
        final ArrayAdapter arrayAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, firstColumn);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.provinceSpinner.setAdapter(arrayAdapter);
        // Each selection installs a new SpinnerSelectListener3 holding this listener and
        // citySpinner, replacing whatever provinceSpinner had before.
        this.provinceSpinner.setOnItemSelectedListener(new SpinnerSelectListener3(this, this.citySpinner));
    }

    @Override
    public void onNothingSelected(final AdapterView adapterView) {
    }
}
