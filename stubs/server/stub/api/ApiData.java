// Stands in for the data behind the app's JSON API server (api.php/Page/index): users, stars, content, comments,
// friends, live rooms, "yulehao" accounts and the rest, held in memory for ApiServer. Loaded from data.json beside it;
// written from the app's callers, not from any real service.
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 服务器的数据。所有读写都在 ApiServer 持有的这个对象上同步。
 * 时间都是秒。data.json 里的负数时间是相对载入时刻的秒数(-3600 = 一小时前)。
 */
public class ApiData {
	/** 一次请求：ma 和表单字段 */
	public static class Request {
		public final String ma;
		public final Map<String, String> params;
		public final long time;

		Request(String ma, Map<String, String> params, long time) {
			this.ma = ma;
			this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
			this.time = time;
		}

		public String get(String key) {
			return params.get(key);
		}

		@Override
		public String toString() {
			return "ma=" + ma + " " + params;
		}
	}

	final String base;
	final JsonObject config;
	final List<JsonObject> users = new ArrayList<JsonObject>();
	final List<JsonObject> stars = new ArrayList<JsonObject>();
	final List<JsonObject> channels = new ArrayList<JsonObject>();
	final List<JsonObject> items = new ArrayList<JsonObject>();
	final List<JsonObject> livePosts = new ArrayList<JsonObject>();
	final List<JsonObject> comments = new ArrayList<JsonObject>();
	final List<JsonObject> yulehao = new ArrayList<JsonObject>();
	final List<JsonObject> banners = new ArrayList<JsonObject>();
	final List<JsonObject> events = new ArrayList<JsonObject>();
	final List<JsonObject> apps = new ArrayList<JsonObject>();
	final List<JsonObject> feed = new ArrayList<JsonObject>();
	final List<JsonObject> cities = new ArrayList<JsonObject>();
	final List<JsonObject> notices = new ArrayList<JsonObject>();
	final List<String> feedback = new ArrayList<String>();
	final List<Request> requests = new ArrayList<Request>();
	final List<String> accessLog = new ArrayList<String>();
	/** 手机号 -> 最近发出的验证码 */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** imei -> 设备本地追的明星(1012 带来的 starname) */
	final Map<String, Set<String>> imeiStars = new HashMap<String, Set<String>>();
	/** uid 或 imei -> 推送 regid */
	final Map<String, String> pushRegIds = new HashMap<String, String>();
	/** "from>to" 好友请求 */
	final Set<String> friendRequests = new LinkedHashSet<String>();
	/** "a|b"(a<b) 互为好友 */
	final Set<String> friendships = new LinkedHashSet<String>();
	/** "目标|uid或imei" 已赞 */
	final Set<String> praises = new HashSet<String>();
	/** "aid|uid" 已喜欢(6002) */
	final Set<String> likes = new LinkedHashSet<String>();
	final Map<String, Integer> adClicks = new HashMap<String, Integer>();
	private long nextId = 1;
	private long lastTick;

	ApiData(String base, String json) {
		this.base = base;
		JsonObject root = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
		long now = now();
		relativeTimes(root, now);
		config = root.has("config") ? root.getAsJsonObject("config") : new JsonObject();
		if (!config.has("updatetimes")) {
			config.add("updatetimes", new JsonObject());
		}
		// 各 ma 的数据更新时间(2015 用)，负数也是相对时间
		for (Map.Entry<String, JsonElement> en : config.getAsJsonObject("updatetimes").entrySet()) {
			long v = en.getValue().getAsLong();
			en.setValue(new com.google.gson.JsonPrimitive(String.valueOf(v < 0 ? now + v : v)));
		}
		fill(users, root, "users");
		fill(stars, root, "stars");
		fill(channels, root, "channels");
		fill(items, root, "items");
		fill(livePosts, root, "live_posts");
		fill(comments, root, "comments");
		fill(yulehao, root, "yulehao");
		fill(banners, root, "banners");
		fill(events, root, "events");
		fill(apps, root, "apps");
		fill(feed, root, "feed");
		fill(cities, root, "cities");
		fill(notices, root, "notices");
		if (root.has("friends")) {
			for (JsonElement e : root.getAsJsonArray("friends")) {
				JsonArray pair = e.getAsJsonArray();
				makeFriends(pair.get(0).getAsString(), pair.get(1).getAsString());
			}
		}
		if (root.has("friend_requests")) {
			for (JsonElement e : root.getAsJsonArray("friend_requests")) {
				JsonArray pair = e.getAsJsonArray();
				friendRequests.add(pair.get(0).getAsString() + ">" + pair.get(1).getAsString());
			}
		}
		// 新记录的 id 从数据里最大的 id 之后开始，新记录的时间从载入时刻之后递增
		for (List<JsonObject> list : allLists()) {
			for (JsonObject o : list) {
				for (String k : new String[] { "id", "uid", "userid", "star_id", "weibo_id" }) {
					long v = parseLong(s(o, k));
					if (v >= nextId) {
						nextId = v + 1;
					}
				}
			}
		}
		lastTick = now;
	}

