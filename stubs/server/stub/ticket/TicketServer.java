// Stands in for the app's ticket XML-RPC server (POST /fpxmlrpc/ipapi, methods IPHandler.*, each reply one string
// holding an XML document). Every answer is computed from the request and the data in TicketData (data.json beside
// this file); it also serves the placeholder film images its data points at. Written from the app's callers
// (ui.ticket.xmlrpc.android.Net, the SAX handlers in ui.ticket.bean), not from any real service.
package stub.ticket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stub.ticket.TicketData.Applied;
import stub.ticket.TicketData.Cinema;
import stub.ticket.TicketData.City;
import stub.ticket.TicketData.Coupon;
import stub.ticket.TicketData.District;
import stub.ticket.TicketData.Exchange;
import stub.ticket.TicketData.Film;
import stub.ticket.TicketData.Hall;
import stub.ticket.TicketData.Order;
import stub.ticket.TicketData.Province;
import stub.ticket.TicketData.Showing;

import static stub.ticket.TicketData.cents;
import static stub.ticket.TicketData.money;

/**
 * 用法：TicketServer server = TicketServer.start(); ... server.stop();
 * start() 在 127.0.0.1 的空闲端口启动，并把系统属性 tornetra.ticket.url 设成 url()。
 */
public class TicketServer {
	public static final String PATH = "/fpxmlrpc/ipapi";
	public static final String URL_PROPERTY = "tornetra.ticket.url";

	private final HttpServer http;
	private final ExecutorService executor;
	private final String base;
	private final TicketData data;

