/*
 * Binds a list of Map rows to a layout: for each index j, the value under key from[j] is written
 * into the view with id to[j]. Only TextViews are filled, so other views and ids absent from the
 * layout are skipped.
 */
package com.alnenex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MapAdapter extends BaseAdapter {
	private List data;
	private int layoutRes;
	private String[] from;
	private int[] to;
	private LayoutInflater inflater;

	public MapAdapter(Context context, List data, int layoutRes,
			String[] from, int[] to) {
		this.data = data;
		this.layoutRes = layoutRes;
		this.data = data;
		this.from = from;
		this.to = to;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
	}

	/**
	 * A null value is shown as an empty string; any other value is shown through its toString.
	 */
	private void bindView(View view, Map map, String from) {
		Object obj = map.get(from);
		if ((view instanceof TextView)) {
			if (obj == null) {
				obj = "";
			}
			((TextView) view).setText(obj.toString());
		}
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		return this.data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh view on every call and ignores convertView. from must be at least as long
	 * as to. Each row is tagged with its position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = this.inflater.inflate(this.layoutRes, null);
		Map map = (Map) this.data.get(position);
		int i = this.to.length;
		for (int j = 0; j < i; j++) {
			bindView(view.findViewById(this.to[j]), map, this.from[j]);
		}
		view.setTag(Integer.valueOf(position));
		return view;
	}
}
