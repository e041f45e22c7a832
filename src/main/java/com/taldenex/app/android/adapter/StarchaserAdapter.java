/*
 * Renders each SeekStarBean as an avatar, a name and a follow/unfollow button. It reads the list
 * the caller passes in, so the caller changes items and then calls notifyDataSetChanged. Button
 * clicks go to a single OnAddStarchaserListener with the row's position and bean. The adapter
 * never changes a status itself.
 */
package com.taldenex.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldenex.app.android.bean.SeekStarBean;
import com.tornetra.sns.R;

import java.util.List;

/**
 * 明星列表：头像、名字和追星/取消按钮
 */
public class StarchaserAdapter extends BaseAdapter {

	/**
	 * 点了追星/取消按钮
	 */
	public interface OnAddStarchaserListener {
		void addOrExitStar(int position, SeekStarBean star);
	}

	private final Context context;
	/**
	 * The caller's list reference; the adapter never adds or removes items.
	 */
	private final List<SeekStarBean> stars;
	private OnAddStarchaserListener onAddStarchaserListener;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Empty or failed image URIs show default_img, and images are cached in memory and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public StarchaserAdapter(Context context, List<SeekStarBean> stars) {
		this.context = context;
		this.stars = stars;
	}

	public void setOnAddStarchaserListener(OnAddStarchaserListener listener) {
		this.onAddStarchaserListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return stars == null ? 0 : stars.size();
	}

	@Override
	public Object getItem(int position) {
		return stars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled view exists; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.starchaser_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.starchaser_head);
			holder.name = (TextView) convertView.findViewById(R.id.starchaser_name);
			holder.action = (Button) convertView.findViewById(R.id.starchaser_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SeekStarBean star = stars.get(position);
		holder.name.setText(star.getStar_name());
		imageLoader.displayImage(star.getStar_thumb(), holder.head, options);
		// 已追的显示取消，没追的显示追星
		holder.action.setText("1".equals(star.getStatus()) ? "取消追星" : "追星");
		// The selected state mirrors status "1", so the button's style follows the follow state.
		holder.action.setSelected("1".equals(star.getStatus()));
		// Re-bound on every call because a recycled row may have shown another star. The closure
		// captures this call's position and bean.
		holder.action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks are ignored.
				if (onAddStarchaserListener != null) {
					onAddStarchaserListener.addOrExitStar(position, star);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
		Button action;
	}
}
