// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack: FinalHttp calls these on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** 请求开始前 */
	public void onStart() {
	}

	/** 下载进度: count 为总长度(未知时 -1), current 为已读长度 */
	public void onLoading(long count, long current) {
	}

	/** 成功: get/post 为响应的 String, download 为 File */
	public void onSuccess(T t) {
	}

	/** 失败: errorNo 为 HTTP 状态码, 网络异常时为 0 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
