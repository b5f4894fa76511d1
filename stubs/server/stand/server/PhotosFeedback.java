/*
 * Stand-in for the app's server (not the real server): trade photos (交易拍照), members' feedback
 * to the store with the staff's replies, the small web pages the app opens (about, service
 * agreement, a store's custom module page, 我要开店) and what a scanned promotion link opens. A
 * trade photo waits for the member's confirmation (status 1, shown as overtime, 3, after a day
 * without answer; a resend starts the day again); when the member's card is entrusted to a staff
 * member (is_trusttee), that staff may confirm it (2); the staff may cancel it (4).
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Handler;
import stand.server.StandServer.Req;

final class PhotosFeedback {
	static final int WAIT = 1, DONE = 2, OVERTIME = 3, CANCEL = 4;
	static final String TYPE = "001";

	static void register(StandServer s) {
		Handler count = s.routes.get("/store/getcount"), push = s.routes.get("/store/repushmessage");
		s.on("/tradephoto/addtradephoto", PhotosFeedback::add);
		s.on("/tradephoto/gettradephotos", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : Recharge.mine(r, "tradephotos")) if (r.n("type") == 0 || status(o) == r.n("type")) l.add(o);
			l.sort((a, b) -> Long.compare(Db.num(b, "add_time"), Db.num(a, "add_time")));
			JsonObject d = Routes.page(r, "tradephotos", l, "TradePhotos");
			JsonArray a = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("TradePhotos")) a.add(out(e.getAsJsonObject()));
			d.add("TradePhotos", a);
			return d;
		});
		s.on("/tradephoto/gettradephoto", r -> {
			JsonObject d = new JsonObject();
			d.add("TradePhoto", out(photo(r)));
			return d;
		});
		s.on("/tradephoto/confirm", PhotosFeedback::confirm);
		s.on("/store/getcount", r -> {
			if (!TYPE.equals(r.s("type"))) return other(count, r);
			int wait = 0, over = 0;
			for (JsonObject o : Recharge.mine(r, "tradephotos")) {
				wait += status(o) == WAIT ? 1 : 0;
				over += status(o) == OVERTIME ? 1 : 0;
			}
			JsonObject d = new JsonObject();
			d.addProperty("UnConfirmCount", wait);
			d.addProperty("OverTimeCount", over);
			d.addProperty("TradePhotoCount", wait + over);
			return d;
		});
		s.on("/store/repushmessage", r -> {
			if (!TYPE.equals(r.s("type"))) return other(push, r);
			JsonObject o = photo(r);
			if (status(o) != OVERTIME) throw new Fail(2, "该拍照无需重发");
			o.addProperty("push_time", Db.now());
			r.success = "已重新发送给会员";
			return null;
		});
		// unreplied (type 1) newest first, replied (2) last replied first
		s.on("/storemessage/getfeedback", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : r.db().all("feedbacks")) {
				boolean replied = !Db.str(o, "reply_content").isEmpty();
				if (r.inStore(o) && Db.num(o, "member_id") != 0 && (r.n("type") == 2) == replied) l.add(feedback(r.db(), o));
			}
			String by = r.n("type") == 2 ? "reply_time" : "add_time";
			l.sort((a, b) -> Long.compare(Db.num(b, by), Db.num(a, by)));
			return Routes.page(r, "feedbacks", l, "FeedBacks");
		});
		s.on("/storemessage/replyfeedback", r -> {
			JsonObject o = r.db().get("feedbacks", r.n("id"));
			if (o == null || !r.inStore(o) || Db.num(o, "member_id") == 0) throw new Fail(2, "反馈不存在");
			if (r.s("reply_content").isEmpty()) throw new Fail(2, "请输入回复内容");
			o.addProperty("reply_content", r.s("reply_content"));
			o.addProperty("reply_user", r.n("reply_user"));
			o.addProperty("reply_time", Db.now());
			return null;
		});
		for (String p : new String[] {"about", "service", "custom", "store/open", "member/index", "dealcard", "coalition/sys_1", "coalition/ad"})
			s.on("/mobile/" + p + ".html", r -> page(r, p));
		for (String p : new String[] {"activity", "ticket", "discount", "coalition/invite"}) s.on("/mobile/" + p + ".html", r -> record(r, p));
		s.on("/store/processurl", PhotosFeedback::promotionLink);
	}

	/**
	 * A scanned promotion link: the scanning member's card at the store the link names (store_id),
	 * else the page of this server it links to.
	 */
	private static Object promotionLink(Req r) {
		URI link;
		try {
			link = new URI(r.s("shorturl"));
		} catch (URISyntaxException bad) {
			throw new Fail(2, "无效的推广链接");
		}
		Map<String, String> q = new HashMap<>();
		StandServer.parse(link.getRawQuery(), q, new ArrayList<>());
		JsonObject d = new JsonObject();
		for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(r.n("member_id")))) {
			if (!Db.str(v, "store_id").equals(q.get("store_id"))) continue;
			JsonObject card = new JsonObject(), vip = new JsonObject();
			vip.addProperty("id", Db.str(v, "id"));
			card.add("vip", vip);
			d.addProperty("Type", "ShowStoreView");
			d.addProperty("JsonString", card.toString());
			return d;
		}
		String path = StandServer.norm(link.getRawPath());
		if (!path.startsWith("/mobile/") || !r.srv.routes.containsKey(path)) throw new Fail(2, "无效的推广链接");
		d.addProperty("Type", "ShowUrl");
		d.addProperty("Uri", r.s("shorturl"));
		return d;
	}

	/** A new photo of a member's trade, with the pictures uploaded along (profile_picture0..n). */
	private static Object add(Req r) {
		Db db = r.db();
		JsonObject vip = db.get("vips", r.n("vip_id"));
		if (vip == null || !r.inStore(vip)) throw new Fail(2, "会员不存在");
		if (r.s("content").isEmpty()) throw new Fail(2, "请填写描述");
		JsonObject o = new JsonObject(), staff = db.get("staffs", r.sess == null ? r.n("add_user") : r.sess.staff);
		o.addProperty("store_id", Db.num(vip, "store_id"));
		o.addProperty("vip_id", Db.num(vip, "id"));
		o.addProperty("member_id", Db.num(vip, "member_id"));
		o.addProperty("member_name", Db.str(vip, "member_name"));
		o.addProperty("member_phone", Db.str(vip, "member_phone"));
		o.addProperty("content", r.s("content"));
		JsonArray imgs = new JsonArray();
		for (int i = 0; !r.s("profile_picture" + i).isEmpty(); i++) {
			JsonObject img = new JsonObject();
			img.addProperty("id", i + 1);
			img.addProperty("image_url", r.s("profile_picture" + i));
			img.addProperty("thumb_url", r.s("profile_picture" + i));
			imgs.add(img);
		}
		o.add("Images", imgs);
		o.addProperty("staff_id", Db.num(staff, "id"));
		o.addProperty("staff_name", Db.str(staff, "staff_name"));
		o.addProperty("staff_account", Db.str(staff, "account"));
		JsonObject trustee = Db.num(vip, "is_trusttee") == 1 ? db.get("staffs", Db.num(vip, "trustee_id")) : null;
		o.addProperty("trustee_id", Db.num(trustee, "id"));
		o.addProperty("trustee", Db.str(trustee, "staff_name"));
		o.addProperty("status", WAIT);
		o.addProperty("push_time", Db.now());
		db.insert("tradephotos", o);
		o.addProperty("tradephoto_id", String.format("TP%d%05d", Db.num(o, "add_time"), Db.num(o, "id")));
		r.success = "已发送给会员确认";
		return null;
	}

	/** Confirm (type 2, only the staff the card is entrusted to) or cancel (type 4) a waiting photo. */
	private static Object confirm(Req r) {
		JsonObject o = photo(r);
		int st = status(o);
		if (st != WAIT && st != OVERTIME) throw new Fail(2, "该拍照已处理");
		long type = r.n("type");
		if (type == DONE && r.n("uid") != Db.num(o, "trustee_id")) throw new Fail(2, "只有托管人可以确认");
		if (type != DONE && type != CANCEL) throw new Fail(2, "操作类型错误");
		o.addProperty("status", type);
		o.addProperty("confirm_user", r.n("uid"));
		o.addProperty("confirm_time", Db.now());
		return null;
	}

	/** A waiting photo not answered within a day of its last sending is overtime. */
	static int status(JsonObject o) {
		int st = (int) Db.num(o, "status");
		long sent = Math.max(Db.num(o, "push_time"), Db.num(o, "add_time"));
		return st == WAIT && sent + 86400 < Db.now() ? OVERTIME : st;
	}

	private static JsonObject out(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.addProperty("status", status(o));
		if (!v.has("Images")) v.add("Images", new JsonArray());
		return v;
	}

	private static JsonObject photo(Req r) {
		String id = r.s("tradephoto_id").isEmpty() ? r.s("bill_id") : r.s("tradephoto_id");
		JsonObject o = r.db().first("tradephotos", "tradephoto_id", id);
		if (o == null || id.isEmpty() || !r.inStore(o)) throw new Fail(2, "拍照记录不存在");
		return o;
	}

	/** A member's feedback as the app reads it: his phone, the picture and who replied. */
	private static JsonObject feedback(Db db, JsonObject o) {
		JsonObject v = o.deepCopy(), m = db.get("members", Db.num(o, "member_id"));
		if (Db.str(v, "member_phone").isEmpty()) v.addProperty("member_phone", m == null ? Db.str(o, "phone") : Db.str(m, "phone"));
		if (Db.str(v, "thumb").isEmpty()) v.addProperty("thumb", Db.str(o, "profile_picture"));
		v.addProperty("staff_name", Db.str(db.get("staffs", Db.num(o, "reply_user")), "staff_name"));
		return v;
	}

	private static Object other(Handler h, Req r) {
		return h != null ? h.handle(r) : StandServer.unserved(r);
	}

	/** A page: its title, and for the custom module page the viewer's store (known by the app's token header). */
	private static byte[] page(Req r, String p) {
		JsonObject app = r.db().first("appinfos", "type", "001");
		String title, body;
		if (p.equals("about")) {
			title = "关于我们";
			body = "会员卡管家 " + Db.str(app, "version");
		} else if (p.equals("service")) {
			title = "服务协议";
			body = "使用本应用即表示同意本服务协议。";
		} else if (p.equals("store/open")) {
			title = "我要开店";
			body = "下载会员卡管家 " + Db.str(app, "version") + " 商户版开店：<a href=\"" + Db.str(app, "field1") + "\">安装包</a>";
		} else if (p.equals("dealcard")) {
			title = "办卡";
			StringBuilder b = new StringBuilder();
			for (JsonObject st : r.db().all("stores")) b.append(Db.str(st, "store_name")).append(" ").append(Db.str(st, "card_desc")).append("<br>");
			body = b.toString();
		} else if (p.equals("member/index")) {
			title = "我的会员卡";
			StringBuilder b = new StringBuilder();
			for (JsonObject v : r.db().where("vips", "member_id", String.valueOf(r.sess == null ? 0 : r.sess.member)))
				b.append(Db.str(r.db().get("stores", Db.num(v, "store_id")), "store_name")).append(" ").append(Db.str(v, "card_no")).append("<br>");
			body = b.length() == 0 ? "暂无会员卡" : b.toString();
		} else if (p.startsWith("coalition/")) {
			title = p.endsWith("ad") ? "联盟推广" : "商业联盟";
			body = "联盟商家互发优惠券，共享会员客源。";
		} else {
			JsonObject st = r.sess == null ? null : r.db().get("stores", r.sess.store);
			if (st == null) throw new Fail(1, "登录已失效，请重新登录");
			title = "会员专区";
			body = Db.str(st, "store_name") + " <a href=\"javascript:BD_App.showSharePopup('{&quot;title&quot;:&quot;会员专区&quot;}')\">分享</a>"
					+ " <a href=\"javascript:BD_App.openScanner('')\">扫一扫</a>";
		}
		return html(title, body);
	}

	/** The page of a stored activity, coupon, discount or alliance invitation (?id=). */
	private static byte[] record(Req r, String p) {
		String[] f = p.equals("activity") ? new String[] {"activities", "title", "content"} : p.equals("ticket") ? new String[] {"tickets", "ticket_name", "memo"}
				: p.equals("discount") ? new String[] {"discounts", "title", "title"} : new String[] {"invitationcards", "invitation_card_content", "invitation_card_content"};
		JsonObject o = r.db().get(f[0], r.n("id"));
		if (o == null) throw new Fail(2, "页面不存在");
		return html(Db.str(o, f[1]), Db.str(r.db().get("stores", Db.num(o, "store_id")), "store_name") + " " + Db.str(o, f[2]));
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private PhotosFeedback() {
	}
}
