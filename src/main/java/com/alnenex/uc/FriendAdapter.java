/*
 * Lists User objects in finduserlist rows showing name, age and a gender label, reusing rows
 * through a view holder in each row's tag. No avatar is loaded here. The list is given to
 * ArrayAdapter and also kept in friendList, which getCount, getItem, clear and remove read;
 * initList can point that field at another list while ArrayAdapter keeps the first.
 */
package com.alnenex.uc;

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

public class FriendAdapter extends ArrayAdapter<User>
{

	private ListView listView;

	private List<User> friendList;
	private LayoutInflater minflater;

	public FriendAdapter(Context context, List<User> flist, ListView listView  )
	{
		// Until initList runs, ArrayAdapter and friendList share the same list object.
		super(context, 0, flist);
		this.listView = listView;

		friendList = flist;
		minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	Context context;
	public int getCount()
	{
		return friendList.size();
	}


	public User getItem(int position)
	{
		return friendList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		FriendViewHolder vh;
		if (null == view)
		{
			view = minflater.inflate(R.layout.finduserlist, null);
			vh = new FriendViewHolder();
			vh.gender = (TextView) view.findViewById(R.id.findGenderImageView);
			vh.age = (TextView) view.findViewById(R.id.findAge);
			vh.name = (TextView) view.findViewById(R.id.findName);
			vh.arrow = (Button) view.findViewById(R.id.arrow);
			view.setTag(vh);
		}
		else
		{
			vh = (FriendViewHolder) view.getTag();
		}
		User user = friendList.get(position);

		if (user != null)
		{
             vh.name.setText(user.getName());
             // The age is passed as the format argument of the user_age_ string resource.
             vh.age.setText(context.getString(R.string.user_age_,String.valueOf(user.getAge())));
             // Gender 0 shows the female label; every other value shows male.
             if(user.getGender()==0)
             {
            	vh.gender.setText(context.getString(R.string.female)) ; 
             }
             else
             {
            	 vh.gender.setText(context.getString(R.string.male));
             }
			
		}

		return view;
	}

	private class FriendViewHolder
	{
		TextView gender;
		TextView age;
		TextView name;
		Button arrow;
	}

	/**
	 * Does not notify the ListView; callers must refresh it after clearing.
	 */
	public void clear()
	{
		if (friendList != null)
		{
			friendList.clear();
		}
	}

	public void remove(int position)
	{
		friendList.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * Replaces only the field and does not notify, so call notifyDataSetChanged afterwards for the
	 * rows to change.
	 */
	public void initList(List<User> friendList  )
	{
		this.friendList = friendList;
	}
}
