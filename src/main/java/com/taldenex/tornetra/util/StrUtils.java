/*
 * String helpers shared across the app. They strip HTML to text, clean server JSON before parsing
 * and rewrite article images for the detail WebView. They also format timestamps as relative or
 * fixed dates and build comma-joined or JSON request strings from beans. The remaining members
 * validate phone numbers and image URLs, parse numbers leniently and convert half-width to
 * full-width characters. Every helper is static and keeps no state beyond three precompiled regex
 * patterns.
 */
package com.taldenex.tornetra.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taldenex.tornetra.bean.CheckUpdateBean;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.widget.DetailWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 字符串工具
 */
public class StrUtils {

	/**
	 * Matches any tag from "<" to the next ">", including closing tags and comments without ">"
	 * inside.
	 */
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");
	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more digits.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern IMG = Pattern.compile(".*\\.(jpg|jpeg|png|gif|bmp|webp)$", Pattern.CASE_INSENSITIVE);

	/**
	 * 去掉html标签和常见实体，null返回""
	 */
	public static String fifterHtml(String str) {
		if (str == null) {
			return "";
		}
		// Tags go first so entity-decoded "<" and ">" below are not mistaken for tags.
		String text = HTML_TAG.matcher(str).replaceAll("");
		// "&amp;" is decoded last, so "&amp;lt;" ends as the literal "&lt;" rather than "<".
		return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&").trim();
	}

	/**
	 * 解析前清理返回的json：去掉BOM和第一个{或[之前的内容
	 */
	public static String filterJson(String json) {
		if (json == null) {
			return null;
		}
		String s = json.replace("\ufeff", "").trim();
		int obj = s.indexOf('{');
		int arr = s.indexOf('[');
		// Takes the earlier of "{" and "[", or whichever exists; e.g. "ok{\"a\":1}" gives 2 and
		// yields "{\"a\":1}".
		int start = obj < 0 ? arr : (arr < 0 ? obj : Math.min(obj, arr));
		// A start of 0 or -1 (no bracket at all) leaves the string as trimmed.
		return start > 0 ? s.substring(start) : s;
	}

	/**
	 * 正文图片：id为图片地址(DetailWebView据此换成缓存图)，点击打开大图
	 */
	public static String replaceImgTag(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		// parseBodyFragment wraps the fragment in html and body elements, which is why only the
		// body's inner HTML is returned at the end.
		Document doc = Jsoup.parseBodyFragment(content);
		// Pretty printing off keeps the content's own whitespace and line breaks.
		doc.outputSettings().prettyPrint(false);
		for (Element img : doc.getElementsByTag("img")) {
			String src = img.attr("src");
			// The src is copied into the id so the page can later locate each image by its
			// address.
			img.attr("id", src);
			img.attr("style", "max-width:100%;height:auto;");
			// Backslashes are escaped before quotes so the src stays a valid single-quoted
			// JavaScript string literal.
			img.attr("onclick", "window." + DetailWebView.JSWEBVIEW + ".openBigPicture('"
					+ src.replace("\\", "\\\\").replace("'", "\\'") + "')");
		}
		return doc.body().html();
	}

	/**
	 * 友好时间：刚刚、x分钟前、x小时前、x天前，更早的显示日期
	 * @param time 毫秒
	 */
	public static String friendly_time(Context context, Long time, String format) {
		if (time == null || time <= 0) {
			return "";
		}
		long diff = System.currentTimeMillis() - time;
		// A negative difference (a time in the future) also falls here and reads as "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Integer division floors; e.g. 150 seconds is 150000 ms, giving "2分钟前", and 90
			// minutes gives "1小时前".
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 7 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		// Anything a week old or more shows the date in the given pattern, defaulting to
		// yyyy-MM-dd.
		return new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format, Locale.CHINA)
				.format(new Date(time));
	}

	public static String getApplicationName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			return String.valueOf(pm.getApplicationLabel(info));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 检查更新的参数：[{"ma":"2007","updatetime":"..."},...]
	 */
	public static String getCheckStr(List<CheckUpdateBean> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (CheckUpdateBean bean : list) {
				if (bean == null) {
					continue;
				}
				try {
					JSONObject obj = new JSONObject();
					// Null fields are sent as empty strings so every object has both keys.
					obj.put("ma", bean.getMa() == null ? "" : bean.getMa());
					obj.put("updatetime", bean.getUpdatetime() == null ? "" : bean.getUpdatetime());
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array.toString();
	}

	/**
	 * 秒或毫秒时间戳转为 yyyy-MM-dd，不是数字的原样返回
	 */
	public static String getDateToStr(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		long t = parseToLong(time);
		if (t <= 0) {
			return time;
		}
		// Ten digits or fewer are read as seconds and scaled to milliseconds; longer values are
		// already milliseconds.
		if (String.valueOf(t).length() <= 10) {
			t = t * 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
	}

	/**
	 * 合并两串逗号分隔的明星名，去重，保持原顺序
	 */
	public static String getDefaultStarname(String src, String defaults) {
		Set<String> names = new LinkedHashSet<String>();
		// src is read first, so its names keep their positions and duplicates from defaults are
		// dropped.
		for (String s : new String[] { src, defaults }) {
			if (!TextUtils.isEmpty(s)) {
				for (String name : s.split(",")) {
					if (!TextUtils.isEmpty(name.trim())) {
						names.add(name.trim());
					}
				}
			}
		}
		// Names are trimmed and blanks skipped; e.g. "A, B" and "B,C" give "A,B,C".
		return TextUtils.join(",", names);
	}

	/**
	 * 明星名用逗号连接，空列表返回""
	 */
	public static String getStarnames(List<StarBean> stars) {
		List<String> names = new ArrayList<String>();
		if (stars != null) {
			for (StarBean star : stars) {
				if (star != null && !TextUtils.isEmpty(star.getStar_name())) {
					names.add(star.getStar_name());
				}
			}
		}
		return TextUtils.join(",", names);
	}

	public static boolean isWebUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 网络图片地址（按扩展名，忽略?后的参数）
	 */
	public static boolean isImgUrl(String url) {
		if (!isWebUrl(url)) {
			return false;
		}
		int q = url.indexOf('?');
		return IMG.matcher(q < 0 ? url : url.substring(0, q)).matches();
	}

	/**
	 * 手机号码：1开头的11位
	 */
	public static boolean isPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static int parseToInt(String str) {
		try {
			// Null or non-numeric input, including a NullPointerException from trim, yields 0;
			// callers cannot tell that from a real zero.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseToFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseToLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 去掉列表中的null项
	 */
	public static void removeNull(List<?> list) {
		if (list == null) {
			return;
		}
		// Removing through the iterator avoids the ConcurrentModificationException a for-each loop
		// would throw.
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			if (it.next() == null) {
				it.remove();
			}
		}
	}

	/**
	 * 半角转全角
	 */
	public static String ToSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The half-width space maps to the ideographic space U+3000, which is outside the
			// offset range below.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII from 33 to 126 shifts by 65248 into the full-width block; e.g.
				// 'A' (65) becomes U+FF21.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
