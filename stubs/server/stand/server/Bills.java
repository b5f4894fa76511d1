/*
 * Stand-in for the app's server (not the real server): the store's bills and the trustee (deposit)
 * messages, computed from the stored recharges (money_payabled, counted once confirmed) and orders
 * (total_amount, counted unless cancelled or refunded; vip_id 0 is a non-member), see Db.
 * Day, week (Monday to Sunday) and month are the server's calendar days.
 * Trustee messages of a staff member: 004 recharges, 005 orders and 001 tradephotos whose trustee_id
 * is his; 006 "entrusts" {vip_id, member_id, staff_id, memo, is_process N waiting / Y accepted / C
 * refused}: a member asks to entrust his card to that staff; accepting makes the card entrusted.
 * The store bill: orders whose card is of another store (stored value spent there), in or out.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Bills {
	static void register(StandServer s) {
		s.on("/query/getstoreaccount", Bills::account);
		s.on("/query/getstoreca", r -> {
			List<JsonObject> l = rows(r, r.s("type"), r.n("begin_time"), r.n("end_time"));
			JsonObject d = Routes.page(r, "bills", l, "Items");
			d.addProperty("total_money", Recharge.round(sum(l, "money")));
			JsonObject who = r.db().get("staffs", r.n("staff_id"));
			int cards = 0;
			for (JsonObject v : r.db().all("vips")) {
				long t = Db.num(v, "add_time");
				if (r.inStore(v) && t >= r.n("begin_time") && (r.n("end_time") == 0 || t <= r.n("end_time")) && (who == null || Db.str(v, "staff_name").equals(Db.str(who, "staff_name")))) cards++;
			}
			d.addProperty("total_openvip", cards);
			return d;
		});
		s.on("/query/getstoredlintegral", Bills::points);
		s.on("/storestatement/getverificationlist", Bills::statements);
		s.on("/entrust/getcount", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("RechargeCount", messages(r, "004", 1).size());
			d.addProperty("OrderCount", messages(r, "005", 1).size());
			d.addProperty("TradePhotoCount", messages(r, "001", 1).size());
			d.addProperty("ApplyCount", messages(r, "006", 1).size());
			return d;
		});
		s.on("/entrust/getmessages", r -> Routes.page(r, "messages", messages(r, r.s("type"), r.n("status")), "Messages"));
		s.on("/entrust/getmessage", r -> {
			JsonObject d = new JsonObject();
			d.add("Message", message(r.db(), entrust(r, r.n("bill_id"))));
			return d;
		});
		s.on("/entrust/confirmentrust", Bills::confirm);
		// a member asks a staff member to hold his card; is_apply 1 withdraws a waiting request, 0 ends the entrusting
		s.on("/entrust/applyentrust", r -> {
			JsonObject v = r.db().get("vips", r.n("vip_id")), e = new JsonObject();
			if (v == null || r.db().get("staffs", r.n("staff_id")) == null) throw new Fail(2, "会员卡或员工不存在");
			for (String k : new String[] {"store_id", "vip_id", "member_id", "staff_id"}) e.addProperty(k, r.n(k));
			e.addProperty("is_process", "N");
			r.db().insert("entrusts", e);
			r.success = "申请已提交，等待确认";
			return null;
		});
		s.on("/entrust/cancelentrust", r -> {
			JsonObject v = r.db().get("vips", r.n("vip_id"));
			if (v == null) throw new Fail(2, "会员卡不存在");
			if (r.n("is_apply") == 1) r.db().all("entrusts").removeIf(e -> Db.eq(e, "vip_id", Db.str(v, "id")) && "N".equals(Db.str(e, "is_process")));
			else v.addProperty("is_trusttee", 0);
			return null;
		});
		s.on("/entrust/getvips", r -> {
			List<JsonObject> l = new ArrayList<>();
			String q = r.s("search_value");
			for (JsonObject v : r.db().all("vips"))
				if (r.inStore(v) && Db.num(v, "is_trusttee") == 1 && Db.num(v, "is_freeze") == 0 && (r.n("staff_id") == 0 || Db.num(v, "trustee_id") == r.n("staff_id"))
						&& (q.isEmpty() || (Db.str(v, "member_name") + Db.str(v, "member_phone") + Db.str(v, "vip_sn") + Db.str(v, "car_no")).contains(q))) l.add(v);
			return Routes.page(r, "vips", l, "Vips");
		});
	}

	/** Seconds at the start of the day a calendar shows. */
	private static long start(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Recharges (type 001) or consumptions (002 member, 003 non-member, 005 all) of the store in begin..end, as ledger rows, newest first. */
	static List<JsonObject> rows(Req r, String type, long begin, long end) {
		Db db = r.db();
		boolean rc = "001".equals(type);
		long staff = r.n("staff_id"), pay = r.n("pay_id");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : db.all(rc ? "recharges" : "orders")) {
			long t = Db.num(o, "add_time"), vip = Db.num(o, "vip_id");
			if (!r.inStore(o) || !Recharge.counts(o, rc) || begin != 0 && t < begin || end != 0 && t > end || staff != 0 && Db.num(o, "staff_id") != staff
					|| "002".equals(type) && vip == 0 || "003".equals(type) && vip != 0 || !Db.str(o, "member_phone").contains(r.s("phone"))
					|| pay != 0 && !Db.eq(o, o.has("pay_id") ? "pay_id" : "pay_ids", String.valueOf(pay))) continue;
			JsonObject staffRec = db.get("staffs", Db.num(o, "staff_id")), b = new JsonObject();
			b.addProperty("store_id", Db.num(o, "store_id"));
			b.addProperty("vip_id", vip);
			b.addProperty("bill_id", Db.str(o, rc ? "rcorder_id" : "order_id"));
			b.addProperty("type", rc ? "001" : vip == 0 ? "003" : "002");
			b.addProperty("money", rc ? Db.dbl(o, "money_payabled") : Db.dbl(o, "total_amount"));
			b.addProperty("add_time", t);
			b.addProperty("member_name", Db.str(o, "member_name"));
			b.addProperty("member_phone", Db.str(o, "member_phone"));
			b.addProperty("last_user", Db.str(o, "staff_name"));
			b.addProperty("last_user_num", Db.str(staffRec, "account"));
			b.addProperty("staff_id", Db.num(o, "staff_id"));
			b.addProperty("staff_name", Db.str(o, "staff_name"));
			b.addProperty("memo", Db.str(o, "memo"));
			l.add(b);
		}
		l.sort(MemberSide.NEWEST);
		return l;
	}

	private static double sum(List<JsonObject> l, String f) {
		double m = 0;
		for (JsonObject o : l) m += Db.dbl(o, f);
		return m;
	}

	/** Today's, this week's and this month's money of recharges (001) or consumptions (002), and the last 7 days. */
	private static Object account(Req r) {
		boolean rc = "001".equals(r.s("type"));
		String all = rc ? "001" : "005";
		Calendar c = Calendar.getInstance();
		long day = start(c), now = day + Recharge.DAY - 1;
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		long week = start(c);
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		long month = start(c);
		c.add(Calendar.MONTH, 1);
		long monthEnd = start(c) - 1;
		JsonObject d = new JsonObject();
		int open = 0;
		for (JsonObject v : r.db().all("vips")) open += r.inStore(v) && Db.num(v, "add_time") >= day ? 1 : 0;
		d.addProperty("DayOpenVip", open);
		d.addProperty("DayMoney", Recharge.round(sum(rows(r, all, day, now), "money")));
		d.addProperty("WeekMoney", Recharge.round(sum(rows(r, all, week, week + 7 * Recharge.DAY - 1), "money")));
		d.addProperty("MonthMoney", Recharge.round(sum(rows(r, all, month, monthEnd), "money")));
		d.addProperty("VipDayMoney", Recharge.round(sum(rows(r, "002", day, now), "money")));
		d.addProperty("UnVipDayMoney", Recharge.round(sum(rows(r, "003", day, now), "money")));
		JsonArray days = new JsonArray();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 6; i >= 0; i--) {
			long b = day - i * Recharge.DAY;
			JsonObject w = new JsonObject();
			w.addProperty("days", f.format(b * 1000));
			w.addProperty("money", Recharge.round(sum(rows(r, all, b, b + Recharge.DAY - 1), "money")));
			days.add(w);
		}
		d.add("Last7DaysItems", days);
		return d;
	}

	/** Points given with recharges (type 001: package points and free points) or with orders (002: goods points, less points spent). */
	private static Object points(Req r) {
		Db db = r.db();
		boolean rc = "001".equals(r.s("type"));
		List<JsonObject> l = rows(r, rc ? "001" : "002", r.n("begin_time"), r.n("end_time"));
		for (JsonObject b : l) {
			JsonObject o = db.first(rc ? "recharges" : "orders", rc ? "rcorder_id" : "order_id", Db.str(b, "bill_id"));
			long p = rc ? Db.num(o, "free_integral") : -Db.num(o, "use_integral");
			if (rc) for (JsonObject x : db.where("rclines", "rcorder_id", Db.str(o, "rcorder_id"))) p += Db.num(x, "points");
			else for (JsonElement e : Db.list(o, "Items")) p += Db.num(db.get("goods", Db.num(e.getAsJsonObject(), "goods_id")), "goods_integral") * Db.num(e.getAsJsonObject(), "qty");
			b.addProperty("money", p);
		}
		l.removeIf(b -> Db.num(b, "money") == 0);
		JsonObject d = Routes.page(r, "bills", l, "Items");
		d.addProperty("total_point", sum(l, "money"));
		return d;
	}

	/** Stored value spent across stores: income (direction 1) when another store's card paid here, expense (2) when this store's card paid elsewhere. */
	private static Object statements(Req r) {
		Db db = r.db();
		long sid = r.store(), other = r.n("other_store_id"), type = r.n("type");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : db.all("orders")) {
			long at = Db.num(o, "store_id"), card = Db.num(db.get("vips", Db.num(o, "vip_id")), "store_id");
			double m = 0;
			for (JsonElement e : Db.list(o, "other_moneyObj")) m += Db.dbl(e.getAsJsonObject(), "money");
			int dir = at == sid ? 1 : 2;
			if (!Recharge.counts(o, false) || card == 0 || card == at || at != sid && card != sid || m == 0 || type != 0 && type != dir || other != 0 && other != (dir == 1 ? card : at)) continue;
			JsonObject b = new JsonObject();
			b.addProperty("bill_id", Db.str(o, "order_id"));
			b.addProperty("money", Recharge.round(m));
			b.addProperty("add_time", Db.num(o, "add_time"));
			b.addProperty("direction", dir);
			b.addProperty("status", Recharge.status(o));
			l.add(b);
		}
		l.sort(MemberSide.NEWEST);
		return Routes.page(r, "statements", l, "Bills");
	}

	/** A staff member's trustee messages of one type; status 1 waiting, 2 done, 4 cancelled/refused, else all; newest first. */
	private static List<JsonObject> messages(Req r, String type, long status) {
		Db db = r.db();
		String coll = "004".equals(type) ? "recharges" : "005".equals(type) ? "orders" : "001".equals(type) ? "tradephotos" : "entrusts";
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : db.all(coll)) {
			if (!r.inStore(o) || Db.num(o, coll.equals("entrusts") ? "staff_id" : "trustee_id") != r.n("staff_id")) continue;
			int st = coll.equals("entrusts") ? "NYC".indexOf(Db.str(o, "is_process")) : Recharge.status(o);
			st = st == 0 || st == 3 ? 1 : st == 5 ? 4 : st;
			if (status >= 1 && status <= 4 && st != status) continue;
			JsonObject m = coll.equals("entrusts") ? message(db, o) : new JsonObject();
			if (!coll.equals("entrusts")) {
				JsonObject v = db.get("vips", Db.num(o, "vip_id"));
				m.addProperty("id", Db.num(o, "id"));
				m.addProperty("store_id", Db.num(o, "store_id"));
				m.addProperty("bill_id", Db.str(o, coll.equals("recharges") ? "rcorder_id" : coll.equals("orders") ? "order_id" : "tradephoto_id"));
				m.addProperty("member_id", Db.num(v, "member_id"));
				m.addProperty("member_name", Db.str(v, "member_name"));
				m.addProperty("member_phone", Db.str(v, "member_phone"));
				m.addProperty("card_no", Db.str(v, "vip_sn"));
				m.addProperty("car_no", Db.str(v, "car_no"));
				m.addProperty("add_time", Db.num(o, "add_time"));
				m.addProperty("type", type);
				m.addProperty("is_process", st == 1 ? "N" : st == 2 ? "Y" : "C");
				double money = Db.dbl(o, coll.equals("recharges") ? "money_payabled" : "total_amount");
				m.addProperty("title", (coll.equals("recharges") ? "充值" : coll.equals("orders") ? "消费" : "交易拍照") + (st == 1 ? "待确认" : st == 2 ? "已确认" : "已取消"));
				// a trade photo holds a description and pictures, no amount
				m.addProperty("content", coll.equals("tradephotos") ? String.format("%s交易拍照：%s（%d张照片）", Db.str(v, "member_name"), Db.str(o, "content"), Db.list(o, "Images").size())
						: String.format("%s%s %.2f元", Db.str(v, "member_name"), coll.equals("recharges") ? "充值" : "消费", money));
			}
			l.add(m);
		}
		l.sort(MemberSide.NEWEST);
		return l;
	}

	private static JsonObject message(Db db, JsonObject e) {
		JsonObject v = db.get("vips", Db.num(e, "vip_id")), m = new JsonObject();
		m.addProperty("id", Db.num(e, "id"));
		m.addProperty("store_id", Db.num(e, "store_id"));
		m.addProperty("bill_id", Db.str(e, "id"));
		m.addProperty("member_id", Db.num(e, "member_id"));
		m.addProperty("member_name", Db.str(v, "member_name"));
		m.addProperty("member_phone", Db.str(v, "member_phone"));
		m.addProperty("card_no", Db.str(v, "vip_sn"));
		m.addProperty("car_no", Db.str(v, "car_no"));
		m.addProperty("memo", Db.str(e, "memo"));
		m.addProperty("add_time", Db.num(e, "add_time"));
		m.addProperty("type", "006");
		m.addProperty("is_process", Db.str(e, "is_process"));
		m.addProperty("title", "托管申请");
		m.addProperty("content", Db.str(v, "member_name") + "申请将会员卡托管给您");
		return m;
	}

	private static JsonObject entrust(Req r, long id) {
		JsonObject e = r.db().get("entrusts", id);
		if (e == null || !r.inStore(e) || Db.num(e, "staff_id") != r.n("staff_id")) throw new Fail(2, "消息不存在");
		return e;
	}

	/** Accepts (type 1) or refuses (0) a waiting request; an accepted one entrusts the card to the staff. */
	private static Object confirm(Req r) {
		JsonObject e = entrust(r, r.n("id") != 0 ? r.n("id") : r.n("bill_id"));
		if (!"N".equals(Db.str(e, "is_process"))) throw new Fail(2, "该申请已处理");
		boolean yes = r.n("type") == 1;
		e.addProperty("is_process", yes ? "Y" : "C");
		e.addProperty("process_time", Db.now());
		if (yes) {
			JsonObject v = r.db().get("vips", Db.num(e, "vip_id")), st = r.db().get("staffs", Db.num(e, "staff_id"));
			v.addProperty("is_trusttee", 1);
			v.addProperty("trustee_id", Db.num(st, "id"));
			v.addProperty("trusttee", Db.str(st, "staff_name"));
		}
		return null;
	}

	private Bills() {
	}
}
