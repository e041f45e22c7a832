/*
 * Runs a one-to-one chat screen with a single peer, whose id, name and avatar come from the
 * launching intent. Stored history is read from the message content provider on a background
 * thread, marked read, and appended to the shared datas list that the list adapter shows. Sent
 * texts go out through a Smack chat and are stored with a success or failure state. Incoming texts
 * arrive through processMessage once the activity has registered with MessageService. The member
 * summary and the sendBroad and deleteFriend flags are gathered during the session and become a
 * layout broadcast in onDestroy.
 */
package com.tornetra.sns.circles;

import com.taldenex.tornetra.api.Protocol;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.tornetra.sns.Imessage;
import com.tornetra.sns.R;
import com.tornetra.sns.WholeData;
import com.tornetra.sns.adapter.CirclesDiscussListAdapter;
import com.tornetra.sns.bean.Member;
import com.tornetra.sns.bean.MsgEx;
import com.tornetra.sns.im.chat.ImMessage;
import com.tornetra.sns.im.chat.MessageParser;
import com.tornetra.sns.im.util.TimeRender;
import com.tornetra.sns.im.util.XmppTool;
import com.tornetra.sns.main.ActionHander;
import com.tornetra.sns.main.PersionalHomeActivity;
import com.tornetra.sns.main.PersionalHomeHander;
import com.tornetra.sns.service.MessageService;
import com.taldenex.tornetra.util.DialogUtil;
import com.tornetra.sns.util.LogUtil;
import com.tornetra.sns.util.PhoneUtil;
import com.tornetra.sns.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.tornetra.base.BaseActivity;
import org.tornetra.entity.LatestMsg;
import org.tornetra.entity.Ofuser;

/**
 * Implements RefreshUI so the adapter can report a delivered item by position, and Imessage so
 * MessageService can push incoming chat messages; clicks from the submit, face and avatar views
 * are routed to onClick.
 */
public class CirclesDiscussActivity extends BaseActivity implements CirclesDiscussListAdapter.RefreshUI, Imessage{
	
