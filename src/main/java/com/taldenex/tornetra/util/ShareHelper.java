/*
 * Shares app content to Weibo through a chain of asynchronous calls, and separately sets up and
 * opens the Umeng share panel for WeChat, WeChat Moments, QQ and QZone. share asks the server for
 * share data through WeiboApi.shareText. When the status is 1 it reads content, litpic and
 * invite_url from the data object and, if litpic is an image, downloads it with the shared
 * ImageLoader before handing off to shareWeibo. shareWeibo shortens invite_url through Weibo, then
 * posts the text with the short URL appended and reports through ShareListener. initShare is
 * independent of that chain and takes a controller from getUMSocialService.
 */
package com.taldenex.tornetra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.taldenex.tornetra.api.WeiboApi;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
	public Context mContext;
	private WeiboApi mWeiboApi;
	private ImageLoader mImageLoader;
	/**
	 * Options used for every image load: disk cache on, memory cache off. The file path built in
	 * onLoadingComplete expects the downloaded image to sit in the disk cache under a
	 * HashCodeFileNameGenerator name.
	 */
	private DisplayImageOptions.Builder builder;
	public ShareHelper(Context context){
		this.mContext = context;
		// WeiboApi needs an Activity, so constructing this helper with any other Context throws
		// ClassCastException here.
		this.mWeiboApi = new WeiboApi((Activity)mContext);
		this.mImageLoader = ImageLoader.getInstance();
		this.builder = new DisplayImageOptions.Builder().cacheOnDisc(true)
				 .cacheInMemory(false);
	}
	/**
	 * type, content, source_type and aid go only to the server request, while access_token and
	 * atFriends are carried through to shareWeibo. Nothing is returned: results arrive on
	 * callbacks, and JSON or request errors are only printed.
	 */
	public void share(final String access_token,final String type,String content,String source_type,String aid,final String atFriends){
		try {
			mWeiboApi.shareText(source_type, content, type,aid, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println("获取分享的文本成功:"+t.toString());
					// Only a response with status 1 continues the chain; any other status, or a
					// response without data, ends it with nothing posted.
					if(JSONHelper.getStatus(t.toString())==1){
						try {
							JSONObject json = new JSONObject(t.toString());
							if(json.has("data")){
								final JSONObject object = json.getJSONObject("data");
								// When litpic is an image URL it is downloaded first so that a
								// local file can be attached to the post. Otherwise the post goes
								// out at once with an empty image path.
								if(BitmapUtility.isImg(object.getString("litpic"))){
									mImageLoader.loadImage(object.getString("litpic"),builder.build(),new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											// A failed download still posts the text and short
											// link, just without a picture.
											try {
												shareWeibo(access_token, object.getString("content"), "", object.getString("invite_url"),atFriends);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										@Override
										public void onLoadingComplete(String imagerUri, View view,
												Bitmap loadedImage) {
											System.out.println("发送微博的图片下载完成");
											try {
												// The path is the fixed cache folder plus the hash
												// of the image URI, so the same litpic URL always
												// resolves to the same file name.
												shareWeibo(access_token, object.getString("content"), "/sdcard/gossip_cat/images/"+new HashCodeFileNameGenerator().generate(imagerUri), object.getString("invite_url"),atFriends);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											
										}
									});
								}else{
									shareWeibo(access_token, object.getString("content"), "", object.getString("invite_url"),atFriends);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * image is a local file path, or empty for a text-only post. The posted text is content, then
	 * "@" plus atFriends when atFriends is non-null, then the short URL, with no separators. For
	 * example, content "Hi", atFriends "bob" and short URL "S" give "Hi@bobS".
	 */
	public void shareWeibo(final String access_token,final String content,final String image,final String url,final String atFriends){
		mWeiboApi.shorten(access_token,
				url,
				new RequestListener(){
					@Override
					public void onComplete(String response) {
						System.out.println("获取微博的短链完成:"+response);
						try {
							JSONObject json = new JSONObject(response);
							// Only the first entry of urls is used. A missing urls key, an empty
							// array or an entry without url_short means nothing is posted.
							if(json.has("urls")){
								JSONArray array = json.getJSONArray("urls");
								if(array.length()>0){
									JSONObject urlJson = array.getJSONObject(0);
									if(urlJson!=null && urlJson.has("url_short")){
										if(atFriends!=null){
											mWeiboApi.shareWeibo(access_token, content+"@"+atFriends+urlJson.getString("url_short"), image, new ShareListener());
										}else{
											mWeiboApi.shareWeibo(access_token, content+urlJson.getString("url_short"), image, new ShareListener());
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network and API errors from the shortening call are swallowed here, so the
					// chain stops with no post and no message.
					@Override
					public void onIOException(IOException e) {
						
					}

					@Override
					public void onError(WeiboException e) {
						
					}

					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
							
					}
				});
	}
	
	
	/**
	 * Final callback for the Weibo post itself; it only prints the response or the error message.
	 */
	class ShareListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			System.out.println("分享完成:"+response);
		}

		@Override
		public void onIOException(IOException e) {
			System.out.println(e.getMessage());
		}

		@Override
		public void onError(WeiboException e) {
			System.out.println(e.getMessage());
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}
	}
	
	/**
	 * Each call fetches the Umeng controller for the fixed descriptor "com.umeng.share"; pass the
	 * result to initShare.
	 */
	public UMSocialService getUMSocialService(){
		return UMServiceFactory.getUMSocialService("com.umeng.share");
	}
	
	/**
	 * Registers each platform's SSO handler with the SDK, attaches that platform's content to the
	 * controller, then opens the panel. A null controller makes this a no-op. Every platform gets
	 * the same shareUrl and shareImg. Moments, QQ and QZone use shareContent and shareTitle, while
	 * the WeChat chat content has its own fixed text and title.
	 */
	public void initShare(UMSocialService mController,Activity context,String shareUrl,String shareImg,String shareContent,String shareTitle){
		if(mController!=null){
			UMWXHandler wxHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
	        wxHandler.addToSocialSDK();
	        WeiXinShareContent weixinContent = new WeiXinShareContent();
	        wxHandler.showCompressToast(false);
	        weixinContent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能，微信");
	        weixinContent.setTitle("友盟社会化分享组件-微信");
	        weixinContent.setTargetUrl(shareUrl);
	        weixinContent.setShareImage(new UMImage(context, shareImg));
	        mController.setShareMedia(weixinContent);
	        UMWXHandler wxCircleHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
	        // setToCircle sends this second WeChat handler to Moments instead of chats, which is
	        // why two WeChat handlers are registered.
	        wxCircleHandler.setToCircle(true);
	        wxCircleHandler.addToSocialSDK();
	        wxCircleHandler.showCompressToast(false);
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent(shareContent);  
	        circleMedia.setTitle(shareTitle);     
	        circleMedia.setShareImage(new UMImage(context, shareImg)); 
	        circleMedia.setTargetUrl(shareUrl); 
	        mController.setShareMedia(circleMedia);
	        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	        qqSsoHandler.addToSocialSDK();
	        QQShareContent qqShareContent = new QQShareContent();
	        qqShareContent.setShareContent(shareContent);
	        qqShareContent.setTitle(shareTitle);
	        qqShareContent.setShareImage(new UMImage(context, shareImg));
	        qqShareContent.setTargetUrl(shareUrl);
	        mController.setShareMedia(qqShareContent);
	        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	        qZoneSsoHandler.addToSocialSDK();
	        QZoneShareContent qzone = new QZoneShareContent();
	        qzone.setShareContent(shareContent);
	        qzone.setTargetUrl(shareUrl);
	        qzone.setTitle(shareTitle);
	        qzone.setShareImage(new UMImage(context, shareImg));
	        mController.setShareMedia(qzone);
	        // RENREN, DOUBAN and TENCENT are removed from the panel's platform list.
	        mController.getConfig().setSsoHandler(new SinaSsoHandler());
	        mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT);
	        // This call comes after every setShareMedia call so the panel opens with the content
	        // configured above.
	        mController.openShare(context, false);
		}
	}
}
