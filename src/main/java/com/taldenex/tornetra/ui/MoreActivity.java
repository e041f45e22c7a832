/*
 * Settings screen with three buttons. The about and app buttons open other screens through
 * ActivityUtility, and the clear-cache button asks for confirmation before it deletes the image
 * cache directory.
 */
package com.taldenex.tornetra.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DialogUtil;
import com.taldenex.tornetra.util.FileUtility;
import com.tornetra.sns.R;

import java.io.IOException;

/***
 * 设置界面
 */
public class MoreActivity extends BaseActivity {
	
	private Button aboutUs,clearCache,app;

	@Override
	protected int getLayout() {
		return R.layout.activity_more;
	}

	@Override
	protected void initView() {
		aboutUs = (Button) findViewById(R.id.aboutus);
		clearCache = (Button) findViewById(R.id.clearcache);
		app = (Button)findViewById(R.id.app);
		aboutUs.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		app.setOnClickListener(this);
		getMidText().setText(R.string.more);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearcache:
			clearCache();
			break;
		case R.id.aboutus:
			ActivityUtility.goAbout(this);
			break;
		case R.id.app:
			ActivityUtility.goApp(this);
			break;
		default:
			break;
		}

		super.onClick(v);
	}
	
	private void clearCache() {
		DialogUtil.create(this, "清除缓存", "清除应用缓存?", "暂不", "确定清除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int position) {
						// Position 0 only dismisses the dialog. Position 1 deletes the cached
						// image directory; an IOException there is only printed, so the user sees
						// no failure message.
						switch (position) {
						case 0:
							arg0.dismiss();
							 break; 
						case 1:
							try {
								FileUtility.deleteDirectory("/sdcard/gossip_cat/images/");
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
					}
		});
	}
}
