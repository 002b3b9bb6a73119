/*
 * Stand-in for the app's backend server in this repo (the original is not available): a Hessian endpoint of the
 * app's UserLogAPI.invokeService(Map), served by the JDK's HttpServer on 127.0.0.1 and a free port. Its data is held
 * in memory, loaded at start from stubs/server/shop-data.txt (relative to the working directory); each JUDGEMETHOD
 * operation does its work on that data. It also serves placeholder images and uploaded head pictures.
 */
package com.renranor.houserropertyshop.stubserver;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.server.HessianSkeleton;
import com.renranor.houserropertyshop.server.UserLogAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer implements UserLogAPI {
	static final String CTX = "/HouseRropertyShopAppServer";
	static final String TIMEOUT = "登录超时，请重新登录！", TIMEOUT2 = "对不起，登录超时，请重新登录！";
	static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss", STAMP = "yyyyMMddHHmmss";
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	static final Set<String> SESSION = new HashSet<>(Arrays.asList("HOUSE-PERSONCENTERVIP", "HOUSE-SIGN",
			"HOUSE-UPDATEINFO", "HOUSE-UPDATEPICandroid", "HOUSE-CANCELCOMPANY", "HOUSE-SHAREJIFEN", "HOUSE-READTOCHECK",
			"HOUSE-HOUSEDETAILREPORT", "HOUSE-HOUSETYPEREPORT", "HOUSE-REPORT", "HOUSE-BUILDREPORT", "HOUSE-ALREADYREPORT",
			"HOUSE-CONSUMERMANAGE", "HOUSE-CONSUMERDETAIL", "HOUSE-ACHIEVEMENTL", "HOUSE-JOINGROUPBUY",
			"HOUSE-JOINGROUPBUYGOODS", "HOUSE-GOODSORDER", "HOUSE-ORDERRECORDVIP", "HOUSE-ORDERDETAIL", "HOUSE-REFUND",
			"HOUSE-MESSAGECENTER", "HOUSE-SCORERECORD", "HOUSE-MYREWARD", "HOUSE-INVITEDLIST"));
	static final Set<String> BROKER = new HashSet<>(Arrays.asList("HOUSE-HOUSEDETAILREPORT", "HOUSE-HOUSETYPEREPORT",
			"HOUSE-REPORT", "HOUSE-BUILDREPORT", "HOUSE-ALREADYREPORT", "HOUSE-CONSUMERMANAGE", "HOUSE-CONSUMERDETAIL",
			"HOUSE-ACHIEVEMENTL", "HOUSE-CANCELCOMPANY"));
	static final Set<String> MEMBER = new HashSet<>(Arrays.asList("HOUSE-JOINGROUPBUY", "HOUSE-JOINGROUPBUYGOODS",
			"HOUSE-GOODSORDER", "HOUSE-READTOCHECK"));

	private final Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
	private final Map<String, byte[]> heads = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;
	private String base;
	private KeyPair keys;
	private Map<String, String> me;
	private int seq;

	static class Fail extends RuntimeException {
		final String code;
		Fail(String code, String text) { super(text); this.code = code; }
	}

	/** Loads stubs/server/shop-data.txt, binds 127.0.0.1 on a free port and starts serving. */
	public static ShopServer start() {
		try {
			ShopServer s = new ShopServer();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + CTX;
			s.load(Files.readAllLines(Paths.get("stubs/server/shop-data.txt"), StandardCharsets.UTF_8));
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			s.keys = g.generateKeyPair();
			HessianSkeleton skeleton = new HessianSkeleton(s, UserLogAPI.class);
			s.http.createContext(CTX + "/", ex -> s.serve(ex, skeleton));
			s.pool = Executors.newCachedThreadPool();
			s.http.setExecutor(s.pool);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("shop server failed to start", e);
		}
	}

	/** The URL the app's Hessian proxy calls. */
	public String url() { return base + "/HouseRropertyShopAppServer"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code delivered (HOUSE-YANCODE) to a phone, or null. */
	public synchronized String smsCode(String phone) {
		List<Map<String, String>> l = where("sms", "phone", phone);
		return l.isEmpty() ? null : l.get(l.size() - 1).get("code");
	}

	public static void main(String[] args) {
		System.out.println(start().url());
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex, HessianSkeleton skeleton) throws IOException {
		String p = ex.getRequestURI().getPath(), type = "image/png";
		int code = 200;
		byte[] body;
		try {
			if (p.equals(CTX + "/HouseRropertyShopAppServer") && "POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				Hessian2Input in = new Hessian2Input(ex.getRequestBody());
				if (in.read() != 'c') throw new IOException("expected a hessian call");
				int major = in.read();
				in.read();
				AbstractHessianOutput out = major >= 2 ? new Hessian2Output(bo) : new HessianOutput(bo);
				skeleton.invoke(in, out);
				out.close();
				body = bo.toByteArray();
				type = "application/x-hessian";
			} else if (p.startsWith(CTX + "/head/")) {
				synchronized (this) { body = heads.get(p.substring(p.lastIndexOf('/') + 1)); }
				if (body == null) body = PNG;
			} else if (p.startsWith(CTX + "/static/")) {
				body = PNG;
			} else {
				code = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (Exception e) {
			code = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// ---- store ----

	private void load(List<String> lines) {
		List<Map<String, String>> cur = null;
		String[] cols = null;
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("@")) {
				String[] h = line.substring(1).trim().split("\\s+", 2);
				cur = rows(h[0]);
				cols = h[1].split("\\|");
				continue;
			}
			String[] v = line.split("\\|", -1);
			if (cur == null || v.length != cols.length)
				throw new IllegalArgumentException("bad row (" + v.length + " of " + (cols == null ? 0 : cols.length) + " columns): " + line);
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 0; i < cols.length; i++) r.put(cols[i], expand(v[i].trim()));
			cur.add(r);
		}
		for (Map<String, String> b : rows("building")) {
			Map<String, String> a = find("area", "aid", b.get("aid"));
			b.put("region", a == null ? "" : a.get("region"));
			b.put("areaname", a == null ? "" : a.get("region") + a.get("name"));
		}
	}

	private String expand(String v) {
		v = v.replace("${img}", base + "/static/");
		Matcher m = Pattern.compile("\\$\\{now([+-]\\d+)d\\}").matcher(v);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, new SimpleDateFormat(DATE_TIME).format(new Date(System.currentTimeMillis() + Long.parseLong(m.group(1).replace("+", "")) * 86400000L)));
		return m.appendTail(sb).toString();
	}

	private List<Map<String, String>> rows(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

	private List<Map<String, String>> where(String table, String key, String val) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows(table)) if (r.get(key) != null && r.get(key).equals(val)) l.add(r);
		return l;
	}

	private Map<String, String> find(String table, String key, String val) {
		List<Map<String, String>> l = where(table, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	private Map<String, String> need(String table, String key, String val, String text) {
		Map<String, String> r = find(table, key, val);
		if (r == null) throw new Fail("0003", text);
		return r;
	}

	private Map<String, String> add(String table, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		rows(table).add(r);
		return r;
	}

	private String nextId(String table) { return String.valueOf(rows(table).size() + 1); }

	private String setting(String key) { return find("setting", "key", key).get("value"); }

	/** Copies row values into a reply map; spec "m_x" takes column x, "k=col" column col, "k" (no m_) column k. */
	private static Map<String, Object> proj(Map<String, Object> to, Map<String, String> row, String spec) {
		for (String s : spec.trim().split("\\s+")) {
			int eq = s.indexOf('=');
			String k = eq < 0 ? s : s.substring(0, eq), col = eq >= 0 ? s.substring(eq + 1) : s.startsWith("m_") ? s.substring(2) : s;
			String v = row == null ? null : row.get(col);
			to.put(k, v == null ? "" : v);
		}
		return to;
	}

	private static Map<String, Object> proj(Map<String, String> row, String spec) { return proj(new HashMap<>(), row, spec); }

	private static List<Object> projAll(List<Map<String, String>> rows, String spec) {
		List<Object> l = new ArrayList<>();
		for (Map<String, String> r : rows) l.add(proj(r, spec));
		return l;
	}

	private static String param(Map<String, Object> q, String key) {
		Object v = q.get(key);
		return v == null ? "" : String.valueOf(v).trim();
	}

	private static void check(boolean ok, String text) { if (!ok) throw new Fail("0001", text); }

	private static boolean any(String v) { return v.isEmpty() || v.equals("0") || v.equals("全部") || v.equals("不限"); }

	private static boolean match(String kw, Map<String, String> r, String... cols) {
		if (kw.isEmpty()) return true;
		for (String c : cols) if (r.get(c) != null && r.get(c).contains(kw)) return true;
		return false;
	}

	private static List<String> cats(Object v) {
		List<String> l = new ArrayList<>();
		if (v instanceof Collection) for (Object o : (Collection<?>) v) l.add(String.valueOf(o).trim());
		else if (v != null && !String.valueOf(v).trim().isEmpty()) l.addAll(Arrays.asList(String.valueOf(v).trim().split("\\s*,\\s*")));
		return l;
	}

	private static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

	private static String ago(int days) { return new SimpleDateFormat(DATE_TIME).format(new Date(System.currentTimeMillis() - days * 86400000L)); }

	private static double num(String v) {
		try { return Double.parseDouble(v.replaceAll("[^0-9.]", "")); } catch (RuntimeException e) { return 0; }
	}

	private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

	private static boolean mobile(String v) { return v.matches("1\\d{10}"); }

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> l, String col) {
		l.sort((a, b) -> b.get(col).compareTo(a.get(col)));
		return l;
	}

	private int score(String uid) {
		int n = 0;
		for (Map<String, String> r : where("score", "uid", uid)) n += ("0".equals(r.get("symbol")) ? -1 : 1) * (int) num(r.get("score"));
		return n;
	}

	private String reward(String uid) {
		double n = 0;
		for (Map<String, String> r : where("reward", "uid", uid)) n += num(r.get("fee"));
		return money(n);
	}

	private void message(String uid, String text) { add("message", "id", nextId("message"), "uid", uid, "content", text, "buildtime", now("yyyy-MM-dd HH:mm")); }

	private void addScore(String uid, String text, String points) {
		add("score", "id", nextId("score"), "uid", uid, "describe", text, "score", points, "symbol", "1", "time", now("yyyy-MM-dd HH:mm"));
	}

	/** The home/banner target of a kind (sign) and id: name, text, pic and category index. */
	private Map<String, String> target(String sign, String id) {
		Map<String, String> b = "0".equals(sign) ? find("building", "bid", id) : null, r = new HashMap<>();
		if (b != null) {
			r.put("name", b.get("name")); r.put("text", b.get("address")); r.put("pic", b.get("picture")); r.put("type", "0");
			return r;
		}
		Map<String, String> o = "0".equals(sign) ? find("goods", "gid", id) : find("promo", "tuid", id);
		if (o == null) throw new Fail("9999", "数据错误：" + id);
		r.put("name", o.get("name")); r.put("text", "0".equals(sign) ? o.get("mark") : o.get("descibe")); r.put("pic", o.get("pic"));
		r.put("type", String.valueOf((int) num(o.get("oneclass")) - 1));
		return r;
	}

	private Map<String, String> promo(Map<String, Object> q) { return need("promo", "tuid", param(q, "m_tuid"), "团购/活动不存在"); }

	private void open(Map<String, String> p) {
		String n = now("yyyy-MM-dd HH:mm");
		check(p.get("stime").compareTo(n) <= 0, "活动尚未开始");
		check(p.get("etime").isEmpty() || p.get("etime").compareTo(n) >= 0, "活动已结束");
	}

	private boolean free(Map<String, String> unit) {
		Map<String, String> o = find("order", "orderno", unit.get("orderno"));
		return o == null || "3".equals(o.get("state")) || "5".equals(o.get("state"));
	}

	private String unitText(Map<String, String> u) {
		return u == null ? "" : u.get("buildingnum") + "栋" + u.get("unitnum") + "单元" + u.get("doorno") + "号";
	}

	private String newOrder(Map<String, Object> r, String goodstype, String oneclass, String gid, String unit, String fee, String remark, String name) {
		double amount = num(fee);
		String no = now(STAMP) + String.format("%02d", ++seq % 100);
		add("order", "orderno", no, "uid", me.get("uid"), "goodstype", goodstype, "oneclass", oneclass, "gid", gid, "unit", unit,
				"servicefee", money(amount), "remark", remark, "state", "1", "orderstate", amount > 0 ? "待支付" : "已参与",
				"refundreason", "", "refundtime", "", "mark", "", "buildtime", now(STAMP));
		message(me.get("uid"), "您已参与【" + name + "】，订单号" + no);
		r.put("m_orderno", no);
		r.put("m_price", money(amount));
		return amount > 0 ? "订单已提交，请支付" : "参与成功";
	}

	private Map<String, String> order(Map<String, Object> q) {
		Map<String, String> o = find("order", "orderno", param(q, "orderno"));
		if (o == null || !o.get("uid").equals(me.get("uid"))) throw new Fail("0003", "订单不存在");
		return o;
	}

	private Map<String, String> orderTarget(Map<String, String> o) {
		Map<String, String> t = "0".equals(o.get("goodstype")) ? find("goods", "gid", o.get("gid")) : find("promo", "tuid", o.get("gid"));
		if (t == null) t = find("building", "bid", o.get("gid"));
		Map<String, String> r = new HashMap<>();
		if (t != null) { r.put("name", t.get("name")); r.put("pic", t.containsKey("picture") ? t.get("picture") : t.get("pic")); }
		return r;
	}

	private void passwords(Map<String, Object> q) {
		String p = param(q, "m_password");
		check(p.equals(param(q, "m_agpassword")), "两次输入的密码不一致");
		check(p.length() >= 6 && p.length() <= 20, "密码长度应为6-20位");
	}

	private void smsSent(String phone, String flag, String code) {
		for (Map<String, String> r : where("sms", "phone", phone))
			if (flag.equals(r.get("flag")) && r.get("code").equals(code) && System.currentTimeMillis() - Long.parseLong(r.get("time")) < 10 * 60000L) return;
		throw new Fail("0001", "验证码错误");
	}

	private Map<String, String> newUser(String phone, String pwd, String type) {
		String prefix = "1".equals(type) ? "M" : "B", spread;
		int n = rows("user").size() + 1;
		do spread = prefix + String.format("%03d", n++); while (find("user", "spread", spread) != null);
		return add("user", "uid", String.valueOf(30000 + rows("user").size() + 1), "phone", phone, "pwd", pwd, "type", type,
				"nicheng", "用户" + phone.substring(phone.length() - 4), "name", "", "idnum", "", "sex", "", "bank", "", "bankno", "",
				"level", "V1", "spread", spread, "inviter", "", "agency", "", "agencyarea", "", "shop", "", "imagetime", "",
				"registtime", now(STAMP), "signdate", "", "session", "");
	}

	private boolean broker(Map<String, String> u) { return !"1".equals(u.get("type")); }

	private int step(Map<String, String> rep) { return (int) num(rep.get("state")); }

	// ---- the operations ----

	@Override
	public synchronized Map<String, Object> invokeService(Map<String, Object> q) {
		Map<String, Object> r = new HashMap<>();
		String op = param(q, "JUDGEMETHOD");
		try {
			me = null;
			if (SESSION.contains(op)) {
				me = find("user", "uid", param(q, "m_uid"));
				if (me == null || param(q, "m_session").isEmpty() || !param(q, "m_session").equals(me.get("session")))
					throw new Fail("0002", "HOUSE-ACHIEVEMENTL".equals(op) ? TIMEOUT2 : TIMEOUT);
				if (BROKER.contains(op)) check(broker(me), "该功能仅对经纪人开放");
				if (MEMBER.contains(op)) check(!broker(me), "该功能仅对会员开放");
			}
			String text = handle(op, q, r);
			r.put("ERRORCODE", "0000");
			r.put("ERRORDESTRIPTION", text);
		} catch (Fail f) {
			r.clear();
			r.put("ERRORCODE", f.code);
			r.put("ERRORDESTRIPTION", f.getMessage());
		} catch (RuntimeException e) {
			r.clear();
			r.put("ERRORCODE", "9999");
			r.put("ERRORDESTRIPTION", "服务器异常：" + e);
		}
		return r;
	}

	private String handle(String op, Map<String, Object> q, Map<String, Object> r) {
		String uid = me == null ? "" : me.get("uid");
		switch (op) {
		case "HOUSE-LOGIN": {
			Map<String, String> u = find("user", "phone", param(q, "m_userid"));
			check(u != null, "该手机号未注册");
			check(u.get("pwd").equals(param(q, "m_password")), "密码错误");
			u.put("session", UUID.randomUUID().toString().replace("-", ""));
			Map<String, String> inviter = find("user", "uid", u.get("inviter")), agency = find("agency", "code", u.get("agency"));
			proj(r, u, "m_uid m_session m_phone m_nicheng m_name m_username=name m_idnum m_sex m_type m_shopname1=shop m_imagetime "
					+ "m_level m_spreadcode=spread m_agencyid=agency m_agencyarea m_bank m_bankno m_wechat m_alipay");
			proj(r, inviter, "m_sname=name m_sphone=phone");
			if (inviter != null && inviter.get("name").isEmpty()) r.put("m_sname", inviter.get("nicheng"));
			r.put("m_shopname", agency == null ? "" : agency.get("name"));
			r.put("m_headpic", base + "/head/" + u.get("uid") + ".png");
			r.put("m_jifen", String.valueOf(score(u.get("uid"))));
			r.put("m_reward", reward(u.get("uid")));
			r.put("invitenum", String.valueOf(where("user", "inviter", u.get("uid")).size()));
			r.put("ordernum", String.valueOf(where("order", "uid", u.get("uid")).size()));
			return "登录成功";
		}
		case "HOUSE-REGISTER": {
			String phone = param(q, "m_phoneno");
			check(mobile(phone), "手机号码格式不正确");
			check(find("user", "phone", phone) == null, "该手机号已注册");
			passwords(q);
			Map<String, String> inviter = find("user", "spread", param(q, "m_invitecode"));
			check(inviter != null, "邀请码不存在");
			smsSent(phone, "1", param(q, "m_code"));
			Map<String, String> u = newUser(phone, param(q, "m_password"), "1");
			u.put("inviter", inviter.get("uid"));
			message(u.get("uid"), "欢迎注册成为会员！");
			add("reward", "id", nextId("reward"), "uid", inviter.get("uid"), "mark", "邀请会员" + phone + "注册奖励", "fee", "10.00", "time", now("yyyy-MM-dd HH:mm"));
			return "注册成功";
		}
		case "HOUSE-SPECIALREGISTER": {
			String phone = param(q, "m_phoneno");
			check(mobile(phone), "手机号码格式不正确");
			check(find("user", "phone", phone) == null, "该手机号已注册");
			passwords(q);
			check(find("agency", "code", param(q, "m_agency")) != null, "分公司代码不存在");
			check(!param(q, "m_name").isEmpty(), "请填写真实姓名");
			smsSent(phone, "1", param(q, "m_code"));
			Map<String, String> u = newUser(phone, param(q, "m_password"), "0");
			u.put("agency", param(q, "m_agency"));
			u.put("agencyarea", param(q, "m_agencyarea"));
			u.put("shop", param(q, "m_shopname"));
			u.put("name", param(q, "m_name"));
			message(u.get("uid"), "欢迎注册成为经纪人！");
			return "注册成功";
		}
		case "HOUSE-YANCODE": {
			String phone = param(q, "m_phoneno"), flag = param(q, "m_flag"), code = param(q, "m_code"), inv = param(q, "m_invitecode");
			check(mobile(phone), "手机号码格式不正确");
			check(code.matches("\\d{4,6}"), "验证码格式不正确");
			boolean registered = find("user", "phone", phone) != null;
			if ("2".equals(flag)) check(registered, "该手机号未注册");
			else {
				check(!registered, "该手机号已注册");
				if ("0".equals(param(q, "m_type"))) check(find("agency", "code", inv) != null, "分公司代码不存在");
				else check(find("user", "spread", inv) != null, "邀请码不存在");
			}
			for (Map<String, String> old : where("sms", "phone", phone))
				check(System.currentTimeMillis() - Long.parseLong(old.get("time")) >= 60000L, "验证码已发送，请60秒后再试");
			add("sms", "phone", phone, "code", code, "flag", flag, "type", param(q, "m_type"), "invitecode", inv, "time", String.valueOf(System.currentTimeMillis()));
			System.out.println("[shop-server] SMS to " + phone + ": 验证码 " + code);
			return "验证码发送成功";
		}
		case "HOUSE-FINDPWD": {
			Map<String, String> u = find("user", "phone", param(q, "m_phone"));
			check(u != null, "该手机号未注册");
			passwords(q);
			smsSent(u.get("phone"), "2", param(q, "m_code"));
			u.put("pwd", param(q, "m_password"));
			u.put("session", "");
			return "修改成功";
		}
		case "HOUSE-REGISTCONTRACT":
			r.put("content", setting("contract"));
			return "成功";
		case "HOUSE-SIGN": {
			String today = now("yyyy-MM-dd");
			check(!today.equals(me.get("signdate")), "今日已签到");
			me.put("signdate", today);
			addScore(uid, "每日签到", setting("signpoints"));
			return "签到成功，积分+" + setting("signpoints");
		}
		case "HOUSE-PERSONCENTERVIP": {
			Map<String, String> inviter = find("user", "uid", me.get("inviter"));
			r.put("ordernum", String.valueOf(where("order", "uid", uid).size()));
			r.put("jifen", String.valueOf(score(uid)));
			r.put("jiangli", reward(uid));
			proj(r, inviter, "invitename=nicheng invitephone=phone");
			r.put("level", me.get("level"));
			return "成功";
		}
		case "HOUSE-UPDATEINFO": {
			String sign = param(q, "m_sign"), content = param(q, "m_content");
			if ("1".equals(sign)) {
				check(!content.isEmpty(), "昵称不能为空");
				me.put("nicheng", content);
			} else if ("2".equals(sign)) {
				String id = param(q, "m_idnum"), sex = param(q, "m_sex");
				check(id.isEmpty() || id.matches("\\d{15}|\\d{17}[\\dXx]"), "身份证号码格式不正确");
				check(sex.matches("|M|F"), "性别不正确");
				me.put("name", content);
				me.put("idnum", id);
				me.put("sex", sex);
				me.put("bank", param(q, "m_bank"));
				me.put("bankno", param(q, "m_bankno"));
			} else throw new Fail("0003", "参数错误");
			return "修改成功";
		}
		case "HOUSE-UPDATEPICandroid": {
			byte[] img;
			try { img = Base64.getMimeDecoder().decode(param(q, "m_content")); } catch (IllegalArgumentException e) { img = new byte[0]; }
			check(img.length > 0, "图片数据错误");
			heads.put(uid + ".png", img);
			me.put("imagetime", param(q, "m_imagetime"));
			return "上传成功";
		}
		case "HOUSE-CANCELCOMPANY":
			check(!me.get("agency").isEmpty(), "您未加入任何分公司");
			me.put("agency", "");
			me.put("agencyarea", "");
			me.put("shop", "");
			me.put("session", "");
			return "已解除经纪人关系";
		case "HOUSE-FIRSTPAGEPIC": {
			List<Object> l = new ArrayList<>();
			for (Map<String, String> b : rows("banner")) {
				Map<String, Object> m = proj(b, "m_headpiclist=pic m_goodsid=target m_sign m_lunboid m_flag");
				m.put("m_type", b.get("target").isEmpty() ? "0" : target(b.get("sign"), b.get("target")).get("type"));
				l.add(m);
			}
			r.put("HEADPICLIST", l);
			return "成功";
		}
		case "HOUSE-FIRSTPAGEPICDETAIL": {
			Map<String, String> b = find("banner", "lunboid", param(q, "m_lunboid"));
			check(b != null && !b.get("notice").isEmpty(), "公告不存在");
			r.put("m_headpiclist", b.get("notice"));
			return "成功";
		}
		case "HOUSE-FIRSTPAGELIST":
			for (String section : new String[] {"jinxuan", "zhuanxiang", "tuijian", "pintuan"}) {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> h : where("home", "section", section)) {
					Map<String, Object> m = proj(target(h.get("sign"), h.get("target")), "m_name m_projectext=text m_picture=pic m_type");
					l.add(proj(m, h, "m_sid=target m_sign"));
				}
				r.put("m_" + section, l);
			}
			return "成功";
		case "HOUSE-SPECIALAREALIST":
			r.put("m_typelist", projAll(rows("zone"), "m_zoneid m_zonename m_title m_picture"));
			return "成功";
		case "HOUSE-SPECIALAREA": {
			List<Object> zones = new ArrayList<>();
			for (Map<String, String> z : rows("zone")) {
				Map<String, Object> m = proj(z, "m_zoneid m_zonename");
				m.put("m_tuanlist", zoneItems(z));
				zones.add(m);
			}
			r.put("m_typelist", zones);
			Map<String, String> z = find("zone", "zoneid", param(q, "m_zoneid"));
			r.put("m_tuanlist", z == null ? new ArrayList<>() : zoneItems(z));
			return "成功";
		}
		case "HOUSE-HELPCENTER":
			r.put("LIST", projAll(rows("help"), "m_id=id question"));
			return "成功";
		case "HOUSE-HELPDETAIL":
			r.put("answer", need("help", "id", param(q, "m_id"), "问题不存在").get("answer"));
			return "成功";
		case "HOUSE-MESSAGECENTER":
			r.put("m_messagelist", projAll(newestFirst(where("message", "uid", uid), "buildtime"), "m_id m_content m_buildtime"));
			return "成功";
		case "HOUSE-AREALIST": {
			Map<String, List<Object>> regions = new LinkedHashMap<>();
			for (Map<String, String> a : rows("area")) regions.computeIfAbsent(a.get("region"), k -> new ArrayList<>()).add(proj(a, "m_aid m_name"));
			List<Object> l = new ArrayList<>();
			for (Map.Entry<String, List<Object>> e : regions.entrySet()) {
				Map<String, Object> m = new HashMap<>();
				m.put("m_region", e.getKey());
				m.put("two", e.getValue());
				l.add(m);
			}
			r.put("m_searcharea", l);
			return "成功";
		}
		case "HOUSE-SEARCHBUILDING": {
			String kw = param(q, "m_keyword");
			List<Map<String, String>> bs = new ArrayList<>(), ps = new ArrayList<>();
			for (Map<String, String> b : rows("building")) if (match(kw, b, "name", "address", "areaname", "label", "wuye")) bs.add(b);
			for (Map<String, String> p : where("promo", "oneclass", "1"))
				if (match(kw, p, "name", "descibe", "goodlabel") || bs.contains(find("building", "bid", p.get("bid")))) ps.add(p);
			return buildings(r, bs, ps);
		}
		case "HOUSE-SEARCHBUILDINGBYWAY": {
			String area = param(q, "m_area"), aid = param(q, "m_content"), wuye = param(q, "m_wuye"), more = param(q, "m_moreword");
			double[][] bands = {{0, 1e12}, {0, 10000}, {10000, 18000}, {18000, 25000}, {25000, 1e12}, {10000, 30000}};
			int band = (int) num(param(q, "m_price"));
			double[] pr = bands[band >= 0 && band < bands.length ? band : 0];
			List<Map<String, String>> bs = new ArrayList<>(), ps = new ArrayList<>();
			for (Map<String, String> b : rows("building")) {
				double price = num(b.get("price"));
				if ((any(area) || area.equals(b.get("region"))) && (any(aid) || aid.equals(b.get("aid")))
						&& (any(wuye) || wuye.equals(b.get("wuye"))) && (any(more) || b.get("label").contains(more))
						&& price >= pr[0] && price < pr[1]) bs.add(b);
			}
			for (Map<String, String> p : where("promo", "oneclass", "1")) if (bs.contains(find("building", "bid", p.get("bid")))) ps.add(p);
			return buildings(r, bs, ps);
		}
		case "HOUSE-HOUSEDETAIL": {
			Map<String, String> b = need("building", "bid", param(q, "m_bid"), "楼盘不存在");
			proj(r, b, "m_picture m_name m_address m_projectpic m_licence");
			r.put("m_price", b.get("price") + "元/㎡");
			r.put("m_housetype", projAll(where("housetype", "bid", b.get("bid")), "m_hid m_hname m_housepic m_roomnum m_hallnum"));
			return "成功";
		}
		case "HOUSE-HOUSETYPE": {
			Map<String, String> h = need("housetype", "hid", param(q, "m_hid"), "户型不存在"), b = find("building", "bid", h.get("bid"));
			proj(r, h, "m_housepic m_name=hname m_roomnum m_hallnum m_toiletnum m_areanum m_housedetail m_bid");
			proj(r, b, "m_building=name m_address");
			List<Map<String, String>> others = where("housetype", "bid", h.get("bid"));
			others.remove(h);
			r.put("m_housetype", projAll(others, "m_hid m_hname m_housepic m_roomnum m_hallnum"));
			return "成功";
		}
		case "HOUSE-GROUPBUYDETAIL": {
			Map<String, String> p = promo(q);
			proj(r, p, "m_name m_pic m_servefee m_mprice m_busyname m_busyaddress m_busytel m_stime m_etime m_hdtime m_deltailinfo "
					+ "m_carefulinfo m_limitlevel m_limitlevel2 m_type=kind m_goodlabel m_oneclass m_buildid=bid");
			List<Object> units = new ArrayList<>();
			for (Map<String, String> u : where("unit", "tuid", p.get("tuid"))) {
				if (!free(u)) continue;
				Map<String, Object> m = proj(u, "m_hid=id m_buildingnum m_unitnum m_doorno m_totalprice m_label");
				units.add(proj(m, find("housetype", "hid", u.get("hid")), "m_roomnum m_hallnum m_areanum m_housepic"));
			}
			r.put("m_housesourcelist", units);
			return "成功";
		}
		case "HOUSE-READTOCHECK": {
			Map<String, String> b = need("building", "bid", param(q, "buildingid"), "楼盘不存在");
			add("visit", "id", nextId("visit"), "uid", uid, "bid", b.get("bid"), "name", param(q, "m_name"), "phone", param(q, "m_phone"), "time", now("yyyy-MM-dd HH:mm"));
			message(uid, "您已预约【" + b.get("name") + "】看房");
			return "预约成功，置业顾问将尽快与您联系";
		}
		case "HOUSE-SHAREJIFEN":
			addScore(uid, "分享奖励", setting("sharepoints"));
			return "分享成功，积分+" + setting("sharepoints");
		case "HOUSE-SEARCHALL": {
			List<String> cats = cats(q.get("m_type"));
			String kw = param(q, "m_keyword");
			List<Object> ps = new ArrayList<>(), gs = new ArrayList<>();
			for (Map<String, String> p : rows("promo"))
				if ((cats.isEmpty() || cats.contains(p.get("oneclass"))) && match(kw, p, "name", "descibe", "goodlabel"))
					ps.add(proj(p, "m_tuid m_name m_descibe m_pic m_type=kind m_oneclass"));
			if (cats.isEmpty() || cats.contains("1"))
				for (Map<String, String> b : rows("building"))
					if (match(kw, b, "name", "address", "areaname", "label")) {
						Map<String, Object> m = proj(b, "m_gid=bid m_pic=picture m_name m_mark=arearegion m_priceregion=price m_goodlabel=label");
						m.put("m_servefee", "");
						m.put("m_oneclass", "1");
						gs.add(m);
					}
			for (Map<String, String> g : rows("goods"))
				if ((cats.isEmpty() || cats.contains(g.get("oneclass"))) && match(kw, g, "name", "mark", "goodlabel"))
					gs.add(proj(g, "m_gid m_pic m_name m_mark m_priceregion m_goodlabel m_servefee m_oneclass"));
			r.put("m_tuangoulist", ps);
			r.put("m_goodslist", gs);
			return "成功";
		}
		case "HOUSE-ACTIVITYLIST": {
			List<String> cats = cats(q.get("m_type"));
			String kw = param(q, "m_keyword");
			List<Object> l = new ArrayList<>();
			for (Map<String, String> p : where("promo", "kind", "2"))
				if ((cats.isEmpty() || cats.contains(p.get("oneclass"))) && match(kw, p, "name", "descibe", "goodlabel"))
					l.add(proj(p, "m_oneclass m_pic m_mprice m_servefee m_descibe m_tuid m_name m_type=kind"));
			r.put("m_tuangoulist", l);
			return "成功";
		}
		case "HOUSE-FINDLIST": {
			String kind = param(q, "m_sign");
			if (!kind.equals("1") && !kind.equals("2")) throw new Fail("0003", "参数错误");
			r.put("m_grouplist", projAll(where("promo", "kind", kind), "m_tuid m_name m_descibe m_servefee m_mprice m_pic m_oneclass"));
			return "成功";
		}
		case "HOUSE-GOODSDETAIL":
			proj(r, need("goods", "gid", param(q, "m_gid"), "商品不存在"), "m_name m_pic m_deltailinfo m_carefulinfo m_servefee m_priceregion "
					+ "m_price m_busyname m_busyaddress m_busytel m_servetext m_goodlabel");
			return "成功";
		case "HOUSE-JOINGROUPBUY": {
			Map<String, String> p = promo(q), unit = null;
			check("1".equals(p.get("oneclass")), "该团购不是房产团购");
			check(param(q, "m_bid").isEmpty() || param(q, "m_bid").equals(p.get("bid")), "楼盘与团购不符");
			open(p);
			if (!param(q, "m_hid").isEmpty()) {
				unit = find("unit", "id", param(q, "m_hid"));
				check(unit != null && unit.get("tuid").equals(p.get("tuid")), "房源不存在");
				check(free(unit), "该房源已被预订");
			}
			String text = newOrder(r, p.get("kind"), "1", p.get("tuid"), unit == null ? "" : unit.get("id"), p.get("servefee"), "", p.get("name"));
			if (unit != null) unit.put("orderno", (String) r.get("m_orderno"));
			return text;
		}
		case "HOUSE-JOINGROUPBUYGOODS": {
			Map<String, String> p = promo(q);
			check(!"1".equals(p.get("oneclass")), "房产团购请选择房源参与");
			open(p);
			return newOrder(r, p.get("kind"), p.get("oneclass"), p.get("tuid"), "", p.get("servefee"), param(q, "m_remark"), p.get("name"));
		}
		case "HOUSE-GOODSORDER": {
			Map<String, String> g = need("goods", "gid", param(q, "gid"), "商品不存在");
			return newOrder(r, "0", g.get("oneclass"), g.get("gid"), "", g.get("servefee"), param(q, "m_remark"), g.get("name"));
		}
		case "HOUSE-ALIPAY-SIGN": {
			String content = param(q, "m_content");
			check(!content.isEmpty(), "签名内容为空");
			try {
				Signature sig = Signature.getInstance(content.contains("sign_type=RSA2") ? "SHA256withRSA" : "SHA1withRSA");
				sig.initSign(keys.getPrivate());
				sig.update(content.getBytes(StandardCharsets.UTF_8));
				r.put("m_sign", Base64.getEncoder().encodeToString(sig.sign()));
			} catch (Exception e) {
				throw new Fail("9999", "签名失败");
			}
			return "成功";
		}
		case "HOUSE-ORDERRECORDVIP": {
			List<Object> l = new ArrayList<>();
			for (Map<String, String> o : newestFirst(where("order", "uid", uid), "buildtime")) {
				Map<String, Object> m = proj(o, "orderno buildtime servicefee goodstype orderstate gid state");
				proj(m, orderTarget(o), "pic name");
				m.put("type", String.valueOf((int) num(o.get("oneclass")) - 1));
				m.put("buildinginfo", unitText(find("unit", "id", o.get("unit"))));
				l.add(m);
			}
			r.put("LIST", l);
			return "成功";
		}
		case "HOUSE-ORDERDETAIL": {
			Map<String, String> o = order(q), u = find("unit", "id", o.get("unit"));
			Map<String, String> h = u == null ? null : find("housetype", "hid", u.get("hid"));
			proj(r, o, "orderstate state refundtime refundreason mark m_remark=remark");
			proj(r, h, "housepic areanum");
			proj(r, u, "totalprice");
			r.put("housetype", h == null ? "" : h.get("roomnum") + "室" + h.get("hallnum") + "厅");
			if (h == null) r.put("housepic", orderTarget(o).getOrDefault("pic", ""));
			return "成功";
		}
		case "HOUSE-REFUND": {
			Map<String, String> o = order(q);
			check("1".equals(o.get("state")) || "5".equals(o.get("state")), "该订单当前状态不能退款");
			check(num(o.get("servicefee")) > 0, "该订单无需退款");
			check(!("0".equals(o.get("goodstype")) && "1".equals(o.get("oneclass"))), "该订单不能退款");
			check(!param(q, "reason").isEmpty(), "请填写退款原因");
			o.put("state", "2");
			o.put("orderstate", "退款审核中");
			o.put("refundreason", param(q, "reason"));
			o.put("refundtime", now(STAMP));
			message(uid, "您的订单" + o.get("orderno") + "已申请退款，请等待审核");
			return "退款申请已提交";
		}
		case "HOUSE-HOUSEDETAILREPORT":
			r.put("m_sign", "1".equals(need("building", "bid", param(q, "m_bid"), "楼盘不存在").get("report")) ? "0" : "1");
			return "成功";
		case "HOUSE-HOUSETYPEREPORT": {
			Map<String, String> b = find("building", "bid", need("housetype", "hid", param(q, "m_hid"), "户型不存在").get("bid"));
			r.put("m_sign", "1".equals(b.get("report")) ? "0" : "1");
			r.put("m_bid", b.get("bid"));
			return "成功";
		}
		case "HOUSE-REPORT": {
			Map<String, String> b = need("building", "bid", param(q, "m_bid"), "楼盘不存在");
			String name = param(q, "m_name"), p1 = param(q, "m_phone1"), p2 = param(q, "m_phone2");
			check("1".equals(b.get("report")), "该楼盘暂不接受报备");
			check(!name.isEmpty(), "请填写客户姓名");
			check(mobile(p1), "客户手机号码格式不正确");
			check(p2.isEmpty() || mobile(p2) && !p2.equals(p1), "备用手机号码不正确");
			for (Map<String, String> old : where("report", "bid", b.get("bid")))
				check(!(old.get("phone").equals(p1) && !"5".equals(old.get("isfinish"))), "该客户已被报备");
			String no = "BB" + String.format("%04d", rows("report").size() + 1);
			add("report", "orderno", no, "uid", uid, "bid", b.get("bid"), "name", name, "phone", p1, "phone2", p2, "state", "0",
					"isfinish", "0", "reason", "", "finishreason", "", "actualprice", "0", "buildtime", now(DATE_TIME), "checktime", "",
					"visit_time", "", "prepare_time", "", "buy_time", "", "sign_time", "", "fee_time", "");
			message(uid, "您已成功报备客户" + name + "（" + b.get("name") + "）");
			return "报备成功";
		}
		case "HOUSE-BUILDREPORT":
			r.put("m_buildlist", projAll(where("building", "report", "1"), "m_name m_bid"));
			return "成功";
		case "HOUSE-BUILDlIST":
			r.put("m_buildlist", projAll(rows("building"), "m_name m_bid"));
			return "成功";
		case "HOUSE-ALREADYREPORT": {
			List<Object> l = new ArrayList<>();
			for (Map<String, String> b : rows("building"))
				for (Map<String, String> rep : where("report", "uid", uid))
					if (rep.get("bid").equals(b.get("bid"))) { l.add(proj(b, "m_bname=name m_bid")); break; }
			r.put("HEADPICLIST", l);
			return "成功";
		}
		case "HOUSE-CONSUMERMANAGE": {
			String bid = param(q, "m_bid"), state = param(q, "m_state"), time = param(q, "m_time");
			String since = "1".equals(time) ? ago(7) : "2".equals(time) ? ago(30) : "";
			List<Object> l = new ArrayList<>();
			for (Map<String, String> rep : newestFirst(where("report", "uid", uid), "buildtime")) {
				int st = step(rep);
				if (!any(bid) && !bid.equals(rep.get("bid")) || rep.get("buildtime").compareTo(since) < 0
						|| "1".equals(state) && st > 1 || "2".equals(state) && (st < 2 || st > 3) || "3".equals(state) && st < 4) continue;
				Map<String, Object> m = proj(rep, "m_actualprice m_phone m_name m_orderno m_reporttime=buildtime m_state");
				m.put("m_state1", "5".equals(rep.get("isfinish")) ? "5" : "0");
				m.put("m_bname", find("building", "bid", rep.get("bid")).get("name"));
				l.add(m);
			}
			r.put("m_consumerlist", l);
			return "成功";
		}
		case "HOUSE-CONSUMERDETAIL": {
			Map<String, String> rep = find("report", "orderno", param(q, "m_orderno"));
			if (rep == null || !rep.get("uid").equals(uid)) throw new Fail("0003", "报备记录不存在");
			proj(r, rep, "m_state m_name m_phone m_buildtime m_checktime m_visit_time m_prepare_time m_buy_time m_sign_time m_fee_time "
					+ "m_isfinish m_reason m_finishreason");
			r.put("m_bname", find("building", "bid", rep.get("bid")).get("name"));
			return "成功";
		}
		case "HOUSE-ACHIEVEMENTL": {
			String bid = param(q, "m_content");
			int[] mine = null;
			List<int[]> all = new ArrayList<>();
			for (Map<String, String> u : rows("user")) {
				if (!broker(u)) continue;
				int[] c = new int[9]; // week, month, all x report, visit, sign
				for (Map<String, String> rep : where("report", "uid", u.get("uid"))) {
					if (!any(bid) && !bid.equals(rep.get("bid"))) continue;
					int st = step(rep);
					String at = rep.get("buildtime");
					for (int span = 0; span < 3; span++)
						if (span == 2 || at.compareTo(ago(span == 0 ? 7 : 30)) >= 0) {
							c[span * 3]++;
							if (st >= 2) c[span * 3 + 1]++;
							if (st >= 5) c[span * 3 + 2]++;
						}
				}
				all.add(c);
				if (u == me) mine = c;
			}
			String[] names = {"report", "visit", "sign"};
			for (int k = 0; k < 3; k++) {
				int rank = 1;
				for (int[] c : all) if (c[6 + k] > mine[6 + k]) rank++;
				r.put(names[k] + "_rank", String.valueOf(rank));
				r.put("m_week" + names[k], String.valueOf(mine[k]));
				r.put("m_month" + names[k], String.valueOf(mine[3 + k]));
				r.put("m_all" + names[k], String.valueOf(mine[6 + k]));
			}
			return "成功";
		}
		case "HOUSE-SCORERECORD":
			r.put("total", String.valueOf(score(uid)));
			r.put("LIST", projAll(newestFirst(where("score", "uid", uid), "time"), "describe score symbol"));
			return "成功";
		case "HOUSE-MYREWARD":
			r.put("reward", reward(uid));
			r.put("LIST", projAll(newestFirst(where("reward", "uid", uid), "time"), "mark fee"));
			return "成功";
		case "HOUSE-INVITEDLIST":
			r.put("LIST", projAll(newestFirst(where("user", "inviter", uid), "registtime"), "nicheng phone registtime"));
			return "成功";
		default:
			throw new Fail("0003", "未知的操作：" + op);
		}
	}

	private String buildings(Map<String, Object> r, List<Map<String, String>> bs, List<Map<String, String>> ps) {
		List<Object> l = new ArrayList<>();
		for (Map<String, String> b : bs) {
			Map<String, Object> m = proj(b, "m_bid m_name m_areaname m_label m_arearegion m_picture");
			m.put("m_price", b.get("price") + "元/㎡");
			l.add(m);
		}
		r.put("m_buildinglist", l);
		r.put("m_tuangoulist", projAll(ps, "m_tuid m_pic m_descibe m_name m_type=kind"));
		return "成功";
	}

	private List<Object> zoneItems(Map<String, String> z) {
		List<Object> l = new ArrayList<>();
		for (String id : z.get("items").split(","))
			l.add(proj(need("promo", "tuid", id.trim(), "团购/活动不存在"), "m_gid=tuid m_name m_pic m_mprice m_servefee m_mark=descibe m_oneclass m_type=kind m_limitlevel"));
		return l;
	}
}
