/*
 * Follows a new store's first login through its address page, the map screen and the other-info
 * page, then checks the store record that the server holds. Further tests open the branch list,
 * the coupon centre and the allied store list through module() and assert on the texts they show.
 * dialogTexts and collect gather every TextView text in the latest dialog, so the welcome prompt
 * can be matched by its text.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.alliance.CouponTest;
import wxsh.cardmanager.ui.CouponDetialsActivity;
import wxsh.cardmanager.ui.MapActivity;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity;

/** The new store's address pages; the store's branches. */
public class NewStoreTest extends ShopTest {
	/** A new store's first home asks for its address: area and map point, then phone, hours and the rest. */
	@Test
	public void newStoreCompletesItsAddressThenItsOtherInfo() throws Exception {
		// Marking store 1 as new with an empty address makes the first home show the welcome
		// dialog that leads to the address page.
		server.set("stores", 1, "is_newstore", "1");
		server.set("stores", 1, "address", "");
		Activity main = home(0);
		assertTrue(dialogTexts().contains("恭喜您新店开张，赶紧去完善您的店铺信息吧~"));
		tapDialog("确定");
		Activity page = Screens.next(main);
		// Pressing next before any address is set only raises the fill-in-address toast.
		click(page, R.id.activity_shop_address_perfect_next);
		assertEquals("请填写店铺地址", ShadowToast.getTextOfLatestToast());
		click(page, R.id.activity_shop_address_perfect_address);
		MapActivity map = (MapActivity) Screens.next(page);
		type(map, R.id.activity_map_address, "文一路100号");
		click(map, R.id.activity_map_saveview);
		// The geocode result is fed straight into the map screen's callback, with coordinates from
		// StoreProfileTest.found, in place of a search answer.
		map.onGetGeoCodeResult(StoreProfileTest.found(30.2893, 120.1288));
		returnTo(page);
		assertEquals("文一路100号", text(page, R.id.activity_shop_address_perfect_address));
		click(page, R.id.activity_shop_address_perfect_next);
		Activity other = Screens.next(page);
		type(other, R.id.activity_perfect_other_average, "60");
		tap(other, R.id.activity_perfect_other_save);
		// After saving, the next started activity is read from the Robolectric shadow and compared
		// by class name to the coupon editor.
		assertEquals(AllyCouponAddOrEditActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		JsonObject st = server.db().get("stores", 1);
		// Only the address and the average pay were entered; open_time is 08:00 without being
		// typed on these pages.
		assertEquals("文一路100号|60|08:00", st.get("address").getAsString() + "|" + st.get("avgpay").getAsString() + "|" + st.get("open_time").getAsString());
	}

	/** 分店管理 lists the store's branches with their phone and address. */
	@Test
	public void branchesOfTheStore() throws Exception {
		Activity list = module(home(0), "203");
		Screens.show(list, "branches");
		assertEquals("分店管理", text(list, R.id.activity_list_title));
		// The store has two branches, and each shows its name, phone and address.
		assertEquals(2, ((ListView) list.findViewById(R.id.activity_list_listview)).getAdapter().getCount());
		assertTrue(Screens.texts(list).containsAll(List.of("惠民洗车(文二店)", "电话：0571-88880011", "文二路50号", "惠民洗车(学院路店)")));
	}

	/**
	 * Module 503 is the coupon centre; it lists the published coupons, and tapping its first row
	 * opens the coupon details screen.
	 */
	@Test
	public void couponCentreListsThePublishedCoupons() throws Exception {
		Activity list = module(home(0), "503");
		Screens.show(list, "coupon-centre");
		assertEquals("领券中心", text(list, R.id.activity_list_title));
		assertTrue(Screens.texts(list).containsAll(List.of("洗车抵用券", "打蜡优惠券", "满300减30")));
		ListView rows = (ListView) list.findViewById(R.id.activity_list_listview);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(Screens.next(list) instanceof CouponDetialsActivity);
	}

	/** 联盟商家 lists the allied stores. */
	@Test
	public void allyListShowsTheAlliedStore() throws Exception {
		// CouponTest.allied() is run before the module opens, so that the allied store exists when
		// 501 lists it.
		CouponTest.allied();
		Activity list = module(home(0), "501");
		assertEquals("联盟商家", text(list, R.id.activity_list_title));
		// The text list is passed as the failure message, so a failed contains shows everything
		// the screen showed.
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("惠民洗车(城西店)"));
	}

	/**
	 * Collects the text of every TextView in the latest dialog's window, parents before children.
	 */
	private static List<String> dialogTexts() {
		List<String> l = new java.util.ArrayList<>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), l);
		return l;
	}

	/**
	 * EditTexts are TextViews, so any typed text is collected as well; views that are neither
	 * TextView nor ViewGroup add nothing.
	 */
	private static void collect(android.view.View v, List<String> out) {
		if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
