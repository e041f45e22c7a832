// Stand-in for Umeng social com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT, RENREN, DOUBAN, SMS, EMAIL
}
