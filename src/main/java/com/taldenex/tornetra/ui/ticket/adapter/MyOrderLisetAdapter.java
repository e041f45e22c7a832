/*
 * Binds a list of OrderObj records to ListView rows built from order_list_item, caching the six
 * child views in a ViewHolder kept as the row's tag so lookups happen only when a row is first
 * inflated. Each getView call fills in the name, the bracketed state, the price after ￥, the count
 * before 张 and the time, then asks the shared Universal Image Loader singleton to load the image
 * URL into the icon. setData only swaps the backing list, so the caller has to call
 * notifyDataSetChanged for the ListView to redraw.
 */
package com.taldenex.tornetra.ui.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.ui.ticket.bean.OrderObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderLisetAdapter extends BaseAdapter {
	
	/**
	 * The empty default is replaced by the constructor argument, and getCount and getView
	 * dereference it directly, so it must be non-null.
	 */
	public List<OrderObj> datas = new ArrayList<OrderObj>();
	public LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	
	public MyOrderLisetAdapter(Context context, List<OrderObj> data, ListView listView) {
		inflater = LayoutInflater.from(context);
		datas = data;
		// Built once and shared by every row: nothing is cached in memory, images are cached on
		// disk, and empty_photo shows until the download finishes.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
		.showImageOnLoading(R.drawable.empty_photo)
		.build();
	}

	public void setData(List<OrderObj> datas) {
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after setData it refers to whatever item now sits at
		// that index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A null convertView means the ListView has no recycled row to offer, so one is inflated
        // and its holder is attached as the tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_list_item, null);
            holder.orderIcon = (ImageView) convertView.findViewById(R.id.orderIcon);
            holder.orderName = (TextView)  convertView.findViewById(R.id.orderName);
            holder.orderStates = (TextView)  convertView.findViewById(R.id.orderStates);
            holder.orderPrice = (TextView)  convertView.findViewById(R.id.orderPrice);
            holder.orderCount = (TextView)  convertView.findViewById(R.id.orderCount);
            holder.orderTime = (TextView)  convertView.findViewById(R.id.orderTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        OrderObj obj = datas.get(position);
        // A null entry skips binding, so a recycled row keeps whatever text and image the previous
        // item left in it.
        if(obj != null) {
        	holder.orderName.setText(obj.getOrderName());
        	holder.orderStates.setText("[" + obj.getOrderStates() + "]");
        	holder.orderPrice.setText("￥" + obj.getOrderPrice());
        	holder.orderCount.setText(obj.getOrderConut() + "张");
            holder.orderTime.setText(obj.getOrderTime());
        	holder.orderIcon.setTag(obj.getImgUrl());
        	// Loading is asynchronous and targets the holder's ImageView, so the same icon view is
        	// reused across recycled rows.
        	imageLoader.displayImage(obj.getImgUrl(), holder.orderIcon, options);
        }
		
		return convertView;
	}
	
	private static class ViewHolder {
        public ImageView orderIcon;
        public TextView orderName;
        public TextView orderStates;
        public TextView orderPrice;
        public TextView orderCount;
        public TextView orderTime;
    }

}
