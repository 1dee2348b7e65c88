/*
 * Turns a list of HashMap rows into numbered list items showing an avatar, a rank, a name and an
 * exp text. getView reuses recycled rows through a UserItemHolder kept in the view tag. It asks
 * ImageLoader for the avatar and falls back to a gender-based default when no bitmap is returned.
 */
package com.alnenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.FishGame.R;

import java.util.HashMap;
import java.util.List;

public class ChartsAdapter extends ArrayAdapter {
	private List items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	ListView listView;

	public ChartsAdapter(Context context, List data, ListView listView) {
		// super gets no backing list, so counting and item access go through items, which is the
		// caller's list itself, not a copy.
		super(context, 0);
		this.listView = listView;
		this.items = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Empties the caller's list in place, since items is the same object that was passed in.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	public int getCount() {
		return items.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserItemHolder holder;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.chartslist, null);
			holder = new UserItemHolder(this);
			holder.avatarView = (ImageView) v
					.findViewById(R.id.chartsAvatar);
			holder.titleView = (TextView) v.findViewById(R.id.chartsOrder);
			holder.subtitleView = (TextView) v
					.findViewById(R.id.chartsName);
			holder.timeView = (TextView) v.findViewById(R.id.chartsExp);
			v.setTag(holder);
		} else {
			holder = (UserItemHolder) v.getTag();
		}

		// Each item must be a HashMap whose gender value is a non-null Integer. A null map returns
		// the row untouched, so a recycled view keeps its previous contents.
		HashMap map = (HashMap) items.get(position);
		if (map == null) {
			return v;
		}
		String avatarUrl = (String) map.get("avatar");
		// Tagging the image with its URL lets a load callback find this view with findViewWithTag.
		holder.avatarView.setTag(avatarUrl);
		User user = new User();
		user.setGender(((Integer) map.get("gender")).intValue());
		ImageView imageView = holder.avatarView;
		Bitmap bitmap = imageLoader.loadImage(
				user, avatarUrl, 0, new ViewTagCallback(this));

		if (bitmap == null) {
			imageView.setImageBitmap(AvatarLoader.getDefaultAvatar(user.getGender()));
		} else {
			imageView.setImageBitmap(bitmap);
		}
		// Rank 3 is shown as "3.".
		holder.titleView.setText(map.get("order") + ".");
		holder.subtitleView.setText((String) map.get("name"));
		holder.timeView.setText((String) map.get("exp"));

		return v;
	}
}
