/*
 * Shows a list of Notify entries, each with an avatar, a name, and either a follow image or a
 * status label chosen by the entry's relation code. The click handlers for each row capture that
 * row's Notify and pass it to the single NotifyClickListener set by the caller, if there is one;
 * the adapter never changes the data itself. Avatars are loaded through an ImageLoaderClient that
 * the constructor builds with disc caching turned off and the default avatar as the placeholder.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.Notify;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class NotifyAdapter extends BaseAdapter{

	
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private ArrayList<Notify> notifies;
	private NotifyClickListener onNotifyClickListener;
	
	
	public NotifyAdapter(Context context) {
		this.mContext=context;
		imageLoaderClient=new ImageLoaderClient(mContext);
		// Avatars for these rows are not cached on disc.
		imageLoaderClient.cacheOnDisc(false);
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
	}
	
	public ArrayList<Notify> getNotifies() {
		return notifies;
	}

	public void setNotifies(ArrayList<Notify> notifies) {
		this.notifies = notifies;
	}
	
	public void setOnNotifyClickListener(
			NotifyClickListener onNotifyClickListener) {
		this.onNotifyClickListener = onNotifyClickListener;
	}


	public NotifyClickListener getOnNotifyClickListener() {
		return onNotifyClickListener;
	}


	@Override
	public int getCount() {
		// Zero while no list has been set, so getView is not asked for rows until setNotifies
		// supplies one.
		return notifies!=null?notifies.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGroup) {
		ViewHolder holder;
		
		if (converView==null) {
			converView=LayoutInflater.from(mContext).inflate(R.layout.item_account, null);
			holder=new ViewHolder();
			holder.head=(ImageViewRoundAbs) converView.findViewById(R.id.head);
			holder.followImg=(ImageView) converView.findViewById(R.id.followck);
			holder.username=(TextView) converView.findViewById(R.id.username);
			holder.tip=(TextView) converView.findViewById(R.id.tip);
			converView.setTag(holder);
		}else {
			holder=(ViewHolder) converView.getTag();
		}
		// Reads the list directly, relying on getCount to keep position inside a list that is set.
		final Notify notify=notifies.get(position);
		if (notify!=null) {
			holder.username.setText(notify.getName());
			imageLoaderClient.loadImage(notify.getUhead(),holder.head.getImageView());
			
			// Handlers are set again on every bind, so a recycled row reports the Notify it shows
			// now and not the one it showed before.
			holder.followImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onNotifyClickListener!=null) {
						onNotifyClickListener.onClick(notify);
					}
					
				}
			});
			
            holder.tip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// relation 1 (pending) and 3 (mutual friends) are not clickable
					if (onNotifyClickListener!=null&&notify.getRelation()!=3&&notify.getRelation()!=1) {
						onNotifyClickListener.onClick(notify);
					}
					
				}
			});
            
			// Relation 0 shows only the follow image, and any other value shows only the tip
			// label, so exactly one of the two is visible.
			holder.followImg.setVisibility(notify.getRelation()==0?View.VISIBLE:View.GONE);
			
			holder.tip.setVisibility(notify.getRelation()==0?View.GONE:View.VISIBLE);
			
			// Codes 1, 2 and 3 each get their own label text. Any other value, including 0 where
			// the label is hidden, uses the default text.
			switch (notify.getRelation()) {
			case 1:
				holder.tip.setText("待认证");
				break;
			case 2:
				holder.tip.setText("同意");
				break;
			case 3:
				holder.tip.setText("互为好友");
				break;
			default:
				holder.tip.setText("邀请");
				break;
			}
			
		}
		return converView;
	}
	
	
	class ViewHolder{
		public ImageViewRoundAbs head;
		public ImageView followImg;
		public TextView username;
		public TextView tip;
	}
	
	
	/**
	 * Receives the Notify of the row whose follow image or enabled tip label was tapped.
	 */
	public interface NotifyClickListener{
		public void onClick(Notify notify);
	}
}
