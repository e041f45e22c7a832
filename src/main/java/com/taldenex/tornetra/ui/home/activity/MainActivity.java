/*
 * Runs the home screen that hosts a left/right sliding menu around the index fragment. onCreate
 * registers a receiver for browse-mode broadcasts and shows either a chain of first-run tip
 * dialogs or a timed launch poster. It starts a background read of the local update-check table,
 * whose result is posted to the server and written back. It also asks for the app version when no
 * check has succeeded within the last 12 hours. A newer version's APK is downloaded to external
 * storage, compared with the installed app by package name and signatures, and only then handed to
 * the system installer; back must be pressed twice within 2 seconds to end the process.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldenex.tornetra.BaseFragmentActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.CheckUpdateBean;
import com.taldenex.tornetra.bean.CheckUpdateBeanJson;
import com.taldenex.tornetra.bean.VersionBeanJson;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.receive.BrowseStatusReceive;
import com.taldenex.tornetra.receive.ReceiveOnchange;
import com.taldenex.tornetra.ui.home.fragment.IndexFragment;
import com.taldenex.tornetra.ui.home.fragment.LeftLoginFragment;
import com.taldenex.tornetra.ui.home.fragment.LeftNoLoginFragment;
import com.taldenex.tornetra.ui.home.fragment.RightListFragment;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DialogUtil;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.ResourceUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.tornetra.sns.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页界面
 */
public class MainActivity extends BaseFragmentActivity implements ReceiveOnchange{
    /**
     * 栏目参数设置
     */
    private String channelId;
    /**
     * Both channel fields are filled from the launching intent's "channelId" and "channelName"
     * extras in initSlidingmenu, and reach the right-hand list fragment only when that fragment is
     * first created.
     */
    private String channelName;
    
    /**
     * 返回界面时间对比
     */
    private long[] mHits = new long[2];

    /**
     * 滑动菜单
     */
    private SlidingMenu menu;

    /**
     * 未登录状态左侧布局
     */
    private LeftNoLoginFragment leftNoLoginFragment;
    
    /**
     * 主页界面
     */
    private IndexFragment mainFragment;
    
    /**
     * 次页界面-栏目选择
     */
    private RightListFragment rightListFragment;
    
    /**
     * 广播
     */
    private BrowseStatusReceive mBrowseStatusReceive;
    
    /**
     * 启动页广告
     */
    private ImageView posterView;
    
    
    /**
     * Created lazily in onResume and shown in the left menu instead of leftNoLoginFragment
     * whenever the OAuth user has a non-empty uid.
     */
    private LeftLoginFragment leftLoginFragment;
    
	/**
	 * Set from the latest version response that parses; a response that yields no bean leaves the
	 * previous value in place, and that value is still compared.
	 */
	private VersionBeanJson.Version versionBean;
    
    /**
     * Created in onCreate before any version or update-time request is sent, since checkVersion
     * and postCheckStr both call through it.
     */
    private UserApi mUserApi;

    private DataDbClient dataDbClient;


    private String check_str="";   //需要检查的字符串
    
