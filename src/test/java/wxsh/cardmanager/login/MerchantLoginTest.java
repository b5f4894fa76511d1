/*
 * Drives the merchant login screen end to end against the test server, reaching it as the re-login
 * that follows a staff phone-number change. reLogin starts at the staff home of store row 0,
 * changes the phone with the SMS code fetched from the server, and returns the LoginActivity the
 * app opens next. The first test seeds store and staff flags, then forces the picture code with
 * three wrong passwords, and walks through the contract and the first-password screens. After each
 * step it checks the server rows. The second test resets the password on the forgotten-password
 * screen, then shows the old password is refused and the new one accepted.
 */
package wxsh.cardmanager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.ChangeLoginPasswordActivity;
import wxsh.cardmanager.ui.ContractLinkActivity;
import wxsh.cardmanager.ui.ForgetPasswordActivity;
import wxsh.cardmanager.ui.LoginActivity;
import wxsh.cardmanager.util.AppVarManager;

/** The old merchant login, reached as the re-login after the staff changes his phone. */
public class MerchantLoginTest extends LoginJobTest {
	/**
	 * The number typed in the phone change; the login screen shows it afterwards, and the later
	 * picture and SMS codes are fetched under it.
	 */
	private static final String NEW_PHONE = "13800000009";

	/** Staff at store row 0 → 我的 → 修改手机号 with the SMS code → the login screen asks to sign in again. */
	private Activity reLogin() {
		Activity main = staffHome(0);
		main.findViewById(R.id.setup).performClick();
		Activity mine = Screens.next(main);
		tap(mine, R.id.activity_safety_changephone);
		Activity change = Screens.next(mine);
		type(change, R.id.activity_change_phonenumber_newphone, NEW_PHONE);
		tap(change, R.id.activity_change_phonenumber_verifycode_btn);
		// This code is looked up under STAFF, the account's current phone, not NEW_PHONE, because
		// the number has not changed yet when the code is sent.
		type(change, R.id.activity_change_phonenumber_verifycode, server.smsCode(STAFF));
		tap(change, R.id.activity_change_phonenumber_submit);
		Activity login = Screens.next(change);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	@Test
	public void firstLoginAtAStoreNeedsPictureCodeContractAndNewPassword() throws Exception {
		// is_sign 0 on store 2 routes the login to ContractLinkActivity, and is_change 1 on staff
		// 2 routes it to ChangeLoginPasswordActivity, in that order, as asserted below; the
		// contract link points at the test server.
		server.set("stores", 2, "is_sign", "0");
		server.set("stores", 2, "contract_link", server.baseUrl() + "/contract.html");
		server.set("staffs", 2, "is_change", "1");
		Activity login = reLogin();
		assertEquals(NEW_PHONE, ((TextView) login.findViewById(R.id.activity_login_phone)).getText().toString());
		assertEquals("惠民洗车(文一店)", ((TextView) login.findViewById(R.id.activity_login_store)).getText().toString());
		tap(login, R.id.activity_login_store);
		// Popup row 1 is the second store; its id ends up as the app's current store (2) at the
		// last assertion.
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), 1);
		assertEquals("惠民洗车(城西店)", ((TextView) login.findViewById(R.id.activity_login_store)).getText().toString());
		// Three failed submits with a wrong password make the screen demand a picture code, shown
		// as the toast and an image in the code view.
		for (int i = 0; i < 3; i++) {
			type(login, R.id.activity_login_password, "000000");
			tap(login, R.id.activity_login_loginbtn);
		}
		assertEquals("密码错误次数过多，请输入图片验证码", toast());
		assertNotNull(((ImageView) login.findViewById(R.id.activity_login_verifycodeimg)).getDrawable());
		Screens.show(login, "merchant-login");
		// The picture code is stored by the server under the phone the login screen shows.
		type(login, R.id.activity_login_verifycode, server.pictureCode(NEW_PHONE));
		type(login, R.id.activity_login_password, PASSWORD);
		tap(login, R.id.activity_login_loginbtn);

		Activity contract = Screens.next(login);
		assertTrue(contract instanceof ContractLinkActivity);
		Screens.show(contract, "merchant-contract");
		tap(contract, R.id.activity_contractlink_agree);
		// Agreeing writes is_sign 1 to store 2 before the password screen opens.
		assertEquals(1, server.db().get("stores", 2).get("is_sign").getAsInt());

		Activity change = Screens.next(contract);
		assertTrue(change instanceof ChangeLoginPasswordActivity);
		Screens.show(change, "merchant-first-password");
		type(change, R.id.activity_change_loginpassword_newppassword, "654321");
		type(change, R.id.activity_change_loginpassword_conifrm, "654321");
		tap(change, R.id.activity_change_loginpassword_submit);
		assertEquals("修改成功", toast());
		assertTrue(change.isFinishing());
		// The new password is saved on staff row 2, and is_change is cleared to 0.
		assertEquals("654321", server.db().get("staffs", 2).get("pwd").getAsString());
		assertEquals(0, server.db().get("staffs", 2).get("is_change").getAsInt());
		assertEquals(2, AppVarManager.getInstance().getStore().getId());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		Activity login = reLogin();
		tap(login, R.id.activity_login_forgetPwd);
		Activity forget = Screens.next(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.activity_forgetpassword_phone, NEW_PHONE);
		tap(forget, R.id.activity_forgetpassword_verifycode_btn);
		// After the change the account is under NEW_PHONE, so the reset code is fetched for that
		// number.
		type(forget, R.id.activity_forgetpassword_verifycode, server.smsCode(NEW_PHONE));
		type(forget, R.id.activity_forgetpassword_password, "654321");
		type(forget, R.id.activity_forgetpassword_password_confirm, "654321");
		Screens.show(forget, "merchant-forget");
		tap(forget, R.id.activity_forgetpassword_submit);
		assertEquals("修改成功", toast());

		Activity again = Screens.next(forget);
		assertTrue(again instanceof LoginActivity);
		// The old PASSWORD is now refused with the wrong-credentials toast, so the reset really
		// replaced it.
		type(again, R.id.activity_login_password, PASSWORD);
		tap(again, R.id.activity_login_loginbtn);
		assertEquals("账号密码错误", toast());
		type(again, R.id.activity_login_password, "654321");
		tap(again, R.id.activity_login_loginbtn);
		assertEquals("登录成功", toast());
	}
}
