/*
 * Fills the next spinner down when an item is picked. The position is stored as countryIndex, and
 * the region table for the current provinceIndex is looked up. The children of that position's
 * entry in the table's first column become the new list.
 */
package com.alnenex.FishGame;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alnenex.util.AddressData;

class SpinnerSelectListener2 implements AdapterView.OnItemSelectedListener {
	final SpinnerSelectListener4 owner;

	SpinnerSelectListener2(SpinnerSelectListener4 owner, Spinner spinner) {
		this.owner = owner;
		this.spinner = spinner;// 需要刷新内容的下一级列表
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		owner.activity.countryIndex = position;
		String[] provinceArray = AddressData.getChildren(AddressData
				.getFirstColumn(AddressData.getRegionTable(owner.activity.provinceIndex))[position],
				AddressData.getRegionTable(owner.activity.provinceIndex));
		ArrayAdapter provinceAdapter = new ArrayAdapter<>(owner.activity,
				android.R.layout.simple_spinner_item, provinceArray);

		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Each selection replaces the adapter and attaches a fresh ItemSelectListener, so the
		// level below is refreshed in turn.
		spinner.setAdapter(provinceAdapter);
		spinner.setOnItemSelectedListener(new ItemSelectListener(this));
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}

	private final Spinner spinner;
}
