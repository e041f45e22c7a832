/*
 * Shows the comments for one item, identified by the liveid, catid and id extras of the launching
 * intent. When the static AppConstant.commentShow flag is 1, a header with the post's author,
 * text, images and praise count is added above the list. loadData feeds commentlist and the
 * adapter. An initial or reload request replaces the list, a pull-down refresh (flag "1") puts
 * newer items first, and a load-more (flag "-1") appends older ones. The bottom edit box submits
 * new comments. Tapping a comment opens a dialog to praise or reply, and praise results come back
 * through chickPraise.
 */
package com.taldenex.tornetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.bean.UserCommentListJson;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.adapter.CommentListAdapter;
import com.taldenex.tornetra.ui.home.adapter.LiveVideoItemAdapter;
import com.taldenex.tornetra.ui.home.adapter.PictureAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CommentListActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener,
		CommentListAdapter.OnPraiseClickListener {
	private PullToRefreshListView listView;
	private CommentListAdapter commentAdapter;
	private String liveid;
	private EditText commentContent;
	/**
	 * While true, a load shows the full-screen loading layout and a failed status shows the error
	 * layout; setTraditionalAdapter clears it after the first successful load so later refreshes
	 * keep the content visible.
	 */
	private boolean showTraditionLoad;
	private List<UserCommentBean> commentlist;
	private Activity activity;
	private View view;
	private ZhiBoDetailBean zhiBoDetailBean;
	private PictureAdapter pictureAdapter;
	private TextView starname, newtime, content_view, comment, praise_tv;
	private LiveVideoItemAdapter itemAdapter;
	private ArrayList<String> imagelist;
	/**
	 * currentPage is reset to 1 on pause, refresh and retry, and is incremented after every
	 * successful load.
	 */
	private int currentPage = 1, item_width;
	private View bottom_edit_layout;
	private ActiviteApi mActiviteApi;
	private String catid, id;
	private Button essayCommentSubmit;
	private GridView gridView;
	private ImageView icon;
	private ImageLoaderClient imageLoaderClient;

	@Override
	protected int getLayout() {
		return R.layout.comment_list_main;
	}

	@Override
	protected void initView() {
		// ADJUST_RESIZE shrinks the layout so the bottom comment box stays above the keyboard, and
		// STATE_HIDDEN keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Intent intent = getIntent();
		activity = this;
		if (intent != null) {
			catid = intent.getStringExtra("catid");
			id = intent.getStringExtra("id");
			liveid = intent.getStringExtra("liveid");
		}
		imageLoaderClient = new ImageLoaderClient(this);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		commentContent = (EditText) findViewById(R.id.comment_ucontent);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		bottom_edit_layout = findViewById(R.id.bottom_edit_layout);
		bottom_edit_layout.setVisibility(View.VISIBLE);
		essayCommentSubmit = (Button) findViewById(R.id.submit);
		// Entering this branch needs a ZhiBoDetailBean under the "user" extra. Resetting
		// commentShow to 0 at the end makes the header appear only for the launch that set the
		// flag.
		if (AppConstant.commentShow == 1) {
			zhiBoDetailBean = (ZhiBoDetailBean) intent.getSerializableExtra("user") ;
			imagelist = zhiBoDetailBean.getImg_list() ; ;
			getMidText().setText("吐槽区");
			view = LayoutInflater.from(this).inflate(R.layout.zhibo_list, null);
			view.setVisibility(View.VISIBLE);
			// Splits the screen width, less 8 px of spacing, into three image columns; for example
			// a width of 728 gives (728 - 8) / 3 = 240 per cell.
			item_width = (AppConstant.screenWidth - 8) / 3;
			comment = (TextView) view.findViewById(R.id.comment_video);
			praise_tv = (TextView) view.findViewById(R.id.praise);
			icon = (ImageView) view.findViewById(R.id.user_icon);
			starname = (TextView) view.findViewById(R.id.starname);
			newtime = (TextView) view.findViewById(R.id.zhibo_time);
			content_view = (TextView) view.findViewById(R.id.content_view);
			gridView = (GridView) view.findViewById(R.id.news_img);
			comment.setText(zhiBoDetailBean.getComment_count());
			praise_tv.setText(zhiBoDetailBean.getPraise());
			newtime.setText(DateUtil.getDateForStr(zhiBoDetailBean.getDate()));
			if (zhiBoDetailBean.getContent() != null) {
				content_view.setText(zhiBoDetailBean.getContent().trim());
			} else {
				content_view.setVisibility(View.GONE);
			}
			imageLoaderClient.loadImage(zhiBoDetailBean.getUserpic(), icon);
			starname.setText(zhiBoDetailBean.getUsername());
			itemAdapter = new LiveVideoItemAdapter(activity);  
			itemAdapter.setGridviewHeight(imagelist, gridView, item_width); 
			pictureAdapter = new PictureAdapter(imagelist, activity, item_width,imageLoaderClient);
			gridView.setAdapter(pictureAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Here the third parameter is the tapped grid position, so the image pager opens
				// at that picture of the post.
				public void onItemClick(AdapterView<?> arg0, View arg1, int id,
						long arg3) {
					ActivityUtility.toImagesViewPager(activity, zhiBoDetailBean, id);
				}
			});
			// 头部的赞
			view.findViewById(R.id.zhibo_praise).setOnClickListener(this);
			listView.addHeaderView(view);
			AppConstant.commentShow = 0;
		} else {
			getMidText().setText("评论列表");
		}
		getLeftImg().setOnClickListener(this);
		// Marks the list as loading and lets it pull down to refresh and scroll up to load more,
		// both routed back to this activity.
		listView.setIsLoading(true);
		listView.setHasMore(true);
		listView.setMode(PullToRefreshListView.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		essayCommentSubmit.setOnClickListener(this);
		showTraditionLoad = true;
		mActiviteApi = new ActiviteApi(this);
		commentlist = new ArrayList<UserCommentBean>();
		// The adapter gets the same catid, id and liveid so that rows can act on the same item.
		if (commentAdapter == null) {
			commentAdapter = new CommentListAdapter(this);
			commentAdapter.setMyOnPraiseClickListener(this);
			listView.setAdapter(commentAdapter);
			commentAdapter.setCatid(catid);
			commentAdapter.setEntid(id);
			commentAdapter.setLiveid(liveid);
		}
		// With a null time, loadData clears the flag, so this first request is treated as a full
		// load that replaces the list.
		loadData(liveid, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		currentPage = 1;
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarleftimg:
			finish();
			break;
		case R.id.submit:
			// Input made only of whitespace is rejected, but the text that gets sent is not
			// trimmed.
			if (TextUtils.isEmpty(commentContent.getText().toString().trim())) {
				ActivityUtility.toastLong(this, "请先输入评论内容");
				return;
			}
			submitComment(liveid, catid, id, commentContent.getText()
					.toString());
			break;
		case R.id.zhibo_praise:
			// The empty catid and id, plus a null bean, tell chickPraise that this praise is for
			// the header post, so only praise_tv gets updated.
			chickPraise("", "", id, null);
			break;
		}
		super.onClick(v);
	}

	private void submitComment(String liveid, String catid, String id,
			String content) {
		String userid = TornetraApp.getInstance().getPhoneUser().getUserid();
		String encrypt = TornetraApp.getInstance().getPhoneUser().getEncrypt();
		// A user who is not logged in is sent to phone login and no request is made.
		if (!TornetraApp.getInstance().isLogin()) {
			ActivityUtility.goPhoneLogin(this, null);
		} else {
			mActiviteApi.submitCommentContent(liveid, catid, id, null, null,
					content, new AjaxCallBack<Object>() {
						public void onStart() {
							showDialog("正在提交评论");
							super.onStart();
						}

						public void onSuccess(Object t) {
							dismissDialog();
							// A status of 1 means the comment was accepted. The keyboard is hidden
							// and the input is cleared before the reload.
							if (JSONHelper.getStatus(t.toString()) == 1) {
								ActivityUtility.toastLong(
										CommentListActivity.this, "评论成功");
								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										commentContent.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								commentContent.setText(null);
								commentAdapter.notifyDataSetChanged();
								// 评论提交成功后再刷新列表，新评论才在里面
								loadData(liveid, null, null);
							} else {
								ActivityUtility.toastLong(
										CommentListActivity.this,
										JSONHelper.getMsg(t.toString()));
							}
							super.onSuccess(t);
						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dismissDialog();
							ActivityUtility.toastLong(
									CommentListActivity.this, "评论失败,请重试");
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	/**
	 * atime is the boundary time from the adapter and flag gives the direction ("1" for newer,
	 * "-1" for older). Without a time, no direction is sent, and the response replaces the list.
	 */
	private void loadData(String liveid, String atime, String flag) {
		try {
			if (atime == null)
				flag = null;
			// The flag is copied into a final local so the callback can choose between replacing,
			// prepending or appending.
			final String loadFlag = flag;
			mActiviteApi.getCommentList(liveid, catid, id, atime, flag,
					GlobalParams.pagesize + "", new AjaxCallBack<Object>() {
						public void onStart() {
							if (showTraditionLoad) {
								showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
							}
							super.onStart();
						}

						@SuppressLint("NewApi")
						public void onSuccess(Object t) {
							// Both indicators are stopped whichever gesture started the request,
							// so neither stays spinning.
							listView.onRefreshComplete();
							listView.onLoadMoreComplete();
							Log.i("log", "t.toString==" + t.toString());
							if (t != null) {
								if (JSONHelper.getStatus(t.toString()) == 1) {
									showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
									UserCommentListJson jsondata = (UserCommentListJson) JsonUtil
											.getMode(t.toString(),
													UserCommentListJson.class);
									if (jsondata != null) {
										// A non-empty first page replaces the whole list; refresh
										// puts newer items first and load more appends older ones.
										// An empty page leaves the current items in place.
										if (jsondata.getList().size() > 0 && loadFlag == null) {
											commentlist.clear();
										}
										if ("1".equals(loadFlag)) {
											commentlist.addAll(0, jsondata.getList());
										} else {
											commentlist.addAll(jsondata.getList());
										}
										setTraditionalAdapter(commentlist);
									} else {
										// A response that cannot be parsed turns off further
										// load-more.
										listView.setHasMore(false, "没有更多数据");
									}
								} else if (showTraditionLoad) {
									showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
								}
							}
							super.onSuccess(t);
						}

						@SuppressLint("NewApi")
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							listView.onRefreshComplete();
							listView.onLoadMoreComplete();
							showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is given the shared commentlist only when it is non-empty, so an empty first
	 * result keeps whatever the adapter already shows.
	 */
	private void setTraditionalAdapter(List<UserCommentBean> commentlist) {
		if (commentAdapter == null) {
			commentAdapter = new CommentListAdapter(this);
			listView.setAdapter(commentAdapter);
		}
		if (commentlist != null && commentlist.size()>0) {
			commentAdapter.setCommentList(commentlist);
			commentAdapter.notifyDataSetChanged();
		}
		currentPage++;
		showTraditionLoad = false;
	}

	@Override
	public void HandErrorClick() {
		super.HandErrorClick();
		showTraditionLoad = true;
		currentPage = 1;
		loadData(liveid, commentAdapter.getNewTime(), "1");
	}

	@SuppressLint("ResourceAsColor")
	private void clearBackgroundColor() {
		for (int i = 0; i < listView.getChildCount(); i++) {
			listView.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onLoadMore() {
		try {
			Log.i("log", "加载历史数据");
			loadData(liveid, commentAdapter.getOldTime(), "-1");
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "数据请求失败,请重试");
			e.printStackTrace();
		}
	}

	@Override
	public void OnRefresh() {
		try {
			showTraditionLoad = false;
			currentPage = 1;
			loadData(liveid, commentAdapter.getNewTime(), "1");
			Log.i("log", "请求新数据");
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "数据请求失败,请重试");
			e.printStackTrace();
		}
	}

	/**
	 * A null commentBean means the header post was praised. The visible count goes up locally,
	 * where empty text counts as zero, so "" becomes "1" and "12" becomes "13". Otherwise the
	 * adapter updates that comment's row.
	 */
	private void chickPraise(String catid, String id, String comment_id,
			UserCommentBean commentBean) {
		mActiviteApi.submitPraise(catid, id, comment_id,
				new AjaxCallBack<Object>() {
					public void onStart() {
						showDialog("正在提交点赞");
						super.onStart();
					};

					@SuppressLint("ShowToast")
					public void onSuccess(Object t) {
						dismissDialog();
						if (JSONHelper.getStatus(t.toString()) == 1) {
							ActivityUtility.toastShort(
									CommentListActivity.this, "点赞成功");
							if (commentBean == null) {
								if (TextUtils
										.isEmpty(praise_tv.getText().toString()))
									praise_tv.setText("1");
								else
									praise_tv.setText((StrUtils.parseToInt(praise_tv.getText().toString()) + 1) + "");
								if (itemAdapter != null) {
									itemAdapter.notifyDataSetChanged();
								}
							} else {// 评论列表中的点赞
								commentAdapter.updatePraise(commentBean);
							}
						} else {
							ActivityUtility.toastLong(CommentListActivity.this,
									JSONHelper.getMsg(t.toString()));
						}
						super.onSuccess(t);
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissDialog();
						ActivityUtility.toastLong(CommentListActivity.this,
								strMsg);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void praiseClick(UserCommentBean commentBean) {
		showCommentDialog(this, commentBean).show();
	}

	@SuppressLint("NewApi")
	private AlertDialog.Builder showCommentDialog(final Context mContext,
			final UserCommentBean reply) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				R.style.dialog);
		// The three item indexes are 0 for praise, 1 for reply and 2 for cancel, and they match
		// the branches in onClick below.
		builder.setTitle("@:" + reply.getUser_name());
		builder.setItems(new CharSequence[] { "点赞", "回复", "取消" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Passes the comment's own id, and the bean itself, so a successful
							// praise updates that row through the adapter.
							chickPraise(null, null, reply.getId(), reply);
						} else if (which == 1) {
							ActivityUtility.goCommentReply((Activity) mContext,
									reply);
						} else if (which == 2) {
							builder.show().dismiss();
						}
					}
				});
		return builder;
	}
}
