/*
 * Stand-in for the app's server (not the real server): its data, held in memory as named
 * collections of JSON records (snake_case fields as the app's beans), seeded from seed.json.
 *
 * The model every area keeps to (ids are per collection; a seed record never reuses another's id):
 * - status of recharges, orders, exchanges, tradephotos, openvips, as the app's screens show it: 1 waiting,
 *   2 confirmed, 3 overtime (a waiting one a day past push_time, Recharge.status), 4 cancelled, 5 refused/refunded.
 * - recharges {rcorder_id, vip_id, money_payable(d), ticket_id, redpacket_money, staff_id, trustee_id, status}:
 *   a recharge order; it credits its lines only once confirmed (2).
 * - rclines: its balance lines, one per package {id = the app's recharge_id, rcorder_id, vip_id, package_id, type
 *   (001 goods uses, 002 stored value, 003 timed), total_money = money credited, Items [{goods_id, qty}], days, start_time}.
 * - orders {order_id, vip_id, total_amount, other_moneyObj [{recharge_id, money}], Items [{goods_id, qty, recharge_id}],
 *   status, type (0, 1 sign bill, 2 free), ticket_id (a vipticket), redpacket_money, vip_point}: draw money and uses from
 *   lines, unless cancelled or refunded (4, 5); an online pre-order (pay_type) has vip_id 0 until a card pays it. transfers {vip_id, from_id, to_id,
 *   money}: stored value moved between two lines.
 * - What is left on a line is computed in one place, Recharge.lineOut (= out("rclines", line)): end_money =
 *   mayuse_money = total_money = credited + transfers in - out - orders' money (out_money); Items end_qty = mayuse_qty;
 *   left_days. Recharge.lines/balance: a card's counted lines and stored value (MemberSide shows them).
 * - tickets: coupon templates (Items [{goods_id}]: only for those goods; status 1 unpublished, 2 published, 3 ended
 *   is computed; out_num/use_num counted from viptickets by Coupons.out; ids from one sequence with activities);
 *   viptickets {ticket_id, vip_id, status 1 unused, 2 used (use_time, order_id)}, 3 expired is computed
 *   (MemberSide.state); vipredpackets {vip_id, money, use_money}.
 * - orders of type 1 are sign bills (pay 签单), settled by signreturns {vip_id, money, memo, staff_id}.
 * - integrals: the points ledger {vip_id, type 001 in / 002 out, integral, memo}; a card's points history is the
 *   ledger plus the points its confirmed recharges gave (Recharge.points). tradephotos {vip_id, status 1/2, Images}.
 * - intproducts: points products {integral, stock (optional)}; exchanges {vip_id, useintegral, Items [{integralproduct_id,
 *   qty}], status 1/2/4}: Points changes a card's end_integral only with a ledger line.
 * - activities {activity_type 001 red bag, 002 wheel, 003 article; status 1 draft, 2 published, 3 paused, 4 closed;
 *   a published one is shown 5 waiting, 6 running or 4 ended (Activities.status)}; members see the published ones.
 *   redpacketitems: red bag grabs {activity_id, vip_id, redpacket_money}; lotterydraws {activity_id, vip_id, gift_id,
 *   status 2 prize given, gift_code the prize's scanned code}; a card's usable red bag money is vipredpackets' (its grabs, Recharge.redbag).
 * - appinfos: one per app (type 001 merchant, 002 member; field2/field3 the member's card application page and phone).
 * - invoices: a store's invoice application {store_id, title, tax_no, receiver, phone, address, status "1" applied, "2" the
 *   same, "3" shipping, "4" done}; a store without one is sent status "0" at login.
 * Paths (one handler each; the last registered wins, so extend the owner's): Routes the generic table; Logic login,
 * store, home counters, /recharge/addvip, /store/invoiceapplication; MemberSide /member/*, /query/getvipca (bills), /ticket/getviptickets, getinfo,
 * exchanges, an activity's page and share texts, help, feedback; Recharge /recharge/*, /order/getpackages (balances),
 * /ticket/getcanusetickets, /redpacket/getvipredpacket, /store/getcount (004 its own, 008 waiting openvips, 009 Points.unconfirmed; add other types there) and type
 * 004 of /store/repushmessage (other types: wrap it);
 * Home /card/getcardappinfo; Members /vip/* (statistic, sign bills), /query/getvipintegralca, /store/resetvippwd,
 * and wraps Routes' /store/getvips and card type rows; Coupons the merchant's /ticket/* (list, save,
 * publish, hand out, records; a member's coupons, /ticket/getinfo and share commands stay MemberSide's); Points
 * /goods/*intproduct*, /exchange/* but getexchanges (MemberSide's); Activities /activitycommon/getactivitycommonlist
 * (also the member's), publish/pause, /redpacket/* but getvipredpacket, /lottery/*, /storemessage/*, /discount/*;
 * PhotosFeedback /tradephoto/*, type 001 of /store/getcount and /store/repushmessage, members' feedback, /mobile/* pages,
 * /store/processurl (a scanned promotion link);
 * Bills /query/getstore*, /storestatement/*, /entrust/* but getentrustmans; Store /goods/savepackage, store info;
 * Orders /order/* but getpackages (addorder, unpackageaddorder, getorder, confirm, getqrcode, ...), /onlinepay/*,
 * /store/getqrcode, checkstatus, scantojoin, type 005 of /store/repushmessage.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Db {
	private static final Pattern NUMERIC = Pattern.compile("(^id$|_id$|_time$|money|price|amount|num$|qty|count|point|integral|discount|level|total|^is_)");
	private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d{0,17})(\\.\\d+)?");
	private final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();

	Db(JsonObject seed) {
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getValue().isJsonArray()) continue;
			List<JsonObject> l = all(e.getKey());
			for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsJsonObject().deepCopy());
		}
	}

	/** The live list of a collection (made empty when new). */
	public List<JsonObject> all(String c) {
		return colls.computeIfAbsent(c, k -> new ArrayList<>());
	}

	public JsonObject get(String c, long id) {
		return first(c, "id", String.valueOf(id));
	}

	public JsonObject first(String c, String f, String v) {
		for (JsonObject o : all(c)) if (eq(o, f, v)) return o;
		return null;
	}

	public List<JsonObject> where(String c, String f, String v) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(c)) if (eq(o, f, v)) l.add(o);
		return l;
	}

	/** Adds a record with the next id of its collection and the current add_time. */
	public JsonObject insert(String c, JsonObject o) {
		long max = 0;
		for (JsonObject x : all(c)) max = Math.max(max, num(x, "id"));
		// the app sends a coupon's id as activity_id (share command): the two take ids from one sequence
		if (c.equals("tickets") || c.equals("activities")) for (JsonObject x : all(c.equals("tickets") ? "activities" : "tickets")) max = Math.max(max, num(x, "id"));
		o.addProperty("id", max + 1);
		if (num(o, "add_time") == 0) o.addProperty("add_time", now());
		all(c).add(o);
		return o;
	}

	/** Sets a field from request text, as a number when the collection keeps it as one. */
	public void put(String c, JsonObject o, String f, String v) {
		JsonElement like = o.get(f);
		for (JsonObject x : all(c)) if (like == null && x.has(f)) like = x.get(f);
		o.add(f, typed(like, f, v));
	}

	static JsonElement typed(JsonElement like, String f, String v) {
		boolean known = like != null && like.isJsonPrimitive();
		boolean num = known ? like.getAsJsonPrimitive().isNumber() : v.isEmpty() ? NUMERIC.matcher(f).find() : NUMBER.matcher(v).matches();
		if (!num) return new JsonPrimitive(v);
		try {
			return new JsonPrimitive(v.isEmpty() ? 0 : v.contains(".") ? (Number) Double.valueOf(v) : Long.valueOf(v));
		} catch (NumberFormatException e) {
			return new JsonPrimitive(0);
		}
	}

	/** The record as the app is sent it: no passwords, joined names and counts filled in. */
	public JsonObject out(String c, JsonObject o) {
		if (o == null) return null;
		if (c.equals("rclines")) return Recharge.lineOut(this, o);
		JsonObject v = o.deepCopy();
		v.remove("pwd");
		v.remove("pay_pwd");
		if (c.equals("vips")) {
			JsonObject ct = get("cardtypes", num(o, "cardtype_id"));
			v.addProperty("cardtype_name", ct == null ? "" : str(ct, "type_name"));
			v.addProperty("discount", ct == null ? 1 : dbl(ct, "discount"));
			v.addProperty("phone", str(o, "member_phone"));
		} else if (c.equals("cardtypes")) {
			int n = 0;
			for (JsonObject x : where("vips", "cardtype_id", str(o, "id"))) if (num(x, "is_freeze") == 0) n++;
			v.addProperty("vip_num", n);
			JsonObject t = get("cardtemplets", num(o, "templet_id"));
			v.addProperty("templet_name", t == null ? "" : str(t, "templet_name"));
			v.addProperty("thumb_url", t == null ? "" : str(t, "thumb_url"));
		} else if (c.equals("tickets")) {
			Coupons.out(this, o, v);
		} else if (c.equals("staffs")) {
			JsonObject r = get("roles", num(o, "role_id"));
			if (r != null) v.addProperty("role_name", str(r, "role_name"));
		}
		return v;
	}

	public JsonArray out(String c, List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(out(c, o));
		return a;
	}

	/** True when the field holds the value; either side may be a comma list, then any common item counts. */
	static boolean eq(JsonObject o, String f, String v) {
		for (String a : str(o, f).split(","))
			for (String b : v.split(",")) {
				a = a.trim();
				b = b.trim();
				if (a.equals(b) || NUMBER.matcher(a).matches() && NUMBER.matcher(b).matches() && Double.parseDouble(a) == Double.parseDouble(b)) return true;
			}
		return false;
	}

	/** A JSON array field, also when it was stored as JSON text. */
	static JsonArray list(JsonObject o, String f) {
		JsonElement e = o.get(f);
		if (e != null && e.isJsonPrimitive()) {
			try {
				e = new JsonParser().parse(e.getAsString());
			} catch (RuntimeException bad) {
				e = null;
			}
		}
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static String str(JsonObject o, String f) {
		JsonElement e = o == null ? null : o.get(f);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long num(JsonObject o, String f) {
		return num(str(o, f));
	}

	static long num(String s) {
		return (long) dbl(s);
	}

	static double dbl(JsonObject o, String f) {
		return dbl(str(o, f));
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
