/*
 * Renders UcMessage rows with an avatar, a sender or recipient line, title, time, read marker and
 * delete button. The list given to the constructor is shared with ArrayAdapter and read directly,
 * so getItem and getCount reflect changes the caller makes to it. Names come from FriendDao
 * lookups by the message's from and to ids. Avatar paths come from AvatarLoader and are decoded on
 * each bind.
 */
package com.alnenex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.FishGame.R;
import com.alnenex.FishGame.net.AppUtils;
import com.alnenex.uc.dao.FriendDao;

import java.util.List;

public class MessageAdapter extends ArrayAdapter {
	
	List items;
	
	Context context;
		
	private LayoutInflater inflater;
	
	private ListView listView;
	
	public MessageAdapter(Context cont, List data, ListView listViewApp){
				
		super(cont, 0, data);

		this.listView = listViewApp;
		items = data;
		this.context = cont;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	/**
	 * Set by getView to the position it is binding, so it holds the last row drawn, not
	 * necessarily a row the user picked.
	 */
	int selectedPosition = -1;

	@Override
	public UcMessage getItem(int position) {
		return (UcMessage)items.get(position);
	}

	@Override
	public void clear() {
		if(items != null)
			items.clear();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		this.selectedPosition = position;
		
		MessageViewHolder holder;
		View view = null;
		
		// Child views are looked up once per inflated row and kept in a MessageViewHolder tag;
		// recycled rows reuse it.
		if(convertView == null){
			
			view = inflater.inflate(R.layout.msg, null);
			holder = new MessageViewHolder(this);	
			holder.avatarView = (ImageView)view.findViewById(R.id.avatar);
			holder.fromView = (TextView)view.findViewById(R.id.cate);
			holder.titleView = (TextView)view.findViewById(R.id.title);
			holder.timeView = (TextView)view.findViewById(R.id.time);
			holder.deleteButton = (Button)view.findViewById(R.id.del);
			holder.readIcon = (ImageView)view.findViewById(R.id.read);
			view.setTag(holder);			
		}else{
			
			view = convertView;
			holder = (MessageViewHolder)view.getTag();			
		}
						
		UcMessage msg = (UcMessage)items.get(position);
		
		if(msg == null)
			return view;
		
		AvatarLoader avatarLoader = new AvatarLoader();
		
		// Categories 0 and 7 show the app icon. For other categories, sender id 0 means the user
		// and uses the user's own avatar, while any other id uses the friend's saved or default
		// picture.
		if((msg.getCate() != 0) && (msg.getCate() != 7)) {
			if(msg.getFromId() == 0){
				
				String imagefileName = avatarLoader.getSelfAvatarPath(context);
				if(imagefileName != null){
					holder.avatarView.setImageBitmap(AppUtils.decodeFileIfExists(imagefileName));
				}
				
			}else{
				
				String imagefileName = avatarLoader.getAvatarPath(msg.getFromId(), context);
				AppUtils.logInfo("test", imagefileName);
				if(imagefileName != null){
					// A missing file decodes to null, which clears the image.
					holder.avatarView.setImageBitmap(AppUtils.decodeFileIfExists(imagefileName));
				}
			} 
		}else{
			holder.avatarView.setImageResource(R.drawable.icon);
		}
		
		// Categories 0 and 7 get the system_message text; other categories get a sender line built
		// from the nickname and username looked up by the from id.
		if((msg.getCate() != 0) && (msg.getCate() != 7)) { 
			
			String username = new FriendDao(context).getUsername(msg.getFromId());
			String nicknameString = new FriendDao(context).getFriendName(msg.getFromId());
			
			if(username != null)
				holder.fromView.setText(context.getResources().getString(R.string.message_from, nicknameString+"("+username+")"));
			else
				holder.fromView.setText(context.getResources().getString(R.string.friend_message_, ""));					
			
			// State 0 replaces the sender line with a recipient line built from the to id.
			if(msg.getState() == 0){
				
				username = new FriendDao(context).getUsername(msg.getToId());
				nicknameString = new FriendDao(context).getFriendName(msg.getToId());
				holder.fromView.setText(context.getResources().getString(R.string.message_to, nicknameString+"("+username+")"));
			}
			
		}else{
			holder.fromView.setText(context.getResources().getString(R.string.system_message));
		}
		
		holder.titleView.setText(msg.getTitle());
		
		holder.timeView.setText(msg.getDatetime());
		
		// Flags below 1 show the uc_btn_tread marker; other flags clear it.
		if(msg.getFlag() < 1)
			holder.readIcon.setImageResource(R.drawable.uc_btn_tread);
		else
			holder.readIcon.setImageBitmap(null);
		// A new listener is attached on every bind, replacing the one a recycled row had.
		holder.deleteButton.setOnClickListener(new MessageDeleteClickListener(this));
		
		return view;
	}		
}
