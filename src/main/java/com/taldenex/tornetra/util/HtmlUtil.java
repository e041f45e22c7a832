/*
 * Prepares article and video detail content for DetailWebView and sizes embedded media to the
 * screen. loadContent adds a fixed paragraph style, wraps the content in a div after StrUtils
 * rewrites its image tags, and loads it as UTF-8 HTML; the web view then collects image URLs from
 * the raw content and shows them. getScreenWH scales the screen's dp width to a reference HTML
 * width and returns a 4:3 size.
 */
package com.taldenex.tornetra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.widget.DetailWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

	private final static String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签

	/**
	 * @param str 字符串
	 * @return 不含标签字符串
	 */
	private static String filterHtml(String str) {
		Pattern pattern = Pattern.compile(regxpForHtml);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result1 = matcher.find();
		while (result1) {
			matcher.appendReplacement(sb, "");
			result1 = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * WebView加载内容
	 * 
	 * @param modelid
	 * @param webview
	 * @param content
	 * @param time
	 * @param from
	 * @param activity
	 */
	public static void loadContent(String modelid, DetailWebView webview,
			String content, String time, String from, Activity activity) {
		// Null content is treated as empty, so the page still loads with only the style and an
		// empty div.
		if (content == null) {
			content = "";
		}
		String cssStyle = "";
		String htmlLong = "";
		if (webview != null) {
			// 内容字体
			cssStyle = "<style type='text/css'>p{"
					+ "color:#666666;" + "line-height: 1.5em;font-size:18px;"
					+ "}</style>";
			htmlLong = cssStyle;
			// Film and Video take the same path as Article; a null webview or any other modelid
			// loads nothing.
			if (AppConstant.ModelId.Film.toString().equals(modelid)
					|| AppConstant.ModelId.Video.toString().equals(modelid)) {
				htmlLong += "<div style='color:#555; padding:0;'>";
				htmlLong += StrUtils.replaceImgTag(content);
				htmlLong += "</div>";
				webview.loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8",
						null);
				// Image URLs are read from the original content, not from the rewritten HTML.
				webview.analyzeImgUrl(content);
				webview.loadShowImage();
			} else if (AppConstant.ModelId.Article.toString().equals(modelid)) {
				htmlLong += "<div style='color:#555; padding:0;'>";
				htmlLong += StrUtils.replaceImgTag(content);
				htmlLong += "</div>";
				webview.loadDataWithBaseURL(null, htmlLong, "text/html", "utf-8",
						null);
				webview.analyzeImgUrl(content);
				webview.loadShowImage();
			}
		}
	}

	/**
	 * @param context
	 * @param catid
	 * @param modelid
	 * @return
	 */
	public static Point getScreenWH(Context context, String catid, String modelid) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int dipw = DensityUtil.px2dip(context, w);
		int dish = DensityUtil.px2dip(context, h);

		float htmlW = 0f;
		if (modelid != null && modelid.equals(AppConstant.ModelId.Article.toString())) {
			htmlW = 300f;
		} else {
			htmlW = 345f;
		}
		// Article uses 300, a ratio of 1.2; other models use 345, about 1.043. For a 400 dp wide
		// screen, Article gives x = 333 and y = 249, and the others give x = 383 and y = 287.
		float ratiow = 360f / htmlW; // 界面与实际坐标的缩放比

		Point point = new Point();
		point.x = (int) (dipw / ratiow);
		point.y = (int) (point.x * 0.75f);

		return point;
	}
}
