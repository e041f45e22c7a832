/*
 * Builds a list of related items under a detail page from dataBeans, skipping the item whose id
 * equals the given aid. In waterfall mode, the default, each card goes into whichever of two
 * vertical columns has the smaller running image height, which keeps the columns roughly even. In
 * traditional mode rootLayout is switched to vertical and one row per item is appended to it. A
 * footer under the list shows loading and end-of-list text through setIsLoading and setHasMore.
 * Callers set dataBeans and the mode before calling show.
 */
package com.taldenex.tornetra.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenex.tornetra.bean.ActiviteBean;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.List;

public class DetailAboutLayout extends LinearLayout {
	public LinearLayout contentLayout;
	private LinearLayout imageLayout;

	/**
	 * Running sums of the image heights placed in each column. Only waterfall placement adds to
	 * them, and clearAllView does not reset them.
	 */
	private int lTotalHeight = 0;
	private int rTotalHeight = 0;

	private LayoutInflater inflater;
	private LinearLayout convertView;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	/**
	 * Card width in pixels: half the screen after the Size4 margin is subtracted, e.g. (1080 - 8)
	 * / 2 = 536.
	 */
	private int item_width;

	// 加载更多
	private LinearLayout footerView;
	private ProgressBar listview_foot_progress;
	private TextView listview_foot_more;
	private boolean isLoading = false;
	private boolean hasMore = true;
	private ImageLoaderClient imageLoaderClient;
	private LinearLayout rootLayout;
	private boolean isWaterfall = true;
	private final Context context;

	private List<DataBean> dataBeans;

