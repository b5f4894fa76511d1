/*
 * Stand-in for the app's server (not the real server): members and card types beyond the generic
 * table: the member list without deleted members, a member's totals, points and trade photos,
 * sign-bill debts (orders of type 1) and their write-off ("signreturns"), password reset, and card
 * types (a chart colour on add, no delete while members hold one). Records, balances and coupons of
 * a member are MemberSide's and Recharge's paths.
 */
package stand.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stand.server.Routes.Route;
import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Members {
	private static final String[] COLORS = {"#E53935", "#FFB300", "#43A047", "#1E88E5", "#8E24AA", "#00ACC1"};

	static void register(StandServer s) {
		Route vips = (Route) s.routes.get("/store/getvips"), cardNum = (Route) s.routes.get("/vip/getvipcardnum");
		Route addCard = (Route) s.routes.get("/card/addcardtype"), delCard = (Route) s.routes.get("/card/deletecardtype");
		s.on("/store/getvips", r -> {
			r.p.putIfAbsent("is_freeze", "0");
			return vips.handle(r);
		});
		s.on("/vip/getvipcardnum", r -> {
			JsonObject d = (JsonObject) cardNum.handle(r);
			for (JsonElement e : d.getAsJsonArray("CardTypes")) e.getAsJsonObject().addProperty("cardtype_name", Db.str(e.getAsJsonObject(), "type_name"));
			return d;
		});
		s.on("/card/addcardtype", r -> {
			if (r.s("type_name").isEmpty()) throw new Fail(2, "请输入卡名称");
			r.p.put("color", COLORS[r.db().all("cardtypes").size() % COLORS.length]);
			return addCard.handle(r);
		});
		s.on("/card/deletecardtype", r -> {
			for (JsonObject v : r.db().where("vips", "cardtype_id", r.s("id")))
				if (r.inStore(v) && Db.num(v, "is_freeze") == 0) throw new Fail(2, "该卡类下还有会员，不能删除");
			return delCard.handle(r);
		});
		s.on("/store/resetvippwd", Members::resetPwd);
		s.on("/vip/getvipstatistic", Members::statistic);
		s.on("/query/getvipintegralca", Members::points);
		s.on("/vip/getsignbillgl", r -> {
			double[] m = signTotals(r, vip(r));
			JsonObject d = new JsonObject();
			d.addProperty("SignMoney", m[0]);
			d.addProperty("ReturnMoney", m[1]);
			d.addProperty("UnReturnMoney", m[0] - m[1]);
			return d;
		});
		s.on("/vip/getsignbilldl", Members::signBills);
		s.on("/vip/returnmoney", Members::writeOff);
	}

	/** The vip_id param of a member of this store. */
	private static JsonObject vip(Req r) {
		for (JsonObject v : r.db().where("vips", "id", r.s("vip_id"))) if (r.inStore(v)) return v;
		throw new Fail(2, "会员不存在");
	}

	/** The member's records of a collection, newest first; bills only while they count (Recharge.counts). */
	private static List<JsonObject> rows(Req r, String coll, JsonObject vip) {
		List<JsonObject> l = new ArrayList<>();
		boolean bill = coll.equals("recharges") || coll.equals("orders");
		for (JsonObject o : r.db().where(coll, "vip_id", Db.str(vip, "id")))
			if (r.inStore(o) && (!bill || Recharge.counts(o, coll.equals("recharges")))) l.add(o);
		l.sort((a, b) -> Long.compare(Db.num(b, "add_time"), Db.num(a, "add_time")));
		return l;
	}

	private static double sum(List<JsonObject> l, String field) {
		double t = 0;
		for (JsonObject o : l) t += Db.dbl(o, field);
		return t;
	}

	/** A new password for the member of the card, sent to his phone when is_sendsms is 1. */
	private static Object resetPwd(Req r) {
		JsonObject m = r.db().get("members", Db.num(vip(r), "member_id"));
		if (m == null) throw new Fail(2, "会员不存在");
		String pwd = String.valueOf(100000 + r.srv.rnd.nextInt(900000));
		m.addProperty("pwd", pwd);
		if (r.n("is_sendsms") == 1) System.err.println("[stand-in] SMS to " + Db.str(m, "phone") + ": 您的会员密码已重置为" + pwd);
		return null;
	}

	private static Object statistic(Req r) {
		JsonObject v = vip(r), d = new JsonObject();
		double[] sign = signTotals(r, v);
		d.addProperty("RechargeMoney", sum(rows(r, "recharges", v), "money_payabled"));
		d.addProperty("ConsumMoney", sum(rows(r, "orders", v), "total_amount"));
		d.addProperty("BalanceMoney", Recharge.balance(r.db(), Db.num(v, "id")));
		int unused = 0;
		for (JsonObject vt : rows(r, "viptickets", v)) unused += MemberSide.state(vt, r.db().get("tickets", Db.num(vt, "ticket_id"))) == 1 ? 1 : 0;
		d.addProperty("TicketQty", unused);
		d.addProperty("Point", Db.dbl(v, "end_integral"));
		d.addProperty("TradePhotoQty", rows(r, "tradephotos", v).size());
		d.addProperty("UnReturnMoney", sign[0] - sign[1]);
		d.addProperty("RedpacketMoney", Recharge.redbag(r.db(), Db.num(v, "id")));
		return d;
	}

	private static boolean inRange(Req r, JsonObject o) {
		long t = Db.num(o, "add_time"), from = r.n("begin_time"), to = r.n("end_time");
		return (from == 0 || t >= from) && (to == 0 || t <= to);
	}

	private static JsonObject bill(JsonObject o, String idField, String type, double money) {
		JsonObject b = new JsonObject();
		for (String k : new String[] {"store_id", "vip_id", "add_time", "member_name", "member_phone", "staff_id", "staff_name", "memo"}) if (o.has(k)) b.add(k, o.get(k));
		b.addProperty("bill_id", Db.str(o, idField));
		b.addProperty("type", type);
		b.addProperty("money", money);
		b.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Db.num(o, "add_time") * 1000)));
		return b;
	}

	/** A card's points history, newest first: the ledger (integrals) and the points its confirmed recharges gave. */
	private static Object points(Req r) {
		JsonObject v = vip(r);
		List<JsonObject> l = rows(r, "integrals", v);
		for (JsonObject rc : rows(r, "recharges", v)) {
			long p = Recharge.points(r.db(), rc);
			if (p == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("type", "001");
			o.addProperty("integral", p);
			o.addProperty("memo", "充值赠送积分 " + Db.str(rc, "package_names").replace("^_^", " ").trim());
			o.addProperty("add_time", Db.num(rc, "add_time"));
			l.add(o);
		}
		l.sort(MemberSide.NEWEST);
		return Routes.page(r, "integrals", l, "Items");
	}

	/** Signed (orders of type 1: payable less coupon and red bag) and written-off totals of a member. */
	private static double[] signTotals(Req r, JsonObject vip) {
		double sign = 0;
		for (JsonObject o : rows(r, "orders", vip)) if (Db.num(o, "type") == 1) sign += signed(o);
		return new double[] {sign, sum(rows(r, "signreturns", vip), "money")};
	}

	/** What a sign bill (order of type 1) signs for: payable less coupon and red bag. */
	private static double signed(JsonObject o) {
		return Db.dbl(o, "amount_payable") - Db.dbl(o, "ticket_money") - Db.dbl(o, "redpacket_money");
	}

	/** Sign bills (002, negative amounts) and write-offs (001) of a member; no type: both. TotolAmount sums the range. */
	private static Object signBills(Req r) {
		JsonObject v = vip(r);
		String type = r.s("type");
		List<JsonObject> l = new ArrayList<>();
		double total = 0;
		if (!type.equals("001"))
			for (JsonObject o : rows(r, "orders", v)) if (Db.num(o, "type") == 1 && inRange(r, o)) l.add(bill(o, "order_id", "002", -signed(o)));
		if (!type.equals("002"))
			for (JsonObject o : rows(r, "signreturns", v)) if (inRange(r, o)) l.add(bill(o, "id", "001", Db.dbl(o, "money")));
		l.sort((a, b) -> Long.compare(Db.num(b, "add_time"), Db.num(a, "add_time")));
		for (JsonObject b : l) total += Math.abs(Db.dbl(b, "money"));
		JsonObject d = Routes.page(r, "bills", l, "Bills");
		d.addProperty("TotolAmount", total);
		return d;
	}

	/** Settles part of a member's unpaid sign bills. */
	private static Object writeOff(Req r) {
		JsonObject v = vip(r);
		double money = Db.dbl(r.s("money")), sign[] = signTotals(r, v);
		if (money <= 0) throw new Fail(2, "请输入正确的核销金额");
		if (money > sign[0] - sign[1] + 1e-6) throw new Fail(2, "核销金额不能大于待核销金额");
		JsonObject o = new JsonObject();
		o.addProperty("store_id", Db.num(v, "store_id"));
		o.addProperty("vip_id", Db.num(v, "id"));
		o.addProperty("money", money);
		o.addProperty("memo", r.s("memo"));
		o.addProperty("staff_id", r.n("staff_id"));
		o.addProperty("staff_name", Db.str(r.db().get("staffs", r.n("staff_id")), "staff_name"));
		r.db().insert("signreturns", o);
		return null;
	}

	private Members() {
	}
}
