/*
 * Shows the stars the user follows in item_followstar rows, each with a check icon whose selection
 * mirrors the star's state field ("1" selects it). add and remove edit the caller's list and
 * redraw, and changeStatus writes a new state into the bean and into the public status map.
 * Tapping the check passes the star to the remove listener, and tapping the row opens the star's
 * detail screen by star name.
 */
package com.taldenex.tornetra.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.detial.scrollview.CircleImageView;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import java.util.HashMap;
import java.util.List;

public class FollowStarAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Keyed by list position, not by star, so after add or remove shift the list, an entry refers
	 * to whatever now sits at that index; only changeStatus writes to it.
	 */
	public HashMap<Integer, Boolean> status = new HashMap<Integer, Boolean>();
	private List<StarBean> stars;
	/**
	 * Built with the client's own defaults; no placeholder or failure image is set here.
	 */
	private ImageLoaderClient imageLoaderClient;
	private onRemoveStarClick removeStarClick;
	
	public FollowStarAdapter(Context mContext) {
		this.mContext = mContext;
		imageLoaderClient = new ImageLoaderClient(mContext);
	}
	
	public onRemoveStarClick getRemoveStarClick() {
		return removeStarClick;
	}

	public void setRemoveStarClick(onRemoveStarClick removeStarClick) {
		this.removeStarClick = removeStarClick;
	}

	public List<StarBean> getStars() {
		return stars;
	}

	public void setStars(List<StarBean> stars) {
		this.stars = stars;
	}

	/**
	 * contains and remove match by the bean's equals; nothing happens when the star is absent or
	 * no list is set.
	 */
	public void remove(StarBean starBean){
		if(starBean != null && stars != null && stars.contains(starBean)){
			stars.remove(starBean);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * New stars go to index 0 so they show first, and a star already present by equals is not
	 * added twice.
	 */
	public void add(StarBean starBean){
		if(starBean != null && stars != null && !stars.contains(starBean)){
			stars.add(0, starBean);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return stars != null ? stars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stars != null? stars.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Works through getItem, so it does nothing when no list is set; e.g. changeStatus(2, true)
	 * sets item 2's state to "1" and stores status 2=true.
	 */
	public void changeStatus(int position ,boolean isCheck){
		if(getItem(position) != null){
			((StarBean)getItem(position)).setState(isCheck?"1":"0");
			this.status.put(position, isCheck);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		Holder holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_followstar, null);
			holder = new Holder();
			holder.viewRoundAbs = (CircleImageView) contentView.findViewById(R.id.comment_uhead);
			holder.name = (TextView)contentView.findViewById(R.id.username);
			holder.content = (TextView)contentView.findViewById(R.id.content);
			holder.statusCk = (ImageView)contentView.findViewById(R.id.followck);
			
			contentView.setTag(holder);
		}else{
			holder = (Holder)contentView.getTag();
		}
		final StarBean starBean = stars.get(position);
		// Only rows whose star has a non-empty name are bound.
		if(starBean != null && ! TextUtils.isEmpty(starBean.getStar_name())){
			imageLoaderClient.loadImage(starBean.getStar_thumb(), holder.viewRoundAbs);
			holder.name.setText(starBean.getStar_name()+"");
			holder.content.setText(starBean.getDistrict()+"");
			// State "1" selects the check icon; null or any other value clears it.
			if("1".equals(starBean.getState())){
				holder.statusCk.setSelected(true);
			}else{
				holder.statusCk.setSelected(false);
			}
			
			// The check only reports the tap; taking the star out is left to the listener, which
			// can call remove.
			holder.statusCk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(removeStarClick != null){
						removeStarClick.removeClick(starBean);
					}
				}
			});
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The context is cast to Activity, so the adapter must be built with an
					// Activity.
					ActivityUtility.goStarDetail((Activity)mContext, starBean.getStar_name());
					
				}
			});
		}
		return contentView;
	}

	private class Holder {
		CircleImageView viewRoundAbs;
		public TextView name;
		public ImageView statusCk;
		public TextView content;
	}
	
	public interface onRemoveStarClick{
		public void removeClick(StarBean bean);
	}
}
