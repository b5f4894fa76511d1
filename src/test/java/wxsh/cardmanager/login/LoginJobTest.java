package wxsh.cardmanager.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.PrefsUtil;

/** Steps shared by the start and login job tests. */
abstract class LoginJobTest extends AppTest {

	/** Each test is a fresh start of the app: no screen of an earlier test is left open. */
	@Before
	public void closeScreens() {
		ActivityStack.getInstance().finishAll();
	}

	/** The login screen on a later start, kept with its controller so that it can be destroyed as Android does. */
	protected ActivityController<NewLoginActivity> openLogin() {
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_login", true);
		Activity guide = launch();
		Intent intent = shadowOf(guide).getNextStartedActivity();
		ActivityController<NewLoginActivity> c = Robolectric.buildActivity(NewLoginActivity.class, intent).setup();
		Screens.settle();
		return c;
	}

	/** The screen the given one opens, waiting a few more app seconds when the first start of a class is slow. */
	protected static Activity nextScreen(Activity from) {
		for (int i = 0; i < 10 && !opensScreen(from); i++) Screens.settle();
		return Screens.next(from);
	}

	private static boolean opensScreen(Activity from) {
		Intent last = shadowOf(from).peekNextStartedActivity();
		return last != null && last.getComponent() != null;
	}

	/** The staff account logged in at the store of the given row of the store list: the merchant home. */
	protected Activity staffHome(int row) {
		Activity login = loginScreen();
		typeLogin(login, STAFF, PASSWORD);
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), row);
		return nextScreen(login);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the dialog shown last, empty when none shows. */
	protected static List<String> dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> out = new ArrayList<>();
		if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
