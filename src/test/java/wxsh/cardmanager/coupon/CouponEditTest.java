/*
 * Opens a published coupon's details screen and changes its issue quantity through an input
 * dialog. It changes the end date through a date dialog followed by a time dialog, then checks the
 * ticket row the test server keeps. A second test checks that an empty quantity, or one below what
 * was already handed out, is refused and leaves the stored 100.
 */
package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 2: change a published coupon's quantity or end date on its details screen. */
public class CouponEditTest extends CouponSteps {

	@Test
	public void changeQuantityAndEndDate() throws Exception {
		Activity d = details("会员专享券");
		see(d, "会员专享券", "商家发放", "100", "2036-01-01");
		Screens.show(d, "coupon-details");
		setQuantity(d, "200");
		toast("修改成功");
		JsonObject t = server.db().get("tickets", 4);
		assertEquals(200, t.get("publish_num").getAsInt());

		// The date dialog is followed by a time dialog; accepting that one with its default time
		// completes the change.
		pickDate(d, R.id.coupon_edit_endtime, 60);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Wait until end_time no longer holds its seeded value, that is, until the server has
		// taken the update.
		until(() -> t.get("end_time").getAsLong() != 2082758400L);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 60);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		// end_time is kept in seconds, so it is scaled to milliseconds and compared by calendar
		// day only.
		assertEquals(day, new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.get("end_time").getAsLong() * 1000)));
		assertEquals(200, t.get("publish_num").getAsInt());
		back(d);
		see(d, "200", day);
	}

	/** The quantity must be given, and can't fall below what was already handed out. */
	@Test
	public void quantityRules() {
		Activity d = details("洗车抵用券");
		setQuantity(d, "");
		toast("请输入发行量");
		// Close the dialog left open by the refusal so the next tap's dialog is the latest one.
		ShadowDialog.getLatestDialog().dismiss();
		setQuantity(d, "1");
		toast("发行量不能少于已发放数量");
		assertEquals(100, server.db().get("tickets", 1).get("publish_num").getAsInt());
	}

	private static void setQuantity(Activity d, String n) {
		tap(d, R.id.coupon_edit_public_num);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.fragmen_dialog_paypwd_pwd)).setText(n);
		dialog.findViewById(R.id.fragmen_dialog_paypwd_confirm).performClick();
		quick();
	}
}
