/*
 * Binds a list of Account entries to rows of the item_account layout. Setters hand in the list and
 * a click listener. getView reuses row views through a ViewHolder tag and loads each avatar
 * through an image client that shows a default avatar while loading and on failure. The account's
 * relation value picks between a follow button (relation 0) and a tip label, and tapping the
 * follow button passes that row's Account to the listener registered at the time of the tap.
 */
package com.taldenex.tornetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.Account;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
	
	/**
	 * Set up once in the constructor: no disk cache, and the default avatar serves as both
	 * placeholder and failure image.
	 */
	private ImageLoaderClient imageLoaderClient;
	private Context mContext;
	private ArrayList<Account> accounts;
	private AccountClickListener onAccountClickListener;
	
	public AccountAdapter(Context context) {
		this.mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.cacheOnDisc(false);
		imageLoaderClient.setLoadFailImg(R.drawable.defalt_avatar);
		imageLoaderClient.setLoadingImg(R.drawable.defalt_avatar);
	}

	public ArrayList<Account> getAccounts() {
		return accounts;
	}

	/**
	 * Keeps the caller's list reference, so rows refresh only after the host calls
	 * notifyDataSetChanged.
	 */
	public void setAccounts(ArrayList<Account> accounts) {
		this.accounts = accounts;
	}
	
	public AccountClickListener getOnAccountClickListener() {
		return onAccountClickListener;
	}

	public void setOnAccountClickListener(AccountClickListener onAccountClickListener) {
		this.onAccountClickListener = onAccountClickListener;
	}

	@Override
	public int getCount() {
		return this.accounts!=null?this.accounts.size():0;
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
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its child views cached in a tag only when no recycled view is
		// offered; otherwise the cached holder is reused, which avoids repeated findViewById
		// lookups.
		if (converView == null) {
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.item_account, null);
			holder = new ViewHolder();
			
			holder.head = (ImageViewRoundAbs)converView.findViewById(R.id.head);
			holder.followImg = (ImageView)converView.findViewById(R.id.followck);
			holder.username = (TextView)converView.findViewById(R.id.username);
			holder.tip = (TextView)converView.findViewById(R.id.tip);
			
			converView.setTag(holder);
		}else {
			holder = (ViewHolder)converView.getTag();
		}
		final Account account = accounts.get(position);
		if(account !=  null){
			holder.username.setText(account.getName());
			imageLoaderClient.loadImage(account.getUhead(), holder.head.getImageView());
			// A fresh listener is attached on every bind so that a recycled row reports the
			// account it now shows, not the one it was first built for.
			holder.followImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(onAccountClickListener != null){
						onAccountClickListener.onAccountClick(account);
					}
				}
			});
			// Exactly one of the two views is visible: relation 0 shows the follow button, and any
			// other value shows the tip instead, e.g. relation 3 hides the button and shows the
			// tip.
			holder.followImg.setVisibility(account.getRelation()==0?View.VISIBLE:View.GONE);
			holder.tip.setVisibility(account.getRelation()==0?View.GONE:View.VISIBLE);
			// Values 1, 2 and 3 each get their own label, and any other value falls to the default
			// label; for relation 0 the default text is set but the tip stays hidden.
			switch (account.getRelation()) {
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
	class ViewHolder {
		public ImageViewRoundAbs head;
		public TextView username;
		public TextView tip;
		public ImageView followImg;
	}
	
	public interface AccountClickListener{
		public void onAccountClick(Account account);
	}
	
}
