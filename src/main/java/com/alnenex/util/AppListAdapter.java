/*
 * Turns a list of HashMaps into rows showing an avatar and a name. It keeps its own list rather
 * than ArrayAdapter's, which the constructor leaves empty, so getCount and clear work on that
 * list. Each row's avatar comes from ImageLoader, and the app icon is shown whenever loadImage
 * returns null.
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
import com.alnenex.FishGame.net.AppUtils;

import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends ArrayAdapter {
	
	private List data;
	
	private ImageLoader imageLoader;
	
	private LayoutInflater inflater;
	
	ListView listView;
	
	public AppListAdapter(Context cont, List data, ListView		listViewApp){
				
		super(cont, 0);
		
		this.listView = listViewApp;
		this.data = data;
		
		inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		imageLoader = new ImageLoader(cont);
	}
	
	@Override
	public void clear() {
		if(data != null){
			data.clear();
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		AppViewHolder holder;
		// New rows are inflated once and their child views cached in a holder stored as the view's
		// tag; recycled rows reuse that holder.
		if(convertView == null){
			view = inflater.inflate(R.layout.applist, null);
			holder = new AppViewHolder(this);	
			holder.avatarView = (ImageView)view.findViewById(R.id.image);
			holder.nameView = (TextView)view.findViewById(R.id.name);
			view.setTag(holder);			
		}else{
			view = convertView;
			holder = (AppViewHolder)view.getTag();			
		}
		HashMap map = (HashMap)this.data.get(position);
		if(map != null){
			String avatarUrl = (String)map.get("avatar");
			AppUtils.logInfo("db", (String)map.get("avatar"));
			// The row's avatar URL is set as the image view's tag before the load starts, so a
			// recycled view always carries the URL of the row it now shows.
			holder.avatarView.setTag(avatarUrl);
			User user = new User();
			user.setGender(3);
			Bitmap bitmap = imageLoader.loadImage(user, avatarUrl, 0,
				new TagImageCallback(this));
			if (bitmap == null)
				holder.avatarView.setImageResource(R.drawable.icon);
			else
				holder.avatarView.setImageBitmap(bitmap);
			holder.nameView.setText((String)map.get("name"));
		}
		return view;
	}
}
