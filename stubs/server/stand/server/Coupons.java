/*
 * Stand-in for the app's server (not the real server): coupons (tickets). A coupon is saved
 * unpublished (status 1), published (2) and shown ended (3) once its end time has passed; handing
 * it out makes member coupons ("viptickets", status 1 unused / 2 used), whose counts give the
 * coupon's issued (out_num) and used (use_num) numbers, within its quantity and per-member limit.
 * Db.out fills those counts into every coupon it sends. A member's coupons, a coupon's details and its
 * share command are MemberSide's paths.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Coupons {
	private static final String[] SAVED = {"ticket_name", "ticket_money", "condition_money", "obtain_way", "card_type", "begin_time", "end_time",
			"publish_num", "avg_num", "memo", "last_user"};

	static void register(StandServer s) {
		s.on("/ticket/getobtanways", r -> {
			JsonObject d = new JsonObject();
			d.add("TypeList", r.db().out("ticketways", r.db().all("ticketways")));
			return d;
		});
		s.on("/ticket/getlist", Coupons::list);
		s.on("/ticket/saveticket", Coupons::save);
		s.on("/ticket/publish", r -> {
			JsonObject t = ticket(r);
			if (Db.num(t, "status") != 1) throw new Fail(2, "优惠券已发布");
			t.addProperty("status", 2);
			return null;
		});
		s.on("/ticket/delete", Coupons::delete);
		s.on("/ticket/updateticketendtimeorpublish_num", Coupons::update);
		s.on("/ticket/getcardtypes", r -> {
			JsonObject t = ticket(r), d = new JsonObject();
			d.add("CardTypes", r.db().out("cardtypes", types(r, t, Db.str(t, "card_type"))));
			return d;
		});
		s.on("/ticket/batchsend", Coupons::batch);
		s.on("/ticket/siglesend", r -> {
			JsonObject t = open(r), v = r.db().get("vips", r.n("vip_id"));
			if (v == null || !r.inStore(v) || Db.num(v, "is_freeze") != 0) throw new Fail(2, "会员不存在");
			if (!Db.eq(t, "card_type", Db.str(v, "cardtype_id"))) throw new Fail(2, "该会员的卡类不能领取此优惠券");
			if (held(r.db(), t, v) >= Db.num(t, "avg_num")) throw new Fail(2, "该会员已领满" + Db.num(t, "avg_num") + "张");
			if (left(r.db(), t) < 1) throw new Fail(2, "优惠券已发完");
			give(r, t, v);
			return null;
		});
		s.on("/ticket/getredpacketrecorderlist", Coupons::records);
	}

	private static JsonObject ticket(Req r) {
		JsonObject t = r.db().get("tickets", r.n("ticket_id"));
		if (t == null || !r.inStore(t)) throw new Fail(2, "优惠券不存在");
		return t;
	}

	/** A published coupon that has not ended: the only kind that can be handed out. */
	private static JsonObject open(Req r) {
		JsonObject t = ticket(r);
		if (Db.num(t, "status") != 2) throw new Fail(2, "优惠券未发布");
		if (ended(t)) throw new Fail(2, "优惠券已过期");
		return t;
	}

	/** Counts and state of a coupon as Db.out sends it; the share card type of one members pick up. */
	static void out(Db db, JsonObject t, JsonObject o) {
		String id = Db.str(t, "id");
		int used = 0;
		for (JsonObject vt : db.where("viptickets", "ticket_id", id)) if (used(vt)) used++;
		o.addProperty("out_num", db.where("viptickets", "ticket_id", id).size());
		o.addProperty("use_num", used);
		if (Db.num(t, "status") == 2 && ended(t)) o.addProperty("status", 3);
		boolean share = "001".equals(Db.str(t, "obtain_way")) && Db.num(t, "status") == 2;
		o.addProperty("default_vip_id", share ? Db.num(Db.str(t, "card_type").split(",")[0]) : 0);
	}

	private static boolean used(JsonObject vt) {
		return Db.num(vt, "status") == 2 || Db.num(vt, "use_time") != 0;
	}

	private static boolean ended(JsonObject t) {
		return Db.num(t, "end_time") != 0 && Db.num(t, "end_time") < Db.now();
	}

	/** type 1: unpublished, 2: published (ended ones too); newest first. */
	private static Object list(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : r.db().all("tickets")) {
			if (!r.inStore(t) || Db.num(t, "status") != (r.n("type") == 1 ? 1 : 2)) continue;
			l.add(0, MemberSide.ticket(r, t));
		}
		return Routes.page(r, "tickets", l, "Tickets");
	}

	private static Object save(Req r) {
		Db db = r.db();
		boolean add = r.n("id") == 0;
		JsonObject t = add ? new JsonObject() : db.get("tickets", r.n("id"));
		if (t == null || !r.inStore(t)) throw new Fail(2, "优惠券不存在");
		if (!add && Db.num(t, "status") != 1) throw new Fail(2, "已发布的优惠券不能修改");
		if (r.s("ticket_name").isEmpty() || Db.dbl(r.s("ticket_money")) <= 0) throw new Fail(2, "请填写优惠券名称和面额");
		if (r.s("card_type").isEmpty()) throw new Fail(2, "请选择适用会员卡");
		if (r.n("end_time") < r.n("begin_time")) throw new Fail(2, "结束时间不能早于开始时间");
		if (r.n("publish_num") < 1 || r.n("avg_num") < 1) throw new Fail(2, "发行数量和每人限领至少为1");
		JsonArray items = new JsonArray();
		long next = 0;
		for (JsonObject x : db.all("tickets")) if (x.has("Items")) for (JsonElement e : x.getAsJsonArray("Items")) next = Math.max(next, Db.num(e.getAsJsonObject(), "id"));
		try {
			for (JsonElement e : new JsonParser().parse(r.s("items_json").isEmpty() ? "[]" : r.s("items_json")).getAsJsonArray()) {
				JsonObject g = db.get("goods", Db.num(e.getAsJsonObject(), "goods_id")), it = new JsonObject();
				if (g == null || !r.inStore(g)) throw new Fail(2, "商品不存在");
				long iid = Db.num(e.getAsJsonObject(), "ticket_id");
				it.addProperty("id", iid > 0 ? iid : ++next);
				it.addProperty("goods_id", Db.num(g, "id"));
				it.addProperty("goods_name", Db.str(g, "goods_name"));
				it.addProperty("goods_price", Db.dbl(g, "goods_price"));
				it.addProperty("qty", 1);
				items.add(it);
			}
		} catch (IllegalStateException | com.google.gson.JsonParseException bad) {
			throw new Fail(2, "参数格式错误: items_json");
		}
		for (String k : SAVED) db.put("tickets", t, k, r.s(k));
		t.add("Items", items);
		if (add) {
			t.addProperty("store_id", r.store());
			t.addProperty("status", 1);
			t.addProperty("is_boundle", 0);
			db.insert("tickets", t);
		}
		JsonObject d = new JsonObject();
		d.addProperty("id", Db.num(t, "id"));
		return d;
	}

	/** Deletes a coupon not yet handed out, or with vip_id one member's coupon. */
	private static Object delete(Req r) {
		JsonObject t = ticket(r);
		if (r.n("vip_id") != 0) {
			if (!r.db().all("viptickets").removeIf(vt -> Db.num(vt, "ticket_id") == Db.num(t, "id") && Db.num(vt, "vip_id") == r.n("vip_id")))
				throw new Fail(2, "记录不存在");
			return null;
		}
		if (!r.db().where("viptickets", "ticket_id", Db.str(t, "id")).isEmpty()) throw new Fail(2, "已发放的优惠券不能删除");
		r.db().all("tickets").remove(t);
		return null;
	}

	private static Object update(Req r) {
		JsonObject t = ticket(r);
		long num = r.n("publish_num"), end = r.n("end_time");
		if (num < r.db().where("viptickets", "ticket_id", Db.str(t, "id")).size()) throw new Fail(2, "发行量不能少于已发放数量");
		if (end < Db.num(t, "begin_time") || end < Db.now()) throw new Fail(2, "结束时间不能早于开始时间和现在");
		t.addProperty("publish_num", num);
		t.addProperty("end_time", end);
		return null;
	}

	/** Active card types of the coupon's store among the ids given. */
	private static List<JsonObject> types(Req r, JsonObject t, String ids) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : r.db().all("cardtypes"))
			if (Db.num(c, "store_id") == Db.num(t, "store_id") && !ids.isEmpty() && Db.eq(c, "id", ids)) l.add(c);
		return l;
	}

	/** One coupon to each member of the chosen card types (within the coupon's) below the per-member limit. */
	private static Object batch(Req r) {
		JsonObject t = open(r);
		List<JsonObject> to = new ArrayList<>();
		for (JsonObject c : types(r, t, r.s("cardtype_ids"))) {
			if (!Db.eq(t, "card_type", Db.str(c, "id"))) continue;
			for (JsonObject v : r.db().where("vips", "cardtype_id", Db.str(c, "id")))
				if (Db.num(v, "is_freeze") == 0 && Db.num(v, "store_id") == Db.num(t, "store_id") && held(r.db(), t, v) < Db.num(t, "avg_num")) to.add(v);
		}
		if (to.isEmpty()) throw new Fail(2, "没有可发放的会员（已领满或无会员）");
		if (to.size() > left(r.db(), t)) throw new Fail(2, "优惠券剩余" + left(r.db(), t) + "张，不够发给" + to.size() + "位会员");
		for (JsonObject v : to) give(r, t, v);
		r.success = "已发放给" + to.size() + "位会员";
		return null;
	}

	private static long held(Db db, JsonObject t, JsonObject v) {
		long n = 0;
		for (JsonObject vt : db.where("viptickets", "vip_id", Db.str(v, "id"))) if (Db.num(vt, "ticket_id") == Db.num(t, "id")) n++;
		return n;
	}

	private static long left(Db db, JsonObject t) {
		return Db.num(t, "publish_num") - db.where("viptickets", "ticket_id", Db.str(t, "id")).size();
	}

	private static void give(Req r, JsonObject t, JsonObject v) {
		JsonObject vt = new JsonObject();
		vt.addProperty("store_id", Db.num(t, "store_id"));
		vt.addProperty("ticket_id", Db.num(t, "id"));
		vt.addProperty("vip_id", Db.num(v, "id"));
		vt.addProperty("member_id", Db.num(v, "member_id"));
		vt.addProperty("staff_id", r.n("staff_id"));
		vt.addProperty("status", 1);
		vt.addProperty("use_time", 0);
		r.db().insert("viptickets", vt);
	}

	/** Who received (status 0) or used (2) the coupon; a record's status is 0 once used, else 1. */
	private static Object records(Req r) {
		JsonObject t = ticket(r);
		String q = r.s("vip_search");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject vt : r.db().where("viptickets", "ticket_id", Db.str(t, "id"))) {
			boolean used = used(vt);
			JsonObject v = r.db().get("vips", Db.num(vt, "vip_id")), o = new JsonObject();
			if (r.n("status") == 2 && !used || v == null) continue;
			if (!q.isEmpty() && !Db.str(v, "member_name").contains(q) && !Db.str(v, "member_phone").contains(q)) continue;
			o.addProperty("id", Db.num(vt, "id"));
			o.addProperty("ticket_id", Db.num(t, "id"));
			o.addProperty("ticket_name", Db.str(t, "ticket_name"));
			o.addProperty("vip_id", Db.num(v, "id"));
			o.addProperty("member_name", Db.str(v, "member_name"));
			o.addProperty("member_phone", Db.str(v, "member_phone"));
			o.addProperty("add_time", used ? Db.num(vt, "use_time") : Db.num(vt, "add_time"));
			o.addProperty("status", used ? 0 : 1);
			l.add(0, o);
		}
		return Routes.page(r, "viptickets", l, "VipTickets");
	}

	private Coupons() {
	}
}
