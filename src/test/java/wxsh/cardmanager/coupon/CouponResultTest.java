package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 4: who received and who used a coupon, from the counts on its details screen. */
public class CouponResultTest extends CouponSteps {

	@Test
	public void receivedAndUsedLists() throws Exception {
		CouponHandoutTest.addVip("李雷", "13900000005", 1);
		synchronized (server) {
			com.google.gson.JsonObject vt = server.db().get("viptickets", 1).deepCopy();
			vt.addProperty("vip_id", 2);
			server.db().insert("viptickets", vt);
		}
		Activity d = details("洗车抵用券");
		see(d, "洗车抵用券");
		assertEquals("3", text(d, R.id.activity_coupondetials_receive));
		assertEquals("1", text(d, R.id.activity_coupondetials_use));

		tap(d, R.id.activity_coupondetials_receiveview);
		Activity received = next(d);
		see(received, "已领优惠券", "王芳", "13900000002", "已用", "李雷", "未用");
		type(received, R.id.fragment_couponresult_searchinfo, "李");
		until(() -> !Screens.texts(received).contains("王芳"));
		see(received, "李雷");
		assertFalse(Screens.texts(received).contains("王芳"));

		tap(d, R.id.activity_coupondetials_useview);
		Activity used = next(d);
		see(used, "已用优惠券", "王芳", "已用");
		Screens.show(used, "coupon-used");
		assertFalse(Screens.texts(used).contains("李雷"));
		assertFalse(Screens.texts(used).contains("未用"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
