/*
 * Lists contact friends in item_account rows, using the same row design and relation labels as the
 * account list. A friend with a non-empty id has its relation set to 4 during binding and shows
 * its friends_name with a fixed default avatar. Other entries show their own name and a loaded
 * avatar. The follow button passes the friend to the registered listener, and the tip label does
 * so only for some relation values.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.ContactFriend;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class ContactFriendAdapter extends BaseAdapter {
	
	/**
	 * Set up in the constructor with no disk cache and the default avatar as placeholder and
	 * failure image.
	 */
	private ImageLoaderClient imageLoaderClient;
	private Context mContext;
	private ArrayList<ContactFriend> friends;
	private FriendClickListener onFriendClickListener;
	
	public ContactFriendAdapter(Context context) {
		this.mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.cacheOnDisc(false);
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
	}

	public ArrayList<ContactFriend> getFriends() {
		return friends;
	}

	/**
	 * Keeps the caller's list reference; rows refresh after notifyDataSetChanged.
	 */
	public void setFriends(ArrayList<ContactFriend> friends) {
		this.friends = friends;
	}
	
	public FriendClickListener getOnFriendClickListener() {
		return onFriendClickListener;
	}

	public void setOnFriendClickListener(FriendClickListener onFriendClickListener) {
		this.onFriendClickListener = onFriendClickListener;
	}

	@Override
	public int getCount() {
		return this.friends!=null?this.friends.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.item_account, null);
			holder = new ViewHolder();
			
			holder.head = (ImageViewRoundAbs)converView.findViewById(R.id.head);
			holder.followImg = (ImageView)converView.findViewById(R.id.followck);
			holder.username = (TextView)converView.findViewById(R.id.username);
			holder.tip = (TextView)converView.findViewById(R.id.tip);
			
			converView.setTag(holder);
		}else {
			holder = (ViewHolder)converView.getTag();
		}
		final ContactFriend friend = friends.get(position);
		if(friend !=  null){
			// Setting relation to 4 changes the bean itself, so the value outlasts this bind and
			// drives the tip. Since 4 has no case of its own, the tip shows the default label and
			// the follow button is hidden.
			if(friend.getId() != null && ! TextUtils.isEmpty(friend.getId())){
				friend.setRelation(4);
				holder.username.setText(friend.getFriends_name());
				// For these entries the default avatar is set directly, without any image load.
				holder.head.getImageView().setImageResource(R.drawable.defalt_avatar);
			}else{
				holder.username.setText(friend.getName());
				imageLoaderClient.loadImage(friend.getUhead(), holder.head.getImageView());
			}
			// The follow button forwards the tap whenever a listener is set; it is visible only
			// for relation 0.
			holder.followImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(onFriendClickListener != null){
						onFriendClickListener.onClick(friend);
					}
				}
			});
			holder.tip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The tip forwards the tap for every relation except 1 and 3, e.g. relation 2
					// or 4 reaches the listener.
					if(onFriendClickListener != null && friend.getRelation() != 3 && friend.getRelation() != 1){
						onFriendClickListener.onClick(friend);
					}
				}
			});
			
			// Exactly one of button and tip is shown: relation 0 shows the button, any other value
			// shows the tip.
			holder.followImg.setVisibility(friend.getRelation()==0?View.VISIBLE:View.GONE);
			holder.tip.setVisibility(friend.getRelation()==0?View.GONE:View.VISIBLE);
			switch (friend.getRelation()) {
			case 1:
				holder.tip.setText("待认证");
				break;
			case 2:
				holder.tip.setText("同意");
				break;
			case 3:
				holder.tip.setText("互为好友");
				break;
			default:
				holder.tip.setText("邀请");
				break;
			}
		}
		
		return converView;
	}
	class ViewHolder {
		public ImageViewRoundAbs head;
		public TextView username;
		public TextView tip;
		public ImageView followImg;
	}
	
	/**
	 * Receives the friend from either the follow button or the tip.
	 */
	public interface FriendClickListener{
		public void onClick(ContactFriend friend);
	}
	
}
