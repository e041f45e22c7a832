/*
 * Adapts a list of AppComment items to list rows that show an icon, a title and a description. The
 * list is set from outside and kept by reference, so callers change it and then call
 * notifyDataSetChanged; a null list counts as empty. Rows are recycled through a ViewHolder stored
 * as the view's tag. Icons load through one ImageLoaderClient that shows a default image while
 * loading and on failure.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.AppComment;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.tornetra.sns.R;

import java.util.List;

/**
 * 推荐应用列表：图标、名称、简介
 */
public class AppCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppComment> appComments;
	private ImageLoaderClient imageLoaderClient;

	public AppCommentAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}

	public List<AppComment> getAppComments() {
		return appComments;
	}

	public void setAppComments(List<AppComment> appComments) {
		this.appComments = appComments;
	}

	@Override
	public int getCount() {
		return appComments != null ? appComments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a list was set; with none, getCount returns 0, so the list view has no positions
		// to ask for.
		return appComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appcomment, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppComment app = appComments.get(position);
		// A null entry leaves the recycled row showing the previous item's text and icon.
		if (app != null) {
			holder.title.setText(app.getTitle());
			holder.content.setText(app.getDescription());
			imageLoaderClient.loadImage(app.getIcon(), holder.icon);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView content;
	}
}
