/*
 * Stand-in for the app's server (not the real server): endpoints with real logic beyond the
 * generic table: staff and member login, tokens, picture and SMS codes, passwords, the store
 * list, home counters, store info and settings, opening a card, the store's invoice application.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;
import stand.server.StandServer.Sess;

final class Logic {
	/** 5x7 digit glyphs, one int per row, for the picture codes. */
	private static final int[][] GLYPHS = {{14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
			{31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14},
			{31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

	static void register(StandServer s) {
		System.setProperty("java.awt.headless", "true");
		s.unnamed("pwd", "/store/loginverify", "/member/loginverifymergev2", "/store/setpwd", "/store/logout", "/member/logout",
				"/store/setpaypwd", "/member/updatepassword");
		s.unnamed("oldpwd,pwd", "/member/changepwd", "/store/changepaypwd");
		s.open("/store/loginverify", "/member/loginverifymergev2", "/member/verifycode", "/store/verifycode", "/member/verifycode2",
				"/store/getstorelist", "/store/forgetpwd", "/member/forgetpwd", "/store/setpwd", "/member/retrievepassword",
				"/member/updatepassword", "/store/logout", "/member/logout");
		s.on("/store/loginverify", Logic::staffLogin);
		s.on("/store/loginverify_merge", Logic::switchStore);
		s.on("/member/loginverifymergev2", Logic::mergeLogin);
		s.on("/member/verifycode", Logic::picture);
		s.on("/store/verifycode", Logic::picture);
		s.on("/member/verifycode2", Logic::picture);
		s.on("/store/getstorelist", Logic::storeList);
		s.on("/store/logout", Logic::logout);
		s.on("/member/logout", Logic::logout);
		s.on("/store/forgetpwd", r -> sendSms(r, r.s("phone"), !staffs(r.db(), r.s("phone"), 0).isEmpty()));
		s.on("/store/changephonesms", r -> sendSms(r, r.s("oldphone"), !staffs(r.db(), r.s("oldphone"), 0).isEmpty()));
		s.on("/member/forgetpwd", r -> sendSms(r, r.s("phone"), known(r, r.s("phone"))));
		s.on("/member/retrievepassword", r -> {
			if (!picCheck(r, r.s("phone"), r.s("pcode"))) throw new Fail(2, "图片验证码错误");
			return sendSms(r, r.s("phone"), known(r, r.s("phone")));
		});
		s.on("/store/setpwd", r -> setPwd(r, r.s("vcode")));
		s.on("/member/updatepassword", r -> setPwd(r, r.s("code")));
		s.on("/store/changepwd", Logic::changePwd);
		s.on("/member/changepwd", Logic::changePwd);
		s.on("/store/changepaypwd", Logic::payPwd);
		s.on("/store/setpaypwd", r -> {
			smsCheck(r, phone(r), r.s("vcode"));
			for (JsonObject o : staffAt(r)) r.db().put("staffs", o, "pay_pwd", need(r, "pwd"));
			return null;
		});
		s.on("/store/issetpaypwd", r -> {
			if (Db.str(staffAt(r).get(0), "pay_pwd").isEmpty()) throw new Fail(2, "未设置支付密码");
			return null;
		});
		s.on("/store/changephone", Logic::changePhone);
		s.on("/store/index", Logic::index);
		s.on("/storeadmin/getstoreinfo", Logic::storeInfo);
		s.on("/store/setstoreextra", r -> {
			JsonObject x = extra(r);
			x.add(need(r, "col"), Db.typed(x.get(r.s("col")), r.s("col"), r.s("val")));
			return null;
		});
		s.on("/store/setvouchervoice", r -> {
			JsonObject x = extra(r);
			x.addProperty("voucher_voice", Db.num(x, "voucher_voice") == 1 ? 0 : 1);
			return x.deepCopy();
		});
		s.on("/recharge/addvip", Logic::openCard);
		s.on("/store/invoiceapplication", Logic::invoice);
	}

	/** Staff records whose phone or account is acc, at one store (0: any). */
	static List<JsonObject> staffs(Db db, String acc, long store) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : db.all("staffs"))
			if (!acc.isEmpty() && (acc.equals(Db.str(o, "phone")) || acc.equals(Db.str(o, "account"))) && (store == 0 || Db.num(o, "store_id") == store)) l.add(o);
		return l;
	}

	private static Object staffLogin(Req r) {
		String acc = r.s("account");
		guard(r, acc);
		List<JsonObject> l = staffs(r.db(), acc, r.n("store_id"));
		if (l.isEmpty() || !Db.str(l.get(0), "pwd").equals(r.s("pwd"))) throw wrong(r, acc);
		r.srv.fails.remove(acc);
		return loginInfo(r, l.get(0));
	}

	/** Store switch of a logged-in account: no password, a new token for the chosen store. */
	private static Object switchStore(Req r) {
		String acc = r.s("Account").isEmpty() ? r.s("account") : r.s("Account");
		List<JsonObject> l = staffs(r.db(), acc, r.n("store_id"));
		if (r.sess == null) throw new Fail(2, "请先登录");
		if (l.isEmpty()) throw new Fail(2, "您不是该门店的员工");
		if (!Db.str(l.get(0), "phone").equals(r.sess.phone)) throw new Fail(2, "账号不符，请重新登录");
		return loginInfo(r, l.get(0));
	}

	private static JsonObject loginInfo(Req r, JsonObject staff) {
		Db db = r.db();
		long sid = Db.num(staff, "store_id");
		Sess s = r.srv.login(Db.str(staff, "phone"), Db.num(staff, "id"), 0, sid);
		JsonObject d = new JsonObject();
		d.addProperty("Token", s.token);
		d.add("Staff", db.out("staffs", staff));
		d.add("Store", db.out("stores", db.get("stores", sid)));
		JsonObject role = db.get("roles", Db.num(staff, "role_id"));
		JsonArray perms = new JsonArray();
		for (JsonObject p : db.all("permissions")) {
			if (Db.num(staff, "is_superadmin") != 1 && (role == null || !Db.eq(role, "pids", Db.str(p, "id")))) continue;
			JsonObject o = db.out("permissions", p);
			o.addProperty("is_selected", 1);
			o.addProperty("staff_Id", Db.num(staff, "id"));
			perms.add(o);
		}
		d.add("Permissions", perms);
		d.add("CustomMenus", db.out("modules", db.where("modules", "store_id", String.valueOf(sid))));
		JsonObject invoice = db.first("invoices", "store_id", String.valueOf(sid)), none = new JsonObject();
		none.addProperty("status", "0");
		d.add("Invoice", invoice != null ? db.out("invoices", invoice) : none);
		return d;
	}

	/** A store's invoice application: the form's fields, then status "1" (applied); a new one replaces it. */
	private static Object invoice(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("store_id", Db.num(store(r), "id"));
		for (String k : new String[] {"title", "tax_no", "receiver", "phone", "address"}) o.addProperty(k, need(r, k));
		o.addProperty("status", "1");
		r.db().all("invoices").removeIf(x -> Db.num(x, "store_id") == Db.num(o, "store_id"));
		r.db().insert("invoices", o);
		return null;
	}

	/** Login of the merged account: a staff gets the stores to choose from, a member his card stores. */
	private static Object mergeLogin(Req r) {
		Db db = r.db();
		String acc = r.s("account"), pwd = r.s("pwd");
		guard(r, acc);
		List<JsonObject> st = new ArrayList<>();
		for (JsonObject o : staffs(db, acc, 0)) if (Db.str(o, "pwd").equals(pwd)) st.add(o);
		JsonObject mem = db.first("members", "phone", acc);
		boolean staff = !st.isEmpty();
		if (!staff && (mem == null || !Db.str(mem, "pwd").equals(pwd))) throw wrong(r, acc);
		r.srv.fails.remove(acc);
		List<JsonObject> stores = new ArrayList<>();
		for (JsonObject o : staff ? st : db.where("vips", "member_id", Db.str(mem, "id"))) {
			JsonObject s = db.get("stores", Db.num(o, "store_id"));
			if (s != null && !stores.contains(s)) stores.add(s);
		}
		Sess s = r.srv.login(staff ? Db.str(st.get(0), "phone") : acc, staff ? Db.num(st.get(0), "id") : 0, mem == null ? 0 : Db.num(mem, "id"),
				stores.isEmpty() ? 0 : Db.num(stores.get(0), "id"));
		JsonObject d = new JsonObject();
		d.addProperty("Token", s.token);
		d.addProperty("is_staff", staff);
		if (mem != null) d.add("Member", db.out("members", mem));
		d.add("StoreList", db.out("stores", stores));
		return d;
	}

	/** After three wrong passwords a login needs the code of the last picture served for the account. */
	private static void guard(Req r, String acc) {
		if (r.srv.fails.getOrDefault(acc, 0) < 3) return;
		if (!picCheck(r, acc, r.s("VerifyCode"))) throw new Fail(4, "请输入正确的图片验证码");
	}

	/** True when code is that of the last picture served for the phone; a code serves once. */
	private static boolean picCheck(Req r, String phone, String code) {
		if (code.isEmpty() || !code.equals(r.srv.pics.get(phone))) return false;
		r.srv.pics.remove(phone);
		return true;
	}

	private static Fail wrong(Req r, String acc) {
		int n = r.srv.fails.merge(acc, 1, Integer::sum);
		return n >= 3 ? new Fail(4, "密码错误次数过多，请输入图片验证码") : new Fail(2, "账号密码错误");
	}

	private static Object logout(Req r) {
		if (r.sess != null) {
			r.srv.sessions.remove(r.sess.token);
			if (r.srv.last == r.sess) r.srv.last = null;
		}
		return null;
	}

	private static Object storeList(Req r) {
		List<JsonObject> stores = new ArrayList<>();
		for (JsonObject o : staffs(r.db(), r.s("phone"), 0)) {
			JsonObject st = r.db().get("stores", Db.num(o, "store_id"));
			if (st != null) stores.add(st);
		}
		if (stores.isEmpty()) throw new Fail(2, "该账号没有可登录的门店");
		JsonObject d = new JsonObject();
		d.add("StoreList", r.db().out("stores", stores));
		d.add("Store", r.db().out("stores", stores.get(0)));
		return d;
	}

	private static Object picture(Req r) {
		String phone = need(r, "phone");
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) code.append(r.srv.rnd.nextInt(10));
		r.srv.pics.put(phone, code.toString());
		return png(code.toString());
	}

	/** Draws the code's digits as blocks over a few noise lines. */
	static byte[] png(String code) {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Random rnd = new Random(code.hashCode());
		g.setColor(new Color(0xF0F0F0));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(rnd.nextInt(0xFFFFFF)));
			g.drawLine(rnd.nextInt(100), rnd.nextInt(40), rnd.nextInt(100), rnd.nextInt(40));
		}
		for (int i = 0; i < code.length(); i++) {
			int[] rows = GLYPHS[code.charAt(i) - '0'];
			int x0 = 8 + i * 23 + rnd.nextInt(4), y0 = 4 + rnd.nextInt(6);
			g.setColor(new Color(rnd.nextInt(0x60), rnd.nextInt(0x60), rnd.nextInt(0x90)));
			for (int y = 0; y < 7; y++) for (int x = 0; x < 5; x++) if ((rows[y] >> (4 - x) & 1) == 1) g.fillRect(x0 + x * 3, y0 + y * 4, 3, 4);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** "Sends" an SMS code: the stand-in keeps it for smsCode(phone). */
	private static Object sendSms(Req r, String phone, boolean known) {
		if (phone.isEmpty()) throw new Fail(2, "请输入手机号");
		if (!known) throw new Fail(2, "该手机号未注册");
		String code = String.valueOf(100000 + r.srv.rnd.nextInt(900000));
		r.srv.sms.put(phone, code);
		System.err.println("[stand-in] SMS code for " + phone + ": " + code);
		r.success = "验证码已发送";
		return null;
	}

	private static void smsCheck(Req r, String phone, String code) {
		if (code.isEmpty() || !code.equals(r.srv.sms.get(phone))) throw new Fail(2, "短信验证码错误");
		r.srv.sms.remove(phone);
	}

	private static boolean known(Req r, String phone) {
		return r.db().first("members", "phone", phone) != null || !staffs(r.db(), phone, 0).isEmpty();
	}

	private static String phone(Req r) {
		return r.s("phone").isEmpty() && r.sess != null ? r.sess.phone : r.s("phone");
	}

	private static String need(Req r, String k) {
		if (r.s(k).isEmpty()) throw new Fail(2, "缺少参数 " + k);
		return r.s(k);
	}

	private static Object setPwd(Req r, String code) {
		smsCheck(r, phone(r), code);
		return applyPwd(r);
	}

	/** Sets the login password of everyone who logs in with this phone (staff records and member). */
	private static Object applyPwd(Req r) {
		String phone = phone(r), pwd = need(r, "pwd");
		for (JsonObject o : staffs(r.db(), phone, 0)) {
			r.db().put("staffs", o, "pwd", pwd);
			o.addProperty("is_change", 0);
		}
		JsonObject m = r.db().first("members", "phone", phone);
		if (m != null) r.db().put("members", m, "pwd", pwd);
		r.srv.fails.remove(phone);
		return null;
	}

	private static Object changePwd(Req r) {
		String phone = phone(r), old = r.s("oldpwd");
		boolean ok = Db.str(r.db().first("members", "phone", phone), "pwd").equals(old);
		for (JsonObject o : staffs(r.db(), phone, 0)) ok |= Db.str(o, "pwd").equals(old);
		if (!ok || old.isEmpty()) throw new Fail(2, "原密码错误");
		return applyPwd(r);
	}

	/** Staff records of the phone at the request's store. */
	private static List<JsonObject> staffAt(Req r) {
		List<JsonObject> l = staffs(r.db(), phone(r), r.store());
		if (l.isEmpty()) throw new Fail(2, "该手机号不是本店员工");
		return l;
	}

	/** One path checks the old pay password (oldpwd), sets it (pwd) or changes it (both). */
	private static Object payPwd(Req r) {
		JsonObject o = staffAt(r).get(0);
		String old = r.s("oldpwd"), pwd = r.s("pwd");
		if (old.isEmpty() && pwd.isEmpty()) throw new Fail(2, "请输入支付密码");
		if (!old.isEmpty() && !old.equals(Db.str(o, "pay_pwd"))) throw new Fail(2, "支付密码错误");
		if (!pwd.isEmpty()) for (JsonObject x : staffAt(r)) r.db().put("staffs", x, "pay_pwd", pwd);
		return null;
	}

	private static Object changePhone(Req r) {
		String old = need(r, "oldphone"), now = need(r, "newphone");
		smsCheck(r, old, r.s("vcode"));
		if (known(r, now)) throw new Fail(2, "该手机号已被使用");
		for (JsonObject o : staffs(r.db(), old, 0)) {
			if (Db.str(o, "account").equals(old)) o.addProperty("account", now);
			o.addProperty("phone", now);
		}
		JsonObject m = r.db().first("members", "phone", old);
		if (m != null) m.addProperty("phone", now);
		for (Sess s : r.srv.sessions.values()) if (old.equals(s.phone)) s.phone = now;
		return null;
	}

	private static JsonObject store(Req r) {
		JsonObject st = r.db().get("stores", r.store());
		if (st == null) throw new Fail(2, "门店不存在");
		return st;
	}

	private static JsonObject extra(Req r) {
		JsonObject st = store(r);
		if (!st.has("StoreExtra")) st.add("StoreExtra", new JsonObject());
		return st.getAsJsonObject("StoreExtra");
	}

	private static Object storeInfo(Req r) {
		JsonObject st = store(r), d = new JsonObject();
		d.add("Store", r.db().out("stores", st));
		d.add("Images", r.db().out("storeimages", r.db().where("storeimages", "store_id", Db.str(st, "id"))));
		return d;
	}

	/** Records of a store, optionally only those whose field holds the value. */
	private static int count(Db db, String coll, long store, String field, String value) {
		int n = 0;
		for (JsonObject o : db.all(coll)) if (Db.num(o, "store_id") == store && (field == null || Db.eq(o, field, value))) n++;
		return n;
	}

	/** Home counters: members and staff, and the bills still waiting for confirmation. */
	private static Object index(Req r) {
		JsonObject st = store(r), d = new JsonObject();
		Db db = r.db();
		long sid = Db.num(st, "id");
		int rc = count(db, "recharges", sid, "status", "1"), pay = count(db, "orders", sid, "status", "1");
		int tp = count(db, "tradephotos", sid, "status", "1"), ex = count(db, "exchanges", sid, "status", "1");
		d.addProperty("IndexImage", Db.str(st, "index_image"));
		d.addProperty("VipCount", count(db, "vips", sid, "is_freeze", "0"));
		d.addProperty("AdminCount", count(db, "staffs", sid, null, null));
		d.addProperty("RechargeCount", rc);
		d.addProperty("PayCount", pay);
		d.addProperty("TradePhotoCount", tp);
		d.addProperty("ExchangeCount", ex);
		d.addProperty("AdminConfirmCount", rc + pay + tp + ex);
		d.addProperty("MessageCount", count(db, "messages", sid, "is_read", "0"));
		d.addProperty("OpenVipCount", count(db, "openvips", sid, "status", "1"));
		d.addProperty("SmsQty", Db.str(st, "sms_qty"));
		d.addProperty("VipQty", Db.str(st, "vip_qty"));
		d.addProperty("StaffQty", Db.str(st, "staff_qty"));
		d.addProperty("EndTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Db.num(st, "end_time") * 1000)));
		return d;
	}

	/** Open card: finds or creates the member by phone (a new one gets a password, NewPwd) and adds his vip card. */
	private static Object openCard(Req r) {
		Db db = r.db();
		String phone = need(r, "phone"), pwd = "";
		long sid = Db.num(store(r), "id");
		JsonObject mem = db.first("members", "phone", phone);
		if (mem == null) {
			mem = new JsonObject();
			mem.addProperty("phone", phone);
			mem.addProperty("member_name", r.s("member_name"));
			pwd = String.valueOf(100000 + r.srv.rnd.nextInt(900000));
			mem.addProperty("pwd", pwd);
			mem.addProperty("pay_pwd", "");
			db.insert("members", mem);
		}
		for (JsonObject v : db.where("vips", "member_id", Db.str(mem, "id")))
			if (Db.num(v, "store_id") == sid && Db.num(v, "is_freeze") == 0) throw new Fail(2, "该会员已在本店开卡");
		JsonObject v = new JsonObject();
		v.addProperty("store_id", sid);
		v.addProperty("member_id", Db.num(mem, "id"));
		v.addProperty("vip_sn", String.format("V%d%04d", sid, db.all("vips").size() + 1));
		v.addProperty("member_name", r.s("member_name").isEmpty() ? Db.str(mem, "member_name") : r.s("member_name"));
		v.addProperty("member_phone", phone);
		for (String k : new String[] {"cardtype_id", "card_no", "car_no", "memo", "is_signbill", "last_user"}) db.put("vips", v, k, r.s(k));
		v.addProperty("staff_name", Db.str(r.sess == null ? null : db.get("staffs", r.sess.staff), "staff_name"));
		v.addProperty("end_integral", 0);
		v.addProperty("is_freeze", 0);
		v.addProperty("is_trusttee", 0);
		db.insert("vips", v);
		JsonObject d = new JsonObject();
		d.addProperty("NewPwd", pwd);
		d.add("Vip", db.out("vips", v));
		return d;
	}

	private Logic() {
	}
}
