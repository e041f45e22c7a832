/*
 * Lists comment entries held as WeiboBean objects, each row showing an avatar, name, time and
 * content that may wrap over several lines. The caller supplies the list through setWeiboBeans,
 * and getCount reports zero while it is null, so no rows are requested until a list is set.
 * getView fills each row from the item at its position, reusing recycled rows through ViewHolder.
 * A single ImageLoaderClient, set up once in the constructor, loads the avatar for every row.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.bean.WeiboBean;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class MoreCommentAdapter extends BaseAdapter{
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private ArrayList<WeiboBean> weiboBeans;
	
	
	/**
	 * The loading image and the failure image are both the default avatar, so a row shows that
	 * avatar while the real picture loads and also when loading fails.
	 */
	public MoreCommentAdapter(Context context) {
		mContext=context;
		imageLoaderClient=new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
	}
	
	 
	
	public ArrayList<WeiboBean> getWeiboBeans() {
		return weiboBeans;
	}



	/**
	 * Stores the reference as given and does not call notifyDataSetChanged, so a new list only
	 * appears once the caller triggers a refresh.
	 */
	public void setWeiboBeans(ArrayList<WeiboBean> weiboBeans) {
		this.weiboBeans = weiboBeans;
	}



	@Override
	public int getCount() {
		return weiboBeans!=null?weiboBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return weiboBeans!=null?weiboBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row returns its
		// ViewHolder through the tag set below.
		if (converView==null) {
			converView=LayoutInflater.from(mContext).inflate(R.layout.item_commentlist, null);
			holder=new ViewHolder();
			holder.head=(ImageViewRoundAbs) converView.findViewById(R.id.comment_uhead);
			
			holder.name=(TextView) converView.findViewById(R.id.username);
			holder.time=(TextView) converView.findViewById(R.id.commenttime);
			holder.content=(TextView) converView.findViewById(R.id.content);
			holder.content.setSingleLine(false);
			converView.setTag(holder);
		}else {
			holder=(ViewHolder) converView.getTag();
		}
		
		// While no list is set, a recycled row keeps whatever texts it last showed.
		if (weiboBeans!=null) {
			WeiboBean weiboBean=weiboBeans.get(position);
			imageLoaderClient.loadImage(weiboBean.getAvatar(),holder.head.getImageView());
		
			holder.name.setText(weiboBean.getName());
			holder.time.setText(weiboBean.getCtime());
			holder.content.setText(weiboBean.getContent());
			
		}
		return converView;
	}

	
	class ViewHolder{
		public ImageViewRoundAbs head;
		public TextView name;
		public TextView time;
		public TextView content;
	}

	
}