	public DetailAboutLayout(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public DetailAboutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public List<DataBean> getDataBeans() {
		return dataBeans;
	}

	public void setDataBeans(List<DataBean> dataBeans) {
		this.dataBeans = dataBeans;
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

		item_width = (AppConstant.screenWidth - mContext.getResources()
				.getDimensionPixelOffset(R.dimen.Size4)) / 2;
		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		listview_foot_progress = (ProgressBar) footerView
				.findViewById(R.id.listview_foot_progress);
		listview_foot_more = (TextView) footerView
				.findViewById(R.id.listview_foot_more);
		footerView.setDrawingCacheBackgroundColor(0);

		footerView.setBackgroundColor(getResources().getColor(R.color.bg));
		// The footer is added after rootLayout, so it sits below both columns and below any
		// traditional rows.
		addView(rootLayout);
		addView(footerView);
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}

	public void show(String aid) {
		if (!isWaterfall) {
			setPadding(0, 0, 0, 0);
			showTradion(aid);
		} else {
			System.out.println("是瀑布流显示模式............");

			// Waterfall mode adds 2 dp of side padding on each side, e.g. 6 px at density 3.
			this.setPadding((int) (2 * AppConstant.density), 0,
					(int) (2 * AppConstant.density), 0);

			if (dataBeans == null || dataBeans.size() == 0) {
				return;
			}

			System.out.println("dataBeans===" + dataBeans.toString());
			if (dataBeans != null) {
				int length = dataBeans.size();
				for (int i = 0; i < length; i++) {

					final DataBean dataBean = dataBeans.get(i);

					// Null entries are skipped. Every other entry has its model id overwritten
					// with the article model, and this happens before the aid check, so the
					// excluded item is changed as well.
					if (dataBean == null) {
						continue;
					} else {
						dataBean.setModelid(AppConstant.ModelId.Article
								.toString());

					}
					// A null aid excludes nothing, because equals on a non-null id returns false.
					if (dataBean.getId() != null
							&& dataBean.getId().equals(aid)) {
						continue;
					}
					// convertView, imageLayout and contentLayout are fields reassigned for each
					// item, so after the loop the public contentLayout belongs to the last card
					// built.
					convertView = (LinearLayout) inflater.inflate(
							R.layout.item_waterfall, null);
					imageLayout = (LinearLayout) convertView
							.findViewById(R.id.imagelayout);
					contentLayout = (LinearLayout) convertView
							.findViewById(R.id.content_layout);
					ImageView imageView = (ImageView) convertView
							.findViewById(R.id.news_img);
					TextView tvTitle = (TextView) convertView
							.findViewById(R.id.news_title);
					TextView tvBrowse = (TextView) convertView
							.findViewById(R.id.browser);
					// //////////////时间显示//////////////////////
					TextView time_tv = (TextView) convertView
							.findViewById(R.id.time_tv);
					time_tv.setText(StrUtils.getDateToStr(dataBean
							.getUpdatetime()));
					/**
					 * 过滤标签
					 */
					tvTitle.setText(StrUtils.fifterHtml(""
							+ dataBean.getTitle()));
					// Concatenating with an empty string, as with the title above, turns a null
					// value into the text "null".
					tvBrowse.setText("" + dataBean.getViews());
					// 根据图片比例设置大小
					if (TextUtils.isEmpty(dataBean.getThumb())) {
						dataBean.setThumb_proportion("1.00");
					}
					// Image height comes from the width/height ratio, e.g. 536 / 1.34 = 400 px. A
					// non-empty thumb with a missing or non-numeric ratio makes Float.valueOf
					// throw.
					int h = (int) (item_width / Float.valueOf(dataBean
							.getThumb_proportion()));

					imageLayout.setLayoutParams(new LayoutParams(item_width,
							LayoutParams.WRAP_CONTENT));
					contentLayout.setLayoutParams(new LayoutParams(item_width,
							LayoutParams.WRAP_CONTENT));
					imageView.setLayoutParams(new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, h));

					// Resize query appended to the thumb URL, e.g.
					// "?imageView2/2/w/536/format/jpg/q/80" for a width of 536.
					String imgurl = "?imageView2/2/w/" + item_width
							+ "/format/jpg"
							+ "/q/" + 80;
					imageLoaderClient.loadImage(dataBean.getThumb() + imgurl,
							imageView);

					// Ties go to the left column, and only image heights count. For heights 400,
					// 536 and 300: the first goes left (L=400), the second goes right because 400
					// > 0 (R=536), and the third goes left because 400 <= 536 (L=700).
					if (lTotalHeight <= rTotalHeight) {
						leftLayout.addView(convertView);
						lTotalHeight = lTotalHeight + h;
					} else {
						rightLayout.addView(convertView);
						rTotalHeight = rTotalHeight + h;
					}
					// Clicking a card opens its detail page; the cast requires context to be an
					// Activity.
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ActivityUtility.goDetail((Activity) context,
									dataBean);
						}
					});
				}
			}
		}
	}

	public void showTradion(String aid) {
		if (dataBeans == null || dataBeans.size() == 0) {
			return;
		}
		// rootLayout keeps its two empty columns as its first children, and rows are appended
		// after them.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		if (dataBeans != null) {
			int length = dataBeans.size();
			for (int i = 0; i < length; i++) {

				final DataBean dataBean = dataBeans.get(i);
				if (dataBean == null) {
					continue;
				}

				if (dataBean.getId() != null && dataBean.getId().equals(aid)) {
					continue;
				}

				convertView = (LinearLayout) inflater.inflate(
						R.layout.item_traditional, null);
				TextView main_title_txt;
				TextView main_content_txt;
				TextView main_username;
				TextView main_like;
				TextView main_broswer;
				ImageView main_head_img;
				main_title_txt = (TextView) convertView
						.findViewById(R.id.news_title);
				main_content_txt = (TextView) convertView
						.findViewById(R.id.news_content);
				main_username = (TextView) convertView
						.findViewById(R.id.comment_uname);
				main_like = (TextView) convertView.findViewById(R.id.like);
				main_broswer = (TextView) convertView
						.findViewById(R.id.browser);
				main_head_img = (ImageView) convertView
						.findViewById(R.id.news_img);

				int width = context.getResources()
						.getDimensionPixelOffset(R.dimen.head_image_w);
				int height = context.getResources()
						.getDimensionPixelOffset(R.dimen.head_image_h);

				// Unlike waterfall cards, the thumbnail is loaded without a resize query.
				imageLoaderClient.loadImage(dataBean.getThumb(), main_head_img);
				main_title_txt.setText(StrUtils.fifterHtml(dataBean.getTitle()));
				main_content_txt.setText(dataBean.getDescription());

				main_like.setVisibility(View.INVISIBLE);
				main_broswer.setText(dataBean.getViews());
				ActiviteBean activite = dataBean.getActive();
				// The active-user line is shown, as "username:content", only when the item has an
				// active record with a uid.
				if (activite == null
						|| TextUtils.isEmpty(activite.getUid())) {
					main_username.setVisibility(View.GONE);
				} else {
					main_username.setVisibility(View.VISIBLE);
					main_username.setText(activite.getUsername() + ":"
							+ activite.getContent());
				}

				convertView
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ActivityUtility.goDetail((Activity) context,
										dataBean);
							}
						});
				rootLayout.addView(convertView);
			}
		}

	}


	/**
	 * Toggles only the spinner and the label; footer visibility is left to setHasMore.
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
	 * Removes only the column children. Rows added in traditional mode and the height totals stay.
	 */
	public void clearAllView() {
		leftLayout.removeAllViews();
		rightLayout.removeAllViews();
	}

	/**
	 * With no more data the footer becomes visible with its spinner hidden. The message depends on
	 * lTotalHeight, which stays 0 in traditional mode, so that mode shows the first message. With
	 * more data the spinner and loading label come back, but footer visibility is left as it was.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		if (!this.hasMore) {
			footerView.setVisibility(View.VISIBLE);
			listview_foot_progress.setVisibility(View.GONE);
			if (lTotalHeight == 0) {
				listview_foot_more.setText("没有相关阅读");
				listview_foot_more.setVisibility(View.VISIBLE);
			} else {
				listview_foot_more.setText("没有更多相关阅读");
				listview_foot_more.setVisibility(View.VISIBLE);
			}

		} else {
			listview_foot_progress.setVisibility(View.VISIBLE);
			listview_foot_more.setText(context.getResources().getString(
					R.string.pull_to_refresh_loading_label));
		}
	}

	public boolean hasMore() {
		return this.hasMore;
	}

}
