/*
 * Backs a pinned-header city list. Rows come from lists; codes and positions are parallel lists
 * giving each group's code and the row where it starts. getSection maps a row to its group by
 * scanning positions. getView shows the code on a group's first row, and getPinnedHeaderState and
 * configurePinnedHeader drive the pinned header. onScroll asks the PinnedHeaderListView to
 * reconfigure it for the first visible row. The three lists are held by reference, not copied.
 */
package com.taldenex.tornetra.ui.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.ui.ticket.bean.CityObj;
import com.taldenex.tornetra.widget.pullrefreshlistview.PinnedHeaderListView;
import com.tornetra.sns.R;

import java.util.LinkedList;
import java.util.List;

/**
 * City list grouped by first code ("热门" first). codes holds each group's code and positions the
 * row where that group starts; the group's first row shows the code, and the pinned header shows
 * the code of the group at the top of the list.
 */
public class HotCityAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private LinkedList<CityObj> lists;
	private List<String> codes;
	/**
	 * Must be ascending, because getSection stops at the first start beyond the row.
	 */
	private List<Integer> positions;

	public HotCityAdapter(Activity activity, LinkedList<CityObj> lists,
			List<String> codes, List<Integer> positions) {
		this.inflater = LayoutInflater.from(activity);
		this.lists = lists;
		this.codes = codes;
		this.positions = positions;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.listview_item_city, null);
			holder = new ViewHolder();
			holder.tvFirstCode = (TextView) convertView.findViewById(R.id.tvFirstCode);
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
			// The holder is cached in the tag so recycled rows skip findViewById; both branches
			// below set visibility because a recycled row may carry either state.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityObj city = lists.get(position);
		int section = getSection(position);
		// 分组的第一行显示分组字母
		if (section >= 0 && positions.get(section) == position) {
			holder.tvFirstCode.setVisibility(View.VISIBLE);
			holder.tvFirstCode.setText(codes.get(section));
		} else {
			holder.tvFirstCode.setVisibility(View.GONE);
		}
		holder.tvCityName.setText(city.getCityName());
		return convertView;
	}

	/** Index in codes of the group holding position, -1 if none. */
	private int getSection(int position) {
		// With positions [0, 5, 12], row 7 gives group 1, row 12 gives group 2, and row 3 gives
		// group 0; if positions is empty, every row gives -1.
		int section = -1;
		for (int i = 0; i < positions.size(); i++) {
			if (positions.get(i) <= position) {
				section = i;
			} else {
				break;
			}
		}
		return section;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// A negative row, an empty list, or a row before the first group hides the header.
		if (position < 0 || getCount() == 0 || getSection(position) < 0) {
			return PINNED_HEADER_GONE;
		}
		// 下一行开始新的分组时, 新分组把固定头往上推
		if (positions.contains(position + 1)) {
			// With positions [0, 5, 12] and row 4 first visible, 5 is a group start, so the header
			// is pushed up.
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSection(position);
		if (section >= 0) {
			((TextView) header.findViewById(R.id.tvHeaderCode)).setText(codes.get(section));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Works only when this adapter is also registered as the list's scroll listener, and only
		// for a PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	private static class ViewHolder {
		TextView tvFirstCode;
		TextView tvCityName;
	}
}
