/*
 * Backs a ListView with rows built from maps that hold "avatar" and "name" keys, inflating applist
 * rows and reusing them through a view holder kept in each row's tag. Each row's image is
 * requested from an AsyncImageLoader. A cached bitmap is shown at once; otherwise the icon
 * drawable is shown until the loader's callback finds the row's ImageView by its URL tag and sets
 * the decoded bitmap. The list passed in is kept by reference, and getCount, clear and remove all
 * act on it rather than on ArrayAdapter's own store, which stays empty.
 */
package com.alnenex.uc;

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
import com.alnenex.FishGame.net.StreamTool;

import java.util.HashMap;
import java.util.List;

public class AppAdapter extends ArrayAdapter<HashMap<String, Object>>
{

	private ListView listView;
	private List<HashMap<String, Object>> list;
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater minflater;

	public AppAdapter(Context context, List<HashMap<String, Object>> list,
			ListView listView)
	{
		super(context, 0);
		this.listView = listView;
		this.list = list;
		minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
	}

	public int getCount()
	{
		return list.size();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		AppViewHolder vh;
		if (null == view)
		{
			view = minflater.inflate(R.layout.applist, null);
			vh = new AppViewHolder();
			vh.image = (ImageView) view.findViewById(R.id.image);
			vh.name = (TextView) view.findViewById(R.id.name);
			view.setTag(vh);
		}
		else
		{
			vh = (AppViewHolder) view.getTag();
		}
		HashMap<String, Object> item = list.get(position);

		if (item != null)
		{

			final String imageUrl = (String) item.get("avatar");
			StreamTool.debug("db", (String) item.get("avatar"));
			// Tagging the ImageView with its URL lets the callback find it later with
			// findViewWithTag; if the row has been recycled for another URL by then, the lookup
			// misses and the late bitmap is dropped.
			vh.image.setTag(imageUrl);
			final User user = new User();
			// Gender 3 is not below 2, so if getImage throws inside loadImageFromUrl the fallback
			// is the uc_avatar_boy resource rather than UCApi.getDefaultAvatar.
			user.setGender(3);
			// Check 0 makes the loader resolve imageUrl through getImage; a null return means no
			// cached bitmap is available now.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(user, imageUrl, 0,
					new AsyncImageLoader.ImageCallback()
					{
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl)
						{
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null)
							{
								imageViewByTag.setImageBitmap(imageBitmap);
							}
						}
					});
			if (cachedImage == null)
			{
				vh.image.setImageResource(R.drawable.icon);
			}
			else
			{
				vh.image.setImageBitmap(cachedImage);
			}
			vh.name.setText((String) item.get("name"));
		}

		return view;
	}

	private class AppViewHolder
	{
		ImageView image;
		TextView name;
	}

	/**
	 * Empties the shared list without calling notifyDataSetChanged, so the caller must refresh the
	 * ListView itself.
	 */
	public void clear()
	{
		if (list != null)
		{
			list.clear();
		}
	}

	/**
	 * Position must be within 0 to size-1, or List.remove throws IndexOutOfBoundsException.
	 */
	public void remove(int position)
	{
		list.remove(position);
		notifyDataSetChanged();
	}
}
