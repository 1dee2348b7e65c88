/*
 * Shows a list of User items, one row each with name, age text and a gender label. A new row gets
 * a FriendViewHolder whose views are found once and kept in the row's tag, and recycled rows reuse
 * that holder and are only rebound. getItem, getCount and clear all work on the list given to the
 * constructor, which is also the list handed to the ArrayAdapter parent.
 */
package com.alnenex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.FishGame.R;

import java.util.List;

public class FindUserAdapter extends ArrayAdapter{

	private ListView listView;
	private List items;
	private LayoutInflater inflater;
    Context context;
	
	public FindUserAdapter(Context context,
			List items, ListView listView) {
		super(context, 0, items);
		this.listView = listView;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	@Override
	public User getItem(int position)
	{
		return (User)items.get(position);
	}
	   
    @Override
    public void clear()
    {
    	if(items!=null) items.clear();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		FriendViewHolder holder;
		if(convertView!=null){
			view = convertView;
			holder = (FriendViewHolder)view.getTag();
		}else{
			view = inflater.inflate(R.layout.finduserlist, null);
			holder = new FriendViewHolder(this);
			// Holder fields don't match their content: nameView gets the gender label, timeView
			// the age text and messageView the name.
			holder.nameView = (TextView)view.findViewById(R.id.findGenderImageView);
			holder.timeView = (TextView) view.findViewById(R.id.findAge);
			holder.messageView = (TextView) view.findViewById(R.id.findName);
			holder.actionButton = (Button) view.findViewById(R.id.arrow);
			view.setTag(holder);
		}

		User user = (User) items.get(position);

		if (user != null) {
			holder.messageView.setText(user.getName());
			holder.timeView.setText(context.getString(
					R.string.user_age_, String.valueOf(user.getAge())));
			
			// Gender 0 shows the female label, and every other value, including -1, shows male.
			if(user.getGender()==0){
				holder.nameView.setText(context.getString(R.string.female));
			}else{
				holder.nameView.setText(context.getString(R.string.male));
			}		
		   }

		return view;
	}


}
