/*
 * Stand-in for the app's server (not the real server): points (integral). Points products with
 * an optional stock, a card's points (end_integral) changed only here from the products' prices
 * and kept in a ledger (integrals), exchanges (status 1 pending, 2 done, 4 cancelled: the points
 * and the stock given back) and a product's exchange records; a card's points history is Members' path.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Points {
	private static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject o) -> Db.num(o, "add_time")).thenComparingLong(o -> Db.num(o, "id")).reversed();

	static void register(StandServer s) {
		s.on("/goods/getintproducts", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : r.db().all("intproducts")) if (r.inStore(o)) l.add(o);
			l.sort(NEWEST);
			return Routes.page(r, "intproducts", l, "Products");
		});
		s.on("/goods/saveintproduct", Points::saveProduct);
		s.on("/goods/deleteintproduct", r -> {
			r.db().all("intproducts").remove(product(r, r.n("product_id")));
			return null;
		});
		s.on("/exchange/addpoint", r -> {
			double p = Db.dbl(r.s("point"));
			if (p <= 0 || p != Math.floor(p)) throw new Fail(2, "积分须为正整数");
			change(r, vip(r), p, "手动增加积分");
			return null;
		});
		s.on("/exchange/addexchange", Points::exchange);
		s.on("/exchange/confirm", Points::confirm);
		s.on("/exchange/getexchange", r -> {
			JsonObject d = new JsonObject();
			d.add("Exchange", find(r).deepCopy());
			return d;
		});
		s.on("/exchange/getexchangesbyproductid", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : r.db().all("exchanges")) {
				boolean has = false;
				for (JsonElement e : items(o)) has |= Db.num(e.getAsJsonObject(), "integralproduct_id") == r.n("product_id");
				if (has && r.inStore(o)) l.add(o);
			}
			l.sort(NEWEST);
			return Routes.page(r, "exchanges", l, "Exchanges");
		});
	}

	/** Type 009 of /store/getcount (Recharge's path): the store's exchanges waiting for confirmation. */
	static Object unconfirmed(Req r) {
		int n = 0;
		for (JsonObject o : r.db().all("exchanges")) if (r.inStore(o) && Db.num(o, "status") == 1) n++;
		JsonObject d = new JsonObject();
		d.addProperty("UnConfirmCount", n);
		return d;
	}

	private static JsonObject product(Req r, long id) {
		for (JsonObject o : r.db().all("intproducts")) if (Db.num(o, "id") == id && r.inStore(o)) return o;
		throw new Fail(2, "积分商品不存在");
	}

	/** Adds (id 0) or changes a product; the picture comes as the file part level_points. */
	private static Object saveProduct(Req r) {
		if (r.s("product_name").isEmpty()) throw new Fail(2, "请填写商品名称");
		if (Db.dbl(r.s("integral")) <= 0) throw new Fail(2, "兑换积分须大于0");
		boolean add = r.n("id") == 0;
		JsonObject o = add ? new JsonObject() : product(r, r.n("id"));
		if (add) o.addProperty("store_id", r.store());
		for (String k : new String[] {"product_name", "integral", "price", "start_time", "end_time", "product_desc", "last_user", "stock"})
			if (r.p.containsKey(k)) r.db().put("intproducts", o, k, r.s(k));
		if (!r.s("level_points").isEmpty()) o.addProperty("thumb", r.s("level_points"));
		if (add) r.db().insert("intproducts", o);
		JsonObject d = new JsonObject();
		d.addProperty("id", Db.num(o, "id"));
		return d;
	}

	/** A card of the request's store; a member session may only read his own. */
	private static JsonObject vip(Req r) {
		JsonObject v = r.db().get("vips", r.n("vip_id"));
		if (v == null || !r.inStore(v) || r.sess != null && r.sess.member != 0 && Db.num(v, "member_id") != r.sess.member) throw new Fail(2, "会员卡不存在");
		return v;
	}

	/** Changes a card's points by p and writes it in the ledger (type 001 in, 002 out). */
	private static void change(Req r, JsonObject vip, double p, String memo) {
		double now = Db.dbl(vip, "end_integral") + p;
		vip.addProperty("end_integral", now == Math.rint(now) ? (Number) (long) now : now);
		JsonObject l = new JsonObject();
		l.addProperty("store_id", Db.num(vip, "store_id"));
		l.addProperty("vip_id", Db.num(vip, "id"));
		l.addProperty("staff_id", r.sess == null ? 0 : r.sess.staff);
		l.addProperty("type", p >= 0 ? "001" : "002");
		l.addProperty("integral", (long) p);
		l.addProperty("memo", memo);
		r.db().insert("integrals", l);
	}

	private static JsonArray items(JsonObject ex) {
		JsonElement e = ex.get("Items");
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Spends the card's points on the items (items_json): the price is the product's, never the request's. */
	private static Object exchange(Req r) {
		JsonObject v = vip(r);
		if (Db.num(v, "is_freeze") != 0) throw new Fail(2, "会员卡已冻结");
		JsonArray in;
		try {
			in = new JsonParser().parse(r.s("items_json")).getAsJsonArray();
		} catch (RuntimeException bad) {
			throw new Fail(2, "参数格式错误: items_json");
		}
		if (in.size() == 0) throw new Fail(2, "请选择兑换商品");
		JsonArray items = new JsonArray();
		long cost = 0;
		List<String> names = new ArrayList<>();
		for (JsonElement e : in) {
			JsonObject it = e.getAsJsonObject(), p = product(r, Db.num(it, "integralproduct_id"));
			long qty = Math.max(1, Db.num(it, "qty"));
			if (p.has("stock") && Db.num(p, "stock") < qty) throw new Fail(2, "“" + Db.str(p, "product_name") + "”库存不足");
			JsonObject x = new JsonObject();
			x.addProperty("id", items.size() + 1);
			x.addProperty("integralproduct_id", Db.num(p, "id"));
			x.addProperty("product_name", Db.str(p, "product_name"));
			x.addProperty("useintegral", Db.num(p, "integral"));
			x.addProperty("qty", qty);
			x.addProperty("amount_points", Db.num(p, "integral") * qty);
			for (String k : new String[] {"thumb", "start_time", "end_time", "product_desc"}) if (p.has(k)) x.add(k, p.get(k));
			items.add(x);
			names.add(Db.str(p, "product_name"));
			cost += Db.num(p, "integral") * qty;
		}
		if (cost > Db.dbl(v, "end_integral")) throw new Fail(2, "积分不足");
		stock(r, items, -1);
		int seq = 1;
		String day = new SimpleDateFormat("yyMMdd").format(new Date());
		for (JsonObject o : r.db().all("exchanges")) if (Db.str(o, "exchange_id").startsWith("E" + day)) seq++;
		JsonObject ex = new JsonObject();
		ex.addProperty("exchange_id", String.format("E%s%04d", day, seq));
		ex.addProperty("store_id", Db.num(v, "store_id"));
		ex.addProperty("vip_id", Db.num(v, "id"));
		ex.addProperty("member_id", Db.num(v, "member_id"));
		ex.addProperty("useintegral", cost);
		ex.addProperty("type", "001");
		ex.addProperty("status", 1);
		for (String k : new String[] {"member_name", "member_phone", "vip_sn"}) ex.addProperty(k, Db.str(v, k));
		ex.addProperty("last_user", r.s("last_user"));
		ex.add("Items", items);
		for (JsonElement e : items) e.getAsJsonObject().addProperty("exchange_id", Db.str(ex, "exchange_id"));
		r.db().insert("exchanges", ex);
		change(r, v, -cost, "积分兑换 " + String.join("、", names));
		return null;
	}

	/** Gives the items' stock back (sign 1) or takes it (sign -1), for products that keep a stock. */
	private static void stock(Req r, JsonArray items, int sign) {
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject(), p = r.db().get("intproducts", Db.num(it, "integralproduct_id"));
			if (p != null && p.has("stock")) p.addProperty("stock", Db.num(p, "stock") + sign * Db.num(it, "qty"));
		}
	}

	private static JsonObject find(Req r) {
		for (JsonObject o : r.db().all("exchanges"))
			if (r.inStore(o) && !r.s("exchange_id").isEmpty() && (Db.eq(o, "exchange_id", r.s("exchange_id")) || Db.eq(o, "id", r.s("exchange_id")))) return o;
		throw new Fail(2, "兑换记录不存在");
	}

	/** A pending exchange is confirmed (type 2) or cancelled (type 4: points and stock given back). */
	private static Object confirm(Req r) {
		JsonObject ex = find(r);
		long to = r.n("type");
		if (to != 2 && to != 4) throw new Fail(2, "操作类型错误");
		if (Db.num(ex, "status") != 1) throw new Fail(2, "该兑换已处理");
		ex.addProperty("status", to);
		ex.addProperty("confirm_time", Db.now());
		if (to == 4) {
			JsonObject v = r.db().get("vips", Db.num(ex, "vip_id"));
			if (v != null) change(r, v, Db.dbl(ex, "useintegral"), "取消兑换 " + Db.str(items(ex).size() > 0 ? items(ex).get(0).getAsJsonObject() : null, "product_name"));
			stock(r, items(ex), 1);
		}
		return null;
	}

	private Points() {
	}
}
