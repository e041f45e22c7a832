// Stands in for the data behind the app's ticket XML-RPC server: provinces, cities and districts, cinemas, films
// and their showings, seat maps with sold and locked seats, voucher tickets, orders and coupons, held in memory for
// TicketServer. Loaded from data.json beside it; written from the app's callers, not from any real service.
package stub.ticket;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 票务服务器的数据。所有读写都在 TicketServer 持有的这个对象上同步。
 * 金额在数据里是 "35.00" 这样的字符串；时间是毫秒，data.json 里的负数是相对载入时刻的秒数。
 */
public class TicketData {

	// ======================= 数据类型(字段名和 data.json 一致) =======================

	public static class Config {
		public String api_name, api_password, partner, seller, sign_key;
		public int order_minutes = 15, vip_daily_tickets = 5, nearby_max = 5;
		public double nearby_km = 5;
	}

	public static class District {
		public String id, name;
	}

	public static class City {
		public String id, name;
		public List<District> districts = new ArrayList<District>();
	}

	public static class Province {
		public String id, name;
		public List<City> cities = new ArrayList<City>();
	}

	public static class Film {
		public String aid, name, open_date, score, lang, duration, artist, director, introd, img;
	}

	/** 影厅: rows 每个字符一格，X 座位，_ 过道；空串是一整排走道。座位号 厅-排-号，排号只数有座的排 */
	public static class Hall {
		public String id, name;
		public List<String> rows = new ArrayList<String>();
	}

	/** 通兑票 */
	public static class Exchange {
		public String exchange_id, ticketName, salePrice, hotShellEnd;
		public int stock;
	}

	public static class Cinema {
		public String cinemaid, aid, name, address, phone, traffic, business_hours, x, y, city_id, district_id,
				is_exchange;
		/** 通兑影院可用的影片 */
		public List<String> films = new ArrayList<String>();
		public List<Hall> halls = new ArrayList<Hall>();
		public List<Exchange> exchanges = new ArrayList<Exchange>();
	}

	/** 场次: day 是从今天起的天数 */
	public static class Showing {
		public String show_id, cinemaid, aid, hall, time, format, language, price, member_price, fee;
		public int day;
		/** 已售座位号 */
		public List<String> sold = new ArrayList<String>();
		/** yyyy-MM-dd，载入时按 day 算出 */
		public String date;
	}

	public static class Coupon {
		public String serial_id, serial_number, owner, type_name, short_name, total_value, remain_value, start_time,
				end_time, is_disabled;
		public long add_time;
	}

	/** 用在订单上的一张优惠券 */
	public static class Applied {
		public String info_id, serial_number, used_value;
	}

	/** status: 0 未付款 1 处理中 2 已取消 7 处理失败 9 已完成 10 已过期; order_type 1 电影 14 电影通票 */
	public static class Order {
		public String order_id, order_no, auth, status, order_type, show_id, price, fee, mobile, validation_code,
				exchange_id, pay_amount;
		public List<String> seats = new ArrayList<String>();
		/** 通兑票张数(选座订单是座位数) */
		public int count;
		public long lock_time, add_time;
		public List<Applied> coupons = new ArrayList<Applied>();

		public int tickets() {
			return "14".equals(order_type) ? count : seats.size();
		}

		public long total() {
			return (cents(price) + cents(fee)) * tickets();
		}
	}

	/** 一次调用：方法名、op 和 op 之后的参数 */
	public static class Request {
		public final String method, op;
		public final List<String> args;

		Request(String method, String op, List<String> args) {
			this.method = method;
			this.op = op;
			this.args = Collections.unmodifiableList(new ArrayList<String>(args));
		}

		/** op 之后第 i 个参数(从 0 起)，没有时 null */
		public String get(int i) {
			return i < args.size() ? args.get(i) : null;
		}

		@Override
		public String toString() {
			return method + " " + op + " " + args;
		}
	}

