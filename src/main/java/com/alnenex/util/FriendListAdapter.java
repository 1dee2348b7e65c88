/*
 * Binds FriendInfo items to friend rows showing an avatar, an account name and a bold nickname.
 * Each row's avatar ImageView is tagged with the avatar key. This adapter's ImageLoader then
 * either returns a cached bitmap at once or starts a background load and shows a gender default
 * meanwhile. The SaveBitmapCallback given to the loader receives the bitmap later by key.
 */
package com.alnenex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.FishGame.GameActivity;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.net.AppUtils;

import java.util.List;

public class FriendListAdapter extends ArrayAdapter {  
	ListView listView;

	private List items;
    private ImageLoader imageLoader;
    
    public FriendListAdapter(Context context, List items, ListView listView) {
        
		super(context, 0, items);
	
        this.listView = listView;
		this.items = items;
		// Each adapter builds its own ImageLoader, so its avatar cache is not shared with other
		// adapters.
		imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View view;
		FriendViewHolder2 viewHolder;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.friendlist, null);
            viewHolder = new FriendViewHolder2(view);
            view.setTag(viewHolder);
        } else {
        	view = convertView;
			viewHolder = (FriendViewHolder2) convertView.getTag();
        }
        FriendInfo item = (FriendInfo) getItem(position);

        //load avatar
        String key = item.getAvatar();
        ImageView iconView = viewHolder.getAvatarView();
        iconView.setTag(key);
        User user = new User();
        user.setId(item.getId());
        user.setGender(item.getGender());

        int type = 0;
        // Type 1, chosen when the activity is on page 0, makes the loader prefer a saved friend
        // avatar file, while type 0 loads the avatar key directly.
        if(((GameActivity)getContext()).getPage() == 0)
        	type = 1;
        Bitmap bitmap = imageLoader.loadImage(user, key, type, new SaveBitmapCallback(this, user));
        
        // Null means the load is still running, the cached soft reference was cleared, or null was
        // cached for this key.
        if (bitmap == null) {
			iconView.setImageBitmap(AvatarLoader.getDefaultAvatar(user.getGender()));
		}
        else {
			iconView.setImageBitmap(bitmap);
		}
        
        viewHolder.getAccountView().setText(item.getName());
        
    	TextView nickView = viewHolder.getNameView();
    	AppUtils.setBoldText(nickView);
    	nickView.setText(item.getUserName());
		return view;
    }
	

}
