/*
 * Binds ZhiBoDetailBean posts showing user name, avatar, date, comment and praise counts, optional
 * text, and a picture grid whose columns and height setGridviewHeight picks from the image count.
 * Row views are cached in a Holder kept as each row's tag. Tapping the text or comment area opens
 * the comment list and sets AppConstant.commentShow to 1. Tapping a picture opens the image pager
 * at that position, and tapping the praise area goes to the listener from setClickPraiseListener.
 * add and remove notify when they change the list; updatePraise does not.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoItemAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<ZhiBoDetailBean> fallBeans;
	private ActiviteApi mActiviteApi;
	private int item_width;
	private String newTime;
	private String oldTime;
	private ImageLoaderClient imageLoaderClient;
	
	/**
	 * This refers to the Holder of the row most recently bound. It is reassigned in every getView,
	 * so it is only meaningful during that call.
	 */
	Holder holder = null;

	/**
	 * The callback receives the bean of the tapped row. It is invoked without a null check, so it
	 * must be set before any praise tap.
	 */
	public interface onClickPraiseListener {
		public void chickPraise(ZhiBoDetailBean bean);
	}

	private onClickPraiseListener myclickPraiseListener;

	public void setClickPraiseListener(onClickPraiseListener clickPraiseListener) {

		this.myclickPraiseListener = clickPraiseListener;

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
	/**
	 * This removes the first element equal to starBean and notifies only if one was found. A null
	 * bean or a null list does nothing.
	 */
	public void remove(ZhiBoDetailBean starBean){
		if(starBean != null && fallBeans != null){
			if(fallBeans.contains(starBean)){			
				fallBeans.remove(starBean);
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * The bean is inserted at the head only when no equal element exists, so repeated adds of one
	 * post keep a single copy.
	 */
	public void add(ZhiBoDetailBean starBean){
		if(starBean != null && fallBeans != null){
			if(!fallBeans.contains(starBean)){			
				this.fallBeans.add(0,starBean);
				notifyDataSetChanged();
			}
		}
	}
	
	public List<ZhiBoDetailBean> getFallBeans() {
		return fallBeans;
	}

	public void setFallBeans(List<ZhiBoDetailBean> fallBeans) {
		this.fallBeans = fallBeans;
	}

	public LiveVideoItemAdapter(Context mContext) {
		 this.mContext = mContext;
		 this.mActiviteApi = new ActiviteApi(mContext);
		 // This is the cell size for three columns: screen width less 8 px, divided by 3, which is
		 // 357 on a 1080 px screen. It is also passed to setGridviewHeight as the height of each
		 // grid row.
		 this.item_width= (AppConstant.screenWidth -8)/3;
		 imageLoaderClient = new ImageLoaderClient(mContext);
	     imageLoaderClient.setLoadingImg(R.color.gray);
	     imageLoaderClient.setLoadFailImg(R.color.gray);
	     notifyDataSetChanged();
	}
	/**
	 * This clears the shared list in place without notifying.
	 */
	public void removeAll(){
		if(fallBeans!=null){
			fallBeans.clear();
		}
	}
	@Override
	public int getCount() {
		return fallBeans!=null?fallBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fallBeans!=null?fallBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) 
	{
		final ZhiBoDetailBean waterFallBean=(ZhiBoDetailBean) getItem(position);
		// A new row inflates the layout and stores its views in a Holder set as the tag. A
		// recycled row reads that Holder back, so the tag must stay a Holder.
		if(convertView == null){
		convertView= LayoutInflater.from(mContext).inflate(R.layout.zhibo_list, null);
		holder=new Holder();
		holder.gridView=(GridView) convertView.findViewById(R.id.news_img);
		holder.starname=(TextView) convertView.findViewById(R.id.starname);
		holder.newtime=(TextView) convertView.findViewById(R.id.zhibo_time);
		holder.content_view=(TextView) convertView.findViewById(R.id.content_view);
		holder.zhibo_comment=(LinearLayout) convertView.findViewById(R.id.zhibo_comment);
		holder.zhibo_praise=(LinearLayout) convertView.findViewById(R.id.zhibo_praise);
		holder.comment=(TextView) convertView.findViewById(R.id.comment_video);
		holder.praise=(TextView) convertView.findViewById(R.id.praise_textview);
		holder.icon=(ImageView) convertView.findViewById(R.id.user_icon);
		holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
		convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		if(waterFallBean != null)
		{
			 ArrayList<String> images=waterFallBean.getImg_list();
			 holder.starname.setText(waterFallBean.getUsername());
			 holder.comment.setText(waterFallBean.getComment_count());
			 holder.praise.setText(waterFallBean.getPraise());
			 holder.newtime.setText(DateUtil.getDateForStr(waterFallBean.getDate()));
			 imageLoaderClient.loadImage(waterFallBean.getUserpic(), holder.icon);
			 // newTime and oldTime change only when the first or last row is bound. A one-row list
			 // never sets oldTime.
			 if(position == 0){
Log.i("log", "position000=="+position+"  updatetime=="+DateUtil.getDateForStr(waterFallBean.getDate()));
					newTime = waterFallBean.getDate();
				}else if(position == fallBeans.size()-1){
Log.i("log", "position222=="+position+"  updatetime=="+DateUtil.getDateForStr(waterFallBean.getDate()));
					oldTime = waterFallBean.getDate();
				}
			 // The grid is sized first, then a fresh PictureAdapter is attached with this post's
			 // images, the same cell width and the shared image loader.
			 setGridviewHeight(images,holder.gridView,item_width);
			 // Null content hides the text view. Otherwise the text is trimmed, so leading and
			 // trailing whitespace is not shown.
			 if(waterFallBean.getContent() != null){
				 holder.content_view.setVisibility(View.VISIBLE);
				 holder.content_view.setText(waterFallBean.getContent().trim());				 
			 }else{
				 holder.content_view.setVisibility(View.GONE);
			 }
			 holder.gridView.setAdapter(new PictureAdapter(images, mContext, item_width, imageLoaderClient));
			 // The text area and the comment area both open the comment list and then set
			 // commentShow to 1.
			 holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtility.goCommentList((Activity)mContext, waterFallBean);
					AppConstant.commentShow = 1;
				}
			});
			 holder.zhibo_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtility.goCommentList((Activity)mContext, waterFallBean);
					AppConstant.commentShow = 1;
				}
			});		
			 holder.zhibo_praise.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// This calls the listener set through setClickPraiseListener, with no null
					// check.
					myclickPraiseListener.chickPraise(waterFallBean);
				}
			});
			 holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int id, long arg3) {
						// The third parameter is the grid position of the tapped picture, and it
						// becomes the pager's start index.
						ActivityUtility.toImagesViewPager((Activity)mContext, waterFallBean, id);
					}
				});
			 
		}
		return convertView;
	}	
	private static class Holder {
		public LinearLayout contentLayout;
		public ImageView icon;
		public TextView comment;
		public TextView praise;
		public TextView content_view;
		public GridView gridView;
		public TextView starname;
		public TextView newtime;
		public LinearLayout zhibo_comment;
		public LinearLayout zhibo_praise;
	}
	// 按图片数量设置九宫格的列数和高度
	public void setGridviewHeight(ArrayList<String> images,GridView grid_images,int item_height){

        // One image uses one column with wrapped height. Two or three images take three columns
        // and one row, four to six take two rows, and seven to nine take three rows. With
        // item_height 357, five images give 714 px, and each non-empty case adds a 10 px bottom
        // margin.
        if(images.size() == 1){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(0, 0, 0, 10);
        	grid_images.setNumColumns(1);
        	grid_images.setLayoutParams(params);
        }else if(images.size() == 2 || images.size() == 3){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height);
        	params.setMargins(0, 0, 0, 10);
        	grid_images.setNumColumns(3);
        	grid_images.setLayoutParams(params);
        }else if(images.size() > 3 && images.size() <=6){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height*2);
        	params.setMargins(0, 0, 0, 10);
        	grid_images.setNumColumns(3);
        	grid_images.setLayoutParams(params);
        }else if(images.size() > 6 && images.size() <=9){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height*3);
        	params.setMargins(0, 0, 0, 10);
        	grid_images.setNumColumns(3);
        	grid_images.setLayoutParams(params);
        }else if(images.size() == 0){
        	grid_images.setNumColumns(0);
        	grid_images.setLayoutParams(new LinearLayout.LayoutParams(-1, 0));
        }
		
	}
	/**
	 * This finds the first post whose id equals the given bean's id and raises its praise string
	 * by one, so "12" becomes "13". Later matches are untouched, and nothing is notified, so the
	 * count redraws on the next bind.
	 */
	public void updatePraise(ZhiBoDetailBean zhiBoDetailBean){
		if ( zhiBoDetailBean != null &&  fallBeans != null ) {
			for (int i = 0; i < fallBeans.size(); i++) {
				String commentid = fallBeans.get(i).getId();
				int praise = StrUtils.parseToInt(fallBeans.get(i).getPraise());
				if (commentid != null
						&& commentid.equals(zhiBoDetailBean.getId())) {
					fallBeans.get(i).setPraise(String.valueOf((praise + 1)));
					break;
				}
			}
		}
	}
}
