/*
 * Tests member and staff login on NewLoginActivity against the test server, from the login fields
 * to the home each account reaches. Tests start from loginScreen, or openLogin when the controller
 * is needed, and enter credentials with typeLogin. Results are read from toasts, the store popup,
 * the next started screen, and AppVarManager, which holds the token and store after a login.
 * Picture and SMS codes are read back from the test server so that protected flows can be
 * finished.
 */
package wxsh.cardmanager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.MainActivity;
import wxsh.cardmanager.ui.clientnew.HomeageActivity;
import wxsh.cardmanager.ui.clientnew.NewForgetPwdActivity;
import wxsh.cardmanager.ui.clientnew.NewForgetPwdSuccessActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;

/** Member and staff login on NewLoginActivity, the picture code, and the new forgot-password. */
public class LoginTest extends LoginJobTest {

	/**
	 * Reads the view's text as a String; an id of a non-TextView throws ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The status-bar tint is as high as the window's top inset, and the given view lies below it. */
	private static void belowTint(Activity a, int id) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		View tint = null;
		// The tint is the last direct child of the decor that is a plain View without an id. If
		// none matches, tint stays null and the next line throws.
		for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i).getClass() == View.class && decor.getChildAt(i).getId() == View.NO_ID) tint = decor.getChildAt(i);
		WindowInsets in = decor.getRootWindowInsets();
		// Without root insets the tint must be 0 high. The view's top on screen must be at or
		// below the tint's bottom.
		assertEquals(in == null ? 0 : in.getSystemWindowInsetTop(), tint.getHeight());
		int[] xy = new int[2];
		a.findViewById(id).getLocationOnScreen(xy);
		assertTrue(xy[1] >= tint.getBottom());
	}

	/** Logs the member in with the remember box as given; the finished login is destroyed as Android does. */
	private void memberLogin(boolean remember) {
		ActivityController<NewLoginActivity> c = openLogin();
		Activity login = c.get();
		((CheckBox) login.findViewById(R.id.activity_login_remember)).setChecked(remember);
		typeLogin(login, MEMBER, PASSWORD);
		assertEquals("登录成功", toast());
		Activity home = nextScreen(login);
		assertTrue(home instanceof HomeageActivity);
		c.pause().stop().destroy();
		assertTrue(AppVarManager.getInstance().isLoggedIn());
		// Two back presses on the home must leave AppVarManager logged out.
		for (int i = 0; i < 2; i++) home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(AppVarManager.getInstance().isLoggedIn());
	}

	@Test
	public void memberLogsInAndTheNextStartHonoursRememberPassword() throws Exception {
		// Even without remember, the password is saved under account_pwd. The next login screen
		// shows the phone but an empty password field and an unchecked box.
		memberLogin(false);
		assertEquals(server.lastToken(), AppVarManager.getInstance().getToken());
		assertEquals(PASSWORD, PrefsUtil.getString(RuntimeEnvironment.getApplication(), "account_pwd"));
		Activity again = loginScreen();
		assertEquals(MEMBER, text(again, R.id.activity_login_phone));
		assertEquals("", text(again, R.id.activity_login_password));
		assertFalse(((CheckBox) again.findViewById(R.id.activity_login_remember)).isChecked());

		// With remember on, the next login screen fills the password and checks the box.
		memberLogin(true);
		again = loginScreen();
		Screens.show(again, "login-remembered");
		assertEquals(PASSWORD, text(again, R.id.activity_login_password));
		assertTrue(((CheckBox) again.findViewById(R.id.activity_login_remember)).isChecked());
	}

	@Test
	public void openAStoreShowsItsPage() throws Exception {
		Activity login = loginScreen();
		tap(login, R.id.open_store);
		// The web view's last loaded URL is fetched for real and must serve HTML titled 我要开店.
		String url = shadowOf((WebView) nextScreen(login).findViewById(R.id.activity_webview_webview)).getLastLoadedUrl();
		URLConnection c = new URL(url).openConnection();
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>我要开店</title>"));
	}

	@Test
	public void refusedLoginsStayOnTheLoginScreen() {
		Activity login = loginScreen();
		// Empty phone or password is refused with no token issued. A wrong password is refused
		// too, opening no screen and issuing no token.
		typeLogin(login, "", PASSWORD);
		assertEquals("请输入手机号", toast());
		typeLogin(login, MEMBER, "");
		assertEquals("请输入密码", toast());
		assertNull(server.lastToken());
		typeLogin(login, MEMBER, "000000");
		assertEquals("账号密码错误", toast());
		assertNull(Screens.next(login));
		assertNull(server.lastToken());
	}

	@Test
	public void staffPicksAStoreAndOpensItsMerchantHome() throws Exception {
		Activity login = loginScreen();
		belowTint(login, R.id.activity_login_phone);
		typeLogin(login, STAFF, PASSWORD);
		// The STAFF account works at two stores, so the popup lists two rows. Row 1 opens the
		// store with id 2.
		ListView stores = popup().getContentView().findViewById(R.id.view_popupwindow_list_listview);
		assertEquals(2, stores.getAdapter().getCount());
		clickRow(stores, 1);
		Activity main = nextScreen(login);
		assertTrue(main instanceof MainActivity);
		Screens.show(main, "login-staff-home");
		belowTint(main, R.id.activity_main_title);
		assertEquals("惠民洗车(城西店)", text(main, R.id.activity_main_title));
		assertEquals(2, AppVarManager.getInstance().getStore().getId());
		assertEquals(server.lastToken(), AppVarManager.getInstance().getToken());
	}

	@Test
	public void staffOfOneStoreGoesStraightToItsHome() {
		Activity login = loginScreen();
		// This account has a single store, so no popup is needed and MainActivity opens at once.
		typeLogin(login, "13800000003", PASSWORD);
		Activity main = nextScreen(login);
		assertTrue(main instanceof MainActivity);
		assertEquals("惠民洗车(文一店)", text(main, R.id.activity_main_title));
	}

	@Test
	public void afterThreeWrongPasswordsLoginNeedsThePictureCode() throws Exception {
		Activity login = loginScreen();
		View codeView = login.findViewById(R.id.activity_login_verifycodeviewh);
		// Two wrong passwords keep the picture-code row hidden. The third shows it with an image
		// loaded.
		for (int i = 0; i < 2; i++) typeLogin(login, MEMBER, "000000");
		assertEquals(View.GONE, codeView.getVisibility());
		typeLogin(login, MEMBER, "000000");
		assertEquals("密码错误次数过多，请输入图片验证码", toast());
		assertEquals(View.VISIBLE, codeView.getVisibility());
		assertNotNull(((ImageView) login.findViewById(R.id.activity_login_verifycodeimgh)).getDrawable());
		Screens.show(login, "login-picture-code");
		String code = server.pictureCode(MEMBER);
		assertNotNull(code);

		typeLogin(login, MEMBER, PASSWORD); // the right password alone is not enough now
		assertEquals("请输入正确的图片验证码", toast());
		assertNull(Screens.next(login));
		// The field is filled with the server's picture code for MEMBER, after which the right
		// password reaches HomeageActivity.
		type(login, R.id.activity_login_verifycodeh, server.pictureCode(MEMBER));
		typeLogin(login, MEMBER, PASSWORD);
		assertTrue(nextScreen(login) instanceof HomeageActivity);
	}

	@Test
	public void forgottenPasswordIsSetAgainWithPictureAndSmsCodes() throws Exception {
		Activity login = loginScreen();
		tap(login, R.id.activity_login_forgetPwd);
		Activity forget = Screens.next(login);
		assertTrue(forget instanceof NewForgetPwdActivity);
		// After the phone is typed and the app settled, the screen shows a picture code image for
		// it.
		type(forget, R.id.activity_forget_pwd_new_phone_et, MEMBER);
		Screens.settle();
		ImageView picture = forget.findViewById(R.id.activity_forget_pwd_new_pic_code_iv);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertNotNull(picture.getDrawable());
		type(forget, R.id.activity_forget_pwd_new_pic_code_et, server.pictureCode(MEMBER));
		tap(forget, R.id.activity_forget_pwd_new_code_btn);
		String sms = server.smsCode(MEMBER);
		assertNotNull(sms);

		type(forget, R.id.activity_forget_pwd_new_code_et, sms);
		type(forget, R.id.activity_forget_pwd_new_pwd_et, "654321");
		type(forget, R.id.activity_forget_pwd_new_confirm_pwd_et, "654320");
		tap(forget, R.id.activity_forget_pwd_new_confirm_btn);
		// Mismatched passwords are caught in a dialog before any request.
		assertTrue(dialog().contains("两次输入密码不一致"));
		assertEquals(sms, server.smsCode(MEMBER)); // nothing was sent

		type(forget, R.id.activity_forget_pwd_new_confirm_pwd_et, "654321");
		Screens.show(forget, "login-forget");
		tap(forget, R.id.activity_forget_pwd_new_confirm_btn);
		Activity done = Screens.next(forget);
		assertTrue(done instanceof NewForgetPwdSuccessActivity);
		// Back to login finishes the success screen. On the original login screen, the old
		// password is then refused and 654321 opens the member home.
		tap(done, R.id.activity_back_to_login_btn);
		assertTrue(done.isFinishing());

		typeLogin(login, MEMBER, PASSWORD);
		assertEquals("账号密码错误", toast());
		typeLogin(login, MEMBER, "654321");
		assertTrue(nextScreen(login) instanceof HomeageActivity);
	}

	/** A store the server sends without extra settings still logs in. */
	@Test
	public void storeWithoutExtraSettingsStillOpensItsHome() {
		// Store 2's row loses StoreExtra, and staffHome(1) logs in at that store.
		server.db().get("stores", 2).remove("StoreExtra");
		Activity main = staffHome(1);
		assertTrue(main instanceof MainActivity);
		assertEquals("惠民洗车(城西店)", text(main, R.id.activity_main_title));
	}

	/** The member home's 商家 tab logs in again at the first store when the current store's name is in no store of the list. */
	@Test
	public void merchantTabFallsBackToTheFirstStoreWhenTheCurrentOneIsNotListed() {
		staffHome(1);
		// Renaming the current store only in memory leaves its name matching no listed store. The
		// home's setup tab must still reach MainActivity, with the staff now at store 1.
		AppVarManager.getInstance().getCurrentStore().setStore_name("惠民洗车(已改名)");
		Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HomeageActivity.class));
		tap(home, R.id.setup);
		assertTrue(nextScreen(home) instanceof MainActivity);
		assertEquals(1, AppVarManager.getInstance().getStaff().getStore_id());
	}
}
