/*
 * Stand-in for the app's server (not the real server): the generic route table. Each row maps an
 * endpoint path to list / get / save / set / delete on one collection; later endpoints are rows.
 */
package stand.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Routes {
	/** Params that are never copied into a record. */
	private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("id", "token", "storeid", "page_num", "page_size", "Device", "deviceToken", "VerifyCode"));
	/** Collections kept for all stores: a new record gets no store_id. */
	private static final Set<String> GLOBAL = new HashSet<>(Arrays.asList("members", "stores", "cardtemplets", "units", "permissions", "regions", "payments", "storeclasses"));

	/*
	 * Row: "op path collection wrapper key".
	 *  list: Data {PageCount, CurrentIndex, TotalRecord, <wrapper>: [...]}, wrapper "" = Data is the bare list.
	 *  get: Data {<wrapper>: record}; save: Data {<wrapper>: record, <key>: id} ("-" = the record itself);
	 *  set: save that only changes the .set() fields of an existing record; delete: removes the matches.
	 *  key "param>field" finds records by field (default id); save inserts when the key param is 0 or absent.
	 * .f(filters): "param" or "param>field" or ":literal>field"; a trailing ? skips the filter on "0".
	 * .q(param, fields...): substring search. .a("param>field"): save renames. .set("field=param" or "field=:literal").
	 * Records with a store_id are only seen from their store (store_id param, else the session's store).
	 */
	static Route[] table() {
		return new Route[] {
			// STORE
			r("list /storeadmin/getstaffs staffs Staffs"),
			r("get /storeadmin/getstaff staffs Staff staff_id").then(Routes::staffTotals),
			r("save /storeadmin/addstaff staffs - id").a("profile_picture>thumb"),
			r("delete /storeadmin/deletestaff staffs - phone>phone"),
			r("list /storeadmin/getroles roles Roles"),
			r("save /storeadmin/addrole roles - role_id"),
			r("save /storeadmin/updaterole roles - id"),
			r("delete /storeadmin/deleterole roles - role_id>id"),
			r("list /storeadmin/getpermission permissions Permissions").then(Routes::selected),
			r("set /storeadmin/setrolepermission roles - role_id").set("pids=pids"),
			r("list /storeadmin/getstoreclass storeclasses"),
			r("list /storeadmin/getpca regions").f("parent_id", "level?"),
			r("save /storeadmin/updatestoreinfo stores - store_id").a("profile_picture>logo_img"),
			r("save /storeadmin/uploadstoreimg storeimages Image image_id").a("profile_picture>image_url").then(Routes::thumb),
			r("delete /storeadmin/deletestoreimage storeimages - image_id>id"),
			r("list /store/getstoreshopinfo storeshops store_shop"),
			r("save /store/addstoreshopinfo storeshops - shop_id"),
			r("delete /store/deletestoreshopinfo storeshops - shop_ids>id"),
			r("list /store/getmoduleurl moduleurls UriList").f("module_code"),
			r("set /store/setloginsms stores - store_id").set("loginsms=loginsms"),
			r("set /store/signcontract stores - store_id").set("is_sign=:1"),
			// VIP
			r("list /store/getvips vips Vips").f("is_freeze", "card_types>cardtype_id").q("search_value", "member_name", "member_phone", "card_no", "vip_sn", "car_no"),
			r("get /store/getvip vips Vip vip_id"),
			r("save /store/updatevip vips - id").a("vip_name>member_name", "card_type>cardtype_id"),
			r("set /store/delvip vips - vip_id").set("is_freeze=:1"),
			r("set /store/recoveryvip vips - vip_id").set("is_freeze=:0"),
			r("set /member/setcardtype vips - vip_id").set("cardtype_id=cardtype_id"),
			r("list /store/getopenvips openvips OpenVips").f("status?", "staff_id?"),
			r("set /member/confirmopen openvips - bill_id").set("status=type"),
			r("list /vip/getvipcardnum cardtypes CardTypes"),
			// CARD
			r("list /card/getcardtypes cardtypes CardTypes").then(Routes::vipUpdate),
			r("list /card/getcardtypes_extend cardtypes CardTypes").then(Routes::vipUpdate),
			r("list /card/getcardtemplets cardtemplets CardTemplates"),
			r("save /card/addcardtype cardtypes - id"),
			r("save /card/updatecardtype cardtypes - id"),
			r("delete /card/deletecardtype cardtypes - id"),
			// GDS and pay methods, read by the same screens
			r("list /store/getpayments payments Payments").f("type>pay_type?"),
			r("list /goods/getgoods goods GoodsList").f("class_id?").q("goods_name", "goods_name"),
			r("save /goods/savegoods goods - id").a("profile_picture>thumb"),
			r("delete /goods/deletegoods goods - goods_id>id"),
			r("list /goods/getunits units Data"),
			r("list /goods/getpackages packages Packages"),
			r("get /goods/getpackage packages Package package_id"),
			r("save /goods/savepackage packages - id"),
			r("set /goods/setissale packages - package_id").set("is_sale=is_sale"),
			r("delete /goods/deletepackage packages - package_id>id"),
			r("list /recharge/getpacakges packages Packages").f("cardtype_id>cardtype_ids", ":1>is_sale"),
		};
	}

	static void register(StandServer s) {
		for (Route r : table()) s.on(r.path, r);
	}

	private static Route r(String spec) {
		String[] w = (spec + " - - -").split(" ");
		return new Route(w[0], w[1], w[2], w[3].equals("-") && w[0].equals("list") ? "" : w[3], w[4]);
	}

	/** A page of records: page_num (1-based) and page_size, or the whole list when no size is sent. */
	static JsonObject page(Req r, String coll, List<JsonObject> items, String wrap) {
		long size = r.n("page_size"), num = r.n("page_num");
		if (size <= 0) size = Math.max(r.n("PageSize"), r.n("pagesize"));
		if (num <= 0) num = Math.max(1, Math.max(r.n("PageIndex"), Math.max(r.n("page_index"), r.n("pageindex"))));
		int total = items.size();
		List<JsonObject> sub = items;
		if (size > 0) sub = items.subList((int) Math.min((num - 1) * size, total), (int) Math.min(num * size, total));
		JsonObject d = new JsonObject();
		d.addProperty("PageCount", size > 0 ? (total + size - 1) / size : total > 0 ? 1 : 0);
		d.addProperty("CurrentIndex", num);
		d.addProperty("TotalRecord", total);
		d.add(wrap, r.db().out(coll, sub));
		return d;
	}

	private static void staffTotals(Req r, JsonObject d, JsonObject staff) {
		String id = Db.str(staff, "id");
		double rc = 0, od = 0;
		for (JsonObject o : r.db().where("recharges", "staff_id", id)) rc += Recharge.counts(o, true) ? Db.dbl(o, "money_payabled") : 0;
		for (JsonObject o : r.db().where("orders", "staff_id", id)) od += Recharge.counts(o, false) ? Db.dbl(o, "amount_payed") : 0;
		d.addProperty("recharge_money", rc);
		d.addProperty("order_money", od);
	}

	private static void selected(Req r, JsonObject d, JsonObject none) {
		JsonObject role = r.db().get("roles", r.n("role_id"));
		for (JsonElement e : d.getAsJsonArray("Permissions")) {
			JsonObject p = e.getAsJsonObject();
			p.addProperty("is_selected", role != null && Db.eq(role, "pids", Db.str(p, "id")) ? 1 : 0);
		}
	}

	private static void vipUpdate(Req r, JsonObject d, JsonObject none) {
		d.addProperty("is_vipupdate", Db.num(r.db().get("stores", r.store()), "is_vipupdate"));
	}

	private static void thumb(Req r, JsonObject d, JsonObject img) {
		img.addProperty("thumb_url", Db.str(img, "image_url"));
		d.getAsJsonObject("Image").addProperty("thumb_url", Db.str(img, "image_url"));
	}

	interface After {
		void run(Req r, JsonObject data, JsonObject record);
	}

	static final class Route implements StandServer.Handler {
		final String op, path, coll, wrap, key, field;
		String[] filters = {}, search = {}, aliases = {}, sets = {};
		String q;
		After after;

		Route(String op, String path, String coll, String wrap, String key) {
			this.op = op;
			this.path = path;
			this.coll = coll;
			this.wrap = wrap;
			String[] k = key.split(">");
			this.key = k[0];
			this.field = k.length > 1 ? k[1] : "id";
		}

		Route f(String... fs) {
			filters = fs;
			return this;
		}

		Route q(String param, String... fields) {
			q = param;
			search = fields;
			return this;
		}

		Route a(String... as) {
			aliases = as;
			return this;
		}

		Route set(String... s) {
			sets = s;
			return this;
		}

		Route then(After a) {
			after = a;
			return this;
		}

		@Override
		public Object handle(Req r) {
			switch (op) {
			case "list": {
				List<JsonObject> hits = new ArrayList<>();
				for (JsonObject o : r.db().all(coll)) if (r.inStore(o) && match(r, o)) hits.add(o);
				if (wrap.isEmpty()) return r.db().out(coll, hits);
				JsonObject d = page(r, coll, hits, wrap);
				if (after != null) after.run(r, d, null);
				return d;
			}
			case "delete": {
				String v = r.s(key);
				if (v.isEmpty() || !r.db().all(coll).removeIf(o -> r.inStore(o) && Db.eq(o, field, v))) throw new Fail(2, "记录不存在");
				return new JsonObject();
			}
			default:
				return op.equals("get") ? get(r) : save(r);
			}
		}

		/** The key param; a missing store_id is the session's store. */
		private String keyVal(Req r) {
			return key.equals("store_id") ? String.valueOf(r.store()) : r.s(key);
		}

		private JsonObject find(Req r) {
			String v = keyVal(r);
			for (JsonObject o : r.db().all(coll)) if (!v.isEmpty() && r.inStore(o) && Db.eq(o, field, v)) return o;
			throw new Fail(2, "记录不存在");
		}

		private Object get(Req r) {
			JsonObject o = find(r), d = new JsonObject();
			d.add(wrap, r.db().out(coll, o));
			if (after != null) after.run(r, d, o);
			return d;
		}

		private Object save(Req r) {
			boolean insert = op.equals("save") && Db.num(keyVal(r)) == 0;
			JsonObject o = insert ? new JsonObject() : find(r);
			if (insert && r.store() != 0 && !GLOBAL.contains(coll)) o.addProperty("store_id", r.store());
			for (String s : sets) {
				String[] kv = s.split("=");
				r.db().put(coll, o, kv[0], kv[1].startsWith(":") ? kv[1].substring(1) : r.s(kv[1]));
			}
			if (sets.length == 0) copy(r, o);
			if (insert) r.db().insert(coll, o);
			JsonObject d = r.db().out(coll, o);
			if (!wrap.equals("-")) {
				JsonObject w = new JsonObject();
				w.add(wrap, d);
				d = w;
			}
			d.addProperty(key, Db.num(o, "id"));
			if (after != null) after.run(r, d, o);
			return d;
		}

		/** Copies every param into the record; x_json params are parsed into an X array. */
		private void copy(Req r, JsonObject o) {
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				String k = e.getKey(), v = e.getValue().trim();
				if (CONTROL.contains(k) || k.equals(key)) continue;
				for (String a : aliases) if (a.startsWith(k + ">")) k = a.substring(k.length() + 1);
				if (k.endsWith("_json")) {
					JsonElement j;
					try {
						j = new JsonParser().parse(v.isEmpty() ? "[]" : v);
					} catch (RuntimeException bad) {
						throw new Fail(2, "参数格式错误: " + e.getKey());
					}
					o.add(Character.toUpperCase(k.charAt(0)) + k.substring(1, k.length() - 5), j);
				} else {
					r.db().put(coll, o, k, v);
				}
			}
		}

		private boolean match(Req r, JsonObject o) {
			for (String f : filters) {
				boolean nz = f.endsWith("?");
				String[] pf = (nz ? f.substring(0, f.length() - 1) : f).split(">");
				String v = pf[0].startsWith(":") ? pf[0].substring(1) : r.s(pf[0]);
				if (v.isEmpty() || nz && v.equals("0")) continue;
				if (!Db.eq(o, pf[pf.length - 1], v)) return false;
			}
			String v = q == null ? "" : r.s(q);
			if (v.isEmpty()) return true;
			for (String f : search) if (Db.str(o, f).contains(v)) return true;
			return false;
		}
	}

	private Routes() {
	}
}
