/*
 * Shows Friend objects in friendlist rows with an avatar, a username and a bold name, caching row
 * views in a ViewCache tag. The load mode follows the GameActivity: isRefresh() of 0 uses check 1,
 * which tries the saved friend PNG first; any other value uses check 0, which goes through
 * getImage. Each bitmap the callback delivers to a still-visible row is saved with
 * StreamTool.saveFriendAvatar under the friend's id. Items come from ArrayAdapter.getItem over the
 * same list object held in friends.
 */
package com.alnenex.uc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.FishGame.GameActivity;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.net.StreamTool;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<Friend>
{

	private ListView listView;

	private List<Friend> friends;

	private AsyncImageLoader asyncImageLoader;

	public ImageListAdapter(Context context, List<Friend> friends,
			ListView listView)
	{
		super(context, 0, friends);
		this.listView = listView;
		this.friends = friends;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The context must be an Activity for this cast and a GameActivity for the isRefresh cast
		// below.
		Activity activity = (Activity) getContext();
		View row = convertView;
		ViewCache viewCache;
		if (null == row)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.friendlist, null);
			viewCache = new ViewCache(row);
			row.setTag(viewCache);
		}
		else
		{
			viewCache = (ViewCache) row.getTag();
		}
		Friend friend = getItem(position);
		final String imageUrl = friend.getAvatar();
		ImageView imageView = viewCache.getImageView();
		// The URL tag lets the callback find this ImageView with findViewWithTag, and fails to
		// match once the row is rebound to another URL.
		imageView.setTag(imageUrl);
		final User user = new User();
		user.setId(friend.getId());
		user.setGender(friend.getGender());
		
		int temp=0;
				
		// Example: isRefresh() returns 0, so temp becomes 1 and the loader looks in the friend's
		// saved directory first; any other value leaves temp at 0.
		if (((GameActivity) getContext()).isRefresh() == 0)
		{
			temp = 1;
		}
		
		Bitmap cachedImage = asyncImageLoader.loadDrawable(user, imageUrl, temp,
				new AsyncImageLoader.ImageCallback()
				{
					public void imageLoaded(Bitmap imageBitmap, String imageUrl)
					{
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null)
						{
							imageViewByTag.setImageBitmap(imageBitmap);
							// A failed save only prints a stack trace; the bitmap already set on
							// the view stays.
							try
							{
								StreamTool.saveFriendAvatar(user.getId(),imageBitmap);
								StreamTool.debug("test", "save>"+user.getId());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}	 
						}
					}
				});
		// Until the background load finishes, the gender default from UCApi.getDefaultAvatar is
		// shown.
		if (cachedImage == null)
		{
			imageView.setImageBitmap(UCApi.getDefaultAvatar(user.getGender()));
		}
		else
		{
			imageView.setImageBitmap(cachedImage);
		}
		TextView textView = viewCache.getTextView();

		textView.setText(friend.getUsername());

		TextView nameTextView = viewCache.getNameTextView();
		StreamTool.setBold(nameTextView);
		nameTextView.setText(friend.getName());

		return row;
	}

	/**
	 * friends is the same list given to super, so ArrayAdapter's count and getItem see the
	 * removal.
	 */
	public void remove(int position)
	{
		friends.remove(position);
		notifyDataSetChanged();
	}

}
