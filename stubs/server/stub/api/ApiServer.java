// Stands in for the app's JSON API server (POST api.php/Page/index?format_type=json, command in the form field "ma").
// Every answer is computed from the request and the data in ApiData (data.json beside this file). It also serves the
// placeholder images, article pages and files its data points at. Written from the app's callers, not from any real service.
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stub.api.ApiData.arr;
import static stub.api.ApiData.contains;
import static stub.api.ApiData.find;
import static stub.api.ApiData.format;
import static stub.api.ApiData.l;
import static stub.api.ApiData.parseLong;
import static stub.api.ApiData.s;
import static stub.api.ApiData.strings;

/**
 * 用法：ApiServer server = ApiServer.start(); ... server.stop();
 * start() 在 127.0.0.1 的空闲端口启动，并把系统属性 tornetra.api.url 设成 url()。
 */
public class ApiServer {
	public static final String PATH = "/api.php/Page/index";
	public static final String URL_PROPERTY = "tornetra.api.url";
	/** 微博开放接口(users/show 等)的替身也在本服务器的 /weibo 下 */
	public static final String WEIBO_PROPERTY = "tornetra.weibo.url";

	private final HttpServer http;
	private final ExecutorService executor;
	private final String base;
	private final ApiData data;
	private final Random random = new Random();

	private ApiServer(String resource) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		data = ApiData.load(base, resource);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-api");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	/** 用 data.json 启动 */
	public static ApiServer start() {
		return start("data.json");
	}

	/** 用本包里的另一个数据文件启动(类路径资源，相对 stub/api/) */
	public static ApiServer start(String resource) {
		try {
			ApiServer server = new ApiServer(resource);
			System.setProperty(URL_PROPERTY, server.url());
			System.setProperty(WEIBO_PROPERTY, server.base() + "/weibo");
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the API stand-in", e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		// The settings keep pointing at the closed port, so nothing falls back to the real hosts.
	}

	/** 接口地址，和 app 里的一样带 ?format_type=json */
	public String url() {
		return base + PATH + "?format_type=json";
	}

	/** http://127.0.0.1:端口 */
	public String base() {
		return base;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public ApiData data() {
		return data;
	}

	// ======================= HTTP =======================

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(PATH)) {
				Map<String, String> params = params(ex);
				JsonObject answer;
				synchronized (data) {
					answer = api(params);
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/weibo/")) {
				JsonObject answer;
				// 查询串和表单都算(statuses/upload 是 POST)；multipart 里带的图片文件记作 pic
				Map<String, String> q = params(ex);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("multipart/form-data")) {
					q.put("pic", "uploaded");
				}
				synchronized (data) {
					answer = weibo(path.substring(6), q);
				}
				send(ex, answer.has("error_code") ? 400 : 200, "application/json; charset=utf-8",
						answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
				send(ex, 200, "image/png", png(path.substring(5), (int) parseLong(q.get("w")), (int) parseLong(q.get("h"))));
			} else if (path.startsWith("/html/")) {
				String id = path.substring(6).replace(".html", "");
				JsonObject it;
				synchronized (data) {
					it = data.item(id);
				}
				if (it == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String html = "<html><head><meta charset='utf-8'><title>" + s(it, "title") + "</title></head><body><h1>"
							+ s(it, "title") + "</h1>" + s(it, "content") + "</body></html>";
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/page/")) {
				String name = path.substring(6).replace(".html", "");
				String html = "<html><head><meta charset='utf-8'><title>" + name + "</title></head><body><h1>" + name
						+ "</h1><p>" + base + path + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/apk/") || path.startsWith("/video/") || path.startsWith("/file/")) {
				// 下载用的小文件：内容是名字本身
				String type = path.startsWith("/apk/") ? "application/vnd.android.package-archive"
						: path.startsWith("/video/") ? "video/mp4" : "application/octet-stream";
				send(ex, 200, type, ("stub file " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 查询串和请求体里的字段(UTF-8 表单或 multipart 的文本部分) */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
		p.remove("format_type");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(bos.toByteArray(), StandardCharsets.UTF_8);
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
					Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
					int start = part.indexOf("\r\n\r\n");
					if (nm.find() && start >= 0 && !part.contains("filename=")) {
						String v = part.substring(start + 4);
						p.put(nm.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
					}
				}
			}
		} else {
			p.putAll(parseForm(body));
		}
		return p;
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (s == null || s.length() == 0) {
			return p;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				p.put(k, v);
			} catch (Exception e) {
				// 坏的编码就跳过这一项
			}
		}
		return p;
	}

	// ======================= 占位图 =======================

	/**
	 * 纯色 PNG。名字里的 _宽x高 决定大小(默认 160x120)，?w= 或 ?h= 按比例缩放，颜色由名字算出。
	 */
	static byte[] png(String name, int w, int h) {
		int width = 160, height = 120;
		Matcher m = Pattern.compile("_(\\d+)x(\\d+)").matcher(name);
		if (m.find()) {
			width = Math.max(1, Integer.parseInt(m.group(1)));
			height = Math.max(1, Integer.parseInt(m.group(2)));
		}
		if (w > 0) {
			height = Math.max(1, height * w / width);
			width = w;
		} else if (h > 0) {
			width = Math.max(1, width * h / height);
			height = h;
		}
		width = Math.min(width, 2048);
		height = Math.min(height, 2048);
		int hash = name.hashCode();
		byte r = (byte) (64 + ((hash >> 16) & 0x7f)), g = (byte) (64 + ((hash >> 8) & 0x7f)), b = (byte) (64 + (hash & 0x7f));
		byte[] raw = new byte[(width * 3 + 1) * height];
		for (int y = 0; y < height; y++) {
			int row = y * (width * 3 + 1);
			for (int x = 0; x < width; x++) {
				raw[row + 1 + x * 3] = r;
				raw[row + 2 + x * 3] = g;
				raw[row + 3 + x * 3] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, width);
		putInt(ihdr, 4, height);
		ihdr[8] = 8; // 8 位
		ihdr[9] = 2; // RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] len = new byte[4];
		putInt(len, 0, body.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(body, 0, body.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	// ======================= 接口 =======================

	/** 一次请求的字段和登录用户 */
	private class Ctx {
		final Map<String, String> p;
		JsonObject me;
		/** 带了 userId 但 loginCode 对不上 */
		boolean badLogin;

		Ctx(Map<String, String> p) {
			this.p = p;
			String uid = get("userId"), code = get("loginCode");
			if (uid.length() > 0) {
				JsonObject u = data.user(uid);
				if (u != null && code.equals(s(u, "loginCode"))) {
					me = u;
				} else {
					badLogin = true;
				}
			}
		}

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return get(k).length() > 0;
		}

		int num(String k, int def) {
			long v = parseLong(get(k));
			return v > 0 ? (int) v : def;
		}

		String uid() {
			return me == null ? "" : s(me, "uid");
		}

		/** 没登录时的错误答复，登录了是 null */
		JsonObject needLogin() {
			if (me != null) {
				return null;
			}
			return err(badLogin ? "登录已失效,请重新登录" : "请先登录", -1);
		}

		/** 赞、喜欢去重用：登录用户按 uid，否则按 imei */
		String who() {
			return me != null ? s(me, "uid") : "imei:" + get("imei");
		}
	}

	private JsonObject api(Map<String, String> p) {
		String ma = p.get("ma") == null ? "" : p.get("ma").trim();
		data.requests.add(new ApiData.Request(ma, p, ApiData.now()));
		String key = s(data.config, "app_key");
		if (key.length() > 0 && !key.equals(p.get("taldenex_key"))) {
			return err("taldenex_key 错误");
		}
		Ctx c = new Ctx(p);
		switch (ma) {
		case "1003":
		case "1011":
			return detail(c);
		case "1004":
			return banners(c);
		case "1005":
			return starAbout(c);
		case "1006":
			return starList(c);
		case "1007":
			return searchStars(c);
		case "1008":
			return channelData(c);
		case "1010":
			return feedOf(c, "video");
		case "1012":
			return starActive(c);
		case "1013":
			return starInfo(c);
		case "1014":
			return events(c);
		case "1017":
			return baseUserInfo(c);
		case "1018":
			return userActivite(c, false);
		case "1019":
			return userActivite(c, true);
		case "1026":
			return uploadContacts(c);
		case "1031":
		case "1081":
			return bindOauth(c);
		case "1036":
			return feedback(c);
		case "1050":
			// 和好友(uid)的消息标为已读
			return c.me == null ? c.needLogin() : ok("已读");
		case "1051":
			return relationInfo(c);
		case "1055":
			return bindMobile(c);
		case "1057":
			return checkMobile(c);
		case "1065":
			data.accessLog.add(c.uid() + ":" + c.get("imei") + ":" + c.get("type"));
			return ok("成功");
		case "1066":
			return sign(c);
		case "1067":
			return notifyList(c);
		case "1069":
			return bindStatus(c);
		case "1080":
			return oauthLogin(c);
		case "1082":
			return register(c);
		case "2001":
			return sendSms(c);
		case "2002":
			return phoneLogin(c);
		case "2005":
		case "2012":
			return addComment(c, "2012".equals(ma));
		case "2006":
		case "2013":
			return commentList(c, "2013".equals(ma));
		case "2007":
			return navigation(c);
		case "2008":
			return appUrl(c);
		case "2009":
			return feedOf(c, "theater");
		case "2010":
			return liveDetail(c);
		case "2011":
			return liveRoom(c);
		case "2014":
			return praise(c);
		case "2015":
			return checkUpdate(c);
		case "2016":
			return version(c);
		case "3001":
		case "3002":
			return followYulehao(c, "3001".equals(ma));
		case "3003":
			return yulehaoList(c);
		case "3004":
			return searchYulehao(c);
		case "3005":
			return yulehaoDetail(c);
		case "3013":
			return poster(c);
		case "5003":
			return friendList(c);
		case "5004":
			return addFriend(c);
		case "5007":
		case "5009":
			return contactFriends(c, "5007".equals(ma));
		case "5016":
			return searchAccount(c);
		case "5021":
			return oauthFriends(c);
		case "6002":
			return like(c);
		case "6004":
			return weiboComment(c);
		case "6005":
			return weiboCommentList(c);
		case "6010":
			return likers(c);
		case "6012":
			return replyActivite(c);
		case "7005":
			return search(c);
		case "8009":
			return cities(c);
		case "8012":
			return shows(c);
		case "8016":
			return films(c);
		case "8019":
			return clickAdvert(c);
		case "9007":
			return shareText(c);
		case "10005":
			return pushRegId(c);
		case "12003":
			return seekStar(c);
		case "12004":
		case "12005":
			return followStar(c, "12004".equals(ma));
		case "12007":
			return syncStar(c);
		case "12008":
			return hasSyncStar(c);
		case "15001":
			return appList(c);
		default:
			return err(ma.length() == 0 ? "缺少接口参数 ma" : "接口 " + ma + " 不存在");
		}
	}

	// ---- 答复的外壳 ----

	private static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", msg);
		o.addProperty("info", msg);
		return o;
	}

	private static JsonObject err(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("msg", msg);
		o.addProperty("info", msg);
		return o;
	}

	private static JsonObject err(String msg, int code) {
		JsonObject o = err(msg);
		JsonObject d = new JsonObject();
		d.addProperty("code", code);
		o.add("data", d);
		return o;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** status 1，列表同时放在顶层 list 和 data.list(不同的页面读不同的位置) */
	private static JsonObject listAnswer(List<JsonObject> list, int total, int size) {
		JsonObject o = ok(list.isEmpty() ? "没有数据" : "成功");
		JsonArray a = array(list);
		o.add("list", a);
		JsonObject d = new JsonObject();
		d.add("list", a);
		d.addProperty("count", list.size());
		d.addProperty("total", total);
		d.addProperty("total_pages", totalPages(total, size));
		d.addProperty("ctime", String.valueOf(ApiData.now()));
		o.add("data", d);
		o.addProperty("total_pages", totalPages(total, size));
		return o;
	}

	// ---- 翻页 ----

	private static int totalPages(int total, int size) {
		return size <= 0 ? 1 : (total + size - 1) / size;
	}

	private static <T> List<T> page(List<T> src, int p, int size) {
		int from = (Math.max(p, 1) - 1) * size;
		if (from >= src.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(src.subList(from, Math.min(src.size(), from + size)));
	}

	/** 新的在前(时间相同按 id 大的在前) */
	private static void newestFirst(List<JsonObject> list, final String timeKey) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int c = Long.compare(l(b, timeKey), l(a, timeKey));
				if (c != 0) {
					return c;
				}
				return Long.compare(parseLong(s(b, "id")), parseLong(s(a, "id")));
			}
		});
	}

	/**
	 * 按时间翻页：flag>0 取比 atime 新的，flag<0 取比 atime 旧的，没有 atime 或 flag 取最新的；都是新的在前，最多 size 条
	 */
	private static List<JsonObject> byTime(List<JsonObject> src, String timeKey, String flag, String atime, int size) {
		List<JsonObject> list = new ArrayList<JsonObject>(src);
		newestFirst(list, timeKey);
		long at = parseLong(atime);
		long f = parseLong(flag);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			long t = l(o, timeKey);
			if (atime.length() > 0 && f > 0 && t <= at) {
				continue;
			}
			if (atime.length() > 0 && f < 0 && t >= at) {
				continue;
			}
			out.add(o);
		}
		return new ArrayList<JsonObject>(out.subList(0, Math.min(size, out.size())));
	}

	// ---- 内容 ----

	private String htmlUrl(JsonObject it) {
		return base + "/html/" + s(it, "id") + ".html";
	}

	private String itemUrl(JsonObject it) {
		if (s(it, "url").length() > 0) {
			return s(it, "url");
		}
		if (s(it, "video_url").length() > 0) {
			return s(it, "video_url");
		}
		return htmlUrl(it);
	}

	/** 图片名里 _宽x高 的比例，没有时 1.00 */
	private static String proportion(String thumb) {
		Matcher m = Pattern.compile("_(\\d+)x(\\d+)").matcher(thumb);
		if (m.find() && Integer.parseInt(m.group(2)) > 0) {
			return String.format(java.util.Locale.US, "%.2f",
					Integer.parseInt(m.group(1)) / (double) Integer.parseInt(m.group(2)));
		}
		return "1.00";
	}

	private JsonObject lastComment(String target, String targetId) {
		JsonObject last = null;
		for (JsonObject cm : data.comments) {
			if (target.equals(s(cm, "target")) && targetId.equals(s(cm, "target_id"))) {
				if (last == null || l(cm, "time") >= l(last, "time")) {
					last = cm;
				}
			}
		}
		return last;
	}

	private int countComments(String target, String targetId) {
		int n = 0;
		for (JsonObject cm : data.comments) {
			if (target.equals(s(cm, "target")) && targetId.equals(s(cm, "target_id"))) {
				n++;
			}
		}
		return n;
	}

	private static final String[] LIVE_STATUS = { "", "直播中", "未开始", "已结束" };

	/** 列表里的一条内容(DataBean) */
	private JsonObject dataBean(JsonObject it) {
		JsonObject o = new JsonObject();
		String id = s(it, "id");
		o.addProperty("id", id);
		o.addProperty("title", s(it, "title"));
		o.addProperty("thumb", s(it, "thumb"));
		o.addProperty("thumb_proportion", it.has("thumb_proportion") ? s(it, "thumb_proportion") : proportion(s(it, "thumb")));
		o.addProperty("description", s(it, "description"));
		o.addProperty("url", itemUrl(it));
		o.addProperty("catid", s(it, "catid"));
		o.addProperty("modelid", s(it, "modelid"));
		o.addProperty("updatetime", s(it, "updatetime"));
		o.addProperty("uptime", format(l(it, "updatetime"), "yyyy-MM-dd HH:mm:ss"));
		o.addProperty("views", String.valueOf(l(it, "views")));
		o.addProperty("video_url", s(it, "video_url"));
		o.addProperty("compere", s(it, "compere"));
		o.addProperty("compere_id", s(it, "compere_id"));
		int st = (int) l(it, "status");
		o.addProperty("status_name", st > 0 && st < LIVE_STATUS.length ? LIVE_STATUS[st] : "");
		o.addProperty("status_color", st);
		o.addProperty("comments", String.valueOf(countComments("item", id)));
		o.addProperty("praise", String.valueOf(l(it, "praise")));
		JsonObject last = lastComment("item", id);
		if (last != null) {
			JsonObject u = data.user(s(last, "uid"));
			JsonObject a = new JsonObject();
			a.addProperty("uid", s(last, "uid"));
			a.addProperty("username", s(u, "name"));
			a.addProperty("content", s(last, "content"));
			o.add("active", a);
		}
		return o;
	}

	private List<JsonObject> dataBeans(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject it : items) {
			out.add(dataBean(it));
		}
		return out;
	}

