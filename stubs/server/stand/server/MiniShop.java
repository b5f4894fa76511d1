/*
 * Stand-in for the app's server (not the real server): the store's WeChat mini-program shop (its
 * goods on sale, customers' orders with their items and addresses, pickup verification, shipping,
 * freight templates by region), the stock-take service ("services/app/check", stock per goods,
 * stock-take bills that set the counted stock) and the catering service (dishes) that the app
 * reaches at the service host the merchant sets.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class MiniShop {
	static void register(StandServer s) {
		s.on("/goods/getclasslist", r -> classes(r, "id", "class_name"));
		s.on("/smallprogram/getgoods", MiniShop::goods);
		s.on("/smallprogram/getgoodsinfo", MiniShop::goodsInfo);
		s.on("/smallprogram/salesgoods", MiniShop::sale);
		s.on("/smallprogram/salesoffgoods", MiniShop::saleOff);
		s.on("/smallprogram/getlogicticstpllist", r -> r.db().out("logistictpls", mine(r, "logistictpls")));
		s.on("/smallprogram/getlogicticstpl", r -> r.db().out("logistictpls", tpl(r)));
		s.on("/smallprogram/savelogicticstpl", MiniShop::saveTpl);
		s.on("/smallprogram/deletelogicticstpl", r -> {
			r.db().all("logistictpls").remove(tpl(r));
			return new JsonObject();
		});
		s.on("/smallprogram/defaultlogicticstpl", MiniShop::defaultTpl);
		s.on("/smallprogram/getlogicticslist", r -> wrap("LogicticsList", r.db().out("logistics", r.db().all("logistics"))));
		s.on("/storeadmin/getallpca", MiniShop::pca);
		s.on("/wxsp/getordersbytime", MiniShop::orders);
		s.on("/wxsp/getorderitemsbyorderid", r -> wrap("Items", wxOrder(r, r.s("orderid")).get("Items")));
		s.on("/wxsp/verificationorder", MiniShop::verify);
		s.on("/wxsp/deliverorder", MiniShop::deliver);
		s.on("/discount/getvipaddresslist", r -> wrap("AddressList", r.db().out("vipaddresses", r.db().where("vipaddresses", "member_id", r.s("member_id")))));
		s.on("/services/app/class/getgoodsclassall", r -> wrap("ClassList", classes(r, "Pro_Struct_Guid", "Pro_Struct_Name")));
		s.on("/services/app/check/getgoodsstockbyclass", MiniShop::stockByClass);
		s.on("/services/app/check/getgoodsstockbybarcode", MiniShop::stockByCode);
		s.on("/services/app/check/addcheckbill", MiniShop::addCheck);
		s.on("/services/check/bdcheck/getchecklistbystore", MiniShop::checks);
		s.on("/services/check/bdcheck/getcheckbybillno", MiniShop::checkBill);
		s.on("/services/app/food/testsservice", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("store_name", Db.str(r.db().get("stores", r.store()), "store_name"));
			return d;
		});
		s.on("/services/app/food/getdishesandfoods", r -> wrap("GoodsList", r.db().out("dishes", mine(r, "dishes"))));
	}

	private static JsonObject wrap(String key, JsonElement e) {
		JsonObject d = new JsonObject();
		d.add(key, e);
		return d;
	}

	private static List<JsonObject> mine(Req r, String coll) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : r.db().all(coll)) if (Db.num(o, "store_id") == r.store()) l.add(o);
		return l;
	}

	private static JsonObject goods(Req r, String id) {
		JsonObject g = r.db().get("goods", Db.num(id));
		if (g == null || Db.num(g, "store_id") != r.store()) throw new Fail(2, "商品不存在");
		return g;
	}

	/** The goods classes of the store, as its goods name them. */
	private static JsonArray classes(Req r, String id, String name) {
		Map<String, String> m = new LinkedHashMap<>();
		for (JsonObject g : mine(r, "goods")) m.putIfAbsent(Db.str(g, "class_id"), Db.str(g, "class_name"));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, String> e : m.entrySet()) {
			JsonObject c = new JsonObject();
			c.addProperty(id, e.getKey());
			c.addProperty(name, e.getValue());
			c.addProperty("store_id", r.store());
			a.add(c);
		}
		return a;
	}

	private static JsonObject onSale(Req r, long goodsId) {
		for (JsonObject o : mine(r, "spgoods")) if (Db.num(o, "goods_id") == goodsId) return o;
		return null;
	}

	/** The store's goods (of a class, 0 = all), is_sale telling whether each is on the mini-program. */
	private static Object goods(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : mine(r, "goods")) if (r.n("class_id") == 0 || Db.num(g, "class_id") == r.n("class_id")) l.add(g);
		JsonObject d = Routes.page(r, "goods", l, "GoodsList");
		for (JsonElement e : d.getAsJsonArray("GoodsList")) {
			JsonObject g = e.getAsJsonObject();
			g.addProperty("is_sale", onSale(r, Db.num(g, "id")) == null ? 0 : 1);
		}
		return d;
	}

	private static Object goodsInfo(Req r) {
		JsonObject g = r.db().out("goods", goods(r, r.s("goods_id"))), sp = onSale(r, Db.num(g, "id")), d = new JsonObject();
		g.addProperty("is_sale", sp == null ? 0 : 1);
		d.add("Goods", g);
		d.add("ImgList", sp == null ? new JsonArray() : sp.get("ImgList"));
		d.addProperty("sp_goods_desc", Db.str(sp, "sp_goods_desc"));
		d.addProperty("logistics_tpl", Db.str(sp, "logistics_tpl"));
		d.addProperty("is_locale", sp == null ? 2 : Db.num(sp, "is_locale"));
		return d;
	}

	/** Puts goods on the mini-program (or changes how): pickup (1), express (0) or both (2). */
	private static Object sale(Req r) {
		JsonObject g = goods(r, r.s("goods_id")), sp = onSale(r, Db.num(g, "id"));
		if (r.n("is_locale") != 1 && r.db().get("logistictpls", r.n("logistics_tpl")) == null) throw new Fail(2, "请选择快递模板");
		if (sp == null) {
			sp = new JsonObject();
			sp.addProperty("store_id", r.store());
			sp.addProperty("goods_id", Db.num(g, "id"));
			r.db().insert("spgoods", sp);
		}
		sp.addProperty("is_locale", r.n("is_locale"));
		sp.addProperty("logistics_tpl", r.n("is_locale") == 1 ? "" : r.s("logistics_tpl"));
		sp.addProperty("sp_goods_desc", r.s("sp_goods_desc"));
		sp.addProperty("last_user", r.s("last_user"));
		sp.add("ImgList", new JsonParser().parse(r.s("imgList_json").isEmpty() ? "[]" : r.s("imgList_json")));
		return new JsonObject();
	}

	private static Object saleOff(Req r) {
		int n = 0;
		for (JsonElement e : new JsonParser().parse(r.s("goods_ids_json")).getAsJsonArray())
			if (r.db().all("spgoods").remove(onSale(r, e.getAsLong()))) n++;
		if (n == 0) throw new Fail(2, "商品未上架");
		return new JsonObject();
	}

	private static JsonObject tpl(Req r) {
		JsonObject t = r.db().get("logistictpls", r.n("id"));
		if (t == null || Db.num(t, "store_id") != r.store()) throw new Fail(2, "模板不存在");
		return t;
	}

	/** Saves a template with its areas; a store's first template is its default. */
	private static Object saveTpl(Req r) {
		if (r.s("tpl_name").isEmpty()) throw new Fail(2, "请输入模板名称");
		JsonObject t = r.n("id") == 0 ? new JsonObject() : tpl(r);
		t.addProperty("tpl_name", r.s("tpl_name"));
		t.add("Areas", new JsonParser().parse(r.s("areas_json").isEmpty() ? "[]" : r.s("areas_json")));
		if (r.n("id") == 0) {
			t.addProperty("store_id", r.store());
			t.addProperty("is_default", mine(r, "logistictpls").isEmpty() ? 1 : 0);
			r.db().insert("logistictpls", t);
		}
		JsonObject d = new JsonObject();
		d.addProperty("id", Db.num(t, "id"));
		return d;
	}

	private static Object defaultTpl(Req r) {
		JsonObject t = tpl(r);
		for (JsonObject o : mine(r, "logistictpls")) o.addProperty("is_default", o == t ? 1 : 0);
		return new JsonObject();
	}

	/** Provinces with their cities, from the regions. */
	private static Object pca(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject p : r.db().where("regions", "level", "1")) {
			JsonObject o = new JsonObject();
			JsonArray cities = new JsonArray();
			for (JsonObject c : r.db().where("regions", "parent_id", Db.str(p, "areano"))) {
				JsonObject city = new JsonObject();
				city.addProperty("areano", Db.num(c, "areano"));
				city.addProperty("areaname", Db.str(c, "areaname"));
				city.addProperty("parentno", Db.num(p, "areano"));
				cities.add(city);
			}
			o.addProperty("areano", Db.num(p, "areano"));
			o.addProperty("areaname", Db.str(p, "areaname"));
			o.add("citys", cities);
			a.add(o);
		}
		return a;
	}

	/** A day's start (yyyy-MM-dd), as unix seconds; plus one day when it ends a range. */
	private static long day(String v, boolean end) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime() / 1000 + (end ? 86400 : 0);
		} catch (ParseException e) {
			return end ? Long.MAX_VALUE : 0;
		}
	}

	/** Orders placed between the two days (both included), of a send type (0 = all), newest first. */
	private static Object orders(Req r) {
		long from = day(r.s("start_time"), false), to = day(r.s("end_time"), true);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : mine(r, "wxorders")) {
			long t = Db.num(o, "add_time");
			if (t >= from && t < to && (r.n("send_type") == 0 || Db.num(o, "send_type") == r.n("send_type"))) l.add(o);
		}
		l.sort((a, b) -> Long.compare(Db.num(b, "add_time"), Db.num(a, "add_time")));
		return Routes.page(r, "wxorders", l, "Orders");
	}

	private static JsonObject wxOrder(Req r, String orderId) {
		for (JsonObject o : mine(r, "wxorders")) if (Db.str(o, "order_id").equals(orderId)) return o;
		throw new Fail(2, "订单不存在");
	}

	/** A pickup order's code: the order is picked up (status 2), once. */
	private static Object verify(Req r) {
		String no = r.s("verification_no");
		for (JsonObject o : mine(r, "wxorders")) {
			if (no.isEmpty() || !Db.str(o, "verification_no").equals(no)) continue;
			if (Db.num(o, "status") != 0) throw new Fail(2, "该订单已核销");
			o.addProperty("status", 2);
			o.addProperty("verify_time", Db.now());
			return wrap("Order", r.db().out("wxorders", o));
		}
		throw new Fail(2, "核销码无效");
	}

	/** Ships an express order with a courier company and its waybill number (status 1). */
	private static Object deliver(Req r) {
		JsonObject o = wxOrder(r, r.s("order_id")), co = r.db().get("logistics", r.n("send_way"));
		if (Db.num(o, "send_type") != 1) throw new Fail(2, "到店自提订单无需发货");
		if (Db.num(o, "status") != 0) throw new Fail(2, "订单已发货");
		if (co == null || r.s("send_no").isEmpty()) throw new Fail(2, "请选择快递公司并填写快递单号");
		o.addProperty("send_way", Db.num(co, "id"));
		o.addProperty("send_name", Db.str(co, "name"));
		o.addProperty("send_no", r.s("send_no"));
		o.addProperty("status", 1);
		return new JsonObject();
	}

	/** A goods' stock line: its stock record's qty, 0 without one. */
	private static JsonObject stock(Req r, JsonObject g) {
		JsonObject o = new JsonObject();
		long qty = 0;
		for (JsonObject s : mine(r, "stocks")) if (Db.num(s, "goods_id") == Db.num(g, "id")) qty = Db.num(s, "qty");
		o.addProperty("goods_id", Db.str(g, "id"));
		o.addProperty("goods_name", Db.str(g, "goods_name"));
		o.addProperty("qty", qty);
		return o;
	}

	private static Object stockByClass(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : mine(r, "goods")) if (r.s("BClassId").isEmpty() || Db.eq(g, "class_id", r.s("BClassId"))) l.add(stock(r, g));
		return wrap("GoodsStocks", slice(l, r.n("pageindex"), r.n("pagesize")));
	}

	/** One page (1-based) of the list; all of it without a page size. */
	private static JsonArray slice(List<JsonObject> l, long index, long size) {
		JsonArray a = new JsonArray();
		long from = size <= 0 ? 0 : (Math.max(1, index) - 1) * size;
		for (long i = from; i < l.size() && (size <= 0 || i < from + size); i++) a.add(l.get((int) i));
		return a;
	}

	private static Object stockByCode(Req r) {
		JsonObject d = new JsonObject();
		for (JsonObject s : mine(r, "stocks"))
			if (!r.s("BarCode").isEmpty() && Db.str(s, "bar_code").equals(r.s("BarCode"))) {
				JsonArray a = new JsonArray();
				a.add(stock(r, goods(r, Db.str(s, "goods_id"))));
				d.add("GoodsStocks", a);
			}
		return d;
	}

	/** A stock-take bill: each counted goods' stock becomes the counted qty. */
	private static Object addCheck(Req r) {
		JsonArray items = new JsonParser().parse(r.s("items_json").isEmpty() ? "[]" : r.s("items_json")).getAsJsonArray();
		if (items.size() == 0) throw new Fail(2, "请先录入实盘数量");
		JsonObject bill = new JsonObject(), staff = r.db().get("staffs", r.n("staff_id"));
		JsonArray lines = new JsonArray();
		for (JsonElement e : items) {
			JsonObject i = e.getAsJsonObject(), g = goods(r, Db.str(i, "goods_id")), line = stock(r, g), s = null;
			long counted = Db.num(i, "qty_check");
			for (JsonObject x : mine(r, "stocks")) if (Db.num(x, "goods_id") == Db.num(g, "id")) s = x;
			if (s == null) {
				s = new JsonObject();
				s.addProperty("store_id", r.store());
				s.addProperty("goods_id", Db.num(g, "id"));
				r.db().insert("stocks", s);
			}
			line.addProperty("proChName", Db.str(g, "goods_name"));
			line.addProperty("qty_check", counted);
			line.addProperty("adj_qty", counted - Db.num(line, "qty"));
			lines.add(line);
			s.addProperty("qty", counted);
		}
		bill.addProperty("store_id", r.store());
		bill.addProperty("check_id", "PD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", r.db().all("checkbills").size() + 1));
		bill.addProperty("uName", Db.str(staff, "staff_name"));
		bill.add("Items", lines);
		r.db().insert("checkbills", bill);
		return wrap("check_id", bill.get("check_id"));
	}

	/** The store's stock-take bills of the days given, newest first. */
	private static Object checks(Req r) {
		long from = day(r.s("Begin"), false), to = day(r.s("End"), true);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : r.db().where("checkbills", "store_id", r.s("Store_id").isEmpty() ? String.valueOf(r.store()) : r.s("Store_id")))
			if (Db.num(b, "add_time") >= from && Db.num(b, "add_time") < to) l.add(0, b);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : l) {
			JsonObject o = new JsonObject();
			o.addProperty("check_id", Db.str(b, "check_id"));
			o.addProperty("addTimeShow", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Db.num(b, "add_time") * 1000)));
			o.addProperty("uName", Db.str(b, "uName"));
			rows.add(o);
		}
		return wrap("CheckList", slice(rows, r.n("page_index"), r.n("page_size")));
	}

	private static Object checkBill(Req r) {
		JsonObject b = r.db().first("checkbills", "check_id", r.s("check_id"));
		if (b == null || Db.num(b, "store_id") != r.store()) throw new Fail(2, "盘点单不存在");
		return wrap("CheckBill", b.get("Items"));
	}

	private MiniShop() {
	}
}