    //动画效果实现
    private Animation animationDownToUp;
    /**
     * The receiver is registered before anything else, so browse-mode changes reach onchange for
     * the whole life of the activity until onDestroy unregisters it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mBrowseStatusReceive == null){
            mBrowseStatusReceive = new BrowseStatusReceive(this);
            mBrowseStatusReceive.setReceiveOnchange(this);
            mBrowseStatusReceive.onRegister();
        }
        
        // The tip chain and the launch poster are exclusive: on a launch that shows the tips, no
        // poster is added.
        if(DialogUtil.shouldShowTip(this)){
        	DialogUtil.changeTip(this);
        	showTip();
        }else{
        	 showPoster();
        }
       
        mUserApi = new UserApi(this);
        // Must be assigned before checkUpdatetime, because the SyncLoadData task reads and seeds
        // the table through this client and postCheckStr later writes to it.
        dataDbClient = new DataDbClient(this);
        try {
            // checkUpdatetime is inside the same try as the version check, so an exception while
            // starting the task also skips the version check for this launch.
            checkUpdatetime();
        	long OldTime = TornetraApp.getInstance().getUpdateTime();
			long currenttime = System.currentTimeMillis();
			// 43,200,000 ms is 12 hours; e.g. a last check 13 hours ago gives 46,800,000, which
			// exceeds it and triggers checkVersion, while 5 hours ago (18,000,000) does not.
			long versionCheckInterval = 43200000;
			// A stored time of 0 means no check has ever succeeded, so the first launch always
			// checks.
			if((currenttime - OldTime > versionCheckInterval || OldTime ==0)){
				 checkVersion();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}

    }
    
    /**
     * 检查版本更新
     */
    private void checkVersion() {
    	 try {
             mUserApi.checkVersion(null, new AjaxCallBack<Object>() {
                 @Override
                 public void onSuccess(Object t) {
                     dismissDialog();
                     // The check time is saved only on status 1, so a failed or rejected request
                     // leaves the old time and the next launch tries again.
                     if (JSONHelper.getStatus(t.toString()) == 1) {
                        // 记下检查时间，12小时内启动不再检查
                        TornetraApp.getInstance().saveUpdateTime(System.currentTimeMillis());
                        VersionBeanJson beanJson = (VersionBeanJson)JsonUtil.getMode(t.toString() , VersionBeanJson.class);
                        if(beanJson != null){
                           versionBean = beanJson.getData();
                        }
                        
                        if(versionBean != null){
                             int  versionCode = 0;
                             // A missing versioncode stays 0, which can never exceed an installed
                             // version code, so no update is offered.
                             if(versionBean.getVersioncode() != null){
                                 versionCode = Integer.valueOf(versionBean.getVersioncode());
                             }
                        	
                        	//判断当前的版本 号， 与线上的版本号比较 ， 如果线上的版本号大于当前的版本号，则检查更新
                            if(versionCode > getVersionCode()){
                            	// With an APK link the in-app download dialog is offered;
                            	// otherwise the app link is opened as a web page, and with neither
                            	// a toast is shown.
                            	if(!TextUtils.isEmpty(versionBean.getApk_url())){
    								showCheckDialog(versionBean);
    							}else{
    								if(TextUtils.isEmpty(versionBean.getApp_url())){
    									ActivityUtility.toastLong(MainActivity.this, "app url is null");
    								}else{
    									ActivityUtility.goWebload(MainActivity.this,versionBean.getApp_url());
    								}
    							}   
                            }else{
                            	System.out.println("当前已经是最新版本");
                            } 
                        }
                     }
                     super.onSuccess(t);
                 }

                 @Override
                 public void onFailure(Throwable t, int errorNo, String strMsg) {
                     super.onFailure(t, errorNo, strMsg);
                 }
             });

         } catch (Exception e) {
             e.printStackTrace();
         }
    }

    
    /**
     * Returns an empty string if the package lookup fails.
     */
    private String getVersionName() {
    	//获包管理者
    	PackageManager pm = getPackageManager();
    	String versionName = "";
    	try {
    		//获取包的信息
    		PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
    		//当前应用程序的版本名称
    		versionName = info.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	} 
		return versionName;
    }
    
    // 返回版本号
    private int getVersionCode()// 获得版本号
    {
    	// Falls back to 0 when the own package cannot be found, in which case any positive server
    	// version code counts as newer.
    	int versionCode = 0;
    	PackageManager pm = this.getPackageManager();
    	try {
    		PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
    		versionCode = info.versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return versionCode;
    }

    private void checkUpdatetime() {
        // Only starts the task; the check string and the server request follow later on the UI
        // thread from SyncLoadData.onPostExecute.
        new SyncLoadData().execute();
    }

    // check_str 在 SyncLoadData 读完表之后才有值
    private void postCheckStr() {
        // On status 1 the server's list of check records is parsed and handed to updateAll, which
        // writes them to the local table read by SyncLoadData on the next launch.
        mUserApi.checkUpdatetimeAll(check_str, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        if(t!=null&& JSONHelper.getStatus(t.toString())==1){
                            CheckUpdateBeanJson jsonbean = (CheckUpdateBeanJson) JsonUtil.getMode(t.toString(),CheckUpdateBeanJson.class);
                            List<CheckUpdateBean> t_list = jsonbean.getList();

                            //执行相应的更新 的操作
                            dataDbClient.updateAll(t_list);
                        }



                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                }
        );


    }


