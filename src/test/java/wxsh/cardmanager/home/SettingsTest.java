/*
 * Drives the 我的 screen of a logged-in staff member against the test server, checking what the
 * screens show and what the server's db holds afterwards. Each test logs in with home(0) and
 * reaches 我的 through mine. It opens each row's screen with open, which waits through waitNext for
 * a started activity. Flow helpers type and tap, and toast returns the message a tap produced.
 * Writes made through the screens are checked at the source by reading rows such as staff() back
 * from server.db().
 */
package wxsh.cardmanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.ForgetInputPayPwdActivity;
import wxsh.cardmanager.ui.LoginActivity;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;

/** 我的: the account phone, login and pay passwords, the store's switches, the version check, log out. */
public class SettingsTest extends StaffTest {
	/**
	 * The four switch ids the switches test walks. After one click each, it expects the store
	 * row's loginsms and three StoreExtra flags to read 1, so an id added here needs its own
	 * assertion there.
	 */
	private static final int[] SWITCHES = {R.id.activity_safety_msgwarn, R.id.activity_safety_billprint, R.id.activity_safety_member_verify,
			R.id.activity_safety_ensure_coupon};

	/** The 我的 tab of the bottom bar. */
	private static Activity mine(Activity from) {
		// Clicks the bottom bar's setup view and returns Screens.next of the given screen
		// directly, without the settle loop that open goes through.
		from.findViewById(R.id.setup).performClick();
		return Screens.next(from);
	}

	/**
	 * Clicks a row and returns the screen it starts via waitNext. That settles up to ten times
	 * until an activity has been started, so rows whose screen opens only after a server answer
	 * still resolve.
	 */
	private static Activity open(Activity safety, int row) {
		safety.findViewById(row).performClick();
		return waitNext(safety);
	}

	/**
	 * The staffs row with id 1, whose phone and pwd the tests compare with STAFF and PASSWORD. It
	 * is looked up on every call, so checks after a submit see the server's row as it then is.
	 */
	private JsonObject staff() {
		return server.db().get("staffs", 1);
	}

