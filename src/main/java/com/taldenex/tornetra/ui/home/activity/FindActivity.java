/*
 * Shows the Discover screen as a three-cell grid: live, activities and a QR scanner. Labels and
 * drawables are paired by index into maps that a SimpleAdapter binds to grid_item. A tap on cell 0
 * or 1 starts a list activity. A tap on cell 2 starts the scanner for a result, and a successful
 * scan's text is passed to ActivityUtility.goDownloadApp. An inner BaseAdapter over the labels is
 * also declared.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.ui.LookActionActivity;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindActivity extends BaseActivity implements View.OnClickListener {
	private SlidingMenu menu;
	private Context context;
	private GridView gridView;
	private Intent intent;
	private Context mContext;
	private List<Map<String, Object>> items;

	private ArrayList<String> icons;

	@Override
	protected int getLayout() {
		return R.layout.find_layout;
	}

	@Override
	protected void initView() {
		getMidText().setText("发现");
		context = this;

		// The order of these labels must match imageList and the cases in the click switch,
		// because all three use the same index.
		icons = new ArrayList<String>();

		icons.add("直播");
		icons.add("活动");
		icons.add("扫一扫");

		Integer[] imageList = new Integer[] {R.drawable.found_live3x,
				R.drawable.found_activity3x, R.drawable.found_scan3x };

		items = new ArrayList<Map<String, Object>>();

		// The bound 3 matches the lengths of imageList and icons; a longer bound would go past
		// imageList's end.
		for (int i = 0; i < 3; i++) {

			Map<String, Object> item = new HashMap<String, Object>();
			item.put("imageItem", imageList[i]);
			item.put("textItem", icons.get(i));

			items.add(item);
		}

		// Each map key in the from array is bound to the view id at the same index, so imageItem
		// fills image_item and textItem fills text_item.
		final SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.grid_item, new String[] { "imageItem", "textItem" },
				new int[] { R.id.image_item, R.id.text_item });

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions follow the order of the labels.
				switch (position) {
				case 0:
					intent = new Intent(context, LiveListActivity.class);
					startActivity(intent);
					break;

				case 1:
					intent = new Intent(context, LookActionActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent openCameraIntent = new Intent(context, CaptureActivity.class);
					// The scanner's result comes back through onActivityResult.
					startActivityForResult(openCameraIntent, 0);
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled scan or any other result code is ignored. On success the scanned text is
		// read from the result extra.
		if (resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");

			ActivityUtility.goDownloadApp(FindActivity.this, scanResult);



		}
	}

	/**
	 * Serves the icons labels as grid items; count and item lookups return 0 and null when icons
	 * is null.
	 */
	class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
			// Writes the outer activity's mContext field, which getView uses to inflate.
			mContext = c;
		}

		public int getCount() {
			return icons != null ? icons.size() : 0;
		}

		public Object getItem(int position) {
			return icons != null ? icons.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {


			String map = icons.get(position);

			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, null);
			if (layout == null) {
				ImageView imageView = (ImageView) findViewById(R.id.image_item);
				TextView textView = (TextView) findViewById(R.id.text_item);
				imageView.setImageResource(R.drawable.phone);
				textView.setText(map);
			}
			return layout;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