	private static final String TAG="CirclesDiscussActivity>>>>>>LIN";
	/**
	 * Conversation items shown by the list, appended to by history loading, sends and incoming
	 * messages, and passed to the adapter each time initAdapter runs; cleared in onDestroy.
	 */
	private final List<MsgEx> datas=new ArrayList<>();
	private ListView listView;
	/**
	 * Peer id from the intent's uc_uid extra; used as text in selections and parsed with
	 * Long.valueOf for row ids, so a non-numeric value makes those provider calls throw inside
	 * their try blocks.
	 */
	private String uid;
	protected EditText edittext;
	private String playerName;
	private String headImageUrl;
	private Pattern pattern;
	/**
	 * Conversation summary put into the onDestroy broadcast; its info holds the latest message
	 * text seen, whether loaded, sent or received.
	 */
	private final Member member = new Member();
	private ImageLoader asyncImageLoader=null;
	private Button submitButton;
	private Button smileFace;
	private ContentResolver cr;
	private String userId="";
	/**
	 * When true, onDestroy broadcasts member; set by a true notion extra, a non-empty send or an
	 * incoming message, and cleared by the non-friend branch of a send.
	 */
	private boolean sendBroad;
	/**
	 * body and date remember the last accepted incoming message so that processMessage can drop a
	 * repeat.
	 */
	private String body;
	private String date;
	private CirclesDiscussListAdapter circlesDiscussListAdapter;
	/**
	 * Broadcast action the receiver listens for; each delivery reruns relationInfo for the peer.
	 */
	public static final String CIRCLES="cn.com.taldenex.circles";
	private RelativeLayout.LayoutParams llReplyParams;
	/**
	 * Line count last applied to the bottom bar height, starting at one line.
	 */
	private int lineCount=1;
	private RelativeLayout bottomBar;
	/**
	 * Chat used by the next send; replaced on each send while the chat manager exists and on each
	 * incoming message.
	 */
	private Chat newchat;
	private String myUrl;
	protected GridView grdv_faces;
	/** 表情对应的bmp图 */
	private final Map<String, Bitmap> cache = new HashMap<>();
	/**
	 * 初始化ImageLoader
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.mr_nv)
	.displayer(new RoundedBitmapDisplayer((int) (AppConstant.density*30)))
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.showImageOnLoading(null)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.resetViewBeforeLoading(true)
	.build();
	/**
	 * Domain part of the peer address uid@serviceName; set by processMessage or fetched from
	 * MessageService on the first send that finds it empty.
	 */
	private String serviceName;
	/**
	 * Set when a send finds the peer is no longer a friend; onDestroy then sends the layout
	 * broadcast without the member extra.
	 */
	private boolean deleteFriend;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myUrl=SharedPreferencesUtil.getStr(this, "imgUrl", null);
		cr=getContentResolver();
		setContentView(R.layout.circles_discuss_page);
		asyncImageLoader = ImageLoader.getInstance();
		// WholeData.flag stays true while this screen exists and is reset in onDestroy.
		WholeData.flag=true;
		userId=app.getLoginToken().getUserId();
		// iniPlayerInfo must run before the top bar, the history query and the adapter, since they
		// all use the uid, playerName and headImageUrl it reads.
		iniPlayerInfo();
		iniTopBar();
		iniButton();
		loadData();
		registerReceiver(receiver, new IntentFilter(CIRCLES));
		MobclickAgent.onEvent(this, "friend_309");
		// Creates the adapter over datas, which may still be empty here; later calls only hand
		// datas over again and notify.
		initAdapter();
		// From here on MessageService can call processMessage; the registration is removed in
		// onDestroy.
		MessageService.addImessage(this);		
	}
	private void loadData(){
		// onDestroy nulls handler, so the thread keeps the one it was started with.
		final Handler loadHandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads off the UI thread; the rows reach datas on the UI thread, and the list is
				// refreshed after that when message 1088 reaches messageHandler.
				initData();
				BaseUtil.LogI("数据加载完毕");
				loadHandler.sendEmptyMessage(1088);
			}
		}).start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(CirclesDiscussActivity.this);
	}
		
	/**
	 *清空表情对应的bmp图 
	 */
	private void recycleFaces(){
		// Entries stay in the map after recycling; the isRecycled check lets a second call skip
		// bitmaps already freed.
		for(String key:cache.keySet()){
			Bitmap bmp=cache.get(key);
			if(bmp!=null&&!bmp.isRecycled()){
				bmp.recycle();
			}
		}
	}
	
	/**
	 *清空文字内容和释放表情bmp图 
	 */
	public void clearContent(View v){
		edittext.setText("");
		recycleFaces();
	}
	
	/**
	 * 获得好友关系信息
	 * @param other_uid
	 */
	public void relationInfo(String other_uid){
		// The helper gets this activity's handler and runs on a new thread on every call.
		PersionalHomeHander hander=PersionalHomeHander.getInstance(handler);
		hander.pullValue(Protocol.RELATIONINFO, other_uid);
		new Thread(hander).start();
	}
	/**
	 *得到初始化的数据 
	 */
	private void initData(){
		Cursor cursor=null;
		// Selects only rows between the logged-in user (uc_uid) and this peer (uid), in the
		// provider's default order.
		String selection="uc_uid = ? and uid = ?";
		final List<MsgEx> loaded = new ArrayList<>();
		try {
			cursor = cr.query(org.tornetra.entity.Message.MESSAGE_URI, null, selection,
						new String[] { userId, uid }, null);	
			if(null!=cursor&&cursor.moveToFirst()){
				do{
					MsgEx msgEx = new MsgEx();
					int columnIndex = cursor.getColumnIndex("content");
					msgEx.setInfo(cursor.getString(columnIndex));
					// member ends up holding the content of the last row read.
					member.setInfo(cursor.getString(columnIndex));
					columnIndex = cursor.getColumnIndex("uid");
					String uc_uids = String.valueOf(cursor.getLong(columnIndex));
					columnIndex = cursor.getColumnIndex("receiver");
					// receiver equal to 1 marks an incoming row, shown with the peer's avatar and
					// the row's uid as name; any other value is the user's own message with their
					// nickname and avatar.
					if (cursor.getInt(columnIndex) == 1) {
						msgEx.setMark(false);
						msgEx.setUserId(uc_uids);
						msgEx.setUc_uid(userId);
						msgEx.setName(uc_uids);
						msgEx.setHeadImageUrl(headImageUrl);
					} else {
						msgEx.setMark(true);
						msgEx.setUserId(userId);
						msgEx.setUc_uid(uc_uids);
						msgEx.setName(app.getLoginToken().getNickName());
						msgEx.setHeadImageUrl(WholeData.userHeadImge);
					}
					columnIndex = cursor.getColumnIndex("send_state");
					msgEx.setIsSucc(cursor.getInt(columnIndex));
					columnIndex = cursor.getColumnIndex("id");
					msgEx.setId(cursor.getLong(columnIndex));
					columnIndex = cursor.getColumnIndex("ctime");

					// ctime is a millisecond timestamp, shown as month-day plus hours and minutes.
					CharSequence cs = DateFormat.format("MM-dd kk:mm",
							cursor.getLong(columnIndex));
					msgEx.setTime(new StringBuffer(cs).toString());
					loaded.add(msgEx);
				}while (cursor.moveToNext());
			}
			// The list view reads datas, so it only changes on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					datas.addAll(loaded);
				}
			});
			// Marks the conversation read and visible; the row id in the uri is the peer id,
			// narrowed again by uc_uid, and this runs even when no rows were found.
			Uri uri = ContentUris.withAppendedId(org.tornetra.entity.Message.MESSAGE_URI, Long.valueOf(uid));
			ContentValues cValues = new ContentValues();
			cValues.put("isread", 1);
			cValues.put("visiable", 1);
			cr.update(uri, cValues,"uc_uid = ?", new String[] { userId });		
		
		}catch(Exception e){
			// Failures are printed and swallowed, so loadData still sends 1088 and the list shows
			// whatever was posted.
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * 初始化topbar
	 */
	private void iniTopBar() {
		TextView topbar_title = (TextView)findViewById(R.id.titleText);
		topbar_title.setText(playerName);
		ImageView topbar_logo = (ImageView)findViewById(R.id.titleLogo);
		topbar_logo.setVisibility(View.GONE);
		ImageView rightBut = (ImageView)findViewById(R.id.rightBut);
		rightBut.setVisibility(View.VISIBLE);
		// The avatar button is handled by the rightBut case of onClick, which opens the peer's
		// profile.
		rightBut.setOnClickListener(this);
		asyncImageLoader.displayImage(headImageUrl, rightBut, options);
		Button back=(Button)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	
				// Back clears the load-local-data flag before finishing; onDestroy clears it
				// again.
				app.getWholeParamInfo().setIsloadLocalData(false);
				finish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		WholeData.flag=false;
		MessageService.removeImessage(this);
		// setMsgRead must run before handler is nulled, since it hands the current handler to
		// ActionHander.
		setMsgRead(uid,"msg");
		handler=null;
		newchat=null;
		if(datas!=null){
			datas.clear();
		}
		// Both broadcasts can fire if a non-friend send was followed by an incoming message that
		// set sendBroad again.
		if (sendBroad) {
			Intent intentBaroad = new Intent("com.cn.taldenex.init.layout");
			sendBroadcast(intentBaroad.putExtra("member", member));
			LogUtil.logd("开始","发广播");
		}
		if(deleteFriend){
			Intent intentBaroad = new Intent("com.cn.taldenex.init.layout");
			sendBroadcast(intentBaroad);			
		}
		app.getWholeParamInfo().setIsloadLocalData(false);
		unregisterReceiver(receiver);
	}
	
	/**
	 * 获取传递过来的数据
	 */
	private void iniPlayerInfo() {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uc_uid");
		// A true notion extra makes onDestroy broadcast even if nothing is sent or received.
		if (intent.hasExtra("notion")&&intent.getBooleanExtra("notion", false)) {
			sendBroad = true;
		}
		headImageUrl = intent.getStringExtra("headImageUrl");
		// Only a non-null avatar url is saved to preferences under headImageUrl.
		if (headImageUrl!=null) {
			SharedPreferencesUtil.saveStr(this, "headImageUrl", headImageUrl);
		}
		playerName = intent.getStringExtra("playername");
		BaseUtil.LogE("playerName---------------------"+playerName);
		member.setUid(uid);
		member.setHeadImageUrl(headImageUrl);
		member.setName(playerName);
		// The broadcast member reports zero unread for this peer.
		member.setTotalUnread(0);
		// Starts the relation lookup for the peer as soon as uid is known.
		relationInfo(uid);
	}
	
	/**
	 * 初始化按钮
	 */
	private void iniButton() {
		// Tapping the background hides the soft keyboard.
		findViewById(R.id.circles_rel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseUtil.hideSoftInput(CirclesDiscussActivity.this);
			}
		});
		submitButton=(Button)findViewById(R.id.submit);
		bottomBar=(RelativeLayout)findViewById(R.id.bottomBar);
		smileFace=(Button)findViewById(R.id.face);
		submitButton.setOnClickListener(this);
		smileFace.setOnClickListener(this);
		edittext=(EditText)findViewById(R.id.inputBox);
		// 输入框内容变化时按行数调整底栏高度
		edittext.addTextChangedListener(new EditTextWatcher());
		listView = (ListView) findViewById(R.id.listView);
		grdv_faces = (GridView) findViewById(R.id.grdv_faces);
		// Replaces any filters already on the box with myInputFilter alone.
		edittext.setFilters(new InputFilter[] { new myInputFilter()});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// When checkNetState returns false the friend flag is forced true, so the non-friend
			// branch below is skipped.
			if(!app.checkNetState()){
				app.getWholeParamInfo().setFriend(true);
			}
			// For a non-friend the peer's Ofuser row is deleted, the closing broadcast switches to
			// deleteFriend, and the typed text stays because break skips the clear at the end.
			if(!app.getWholeParamInfo().isFriend()){				
				String where = "uid = ?";
				DialogUtil.toast(CirclesDiscussActivity.this,getString(R.string.no_friend),1);
				sendBroad = false;
				deleteFriend=true;
				cr.delete(Ofuser.OFUSER_URI, where, new String[] { uid });				
				break;
			}
			LogUtil.loge("判断是否正在连接intentnet网络"+PhoneUtil.hasConnect(this));
				String msg = edittext.getText().toString();
				pattern=Pattern.compile("[a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]");
				Matcher matcher=pattern.matcher(msg);
				BaseUtil.LogI("matcher "+matcher.matches());
				Log.d(TAG, "发送信息："+msg+" newchat="+newchat);
				//剔除空消息
				if (!TextUtils.isEmpty(msg)) {
					// Reached for any non-empty text, whitespace-only text included.
					sendBroad=true;
					// Over 140 chars the send stops with a toast and the text stays in the box;
					// exactly 140 is allowed.
					if(msg.length()>140){
						showToast("超过140个字，已输入"+msg.length()+"字", R.drawable.tc_nowaiting);
						break;
					}		
						// The item is built for the user's side and added to datas only after the
						// send attempt, with its state and row id.
						MsgEx msgEx=new MsgEx(WholeData.userHeadImge, userId, TimeRender.getDate(), msg, true);
						msgEx.setUserId(userId);
						initAdapter();
						// A fresh chat is created on each send while the chat manager exists;
						// otherwise the last chat created is reused.
						if (MessageService.getCm() != null) {
							if(TextUtils.isEmpty(serviceName)){
								serviceName=MessageService.getServiceName();
							}	
							newchat = MessageService.getCm().createChat(uid+"@"+serviceName,null);	
						}else{
							LogUtil.loge("链接错误");
						}
						long msg_id=0;
						Cursor cursor=null;
						try {
							// Any exception from building or sending the message lands in the
							// catch, which stores it with send state 0 instead of 1; both paths
							// insert the row and add the item, so the list shows it either way.
							ImMessage imMessage=new ImMessage();
							imMessage.setContent(msg); //聊天内容
							imMessage.setMsg_type("msg"); //普通聊天信息
							imMessage.setNum(1); //消息未读数量
							imMessage.setContent_type("text");//消息类型text文本 img图片
							imMessage.setuName(app.getLoginToken().getNickName());//消息发送者的名字
							imMessage.setnHead(myUrl);//消息发送者头像图语标识
							imMessage.setCtime(System.currentTimeMillis()+"");//消息发送时间戳
							imMessage.setUid(userId);//消息发送者ID
							newchat.sendMessage(new MessageParser().packageMessage(imMessage));
							// The row is stored only after sendMessage returns, so a send that
							// throws never records send state 1.
							msg_id=insertMessage(cursor, 1, msg);
							msgEx.setIsSucc(1);
							msgEx.setId(msg_id);
							member.setInfo(msg);
							datas.add(msgEx);

						} catch (Exception e) {
							msg_id=insertMessage(cursor, 0, msg);
							msgEx.setIsSucc(0);
							msgEx.setId(msg_id);
							member.setInfo(msg);
							datas.add(msgEx);
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// Refreshes the list so that the new item appears.
						initAdapter();
				} else {
					showToast("请输入内容", R.drawable.tc_nowaiting);
				}
			// Reached for sent, failed and empty input alike, but not after the non-friend or
			// over-length breaks.
			edittext.setText("");
			break;
		case R.id.face:
			// The face button toggles the emoji grid between visible and gone.
			DialogUtil.toast(this, "表情", 1);
			//添加表情操作
			if(grdv_faces.getVisibility() != View.VISIBLE) {
				grdv_faces.setVisibility(View.VISIBLE);
				
			} else {
				grdv_faces.setVisibility(View.GONE);
			}
			break;
		case R.id.rightBut:
			// Opens the peer's profile with the id, name and avatar this screen was started with,
			// tagged as coming from talk.
			Intent intentP = new Intent(CirclesDiscussActivity.this, PersionalHomeActivity.class);
			Bundle bd=new Bundle();
			bd.putString("playerid", uid);
			bd.putString("playername", playerName);
			bd.putString("from", "talk");
			bd.putString("headImageUrl", headImageUrl);
			intentP.putExtras(bd);
			startActivity(intentP);
			break;
		default:
			
		}
	}
	
	/**
	 * 当信息发送出去后添加的数据表,消息记录表,最近联系人表
	 */
	private long insertMessage(Cursor cursor,int isSucc,String msg){
		long msg_id=0;
		try {
			// Stores the outgoing row with the given send state (callers pass 1 for sent, 0 for
			// failed) and the current time; the other constructor values are the same for every
			// outgoing text.
			org.tornetra.entity.Message reMsg = new org.tornetra.entity.Message(Long.valueOf(uid), Long.valueOf(userId), 1, 1,msg, 0L, 1, 1, isSucc, System.currentTimeMillis());
			Uri uriMsg = cr.insert(org.tornetra.entity.Message.MESSAGE_URI,reMsg.getContentValues());
			// The new row id comes from the uri that the insert returns; it stays 0 if anything
			// before this throws.
			msg_id=ContentUris.parseId(uriMsg);
			String where = "uid = ? and uc_uid = ?";
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, new String[] { uid, userId }, null);
			// The latest-message and contact uris use the peer id as row id, narrowed by uc_uid in
			// each update.
			Uri uri = ContentUris.withAppendedId(LatestMsg.LATESTMSG_URI, Long.valueOf(uid));
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI, Long.valueOf(uid));
			Long time= System.currentTimeMillis();
			// An existing latest-message row for the peer is updated; otherwise one is inserted.
			if (cursor != null && cursor.moveToFirst()) {
				Log.d(TAG, "------processMessage:  where=" + where+ " cursor="+cursor.getCount());
				ContentValues msgCv = new ContentValues();
				msgCv.put("content", msg);
				msgCv.put("ctime", time);
				cr.update(uri, msgCv,"uc_uid = ?", new String[] { userId });
			} else {
				LatestMsg latestMsg=new LatestMsg();
				latestMsg.setUid(Long.valueOf(uid));
				latestMsg.setUc_uid(Long.valueOf(userId));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(msg);
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI,latestMsg.getContentValues());
			}
			// Stamps the contact row with the same time as the latest-message entry.
			ContentValues user=new ContentValues();
			user.put("mtime", time);
			cr.update(ofuser_uri, user, "uc_uid = ?", new String[] { userId });
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// Returns 0 when the insert failed, and callers store that id on the list item.
		return msg_id;
	}
	
	@Override
	public void messageHandler(Message msg) {
		// what is cut to a short before the switch; 1088 comes from loadData's thread.
		short res=(short)msg.what;
		switch (res) {
		case 1088:
			initAdapter();
			break;
		// 402, 403 and 405 are handled alike: a timeout toast, then the XMPP connection is closed.
		case 402:
		case 403:
		case 405:
			DialogUtil.toast(CirclesDiscussActivity.this, getString(R.string.msg_network_timeout), 1);
			XmppTool.closeConnection();
		break;
		default:
			break;
		}
	}
	
	/**
	 * 填充适配器
	 */
	private void initAdapter() {
		// The first call creates the adapter and attaches it to listView; later calls pass datas
		// again and notify, so it can be called repeatedly.
		if (circlesDiscussListAdapter == null) {
			LogUtil.loge("circlesDiscussListAdapter为空");
			circlesDiscussListAdapter = new CirclesDiscussListAdapter(
					CirclesDiscussActivity.this, listView, cr, playerName);
			circlesDiscussListAdapter.setDatas(datas);
			circlesDiscussListAdapter.setmRefreshUI(this);
			listView.setAdapter(circlesDiscussListAdapter);
		} else {
			circlesDiscussListAdapter.setDatas(datas);
			LogUtil.loge("circlesDiscussListAdapter不为空");
			circlesDiscussListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reloads the relation info and posts 1015 to handler, which has no case in messageHandler.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent mintent) {
			relationInfo(uid);
			handler.sendEmptyMessage(1015);
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the activity, so the initAdapter calls
	 * posted by processMessage run there.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			initAdapter();
		}
	};
	
	private void setMsgRead(String uid,String type) {
		// Runs ActionHander with operation 1050, the peer id and the notify type on a new thread;
		// onDestroy passes type msg.
		ActionHander ahander=ActionHander.getInstance(handler);
		ahander.passOper((short)1050);
		ahander.passFriendsId(uid);
		ahander.setNotifyType(type);
		new Thread(ahander).start();
	}
	
	/**
	 * 输入框内容变化时按行数（最多5行）调整底栏高度
	 */
	private class EditTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// 改回小于5行输入框自适应高度
			if ((edittext.getLineCount() != 0)
					&& (edittext.getLineCount() != lineCount)) {

				// A count of 0 occurs before the text is laid out and is ignored; the height
				// changes only when the count differs from the last one applied, and six or more
				// lines count as five.
				lineCount = Math.min(edittext.getLineCount(), 5);

				if (lineCount <= 5) {
					llReplyParams = (RelativeLayout.LayoutParams) bottomBar
							.getLayoutParams();
					// The height is 45dp plus one line height per extra line; for example density
					// 2, line height 40 px and 3 lines give 90 + 2*40 = 170 px.
					llReplyParams.height = (int) (AppConstant.density*45 + (lineCount - 1)
							* edittext.getLineHeight());

					bottomBar
							.setLayoutParams(llReplyParams);
				}
			}			
		}

		@Override
		public void afterTextChanged(Editable s) {	
		}
	}


	@Override
	public void refreshView(int postion) {
		if(circlesDiscussListAdapter!=null){
			// Called by the adapter with a list position; marks that item sent and redraws, so the
			// position must be a valid index into datas.
			datas.get(postion).setIsSucc(1);
			circlesDiscussListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onComplete(String response) {
		
	}

	@Override
	public void processMessage(ImMessage message, String serviceName, ChatManager mcm) {	
		// serviceName is stored even for messages that are then skipped, and later sends use it.
		this.serviceName=serviceName;
		// A msg is dropped as a repeat only when its text equals the last accepted body and
		// TimeRender.getDate() still equals the saved date; the same text twice within one date
		// value is shown once.
		if ("msg".equals(message.getMsg_type())&&(!message.getContent().equals(body)||!TimeRender.getDate().equals(date))) {
			// Messages for other peers return here before body and date change, so they never
			// affect the repeat check.
			if (!uid.equals(message.getUc_uid())) {
				return;
			}
			LogUtil.loge("uid>>>"+uid+">>>Uc_uid<<<<"+message.getUc_uid());
			date=TimeRender.getDate();
			body=message.getContent();
			LogUtil.loge(TAG+"------processMessage:  body="+body);
			dissmissProgressDialog();
			MsgEx msgEx=new MsgEx(headImageUrl, uid, date, body, false);
			member.setInfo(body);
			msgEx.setUserId(uid);
			datas.add(msgEx);
			sendBroad=true;		
			if (mcm!=null) {
				// Each incoming message replaces newchat and hands it to the adapter if the
				// adapter exists.
				newchat = mcm.createChat(uid+"@"+serviceName,null);	
				LogUtil.loge("创建聊天");
				if(circlesDiscussListAdapter!=null){
					LogUtil.loge("circlesDiscussListAdapter不为空");
					circlesDiscussListAdapter.setNewchat(newchat);
				}				
			}	
			// The list refresh goes through mhandler instead of calling the adapter here.
			mhandler.sendEmptyMessage(1);	
		}
	}
	/**
	 * <b>函数目的:</b>限制输入框输入字符
	 */
	private class myInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			 // The whole source must consist of word characters to pass; otherwise an insertion of
			 // exactly two chars is rejected, so "!?" becomes empty with a toast while "!" or
			 // "a!b" passes unchanged.
			 Pattern p = Pattern.compile("[\\w]+");
			 if(!p.matcher(source).matches()&&end-start==2){
				 toastUtil.show("请不要输入特殊符号");
				 source="";
			 }
			// Returning source keeps the insertion as typed.
			return source;
		}
		
	}
	
}
