/*
 * Shows message rows with a title and content from a list the caller sets and keeps by reference;
 * a null list counts as empty. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.bean.YlmMessage;
import com.tornetra.sns.R;

import java.util.List;

/**
 * 消息列表：标题和内容
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<YlmMessage> messages;

	public MessageAdapter(Context context) {
		mContext = context;
	}

	public List<YlmMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<YlmMessage> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Needs a list to have been set; positions come from getCount, so they stay in range while
		// the list is unchanged.
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means layout params from the item's root element are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YlmMessage message = messages.get(position);
		// A null message leaves the recycled row showing the old title and content.
		if (message != null) {
			holder.title.setText(message.getTitle());
			holder.content.setText(message.getContent());
		}
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView content;
	}
}
