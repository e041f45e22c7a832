/*
 * Shows an article body as a WebView that switches between a collapsed and an expanded HTML
 * version and sizes its own layout height to match. Page JavaScript calls the bound interface,
 * which posts messages to the handler on the UI thread. The handler reloads the short or long HTML
 * and sets the height directly, or starts mScroller so computeScroll steps the height each frame,
 * then reports to the OnHeightChangedListener. Separately, analyzeImgUrl fills imgUrls and
 * loadShowImage downloads each image. Each finished download runs a script that points the
 * matching element at the cached file. loadShowImage and callAllImage do nothing until
 * analyzeImgUrl has filled the list.
 */
package com.taldenex.tornetra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Scroller;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.ImageGalleryViewPagerActivity;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.FileUtility;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tornetra.sns.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailWebView extends WebView{
	
	/**
     * 展开收缩的监听
     */
    private OnHeightChangedListener listener;
    
    /**
     * 绑定JS接口的标识
     */
	public static final String JSWEBVIEW = "androidWebView";
    
    /**
     * 保存所有图片的地址 
     */
    private ArrayList<String> imgUrls;
    
    /**
     * 加载imgUrl的对应标识符
     */
    private HashMap<String,Boolean> loadMap;
    
    /**
     * 控制WebView的高度
     */
    private Scroller mScroller;
    /**
     * Reread from getLayoutParams on every height change. computeScroll writes animated heights
     * into it, and a Scroller run only starts after the handler has set it.
     */
    private ViewGroup.LayoutParams layoutParams1;
    /**
     * Heights in pixels, used as-is as layout heights. A maxHeight of 0 means not yet measured,
     * which sends the first expand down the measuring path.
     */
    private int minHeight, maxHeight;
    /**
     * Endpoints of the latest height change, passed to the listener once that change is applied or
     * its animation ends.
     */
    private int oldHeight, newHeight;
    private final int duration = 500;
    /**
     * When false, height changes apply at once; when true, they run through mScroller over
     * duration milliseconds.
     */
    private boolean isAnimation = false;
    /**
     * Scroller Y seen on the last idle frame, so the listener fires once per finished animation
     * rather than on every idle frame.
     */
    private int prevStopScrollY = 0;
    
    /**
     * Created by loadShowImage; called and both openBigPicture methods read its cache and reuse it
     * for reloads.
     */
    private ImageLoaderClient imageLoaderClient;
    
    /**
     * 绑定到JS弹出图片
     */
    public final static int REQUESTCODE = 16;
    
    /**
     * 保存一段展开的html以及一段收缩的html
     */
    private String htmlLong, htmlShort;
    /**
     * 保存状态是展开还是收缩
     */
    private boolean isShrink = true;
    /**
     * 上下文
     */
    private final Context context;
    
	/**
	 * Every constructor stores the context before init, because init builds the Scroller and the
	 * link handler from it.
	 */
	public DetailWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public DetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context=context;
		init();
	}
	
	public DetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        this.context=context;
		init();
	}
	
	/**
	 * Returns the field itself, which is null until analyzeImgUrl runs.
	 */
	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}
	
    /**
     * JavaScript is enabled because the loaded HTML reports toggles, heights, video and picture
     * taps through the interface bound as JSWEBVIEW.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void init() {
    	mScroller = new Scroller(context);
    	
        // 绑定JS接口
        addJavascriptInterface(new OnOpenOrCloseListener(), JSWEBVIEW);
        
        WebSettings webSettings=getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultTextEncodingName("UTF-8");
        
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        // Returning true in every case keeps this view on its current content. This holds even
        // when no app can open the link and the exception is only logged.
        this.setWebViewClient(new WebViewClient() {   
            @Override 
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   
                // 正文中的链接交给系统浏览器打开，本页面只显示正文内容
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets startActivity succeed when the stored context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.w("log", "cannot open url: " + url);
                }
                return true;   
            } 
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
        });
        setLongClickable(true);
        
        // Keys are image URLs whose download completed; the picture callbacks only touch the cache
        // for URLs found here.
        loadMap = new HashMap<String, Boolean>();
	}    
     
	/**
	 * Runs each frame. While the Scroller is active its current Y becomes the layout height; once
	 * it stops, the finished change is reported.
	 */
	@Override
	public void computeScroll() {
		if (mScroller != null) {
			if (mScroller.computeScrollOffset()) {
				layoutParams1.height = mScroller.getCurrY();
				setLayoutParams(layoutParams1);
			}
			else {
				// Example: an animation from 300 to 800 ends with currY 800 while prevStopScrollY
				// is still 300, so the listener fires. On later idle frames both are 800, so it
				// stays quiet. The very first stop, with prevStopScrollY 0, is never reported.
				if (prevStopScrollY != 0 && prevStopScrollY != mScroller.getCurrY() && listener != null) {
					listener.onHeightChange(oldHeight, newHeight);
				}
				prevStopScrollY = mScroller.getCurrY();
			}
		}
		super.computeScroll();
	}
	
	/**
	 * 设置展开收缩的监听
	 * @param listener
	 */
	public void setOnHeightChangedListener(OnHeightChangedListener listener) {
		this.listener = listener;
	}
    
    /**
     * 解析Html，找出图片地址
     * 
     * @param body
     */
    public void analyzeImgUrl(String body) {
        // Replaces any earlier list, so the URLs always reflect the last body parsed, in document
        // order.
        imgUrls = new ArrayList<String>();
        Document doc = Jsoup.parse(body);
        Elements imgs = doc.getElementsByTag("img");
        for (int i = 0; i < imgs.size(); i++) {
            // eq(i) wraps the i-th element alone, so attr reads that one image's src.
            Elements img=imgs.eq(i);
            imgUrls.add(img.attr("src"));
        }
        imgs.clear();
    }//analyzeImgUrl
    
    /**
     * 加载所有图片并加入缓存
     */
    public void loadShowImage() {
        // A new client is built on each call, with the placeholder drawable shown while loading
        // and on failure. Each URL gets its own listener so its completion triggers called.
        if(imgUrls == null || imgUrls.size() == 0) return;//如果一张图片都木有，那就直接退出了
        imageLoaderClient = new ImageLoaderClient(context);//初始化ImageLoadEngine
        imageLoaderClient.setLoadFailImg(R.drawable.default_img);
        imageLoaderClient.setLoadingImg(R.drawable.default_img);
        for (int i = 0; i < imgUrls.size(); i++) {
        	String url = imgUrls.get(i);
    		imageLoaderClient.loadImage(url, new ImageLoadListener());
		}
    }//loadShowImage

    /**
     * 替换单个图片地址
     * @param url
     */
    private void called(String url){
        // Acts only when the file is already cached. The script finds the element whose id equals
        // the URL and switches its src to the local file. Clearing the id means a later call for
        // the same URL no longer matches that element.
        File f = null;
        if ((f = imageLoaderClient.getBitmapFromCache(url)) != null) {
            // Both values are escaped so a quote or backslash in the URL or path cannot close the
            // JS string literal early.
            String js = "javascript:(function(){var obj = document.getElementById(\"" + escapeJs(url)
                    + "\");  obj.setAttribute(\"src\",\"file://" + escapeJs(f.getPath()) + "\");obj.id=''; })()";
            System.out.println("webview js==" + js);
            loadUrl(js);
        }
    }

    /**
     * 转义JS双引号字符串中的特殊字符
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first; otherwise the backslashes added before quotes would be
        // doubled too. Example: a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * 替换所有图片地址
     */
    public void callAllImage() {
        // Re-runs the swap for every known URL; only images already in the cache change.
        if(imgUrls == null || imgUrls.size() <= 0) return;
        Iterator<String> itt = imgUrls.iterator();
        while (itt.hasNext()) {
            String url = itt.next();
            called(url);
        }
    }

	@Override
	public void destroy() {
		super.destroy();
		handler = null;
	}
    
    private class ImageLoadListener implements ImageLoadingListener {
        
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The swap runs before the URL is marked loaded. openBigPicture treats only marked
            // URLs as downloaded.
            called(imageUri);
            loadMap.put(imageUri, true);
        }
        
        @Override
        public void onLoadingCancelled(final String imageUri, View view) {
            // 1秒后重新加载网络图片
            new Handler().postDelayed(new Runnable() {
            	@Override
            	public void run() {
            		imageLoaderClient.loadImage(imageUri, ImageLoadListener.this);
            	}
            }, 1000);
        }
    };
    
    /**
     * 与JS接口绑定的类
     */
    public class OnOpenOrCloseListener{
        /**
         * Bridge methods run on a WebView background thread, so view work is posted to the
         * handler. What 2 tells the handler to toggle.
         */
        @JavascriptInterface
        public void  toggle(){
        	Log.i("log", "@JavascriptInterface  toggle()");
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = isShrink ? maxHeight : minHeight;
            handler.sendMessage(msg);
        }
        
        /**
         * height is a whole number in density-independent units. The handler parses it and
         * multiplies by AppConstant.density.
         */
        @JavascriptInterface
        public void openOrClose(String height) {
        	Log.i("log", "@JavascriptInterface  openOrClose()");
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = height;
            handler.sendMessage(msg);
        }
        
        /**
         * A null or empty URL is ignored.
         */
        @JavascriptInterface
        public void toPlayer(String url) {
        	if (!TextUtils.isEmpty(url)) {
        		ActivityUtility.goVideo((Activity)context, url, null);
			}
        }

        /**
         * For a URL already marked loaded, a missing disk-cache file triggers a new download;
         * otherwise the src is swapped now. Any exception is swallowed so the gallery still opens.
         * The gallery receives the full list and the tapped URL.
         */
        @JavascriptInterface
        public void openBigPicture(String url) {
            try {
                    if(loadMap != null && loadMap.containsKey(url) && loadMap.get(url)) {
                        if(!FileUtility.checkFileExist("/sdcard/gossip_cat/images/" + new HashCodeFileNameGenerator().generate(url))){
                            //如果图片没加载好。
                            imageLoaderClient.loadImage(url, new ImageLoadListener());
                        }else {
                        	//如果图片加载好了，就直接先本地 
                        	called(url);
                        }
                    }
            }catch (Exception e) {
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls", imgUrls);
            bundle.putString("default_url", url);
            Intent intent = new Intent(context, ImageGalleryViewPagerActivity.class);
            intent.putExtra("bundle", bundle);
            ((Activity) context).startActivityForResult(intent, REQUESTCODE);
        }
        
        @JavascriptInterface
        public void openBigPicture(String[] url, int index) {
        	// index must lie within url, or the lookup throws before the gallery opens. The
        	// page-supplied array, not imgUrls, becomes the gallery list, starting at index.
        	if(loadMap != null && loadMap.containsKey(url[index]) && loadMap.get(url[index])) {
                try {
                    if(loadMap != null && loadMap.containsKey(url[index]) && loadMap.get(url[index])) {
                        if(!FileUtility.checkFileExist("/sdcard/gossip_cat/images/" + new HashCodeFileNameGenerator().generate(url[index]))){
                            //如果图片没加载好。
                            imageLoaderClient.loadImage(url[index], new ImageLoadListener());
                        }else {
                        	//如果图片加载好了，就直接先本地 
                        	called(url[index]);
                        }
                    }
                }catch (Exception e) {
                }
        	}
        	ArrayList<String> arrayList = new ArrayList<String>();
        	for(int i = 0; i < url.length; i++) {
        		arrayList.add(url[i]);
        	}
        	Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls", arrayList);
            bundle.putInt("index", index);
            Intent intent = new Intent(context, ImageGalleryViewPagerActivity.class);
            intent.putExtra("bundle", bundle);
            ((Activity) context).startActivityForResult(intent, REQUESTCODE);
        }
    }
    
    /**
     * Runs on the UI thread. What 1 sets an explicit height; what 2 toggles between collapsed and
     * expanded.
     */
    Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if (msg.what == 1) {
    			layoutParams1 = getLayoutParams();
    	        oldHeight = layoutParams1.height;
    	        // Example: "200" with density 2.0 gives 400 pixels.
    	        newHeight = (int) (Integer.valueOf(msg.obj.toString()) * AppConstant.density);
    	        //如果是无动画效果展开，则直接设置高度；如果有动画效果，则使用Scroller
    	        if (!isAnimation) {
    	        	layoutParams1.height = newHeight;
        			setLayoutParams(layoutParams1);
        			if (listener != null) {
        				listener.onHeightChange(oldHeight, newHeight);
        			}
    	        }
    	        else {
    	        	mScroller.startScroll(0, oldHeight, 0, newHeight - oldHeight, duration);
    	        }
    		}
    		else if (msg.what == 2) {
    			 // 第一次展开时，先加载完整内容，再测量最大高度
                if (isShrink && maxHeight == 0) {
                	// On the first expand, no height is set here. The long HTML is loaded, and its
                	// rendered height becomes maxHeight.
                	isShrink = !isShrink;
                    loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8", null);
                    if (listener != null) {
                    	listener.onToggle(false);
                    }
                    // The 200 ms delay gives the WebView time to lay out the long content before
                    // getHeight is read. A reading taken too early can still hold the collapsed
                    // height.
                    handler.postDelayed(new Runnable() {
                    	@Override
                    	public void run() {
                    		maxHeight = getHeight();
                    		newHeight = maxHeight;
                    		oldHeight = minHeight;
                    		if (listener != null) {
                    			listener.onHeightChange(oldHeight, newHeight);
                    		}
                    	}
                    }, 200);
                }
                else {
                	// 重新填充数据
                    if (isShrink) {
                        loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8", null);
                    } else {
                        loadDataWithBaseURL(null, htmlShort, "text/html", "utf-8", null);
                    }
                    // 回调方法
                    if (listener != null) {
                    	// The argument equals the new collapsed state: false when expanding, true
                    	// when collapsing. The first expand also reports false.
                    	listener.onToggle(!isShrink);
                    }
                    // 更新布局高度
                    layoutParams1 = getLayoutParams();
                    // Both endpoints come from the state before this toggle, e.g. collapsed gives
                    // minHeight to maxHeight.
                    oldHeight = isShrink ? minHeight : maxHeight;
                    newHeight = isShrink ? maxHeight : minHeight;
                    if (!isAnimation) {
                    	layoutParams1.height = newHeight;
	                    setLayoutParams(layoutParams1);
	                    if (listener != null) {
	                    	listener.onHeightChange(oldHeight, newHeight);
	                    }
                    }
                    else {
                        mScroller.startScroll(0, oldHeight, 0, newHeight - oldHeight, duration);
                    }
                    // Flipped last because every step above reads the pre-toggle state.
                    isShrink = !isShrink ? true : false;
                }
    		}
    	}
    };
    
    /**
     * 最小高度
     * @return
     */
	public int getMinHeight() {
		// Collapsed height in pixels, used as the target when collapsing and as the start of the
		// first measured expand.
		return minHeight;
	}

	/**
	 * 最小高度
	 * @param minHeight
	 */
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	/**
	 * 最大高度
	 */
	public int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * 最大高度
	 * @param maxHeight
	 */
	public void setMaxHeight(int maxHeight) {
		// A non-zero value skips the measuring path, so the first expand goes straight to this
		// height.
		this.maxHeight = maxHeight;
	}

	/**
	 * 是否收缩
	 * @return
	 */
	public boolean isShrink() {
		return isShrink;
	}

	/**
	 * 是否收缩
	 * @param isShrink
	 */
	public void setShrink(boolean isShrink) {
		// Only changes the flag; it neither reloads HTML nor resizes, so the next toggle goes the
		// other way.
		this.isShrink = isShrink;
	}

	/**
	 * 展开状态的html
	 * @return
	 */
	public String getHtmlLong() {
		return htmlLong;
	}

	/**
	 * 展开状态的html
	 * @param htmlLong
	 */
	public void setHtmlLong(String htmlLong) {
		// Loaded as UTF-8 text/html with no base URL whenever the view expands.
		this.htmlLong = htmlLong;
	}

	/**
	 * 收缩状态的html 
	 * @return
	 */
	public String getHtmlShort() {
		return htmlShort;
	}

	/**
	 * 收缩状态的html 
	 * @param htmlShort
	 */
	public void setHtmlShort(String htmlShort) {
		this.htmlShort = htmlShort;
	}

	/**
     * 当打开或者关闭时，对应的监听
     */
    public interface OnHeightChangedListener {
    	/**
    	 * 高度发生改变时调用
    	 * @param oldHeight
    	 * @param newHeight
    	 */
    	void onHeightChange(int oldHeight, int newHeight);
    	/**
    	 * 收缩或展开的按钮切换时的调用
    	 * @param isOpen
    	 */
    	void onToggle(boolean isOpen);
    }
}
