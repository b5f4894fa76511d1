/*
 * Edits every field of the store profile (module 201) and checks the stores row the test server
 * keeps after saving. Sort comes from a picker answered through pick, area from a three-level
 * list, the address from MapActivity fed a made-up geocoder answer, and hours from time picker
 * dialogs. The logo and two gallery photos go through photo, then one gallery photo is deleted
 * with a long press. Only the final save writes the text fields, while each gallery photo and its
 * deletion reach the server's storeimages at once.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.MapActivity;

/** Store profile (商店信息): every field, the map point and the photos. */
public class StoreProfileTest extends ShopTest {
	@Test
	public void editTheStoreProfile() throws Exception {
		Activity shop = module(home(0), "201");
		// The seeded store's values, joined by "|", as the screen first shows them.
		assertEquals("惠民洗车(文一店)|汽车服务|浙江省/杭州市/西湖区|文一路100号|08:00|20:00", text(shop, R.id.activity_shopdetial_shopname) + "|"
				+ text(shop, R.id.activity_shopdetial_sort) + "|" + text(shop, R.id.activity_shopdetial_area) + "|"
				+ text(shop, R.id.activity_shopdetial_address) + "|" + text(shop, R.id.activity_shopdetial_starttime) + "|"
				+ text(shop, R.id.activity_shopdetial_endtime));
		type(shop, R.id.activity_shopdetial_shopname, "惠民洗车(文一旗舰店)");
		shop.findViewById(R.id.activity_shopdetial_sortview).performClick();
		pick(shop, sort -> {
			// Row 2 (header included) is the 餐饮美食 sort.
			tapRow(list(sort, R.id.activity_sortselect_listview), 2);
			click(sort, R.id.activity_sortselect_saveview);
		});
		assertEquals("餐饮美食", text(shop, R.id.activity_shopdetial_sort));

		shop.findViewById(R.id.activity_shopdetial_areaview).performClick();
		// The area screen is opened by hand and never sent back with receiveResult; the shop shows
		// the choice only after returnTo below.
		Activity area = Screens.open(shadowOf(shop).getNextStartedActivityForResult().intent);
		ListView areas = list(area, R.id.activity_areaselect_listview);
		// Row 1 is tapped twice, once per level (province, then city), and each tap's request is
		// waited for before the next level.
		tapRow(areas, 1);
		Screens.settle();
		tapRow(areas, 1);
		Screens.settle();
		// At the district level the list holds two rows; row 2 is 拱墅区 and finishes the screen.
		assertEquals(2, areas.getAdapter().getCount() - areas.getHeaderViewsCount());
		tapRow(areas, 2);
		assertTrue(area.isFinishing());
		returnTo(shop);
		assertEquals("浙江省/杭州市/拱墅区", text(shop, R.id.activity_shopdetial_area));

		click(shop, R.id.activity_shopdetial_address);
		MapActivity map = (MapActivity) Screens.next(shop);
		type(map, R.id.activity_map_address, "莫干山路1号");
		click(map, R.id.activity_map_saveview);
		// No geocoder answers in the test, so the save is followed by a hand-built result; its
		// latitude 30.3012 is later saved as location_lat.
		map.onGetGeoCodeResult(found(30.3012, 120.1456));
		assertTrue(map.isFinishing());
		returnTo(shop);
		assertEquals("莫干山路1号", text(shop, R.id.activity_shopdetial_address));

		// 9:30 and 22:00 come back as "09:30" and "22:00" in open_time and close_time.
		hours(shop, R.id.activity_shopdetial_starttime, 9, 30);
		hours(shop, R.id.activity_shopdetial_endtime, 22, 0);
		type(shop, R.id.activity_shopdetial_desc, "洗车、打蜡、内饰清洁");
		shop.findViewById(R.id.activity_shopdetial_img).performClick();
		photo(shop, "logo");
		ViewGroup photos = (ViewGroup) shop.findViewById(R.id.activity_shopdetial_contentview);
		for (String name : new String[] {"hall", "front"}) {
			shop.findViewById(R.id.activity_shopdetial_camera).performClick();
			photo(shop, name);
		}
		assertEquals(2, server.db().where("storeimages", "store_id", "1").size());
		// Two stored images but three children: the content view holds one view beside the photos.
		assertEquals(3, photos.getChildCount());
		// Long-pressing the first photo asks for confirmation; after 确定 only image id 2 is left,
		// on the server and on screen.
		photos.getChildAt(0).performLongClick();
		tapDialog("确定");
		List<JsonObject> left = server.db().where("storeimages", "store_id", "1");
		assertEquals(1, left.size());
		assertEquals(2, left.get(0).get("id").getAsLong());
		assertEquals(2, photos.getChildCount());
		Screens.show(shop, "store-profile");
		tap(shop, R.id.activity_shopdetial_save);
		// The save sends all fields together and is answered with the 修改成功 toast.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject st = server.db().get("stores", 1);
		assertEquals("惠民洗车(文一旗舰店)|餐饮美食|拱墅区|莫干山路1号|09:30|22:00|洗车、打蜡、内饰清洁|30.3012", st.get("store_name").getAsString()
				+ "|" + st.get("class_name").getAsString() + "|" + st.get("district_name").getAsString() + "|"
				+ st.get("address").getAsString() + "|" + st.get("open_time").getAsString() + "|" + st.get("close_time").getAsString()
				+ "|" + st.get("store_desc").getAsString() + "|" + st.get("location_lat").getAsString());
		assertTrue(st.get("logo_img").getAsString().endsWith(".png"));
	}

	/** What Baidu's geocoder answers for the typed address. */
	static GeoCodeResult found(double lat, double lng) {
		GeoCodeResult r = new GeoCodeResult();
		// The result has no setter for its location, so the field is set by reflection.
		ReflectionHelpers.setField(r, "mLocation", new LatLng(lat, lng));
		return r;
	}

	/**
	 * click shows the time dialog; the positive button hands the set hour and minute to the
	 * screen's listener.
	 */
	private static void hours(Activity a, int id, int hour, int minute) {
		click(a, id);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
