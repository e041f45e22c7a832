/*
 * Binds a list of account entries to rows showing an avatar, name, latest article title, update
 * time and unread count. setIsfollow switches every row between two modes: the article mode shows
 * the title and time, and the follow mode shows an add/remove button instead. While rows are
 * bound, the adapter records the first and last rows' atime as newTime and oldTime, which the
 * owner reads for paging. Tapping a row in article mode deletes that account's stored articles in
 * the background through SyncLoadData, tells the listener to clear the count, and then opens the
 * account's home page. The owner calls clearNum to zero the count shown in the list.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.ArticleBean;
import com.taldenex.tornetra.bean.YulehaoUserBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import io.vov.utils.Log;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class YulehaoListAdapter extends BaseAdapter{

	private List<YulehaoUserBean> yulehaoList;
	private Context mContext;
	/**
	 * Read on every bind and inside both click handlers, so changing it takes effect on the next
	 * redraw.
	 */
	private boolean isfollow = false;
	private ImageLoaderClient imageLoaderClient;
	private OnRemoveYulehaoClick onRemoveStarClick;
	/**
	 * atime of the row at position 0, set inside getView.
	 */
	private String newTime;
	/**
	 * atime of the last row, set inside getView.
	 */
	private String oldTime;
	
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

	public void setOnRemoveYulehaoClick(OnRemoveYulehaoClick onRemoveStarClick){
		this.onRemoveStarClick = onRemoveStarClick;
	}
	
	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}
	
	public List<YulehaoUserBean> getYulehaoList() {
		return yulehaoList;
	}

	public void setYulehaoList(List<YulehaoUserBean> yulehaoList) {
		this.yulehaoList = yulehaoList;
	}

	/**
	 * Refreshes the list only when the entry was actually present and removed.
	 */
	public void remove(YulehaoUserBean starBean){
		if(starBean != null && yulehaoList != null && yulehaoList.contains(starBean)){
			yulehaoList.remove(starBean);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Inserts at index 0 so the entry appears first. Unlike remove, it does not call
	 * notifyDataSetChanged, so the caller has to refresh.
	 */
	public void add(YulehaoUserBean starBean){
		if(starBean != null && yulehaoList != null && !yulehaoList.equals(starBean))
			yulehaoList.add(0, starBean);
	}
	
	/**
	 * Empties the list without notifying; the caller has to refresh.
	 */
	public void removeAll(){
		if(yulehaoList != null){
			yulehaoList.clear();
		}
	}
	/**
	 * The same default image is used while loading and on failure, so a row never shows a previous
	 * avatar.
	 */
	public YulehaoListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		myDataDbClient = new DataDbClient(mContext);
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		
	}
	
	@Override
	public int getCount() {
		return yulehaoList != null ?yulehaoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; getView then skips all binding for the row.
		return yulehaoList != null?yulehaoList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		final YulehaoUserBean dataBean = (YulehaoUserBean) getItem(position);
		Holder holder = null;
		if(contentView == null){
			contentView = LayoutInflater.from(mContext).inflate(R.layout.yulehao_list_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) contentView.findViewById(R.id.yulehao_icon);
			holder.messagenum = (TextView) contentView.findViewById(R.id.yulehao_msg_number);
			holder.yulehaoname = (TextView) contentView.findViewById(R.id.yulehao_name);
			holder.articletitle = (TextView)contentView.findViewById(R.id.title_article);
			holder.updatetime = (TextView)contentView.findViewById(R.id.updatetime_article);
			holder.addyulehaoImg = (ImageView) contentView.findViewById(R.id.add_yulehao);
			
			contentView.setTag(holder);
		}else {
			holder = (Holder) contentView.getTag();
			// Hides the count on a reused row so a previous row's number does not show before this
			// row's article sets it.
			holder.messagenum.setVisibility(View.GONE);
		}
		if(!isfollow){
			holder.updatetime.setVisibility(View.VISIBLE);
			holder.articletitle.setVisibility(View.VISIBLE);
			holder.addyulehaoImg.setVisibility(View.INVISIBLE);
			holder.updatetime.setVisibility(View.VISIBLE);
		} else {
			holder.updatetime.setVisibility(View.INVISIBLE);
			holder.articletitle.setVisibility(View.INVISIBLE);
			holder.addyulehaoImg.setVisibility(View.VISIBLE);
			holder.updatetime.setVisibility(View.INVISIBLE);
		}
		
		if(dataBean != null){
			// The paging times are taken while rows are drawn, so oldTime only changes once the
			// last row is bound. A single row sets both, so a load-more after it asks for older ones.
			if(position == 0){
				newTime = dataBean.getAtime();
			}
			if(position == yulehaoList.size() - 1){
				oldTime = dataBean.getAtime();
			}
			final ArticleBean article = dataBean.getArticle();
			if(article != null){
				int num = article.getNum();
				// INVISIBLE rather than GONE keeps the badge's space, so the name does not shift
				// between rows that have a count and rows that don't.
				if(num == 0){
					holder.messagenum.setText("0");
					holder.messagenum.setVisibility(View.INVISIBLE);
				} else {
					holder.messagenum.setVisibility(View.VISIBLE);
					// Caps the badge text, e.g. 150 unread shows "99+".
					if(num > 99)
						holder.messagenum.setText("99+");
					else
						holder.messagenum.setText(article.getNum() + "");
				}
				holder.updatetime.setText(StrUtils.getDateToStr(article.getUpdatetime()));
				holder.articletitle.setText(article.getTitle());
			}
			
			holder.yulehaoname.setText(dataBean.getUsername());
			
			Log.i("log","isfollow=="+isfollow);
			final int width = mContext.getResources().getDimensionPixelOffset(R.dimen.head_image_w);
			final int height = mContext.getResources().getDimensionPixelOffset(R.dimen.head_image_h);
			final String imgsplit = "?imageView2/1/w/"+width+"/h/"+ height +"/format/jpg/q/60";
			if(!TextUtils.isEmpty(dataBean.getUserpic()))
				imageLoaderClient.loadImage(dataBean.getUserpic(), holder.imageView);
			// A new listener is set on each bind, capturing this row's dataBean and article, so
			// reused views act on the current entry.
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!isfollow){
						// 没有文章的娱乐号没有要清的数
						if(article != null){
							new SyncLoadData().execute(article);
							if(onRemoveStarClick != null)
								onRemoveStarClick.clearNumClick(dataBean);
						}
					}
					// Runs in both modes; the cast requires mContext to be an Activity.
					ActivityUtility.goYulehaoHome((Activity)mContext,dataBean.getUserid());
				}
			});
			
			holder.addyulehaoImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onRemoveStarClick != null){
						// Passes the current mode so the listener can tell whether this is an
						// unfollow or a follow action.
						onRemoveStarClick.removeClick(dataBean,isfollow);
					}
				}
			});
		}
		return contentView;
	}
	private class Holder {
		public ImageView imageView;
		public TextView messagenum;
		public TextView yulehaoname;
		public TextView articletitle;
		public TextView updatetime;
		public ImageView addyulehaoImg;
	}
	private DataDbClient myDataDbClient;
	/**
	 * Matches by userid, skipping entries where either id is null. It zeroes the first matching
	 * row's article count and refreshes the view, then stops.
	 */
	public void clearNum(YulehaoUserBean yulehaobean){
		if(yulehaobean != null && yulehaoList != null){
			for (int i = 0; i < yulehaoList.size(); i++) {
				if(yulehaobean.getUserid() != null && yulehaoList.get(i).getUserid() != null && yulehaobean.getUserid().equals(yulehaoList.get(i).getUserid())){
					yulehaoList.get(i).getArticle().setNum(0);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	public interface OnRemoveYulehaoClick{
		void removeClick(YulehaoUserBean starBean,boolean isfollow);
		void clearNumClick(YulehaoUserBean starBean);
	}
	
	/**
	 * Deletes the stored ArticleBean rows of one user off the UI thread and reports whether the
	 * delete succeeded.
	 */
	private class SyncLoadData extends AsyncTask<ArticleBean,Void,Boolean>{

		@Override
		protected Boolean doInBackground(ArticleBean... params) {
			// escape single quotes so the id cannot break out of the SQL literal
			String userid = String.valueOf(params[0].getUserid()).replace("'", "''");
			return myDataDbClient.deleteModelByWhere(ArticleBean.class, "userid = '"+userid + "'");
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// A true result only writes a log line saying the article was deleted; nothing else
			// reacts to it.
			if(result){
				System.out.println("文章删除成功");
			}
			super.onPostExecute(result);
		}
		
	}
}
