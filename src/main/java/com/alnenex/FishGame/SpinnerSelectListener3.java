/*
 * Reacts to a province being picked. It stores the position as provinceCode and fills the city
 * spinner with that province's children from the country's region table. It then attaches a
 * DropdownItemListener to record the city.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alnenex.util.AddressData;

class SpinnerSelectListener3 implements android.widget.AdapterView.OnItemSelectedListener {
	final UnknownSpinnerListener owner;
	private final Spinner spNewCity;

	SpinnerSelectListener3(UnknownSpinnerListener unknownspinnerlistener, Spinner s) {
		owner = unknownspinnerlistener;
		spNewCity = s;
	}

	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		owner.activity.provinceCode = position;
		// The province name is the entry at the picked position in the table's first column, and
		// its children are the city names.
		String capcity[] = AddressData.getChildren(AddressData
				.getFirstColumn(AddressData.getRegionTable(owner.activity.countryCode))[position],
				AddressData.getRegionTable(owner.activity.countryCode));
		// The first city entry is replaced with the "unknown" string, so the child array must not
		// be empty.
		capcity[0] = owner.activity.getString(R.string.unknown);
		ArrayAdapter arrayadapter = new ArrayAdapter(owner.activity,
				android.R.layout.simple_spinner_item, capcity);
		arrayadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A new adapter and listener are set on every province change, so the city list always
		// matches the current province.
		spNewCity.setAdapter(arrayadapter);
		spNewCity
				.setOnItemSelectedListener(new DropdownItemListener(this));
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
