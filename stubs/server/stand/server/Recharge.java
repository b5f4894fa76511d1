/*
 * Stand-in for the app's server (not the real server): recharges and the balances they buy.
 * A recharge order ("recharges") holds one line ("rclines") per package bought; a line's value
 * comes from the package definition: stored value (002) gives money, buy-and-gift (001) gives
 * goods uses, timed (003) gives days. Lines count only while their order is confirmed (status 2);
 * a member whose card is entrusted to a staff member (is_trusttee) waits for that staff's
 * confirmation (status 1, shown as overtime, 3, after a day without answer). What is left on a
 * line is computed here alone (lineOut): orders draw on it, transfers move money between lines.
 * Also the member's usable coupons ("viptickets" of "tickets") and red bag money ("vipredpackets").
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Handler;
import stand.server.StandServer.Req;

final class Recharge {
	static final int WAIT = 1, DONE = 2, OVERTIME = 3, CANCEL = 4;
	static final long DAY = 86400;

	static void register(StandServer s) {
		Handler packages = s.routes.get("/recharge/getpacakges"), count = s.routes.get("/store/getcount"), push = s.routes.get("/store/repushmessage");
		s.on("/recharge/getpacakges", r -> {
			JsonObject d = (JsonObject) packages.handle(r);
			for (JsonElement e : d.getAsJsonArray("Packages")) {
				JsonObject p = e.getAsJsonObject();
				if (Db.dbl(p, "money") == 0) p.addProperty("money", price(p));
			}
			return d;
		});
		s.on("/recharge/addrecharge", Recharge::add);
		s.on("/recharge/getrecharges", Recharge::list);
		s.on("/recharge/getrecharge", r -> {
			JsonObject d = new JsonObject();
			d.add("Rcorder", out(r.db(), order(r, r.s("rcorder_id"))));
			return d;
		});
		s.on("/recharge/confirm", Recharge::confirm);
		s.on("/store/repushmessage", r -> {
			if (!r.s("type").equals("004")) return other(push, r);
			JsonObject o = order(r, r.s("bill_id"));
			if (status(o) != OVERTIME) throw new Fail(2, "该充值无需重发");
			o.addProperty("push_time", Db.now());
			return null;
		});
		s.on("/store/getcount", r -> {
			if (r.s("type").equals("009")) return Points.unconfirmed(r);
			if (r.s("type").equals("008")) {
				int n = 0;
				for (JsonObject o : mine(r, "openvips")) n += Db.num(o, "status") == WAIT ? 1 : 0;
				return Orders.wrap("UnConfirmCount", new JsonPrimitive(n));
			}
			if (!r.s("type").equals("004")) return other(count, r);
			int wait = 0, over = 0;
			for (JsonObject o : mine(r, "recharges")) {
				wait += status(o) == WAIT ? 1 : 0;
				over += status(o) == OVERTIME ? 1 : 0;
			}
			JsonObject d = new JsonObject();
			d.addProperty("UnConfirmCount", wait);
			d.addProperty("OverTimeCount", over);
			d.addProperty("RechargeCount", wait + over);
			return d;
		});
		s.on("/order/getpackages", Recharge::balances);
		s.on("/recharge/transfer", Recharge::transfer);
		s.on("/ticket/getcanusetickets", r -> {
			JsonObject d = new JsonObject();
			JsonArray a = new JsonArray();
			for (JsonObject t : tickets(r.db(), r.n("vip_id"), Db.dbl(r.s("TotalMoney")), r.s("goods_ids"))) a.add(t);
			d.add("Tickets", a);
			return d;
		});
		s.on("/redpacket/getvipredpacket", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("MayUseMoney", redbag(r.db(), r.n("vip_id")));
			return d;
		});
	}

	/** Message types of other areas go to their handler, if one was registered before this one. */
	private static Object other(Handler h, Req r) {
		return h != null ? h.handle(r) : StandServer.unserved(r);
	}

	/** What one package costs: its money, or for stored value the amount paid in (condition_var). */
	static double price(JsonObject p) {
		return Db.dbl(p, "money") != 0 || !"002".equals(Db.str(p, "type")) ? Db.dbl(p, "money") : Db.dbl(p, "condition_var");
	}

	/** Buys the packages of items_json for a member, after checking every amount the app sends. */
	private static Object add(Req r) {
		Db db = r.db();
		JsonObject vip = db.get("vips", r.n("vip_id"));
		if (vip == null || !r.inStore(vip) || Db.num(vip, "is_freeze") != 0) throw new Fail(2, "会员不存在");
		JsonArray items;
		try {
			items = new JsonParser().parse(r.s("items_json")).getAsJsonArray();
		} catch (RuntimeException bad) {
			throw new Fail(2, "参数格式错误: items_json");
		}
		if (items.size() == 0) throw new Fail(2, "请选择充值套餐");
		JsonObject pay = db.get("payments", r.n("pay_id"));
		if (pay == null || !Db.eq(pay, "pay_type", "1")) throw new Fail(2, "请选择支付方式");
		double total = 0;
		List<JsonObject> lines = new ArrayList<>();
		StringBuilder names = new StringBuilder();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject(), p = db.get("packages", Db.num(it, "package_id"));
			long qty = Db.num(it, "qty");
			if (p == null || !r.inStore(p) || Db.num(p, "is_sale") != 1 || !Db.eq(p, "cardtype_ids", Db.str(vip, "cardtype_id")))
				throw new Fail(2, "该会员卡不能购买此套餐");
			if (qty < 1) throw new Fail(2, Db.str(p, "package_name") + "套餐数量错误");
			double extra = Db.dbl(it, "extra_money");
			if (extra < 0 || extra != 0 && !"002".equals(Db.str(p, "type"))) throw new Fail(2, "加送金额错误");
			if (extra != 0 && Db.str(it, "extra_reson").matches("0?")) throw new Fail(2, Db.str(p, "package_name") + "套餐,请设置加送原因！");
			total += price(p) * qty;
			lines.add(line(vip, p, qty, extra, Db.str(it, "extra_reson")));
			names.append(Db.str(p, "package_name")).append("^_^");
		}
		if (!same(total, r.s("money_payable")) || !same(total, r.s("total_money"))) throw new Fail(2, "应付金额不符");
		JsonObject ticket = null;
		double tm = Db.dbl(r.s("ticket_money")), rm = Db.dbl(r.s("redpacket_money"));
		if (r.n("ticket_id") > 0) {
			for (JsonObject t : tickets(db, Db.num(vip, "id"), total, "")) if (Db.num(t, "id") == r.n("ticket_id")) ticket = t;
			if (ticket == null) throw new Fail(2, "优惠券不可用");
			if (!same(Db.dbl(ticket, "ticket_money"), r.s("ticket_money"))) throw new Fail(2, "优惠券金额不符");
		} else if (tm != 0) {
			throw new Fail(2, "优惠券不可用");
		}
		if (rm < 0 || rm > redbag(db, Db.num(vip, "id")) + 0.005) throw new Fail(2, "红包余额不足");
		if (!same(Math.max(0, total - tm - rm), r.s("money_payabled"))) throw new Fail(2, "实付金额不符");
		JsonObject o = new JsonObject();
		o.addProperty("store_id", Db.num(vip, "store_id"));
		o.addProperty("vip_id", Db.num(vip, "id"));
		o.addProperty("member_id", Db.num(vip, "member_id"));
		o.addProperty("member_name", Db.str(vip, "member_name"));
		o.addProperty("member_phone", Db.str(vip, "member_phone"));
		for (String k : new String[] {"money_payable", "money_payabled", "total_money", "free_integral", "ticket_id", "ticket_money", "redpacket_money", "pay_id", "memo", "last_user"})
			db.put("recharges", o, k, r.s(k));
		o.addProperty("pay_name", Db.str(pay, "pay_name"));
		o.addProperty("package_names", names.toString());
		JsonObject staff = r.sess == null ? null : db.get("staffs", r.sess.staff);
		o.addProperty("staff_id", Db.num(staff, "id"));
		o.addProperty("staff_name", Db.str(staff, "staff_name"));
		o.addProperty("staff_account", Db.str(staff, "account"));
		boolean entrusted = Db.num(vip, "is_trusttee") == 1;
		JsonObject trustee = entrusted ? db.get("staffs", Db.num(vip, "trustee_id")) : null;
		o.addProperty("trustee_id", Db.num(trustee, "id"));
		o.addProperty("trustee", Db.str(trustee, "staff_name"));
		o.addProperty("status", entrusted ? WAIT : DONE);
		o.addProperty("push_time", Db.now());
		db.insert("recharges", o);
		o.addProperty("rcorder_id", String.format("RC%d%05d", Db.num(o, "add_time"), Db.num(o, "id")));
		for (JsonObject l : lines) {
			l.addProperty("rcorder_id", Db.str(o, "rcorder_id"));
			long next = 0;
			for (JsonObject x : db.all("rclines")) for (JsonElement i : x.getAsJsonArray("Items")) next = Math.max(next, Db.num(i.getAsJsonObject(), "id"));
			db.insert("rclines", l);
			for (JsonElement e : l.getAsJsonArray("Items")) {
				JsonObject i = e.getAsJsonObject();
				i.addProperty("id", ++next);
				i.addProperty("recharge_id", Db.num(l, "id"));
				i.addProperty("rcorder_id", Db.str(o, "rcorder_id"));
			}
		}
		if (ticket != null) {
			JsonObject vt = db.get("viptickets", Db.num(ticket, "id"));
			vt.addProperty("status", MemberSide.USED);
			vt.addProperty("use_time", Db.now());
			vt.addProperty("order_id", Db.str(o, "rcorder_id"));
		}
		useRedbag(db, Db.num(vip, "id"), rm);
		if (entrusted) r.success = "充值已提交，等待" + Db.str(trustee, "staff_name") + "确认";
		else apply(db, o);
		JsonObject d = new JsonObject();
		d.add("Rcorder", out(db, o));
		return d;
	}

	/** A balance line bought with one package (stored with the order): what the package gives, times the quantity. */
	static JsonObject line(JsonObject vip, JsonObject p, long qty, double extra, String reason) {
		JsonObject l = new JsonObject();
		String type = Db.str(p, "type");
		l.addProperty("store_id", Db.num(p, "store_id"));
		l.addProperty("vip_id", Db.num(vip, "id"));
		l.addProperty("member_id", Db.num(vip, "member_id"));
		l.addProperty("package_id", Db.num(p, "id"));
		l.addProperty("package_name", Db.str(p, "package_name"));
		l.addProperty("type", type);
		l.addProperty("price", price(p));
		l.addProperty("qty", qty);
		l.addProperty("total_price", price(p) * qty);
		l.addProperty("extra_money", extra);
		l.addProperty("extra_reson", reason);
		l.addProperty("is_bundle", Db.num(p, "is_bundle"));
		l.addProperty("account_man", Db.str(p, "account_man"));
		l.addProperty("points", Db.num(p, "points") * qty);
		l.addProperty("total_money", "002".equals(type) ? (Db.dbl(p, "condition_var") + Db.dbl(p, "give_var")) * qty + extra : 0);
		long days = "003".equals(type) ? (Db.num(p, "condition_var") * 30 + Db.num(p, "give_var")) * qty : Db.num(p, "alive_day");
		l.addProperty("days", days);
		JsonArray items = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("Items") == null ? new JsonArray() : p.getAsJsonArray("Items")) {
			JsonObject g = e.getAsJsonObject(), i = new JsonObject();
			for (String k : new String[] {"goods_id", "goods_name", "origin_price", "price", "unit", "unit_name"}) i.add(k, g.get(k));
			long n = Db.num(g, "qty") * ("001".equals(type) ? qty : 1);
			i.addProperty("package_id", Db.num(p, "id"));
			i.addProperty("package_give", Db.num(g, "is_gift"));
			i.addProperty("qty", n);
			items.add(i);
		}
		l.add("Items", items);
		return l;
	}

	/** Makes an order's lines count: their value starts now, and the member gets the points. */
	private static void apply(Db db, JsonObject o) {
		for (JsonObject l : db.where("rclines", "rcorder_id", Db.str(o, "rcorder_id"))) l.addProperty("start_time", Db.now());
		o.addProperty("status", DONE);
		JsonObject vip = db.get("vips", Db.num(o, "vip_id"));
		vip.addProperty("end_integral", Db.dbl(vip, "end_integral") + points(db, o));
	}

	/** The points a recharge order gives: its free points and its packages' points. */
	static long points(Db db, JsonObject o) {
		long points = Db.num(o, "free_integral");
		for (JsonObject l : db.where("rclines", "rcorder_id", Db.str(o, "rcorder_id"))) points += Db.num(l, "points");
		return points;
	}

	/** Confirm (type 2, only the staff the card is entrusted to) or cancel (type 4) a waiting recharge. */
	private static Object confirm(Req r) {
		Db db = r.db();
		JsonObject o = order(r, r.s("rcorder_id"));
		int st = status(o);
		if (st != WAIT && st != OVERTIME) throw new Fail(2, "该充值已处理");
		long type = r.n("type");
		if (type == DONE) {
			if (r.n("uid") != Db.num(o, "trustee_id")) throw new Fail(2, "只有托管人可以确认");
			apply(db, o);
		} else if (type == CANCEL) {
			o.addProperty("status", CANCEL);
			useRedbag(db, Db.num(o, "vip_id"), -Db.dbl(o, "redpacket_money"));
			JsonObject vt = db.get("viptickets", Db.num(o, "ticket_id"));
			if (vt != null && Db.str(vt, "order_id").equals(Db.str(o, "rcorder_id"))) {
				vt.addProperty("status", 1);
				vt.addProperty("use_time", 0);
			}
		} else {
			throw new Fail(2, "操作类型错误");
		}
		o.addProperty("confirm_user", r.n("uid"));
		o.addProperty("confirm_time", Db.now());
		return null;
	}

	/** A waiting order not answered within a day is overtime. */
	static int status(JsonObject o) {
		int st = (int) Db.num(o, "status");
		return st == WAIT && Db.num(o, "push_time") + DAY < Db.now() ? OVERTIME : st;
	}

	private static JsonObject order(Req r, String id) {
		JsonObject o = r.db().first("recharges", "rcorder_id", id);
		if (o == null || id.isEmpty() || !r.inStore(o)) throw new Fail(2, "充值记录不存在");
		return o;
	}

	/** The store's records of a collection (recharges, tradephotos) a staff sees: all for staff_id 0, else the ones he took
	 * or must confirm; vip_id 0 = every member. */
	static List<JsonObject> mine(Req r, String coll) {
		List<JsonObject> l = new ArrayList<>();
		long staff = r.n("staff_id"), vip = r.n("vip_id");
		for (JsonObject o : r.db().all(coll))
			if (r.inStore(o) && (staff == 0 || Db.num(o, "staff_id") == staff || Db.num(o, "trustee_id") == staff) && (vip == 0 || Db.num(o, "vip_id") == vip)) l.add(o);
		return l;
	}

	/** Orders, newest first; type 1..4 picks a status, 0 all. */
	private static Object list(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : mine(r, "recharges")) if (r.n("type") == 0 || status(o) == r.n("type")) l.add(0, o);
		JsonObject d = Routes.page(r, "recharges", l, "Recharges");
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("Recharges")) a.add(out(r.db(), r.db().first("recharges", "rcorder_id", Db.str(e.getAsJsonObject(), "rcorder_id"))));
		d.add("Recharges", a);
		return d;
	}

	/** An order as the app reads it: its status now and its lines as Items. */
	static JsonObject out(Db db, JsonObject o) {
		JsonObject v = o.deepCopy();
		v.addProperty("status", status(o));
		v.addProperty("add_user", Db.str(o, "staff_id"));
		JsonArray items = new JsonArray();
		for (JsonObject l : db.where("rclines", "rcorder_id", Db.str(o, "rcorder_id"))) items.add(lineOut(db, l));
		v.add("Items", items);
		return v;
	}

	/** Whether a record counts on the card: a recharge once confirmed, an order unless cancelled or refunded (4, 5). */
	static boolean counts(JsonObject o, boolean recharge) {
		return recharge ? Db.num(o, "status") == DONE : Db.num(o, "status") < CANCEL;
	}

	/**
	 * A line as the app reads it, with what is left of it: the money credited (total_money) less what
	 * counted orders drew (other_moneyObj [{recharge_id, money}]), plus transfers in, less transfers out;
	 * goods uses (qty) less order Items [{recharge_id, goods_id, qty}]; days from start_time.
	 * Status, names and time are its order's.
	 */
	static JsonObject lineOut(Db db, JsonObject l) {
		JsonObject v = l.deepCopy(), rc = db.first("recharges", "rcorder_id", Db.str(l, "rcorder_id"));
		for (String k : new String[] {"member_name", "member_phone", "staff_name", "add_time"}) v.add(k, rc.get(k));
		v.addProperty("status", status(rc));
		String id = Db.str(l, "id");
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject od : db.where("orders", "vip_id", Db.str(l, "vip_id"))) if (counts(od, false)) orders.add(od);
		double used = 0, left = Db.dbl(l, "total_money");
		for (JsonObject od : orders) for (JsonElement m : Db.list(od, "other_moneyObj")) if (Db.eq(m.getAsJsonObject(), "recharge_id", id)) used += Db.dbl(m.getAsJsonObject(), "money");
		for (JsonObject t : db.where("transfers", "vip_id", Db.str(l, "vip_id"))) left += (Db.eq(t, "to_id", id) ? 1 : Db.eq(t, "from_id", id) ? -1 : 0) * Db.dbl(t, "money");
		left = round(left - used);
		v.addProperty("out_money", round(used));
		v.addProperty("end_money", left);
		v.addProperty("mayuse_money", left);
		v.addProperty("total_money", left);
		long days = Db.num(l, "days"), start = Db.num(l, "start_time");
		v.addProperty("left_days", days == 0 ? 0 : start == 0 ? days : Math.max(0, (start + days * DAY - Db.now() + DAY - 1) / DAY));
		for (JsonElement e : v.getAsJsonArray("Items")) {
			JsonObject g = e.getAsJsonObject();
			long qty = Db.num(g, "qty");
			for (JsonObject od : orders)
				for (JsonElement x : Db.list(od, "Items"))
					if (Db.eq(x.getAsJsonObject(), "recharge_id", id) && Db.eq(x.getAsJsonObject(), "goods_id", Db.str(g, "goods_id"))) qty -= Db.num(x.getAsJsonObject(), "qty");
			g.addProperty("end_qty", qty);
			g.addProperty("mayuse_qty", qty);
		}
		return v;
	}

	/** True when a line (as lineOut gives it) still holds something: money, uses, or days of a timed package. */
	static boolean holds(JsonObject v) {
		if ("003".equals(Db.str(v, "type"))) return Db.num(v, "left_days") > 0;
		if (Db.num(v, "days") > 0 && Db.num(v, "left_days") == 0) return false;
		if (Db.dbl(v, "end_money") > 0) return true;
		for (JsonElement e : v.getAsJsonArray("Items")) if (Db.num(e.getAsJsonObject(), "end_qty") > 0) return true;
		return false;
	}

	/** A card's lines that count (order confirmed), as the app reads them, newest order first. */
	static List<JsonObject> lines(Db db, long vip) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : db.where("rclines", "vip_id", String.valueOf(vip))) {
			JsonObject v = lineOut(db, x);
			if (Db.num(v, "status") == DONE) l.add(v);
		}
		l.sort(MemberSide.NEWEST);
		return l;
	}

	/** Stored value left on a card. */
	static double balance(Db db, long vip) {
		double b = 0;
		for (JsonObject l : lines(db, vip)) b += Db.dbl(l, "end_money");
		return round(b);
	}

	/** A card's lines that still hold something (a member may read only his own cards): its balances. */
	private static Object balances(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject l : lines(r.db(), Db.num(MemberSide.vip(r, 0), "id"))) if (r.inStore(l) && holds(l)) a.add(l);
		JsonObject d = new JsonObject();
		d.add("Recharges", a);
		return d;
	}

	/** Moves stored value from one of a member's lines to another (a "transfers" record); never more than the source holds. */
	private static Object transfer(Req r) {
		Db db = r.db();
		JsonObject from = db.get("rclines", r.n("FromRechargeID")), to = db.get("rclines", r.n("ToRechargeID"));
		JsonObject f = from == null ? null : lineOut(db, from), t = to == null ? null : lineOut(db, to);
		double m = Db.dbl(r.s("Money"));
		if (f == null || t == null || from == to || !r.inStore(from) || !Db.str(from, "rcorder_id").equals(r.s("FromRcorderID"))
				|| !Db.str(to, "rcorder_id").equals(r.s("ToRcorderID")) || Db.num(from, "vip_id") != Db.num(to, "vip_id")
				|| Db.num(f, "status") != DONE || Db.num(t, "status") != DONE || !"002".equals(Db.str(from, "type")) || !"002".equals(Db.str(to, "type")))
			throw new Fail(2, "套餐不能转账");
		if (m <= 0) throw new Fail(2, "请输入转账金额");
		if (m > Db.dbl(f, "end_money") + 0.005) throw new Fail(2, "转入金额超过可使用金额！");
		JsonObject x = new JsonObject();
		x.addProperty("store_id", Db.num(from, "store_id"));
		x.addProperty("vip_id", Db.num(from, "vip_id"));
		x.addProperty("from_id", Db.num(from, "id"));
		x.addProperty("to_id", Db.num(to, "id"));
		x.addProperty("money", round(m));
		db.insert("transfers", x);
		return null;
	}

	/** The member's unused coupons usable on an amount (goods-bound ones only when their goods are named). */
	static List<JsonObject> tickets(Db db, long vip, double amount, String goods) {
		List<JsonObject> l = new ArrayList<>();
		long now = Db.now();
		for (JsonObject vt : db.where("viptickets", "vip_id", String.valueOf(vip))) {
			JsonObject t = db.get("tickets", Db.num(vt, "ticket_id"));
			if (t == null || MemberSide.state(vt, t) != 1 || Db.num(t, "begin_time") > now || Db.dbl(t, "condition_money") > amount + 0.005) continue;
			JsonArray gs = t.getAsJsonArray("Items");
			boolean fits = gs == null || gs.size() == 0;
			for (int i = 0; !fits && i < gs.size(); i++) fits = !goods.isEmpty() && Db.eq(gs.get(i).getAsJsonObject(), "goods_id", goods);
			if (!fits) continue;
			JsonObject v = t.deepCopy();
			v.addProperty("id", Db.num(vt, "id"));
			v.addProperty("ticket_id", Db.num(t, "id"));
			v.addProperty("vip_id", vip);
			l.add(v);
		}
		return l;
	}

	/** The red bag money a member may still spend. */
	static double redbag(Db db, long vip) {
		double m = 0;
		for (JsonObject p : db.where("vipredpackets", "vip_id", String.valueOf(vip))) m += Db.dbl(p, "money") - Db.dbl(p, "use_money");
		return round(m);
	}

	/** Spends red bag money from the oldest packets first; a negative amount gives it back. */
	static void useRedbag(Db db, long vip, double m) {
		for (JsonObject p : db.where("vipredpackets", "vip_id", String.valueOf(vip))) {
			double used = Db.dbl(p, "use_money"), take = m > 0 ? Math.min(m, Db.dbl(p, "money") - used) : Math.max(m, -used);
			p.addProperty("use_money", round(used + take));
			m -= take;
		}
	}

	static boolean same(double a, String b) {
		return !b.isEmpty() && Math.abs(a - Db.dbl(b)) < 0.005;
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private Recharge() {
	}
}