	private TicketServer(String resource) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		data = TicketData.load(base, resource);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-ticket");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		http.start();
	}

	/** 用 data.json 启动 */
	public static TicketServer start() {
		return start("data.json");
	}

	/** 用本包里的另一个数据文件启动(类路径资源，相对 stub/ticket/) */
	public static TicketServer start(String resource) {
		try {
			TicketServer server = new TicketServer(resource);
			System.setProperty(URL_PROPERTY, server.url());
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the ticket stand-in", e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		// The setting keeps pointing at the closed port, so nothing falls back to the code's fixed address.
	}

	/** XML-RPC 地址，路径和 app 里的一样 */
	public String url() {
		return base + PATH;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public TicketData data() {
		return data;
	}

	// ======================= HTTP =======================

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(PATH) && "POST".equals(ex.getRequestMethod())) {
				byte[] body = readAll(ex.getRequestBody());
				String reply;
				try {
					reply = answer(body);
				} catch (Fault f) {
					reply = fault(f.code, f.getMessage());
				}
				send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path.substring(5)));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 一张单色占位图，颜色由名字定 */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ======================= XML-RPC =======================

	private static class Fault extends RuntimeException {
		final int code;

		Fault(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** 一个 methodCall 的回答：methodResponse 里一个字符串，内容是 XML 文档 */
	private String answer(byte[] body) {
		String method;
		List<String> params = new ArrayList<String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Element root = doc.getDocumentElement();
			if (!"methodCall".equals(root.getNodeName())) throw new Fault(-32600, "not a methodCall");
			method = text(child(root, "methodName"));
			Element ps = child(root, "params");
			if (ps != null) {
				for (Element p : children(ps, "param")) {
					params.add(value(child(p, "value")));
				}
			}
		} catch (Fault e) {
			throw e;
		} catch (Exception e) {
			throw new Fault(-32700, "parse error: " + e.getMessage());
		}
		String doc;
		synchronized (data) {
			doc = call(method, params);
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param><value><string>"
				+ esc(doc) + "</string></value></param></params></methodResponse>";
	}

	private static String fault(int code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault><value><struct>"
				+ "<member><name>faultCode</name><value><int>" + code + "</int></value></member>"
				+ "<member><name>faultString</name><value><string>" + esc(message)
				+ "</string></value></member></struct></value></fault></methodResponse>";
	}

	private static Element child(Element parent, String name) {
		List<Element> l = children(parent, name);
		return l.isEmpty() ? null : l.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> out = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName()))) {
				out.add((Element) n);
			}
		}
		return out;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent();
	}

	/** 标量参数的文本(string、int、i4、double、boolean 或不带类型) */
	private static String value(Element v) {
		if (v == null) return "";
		List<Element> typed = children(v, null);
		if (typed.isEmpty()) return v.getTextContent();
		String type = typed.get(0).getNodeName();
		if ("array".equals(type) || "struct".equals(type) || "base64".equals(type)) {
			throw new Fault(-32602, "only scalar params are accepted, got " + type);
		}
		return typed.get(0).getTextContent();
	}

	// ======================= 方法 =======================

	/** 方法名 → 该方法要的 op 和 op 后参数的个数 */
	private static final Map<String, Object[]> OPS = new LinkedHashMap<String, Object[]>();

	static {
		OPS.put("IPHandler.GetCinema", new Object[] { "get_showing_cinema_list", 2, "get_nearby_cinema_list", 4 });
		OPS.put("IPHandler.GetShowing", new Object[] { "get_activity_detail", 3 });
		OPS.put("IPHandler.GetSeat", new Object[] { "get_kiosk_seat_plan", 1 });
		OPS.put("IPHandler.LockSeat", new Object[] { "lockseat", 4 });
		OPS.put("IPHandler.GetExchange", new Object[] { "get_exchange", 1 });
		OPS.put("IPHandler.LockExchange", new Object[] { "lockexchange", 4 });
		OPS.put("IPHandler.CancelOrder", new Object[] { "cancel", 2 });
		OPS.put("IPHandler.SetOrderMobile", new Object[] { "set_mobile", 3 });
		OPS.put("IPHandler.GetCoupons", new Object[] { "get_coupon_list", 3 });
		OPS.put("IPHandler.SetCoupon", new Object[] { "set_coupon", 5 });
		OPS.put("IPHandler.GetCoupon", new Object[] { "get_coupon_info", 2 });
		OPS.put("IPHandler.CancelCoupon", new Object[] { "cancel_coupon_info", 2 });
		OPS.put("IPHandler.OrderFix", new Object[] { "buyticket", 3 });
		OPS.put("IPHandler.GetOrder", new Object[] { "list", 2, "detail", 2 });
		OPS.put("IPHandler.AlipaySign", new Object[] { "alipay_sign", 2 });
		OPS.put("IPHandler.AlipayVerify", new Object[] { "alipay_verify", 3 });
		OPS.put("IPHandler.GetDistrict", new Object[] { "movie", 0 });
	}

	private String call(String method, List<String> p) {
		Object[] ops = OPS.get(method);
		if (ops == null) throw new Fault(-32601, "unknown method " + method);
		if (p.size() < 4) throw new Fault(-32602, method + ": NAME, PASSWORD, OS and op expected");
		if (!p.get(0).equals(data.config.api_name) || !p.get(1).equals(data.config.api_password)) {
			throw new Fault(401, "bad API name or password");
		}
		String op = p.get(3);
		List<String> a = p.subList(4, p.size());
		int want = -1;
		for (int i = 0; i < ops.length; i += 2) {
			if (ops[i].equals(op)) want = (Integer) ops[i + 1];
		}
		if (want < 0) throw new Fault(-32602, method + ": unknown op " + op);
		if (a.size() != want) throw new Fault(-32602, method + " " + op + ": " + want + " params expected");
		data.requests.add(new TicketData.Request(method, op, a));
		data.expire();
		switch (op) {
		case "get_showing_cinema_list":
			return cinemas(a.get(0), a.get(1), null, null);
		case "get_nearby_cinema_list":
			return cinemas(a.get(0), a.get(1), a.get(2), a.get(3));
		case "get_activity_detail":
			return showing(a.get(0), a.get(1), a.get(2));
		case "get_kiosk_seat_plan":
			return seatPlan(a.get(0));
		case "lockseat":
			return lockSeat(a.get(0), a.get(1), a.get(2), a.get(3));
		case "get_exchange":
			return exchanges(a.get(0));
		case "lockexchange":
			return lockExchange(a.get(0), a.get(1), a.get(2), a.get(3));
		case "cancel":
			return cancelOrder(a.get(0), a.get(1));
		case "set_mobile":
			return setMobile(a.get(0), a.get(1), a.get(2));
		case "get_coupon_list":
			return couponList(a.get(0), a.get(1), a.get(2));
		case "set_coupon":
			return setCoupon(a.get(0), a.get(1), a.get(2), a.get(4));
		case "get_coupon_info":
			return orderCoupons(a.get(0), a.get(1));
		case "cancel_coupon_info":
			return cancelCoupon(a.get(0), a.get(1));
		case "buyticket":
			return orderFix(a.get(0), a.get(1), a.get(2));
		case "list":
			return orderList(a.get(0), a.get(1));
		case "detail":
			return orderDetail(a.get(0), a.get(1));
		case "alipay_sign":
			return alipaySign(a.get(0), a.get(1));
		case "alipay_verify":
			return alipayVerify(a.get(0), a.get(1), a.get(2));
		case "movie":
			return districts();
		default:
			throw new Fault(-32602, "unknown op " + op);
		}
	}

	// ---- 影院 ----

	/** 影院在放的片: 通兑影院看 films，选座影院看它的场次 */
	private List<String> filmsOf(Cinema c) {
		if ("1".equals(c.is_exchange)) return c.films;
		List<String> aids = new ArrayList<String>();
		for (Showing s : data.showings) {
			if (s.cinemaid.equals(c.cinemaid) && !aids.contains(s.aid)) aids.add(s.aid);
		}
		return aids;
	}

	/** 城市里放这部片的影院；给了经纬度时只要附近的，近的在前 */
	private String cinemas(String aid, String cityId, String lon, String lat) {
		List<Cinema> list = new ArrayList<Cinema>();
		for (Cinema c : data.cinemas) {
			if (c.city_id.equals(cityId) && filmsOf(c).contains(aid)) list.add(c);
		}
		if (lon != null) {
			double x, y;
			try {
				x = Double.parseDouble(lon);
				y = Double.parseDouble(lat);
			} catch (NumberFormatException e) {
				throw new Fault(-32602, "bad lon/lat");
			}
			final Map<Cinema, Double> km = new LinkedHashMap<Cinema, Double>();
			for (Cinema c : list) {
				double d = km(y, x, Double.parseDouble(c.y), Double.parseDouble(c.x));
				if (d <= data.config.nearby_km) km.put(c, d);
			}
			list = new ArrayList<Cinema>(km.keySet());
			Collections.sort(list, (p, q) -> Double.compare(km.get(p), km.get(q)));
			if (list.size() > data.config.nearby_max) list = list.subList(0, data.config.nearby_max);
		}
		Xml x = new Xml().open("cinema_list");
		for (Cinema c : list) {
			City city = data.city(c.city_id);
			District d = data.district(c.district_id);
			x.open("cinema_Item").leaf("aid", c.aid).leaf("cinemaid", c.cinemaid).leaf("venue_name", c.name)
					.leaf("venue_address", c.address).leaf("phone", c.phone).leaf("traffic", c.traffic)
					.leaf("business_hours", c.business_hours).leaf("venuebaidu_x", c.x).leaf("venuebaidu_y", c.y)
					.leaf("city_name", city != null ? city.name : null).leaf("district_id", c.district_id)
					.leaf("district_name", d != null ? d.name : null).leaf("is_exchange", c.is_exchange)
					.close("cinema_Item");
		}
		return x.close("cinema_list").done();
	}

	/** 两点间的公里数 */
	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}

	// ---- 场次和座位 ----

	/** 影片在影院的场次，按日期分组；登录用户(auth 非空)看到会员价 */
	private String showing(String cinemaId, String aid, String auth) {
		Xml x = new Xml().open("showing_list");
		Cinema c = data.cinema(cinemaId);
		Film f = data.film(aid);
		if (c != null && f != null) {
			List<Showing> list = new ArrayList<Showing>();
			for (Showing s : data.showings) {
				if (s.cinemaid.equals(cinemaId) && s.aid.equals(aid)) list.add(s);
			}
			Collections.sort(list, (p, q) -> (p.date + p.time).compareTo(q.date + q.time));
			x.open("showing_Item").leaf("name", f.name).leaf("open_date", f.open_date).leaf("score", f.score)
					.leaf("lang", f.lang).leaf("duration", f.duration).leaf("artist", f.artist)
					.leaf("director", f.director).leaf("introd", f.introd).leaf("activity_id", f.aid);
			x.open("venue_list").open("venue_Item").leaf("venue_id", c.cinemaid).leaf("venue_name", c.name)
					.leaf("venue_address", c.address).open("date_list");
			String day = null;
			for (Showing s : list) {
				if (!s.date.equals(day)) {
					if (day != null) x.close("show_list").close("date_Item");
					day = s.date;
					x.open("date_Item").leaf("show_date", day).open("show_list");
				}
				Hall h = data.hall(s);
				x.open("show_Item").leaf("show_id", s.show_id).leaf("house", s.hall)
						.leaf("house_name", h != null ? h.name : null).leaf("time", s.time).leaf("price", s.price)
						.leaf("member_price", auth.length() > 0 && !empty(s.member_price) ? s.member_price : null)
						.leaf("fee", s.fee).leaf("format", s.format).leaf("language", s.language)
						.leaf("show_date", s.date).close("show_Item");
			}
			if (day != null) x.close("show_list").close("date_Item");
			x.close("date_list").close("venue_Item").close("venue_list").close("showing_Item");
		}
		return x.close("showing_list").done();
	}

	/** 座位图：每排第一格是排号(C)，然后一格一个字符；空排全是空格 */
	private String seatPlan(String showId) {
		Showing s = data.showing(showId);
		Hall h = s != null ? data.hall(s) : null;
		if (h == null) return new Xml().leaf("status", "0").done();
		int width = 0;
		for (String r : h.rows) {
			width = Math.max(width, r.length());
		}
		int maxCol = width + 1;
		Xml x = new Xml().leaf("status", "1").leaf("max_col", String.valueOf(maxCol))
				.leaf("max_row", String.valueOf(h.rows.size())).open("seat_list");
		int row = 0;
		for (String r : h.rows) {
			if (r.indexOf('X') < 0) {
				for (int i = 0; i < maxCol; i++) {
					x.open("seat_Item").close("seat_Item");
				}
				continue;
			}
			row++;
			String rowName = String.valueOf(row);
			x.open("seat_Item").leaf("row_name", rowName).leaf("display_type", "C").close("seat_Item");
			int col = 0;
			for (int i = 0; i < width; i++) {
				if (i < r.length() && r.charAt(i) == 'X') {
					col++;
					String id = h.id + "-" + row + "-" + col;
					x.open("seat_Item").leaf("id", id).leaf("row_name", rowName).leaf("col_name", String.valueOf(col))
							.leaf("display_type", "N").leaf("status", data.seatStatus(showId, id)).close("seat_Item");
				} else {
					x.open("seat_Item").leaf("row_name", rowName).close("seat_Item");
				}
			}
		}
		return x.close("seat_list").done();
	}

	/** 锁座：座位都可选才锁，生成未付款订单；-404 是会员价每日张数用完 */
	private String lockSeat(String auth, String showId, String seatIds, String mobile) {
		Showing s = data.showing(showId);
		Hall h = s != null ? data.hall(s) : null;
		List<String> ids = new ArrayList<String>();
		for (String id : seatIds.split(",")) {
			if (id.trim().length() > 0 && !ids.contains(id.trim())) ids.add(id.trim());
		}
		if (auth.length() == 0 || h == null || ids.isEmpty() || ids.size() > 5) return failedLock("-1");
		for (String id : ids) {
			if (!"A".equals(data.seatStatus(showId, id))) return failedLock("-1");
		}
		boolean vip = !empty(s.member_price);
		if (vip) {
			int today = 0;
			String day = TicketData.time(System.currentTimeMillis(), "yyyyMMdd");
			for (Order o : data.orders(auth)) {
				if ("1".equals(o.order_type) && o.show_id != null && vipOf(o)
						&& day.equals(TicketData.time(o.lock_time, "yyyyMMdd"))
						&& ("0".equals(o.status) || "1".equals(o.status) || "9".equals(o.status))) {
					today += o.tickets();
				}
			}
			if (today + ids.size() > data.config.vip_daily_tickets) return failedLock("-404");
		}
		Order o = data.newOrder(auth, "1");
		o.show_id = showId;
		o.seats.addAll(ids);
		o.count = ids.size();
		o.price = vip ? s.member_price : s.price;
		o.fee = empty(s.fee) ? "0.00" : s.fee;
		o.mobile = mobile;
		o.pay_amount = money(o.total());
		Xml x = new Xml().leaf("order_id", o.order_id).leaf("order_no", o.order_no).leaf("total_amount", money(o.total()))
				.leaf("payment_fee", o.fee).leaf("TicketCount", String.valueOf(o.tickets()));
		tickets(x, o);
		return x.done();
	}

	private boolean vipOf(Order o) {
		Showing s = data.showing(o.show_id);
		return s != null && !empty(s.member_price) && s.member_price.equals(o.price);
	}

	private static String failedLock(String code) {
		return new Xml().leaf("order_id", code).leaf("order_no", null).done();
	}

	// ---- 通兑票 ----

	private String exchanges(String aid) {
		Xml x = new Xml().open("exchange_list");
		for (Cinema c : data.cinemas) {
			if ("1".equals(c.is_exchange) && aid.equals(c.aid)) {
				for (Exchange e : c.exchanges) {
					x.open("exchange_Item").leaf("exchange_id", e.exchange_id).leaf("ticketName", e.ticketName)
							.leaf("salePrice", e.salePrice).leaf("hotShellEnd", e.hotShellEnd).close("exchange_Item");
				}
			}
		}
		return x.close("exchange_list").done();
	}

	/** 通兑票下单：1-10 张，不超过余量 */
	private String lockExchange(String auth, String exchangeId, String count, String mobile) {
		Exchange e = data.exchange(exchangeId);
		int n = parseInt(count, 0);
		if (auth.length() == 0 || e == null || n < 1 || n > 10 || n > e.stock) {
			return new Xml().leaf("order_id", "0").done();
		}
		e.stock -= n;
		Order o = data.newOrder(auth, "14");
		o.exchange_id = exchangeId;
		o.count = n;
		o.price = e.salePrice;
		o.fee = "0.00";
		o.mobile = mobile;
		o.pay_amount = money(o.total());
		return new Xml().leaf("order_id", o.order_id).leaf("order_no", o.order_no).leaf("pay_amount", o.pay_amount)
				.done();
	}

	// ---- 订单 ----

	/** auth 的订单；不是他的或没有时 null */
	private Order orderOf(String auth, String orderNo) {
		if (auth.length() == 0) return null;
		Order o = data.order(orderNo);
		return o != null && o.auth.equals(auth) ? o : null;
	}

	private static String code(String code, String message) {
		return new Xml().leaf("code", code).leaf("message", message).done();
	}

	private String cancelOrder(String auth, String orderNo) {
		Order o = orderOf(auth, orderNo);
		if (o == null) return code("0", "订单不存在");
		if (!"0".equals(o.status)) return code("0", "订单不能取消");
		data.release(o);
		o.status = "2";
		return code("1", "订单已取消");
	}

	private String setMobile(String auth, String orderNo, String mobile) {
		Order o = orderOf(auth, orderNo);
		if (o == null) return code("0", "订单不存在");
		if (!mobile.matches("1\\d{10}")) return code("0", "手机号码不正确");
		if (!"0".equals(o.status)) return code("0", "订单已不能修改");
		o.mobile = mobile;
		return code("1", "手机号码已修改");
	}

	/** 订单全部用优惠券付清时确认订单 */
	private String orderFix(String auth, String orderNo, String mobile) {
		Order o = orderOf(auth, orderNo);
		if (o == null || !"0".equals(o.status) || cents(o.pay_amount) != 0) {
			return new Xml().leaf("code", "0").leaf("message", o == null ? "订单不存在" : "订单还需支付")
					.leaf("order_id", "0").done();
		}
		paid(o);
		if (mobile != null && mobile.matches("1\\d{10}")) o.mobile = mobile;
		return new Xml().leaf("code", "1").leaf("message", "购票成功").leaf("order_id", o.order_id)
				.leaf("order_no", o.order_no).leaf("validation_code", o.validation_code).done();
	}

	private static void paid(Order o) {
		o.status = "9";
		o.validation_code = TicketData.validationCode(o);
	}

	private String orderList(String auth, String which) {
		Xml x = new Xml().open("order_list");
		for (Order o : data.orders(auth)) {
			if ("all".equals(which) || which.equals(o.status)) order(x, o);
		}
		return x.close("order_list").done();
	}

	private String orderDetail(String auth, String orderNo) {
		Xml x = new Xml().open("order_list");
		Order o = orderOf(auth, orderNo);
		if (o != null) order(x, o);
		return x.close("order_list").done();
	}

	private void order(Xml x, Order o) {
		boolean voucher = "14".equals(o.order_type);
		Showing s = voucher ? null : data.showing(o.show_id);
		Film f = s != null ? data.film(s.aid) : null;
		Cinema c = voucher ? data.cinemaOfExchange(o.exchange_id) : s != null ? data.cinema(s.cinemaid) : null;
		Exchange e = voucher ? data.exchange(o.exchange_id) : null;
		x.open("order_Item").leaf("order_id", o.order_id).leaf("order_no", o.order_no).leaf("status", o.status)
				.leaf("order_type", o.order_type).leaf("total_amount", money(o.total()))
				.leaf("pay_amount", o.pay_amount).leaf("payment_price", o.price).leaf("payment_fee", o.fee)
				.leaf("TicketCount", String.valueOf(o.tickets()))
				.leaf("add_time", TicketData.time(o.add_time, "yyyyMMdd HH:mm:ss"))
				.leaf("lock_time", TicketData.time(o.lock_time, "yyyyMMdd HH:mm:ss")).leaf("mobile", o.mobile)
				.leaf("film_name", voucher ? (e != null ? e.ticketName : null) : f != null ? f.name : null)
				.leaf("FilmId", f != null ? f.aid : null).leaf("film_img", f != null ? f.img : null)
				.leaf("litpic", f != null ? f.img : null).leaf("ShowDate", s != null ? s.date : null)
				.leaf("ShowTime", s != null ? s.time.replace(":", "") : null)
				.leaf("hotSellEnd", e != null ? e.hotShellEnd : null).leaf("cinemaName", c != null ? c.name : null)
				.leaf("validation_code", "9".equals(o.status) ? o.validation_code : null);
		tickets(x, o);
		x.close("order_Item");
	}

	/** 每个座位(通兑票每张)一个 ticket_Item */
	private void tickets(Xml x, Order o) {
		x.open("ticket_list");
		if ("14".equals(o.order_type)) {
			Exchange e = data.exchange(o.exchange_id);
			for (int i = 0; i < o.count; i++) {
				x.open("ticket_Item").leaf("film_name", e != null ? e.ticketName : null).leaf("sale_fee", o.fee)
						.close("ticket_Item");
			}
		} else {
			Showing s = data.showing(o.show_id);
			Hall h = s != null ? data.hall(s) : null;
			Film f = s != null ? data.film(s.aid) : null;
			Cinema c = s != null ? data.cinema(s.cinemaid) : null;
			for (String seat : o.seats) {
				x.open("ticket_Item").leaf("film_name", f != null ? f.name : null)
						.leaf("cinema_name", c != null ? c.name : null).leaf("show_date", s != null ? s.date : null)
						.leaf("show_time", s != null ? s.time : null).leaf("hall_name", h != null ? h.name : null)
						.leaf("seat_name", h != null ? TicketData.seatName(h, seat) : null).leaf("sale_fee", o.fee)
						.close("ticket_Item");
			}
		}
		x.close("ticket_list");
	}

	// ---- 优惠券 ----

	/** 过期、未开始或停用的券不能用 */
	private static boolean disabled(Coupon c) {
		String now = TicketData.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		boolean endless = c.end_time == null || c.end_time.startsWith("1970-01-01");
		return "1".equals(c.is_disabled) || (!endless && now.compareTo(c.end_time) > 0)
				|| (c.start_time != null && now.compareTo(c.start_time) < 0);
	}

	private static void info(Xml x, Coupon c) {
		x.open("info").leaf("serial_id", c.serial_id).leaf("serial_number", c.serial_number)
				.leaf("total_value", c.total_value).leaf("remain_value", c.remain_value)
				.leaf("start_time", c.start_time).leaf("end_time", c.end_time)
				.leaf("add_time", TicketData.time(c.add_time, "yyyy-MM-dd HH:mm:ss")).leaf("short_name", c.short_name)
				.leaf("type_name", c.type_name).leaf("is_disabled", disabled(c) ? "1" : "0").close("info");
	}

	/** 用户的券，新领的在前，从第 start 张起最多 num 张 */
	private String couponList(String auth, String start, String num) {
		List<Coupon> mine = new ArrayList<Coupon>();
		for (Coupon c : data.coupons) {
			if (auth.length() > 0 && auth.equals(c.owner)) mine.add(c);
		}
		Collections.sort(mine, (p, q) -> Long.compare(q.add_time, p.add_time));
		long from = Math.max(0, parseLong(start, 0)), max = Math.max(0, parseLong(num, 0));
		Xml x = new Xml().leaf("code", "1");
		for (int i = (int) Math.min(from, mine.size()); i < mine.size() && i - from < max; i++) {
			info(x, mine.get(i));
		}
		return x.done();
	}

	/**
	 * 把券用在订单上：订单的应付减去券的余额(不到 0)，券的余额减去用掉的。type_id "1" 是用户输入的券号，
	 * 还没有主人的券归他。
	 */
	private String setCoupon(String auth, String typeId, String sn, String orderNo) {
		Order o = orderOf(auth, orderNo);
		if (o == null) return code("0", "订单不存在");
		if (!"0".equals(o.status)) return code("0", "订单已不能使用优惠券");
		if ("14".equals(o.order_type)) return code("0", "通兑票暂不支持优惠券");
		Coupon c = data.coupon(sn.trim());
		boolean typed = "1".equals(typeId);
		if (c == null || !(auth.equals(c.owner) || (typed && c.owner.length() == 0))
				|| (!typed && !typeId.equals(c.type_name))) {
			return code("0", "优惠券不存在");
		}
		if (disabled(c)) return code("0", "优惠券已过期");
		if (cents(c.remain_value) <= 0) return code("0", "优惠券已用完");
		for (Applied a : o.coupons) {
			if (a.serial_number.equals(c.serial_number)) return code("0", "该订单已使用此优惠券");
		}
		if (o.coupons.size() >= o.tickets()) return code("0", "每个座位只能使用一张优惠券");
		if (cents(o.pay_amount) <= 0) return code("0", "订单无需再付款");
		long used = Math.min(cents(c.remain_value), cents(o.pay_amount));
		c.owner = auth;
		c.remain_value = money(cents(c.remain_value) - used);
		o.pay_amount = money(cents(o.pay_amount) - used);
		Applied a = new Applied();
		a.info_id = data.newInfoId();
		a.serial_number = c.serial_number;
		a.used_value = money(used);
		o.coupons.add(a);
		Xml x = new Xml().leaf("code", "1").leaf("message", "优惠券已使用");
		info(x, c);
		return x.done();
	}

	private String orderCoupons(String auth, String orderNo) {
		Order o = orderOf(auth, orderNo);
		if (o == null) return code("0", "订单不存在");
		Xml x = new Xml().leaf("code", "1");
		for (Applied a : o.coupons) {
			x.open("coupon_Item").leaf("info_id", a.info_id).leaf("serial_number", a.serial_number)
					.leaf("used_value", a.used_value).close("coupon_Item");
		}
		return x.done();
	}

	/** 从未付款订单上取下一张券：订单应付加回，券的余额退回 */
	private String cancelCoupon(String auth, String infoId) {
		for (Order o : data.orders(auth)) {
			for (Applied a : o.coupons) {
				if (a.info_id.equals(infoId)) {
					if (!"0".equals(o.status)) return code("0", "订单已不能取消优惠券");
					o.coupons.remove(a);
					o.pay_amount = money(cents(o.pay_amount) + cents(a.used_value));
					Coupon c = data.coupon(a.serial_number);
					if (c != null) c.remain_value = money(cents(c.remain_value) + cents(a.used_value));
					return code("1", "优惠券已取消");
				}
			}
		}
		return code("0", "没有这张优惠券");
	}

	// ---- 支付 ----

	/** 订单的支付请求和服务器的签名(对 beforeBodyContent 做 HMAC) */
	private String alipaySign(String auth, String orderId) {
		Order o = null;
		for (Order it : data.orders(auth)) {
			if (it.order_id.equals(orderId)) o = it;
		}
		if (auth.length() == 0 || o == null) return code("0", "订单不存在");
		if (!"0".equals(o.status)) return code("0", "订单不能支付");
		if (cents(o.pay_amount) <= 0) return code("0", "订单无需支付");
		Showing s = data.showing(o.show_id);
		Film f = s != null ? data.film(s.aid) : null;
		Exchange e = data.exchange(o.exchange_id);
		String subject = f != null ? f.name : e != null ? e.ticketName : "电影票";
		String content = "partner=\"" + data.config.partner + "\"&seller=\"" + data.config.seller
				+ "\"&out_trade_no=\"" + o.order_no + "\"&subject=\"" + subject + "\"&body=\"" + o.tickets()
				+ "张\"&total_fee=\"" + o.pay_amount + "\"&notify_url=\"" + base + "/notify\"";
		return new Xml().leaf("bodyContent", content).leaf("beforeBodyContent", content)
				.leaf("alipaySign", sign(content)).done();
	}

	/** 支付后校验：签名是服务器自己的、订单是这个用户未付款的，才记为已付款 */
	private String alipayVerify(String auth, String content, String signature) {
		if (!sign(content).equals(signature)) return code("0", "签名不符");
		Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(content);
		Order o = m.find() ? orderOf(auth, m.group(1)) : null;
		if (o == null) return code("0", "订单不存在");
		if (!"0".equals(o.status)) return code("0", "订单状态不对");
		paid(o);
		return code("1", "支付成功");
	}

	private String sign(String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(data.config.sign_key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- 城市 ----

	/** 省、市、区 */
	private String districts() {
		Xml x = new Xml().open("province_list");
		for (Province p : data.provinces) {
			x.open("province_Item").leaf("id", p.id).leaf("name", p.name).leaf("level", "1").leaf("upid", "0")
					.open("city_list");
			for (City c : p.cities) {
				x.open("city_list_Item").leaf("id", c.id).leaf("name", c.name).leaf("level", "2").leaf("upid", p.id)
						.open("district_list");
				for (District d : c.districts) {
					x.open("district_list_Item").leaf("id", d.id).leaf("name", d.name).leaf("level", "3")
							.leaf("upid", c.id).close("district_list_Item");
				}
				x.close("district_list").close("city_list_Item");
			}
			x.close("city_list").close("province_Item");
		}
		return x.close("province_list").done();
	}

	// ======================= 工具 =======================

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static int parseInt(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return d;
		}
	}

	private static long parseLong(String s, long d) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return d;
		}
	}

	static String esc(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 回答文档：根元素 root；值为 null 的叶子不写(app 把没有的元素当 null) */
	private static class Xml {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");

		Xml open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		Xml leaf(String name, String value) {
			if (value != null) sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name)
					.append('>');
			return this;
		}

		String done() {
			return sb.append("</root>").toString();
		}
	}
}
