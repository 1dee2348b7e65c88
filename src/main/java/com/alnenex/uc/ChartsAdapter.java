/*
 * Fills chartslist rows with an avatar, a rank number, a name and an exp value taken from maps,
 * reusing inflated rows through a view holder in each row's tag. Avatars come from an
 * AsyncImageLoader in check-0 mode. A cached bitmap shows at once; otherwise
 * UCApi.getDefaultAvatar for the row's gender shows until the callback finds the ImageView by its
 * URL tag. The list passed in is kept by reference and read directly by getCount, clear and
 * remove.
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

import java.util.HashMap;
import java.util.List;

public class ChartsAdapter extends ArrayAdapter<HashMap<String, Object>>
{

	private ListView listView;
	private List<HashMap<String, Object>> list;
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater minflater;

	public ChartsAdapter(Context context, List<HashMap<String, Object>> list,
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
		ChartsViewHolder vh;
		if (null == view)
		{
			view = minflater.inflate(R.layout.chartslist, null);
			vh = new ChartsViewHolder();
			vh.avatar = (ImageView) view.findViewById(R.id.chartsAvatar);
			vh.order = (TextView)view.findViewById(R.id.chartsOrder);
			vh.name = (TextView) view.findViewById(R.id.chartsName);
			vh.exp = (TextView) view.findViewById(R.id.chartsExp);
			view.setTag(vh);
		}
		else
		{
			vh = (ChartsViewHolder) view.getTag();
		}
		HashMap<String, Object> item = list.get(position);

		if (item != null)
		{

			final String imageUrl = (String) item.get("avatar");

			// The URL tag is how the loader callback finds this ImageView again; a recycled row
			// with a new tag no longer matches an old URL.
			vh.avatar.setTag(imageUrl);
			final User user = new User();
			// The "gender" value must be stored as an Integer; any other type makes this cast
			// throw ClassCastException.
			user.setGender((Integer) item.get("gender"));
			// If getImage fails, a gender below 2 falls back to UCApi.getDefaultAvatar and any
			// other gender to uc_avatar_boy.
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
				vh.avatar.setImageBitmap(UCApi.getDefaultAvatar(user.getGender()));
			}
			else
			{
				vh.avatar.setImageBitmap(cachedImage);
			}
			
			// String.valueOf accepts any stored type, so rank 7 shows as "7." whether it was saved
			// as a number or a string.
			vh.order.setText(String.valueOf(item.get("order"))+".");
			vh.name.setText((String) item.get("name"));
			// "exp" must be stored as a String, or the cast throws ClassCastException.
			vh.exp.setText((String) item.get("exp"));
		}

		return view;
	}

	private class ChartsViewHolder
	{
		ImageView avatar;
		TextView order;
		TextView name;
		TextView exp;
	}

	/**
	 * Does not call notifyDataSetChanged; callers refresh the view themselves.
	 */
	public void clear()
	{
		if (list != null)
		{
			list.clear();
		}
	}

	public void remove(int position)
	{
		list.remove(position);
		notifyDataSetChanged();
	}
}
