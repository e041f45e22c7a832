/*
 * Binds MsgEx items to a two-sided chat row and resends failed own messages over XMPP. getView
 * reuses row views through ViewHolder: own messages (mark true) go on the right with a failure
 * marker, all others on the left. Tapping the marker calls resend. It uses the chat set by
 * setNewchat or opens one through MessageService's ChatManager, sends a JSON body built by
 * MessageParser, marks the local message row as sent, then asks the RefreshUI callback to redraw
 * that position. notifyDataSetChanged also scrolls to the last item.
 */
package com.tornetra.sns.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.bean.MsgEx;
import com.tornetra.sns.im.chat.ImMessage;
import com.tornetra.sns.im.chat.MessageParser;
import com.tornetra.sns.service.MessageService;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * 聊天记录列表：对方的消息在左边，自己的在右边；发送失败的可以点红点重发
 */
public class CirclesDiscussListAdapter extends BaseAdapter {

	/**
	 * 重发成功后刷新那一条
	 */
	public interface RefreshUI {
		/**
		 * position is the list index that was passed to resend.
		 */
		void refreshView(int position);
	}

	private final Context context;
	private final ListView listView;
	private final ContentResolver cr;
	private final String playerName;
	/**
	 * setDatas replaces this list rather than copying it; after changing it, callers must call
	 * notifyDataSetChanged.
	 */
	private List<MsgEx> datas = new ArrayList<MsgEx>();
	private RefreshUI mRefreshUI;
	/**
	 * Optional; when null, resend opens a chat from the message's uc_uid.
	 */
	private Chat newchat;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * A missing or failing avatar URL falls back to the same default drawable; images are cached
	 * in memory and on disc.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.mr_nv).showImageOnFail(R.drawable.mr_nv).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public CirclesDiscussListAdapter(Context context, ListView listView, ContentResolver cr, String playerName) {
		this.context = context;
		this.listView = listView;
		this.cr = cr;
		this.playerName = playerName;
	}

	public void setDatas(List<MsgEx> datas) {
		this.datas = datas;
	}

	public void setmRefreshUI(RefreshUI refreshUI) {
		this.mRefreshUI = refreshUI;
	}

	public void setNewchat(Chat newchat) {
		this.newchat = newchat;
	}

	/**
	 * 刷新后滚到最后一条
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// With 5 items this selects index 4, so new messages come into view.
		listView.setSelection(getCount() - 1);
	}

	@Override
	public int getCount() {
		// A null list from setDatas counts as empty instead of throwing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circles_discuss_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.chat_time);
			holder.left = convertView.findViewById(R.id.chat_left);
			holder.leftHead = (ImageView) convertView.findViewById(R.id.chat_left_head);
			holder.leftContent = (TextView) convertView.findViewById(R.id.chat_left_content);
			holder.right = convertView.findViewById(R.id.chat_right);
			holder.rightHead = (ImageView) convertView.findViewById(R.id.chat_right_head);
			holder.rightContent = (TextView) convertView.findViewById(R.id.chat_right_content);
			holder.failed = (ImageView) convertView.findViewById(R.id.chat_failed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MsgEx msgEx = datas.get(position);
		holder.time.setText(msgEx.getTime());
		if (msgEx.isMark()) {
			// Both sides are set on every bind because a recycled row may have shown the other
			// side before.
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.VISIBLE);
			holder.rightContent.setText(msgEx.getInfo());
			imageLoader.displayImage(msgEx.getHeadImageUrl(), holder.rightHead, options);
			// getIsSucc 0 marks a failed send; any other value hides the marker.
			holder.failed.setVisibility(msgEx.getIsSucc() == 0 ? View.VISIBLE : View.GONE);
			// The listener is replaced on every bind, so a recycled row resends the message it now
			// shows, not the one it showed before.
			holder.failed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resend(position, msgEx);
				}
			});
		} else {
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.VISIBLE);
			holder.leftContent.setText(msgEx.getInfo());
			holder.leftHead.setContentDescription(playerName);
			imageLoader.displayImage(msgEx.getHeadImageUrl(), holder.leftHead, options);
		}
		return convertView;
	}

	/**
	 * 用当前会话重发，成功后把本地记录改成发送成功
	 */
	private void resend(int position, MsgEx msgEx) {
		// The chat of the open conversation is preferred; a new one is made only when none was
		// set.
		Chat chat = newchat;
		ChatManager cm = MessageService.getCm();
		if (chat == null && cm != null && msgEx.getUc_uid() != null) {
			// The JID is the peer id, "@" and the service name; for example, uid 42 gives "42@"
			// followed by that name.
			chat = cm.createChat(msgEx.getUc_uid() + "@" + MessageService.getServiceName(), null);
		}
		try {
			ImMessage imMessage = new ImMessage();
			imMessage.setContent(msgEx.getInfo());
			imMessage.setMsg_type("msg");
			// Same field values as a fresh text message but with a new ctime, so the receiver gets
			// it as a new message.
			imMessage.setNum(1);
			imMessage.setContent_type("text");
			imMessage.setuName(SnsApp.getInstance().getLoginToken().getNickName());
			imMessage.setnHead(msgEx.getHeadImageUrl());
			imMessage.setCtime(System.currentTimeMillis() + "");
			imMessage.setUid(msgEx.getUserId());
			// If no chat could be obtained, chat is null here and this call throws, which ends in
			// the timeout toast like a network error.
			chat.sendMessage(new MessageParser().packageMessage(imMessage));
			ContentValues values = new ContentValues();
			// The stored row is marked sent only after sendMessage returns; on failure it stays 0
			// and the marker stays visible.
			values.put("send_state", 1);
			// Rows are matched by the local id kept in MsgEx.
			cr.update(org.tornetra.entity.Message.MESSAGE_URI, values, "id = ?",
					new String[] { String.valueOf(msgEx.getId()) });
			// The in-memory MsgEx keeps isSucc 0 here, so rebinding it alone would still show the
			// marker.
			if (mRefreshUI != null) {
				mRefreshUI.refreshView(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.msg_network_timeout, Toast.LENGTH_SHORT).show();
		}
	}

	private static class ViewHolder {
		TextView time;
		View left;
		ImageView leftHead;
		TextView leftContent;
		View right;
		ImageView rightHead;
		TextView rightContent;
		ImageView failed;
	}
}
