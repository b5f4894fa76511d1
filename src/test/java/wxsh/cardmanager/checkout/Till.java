package wxsh.cardmanager.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps through the merchant screens that lead to checkout, as a cashier taps them. */
final class Till {
	private Till() {
	}

	/** The device is used by touch, as a phone is (lists then take no focus when a row is tapped). */
	static void touchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** Taps the home grid's module of the given type and returns the screen it opens. */
	static Activity module(Activity home, String type) {
		GridView grid = (GridView) home.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (type.equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				Screens.settle();
				return Screens.next(home);
			}
		}
		throw new AssertionError("no module " + type);
	}

	/** 会员管理 → search by name or phone → the first hit's detail. */
	static Activity member(Activity home, String query) {
		Activity users = module(home, "209");
		users.findViewById(R.id.view_userinfor_headview_searchinfo).performClick();
		Screens.settle();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.view_popupwindow_membersearch_searchinfo)).setText(query);
		Screens.settle();
		ListView list = (ListView) pop.findViewById(R.id.view_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Screens.settle();
		return Screens.next(users);
	}

	/** Member detail → 消费记录. */
	static Activity consumeRecords(Activity detail) {
		return tap(detail, R.id.activity_memberdetials_consumeView);
	}

	/** Member detail → 消费记录 → 结账. */
	static Activity checkout(Activity detail) {
		return tap(consumeRecords(detail), R.id.activity_member_consumerecord_rightview);
	}

	/** Taps a view and returns the screen it opened. */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
		return Screens.next(a);
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
		Screens.settle();
	}

	/** The text of the QR code an image view shows, read back with ZXing as a phone camera would. */
	static String qr(ImageView view) throws Exception {
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** Taps a record of a pull-to-refresh list, past its header row. */
	static void tapRecord(ListView list, int row) {
		int p = row + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(p), p, p);
		Screens.settle();
	}

	/** Taps a row of the list in the popup window shown last. */
	static void pickInPopup(int listId, int row) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Screens.settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The first view of the given id under the list's row at index row (rows are the list's children). */
	static View inRow(ViewGroup list, int row, int id) {
		return list.getChildAt(row).findViewById(id);
	}
}
