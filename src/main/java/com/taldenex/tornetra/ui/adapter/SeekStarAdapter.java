/*
 * Lists StarBean entries, each with a thumbnail, name, district and a status image. The
 * adapter-wide isSelect flag sets the look of the status image for every row at once. add and
 * remove change the list received in setStars in place, so the caller's list changes too, and then
 * refresh the view; setStars itself does not refresh. Tapping a row's status image passes that
 * row's StarBean to removeClick on the listener set through setRemoveStarClick.
 */
package com.taldenex.tornetra.ui.adapter;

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
import com.tornetra.sns.R;

import java.util.ArrayList;

/**
 * 
 * 关注明星adapter
 *
 */
public class SeekStarAdapter extends BaseAdapter{
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private ArrayList<StarBean> stars;
	private onRemoveStarClick removeStarClick;
	/**
	 * Shared by all rows: when true, every status image is selected and shows the reduce image;
	 * when false, every status image shows the add image.
	 */
	private  boolean isSelect;

	public onRemoveStarClick getRemoveStarClick() {
		return removeStarClick;
	}



	public void setRemoveStarClick(onRemoveStarClick removeStarClick) {
		this.removeStarClick = removeStarClick;
	}



	public ArrayList<StarBean> getStars() {
		return stars;
	}



	public void setStars(ArrayList<StarBean> stars) {
		this.stars = stars;
	}



	public SeekStarAdapter(Context context) {
		mContext=context;
		imageLoaderClient=new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}
	
	
	@Override
	public int getCount() {
		return stars!=null?stars.size():0;
	}
	
	/**
	 * Does not refresh the view, so rows already on screen keep their old image until
	 * notifyDataSetChanged is called or the rows are bound again.
	 */
	public void setSelect(boolean select){
		isSelect = select;
	}
	
	public boolean isSelect(){
		return isSelect;
	}
	
	/**
	 * Does nothing for a null argument, a null list, or an item not in the list as judged by
	 * equals. Otherwise it removes the first matching item and refreshes.
	 */
	public void remove(StarBean starBean){
		if(starBean != null && stars != null){
			if(stars.contains(starBean)){
				stars.remove(starBean);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Inserts at index 0 so the new star shows first. An item already in the list, by equals, is
	 * not added a second time.
	 */
	public void add(StarBean starBean){
		if(starBean != null && stars != null){
			if(!stars.contains(starBean)){
				stars.add(0,starBean);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public Object getItem(int position) {
		if (stars!=null) {
			stars.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		Holder holder;
		if (contentView==null) {
			contentView=LayoutInflater.from(mContext).inflate(R.layout.item_followstar, null);
			holder=new Holder();
			holder.viewRoundAbs=(CircleImageView) contentView.findViewById(R.id.comment_uhead);
			holder.name=(TextView)contentView.findViewById(R.id.username);
			holder.content=(TextView) contentView.findViewById(R.id.content);
			holder.statusCk=(ImageView) contentView.findViewById(R.id.followck);
			contentView.setTag(holder);
		}else {
			
			holder=(Holder) contentView.getTag();
		}
		  final StarBean starBean=stars.get(position);
		  
		  // Only stars with a non-empty name are bound; for any other entry the recycled view is
		  // left as it was.
		  if (starBean!=null&&!TextUtils.isEmpty(starBean.getStar_name())) {
			  imageLoaderClient.loadImage(starBean.getStar_thumb(), holder.viewRoundAbs);
			  holder.name.setText(starBean.getStar_name());
			  holder.content.setText(starBean.getDistrict());
			  holder.statusCk.setSelected(isSelect);
			  if(isSelect){
				  holder.statusCk.setImageResource(R.drawable.redrce_star);
			  }else{
				  holder.statusCk.setImageResource(R.drawable.add_star);
			  }
			  // Set on every bind so the listener captures the StarBean now shown in this row, not
			  // the one a recycled view held earlier.
			  holder.statusCk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (removeStarClick!=null) {
						removeStarClick.removeClick(starBean);
					}
				}
				});
		}
		return contentView;
	}
	
	
	
	private class Holder{
		public CircleImageView viewRoundAbs;
		public TextView name;
		public TextView content;
		public ImageView statusCk;
	}

    
    public interface onRemoveStarClick{
    	public void removeClick(StarBean starBean);
    	public void addClick(StarBean starBean);
    }
     
}
