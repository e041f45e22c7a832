/*
 * Shares text through the WeChat SDK from one activity. The constructor creates the SDK handle,
 * register() registers APP_ID with it, and shareText() builds a text request and sends it through
 * the same handle.
 */
package com.taldenex.tornetra.api;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信：注册应用、分享文字到好友或朋友圈
 */
public class WeixinApi {
	/** 与ShareHelper中微信分享的app id相同 */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * The one SDK handle for this instance; both register() and shareText() use it.
	 */
	private IWXAPI api;

	public WeixinApi(Activity activity) {
		// The true flag asks the SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
	}

	/**
	 * 把应用注册到微信，分享前调用
	 */
	public void register() {
		api.registerApp(APP_ID);
	}

	/**
	 * 分享文字
	 * @param toTimeline true朋友圈，false好友会话
	 */
	public void shareText(String text, boolean toTimeline) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The description repeats the text, so the message carries it in both places.
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tags the request with "text" plus the current time in milliseconds, so two shares in the
		// same millisecond get the same tag.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
