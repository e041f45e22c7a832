/*
 * An activity that takes all its behavior from the social library's Weixin callback activity.
 */
package com.tornetra.sns.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
