/*
 * Stand-in for the app's server (not the real server): the payment center. The store's prepaid
 * balance (its paid top-ups less what was paid from it), the system annual fee and industry
 * packages, the service products (member quota, SMS, staff devices, alliance fee), their orders,
 * the auto-renew switches and the deal records. Online pay (Alipay, WeChat) is billing: each sign
 * request makes an unpaid pay order in "payorders" that stays unpaid; only a test sets one paid.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class PayCenter {
	private static final String[] SWITCHES = {"renew_fee_bd", "renew_fee_friend", "renew_fee_sms", "renew_fee_vip", "renew_fee_staff"};
	/** Service type → the store field holding what the store has without purchases. */
	private static final String[][] BASE = {{"001", "vip_qty"}, {"002", "sms_qty"}, {"003", "staff_qty"}};

	static void register(StandServer s) {
		s.on("/paymentcenter/getstorepaymentpermissions", PayCenter::permission);
		s.on("/storeprepay/getprepay", PayCenter::prepay);
		s.on("/storeprepay/getprepayswitch", PayCenter::prepay);
		s.on("/storeprepay/prepayswitch", PayCenter::setSwitches);
		s.on("/paymentcenter/getstoresys", PayCenter::storeSys);
		s.on("/paymentcenter/getstoresyspackage", PayCenter::sysPackage);
		s.on("/paymentcenter/createstoresyspackage", r -> create(r, r.db().get("syspackages", r.n("package_id")), "package_name"));
		s.on("/paymentcenter/getstoreservice", PayCenter::service);
		s.on("/paymentcenter/createstoreservice", r -> create(r, r.db().get("storeservices", r.n("good_id")), "goods_names"));
		s.on("/storeprepay/createrechargeprepay", PayCenter::createRecharge);
		s.on("/paymentcenter/renewfeestoresyspackage", PayCenter::pay);
		s.on("/paymentcenter/renewfeestoreservice", PayCenter::pay);
		s.on("/storeprepay/rechargeprepay", PayCenter::pay);
		s.on("/paymentcenter/getstorepaymentorders", r -> records(r, "paycenterorders"));
		s.on("/storeprepay/getprepayorder", r -> records(r, "prepayorders"));
		s.on("/onlinepay/getsignorderinfo", r -> sign(r, "alipay"));
		s.on("/onlinepay/getweixinsigninfo", r -> sign(r, "weixin"));
		s.on("/onlinepay/syncpayresult", r -> synced(r, "order_str", r.s("order_string")));
		s.on("/onlinepay/weixinsyncpayresult", r -> synced(r, "trade_no", r.s("prepay_id")));
	}

	/** Only the store's administrator may open the payment center. */
	private static Object permission(Req r) {
		JsonObject staff = r.sess == null ? null : r.db().get("staffs", r.sess.staff);
		if (Db.num(staff, "is_superadmin") != 1) throw new Fail(2, "没有权限操作");
		return new JsonObject();
	}

	private static List<JsonObject> paid(Req r, String coll) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : r.db().all(coll)) if (Db.num(o, "store_id") == r.store() && Db.num(o, "status") == 1) l.add(o);
		return l;
	}

	static double balance(Req r) {
		double b = 0;
		for (JsonObject o : paid(r, "prepayorders")) b += Db.dbl(o, "amount_payed");
		for (JsonObject o : paid(r, "paycenterorders")) if (Db.str(o, "pay_type").equals("balance")) b -= Db.dbl(o, "amount_payed");
		return Math.round(b * 100) / 100.0;
	}

	/** The balance, all that was topped up, and the auto-renew switches. */
	private static Object prepay(Req r) {
		JsonObject d = switches(r);
		double all = 0;
		for (JsonObject o : paid(r, "prepayorders")) all += Db.dbl(o, "amount_payed");
		d.addProperty("store_name", Db.str(r.db().get("stores", r.store()), "store_name"));
		d.addProperty("allmoney", all);
		d.addProperty("endmoney", balance(r));
		return d;
	}

	private static JsonObject switches(Req r) {
		JsonObject d = new JsonObject(), sw = r.db().first("prepayswitches", "store_id", String.valueOf(r.store()));
		for (String k : SWITCHES) d.addProperty(k, Db.num(sw, k));
		return d;
	}

	private static Object setSwitches(Req r) {
		JsonObject sw = r.db().first("prepayswitches", "store_id", String.valueOf(r.store()));
		if (sw == null) {
			sw = new JsonObject();
			sw.addProperty("store_id", r.store());
			r.db().insert("prepayswitches", sw);
		}
		for (String k : SWITCHES) sw.addProperty(k, r.n(k) == 1 ? 1 : 0);
		return prepay(r);
	}

	/** The industries the store runs, and the switches. */
	private static Object storeSys(Req r) {
		JsonObject d = switches(r);
		JsonArray types = new JsonArray();
		for (JsonObject o : r.db().where("storeindustries", "store_id", String.valueOf(r.store()))) {
			JsonObject t = new JsonObject();
			t.addProperty("id", Db.str(o, "sys_key"));
			types.add(t);
		}
		d.add("Types", types);
		return d;
	}

	/** The packages of a type (系统年费 or an industry) and when the store's one ends. */
	private static Object sysPackage(Req r) {
		List<JsonObject> l = r.db().where("syspackages", "type", r.s("type"));
		if (l.isEmpty()) throw new Fail(2, "暂无该套餐");
		long end = r.s("type").equals("系统年费") ? Db.num(r.db().get("stores", r.store()), "end_time") : 0;
		for (JsonObject o : paid(r, "paycenterorders")) {
			JsonObject p = r.db().get("syspackages", Db.num(o, "ref_id"));
			if (Db.str(o, "kind").equals("package") && Db.str(p, "type").equals(r.s("type")))
				end = Math.max(end, Db.num(o, "pay_time")) + Db.num(p, "years") * 365 * 86400;
		}
		JsonObject d = new JsonObject();
		JsonArray goods = new JsonArray();
		for (JsonObject o : l) {
			JsonObject g = new JsonObject();
			g.addProperty("id", Db.num(o, "id"));
			g.addProperty("price", Db.dbl(o, "price"));
			goods.add(g);
		}
		d.addProperty("store_name", Db.str(r.db().get("stores", r.store()), "store_name"));
		d.addProperty("package_name", Db.str(l.get(0), "type"));
		d.addProperty("time", end == 0 ? "未开通" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)));
		d.add("Goods", goods);
		return d;
	}

	/** A service's products, what the store has of it (base plus what it bought) and what it uses. */
	private static Object service(Req r) {
		String type = r.s("type");
		List<JsonObject> l = r.db().where("storeservices", "type", type);
		if (l.isEmpty()) throw new Fail(2, "暂无该服务");
		JsonObject store = r.db().get("stores", r.store()), d = new JsonObject();
		long has = 0;
		for (String[] b : BASE) if (b[0].equals(type)) has = Db.num(store, b[1]);
		for (JsonObject o : paid(r, "paycenterorders"))
			if (Db.str(o, "kind").equals("service") && Db.str(o, "sys_type").equals(type)) has += Db.num(o, "qty");
		int used = 0;
		String coll = type.equals("001") ? "vips" : type.equals("003") ? "staffs" : "";
		for (JsonObject o : r.db().all(coll)) if (Db.num(o, "store_id") == r.store() && Db.num(o, "is_freeze") == 0) used++;
		d.add("Goods", r.db().out("storeservices", l));
		d.addProperty("type", Db.str(l.get(0), "type_name"));
		d.addProperty("store_name", Db.str(store, "store_name"));
		d.addProperty("laveqty", has - used);
		d.addProperty("useqty", used);
		d.addProperty("allqty", has);
		return d;
	}

	private static String orderId(Req r, String prefix, String coll) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", r.db().all(coll).size() + 1);
	}

	private static Object order(Req r, JsonObject o, String coll) {
		o.addProperty("store_id", r.store());
		o.addProperty("order_id", orderId(r, coll.startsWith("prepay") ? "RP" : "PC", coll));
		o.addProperty("amount_payed", 0);
		o.addProperty("status", 0);
		r.db().insert(coll, o);
		JsonObject d = new JsonObject();
		d.addProperty("OrderID", Db.str(o, "order_id"));
		return d;
	}

	/** An unpaid order of a package or service product. */
	private static Object create(Req r, JsonObject item, String name) {
		if (item == null) throw new Fail(2, "商品不存在");
		JsonObject o = new JsonObject();
		boolean pkg = name.equals("package_name");
		o.addProperty("kind", pkg ? "package" : "service");
		o.addProperty("ref_id", Db.num(item, "id"));
		o.addProperty("sys_type", Db.str(item, "type"));
		o.addProperty(name, pkg ? Db.str(item, "type") + Db.num(item, "years") + "年" : Db.str(item, "goods_name"));
		o.addProperty("qty", Db.num(item, "qty"));
		o.addProperty("amount_payable", Db.dbl(item, "price"));
		return order(r, o, "paycenterorders");
	}

	private static Object createRecharge(Req r) {
		double money = Db.dbl(r.s("money"));
		if (money <= 0) throw new Fail(2, "请输入充值金额");
		JsonObject o = new JsonObject();
		o.addProperty("package_name", "余额充值");
		o.addProperty("amount_payable", money);
		return order(r, o, "prepayorders");
	}

	private static JsonObject find(Req r, String orderId) {
		for (String c : new String[] {"paycenterorders", "prepayorders"}) {
			JsonObject o = r.db().first(c, "order_id", orderId);
			if (o != null && Db.num(o, "store_id") == r.store()) return o;
		}
		throw new Fail(2, "订单不存在");
	}

	/**
	 * Pays an order: without payorder_id from the balance (a top-up can't be), else by the online
	 * pay order made for it, which must have been paid.
	 */
	private static Object pay(Req r) {
		JsonObject o = find(r, r.s("order_id"));
		boolean topUp = r.db().all("prepayorders").contains(o);
		if (Db.num(o, "status") == 1) throw new Fail(2, "订单已支付");
		JsonObject paid = null;
		for (JsonObject p : r.db().where("payorders", "order_id", Db.str(o, "order_id"))) if (Db.num(p, "status") == 1) paid = p;
		if (!r.s("payorder_id").isEmpty()) {
			if (paid == null) throw new Fail(2, "订单未支付");
			o.addProperty("pay_type", Db.str(paid, "pay_way"));
			o.addProperty("pay_name", Db.str(paid, "pay_way").equals("alipay") ? "支付宝" : "微信支付");
		} else {
			if (topUp) throw new Fail(2, "请选择支付方式");
			double lack = Db.dbl(o, "amount_payable") - balance(r);
			if (lack > 0) {
				Fail f = new Fail(39, "余额不足，请先充值");
				JsonObject d = new JsonObject();
				d.addProperty("money", Math.round(lack * 100) / 100.0);
				f.data = d;
				throw f;
			}
			o.addProperty("pay_type", "balance");
			o.addProperty("pay_name", "余额支付");
		}
		o.addProperty("amount_payed", Db.dbl(o, "amount_payable"));
		o.addProperty("status", 1);
		o.addProperty("pay_time", Db.now());
		return new JsonObject();
	}

	/** The store's paid orders of one kind, newest first. */
	private static Object records(Req r, String coll) {
		List<JsonObject> l = paid(r, coll);
		l.sort((a, b) -> Long.compare(Db.num(b, "pay_time"), Db.num(a, "pay_time")));
		JsonObject d = new JsonObject();
		d.add("Orders", r.db().out(coll, l));
		return d;
	}

	/** Signs an online payment of an order: a new pay order, unpaid. */
	private static Object sign(Req r, String way) {
		JsonObject o = find(r, r.s("order_id"));
		if (Db.num(o, "status") == 1) throw new Fail(2, "订单已支付");
		JsonObject p = new JsonObject(), d = new JsonObject();
		String no = (way.equals("alipay") ? "AP" : "wx") + Long.toHexString(r.srv.rnd.nextLong() | Long.MIN_VALUE);
		p.addProperty("store_id", r.store());
		p.addProperty("order_id", Db.str(o, "order_id"));
		p.addProperty("pay_way", way);
		p.addProperty("trade_no", no);
		p.addProperty("money", Db.dbl(o, "amount_payable"));
		p.addProperty("status", 0);
		if (way.equals("alipay")) {
			p.addProperty("order_str", "out_trade_no=" + no + "&total_amount=" + Db.str(p, "money") + "&subject=" + Db.str(o, "order_id"));
			d.addProperty("order_str", Db.str(p, "order_str"));
		} else {
			d.addProperty("appid", "wx" + Db.str(r.db().get("stores", r.store()), "store_sn"));
			d.addProperty("partnerid", Db.str(o, "order_id"));
			d.addProperty("prepayid", no);
			d.addProperty("noncestr", Long.toHexString(r.srv.rnd.nextLong()));
			d.addProperty("timestamp", String.valueOf(Db.now()));
			d.addProperty("sign", Integer.toHexString((no + Db.str(o, "order_id")).hashCode()));
		}
		r.db().insert("payorders", p);
		return d;
	}

	/** What the pay order's own record says: paid or not (the app's report of its result changes nothing). */
	private static Object synced(Req r, String field, String value) {
		JsonObject p = value.isEmpty() ? null : r.db().first("payorders", field, value);
		if (p == null) throw new Fail(2, "支付单不存在");
		if (Db.num(p, "status") != 1) throw new Fail(2, "订单未支付");
		JsonObject d = new JsonObject();
		d.addProperty("prepayid", Db.str(p, "trade_no"));
		return d;
	}

	private PayCenter() {
	}
}
