/*
 * Stand-in for the app's server (not the real server): the merchant home and 我的 settings beyond
 * Logic: the app info with its latest version and links (version check, login-SMS state; for the
 * member app also the online card application page, field2, and its phone, field3), and the upload
 * of the app's crash/action log.
 */
package stand.server;

import com.google.gson.JsonObject;

import stand.server.StandServer.Fail;
import stand.server.StandServer.Req;

final class Home {
	static void register(StandServer s) {
		s.on("/card/getcardappinfo", Home::appInfo);
		s.on("/applog/log", Home::log);
	}

	/** The app record of the request's type (001 merchant app, 002 member app with its card application page and phone); links point at this server. */
	private static Object appInfo(Req r) {
		String type = r.s("type").isEmpty() ? "001" : r.s("type");
		JsonObject app = r.db().first("appinfos", "type", type);
		if (app == null) throw new Fail(2, "应用信息不存在");
		JsonObject i = app.deepCopy(), d = new JsonObject();
		String site = r.srv.baseUrl().replace("/api", "");
		i.remove("id");
		i.remove("type");
		for (String k : new String[] {"field1", "field2", "site_link", "service_link"}) if (app.has(k)) i.addProperty(k, site + Db.str(app, k));
		JsonObject st = r.db().get("stores", r.store());
		i.addProperty("loginSms", Db.num(st, "loginsms"));
		d.add("CardAppInfo", i);
		return d;
	}

	/** Keeps one uploaded log with who sent it. */
	private static Object log(Req r) {
		if (r.s("log").isEmpty()) throw new Fail(2, "日志为空");
		JsonObject o = new JsonObject();
		o.addProperty("store_id", r.store());
		o.addProperty("staff_id", r.sess == null ? 0 : r.sess.staff);
		o.addProperty("type", r.s("type"));
		o.addProperty("log", r.s("log"));
		r.db().insert("applogs", o);
		return null;
	}

	private Home() {
	}
}
