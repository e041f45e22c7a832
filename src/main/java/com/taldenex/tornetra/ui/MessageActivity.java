/*
 * Shows locally stored messages page by page from MessageDbClient and loads more when the list is
 * pulled from its end. currentPage starts at 0 and advances after each non-empty page. The adapter
 * holds the same messages list, so appending and then notifying refreshes the view. Opening the
 * screen calls clearAllNews before the first page is read.
 */
package com.taldenex.tornetra.ui;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.bean.YlmMessage;
import com.taldenex.tornetra.db.MessageDbClient;
import com.taldenex.tornetra.ui.adapter.MessageAdapter;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends SwipeBackActivity implements PullToRefreshListView.OnLoadMoreListener {
	private PullToRefreshListView listView;
	private List<YlmMessage> messages;
	private MessageAdapter adapter;
	private MessageDbClient messageDbClient;
	private int currentPage;
	@Override
	protected int getLayout() {
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		messages = new ArrayList<YlmMessage>();
		adapter = new MessageAdapter(this);
		adapter.setMessages(messages);
		listView.setAdapter(adapter);
		messageDbClient = MessageDbClient.getInstance(this);
		getMidText().setText("消息");
		messageDbClient.clearAllNews();
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	private void loadData() {
		listView.onLoadMoreComplete();
		// An empty page ends paging with the no-more message.
		if(messageDbClient.queryMsg(currentPage).size()==0){
			listView.setHasMore(false,"没有更多消息了");
		}else{
			messages.addAll(messageDbClient.queryMsg(currentPage));
			currentPage++;
			// The check uses the total loaded so far; for example, a first page of 6 messages
			// stops further loading.
			if(messages.size()<10){
				listView.setHasMore(false,"没有更多消息了");
			}
		}
		adapter.notifyDataSetChanged();
	}
}
