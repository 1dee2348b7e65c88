/*
 * Shows friend requests and responses as msg rows, each with an avatar, a category line, a title,
 * a time, an unread marker and a delete button. Avatars use check 1, so AsyncImageLoader prefers a
 * friend's saved PNG over the URL; for category 3 a bitmap delivered by the callback is also saved
 * with StreamTool.saveFriendAvatar. Delete works out the row's list position from the view tree,
 * removes the record through FriendReqDao by its mid, asks the GameActivity context to refresh its
 * new-message display and count, and drops the item from the list.
 */
package com.alnenex.uc;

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

import com.alnenex.FishGame.GameActivity;
import com.alnenex.FishGame.R;
import com.alnenex.FishGame.net.StreamTool;
import com.alnenex.uc.db.FriendReqDao;

import java.util.List;

public class FriendReqAdapter extends ArrayAdapter<FriendReq>
{

	private ListView listView;
	private List<FriendReq> msgList;
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater minflater; 
	/**
	 * Holds the position most recently passed to getView; getView reads its item through this
	 * field.
	 */
	int position = -1;
	public FriendReqAdapter(Context context, List<FriendReq> msgList,
			ListView listView  )
	{
		super(context, 0, msgList);
		this.listView = listView;
		this.msgList = msgList;
		this.context = context  ;
		minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
	}
	Context context;

	public int getCount()
	{
		return msgList.size();
	}
 
	public View getView(int thisposition, View convertView, ViewGroup parent)
	{
		View view = convertView;
		MsgHolder vh;
		position = thisposition;
		if (null == view)
		{
			view = minflater.inflate(R.layout.msg, null);
			vh = new MsgHolder();
			vh.avatar = (ImageView) view.findViewById(R.id.avatar);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.cate = (TextView) view.findViewById(R.id.cate);
			vh.time = (TextView) view.findViewById(R.id.time); 
			vh.del = (Button) view.findViewById(R.id.del);
			vh.read = (ImageView)view.findViewById(R.id.read);
			view.setTag(vh);
		}
		else
		{
			vh = (MsgHolder) view.getTag();
		}
		// Captured as final so the avatar callback and the delete listener see this row's request.
		final FriendReq ucMsg = msgList.get(position);

		if (ucMsg != null)
		{

			final String imageUrl = ucMsg.getAvatar();
			

			vh.avatar.setTag(imageUrl);
			final User user = new User();
			user.setId(ucMsg.getFromid());
			// With check 1, every fallback is UCApi.getDefaultAvatar for this gender.
			user.setGender(ucMsg.getGender());
			Bitmap cachedImage = asyncImageLoader.loadDrawable(user, imageUrl, 1,
					new AsyncImageLoader.ImageCallback()
					{
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl)
						{
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null)
							{
								// Only category 3 saves the avatar, and only when the tagged view
								// is still found on screen.
								if (ucMsg.getCate()==3)
								{
									try
									{
										StreamTool.saveFriendAvatar(user.getId(), imageBitmap);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									} 
								}
								
								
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
			
			
			
			
			
			
			// Category 2 gets the request strings; every other category gets the feedback strings.
			if (ucMsg.getCate()==2)
			{
				vh.cate.setText(context.getResources().getString(R.string.friend_request_,ucMsg.getName()));
			}
			else
			{
				vh.cate.setText(context.getResources().getString(R.string.friend_feedback,ucMsg.getName()));
			}
			

			if (ucMsg.getCate()==2)
			{
				vh.title.setText(context.getResources().getString(R.string.request_add_friend,ucMsg.getName()));
			}
			else
			{
				vh.title.setText(context.getResources().getString(R.string.feedback_add_friend,ucMsg.getName()));
			}
			vh.time.setText(ucMsg.getDatetime());
			// Isnew 0 shows the uc_btn_tread marker; any other value clears the marker image.
			if (ucMsg.getIsnew()==0)
			{
				vh.read.setImageResource(R.drawable.uc_btn_tread);
			}
			else
			{
				vh.read.setImageBitmap(null);
				
			}
			// A fresh listener replaces the one left on a recycled button, so it acts on the
			// current bind.
			vh.del.setOnClickListener(new View.OnClickListener()
		 	{

		 
				@Override
				public void onClick(View v)
		 		{ 
					FriendReqDao delDao = new FriendReqDao(context);
					if(msgList.size()>0)
					{
					// Three getParent steps climb from the button to the ListView, so the button
					// must sit two levels below the row root in the msg layout. Example: visible
					// child index 2, first visible position 5 and one header give pos 6.
					ViewGroup vGroup = (ViewGroup)v.getParent().getParent().getParent();
					//在ViewGroup里查找view的index 
					int pos = vGroup.indexOfChild((View) v.getParent().getParent())
							+ listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
					// indexOfChild gives the index among visible children, so the first visible
					// position is added to get the list position.
					if (pos>=0&&pos<msgList.size()) {
						

						StreamTool.debug("Friend", "pos" + pos);
						// The getContext casts below need the adapter to have been built with a
						// GameActivity, or they throw ClassCastException.
						delDao.delId(msgList.get(pos).getMid());  
						((GameActivity)getContext()).showNewMsg();
						((GameActivity)getContext()).showNewCounts() ;
						// remove also calls notifyDataSetChanged, so the row disappears at once.
						remove(pos);
						}
					}
		 }
		 	});
		}

		return view;
	}

	private class MsgHolder
	{
		ImageView avatar;
		TextView cate; 
		TextView title;
		TextView time;
		Button del; 
		ImageView read;
	}

	public void clear()
	{
		if (msgList != null)
		{
			msgList.clear();
		}
	}

	public void remove(int position)
	{
		msgList.remove(position);
		notifyDataSetChanged();
	}
	 /**
	  * Swaps only the field used by getCount and getView, and does not notify the ListView.
	  */
	 public void  initList(List<FriendReq>  friendList  )
	{
		this.msgList = friendList;
	}
}
