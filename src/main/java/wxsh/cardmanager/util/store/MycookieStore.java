/*
 * Persists HTTP cookies through the afinal preferences-backed cookie store and adds a log entry
 * naming each stored cookie. Every other override passes straight through to the parent, so
 * encoding, expiry and clearing behave exactly as in the parent store.
 */
package wxsh.cardmanager.util.store;

import android.content.Context;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.cookie.Cookie;

import wxsh.cardmanager.util.log.MyLog;

public class MycookieStore extends PreferencesCookieStore {

	public MycookieStore(Context context) {
		super(context);
	}

	@Override
	public void addCookie(Cookie cookie) {
		super.addCookie(cookie);
		// Logging runs after the parent call, so the cookie is already stored. String.valueOf
		// yields the text "null" rather than throwing when the cookie has no name.
		MyLog.info("cookie", String.valueOf(cookie.getName()));
	}

	@Override
	protected String byteArrayToHexString(byte[] bytes) {
		return super.byteArrayToHexString(bytes);
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public boolean clearExpired(Date date) {
		return super.clearExpired(date);
	}

	@Override
	protected Cookie decodeCookie(String cookieString) {
		return super.decodeCookie(cookieString);
	}

	@Override
	protected String encodeCookie(SerializableCookie cookie) {
		return super.encodeCookie(cookie);
	}

	@Override
	public List<Cookie> getCookies() {
		return super.getCookies();
	}

	@Override
	protected byte[] hexStringToByteArray(String hexString) {
		return super.hexStringToByteArray(hexString);
	}

}