	private static class Root {
		Config config;
		List<Province> provinces;
		List<Film> films;
		List<Cinema> cinemas;
		List<Showing> showings;
		List<Coupon> coupons;
		List<Order> orders;
	}

	// ======================= 数据 =======================

	public final Config config;
	public final List<Province> provinces;
	public final List<Film> films;
	public final List<Cinema> cinemas;
	public final List<Showing> showings;
	public final List<Coupon> coupons;
	public final List<Order> orders;
	final List<Request> requests = new ArrayList<Request>();
	private long nextOrderId = 1000;
	private long nextInfoId = 1;

	TicketData(String base, String json) {
		Root root = new Gson().fromJson(json.replace("{base}", base), Root.class);
		long now = System.currentTimeMillis();
		config = root.config != null ? root.config : new Config();
		provinces = list(root.provinces);
		films = list(root.films);
		cinemas = list(root.cinemas);
		showings = list(root.showings);
		coupons = list(root.coupons);
		orders = list(root.orders);
		for (Showing s : showings) {
			s.date = date(now, s.day);
		}
		for (Coupon c : coupons) {
			if (c.add_time <= 0) c.add_time = now + c.add_time * 1000;
			if (c.owner == null) c.owner = "";
		}
		for (Order o : orders) {
			if (o.lock_time <= 0) o.lock_time = now + o.lock_time * 1000;
			if (o.add_time <= 0) o.add_time = o.add_time == 0 ? o.lock_time : now + o.add_time * 1000;
			if (o.count == 0) o.count = o.seats.size();
			if (o.pay_amount == null) o.pay_amount = money(o.total());
			nextOrderId = Math.max(nextOrderId, Long.parseLong(o.order_id) + 1);
		}
	}

	static TicketData load(String base, String resource) throws IOException {
		InputStream in = TicketData.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("no resource stub/ticket/" + resource);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new TicketData(base, new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	private static <T> List<T> list(List<T> l) {
		return l != null ? l : new ArrayList<T>();
	}

	// ======================= 查找 =======================

	public synchronized Cinema cinema(String cinemaid) {
		for (Cinema c : cinemas) {
			if (c.cinemaid.equals(cinemaid)) return c;
		}
		return null;
	}

	public synchronized Film film(String aid) {
		for (Film f : films) {
			if (f.aid.equals(aid)) return f;
		}
		return null;
	}

	public synchronized Showing showing(String showId) {
		for (Showing s : showings) {
			if (s.show_id.equals(showId)) return s;
		}
		return null;
	}

	public synchronized Coupon coupon(String serial) {
		for (Coupon c : coupons) {
			if (c.serial_number.equals(serial)) return c;
		}
		return null;
	}

	/** 订单(先按时限把过期的未付款订单标成已过期) */
	public synchronized Order order(String orderNo) {
		expire();
		for (Order o : orders) {
			if (o.order_no.equals(orderNo)) return o;
		}
		return null;
	}

	/** 某个 auth 的订单，新的在前 */
	public synchronized List<Order> orders(String auth) {
		expire();
		List<Order> out = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.auth.equals(auth)) out.add(o);
		}
		Collections.sort(out, (a, b) -> Long.compare(b.add_time, a.add_time));
		return out;
	}

	City city(String id) {
		for (Province p : provinces) {
			for (City c : p.cities) {
				if (c.id.equals(id)) return c;
			}
		}
		return null;
	}

	District district(String id) {
		for (Province p : provinces) {
			for (City c : p.cities) {
				for (District d : c.districts) {
					if (d.id.equals(id)) return d;
				}
			}
		}
		return null;
	}

	Hall hall(Showing s) {
		Cinema c = cinema(s.cinemaid);
		if (c == null) return null;
		for (Hall h : c.halls) {
			if (h.id.equals(s.hall)) return h;
		}
		return null;
	}

	Exchange exchange(String exchangeId) {
		for (Cinema c : cinemas) {
			for (Exchange e : c.exchanges) {
				if (e.exchange_id.equals(exchangeId)) return e;
			}
		}
		return null;
	}

