/*
 * Stand-in for the app's server (not the real server): store management beyond the generic table:
 * package definitions (the price a package sells at, new ones on sale), the store profile's area
 * and category names.
 */
package stand.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Handler;
import stand.server.StandServer.Req;

final class Store {
	static void register(StandServer s) {
		Handler savePackage = s.routes.get("/goods/savepackage"), saveStore = s.routes.get("/storeadmin/updatestoreinfo");
		s.on("/goods/savepackage", r -> savePackage(r, savePackage));
		s.on("/storeadmin/updatestoreinfo", r -> {
			Object d = saveStore.handle(r);
			names(r, r.db().get("stores", r.store()));
			return d;
		});
	}

	/**
	 * A package sells at: buy-and-gift (001) the sum of its billed goods' totals, stored value
	 * (002) the amount paid in, timed (003) the price set. A new package is on sale; its goods
	 * lines get ids.
	 */
	private static Object savePackage(Req r, Handler save) {
		String type = r.s("type");
		JsonArray items;
		try {
			items = new JsonParser().parse(r.s("items_json").isEmpty() ? "[]" : r.s("items_json")).getAsJsonArray();
		} catch (RuntimeException bad) {
			throw new Fail(2, "参数格式错误: items_json");
		}
		if (!type.equals("002") && items.size() == 0) throw new Fail(2, "请添加套餐商品");
		double billed = 0;
		for (JsonElement e : items) if (Db.num(e.getAsJsonObject(), "is_gift") == 0) billed += Db.dbl(e.getAsJsonObject(), "total_price");
		if (type.equals("001")) r.p.put("money", String.valueOf(billed));
		if (type.equals("002")) r.p.put("money", r.s("condition_var"));
		if (Db.dbl(r.s("money")) <= 0) throw new Fail(2, "套餐价格必须大于0");
		if (r.n("id") == 0) r.p.put("is_sale", "1");
		JsonObject d = (JsonObject) save.handle(r), o = r.db().get("packages", Db.num(d, "id"));
		long next = 0;
		for (JsonObject p : r.db().all("packages")) for (JsonElement e : p.has("Items") ? p.getAsJsonArray("Items") : new JsonArray()) next = Math.max(next, Db.num(e.getAsJsonObject(), "id"));
		for (JsonElement e : o.has("Items") ? o.getAsJsonArray("Items") : new JsonArray()) if (Db.num(e.getAsJsonObject(), "id") == 0) e.getAsJsonObject().addProperty("id", ++next);
		return r.db().out("packages", o);
	}

	/** The store's area and category names, from the ids the profile sends. */
	private static void names(Req r, JsonObject st) {
		String[][] area = {{"province_id", "province_name"}, {"city_id", "city_name"}, {"district_id", "district_name"}};
		for (String[] a : area) {
			JsonObject reg = r.db().first("regions", "areano", Db.str(st, a[0]));
			if (reg != null) st.addProperty(a[1], Db.str(reg, "areaname"));
		}
		JsonObject cls = r.db().get("storeclasses", Db.num(st, "class_id"));
		if (cls != null) st.addProperty("class_name", Db.str(cls, "class_name"));
	}

	private Store() {
	}
}
