/*
 * Stand-in for the app's server (not the real server): marketing activities (red bags, lucky
 * wheels, articles, full-reduction discounts), their records and results, and the store's
 * messages (push messages to card types, system notices, read marks). A member's red bag money
 * (vipredpackets) is Recharge's path; the grabs here are the activities' records.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import javax.imageio.ImageIO;

import stand.server.Routes.Route;
import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Activities {
	/** Stored status: 1 draft, 2 published, 3 paused, 4 closed; a published one is shown as 5 waiting, 6 running or 4 ended. */
	static void register(StandServer s) {
		s.on("/activitycommon/getactivitycommonlist", Activities::list);
		s.on("/storemessage/delactivity", r -> {
			JsonObject a = activity(r, r.n("id"));
			if (Db.num(a, "status") != 1) throw new Fail(2, "已发布的活动不能删除");
			r.db().all("activities").remove(a);
			return null;
		});
		s.on("/activitycommon/publishactivitycommon", r -> setStatus(r, 2, 1));
		s.on("/activitycommon/pause", r -> setStatus(r, 3, 2));
		s.on("/activitycommon/recovery", r -> setStatus(r, 2, 3));
		s.on("/activitycommon/uploadimage", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("ImageUrl", need(r, "image"));
			d.addProperty("RelativeImageUrl", r.s("image"));
			return d;
		});
		s.on("/redpacket/getimageurl", r -> {
			r.srv.files.computeIfAbsent("redpacket_bg.png", k -> background());
			r.success = r.srv.baseUrl().replace("/api", "") + "/files/redpacket_bg.png";
			return null;
		});
		s.on("/redpacket/addredpacket", Activities::saveRedPacket);
		s.on("/redpacket/getredpacket", r -> detail(r, "redpacket_id", "RedpacketActivity"));
		s.on("/redpacket/getredpacketitems", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : r.db().where("redpacketitems", "activity_id", r.s("activity_id")))
				if (Db.dbl(o, "redpacket_money") > 0) l.add(grab(r, o));
			return Routes.page(r, "redpacketitems", l, "List");
		});
		s.on("/redpacket/getredpacketitemsofvip", Activities::vipRecords);
		s.on("/lottery/addlottery", Activities::saveLottery);
		s.on("/lottery/getlottery", r -> detail(r, "lottery_id", "LotteryActivity"));
		s.on("/lottery/getgiftsoflottery", r -> {
			JsonObject a = activity(r, r.n("activity_id")), d = new JsonObject();
			List<JsonObject> draws = r.db().where("lotterydraws", "activity_id", Db.str(a, "id"));
			d.add("Items", out(r, a).get("Items"));
			d.addProperty("PlayNum", draws.size());
			d.addProperty("DrawNum", draws.stream().filter(o -> Db.num(o, "gift_id") != 0).count());
			return d;
		});
		s.on("/lottery/getgiftsandstatistic", r -> {
			JsonObject a = activity(r, r.n("activity_id")), d = new JsonObject();
			int won = 0, out = 0;
			for (JsonObject o : wins(r, r.s("gift_id"))) {
				won++;
				if (Db.num(o, "status") == 2) out++;
			}
			long qty = 0;
			for (JsonElement g : a.getAsJsonArray("Items")) if (Db.eq(g.getAsJsonObject(), "id", r.s("gift_id"))) qty = Db.num(g.getAsJsonObject(), "lottery_qty");
			d.addProperty("DrawNum", won);
			d.addProperty("OutNum", out);
			d.addProperty("GiftsNum", Math.max(0, qty - won));
			return d;
		});
		s.on("/lottery/getdrawrecorderlist", r -> {
			List<JsonObject> vips = new ArrayList<>();
			String q = r.s("vip_search");
			for (JsonObject o : wins(r, q.isEmpty() ? r.s("gift_id") : "")) {
				JsonObject v = r.db().get("vips", Db.num(o, "vip_id"));
				if (v != null && !vips.contains(v) && (q.isEmpty() || Db.str(v, "member_name").contains(q) || Db.str(v, "member_phone").contains(q))) vips.add(v);
			}
			return Routes.page(r, "vips", vips, "Vips");
		});
		s.on("/lottery/getvipdrawlotteryitems", r -> {
			JsonArray items = new JsonArray();
			for (JsonObject o : wins(r, "")) if (Db.eq(o, "vip_id", r.s("vip_id"))) items.add(draw(r, o));
			JsonObject d = new JsonObject();
			d.add("Items", items);
			return d;
		});
		s.on("/lottery/getdrawrecorderbycode", r -> {
			JsonObject o = r.db().first("lotterydraws", "gift_code", r.s("code"));
			if (o == null || !r.inStore(o)) throw new Fail(2, "奖品不存在");
			JsonObject g = draw(r, o), a = activity(r, Db.num(o, "activity_id")), v = r.db().get("vips", Db.num(o, "vip_id"));
			g.addProperty("lottery_id", Db.num(a, "id"));
			g.addProperty("activity_name", Db.str(a, "activity_name"));
			g.addProperty("member_name", Db.str(v, "member_name"));
			g.addProperty("member_phone", Db.str(v, "member_phone"));
			JsonObject d = new JsonObject();
			d.add("Gift", g);
			return d;
		});
		s.on("/lottery/pickup", r -> {
			for (JsonObject o : wins(r, ""))
				if (Db.eq(o, "id", r.s("record_id")) && Db.eq(o, "vip_id", r.s("vip_id"))) {
					if (Db.num(o, "status") == 2) throw new Fail(2, "该奖品已发放");
					o.addProperty("status", 2);
					o.addProperty("pick_time", Db.now());
					return null;
				}
			throw new Fail(2, "中奖记录不存在");
		});
		s.on("/storemessage/saveactivityunpublish", Activities::saveArticle);
		s.on("/storemessage/getactivity", r -> {
			JsonObject d = new JsonObject();
			d.add("Activity", out(r, activity(r, r.n("activity_id"))));
			return d;
		});
		s.on("/storemessage/deleteactivityimage", r -> {
			JsonArray imgs = activity(r, r.n("id")).getAsJsonArray("Images");
			for (int i = 0; imgs != null && i < imgs.size(); i++)
				if (Db.eq(imgs.get(i).getAsJsonObject(), "id", r.s("image_id"))) {
					imgs.remove(i);
					return null;
				}
			throw new Fail(2, "图片不存在");
		});
		s.on("/storemessage/getfbcount", r -> {
			int n = 0;
			for (JsonObject o : r.db().all("feedbacks")) if (r.inStore(o) && Db.str(o, "reply_content").isEmpty()) n++;
			JsonObject d = new JsonObject();
			d.addProperty("FeedBackUnRpCount", n);
			return d;
		});
		s.on("/storemessage/pushmessage", r -> {
			need(r, "title");
			need(r, "content");
			int n = 0;
			for (JsonObject v : r.db().where("vips", "cardtype_id", need(r, "cardtype_ids"))) if (r.inStore(v) && Db.num(v, "is_freeze") == 0) n++;
			JsonObject m = new JsonObject();
			m.addProperty("store_id", r.store());
			for (String k : new String[] {"title", "content", "cardtype_ids", "last_user"}) m.addProperty(k, r.s(k));
			m.addProperty("vip_num", n);
			r.db().insert("pushmsgs", m);
			return null;
		});
		s.on("/storemessage/setisread", r -> {
			for (JsonObject o : r.db().where("messages", "bill_id", need(r, "bill_id")))
				if (r.inStore(o) && (r.s("type").isEmpty() || Db.eq(o, "type", r.s("type")))) o.addProperty("is_read", 1);
			return null;
		});
		for (Route t : new Route[] {new Route("list", "/storemessage/getpushmsgs", "pushmsgs", "PushMsgs", "id"),
				new Route("delete", "/storemessage/deletepushmsg", "pushmsgs", "-", "pushmsg_id"),
				new Route("list", "/storemessage/getnotices", "notices", "Notices", "id").f("type?"),
				new Route("list", "/discount/getdiscountlist", "discounts", "DiscountList", "id").f("activity_status>status?").then((r, d, none) -> {
					for (JsonElement e : d.getAsJsonArray("DiscountList"))
						e.getAsJsonObject().addProperty("link_url", r.srv.baseUrl().replace("/api", "") + "/mobile/discount.html?id=" + Db.str(e.getAsJsonObject(), "id"));
				})})
			s.on(t.path, t);
	}

	private static String need(Req r, String k) {
		if (r.s(k).isEmpty()) throw new Fail(2, "缺少参数 " + k);
		return r.s(k);
	}

	private static JsonObject activity(Req r, long id) {
		JsonObject a = r.db().get("activities", id);
		if (a == null || !r.inStore(a)) throw new Fail(2, "活动不存在");
		return a;
	}

	/** The status the app is shown: a published activity waits, runs or has ended by its times. */
	static long status(JsonObject a) {
		long st = Db.num(a, "status"), now = Db.now(), end = Db.num(a, "end_time");
		if (st != 2) return st;
		if (end != 0 && end < now) return 4;
		return Db.num(a, "begin_time") > now ? 5 : 6;
	}

	/** The activity as the app reads it: shown status, its page, grab and prize counters. */
	private static JsonObject out(Req r, JsonObject a) {
		JsonObject v = r.db().out("activities", a);
		String id = Db.str(a, "id");
		v.addProperty("status", status(a));
		v.addProperty("activity_id", Db.num(a, "id"));
		v.addProperty("link_url", r.srv.baseUrl().replace("/api", "") + "/mobile/activity.html?id=" + id);
		int n = 0;
		double sum = 0;
		for (JsonObject o : r.db().where("redpacketitems", "activity_id", id))
			if (Db.dbl(o, "redpacket_money") > 0) {
				n++;
				sum += Db.dbl(o, "redpacket_money");
			}
		v.addProperty("out_num", n);
		v.addProperty("out_amount", sum);
		if (v.has("Items")) {
			for (JsonElement e : v.getAsJsonArray("Items")) {
				JsonObject g = e.getAsJsonObject();
				int won = 0;
				for (JsonObject o : r.db().where("lotterydraws", "activity_id", id)) if (Db.eq(o, "gift_id", Db.str(g, "id"))) won++;
				g.addProperty("out_qty", won);
				g.addProperty("remain_qty", Math.max(0, Db.num(g, "lottery_qty") - won));
			}
		}
		return v;
	}

	private static Object detail(Req r, String key, String wrap) {
		JsonObject v = out(r, activity(r, r.n(key))), d = new JsonObject();
		d.add(wrap, v);
		d.add("link_url", v.get("link_url"));
		return d;
	}

	private static Object list(Req r) {
		// a member's card page asks status 1 for the activities running now
		long st = r.sess != null && r.sess.member != 0 && r.n("activity_status") == 1 ? 6 : r.n("activity_status");
		String type = r.s("activity_type");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : r.db().all("activities"))
			if (r.inStore(a) && (st == 0 || status(a) == st) && (type.isEmpty() || type.equals("000") || Db.eq(a, "activity_type", type))) l.add(a);
		l.sort((a, b) -> Long.compare(Db.num(b, "id"), Db.num(a, "id")));
		JsonObject d = Routes.page(r, "activities", l, "ActivityCommonList");
		JsonArray rows = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("ActivityCommonList")) rows.add(out(r, activity(r, Db.num(e.getAsJsonObject(), "id"))));
		d.add("ActivityCommonList", rows);
		return d;
	}

	private static Object setStatus(Req r, int to, int from) {
		JsonObject a = activity(r, r.n("activity_id"));
		if (Db.num(a, "status") != from) throw new Fail(2, from == 1 ? "活动已发布" : from == 2 ? "活动未在进行" : "活动未暂停");
		if (to == 2 && from == 1 && Db.num(a, "end_time") != 0 && Db.num(a, "end_time") < Db.now()) throw new Fail(2, "活动已过结束时间");
		a.addProperty("status", to);
		a.addProperty("last_user", r.s("last_user"));
		return null;
	}

	/** An existing activity (activity_id) of the given type, or a new draft of it. */
	private static JsonObject draft(Req r, String idKey, String type) {
		long id = r.n(idKey);
		if (id != 0) {
			JsonObject a = activity(r, id);
			if (!Db.eq(a, "activity_type", type)) throw new Fail(2, "活动类型不符");
			return a;
		}
		JsonObject a = new JsonObject();
		a.addProperty("store_id", r.store());
		a.addProperty("activity_type", type);
		a.addProperty("status", 1);
		return a;
	}

	/** Shared fields of the red bag and the wheel; the times must be in order. */
	private static void common(Req r, JsonObject a) {
		need(r, "activity_name");
		need(r, "card_type");
		long begin = r.n("begin_time"), end = r.n("end_time");
		if (end != 0 && end < begin) throw new Fail(2, "结束时间不能早于开始时间");
		for (String k : new String[] {"activity_name", "activity_desc", "card_type", "default_vip_id", "begin_time", "end_time", "last_user", "activity_thumb"})
			r.db().put("activities", a, k, r.s(k));
		a.addProperty("title", r.s("activity_name"));
		a.addProperty("thumb", r.s("activity_thumb"));
	}

	private static JsonObject saved(Req r, JsonObject a) {
		if (!a.has("id")) r.db().insert("activities", a);
		JsonObject d = new JsonObject();
		d.addProperty("activity_id", Db.num(a, "id"));
		d.add("link_url", out(r, a).get("link_url"));
		return d;
	}

	/** Red bag: type 001 splits the total at random, 002 gives each the same; each bag is at least 0.01. */
	private static Object saveRedPacket(Req r) {
		JsonObject a = draft(r, "activity_id", "001");
		long num = r.n("redpacket_num");
		double amount = Db.dbl(r.s("redpacket_amount"));
		if (num <= 0) throw new Fail(2, "请填写红包个数");
		if (!r.s("type").equals("001") && !r.s("type").equals("002")) throw new Fail(2, "红包类型错误");
		if (Math.round(amount * 100) < num) throw new Fail(2, "红包总金额不能小于红包个数×0.01元");
		common(r, a);
		a.addProperty("type", r.s("type"));
		a.addProperty("redpacket_num", num);
		a.addProperty("redpacket_amount", amount);
		return saved(r, a);
	}

	/** Wheel: three to six prizes with a count each, their chances (fractions) adding up to at most 1. */
	private static Object saveLottery(Req r) {
		JsonObject a = draft(r, "activity_id", "002");
		JsonArray items;
		try {
			items = new JsonParser().parse(need(r, "items_json")).getAsJsonArray();
		} catch (RuntimeException bad) {
			throw new Fail(2, "参数格式错误: items_json");
		}
		if (items.size() < 3 || items.size() > 6) throw new Fail(2, "奖品数量须为3到6个");
		double sum = 0;
		long next = 0;
		for (JsonElement e : items) next = Math.max(next, Db.num(e.getAsJsonObject(), "id"));
		List<String> ids = new ArrayList<>();
		JsonArray gifts = new JsonArray();
		for (JsonElement e : items) {
			JsonObject in = e.getAsJsonObject(), g = new JsonObject();
			if (Db.str(in, "gift_name").isEmpty() || Db.num(in, "lottery_qty") < 1) throw new Fail(2, "奖品名称和数量不能为空");
			String id = Db.str(in, "id");
			g.addProperty("id", Db.num(id) > 0 && !ids.contains(id) ? Db.num(id) : ++next);
			ids.add(Db.str(g, "id"));
			g.addProperty("gift_name", Db.str(in, "gift_name"));
			g.addProperty("gift_thumb", Db.str(in, "gift_thumb"));
			g.addProperty("lottery_qty", Db.num(in, "lottery_qty"));
			g.addProperty("percent", Db.dbl(in, "percent"));
			sum += Db.dbl(in, "percent");
			gifts.add(g);
		}
		if (sum > 1.0000001) throw new Fail(2, "中奖概率之和不能超过100%");
		long unit = r.n("limit_unit"), times = r.n("limit_time");
		if (unit < 0 || unit > 3 || times < 1) throw new Fail(2, "抽奖次数设置错误");
		common(r, a);
		a.addProperty("limit_unit", unit);
		a.addProperty("limit_time", times);
		a.add("Items", gifts);
		JsonObject d = saved(r, a);
		for (JsonElement g : gifts) g.getAsJsonObject().addProperty("lottery_id", Db.num(a, "id"));
		return d;
	}

	/** Article draft: title, content, card types, times, title picture and up to nine pictures. */
	private static Object saveArticle(Req r) {
		JsonObject a = draft(r, "id", "003");
		long begin = r.n("start_time"), end = r.n("end_time");
		if (end != 0 && end < begin) throw new Fail(2, "结束时间不能早于开始时间");
		for (String k : new String[] {"title", "content", "vip_ids", "thumb"}) a.addProperty(k, need(r, k));
		for (String k : new String[] {"start_time", "end_time", "last_user"}) r.db().put("activities", a, k, r.s(k));
		a.addProperty("activity_name", r.s("title"));
		a.addProperty("card_type", r.s("vip_ids"));
		a.addProperty("begin_time", begin);
		JsonArray imgs = a.has("Images") ? a.getAsJsonArray("Images") : new JsonArray();
		long next = 0;
		for (JsonElement e : imgs) next = Math.max(next, Db.num(e.getAsJsonObject(), "id"));
		for (int i = 0; !r.s("profile_picture" + i).isEmpty(); i++) {
			if (imgs.size() >= 9) throw new Fail(2, "图片最多9张");
			JsonObject img = new JsonObject();
			img.addProperty("id", ++next);
			img.addProperty("image_url", r.s("profile_picture" + i));
			img.addProperty("thumb_url", r.s("profile_picture" + i));
			imgs.add(img);
		}
		a.add("Images", imgs);
		return saved(r, a);
	}

	/** Winning draws of the request's wheel, of one prize when gift is given. */
	private static List<JsonObject> wins(Req r, String gift) {
		JsonObject a = activity(r, r.n("activity_id"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : r.db().where("lotterydraws", "activity_id", Db.str(a, "id")))
			if (Db.num(o, "gift_id") != 0 && (gift.isEmpty() || Db.eq(o, "gift_id", gift))) l.add(o);
		return l;
	}

	private static JsonObject draw(Req r, JsonObject o) {
		JsonObject v = o.deepCopy();
		for (JsonElement g : activity(r, Db.num(o, "activity_id")).getAsJsonArray("Items"))
			if (Db.eq(g.getAsJsonObject(), "id", Db.str(o, "gift_id"))) {
				v.addProperty("gift_name", Db.str(g.getAsJsonObject(), "gift_name"));
				v.addProperty("gift_thumb", Db.str(g.getAsJsonObject(), "gift_thumb"));
			}
		return v;
	}

	/** A grab with the member's name and the time it was grabbed. */
	private static JsonObject grab(Req r, JsonObject o) {
		JsonObject v = o.deepCopy(), vip = r.db().get("vips", Db.num(o, "vip_id"));
		v.addProperty("member_name", Db.str(vip, "member_name"));
		v.addProperty("member_phone", Db.str(vip, "member_phone"));
		v.addProperty("money", Db.dbl(o, "redpacket_money"));
		v.addProperty("grab_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Db.num(o, "add_time") * 1000)));
		return v;
	}

	/** A member's red bag money in a time range: grabs (in) and money spent from it (out). */
	private static Object vipRecords(Req r) {
		long from = r.n("begin_time"), to = r.n("end_time");
		if (to != 0 && to < from) throw new Fail(2, "结束时间不能早于开始时间");
		List<JsonObject> l = new ArrayList<>();
		double in = 0, out = 0;
		for (JsonObject o : r.db().where("redpacketitems", "vip_id", r.s("vip_id"))) {
			long t = Db.num(o, "add_time");
			if (t < from || to != 0 && t > to) continue;
			double m = Db.dbl(o, "redpacket_money");
			if (m > 0) in += m;
			else out -= m;
			l.add(grab(r, o));
		}
		l.sort((a, b) -> Long.compare(Db.num(b, "add_time"), Db.num(a, "add_time")));
		JsonObject d = Routes.page(r, "redpacketitems", l, "Items");
		d.addProperty("InMoney", Math.round(in * 100) / 100.0);
		d.addProperty("OutMoney", Math.round(out * 100) / 100.0);
		return d;
	}

	/** The default red bag picture: a red card with a gold band. */
	private static byte[] background() {
		BufferedImage img = new BufferedImage(140, 62, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xD83A2F));
		g.fillRect(0, 0, 140, 62);
		g.setColor(new Color(0xF5C64B));
		g.fillRect(0, 26, 140, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private Activities() {
	}
}
