/*
 * Shows UCMessage rows, each with an avatar, a sender or recipient label, title, time, a read
 * marker and a delete button. getCount, getItem and getView read msgList, which starts as the list
 * given to the constructor and can be swapped with initList. Labels come from friend records
 * looked up through UCFriendDao, and avatar file paths come from UCApi. Deleting a row removes the
 * message through MessageDao, asks the hosting GameActivity to refresh its new-message display and
 * counts, then drops the item and redraws.
 */
package com.alnenex.uc;

import android.content.Context;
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
import com.alnenex.uc.db.MessageDao;
import com.alnenex.uc.db.UCFriendDao;

import java.util.List;

/**
 * Adapter for a list of UCMessage objects for the message list
 */
public class MessageAdapter extends ArrayAdapter<UCMessage> {

	private LayoutInflater minflater;
	private List<UCMessage> msgList;
	private ListView listView;
	
	int position = -1;
	Context context;
	public MessageAdapter(Context context, List<UCMessage> msgList,ListView listView) {
		
		super(context, 0,msgList);
		this.listView=listView;
		this.msgList = msgList;
		this.context=context;
		
	
		minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return msgList.size();
	}

	@Override
	public UCMessage getItem(int i) {
		return msgList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		View rowView = convertView;
		position = i;

		// reuse views
		MsgHolder holder;
		// New rows keep their child views in a MsgHolder tag, so recycled rows skip the
		// findViewById lookups.
		if (rowView == null) {
			rowView = minflater.inflate(R.layout.msg, null);
			// configure view holder
			holder = new MsgHolder();
			holder.avatar = (ImageView) rowView.findViewById(R.id.avatar);
			holder.cate = (TextView) rowView.findViewById(R.id.cate);
			holder.title = (TextView) rowView.findViewById(R.id.title);
			holder.time = (TextView) rowView.findViewById(R.id.time);
			holder.del = (Button) rowView.findViewById(R.id.del);
			holder.read = (ImageView) rowView.findViewById(R.id.read);
			rowView.setTag(holder);
		} else {
			holder = (MsgHolder) rowView.getTag();
		}

		UCMessage ucMsg = msgList.get(i);

		if (ucMsg != null) {

			UCApi api=new UCApi();
			
			// Categories 0 and 7 count as system messages and get the app icon. Otherwise a fromid
			// of 0 loads the current user's own avatar, and any other id loads that friend's
			// avatar. When no path is found the recycled row keeps its previous image.
			if(ucMsg.getCate()==0||ucMsg.getCate()==7){//系统消息
				holder.avatar.setImageResource(R.drawable.icon);
			}
			else{
			if(ucMsg.getFromid()==0){
				String path=api.getUserAvatarPath(context);
				if(path!=null){
					holder.avatar.setImageBitmap(StreamTool.loadBmpFromPngFile(path));
				}
			}
			else{

				String url = api.getFriendAvatarPath(ucMsg.getFromid(), context
    					);
				
				StreamTool.debug("test", url);
				if(url!=null)
				holder.avatar.setImageBitmap(StreamTool.loadBmpFromPngFile(url));
			}
			}
			if(ucMsg.getCate()==0||ucMsg.getCate()==7){//系统消息
				
				holder.cate.setText(context.getResources().getString(R.string.system_message));
			}
			else{
			UCFriendDao dao=new UCFriendDao(context);
			String account=dao.getFriendName(ucMsg.getFromid());
			String fromNickName=new UCFriendDao(context).getFriendNickName(ucMsg.getFromid());
			
			// Without an account the label falls back to the friend-message text with an empty
			// argument. When isme is 0 the label is replaced by the recipient's nickname and
			// account.
			if(account!=null)
				holder.cate.setText(context.getResources().getString(R.string.message_from,fromNickName+"("+account+")") );
			else
				holder.cate.setText(context.getResources().getString(R.string.friend_message_,""));
			
			if(ucMsg.getIsme()==0){
				
				String toName=new UCFriendDao(context).getFriendName(ucMsg.getToid());
				String toNickName=new UCFriendDao(context).getFriendNickName(ucMsg.getToid());
				holder.cate.setText(context.getResources().getString(R.string.message_to,toNickName+"("+toName+")") );
			}
			}
			
			holder.title.setText(ucMsg.getTitle());
			holder.time.setText(ucMsg.getDatetime());
			// An isnew below 1 shows the uc_btn_tread image; any other value clears the image.
			if (ucMsg.getIsnew() < 1)
				holder.read.setImageResource(R.drawable.uc_btn_tread);
			else
				holder.read.setImageBitmap(null);
			
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					

					try{
						// The index is worked out at click time from the layout. The button's
						// grandparent is taken as the row that the ListView holds. Its index among
						// the visible children, added to the first visible position, gives the
						// list index; for example, the third visible row (index 2) with first
						// visible position 10 gives 12.
						ViewGroup vGroup=(ViewGroup) v.getParent().getParent().getParent();
						int pos=listView.getFirstVisiblePosition()+vGroup.indexOfChild((View)v.getParent().getParent());
						
						if(pos>=0&&pos<msgList.size()){
						
							MessageDao delDao = new MessageDao(context);
							delDao.delId(msgList.get(pos).getMid());
							((GameActivity) getContext()).showNewMsg();
							((GameActivity) getContext()).showNewCounts();
							msgList.remove(pos);
							notifyDataSetChanged();
						}
					}
					catch(Exception e){
						
					}
					
					
				}
			});
		}

		return rowView;
	}

	/**
	 * msgList is the same list object passed to the superclass and the caller, so clearing it
	 * empties theirs too; no redraw is requested here.
	 */
	@Override
	public void clear() {

		if (msgList != null) {

			msgList.clear();
		}
	}

	public void remove(int position) {

		msgList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces only this adapter's field, not the list held by the superclass, and does not
	 * redraw, so callers must call notifyDataSetChanged afterwards.
	 */
	public void initList(List<UCMessage> friendList) {
		msgList = friendList;
	}

	// view holder pattern

	private class MsgHolder {
		ImageView avatar;
		ImageView read;
		TextView title;
		TextView cate;
		TextView time;
		Button del; 
	}
}
