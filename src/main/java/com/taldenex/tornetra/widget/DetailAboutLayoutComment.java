/*
 * Lists user comments under a detail page, using the same two-column and footer skeleton as
 * DetailAboutLayout but filling one vertical list. show acts only when isWaterfall is false, the
 * default, and builds rows from the list stored by setUserComments. With refresh set it first
 * empties rootLayout; otherwise new rows are appended after the existing ones. Each non-null
 * comment becomes one comment_item row with avatar, text, praise count and user name.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.tornetra.sns.R;

import io.vov.utils.Log;

import java.util.List;

public class DetailAboutLayoutComment extends LinearLayout {
	public LinearLayout contentLayout;
	private LinearLayout imageLayout;

	private int lTotalHeight = 0;
	private int rTotalHeight = 0;

	private LayoutInflater inflater;
	private LinearLayout convertView;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private int item_width;

	// 加载更多
	private LinearLayout footerView;
	private ProgressBar listview_foot_progress;
	private TextView listview_foot_more;
	private boolean isLoading = false;
	private boolean hasMore = true;
	private ImageLoaderClient imageLoaderClient;
	private LinearLayout rootLayout;
	/**
	 * false is the only mode show handles; with true, show does nothing.
	 */
	private boolean isWaterfall =false;
	private final Context context;
	
	private List<UserCommentBean>  userComments;

	public DetailAboutLayoutComment(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public DetailAboutLayoutComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	

	public List<UserCommentBean> getUserComments() {
		return userComments;
	}


	public void setUserComments(List<UserCommentBean>  userComments) {
		this.userComments = userComments;
	}


	public boolean isWaterfall() {
		return isWaterfall;
	}

	public void setWaterfall(boolean isWaterfall) {
		this.isWaterfall = isWaterfall;
	}

	private void init(Context mContext) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.white));
		rootLayout = new LinearLayout(context);
		leftLayout = new LinearLayout(context);
		rightLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setBackgroundColor(context.getResources().getColor(
				R.color.bg));
		rightLayout.setBackgroundColor(context.getResources().getColor(
				R.color.bg));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		rootLayout.addView(leftLayout);
		rootLayout.addView(rightLayout);
		inflater = LayoutInflater.from(context);

		item_width = (AppConstant.screenWidth -mContext.getResources().getDimensionPixelOffset(R.dimen.Size4) ) / 2;
		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		listview_foot_progress = (ProgressBar) footerView
				.findViewById(R.id.listview_foot_progress);
		listview_foot_more = (TextView) footerView
				.findViewById(R.id.listview_foot_more);
		footerView.setDrawingCacheBackgroundColor(0);

		footerView.setBackgroundColor(getResources().getColor(R.color.bg));
		addView(rootLayout);
		addView(footerView);
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}

	/**
	 * refresh clears all of rootLayout, including the empty left and right columns, before rows
	 * are rebuilt. Without it, calling again with the same list shows each comment twice.
	 */
	public void show(List<UserCommentBean> commentid,boolean refrsh) {
		if (!isWaterfall) {
			if(refrsh&&rootLayout!=null)rootLayout.removeAllViews();
			setPadding(0, 0, 0, 0);
			showTradion(commentid);
		} 
	}

	public void showTradion(List<UserCommentBean> commentid) {
		// An unset or empty comment list adds nothing, so with refresh set the view is left empty.
		if (userComments==null || userComments.size() == 0) {
			return;
		}
		// The row container was created horizontal in init; switching it to vertical stacks the
		// comment rows one under another.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		if (userComments != null) {
			Log.i("log", "userComments.size()=="+userComments.size());
			for (int i = 0; i < userComments.size(); i++) {

				// Null comments are skipped and get no row.
				final UserCommentBean dataBean = userComments.get(i);
				if (dataBean == null) {
					continue;
				}

				convertView = (LinearLayout) inflater.inflate(
						R.layout.comment_item, null);
				TextView main_content_txt;
				TextView main_username;
				TextView main_like;
				ImageView main_head_img;
				main_content_txt = (TextView) convertView
						.findViewById(R.id.news_content);
				main_username = (TextView) convertView
						.findViewById(R.id.comment_uname);
				main_like = (TextView) convertView.findViewById(R.id.like);
				main_head_img = (ImageView) convertView
						.findViewById(R.id.news_img);

				int width = context.getResources()
						.getDimensionPixelOffset(R.dimen.head_image_w);
				int height = context.getResources()
						.getDimensionPixelOffset(R.dimen.head_image_h);

				// The avatar goes through the shared ImageLoaderClient, which shows default_img
				// while loading and when loading fails.
				imageLoaderClient.loadImage(dataBean.getUserpic(), main_head_img);
				main_content_txt.setText(dataBean.getContent());

				main_like.setText(dataBean.getPraise());
				main_username.setText(dataBean.getUser_name());
				rootLayout.addView(convertView);
			}
		}

	}

	/**
	 * Toggles only the spinner and the label; footer visibility is not changed here.
	 */
	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
			if (isLoading) {
				listview_foot_progress.setVisibility(View.VISIBLE);
				listview_foot_more.setText(context.getResources().getString(
						R.string.pull_to_refresh_loading_label));
			} else {
				listview_foot_progress.setVisibility(View.GONE);
				listview_foot_more.setText("加载更多");
			}
	}

	public boolean isLoading() {
		return this.isLoading;
	}

	/**
	 * Empties the two columns. Rows added directly to rootLayout stay.
	 */
	public void clearAllView() {
		leftLayout.removeAllViews();
		rightLayout.removeAllViews();
	}
	/**
	 * Empties only the last row built, which convertView holds; that row stays in rootLayout as an
	 * empty view.
	 */
	public void clearAllView2() {
		if(convertView!=null){
			convertView.removeAllViews();
		}
	}

	/**
	 * Whatever the value, the spinner and the whole footer are hidden; the flag is only stored for
	 * hasMore.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		listview_foot_progress.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	public boolean hasMore() {
		return this.hasMore;
	}

}