	/** catid 和它所有子栏目 */
	private Set<String> channelTree(String catid) {
		Set<String> set = new LinkedHashSet<String>();
		set.add(catid);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JsonObject ch : data.channels) {
				if (set.contains(s(ch, "parentid")) && set.add(s(ch, "catid"))) {
					grew = true;
				}
			}
		}
		return set;
	}

	private List<JsonObject> itemsOf(String... modelids) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : data.items) {
			for (String m : modelids) {
				if (m.equals(s(it, "modelid"))) {
					list.add(it);
				}
			}
		}
		return list;
	}

	/** 1008：首页(文章和视频)、栏目(catid，含子栏目)、娱乐号的文章(userid) */
	private JsonObject channelData(Ctx c) {
		List<JsonObject> list = itemsOf("article", "video");
		if (c.has("catid")) {
			Set<String> tree = channelTree(c.get("catid"));
			for (int i = list.size() - 1; i >= 0; i--) {
				if (!tree.contains(s(list.get(i), "catid"))) {
					list.remove(i);
				}
			}
		}
		if (c.has("userid")) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (!c.get("userid").equals(s(list.get(i), "author"))) {
					list.remove(i);
				}
			}
		}
		return timeFeed(c, list);
	}

	/** 1010 视频、2009 直播 */
	private JsonObject feedOf(Ctx c, String modelid) {
		return timeFeed(c, itemsOf(modelid));
	}

	private JsonObject timeFeed(Ctx c, List<JsonObject> list) {
		int size = c.num("size", 10);
		List<JsonObject> got = byTime(list, "updatetime", c.get("flag"), c.get("atime"), size);
		JsonObject o = listAnswer(dataBeans(got), list.size(), size);
		// 下拉刷新拿到了新内容
		o.getAsJsonObject("data").addProperty("flash", parseLong(c.get("flag")) > 0 && !got.isEmpty() ? 1 : 0);
		return o;
	}

	/** 1003/1011 详情 */
	private JsonObject detail(Ctx c) {
		JsonObject it = data.item(c.get("id"));
		if (it == null) {
			return err("内容不存在或已删除");
		}
		it.addProperty("views", String.valueOf(l(it, "views") + 1));
		String id = s(it, "id");
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("catid", s(it, "catid"));
		m.addProperty("title", s(it, "title"));
		m.addProperty("url", itemUrl(it));
		m.addProperty("html_url", htmlUrl(it));
		m.addProperty("thumb", s(it, "thumb"));
		String content = s(it, "content");
		int width = c.num("img_width", 0);
		if (width > 0) {
			// 正文图片按屏幕宽度要
			content = content.replaceAll("(src=\"" + Pattern.quote(base) + "/img/[^\"?]+)\"", "$1?w=" + width + "\"");
		}
		m.addProperty("content", content);
		m.addProperty("copyfrom", s(it, "copyfrom"));
		m.addProperty("uptime", format(l(it, "updatetime"), "yyyy-MM-dd HH:mm:ss"));
		m.addProperty("praise", String.valueOf(l(it, "praise")));
		m.addProperty("views", s(it, "views"));
		m.addProperty("comments", String.valueOf(countComments("item", id)));
		JsonObject author = data.yulehao(s(it, "author"));
		if (author != null) {
			m.add("author_info", yulehaoBean(c, author, null));
		}
		JsonObject o = ok("成功");
		o.add("main_data", m);
		// 最新的一页评论
		List<JsonObject> cms = byTime(data.comments(id), "time", "", "", 5);
		o.add("comment_list", array(commentBeans(cms)));
		// 相关：同栏目或同一个明星的其他内容
		List<String> tags = strings(arr(it, "tags"));
		List<JsonObject> related = new ArrayList<JsonObject>();
		List<JsonObject> videos = new ArrayList<JsonObject>();
		for (JsonObject other : data.items) {
			if (other == it) {
				continue;
			}
			boolean sameStar = false;
			for (String t : strings(arr(other, "tags"))) {
				sameStar |= tags.contains(t);
			}
			if ("video".equals(s(other, "modelid")) && sameStar) {
				videos.add(other);
			} else if ("article".equals(s(other, "modelid")) && (sameStar || s(other, "catid").equals(s(it, "catid")))) {
				related.add(other);
			}
		}
		newestFirst(related, "updatetime");
		o.add("list", array(dataBeans(page(related, 1, 4))));
		JsonArray starList = new JsonArray();
		for (String t : tags) {
			JsonObject st = data.star(t);
			if (st != null) {
				JsonObject sl = new JsonObject();
				sl.addProperty("name", t);
				sl.addProperty("thumb", s(st, "star_thumb"));
				starList.add(sl);
			}
		}
		o.add("star_img_list", starList);
		JsonArray videoList = new JsonArray();
		newestFirst(videos, "updatetime");
		for (JsonObject v : page(videos, 1, 6)) {
			JsonObject vb = new JsonObject();
			vb.addProperty("title", s(v, "title"));
			vb.addProperty("thumb", s(v, "thumb"));
			vb.addProperty("video_url", s(v, "video_url"));
			videoList.add(vb);
		}
		o.add("video_list", videoList);
		return o;
	}

	/** 1004 广告位 */
	private JsonObject banners(Ctx c) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : data.banners) {
			if (c.has("termsid") && !c.get("termsid").equals(s(b, "termsid"))) {
				continue;
			}
			JsonObject o = b.deepCopy();
			o.addProperty("is_list", c.get("is_list"));
			o.addProperty("pic_sorter", s(b, "pic_sort"));
			list.add(o);
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(l(a, "pic_sort"), l(b, "pic_sort"));
			}
		});
		return listAnswer(list, list.size(), list.size());
	}

	/** 8019 广告点击 */
	private JsonObject clickAdvert(Ctx c) {
		String id = c.get("ad_id");
		if (find(data.banners, "id", id) == null) {
			return err("广告不存在");
		}
		data.adClicks.put(id, data.adClicks(id) + 1);
		return ok("成功");
	}

	/** 2007 栏目的子栏目 */
	private JsonObject navigation(Ctx c) {
		String catid = c.has("catid") ? c.get("catid") : "0";
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject ch : data.channels) {
			if (catid.equals(s(ch, "parentid"))) {
				JsonObject o = ch.deepCopy();
				o.addProperty("updatetime", updatetime("2007"));
				list.add(o);
			}
		}
		JsonObject o = listAnswer(list, list.size(), list.size());
		o.addProperty("updatetime", updatetime("2007"));
		return o;
	}

	private String updatetime(String ma) {
		JsonObject u = data.config.getAsJsonObject("updatetimes");
		return u == null ? "" : s(u, ma);
	}

	/** 7005 搜索 */
	private JsonObject search(Ctx c) {
		String kw = c.get("keyword");
		String type = c.has("type") ? c.get("type") : "all";
		int size = c.num("limit", 12);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : data.items) {
			if (it == data.item(c.get("aid")) || "theater".equals(s(it, "modelid"))) {
				continue;
			}
			if (!"all".equals(type) && !type.equals(s(it, "kind"))) {
				continue;
			}
			if ("show".equals(s(it, "kind")) && c.has("cityId") && !c.get("cityId").equals(s(it, "city_id"))) {
				continue;
			}
			String text = s(it, "title") + " " + s(it, "description") + " " + strings(arr(it, "tags"));
			if (kw.length() == 0 || text.toLowerCase().contains(kw.toLowerCase())) {
				list.add(it);
			}
		}
		newestFirst(list, "updatetime");
		return listAnswer(dataBeans(page(list, c.num("p", 1), size)), list.size(), size);
	}

	/** 1014 活动 */
	private JsonObject events(Ctx c) {
		int size = c.num("size", 10);
		List<JsonObject> got = byTime(data.events, "updatetime", c.get("flag"), c.get("atime"), size);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject e : got) {
			JsonObject o = new JsonObject();
			o.addProperty("activity_name", s(e, "activity_name"));
			o.addProperty("activity_img", s(e, "activity_img"));
			o.addProperty("activity_link", s(e, "activity_link"));
			o.addProperty("updatetime", s(e, "updatetime"));
			list.add(o);
		}
		return listAnswer(list, data.events.size(), size);
	}

	/** 15001 推荐应用 */
	private JsonObject appList(Ctx c) {
		int size = c.num("limit", 10);
		List<JsonObject> all = new ArrayList<JsonObject>(data.apps);
		if ("pubdate".equals(c.get("order"))) {
			newestFirst(all, "pubdate");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : page(all, c.num("p", 1), size)) {
			JsonObject o = a.deepCopy();
			o.addProperty("pubdate", format(l(a, "pubdate"), "yyyy-MM-dd"));
			list.add(o);
		}
		return listAnswer(list, all.size(), size);
	}

	// ---- 评论、赞 ----

	private JsonObject commentBean(JsonObject cm) {
		JsonObject u = data.user(s(cm, "uid"));
		JsonObject parent = data.user(s(cm, "parent_uid"));
		JsonObject o = new JsonObject();
		o.addProperty("id", s(cm, "id"));
		boolean live = "live".equals(s(cm, "target"));
		o.addProperty("articleid", live ? "" : s(cm, "target_id"));
		o.addProperty("catid", s(cm, "catid"));
		o.addProperty("liveid", s(cm, "live_id"));
		o.addProperty("user_id", s(cm, "uid"));
		o.addProperty("user_name", s(u, "name"));
		o.addProperty("userpic", s(u, "uhead"));
		o.addProperty("parent_user_id", s(cm, "parent_uid"));
		o.addProperty("parent_user_name", s(parent, "name"));
		o.addProperty("content", s(cm, "content"));
		o.addProperty("date", s(cm, "time"));
		o.addProperty("praise", String.valueOf(l(cm, "praise")));
		return o;
	}

	private List<JsonObject> commentBeans(List<JsonObject> cms) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject cm : cms) {
			out.add(commentBean(cm));
		}
		return out;
	}

	/** 评论的微博样式(WeiboBean) */
	private JsonObject weiboBean(JsonObject cm) {
		JsonObject u = data.user(s(cm, "uid"));
		JsonObject o = new JsonObject();
		o.addProperty("avatar", s(u, "uhead"));
		o.addProperty("name", s(u, "name"));
		o.addProperty("username", s(u, "name"));
		o.addProperty("content", s(cm, "content"));
		o.addProperty("ctime", format(l(cm, "time"), "MM-dd HH:mm"));
		return o;
	}

	private JsonObject newComment(Ctx c, String target, String targetId, String content) {
		JsonObject cm = new JsonObject();
		cm.addProperty("id", data.newId());
		cm.addProperty("target", target);
		cm.addProperty("target_id", targetId);
		cm.addProperty("uid", c.uid());
		cm.addProperty("content", content);
		cm.addProperty("time", String.valueOf(data.tick()));
		cm.addProperty("praise", "0");
		data.comments.add(cm);
		return cm;
	}

	/** 2005 文章评论/回复，2012 直播帖评论 */
	private JsonObject addComment(Ctx c, boolean live) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		String content = c.get("content");
		if (content.length() == 0) {
			return err("评论内容不能为空");
		}
		JsonObject cm;
		if (live) {
			JsonObject post = data.livePost(c.get("id"));
			if (post == null || !s(post, "live_id").equals(c.get("live_id"))) {
				return err("直播内容不存在");
			}
			cm = newComment(c, "live", s(post, "id"), content);
			cm.addProperty("live_id", c.get("live_id"));
		} else {
			JsonObject it = data.item(c.get("id"));
			if (it == null) {
				return err("文章不存在");
			}
			cm = newComment(c, "item", s(it, "id"), content);
			cm.addProperty("catid", s(it, "catid"));
		}
		JsonObject parent = find(data.comments, "id", c.get("parent"));
		if (parent != null) {
			cm.addProperty("parent", s(parent, "id"));
			cm.addProperty("parent_uid", s(parent, "uid"));
		} else if (c.has("parent_user_id")) {
			cm.addProperty("parent_uid", c.get("parent_user_id"));
		}
		JsonObject o = ok("评论成功");
		o.add("data", commentBean(cm));
		return o;
	}

	/** 2006 文章评论列表，2013 直播帖评论列表 */
	private JsonObject commentList(Ctx c, boolean live) {
		List<JsonObject> all;
		if (live) {
			JsonObject post = data.livePost(c.get("id"));
			if (post == null) {
				return err("直播内容不存在");
			}
			all = data.liveComments(s(post, "id"));
		} else {
			if (data.item(c.get("id")) == null) {
				return err("文章不存在");
			}
			all = data.comments(c.get("id"));
		}
		int size = c.num("size", 10);
		return listAnswer(commentBeans(byTime(all, "time", c.get("flag"), c.get("atime"), size)), all.size(), size);
	}

	/** 2014 赞：comment_id 是评论或直播帖，否则 id 是文章 */
	private JsonObject praise(Ctx c) {
		JsonObject target;
		String key;
		if (c.has("comment_id")) {
			target = find(data.comments, "id", c.get("comment_id"));
			if (target == null) {
				target = data.livePost(c.get("comment_id"));
			}
			key = "c" + c.get("comment_id");
		} else {
			target = data.item(c.get("id"));
			key = "i" + c.get("id");
		}
		if (target == null) {
			return err("要赞的内容不存在");
		}
		if (!data.praises.add(key + "|" + c.who())) {
			return err("您已经赞过了");
		}
		long n = l(target, "praise") + 1;
		target.addProperty("praise", String.valueOf(n));
		JsonObject o = ok("点赞成功");
		JsonObject d = new JsonObject();
		d.addProperty("praise", String.valueOf(n));
		o.add("data", d);
		return o;
	}

	// ---- 直播 ----

	/** 2010 直播间信息 */
	private JsonObject liveDetail(Ctx c) {
		JsonObject it = data.item(c.get("id"));
		if (it == null || !"theater".equals(s(it, "modelid"))) {
			return err("直播不存在");
		}
		it.addProperty("views", String.valueOf(l(it, "views") + 1));
		JsonObject m = new JsonObject();
		m.addProperty("title", s(it, "title"));
		m.addProperty("thumb", s(it, "thumb"));
		m.addProperty("username", s(it, "compere"));
		m.addProperty("uptime", format(l(it, "updatetime"), "yyyy-MM-dd HH:mm"));
		m.addProperty("url", itemUrl(it));
		m.addProperty("description", s(it, "description"));
		int st = (int) l(it, "status");
		m.addProperty("status_name", st > 0 && st < LIVE_STATUS.length ? LIVE_STATUS[st] : "");
		m.addProperty("status_color", st);
		JsonObject o = ok("成功");
		o.add("main_data", m);
		return o;
	}

	/** 2011 直播间的帖子 */
	private JsonObject liveRoom(Ctx c) {
		if (data.item(c.get("id")) == null) {
			return err("直播不存在");
		}
		List<JsonObject> all = data.livePosts(c.get("id"));
		int size = c.num("size", 12);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : byTime(all, "date", c.get("flag"), c.get("atime"), size)) {
			JsonObject o = p.deepCopy();
			o.addProperty("praise", String.valueOf(l(p, "praise")));
			o.addProperty("comment_count", String.valueOf(countComments("live", s(p, "id"))));
			list.add(o);
		}
		return listAnswer(list, all.size(), size);
	}

	// ---- 明星 ----

	private JsonObject starBean(Ctx c, JsonObject st) {
		JsonObject o = new JsonObject();
		String name = s(st, "star_name");
		o.addProperty("id", s(st, "star_id"));
		o.addProperty("star_id", s(st, "star_id"));
		o.addProperty("star_name", name);
		o.addProperty("title", name);
		o.addProperty("star_thumb", s(st, "star_thumb"));
		o.addProperty("star_catid", s(st, "star_catid"));
		o.addProperty("catid", s(st, "star_catid"));
		o.addProperty("star_url", base + "/page/star_" + s(st, "star_id") + ".html");
		o.addProperty("url", base + "/page/star_" + s(st, "star_id") + ".html");
		o.addProperty("description", s(st, "description"));
		o.addProperty("body", s(st, "body"));
		o.addProperty("district", s(st, "district"));
		o.addProperty("views", String.valueOf(l(st, "fans")));
		o.addProperty("updatetime", s(st, "updatetime"));
		o.addProperty("thumb_proportion", proportion(s(st, "star_thumb")));
		boolean followed = c.me != null && contains(arr(c.me, "stars"), name);
		o.addProperty("state", followed ? "1" : "0");
		o.addProperty("status", followed ? "1" : "0");
		o.addProperty("active", String.valueOf(countTagged(name)));
		return o;
	}

	private int countTagged(String star) {
		int n = 0;
		for (JsonObject it : data.items) {
			n += contains(arr(it, "tags"), star) ? 1 : 0;
		}
		return n;
	}

	private JsonObject starPage(Ctx c, List<JsonObject> all, int p, int size) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject st : page(all, p, size)) {
			list.add(starBean(c, st));
		}
		JsonObject o = listAnswer(list, all.size(), size);
		JsonObject pg = new JsonObject();
		pg.addProperty("page_size", String.valueOf(size));
		pg.addProperty("total_pages", String.valueOf(totalPages(all.size(), size)));
		pg.addProperty("totalRows", all.size());
		o.add("page", pg);
		o.getAsJsonObject("data").add("page", pg);
		return o;
	}

	/** 1006 明星列表：extend_district 地区(0 推荐)，keyword 城市，follow=2 去掉已追的，order=hot 按粉丝 */
	private JsonObject starList(Ctx c) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		String nation = c.get("extend_district");
		for (JsonObject st : data.stars) {
			if (nation.length() > 0 && !"0".equals(nation) && !nation.equals(s(st, "nation"))) {
				continue;
			}
			if ("0".equals(nation) && !"1".equals(s(st, "recommend"))) {
				continue;
			}
			if (c.has("keyword") && !s(st, "district").contains(c.get("keyword"))) {
				continue;
			}
			if ("2".equals(c.get("follow")) && c.me != null && contains(arr(c.me, "stars"), s(st, "star_name"))) {
				continue;
			}
			all.add(st);
		}
		sortStars(all, c.get("order"));
		return starPage(c, all, c.num("p", 1), c.num("size", 12));
	}

	private static void sortStars(List<JsonObject> list, String order) {
		if ("hot".equals(order)) {
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Long.compare(l(b, "fans"), l(a, "fans"));
				}
			});
		} else {
			newestFirst(list, "updatetime");
		}
	}

	/** 1007 按名字搜明星 */
	private JsonObject searchStars(Ctx c) {
		String kw = c.get("star_name");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject st : data.stars) {
			if (kw.length() == 0 || s(st, "star_name").contains(kw)) {
				all.add(st);
			}
		}
		sortStars(all, "hot");
		return starPage(c, all, c.num("p", 1), c.num("size", 10));
	}

	/** 1013 明星资料 */
	private JsonObject starInfo(Ctx c) {
		JsonObject st = data.star(c.get("starname"));
		if (st == null) {
			st = find(data.stars, "star_id", c.get("starname"));
		}
		if (st == null) {
			return err("没有这个明星");
		}
		JsonObject o = ok("成功");
		o.add("data", starBean(c, st));
		return o;
	}

	/** 标了这个明星的文章和视频 */
	private List<JsonObject> tagged(String star) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : itemsOf("article", "video")) {
			if (contains(arr(it, "tags"), star)) {
				list.add(it);
			}
		}
		return list;
	}

	/** 1005 明星相关的内容，按页 */
	private JsonObject starAbout(Ctx c) {
		List<JsonObject> all = tagged(c.get("tag"));
		if (c.has("catid")) {
			Set<String> tree = channelTree(c.get("catid"));
			for (int i = all.size() - 1; i >= 0; i--) {
				if (!tree.contains(s(all.get(i), "catid"))) {
					all.remove(i);
				}
			}
		}
		newestFirst(all, "updatetime");
		int size = c.num("size", 12);
		return listAnswer(dataBeans(page(all, c.num("p", 1), size)), all.size(), size);
	}

	/** 1012 追的明星的动态：starname 是逗号分隔的名字，也记成这台设备本地追的星 */
	private JsonObject starActive(Ctx c) {
		Set<String> names = new LinkedHashSet<String>();
		for (String n : c.get("starname").split(",")) {
			if (n.trim().length() > 0) {
				names.add(n.trim());
			}
		}
		if (c.has("imei")) {
			data.imeiStars.put(c.get("imei"), new LinkedHashSet<String>(names));
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		Map<JsonObject, JsonObject> starOf = new LinkedHashMap<JsonObject, JsonObject>();
		for (JsonObject it : itemsOf("article", "video")) {
			for (String t : strings(arr(it, "tags"))) {
				JsonObject st = data.star(t);
				if (names.contains(t) && st != null && !starOf.containsKey(it)) {
					starOf.put(it, st);
					all.add(it);
				}
			}
		}
		int size = c.num("size", 10);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : byTime(all, "updatetime", c.get("flag"), c.get("atime"), size)) {
			JsonObject o = starBean(c, starOf.get(it));
			String id = s(it, "id");
			o.addProperty("id", id);
			o.addProperty("source_type", "ent");
			o.addProperty("tag", s(starOf.get(it), "star_name"));
			o.addProperty("title", s(it, "title"));
			o.addProperty("contentid", id);
			o.addProperty("a_catid", s(it, "catid"));
			o.addProperty("a_url", itemUrl(it));
			o.addProperty("a_thumb", s(it, "thumb"));
			o.addProperty("updatetime", s(it, "updatetime"));
			o.addProperty("description", s(it, "description"));
			o.addProperty("thumb_proportion", proportion(s(it, "thumb")));
			JsonArray weibo = new JsonArray();
			for (JsonObject cm : byTime(data.comments(id), "time", "", "", 3)) {
				weibo.add(weiboBean(cm));
			}
			o.add("weibolist", weibo);
			list.add(o);
		}
		JsonObject o = listAnswer(list, all.size(), size);
		JsonObject pg = new JsonObject();
		pg.addProperty("page_size", String.valueOf(size));
		pg.addProperty("total_pages", String.valueOf(totalPages(all.size(), size)));
		o.add("page", pg);
		return o;
	}

	/** 12003 服务器上追的明星 */
	private JsonObject seekStar(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String n : strings(arr(c.me, "stars"))) {
			JsonObject st = data.star(n);
			if (st != null) {
				all.add(st);
			}
		}
		return starPage(c, all, c.num("p", 1), c.num("size", c.num("limit", 10)));
	}

	/** 12004 追星，12005 取消：明星由 starname/star_name/aid/star_id 指出 */
	private JsonObject followStar(Ctx c, boolean follow) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonObject st = null;
		for (String k : new String[] { "starname", "star_name", "aid", "star_id" }) {
			if (st == null && c.has(k)) {
				st = data.star(c.get(k));
				if (st == null) {
					st = find(data.stars, "star_id", c.get(k));
				}
			}
		}
		if (st == null) {
			return err("没有指定要" + (follow ? "追" : "取消") + "的明星");
		}
		JsonArray mine = arr(c.me, "stars");
		String name = s(st, "star_name");
		if (follow == contains(mine, name)) {
			return err(follow ? "已经追了这个明星" : "还没有追这个明星");
		}
		if (follow) {
			mine.add(name);
			st.addProperty("fans", String.valueOf(l(st, "fans") + 1));
		} else {
			ApiData.remove(mine, name);
			st.addProperty("fans", String.valueOf(Math.max(0, l(st, "fans") - 1)));
		}
		JsonObject o = ok(follow ? "追星成功" : "取消成功");
		JsonObject d = new JsonObject();
		d.addProperty("fans", s(st, "fans"));
		o.add("data", d);
		return o;
	}

	/** 这台设备本地追了、帐号上还没有的明星 */
	private List<String> unsynced(Ctx c) {
		List<String> list = new ArrayList<String>();
		Set<String> device = data.imeiStars.get(c.get("imei"));
		if (device != null && c.me != null) {
			for (String n : device) {
				if (data.star(n) != null && !contains(arr(c.me, "stars"), n)) {
					list.add(n);
				}
			}
		}
		return list;
	}

	/** 12007 把设备上追的星同步到帐号 */
	private JsonObject syncStar(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		List<String> add = unsynced(c);
		for (String n : add) {
			arr(c.me, "stars").add(n);
			JsonObject st = data.star(n);
			st.addProperty("fans", String.valueOf(l(st, "fans") + 1));
		}
		JsonObject o = ok("同步完成");
		JsonObject d = new JsonObject();
		d.addProperty("count", add.size());
		o.add("data", d);
		return o;
	}

	/** 12008 有没有要同步的追星记录：1 有 */
	private JsonObject hasSyncStar(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		return unsynced(c).isEmpty() ? err("没有需要同步的追星记录") : ok("有追星记录可以同步");
	}

	// ---- 用户 ----

	/** 登录后的用户信息(User，也给旧界面的 email/reg_step) */
	private JsonObject userData(Ctx c, JsonObject u, boolean self) {
		JsonObject d = new JsonObject();
		d.addProperty("uid", s(u, "uid"));
		if (self) {
			d.addProperty("loginCode", s(u, "loginCode"));
			d.addProperty("auth", s(u, "auth"));
			d.addProperty("phone", s(u, "phone"));
			d.addProperty("email", s(u, "email"));
		}
		d.addProperty("name", s(u, "name"));
		d.addProperty("nickname", s(u, "name"));
		d.addProperty("uhead", s(u, "uhead"));
		d.addProperty("gender", s(u, "gender"));
		d.addProperty("reg_step", s(u, "reg_step").length() > 0 ? s(u, "reg_step") : "100");
		return d;
	}

	/** 1017 基本信息；uid 给出时是别人的资料 */
	private JsonObject baseUserInfo(Ctx c) {
		JsonObject u;
		boolean self;
		if (c.has("uid") && !c.get("uid").equals(c.uid())) {
			u = data.user(c.get("uid"));
			self = false;
			if (u == null) {
				return err("用户不存在");
			}
		} else {
			JsonObject login = c.needLogin();
			if (login != null) {
				return login;
			}
			u = c.me;
			self = true;
		}
		JsonObject d = userData(c, u, self);
		d.addProperty("sync_star", self && !unsynced(c).isEmpty() ? "1" : "0");
		String today = format(ApiData.now(), "yyyy-MM-dd");
		d.addProperty("checkin_status", today.equals(s(u, "checkin")) ? "1" : "0");
		d.addProperty("relation", c.me == null ? 0 : data.relation(c.uid(), s(u, "uid")));
		d.addProperty("stars", arr(u, "stars").size());
		d.addProperty("friends", data.friendsOf(s(u, "uid")).size());
		JsonObject o = ok("成功");
		o.add("data", d);
		return o;
	}

	private String newLoginCode(String uid) {
		return "lc" + uid + Integer.toHexString(random.nextInt());
	}

	private JsonObject newUser(String name) {
		JsonObject u = data.addUser(name, "");
		u.addProperty("loginCode", newLoginCode(s(u, "uid")));
		return u;
	}

	/** 1082 按昵称注册 */
	private JsonObject register(Ctx c) {
		String name = c.get("nick_name");
		if (name.length() == 0) {
			return err("昵称不能为空", -1);
		}
		if (data.userByName(name) != null) {
			return err("昵称已被使用", -2);
		}
		JsonObject u = newUser(name);
		u.addProperty("gender", "2".equals(c.get("gender")) ? "2" : "1");
		JsonObject o = ok("注册成功");
		o.add("data", userData(c, u, true));
		return o;
	}

	/** oauth_info 里的昵称和头像(微博 users/show 的 JSON) */
	private static String[] oauthProfile(String info) {
		String name = "", head = "";
		try {
			JsonElement e = JsonParser.parseString(info);
			if (e.isJsonObject()) {
				JsonObject o = e.getAsJsonObject();
				for (String k : new String[] { "screen_name", "name", "nickname" }) {
					if (name.length() == 0) {
						name = s(o, k);
					}
				}
				for (String k : new String[] { "avatar_large", "profile_image_url", "figureurl_qq_2" }) {
					if (head.length() == 0) {
						head = s(o, k);
					}
				}
			}
		} catch (Exception e) {
			// 不是 JSON 就没有资料
		}
		return new String[] { name, head };
	}

	private JsonObject userByOauth(String type, String oauthUid) {
		for (JsonObject u : data.users) {
			JsonObject oauth = u.has("oauth") ? u.getAsJsonObject("oauth") : null;
			if (oauth != null && oauth.has(type) && oauthUid.equals(s(oauth.getAsJsonObject(type), "uid"))) {
				return u;
			}
		}
		return null;
	}

	private static void setOauth(JsonObject u, String type, String oauthUid, String name) {
		if (!u.has("oauth")) {
			u.add("oauth", new JsonObject());
		}
		JsonObject b = new JsonObject();
		b.addProperty("uid", oauthUid);
		b.addProperty("name", name);
		u.getAsJsonObject("oauth").add(type, b);
	}

	private static boolean oauthType(String type) {
		return "sina".equals(type) || "qq_connect".equals(type);
	}

	/** 1080 第三方帐号一步登录；regid 为 0 时不建新帐号(code -5) */
	private JsonObject oauthLogin(Ctx c) {
		String type = c.get("type"), oauthUid = c.get("oauth_uid");
		if (!oauthType(type) || oauthUid.length() == 0 || !c.has("token")) {
			return err("授权信息不完整", -1);
		}
		JsonObject u = userByOauth(type, oauthUid);
		String[] profile = oauthProfile(c.get("oauth_info"));
		if (u == null) {
			if ("0".equals(c.get("regid"))) {
				return err("该帐号还没有注册", -5);
			}
			String name = profile[0].length() > 0 ? profile[0] : ("sina".equals(type) ? "微博用户" : "QQ用户") + oauthUid;
			while (data.userByName(name) != null) {
				name = name + random.nextInt(10);
			}
			u = newUser(name);
			if (profile[1].length() > 0) {
				u.addProperty("uhead", profile[1]);
			}
			setOauth(u, type, oauthUid, name);
		}
		JsonObject o = ok("登录成功");
		o.add("data", userData(c, u, true));
		return o;
	}

	/** 1081/1031 给当前帐号绑定第三方帐号；已绑给别人时 code -2 */
	private JsonObject bindOauth(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		String type = c.get("type"), oauthUid = c.get("oauth_uid");
		if (!oauthType(type) || oauthUid.length() == 0) {
			return err("授权信息不完整", -1);
		}
		JsonObject owner = userByOauth(type, oauthUid);
		if (owner != null && owner != c.me) {
			return err("该帐号已经绑定了其他帐号", -2);
		}
		String[] profile = oauthProfile(c.get("oauth_info"));
		String name = profile[0].length() > 0 ? profile[0] : oauthUid;
		if (owner == c.me && profile[0].length() == 0) {
			// 重新绑定同一个帐号且没带资料时，保留原来的名字
			name = s(c.me.getAsJsonObject("oauth").getAsJsonObject(type), "name");
		}
		setOauth(c.me, type, oauthUid, name);
		JsonObject o = ok("绑定成功");
		JsonObject d = new JsonObject();
		d.addProperty("type", type);
		d.addProperty("status", "1");
		o.add("data", d);
		return o;
	}

	/** 1069 绑定状态 */
	private JsonObject bindStatus(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonObject d = new JsonObject();
		JsonObject mobile = new JsonObject();
		mobile.addProperty("status", s(c.me, "phone").length() > 0 ? 1 : 0);
		mobile.addProperty("name", s(c.me, "phone"));
		d.add("mobile", mobile);
		JsonObject oauth = c.me.has("oauth") ? c.me.getAsJsonObject("oauth") : new JsonObject();
		for (String type : new String[] { "sina", "qq_connect" }) {
			JsonObject b = new JsonObject();
			b.addProperty("status", oauth.has(type) ? 1 : 0);
			b.addProperty("name", oauth.has(type) ? s(oauth.getAsJsonObject(type), "name") : "");
			d.add(type, b);
		}
		JsonObject o = ok("成功");
		o.add("data", d);
		return o;
	}

	private static boolean mobileOk(String m) {
		return m.matches("1\\d{10}");
	}

	/** 验证码的用途(2001 的 sign)：sns_reg_verify 登录注册，sns_bind_verify 绑定；没给时两样都行 */
	private final Map<String, String> smsSigns = new java.util.HashMap<String, String>();

	/** 用途对得上：发码时没给用途，或和这次一样 */
	private boolean smsSignOk(String mobile, String sign) {
		String sent = smsSigns.get(mobile);
		return sent == null || sent.length() == 0 || sent.equals(sign);
	}

	/** 2001 发验证码(记下来给 2002/1055 核对) */
	private JsonObject sendSms(Ctx c) {
		String mobile = c.get("mobile");
		if (!mobileOk(mobile)) {
			return err("手机号码不合法", -1);
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		data.smsCodes.put(mobile, code);
		smsSigns.put(mobile, c.get("sign"));
		return ok("验证码已发送");
	}

	/** 2002 手机号登录或注册：验证码错 code -3 */
	private JsonObject phoneLogin(Ctx c) {
		String mobile = c.get("mobile");
		if (!mobileOk(mobile)) {
			return err("手机号码不合法", -1);
		}
		String code = data.smsCodes.get(mobile);
		if (code == null || !code.equals(c.get("code")) || !smsSignOk(mobile, "sns_reg_verify")) {
			return err("验证码错误", -3);
		}
		data.smsCodes.remove(mobile);
		JsonObject u = data.userByPhone(mobile);
		if (u == null) {
			String name = c.has("nickname") ? c.get("nickname") : "手机用户" + mobile.substring(7);
			if (data.userByName(name) != null) {
				name = name + mobile.substring(7);
			}
			u = newUser(name);
			u.addProperty("phone", mobile);
		}
		JsonObject d = new JsonObject();
		d.addProperty("userid", s(u, "uid"));
		d.addProperty("encrypt", s(u, "loginCode"));
		d.addProperty("nickname", s(u, "name"));
		d.addProperty("userpic", s(u, "uhead"));
		d.addProperty("uid", s(u, "uid"));
		d.addProperty("loginCode", s(u, "loginCode"));
		d.addProperty("phone", mobile);
		JsonObject o = ok("登录成功");
		o.add("data", d);
		return o;
	}

	/** 1057 手机号是否没人用：1 没人用 */
	private JsonObject checkMobile(Ctx c) {
		String mobile = c.get("mobile");
		if (!mobileOk(mobile)) {
			return err("手机号码不合法", -1);
		}
		JsonObject u = data.userByPhone(mobile);
		return u == null || u == c.me ? ok("可以绑定") : err("该手机号码已经被使用", -2);
	}

	/** 1055 用验证码给当前帐号绑手机 */
	private JsonObject bindMobile(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		String mobile = c.get("mobile");
		String code = data.smsCodes.get(mobile);
		if (code == null || !code.equals(c.get("code")) || !smsSignOk(mobile, "sns_bind_verify")) {
			return err("验证码错误", -3);
		}
		JsonObject owner = data.userByPhone(mobile);
		if (owner != null && owner != c.me) {
			return err("该手机号码已经被使用", -2);
		}
		data.smsCodes.remove(mobile);
		c.me.addProperty("phone", mobile);
		return ok("绑定成功");
	}

	/** 1066 签到(旧界面的个人中心)：每天一次，data 是提示文字 */
	private JsonObject sign(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		long today = ApiData.now() / 86400;
		long last = l(c.me, "checkin_day");
		if (last == today) {
			return err("今天已经签到过了");
		}
		long days = last == today - 1 ? l(c.me, "checkin_days") + 1 : 1;
		c.me.addProperty("checkin_day", String.valueOf(today));
		c.me.addProperty("checkin_days", String.valueOf(days));
		c.me.addProperty("checkin", format(ApiData.now(), "yyyy-MM-dd"));
		JsonObject o = ok("签到成功");
		o.addProperty("data", "签到成功,已连续签到" + days + "天");
		return o;
	}

	/** 10005 推送 regid */
	private JsonObject pushRegId(Ctx c) {
		if (!c.has("regid")) {
			return err("缺少 regid");
		}
		data.pushRegIds.put(c.me != null ? c.uid() : c.get("imei"), c.get("regid"));
		return ok("成功");
	}

	/** 1036 意见反馈 */
	private JsonObject feedback(Ctx c) {
		if (!c.has("content")) {
			return err("反馈内容不能为空");
		}
		data.feedback.add(c.get("content"));
		return ok("感谢您的反馈");
	}

	// ---- 微博开放接口 ----

	/** 微博帐号 id：由 token 算出，和 SsoHandler 替身给的 uid 一样 */
	static String weiboUid(String token) {
		return String.valueOf(5000000000L + (token.hashCode() & 0x7fffffffL) % 1000000000L);
	}

	/** 微博用户(users/show 的样子)：绑了这个微博的本站用户用绑定时的名字 */
	private JsonObject weiboUser(String wuid) {
		JsonObject u = userByOauth("sina", wuid);
		String name = u != null ? s(u.getAsJsonObject("oauth").getAsJsonObject("sina"), "name") : "微博用户" + wuid;
		JsonObject o = new JsonObject();
		o.addProperty("id", parseLong(wuid));
		o.addProperty("idstr", wuid);
		o.addProperty("screen_name", name);
		o.addProperty("name", name);
		o.addProperty("profile_image_url", data.img("weibo_" + wuid + "_50x50.png"));
		o.addProperty("avatar_large", data.img("weibo_" + wuid + "_180x180.png"));
		return o;
	}

	/** /weibo/ 下的 users/show、account/get_uid、friendships/friends/bilateral、short_url/shorten、statuses/upload，要带 access_token */
	private JsonObject weibo(String path, Map<String, String> q) {
		String token = q.get("access_token") == null ? "" : q.get("access_token");
		JsonObject o = new JsonObject();
		if (token.length() == 0) {
			o.addProperty("error", "auth faild!");
			o.addProperty("error_code", 21301);
			return o;
		}
		// Any nonempty access_token is accepted in this stub, and the uid is derived from a hash
		// of the token by weiboUid. The real Weibo API checks the token and returns the uid of the
		// account the token was issued to.
		if (path.endsWith("account/get_uid.json")) {
			o.addProperty("uid", parseLong(weiboUid(token)));
			return o;
		}
		String wuid = q.get("uid") == null || q.get("uid").length() == 0 ? weiboUid(token) : q.get("uid");
		if (parseLong(wuid) <= 0) {
			o.addProperty("error", "User does not exists!");
			o.addProperty("error_code", 20003);
			return o;
		}
		// Here any positive uid gets a profile. The name comes from a local sina binding or is
		// generated, and the avatars are placeholder images from this server. The real users/show
		// answers only for accounts that exist.
		if (path.endsWith("users/show.json")) {
			return weiboUser(wuid);
		}
		if (path.endsWith("short_url/shorten.json") || path.endsWith("statuses/upload.json")) {
			// 分享用的两个接口记在请求日志里，ma 是 weibo/接口路径
			data.requests.add(new ApiData.Request("weibo" + path, q, ApiData.now()));
		}
		// The short link points at /s/ on this server, and serve answers that path with 404. So
		// following it does not lead to url_long, as a real Weibo short link would.
		if (path.endsWith("short_url/shorten.json")) {
			String url = q.get("url_long") == null ? "" : q.get("url_long");
			if (url.length() == 0) {
				o.addProperty("error", "url_long is empty");
				o.addProperty("error_code", 10016);
				return o;
			}
			JsonObject u = new JsonObject();
			u.addProperty("url_short", base + "/s/" + Long.toString(url.hashCode() & 0xffffffffL, 36));
			u.addProperty("url_long", url);
			u.addProperty("type", 0);
			u.addProperty("result", true);
			JsonArray urls = new JsonArray();
			urls.add(u);
			o.add("urls", urls);
			return o;
		}
		// Nothing is published here, and params drops the uploaded file part, so the picture bytes
		// are lost. The returned id is 3000000000 plus the size of the request log, and
		// original_pic names a generated placeholder image. The real statuses/upload posts the
		// status with the picture that was sent.
		if (path.endsWith("statuses/upload.json")) {
			// 发一条带图的微博：status 是调用方编码过的文字
			String status = q.get("status") == null ? "" : q.get("status");
			try {
				status = URLDecoder.decode(status, "UTF-8");
			} catch (Exception e) {
				// 不是编码过的就原样
			}
			if (status.length() == 0) {
				o.addProperty("error", "content is null!");
				o.addProperty("error_code", 20008);
				return o;
			}
			long id = 3000000000L + data.requests.size();
			o.addProperty("id", id);
			o.addProperty("idstr", String.valueOf(id));
			o.addProperty("text", status);
			if (q.get("pic") != null && q.get("pic").length() > 0) {
				o.addProperty("original_pic", data.img("weibo_status_" + id + "_440x330.png"));
			}
			o.add("user", weiboUser(wuid));
			return o;
		}
		// This stub does not return the token owner's mutual follows. It lists every local user
		// with a sina binding except wuid, so the list depends only on the local bindings and not
		// on who the account follows.
		if (path.endsWith("friendships/friends/bilateral.json")) {
			// 互粉好友：本站绑了微博的其他用户
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject u : data.users) {
				JsonObject oauth = u.has("oauth") ? u.getAsJsonObject("oauth") : null;
				if (oauth != null && oauth.has("sina") && !wuid.equals(s(oauth.getAsJsonObject("sina"), "uid"))) {
					all.add(weiboUser(s(oauth.getAsJsonObject("sina"), "uid")));
				}
			}
			int count = q.get("count") == null ? 50 : Math.max(1, (int) parseLong(q.get("count")));
			o.add("users", array(page(all, (int) parseLong(q.get("page")), count)));
			o.addProperty("total_number", all.size());
			return o;
		}
		o.addProperty("error", "api not found");
		o.addProperty("error_code", 10020);
		return o;
	}

	// ---- 好友 ----

	private JsonObject account(Ctx c, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", s(u, "uid"));
		o.addProperty("name", s(u, "name"));
		o.addProperty("uhead", s(u, "uhead"));
		o.addProperty("relation", data.relation(c.uid(), s(u, "uid")));
		return o;
	}

	/** 5003 好友(互为好友) */
	private JsonObject friendList(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String f : data.friendsOf(c.uid())) {
			JsonObject u = data.user(f);
			if (u != null) {
				JsonObject o = account(c, u);
				o.addProperty("username", s(u, "name"));
				o.addProperty("avatar", s(u, "uhead"));
				all.add(o);
			}
		}
		int size = c.num("limit", 500);
		JsonObject o = listAnswer(page(all, c.num("p", 1), size), all.size(), size);
		if ("1".equals(c.get("becount"))) {
			o.getAsJsonObject("data").addProperty("count", all.size());
		}
		return o;
	}

	private void notice(String to, String from, String text) {
		JsonObject n = new JsonObject();
		n.addProperty("id", data.newId());
		n.addProperty("to_uid", to);
		n.addProperty("from_uid", from);
		n.addProperty("data", text);
		n.addProperty("ctime", String.valueOf(data.tick()));
		data.notices.add(n);
	}

	private JsonObject feedEntry(String uid, String type) {
		JsonObject f = new JsonObject();
		f.addProperty("weibo_id", data.newId());
		f.addProperty("uid", uid);
		f.addProperty("type", type);
		f.addProperty("time", String.valueOf(data.tick()));
		f.add("comments", new JsonArray());
		data.feed.add(f);
		return f;
	}

	/** 5004 加好友：没关系时发请求(1)，对方请求过时同意(3) */
	private JsonObject addFriend(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonObject other = data.user(c.get("friend_uid"));
		if (other == null || other == c.me) {
			return err("用户不存在");
		}
		String me = c.uid(), him = s(other, "uid");
		int r = data.relation(me, him);
		String msg;
		if (r == 0) {
			data.friendRequests.add(me + ">" + him);
			notice(him, me, "请求加你为好友");
			msg = "已发送请求,等待确认";
		} else if (r == 2) {
			data.makeFriends(me, him);
			notice(him, me, "同意了你的好友请求");
			for (String[] pair : new String[][] { { me, him }, { him, me } }) {
				JsonObject f = feedEntry(pair[0], "2");
				f.addProperty("content", "和" + s(data.user(pair[1]), "name") + "成为了好友");
				f.addProperty("title", s(data.user(pair[1]), "name"));
			}
			msg = "已经成为好友";
		} else {
			msg = r == 1 ? "已发送请求,等待确认" : "已经是好友";
		}
		JsonObject o = ok(msg);
		JsonObject d = new JsonObject();
		d.addProperty("relation", data.relation(me, him));
		d.addProperty("uid", him);
		o.add("data", d);
		JsonArray list = new JsonArray();
		list.add(account(c, other));
		o.add("list", list);
		return o;
	}

	/** 1051 和某人的关系 */
	private JsonObject relationInfo(Ctx c) {
		JsonObject o = ok("成功");
		JsonObject d = new JsonObject();
		d.addProperty("relation", c.me == null ? -1 : data.relation(c.uid(), c.get("friend_uid")));
		o.add("data", d);
		return o;
	}

	/** 5016 按昵称、uid 或手机号找人 */
	private JsonObject searchAccount(Ctx c) {
		String kw = c.get("keyword");
		if (kw.length() == 0) {
			return err("请输入关键字");
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject u : data.users) {
			if (u != c.me && (s(u, "name").contains(kw) || kw.equals(s(u, "uid")) || kw.equals(s(u, "phone")))) {
				all.add(account(c, u));
			}
		}
		int size = c.num("limit", 20);
		return listAnswer(page(all, c.num("p", 1), size), all.size(), size);
	}

	/** 1067 通知 */
	private JsonObject notifyList(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject n : data.notices(c.uid())) {
			JsonObject from = data.user(s(n, "from_uid"));
			JsonObject o = new JsonObject();
			o.addProperty("from_uid", s(n, "from_uid"));
			o.addProperty("name", s(from, "name"));
			o.addProperty("uhead", s(from, "uhead"));
			o.addProperty("ctime", format(l(n, "ctime"), "yyyy-MM-dd HH:mm"));
			o.addProperty("data", s(n, "data"));
			o.addProperty("relation", data.relation(c.uid(), s(n, "from_uid")));
			all.add(o);
		}
		int size = c.num("limit", 10);
		return listAnswer(page(all, c.num("p", 1), size), all.size(), size);
	}

	/** 1026 上传通讯录 [{name, mobile}]，clear=1 先清空 */
	private JsonObject uploadContacts(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonArray sent;
		try {
			sent = JsonParser.parseString(c.get("mobile")).getAsJsonArray();
		} catch (Exception e) {
			return err("通讯录格式不对");
		}
		if ("1".equals(c.get("clear"))) {
			c.me.add("contacts", new JsonArray());
		}
		JsonArray contacts = arr(c.me, "contacts");
		for (JsonElement e : sent) {
			if (e.isJsonObject() && s(e.getAsJsonObject(), "mobile").length() > 0) {
				JsonObject ct = new JsonObject();
				ct.addProperty("id", data.newId());
				ct.addProperty("name", s(e.getAsJsonObject(), "name"));
				ct.addProperty("mobile", s(e.getAsJsonObject(), "mobile"));
				contacts.add(ct);
			}
		}
		JsonObject o = ok("上传成功");
		JsonObject d = new JsonObject();
		d.addProperty("count", contacts.size());
		o.add("data", d);
		return o;
	}

	/** 5007 通讯录里已注册、还不是好友的人；5009 通讯录里没注册的号码 */
	private JsonObject contactFriends(Ctx c, boolean registered) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : arr(c.me, "contacts")) {
			JsonObject ct = e.getAsJsonObject();
			JsonObject u = data.userByPhone(s(ct, "mobile"));
			JsonObject o = new JsonObject();
			o.addProperty("friends_name", s(ct, "name"));
			o.addProperty("friends_mobile", s(ct, "mobile"));
			if (registered && u != null && u != c.me && data.relation(c.uid(), s(u, "uid")) != 3) {
				o.addProperty("id", "");
				o.addProperty("uid", s(u, "uid"));
				o.addProperty("name", s(u, "name"));
				o.addProperty("uhead", s(u, "uhead"));
				o.addProperty("relation", data.relation(c.uid(), s(u, "uid")));
				all.add(o);
			} else if (!registered && u == null) {
				o.addProperty("id", s(ct, "id"));
				o.addProperty("uid", "");
				o.addProperty("name", s(ct, "name"));
				o.addProperty("uhead", "");
				o.addProperty("relation", 4);
				all.add(o);
			}
		}
		int size = c.num("limit", 5000);
		return listAnswer(page(all, c.num("p", 1), size), all.size(), size);
	}

	/** 5021 微博好友 [{oauth_uid, nick_name, uhead}] 对上本站帐号；没注册的 uid 为 0 */
	private JsonObject oauthFriends(Ctx c) {
		JsonArray sent;
		try {
			sent = JsonParser.parseString(c.get("oauth_list")).getAsJsonArray();
		} catch (Exception e) {
			return err("好友列表格式不对");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : sent) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject in = e.getAsJsonObject();
			JsonObject u = userByOauth("sina", s(in, "oauth_uid"));
			JsonObject o = new JsonObject();
			o.addProperty("oauth_uid", s(in, "oauth_uid"));
			if (u != null) {
				o.addProperty("uid", s(u, "uid"));
				o.addProperty("nick_name", s(u, "name"));
				o.addProperty("uhead", s(u, "uhead"));
				o.addProperty("relation", String.valueOf(c.me == null ? 0 : data.relation(c.uid(), s(u, "uid"))));
			} else {
				o.addProperty("uid", "0");
				o.addProperty("nick_name", s(in, "nick_name"));
				o.addProperty("uhead", s(in, "uhead"));
				o.addProperty("relation", "4");
			}
			out.add(o);
		}
		JsonObject o = ok("成功");
		o.add("data", out);
		return o;
	}

	// ---- 动态 ----

	private JsonObject activite(JsonObject f) {
		JsonObject u = data.user(s(f, "uid"));
		JsonObject o = new JsonObject();
		o.addProperty("uid", s(f, "uid"));
		o.addProperty("aid", s(f, "aid"));
		o.addProperty("weibo_id", s(f, "weibo_id"));
		o.addProperty("source_type", s(f, "source_type"));
		o.addProperty("content", s(f, "content"));
		o.addProperty("ftime", format(l(f, "time"), "yyyy-MM-dd HH:mm"));
		o.addProperty("litpic", s(f, "litpic"));
		o.addProperty("uhead", s(u, "uhead"));
		o.addProperty("name", s(u, "name"));
		o.addProperty("title", s(f, "title"));
		o.addProperty("shorttitle", s(f, "shorttitle"));
		o.addProperty("type", s(f, "type"));
		o.addProperty("event_type", s(f, "event_type"));
		JsonArray cl = new JsonArray();
		for (JsonElement e : arr(f, "comments")) {
			JsonObject cm = e.getAsJsonObject();
			JsonObject a = new JsonObject();
			a.addProperty("uid", s(cm, "uid"));
			a.addProperty("username", s(data.user(s(cm, "uid")), "name"));
			a.addProperty("content", s(cm, "content"));
			cl.add(a);
		}
		o.add("commentList", cl);
		return o;
	}

	/** 1018 某人(uid，默认自己)的动态；1019 好友的动态 */
	private JsonObject userActivite(Ctx c, boolean friends) {
		List<JsonObject> src = new ArrayList<JsonObject>();
		if (friends) {
			JsonObject login = c.needLogin();
			if (login != null) {
				return login;
			}
			for (String f : data.friendsOf(c.uid())) {
				src.addAll(data.feed(f));
			}
		} else {
			String uid = c.has("uid") ? c.get("uid") : c.uid();
			if (uid.length() == 0) {
				return c.needLogin();
			}
			if (data.user(uid) == null) {
				return err("用户不存在");
			}
			src.addAll(data.feed(uid));
		}
		newestFirst(src, "time");
		int size = c.num("limit", 12);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : page(src, c.num("p", 1), size)) {
			list.add(activite(f));
		}
		return listAnswer(list, src.size(), size);
	}

	/** 6004 发动态(没有 aid)或评论一条明星动态(aid 是内容 id) */
	private JsonObject weiboComment(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		String content = c.get("content");
		if (content.length() == 0) {
			return err("内容不能为空");
		}
		JsonObject f;
		JsonObject cm = null;
		if (c.has("aid")) {
			JsonObject it = data.item(c.get("aid"));
			if (it == null) {
				return err("内容不存在");
			}
			cm = newComment(c, "item", s(it, "id"), content);
			cm.addProperty("catid", s(it, "catid"));
			f = feedEntry(c.uid(), "6");
			f.addProperty("aid", s(it, "id"));
			f.addProperty("title", s(it, "description"));
			f.addProperty("shorttitle", s(it, "title"));
			f.addProperty("litpic", s(it, "thumb"));
		} else {
			f = feedEntry(c.uid(), "0");
		}
		f.addProperty("content", content);
		f.addProperty("source_type", c.get("source"));
		JsonObject o = ok("发表成功");
		if (cm != null) {
			o.add("data", weiboBean(cm));
		} else {
			JsonObject w = new JsonObject();
			w.addProperty("avatar", s(c.me, "uhead"));
			w.addProperty("name", s(c.me, "name"));
			w.addProperty("username", s(c.me, "name"));
			w.addProperty("content", content);
			w.addProperty("ctime", format(l(f, "time"), "MM-dd HH:mm"));
			o.add("data", w);
		}
		return o;
	}

	/** 6005 一条内容的全部评论(微博样式) */
	private JsonObject weiboCommentList(Ctx c) {
		if (data.item(c.get("aid")) == null) {
			return err("内容不存在");
		}
		List<JsonObject> all = data.comments(c.get("aid"));
		newestFirst(all, "time");
		int size = c.num("limit", 10);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject cm : page(all, c.num("p", 1), size)) {
			list.add(weiboBean(cm));
		}
		return listAnswer(list, all.size(), size);
	}

	/** 6002 喜欢一条内容 */
	private JsonObject like(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonObject it = data.item(c.get("aid"));
		if (it == null) {
			return err("内容不存在");
		}
		if (!data.likes.add(s(it, "id") + "|" + c.uid())) {
			return err("已经喜欢过了");
		}
		it.addProperty("likes", String.valueOf(l(it, "likes") + 1));
		JsonObject f = feedEntry(c.uid(), "4");
		f.addProperty("aid", s(it, "id"));
		f.addProperty("source_type", c.get("source"));
		f.addProperty("content", "喜欢了这条内容");
		f.addProperty("title", s(it, "description"));
		f.addProperty("shorttitle", s(it, "title"));
		f.addProperty("litpic", s(it, "thumb"));
		JsonObject o = ok("喜欢成功");
		JsonObject d = new JsonObject();
		d.addProperty("likes", s(it, "likes"));
		o.add("data", d);
		return o;
	}

	/** 6010 喜欢这条内容的人 */
	private JsonObject likers(Ctx c) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String k : data.likes) {
			String[] p = k.split("\\|");
			JsonObject u = data.user(p[1]);
			if (p[0].equals(c.get("id")) && u != null) {
				all.add(0, account(c, u));
			}
		}
		int size = c.num("size", 4);
		return listAnswer(page(all, 1, size), all.size(), size);
	}

	/** 6012 回复一条动态 */
	private JsonObject replyActivite(Ctx c) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonObject f = find(data.feed, "weibo_id", c.get("weibo_id"));
		if (f == null) {
			return err("动态不存在");
		}
		if (!c.has("content")) {
			return err("内容不能为空");
		}
		JsonObject cm = new JsonObject();
		cm.addProperty("uid", c.uid());
		cm.addProperty("reply_uid", c.get("reply_uid"));
		cm.addProperty("content", c.get("content"));
		cm.addProperty("time", String.valueOf(data.tick()));
		arr(f, "comments").add(cm);
		JsonObject o = ok("评论成功");
		JsonObject d = new JsonObject();
		d.addProperty("uid", c.uid());
		d.addProperty("username", s(c.me, "name"));
		d.addProperty("content", c.get("content"));
		o.add("data", d);
		return o;
	}

	// ---- 娱乐号 ----

	private List<JsonObject> articlesOf(String userid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : data.items) {
			if (userid.equals(s(it, "author"))) {
				list.add(it);
			}
		}
		newestFirst(list, "updatetime");
		return list;
	}

	/** 帐号的时间：最新文章的时间，没有文章时用帐号自己的 */
	private long yulehaoTime(JsonObject y) {
		List<JsonObject> arts = articlesOf(s(y, "userid"));
		return arts.isEmpty() ? l(y, "atime") : l(arts.get(0), "updatetime");
	}

	/** YulehaoUserBean；lastapitime 给出时 article.num 是那之后的新文章数 */
	private JsonObject yulehaoBean(Ctx c, JsonObject y, String lastapitime) {
		String userid = s(y, "userid");
		boolean concern = c.me != null && contains(arr(c.me, "yulehao"), userid);
		JsonObject o = new JsonObject();
		o.addProperty("userid", userid);
		o.addProperty("username", s(y, "username"));
		o.addProperty("userpic", s(y, "userpic"));
		o.addProperty("atime", String.valueOf(yulehaoTime(y)));
		o.addProperty("is_concern", concern ? "1" : "0");
		List<JsonObject> arts = articlesOf(userid);
		if (!arts.isEmpty()) {
			long since = parseLong(lastapitime == null ? "" : lastapitime);
			int num = 0;
			for (JsonObject a : arts) {
				num += l(a, "updatetime") > since ? 1 : 0;
			}
			JsonObject art = new JsonObject();
			art.addProperty("userid", userid);
			art.addProperty("title", s(arts.get(0), "title"));
			art.addProperty("num", lastapitime == null ? arts.size() : num);
			art.addProperty("updatetime", s(arts.get(0), "updatetime"));
			o.add("article", art);
		}
		JsonObject body = new JsonObject();
		body.addProperty("email", s(y, "email"));
		body.addProperty("about", s(y, "about"));
		body.addProperty("is_concern", concern ? "1" : "0");
		o.add("body", body);
		return o;
	}

	private List<JsonObject> yulehaoByConcern(Ctx c, String isConcern) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject y : data.yulehao) {
			boolean concern = c.me != null && contains(arr(c.me, "yulehao"), s(y, "userid"));
			if (isConcern.length() == 0 || ("1".equals(isConcern) == concern)) {
				JsonObject copy = y.deepCopy();
				copy.addProperty("atime", String.valueOf(yulehaoTime(y)));
				list.add(copy);
			}
		}
		return list;
	}

	/** 3003 娱乐号列表：is_concern 1 已关注、0 未关注，按 atime 翻页；空页 status 0 */
	private JsonObject yulehaoList(Ctx c) {
		if ("1".equals(c.get("is_concern")) && c.me == null) {
			return c.needLogin();
		}
		int size = c.num("size", 10);
		List<JsonObject> got = byTime(yulehaoByConcern(c, c.get("is_concern")), "atime", c.get("flag"), c.get("atime"),
				size);
		if (got.isEmpty()) {
			return err("没有更多数据");
		}
		JsonObject o = ok("成功");
		JsonArray a = new JsonArray();
		for (JsonObject y : got) {
			a.add(yulehaoBean(c, data.yulehao(s(y, "userid")), c.get("lastapitime")));
		}
		o.add("data", a);
		o.addProperty("lastapitime", String.valueOf(ApiData.now()));
		return o;
	}

	/** 3004 搜娱乐号；空页 status 0 */
	private JsonObject searchYulehao(Ctx c) {
		String kw = c.get("keyword");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject y : yulehaoByConcern(c, c.get("is_concern"))) {
			if (kw.length() == 0 || s(y, "username").contains(kw) || s(y, "about").contains(kw)) {
				all.add(y);
			}
		}
		List<JsonObject> got = page(all, c.num("p", 1), c.num("limit", 10));
		if (got.isEmpty()) {
			return err(all.isEmpty() ? "没有数据" : "没有更多数据");
		}
		JsonObject o = ok("成功");
		JsonArray a = new JsonArray();
		for (JsonObject y : got) {
			a.add(yulehaoBean(c, data.yulehao(s(y, "userid")), null));
		}
		o.add("data", a);
		o.addProperty("lastapitime", String.valueOf(ApiData.now()));
		return o;
	}

	/** 3005 娱乐号资料 */
	private JsonObject yulehaoDetail(Ctx c) {
		JsonObject y = data.yulehao(c.get("userid"));
		if (y == null) {
			return err("娱乐号不存在");
		}
		JsonObject o = ok("成功");
		o.add("data", yulehaoBean(c, y, null));
		return o;
	}

	/** 3001 关注，3002 取消 */
	private JsonObject followYulehao(Ctx c, boolean follow) {
		JsonObject login = c.needLogin();
		if (login != null) {
			return login;
		}
		JsonObject y = data.yulehao(c.get("concern_userid"));
		if (y == null) {
			return err("娱乐号不存在");
		}
		JsonArray mine = arr(c.me, "yulehao");
		String userid = s(y, "userid");
		if (follow == contains(mine, userid)) {
			return err(follow ? "已经关注过了" : "还没有关注");
		}
		if (follow) {
			mine.add(userid);
			JsonObject f = feedEntry(c.uid(), "8");
			f.addProperty("content", "关注了" + s(y, "username"));
			f.addProperty("title", s(y, "about"));
			f.addProperty("shorttitle", s(y, "username"));
			f.addProperty("litpic", s(y, "userpic"));
		} else {
			ApiData.remove(mine, userid);
		}
		return ok(follow ? "关注成功" : "取消成功");
	}

	// ---- 配置类 ----

	/** 2016 版本 */
	private JsonObject version(Ctx c) {
		JsonObject v = data.config.getAsJsonObject("version").deepCopy();
		v.addProperty("updatetime", updatetime("2016"));
		JsonObject o = ok("成功");
		o.add("data", v);
		return o;
	}

	/** 2015 check_str=[{ma,updatetime}]：服务器上的时间不同就 status "1"(要重新取) */
	private JsonObject checkUpdate(Ctx c) {
		Map<String, String> sent = new LinkedHashMap<String, String>();
		if (c.has("check_str")) {
			try {
				for (JsonElement e : JsonParser.parseString(c.get("check_str")).getAsJsonArray()) {
					sent.put(s(e.getAsJsonObject(), "ma"), s(e.getAsJsonObject(), "updatetime"));
				}
			} catch (Exception e) {
				return err("check_str 格式不对");
			}
		}
		JsonObject known = data.config.getAsJsonObject("updatetimes");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonElement> e : known.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("ma", e.getKey());
			String server = e.getValue().getAsString();
			o.addProperty("status", server.equals(sent.get(e.getKey())) ? "0" : "1");
			o.addProperty("updatetime", server);
			list.add(o);
		}
		return listAnswer(list, list.size(), list.size());
	}

	/** 2008 分享应用的信息 */
	private JsonObject appUrl(Ctx c) {
		JsonObject d = data.config.getAsJsonObject("share").deepCopy();
		d.addProperty("updatetime", updatetime("2008"));
		JsonObject o = ok("成功");
		o.add("data", d);
		return o;
	}

	/** 9007 分享到微博的文字：6 评论、4 喜欢(ShareHelper 把它放在 type 里发，source_type 是内容类型) */
	private JsonObject shareText(Ctx c) {
		JsonObject share = data.config.getAsJsonObject("share");
		JsonObject it = data.item(c.get("aid"));
		String content = c.get("content");
		String text;
		if (it == null) {
			text = content.length() > 0 ? content : s(share, "description");
		} else if ("4".equals(c.get("type")) || "4".equals(c.get("source_type"))) {
			text = "我喜欢《" + s(it, "title") + "》";
		} else {
			text = "我评论了《" + s(it, "title") + "》：" + content;
		}
		JsonObject d = new JsonObject();
		d.addProperty("content", text);
		d.addProperty("litpic", it == null ? s(share, "share_img") : s(it, "thumb"));
		d.addProperty("invite_url", it == null ? s(share, "app_url") : htmlUrl(it));
		JsonObject o = ok("成功");
		o.add("data", d);
		return o;
	}

	/** 3013 启动海报：data 是图片地址，model 选尺寸 */
	private JsonObject poster(Ctx c) {
		JsonObject posters = data.config.getAsJsonObject("posters");
		String url = s(posters, c.get("model"));
		if (url.length() == 0) {
			url = s(posters, "default");
		}
		if (url.length() == 0) {
			return err("没有海报");
		}
		JsonObject o = ok("成功");
		o.addProperty("data", url);
		return o;
	}

	// ---- 票务的列表 ----

	/** 8009 演出城市：data 是数组 */
	private JsonObject cities(Ctx c) {
		JsonObject o = ok("成功");
		o.add("data", array(data.cities));
		return o;
	}

	private static JsonObject ticketItem(JsonObject it, boolean film) {
		JsonObject o = new JsonObject();
		o.addProperty("aid", parseLong(s(it, "id")));
		o.addProperty("title", s(it, "title"));
		o.addProperty("litpic", s(it, "thumb"));
		o.addProperty("type", film ? "film" : "show");
		if (film) {
			for (String k : new String[] { "director", "artist", "sort", "country", "myscores", "show_date" }) {
				o.addProperty(k, s(it, k));
			}
			o.addProperty("state", l(it, "state"));
		} else {
			for (String k : new String[] { "venue", "price", "start_date_end_date" }) {
				o.addProperty(k, s(it, k));
			}
			o.addProperty("product_status", l(it, "product_status"));
		}
		return o;
	}

	/** 8012 城市的演出；这个城市没有时给热门演出，data.type 为 hot */
	private JsonObject shows(Ctx c) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject it : data.items) {
			if ("show".equals(s(it, "kind")) && c.get("cityId").equals(s(it, "city_id"))) {
				all.add(it);
			}
		}
		String type = "city";
		if (all.isEmpty()) {
			type = "hot";
			for (JsonObject it : data.items) {
				if ("show".equals(s(it, "kind")) && "1".equals(s(it, "hot"))) {
					all.add(it);
				}
			}
		}
		newestFirst(all, "updatetime");
		int size = c.num("size", 10);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : page(all, c.num("p", 1), size)) {
			list.add(ticketItem(it, false));
		}
		JsonObject o = listAnswer(list, all.size(), size);
		o.getAsJsonObject("data").addProperty("type", type);
		return o;
	}

	/** 8016 电影：type 1 正在热映，2 即将上映(票务列表把 1 标作"热映"、2 标作"将映") */
	private JsonObject films(Ctx c) {
		String want = "1".equals(c.get("type")) ? "showing" : "coming";
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject it : data.items) {
			if ("film".equals(s(it, "kind")) && want.equals(s(it, "film_status"))) {
				all.add(it);
			}
		}
		newestFirst(all, "updatetime");
		int size = c.num("size", 10);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject it : page(all, c.num("p", 1), size)) {
			list.add(ticketItem(it, true));
		}
		return listAnswer(list, all.size(), size);
	}
}
