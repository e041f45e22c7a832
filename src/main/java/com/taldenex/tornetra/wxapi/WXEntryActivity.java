/*
 * Subclasses the Umeng WeChat callback activity and overrides onReq and onResp with empty bodies,
 * so nothing is handled here.
 */
package com.taldenex.tornetra.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
  public void onReq(BaseReq req)
  {
  }

  public void onResp(BaseResp resp)
  {
  }
}
