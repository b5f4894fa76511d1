/*
 * Drives the trade-photo screens end to end against the server held in Steps. shoot feeds the
 * camera screen a generated picture and returns the crop screen, answer hands the crop back, and
 * send types a description and submits, which lands on the member's records. stored writes photo
 * rows straight into the server's tradephotos table with times in seconds, so a row can be made
 * overdue without waiting. The tests then compare what the screens show with the status numbers in
 * the rows: 1 while waiting, 2 once confirmed and 4 once cancelled.
 */
package wxsh.cardmanager.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.ImageActivity;

/** 交易拍照: photograph a member's trade for him to confirm, follow it, confirm, cancel or resend it. */
public class TradePhotoTest extends Steps {
	/**
	 * Seconds in a day, because add_time and push_time are stored as whole seconds. stored(2 *
	 * DAY, ...) dates a row 172800 seconds back, past the one day after which the message box
	 * counts it as overtime.
	 */
	private static final long DAY = 86400;

	/** The camera (or the album) hands the screen a picture of the given size; the crop screen opens on it. */
	private static Activity shoot(Activity camera, int button, int width, int height) throws Exception {
		// A camera answer points at the app's fixed capture path; an album answer switches to a
		// file in the cache folder below.
		File pic = new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA);
		// a fresh device: with the app's folder there the system would hand the file to a media scanner, not here
		clear(new File(PgwPath.SD_HOST_PATH));
		camera.findViewById(button).performClick();
		// The click asked for a result, and keeping that request's intent lets receiveResult below
		// answer the same request.
		Intent ask = shadowOf(camera).getNextStartedActivityForResult().intent;
		if (button == R.id.activity_tradcamera_localpic) pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		// The picture of the requested size is written before the result is delivered, because the
		// result carries only the file's Uri.
		picture(pic, width, height);
		shadowOf(camera).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		return next(camera);
	}

	/**
	 * Deletes depth first: children go before their folder, because File.delete fails on a folder
	 * that still holds entries. listFiles gives null for a plain file or a missing path, which
	 * ends the recursion there, and a failed delete is ignored.
	 */
	private static void clear(File f) {
		File[] in = f.listFiles();
		if (in != null) for (File c : in) clear(c);
		f.delete();
	}

	/** Sends the typed trade with its pictures; the member's records open. */
	private static Activity send(Activity camera, String desc) {
		((EditText) camera.findViewById(R.id.activity_tradcamera_say)).setText(desc);
		camera.findViewById(R.id.activity_tradcamera_submit).performClick();
		// Settling after the click lets the work the submit sets off run before the next started
		// screen is looked up.
		Screens.settle();
		return next(camera);
	}

	/** A photo of member 王芳's trade taken by 张明, sent the given seconds ago. */
	private JsonObject stored(long ago, long trustee) {
		// Seconds since the epoch, set back by ago: with ago = 60, the row was added and pushed a
		// minute before the test runs.
		long t = System.currentTimeMillis() / 1000 - ago;
		// Gson's parser is lenient, so it reads the unquoted keys and single-quoted strings.
		// Status 1 is the waiting state the first test also finds on a freshly sent photo.
		JsonObject o = new JsonParser().parse("{store_id:1,vip_id:1,member_id:1,member_name:'王芳',member_phone:'13900000002',content:'打蜡一次',"
				+ "Images:[],staff_id:1,staff_name:'张明',staff_account:'zhangming',status:1}").getAsJsonObject();
		// A trustee of 0 means none and leaves the trustee name empty. Any other id gives the
		// taker's name, and the second test finds such a photo on the detail screen with a 确认
		// button.
		o.addProperty("trustee_id", trustee);
		o.addProperty("trustee", trustee == 0 ? "" : "张明");
		o.addProperty("add_time", t);
		o.addProperty("push_time", t);
		// The insert fills in the row's id, which the next line reads back. Both steps run under
		// the server's lock, as the other direct write to its db in these tests does.
		synchronized (server) {
			server.db().insert("tradephotos", o);
			// tradephoto_id joins TP, the seconds and the id: t = 1000 with id 3 gives TP10003.
			o.addProperty("tradephoto_id", "TP" + Long.toString(t) + o.get("id"));
		}
		// Later asserts read status and push_time off this returned object after the app has acted
		// on the row, so they rely on the table holding this object itself.
		return o;
	}

	/**
	 * Follows one photo from a 400x300 camera shot through sending to cancelling, and checks the
	 * server row and the records list after each step.
	 */
	@Test
	public void photographATradeFollowItAndCancel() throws Exception {
		Activity camera = camera();
		Activity shear = shoot(camera, R.id.activity_tradcamera_camerapic, 400, 300);
		shear.findViewById(R.id.act_shearimage_save).performClick();
		answer(camera, shear);
		// One saved crop puts one thumbnail in the content row.
		assertEquals(1, ((LinearLayout) camera.findViewById(R.id.activity_tradcamera_contentview)).getChildCount());
		// Submitting while the description is still empty only shows a toast, so no row is sent
		// until send fills it in.
		camera.findViewById(R.id.activity_tradcamera_submit).performClick();
		assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
		Activity records = send(camera, "洗车一次，已付现金30元");
		assertEquals("已发送给会员确认", ShadowToast.getTextOfLatestToast());
		JsonObject p = server.db().first("tradephotos", "content", "洗车一次，已付现金30元");
		assertEquals(1, p.get("status").getAsInt());
		String url = p.getAsJsonArray("Images").get(0).getAsJsonObject().get("image_url").getAsString();
		assertTrue(url, url.endsWith(".jpg"));
		ListView l = list(records, R.id.activity_tradcameramsguser_listview);
		// \\S+ stands for the time column, whose text depends on the clock.
		assertTrue(rows(l).get(0), rows(l).get(0).matches("王芳\\( 13900000002 \\) \\S+ 等待确认 洗车一次，已付现金30元"));
		clickRow(l, 1);
		Activity detail = next(records);
		Screens.show(detail, "trade-4-detail");
		assertEquals("等待确认", text(detail, R.id.activity_tradcameradetials_status));
		assertEquals("张明(工号  zhangming)", text(detail, R.id.activity_tradcameradetials_people));
		assertFalse("only the trustee confirms", shown(detail, R.id.activity_tradcameradetials_confirm));
		detail.findViewById(R.id.activity_tradcameradetials_cancel).performClick();
		Screens.settle();
		assertEquals("已取消", text(detail, R.id.activity_tradcameradetials_status));
		// Once the photo is cancelled, the whole bottom bar is hidden, so nothing further can be
		// done to it.
		assertFalse(shown(detail, R.id.activity_tradcameradetials_bottomview));
		// p was fetched before the cancel and still reflects it: its status moved from 1 to 4.
		assertEquals(4, p.get("status").getAsInt());
		// The rows are read again after returning, so the first row must have been refreshed.
		returnTo(records);
		assertTrue(rows(l).get(0).contains("已取消"));
	}

	/**
	 * Unanswered for a day a photo is overtime: the message box counts it, the taker sends it again;
	 * the staff a member entrusted his card to confirms for him.
	 */
	@Test
	public void messageBoxResendAndTrusteeConfirm() throws Exception {
		// late is two days old with no trustee, so it is overtime. entrusted is a minute old and
		// names a trustee, so it waits. The message box therefore shows waiting and overtime
		// counts but no confirmed count.
		JsonObject late = stored(2 * DAY, 0), entrusted = stored(60, 1);
		Activity trad = tradeList();
		assertTrue("unread marker", shown(trad, R.id.activity_tradlist_messagesicon));
		Activity box = tap(trad, R.id.activity_tradlist_messages);
		Screens.show(box, "trade-5-messages");
		assertTrue(shown(box, R.id.activity_tradcameramessage_waitNum));
		assertTrue(shown(box, R.id.activity_tradcameramessage_goneNum));
		assertFalse(shown(box, R.id.activity_tradcameramessage_downNum));
		Activity detail = openRow(box, R.id.activity_tradcameramessage_goneview);
		assertEquals("已超时", text(detail, R.id.activity_tradcameradetials_status));
		assertEquals("重新发送", text(detail, R.id.activity_tradcameradetials_confirm));
		detail.findViewById(R.id.activity_tradcameradetials_confirm).performClick();
		Screens.settle();
		assertEquals("等待确认", text(detail, R.id.activity_tradcameradetials_status));
		// Resending stamps a new push_time within the last minute, which is why the status reads
		// waiting again.
		assertTrue(late.get("push_time").getAsLong() > System.currentTimeMillis() / 1000 - 60);
		detail.finish();
		returnTo(box);
		// The all tab lists both photos. The asserts that follow expect its row 1 to be the
		// entrusted one, whose deposit line names the trustee.
		box.findViewById(R.id.activity_tradcameramessage_allview).performClick();
		Screens.settle();
		clickRow(shownList(box), 1);
		detail = next(box);
		assertTrue(text(detail, R.id.activity_tradcameradetials_desposit).contains("张明"));
		assertEquals("确认", text(detail, R.id.activity_tradcameradetials_confirm));
		detail.findViewById(R.id.activity_tradcameradetials_confirm).performClick();
		Screens.settle();
		assertEquals("已确认", text(detail, R.id.activity_tradcameradetials_status));
		// A confirm by the trustee sets the row's status to 2.
		assertEquals(2, entrusted.get("status").getAsInt());
	}

	/** Opens the only photo of a tab of the message box. */
	private static Activity openRow(Activity box, int tab) {
		// Each tab filters the list. If the tab does not hold exactly one photo, the assert
		// message prints the rows it found.
		box.findViewById(tab).performClick();
		Screens.settle();
		ListView l = shownList(box);
		assertEquals(rows(l).toString(), 1, rows(l).size());
		clickRow(l, 1);
		return next(box);
	}

	/** A tall picture is cropped to the square box; a short one is kept whole; the pictures show full screen. */
	@Test
	public void cropBeforeUploadAndViewFullScreen() throws Exception {
		Activity camera = camera();
		// A 600x1600 album picture is taller than the square crop box, so the box appears and the
		// saved crop comes back 240x240.
		Activity shear = shoot(camera, R.id.activity_tradcamera_localpic, 600, 1600);
		assertTrue("crop box", shown(shear, R.id.act_shearimage_cropimg));
		Screens.show(shear, "trade-6-crop-tall");
		shear.findViewById(R.id.act_shearimage_save).performClick();
		assertEquals("240x240", size(shear));
		answer(camera, shear);
		// A 400x300 shot fits, so the crop box stays hidden and the whole picture shows in the
		// result view.
		shear = shoot(camera, R.id.activity_tradcamera_camerapic, 400, 300);
		assertFalse(shown(shear, R.id.act_shearimage_cropimg));
		assertTrue(shown(shear, R.id.act_shearimage_result));
		shear.findViewById(R.id.act_shearimage_revolve).performClick();
		shear.findViewById(R.id.act_shearimage_save).performClick();
		// revolve turns the picture, which swaps its sides to 300x400, and the saved file is half
		// of that, 150x200.
		assertEquals("150x200", size(shear));
		answer(camera, shear);
		// Two saved crops give two thumbnails, and both are sent with the trade.
		assertEquals(2, ((LinearLayout) camera.findViewById(R.id.activity_tradcamera_contentview)).getChildCount());
		Activity records = send(camera, "两张凭证");
		clickRow(list(records, R.id.activity_tradcameramsguser_listview), 1);
		Activity detail = next(records);
		GridView imgs = (GridView) detail.findViewById(R.id.activity_tradcameradetials_gridview);
		assertEquals(2, imgs.getAdapter().getCount());
		// Tapping the grid's second picture, at position 1, must open the full-screen viewer on
		// that same page, which the ViewPager's current item below checks.
		imgs.performItemClick(imgs.getAdapter().getView(1, null, imgs), 1, 1);
		Activity full = next(detail);
		Screens.show(full, "trade-7-fullscreen");
		assertTrue(full instanceof ImageActivity);
		assertEquals("拍照详情", text(full, R.id.activity_image_title));
		assertEquals(1, ((android.support.v4.view.ViewPager) full.findViewById(R.id.activity_image_viewpager)).getCurrentItem());
	}

	/** The size of the picture the crop screen saved and hands back. */
	private static String size(Activity shear) {
		// The crop screen must have finished with RESULT_OK before its result intent is read.
		assertEquals(Activity.RESULT_OK, shadowOf(shear).getResultCode());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile reads only the file's header: it returns no
		// bitmap but fills outWidth and outHeight.
		o.inJustDecodeBounds = true;
		// The saved file's path comes back in the path extra.
		BitmapFactory.decodeFile(shadowOf(shear).getResultIntent().getStringExtra("path"), o);
		return o.outWidth + "x" + o.outHeight;
	}
}
