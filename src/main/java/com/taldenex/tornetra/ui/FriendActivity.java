/*
 * Shows the friends list, sorted by PinyinComparator under sticky headers, plus a banner for the
 * latest friend notification. On first entry it reads cached friends from the local database in an
 * AsyncTask. Only after that task completes does it request the list from the network; the network
 * result is saved back to the database and replaces what is shown. firstTime orders these steps:
 * it makes the first database read show a progress dialog and start the network fetch. After it is
 * cleared, onResume reloads from the database each time the screen returns.
 */
package com.taldenex.tornetra.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.FriendApi;
import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.bean.FriendMain;
import com.taldenex.tornetra.bean.Notify;
import com.taldenex.tornetra.bean.NotifyMain;
import com.taldenex.tornetra.db.FriendDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.adapter.FriendAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.PinyinComparator;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.taldenex.tornetra.widget.stickylistview.StickyListHeadersListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class FriendActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener{

	private StickyListHeadersListView listView;
	private FriendAdapter friendAdapter;
	private List<Friend> friends;
	private View friendMsg,addFriend;
	private TextView empty,title,content;
	
	private ImageViewRoundAbs imageViewRoundAbs;
	
	private FriendApi mFriendApi;
	private ImageLoaderClient imageLoaderClient;
	private FriendDbClient mFriendDbClient;
	
	private ImageView line;
	
	/**
	 * Cleared by the first FriendDbListener completion; until then onResume skips its database
	 * reload because initView has already started one.
	 */
	private boolean firstTime = true;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_friend;
	}

	@Override
	protected void initView() {
		getMidText().setText(R.string.friend);
		
		listView = (StickyListHeadersListView)findViewById(R.id.listview);
		line = (ImageView)findViewById(R.id.line);
		friendMsg = findViewById(R.id.messagelayout);
		addFriend = findViewById(R.id.addfiendlayout);
		empty = (TextView)findViewById(R.id.empty);
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		imageViewRoundAbs = (ImageViewRoundAbs)findViewById(R.id.head);
		friendAdapter = new FriendAdapter(this);
		friends = new ArrayList<Friend>();
		friendAdapter.setFriends(friends);
		listView.setAdapter(friendAdapter);
		listView.setOnItemClickListener(this);
		addFriend.setOnClickListener(this);
		friendMsg.setOnClickListener(this);
		
		// The notification banner and its divider start hidden and are shown only by
		// NotifyListener when it receives at least one entry.
		friendMsg.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		
		mFriendApi = new FriendApi(this);
		mFriendDbClient = new FriendDbClient(this);
		imageLoaderClient = new ImageLoaderClient(this);
		//初始化加载数据库保存的好友列表
		new FriendDbListener().execute();
		//获取好友推送消息
		mFriendApi.notifyList(1, 1, new NotifyListener());
	}

	@Override
	protected void onResume() {
		
		if(!firstTime){
			//在非第一次进入本页面时从数据库中获取数据
			new FriendDbListener().execute();
		}
		
		super.onResume();
	}
	
	private void setAdapter(ArrayList<Friend> fs){
		//排序
		Collections.sort(fs,new PinyinComparator());
		friendAdapter.getFriends().clear();
		friendAdapter.addAll(fs);
		friendAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addfiendlayout:
			//跳转到添加好友页面
			ActivityUtility.goAddFriend(FriendActivity.this);
			break;
		case R.id.messagelayout:
			ActivityUtility.goNotify(FriendActivity.this);
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("===="+System.currentTimeMillis());
		// The tapped row is looked up by position in the friends field, the list given to the
		// adapter in initView.
		ActivityUtility.goFriendInfo(FriendActivity.this, friends.get(position));
		System.out.println("===="+System.currentTimeMillis());
	}
	
	class NotifyListener extends AjaxCallBack<Object>{
		@Override
		public void onSuccess(Object t) {
			System.out.println("==="+t.toString());
			// The banner is filled only when the response has status 1, a data object and a list;
			// it shows the first entry of that list.
			if(JSONHelper.getStatus(t.toString()) == 1 
					&& JSONHelper.hasData(t.toString())
					&& JSONHelper.haslist(t.toString())){
				NotifyMain notifyMain = (NotifyMain)JsonUtil.getMode(t.toString(), NotifyMain.class);
				if(notifyMain != null){
					NotifyMain.NotifyMainBean notifMainBean = notifyMain.getData();
					if(notifMainBean != null && notifMainBean.getList().size()>0){
						friendMsg.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						setNotify(notifMainBean.getList().get(0));
					}
				}
			}
			super.onSuccess(t);
		}
	}
	
	private void setNotify(Notify notify){
		title.setText(notify.getData());
		content.setText(notify.getName());
		imageLoaderClient.loadImage(notify.getUhead(), imageViewRoundAbs.getImageView());
	}
	
	/*
	 * 从网络获取好友
	 * */
	class FriendListener extends AjaxCallBack<Object>{

		@Override
		public void onStart() {
			System.out.println("开始使用网络服务去获取好友");
			super.onStart();
		}
		
		@Override
		public void onSuccess(Object t) {
			System.out.println(t.toString());
			// Dismisses the dialog that the first database read leaves open when the cache was
			// empty.
			dismissDialog();
			// Only a response with status 1, data and a list counts. Its friends are saved to the
			// database before display, so the next onResume reload shows them without the network.
			// Any other response shows the empty label.
			if(t != null && JSONHelper.getStatus(t.toString()) == 1
					&& JSONHelper.hasData(t.toString())
					&& JSONHelper.haslist(t.toString())){
				empty.setVisibility(View.GONE);
				FriendMain m = (FriendMain)JsonUtil.getMode(t.toString(), FriendMain.class);
				ArrayList<Friend> fList = m.getData().getList();
				
				//保存好友到数据库
				mFriendDbClient.saveFriends(fList);
				setAdapter(fList);
				
			}else{
				empty.setVisibility(View.VISIBLE);
			}
			super.onSuccess(t);
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			System.out.println(t.getMessage());
			ActivityUtility.toastLong(FriendActivity.this, "获取好友列表失败,请检测网络后重新进入该页面");
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
	/*
	 * 从数据库获取好友
	 * */
	class FriendDbListener extends AsyncTask<Void, Void, ArrayList<Friend>>{
		@Override
		protected void onPostExecute(ArrayList<Friend> result) {
			if(result != null && result.size() > 0){
				// With cached rows, the first-load dialog is closed here; with none, it stays open
				// until the network callback dismisses it.
				if(firstTime){
					dismissDialog();
				}
				setAdapter(result);
				System.out.println("数据库中的好友数量:"+result.size());
			}
			// The network fetch starts only after the first database read, so cached friends can
			// appear before the server replies.
			if(firstTime){
				firstTime = false;
				//查询保存在数据库中的好友，最后才去网络请求好友
				mFriendApi.friendList(new FriendListener());
			}
			super.onPostExecute(result);
		}

		@Override
		protected ArrayList<Friend> doInBackground(Void... params) {
			
			// Reads every stored Friend row, with null selection arguments; yields null when no
			// database client exists, which onPostExecute treats as empty.
			return mFriendDbClient != null ? 
					mFriendDbClient.select(Friend.class, null, null) : null ;
		}

		@Override
		protected void onPreExecute() {
			System.out.println("读取数据库中的好友数量");
			// The progress dialog appears only for the first read; reloads from onResume run
			// silently.
			if(firstTime){
				showDialog("正在获取好友");
			}
			super.onPreExecute();
		}
	}

}
