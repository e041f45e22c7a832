/*
 * Shows the app's share image and shares the app link through a share helper. onCreate sets up the
 * API, database and image clients, then starts CacheSync. CacheSync reads a status row from the
 * local database and uses the cached app record when the status is "0". Otherwise loadData fetches
 * the record from the network, stores it and marks the status row "0" for the next visit. The
 * share button posts initShare to the UI thread.
 */
package com.galtevik;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.AppDownloadBeanJson;
import com.taldenex.tornetra.bean.CheckUpdateBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.ShareHelper;
import com.taldenex.tornetra.util.StrUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.tornetra.sns.R;
import com.zxing.encoding.EncodingHandler;

import io.vov.utils.Log;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 二维码分享
 */
public class QRCodeMainActivity extends SwipeBackActivity {
	/** 二维码图片 */
	private ImageView qrImgImageView;
	/** 应用下载信息 */
	private AppDownloadBeanJson.Appurl app;
	/** 缓存 */
	private DataDbClient dataDbClient;
	/** 本界面 */
	private QRCodeMainActivity activity;
	/** 缓存状态 */
	private String state="1";

	/**
	 * Set in onCreate to the screen width minus 124 and used as both image dimensions on the
	 * cached path.
	 */
	private int item_width;
	/**
	 * Null until initShare runs; onActivityResult only forwards sign-in results once it is set.
	 */
	private UMSocialService mController;
	/** 分享类 */
	private ShareHelper myShareHelper;
	/**
	 * These five fields are filled from the app record on both the cached and the network path and
	 * are read by initShare.
	 */
	private String shareImg;
	private String shareUrl;
	private String title;
	private String content;
	private String image;

	private ImageLoaderClient imageLoaderClient;
	
	private ActiviteApi api;
	@Override
	protected int getLayout() {
		return R.layout.qrcode_main;
	}
	
	@Override
	protected void initView() {
		showOrHideTitle(true);
		// 中间文字
		getMidText().setText("二维码");
		myShareHelper = new ShareHelper(this);
		// 右侧按钮
		getRightImg().setImageResource(R.drawable.share);
		// Exceptions from sharing are printed here instead of propagating out of the click
		// handler.
		getRightImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					goShare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		api=new ActiviteApi(this);
		dataDbClient = new DataDbClient(this);
		imageLoaderClient = new ImageLoaderClient(this);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		
		item_width = AppConstant.screenWidth - 124;
		
		qrImgImageView = (ImageView) this.findViewById(R.id.iv_qr_image);
		
		// Started last, because onPostExecute uses qrImgImageView and imageLoaderClient, which are
		// set above.
		new CacheSync().execute();
	}
	
	/**
	 * Reads the cache status off the UI thread; onPostExecute then fills the view from the cache
	 * or falls back to loadData.
	 */
	private class CacheSync extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			// Selects the same status row that loadData writes after a successful fetch.
			String where = "ma='2008'";
			// 缓存是否可用
			CheckUpdateBean cub = dataDbClient.findById(CheckUpdateBean.class, where);
			// This local shadows the field; the field only receives the result in onPostExecute.
			String state = null;
			if(null != cub){
				state = cub.getStatus();
			}
			// A missing or empty status is treated as "1", which sends onPostExecute to the
			// network.
			if (null == state || "".equals(state)) {
				state = "1";
			} else {
				if ("0".equals(state)) {
					app = dataDbClient.findById(
							AppDownloadBeanJson.Appurl.class, null);
				}
			}
			
			return state;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			state = result;
			// Status "0" with no stored record also falls through to loadData.
			if ("0".equals(state) && null != app) {
				shareImg = app.getShare_img();
				shareUrl =app.getApp_url();
				title = app.getTitle();
				content = app.getDescription();
				image = app.getIcon();
				
				if (!TextUtils.isEmpty(shareImg)) {
					// For example, a 720-pixel-wide screen gives item_width 596, so "/w/596/h/596"
					// is appended.
					imageLoaderClient.loadImage(
							shareImg + "?imageView2/1/w/" + item_width + "/h/"
									+ item_width + "/format/jpg/q/60",
									qrImgImageView);
				} else {
					qrImgImageView.setImageResource(R.drawable.default_img);
				}
			} else {
				loadData();
			}
			super.onPostExecute(result);
		}
	}
	
	private void loadData(){
		// onStart shows the loading layout; onSuccess switches to the content layout before
		// parsing.
		api.getAppUrl(new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showLayout(BaseActivity.ShowLayout.LOADINGLAYOUT);
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
				System.out.println(t.toString());
				// A status other than 1 shows the network error layout. A null parse result leaves
				// the content layout without an image.
				if (JSONHelper.getStatus(t.toString()) == 1) {
					AppDownloadBeanJson jsondata = (AppDownloadBeanJson) JsonUtil.getMode(t.toString(),
							AppDownloadBeanJson.class);
					if (null != jsondata) {
						app = jsondata.getData();
						if (null != app) {
							shareImg = app.getShare_img();
							shareUrl = app.getApp_url();
							title = app.getTitle();
							content = app.getDescription();
							image = app.getIcon();
							
							if (!TextUtils.isEmpty(shareImg)) {
								// Unlike the cached path, the URL is loaded without the size
								// suffix.
								imageLoaderClient.loadImage(shareImg,
										qrImgImageView);
							}
							// Stores the record and writes status "0" with its update time, so the
							// next CacheSync takes the cached path.
							dataDbClient.updateOneBy(app, null);
							CheckUpdateBean cu = new CheckUpdateBean();
							cu.setUpdatetime(app.getUpdatetime());
							cu.setStatus("0");
							dataDbClient.updateOneBy(cu, " ma='2008'");
						} else {
							qrImgImageView.setImageResource(R.drawable.default_img);
						}
					}
				}else{
					showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showLayout(BaseActivity.ShowLayout.NETERRORLAYOUT);
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	/**
	 * A null or empty URL shows a toast and the error layout. Otherwise it encodes a 350-pixel QR
	 * bitmap, and an encoding error is only printed.
	 */
	private void createQRcode(String appurl) {
		try {
			if (appurl == null || appurl.equals("")) {
				Toast.makeText(activity, "app url is empty", Toast.LENGTH_SHORT)
						.show();
				showLayout(BaseActivity.ShowLayout.ERRORLAYOUT);
				return;
			}
			Bitmap bitmap = EncodingHandler.createQRCode(appurl,
					350);
			qrImgImageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	/** 友盟回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mController != null) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 分享
	 */
	private void goShare() {
		Thread requestThread;
		// The thread only posts initShare back to the UI thread, so all share setup runs there.
		requestThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initShare();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		requestThread.start();
	}
	
	/** 检查数据有效性并初始化分享 */
	private void initShare() {
		mController = myShareHelper.getUMSocialService();
		Log.i("log", "this.shareImg==" + shareImg);
		// An invalid share URL is only logged; sharing still proceeds.
		if (!StrUtils.isWebUrl(shareUrl)) {
			Log.i("log", "share url 无效");
		}
		// Only shareImg is validated, but the icon URL in image is what gets passed to the share
		// helper.
		if (StrUtils.isImgUrl(shareImg)) {
			myShareHelper.initShare(mController, this, shareUrl,image, content, title);
		} else {
			ActivityUtility.toastLong(activity, "分享图片路径无效");
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mController != null) {
			mController = null;
		}
		super.onDestroy();
	}
}