	static ApiData load(String base, String resource) {
		InputStream in = ApiData.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("no data file " + resource + " beside " + ApiData.class.getName());
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new ApiData(base, new String(bos.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<List<JsonObject>> allLists() {
		List<List<JsonObject>> all = new ArrayList<List<JsonObject>>();
		Collections.addAll(all, users, stars, channels, items, livePosts, comments, yulehao, banners, events, apps,
				feed, cities, notices);
		return all;
	}

	private static void fill(List<JsonObject> list, JsonObject root, String key) {
		if (root.has(key)) {
			for (JsonElement e : root.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject());
			}
		}
	}

	private static final Set<String> TIME_KEYS = new HashSet<String>();
	static {
		Collections.addAll(TIME_KEYS, "updatetime", "time", "date", "atime", "pubdate", "ctime");
	}

	/** 时间字段里的负数换成 载入时刻+该数 */
	private static void relativeTimes(JsonElement e, long now) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> en : o.entrySet()) {
				JsonElement v = en.getValue();
				if (TIME_KEYS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
						&& v.getAsLong() < 0) {
					en.setValue(new com.google.gson.JsonPrimitive(String.valueOf(now + v.getAsLong())));
				} else {
					relativeTimes(v, now);
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				relativeTimes(c, now);
			}
		}
	}

	// ---- 小工具 ----

	/** 真实的当前秒。不用 System.currentTimeMillis：Robolectric 会把测试里的这个调用换成它停住的假时钟 */
	static long now() {
		return java.time.Instant.now().getEpochSecond();
	}