    @Override
    public void setcontentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        initSlidingmenu();
    }

    /**
     * 初始化侧滑菜单。
     */
    private void initSlidingmenu() {
        // The menu is built in code, attached to the activity's content, and then given three
        // layouts whose containers receive the fragments below.
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        menu.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadow_right);
        // Offsets are in pixels chosen by screen width: 1080 or wider leaves 130 of content
        // visible when a menu is open, narrower screens such as 720 leave 90.
        menu.setBehindOffset(AppConstant.screenWidth >= 1080 ? 130 : 90);
        menu.setRightMenuOffset(AppConstant.screenWidth >= 1080 ? 130 : 90);
        // 设置渐变程度
        menu.setFadeDegree(.5f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setContent(R.layout.slidingmenu_main);
        menu.setMenu(R.layout.slidingmenu_left);
        menu.setSecondaryMenu(R.layout.slidingmenu_right);
        
        if(getIntent()!=null){
            channelId = getIntent().getStringExtra("channelId");
            channelName = getIntent().getStringExtra("channelName");
        }
        
        // The null checks keep a repeated initView from replacing fragments that already exist;
        // the index fragment gets the menu so it can open it.
        if(mainFragment == null) {
            mainFragment = new IndexFragment();
            mainFragment.setMenu(menu); // 设置打开菜单
        }
        if(rightListFragment  == null ){
            rightListFragment = new RightListFragment();
            
            rightListFragment.setChannelId(channelId);
            rightListFragment.setChannelName(channelName);
        }
        // Both replacements are added to the back stack under their own names, and the tags "main"
        // and "main_right" let the fragments be found again.
        getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_content, mainFragment, "main").addToBackStack("main").commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_menu_right, rightListFragment, "main_right").addToBackStack("main_right").commit();
        // The list style is applied 1000 ms after setup, using the app-wide waterfall flag, rather
        // than at the moment the fragment is committed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainFragment.watefallOrTraditional(TornetraApp.getInstance().isWaterfall());
            }
        }, 1000);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Left-menu fragments are created here, not in initView, and the login state is read on
        // every resume, so returning from a login screen swaps the left menu.
        if(leftNoLoginFragment == null){
            leftNoLoginFragment = new LeftNoLoginFragment();
            leftNoLoginFragment.setMenu(menu);
        }
        if(leftLoginFragment == null){
            leftLoginFragment = new LeftLoginFragment();
            leftLoginFragment.setMenu(menu);
        }
        // 三方帐号登录后换成登录状态的左侧布局
        boolean login = !TextUtils.isEmpty(TornetraApp.getInstance().getOauthUser().getUid());
        // commitAllowingStateLoss lets the swap go through even if the state has already been
        // saved when this runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_menu,login ? leftLoginFragment : leftNoLoginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy and clearing the field stops further onchange calls
        // on a finished activity.
        if(mBrowseStatusReceive != null){
            mBrowseStatusReceive.onUnRegister();
            mBrowseStatusReceive = null;
        }
        
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {

    }
    @Override
    public void onchange(Context context, Intent intent) {
        // Intents without an action are ignored; only the browse action is handled, and its "mode"
        // extra defaults to true (waterfall) when absent.
        if(intent == null || intent.getAction() == null){
            return;
        }
        final String action = intent.getAction();
        if(!TextUtils.isEmpty(action)){
            if("com.taldenex.tornetra.browse".equals(action)){
                mainFragment.watefallOrTraditional(intent.getBooleanExtra("mode", true));    
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    
    /**
     * 显示启动页广告
     */
    private void showPoster(){
    	// The poster is shown only when the app holds a non-empty poster path and a bitmap can be
    	// read from it; otherwise nothing is added.
    	String posterUrl = TornetraApp.posterUrl;
    	if(!TextUtils.isEmpty(posterUrl)){
        	// 图片出现的动画效果
            animationDownToUp =  AnimationUtils.loadAnimation(this,R.anim.top_up);
            // The end listener hides the poster once the slide-up animation finishes; posterView
            // is assigned below, before the animation can start.
            animationDownToUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					posterView.clearAnimation();
					posterView.setVisibility(View.GONE);
				}
			});
            posterView = new ImageView(this);
            posterView.setScaleType(ImageView.ScaleType.FIT_XY);
            posterView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The bitmap is read once to test for null and again to set it, so a readable path is
            // decoded twice.
            if(ResourceUtility.readBitmapFormPath(this, posterUrl,2) != null){
            	posterView.setImageBitmap(ResourceUtility.readBitmapFormPath(this, posterUrl,2));
            	getWindow().addContentView(posterView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            	// Returning true consumes every touch, so the screen underneath cannot be used
            	// while the poster covers it.
            	posterView.setOnTouchListener(new View.OnTouchListener() {
    	                @Override
    	                public boolean onTouch(View v, MotionEvent event) {
    	                    return true;
    	                }
    	            });
            	
            	// The poster stays for 2000 ms before the exit animation starts.
            	new Handler().postDelayed(new Runnable() {
                	
                    @Override
                    public void run() {
                    	posterView.startAnimation(animationDownToUp);
                    }
                }, 2000L);
            }
        	
        }
    }

    
	/**
	 * Each tip is created inside the previous tip's click handler: tip1 opens the left menu, then
	 * tip4 (logged in) or tip3 (not logged in) is shown and the menu toggled back, and finally
	 * tip2 opens the right menu.
	 */
	private void showTip() {
		DialogUtil.createTip("index",this, R.layout.layout_tip1, new DialogUtil.DialogClickListener() {
			
			@Override
			public void dialogClick(Dialog dialog) {
				dialog.dismiss();
				menu.toggle();
				//判断是否登录
				int layout = TornetraApp.getInstance().isLogin() ? R.layout.layout_tip4 : R.layout.layout_tip3;
				DialogUtil.createTip("index",MainActivity.this, layout, new DialogUtil.DialogClickListener() {
					
					@Override
					public void dialogClick(Dialog dialog) {
						dialog.dismiss();
						menu.toggle();
						DialogUtil.createTip("index",MainActivity.this, R.layout.layout_tip2, new DialogUtil.DialogClickListener() {
							
							@Override
							public void dialogClick(Dialog dialog) {
								dialog.dismiss();
								menu.showSecondaryMenu();
							}
						});
					}
				});
			}
		});
	}
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// mHits keeps the last two back-press times; shifting left and storing now means mHits[0]
		// is the previous press.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			getFragmentManager();
			System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
			// 实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于2000，即连续两次按击
			mHits[mHits.length - 1] = SystemClock.uptimeMillis();
			// E.g. presses at 10,000 and 11,500 ms: 10,000 is at least 11,500 minus 2,000, so the
			// process is killed; presses at 10,000 and 13,000 ms only show the toast.
			if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Toast.makeText(this, "请再按一次退出" + StrUtils.getApplicationName(this), Toast.LENGTH_SHORT).show();
				// Returning true stops the first press from reaching the default back handling, so
				// the activity is not finished.
				return true;
			}
		}
	    // Keys other than back fall through to the default handling.
	    flag =super.onKeyDown(keyCode, event);
	    return  flag;
	}
	
	
	/**
	 * The dialog shows the server message; button index 0 only dismisses and index 1 starts the
	 * APK download.
	 */
	private void showCheckDialog(final VersionBeanJson.Version data) {
        String desc = data.getMsg();
        DialogUtil.create(this, "新版本更新", desc, "暂不更新", "马上更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    //取消
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
						downloadApp(data.getApk_url());
                        break;
                }
            }
        });
    }
	
	protected void downloadApp(String apk_url) {
		// Downloads only when external storage is mounted, to a fixed file name in its root, so a
		// later download reuses the same path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			FinalHttp finalhttp = new FinalHttp();
			finalhttp.download(apk_url,
					Environment.getExternalStorageDirectory().getAbsolutePath()+"/娱乐猫.apk",
					new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(getApplicationContext(), "download fial ", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							int progress = (int) ((current*100)/count);
						}

						@Override
						public void onSuccess(final File t) {
							super.onSuccess(t);
							// The file is installed only after the signature check; a mismatch
							// deletes it and reports the same failure toast as a failed download.
							if(!isSignedAsThisApp(t)){
								t.delete();
								Toast.makeText(getApplicationContext(), "download fial ", Toast.LENGTH_LONG).show();
								return;
							}
							Toast.makeText(getApplicationContext(), "下载完成: "+t.getPath(), 0).show();
							installAPK(t);
						}

					});
		}else{
			Toast.makeText(this, "not have sdcard .....", 0).show();
		}

	}
    
    /**
     * Returns false for a null file, an archive the package manager cannot parse, or an archive
     * without signatures; true only when the package name matches this app and both signature
     * arrays are equal element by element in the same order.
     */
    private boolean isSignedAsThisApp(File apk) {
		if(apk == null){
			return false;
		}
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null){
				return false;
			}
			return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Opens the file through the system viewer with the APK MIME type, which hands it to the
     * package installer.
     */
    private void installAPK(File t) {
		Intent intent = new  Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		//拿apk.装apk的路径
		intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Prints the x coordinate of each touch that reaches the activity, then keeps the default
		// handling.
		System.out.println("x:"+event.getX());
		return super.onTouchEvent(event);
	}
	
	/**
	 * Treats a status 0 response as carrying version data and shows the update dialog unless the
	 * data object's code is the string "1002"; a body without a data object only logs the JSON
	 * error.
	 */
	private class CheckListener extends AjaxCallBack<Object> {
        @Override
        public void onSuccess(Object t) {
            if (t != null && JSONHelper.getStatus(t.toString()) == 0) {
                if (t != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(t.toString());

                        if (obj != null) {
                        	JSONObject data = obj.getJSONObject("data");
                        	if(!"1002".equals(data.getString("code"))){
                        		VersionBeanJson versionBeanJson = (VersionBeanJson)JsonUtil.getMode(t.toString(),VersionBeanJson.class);
                        		showCheckDialog(versionBeanJson.getData());
                        	}
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onSuccess(t);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    }
	
    /**
     * Reads the update-check table off the UI thread, then builds the check string and sends it
     * from onPostExecute.
     */
    private class SyncLoadData extends AsyncTask<Void,Void,List<CheckUpdateBean>>{
        @Override
        protected void onPostExecute(List<CheckUpdateBean> checkUpdateBeans) {
            // An empty result is only logged; the check string is still built and posted.
            if(checkUpdateBeans == null || checkUpdateBeans.size() == 0){
                Log.i("log","result is empty  ");
            }

            // check_str must be set before postCheckStr, because the request reads the field
            // rather than taking the list.
            check_str = StrUtils.getCheckStr(checkUpdateBeans);
            postCheckStr();
            super.onPostExecute(checkUpdateBeans);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<CheckUpdateBean> doInBackground(Void... voids) {

            List<CheckUpdateBean> t_list =dataDbClient.findAll(CheckUpdateBean.class);
            // On an empty table three rows are seeded with status "1" and no update time; the
            // empty list read before seeding is what gets returned, so the seeded rows are first
            // sent on the next launch.
            if((t_list==null) || (t_list.size() == 0)){
                CheckUpdateBean cu = new CheckUpdateBean();
                cu.setMa("2007");
                cu.setStatus("1");
                cu.setUpdatetime("");
                dataDbClient.saveModel(cu);

                CheckUpdateBean cu2 = new CheckUpdateBean();
                cu2.setMa("2008");
                cu2.setStatus("1");
                cu2.setUpdatetime("");
                dataDbClient.saveModel(cu2);

                CheckUpdateBean cu3 = new CheckUpdateBean();
                cu3.setMa("2016");
                cu3.setStatus("1");
                cu3.setUpdatetime("");
                dataDbClient.saveModel(cu3);

            }else{
                t_list = dataDbClient.findAll(CheckUpdateBean.class);
            }

            return t_list;
        }
    }
}
