/*
 * Stand-in for the app's server (not the real server): checkout and money collection. A member's
 * package balances (rechargelines), consumption from them and goods checkout (orders), coupons
 * usable at checkout, sign-bill debt, order and store QR codes, the scanned prize and member
 * codes. Online payment (Alipay / WeChat) is billing: every pre-order stays unpaid here; only a
 * test may mark an order paid (status 2) through StandServer.set.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Orders {
	/** Order status: 1 waits (for confirmation or payment), 2 confirmed / paid, 4 cancelled. */
	static final int WAIT = 1, DONE = 2, CANCELLED = 4;

	static void register(StandServer s) {
		s.on("/order/getpackages", Orders::packages);
		s.on("/order/addorder", Orders::addOrder);
		s.on("/order/unpackageaddorder", Orders::goodsOrder);
		s.on("/order/getorder", r -> wrap("Order", r.db().out("orders", order(r, r.s("order_id")))));
		s.on("/order/confirm", Orders::confirm);
		s.on("/query/getvipca", Orders::vipBills);
		s.on("/vip/getsignbillgl", Orders::signBill);
		s.on("/ticket/getcanusetickets", Orders::usableTickets);
		s.on("/redpacket/getvipredpacket", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("MayUseMoney", Db.dbl(vip(r, r.n("vip_id")), "redpacket_money"));
			return d;
		});
		s.on("/order/getqrcode", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("QRCode", "bd.memberpay@" + Db.str(order(r, r.s("order_id")), "en_ordersn"));
			return d;
		});
		s.on("/store/getqrcode", r -> {
			JsonObject st = r.db().get("stores", r.store()), d = new JsonObject();
			if (st == null) throw new Fail(2, "门店不存在");
			d.addProperty("QRCodeData", r.srv.baseUrl().replace("/api", "") + "/mobile/pay?store_sn=" + Db.str(st, "store_sn"));
			return d;
		});
		s.on("/onlinepay/prepay", Orders::prePay);
		s.on("/onlinepay/checkalistatus", r -> {
			if (Db.num(online(r, r.s("order_id")), "status") != DONE) throw new Fail(2, "订单未支付");
			r.success = "支付成功";
			return status(DONE);
		});
		s.on("/store/checkstatus", r -> status(Db.num(online(r, r.s("bill_id")), "status")));
		s.on("/onlinepay/cancelprepay", r -> {
			JsonObject o = online(r, r.s("order_id"));
			if (Db.num(o, "status") == WAIT) o.addProperty("status", CANCELLED);
			return status(Db.num(o, "status"));
		});
		s.on("/order/getorderbyencryptid", Orders::byEncryptId);
		s.on("/order/appbdpay", Orders::cardPay);
		s.on("/lottery/getdrawrecorderbycode", r -> {
			JsonObject g = r.db().first("lotterydraws", "gift_code", r.s("code"));
			if (g == null || !r.inStore(g)) throw new Fail(2, "奖品不存在");
			return wrap("Gift", g.deepCopy());
		});
		s.on("/lottery/pickup", r -> {
			JsonObject g = r.db().get("lotterydraws", r.n("record_id"));
			if (g == null || !r.inStore(g)) throw new Fail(2, "奖品不存在");
			if (Db.num(g, "status") != 1) throw new Fail(2, "奖品已领取");
			g.addProperty("status", 2);
			g.addProperty("pickup_time", Db.now());
			return null;
		});
		s.on("/store/scantojoin", Orders::scanToJoin);
	}

	static JsonObject wrap(String key, JsonElement v) {
		JsonObject d = new JsonObject();
		d.add(key, v);
		return d;
	}

	private static JsonObject status(long st) {
		JsonObject d = new JsonObject();
		d.addProperty("status", String.valueOf(st));
		return d;
	}

	private static JsonObject vip(Req r, long id) {
		JsonObject v = r.db().get("vips", id);
		if (v == null || !r.inStore(v)) throw new Fail(2, "会员不存在");
		return v;
	}

	private static JsonObject order(Req r, String orderId) {
		JsonObject o = r.db().first("orders", "order_id", orderId);
		if (orderId.isEmpty() || o == null || !r.inStore(o)) throw new Fail(2, "订单不存在");
		return o;
	}

	/** An online pre-order; without an id, the store's latest one (the code on the cashier's screen). */
	private static JsonObject online(Req r, String orderId) {
		if (!orderId.isEmpty() && !orderId.equals("null")) return order(r, orderId);
		JsonObject last = null;
		for (JsonObject o : r.db().all("orders")) if (r.inStore(o) && !Db.str(o, "pay_type").isEmpty()) last = o;
		if (last == null) throw new Fail(2, "订单不存在");
		return last;
	}

	private static JsonArray json(Req r, String k) {
		try {
			JsonElement e = new JsonParser().parse(r.s(k).isEmpty() ? "[]" : r.s(k));
			return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		} catch (RuntimeException e) {
			throw new Fail(2, "参数格式错误: " + k);
		}
	}

	/** A new order of the request's store, filled from the request's amounts, by the session's staff. */
	private static JsonObject newOrder(Req r, JsonObject vip) {
		Db db = r.db();
		JsonObject o = new JsonObject(), staff = r.sess == null ? null : db.get("staffs", r.sess.staff);
		o.addProperty("store_id", r.store());
		o.addProperty("vip_id", Db.num(vip, "id"));
		o.addProperty("member_id", Db.num(vip, "member_id"));
		o.addProperty("member_name", Db.str(vip, "member_name"));
		o.addProperty("member_phone", Db.str(vip, "member_phone"));
		o.addProperty("car_no", Db.str(vip, "car_no"));
		for (String k : new String[] {"amount_payable", "amount_payed", "total_amount", "other_money", "ticket_money", "redpacket_money"})
			o.addProperty(k, Db.dbl(r.s(k)));
		o.addProperty("ticket_id", r.n("ticket_id"));
		o.addProperty("vip_point", r.n("vip_point"));
		o.addProperty("type", r.n("type"));
		o.addProperty("pay_id", r.n("pay_id"));
		o.addProperty("pay_name", r.s("pay_name"));
		o.addProperty("memo", r.s("memo"));
		o.addProperty("staff_id", staff == null ? 0 : Db.num(staff, "id"));
		o.addProperty("staff_name", Db.str(staff, "staff_name"));
		o.addProperty("staff_account", Db.str(staff, "account"));
		o.addProperty("add_user", Db.str(staff, "staff_name"));
		boolean trustee = vip != null && Db.num(vip, "is_trusttee") == 1;
		o.addProperty("trustee_id", trustee ? Db.num(vip, "trustee_id") : 0);
		o.addProperty("trustee", trustee ? Db.str(vip, "trusttee") : "");
		o.addProperty("status", trustee || r.n("type") == 1 ? WAIT : DONE);
		o.addProperty("en_ordersn", Long.toHexString(r.srv.rnd.nextLong() | Long.MIN_VALUE));
		o.add("Items", new JsonArray());
		o.add("Packages", new JsonArray());
		db.insert("orders", o);
		o.addProperty("order_id", new SimpleDateFormat("'CO'yyyyMMdd").format(new Date()) + String.format("%04d", Db.num(o, "id")));
		o.addProperty("order_sn", Db.str(o, "order_id"));
		return o;
	}

	private static JsonObject orderId(JsonObject o) {
		JsonObject d = new JsonObject();
		d.addProperty("OrderID", Db.str(o, "order_id"));
		return d;
	}

	/** The vip's package lines that still hold money or items, as /order/GetPackages {Recharges}. */
	private static Object packages(Req r) {
		JsonObject vip = vip(r, r.n("vip_id"));
		JsonArray out = new JsonArray();
		for (JsonObject l : r.db().where("rechargelines", "vip_id", Db.str(vip, "id"))) {
			JsonObject v = l.deepCopy();
			boolean left = Db.dbl(l, "end_money") > 0 || Db.str(l, "type").equals("003") && Db.num(l, "left_days") > 0;
			v.addProperty("mayuse_money", Db.dbl(l, "end_money"));
			for (JsonElement e : v.getAsJsonArray("Items")) {
				JsonObject it = e.getAsJsonObject();
				it.addProperty("mayuse_qty", Db.num(it, "end_qty"));
				it.addProperty("rcorder_id", Db.str(l, "rcorder_id"));
				it.addProperty("recharge_id", Db.num(l, "id"));
				it.addProperty("package_name", Db.str(l, "package_name"));
				left |= Db.num(it, "end_qty") > 0;
			}
			if (left) out.add(v);
		}
		return wrap("Recharges", out);
	}

	private static JsonObject line(Req r, JsonObject vip, long id) {
		JsonObject l = r.db().get("rechargelines", id);
		if (l == null || Db.num(l, "vip_id") != Db.num(vip, "id")) throw new Fail(2, "套餐不存在");
		return l;
	}

	/**
	 * /order/addorder: with a vip, consumption from his packages (items_json takes item counts,
	 * stored-value lines also pay price x qty, other_moneyObj takes money), refused when a balance
	 * would go below zero; without one, an online order of goods to be paid by code.
	 */
	private static Object addOrder(Req r) {
		if (r.n("vip_id") == 0) return onlineOrder(r, json(r, "items_json"), Db.dbl(r.s("amount_payable")));
		JsonObject vip = vip(r, r.n("vip_id"));
		JsonArray items = json(r, "items_json"), other = json(r, "other_moneyObj");
		if (items.size() == 0 && other.size() == 0) throw new Fail(2, "请选择结账套餐或金额");
		List<JsonObject> lines = new ArrayList<>();
		List<double[]> take = new ArrayList<>();
		JsonArray outItems = new JsonArray();
		for (JsonElement e : items) {
			JsonObject in = e.getAsJsonObject(), l = line(r, vip, Db.num(in, "recharge_id")), it = null;
			for (JsonElement x : l.getAsJsonArray("Items")) if (Db.num(x.getAsJsonObject(), "id") == Db.num(in, "id")) it = x.getAsJsonObject();
			if (it == null) throw new Fail(2, "套餐项目不存在");
			long qty = Db.num(in, "qty");
			boolean money = Db.str(l, "type").equals("002");
			if (qty <= 0 || !money && qty > Db.num(it, "end_qty")) throw new Fail(2, Db.str(it, "goods_name") + " 剩余数量不足");
			take.add(new double[] {lines.size(), money ? Db.dbl(in, "price") * qty : 0, money ? 0 : qty, Db.num(in, "id")});
			lines.add(l);
			JsonObject oi = item(l, Db.str(it, "goods_name"), qty, Db.dbl(in, "price"));
			oi.addProperty("goods_id", Db.num(it, "goods_id"));
			oi.addProperty("unit_name", Db.str(it, "unit_name"));
			outItems.add(oi);
		}
		for (JsonElement e : other) {
			JsonObject in = e.getAsJsonObject(), l = line(r, vip, Db.num(in, "recharge_id"));
			take.add(new double[] {lines.size(), Db.dbl(in, "money"), 0, 0});
			lines.add(l);
			outItems.add(item(l, "其它消费", 1, Db.dbl(in, "money")));
		}
		// every balance is checked before any is changed
		for (JsonObject l : lines) {
			double money = 0;
			for (double[] t : take) if (lines.get((int) t[0]) == l) money += t[1];
			if (money > Db.dbl(l, "end_money") + 1e-6) throw new Fail(2, Db.str(l, "package_name") + " 余额不足");
		}
		JsonObject o = newOrder(r, vip);
		for (double[] t : take) move(lines.get((int) t[0]), t, -1);
		o.add("Items", outItems);
		JsonArray pk = new JsonArray();
		for (JsonObject l : lines) {
			JsonObject p = new JsonObject();
			for (String k : new String[] {"rcorder_id", "package_name", "type"}) p.addProperty(k, Db.str(l, k));
			p.addProperty("recharge_id", Db.num(l, "id"));
			if (!pk.contains(p)) pk.add(p);
		}
		o.add("Packages", pk);
		o.add("Takes", new JsonArray());
		for (double[] t : take) {
			JsonObject k = new JsonObject();
			k.addProperty("line", Db.num(lines.get((int) t[0]), "id"));
			k.addProperty("money", t[1]);
			k.addProperty("qty", t[2]);
			k.addProperty("item", t[3]);
			o.getAsJsonArray("Takes").add(k);
		}
		r.success = "结账成功";
		return orderId(o);
	}

	private static JsonObject item(JsonObject line, String name, long qty, double price) {
		JsonObject it = new JsonObject();
		it.addProperty("goods_name", name);
		it.addProperty("qty", qty);
		it.addProperty("price", price);
		it.addProperty("total_price", price * qty);
		it.addProperty("rcorder_id", Db.str(line, "rcorder_id"));
		it.addProperty("recharge_id", Db.num(line, "id"));
		return it;
	}

	/** Takes (sign -1) or gives back (+1) one consumption: money from the line, qty from its item. */
	private static void move(JsonObject l, double[] t, int sign) {
		l.addProperty("end_money", Math.round((Db.dbl(l, "end_money") + sign * t[1]) * 100) / 100.0);
		l.addProperty("out_money", Math.round((Db.dbl(l, "out_money") - sign * t[1]) * 100) / 100.0);
		for (JsonElement x : l.getAsJsonArray("Items")) {
			JsonObject it = x.getAsJsonObject();
			if (Db.num(it, "id") == (long) t[3] && t[2] > 0) it.addProperty("end_qty", Db.num(it, "end_qty") + sign * (long) t[2]);
		}
	}

	/** An order of goods that the customer pays by code (online or member card); it waits unpaid. */
	private static JsonObject onlineOrder(Req r, JsonArray goods, double money) {
		JsonObject o = newOrder(r, null);
		o.addProperty("vip_id", 0);
		o.addProperty("status", WAIT);
		o.addProperty("pay_type", "online");
		o.addProperty("amount_payable", money);
		o.addProperty("total_amount", money);
		o.addProperty("amount_payed", 0);
		o.add("Items", goods);
		return orderId(o);
	}

	/**
	 * /order/UnPackageAddOrder: goods checkout of a member. Type 1 (sign bill) needs a member
	 * allowed to sign and adds to his debt; a coupon must be his, unused and reached by the total,
	 * and is written off; the red packet is taken from his balance; vip_point is added to his points.
	 */
	private static Object goodsOrder(Req r) {
		Db db = r.db();
		JsonObject vip = vip(r, r.n("vip_id"));
		long type = r.n("type");
		if (type == 1 && Db.num(vip, "is_signbill") != 1) throw new Fail(2, "该会员未开通签单");
		if (type != 0 && r.s("memo").isEmpty()) throw new Fail(2, "请填写备注");
		JsonObject vt = null;
		if (r.n("ticket_id") > 0) {
			vt = db.get("viptickets", r.n("ticket_id"));
			JsonObject t = vt == null ? null : db.get("tickets", Db.num(vt, "ticket_id"));
			if (t == null || Db.num(vt, "vip_id") != Db.num(vip, "id") || Db.num(vt, "status") != 0) throw new Fail(2, "优惠券不可用");
			if (Db.dbl(t, "condition_money") > Db.dbl(r.s("total_amount")) || Db.dbl(t, "ticket_money") != Db.dbl(r.s("ticket_money")))
				throw new Fail(2, "优惠券不可用");
		}
		double red = Db.dbl(r.s("redpacket_money"));
		if (red > Db.dbl(vip, "redpacket_money") + 1e-6) throw new Fail(2, "红包余额不足");
		JsonObject o = newOrder(r, vip);
		JsonArray items = json(r, "items_json");
		StringBuilder names = new StringBuilder();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject(), g = db.get("goods", Db.num(it, "goods_id"));
			it.addProperty("goods_name", Db.str(g, "goods_name"));
			names.append(names.length() > 0 ? "," : "").append(Db.str(g, "goods_name"));
		}
		o.add("Items", items);
		o.addProperty("goods_names", names.toString());
		if (vt != null) {
			vt.addProperty("status", 1);
			vt.addProperty("use_time", Db.now());
			vt.addProperty("order_id", Db.str(o, "order_id"));
			JsonObject t = db.get("tickets", Db.num(vt, "ticket_id"));
			t.addProperty("use_num", Db.num(t, "use_num") + 1);
		}
		vip.addProperty("redpacket_money", Db.dbl(vip, "redpacket_money") - red);
		vip.addProperty("end_integral", Db.dbl(vip, "end_integral") + r.n("vip_point"));
		return orderId(o);
	}

	/** What the member owes for a sign bill: its payable less coupon and red packet. */
	private static double owed(JsonObject o) {
		return Db.num(o, "type") != 1 || Db.num(o, "status") == CANCELLED ? 0
				: Db.dbl(o, "amount_payable") - Db.dbl(o, "ticket_money") - Db.dbl(o, "redpacket_money");
	}

	/** /order/Confirm: type 2 confirms, 4 cancels (and gives back what the order took); a trustee (opertype 1) must be the order's. */
	private static Object confirm(Req r) {
		JsonObject o = order(r, r.s("order_id"));
		long to = r.n("type");
		if (Db.num(o, "status") == DONE || Db.num(o, "status") == CANCELLED) throw new Fail(2, "订单已处理");
		if (r.n("opertype") == 1 && Db.num(o, "trustee_id") != r.n("uid")) throw new Fail(2, "您不是该会员的托管人");
		if (to != DONE && to != CANCELLED) throw new Fail(2, "参数错误");
		if (to == CANCELLED) undo(r, o);
		o.addProperty("status", to);
		r.success = to == DONE ? "确认成功" : "已取消";
		return null;
	}

	private static void undo(Req r, JsonObject o) {
		Db db = r.db();
		if (o.has("Takes"))
			for (JsonElement e : o.getAsJsonArray("Takes")) {
				JsonObject k = e.getAsJsonObject(), l = db.get("rechargelines", Db.num(k, "line"));
				if (l != null) move(l, new double[] {0, Db.dbl(k, "money"), Db.num(k, "qty"), Db.num(k, "item")}, 1);
			}
		JsonObject vip = db.get("vips", Db.num(o, "vip_id")), vt = db.get("viptickets", Db.num(o, "ticket_id"));
		if (vt != null && Db.str(vt, "order_id").equals(Db.str(o, "order_id"))) {
			vt.addProperty("status", 0);
			vt.addProperty("order_id", "");
		}
		if (vip != null) {
			vip.addProperty("redpacket_money", Db.dbl(vip, "redpacket_money") + Db.dbl(o, "redpacket_money"));
			vip.addProperty("end_integral", Db.dbl(vip, "end_integral") - Db.num(o, "vip_point"));
		}
	}

	/** A vip's bills: type 002 his consumption orders, otherwise his recharges; newest first. */
	private static Object vipBills(Req r) {
		JsonObject vip = vip(r, r.n("vip_id"));
		boolean consume = r.s("type").equals("002");
		List<JsonObject> rows = new ArrayList<>();
		double total = 0;
		long from = r.n("begin_time"), to = r.n("end_time");
		for (JsonObject o : r.db().where(consume ? "orders" : "recharges", "vip_id", Db.str(vip, "id"))) {
			long t = Db.num(o, "add_time");
			if (from > 0 && t < from || to > 0 && t > to) continue;
			JsonObject b = new JsonObject();
			b.addProperty("store_id", Db.num(o, "store_id"));
			b.addProperty("vip_id", Db.num(o, "vip_id"));
			b.addProperty("bill_id", Db.str(o, consume ? "order_id" : "rcorder_id"));
			b.addProperty("type", r.s("type"));
			b.addProperty("money", Db.dbl(o, consume ? "amount_payable" : "money_payabled"));
			b.addProperty("add_time", t);
			b.addProperty("member_name", Db.str(vip, "member_name"));
			b.addProperty("member_phone", Db.str(vip, "member_phone"));
			b.addProperty("last_user", Db.str(o, "staff_name"));
			b.addProperty("staff_id", Db.num(o, "staff_id"));
			b.addProperty("memo", Db.str(o, "memo"));
			b.addProperty("status", Db.num(o, "status"));
			rows.add(0, b);
			total += Db.dbl(b, "money");
		}
		JsonObject d = Routes.page(r, "bills", rows, "Items");
		d.addProperty("total_money", total);
		return d;
	}

	private static Object signBill(Req r) {
		JsonObject vip = vip(r, r.n("vip_id")), d = new JsonObject();
		double sign = 0, back = 0;
		for (JsonObject o : r.db().where("orders", "vip_id", Db.str(vip, "id"))) sign += owed(o);
		for (JsonObject x : r.db().where("signreturns", "vip_id", Db.str(vip, "id"))) back += Db.dbl(x, "money");
		d.addProperty("vip_id", Db.num(vip, "id"));
		d.addProperty("SignMoney", sign);
		d.addProperty("ReturnMoney", back);
		d.addProperty("UnReturnMoney", sign - back);
		return d;
	}

	/** The vip's unused coupons in their time, reached by TotalMoney and, when limited to goods, meeting goods_ids. */
	private static Object usableTickets(Req r) {
		Db db = r.db();
		JsonObject vip = vip(r, r.n("vip_id"));
		double total = Db.dbl(r.s("TotalMoney"));
		long now = Db.now();
		JsonArray out = new JsonArray();
		for (JsonObject vt : db.where("viptickets", "vip_id", Db.str(vip, "id"))) {
			JsonObject t = db.get("tickets", Db.num(vt, "ticket_id"));
			if (t == null || Db.num(vt, "status") != 0 || Db.dbl(t, "condition_money") > total) continue;
			if (Db.num(t, "begin_time") > now || Db.num(t, "end_time") > 0 && Db.num(t, "end_time") < now) continue;
			boolean goods = !t.has("Items") || t.getAsJsonArray("Items").size() == 0;
			if (!goods) for (JsonElement g : t.getAsJsonArray("Items")) goods |= Db.eq(g.getAsJsonObject(), "goods_id", r.s("goods_ids"));
			if (!goods) continue;
			JsonObject c = t.deepCopy();
			c.addProperty("id", Db.num(vt, "id"));
			c.addProperty("ticket_id", Db.num(t, "id"));
			c.addProperty("vip_id", Db.num(vip, "id"));
			out.add(c);
		}
		return wrap("Tickets", out);
	}

	/** /onlinepay/PrePay: the Alipay code of an order (made when none is named); the payment itself stays with Alipay. */
	private static Object prePay(Req r) {
		String id = r.s("order_id");
		JsonObject o;
		if (id.isEmpty() || id.equals("null")) {
			JsonArray goods;
			try {
				goods = json(r, "good");
			} catch (Fail notGoods) {
				goods = new JsonArray();
			}
			o = order(r, Db.str(onlineOrder(r, goods, Db.dbl(r.s("pay_money"))), "OrderID"));
		} else {
			o = order(r, id);
		}
		if (Db.num(o, "status") != WAIT) throw new Fail(2, "订单已处理");
		o.addProperty("pay_type", r.s("pay_type").isEmpty() ? "alipay" : r.s("pay_type"));
		JsonObject d = new JsonObject();
		d.addProperty("code_url", r.srv.baseUrl().replace("/api", "") + "/onlinepay/qr/" + Db.str(o, "en_ordersn"));
		d.addProperty("order_id", Db.str(o, "order_id"));
		return d;
	}

	/** A scanned bd.memberpay@ code: the unpaid order and the scanning member's card at its store. */
	private static Object byEncryptId(Req r) {
		JsonObject o = r.db().first("orders", "en_ordersn", r.s("en_ordersn"));
		if (r.s("en_ordersn").isEmpty() || o == null || Db.num(o, "status") != WAIT) throw new Fail(2, "订单不存在或已支付");
		JsonObject v = memberVip(r, Db.num(o, "store_id"));
		JsonObject ord = new JsonObject(), bv = new JsonObject(), d = new JsonObject();
		ord.addProperty("id", Db.num(o, "id"));
		ord.addProperty("store_id", Db.str(o, "store_id"));
		ord.addProperty("order_id", Db.str(o, "order_id"));
		ord.addProperty("total_amount", Db.dbl(o, "total_amount"));
		ord.addProperty("amount_payed", Db.dbl(o, "amount_payed"));
		bv.addProperty("id", Db.num(v, "id"));
		bv.addProperty("store_id", Db.str(v, "store_id"));
		bv.addProperty("tye", "2");
		bv.addProperty("vip_phone", Db.str(v, "member_phone"));
		d.add("Order", ord);
		d.add("Vip", bv);
		return d;
	}

	private static JsonObject memberVip(Req r, long store) {
		long member = r.n("member_id") != 0 ? r.n("member_id") : r.sess == null ? 0 : r.sess.member;
		for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(member)))
			if (Db.num(v, "store_id") == store && Db.num(v, "is_freeze") == 0) return v;
		throw new Fail(2, "您还不是该店会员");
	}

	/** /order/AppBDPay: the member pays an order from the stored value of his card there. */
	private static Object cardPay(Req r) {
		JsonObject o = order(r, r.s("order_id"));
		if (Db.num(o, "status") != WAIT) throw new Fail(2, "订单已处理");
		JsonObject v = vip(r, r.n("vip_id"));
		double due = Db.dbl(r.s("amount_payed")), have = 0;
		List<JsonObject> lines = new ArrayList<>();
		for (JsonObject l : r.db().where("rechargelines", "vip_id", Db.str(v, "id")))
			if (Db.str(l, "type").equals("002") && Db.dbl(l, "end_money") > 0) {
				lines.add(l);
				have += Db.dbl(l, "end_money");
			}
		if (due <= 0 || Math.abs(due - (Db.dbl(o, "total_amount") - Db.dbl(o, "amount_payed"))) > 0.005) throw new Fail(2, "支付金额不符");
		if (have + 1e-6 < due) throw new Fail(2, "会员卡余额不足");
		JsonArray takes = new JsonArray();
		for (JsonObject l : lines) {
			double t = Math.min(due, Db.dbl(l, "end_money"));
			if (t <= 0) break;
			move(l, new double[] {0, t, 0, 0}, -1);
			due -= t;
			JsonObject k = new JsonObject();
			k.addProperty("line", Db.num(l, "id"));
			k.addProperty("money", t);
			takes.add(k);
		}
		for (String k : new String[] {"vip_id", "member_id", "member_name", "member_phone"}) o.add(k, v.get(k.equals("vip_id") ? "id" : k));
		o.add("Takes", takes);
		o.addProperty("amount_payed", Db.dbl(o, "total_amount"));
		o.addProperty("pay_name", "卡支付");
		o.addProperty("status", DONE);
		return null;
	}

	/** A scanned bd.member@ code: a member not yet at this store is offered an open card (SuccessCode = his phone). */
	private static Object scanToJoin(Req r) {
		JsonObject m = r.db().get("members", r.n("member_id"));
		if (m == null) throw new Fail(2, "会员不存在");
		for (JsonObject v : r.db().where("vips", "member_id", Db.str(m, "id")))
			if (Db.num(v, "store_id") == r.store() && Db.num(v, "is_freeze") == 0) {
				JsonObject d = wrap("Vip", r.db().out("vips", v));
				d.addProperty("SuccessCode", "VIP_EXIST");
				return d;
			}
		JsonObject d = new JsonObject();
		d.addProperty("SuccessCode", Db.str(m, "phone"));
		return d;
	}

	private Orders() {
	}
}
