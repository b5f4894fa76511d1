/*
 * Stand-in for the app's server (not the real server): checkout and money collection, in the model
 * of Db: consumption from a member's balance lines (rclines, what is left computed by Recharge.lineOut)
 * and goods checkout are "orders"; coupons written off as viptickets; sign-bill debt, order and store
 * QR codes, the scanned prize and member codes. Balances, usable coupons and the member's bills are
 * Recharge's and MemberSide's. Online payment (Alipay / WeChat) is billing: every pre-order stays
 * unpaid here; only a test may mark an order paid (status 2) through StandServer.set.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Orders {
	/** Order status (Db): 1 waits (for confirmation or payment), 2 confirmed / paid, 3 overtime, 4 cancelled. */
	static final int WAIT = 1, DONE = 2, OVERTIME = 3, CANCELLED = 4;

	static void register(StandServer s) {
		s.on("/order/addorder", Orders::addOrder);
		s.on("/order/unpackageaddorder", Orders::goodsOrder);
		s.on("/order/getorder", r -> {
			JsonObject o = order(r, r.s("order_id")), v = r.db().out("orders", o);
			v.addProperty("add_user", Db.str(o, "staff_id"));
			return wrap("Order", v);
		});
		s.on("/order/confirm", Orders::confirm);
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
		s.on("/store/scantojoin", Orders::scanToJoin);
		StandServer.Handler push = s.routes.getOrDefault("/store/repushmessage", StandServer::unserved);
		s.on("/store/repushmessage", r -> {
			if (!r.s("type").equals("005")) return push.handle(r);
			JsonObject o = order(r, r.s("bill_id"));
			if (Db.num(o, "status") != WAIT && Db.num(o, "status") != OVERTIME) throw new Fail(2, "订单已处理");
			o.addProperty("push_time", Db.now());
			r.success = "已重新发送给会员";
			return null;
		});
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
		boolean trustee = vip != null && Db.num(vip, "is_trusttee") == 1;
		o.addProperty("trustee_id", trustee ? Db.num(vip, "trustee_id") : 0);
		o.addProperty("trustee", trustee ? Db.str(vip, "trusttee") : "");
		o.addProperty("status", trustee || r.n("type") == 1 ? WAIT : DONE);
		o.addProperty("en_ordersn", Long.toHexString(r.srv.rnd.nextLong() | Long.MIN_VALUE));
		o.add("Items", new JsonArray());
		o.add("Packages", new JsonArray());
		db.insert("orders", o);
		o.addProperty("order_id", new SimpleDateFormat("'D'yyMMdd").format(new Date()) + String.format("%04d", Db.num(o, "id")));
		o.addProperty("order_sn", Db.str(o, "order_id"));
		return o;
	}

	private static JsonObject orderId(JsonObject o) {
		JsonObject d = new JsonObject();
		d.addProperty("OrderID", Db.str(o, "order_id"));
		return d;
	}

	/** A line of the vip's, as Recharge.lineOut gives it (what is left on it); it must count (its recharge confirmed). */
	private static JsonObject line(Req r, JsonObject vip, long id) {
		JsonObject l = r.db().get("rclines", id);
		if (l == null || Db.num(l, "vip_id") != Db.num(vip, "id")) throw new Fail(2, "套餐不存在");
		JsonObject v = r.db().out("rclines", l);
		if (Db.num(v, "status") != DONE) throw new Fail(2, "套餐不存在");
		return v;
	}

	/**
	 * /order/addorder: with a vip, consumption from his lines: items_json takes goods uses (on a
	 * stored-value line their price x qty is money), other_moneyObj takes money; refused when what
	 * is left on a line would go below zero. Without a vip, an online order of goods paid by code.
	 */
	private static Object addOrder(Req r) {
		if (r.n("vip_id") == 0) return onlineOrder(r, json(r, "items_json"), Db.dbl(r.s("amount_payable")));
		JsonObject vip = vip(r, r.n("vip_id"));
		JsonArray items = json(r, "items_json"), other = json(r, "other_moneyObj"), outItems = new JsonArray(), money = new JsonArray();
		if (items.size() == 0 && other.size() == 0) throw new Fail(2, "请选择结账套餐或金额");
		Map<Long, JsonObject> lines = new LinkedHashMap<>();
		Map<Long, Double> take = new LinkedHashMap<>();
		StringBuilder names = new StringBuilder();
		for (JsonElement e : items) {
			JsonObject in = e.getAsJsonObject(), l = lines.computeIfAbsent(Db.num(in, "recharge_id"), id -> line(r, vip, id)), it = null;
			for (JsonElement x : l.getAsJsonArray("Items")) if (Db.num(x.getAsJsonObject(), "id") == Db.num(in, "id")) it = x.getAsJsonObject();
			if (it == null) throw new Fail(2, "套餐项目不存在");
			long qty = Db.num(in, "qty");
			boolean stored = Db.str(l, "type").equals("002");
			if (qty <= 0 || !stored && qty > Db.num(it, "end_qty")) throw new Fail(2, Db.str(it, "goods_name") + " 剩余数量不足");
			if (stored) take.merge(Db.num(l, "id"), Db.dbl(in, "price") * qty, Double::sum);
			JsonObject oi = item(l, Db.str(it, "goods_name"), qty, Db.dbl(in, "price"), !stored);
			oi.addProperty("goods_id", Db.num(it, "goods_id"));
			oi.addProperty("unit_name", Db.str(it, "unit_name"));
			outItems.add(oi);
			names.append(names.length() > 0 ? "," : "").append(Db.str(it, "goods_name"));
		}
		for (JsonElement e : other) {
			JsonObject l = lines.computeIfAbsent(Db.num(e.getAsJsonObject(), "recharge_id"), id -> line(r, vip, id));
			take.merge(Db.num(l, "id"), Db.dbl(e.getAsJsonObject(), "money"), Double::sum);
		}
		// every line is checked before the order is stored; the order itself is what draws on them
		for (Map.Entry<Long, Double> t : take.entrySet()) {
			JsonObject l = lines.get(t.getKey()), m = new JsonObject();
			if (t.getValue() > Db.dbl(l, "end_money") + 0.005) throw new Fail(2, Db.str(l, "package_name") + " 余额不足");
			m.addProperty("rcorder_id", Db.str(l, "rcorder_id"));
			m.addProperty("recharge_id", t.getKey());
			m.addProperty("money", Recharge.round(t.getValue()));
			money.add(m);
		}
		JsonObject o = newOrder(r, vip);
		o.add("Items", outItems);
		o.add("other_moneyObj", money);
		o.addProperty("goods_names", names.toString());
		JsonArray pk = new JsonArray();
		for (JsonObject l : lines.values()) {
			JsonObject p = new JsonObject();
			for (String k : new String[] {"rcorder_id", "package_name", "type"}) p.addProperty(k, Db.str(l, k));
			p.addProperty("recharge_id", Db.num(l, "id"));
			pk.add(p);
		}
		o.add("Packages", pk);
		r.success = "结账成功";
		return orderId(o);
	}

	/** An order item; uses of a goods or timed line name it (recharge_id), money from stored value does not (it is in other_moneyObj). */
	private static JsonObject item(JsonObject line, String name, long qty, double price, boolean uses) {
		JsonObject it = new JsonObject();
		it.addProperty("goods_name", name);
		it.addProperty("qty", qty);
		it.addProperty("price", price);
		it.addProperty("total_price", price * qty);
		it.addProperty("rcorder_id", uses ? Db.str(line, "rcorder_id") : "0");
		it.addProperty("recharge_id", uses ? Db.num(line, "id") : 0);
		return it;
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
		JsonArray items = json(r, "items_json");
		StringBuilder goods = new StringBuilder();
		for (JsonElement e : items) goods.append(goods.length() > 0 ? "," : "").append(Db.str(e.getAsJsonObject(), "goods_id"));
		JsonObject vt = null;
		if (r.n("ticket_id") > 0) {
			for (JsonObject t : Recharge.tickets(db, Db.num(vip, "id"), Db.dbl(r.s("total_amount")), goods.toString()))
				if (Db.num(t, "id") == r.n("ticket_id") && Recharge.same(Db.dbl(t, "ticket_money"), r.s("ticket_money"))) vt = db.get("viptickets", r.n("ticket_id"));
			if (vt == null) throw new Fail(2, "优惠券不可用");
		}
		double red = Db.dbl(r.s("redpacket_money"));
		if (red < 0 || red > Recharge.redbag(db, Db.num(vip, "id")) + 0.005) throw new Fail(2, "红包余额不足");
		JsonObject o = newOrder(r, vip);
		StringBuilder names = new StringBuilder();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject(), g = db.get("goods", Db.num(it, "goods_id"));
			it.addProperty("goods_name", Db.str(g, "goods_name"));
			names.append(names.length() > 0 ? "," : "").append(Db.str(g, "goods_name"));
		}
		o.add("Items", items);
		o.addProperty("goods_names", names.toString());
		if (vt != null) {
			vt.addProperty("status", MemberSide.USED);
			vt.addProperty("use_time", Db.now());
			vt.addProperty("order_id", Db.str(o, "order_id"));
			JsonObject t = db.get("tickets", Db.num(vt, "ticket_id"));
			t.addProperty("use_num", Db.num(t, "use_num") + 1);
		}
		Recharge.useRedbag(db, Db.num(vip, "id"), red);
		vip.addProperty("end_integral", Db.dbl(vip, "end_integral") + r.n("vip_point"));
		return orderId(o);
	}

	/** /order/Confirm: type 2 confirms, 4 cancels (a cancelled order draws on no line; coupon, red bag and points go back); a trustee (opertype 1) must be the order's. */
	private static Object confirm(Req r) {
		JsonObject o = order(r, r.s("order_id"));
		long to = r.n("type");
		if (Db.num(o, "status") != WAIT && Db.num(o, "status") != OVERTIME) throw new Fail(2, "订单已处理");
		if (r.n("opertype") == 1 && Db.num(o, "trustee_id") != r.n("uid")) throw new Fail(2, "您不是该会员的托管人");
		if (to != DONE && to != CANCELLED) throw new Fail(2, "参数错误");
		if (to == CANCELLED) undo(r, o);
		o.addProperty("status", to);
		r.success = to == DONE ? "确认成功" : "已取消";
		return null;
	}

	private static void undo(Req r, JsonObject o) {
		Db db = r.db();
		JsonObject vip = db.get("vips", Db.num(o, "vip_id")), vt = db.get("viptickets", Db.num(o, "ticket_id"));
		if (vt != null && Db.str(vt, "order_id").equals(Db.str(o, "order_id"))) {
			vt.addProperty("status", 1);
			vt.addProperty("use_time", 0);
			vt.addProperty("order_id", 0);
			JsonObject t = db.get("tickets", Db.num(vt, "ticket_id"));
			t.addProperty("use_num", Db.num(t, "use_num") - 1);
		}
		if (vip != null) {
			Recharge.useRedbag(db, Db.num(vip, "id"), -Db.dbl(o, "redpacket_money"));
			vip.addProperty("end_integral", Db.dbl(vip, "end_integral") - Db.num(o, "vip_point"));
		}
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
		double due = Db.dbl(r.s("amount_payed")), have = Recharge.balance(r.db(), Db.num(v, "id"));
		if (due <= 0 || Math.abs(due - (Db.dbl(o, "total_amount") - Db.dbl(o, "amount_payed"))) > 0.005) throw new Fail(2, "支付金额不符");
		if (have + 0.005 < due) throw new Fail(2, "会员卡余额不足");
		JsonArray money = new JsonArray();
		for (JsonObject l : Recharge.lines(r.db(), Db.num(v, "id"))) {
			double t = Recharge.round(Math.min(due, Db.dbl(l, "end_money")));
			if (t <= 0) continue;
			due -= t;
			JsonObject m = new JsonObject();
			m.addProperty("rcorder_id", Db.str(l, "rcorder_id"));
			m.addProperty("recharge_id", Db.num(l, "id"));
			m.addProperty("money", t);
			money.add(m);
		}
		for (String k : new String[] {"vip_id", "member_id", "member_name", "member_phone"}) o.add(k, v.get(k.equals("vip_id") ? "id" : k));
		o.add("other_moneyObj", money);
		o.addProperty("other_money", Db.dbl(o, "total_amount") - Db.dbl(o, "amount_payed"));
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