	Cinema cinemaOfExchange(String exchangeId) {
		for (Cinema c : cinemas) {
			for (Exchange e : c.exchanges) {
				if (e.exchange_id.equals(exchangeId)) return c;
			}
		}
		return null;
	}

	// ======================= 座位 =======================

	/** 座位号 厅-排-号 → "5排6号"；不是这个厅的座位时 null */
	static String seatName(Hall h, String seatId) {
		String[] p = seatId.split("-");
		if (p.length != 3 || !p[0].equals(h.id)) return null;
		return p[1] + "排" + p[2] + "号";
	}

	/** 这个厅的全部座位号，按排 */
	static List<String> seatIds(Hall h) {
		List<String> ids = new ArrayList<String>();
		int row = 0;
		for (String r : h.rows) {
			if (r.indexOf('X') < 0) continue;
			row++;
			int col = 0;
			for (char ch : r.toCharArray()) {
				if (ch == 'X') ids.add(h.id + "-" + row + "-" + (++col));
			}
		}
		return ids;
	}

	/** A 可选，S 已售(数据里的或已付款订单的)，P 被未付款订单锁住；不是这场的座位时 null */
	public synchronized String seatStatus(String showId, String seatId) {
		expire();
		Showing s = showing(showId);
		Hall h = s != null ? hall(s) : null;
		if (h == null || !seatIds(h).contains(seatId)) return null;
		if (s.sold.contains(seatId)) return "S";
		for (Order o : orders) {
			if (showId.equals(o.show_id) && o.seats.contains(seatId)) {
				if ("0".equals(o.status)) return "P";
				if ("1".equals(o.status) || "9".equals(o.status)) return "S";
			}
		}
		return "A";
	}

	// ======================= 订单 =======================

	/** 未付款超过时限的订单改为已过期(10)，座位放开，优惠券和通兑票退回 */
	synchronized void expire() {
		long limit = System.currentTimeMillis() - config.order_minutes * 60000L;
		for (Order o : orders) {
			if ("0".equals(o.status) && o.lock_time < limit) {
				release(o);
				o.status = "10";
			}
		}
	}

	/** 取消或过期时退回订单占用的优惠券和通兑票 */
	void release(Order o) {
		for (Applied a : o.coupons) {
			Coupon c = coupon(a.serial_number);
			if (c != null) c.remain_value = money(cents(c.remain_value) + cents(a.used_value));
		}
		o.coupons.clear();
		if (o.exchange_id != null) {
			Exchange e = exchange(o.exchange_id);
			if (e != null) e.stock += o.count;
		}
	}

	Order newOrder(String auth, String type) {
		Order o = new Order();
		o.order_id = String.valueOf(nextOrderId++);
		o.order_no = "T" + o.order_id;
		o.auth = auth;
		o.status = "0";
		o.order_type = type;
		o.mobile = "";
		o.lock_time = o.add_time = System.currentTimeMillis();
		orders.add(o);
		return o;
	}

	String newInfoId() {
		return "i" + (nextInfoId++);
	}

	/** 已完成订单的取票码 */
	static String validationCode(Order o) {
		long id = Long.parseLong(o.order_id);
		return String.format(Locale.ROOT, "%08d", (id * 7919 + 88120000) % 100000000);
	}

	// ======================= 请求记录 =======================

	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** 某个 op 的调用 */
	public synchronized List<Request> requests(String op) {
		List<Request> out = new ArrayList<Request>();
		for (Request r : requests) {
			if (r.op.equals(op)) out.add(r);
		}
		return out;
	}

	public synchronized Request lastRequest(String op) {
		List<Request> l = requests(op);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	// ======================= 工具 =======================

	/** "35.00" → 3500；空或坏值 0 */
	static long cents(String money) {
		if (money == null || money.trim().length() == 0) return 0;
		try {
			return new java.math.BigDecimal(money.trim()).movePointRight(2).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(long cents) {
		return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
	}

	static String date(long time, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	static String time(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
	}
}
