/*
 * Renders a feed of UserActiviteBean.UserActivite entries. Each row shows the author's avatar and
 * name, the time, the user's own text, an action label chosen by the entry's type code, a linked
 * block with a picture and titles, and up to five comments that are built into a LinearLayout at
 * bind time. Taps on the like label, the comment label and the trailing more line go to three
 * listeners set by the caller, and each listener receives the entry of its row. A like tap is only
 * passed on when the app reports a logged-in user. setStarActives stores the caller's list by
 * reference.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.StarActive;
import com.taldenex.tornetra.bean.UserActiviteBean;
import com.taldenex.tornetra.bean.WeiboBean;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.tornetra.sns.R;

import java.util.List;

public class UserActiviteAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private List<UserActiviteBean.UserActivite> starActives;

	public List<UserActiviteBean.UserActivite> getStarActives() {
		return starActives;
	}

	public void setStarActives(List<UserActiviteBean.UserActivite> starActives) {
		this.starActives = starActives;
	}
	private onCommentClick commentClick;
	/**
	 * 评论被点击。
	 */
	public onCommentClick getCommentClick() {
		return commentClick;
	}
	public void setCommentClick(onCommentClick commentClick) {
		this.commentClick = commentClick;
	}
	private onLikeClick likeClick;
	
	public onLikeClick getLikeClick() {
		return likeClick;
	}



	public void setLikeClick(onLikeClick likeClick) {
		this.likeClick = likeClick;
	}


	private onMoreCommentClick moreCommentClick;
	/**
	 * 更多评论被点击了。
	 */
	public onMoreCommentClick getMoreCommentClick() {
		return moreCommentClick;
	}
	public void setMoreCommentClick(onMoreCommentClick moreCommentClick) {
		this.moreCommentClick = moreCommentClick;
	}

	/**
	 * Empties the caller's own list in place, because the adapter holds that reference, and
	 * expects a list to have been set. It does not refresh, so call notifyDataSetChanged
	 * afterwards.
	 */
	public void clearAll(){
		starActives.clear();
	}

	public UserActiviteAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}

	@Override
	public int getCount() {
		return starActives != null ? starActives.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (starActives != null) {
			starActives.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {

		ViewHolder holder;
		// Read before the row is prepared, relying on getCount to keep position inside a list that
		// is set.
		final UserActiviteBean.UserActivite starActive = starActives.get(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_useractivite, null);
			holder = new ViewHolder();

			holder.newImg = (ImageView) contentView.findViewById(R.id.news_img);
			holder.iconImg = (ImageViewRoundAbs) contentView
					.findViewById(R.id.user_icon);
			holder.title = (TextView) contentView.findViewById(R.id.news_title);
			holder.content = (TextView) contentView
					.findViewById(R.id.news_content);
			holder.time = (TextView) contentView.findViewById(R.id.news_time);
			holder.like = (TextView) contentView.findViewById(R.id.like);
			holder.comment = (TextView) contentView.findViewById(R.id.comment);
			holder.commentLayout = (LinearLayout) contentView
					.findViewById(R.id.comment_layout);
			holder.starname = (TextView) contentView.findViewById(R.id.starname);
			holder.mycontent = (TextView) contentView
					.findViewById(R.id.content);
			holder.contentLayout = (LinearLayout) contentView
					.findViewById(R.id.content_layout);
			holder.type = (TextView) contentView
					.findViewById(R.id.type);
			contentView.setTag(holder);
		} else {

			holder = (ViewHolder) contentView.getTag();
		}
		if (starActive != null) {
			holder.time.setText(starActive.getFtime());
			holder.mycontent.setText(starActive.getContent());
			// The empty-string prefix turns a null name into the text null instead of failing.
			holder.starname.setText(""+starActive.getName());
			imageLoaderClient.loadImage(starActive.getUhead(),
					holder.iconImg.getImageView());
			// Type 4 shows the like label, whose text depends on whether event_type is 3, and
			// blanks the type label. Every other type hides the like label and maps 0, 1, 2, 3, 6
			// and 8 to their own action text, with anything else left empty. Each branch sets the
			// type text, so a recycled row does not keep the previous entry's label.
			if ("4".equals(starActive.getType())) {
				holder.like.setVisibility(View.VISIBLE);
				holder.type.setText("");
				if("3".equals(starActive.getEvent_type())){
					holder.like.setText("关注");					
					}else{
						holder.like.setText("喜欢");	
					}	
			} else {
				holder.like.setVisibility(View.GONE);
				if("0".equals(starActive.getType())){
				holder.type.setText("发表");
				}else if("1".equals(starActive.getType())){
					holder.type.setText("加入了圈子");
				}else if("2".equals(starActive.getType())){
					holder.type.setText("添加了新朋友");		
			    }else if("3".equals(starActive.getType())){
			    	holder.type.setText("想看");
			    }else if("6".equals(starActive.getType())){
			    	holder.type.setText("评论了");
			    }else if("8".equals(starActive.getType())){
				    holder.type.setText("关注");
		         }else{
		        	 holder.type.setText("");
		         }
	 }
			
		// The linked block is visible only when BitmapUtility.isImg accepts the litpic value. Its
		// titles and image are still set while it is hidden.
		holder.contentLayout
					.setVisibility(BitmapUtility.isImg(starActive.getLitpic()) ? View.VISIBLE : View.GONE);

			holder.title.setText("" + starActive.getShorttitle());
			holder.content.setText("" + starActive.getTitle());
			imageLoaderClient.loadImage(starActive.getLitpic(), holder.newImg);
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				}
			});
			
			// Rebuilds this row's comment area from the entry's comment list.
			addComment(holder.commentLayout,starActive);
			holder.like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When no user is logged in, a like tap is ignored and no listener is called.
					if(TornetraApp.getInstance().isLogin()){
						if (likeClick != null) {
							likeClick.likeClick(starActive);
						}
					}
				}
			});
			
			holder.comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (commentClick!=null) {
						commentClick.commentClick(starActive);
					}
				}
			});
		}
		return contentView;
	}

	/**
	 * 添加 评论
	 */
	public void addComment(StarActive starActive,WeiboBean weiboBean){
		if (starActive.getWeibolist() != null) {
			starActive.getWeibolist().add(weiboBean);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 
	 * 添加评论
	 *
	 * @param layout
	 * @param starActive
	 */
	private void addComment(LinearLayout layout,final UserActiviteBean.UserActivite starActive){
		// The layout is cleared before it is refilled, because a recycled row still holds the
		// TextViews of an earlier entry. Without comments the layout is only hidden, so its old
		// children stay in it but are not seen.
		if (starActive.getCommentList()!=null&&starActive.getCommentList().size()>0) {
			layout.removeAllViews();
			layout.setVisibility(View.VISIBLE);
			// Caps the shown comments at five. For example, 3 comments give num 3 and no more
			// line, while 8 comments give num 5 plus the more line. Exactly 5 comments also give
			// num 5, so the more line appears then as well.
			int num=Math.min(5, starActive.getCommentList().size());
			for (int i = 0; i <num; i++) {
				TextView textView=new TextView(mContext);
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// Parsed as HTML: the commenter's name is drawn in orange, followed by a colon and
				// the comment text.
				textView.setText(Html.fromHtml("<font color='#f29140'>" + starActive.getCommentList().get(i).getUsername() + "</font>:" + starActive.getCommentList().get(i).getContent()));
				layout.addView(textView);
			}	
			if (num==5) {
				TextView textView=new TextView(mContext);
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setText(Html.fromHtml("<font color='green'>更多</font>"));
				layout.addView(textView);
				
				// The more line passes the whole entry, not a single comment, to moreCommentClick.
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (moreCommentClick!=null) {
							moreCommentClick.moreCommentClick(starActive);
						}
					}
				});
				
			}
			
		}else {
			layout.setVisibility(View.GONE);
		}
	}
	private class ViewHolder {
		public ImageView newImg;// 图片
		public ImageViewRoundAbs iconImg;// 用户图标
		public TextView title;// 标题
		public TextView content;// 内容
		public TextView time;// 时间
		public TextView like;//喜欢
		public TextView comment;//评论
		public LinearLayout commentLayout;//评论的布局。
		private TextView starname;//明星的名字。
		public TextView mycontent;//自己写的内容。
		private LinearLayout contentLayout;
		private TextView type;//类型
	}
	
	
	/**
	 * 评论
	 *
	 */
	public interface onCommentClick{
		public void commentClick(UserActiviteBean.UserActivite userActivte);
	}
	
	
	
	/**
	 *
	 * 喜欢的接口回调。
	 */
	public interface onLikeClick{
		public void likeClick(UserActiviteBean.UserActivite userActivte);
	}
	
	/**
	 * 更多评论的接口
	 *
	 */
	public interface onMoreCommentClick{
		public void moreCommentClick(UserActiviteBean.UserActivite userActivte);
	}
}
