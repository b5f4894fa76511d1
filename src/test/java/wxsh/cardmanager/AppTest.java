package wxsh.cardmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stand.server.StandServer;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.dialog.LoadingDialog;

/**
 * Base of the job tests: the server stand-in on this machine's port that the app's setting names,
 * reset before each test, and the steps a user takes to get into the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
	/** Seeded accounts (stubs/server/seed.json); every password is 123456. */
	public static final String STAFF = "13800000001", MEMBER = "13900000002", PASSWORD = "123456";

	protected static StandServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandServer.start(StandServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Whether a loading dialog is still showing. */
	protected static boolean loadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog && d.isShowing()) return true;
		return false;
	}

	/** Starts the app from its launcher, the runtime permissions granted as a user would. */
	protected Activity launch() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.CALL_PHONE");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Screens.open(launch);
	}

	/** The login screen, reached as on a later start (guide already seen: splash, then login). */
	protected Activity loginScreen() {
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_login", true);
		return Screens.next(launch());
	}

	/** Types the account into the login screen and taps 登录. */
	protected static void typeLogin(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.activity_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
		login.findViewById(R.id.activity_login_loginbtn).performClick();
		Screens.settle();
	}

	/** Logs in as the seeded member and returns the member home. */
	protected Activity loginMember() {
		Activity login = loginScreen();
		typeLogin(login, MEMBER, PASSWORD);
		return Screens.next(login);
	}

	/** Logs in as the seeded staff account, picks the store at the given row, returns the merchant home. */
	protected Activity loginStaff(int storeRow) {
		Activity login = loginScreen();
		typeLogin(login, STAFF, PASSWORD);
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), storeRow);
		return Screens.next(login);
	}

	/** The popup window shown last. */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a row of a list as a user would, and lets the screen answer. */
	protected static void clickRow(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		Screens.settle();
	}
}
