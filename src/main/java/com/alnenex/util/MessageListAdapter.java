/*
 * Shows FriendRequest items as message rows with an avatar, a category line, a title, a time, a
 * read icon and a delete button. Rows are inflated once with a MessageViewHolder2 kept in the tag
 * and are rebound on reuse. The avatar ImageView is tagged with the avatar key so
 * MessageAvatarCallback can find it after ImageLoader finishes a background load. The button's
 * FriendAcceptClickListener deletes the record and calls removeItem.
 */
package com.alnenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenex.FishGame.R;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter {  
	ListView listView;
	List items;
	
	/**
	 * Set to the position of the row being bound and read back at once for the item lookup, and -1
	 * until the first getView.
	 */
	int position = -1;
	Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
    
    public MessageListAdapter(Context context, List items, ListView listView) {        
		super(context, 0, items);	
        this.listView = listView;
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
    }
	
    public void removeItem(int position)
    {
    	// Removes the item from the list shared with the ArrayAdapter parent and notifies, so the
    	// row disappears right away.
    	items.remove(position);
    	notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		View view;
		MessageViewHolder2 viewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.msg, null);
            viewHolder = new MessageViewHolder2(this);
            viewHolder.avatarView = (ImageView)view.findViewById(R.id.avatar);
            viewHolder.titleView = (TextView)view.findViewById(R.id.title);
            viewHolder.cateView = (TextView)view.findViewById(R.id.cate);
            viewHolder.timeView = (TextView)view.findViewById(R.id.time);
            viewHolder.deleteButton = (Button)view.findViewById(R.id.del);
            viewHolder.readIcon = (ImageView)view.findViewById(R.id.read);
            view.setTag(viewHolder);
        } else {
        	view = convertView;
			viewHolder = (MessageViewHolder2) convertView.getTag();
        }
        FriendRequest message = (FriendRequest) items.get(this.position);
        
        if (message != null) {
        	
        	String avatarUrl = message.getAvatar();
        	viewHolder.avatarView.setTag(avatarUrl);
        	User user = new User();
        	user.setId(message.getFromId());
        	user.setGender(message.getGender());
        	ImageView imageView  = viewHolder.avatarView;
        	// Type 1 prefers a saved friend avatar file for the sender id. Null comes back while
        	// the load runs, and the gender default is shown until the callback replaces it.
        	Bitmap bitmap = imageLoader.loadImage(user, avatarUrl, 1,new MessageAvatarCallback(this, message, user));
            if (bitmap == null) {
    			imageView.setImageBitmap(AvatarLoader.getDefaultAvatar(user.getGender()));
    		} 
            else {
    			imageView.setImageBitmap(bitmap);
    		}
        	
        	// Cate 2 uses the request strings for both lines, and every other value, including -1,
        	// uses the feedback strings.
        	if (message.getCate() == 2) {
				viewHolder.cateView.setText(context.getResources().getString(R.string.friend_request_, message.getName()));
			} else {
				viewHolder.cateView.setText(context.getResources().getString(R.string.friend_feedback, message.getName()));
			}
   
			if (message.getCate() == 2) {
				viewHolder.titleView.setText(context.getResources().getString(R.string.request_add_friend, message.getName()));
			} else {
				viewHolder.titleView.setText(context.getResources().getString(R.string.feedback_add_friend, message.getName()));
			}
			
			viewHolder.timeView.setText(message.getDatetime());
			
			// isNew 0 shows the read-state icon and any other value clears it, which keeps a
			// recycled row from showing its previous icon.
			if(message.getIsNew() == 0) {			
				viewHolder.readIcon.setImageResource(R.drawable.uc_btn_tread);
			} else {
				viewHolder.readIcon.setImageBitmap(null);
			}
			viewHolder.deleteButton.setOnClickListener(new FriendAcceptClickListener(this));
	    		
		}
		return view;
	}
}
