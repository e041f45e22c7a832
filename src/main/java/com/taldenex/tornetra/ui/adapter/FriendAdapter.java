/*
 * Feeds friend rows, each an avatar and a name, to a sticky-header list and groups them by the
 * first letter of each friend's enName. The adapter keeps the caller's list by reference; addAll
 * appends into that same list, and the caller then notifies the adapter. getHeaderId and
 * getHeaderView both derive from getInitial, so rows with the same initial share the same header
 * id and text.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.taldenex.tornetra.widget.stickylistview.StickyListHeadersAdapter;
import com.tornetra.sns.R;

import java.util.Collection;
import java.util.List;

/**
 * 好友列表，按enName首字母分组，组头为该字母
 */
public class FriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context mContext;
	private List<Friend> friends;
	private ImageLoaderClient imageLoaderClient;

	public FriendAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
	}

	public List<Friend> getFriends() {
		return friends;
	}

	public void setFriends(List<Friend> friends) {
		this.friends = friends;
	}

	/**
	 * 加到当前列表(setFriends给的同一个列表)
	 */
	public void addAll(Collection<Friend> fs) {
		// Does nothing when setFriends was not called or fs is null, and it does not notify the
		// list itself.
		if (friends != null && fs != null) {
			friends.addAll(fs);
		}
	}

	@Override
	public int getCount() {
		return friends != null ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
			holder = new ViewHolder();
			holder.head = (ImageViewRoundAbs) convertView.findViewById(R.id.head);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend friend = friends.get(position);
		if (friend != null) {
			// The row shows getName while grouping uses getEnName, so a row's header letter need
			// not match the visible name.
			holder.username.setText(friend.getName());
			imageLoaderClient.loadImage(friend.getUhead(), holder.head.getImageView());
		}
		return convertView;
	}

	/**
	 * 首字母(大写)，没有拼音的归到#
	 */
	private char getInitial(int position) {
		Friend friend = friends.get(position);
		String enName = friend != null ? friend.getEnName() : null;
		// Empty, null or non-letter starts go under #; for example "zhang" gives Z and "3d" gives
		// #. Character.isLetter also accepts Chinese characters, which become their own header,
		// unchanged by toUpperCase.
		if (TextUtils.isEmpty(enName) || !Character.isLetter(enName.charAt(0))) {
			return '#';
		}
		return Character.toUpperCase(enName.charAt(0));
	}

	@Override
	public long getHeaderId(int position) {
		// The initial's char code is the id: every name starting with z or Z gets 90, and # gets
		// 35.
		return getInitial(position);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header;
		// Only a recycled TextView is reused; anything else gets a new header, styled once here.
		if (convertView instanceof TextView) {
			header = (TextView) convertView;
		} else {
			header = new TextView(mContext);
			// 6dp converted to pixels; at density 2 padding is 12, giving 24 left, 6 top and
			// bottom, and 12 right.
			int padding = (int) (6 * mContext.getResources().getDisplayMetrics().density);
			header.setPadding(padding * 2, padding / 2, padding, padding / 2);
			header.setBackgroundColor(0xffeeeeee);
			header.setTextColor(0xff666666);
		}
		header.setText(String.valueOf(getInitial(position)));
		return header;
	}

	class ViewHolder {
		public ImageViewRoundAbs head;
		public TextView username;
	}
}
