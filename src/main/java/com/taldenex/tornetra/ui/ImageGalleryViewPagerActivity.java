/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, starting at a chosen
 * page, and lets a long-pressed image be saved to the device. initView finds the widgets and
 * builds the UrlPagerAdapter, whose callbacks update the page counter and reveal the save button.
 * A repeating five-second Handler task hides the save button and progress text; initInstance and
 * download restart that timer. Clicking save downloads the long-pressed URL with xUtils HttpUtils
 * and reports progress in tvInfo.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.widget.galleryviewpager.BasePagerAdapter;
import com.taldenex.tornetra.widget.galleryviewpager.GalleryViewPager;
import com.taldenex.tornetra.widget.galleryviewpager.UrlPagerAdapter;
import com.talvevo.video.Downloader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tornetra.sns.R;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 使用 ViewPager 实现多图浏览
 */
public class ImageGalleryViewPagerActivity extends BaseActivity {
	private static final String log = "ImageGalleryViewPagerActivity";

	private GalleryViewPager mViewPager;
	private String default_url;
	private List<String> urlsList;

	private int index = 0;
	private static final int autoHide_waitTime = 5 * 1000;
	private Button myImageButton;
	private Downloader myDownloader;

	/**
	 * Hides the save controls through hiddenView, which reposts it, so it keeps running every five
	 * seconds until onDestroy removes it.
	 */
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			hiddenView();
		}
	};

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myDownloader = new Downloader(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending hide task so it stops reposting itself once the activity is
		// destroyed.
		myHandler.removeCallbacks(hideRunnable);
		super.onDestroy();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_imagegallery;
	}

	@Override
	protected void initView() {
		showOrHideTitle(false);
		findview();	
		setListener();
		initInstance();
	}

	private TextView tvIndex, tvInfo;

	private void findview() {
		tvIndex = (TextView) findViewById(R.id.tvIndex);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		myImageButton = (Button) this.findViewById(R.id.download_save_image);
		myImageButton.setVisibility(View.GONE);
		tvInfo = (TextView) findViewById(R.id.show_progress_info);
		tvInfo.setVisibility(View.GONE);
		myImageButton.setOnClickListener(this);
	}

	private void setListener() {
		findViewById(R.id.btnBottomBack).setOnClickListener(this);
	}

	/**
	 * Expects a Bundle extra named "bundle" with a "urls" list. A non-null "default_url" selects
	 * its first matching position and leaves index at 0 when none matches; otherwise the "index"
	 * value is used.
	 */
	private void initInstance() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		urlsList = bundle.getStringArrayList("urls");
		default_url = bundle.getString("default_url");
		if (default_url != null) {
			for (int i = 0; i < urlsList.size(); i++) {
				if (urlsList.get(i).equals(default_url)) {
					index = i;
					break;
				}
			}
		} else {
			index = bundle.getInt("index");
		}

		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, urlsList);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

					@Override
					public void onItemChange(int currentPosition) {
						// Shows a one-based counter, so position 0 of 3 URLs reads 1/3; turning
						// the page also hides the save button and progress text.
						tvIndex.setText((currentPosition + 1) + "/"
								+ urlsList.size());
						myImageButton.setVisibility(View.GONE);
						tvInfo.setVisibility(View.GONE);
					}

					@Override
					public void onLongPushdown(String callbackUrl) {
						url = callbackUrl;
						myImageButton.setVisibility(View.VISIBLE);
					}

				});
		// Keeps up to 10 pages on each side of the current one alive instead of recreating them
		// while swiping.
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setAdapter(pagerAdapter);
		Log.i(log, "index==" + index);
		mViewPager.setCurrentItem(index);
		// Removing before posting keeps a single hide chain running.
		myHandler.removeCallbacks(hideRunnable);
		myHandler.postDelayed(hideRunnable, autoHide_waitTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBottomBack:
			setResult(RESULT_OK, new Intent(this, DetailActivity.class));
			finish();
			break;
		case R.id.download_save_image:
			download(url);
			myImageButton.setVisibility(View.GONE);
			tvInfo.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the button and text only when either is showing, then schedules itself for the next
	 * five-second tick.
	 */
	private void hiddenView() {
		if (myImageButton.getVisibility() == View.VISIBLE
				|| tvInfo.getVisibility() == View.VISIBLE) {
			myImageButton.setVisibility(View.GONE);
			tvInfo.setVisibility(View.GONE);
		}
		myHandler.removeCallbacks(hideRunnable);
		myHandler.postDelayed(hideRunnable, autoHide_waitTime);
	}

	/**
	 * Set by onLongPushdown and read by the save button; null until an image has been
	 * long-pressed.
	 */
	private String url;

	private boolean isImg(String url) {
		String pattern = "^((http://)|(https://)|(ftp://)).*?\\.(png|jpg|jpeg|gif|bmp)";
		return Pattern.matches(pattern, url);
	}

	private void download(String downloadurl) {
		System.out.println("downloadurl==" + downloadurl);
		String strurl = downloadurl.replaceAll("\\s{1,}", "");
		String name = "";
		String end = ".jpg";
		if (isImg(downloadurl)) {
			if (strurl.contains("?")) {
				strurl = strurl.substring(0, strurl.lastIndexOf("?"));
			}

			name = strurl.substring(strurl.lastIndexOf("/") + 1,
					strurl.lastIndexOf("."));
			end = strurl.substring(strurl.lastIndexOf("."), strurl.length());
		}
		// Non-image URLs keep the .jpg default and take the current time in milliseconds as the
		// name.
		if ("".equals(name)) {
			name = String.valueOf(System.currentTimeMillis());
		}
		strurl = strurl.replaceAll("\\/{2,}", "/").replace(":/", "://");// 去重复斜杠
		System.out.println("name==" + name);
		System.out.println("end==" + end);
		HttpUtils http = new HttpUtils();
		http.download(strurl, "/sdcard/Download/" + name + end, true, true, // 接收断点续传
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						tvInfo.setText("正在连接...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The progress text changes only when the callback reports isUploading as
						// true.
						if (isUploading) {
							tvInfo.setText(current + "/" + total);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						tvInfo.setText("下载失败：" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						tvInfo.setText("下载完成:" + responseInfo.result.getPath());
						Log.i("log", "下载保存路径：" + responseInfo.result.getPath());
					}
				});
		// Restarts the hide timer so the progress text gets a full five seconds after the download
		// starts.
		myHandler.removeCallbacks(hideRunnable);
		myHandler.postDelayed(hideRunnable, autoHide_waitTime);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent(this, DetailActivity.class));
		finish();
		super.onBackPressed();
	}
}
