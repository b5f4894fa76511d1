/*
 * Stand-in for the app's server (not the real server): the member side (card wallet). A member's
 * cards, bills, coupons, exchanges, the stores' activities and his messages, all computed from the
 * records the merchant side keeps (vips, recharges, orders, viptickets, exchanges, activities; the
 * balances come from Recharge, the activity list from Activities); also help and feedback (the online
 * card application page is Home's app info).
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class MemberSide {
	static final int USED = 2;
	static final Comparator<JsonObject> NEWEST = (a, b) -> Long.compare(Db.num(b, "add_time"), Db.num(a, "add_time"));

	static void register(StandServer s) {
		s.on("/member/getvips", MemberSide::cards);
		s.on("/member/getvipinfo", MemberSide::vipInfo);
		s.on("/query/getvipca", MemberSide::bills);
		s.on("/ticket/getviptickets", MemberSide::vipTickets);
		s.on("/ticket/getinfo", MemberSide::ticketInfo);
		s.on("/exchange/getexchanges", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : r.db().all("exchanges"))
				if (r.inStore(o) && (r.n("vip_id") == 0 || Db.num(o, "vip_id") == r.n("vip_id")) && (r.n("type") == 0 || Db.num(o, "status") == r.n("type"))) l.add(o);
			l.sort(NEWEST);
			return Routes.page(r, "exchanges", l, "Exchanges");
		});
		s.on("/activitycommon/membergetactivity", MemberSide::memberActivity);
		s.on("/activitycommon/getactivitysms", r -> share(r, "sms_str", "【%s】%s，详情：%s"));
		s.on("/activitycommon/getbdvipcommond", r -> share(r, "CommondSMS", "复制这条信息打开微信查看【%s】%s ￥%s￥"));
		s.on("/activitycommon/shareactivity", r -> shared(r, "activity_id", "activity"));
		s.on("/ticket/shareticket", r -> shared(r, "ticket_id", "ticket"));
		s.on("/member/getmsglistfordiscount", MemberSide::messages);
		s.on("/member/setreadflag", r -> {
			long m = r.n("member_id") != 0 ? r.n("member_id") : member(r);
			if (!r.s("billid").isEmpty() && r.db().where("readflags", "member_id", String.valueOf(m)).stream().noneMatch(o -> Db.eq(o, "bill_id", r.s("billid")))) {
				JsonObject o = new JsonObject();
				o.addProperty("member_id", m);
				o.addProperty("bill_id", r.s("billid"));
				r.db().insert("readflags", o);
			}
			return null;
		});
		s.on("/entrust/getentrustmans", r -> {
			JsonObject v = null, d = new JsonObject();
			// the app sends the member and the card's store, not the card
			for (JsonObject x : r.db().where("vips", "member_id", String.valueOf(member(r)))) if (r.inStore(x)) v = x;
			if (v == null || r.n("vip_id") != 0) v = vip(r, 0);
			JsonArray a = new JsonArray();
			for (JsonObject st : r.db().where("staffs", "store_id", Db.str(v, "store_id"))) {
				JsonObject o = r.db().out("staffs", st);
				o.addProperty("is_Selected", Db.num(v, "is_trusttee") == 1 && Db.eq(v, "trustee_id", Db.str(st, "id")) ? 1 : 0);
				a.add(o);
			}
			d.add("Staffs", a);
			return d;
		});
		s.on("/store/gethelper", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : r.db().where("helpers", "type", r.s("type").isEmpty() ? "002" : r.s("type"))) a.add(o.deepCopy());
			return a;
		});
		s.on("/store/addfeedback", r -> {
			if (r.s("content").isEmpty()) throw new Fail(2, "请输入反馈内容");
			JsonObject o = new JsonObject();
			for (String k : new String[] {"store_id", "member_id", "content", "device_info", "type", "profile_picture"}) r.db().put("feedbacks", o, k, r.s(k));
			if (Db.num(o, "member_id") == 0 && member(r) != 0) o.addProperty("member_id", member(r));
			if (r.sess != null) o.addProperty("phone", r.sess.phone);
			r.db().insert("feedbacks", o);
			return null;
		});
	}

	/** The logged-in member (0 for a staff session). */
	private static long member(Req r) {
		return r.sess == null ? 0 : r.sess.member;
	}

	/** A card of the logged-in member: the given vip id (or the vip_id param); a staff session may read any. */
	static JsonObject vip(Req r, long id) {
		JsonObject v = r.db().get("vips", id != 0 ? id : r.n("vip_id"));
		if (v == null || member(r) != 0 && Db.num(v, "member_id") != member(r)) throw new Fail(2, "会员卡不存在");
		return v;
	}

	private static JsonObject card(Db db, JsonObject v) {
		JsonObject st = db.get("stores", Db.num(v, "store_id")), ct = db.get("cardtypes", Db.num(v, "cardtype_id"));
		JsonObject t = ct == null ? null : db.get("cardtemplets", Db.num(ct, "templet_id")), c = new JsonObject();
		c.addProperty("id", Db.num(v, "id"));
		c.addProperty("store_id", Db.num(v, "store_id"));
		c.addProperty("store_name", Db.str(st, "store_name"));
		c.addProperty("store_tel", Db.str(st, "tel").isEmpty() ? Db.str(st, "phone") : Db.str(st, "tel"));
		c.addProperty("address", Db.str(st, "address"));
		c.addProperty("card_no", Db.str(v, "card_no").isEmpty() ? Db.str(v, "vip_sn") : Db.str(v, "card_no"));
		c.addProperty("cardtype_name", Db.str(ct, "type_name"));
		c.addProperty("balanceArray", String.format("￥%.2f", Recharge.balance(db, Db.num(v, "id"))));
		c.addProperty("tl_imgurl", Db.str(t, "img_url"));
		c.addProperty("tl_bagurl", "");
		c.addProperty("tl_bagurl1", "");
		return c;
	}

	/** The member's cards in every store, newest first. */
	private static Object cards(Req r) {
		long m = r.n("member_id") != 0 ? r.n("member_id") : member(r);
		if (member(r) != 0 && m != member(r)) throw new Fail(2, "无权查看");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(m))) if (Db.num(v, "is_freeze") == 0) l.add(v);
		l.sort(NEWEST);
		JsonObject d = Routes.page(r, "vips", l, "Vips");
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("Vips")) a.add(card(r.db(), r.db().get("vips", Db.num(e.getAsJsonObject(), "id"))));
		d.add("Vips", a);
		return d;
	}

	private static Object vipInfo(Req r) {
		JsonObject v = vip(r, 0), d = new JsonObject(), o = r.db().out("vips", v);
		o.addProperty("balance_money", Recharge.balance(r.db(), Db.num(v, "id")));
		d.add("Store", r.db().out("stores", r.db().get("stores", Db.num(v, "store_id"))));
		d.add("Vip", o);
		return d;
	}

	/** Bills of a card: type 001 recharges, 002 consumptions, newest first, within begin_time..end_time (0: open). */
	private static Object bills(Req r) {
		JsonObject v = vip(r, 0);
		boolean rc = !"002".equals(r.s("type"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : r.db().where(rc ? "recharges" : "orders", "vip_id", Db.str(v, "id"))) {
			long t = Db.num(o, "add_time");
			if (!Recharge.counts(o, rc) || r.n("begin_time") != 0 && t < r.n("begin_time") || r.n("end_time") != 0 && t > r.n("end_time")) continue;
			JsonObject b = new JsonObject();
			b.addProperty("store_id", Db.num(o, "store_id"));
			b.addProperty("vip_id", Db.num(v, "id"));
			b.addProperty("bill_id", Db.str(o, rc ? "rcorder_id" : "order_id"));
			b.addProperty("type", rc ? "001" : "002");
			b.addProperty("money", rc ? Db.dbl(o, "money_payabled") : Db.dbl(o, "total_amount"));
			b.addProperty("add_time", t);
			b.addProperty("member_name", Db.str(v, "member_name"));
			b.addProperty("member_phone", Db.str(v, "member_phone"));
			b.addProperty("last_user", Db.str(o, "staff_name").isEmpty() ? Db.str(o, "last_user") : Db.str(o, "staff_name"));
			b.addProperty("staff_id", Db.num(o, "staff_id"));
			b.addProperty("memo", Db.str(o, "memo"));
			l.add(b);
		}
		l.sort(NEWEST);
		JsonObject d = Routes.page(r, "bills", l, "Items");
		double sum = 0;
		for (JsonObject b : l) sum += Db.dbl(b, "money");
		d.addProperty("total_money", sum);
		return d;
	}

	/** 1 unused, 2 used, 3 expired: used once written off, expired when unused past the coupon's end. */
	static int state(JsonObject issued, JsonObject ticket) {
		if (Db.num(issued, "status") == USED) return USED;
		long end = Db.num(ticket, "end_time");
		return end != 0 && end < Db.now() ? 3 : 1;
	}

	/** A coupon as sent: its page link, and for a member the card he holds at its store. */
	static JsonObject ticket(Req r, JsonObject t) {
		JsonObject o = r.db().out("tickets", t);
		link(r, o, "ticket");
		if (member(r) != 0) {
			for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(member(r))))
				if (Db.num(v, "store_id") == Db.num(t, "store_id")) o.addProperty("default_vip_id", Db.num(v, "id"));
		}
		return o;
	}

	/** Coupons handed out to a card, by state (type 0: all). */
	private static Object vipTickets(Req r) {
		JsonObject v = vip(r, 0);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject it : r.db().where("viptickets", "vip_id", Db.str(v, "id"))) {
			JsonObject t = r.db().get("tickets", Db.num(it, "ticket_id"));
			if (t == null || r.n("type") != 0 && state(it, t) != r.n("type")) continue;
			JsonObject o = ticket(r, t);
			o.addProperty("id", Db.num(it, "id"));
			o.addProperty("ticket_id", Db.num(t, "id"));
			o.addProperty("vip_id", Db.num(v, "id"));
			o.addProperty("status", state(it, t));
			o.addProperty("add_time", Db.num(it, "add_time"));
			o.addProperty("member_name", Db.str(v, "member_name"));
			o.addProperty("member_phone", Db.str(v, "member_phone"));
			l.add(o);
		}
		l.sort(NEWEST);
		return Routes.page(r, "viptickets", l, "Tickets");
	}

	private static Object ticketInfo(Req r) {
		JsonObject t = r.db().get("tickets", r.n("ticket_id"));
		if (t == null || r.n("store_id") != 0 && Db.num(t, "store_id") != r.n("store_id")) throw new Fail(2, "优惠券不存在");
		JsonObject d = new JsonObject();
		d.add("Ticket", ticket(r, t));
		d.addProperty("store_name", Db.str(r.db().get("stores", Db.num(t, "store_id")), "store_name"));
		return d;
	}

	/** Fills an empty link_url with the page the stand-in names for the record. */
	private static void link(Req r, JsonObject o, String kind) {
		if (Db.str(o, "link_url").isEmpty()) o.addProperty("link_url", r.srv.baseUrl().replace("/api", "") + "/mobile/" + kind + ".html?id=" + Db.str(o, "id"));
	}

	private static JsonObject activity(Req r) {
		JsonObject a = r.db().get("activities", r.n("activity_id"));
		if (a == null) throw new Fail(2, "活动不存在");
		return a;
	}

	/** An activity as a member sees it, with his card at its store (vip_id 0: none). */
	private static Object memberActivity(Req r) {
		JsonObject a = activity(r), o = r.db().out("activities", a), d = new JsonObject();
		link(r, o, "activity");
		o.addProperty("store_name", Db.str(r.db().get("stores", Db.num(a, "store_id")), "store_name"));
		long m = r.n("member_id") != 0 ? r.n("member_id") : member(r), vip = 0;
		for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(m))) if (Db.num(v, "store_id") == Db.num(a, "store_id")) vip = Db.num(v, "id");
		d.add("Activity", o);
		d.addProperty("link_url", Db.str(o, "link_url"));
		d.addProperty("link_urlV2", "");
		d.addProperty("vip_id", vip);
		return d;
	}

	/** Share texts of an activity (or of a coupon, whose id comes as activity_id). */
	private static Object share(Req r, String key, String form) {
		JsonObject a = r.db().get("activities", r.n("activity_id"));
		JsonObject o = a != null ? r.db().out("activities", a) : r.db().out("tickets", r.db().get("tickets", r.n("activity_id")));
		if (o == null) throw new Fail(2, "活动不存在");
		link(r, o, a != null ? "activity" : "ticket");
		String name = Db.str(o, a != null ? "title" : "ticket_name");
		JsonObject d = new JsonObject();
		d.addProperty(key, String.format(form, Db.str(r.db().get("stores", Db.num(o, "store_id")), "store_name"), name, Db.str(o, "link_url")));
		return d;
	}

	/** Keeps a share record (who shared which activity or coupon). */
	private static Object shared(Req r, String key, String kind) {
		if (r.n(key) == 0) throw new Fail(2, "缺少参数 " + key);
		JsonObject o = new JsonObject();
		o.addProperty("kind", kind);
		o.addProperty("bill_id", r.n(key));
		o.addProperty("vip_id", r.n("vip_id"));
		o.addProperty("member_id", member(r));
		r.db().insert("shares", o);
		return null;
	}

	/** The member's messages: the activities of the stores he holds a card at, newest first, with his read flags. */
	private static Object messages(Req r) {
		long m = r.n("member_id") != 0 ? r.n("member_id") : member(r);
		List<String> stores = new ArrayList<>();
		for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(m))) stores.add(Db.str(v, "store_id"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : r.db().all("activities")) {
			if (!stores.contains(Db.str(a, "store_id")) || Db.num(a, "status") != 2 || !"0".equals(r.s("type")) && !r.s("type").isEmpty() && !Db.eq(a, "activity_type", r.s("type"))) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", Db.num(a, "id"));
			o.addProperty("bill_id", Db.str(a, "id"));
			o.addProperty("type", Db.str(a, "activity_type"));
			o.addProperty("title", Db.str(a, "title"));
			o.addProperty("content", Db.str(a, "content"));
			o.addProperty("store_id", Db.num(a, "store_id"));
			o.addProperty("member_id", m);
			o.addProperty("add_time", Db.num(a, "add_time"));
			boolean read = false;
			for (JsonObject f : r.db().where("readflags", "member_id", String.valueOf(m))) read |= Db.eq(f, "bill_id", Db.str(a, "id"));
			o.addProperty("is_read", read ? "1" : "0");
			l.add(o);
		}
		l.sort(NEWEST);
		return Routes.page(r, "messages", l, "Messages");
	}

	private MemberSide() {
	}
}
