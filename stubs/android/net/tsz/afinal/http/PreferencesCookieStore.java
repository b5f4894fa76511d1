// Stand-in for afinal's net.tsz.afinal.http.PreferencesCookieStore (the afinal jar is served by no registry).
// An org.apache.http CookieStore kept in memory and persisted in SharedPreferences as hex-encoded serialized cookies.
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class PreferencesCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private static final String COOKIE_NAME_STORE = "names";
	private static final String COOKIE_NAME_PREFIX = "cookie_";

	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences cookiePrefs;

	public PreferencesCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		String names = cookiePrefs.getString(COOKIE_NAME_STORE, null);
		if (names != null) {
			for (String name : TextUtils.split(names, ",")) {
				String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
				Cookie cookie = encoded != null ? decodeCookie(encoded) : null;
				if (cookie != null) {
					cookies.put(name, cookie);
				}
			}
			clearExpired(new Date());
		}
	}

	@Override
	public void addCookie(Cookie cookie) {
		String name = cookie.getName() + cookie.getDomain();
		if (!cookie.isExpired(new Date())) {
			cookies.put(name, cookie);
		} else {
			cookies.remove(name);
		}
		SharedPreferences.Editor editor = cookiePrefs.edit();
		editor.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(new SerializableCookie(cookie)));
		editor.commit();
	}

	@Override
	public void clear() {
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (String name : cookies.keySet()) {
			editor.remove(COOKIE_NAME_PREFIX + name);
		}
		editor.remove(COOKIE_NAME_STORE);
		editor.commit();
		cookies.clear();
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (Map.Entry<String, Cookie> e : cookies.entrySet()) {
			if (e.getValue().isExpired(date)) {
				cookies.remove(e.getKey());
				editor.remove(COOKIE_NAME_PREFIX + e.getKey());
				cleared = true;
			}
		}
		if (cleared) {
			editor.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		}
		editor.commit();
		return cleared;
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	protected String encodeCookie(SerializableCookie cookie) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(cookie);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return byteArrayToHexString(os.toByteArray());
	}

	protected Cookie decodeCookie(String cookieString) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(hexStringToByteArray(cookieString)));
			return ((SerializableCookie) in.readObject()).getCookie();
		} catch (Exception e) {
			return null;
		}
	}

	protected String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			int v = b & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}

	protected byte[] hexStringToByteArray(String hexString) {
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}

	public static class SerializableCookie implements Serializable {
		private static final long serialVersionUID = 6374381828722046732L;

		private transient Cookie cookie;

		public SerializableCookie(Cookie cookie) {
			this.cookie = cookie;
		}

		public Cookie getCookie() {
			return cookie;
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeObject(cookie.getName());
			out.writeObject(cookie.getValue());
			out.writeObject(cookie.getComment());
			out.writeObject(cookie.getDomain());
			out.writeObject(cookie.getExpiryDate());
			out.writeObject(cookie.getPath());
			out.writeInt(cookie.getVersion());
			out.writeBoolean(cookie.isSecure());
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			BasicClientCookie c = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
			c.setComment((String) in.readObject());
			c.setDomain((String) in.readObject());
			c.setExpiryDate((Date) in.readObject());
			c.setPath((String) in.readObject());
			c.setVersion(in.readInt());
			c.setSecure(in.readBoolean());
			cookie = c;
		}
	}
}
