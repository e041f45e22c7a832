/*
 * Supplies the rows of a Weibo friend list, each showing the nick name, an avatar loaded through
 * the image loader, and either a follow image or a relation tip. The friend's relation string
 * decides which of the two shows, what the tip reads and whether tapping it reaches the
 * FriendClickListener. Set the list and listener before the view draws; getView may rewrite a
 * friend's relation on the object itself.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.WeiboFriend;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.tornetra.sns.R;

import java.util.ArrayList;

/**
 * <转发微薄 好友列表>
 * 
 */
public class WeiboFriendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WeiboFriend> friends;
	private ImageLoaderClient imageLoaderClient;
	private FriendClickListener onFriendClickListener;

	/**
	 * Avatars skip the disk cache, and the default avatar is shown both while loading and on
	 * failure.
	 */
	public WeiboFriendAdapter(Context ctx) {
		mContext = ctx;
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.cacheOnDisc(false);
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
	}

	public ArrayList<WeiboFriend> getFriends() {
		return friends;
	}

	/**
	 * The list is stored as given; after changing it the caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void setFriends(ArrayList<WeiboFriend> friends) {
		this.friends = friends;
	}

	public FriendClickListener getOnFriendClickListener() {
		return onFriendClickListener;
	}

	public void setOnFriendClickListener(FriendClickListener onFriendClickListener) {
		this.onFriendClickListener = onFriendClickListener;
	}

	/**
	 * <好友邀请点击事件监听>
	 * 
	 */
	public interface FriendClickListener {
		void onClick(WeiboFriend friend);
	}

	@Override
	public int getCount() {
		// An unset list counts as zero rows, so the adapter can be attached before setFriends.
		return friends != null ? friends.size() : 0;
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
		ViewHolder holder;
		if (converView == null) {
			converView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_account, null);
			holder = new ViewHolder();
			holder.head = (ImageViewRoundAbs) converView.findViewById(R.id.head);
			holder.followImg = (ImageView) converView.findViewById(R.id.followck);
			holder.username = (TextView) converView.findViewById(R.id.username);
			holder.tip = (TextView) converView.findViewById(R.id.tip);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Rows are recycled, so every listener, text and visibility below is set again on each
		// call to replace what the previous friend left.
		final WeiboFriend friend = friends.get(position);
		if (friend != null) {
			// A friend with uid "0" and a relation other than "5" is set to relation "4", so its
			// tip reads "邀请" and stays clickable.
			if (!"5".equals(friend.getRelation())
					&& "0".equals(friend.getUid())) {
				friend.setRelation("4");
			}
			holder.username.setText(friend.getNick_name());
			imageLoaderClient.loadImage(friend.getUhead(), holder.head.getImageView());
			holder.followImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onFriendClickListener != null) {
						onFriendClickListener.onClick(friend);
					}
				}

			});
			holder.tip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onFriendClickListener != null) {
						// Relations "3", "1" and "5" (labelled 互为好友, 待认证, 已邀请) do not forward the
						// tap; "2" or "4" still call the listener.
						if (!"3".equals(friend.getRelation())
								&& !"1".equals(friend.getRelation())
								&& !"5".equals(friend.getRelation())) {
							onFriendClickListener.onClick(friend);
						}
					}
				}
			});
			// Relation "0" shows the follow image and hides the tip; any other value does the
			// reverse.
			holder.followImg.setVisibility("0".equals(friend.getRelation()) ? View.VISIBLE
					: View.GONE);
			holder.tip.setVisibility("0".equals(friend.getRelation()) ? View.GONE
					: View.VISIBLE);
			// The relation must be a decimal integer string, or parseInt throws
			// NumberFormatException; 0, 4 and unlisted numbers get the default label.
			switch (Integer.parseInt(friend.getRelation())) {
			case 1:
				holder.tip.setText("待认证");
				break;
			case 2:
				holder.tip.setText("同意");
				break;
			case 3:
				holder.tip.setText("互为好友");
				break;
			case 5:
				holder.tip.setText("已邀请");
				break;
			default:
				holder.tip.setText("邀请");
				break;
			}
		}
		return converView;
	}

	class ViewHolder {
		public TextView username, tip;
		public ImageViewRoundAbs head;
		public ImageView followImg;
	}

}
