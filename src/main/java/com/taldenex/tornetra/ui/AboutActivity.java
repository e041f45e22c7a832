/*
 * Shows the installed app version and lets the user open the guide or check the server for a newer
 * build. A check sends a request through UserApi, keeps only responses with status 1, and compares
 * the server's version code with the installed one. If the server's is newer, it prefers a direct
 * APK download shown behind a confirm dialog, otherwise it opens the app web page. Downloads go to
 * external storage with a percent readout. The file is installed only if its package name and
 * signatures match this app.
 */
package com.taldenex.tornetra.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.VersionBeanJson;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DialogUtil;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.PhoneUtility;
import com.tornetra.sns.R;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 关于activity
 */
public class AboutActivity extends SwipeBackActivity {
	private Button guide;
	private Button check;
	private TextView version;
	private UserApi mUserApi;
	/**
	 * Last parsed version data; it is kept across checks, so a response whose JSON parses to null
	 * leaves the previous value in place.
	 */
	private VersionBeanJson.Version versionBean;
	/**
	 * Stays hidden until the first download progress callback, then shows the percentage and
	 * finally the saved path.
	 */
	private TextView tv_update_info;

	/** activity的布局 */	
	protected int getLayout() {
		return R.layout.activity_aboutus;
	}

	protected void initView() {
		getMidText().setText(R.string.about);
		guide=(Button) findViewById(R.id.guide);
		check=(Button) findViewById(R.id.check);
		version=(TextView) findViewById(R.id.version);
		version.setText(PhoneUtility.Version(this)+"");
		tv_update_info=(TextView) findViewById(R.id.tv_update_info);
		guide.setOnClickListener(this);
		check.setOnClickListener(this);
		// checkVersion uses this, so initView must run before any click on the check button.
		mUserApi=new UserApi(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		//检查更新
		case R.id.check:
			//检测更新
			try {
				// Exceptions thrown while starting the request are only printed; the user sees
				// nothing.
				checkVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//转到引导
		case R.id.guide:
			ActivityUtility.goGuide(this, false);
			break;
		default:
			break;
		}
		// Runs after every case, so the base activity also sees each click.
		super.onClick(view);
	}
	//检测更新
	private void checkVersion() {
		try {
			// onStart shows the progress dialog before the request, and both onSuccess and
			// onFailure dismiss it.
			mUserApi.checkVersion(null, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					showDialog("正在检查...");
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					dismissDialog();
					// Any status other than 1 ends silently with the dialog already dismissed.
					if (JSONHelper.getStatus(t.toString()) == 1) {
						VersionBeanJson json = (VersionBeanJson) JsonUtil.getMode(t.toString(), VersionBeanJson.class);
						if (json != null) {
							versionBean = json.getData();
						}
						if (versionBean != null) {
							int mVersion =0;
							if (versionBean.getVersioncode() != null) {
								// A null code counts as 0, which is never newer. Example: server
								// "12" with installed 11 takes the update path, while server "11"
								// gets the "already latest" toast.
								mVersion = Integer.valueOf(versionBean.getVersioncode());
							}
							if (mVersion > getVersionCode()) {
								// Records the device time in milliseconds whenever a newer version
								// is found.
								TornetraApp.getInstance().saveUpdateTime(System.currentTimeMillis());
								// apk_url takes precedence: it goes through the confirm dialog and
								// in-app download. app_url only opens a web page.
								if (!TextUtils.isEmpty(versionBean.getApk_url()))
									showCheckDialog(versionBean);
								else if (!TextUtils.isEmpty(versionBean.getApp_url()))
									ActivityUtility.goWebload(AboutActivity.this, versionBean.getApp_url());
								else {
									ActivityUtility.toastLong(AboutActivity.this, "app url is null");
								}
							} else {
								ActivityUtility.toastLong(AboutActivity.this, "当前已经是最新版本");
							}
						} else {
							ActivityUtility.toastLong(AboutActivity.this, "versionBean is null ....");
						}
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissDialog();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getVersionName() {
        PackageManager pm = getPackageManager();
        String versionName = "";
        try {
        	//（第二个参数为返回状态）
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 if this package cannot be looked up, so any positive server code then counts as
     * newer.
     */
    private int getVersionCode() {
        PackageManager pm = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void showCheckDialog(final VersionBeanJson.Version version) {
		// Button index 0 only dismisses the dialog and index 1 starts the download; other indexes
		// do nothing.
		DialogUtil.create(this, "新版本更新", version.getMsg(), "暂不更新", "马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					dialog.dismiss();
					break;

				case 1:
					downloadApp(version.getApk_url());
					break;
				}
			}
		});
	}


	
	protected void downloadApp(String apkurl) {
		// Without mounted external storage nothing is downloaded and only a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否插入SD卡
			FinalHttp finalhttp = new FinalHttp();
			// The target path is fixed at the storage root, so every download writes to the same
			// file name.
			finalhttp.download(apkurl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ "娱乐猫.apk", new AjaxCallBack<File>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(getApplicationContext(), "download fial ", 1).show();
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// 在下载的时候提示用户下载的进度
					tv_update_info.setVisibility(View.VISIBLE);
					// 就更新显示下载进度的TextView
					int progress = (int) (current * 100 / count);

					tv_update_info.setText("下载进度：" + progress + "%");
				}

				@Override
				public void onSuccess(File f) {
					super.onSuccess(f);
					tv_update_info.setText("下载完成:" + f.getPath());
					// A file that fails the check is deleted instead of being handed to the
					// installer.
					if (isSignedAsThisApp(f)) {
						installAPK(f);
					} else {
						f.delete();
						Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
					}
				}

			});
		} else {
			Toast.makeText(AboutActivity.this, "not have sdcard .....", Toast.LENGTH_SHORT).show();
		}
	}
	//校验安装包的包名与签名是否与当前应用一致
	private boolean isSignedAsThisApp(File f) {
		PackageManager pm = getPackageManager();
		try {
			// Reads the signatures stored in the downloaded archive, and below those of the
			// installed package, for comparison.
			PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// An unparsable archive or missing or empty signature arrays reject the file.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Needs the same package name and signature arrays equal element by element in the
			// same order.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	//安装
	private void installAPK(File f) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Alternative check callback that compares the server's update time with the stored update
	 * time instead of version codes, and shows no dialog on start.
	 */
	private class CheckListener extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (JSONHelper.getStatus(t.toString()) == 1) {
				VersionBeanJson versionBeanJson=(VersionBeanJson) JsonUtil.getMode(t.toString(), VersionBeanJson.class);
				if(versionBeanJson.getData()!=null){
					long OldTime = TornetraApp.getInstance().getUpdateTime();
					String updatetime = versionBeanJson.getData().getUpdatetime();
					// The string is parsed as an int and widened to long; null gives 0. Example:
					// stored 100 and server "150" saves 150 and shows the dialog, while server
					// "90" shows the latest-version toast.
					long newTime = updatetime != null ? Integer.valueOf(updatetime).intValue() : 0;
					if(updatetime!=null&&newTime>OldTime){
						TornetraApp.getInstance().saveUpdateTime(newTime);
						showCheckDialog(versionBeanJson.getData());
					}else {
						ActivityUtility.toastLong(AboutActivity.this, "当前已经是最新版本");
					}
				}
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(AboutActivity.this, "检测更新失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}

	}

}
