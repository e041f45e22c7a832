/*
 * Lists MyCoupon entries in rows of coupons_view_item, reusing rows through a ViewHolder stored as
 * the view tag. An entry whose getIsLast is true shows only the isLast text on the normal
 * background. Any other entry shows its serial number with the face value and, when set, its
 * expiry date. Disabled or fully used coupons get the alternate tc_movie_scheduleed2x background.
 * Each branch sets every visibility it depends on, so recycled rows carry nothing over.
 */
package com.taldenex.tornetra.ui.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.ui.ticket.bean.MyCoupon;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class UseCouponsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<MyCoupon> datas = new ArrayList<MyCoupon>();
	
	private boolean enabled = true;
	
	public UseCouponsAdapter(Context context, ArrayList<MyCoupon> datas) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}
	
	public UseCouponsAdapter(Context context, boolean enabled) {
		this.enabled = enabled;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.coupons_view_item, null);
            holder.couponsAll = (LinearLayout) convertView.findViewById(R.id.couponsAll);
            holder.couponsCod = (TextView)  convertView.findViewById(R.id.couponsCod);
            holder.couponsData = (TextView)  convertView.findViewById(R.id.couponsData);
            holder.isLast = (TextView)  convertView.findViewById(R.id.isLast);
            convertView.setTag(holder);
            // Keeps the row itself from consuming touches, so clicks reach the ListView's own item
            // handling.
            convertView.setClickable(false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        MyCoupon obj = datas.get(position);
        if(obj != null) {
        	if (obj.getIsLast()) {
        		holder.isLast.setVisibility(View.VISIBLE);
        		holder.couponsCod.setVisibility(View.GONE);
            	holder.couponsData.setVisibility(View.GONE);
            	holder.couponsAll.setBackgroundResource(R.drawable.tc_movie_schedule2x);
			}else {
				// Both checks are string comparisons, so only is_disabled equal to "1" or
				// remain_value exactly "0.00" selects the alternate background; for example, "0"
				// or "0.0" does not. is_disabled must be non-null.
				if (obj.getIs_disabled().equals("1") || obj.getRemain_value().equals("0.00")) {
					holder.couponsAll.setBackgroundResource(R.drawable.tc_movie_scheduleed2x);
				}else {
					holder.couponsAll.setBackgroundResource(R.drawable.tc_movie_schedule2x);
				}
				holder.isLast.setVisibility(View.GONE);
				holder.couponsCod.setVisibility(View.VISIBLE);
	        	holder.couponsData.setVisibility(View.VISIBLE);
	        	// Drops everything from the first dot onward, so "25.50" becomes "25"; a value
	        	// without a dot is shown unchanged.
	        	String Remain = obj.getRemain_value();
	        	int index = Remain.indexOf(".");
	        	if (index != -1) {
	        		Remain = Remain.substring(0, index);
				}
	        	holder.couponsCod.setText(obj.getSerial_number()+"  面值：￥"+Remain);
	        	// end_time needs at least ten characters. A date part of 1970-01-01 hides the
	        	// expiry line; otherwise the first ten characters are shown after the label.
	        	if (obj.getEnd_time().substring(0, 10).equals("1970-01-01")) {
	        		holder.couponsData.setVisibility(View.GONE);
				}else {
					holder.couponsData.setText("有效日期"+obj.getEnd_time().substring(0, 10));
				}
			}
        }
		return convertView;
	}

	private static class ViewHolder {
		public LinearLayout couponsAll;
		public TextView couponsCod;
		public TextView couponsData;
		public TextView isLast;
    }
}
