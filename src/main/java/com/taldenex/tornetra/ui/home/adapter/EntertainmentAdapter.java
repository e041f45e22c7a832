/*
 * Feeds StarBean items into item_entertainment rows showing an HTML-stripped title, a description,
 * an update date, a thumbnail and the star's avatar and name. A private ViewHolder keeps the
 * looked-up child views in each row's tag, so recycled rows skip findViewById. As in the other
 * adapters, getView records the update times of the first and last rows in newTime and oldTime. A
 * tap on the avatar opens the star's page and a tap on the content area opens the article. Like,
 * comment and more-comment actions go through three listener interfaces set by the caller, and a
 * private helper can render up to five comments followed by a "more" row.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.bean.StarActive;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.WeiboBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.List;

public class EntertainmentAdapter extends BaseAdapter {
	private Context mContext;
	private List<StarBean> starActives;
	private String newTime;// 最新的时间
	private String oldTime;// 最老的时间
	private ImageLoaderClient imageLoaderClient;
	private onLikeClick likeClick;
	private onCommentClick commentClick;
	private onMoreCommentClick moreCommentClick;
	private int parentwidth;

	public EntertainmentAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(mContext);
		// Both the loading and the failure placeholder use default_img.
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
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

	public List<StarBean> getStarActives() {
		return starActives;
	}

	public void setStarActives(List<StarBean> starActives) {
		this.starActives = starActives;
	}

	public onCommentClick getCommentClick() {
		return commentClick;
	}

	public void setCommentClick(onCommentClick commentClick) {
		this.commentClick = commentClick;
	}

	public onLikeClick getLikeClick() {
		return likeClick;
	}

	public void setLikeClick(onLikeClick likeClick) {
		this.likeClick = likeClick;
	}

	public onMoreCommentClick getMoreCommentClick() {
		return moreCommentClick;
	}

	public void setMoreCommentClick(onMoreCommentClick moreCommentClick) {
		this.moreCommentClick = moreCommentClick;
	}

	/**
	 * Unlike getCount and getItem, this does not check for null, so setStarActives must have been
	 * called first. It empties the caller's list in place and does not redraw.
	 */
	public void clearAll() {
		starActives.clear();
	}

	@Override
	public int getCount() {
		return starActives != null ? starActives.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return starActives != null ? starActives.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		// Reads the list directly rather than through getItem; this is reached only when getCount
		// is above zero, which needs a non-null list.
		final StarBean starActive = starActives.get(position);
		final ViewHolder holder;
		// On first inflation the child views are looked up once and stored as the tag, and later
		// binds of a recycled row read them back in the else branch.
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_entertainment, null);
			holder = new ViewHolder();
			holder.newImg = (ImageView) contentView.findViewById(R.id.news_img);
			holder.iconImg = (ImageView) contentView
					.findViewById(R.id.user_icon);
			holder.title = (TextView) contentView.findViewById(R.id.news_title);
			holder.content = (TextView) contentView
					.findViewById(R.id.news_content);
			holder.time = (TextView) contentView.findViewById(R.id.news_time);
			holder.starname = (TextView) contentView
					.findViewById(R.id.starname);
			holder.contentLayout = (LinearLayout) contentView
					.findViewById(R.id.content_layout);
			parentwidth = holder.contentLayout.getWidth();
			holder.like = (TextView) contentView.findViewById(R.id.like);
			// The like, comment and comment-list views are hidden only here at inflation; nothing
			// in getView shows them again, so they stay hidden on recycled rows as well.
			holder.like.setVisibility(View.GONE);
			holder.comment = (TextView) contentView.findViewById(R.id.comment);
			holder.comment.setVisibility(View.GONE);

			holder.commentLayout = (LinearLayout) contentView
					.findViewById(R.id.comment_layout);
			holder.commentLayout.setVisibility(View.GONE);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (starActive != null) {// 设置数据显示

			// A one-item list sets only newTime, because position 0 takes the first branch even
			// though it is also the last row.
			if (position == 0) {
				newTime = starActive.getUpdatetime();
			} else if (position == starActives.size() - 1) {
				oldTime = starActive.getUpdatetime();
			}

			holder.title.setText(StrUtils.fifterHtml(starActive.getTitle()));
			holder.content.setText(starActive.getDescription());
			holder.time.setText(StrUtils.getDateToStr(starActive
					.getUpdatetime()));

			// On success the bitmap goes through BitmapUtility.prorate with the image_w and
			// image_h dimensions before it is displayed; a failed load does nothing in this
			// callback.
			imageLoaderClient.loadImage(starActive.getA_thumb(), holder.newImg,
					new ImageLoaderCallBack() {

						@Override
						public void ImageLoadFail(View view, Bitmap loadbitmap) {
						}

						@Override
						public void ImageLoadComplete(View view,
								Bitmap loadbitmap) {
							((ImageView) view).setImageBitmap(BitmapUtility
									.prorate(loadbitmap,
											(int) mContext
													.getResources()
													.getDimension(
															R.dimen.image_w),
											(int) mContext
													.getResources()
													.getDimension(
															R.dimen.image_h)));
						}
					});
			holder.starname.setText(starActive.getStar_name());
			// The avatar is cut to 48 by 48 by BitmapUtility.extract and given rounded corners
			// before it is set as a drawable.
			imageLoaderClient.loadImage(starActive.getStar_thumb(),
					holder.iconImg, new ImageLoaderCallBack() {

						@Override
						public void ImageLoadFail(View view, Bitmap loadbitmap) {
						}

						@Override
						public void ImageLoadComplete(View view,
								Bitmap loadbitmap) {
							((ImageView) view)
									.setImageDrawable(new BitmapDrawable(
											BitmapUtility
													.getRoundedCornerBitmap(BitmapUtility
															.extract(loadbitmap,
																	48, 48))));
						}
					});

			// Listeners are reattached on each bind and capture the final starActive, so a
			// recycled row acts on the item it currently shows.
			holder.iconImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ActivityUtility.goStarDetail((Activity) mContext,
							starActive.getStar_name());
				}

			});
			// Opens the detail screen as an Article model, passing the item's content id, category
			// id, title and URL.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ActivityUtility
							.goDetail(
									(Activity) mContext,
									AppConstant.ModelId.Article.toString(),
									starActive.getContentid(),
									starActive.getA_catid(),
									starActive.getTitle(),
									starActive.getA_url());
				}
			});
		}
		return contentView;
	}

	/**
	 * Appends a comment to the item's weibolist and redraws the list; when that list is null the
	 * call does nothing.
	 */
	public void addComment(StarActive starActive, WeiboBean weiboBean) {
		if (starActive.getWeibolist() != null) {
			starActive.getWeibolist().add(weiboBean);
			notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the comment area from scratch, and removeAllViews runs first so that a recycled
	 * layout does not keep rows from a previous item. An empty or null weibolist hides the area.
	 */
	private void addComment(LinearLayout commentLayout, final StarActive starActive) {
		if (starActive.getWeibolist() != null
				&& starActive.getWeibolist().size() > 0) {
			commentLayout.removeAllViews();
			commentLayout.setVisibility(View.VISIBLE);
			int limit_size = 5;
			// At most five comments are shown; for example, a list of 7 gives size 5 and a list of
			// 3 gives size 3.
			final int size = Math.min(limit_size, starActive.getWeibolist()
					.size());

			for (int i = 0; i < size; i++) {
				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 8, 0, 0);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// Each row shows the user name in red, then a colon, then the content in grey,
				// built with HTML font tags.
				textView.setText(Html
						.fromHtml("<font color='#ea5153'>"
								+ starActive.getWeibolist().get(i)
										.getUsername()
								+ "</font>"
								+ ":"
								+ "<font color='#666666'>"
								+ starActive.getWeibolist().get(i).getContent()
								+ "</font>"));
				commentLayout.addView(textView);
			}
			// size reaches 5 only when the list holds five or more comments, so the "more" row
			// appears exactly in that case.
			if (size == 5) {
				TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = 4;
				lp.bottomMargin = 12;
				textView.setLayoutParams(lp);

				textView.setPadding(0, 4, 0, 4);
				textView.setBackgroundColor(mContext.getResources().getColor(
						R.color.bg));
				textView.setGravity(Gravity.CENTER);
				textView.setText(Html.fromHtml("<font color=#929292>" + "更多"
						+ "</font>"));
				commentLayout.addView(textView);

				// The "more" row forwards the item to moreCommentClick only if a listener has been
				// set.
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (moreCommentClick != null) {
							moreCommentClick.moreCommentClick(starActive);
						}
					}
				});
			}
		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the cached child views of one row and is stored as that row's tag.
	 */
	private class ViewHolder {
		public ImageView iconImg;
		public TextView title;
		public TextView content;
		public TextView like;
		public TextView comment;
		public ImageView newImg;
		public TextView time;
		private TextView starname;
		public LinearLayout commentLayout;
		public LinearLayout contentLayout;
	}

	/**
	 * These are callback interfaces the host sets through the setters, and each receives the
	 * StarActive the action applies to.
	 */
	public interface onLikeClick {
		public void likeClick(StarActive mAcitvity);
	}

	public interface onCommentClick {
		public void commentClick(StarActive mStarActive);
	}

	public interface onMoreCommentClick {
		public void moreCommentClick(StarActive mStarActive);
	}
}
