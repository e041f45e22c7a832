/*
 * Shows user comments in comment_item rows and records, as rows are drawn, the date of the first
 * and the last comment for refresh and paging requests. Before binding, the host sets the list and
 * the catid, entid and liveid values. getView copies those three ids into each comment it draws,
 * so the bean carries them when a row tap hands it to the praise listener. updatePraise raises the
 * praise count of the matching comment by one and redraws the list.
 */
package com.taldenex.tornetra.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CommentListAdapter extends BaseAdapter{
	private Context mContext;
	private List<UserCommentBean> commentList;
	/**
	 * Scratch value reused on every bind; it holds the parsed praise count of the row being drawn.
	 */
	private int prasisenum;
	private String catid;
	private String entid;
	private String liveid;
 	private String newTime;//列表中最新时间
	private String oldTime;//列表中最旧时间
	private ActiviteApi mActiviteApi;
	private OnPraiseClickListener myOnPraiseClickListener;
	private ImageLoaderClient imageLoaderClient;
	 private Holder holder2;
 	public void setMyOnPraiseClickListener(OnPraiseClickListener myOnPraiseClick) {
 		this.myOnPraiseClickListener = myOnPraiseClick;
	}
	
	public String getNewTime() {
		return newTime;
	}

	public void setNewTime(String newTime) {
		this.newTime = newTime;
	}

	public String getOldTime() {
		return oldTime;
	}

	public void setOldTime(String oldTime) {
		this.oldTime = oldTime;
	}

	public List<UserCommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<UserCommentBean> commentList) {
		this.commentList = commentList;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getEntid() {
		return entid;
	}

	public void setEntid(String entid) {
		this.entid = entid;
	}
	
	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}
	
	public CommentListAdapter(Context context) {
		this.mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		mActiviteApi = new ActiviteApi(context);
	}
	
	/**
	 * Clears the caller's own list, since the adapter holds that reference; does nothing when no
	 * list was set and does not redraw by itself.
	 */
	public void removeAll(){
		if(commentList != null){
			commentList.clear();
		}
	}
	
	
	@Override
	public int getCount() {
		 return commentList!=null?commentList.size():0;
	}

	@Override
	public Object getItem(int position) {
	 	return commentList!=null?commentList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Holder holder = null;
 		 // Read before the row view is prepared; getItem yields null when no list is set, and that
 		 // skips all binding below.
 		 final UserCommentBean commentBean = (UserCommentBean)getItem(position);
		if(contentView == null){
			contentView =  LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
			holder = new Holder();
			 holder.imageView =(ImageView) contentView.findViewById(R.id.news_img);
 			 holder.like=(TextView) contentView. findViewById(R.id.like);
 			 holder.uName =(TextView) contentView. findViewById(R.id.comment_uname);
 			 holder.content =(TextView)contentView. findViewById(R.id.news_content);
 			contentView.setTag(holder);
		}else{
			 holder = (Holder)contentView.getTag();
		}
		if(commentBean != null){
		 	// With a single comment, position 0 is also the last one, and the else-if then sets
		 	// only newTime. Both values change only as rows are drawn, so oldTime holds the last
		 	// date only after that row has been shown.
		 	if (position == 0) {//刷新或没有分页时，得到第一条数据及最后一条数据的时间戳
				newTime = commentBean.getDate();
 			} else if(position == commentList.size() - 1){//进行分页时得到最后一条数据的时间戳
				oldTime = commentBean.getDate();
			}
			// The ids are written into the bean on each bind, so a comment carries whatever ids
			// the adapter held when it was last drawn.
			commentBean.setCatid(catid);
			commentBean.setArticleid(entid);
			commentBean.setLiveid(liveid);
			// An empty or null praise string shows 0; otherwise it is parsed as a decimal integer,
			// e.g. "12" shows 12, and a non-numeric string makes Integer.valueOf throw
			// NumberFormatException.
			if(TextUtils.isEmpty(commentBean.getPraise())){
				prasisenum = 0;
 			}else{
				prasisenum = Integer.valueOf(commentBean.getPraise());
 			}
 			holder.like.setText(prasisenum+"" );
   			String uName = commentBean.getUser_name();
			// With no user name, the device model from Build.MODEL is shown; a reply then appends
			// a tab, "@:" and the parent user's name, e.g. "Ann\t@:Bob".
			if(TextUtils.isEmpty(uName)){
				uName = Build.MODEL;
			}
			if(!TextUtils.isEmpty(commentBean.getParent_user_name())){
				uName += "\t@:"+commentBean.getParent_user_name();
			}
 			holder.uName.setText(uName);
			holder.content.setText(commentBean.getContent());
			// The avatar is requested only when a picture URL is present.
			if(!TextUtils.isEmpty(commentBean.getUserpic())){
				imageLoaderClient.loadImage(commentBean.getUserpic(), holder.imageView);
			}
			// The whole row, not a button, forwards its comment to the praise listener, so the
			// listener must be set before any row is tapped.
			contentView.setOnClickListener(new View.OnClickListener() {
 				@Override
				public void onClick(View view) {
					myOnPraiseClickListener.praiseClick(commentBean);
				}
			});
		}
		return contentView;
	}
	/**
	 * getView fills only imageView, like, uName and content.
	 */
	private class Holder{
		public ImageView imageView;
		public TextView type;
		private TextView uName;
		public TextView tag_type;
		public TextView title;
		public TextView like;
		public TextView broswer;
 		public TextView content;
	}
	public interface OnPraiseClickListener{
		public void praiseClick(UserCommentBean comment);
	}
	
	/**
	 * Compares ids with the given comment and updates only the first match, e.g. a stored praise
	 * of "4" becomes "5", then redraws and returns. Nothing changes when no id matches or either
	 * argument is missing.
	 */
	public void updatePraise(UserCommentBean comment){
		if(comment == null || commentList == null){
			return;
		}
		for(int i = 0;i<commentList.size();i++){
			String id = commentList.get(i).getId();
			// The praise is parsed for every row visited, before its id is checked.
			int praisenum = StrUtils.parseToInt(commentList.get(i).getPraise());
			if(id != null && id.equals(comment.getId())){
				commentList.get(i).setPraise((praisenum + 1)+"" );//刷新点赞数据
				notifyDataSetChanged();
				return;
			}
		}
	}
}
