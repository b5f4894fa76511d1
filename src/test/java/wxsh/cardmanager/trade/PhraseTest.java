package wxsh.cardmanager.trade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** 常用语: the staff's common phrases, kept in the app's SQLite database, picked into a trade photo. */
public class PhraseTest extends Steps {
	/** Each test's app has its own files: the helper kept from the last test is let go. */
	@Before
	public void freshDatabase() {
		OpenHelperManager.setHelper(null);
	}

	private static void add(Activity phrases, String text) {
		phrases.findViewById(R.id.activity_normalphrase_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) find(d.getWindow().getDecorView(), EditText.class, null)).setText(text);
		press(d, "添加");
	}

	private static ListView phrases(Activity a) {
		return list(a, R.id.activity_normalphrase_listview);
	}

	/** The phrases stored for a staff, read straight from the database file. */
	private static List<String> stored(String staff) {
		List<String> l = new ArrayList<>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("cardmanager.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT content FROM TABLE_NormalPhrase WHERE staff_id = ? ORDER BY id", new String[] {staff})) {
			while (c.moveToNext()) l.add(c.getString(0));
		} finally {
			db.close();
		}
		return l;
	}

	@Test
	public void addDeleteKeepAndPickPhrases() throws Exception {
		Activity camera = camera();
		Activity picker = tap(camera, R.id.activity_tradcamera_normalphrases);
		add(picker, "洗车一次30元");
		add(picker, "打蜡一次80元");
		Screens.show(picker, "phrase-1-added");
		assertEquals(Arrays.asList("洗车一次30元", "打蜡一次80元"), rows(phrases(picker)));
		ListView l = phrases(picker);
		l.getAdapter().getView(1, null, l).findViewById(R.id.listview_selected_item_name).performLongClick();
		press(ShadowDialog.getLatestDialog(), "确定");
		add(picker, "精洗一次50元");
		assertEquals(Arrays.asList("打蜡一次80元", "精洗一次50元"), rows(phrases(picker)));
		assertEquals(Arrays.asList("打蜡一次80元", "精洗一次50元"), stored("1"));

		// the app's database is opened anew, as after a restart
		OpenHelperManager.getHelper(picker, wxsh.cardmanager.db.DatabaseHelper.class).close();
		OpenHelperManager.setHelper(null);
		picker.finish();
		picker = tap(camera, R.id.activity_tradcamera_normalphrases);
		assertEquals(Arrays.asList("打蜡一次80元", "精洗一次50元"), rows(phrases(picker)));
		clickRow(phrases(picker), 2);
		answer(camera, picker);
		assertEquals("精洗一次50元", text(camera, R.id.activity_tradcamera_say));

		// ticked phrases come back joined when the picker is saved
		picker = tap(camera, R.id.activity_tradcamera_normalphrases);
		add(picker, "洗车");
		l = phrases(picker);
		l.getAdapter().getView(1, null, l).findViewById(R.id.listview_selected_item_checked).performClick();
		l.getAdapter().getView(3, null, l).findViewById(R.id.listview_selected_item_checked).performClick();
		picker.findViewById(R.id.activity_normalphrase_save).performClick();
		answer(camera, picker);
		assertEquals("打蜡一次80元,洗车", text(camera, R.id.activity_tradcamera_say));
	}
}
