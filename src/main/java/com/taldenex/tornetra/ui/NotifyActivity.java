/*
 * Shows the user's notifications ten per page, fetched through FriendApi, and loads the next page
 * when the list is pulled past its end. Tapping a notification sends a friend request to its
 * sender, then updates that item's relation and saves a local Friend in one case. The listeners
 * share currengPage and the notifies list with the activity. The list object is handed to the
 * adapter once and then changed in place. Each change is followed by notifyDataSetChanged.
 */
package com.taldenex.tornetra.ui;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.FriendApi;
import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.bean.Notify;
import com.taldenex.tornetra.bean.NotifyMain;
import com.taldenex.tornetra.db.FriendDbClient;
import com.taldenex.tornetra.ui.adapter.NotifyAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class NotifyActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnLoadMoreListener,NotifyAdapter.NotifyClickListener {
	private PullToRefreshListView listView;
	private NotifyAdapter adapter;
	private ArrayList<Notify> notifies;
	/**
	 * Next page to request, starting at 1. It rises only after a page with a list arrives, so a
	 * failed or empty response asks for the same page again on the next pull.
	 */
	private int currengPage = 1;
	private FriendApi mFriendApi;
	private FriendDbClient friendDbClient;
	@Override
	protected int getLayout() {
		return R.layout.activity_notify;
	}

	@Override
	protected void initView() {
		getMidText().setText(R.string.friendmsg);//消息
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		// Only pulling past the end triggers onLoadMore; there is no refresh from the top.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		notifies = new ArrayList<Notify>();
		adapter = new NotifyAdapter(this);
		adapter.setOnNotifyClickListener(this);
		adapter.setNotifies(notifies);
		listView.setAdapter(adapter);
		mFriendApi = new FriendApi(this);
		friendDbClient = new FriendDbClient(this);
		loadData();
	}
	private void loadData(){
		 mFriendApi.notifyList(currengPage,10,new NotifyListener());
	}
	@Override
	public void onLoadMore() {
         loadData();
	}
     class NotifyListener extends AjaxCallBack<Object>{
    	 @Override
		public void onStart() {
    		 // Page 1 is the first load, so the list is emptied and a blocking dialog is shown.
    		 // Later pages append without a dialog.
    		 if (currengPage == 1){
    			 showDialog("");
    			 notifies.clear();
    		 }
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// Runs on both success and failure, so the footer always leaves its loading state.
			listView.onLoadMoreComplete();
			 if (t != null && JSONHelper.getStatus(t.toString())==1){
				   if (JSONHelper.hasData(t.toString())){
					    if (JSONHelper.haslist(t.toString())){
				    	 NotifyMain notifyMain = (NotifyMain) JsonUtil.getMode(t.toString(),NotifyMain.class);
				    	 // A short page ends paging: with 7 items the footer shows the no-more
				    	 // text, the 7 are appended and currengPage goes from 1 to 2. A page of
				    	 // exactly 10 keeps loading enabled, so one more request is made on the
				    	 // next pull.
				    	 if (notifyMain.getData().getList().size() < 10)
				    	  listView.setHasMore(false,"没有更多消息了");
				    	 notifies.addAll(notifyMain.getData().getList());
				    	 adapter.notifyDataSetChanged();
				    	 currengPage ++;
				      }
				    }
			 }
			super.onSuccess(t);
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			listView.onLoadMoreComplete();
			ActivityUtility.toastLong(NotifyActivity.this, "获取消息失败,请检查网络后重试");
			super.onFailure(t, errorNo, strMsg);
		}
     }
     
     class AddFriendListener extends AjaxCallBack<Object>{
    	 private Notify notify;
    	 public AddFriendListener(Notify notify){
    		 this.notify = notify;
    	 }
    	 @Override
    	public void onStart() {
    		 showDialog("正在发送添加请求");
    		super.onStart();
    	}
    	 @Override
    	public void onSuccess(Object t) {
    		 dismissDialog();
    		 // Only the presence of data is checked here, not the status field.
    		 if (JSONHelper.hasData(t.toString())){
    			 // Relation 2 becomes 3 and the sender is stored locally as a friend; any other
    			 // relation becomes 1. The stored Friend gets the updated value, 3.
    			 if (notify.getRelation() == 2){
    				 notify.setRelation(3);
    				 friendDbClient.saveFriend(notify2Friend(notify));
    			 }else{
    				 notify.setRelation(1);
    			 }
    			 	adapter.notifyDataSetChanged();
    		 }
    		super.onSuccess(t);
    	}
    	 @Override
    	public void onFailure(Throwable t, int errorNo, String strMsg) {
    		dismissDialog();
    		ActivityUtility.toastLong(NotifyActivity.this, "添加失败,请重试");
    		super.onFailure(t, errorNo, strMsg);
    	}
     }
	@Override
	public void onClick(Notify notify) {
		//好友申请
		mFriendApi.addFriend(notify.getFrom_uid(), new AddFriendListener(notify));
	}
	/**
	 * Copies the sender's fields into a Friend. The display name fills both name and username, and
	 * relation is taken as it stands at call time.
	 */
	public Friend notify2Friend(Notify notify) {
    	Friend friend = new Friend();
    	friend.setAvatar(notify.getUhead());
    	friend.setUid(notify.getFrom_uid());
    	friend.setCtime(notify.getCtime());
    	friend.setName(notify.getName());
    	friend.setRelation(notify.getRelation());
    	friend.setUsername(notify.getName());
    	return friend;
	}
}
