/*
 * Stand-in for the app's server (not the real server): the business alliance. Stores find each
 * other (by name, phone, district, industry, distance), send invitation cards, and agree or refuse;
 * allied stores ("friends", one record per side) pay the alliance fee of 10 元 per ally per year from
 * their alliance balance ("allyaccounts"), which a short balance answers with ErrorCode 39 and the
 * missing money. Alliance coupons are tickets with is_storearea 1 (status 1 unpublished, 2 published,
 * 3 ended) that a store publishes to chosen allies, at most three at a time; the coupons members
 * received ("viptickets") give the results and the PK board.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Handler;
import stand.server.StandServer.Req;

final class Alliance {
	static final double FEE = 10;
	private static final long YEAR = 365L * 24 * 3600;
	private static final String[] CARD = {"invitation_card_title", "invitation_card_content", "invitation_card_tail1", "invitation_card_tail2",
			"distance_restrict", "industry_restrict_type"};
	private static final String[] SETTINGS = {"auto_agree", "auto_agree_card", "auto_invite_store", "invite_store_card", "auto_invite_vip",
			"invite_vip_card"};
	private static final String[] TICKET = {"ticket_name", "ticket_money", "condition_money", "begin_time", "end_time", "publish_num", "avg_num",
			"receive_type", "memo", "rule_info", "ticket_type", "last_user"};

	static void register(StandServer s) {
		own(s, "/store/getstoreorvip", Alliance::search);
		own(s, "/store/getstoredistricts", r -> {
			JsonObject st = store(r, r.store());
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : r.db().where("regions", "parent_id", Db.str(st, "city_id"))) l.add(g);
			return r.db().out("regions", l);
		});
		own(s, "/store/getstoreclass", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("store_class_id", Db.str(store(r, r.store()), "class_id"));
			d.add("list", r.db().out("storeclasses", r.db().all("storeclasses")));
			return d;
		});
		s.on("/friends/getfriendtryqty", r -> result(money(r.db(), r.store()) < FEE ? 29 : 0, "您的联盟费余额不足，结盟需支付10元/家/年"));
		s.on("/friends/getinvitationcard", Alliance::card);
		s.on("/friends/createinvitationcard", Alliance::createCard);
		s.on("/friends/getwxshare", r -> {
			JsonObject c = r.db().get("invitationcards", r.n("invitation_id")), d = new JsonObject();
			if (c == null) throw new Fail(2, "邀请函不存在");
			d.addProperty("url", r.srv.baseUrl().replace("/api", "") + "/mobile/coalition/invite.html?id=" + Db.str(c, "id"));
			d.addProperty("head", r.s("store_name") + "邀请您加入商业联盟");
			d.addProperty("content", Db.str(c, "invitation_card_content"));
			d.addProperty("img", Db.str(store(r, Db.num(c, "store_id")), "logo_img"));
			return d;
		});
		s.on("/friends/invite", Alliance::invite);
		s.on("/friends/getmessages", Alliance::messages);
		s.on("/friends/readmessage", r -> {
			message(r).addProperty("is_read", 1);
			return result(0, "");
		});
		s.on("/friends/ignoremessage", r -> {
			message(r).addProperty("is_read", 1);
			return result(0, "");
		});
		s.on("/friends/getfriendmessage", Alliance::cardOf);
		s.on("/friends/vipinvitemessage", Alliance::cardOf);
		s.on("/friends/agree", Alliance::agree);
		s.on("/friends/refuse", r -> answer(r, 2));
		s.on("/friends/viprefuse", r -> answer(r, 2));
		s.on("/friends/myfriends", Alliance::friends);
		s.on("/friends/getmyfriends", Alliance::friends);
		s.on("/friends/getfriend", Alliance::friend);
		s.on("/friends/remove", Alliance::remove);
		s.on("/friends/notshowfriend", r -> {
			if (!r.db().all("friendmessages").removeIf(m -> pending(m, r.n("fstore_id"), r.store()))) throw new Fail(2, "没有可撤回的邀请");
			return result(0, "");
		});
		s.on("/friends/getfriendsgoods", r -> {
			JsonObject d = result(0, ""), g = new JsonObject();
			g.addProperty("price", FEE);
			JsonArray a = new JsonArray();
			a.add(g);
			d.add("Goods", a);
			return d;
		});
		s.on("/friends/getfriendmoney", r -> {
			JsonObject d = result(0, "");
			d.addProperty("money", Math.max(0, FEE - money(r.db(), r.store())));
			return d;
		});
		s.on("/friends/renewfeefriend", Alliance::renew);
		s.on("/friends/getstorearea", r -> r.db().out("allysettings", settings(r)));
		s.on("/friends/instalstorearea", r -> {
			JsonObject o = settings(r);
			for (String k : SETTINGS) if (r.p.containsKey(k)) o.addProperty(k, r.s(k));
			return r.db().out("allysettings", o);
		});
		s.on("/friendachievement/gethomeview", Alliance::results);
		s.on("/friendachievement/getresultsview", Alliance::results);
		s.on("/friendachievement/getpkvipview", Alliance::pkBoard);
		s.on("/friendachievement/getpkticketview", Alliance::pkDetail);
		s.on("/ticket/judgmentcount", r -> {
			if (live(r).size() >= 3) throw new Fail(2, "仅限3张不同类型优惠券参加商盟活动");
			return result(0, "");
		});
		s.on("/ticket/savetikcetwithimage", Alliance::saveTicket);
		s.on("/ticket/stopissuingticket", r -> {
			JsonObject t = ticket(r);
			if (Db.num(t, "status") != 2) throw new Fail(2, "优惠券未发布");
			t.addProperty("isno", "true");
			return result(0, "");
		});
		s.on("/ticket/saveticketstorearr", r -> {
			stores(r, ticket(r), r.s("store_arr"));
			return result(0, "");
		});
		s.on("/ticket/publishpt", Alliance::publish);
		// paths the coupons share: alliance coupons are served here, the others by the coupons' handlers where they are in the build
		Handler list = s.routes.get("/ticket/getlist");
		s.on("/ticket/getlist", list == null ? Alliance::list : r -> r.n("is_storearea") == 1 ? list(r) : list.handle(r));
		share(s, "/ticket/publish", Alliance::publish);
		share(s, "/ticket/delete", r -> {
			JsonObject t = ticket(r);
			if (!r.db().where("viptickets", "ticket_id", Db.str(t, "id")).isEmpty()) throw new Fail(2, "已发放的优惠券不能删除");
			r.db().all("tickets").remove(t);
			return null;
		});
		share(s, "/ticket/updateticketendtimeorpublish_num", r -> {
			JsonObject t = ticket(r);
			long end = r.n("end_time");
			if (r.n("publish_num") < r.db().where("viptickets", "ticket_id", Db.str(t, "id")).size()) throw new Fail(2, "发行量不能少于已发放数量");
			if (end < Db.num(t, "begin_time") || end < Db.now()) throw new Fail(2, "结束时间不能早于开始时间和现在");
			t.addProperty("publish_num", r.n("publish_num"));
			t.addProperty("end_time", end);
			return null;
		});
	}

	/** Publishes an unpublished alliance coupon, issued by the allied stores chosen (store_arr) when given. */
	private static Object publish(Req r) {
		JsonObject t = ticket(r);
		if (Db.num(t, "status") != 1) throw new Fail(2, "优惠券已发布");
		if (!r.s("store_arr").isEmpty()) stores(r, t, r.s("store_arr"));
		t.addProperty("status", 2);
		return null;
	}

	/** Registers a path no other part of the stand-in serves. */
	private static void own(StandServer s, String path, Handler h) {
		if (!s.routes.containsKey(path)) s.on(path, h);
	}

	/** Serves an alliance coupon's call on a path the coupons serve too; theirs answers for the others. */
	private static void share(StandServer s, String path, Handler h) {
		Handler was = s.routes.get(path);
		s.on(path, was == null ? h : r -> {
			JsonObject t = r.db().get("tickets", Db.num(r.s("ticket_id").isEmpty() ? r.s("id") : r.s("ticket_id")));
			return t != null && alliance(t) ? h.handle(r) : was.handle(r);
		});
	}

	/** Data of the calls the app reads as a BaseEntity: its own ErrorCode and message. */
	private static JsonObject result(int code, String msg) {
		JsonObject d = new JsonObject();
		d.addProperty("ErrorCode", code);
		d.addProperty("ErrorMessage", code == 0 ? "" : msg);
		return d;
	}

	private static JsonObject store(Req r, long id) {
		JsonObject st = r.db().get("stores", id);
		if (st == null) throw new Fail(2, "门店不存在");
		return st;
	}

	private static String name(Req r, long id) {
		return Db.str(r.db().get("stores", id), "store_name");
	}

	/** The store's alliance balance (元). */
	static double money(Db db, long store) {
		return Db.dbl(db.first("allyaccounts", "store_id", String.valueOf(store)), "money");
	}

	private static void pay(Db db, long store, double fee) {
		JsonObject a = db.first("allyaccounts", "store_id", String.valueOf(store));
		a.addProperty("money", Db.dbl(a, "money") - fee);
	}

	/** The balance is short: ErrorCode 39 with the missing money in Data.money. */
	private static Fail shortOf(double need, double have) {
		Fail f = new Fail(39, "您的余额不足，请充值");
		JsonObject d = result(39, f.getMessage());
		d.addProperty("money", need - have);
		f.data = d;
		return f;
	}

	/** The alliance record of store with fstore, or null. */
	private static JsonObject ally(Db db, long store, long fstore) {
		for (JsonObject f : db.where("friends", "store_id", String.valueOf(store))) if (Db.num(f, "fstore_id") == fstore) return f;
		return null;
	}

	private static List<JsonObject> allies(Db db, long store) {
		return db.where("friends", "store_id", String.valueOf(store));
	}

	/** An invitation from store to fstore still waiting for an answer. */
	private static boolean pending(JsonObject m, long store, long fstore) {
		return "001".equals(Db.str(m, "type")) && Db.num(m, "status") == 0 && Db.num(m, "fstore_id") == store && Db.num(m, "store_id") == fstore;
	}

	private static JsonArray ids(String json) {
		try {
			return json.isEmpty() ? new JsonArray() : new JsonParser().parse(json).getAsJsonArray();
		} catch (RuntimeException bad) {
			throw new Fail(2, "参数格式错误");
		}
	}

	private static boolean has(JsonArray a, String v) {
		for (JsonElement e : a) if (Db.num(e.getAsString()) == Db.num(v)) return true;
		return false;
	}

	/** Whether other lies in the scope of districts, industries and distance (km) seen from st; empty means any. */
	private static boolean inScope(JsonObject st, JsonObject other, JsonArray districts, JsonArray classes, String km) {
		if (districts.size() > 0 && !has(districts, Db.str(other, "district_id"))) return false;
		if (classes.size() > 0 && !has(classes, Db.str(other, "class_id"))) return false;
		if (Db.dbl(km) <= 0) return true;
		double dy = (Db.dbl(st, "location_lat") - Db.dbl(other, "location_lat")) * 111.2;
		double dx = (Db.dbl(st, "location_lng") - Db.dbl(other, "location_lng")) * 111.2 * Math.cos(Math.toRadians(Db.dbl(st, "location_lat")));
		return Math.sqrt(dx * dx + dy * dy) <= Db.dbl(km);
	}

	/** Stores to invite (not itself, nor allies) or, for member invitations and phone numbers, members. */
	private static Object search(Req r) {
		Db db = r.db();
		long sid = r.store();
		JsonObject me = store(r, sid);
		String kw = r.s("keyword");
		boolean phone = kw.matches("\\d{11}"), vips = "003".equals(r.s("invite_type")) || "0013".equals(r.s("invite_type"));
		List<JsonObject> stores = new ArrayList<>(), members = new ArrayList<>();
		if (!vips) {
			JsonArray cls = ids(r.s("store_class")), dis = ids(r.s("district"));
			for (JsonObject o : db.all("stores")) {
				long id = Db.num(o, "id");
				if (id == sid || ally(db, sid, id) != null || !(phone ? Db.str(o, "phone").equals(kw) : Db.str(o, "store_name").contains(kw))) continue;
				if (!inScope(me, o, dis, cls, r.s("distance"))) continue;
				JsonObject v = db.out("stores", o);
				v.addProperty("store_id", String.valueOf(id));
				v.addProperty("store_phone", Db.str(o, "phone"));
				stores.add(v);
			}
		}
		if (vips || phone && stores.isEmpty()) {
			for (JsonObject m : db.all("members")) {
				boolean mine = !db.where("vips", "member_id", Db.str(m, "id")).stream().noneMatch(v -> Db.num(v, "store_id") == sid);
				if (phone ? !Db.str(m, "phone").equals(kw) : !mine || !Db.str(m, "member_name").contains(kw) && !Db.str(m, "phone").contains(kw)) continue;
				JsonObject v = db.out("members", m);
				v.addProperty("member_id", Db.num(m, "id"));
				v.addProperty("member_phone", Db.str(m, "phone"));
				members.add(v);
			}
		}
		long size = Math.max(1, r.n("PageSize")), page = Math.max(1, r.n("PageIndex"));
		JsonObject d = new JsonObject();
		d.addProperty("CurrentIndex", page);
		d.add("Stores", sub(stores, page, size));
		JsonArray vs = sub(members, page, size);
		d.add("Vips", vs);
		if (vs.size() > 0) d.add("Vip", vs.get(0));
		return d;
	}

	private static JsonArray sub(List<JsonObject> l, long page, long size) {
		JsonArray a = new JsonArray();
		for (long i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) a.add(l.get((int) i));
		return a;
	}

	/** With invitation_id the card and its scope; else the id of the store's latest card ("0": none). */
	private static Object card(Req r) {
		if (r.n("invitation_id") == 0) {
			JsonObject d = new JsonObject();
			List<JsonObject> l = r.db().where("invitationcards", "store_id", String.valueOf(r.store()));
			d.addProperty("invitation_id", l.isEmpty() ? "0" : Db.str(l.get(l.size() - 1), "id"));
			return d;
		}
		JsonObject c = r.db().get("invitationcards", r.n("invitation_id"));
		if (c == null) throw new Fail(2, "邀请函不存在");
		JsonObject d = c.deepCopy(), st = store(r, Db.num(c, "store_id"));
		d.addProperty("store_name", Db.str(st, "store_name"));
		d.addProperty("logo_img", Db.str(st, "logo_img"));
		d.addProperty("distance", Db.str(c, "distance_restrict"));
		return d;
	}

	private static Object createCard(Req r) {
		if (r.s("invitation_card_content").isEmpty()) throw new Fail(2, "邀请函内容不能为空");
		JsonObject c = new JsonObject();
		c.addProperty("store_id", r.store());
		for (String k : CARD) c.addProperty(k, r.s(k));
		c.addProperty("show_index", r.n("show_index"));
		c.add("district_ids", ids(r.s("district_ids")));
		c.add("industry_ids", ids(r.s("industry_ids")));
		r.db().insert("invitationcards", c);
		JsonObject d = new JsonObject();
		d.addProperty("invitation_id", Db.str(c, "id"));
		return d;
	}

	private static JsonObject note(Req r, long to, long from, String type, int show, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("store_id", to);
		m.addProperty("fstore_id", from);
		m.addProperty("type", type);
		m.addProperty("showType", show);
		m.addProperty("content", content);
		m.addProperty("status", 0);
		m.addProperty("is_read", 0);
		return r.db().insert("friendmessages", m);
	}

	/** Invites stores (fstore_ids, or one fstore_id) or members; each new ally will cost 10 元 a year. */
	private static Object invite(Req r) {
		Db db = r.db();
		long sid = r.store();
		JsonArray to = ids(r.s("fstore_ids"));
		if (!r.s("fstore_id").isEmpty()) to.add(r.s("fstore_id"));
		for (JsonElement e : ids(r.s("members"))) {
			JsonObject m = note(r, 0, sid, "005", 5, name(r, sid) + "邀请您开店加入商业联盟");
			m.addProperty("member_id", Db.num(e.getAsJsonObject().get("member_id").getAsString()));
			m.addProperty("invitation_id", r.s("invitation_id"));
		}
		List<Long> fresh = new ArrayList<>();
		for (JsonElement e : to) {
			long f = Db.num(e.getAsString());
			store(r, f);
			if (f == sid) throw new Fail(2, "不能邀请本店");
			if (ally(db, sid, f) != null) throw new Fail(2, name(r, f) + "已是盟友");
			if (!fresh.contains(f)) fresh.add(f);
		}
		if (to.size() == 0 && ids(r.s("members")).size() == 0) throw new Fail(2, "请选择邀请的商家或会员");
		if (money(db, sid) < FEE * fresh.size()) throw shortOf(FEE * fresh.size(), money(db, sid));
		for (long f : fresh) {
			db.all("friendmessages").removeIf(m -> pending(m, sid, f));
			JsonObject m = note(r, f, sid, "001", 5, name(r, sid) + "邀请您加入商业联盟");
			m.addProperty("invitation_id", r.s("invitation_id"));
			JsonObject set = db.first("allysettings", "store_id", String.valueOf(f));
			JsonObject c = db.get("invitationcards", Db.num(set, "auto_agree_card"));
			if (Db.num(set, "auto_agree") == 1 && c != null && money(db, f) >= FEE
					&& inScope(store(r, f), store(r, sid), c.getAsJsonArray("district_ids"), c.getAsJsonArray("industry_ids"), Db.str(c, "distance_restrict")))
				join(r, m, "已自动同意");
		}
		return result(0, "");
	}

	/** The invitation is agreed: both stores pay the year's fee and become allies. */
	private static void join(Req r, JsonObject m, String how) {
		Db db = r.db();
		long a = Db.num(m, "store_id"), b = Db.num(m, "fstore_id");
		for (long[] p : new long[][] {{a, b}, {b, a}}) {
			pay(db, p[0], FEE);
			JsonObject f = new JsonObject();
			f.addProperty("store_id", p[0]);
			f.addProperty("fstore_id", p[1]);
			f.addProperty("status", 1);
			f.addProperty("end_time", Db.now() + YEAR);
			db.insert("friends", f);
		}
		m.addProperty("status", 1);
		m.addProperty("is_process", 1);
		note(r, b, a, "002", 1, name(r, a) + how + "您的结盟邀请");
	}

	private static JsonObject message(Req r) {
		JsonObject m = r.db().get("friendmessages", Db.num(r.s("message_id").isEmpty() ? r.s("id") : r.s("message_id")));
		if (m == null || Db.num(m, "store_id") != r.store() && Db.num(m, "member_id") == 0) throw new Fail(2, "消息不存在");
		return m;
	}

	private static Object messages(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : r.db().where("friendmessages", "store_id", String.valueOf(r.store()))) l.add(0, m);
		JsonObject d = Routes.page(r, "friendmessages", l, "Messages");
		d.addProperty("ErrorCode", 0);
		return d;
	}

	/** The invitation card of a message, with the inviter and the answer so far. */
	private static Object cardOf(Req r) {
		JsonObject m = message(r), c = r.db().get("invitationcards", Db.num(m, "invitation_id"));
		long from = Db.num(m, "fstore_id");
		JsonObject d = c == null ? new JsonObject() : c.deepCopy(), st = store(r, from);
		if (c == null) d.addProperty("invitation_card_content", Db.str(m, "content"));
		d.addProperty("store_id", String.valueOf(from));
		d.addProperty("store_name", Db.str(st, "store_name"));
		d.addProperty("logo_img", Db.str(st, "logo_img"));
		d.addProperty("status", Db.num(m, "status"));
		d.addProperty("top_message", Db.num(m, "status") == 1 ? "已同意结盟" : Db.num(m, "status") == 2 ? "已拒绝结盟" : "");
		return d;
	}

	/** The waiting invitation from fstore to the store (by message_id or the latest). */
	private static JsonObject invitation(Req r) {
		if (!r.s("message_id").isEmpty()) {
			JsonObject m = message(r);
			if (Db.num(m, "status") != 0) throw new Fail(2, "该邀请已处理");
			return m;
		}
		for (JsonObject m : r.db().all("friendmessages")) if (pending(m, r.n("fstore_id"), r.store())) return m;
		throw new Fail(2, "没有待处理的邀请");
	}

	private static Object agree(Req r) {
		Db db = r.db();
		JsonObject m = invitation(r);
		long me = r.store(), from = Db.num(m, "fstore_id");
		if (ally(db, me, from) != null) throw new Fail(2, "已是盟友");
		if (money(db, me) < FEE) throw shortOf(FEE, money(db, me));
		if (money(db, from) < FEE) throw new Fail(2, "对方的联盟费余额不足，暂不能结盟");
		join(r, m, "已同意");
		return result(0, "");
	}

	private static Object answer(Req r, int status) {
		JsonObject m = invitation(r);
		m.addProperty("status", status);
		m.addProperty("is_process", 1);
		if (Db.num(m, "store_id") != 0) note(r, Db.num(m, "fstore_id"), r.store(), "003", 2, name(r, r.store()) + "拒绝了您的结盟邀请");
		return result(0, "");
	}

	private static JsonObject friendRow(Req r, JsonObject f) {
		JsonObject st = store(r, Db.num(f, "fstore_id")), o = new JsonObject();
		o.addProperty("store_id", Db.str(st, "id"));
		o.addProperty("status", Db.num(f, "status"));
		o.addProperty("store_name", Db.str(st, "store_name"));
		o.addProperty("store_phone", Db.str(st, "phone"));
		o.addProperty("store_address", Db.str(st, "address"));
		o.addProperty("store_img_url", Db.str(st, "logo_img"));
		return o;
	}

	/** Allies, the unread alliance messages and their count. */
	private static Object friends(Req r) {
		JsonObject d = result(0, "");
		JsonArray fs = new JsonArray(), ms = new JsonArray();
		for (JsonObject f : allies(r.db(), r.store())) fs.add(friendRow(r, f));
		for (JsonObject m : r.db().where("friendmessages", "store_id", String.valueOf(r.store()))) if (Db.num(m, "is_read") == 0) ms.add(m.deepCopy());
		d.add("Friends", fs);
		d.add("Messages", ms);
		d.addProperty("noreadmessagecount", ms.size());
		return d;
	}

	/** One store as an ally sees it: end_time is the alliance's end, 0 when not allied. */
	private static Object friend(Req r) {
		long f = r.n("fstore_id");
		JsonObject st = r.db().out("stores", store(r, f)), a = ally(r.db(), r.store(), f), d = new JsonObject();
		st.addProperty("end_time", a == null ? 0 : Db.num(a, "end_time"));
		d.add("Store", st);
		d.add("Images", r.db().out("storeimages", r.db().where("storeimages", "store_id", String.valueOf(f))));
		return d;
	}

	private static Object remove(Req r) {
		long me = r.store(), f = r.n("fstore_id");
		if (ally(r.db(), me, f) == null) throw new Fail(2, "不是盟友");
		r.db().all("friends").removeIf(x -> Db.num(x, "store_id") == me && Db.num(x, "fstore_id") == f || Db.num(x, "store_id") == f && Db.num(x, "fstore_id") == me);
		note(r, f, me, "004", 4, name(r, me) + "解除了与您的联盟");
		return result(0, "");
	}

	/** Pays renewfeeqty more years of the alliance with fstore_id. */
	private static Object renew(Req r) {
		JsonObject a = ally(r.db(), r.store(), r.n("fstore_id"));
		if (a == null) throw new Fail(2, "不是盟友");
		long qty = Math.max(1, r.n("renewfeeqty"));
		if (money(r.db(), r.store()) < FEE * qty) throw shortOf(FEE * qty, money(r.db(), r.store()));
		pay(r.db(), r.store(), FEE * qty);
		a.addProperty("end_time", Math.max(Db.num(a, "end_time"), Db.now()) + qty * YEAR);
		return result(0, "");
	}

	private static JsonObject settings(Req r) {
		JsonObject o = r.db().first("allysettings", "store_id", String.valueOf(r.store()));
		if (o != null) return o;
		o = new JsonObject();
		o.addProperty("store_id", r.store());
		for (String k : SETTINGS) o.addProperty(k, "0");
		return r.db().insert("allysettings", o);
	}

	private static boolean alliance(JsonObject t) {
		return Db.num(t, "is_storearea") == 1;
	}

	private static boolean ended(JsonObject t) {
		return Db.num(t, "end_time") != 0 && Db.num(t, "end_time") < Db.now();
	}

	/** The store's alliance coupons that still take part (not ended). */
	private static List<JsonObject> live(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : r.db().where("tickets", "store_id", String.valueOf(r.store()))) if (alliance(t) && !ended(t)) l.add(t);
		return l;
	}

	private static JsonObject ticket(Req r) {
		JsonObject t = r.db().get("tickets", Db.num(r.s("ticket_id").isEmpty() ? r.s("id") : r.s("ticket_id")));
		if (t == null || !r.inStore(t)) throw new Fail(2, "优惠券不存在");
		return t;
	}

	/** The allied stores (a JSON array of ids) a coupon is issued by. */
	private static void stores(Req r, JsonObject t, String json) {
		JsonArray a = ids(json), keep = new JsonArray();
		for (JsonElement e : a) {
			if (ally(r.db(), Db.num(t, "store_id"), Db.num(e.getAsString())) == null) throw new Fail(2, name(r, Db.num(e.getAsString())) + "不是盟友");
			keep.add(e.getAsString());
		}
		t.addProperty("store_arr", keep.toString());
		t.addProperty("store_count", keep.size());
	}

	/** Adds (id 0) or changes an unpublished alliance coupon: a cash voucher (001) or a product coupon (002). */
	private static Object saveTicket(Req r) {
		Db db = r.db();
		boolean add = r.n("id") == 0;
		JsonObject t = add ? new JsonObject() : ticket(r);
		if (!add && Db.num(t, "status") != 1) throw new Fail(2, "已发布的优惠券不能修改");
		if (add && live(r).size() >= 3) throw new Fail(2, "仅限3张不同类型优惠券参加商盟活动");
		if (r.s("ticket_name").isEmpty() || Db.dbl(r.s("ticket_money")) <= 0) throw new Fail(2, "请填写优惠券名称和面额");
		if (r.n("publish_num") < 1 || r.n("avg_num") < 1) throw new Fail(2, "发行数量和每人限领至少为1");
		if (r.n("end_time") < r.n("begin_time")) throw new Fail(2, "结束时间不能早于开始时间");
		JsonArray items = new JsonArray();
		for (JsonElement e : ids(r.s("items_json"))) {
			JsonObject g = db.get("goods", Db.num(e.getAsJsonObject().get("goods_id").getAsString())), it = new JsonObject();
			if (g == null || !r.inStore(g)) throw new Fail(2, "商品不存在");
			it.addProperty("id", items.size() + 1);
			it.addProperty("goods_id", Db.num(g, "id"));
			it.addProperty("goods_name", Db.str(g, "goods_name"));
			it.addProperty("goods_price", Db.dbl(g, "goods_price"));
			it.addProperty("qty", Math.max(1, Db.num(e.getAsJsonObject().get("qty").getAsString())));
			items.add(it);
		}
		for (String k : TICKET) db.put("tickets", t, k, r.s(k));
		if (!r.s("thumb").isEmpty()) t.addProperty("thumb", r.s("thumb"));
		t.add("Items", items);
		if (add) {
			t.addProperty("store_id", r.store());
			t.addProperty("is_storearea", 1);
			t.addProperty("status", 1);
			t.addProperty("isno", "false");
			t.addProperty("store_arr", "");
			t.addProperty("store_count", 0);
			db.insert("tickets", t);
		}
		JsonObject d = db.out("tickets", t);
		d.addProperty("ticket_id", Db.num(t, "id"));
		return d;
	}

	private static int[] counts(Db db, JsonObject t, long vipStore) {
		int[] n = new int[2];
		for (JsonObject vt : db.where("viptickets", "ticket_id", Db.str(t, "id"))) {
			if (vipStore != 0 && Db.num(db.get("vips", Db.num(vt, "vip_id")), "store_id") != vipStore) continue;
			n[0]++;
			if (Db.num(vt, "status") == 2 || Db.num(vt, "use_time") != 0) n[1]++;
		}
		return n;
	}

	/** The alliance coupons of a store as sent: ended ones status 3, with issued and used numbers. */
	private static Object list(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : r.db().where("tickets", "store_id", String.valueOf(r.store()))) {
			long status = Db.num(t, "status");
			if (alliance(t) != (r.n("is_storearea") == 1) || (r.n("type") == 1 ? status != 1 : status == 1)) continue;
			JsonObject o = r.db().out("tickets", t);
			int[] n = counts(r.db(), t, 0);
			o.addProperty("out_num", n[0]);
			o.addProperty("use_num", n[1]);
			if (status == 2 && ended(t)) o.addProperty("status", 3);
			l.add(0, o);
		}
		return Routes.page(r, "tickets", l, "Tickets");
	}

	/** A coupon's row of the results: its face, number issued, received by members and used (of one store's members, 0: all). */
	private static JsonObject row(Db db, JsonObject t, long vipStore) {
		int[] n = counts(db, t, vipStore);
		JsonObject o = new JsonObject();
		o.addProperty("name", Db.str(t, "ticket_name"));
		o.addProperty("count", Db.num(t, "publish_num"));
		o.addProperty("received", n[0]);
		o.addProperty("used", n[1]);
		return o;
	}

	/** Published alliance coupons of store, optionally only those issued by ally. */
	private static List<JsonObject> published(Db db, long store, long ally) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : db.where("tickets", "store_id", String.valueOf(store)))
			if (alliance(t) && Db.num(t, "status") == 2 && (ally == 0 || has(ids(Db.str(t, "store_arr")), String.valueOf(ally)))) l.add(t);
		return l;
	}

	private static Object results(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject t : published(r.db(), r.store(), 0)) a.add(row(r.db(), t, 0));
		JsonObject d = new JsonObject();
		d.add("Tickets", a);
		return d;
	}

	/** Allies ranked by how many of this store's alliance coupons their members received. */
	private static Object pkBoard(Req r) {
		Db db = r.db();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : allies(db, r.store())) {
			long fid = Db.num(f, "fstore_id");
			int got = 0;
			for (JsonObject t : published(db, r.store(), fid)) got += counts(db, t, fid)[0];
			JsonObject o = new JsonObject();
			o.addProperty("fstore_id", String.valueOf(fid));
			o.addProperty("fstore_name", name(r, fid));
			o.addProperty("received", got);
			rows.add(o);
		}
		rows.sort((x, y) -> Long.compare(Db.num(y, "received"), Db.num(x, "received")));
		JsonObject d = result(0, "");
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		d.add("PkvipView", a);
		return d;
	}

	/** One ally's contribution: this store's coupons its members received, and the ally's coupons this store's members received. */
	private static Object pkDetail(Req r) {
		Db db = r.db();
		long me = r.store(), f = r.n("fstore_id");
		if (ally(db, me, f) == null) throw new Fail(2, "不是盟友");
		JsonObject d = result(0, "");
		JsonArray mine = new JsonArray(), theirs = new JsonArray();
		for (JsonObject t : published(db, me, f)) mine.add(row(db, t, f));
		for (JsonObject t : published(db, f, me)) theirs.add(row(db, t, me));
		d.add("Mytickets", mine);
		d.add("Ftickets", theirs);
		return d;
	}

	private Alliance() {
	}
}
