/*
 * A small stand-in for the app's backend server, which can't be had.
 * Serves every path the app asks for (PortUrl's and the other URLs in its code, routed by path, whatever the host),
 * answering as their callers read them, from the seed data in
 * backend/seed.json, keeping all changes in memory for the run. POST form bodies and query strings are read;
 * GET on an img_url path (".../NAME.png") serves backend/img/NAME.png.
 * Run: java -cp <classes>:stubs:<class path> backend.BackendServer PORT   (tests: BackendServer.start(0)).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	/** What the server holds for its run (seeded from seed.json); tests may read it. */
	public static class Data {
		public List<User> users = new ArrayList<>();
		public List<City> cities = new ArrayList<>();
		public List<Area> areas = new ArrayList<>();
		public List<Store> stores = new ArrayList<>();
		public List<Coupon> coupons = new ArrayList<>();
		public List<CashItem> cash = new ArrayList<>();
		public List<Service> services = new ArrayList<>();
		public List<Claim> claims = new ArrayList<>();
		public List<Cash> cashes = new ArrayList<>();
		public List<Order> orders = new ArrayList<>();
		public List<Feedback> feedback = new ArrayList<>();
		/** last sms code sent to each mobile */
		public Map<String, String> codes = new HashMap<>();
	}

	public static class User {
		public String uid, mid, mobile, password, nickname, sex_id, img_url, invited_by;
		public int integral;
		public List<String> signs = new ArrayList<>();
	}
	public static class City { public String id, name, initial, hot; }
	public static class Area { public String sub_cd, sub_name, city_id; }
	public static class Store {
		public String id, cust_name, tel, address, start_time, end_time, latitude, longitude, area_id, city_id;
	}
	public static class Coupon {
		public String id, name, remark, type, orig_money, money, num_type, num, coup_start, coup_end, img_url, cust_id;
	}
	public static class CashItem { public String id, cash_coupon, remark, coup_end; public int integral_change; }
	public static class Service { public String id, sid, title, price; }
	/** a coupon claimed by a user (mycoupons) */
	public static class Claim { public String id, uid, coup_id, code, used; }
	/** a cash coupon bought with integral (mycash) */
	public static class Cash { public String id, uid, cash_id, code, used, coup_end; }
	/** a beauty booking; status "1" booked, "2" cancelled */
	public static class Order { public String id, mid, sid, res_time, ser_id, ser_detail, name, status; }
	public static class Feedback { public String uid, content; }

	private final HttpServer http;
	private final Data data;
	private final Random random = new Random();

	public static void main(String[] args) {
		BackendServer s = start(Integer.parseInt(args[0]));
		System.out.println("backend stand-in listening on http://127.0.0.1:" + s.port());
	}

	/** Starts a server with fresh seed data on loopback; port 0 = any free port. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private BackendServer(int port) throws IOException {
		byte[] seed = resource("seed.json");
		if (seed == null) throw new IOException("backend/seed.json not found");
		data = new Gson().fromJson(new String(seed, UTF_8), Data.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }
	public void stop() { http.stop(0); }

	public Data data() { return data; }
	public List<User> users() { return data.users; }
	public List<Claim> claims() { return data.claims; }
	public List<Cash> cashes() { return data.cashes; }
	public List<Order> orders() { return data.orders; }
	public List<Feedback> feedback() { return data.feedback; }
	public Map<String, String> codes() { return data.codes; }
	public User user(String mobile) { return first(data.users, u -> u.mobile.equals(mobile)); }
	public Coupon coupon(String id) { return first(data.coupons, c -> c.id.equals(id)); }

	/** class path /backend/NAME (stubs/ is on the class path), or null */
	static byte[] resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json; charset=UTF-8";
			if (path.endsWith(".png")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				body = name.matches("[\\w.-]+") ? resource("img/" + name) : null;
				type = "image/png";
			} else {
				Map<String, String> p = form(ex);
				JsonObject r;
				synchronized (data) {
					r = route(path, p);
				}
				body = r == null ? null : r.toString().getBytes(UTF_8);
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			ex.close();
		}
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		String b = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String s : ((q == null ? "" : q) + "&" + b).split("&")) {
			if (s.isEmpty()) continue;
			int i = s.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), UTF_8),
					i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), UTF_8));
		}
		return m;
	}

	private JsonObject route(String path, Map<String, String> p) {
		String today = LocalDate.now().toString();
		User u = first(data.users, x -> x.uid.equals(p.get("uid")));
		switch (path) {
		// ---- coupons ----
		case "/carpark/person/coupons/index/lists": {
			String type = p.get("type"), w = p.get("search"), sort = p.get("sort");
			List<Coupon> l = filter(data.coupons, c -> (blank(type) || type.equals(c.type))
					&& (blank(w) || c.name.contains(w) || c.remark.contains(w)));
			if ("id".equals(sort) || "num".equals(sort))
				l.sort(Comparator.comparingInt((Coupon c) -> num("id".equals(sort) ? c.id : c.num, 0)).reversed());
			return ok("", map(page(l, p.get("page"), p.get("page_size")), this::home));
		}
		case "/carpark/person/coupons/index/nears": {
			// no position kept: measured from the app's default address, as the stores tab shows it
			Map<String, String> at = dbl(p.get("lat"), 0) == 0 || dbl(p.get("lng"), 0) == 0
					? Map.of("lat", "31.2285", "lng", "121.523") : p;
			List<Coupon> l = filter(data.coupons, c -> store(c.cust_id) != null);
			l.sort(Comparator.comparingDouble(c -> km(store(c.cust_id), at)));
			return ok("", map(page(l, p.get("page"), p.get("page_size")), c -> {
				Store s = store(c.cust_id);
				return o("coup_id", c.id, "coup_name", c.name, "remark", c.remark, "orig_money", c.orig_money,
						"money", c.money, "img_url", c.img_url, "num_type", c.num_type, "num", c.num,
						"cust_name", s.cust_name, "distance", fmt(km(s, at)));
			}));
		}
		case "/carpark/person/coupons/index/custcoupons": {
			if (store(p.get("cust_id")) == null) return fail("门店不存在");
			List<Coupon> l = filter(data.coupons, c -> c.cust_id.equals(p.get("cust_id")));
			return ok("", map(page(l, p.get("page"), p.get("page_size")), this::home));
		}
		case "/carpark/person/coupons/index/view": {
			Coupon c = coupon(p.get("id"));
			if (c == null) return fail("优惠券不存在");
			Claim mine = u == null ? null : first(data.claims, x -> x.uid.equals(u.uid) && x.coup_id.equals(c.id));
			JsonObject r = home(c);
			r.addProperty("get_id", mine == null ? "0" : mine.id);
			r.addProperty("get_num", String.valueOf(claimed(c)));
			return ok("", r);
		}
		case "/carpark/person/coupons/index/getcoupons": {
			Coupon c = coupon(p.get("id"));
			if (u == null) return fail("请先登录");
			if (c == null) return fail("优惠券不存在");
			if (c.coup_end.compareTo(today) < 0) return fail("该优惠券已过期");
			if (first(data.claims, x -> x.uid.equals(u.uid) && x.coup_id.equals(c.id)) != null)
				return fail("您已领取过该优惠券");
			if ("1".equals(c.num_type) && num(c.num, 0) <= 0) return fail("该优惠券已被领完");
			if ("1".equals(c.num_type)) c.num = String.valueOf(num(c.num, 0) - 1);
			Claim k = new Claim();
			k.id = nextId(data.claims, x -> x.id);
			k.uid = u.uid;
			k.coup_id = c.id;
			k.code = "62" + String.format("%08d", num(k.id, 0));
			k.used = "0";
			data.claims.add(k);
			return ok("领取成功", o("id", k.id, "code", k.code));
		}
		case "/carpark/person/coupons/index/cash":
			return ok("", o("total", u == null ? 0 : u.integral, "data", map(data.cash, i -> o("id", i.id,
					"cash_coupon", i.cash_coupon, "remark", i.remark, "integral_change", i.integral_change,
					"coup_end", i.coup_end))));
		case "/carpark/person/coupons/index/cashinteg": {
			CashItem i = first(data.cash, x -> x.id.equals(p.get("id")));
			if (u == null) return fail("请先登录");
			if (i == null) return fail("该现金券不存在");
			if (u.integral < i.integral_change) return fail("积分不足");
			u.integral -= i.integral_change;
			Cash k = new Cash();
			k.id = nextId(data.cashes, x -> x.id);
			k.uid = u.uid;
			k.cash_id = i.id;
			k.code = "88" + String.format("%08d", num(k.id, 0));
			k.used = "0";
			k.coup_end = i.coup_end;
			data.cashes.add(k);
			return ok("兑换成功", o("total", u.integral));
		}
		case "/carpark/person/coupons/index/mycash": {
			String st = p.get("status");
			List<Cash> l = filter(data.cashes, k -> u != null && k.uid.equals(u.uid)
					&& (blank(st) || st.equals(cashStatus(k, today)[0])));
			l.sort(Comparator.comparingInt((Cash k) -> num(k.id, 0)).reversed());
			return ok("", map(page(l, p.get("page"), p.get("page_size")), k -> {
				CashItem i = first(data.cash, x -> x.id.equals(k.cash_id));
				return o("id", k.id, "code", k.code, "cash_name", i.cash_coupon + "元", "remark", i.remark,
						"coup_end", k.coup_end, "status", cashStatus(k, today)[1]);
			}));
		}
		case "/carpark/person/coupons/index/mycoupons": {
			String st = p.get("status");
			List<Claim> l = filter(data.claims, k -> u != null && k.uid.equals(u.uid)
					&& (blank(st) || st.equals(claimStatus(k, today)[0])));
			l.sort(Comparator.comparingInt((Claim k) -> num(k.id, 0)).reversed());
			return ok("", map(page(l, p.get("page"), p.get("page_size")), k -> {
				Coupon c = coupon(k.coup_id);
				long diff = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(c.coup_end));
				String[] status = claimStatus(k, today);
				return o("coup_id", c.id, "coup_detail_id", k.id, "user_id", k.uid, "coup_name", c.name,
						"remark", c.remark, "coup_start", c.coup_start, "coup_end", c.coup_end,
						"diff", Math.max(0, diff), "img_url", c.img_url, "coup_status", status[1],
						"status", status[0], "code", k.code);
			}));
		}
		case "/carpark/person/coupons/index/mycouponsview": {
			Claim k = u == null ? null : first(data.claims, x -> x.uid.equals(u.uid) && x.coup_id.equals(p.get("id")));
			if (k == null) return fail("您没有领取该优惠券");
			Coupon c = coupon(k.coup_id);
			return ok("", o("id", c.id, "name", c.name, "coup_end", c.coup_end, "coup_status",
					claimStatus(k, today)[1], "get_num", claimed(c), "code", k.code, "remark", c.remark));
		}
		// ---- stores ----
		case "/carpark/person/customer/index/coupons": {
			Coupon c = coupon(p.get("id"));
			if (c == null) return fail("优惠券不存在");
			List<Store> l = filter(data.stores, s -> s.id.equals(c.cust_id));
			return ok("", map(page(l, p.get("page"), p.get("page_size")), s -> store(s, p)));
		}
		case "/carpark/person/customer/index/nears": {
			List<Store> l = new ArrayList<>(data.stores);
			l.sort(Comparator.comparingDouble(s -> km(s, p)));
			return ok("", map(page(l, p.get("page"), p.get("page_size")), s -> store(s, p)));
		}
		case "/carpark/person/customer/index/pagelists": {
			if (blank(p.get("area_id"))) return fail("请选择区域");
			List<Store> l = filter(data.stores, s -> s.area_id.equals(p.get("area_id")));
			return ok("", map(page(l, p.get("page"), p.get("page_size")), s -> store(s, p)));
		}
		case "/carpark/person/customer/index/search": {
			String w = p.get("search"), cn = p.get("cityname");
			List<Store> l = filter(data.stores, s -> (blank(cn) || city(cn) != null && city(cn).id.equals(s.city_id))
					&& (blank(w) || s.cust_name.contains(w) || s.address.contains(w)));
			return ok("", map(page(l, p.get("page"), p.get("page_size")), s -> store(s, p)));
		}
		case "/carpark/person/dictionary/index/area": {
			City c = blank(p.get("name")) ? data.cities.get(0) : city(p.get("name"));
			List<Area> l = filter(data.areas, a -> c != null && a.city_id.equals(c.id));
			return ok("", map(l, a -> o("sub_cd", a.sub_cd, "sub_name", a.sub_name, "city_id", a.city_id)));
		}
		// ---- users ----
		case "/carpark/person/login/index/login": {
			User x = user(p.get("username"));
			if (x == null) return fail("用户不存在");
			if (!x.password.equals(p.get("password"))) return fail("密码错误");
			return ok("登录成功", o("uid", x.uid, "mid", x.mid, "nickname", x.nickname, "sex_id", x.sex_id,
					"img_url", x.img_url, "mobile", x.mobile, "integral", x.integral));
		}
		case "/carpark/person/user/index/register": {
			String m = p.get("mobile"), inv = p.get("invite_code");
			User inviter = blank(inv) ? null : first(data.users, x -> x.uid.equals(inv));
			if (m == null || !m.matches("1\\d{10}")) return fail("请输入正确的手机号");
			if (user(m) != null) return fail("该手机号已注册");
			if (blank(p.get("password"))) return fail("请输入密码");
			if (!p.get("password").equals(p.get("again_password"))) return fail("两次输入的密码不一致");
			if (!codeOk(m, p.get("vcode"))) return fail("验证码错误");
			if (!blank(inv) && inviter == null) return fail("邀请人不存在");
			User x = new User();
			x.uid = nextId(data.users, y -> y.uid);
			x.mid = nextId(data.users, y -> y.mid);
			x.mobile = m;
			x.password = p.get("password");
			x.nickname = "用户" + m.substring(7);
			x.sex_id = "1";
			x.img_url = "";
			x.invited_by = blank(inv) ? null : inv;
			data.users.add(x);
			data.codes.remove(m);
			return ok("注册成功", o("uid", x.uid, "mid", x.mid));
		}
		case "/carpark/person/user/index/ckmuser": {
			User x = user(p.get("mobile"));
			return x == null ? fail("用户不存在") : ok("该手机号已注册", o("id", x.uid));
		}
		case "/carpark/person/vcode/index/vcode": {
			String m = p.get("mobile");
			if (m == null || !m.matches("1\\d{10}")) return fail("请输入正确的手机号");
			String code = String.format("%06d", random.nextInt(1000000));
			data.codes.put(m, code);
			return ok("验证码已发送", code);
		}
		case "/carpark/person/user/index/resetpass": {
			User x = u != null ? u : user(p.get("mobile"));
			if (x == null) return fail("用户不存在");
			String m = blank(p.get("mobile")) ? x.mobile : p.get("mobile");
			if (blank(p.get("password"))) return fail("请输入新密码");
			if (!p.get("password").equals(p.get("again_password"))) return fail("两次输入的密码不一致");
			if (!codeOk(m, p.get("vcode"))) return fail("验证码错误");
			x.password = p.get("password");
			data.codes.remove(m);
			return ok("修改成功", "");
		}
		case "/carpark/person/user/index/editmobile": {
			String m = p.get("mobile");
			if (u == null) return fail("用户不存在");
			if (m == null || !m.matches("1\\d{10}")) return fail("请输入正确的手机号");
			if (user(m) != null) return fail("该手机号码已经被注册");
			if (!codeOk(m, p.get("vcode"))) return fail("验证码错误");
			u.mobile = m;
			data.codes.remove(m);
			return ok("修改成功", "");
		}
		case "/carpark/person/member/index/edit": {
			User x = first(data.users, y -> y.mid.equals(p.get("mid")));
			String sex = p.get("sex");
			if (x == null) return fail("用户不存在");
			if (!blank(sex) && !sex.equals("1") && !sex.equals("2")) return fail("性别有误");
			if (!blank(p.get("nickname"))) x.nickname = p.get("nickname");
			if (!blank(sex)) x.sex_id = sex;
			return ok("修改成功", o("nickname", x.nickname, "sex_id", x.sex_id));
		}
		case "/carpark/person/integral/index/lists":
			if (u == null) return fail("用户不存在");
			return ok("", signs(u));
		case "/carpark/person/integral/index/singin":
			if (u == null) return fail("请先登录");
			if (u.signs.contains(today)) return fail("今天已签到");
			u.signs.add(today);
			u.integral += 1;
			return ok("签到成功", signs(u));
		case "/carpark/person/suggesstion/index/add": {
			if (blank(p.get("content"))) return fail("请输入反馈内容");
			Feedback f = new Feedback();
			f.uid = p.get("uid");
			f.content = p.get("content");
			data.feedback.add(f);
			return ok("提交成功", "");
		}
		// ---- envelope B ----
		case "/car/province": {
			JsonObject r = new JsonObject();
			r.add("热门城市", map(filter(data.cities, c -> "1".equals(c.hot)), c -> o("id", c.id, "name", c.name)));
			TreeMap<String, List<City>> g = data.cities.stream().collect(Collectors.groupingBy(c -> c.initial,
					TreeMap::new, Collectors.toList()));
			g.forEach((k, v) -> r.add(k, map(v, c -> o("id", c.id, "name", c.name))));
			return okB("", r);
		}
		case "/car/car_address_list": {
			String cid = p.get("cityid"), w = p.get("address");
			List<Store> l = filter(data.stores, s -> (blank(cid) || cid.equals(s.city_id))
					&& (blank(w) || s.cust_name.contains(w) || s.address.contains(w)));
			return l.isEmpty() ? failB("暂无数据") : okB("", map(l, this::storeB));
		}
		case "/car/area_car_info": {
			City c = first(data.cities, x -> x.id.equals(p.get("cityid")));
			if (c == null) return failB("城市不存在");
			Map<String, String> at = Map.of("lat", str(p.get("latitude")), "lng", str(p.get("longitude")));
			JsonObject stores = new JsonObject();
			for (Area a : filter(data.areas, a -> a.city_id.equals(c.id))) {
				List<Store> l = filter(data.stores, s -> s.area_id.equals(a.sub_cd));
				if (!l.isEmpty()) stores.add(a.sub_name, map(l, this::storeB));
			}
			List<Store> near = filter(data.stores, s -> s.city_id.equals(c.id) && km(s, at) * 1000 <= num(p.get("range"), 0));
			near.sort(Comparator.comparingDouble(s -> km(s, at)));
			return okB("", o("stores", stores, "range", map(near, this::storeB)));
		}
		case "/member/member_reserve_list":
		case "/member/member_reserve_searche_list": {
			String info = p.get("info");
			List<Order> l = filter(data.orders, x -> x.mid.equals(p.get("mid"))
					&& (!path.endsWith("searche_list") || sameDate(x.res_time, info)));
			l.sort(Comparator.comparingInt((Order x) -> num(x.id, 0)).reversed());
			List<Order> pg = page(l, p.get("p"), "10");
			if (pg.isEmpty() && num(p.get("p"), 1) > 1) return failB("没有更多数据");
			return okB(pg.isEmpty() ? "暂无预约单" : "", map(pg, this::order));
		}
		case "/member/member_reserve_dingdan": {
			Order x = first(data.orders, y -> y.id.equals(p.get("id")));
			if (x == null) return failB("预约单不存在");
			JsonObject r = order(x);
			r.addProperty("title", orderStatus(x));
			r.add("sub", map(Arrays.asList(x.ser_id.split(",")), id -> service(x.sid, id)));
			return okB("", r);
		}
		case "/member/member_cancel": {
			Order x = first(data.orders, y -> y.id.equals(p.get("id")));
			if (x == null) return failB("预约单不存在");
			if ("2".equals(x.status)) return failB("该预约已取消");
			x.status = "2";
			return okB("取消成功", order(x));
		}
		case "/beauty/beauty_service_list": {
			if (store(p.get("sid")) == null) return failB("门店不存在");
			return okB("", map(filter(data.services, v -> v.sid.equals(p.get("sid"))), v -> service(v.sid, v.id)));
		}
		case "/beauty/beauty_info_add": {
			Store s = store(p.get("sid"));
			String ids = str(p.get("ser_id"));
			if (s == null) return failB("门店不存在");
			if (blank(p.get("mid"))) return failB("请先登录");
			if (blank(p.get("res_time"))) return failB("请选择到店时间");
			List<Service> sv = filter(data.services, v -> v.sid.equals(s.id) && Arrays.asList(ids.split(",")).contains(v.id));
			if (sv.isEmpty() || sv.size() != ids.split(",").length) return failB("请选择服务项目");
			Order x = new Order();
			x.id = nextId(data.orders, y -> y.id);
			x.mid = p.get("mid");
			x.sid = s.id;
			x.res_time = p.get("res_time");
			x.ser_id = ids;
			x.ser_detail = sv.stream().map(v -> v.title).collect(Collectors.joining(","));
			x.name = str(p.get("name"));
			x.status = "1";
			data.orders.add(x);
			return okB("预约成功", map(filter(data.orders, y -> y.mid.equals(x.mid)), this::order));
		}
		default:
			return null;
		}
	}

	// ---- views ----

	private JsonObject home(Coupon c) {
		Store s = store(c.cust_id);
		return o("id", c.id, "name", c.name, "remark", c.remark, "orig_money", c.orig_money, "money", c.money,
				"img_url", c.img_url, "num_type", c.num_type, "num", c.num, "type", c.type, "coup_start", c.coup_start,
				"coup_end", c.coup_end, "cust_id", c.cust_id, "cust_name", s == null ? "" : s.cust_name);
	}

	private JsonObject store(Store s, Map<String, String> p) {
		return o("id", s.id, "cust_id", s.id, "cust_name", s.cust_name, "tel", s.tel, "address", s.address,
				"start_time", s.start_time, "end_time", s.end_time, "latitude", s.latitude, "longitude", s.longitude,
				"area_id", s.area_id, "distance", fmt(km(s, p)));
	}

	private JsonObject storeB(Store s) {
		return o("id", s.id, "title", s.cust_name, "address", s.address, "tel", s.tel, "latitude", s.latitude,
				"longitude", s.longitude);
	}

	private JsonObject order(Order x) {
		Store s = store(x.sid);
		return o("id", x.id, "mid", x.mid, "sid", x.sid, "stores_name", s.cust_name, "stores_address", s.address,
				"res_time", x.res_time, "ser_id", x.ser_id, "ser_detail", x.ser_detail, "name", x.name,
				"status", x.status, "cancel_status", orderStatus(x));
	}

	private JsonObject service(String sid, String id) {
		Service v = first(data.services, y -> y.sid.equals(sid) && y.id.equals(id));
		return v == null ? o("id", id, "title", "", "price", "") : o("id", v.id, "title", v.title, "price", v.price);
	}

	private JsonObject signs(User u) {
		return o("integral", u.integral, "date", u.signs.stream().sorted().collect(Collectors.toList()));
	}

	private static String orderStatus(Order x) { return "2".equals(x.status) ? "已取消" : "预约成功"; }

	/** {status key, text}: 1 未使用, 2 已使用, 3 过期 */
	private String[] claimStatus(Claim k, String today) {
		if ("1".equals(k.used)) return new String[] { "2", "已使用" };
		return coupon(k.coup_id).coup_end.compareTo(today) < 0 ? new String[] { "3", "过期" } : new String[] { "1", "未使用" };
	}

	private static String[] cashStatus(Cash k, String today) {
		if ("1".equals(k.used)) return new String[] { "2", "已使用" };
		return k.coup_end.compareTo(today) < 0 ? new String[] { "3", "已过期" } : new String[] { "1", "未使用" };
	}

	private int claimed(Coupon c) { return filter(data.claims, k -> k.coup_id.equals(c.id)).size(); }

	private Store store(String id) { return first(data.stores, s -> s.id.equals(id)); }

	private City city(String name) {
		String n = name.replaceAll("市$", "");
		return first(data.cities, c -> c.name.replaceAll("市$", "").equals(n));
	}

	private boolean codeOk(String mobile, String code) {
		return code != null && code.equals(data.codes.get(mobile));
	}

	// ---- helpers ----

	/** km from the request's lat/lng to the store; NaN when the request has no position (missing/0) */
	static double km(Store s, Map<String, String> p) {
		double lat1 = Math.toRadians(dbl(p.get("lat"), Double.NaN)), lng1 = Math.toRadians(dbl(p.get("lng"), Double.NaN));
		double lat2 = Math.toRadians(dbl(s.latitude, 0)), lng2 = Math.toRadians(dbl(s.longitude, 0));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	static String fmt(double km) { return Double.isNaN(km) ? "" : BigDecimal.valueOf(km).setScale(3, RoundingMode.HALF_UP).toPlainString(); }

	static boolean sameDate(String resTime, String info) {
		List<String> a = Arrays.asList(str(resTime).replaceAll("^\\D+", "").split("\\D+"));
		List<String> b = Arrays.asList(str(info).replaceAll("^\\D+", "").split("\\D+"));
		if (b.get(0).isEmpty() || b.size() > a.size()) return false;
		for (int i = 0; i < b.size(); i++) if (num(a.get(i), -1) != num(b.get(i), -2)) return false;
		return true;
	}

	static <T> List<T> page(List<T> all, String page, String size) {
		int n = num(size, 0), from = (Math.max(1, num(page, 1)) - 1) * n;
		if (n <= 0) return all;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + n));
	}

	static <T> List<T> filter(Collection<T> l, Predicate<T> f) {
		return l.stream().filter(f).collect(Collectors.toList());
	}

	static <T> T first(Collection<T> l, Predicate<T> f) { return l.stream().filter(f).findFirst().orElse(null); }

	static <T> JsonArray map(Collection<T> l, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		l.forEach(x -> a.add(f.apply(x)));
		return a;
	}

	static <T> String nextId(Collection<T> l, Function<T, String> id) {
		return String.valueOf(l.stream().mapToInt(x -> num(id.apply(x), 0)).max().orElse(0) + 1);
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return d;
		}
	}

	static double dbl(String s, double d) {
		try {
			double v = Double.parseDouble(s.trim());
			return v == 0 ? d : v;
		} catch (RuntimeException e) {
			return d;
		}
	}

	static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	static String str(String s) { return s == null ? "" : s; }

	/** JSON with every scalar as a string */
	static JsonElement json(Object v) {
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Collection) return map((Collection<?>) v, BackendServer::json);
		return new JsonPrimitive(v == null ? "" : String.valueOf(v));
	}

	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], json(kv[i + 1]));
		return r;
	}

	static JsonObject ok(String msg, Object data) { return o("code", "1", "msg", msg, "data", data); }

	static JsonObject fail(String msg) { return o("code", "0", "msg", msg); }

	static JsonObject okB(String msg, Object data) { return o("rs_code", "10000", "rs_msg", msg, "rs_data", data); }

	static JsonObject failB(String msg) { return o("rs_code", "0", "rs_msg", msg, "rs_data", ""); }
}
