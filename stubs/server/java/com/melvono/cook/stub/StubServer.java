/*
 * Stands in for the app's back-end server, which can't be had: every host name in stubs/hosts is
 * served here, http on 127.0.0.1:80 and https on 127.0.0.1:443 (key: stubs/server/keystore.p12),
 * by path whatever the host. State lives in memory, seeded from stubs/server/seed.json. SMS verify
 * codes are printed to System.out (the stand-in for the SMS gateway) and kept for lastCode().
 */
package com.melvono.cook.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	private static final String DIR = "stubs/server/", HOST = "http://service.example";
	// 1.x answers write times with a 'T', 2.0 answers with a space
	private static final String T1 = "yyyy-MM-dd'T'HH:mm:ss", T2 = "yyyy-MM-dd HH:mm:ss";
	private static final String WAITING_PAY = "D04B01", CANCELED = "D04B05", RECEIVED = "D04B06",
			DELIVERYING = "D04B07", PAY_BACKED = "D04B08", DONE = "D04B09", BY_BALANCE = "D05B03";
	private static final Map<String, String> NAMES = Map.of("D04B01", "待支付", "D04B05", "已取消", "D04B06",
			"已接单", "D04B07", "配送中", "D04B08", "已退款", "D04B09", "已完成", "D05B01", "支付宝", "D05B02", "微信支付",
			"D05B03", "余额支付");

	private static StubServer server;

	private final JSONObject seed;
	private final List<JSONObject> cooks = new ArrayList<>(), dishes = new ArrayList<>(), rice = new ArrayList<>(),
			users = new ArrayList<>(), addresses = new ArrayList<>(), favorites = new ArrayList<>(),
			orders = new ArrayList<>(), coupons = new ArrayList<>(), comments = new ArrayList<>(),
			feedbacks = new ArrayList<>();
	// codes: waiting to be used; sent: the last code sent to each phone
	private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>(), tempTokens = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>(), stock = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Set<String> stars = new HashSet<>();
	private final Random random = new Random();
	private KeyPair alipayKeys;

	/**
	 * Starts the servers once per JVM (later calls return the same object).
	 */
	public static synchronized StubServer start() {
		if (server == null) {
			try {
				StubServer s = new StubServer(JSON.parseObject(
						new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8)));
				Exception[] failed = new Exception[1];
				// started from a daemon thread, so the servers' threads are daemons and never keep the JVM alive
				Thread t = new Thread(() -> {
					try {
						s.listen();
					} catch (Exception e) {
						failed[0] = e;
					}
				});
				t.setDaemon(true);
				t.start();
				t.join();
				if (failed[0] != null) {
					throw failed[0];
				}
				server = s;
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start: " + e, e);
			}
		}
		return server;
	}

	/**
	 * The last verify code sent to this phone, or null.
	 */
	public synchronized String lastCode(String phone) {
		return sent.get(phone);
	}

	private StubServer(JSONObject seed) {
		this.seed = seed;
		for (JSONObject r : list(seed, "rice")) {
			JSONObject x = o("dishId", 901 + rice.size(), "dishName", r.get("name"), "dishPrice", r.get("price"),
					"pictures", new JSONArray(List.of(r.getString("picture"))));
			rice.add(x);
			stock(x, r.getIntValue("inventory"));
		}
		for (JSONObject c : list(seed, "cooks")) {
			JSONObject cook = (JSONObject) c.clone();
			cook.put("cookId", cooks.size() + 1);
			int k = 0;
			for (JSONObject d : list(c, "delivers")) {
				d.put("cookDeliverID", cook.getIntValue("cookId") * 10 + ++k);
			}
			cooks.add(cook);
			for (JSONObject d : list(c, "dishes")) {
				JSONObject dish = (JSONObject) d.clone();
				dish.put("dishId", 101 + dishes.size());
				dish.put("cookId", cook.get("cookId"));
				dishes.add(dish);
				stock(dish, d.getIntValue("inventory"));
			}
			cook.remove("dishes");
		}
		for (JSONObject u : list(seed, "users")) {
			newUser(u.getString("mobilePhone"), u.getString("password")).putAll(u);
		}
		for (JSONObject c : list(seed, "comments")) {
			JSONObject d = find(dishes, "name", c.get("dish"));
			comments.add(o("commentId", comments.size() + 1, "userId", byPhone(c.getString("mobilePhone")).get("userId"),
					"orderId", 0, "cookId", d.get("cookId"), "dishId", d.get("dishId"), "commentValue", c.get("value"),
					"comment", c.get("comment"), "time", time(c.getString("date"))));
		}
	}

	private void listen() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first, through which the JDK's TLS server can't set up its EC
		// groups: they are set up once here without it
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) {
			int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
			Security.removeProvider("Conscrypt");
			try {
				ssl.createSSLEngine();
			} finally {
				Security.insertProviderAt(conscrypt, at);
			}
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
			s.createContext("/", this);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
		System.out.println("[StubServer] listening on 127.0.0.1:80 and 127.0.0.1:443");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		int status = 200;
		byte[] out;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				int api = path.indexOf("/api/v1/");
				if (api >= 0) {
					Object answer = api(new Req(ex, path.substring(api + 8), body));
					out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
							.getBytes(StandardCharsets.UTF_8);
				} else if (files.containsKey(path)) {
					out = files.get(path);
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else if (path.endsWith(".png")) {
					out = png(path);
					type = "image/png";
				} else if (path.endsWith(".html") || path.startsWith("/cook/")) {
					out = page(path).getBytes(StandardCharsets.UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					throw new Fail(404, "没有这个页面: " + path);
				}
			}
		} catch (Fail f) {
			status = f.status;
			out = JSON.toJSONString(o("code", f.status, "message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = JSON.toJSONString(o("code", 500, "message", "服务器出错: " + e)).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("[StubServer] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object api(Req r) {
		switch (r.path) {
		case "session/verifyCode/register/verify": return verify(r, false);
		case "session/verifyCode/forgetPassword/verify": return verify(r, true);
		case "session/smsCode/send": return sendCode(r.s("mobilePhone"), false);
		case "session/login": return codeLogin(r, false);
		case "session/smsCode/login": return codeLogin(r, true);
		case "session/login/password": return passwordLogin(r);
		case "session/register": return register(r);
		case "session/password/reset": return resetPassword(r);
		case "session/password/update": return updatePassword(r);
		case "share/getADList": return adList(r);
		case "share/banner/list": return ok(banners(r));
		case "share/getCityList": return cities();
		case "share/cityList": return ok(cities());
		case "share/app/checkVersion": return checkVersion(r);
		case "share/uploadImage": return upload(r);
		case "cooks/getAll": return cookList1(r);
		case "cooks/list": return cookList(r);
		case "cooks/detail": return cookDetail(r);
		case "cooks/comment/list": return commentList(r, "cookId");
		case "dishs/categorySort": return categorySort();
		case "dishs/list": return dishList(r);
		case "dishs/detail": return dishDetail(r);
		case "dishs/comment/list": return commentList(r, "dishId");
		case "dishs/riceList": return riceList(r);
		case "user/detail": return ok(userView(user(r, true)));
		case "user/update": return updateUser(r);
		case "user/feedback/add": return feedback(r);
		case "user/coupon/list": return couponList(r);
		case "user/address/list": return addressList(r);
		case "user/address/add": case "user/address/create": return saveAddress(r, false);
		case "user/address/update": case "user/address/edit": return saveAddress(r, true);
		case "user/address/delete": return deleteAddress(r);
		case "user/collect/add": return collect(r, r.i("cookId"), r.i("dishId"));
		case "user/collect/delete": return uncollect(r, f -> r.i("dishId") > 0 ? f.getIntValue("dishId") == r.i("dishId")
				: f.getIntValue("dishId") == 0 && f.getIntValue("cookId") == r.i("cookId"));
		case "user/collect/remove": return uncollect(r, f -> f.getIntValue("dishId") == r.i("id")
				|| f.getIntValue("dishId") == 0 && f.getIntValue("cookId") == r.i("id"));
		case "user/collect/cookList": return favoriteList(r, false);
		case "user/collect/dishList": return favoriteList(r, true);
		case "user/comment/getAll": return orderComments1(r);
		case "orders/getAll": return orderList(r, r.bool("isCurrent"), false);
		case "orders/list": return ok(orderList(r, r.bool("isCurrentOrder"), true));
		case "orders/detail": return ok(orderDetail(order(r, r.i("orderId"))));
		case "orders/create": return createOrder(r);
		case "orders/addUpdate": return createOrder1(r);
		case "orders/cancel": return cancel(order(r, r.i("orderId")), r.s("refundInfo"), true);
		case "orders/complete": return complete(order(r, r.i("orderId")), true);
		case "orders/comment/add": return addComment(r);
		case "orders/comment/list": return orderCommentList(r);
		default:
		}
		// 1.x paths that end in an id
		int slash = r.path.lastIndexOf('/');
		String id = r.path.substring(slash + 1);
		switch (r.path.substring(0, slash + 1)) {
		case "session/verifyCode/forgetPassword/": return sendCode(id, true);
		case "session/verifyCode/": return sendCode(id, false);
		case "cooks/getOne/": return cookOne1(r, cook(num(id)));
		case "cooks/dishs/addStar/": return addStar(r, num(id));
		case "user/collection/add/": return collect(r, num(id), 0);
		case "orders/getOne/": return orderView1(order(r, num(id)), true);
		case "orders/reset/": return reset(order(r, num(id)));
		case "orders/cancel/": return cancel(order(r, num(id)), r.s("cancelReason"), false);
		case "orders/complete/": return complete(order(r, num(id)), false);
		default: throw new Fail(404, "接口不存在: " + r.path);
		}
	}

	// ---- session

	private Object sendCode(String phone, boolean registered) {
		checkPhone(phone);
		if (registered && byPhone(phone) == null) {
			throw new Fail(404, "该手机号尚未注册");
		}
		int low = (int) Math.pow(10, 3 + random.nextInt(3));
		String code = String.valueOf(low + random.nextInt(9 * low));
		codes.put(phone, code);
		sent.put(phone, code);
		System.out.println("[StubServer] SMS to " + phone + ": 您的验证码是 " + code);
		return msg("验证码已发送");
	}

	private void checkCode(String phone, String code) {
		checkPhone(phone);
		if (!codes.containsKey(phone)) {
			throw new Fail(400, "请先获取验证码");
		}
		if (!codes.get(phone).equals(code)) {
			throw new Fail(400, "验证码错误");
		}
		codes.remove(phone);
	}

	private static void checkPhone(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail(400, "请输入正确的手机号");
		}
	}

	private Object verify(Req r, boolean reset) {
		String phone = r.s("mobilePhone");
		checkPhone(phone);
		if (reset && byPhone(phone) == null) {
			throw new Fail(404, "该手机号尚未注册");
		} else if (!reset && byPhone(phone) != null) {
			throw new Fail(409, "该手机号已注册，请直接登录");
		}
		checkCode(phone, r.s("verifyCode"));
		return o("code", 200, "message", "验证成功", "tempToken", tempToken(phone), "mobilePhone", phone);
	}

	private String tempToken(String phone) {
		String token = UUID.randomUUID().toString();
		tempTokens.put(token, phone);
		return token;
	}

	private Object codeLogin(Req r, boolean register) {
		String phone = r.s("mobilePhone");
		JSONObject u = byPhone(phone);
		// 2.0's password tab posts the user's password as "verifyCode"
		if (register && u != null && u.getString("password") != null && u.getString("password").equals(r.s("verifyCode"))) {
			return login(u);
		}
		checkCode(phone, r.s("verifyCode"));
		if (u == null && !register) {
			// 1.x: a new number goes on to set its password with this token
			return o("code", 200, "message", "请设置密码", "tempToken", tempToken(phone));
		}
		return login(u != null ? u : newUser(phone, null));
	}

	private Object passwordLogin(Req r) {
		JSONObject u = byPhone(r.s("mobilePhone"));
		if (u == null || u.getString("password") == null || !u.getString("password").equals(r.s("password"))) {
			throw new Fail(401, "手机号或密码错误");
		}
		return login(u);
	}

	private Object register(Req r) {
		String phone = tempTokens.get(r.token);
		if (phone == null) {
			throw new Fail(401, "验证已过期，请重新获取验证码");
		}
		if (byPhone(phone) != null) {
			throw new Fail(409, "该手机号已注册，请直接登录");
		}
		JSONObject u = newUser(phone, password(r, phone));
		tempTokens.remove(r.token);
		return login(u);
	}

	private Object resetPassword(Req r) {
		String phone = tempTokens.get(r.token);
		if (phone == null) {
			throw new Fail(401, "请先验证手机号");
		}
		JSONObject u = byPhone(phone);
		u.put("password", password(r, phone));
		tempTokens.remove(r.token);
		return login(u);
	}

	// The set and reset screens send the verified number as "mobilePhone" and the new "password".
	private static String password(Req r, String phone) {
		String password = r.s("password");
		if (password == null || password.isEmpty()) {
			throw new Fail(400, "请输入密码");
		}
		if (!phone.equals(r.s("mobilePhone"))) {
			throw new Fail(400, "手机号与验证的手机号不一致");
		}
		return password;
	}

	private Object updatePassword(Req r) {
		JSONObject u = user(r, true);
		if (!r.s("oldPassword", "").equals(u.getString("password"))) {
			throw new Fail(400, "原密码错误");
		}
		if (r.s("newPassword", "").isEmpty()) {
			throw new Fail(400, "请输入新密码");
		}
		u.put("password", r.s("newPassword"));
		return msg("密码修改成功");
	}

	// Answers both shapes: 1.x (tokens and "user" at the top) and 2.0 ("result" is the user with its tokens).
	private Object login(JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString();
		tokens.put(token, u.getIntValue("userId"));
		JSONObject result = userView(u);
		result.putAll(o("accessToken", token, "refreshToken", refresh, "accessExpiredIn", "604800",
				"refreshExpiredIn", "2592000"));
		return o("code", 200, "message", "登录成功", "result", result, "accessToken", token, "accessExpiredIn", "604800",
				"refreshToken", refresh, "refreshExpiredIn", "2592000", "user", o("userID", u.get("userId"),
						"mobilePhone", u.get("mobilePhone"), "nickName", u.get("nickName"), "avatorUrl",
						u.get("avatorUrl"), "accountBalance", u.get("accountBalance"), "age", u.get("age"), "sex",
						u.get("sex")));
	}

	private JSONObject newUser(String phone, String password) {
		int id = nextId(users, "userId", 1);
		JSONObject u = o("userId", id, "mobilePhone", phone, "password", password, "nickName",
				"食客" + phone.substring(7), "avatorUrl", "", "sex", 0, "age", 0, "accountBalance", 0, "createTime",
				System.currentTimeMillis());
		users.add(u);
		// every new user gets one of each coupon
		for (JSONObject c : list(seed, "coupons")) {
			coupons.add(o("couponId", nextId(coupons, "couponId", 501), "userId", id, "couponName", c.get("name"),
					"couponTypeCode", c.get("type"), "offsetAmount", c.get("offset"), "condition", c.get("condition"),
					"start", time(c.getString("start")), "end", time(c.getString("end")), "used", false,
					"createTime", System.currentTimeMillis()));
		}
		return u;
	}

	/**
	 * The caller: the ACCESS-TOKEN's user, or without a token the user the 2.0 body names.
	 */
	private JSONObject user(Req r, boolean need) {
		JSONObject u = find(users, "userId", r.token != null ? tokens.get(r.token) : Integer.valueOf(r.i("userId")));
		if (u == null && r.token == null) {
			u = byPhone(r.s("mobilePhone", r.s("loginPhone")));
		}
		if (u == null && need) {
			throw new Fail(401, r.token != null ? "登录已失效，请重新登录" : "请先登录");
		}
		return u;
	}

	private JSONObject byPhone(String phone) {
		return find(users, "mobilePhone", phone);
	}

	private static JSONObject userView(JSONObject u) {
		return o("userId", u.get("userId"), "userName", u.get("mobilePhone"), "mobilePhone", u.get("mobilePhone"),
				"nickName", u.get("nickName"), "avatorUrl", u.get("avatorUrl"), "createTime",
				date(u.getLongValue("createTime"), T2), "accountBalance", u.get("accountBalance"), "age", u.get("age"),
				"sex", u.get("sex"), "deviceToken", "");
	}

	// ---- share

	private Object adList(Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject b : banners(r)) {
			a.add(o("adID", b.getString("bannerId"), "adName", b.get("bannerName"), "thumbnailUrl", b.get("bannerUrl"),
					"fullUrl", b.get("bannerUrl"), "adUrl", b.get("contentUrl")));
		}
		return a;
	}

	private List<JSONObject> banners(Req r) {
		String city = r.s("cityCode", r.s("cityCD"));
		List<JSONObject> a = new ArrayList<>();
		for (JSONObject b : list(seed, "banners")) {
			if (city == null || city.equals(b.getString("cityCode"))) {
				a.add(o("bannerId", String.valueOf(list(seed, "banners").indexOf(b) + 1), "bannerName", b.get("name"),
						"bannerUrl", b.get("picture"), "cityCode", b.get("cityCode"), "contentUrl", b.get("content")));
			}
		}
		return a;
	}

	private JSONArray cities() {
		JSONArray a = new JSONArray();
		for (JSONObject c : list(seed, "cities")) {
			JSONArray districts = new JSONArray();
			for (JSONObject d : list(c, "districts")) {
				districts.add(o("cityCode", d.get("cityCode"), "cityName", d.get("cityName"), "parentCityCode",
						c.get("cityCode")));
			}
			a.add(o("cityCode", c.get("cityCode"), "cityName", c.get("cityName"), "districts", districts));
		}
		return a;
	}

	private String placeName(String code) {
		for (JSONObject c : list(seed, "cities")) {
			if (c.getString("cityCode").equals(code)) {
				return c.getString("cityName");
			}
			JSONObject d = find(list(c, "districts"), "cityCode", code);
			if (d != null) {
				return d.getString("cityName");
			}
		}
		return "";
	}

	private Object checkVersion(Req r) {
		JSONObject v = seed.getJSONObject("version");
		String[] mine = r.s("appVersion", "0").split("\\."), latest = v.getString("versionNumber").split("\\.");
		int diff = 0;
		for (int i = 0; diff == 0 && i < Math.max(mine.length, latest.length); i++) {
			diff = num(i < mine.length ? mine[i] : "0") - num(i < latest.length ? latest[i] : "0");
		}
		return o("versionNumber", v.get("versionNumber"), "downloadUrl", v.get("appUrl"), "remark",
				v.get("upgradeDesc"), "isUpgrade", diff < 0, "isForceUpgrade", diff < 0 && v.getIntValue("forceUpgrade") == 1);
	}

	private Object upload(Req r) {
		if (r.file == null || r.file.length == 0) {
			throw new Fail(400, "没有收到图片");
		}
		String name = "/res/upload/" + (files.size() + 1) + (r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		files.put(name, r.file);
		return ok(new JSONArray(List.of(HOST + name)));
	}

	// ---- cooks and dishes

	private JSONObject cook(int id) {
		JSONObject c = find(cooks, "cookId", id);
		if (c == null) {
			throw new Fail(404, "没有这位厨师");
		}
		return c;
	}

	private JSONObject dish(int id) {
		JSONObject d = find(dishes, "dishId", id);
		if (d == null) {
			throw new Fail(404, "没有这道菜");
		}
		return d;
	}

	private List<JSONObject> dishesOf(JSONObject cook) {
		return filter(dishes, d -> d.get("cookId").equals(cook.get("cookId")));
	}

	// stock per dish and meal: orderType 0 today's lunch, 1 today's dinner, 2 tomorrow's lunch, 3 tomorrow's dinner
	private void stock(JSONObject dish, int count) {
		for (int t = 0; t < 4; t++) {
			stock.put(dish.get("dishId") + ":" + t, count);
		}
	}

	private int left(JSONObject dish, int orderType) {
		return stock.getOrDefault(dish.get("dishId") + ":" + orderType, 0);
	}

	private List<JSONObject> commentsOf(String key, Object id) {
		List<JSONObject> list = filter(comments, c -> c.get(key).equals(id));
		list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("time")).reversed());
		return list;
	}

	private static int average(List<JSONObject> list) {
		return (int) Math.round(list.stream().mapToInt(c -> c.getIntValue("commentValue")).average().orElse(0));
	}

	private int eaten(List<JSONObject> list) {
		return list.stream().mapToInt(d -> d.getIntValue("eat")).sum();
	}

	private int starsOf(JSONObject dish) {
		return (int) stars.stream().filter(s -> s.endsWith(":" + dish.get("dishId"))).count();
	}

	private JSONObject favorite(JSONObject u, int cookId, int dishId) {
		for (JSONObject f : favorites) {
			if (u != null && f.get("userId").equals(u.get("userId")) && f.getIntValue("dishId") == dishId
					&& (dishId > 0 || f.getIntValue("cookId") == cookId)) {
				return f;
			}
		}
		return null;
	}

	private static List<String> pictures(JSONObject dish) {
		return dish.getJSONArray("pictures").toJavaList(String.class);
	}

	private static double[] location(Req r) {
		try {
			double[] at = {Double.parseDouble(r.s("latitude")), Double.parseDouble(r.s("longitude"))};
			return at[0] == 0 && at[1] == 0 ? null : at;
		} catch (Exception e) {
			return null;
		}
	}

	private static double meters(double[] at, JSONObject place) {
		double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(place.getDoubleValue("latitude"));
		double dLng = Math.toRadians(place.getDoubleValue("longitude") - at[1]);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	private List<JSONObject> nearest(Req r) {
		List<JSONObject> list = new ArrayList<>(cooks);
		double[] at = location(r);
		if (at != null) {
			list.sort(Comparator.comparingDouble(c -> meters(at, c)));
		}
		return list;
	}

	private JSONObject cook1(JSONObject c, Req r) {
		double[] at = location(r);
		String distance = "";
		if (at != null) {
			double m = meters(at, c);
			distance = m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
		}
		List<JSONObject> own = dishesOf(c);
		return o("cookID", c.getString("cookId"), "cookName", c.get("name"), "avatorUrl", c.get("avatar"), "latitude",
				c.getString("latitude"), "longitude", c.getString("longitude"), "distance", distance, "address",
				c.get("address"), "provinceID", num(c.getString("cityCode")), "cityID", num(c.getString("cityCode")),
				"districtID", num(c.getString("districtCode")), "cookBrief", c.get("brief"), "cookInfo", c.get("info"),
				"cookTel", c.get("tel"), "starCount", own.stream().mapToInt(this::starsOf).sum(), "mealCount", eaten(own));
	}

	private Object cookList1(Req r) {
		List<JSONObject> list = nearest(r);
		JSONArray a = new JSONArray();
		// the map (D08B02) shows every cook, the list pages
		for (JSONObject c : "D08B02".equals(r.s("displayType")) ? list : page(list, r)) {
			JSONObject x = cook1(c, r);
			JSONArray pics = new JSONArray();
			for (JSONObject d : dishesOf(c)) {
				List<String> urls = pictures(d);
				for (String url : urls) {
					pics.add(o("dishPictureID", String.valueOf(d.getIntValue("dishId") * 10 + urls.indexOf(url)),
							"thumbnailUrl", url, "fullUrl", url));
				}
			}
			x.put("dishPictures", pics);
			a.add(x);
		}
		return a;
	}

	private Object cookOne1(Req r, JSONObject c) {
		JSONObject u = user(r, false);
		String day = r.s("diningDateType");
		if (day == null) {
			// today while the cook has dishes left for today, else tomorrow
			day = dishesOf(c).stream().anyMatch(d -> left(d, 0) > 0) ? "D22B01" : "D22B02";
		}
		int type = "D22B02".equals(day) ? 2 : 0;
		boolean open = dishesOf(c).stream().anyMatch(d -> left(d, type) > 0);
		JSONArray delivers = new JSONArray();
		for (JSONObject d : list(c, "delivers")) {
			delivers.add(deliver1(d));
		}
		JSONObject x = cook1(c, r);
		List<JSONObject> said = commentsOf("cookId", c.get("cookId"));
		x.putAll(o("diningDateType", day, "openStartHour", c.get("openStartHour"), "openEndHour", c.get("openEndHour"),
				"openInfo", String.format("营业时间 %d:00-%d:00", c.getIntValue("openStartHour"), c.getIntValue("openEndHour")),
				"commentCount", said.size(), "commentValue", average(said), "openStatusCD", open ? "D03B01" : "D03B02",
				"openStatusName", open ? "营业中" : "已售罄", "sharedTitle", c.get("name") + "的家常菜", "sharedUrl",
				HOST + "/res/html/cook" + c.get("cookId") + ".html", "sharedInfo", c.get("brief"), "sharedImageUrl",
				c.get("avatar"), "isCollection", favorite(u, c.getIntValue("cookId"), 0) != null, "cookDelivers",
				delivers, "cookPictures", new JSONArray(List.of(o("cookPictureID", c.getString("cookId"),
						"thumbnailUrl", c.get("avatar"), "fullUrl", c.get("avatar"))))));
		if (!r.bool("isBasic")) {
			JSONArray a = new JSONArray();
			for (JSONObject d : dishesOf(c)) {
				a.add(dish1(d, u, type));
			}
			x.put("dishs", a);
		}
		return x;
	}

	private static JSONObject deliver1(JSONObject d) {
		return o("cookDeliverID", d.get("cookDeliverID"), "deliverDistance", d.get("distance"), "deliverAmount",
				d.get("amount"), "deliverTypeCD", d.get("type"), "deliverTypeName", d.get("name"), "deliverContent",
				d.get("content"), "seatCount", d.get("seats"));
	}

	private JSONObject dish1(JSONObject d, JSONObject u, int type) {
		JSONArray labels = new JSONArray(), pics = new JSONArray();
		for (Object l : d.getJSONArray("labels")) {
			labels.add(o("labelName", l));
		}
		for (String url : pictures(d)) {
			pics.add(o("dishPictureID", d.getIntValue("dishId") * 10 + pics.size(), "thumbnailUrl", url, "fullUrl", url));
		}
		List<JSONObject> said = commentsOf("dishId", d.get("dishId"));
		JSONObject x = o("dishID", d.getString("dishId"), "dishName", d.get("name"), "experience",
				said.isEmpty() ? "暂无评价" : average(said) + "分", "dishPrice", d.get("price"), "dishIntro", d.get("intro"),
				"dishTasteTypeName", d.get("taste"), "starCount", starsOf(d), "mealCount", d.get("eat"), "dishInventory",
				left(d, type), "isStar", u != null && stars.contains(u.get("userId") + ":" + d.get("dishId")),
				"dishLabels", labels, "dishPictures", pics);
		if (d.getIntValue("rice") > 0) {
			// the bowl of rice that comes with the dish
			JSONObject bowl = rice.get(d.getIntValue("rice") - 1);
			x.put("food", o("foodID", bowl.get("dishId"), "foodCount", 1, "foodPrice", bowl.get("dishPrice"), "foodNum",
					"1份", "foodName", bowl.get("dishName")));
		}
		return x;
	}

	private Object addStar(Req r, int dishId) {
		JSONObject u = user(r, true);
		String key = u.get("userId") + ":" + dish(dishId).get("dishId");
		if (!stars.add(key)) {
			throw new Fail(409, "您已经赞过这道菜了");
		}
		return msg("点赞成功");
	}

	private JSONObject dish2(JSONObject d, int type) {
		boolean bowl = !d.containsKey("cookId");
		JSONObject c = bowl ? null : find(cooks, "cookId", d.get("cookId"));
		List<JSONObject> said = commentsOf("dishId", d.get("dishId"));
		String category = bowl ? "RICE" : d.getString("category");
		JSONObject parent = find(list(seed, "categories"), "code", category);
		return o("dishId", d.get("dishId"), "dishName", d.get(bowl ? "dishName" : "name"), "dishCategoryCode", category,
				"dishCategoryParentCode", parent == null ? "" : parent.get("parent"), "dishLabels",
				bowl ? new JSONArray() : d.getJSONArray("labels"), "eatCount", d.getIntValue("eat"), "commentValue",
				average(said), "dishPrice", d.get(bowl ? "dishPrice" : "price"), "inventory", left(d, type), "buyCount", 0,
				"commentsCount", said.size(), "dishPicturesUrl", d.get("pictures"), "cookId", bowl ? 0 : d.get("cookId"),
				"cookerName", bowl ? "" : c.get("name"), "cookInventory", bowl ? left(d, type)
						: dishesOf(c).stream().mapToInt(x -> left(x, type)).sum(), "isNew", d.getBooleanValue("isNew"));
	}

	private boolean inCategory(JSONObject d, String code) {
		if (code == null || code.isEmpty() || code.equals(d.getString("category"))) {
			return true;
		}
		JSONObject c = find(list(seed, "categories"), "code", d.getString("category"));
		return c != null && code.equals(c.getString("parent"));
	}

	private List<JSONObject> sorted(List<JSONObject> list, String sortCode) {
		if ("S01".equals(sortCode)) {
			list.sort(Comparator.comparingInt((JSONObject d) -> d.getIntValue("eat")).reversed());
		} else if ("S02".equals(sortCode)) {
			list.sort(Comparator.comparingInt((JSONObject d) -> average(commentsOf("dishId", d.get("dishId")))).reversed());
		} else if ("S03".equals(sortCode)) {
			list.sort(Comparator.comparingInt(d -> d.getIntValue("price")));
		}
		return list;
	}

	private JSONObject listResult(int type, String key, JSONArray list) {
		JSONObject station = seed.getJSONObject("station");
		boolean open = dishes.stream().anyMatch(d -> left(d, type) > 0);
		return o("homeStatus", open ? 1 : 0, "inventoryType", station.get("inventoryType"), "freightStationId",
				station.get("id"), key, list);
	}

	private Object dishList(Req r) {
		int type = r.i("orderType");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : nearest(r)) {
			list.addAll(filter(dishesOf(c), d -> inCategory(d, r.s("categoryCode"))));
		}
		JSONArray a = new JSONArray();
		for (JSONObject d : page(sorted(list, r.s("sortCode")), r)) {
			a.add(dish2(d, type));
		}
		return ok(listResult(type, "dishList", a));
	}

	private Object cookList(Req r) {
		int type = r.i("orderType");
		List<JSONObject> list = filter(nearest(r), c -> dishesOf(c).stream().anyMatch(d -> inCategory(d, r.s("categoryCode"))));
		JSONArray a = new JSONArray();
		for (JSONObject c : page(list, r)) {
			JSONArray own = new JSONArray();
			for (JSONObject d : sorted(filter(dishesOf(c), d -> inCategory(d, r.s("categoryCode"))), r.s("sortCode"))) {
				own.add(dish2(d, type));
			}
			int value = average(commentsOf("cookId", c.get("cookId")));
			a.add(o("cookId", c.get("cookId"), "cookName", c.get("name"), "commentValue", value, "cookAvatorUrl",
					c.get("avatar"), "eatCount", eaten(dishesOf(c)), "cookBrief", c.get("brief"), "star", value,
					"isExpand", false, "dishs", own));
		}
		return ok(listResult(type, "cookList", a));
	}

	private Object cookDetail(Req r) {
		JSONObject c = cook(r.i("cookId")), u = user(r, false);
		JSONArray pics = new JSONArray(), own = new JSONArray();
		pics.add(c.getString("avatar"));
		for (JSONObject d : dishesOf(c)) {
			List<JSONObject> said = commentsOf("dishId", d.get("dishId"));
			pics.addAll(pictures(d));
			own.add(o("dishId", d.get("dishId"), "dishName", d.get("name"), "commentValue", average(said), "commentsCount",
					said.size(), "eatCount", d.get("eat"), "dishPrice", d.get("price"), "dishLabels", d.get("labels"),
					"dishPicturesUrl", d.get("pictures")));
		}
		List<JSONObject> said = commentsOf("cookId", c.get("cookId"));
		return ok(o("cookAvatorUrl", c.get("avatar"), "cookBrief", c.get("brief"), "cookId", c.get("cookId"), "cookName",
				c.get("name"), "commentValue", average(said), "eatCount", eaten(dishesOf(c)), "commentsCount", said.size(),
				"isCollection", favorite(u, c.getIntValue("cookId"), 0) != null, "cookPics", pics, "dishs", own));
	}

	private Object dishDetail(Req r) {
		JSONObject d = dish(r.i("dishId")), c = cook(d.getIntValue("cookId")), u = user(r, false);
		List<JSONObject> said = commentsOf("dishId", d.get("dishId"));
		return ok(o("cookId", c.get("cookId"), "cookName", c.get("name"), "cookerAvatorUrl", c.get("avatar"), "dishId",
				d.get("dishId"), "dishName", d.get("name"), "dishMaterial", d.get("material"), "eatCount", d.get("eat"),
				"commentValue", average(said), "commentsCount", said.size(), "isCollection",
				favorite(u, 0, d.getIntValue("dishId")) != null, "dishPrice", d.get("price"), "dishPicturesUrl",
				d.get("pictures")));
	}

	// cooks/comment/list rates 0-50 (the screen divides by 10), dishs/comment/list rates 0-5
	private Object commentList(Req r, String key) {
		JSONArray a = new JSONArray();
		for (JSONObject c : page(commentsOf(key, r.i(key)), r)) {
			JSONObject u = find(users, "userId", c.get("userId"));
			a.add(o("commentId", c.get("commentId"), "userName", u.get("nickName"), "userAvatorUrl", u.get("avatorUrl"),
					"comment", c.get("comment"), "commentDate", date(c.getLongValue("time"), T2), "commentValue",
					c.getIntValue("commentValue") * ("cookId".equals(key) ? 10 : 1)));
		}
		return ok(a);
	}

	private Object categorySort() {
		JSONArray category = new JSONArray(), sort = new JSONArray();
		for (JSONObject c : list(seed, "categories")) {
			category.add(o("id", category.size() + 1, "categoryCode", c.get("code"), "categoryName", c.get("name"),
					"parentCategoryCode", c.get("parent"), "orderBy", category.size() + 1, "createUser", 0));
		}
		for (JSONObject s : list(seed, "sorts")) {
			sort.add(o("id", sort.size() + 1, "dataCode", s.get("code"), "dataName", s.get("name"), "dictCode", "DISH_SORT"));
		}
		return ok(o("category", category, "sort", sort));
	}

	private Object riceList(Req r) {
		int type = r.i("orderType");
		JSONArray a = new JSONArray();
		for (JSONObject bowl : rice) {
			a.add(dish2(bowl, type));
		}
		return ok(o("freightStationId", seed.getJSONObject("station").get("id"), "inventoryType",
				seed.getJSONObject("station").get("inventoryType"), "cookSurplusInventory",
				dishes.stream().mapToInt(d -> left(d, type)).sum(), "riceList", a));
	}

	// ---- the user's things

	private Object updateUser(Req r) {
		JSONObject u = user(r, true);
		if (r.s("nickName") != null && r.s("nickName").trim().isEmpty()) {
			throw new Fail(400, "昵称不能为空");
		}
		for (String key : new String[] {"nickName", "avatorUrl", "sex", "age"}) {
			if (r.s(key) != null && !"null".equals(r.s(key))) {
				u.put(key, key.equals("sex") || key.equals("age") ? (Object) r.i(key) : r.s(key));
			}
		}
		return o("code", 200, "message", "修改成功", "result", userView(u));
	}

	private Object feedback(Req r) {
		if (r.s("content", "").trim().isEmpty()) {
			throw new Fail(400, "请填写反馈内容");
		}
		feedbacks.add(o("phone", r.s("loginPhone"), "content", r.s("content"), "time", System.currentTimeMillis()));
		System.out.println("[StubServer] feedback from " + r.s("loginPhone") + ": " + r.s("content"));
		return msg("感谢您的反馈");
	}

	private boolean valid(JSONObject coupon) {
		long now = System.currentTimeMillis();
		return !coupon.getBooleanValue("used") && coupon.getLongValue("start") <= now && now <= coupon.getLongValue("end");
	}

	private Object couponList(Req r) {
		JSONObject u = user(r, true);
		boolean expired = r.i("isExpired") == 1;
		int amount = r.s("orderAmount") == null ? -1 : r.i("orderAmount");
		List<JSONObject> list = filter(coupons, c -> c.get("userId").equals(u.get("userId")) && (expired ? !valid(c)
				: valid(c) && (amount < 0 || amount >= c.getIntValue("condition"))));
		JSONArray a = new JSONArray();
		for (JSONObject c : page(list, r)) {
			int condition = c.getIntValue("condition");
			a.add(o("couponId", c.get("couponId"), "couponName", c.get("couponName"), "couponTypeCode",
					c.get("couponTypeCode"), "couponInfo", condition > 0 ? "满" + condition + "元可用" : "无门槛",
					"couponTotal", 1, "offsetAmount", c.get("offsetAmount"), "useCondition", String.valueOf(condition),
					"expiredStartTime", date(c.getLongValue("start"), T2), "expiredEndTime",
					date(c.getLongValue("end"), T2), "couponCode", "CP" + c.get("couponId"), "remark",
					c.getBooleanValue("used") ? "已使用" : valid(c) ? "" : "已过期", "couponUrl", "", "createTime",
					date(c.getLongValue("createTime"), T2), "updateTime", date(c.getLongValue("createTime"), T2),
					"updateUser", 0));
		}
		return ok(o("couponCount", list.size(), "validCoupons", expired ? new JSONArray() : a, "inValidCoupons",
				expired ? a : new JSONArray()));
	}

	private JSONObject address(JSONObject u, int id) {
		JSONObject a = find(addresses, "addressId", id);
		if (a == null || !a.get("userId").equals(u.get("userId"))) {
			throw new Fail(404, "没有这个地址");
		}
		return a;
	}

	// 1.x names: contactName, contactTel, cityCD, districtCD, address, addressID; 2.0 names: the others
	private Object saveAddress(Req r, boolean edit) {
		JSONObject u = user(r, true);
		JSONObject a = edit ? address(u, r.s("addressID") != null ? r.i("addressID") : r.i("addressId"))
				: o("addressId", nextId(addresses, "addressId", 1), "userId", u.get("userId"), "createTime",
						System.currentTimeMillis(), "sex", 0);
		String[][] names = {{"linkName", "contactName"}, {"linkTel", "contactTel"}, {"cityCode", "cityCD"},
				{"districtCode", "districtCD"}, {"addressName", "address"}, {"cityName", ""}, {"districtName", ""},
				{"sex", ""}, {"latitude", ""}, {"longitude", ""}};
		JSONObject changed = (JSONObject) a.clone();
		for (String[] n : names) {
			String v = r.s(n[0], r.s(n[1]));
			if (v != null) {
				changed.put(n[0], v);
			}
		}
		for (String key : new String[] {"city", "district"}) {
			if (changed.getString(key + "Code") != null && r.s(key + "Name") == null) {
				changed.put(key + "Name", placeName(changed.getString(key + "Code")));
			}
		}
		for (String key : new String[] {"linkName", "linkTel", "addressName"}) {
			if (changed.getString(key) == null || changed.getString(key).trim().isEmpty()) {
				throw new Fail(400, "请填写联系人、电话和详细地址");
			}
		}
		a.putAll(changed);
		if (!edit) {
			addresses.add(a);
		}
		return o("code", 200, "message", "保存成功", "result", addressView(a, null));
	}

	private static double coordinate(JSONObject a, String key) {
		try {
			return Double.parseDouble(a.getString(key));
		} catch (Exception e) {
			return 0;
		}
	}

	private JSONObject addressView(JSONObject a, JSONObject station) {
		double lat = coordinate(a, "latitude"), lng = coordinate(a, "longitude");
		boolean far = station != null && (lat != 0 || lng != 0)
				&& meters(new double[] {lat, lng}, station) > station.getDoubleValue("radius");
		return o("addressId", a.get("addressId"), "userId", a.get("userId"), "cityCode", a.get("cityCode"), "cityName",
				a.get("cityName"), "districtCode", a.get("districtCode"), "districtName", a.get("districtName"),
				"addressName", a.get("addressName"), "linkName", a.get("linkName"), "linkTel", a.get("linkTel"),
				"longitude", lng, "latitude", lat, "position", o("x", lng, "y", lat), "isTooFar", far, "createTime",
				date(a.getLongValue("createTime"), T2));
	}

	private Object addressList(Req r) {
		JSONObject u = user(r, true);
		JSONObject station = r.s("freightStationId") == null ? null : seed.getJSONObject("station");
		JSONArray list = new JSONArray();
		for (JSONObject a : filter(addresses, a -> a.get("userId").equals(u.get("userId")))) {
			list.add(addressView(a, station));
		}
		return ok(list);
	}

	private Object deleteAddress(Req r) {
		addresses.remove(address(user(r, true), r.i("addressId")));
		return msg("删除成功");
	}

	private Object collect(Req r, int cookId, int dishId) {
		JSONObject u = user(r, true);
		int cook = dishId > 0 ? dish(dishId).getIntValue("cookId") : cook(cookId).getIntValue("cookId");
		if (favorite(u, cook, dishId) == null) {
			favorites.add(o("favoriteId", nextId(favorites, "favoriteId", 1001), "userId", u.get("userId"), "cookId",
					cook, "dishId", dishId));
		}
		return msg("收藏成功");
	}

	private Object uncollect(Req r, Predicate<JSONObject> which) {
		JSONObject u = user(r, true);
		if (!favorites.removeIf(f -> f.get("userId").equals(u.get("userId")) && which.test(f))) {
			throw new Fail(404, "没有这个收藏");
		}
		return msg("已取消收藏");
	}

	private Object favoriteList(Req r, boolean food) {
		JSONObject u = user(r, true);
		List<JSONObject> mine = filter(favorites, f -> f.get("userId").equals(u.get("userId"))
				&& (f.getIntValue("dishId") > 0) == food);
		mine.sort(Comparator.comparingInt((JSONObject f) -> f.getIntValue("favoriteId")).reversed());
		JSONArray a = new JSONArray();
		for (JSONObject f : page(mine, r)) {
			JSONObject c = cook(f.getIntValue("cookId"));
			if (food) {
				JSONObject x = dish2(dish(f.getIntValue("dishId")), 0);
				a.add(o("favoriteId", f.get("favoriteId"), "dishId", x.get("dishId"), "dishName", x.get("dishName"),
						"commentValue", x.get("commentValue"), "commentsCount", x.get("commentsCount"), "eatCount",
						x.get("eatCount"), "dishPrice", x.get("dishPrice"), "isNew", x.get("isNew"), "dishPicturesUrl",
						x.get("dishPicturesUrl"), "dishLabels", x.get("dishLabels")));
			} else {
				a.add(o("favoriteId", f.get("favoriteId"), "cookId", c.get("cookId"), "cookName", c.get("name"),
						"cookAvatorUrl", c.get("avatar"), "cookInfo", c.get("brief")));
			}
		}
		return ok(a);
	}

	// ---- orders

	private JSONObject order(Req r, int id) {
		JSONObject u = user(r, true), o = find(orders, "orderId", id);
		if (o == null || !o.get("userId").equals(u.get("userId"))) {
			throw new Fail(404, "订单不存在");
		}
		// the cook sets out with a paid order half an hour before the meal
		if (RECEIVED.equals(o.get("status")) && System.currentTimeMillis() >= o.getLongValue("mealAt") - 30 * 60000) {
			o.put("status", DELIVERYING);
		}
		return o;
	}

	private List<JSONObject> mine(Req r, Predicate<JSONObject> which) {
		JSONObject u = user(r, true);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : orders) {
			if (o.get("userId").equals(u.get("userId"))) {
				list.add(0, order(r, o.getIntValue("orderId")));
			}
		}
		return page(filter(list, which), r);
	}

	private static boolean current(JSONObject o) {
		return List.of(WAITING_PAY, RECEIVED, DELIVERYING).contains(o.getString("status"));
	}

	private JSONObject item(int id, int count, int type) {
		JSONObject d = find(dishes, "dishId", id), x = d != null ? d : find(rice, "dishId", id);
		if (x == null) {
			throw new Fail(404, "没有这道菜: " + id);
		}
		String name = x.getString(d != null ? "name" : "dishName");
		if (count <= 0 || left(x, type) < count) {
			throw new Fail(400, name + (count <= 0 ? " 数量不对" : " 库存不足"));
		}
		int price = x.getIntValue(d != null ? "price" : "dishPrice");
		return o("dishId", id, "dishName", name, "cookId", d != null ? d.get("cookId") : 0, "count", count, "price", price,
				"amount", price * count);
	}

	private JSONObject newOrder(JSONObject u, JSONArray items, int type, long mealAt, String address, String linkName,
			String linkTel, int deliverAmount) {
		if (items.isEmpty()) {
			throw new Fail(400, "还没有点菜");
		}
		if (mealAt == 0) {
			throw new Fail(400, "请选择就餐时间");
		}
		if (address == null || address.trim().isEmpty()) {
			throw new Fail(400, "请选择送餐地址");
		}
		int id = nextId(orders, "orderId", 10001);
		long now = System.currentTimeMillis();
		int amount = deliverAmount + items.stream().mapToInt(i -> ((JSONObject) i).getIntValue("amount")).sum();
		return o("orderId", id, "orderNum", date(now, "yyyyMMddHHmmss") + id, "userId", u.get("userId"), "status",
				WAITING_PAY, "orderTime", now, "mealAt", mealAt, "orderType", type, "mealAddress", address, "linkName",
				linkName, "linkTel", linkTel, "items", items, "deliverAmount", deliverAmount, "orderAmount", amount,
				"couponId", 0, "couponAmount", 0, "paymentAmount", amount, "balanceUsed", 0, "isComment", false);
	}

	private void useCoupon(JSONObject o, JSONObject u, int couponId) {
		if (couponId <= 0) {
			return;
		}
		JSONObject c = find(coupons, "couponId", couponId);
		if (c == null || !c.get("userId").equals(u.get("userId")) || !valid(c)
				|| o.getIntValue("orderAmount") < c.getIntValue("condition")) {
			throw new Fail(400, "优惠券不可用");
		}
		o.put("couponId", couponId);
		o.put("couponAmount", c.get("offsetAmount"));
		o.put("paymentAmount", Math.max(0, o.getIntValue("orderAmount") - c.getIntValue("offsetAmount")));
	}

	// Takes the stock, the coupon and the balance the order uses; an order with nothing left to pay is paid.
	private void commit(JSONObject o, JSONObject u) {
		for (Object i : o.getJSONArray("items")) {
			JSONObject it = (JSONObject) i;
			stock.merge(it.get("dishId") + ":" + o.get("orderType"), -it.getIntValue("count"), Integer::sum);
		}
		if (o.getIntValue("couponId") > 0) {
			find(coupons, "couponId", o.get("couponId")).put("used", true);
		}
		u.put("accountBalance", u.getIntValue("accountBalance") - o.getIntValue("balanceUsed"));
		if (!orders.contains(o)) {
			orders.add(o);
		}
		settle(o);
	}

	private static void settle(JSONObject o) {
		if (o.getIntValue("paymentAmount") <= o.getIntValue("balanceUsed")) {
			o.put("status", RECEIVED);
			o.put("paymentTime", System.currentTimeMillis());
			if (o.getString("paymentTypeCode") == null) {
				o.put("paymentTypeCode", BY_BALANCE);
			}
		}
	}

	private static long mealAt(int orderType, String hhmm) {
		try {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, orderType >= 2 ? 1 : 0);
			String[] hm = hhmm.trim().split(":");
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			c.set(Calendar.SECOND, 0);
			return c.getTimeInMillis();
		} catch (Exception e) {
			return 0;
		}
	}

	private Object createOrder(Req r) {
		JSONObject u = user(r, true);
		int type = r.i("orderType");
		JSONArray items = new JSONArray();
		for (JSONObject group : toList(r.arr("dishDetailList"))) {
			for (JSONObject d : list(group, "dishs")) {
				items.add(item(d.getIntValue("dishId"), d.getIntValue("count"), type));
			}
		}
		int dishSum = items.stream().mapToInt(i -> ((JSONObject) i).getIntValue("amount")).sum();
		// the app's rule: 3 yuan delivery below 25 yuan
		JSONObject o = newOrder(u, items, type, mealAt(type, r.s("mealTime", "")), r.s("mealAddress"),
				r.s("linkName"), r.s("linkTel"), dishSum < 25 ? 3 : 0);
		o.put("mealTime", r.s("mealTime"));
		useCoupon(o, u, r.i("couponId"));
		commit(o, u);
		return ok(o("orderId", o.get("orderId"), "orderNum", o.get("orderNum"), "paymentAmount",
				o.get("paymentAmount"), "payment", payment()));
	}

	private Object createOrder1(Req r) {
		JSONObject u = user(r, true);
		if (r.i("orderID") > 0) {
			// paying again for an order that is waiting: only the way of paying changes
			JSONObject o = order(r, r.i("orderID"));
			if (!WAITING_PAY.equals(o.get("status"))) {
				throw new Fail(400, "订单已支付或已关闭");
			}
			int before = o.getIntValue("balanceUsed");
			o.put("paymentTypeCode", r.s("paymentTypeCD"));
			payFromBalance(o, u, r);
			u.put("accountBalance", u.getIntValue("accountBalance") - o.getIntValue("balanceUsed") + before);
			settle(o);
			return pay1(o, u);
		}
		JSONObject c = cook(r.obj("cook").getIntValue("cookID"));
		JSONObject deliver = find(list(c, "delivers"), "cookDeliverID", r.obj("cookDeliver").getIntValue("cookDeliverID"));
		if (deliver == null) {
			throw new Fail(400, "请选择送餐方式");
		}
		long mealAt = time(r.s("mealTS", ""));
		if (mealAt == 0) {
			throw new Fail(400, "请选择就餐时间");
		}
		Calendar meal = Calendar.getInstance(), today = Calendar.getInstance();
		meal.setTimeInMillis(mealAt);
		int type = (meal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? 0 : 2)
				+ (meal.get(Calendar.HOUR_OF_DAY) >= 15 ? 1 : 0);
		JSONArray items = new JSONArray();
		List<JSONObject> details = toList(r.arr("orderDetails"));
		for (JSONObject d : details) {
			JSONObject dish = d.getJSONObject("dish");
			if (dish != null && dish.getIntValue("dishID") > 0) {
				JSONObject it = item(dish.getIntValue("dishID"), d.getIntValue("quantity"), type);
				if (!it.get("cookId").equals(c.get("cookId"))) {
					throw new Fail(400, it.get("dishName") + " 不是这位厨师的菜");
				}
				items.add(it);
			}
		}
		for (JSONObject d : details) {
			JSONObject food = d.getJSONObject("food");
			if (food != null) {
				// the bowls that come with the dishes are free, the extra ones are paid
				JSONObject it = item(food.getIntValue("foodID"), d.getIntValue("quantity"), type);
				int bowl = rice.indexOf(find(rice, "dishId", it.get("dishId"))) + 1, free = 0;
				for (Object i : items) {
					JSONObject dish = find(dishes, "dishId", ((JSONObject) i).get("dishId"));
					free += bowl > 0 && dish != null && dish.getIntValue("rice") == bowl ? ((JSONObject) i).getIntValue("count") : 0;
				}
				it.put("amount", it.getIntValue("price") * Math.max(0, it.getIntValue("count") - free));
				items.add(it);
			}
		}
		String address = r.s("mealAddress");
		String linkName = u.getString("nickName"), linkTel = u.getString("mobilePhone");
		boolean toDoor = "D02B01".equals(deliver.getString("type"));
		if (toDoor) {
			JSONObject a = address(u, r.obj("userAddress").getIntValue("addressID"));
			address = a.getString("cityName") + a.getString("districtName") + a.getString("addressName");
			linkName = a.getString("linkName");
			linkTel = a.getString("linkTel");
		} else if (address == null || address.trim().isEmpty()) {
			address = c.getString("address");
		}
		JSONObject o = newOrder(u, items, type, mealAt, address, linkName, linkTel,
				toDoor ? deliver.getIntValue("amount") : 0);
		o.put("cookDeliverID", deliver.get("cookDeliverID"));
		o.put("deliverTypeCD", deliver.get("type"));
		if (toDoor) {
			o.put("addressId", r.obj("userAddress").get("addressID"));
		}
		if (r.bool("isCoupon")) {
			useCoupon(o, u, r.obj("coupon").getIntValue("couponID"));
		}
		o.put("paymentTypeCode", r.s("paymentTypeCD"));
		payFromBalance(o, u, r);
		commit(o, u);
		return pay1(o, u);
	}

	private void payFromBalance(JSONObject o, JSONObject u, Req r) {
		int due = o.getIntValue("paymentAmount") - o.getIntValue("balanceUsed"), balance = u.getIntValue("accountBalance");
		if (BY_BALANCE.equals(r.s("paymentTypeCD")) && balance < due) {
			throw new Fail(400, "账户余额不足");
		}
		if (BY_BALANCE.equals(r.s("paymentTypeCD")) || r.bool("isAccountBalance")) {
			o.put("balanceUsed", o.getIntValue("balanceUsed") + Math.min(balance, due));
		}
	}

	private JSONObject payment() {
		JSONObject p = (JSONObject) seed.getJSONObject("payment").clone();
		p.put("body", p.get("subject"));
		// the merchant's Alipay key pair, made once: the app signs the order with the private key
		if (alipayKeys == null) {
			try {
				alipayKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		p.put("alipayPrivateKey", Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded()));
		p.put("alipayPublicKey", Base64.getEncoder().encodeToString(alipayKeys.getPublic().getEncoded()));
		return p;
	}

	private JSONObject pay1(JSONObject o, JSONObject u) {
		return o("orderID", o.get("orderId"), "orderNum", o.get("orderNum"), "orderStatusCD", o.get("status"),
				"paymentTypeCD", o.get("paymentTypeCode"), "paymentAmount", o.get("paymentAmount"), "actualAmount",
				o.getIntValue("paymentAmount") - o.getIntValue("balanceUsed"), "accountBalance",
				u.get("accountBalance"), "payment", payment());
	}

	private Object cancel(JSONObject o, String reason, boolean v2) {
		String status = o.getString("status");
		if (!WAITING_PAY.equals(status) && !RECEIVED.equals(status)) {
			throw new Fail(400, "当前订单状态不能取消");
		}
		long now = System.currentTimeMillis();
		for (Object i : o.getJSONArray("items")) {
			JSONObject it = (JSONObject) i;
			stock.merge(it.get("dishId") + ":" + o.get("orderType"), it.getIntValue("count"), Integer::sum);
		}
		if (o.getIntValue("couponId") > 0) {
			find(coupons, "couponId", o.get("couponId")).put("used", false);
		}
		JSONObject u = find(users, "userId", o.get("userId"));
		u.put("accountBalance", u.getIntValue("accountBalance") + o.getIntValue("balanceUsed"));
		o.putAll(o("status", RECEIVED.equals(status) ? PAY_BACKED : CANCELED, "cancelTime", now, "refundInfo",
				reason == null || reason.isEmpty() ? "用户取消" : reason, "refundTime", RECEIVED.equals(status) ? now : 0));
		return v2 ? msg("订单已取消") : status1(o);
	}

	private Object complete(JSONObject o, boolean v2) {
		if (!RECEIVED.equals(o.get("status")) && !DELIVERYING.equals(o.get("status"))) {
			throw new Fail(400, "当前订单状态不能确认收餐");
		}
		o.put("status", DONE);
		o.put("completeTime", System.currentTimeMillis());
		for (Object i : o.getJSONArray("items")) {
			JSONObject d = find(dishes, "dishId", ((JSONObject) i).get("dishId"));
			if (d != null) {
				d.put("eat", d.getIntValue("eat") + ((JSONObject) i).getIntValue("count"));
			}
		}
		return v2 ? msg("已确认收餐") : status1(o);
	}

	// 1.x "reset": a cancelled order that was never paid is ordered again, a waiting one gets a new number to pay
	private Object reset(JSONObject o) {
		JSONObject u = find(users, "userId", o.get("userId"));
		if (CANCELED.equals(o.get("status"))) {
			for (Object i : o.getJSONArray("items")) {
				JSONObject it = (JSONObject) i;
				item(it.getIntValue("dishId"), it.getIntValue("count"), o.getIntValue("orderType"));
			}
			o.putAll(o("status", WAITING_PAY, "couponId", 0, "couponAmount", 0, "paymentAmount", o.get("orderAmount"),
					"balanceUsed", 0, "cancelTime", 0, "refundInfo", null));
			commit(o, u);
		} else if (!WAITING_PAY.equals(o.get("status"))) {
			throw new Fail(400, "当前订单状态不能重新下单");
		}
		o.put("orderNum", date(System.currentTimeMillis(), "yyyyMMddHHmmss") + o.get("orderId"));
		return status1(o);
	}

	private static JSONObject status1(JSONObject o) {
		return o("orderID", o.get("orderId"), "orderNum", o.get("orderNum"), "orderTS", date(o.getLongValue("orderTime"), T1),
				"cancelTS", date(o.getLongValue("cancelTime"), T1), "orderStatusCD", o.get("status"), "orderStatusName",
				name(o.getString("status")));
	}

	private String orderInfo(JSONObject o) {
		return o.getJSONArray("items").stream().map(i -> ((JSONObject) i).getString("dishName") + "x"
				+ ((JSONObject) i).getIntValue("count")).collect(Collectors.joining(" "));
	}

	private JSONObject firstCook(JSONObject o) {
		for (Object i : o.getJSONArray("items")) {
			JSONObject c = find(cooks, "cookId", ((JSONObject) i).get("cookId"));
			if (c != null) {
				return c;
			}
		}
		return cooks.get(0);
	}

	private Object orderList(Req r, boolean current, boolean v2) {
		JSONArray a = new JSONArray();
		for (JSONObject o : mine(r, x -> current(x) == current)) {
			if (v2) {
				List<String> pics = new ArrayList<>();
				for (Object i : o.getJSONArray("items")) {
					JSONObject d = find(dishes, "dishId", ((JSONObject) i).get("dishId"));
					if (d != null) {
						pics.add(pictures(d).get(0));
					}
				}
				a.add(o("orderId", o.get("orderId"), "isComment", o.getBooleanValue("isComment") ? 1 : 0, "orderAmount",
						o.get("orderAmount"), "orderNum", o.get("orderNum"), "orderStatusName",
						name(o.getString("status")), "orderStatusCode", o.get("status"), "mealAddress",
						o.get("mealAddress"), "orderTime", date(o.getLongValue("orderTime"), T2), "pictures", pics,
						"payment", payment()));
			} else {
				a.add(orderView1(o, false));
			}
		}
		return a;
	}

	private JSONObject orderView1(JSONObject o, boolean full) {
		JSONObject c = firstCook(o);
		JSONObject x = o("orderID", o.get("orderId"), "orderNum", o.get("orderNum"), "mealTS",
				date(o.getLongValue("mealAt"), T1), "orderTS", date(o.getLongValue("orderTime"), T1), "orderStatusCD",
				o.get("status"), "orderStatusName", name(o.getString("status")), "mealAddress",
				o.get("mealAddress"), "orderInfo", orderInfo(o), "orderAmount", o.get("orderAmount"), "isComment",
				o.get("isComment"), "cook", o("cookID", c.getString("cookId"), "cookName", c.get("name"), "avatorUrl",
						c.get("avatar"), "cookTel", c.get("tel"), "latitude", c.getString("latitude"), "longitude",
						c.getString("longitude")));
		if (!full) {
			return x;
		}
		JSONArray details = new JSONArray();
		for (Object i : o.getJSONArray("items")) {
			JSONObject it = (JSONObject) i;
			JSONObject line = o("quantity", it.get("count"), "price", it.get("price"), "amount", it.get("amount"));
			if (it.getIntValue("cookId") > 0) {
				line.put("dish", o("dishID", it.get("dishId"), "dishName", it.get("dishName"), "cookID", it.get("cookId")));
			} else {
				line.put("food", o("foodID", it.get("dishId"), "foodName", it.get("dishName"), "foodCount", it.get("count")));
			}
			details.add(line);
		}
		JSONObject deliver = find(list(c, "delivers"), "cookDeliverID", o.get("cookDeliverID"));
		JSONObject a = find(addresses, "addressId", o.get("addressId"));
		x.putAll(o("paymentTypeCD", o.get("paymentTypeCode"), "paymentTypeName", name(o.getString("paymentTypeCode")),
				"dealInfo", o.get("refundInfo"), "dealTS", date(o.getLongValue("cancelTime"), T1), "paymentAmount",
				o.get("paymentAmount"), "couponAmount", o.get("couponAmount"), "deliverAmount", o.get("deliverAmount"),
				"accountBalance", o.get("balanceUsed"), "isAccountBalance", o.getIntValue("balanceUsed") > 0, "isCoupon",
				o.getIntValue("couponId") > 0, "isUserRefund", PAY_BACKED.equals(o.get("status")), "coupon",
				o("couponID", o.get("couponId"), "offsetAmount", o.get("couponAmount")), "cookDeliver",
				deliver != null ? deliver1(deliver) : o("deliverTypeCD", "D02B01", "deliverTypeName", "送餐上门",
						"deliverAmount", o.get("deliverAmount")), "orderDetails", details, "payment", payment()));
		if (a != null) {
			x.put("userAddress", o("addressID", a.get("addressId"), "sex", a.getIntValue("sex"), "contactName",
					a.get("linkName"), "contactTel", a.get("linkTel"), "cityCD", a.get("cityCode"), "cityName",
					a.get("cityName"), "districtCD", a.get("districtCode"), "districtName", a.get("districtName"),
					"address", a.get("addressName")));
		}
		return x;
	}

	private JSONObject orderDetail(JSONObject o) {
		JSONArray bowls = new JSONArray(), byCook = new JSONArray();
		for (Object i : o.getJSONArray("items")) {
			JSONObject it = (JSONObject) i;
			JSONObject line = o("dishId", it.get("dishId"), "dishName", it.get("dishName"), "count", it.get("count"),
					"dishPrice", it.get("price"), "totalPrice", it.get("amount"));
			if (it.getIntValue("cookId") == 0) {
				bowls.add(line);
				continue;
			}
			JSONObject group = null;
			for (Object g : byCook) {
				group = ((JSONObject) g).get("cookId").equals(it.get("cookId")) ? (JSONObject) g : group;
			}
			if (group == null) {
				JSONObject c = cook(it.getIntValue("cookId"));
				group = o("cookId", c.get("cookId"), "cookName", c.get("name"), "cookAvatorUrl", c.get("avatar"),
						"dishDetail", new JSONArray());
				byCook.add(group);
			}
			group.getJSONArray("dishDetail").add(line);
		}
		String mealTime = o.getString("mealTime") != null ? o.getString("mealTime") : date(o.getLongValue("mealAt"), "HH:mm");
		return o("orderId", o.get("orderId"), "orderNum", o.get("orderNum"), "orderStatusCode", o.get("status"),
				"orderStatusName", name(o.getString("status")), "orderTime", date(o.getLongValue("orderTime"), T2),
				"completeTime", date(o.getLongValue("completeTime"), T2), "isComment", o.getBooleanValue("isComment") ? 1 : 0,
				"customerPhone", o.get("linkTel"), "mealAddress", o.get("mealAddress"), "mealTime",
				date(o.getLongValue("mealAt"), "MM-dd ") + mealTime, "riceDetails", bowls, "cookDetails", byCook,
				"orderAmount", o.get("orderAmount"), "deliverAmount", o.get("deliverAmount"), "couponId", o.get("couponId"),
				"couponAmount", o.get("couponAmount"), "paymentAmount", o.get("paymentAmount"), "paymentTypeCode",
				o.get("paymentTypeCode"), "paymentTypeName", name(o.getString("paymentTypeCode")), "paymentTime",
				date(o.getLongValue("paymentTime"), T2), "refundInfo", o.get("refundInfo"), "refundTime",
				date(o.getLongValue("refundTime"), T2), "cancelTime", date(o.getLongValue("cancelTime"), T2),
				"paymentDTO", payment());
	}

	// ---- comments

	private Object addComment(Req r) {
		JSONObject u = user(r, true), o = order(r, r.i("orderId"));
		if (!DONE.equals(o.get("status"))) {
			throw new Fail(400, "订单完成后才能评价");
		}
		if (o.getBooleanValue("isComment")) {
			throw new Fail(409, "这个订单已经评价过了");
		}
		List<JSONObject> added = new ArrayList<>();
		for (JSONObject group : toList(r.arr("createCommentSubDTOs"))) {
			for (JSONObject c : list(group, "comments")) {
				int dishId = c.getIntValue("dishId");
				JSONObject line = toList(o.getJSONArray("items")).stream().filter(i -> i.getIntValue("dishId") == dishId)
						.findFirst().orElseThrow(() -> new Fail(400, "订单里没有这道菜: " + dishId));
				added.add(o("commentId", nextId(comments, "commentId", 1) + added.size(), "userId", u.get("userId"),
						"orderId", o.get("orderId"), "cookId", line.get("cookId"), "dishId", dishId,
						"commentValue", Math.max(1, Math.min(5, c.getIntValue("commentValue"))), "comment",
						c.getString("comment"), "time", System.currentTimeMillis()));
			}
		}
		if (added.isEmpty()) {
			throw new Fail(400, "请填写评价");
		}
		comments.addAll(added);
		o.put("isComment", true);
		return msg("评价成功");
	}

	private Object orderCommentList(Req r) {
		JSONObject o = order(r, r.i("orderId"));
		JSONArray a = new JSONArray();
		for (JSONObject c : cooks) {
			JSONArray said = new JSONArray();
			long time = 0;
			for (JSONObject x : commentsOf("orderId", o.get("orderId"))) {
				if (x.get("cookId").equals(c.get("cookId"))) {
					JSONObject d = find(dishes, "dishId", x.get("dishId"));
					said.add(o("comment", x.get("comment"), "commentValue", x.get("commentValue"), "dishName",
							d.get("name"), "dishPrice", d.get("price")));
					time = x.getLongValue("time");
				}
			}
			if (!said.isEmpty()) {
				a.add(o("commentTime", date(time, T2), "cookAvator", c.get("avatar"), "cookName", c.get("name"),
						"comments", said));
			}
		}
		return ok(a);
	}

	// 1.x: the user's finished orders, commented or waiting for a comment
	private Object orderComments1(Req r) {
		boolean commented = r.bool("isComment");
		JSONArray a = new JSONArray();
		for (JSONObject o : mine(r, x -> DONE.equals(x.get("status")) && x.getBooleanValue("isComment") == commented)) {
			JSONObject c = firstCook(o);
			List<JSONObject> said = commentsOf("orderId", o.get("orderId"));
			JSONObject x = o("orderID", o.get("orderId"), "cookID", c.get("cookId"), "orderAmount", o.get("orderAmount"),
					"mealTS", date(o.getLongValue("mealAt"), T1), "deliverTypeCD", o.get("deliverTypeCD"), "isComment",
					commented, "cook", o("cookName", c.get("name"), "avatorUrl", c.get("avatar")));
			if (!said.isEmpty()) {
				String when = date(said.get(0).getLongValue("time"), T1);
				x.put("commentTS", when);
				x.put("cookComment", o("isDeal", false, "commentValue", average(said), "commentTS", when, "remark",
						said.stream().map(s -> s.getString("comment")).collect(Collectors.joining("；"))));
			}
			a.add(x);
		}
		return a;
	}

	// ---- pages and pictures

	private static String page(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
				+ name + "</h3><p>家厨 · " + path + "</p></body></html>";
	}

	// a plain square whose colour comes from the path
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- helpers

	private static JSONObject o(Object... keysAndValues) {
		JSONObject x = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			x.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return x;
	}

	private static String name(String code) {
		return code == null ? null : NAMES.get(code);
	}

	private static JSONObject ok(Object result) {
		return o("code", 200, "message", "成功", "result", result);
	}

	private static JSONObject msg(String message) {
		return o("code", 200, "message", message);
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject x : list) {
			if (value != null && String.valueOf(x.get(key)).equals(String.valueOf(value))) {
				return x;
			}
		}
		return null;
	}

	private static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> which) {
		return list.stream().filter(which).collect(Collectors.toList());
	}

	private static List<JSONObject> list(JSONObject x, String key) {
		return toList(x.getJSONArray(key));
	}

	private static List<JSONObject> toList(JSONArray a) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.size(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	private static int nextId(List<JSONObject> list, String key, int first) {
		return list.stream().mapToInt(x -> x.getIntValue(key) + 1).max().orElse(first);
	}

	// one page by pageIndex (from 1) and pageSize; everything without a pageSize
	private static <T> List<T> page(List<T> all, Req r) {
		int size = r.i("pageSize"), from = Math.max(0, (Math.max(1, r.i("pageIndex")) - 1) * size);
		return size <= 0 ? all : new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String date(long time, String format) {
		return time <= 0 ? null : new SimpleDateFormat(format).format(new Date(time));
	}

	private static long time(String text) {
		for (String f : new String[] {T1, T2, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm"}) {
			try {
				return new SimpleDateFormat(f).parse(text.trim()).getTime();
			} catch (Exception e) {
				// next format
			}
		}
		return 0;
	}

	/**
	 * Some 1.x bodies are written by hand and aren't strict JSON: bare words as values
	 * ("password":abc123) and numbers with a leading zero ("verifyCode":0123).
	 */
	private static JSONObject json(String text) {
		if (text.trim().isEmpty()) {
			return new JSONObject();
		}
		text = text.replaceAll(":\\s*(0\\d+)\\s*(?=[,}])", ":\"$1\"");
		try {
			return JSON.parseObject(text);
		} catch (JSONException e) {
			try {
				return JSON.parseObject(text.replaceAll(":\\s*(\\w[^\\s\",}]*)\\s*(?=[,}])", ":\"$1\""));
			} catch (JSONException again) {
				throw new Fail(400, "请求内容不是JSON: " + text);
			}
		}
	}

	private static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/**
	 * One request: the path after /api/v1/, the ACCESS-TOKEN, query and JSON body (body first), or
	 * the file of a multipart upload.
	 */
	private static class Req {
		final String path, token;
		final Map<String, String> query = new HashMap<>();
		JSONObject body = new JSONObject();
		byte[] file;
		String fileName = "";

		Req(HttpExchange ex, String path, byte[] data) {
			this.path = path;
			String t = ex.getRequestHeaders().getFirst("ACCESS-TOKEN");
			token = t == null || t.isEmpty() ? null : t;
			String q = ex.getRequestURI().getRawQuery();
			for (String pair : q == null ? new String[0] : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.startsWith("multipart/") && boundary.find()) {
				// the bytes kept one to one as chars
				String all = new String(data, StandardCharsets.ISO_8859_1);
				for (String part : all.split(Pattern.quote("--" + boundary.group(1)))) {
					int start = part.indexOf("\r\n\r\n");
					Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(start < 0 ? "" : part.substring(0, start));
					if (name.find() && file == null) {
						fileName = name.group(1);
						file = part.substring(start + 4, Math.max(start + 4, part.length() - 2))
								.getBytes(StandardCharsets.ISO_8859_1);
					}
				}
			} else {
				body = json(new String(data, StandardCharsets.UTF_8));
			}
		}

		String s(String key) {
			Object v = body.containsKey(key) ? body.get(key) : query.get(key);
			return v == null ? null : v.toString();
		}

		String s(String key, String otherwise) {
			return s(key) != null ? s(key) : otherwise;
		}

		int i(String key) {
			try {
				return (int) Double.parseDouble(s(key).trim());
			} catch (Exception e) {
				return 0;
			}
		}

		boolean bool(String key) {
			return "true".equalsIgnoreCase(s(key)) || "1".equals(s(key));
		}

		JSONObject obj(String key) {
			JSONObject x = body.getJSONObject(key);
			return x == null ? new JSONObject() : x;
		}

		JSONArray arr(String key) {
			return body.getJSONArray(key);
		}
	}
}
