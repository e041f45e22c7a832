/*
 * Binds a LinkedList of MainObj items to ticket-list rows in one of two modes fixed by isMovie.
 * Film rows show artist, genre and either a release date or a score, and their button opens
 * DistrictCinemaTicketsActivityNew. Show rows show venue, price and time, and their button opens a
 * dialog that can launch the dialer. Layout changes that depend only on the mode and the screen
 * size (hiding the score, sizing the poster) are applied once at inflation. Text, visibility and
 * the click listener are rebound on every getView call because rows are recycled.
 */
package com.taldenex.tornetra.ui.ticket.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.ticket.DistrictCinemaTicketsActivityNew;
import com.taldenex.tornetra.ui.ticket.bean.MainObj;
import com.taldenex.tornetra.widget.BaseTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornetra.sns.R;

import java.util.LinkedList;

public class TicketListAdapter extends BaseAdapter {
	// 布尔变量，是否为电影
	private final boolean isMovie;
	// 模型变量
	private LinkedList<MainObj> list = null;
	// Activity变量
	private final Activity activity;
	// 影剧布局变量
	private LayoutInflater infater = null;
	/**
	 * Shared by every poster load: no memory caching, disk caching on, and empty_photo while
	 * loading.
	 */
	private final DisplayImageOptions options;
	// 图片加载器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 电影类型
	private String TYPE_FILM = "film";
	/**
	 * Tag strings placed on tvStarring so the row records which mode filled it.
	 */
	private String TYPE_SHOW = "show";
	private final int movieType;

	public TicketListAdapter(Activity activity, LinkedList<MainObj> list,
			boolean isMovie, int movieType) {
		this.activity = activity;
		this.list = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
		.showImageOnLoading(R.drawable.empty_photo).build();
		this.infater = LayoutInflater.from(activity);
		// 电影类型标志
		this.isMovie = isMovie;
		this.movieType = movieType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Declared final because the click listener below captures it, which ties each click to
		// the item bound in this call.
		final MainObj model = list.get(position);
		if (convertview == null) {
			convertview = infater.inflate(R.layout.listview_item_ticketlist,
					null);
			holder.tvTitle = (BaseTextView) convertview.findViewById(R.id.tvTitle);// 标题
			holder.ivHeadImage = (ImageView) convertview.findViewById(R.id.ivHeadImage);// 海报
			holder.tvStarring = (BaseTextView) convertview
					.findViewById(R.id.tvStarring);// 主演
			holder.tvType = (BaseTextView) convertview.findViewById(R.id.tvType);// 类型
			holder.tvArea = (BaseTextView) convertview.findViewById(R.id.tvArea);// 上映日期
			holder.ivTicket = (ImageView) convertview
					.findViewById(R.id.ivTicket);// 点击预售
			holder.tvScores = (BaseTextView) convertview.findViewById(R.id.tvScores);//评分
			// For shows, the score view is hidden and the rl container gets a bottom margin of 6
			// scaled by AppConstant.density; the cast assumes rl's parent is a LinearLayout.
			if (!isMovie) {
				convertview.findViewById(R.id.tvScores).setVisibility(View.GONE);
				RelativeLayout rlLayout = (RelativeLayout) convertview.findViewById(R.id.rl);
		        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rlLayout.getLayoutParams();
		        lParams.bottomMargin = (int) (6*AppConstant.density);
		        rlLayout.setLayoutParams(lParams);
			} 
			// The poster is one fifth of the screen wide and 1.3 times that tall; on a 1080-pixel
			// screen, 1080/5 gives 216 wide and (int) 280.8 gives 280 tall.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.ivHeadImage.getLayoutParams();
			lParams.width = AppConstant.screenWidth/5;
			lParams.height = (int) ((AppConstant.screenWidth/5)*1.3);
			holder.ivHeadImage.setLayoutParams(lParams);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// The listener is replaced on every bind so that a recycled button acts on the current
		// model rather than the item it was first inflated for.
		holder.ivTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMovie) {
					Intent intent = new Intent();
					// Passes the item's title and id, plus a from marker, to the cinema ticket
					// screen.
					Intent intent1 = new Intent(activity,
							DistrictCinemaTicketsActivityNew.class);
					intent1.putExtra("title", model.getTitle());
					intent1.putExtra("id", model.getId());
					intent1.putExtra("from", "DetailPageActivity");
					activity.startActivity(intent1);
				} else {
					// Shows cannot be booked in-app: the dialog's positive button fires
					// ACTION_DIAL, which opens the dialer with the number filled in without
					// placing the call, and the negative button just dismisses.
					new AlertDialog.Builder(activity).setTitle("演唱类请拨打客服热线预定")
							.setMessage("4000-000-000")
							// 设置内容
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Uri uri = Uri.parse("tel:4000000000");
											Intent intent = new Intent(
													Intent.ACTION_DIAL, uri);
											activity.startActivity(intent);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});
		imageLoader.displayImage(model.getImgUrl(), holder.ivHeadImage, options);
		holder.ivHeadImage.setTag(model.getImgUrl());
		holder.tvTitle.setText(model.getTitle());
		// The item id is kept on the title view as an Integer tag.
		holder.tvTitle.setTag(Integer.valueOf(model.getId()));
		if (isMovie) {
			holder.tvStarring.setText("主演：" + model.getArtist());
			holder.tvStarring.setTag(TYPE_FILM);
			holder.tvType.setText("类型：" + model.getMovieType());
			// 上映日期
			holder.tvArea.setText("上映日期：" + model.getStart_date());
			holder.tvScores.setText(model.getMyscores());
			// A state of 1 shows the booking button and the score and hides the release date; any
			// other state does the reverse. Because both branches set all three visibilities, a
			// recycled film row never keeps stale ones.
			if (model.getState() == 1) {
				holder.ivTicket.setVisibility(View.VISIBLE);
				holder.tvScores.setVisibility(View.VISIBLE);
				holder.tvArea.setVisibility(View.GONE);
			} else {
				holder.ivTicket.setVisibility(View.GONE);
				holder.tvScores.setVisibility(View.GONE);
				holder.tvArea.setVisibility(View.VISIBLE);
			}
		} else {
			// In show mode, tvType carries the price and tvStarring the venue. ivTicket's
			// visibility is never changed here; only its image is chosen, with tc_shopinglar for
			// product_status 1 and tc_shopingbook otherwise.
			holder.tvStarring.setTag(TYPE_SHOW);
			holder.tvType.setText("价格：" + model.getPrice());
			holder.tvStarring.setText("场地：" + model.getArea());
			holder.tvArea.setText("时间：" + model.getStart_date());
			if (model.getProduct_status()==1) {
				holder.ivTicket.setImageResource(R.drawable.tc_shopinglar);
			}else {
				holder.ivTicket.setImageResource(R.drawable.tc_shopingbook);
			}
		}
		return convertview;
	}

	/**
	 * Child views found once at inflation and stored as the row tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		// 标题
		private BaseTextView tvTitle;
		// 海报
		private ImageView ivHeadImage;
		// 主演
		private BaseTextView tvStarring;
		// 类型
		private BaseTextView tvType;
		// 日期
		private BaseTextView tvArea;
		// 抢票
		private ImageView ivTicket;
		// 评分
		private BaseTextView tvScores;
	}
}