	/** 新记录的时间：当前秒，但总比上一条新，列表按时间翻页时不会重叠 */
	synchronized long tick() {
		long t = Math.max(now(), lastTick + 1);
		lastTick = t;
		return t;
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long l(JsonObject o, String key) {
		return parseLong(s(o, key));
	}

	static long parseLong(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static JsonArray arr(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	static List<String> strings(JsonArray a) {
		List<String> list = new ArrayList<String>();
		if (a != null) {
			for (JsonElement e : a) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	static boolean contains(JsonArray a, String v) {
		return strings(a).contains(v);
	}

	static void remove(JsonArray a, String v) {
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i).getAsString().equals(v)) {
				a.remove(i);
			}
		}
	}

	static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	static JsonObject find(List<JsonObject> list, String key, String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		for (JsonObject o : list) {
			if (value.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** 图片地址：指回本服务器的占位图 */
	String img(String name) {
		return base + "/img/" + name;
	}

	// ---- 关系 ----

	synchronized void makeFriends(String a, String b) {
		friendRequests.remove(a + ">" + b);
		friendRequests.remove(b + ">" + a);
		friendships.add(a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
	}

	/**
	 * uid 看 other 的关系：0 无，1 已请求等对方确认，2 对方请求等我同意，3 互为好友
	 */
	public synchronized int relation(String uid, String other) {
		if (uid == null || other == null) {
			return 0;
		}
		if (friendships.contains(uid.compareTo(other) < 0 ? uid + "|" + other : other + "|" + uid)) {
			return 3;
		}
		if (friendRequests.contains(uid + ">" + other)) {
			return 1;
		}
		if (friendRequests.contains(other + ">" + uid)) {
			return 2;
		}
		return 0;
	}

	synchronized List<String> friendsOf(String uid) {
		List<String> list = new ArrayList<String>();
		for (String f : friendships) {
			String[] p = f.split("\\|");
			if (p[0].equals(uid)) {
				list.add(p[1]);
			} else if (p[1].equals(uid)) {
				list.add(p[0]);
			}
		}
		return list;
	}

	// ---- 给测试和启动用的访问方法 ----

	public String base() {
		return base;
	}

	/** 最近一次给这个手机号发的验证码，没有时 null */
	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized JsonObject user(String uid) {
		return find(users, "uid", uid);
	}

	public synchronized JsonObject userByPhone(String phone) {
		return find(users, "phone", phone);
	}

	public synchronized JsonObject userByName(String name) {
		return find(users, "name", name);
	}

	public synchronized List<JsonObject> users() {
		return new ArrayList<JsonObject>(users);
	}

	/** 加一个用户(测试预置)，返回记录；loginCode 自动生成 */
	public synchronized JsonObject addUser(String name, String phone) {
		JsonObject u = new JsonObject();
		String uid = newId();
		u.addProperty("uid", uid);
		u.addProperty("name", name);
		u.addProperty("uhead", img("avatar_" + uid + "_100x100.png"));
		u.addProperty("phone", phone == null ? "" : phone);
		u.addProperty("loginCode", "lc" + uid + Long.toHexString(Double.doubleToLongBits(Math.random())));
		u.addProperty("auth", "au" + uid + Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 4));
		u.addProperty("email", "");
		u.addProperty("gender", "1");
		u.addProperty("reg_step", "100");
		u.add("stars", new JsonArray());
		u.add("yulehao", new JsonArray());
		users.add(u);
		return u;
	}

	/** 用户在服务器上追的明星名 */
	public synchronized List<String> starFollows(String uid) {
		JsonObject u = user(uid);
		return u == null ? new ArrayList<String>() : strings(arr(u, "stars"));
	}

	/** 用户关注的娱乐号 userid */
	public synchronized List<String> yulehaoFollows(String uid) {
		JsonObject u = user(uid);
		return u == null ? new ArrayList<String>() : strings(arr(u, "yulehao"));
	}

	/** 设备(imei)本地追的明星，来自 1012 的 starname */
	public synchronized Set<String> deviceStars(String imei) {
		Set<String> set = imeiStars.get(imei);
		return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
	}

	public synchronized List<String> friends(String uid) {
		return friendsOf(uid);
	}

	public synchronized void befriend(String a, String b) {
		makeFriends(a, b);
	}

	public synchronized JsonObject star(String name) {
		return find(stars, "star_name", name);
	}

	public synchronized JsonObject item(String id) {
		return find(items, "id", id);
	}

	public synchronized List<JsonObject> items() {
		return new ArrayList<JsonObject>(items);
	}

	/** 加一条内容(文章、视频等)；没给 id/updatetime 时补上 */
	public synchronized JsonObject addItem(JsonObject item) {
		if (s(item, "id").length() == 0) {
			item.addProperty("id", newId());
		}
		if (s(item, "updatetime").length() == 0) {
			item.addProperty("updatetime", String.valueOf(tick()));
		}
		items.add(item);
		return item;
	}

	/** 文章/视频(itemId)下的评论，按时间先后 */
	public synchronized List<JsonObject> comments(String itemId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if ("item".equals(s(c, "target")) && s(c, "target_id").equals(itemId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** 直播帖(postId)下的评论 */
	public synchronized List<JsonObject> liveComments(String postId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if ("live".equals(s(c, "target")) && s(c, "target_id").equals(postId)) {
				list.add(c);
			}
		}
		return list;
	}

	public synchronized JsonObject livePost(String id) {
		return find(livePosts, "id", id);
	}

	public synchronized List<JsonObject> livePosts(String liveId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : livePosts) {
			if (s(p, "live_id").equals(liveId)) {
				list.add(p);
			}
		}
		return list;
	}

	/** 主持人在直播间(liveId)发一条新帖，时间是现在 */
	public synchronized JsonObject addLivePost(String liveId, String content) {
		JsonObject live = item(liveId);
		JsonObject p = new JsonObject();
		p.addProperty("id", newId());
		p.addProperty("live_id", liveId);
		p.addProperty("username", live == null ? "主持人" : s(live, "compere"));
		p.addProperty("userpic", img("compere_" + liveId + "_100x100.png"));
		p.addProperty("content", content);
		p.addProperty("date", String.valueOf(tick()));
		p.addProperty("praise", "0");
		p.add("img_list", new JsonArray());
		livePosts.add(p);
		return p;
	}

	/** 用户的动态，新的在前 */
	public synchronized List<JsonObject> feed(String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : feed) {
			if (s(f, "uid").equals(uid)) {
				list.add(0, f);
			}
		}
		return list;
	}

	/** 发给 uid 的通知，新的在前 */
	public synchronized List<JsonObject> notices(String uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : notices) {
			if (s(n, "to_uid").equals(uid)) {
				list.add(0, n);
			}
		}
		return list;
	}

	public synchronized JsonObject yulehao(String userid) {
		return find(yulehao, "userid", userid);
	}

	/** 版本信息(2016)，同时刷新 2016 的更新时间 */
	public synchronized void setVersion(String versioncode, String apkUrl, String msg) {
		JsonObject v = config.getAsJsonObject("version");
		v.addProperty("versioncode", versioncode);
		v.addProperty("apk_url", apkUrl == null ? "" : apkUrl);
		v.addProperty("msg", msg == null ? "" : msg);
		touch("2016");
	}

	/** 某个 ma 的数据变了(2015 的检查会报告它) */
	public synchronized void touch(String ma) {
		if (!config.has("updatetimes")) {
			config.add("updatetimes", new JsonObject());
		}
		config.getAsJsonObject("updatetimes").addProperty(ma, String.valueOf(tick()));
	}

	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	public synchronized List<Request> requests(String ma) {
		List<Request> list = new ArrayList<Request>();
		for (Request r : requests) {
			if (r.ma.equals(ma)) {
				list.add(r);
			}
		}
		return list;
	}

	/** 某个 ma 最近一次请求，没有时 null */
	public synchronized Request lastRequest(String ma) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).ma.equals(ma)) {
				return requests.get(i);
			}
		}
		return null;
	}

	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	/** 10005 报上来的推送 regid：登录用户按 uid，否则按 imei */
	public synchronized String pushRegId(String uidOrImei) {
		return pushRegIds.get(uidOrImei);
	}

	public synchronized int adClicks(String bannerId) {
		Integer n = adClicks.get(bannerId);
		return n == null ? 0 : n;
	}

	public synchronized List<String> accessLog() {
		return new ArrayList<String>(accessLog);
	}
}
