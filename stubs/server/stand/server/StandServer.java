/*
 * Stand-in for the HTTP server of the app wxsh.cardmanager (its maker's server can't be had here).
 * Not the real server: it serves the app's /api protocol on 127.0.0.1 for the tests and the start
 * command, from data held in memory and seeded from stubs/server/seed.json.
 */
package stand.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandServer {
	public static final int DEFAULT_PORT = 18080;
	private static final String[] ID = {"id"};

	final Map<String, Handler> routes = new HashMap<>();
	final Map<String, String[]> unnamed = new HashMap<>();
	final Set<String> open = new HashSet<>();
	final Map<String, Sess> sessions = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	final Map<String, String> pics = new HashMap<>();
	final Map<String, Integer> fails = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Random rnd = new Random();
	Sess last;
	Db db;
	private final int port;
	private final File seed;
	private HttpServer http;
	private ServerSocket front;
	private ExecutorService pool;

	public StandServer(int port) {
		this(port, null);
	}

	public StandServer(int port, File seed) {
		this.port = port;
		this.seed = seed != null ? seed : findSeed();
		Routes.register(this);
		Logic.register(this);
		MemberSide.register(this);
		Home.register(this);
		Recharge.register(this);
		Orders.register(this);
		Members.register(this);
		Coupons.register(this);
		Points.register(this);
		Activities.register(this);
		PhotosFeedback.register(this);
		Bills.register(this);
		Store.register(this);
		PayCenter.register(this);
		MiniShop.register(this);
		Alliance.register(this);
		reset();
	}

	/** Starts a stand-in on the given port (0 picks a free one). */
	public static StandServer start(int port) throws IOException {
		return new StandServer(port).start();
	}

	public synchronized StandServer start() throws IOException {
		if (http != null) return this;
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-server");
			t.setDaemon(true);
			return t;
		});
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress("127.0.0.1", port));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		http.start();
		int inner = http.getAddress().getPort();
		ServerSocket ss = front;
		pool.execute(() -> {
			while (!ss.isClosed()) {
				try {
					Socket c = ss.accept();
					pool.execute(() -> relay(c, inner));
				} catch (IOException closed) {
					// stop() closed the socket
				}
			}
		});
		return this;
	}

	public synchronized void stop() {
		if (http == null) return;
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		pool.shutdownNow();
		http = null;
	}

	/**
	 * The JDK server refuses request lines holding raw UTF-8, spaces or JSON, which the app's
	 * un-escaped params can send: this front %-escapes the request target and hands the
	 * connection on. Replies say "Connection: close", so each connection carries one request.
	 */
	private static void relay(Socket c, int inner) {
		try (Socket client = c; Socket s = new Socket(InetAddress.getLoopbackAddress(), inner)) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0 && b != '\n';) line.write(b);
			byte[] l = line.toByteArray();
			int a = 0, z = l.length;
			while (a < z && l[a] != ' ') a++;
			while (z > a + 1 && l[z - 1] != ' ') z--;
			ByteArrayOutputStream fixed = new ByteArrayOutputStream();
			for (int i = 0; i < l.length; i++) {
				int b = l[i] & 0xff;
				boolean hex = i + 2 < z && Character.digit(l[i + 1], 16) >= 0 && Character.digit(l[i + 2], 16) >= 0;
				if (i > a && i < z - 1 && (b <= 0x20 || b >= 0x7f || "\"<>\\^`{|}[]".indexOf(b) >= 0 || b == '%' && !hex)) {
					fixed.write(String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
				} else {
					fixed.write(b);
				}
			}
			fixed.write('\n');
			OutputStream up = s.getOutputStream();
			up.write(fixed.toByteArray());
			up.flush();
			Thread t = new Thread(() -> {
				try {
					in.transferTo(up);
				} catch (IOException closed) {
					// the reply is done
				}
			});
			t.setDaemon(true);
			t.start();
			s.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Drops every change, session and code: the data is the seed again. */
	public synchronized void reset() {
		try (Reader in = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
			db = new Db(new JsonParser().parse(in).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException("seed " + seed, e);
		}
		sessions.clear();
		sms.clear();
		pics.clear();
		fails.clear();
		files.clear();
		last = null;
	}

	public int port() {
		return front != null && front.isBound() ? front.getLocalPort() : port;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/api";
	}

	/** The SMS code last "sent" to this phone, or null. */
	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	/** The code drawn on the last picture served for this phone, or null. */
	public synchronized String pictureCode(String phone) {
		return pics.get(phone);
	}

	/** The token of the last login, or null. */
	public synchronized String lastToken() {
		return last == null ? null : last.token;
	}

	/** The data; lock on this server while changing it from a test. */
	public Db db() {
		return db;
	}

	/** Sets one field of a stored record, typed like the collection's other values. */
	public synchronized void set(String coll, long id, String field, String value) {
		JsonObject o = db.get(coll, id);
		if (o == null) throw new IllegalArgumentException(coll + " " + id);
		db.put(coll, o, field, value);
	}

	public static void main(String[] args) throws IOException {
		StandServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("server stand-in on " + s.baseUrl());
	}

	void on(String path, Handler h) {
		routes.put(path.toLowerCase(), h);
	}

	void open(String... paths) {
		for (String p : paths) open.add(p.toLowerCase());
	}

	/** Names given, in order, to params sent with an empty name on these paths. */
	void unnamed(String names, String... paths) {
		for (String p : paths) unnamed.put(p.toLowerCase(), names.split(","));
	}

	Sess login(String phone, long staff, long member, long store) {
		Sess s = new Sess();
		s.token = Long.toHexString(rnd.nextLong() | Long.MIN_VALUE) + Long.toHexString(rnd.nextLong() | Long.MIN_VALUE);
		s.phone = phone;
		s.staff = staff;
		s.member = member;
		s.store = store;
		sessions.put(s.token, s);
		last = s;
		return s;
	}

	private void exchange(HttpExchange x) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = norm(x.getRequestURI().getRawPath());
			Map<String, String> p = new LinkedHashMap<>();
			List<String> blanks = new ArrayList<>();
			parse(x.getRequestURI().getRawQuery(), p, blanks);
			body(x.getRequestHeaders().getFirst("Content-Type"), x.getRequestBody().readAllBytes(), p, blanks);
			Object res;
			synchronized (this) {
				res = path.startsWith("/files/") ? files.get(path.substring(7)) : dispatch(path, p, blanks, x.getRequestHeaders());
			}
			if (res == null) {
				x.getResponseHeaders().set("Connection", "close");
				x.sendResponseHeaders(404, -1);
				x.close();
				return;
			}
			if (res instanceof byte[]) {
				out = (byte[]) res;
				type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else {
				out = res.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = env(2, "服务器错误: " + e, null).toString().getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Connection", "close");
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private Object dispatch(String path, Map<String, String> p, List<String> blanks, Headers h) {
		String[] names = unnamed.getOrDefault(path, ID);
		for (int i = 0; i < blanks.size(); i++) {
			int n = names.length - blanks.size() + i;
			if (n >= 0 && p.getOrDefault(names[n], "").isEmpty()) p.put(names[n], blanks.get(i));
		}
		Req r = new Req(this, path, p);
		String tok = r.s("token");
		if (tok.isEmpty() && h.getFirst("token") != null) tok = h.getFirst("token").trim();
		Sess s = sessions.get(tok);
		for (List<String> vs : h.values()) for (String v : vs) if (s == null && sessions.containsKey(v)) s = sessions.get(v);
		boolean bad = s == null && !tok.isEmpty() && !tok.equals("null");
		if (bad && !open.contains(path)) return env(1, "登录已失效，请重新登录", null);
		r.sess = s != null ? s : bad ? null : last;
		try {
			Object d = routes.getOrDefault(path, StandServer::unserved).handle(r);
			if (d instanceof byte[]) return d;
			JsonObject e = env(0, "", d == null ? new JsonObject() : (JsonElement) d);
			e.addProperty("SuccessMessage", r.success);
			return e;
		} catch (Fail f) {
			return env(f.code, f.getMessage(), f.data);
		}
	}

	/** A path (or a message type of one) that no handler serves: answered as a server answers a path it does not know. */
	static Object unserved(Req r) {
		System.err.println("[stand-in] not served: " + r.path + " " + r.p);
		throw new Fail(404, "接口不存在: " + r.path);
	}

	static JsonObject env(int code, String msg, JsonElement data) {
		JsonObject e = new JsonObject();
		e.addProperty("ErrorCode", code);
		e.addProperty("ErrorMessage", msg);
		e.addProperty("SuccessMessage", "");
		if (data != null) e.add("Data", data);
		return e;
	}

	static String norm(String raw) {
		String s = dec(raw == null ? "/" : raw).replace('\\', '/').replaceAll("/+", "/").toLowerCase();
		while (s.equals("/api") || s.startsWith("/api/")) s = s.substring(4);
		if (s.endsWith("/")) s = s.substring(0, s.length() - 1);
		return s.startsWith("/") ? s : "/" + s;
	}

	/** %-decodes, else keeps the text; bytes that came in raw are read as UTF-8. */
	static String dec(String s) {
		boolean raw = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xff) return s;
			raw |= s.charAt(i) >= 0x80;
		}
		if (raw) s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	static void parse(String q, Map<String, String> p, List<String> blanks) {
		if (q == null) return;
		for (String part : q.split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String k = dec(eq < 0 ? part : part.substring(0, eq)), v = eq < 0 ? "" : dec(part.substring(eq + 1));
			if (k.isEmpty()) blanks.add(v);
			else p.put(k, v);
		}
	}

	private void body(String ct, byte[] b, Map<String, String> p, List<String> blanks) {
		if (b.length == 0) return;
		String type = ct == null ? "" : ct.toLowerCase();
		if (type.startsWith("multipart/")) {
			multipart(ct, b, p, blanks);
			return;
		}
		String s = new String(b, StandardCharsets.UTF_8).trim();
		if (type.contains("json") || s.startsWith("{")) {
			try {
				for (Map.Entry<String, JsonElement> e : new JsonParser().parse(s).getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					if (v.isJsonNull()) continue;
					String t = v.isJsonPrimitive() ? v.getAsString() : v.toString();
					if (e.getKey().isEmpty()) blanks.add(t);
					else p.put(e.getKey(), t);
				}
				return;
			} catch (RuntimeException notJson) {
				// falls through to a form body
			}
		}
		parse(new String(b, StandardCharsets.ISO_8859_1), p, blanks);
	}

	/** Text parts become params; a file part is kept and its param is the URL it is served at. */
	private void multipart(String ct, byte[] b, Map<String, String> p, List<String> blanks) {
		int bi = ct.toLowerCase().indexOf("boundary=");
		if (bi < 0) return;
		String bound = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(b, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(bound))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) continue;
			String head = part.substring(0, he), data = part.substring(he + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name == null) continue;
			String v;
			if (file != null) {
				String ext = file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg") ? ".jpg" : ".png";
				String key = "f" + (files.size() + 1) + ext;
				files.put(key, data.getBytes(StandardCharsets.ISO_8859_1));
				v = baseUrl().replace("/api", "") + "/files/" + key;
			} else {
				v = new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
			if (name.isEmpty()) blanks.add(v);
			else p.put(name, v);
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static File findSeed() {
		String prop = System.getProperty("stand.seed");
		if (prop != null) return new File(prop);
		if (new File("stubs/server/seed.json").isFile()) return new File("stubs/server/seed.json");
		try {
			File d = new File(StandServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/server/seed.json");
				if (f.isFile()) return f;
			}
		} catch (Exception e) {
			// no code source: fall back to the working folder
		}
		return new File("seed.json");
	}

	interface Handler {
		Object handle(Req r);
	}

	/** A session: who logged in, and at which store. */
	static final class Sess {
		String token, phone;
		long staff, member, store;
	}

	/** A reply with an ErrorCode other than 0. */
	static final class Fail extends RuntimeException {
		final int code;
		JsonElement data;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: its merged params and its session. */
	static final class Req {
		final StandServer srv;
		final String path;
		final Map<String, String> p;
		Sess sess;
		String success = "";

		Req(StandServer srv, String path, Map<String, String> p) {
			this.srv = srv;
			this.path = path;
			this.p = p;
		}

		Db db() {
			return srv.db;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		long n(String k) {
			return Db.num(s(k));
		}

		long store() {
			long v = n("store_id");
			if (v == 0) v = n("storeid");
			return v != 0 || sess == null ? v : sess.store;
		}

		boolean inStore(JsonObject o) {
			long sid = store();
			return sid == 0 || !o.has("store_id") || Db.num(o, "store_id") == sid;
		}
	}
}