	/**
	 * Taps through Flow.tap and returns Robolectric's latest toast text. If the tap showed no
	 * toast, an earlier toast's text, or null when none was ever shown, comes back instead.
	 */
	private static String toast(Activity a, int id) {
		Flow.tap(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changePhoneWithSmsCode() throws Exception {
		Activity safety = mine(home(0));
		Screens.show(safety, "mine");
		// 我的 shows the phone masked with asterisks, while the change screen below shows the full
		// STAFF number as the old phone.
		assertEquals("138****0001", Flow.text(safety, R.id.activity_safety_phone));
		Activity change = open(safety, R.id.activity_safety_changephone);
		assertEquals(STAFF, Flow.text(change, R.id.activity_change_phonenumber_oldphone));
		Flow.type(change, R.id.activity_change_phonenumber_newphone, "13800000009");
		Flow.tap(change, R.id.activity_change_phonenumber_verifycode_btn);
		// The code is read from the server for STAFF, the old phone, not for the new number typed
		// above.
		String code = server.smsCode(STAFF);
		assertNotNull(code);
		// The wrong code is chosen so it can never match the real one: if the server sent 000000
		// the test types 111111, otherwise 000000.
		Flow.type(change, R.id.activity_change_phonenumber_verifycode, "000000".equals(code) ? "111111" : "000000");
		assertEquals("短信验证码错误", toast(change, R.id.activity_change_phonenumber_submit));
		// A refused code must leave the stored phone unchanged.
		assertEquals(STAFF, staff().get("phone").getAsString());
		Flow.type(change, R.id.activity_change_phonenumber_verifycode, code);
		Flow.tap(change, R.id.activity_change_phonenumber_submit);
		// A successful change sends the user to LoginActivity, and both staffs rows 1 and 2 must
		// then carry the new number.
		assertEquals(LoginActivity.class, Flow.started(change));
		assertEquals("13800000009", staff().get("phone").getAsString());
		assertEquals("13800000009", server.db().get("staffs", 2).get("phone").getAsString());
	}

	/** The old password is checked by the server; length and repeat by the screen. */
	@Test
	public void changeLoginPassword() throws Exception {
		// The new password and its repeat are typed first, so the first submit can fail only for
		// the empty old password.
		Activity pwd = open(mine(home(0)), R.id.activity_safety_changelogin);
		Flow.type(pwd, R.id.activity_change_loginpassword_newppassword, "654321");
		Flow.type(pwd, R.id.activity_change_loginpassword_conifrm, "654321");
		assertEquals(pwd.getString(R.string.empty_change_loginpassword_oldpassword), toast(pwd, R.id.activity_change_loginpassword_submit));
		Flow.type(pwd, R.id.activity_change_loginpassword_oldpassword, "111111");
		assertEquals("原密码错误", toast(pwd, R.id.activity_change_loginpassword_submit));
		Flow.type(pwd, R.id.activity_change_loginpassword_oldpassword, PASSWORD);
		// With the right old password in place, a four-character new password is refused with the
		// empty_login_pwd message.
		Flow.type(pwd, R.id.activity_change_loginpassword_newppassword, "6543");
		assertEquals(pwd.getString(R.string.empty_login_pwd), toast(pwd, R.id.activity_change_loginpassword_submit));
		Flow.type(pwd, R.id.activity_change_loginpassword_newppassword, "654321");
		Flow.type(pwd, R.id.activity_change_loginpassword_conifrm, "654320");
		assertEquals(pwd.getString(R.string.empty_change_loginpassword_twice_not_same), toast(pwd, R.id.activity_change_loginpassword_submit));
		// None of the three refused submits may have changed the stored password.
		assertEquals(PASSWORD, staff().get("pwd").getAsString());
		Flow.type(pwd, R.id.activity_change_loginpassword_conifrm, "654321");
		assertEquals("修改成功", toast(pwd, R.id.activity_change_loginpassword_submit));
		assertTrue(pwd.isFinishing());
		assertEquals("654321", staff().get("pwd").getAsString());
	}

	/** Set (none yet), change (old one checked by the server), and reset with an SMS code. */
	@Test
	public void setChangeAndResetPayPassword() throws Exception {
		// An empty pay_pwd on staff 1 makes the pay screen open in set mode, with its set title
		// and the old-password row gone.
		server.set("staffs", 1, "pay_pwd", "");
		Activity safety = mine(home(0));
		Activity pay = open(safety, R.id.activity_safety_changePay);
		assertEquals("设置支付密码", Flow.text(pay, R.id.activity_setpaypwd_title));
		assertEquals(View.GONE, pay.findViewById(R.id.activity_setpaypwd_oldpwdview).getVisibility());
		Flow.type(pay, R.id.activity_setpaypwd_newpaypwd, "246810");
		Flow.type(pay, R.id.activity_setpaypwd_conifrm, "246811");
		assertEquals(pay.getString(R.string.pay_input_pwd_doubleerror), toast(pay, R.id.activity_setpaypwd_submit));
		Flow.type(pay, R.id.activity_setpaypwd_conifrm, "246810");
		assertEquals("设置支付密码成功", toast(pay, R.id.activity_setpaypwd_submit));
		assertEquals("246810", staff().get("pay_pwd").getAsString());

		// Reopened from the same 我的 screen, it now finds a pay password and switches to change
		// mode, where the old password is typed.
		pay = open(safety, R.id.activity_safety_changePay);
		Screens.show(pay, "pay-password");
		assertEquals("修改支付密码", Flow.text(pay, R.id.activity_setpaypwd_title));
		Flow.type(pay, R.id.activity_setpaypwd_oldpaypwd, "000000");
		Flow.type(pay, R.id.activity_setpaypwd_newpaypwd, "135790");
		Flow.type(pay, R.id.activity_setpaypwd_conifrm, "135790");
		assertEquals("修改支付密码失败", toast(pay, R.id.activity_setpaypwd_submit));
		// After the server refuses the change, the loading indicator must be dismissed too.
		assertFalse("a refused change leaves no loading shown", loadingShown());
		Flow.type(pay, R.id.activity_setpaypwd_oldpaypwd, "246810");
		assertEquals("修改支付密码成功", toast(pay, R.id.activity_setpaypwd_submit));
		assertEquals("135790", staff().get("pay_pwd").getAsString());

		// Third pass: the forget link opens ForgetInputPayPwdActivity with the STAFF phone filled
		// in. An SMS code plus a repeated new password then sets pay_pwd without the old one.
		pay = open(safety, R.id.activity_safety_changePay);
		pay.findViewById(R.id.activity_setpaypwd_forgetPwd).performClick();
		Activity reset = Screens.next(pay);
		assertTrue(reset instanceof ForgetInputPayPwdActivity);
		assertEquals(STAFF, Flow.text(reset, R.id.activity_forgetinputpaypwd_phone));
		Flow.tap(reset, R.id.activity_forgetinputpaypwd_verifycode_btn);
		Flow.type(reset, R.id.activity_forgetinputpaypwd_verifycode, server.smsCode(STAFF));
		Flow.type(reset, R.id.activity_forgetinputpaypwd_newpwd, "112233");
		Flow.type(reset, R.id.activity_forgetinputpaypwd_pwdconfirm, "112233");
		Flow.tap(reset, R.id.activity_forgetinputpaypwd_submit);
		assertTrue(reset.isFinishing());
		assertEquals("112233", staff().get("pay_pwd").getAsString());
	}

	/** Each switch is stored by the store; after logging out and in again 我的 shows them as set. */
	@Test
	public void switchesAreStoredAndShownAfterLoggingInAgain() throws Exception {
		Activity safety = mine(home(0));
		// Each switch must start unchecked. Screens.settle runs after every click, before the next
		// switch is read.
		for (int id : SWITCHES) {
			CompoundButton s = (CompoundButton) safety.findViewById(id);
			assertFalse(s.isChecked());
			s.performClick();
			Screens.settle();
		}
		// loginsms sits on the store row itself, while the other three flags sit in its StoreExtra
		// object.
		JsonObject store = server.db().get("stores", 1), extra = store.getAsJsonObject("StoreExtra");
		assertEquals(1, store.get("loginsms").getAsInt());
		assertEquals(1, extra.get("is_printer").getAsInt());
		assertEquals(1, extra.get("member_cert").getAsInt());
		assertEquals(1, extra.get("voucher_voice").getAsInt());

		// Logging out opens NewLoginActivity and leaves the server's last token null. The new 我的
		// opened after logging in again must show every switch on.
		Flow.tap(safety, R.id.activity_safety_exitview);
		assertEquals(NewLoginActivity.class, Flow.started(safety));
		assertNull(server.lastToken());
		safety = mine(home(0));
		Screens.show(safety, "mine-again");
		for (int id : SWITCHES) assertTrue(((CompoundButton) safety.findViewById(id)).isChecked());
	}

	/** 发票申请: the filled form is the store's application; after logging in again 我的 shows 已申请. */
	@Test
	public void invoiceApplicationIsSentAndShownAfterLoggingInAgain() throws Exception {
		Activity safety = mine(home(0));
		assertEquals("未申请", Flow.text(safety, R.id.fapiao_state));
		Activity invoice = open(safety, R.id.activity_safety_fapiao);
		// fields and values are paired by index, so both arrays must keep the same order and
		// length.
		int[] fields = {R.id.activity_invoice_title, R.id.activity_invoice_taxno, R.id.activity_invoice_receiver, R.id.activity_invoice_phone,
				R.id.activity_invoice_address};
		String[] values = {"惠民洗车有限公司", "91330106MA2H3K4L5M", "张明", STAFF, "杭州市文一路1号"};
		for (int i = 0; i < fields.length; i++) Flow.type(invoice, fields[i], values[i]);
		assertEquals("申请已提交", toast(invoice, R.id.activity_invoice_submit));
		// The first invoices row of store 1 must hold the typed tax number and status "1".
		JsonObject applied = server.db().first("invoices", "store_id", "1");
		assertEquals("91330106MA2H3K4L5M", applied.get("tax_no").getAsString());
		assertEquals("1", applied.get("status").getAsString());

		Flow.tap(safety, R.id.activity_safety_exitview);
		// A fresh login after logging out must show the stored application on 我的.
		assertEquals("已申请", Flow.text(mine(home(0)), R.id.fapiao_state));
	}

	@Test
	public void aboutSaysTheVersionIsLatest() throws Exception {
		// With the seeded app info, about shows version 1.0 and says it is the latest, and a
		// manual check opens no update dialog.
		Activity about = open(mine(home(0)), R.id.activity_safety_about);
		assertEquals("1.0", Flow.text(about, R.id.activity_about_version));
		assertEquals("已是最新版本", Flow.text(about, R.id.activity_about_updata_process));
		Flow.tap(about, R.id.activity_about_check);
		assertNull(updateDialog(about));
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// Setting appinfos row 1 to V1.1 makes the merchant home show the update dialog right
		// after login. Its two lines give the current 1.0 and the server's V1.1.
		server.set("appinfos", 1, "version", "V1.1");
		Activity main = home(0);
		View dialog = updateDialog(main).getView();
		assertEquals("当前版本：1.0", ((TextView) dialog.findViewById(R.id.dialog_update_oldversion)).getText().toString());
		assertEquals("最新版本：V1.1", ((TextView) dialog.findViewById(R.id.dialog_update_newversion)).getText().toString());
		// The about screen then names the newer version, and a manual check must show the dialog.
		Activity about = open(mine(main), R.id.activity_safety_about);
		assertEquals("最新版本：V1.1", Flow.text(about, R.id.activity_about_updata_process));
		Flow.tap(about, R.id.activity_about_check);
		assertNotNull(updateDialog(about));
	}

	/**
	 * Finds the update dialog by its fragment tag, returning null when none is shown. The cast
	 * requires the screen to be a FragmentActivity.
	 */
	private static Fragment updateDialog(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("mUpdateDialog");
	}
}
