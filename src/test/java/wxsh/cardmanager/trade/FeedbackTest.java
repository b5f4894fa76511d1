/*
 * Covers two feedback paths with the trade Steps helpers: help and feedback to the platform from
 * 我的, and members' feedback to the store in module 502 with staff replies. The first test reads
 * the help questions, is refused an empty feedback, then sends text with an album picture cropped
 * on the shear screen. The second seeds member feedback straight into the test server's data,
 * replies to the unreplied one and follows it onto the replied tab.
 */
package wxsh.cardmanager.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** 帮助与反馈 to the platform, and members' feedback to the store (module 502) with the staff's replies. */
public class FeedbackTest extends Steps {

	/** 我的 → 帮助与反馈. */
	private Activity help() {
		// Logs in as the staff account at store row 0; each tap waits and returns the screen the
		// tap starts.
		Activity main = loginStaff(0);
		Activity mine = tap(main, R.id.setup);
		return tap(mine, R.id.activity_safety_help);
	}

	@Test
	public void readHelpAndSendFeedbackWithAPicture() throws Exception {
		Activity help = help();
		Screens.show(help, "help-1-questions");
		// rows joins each row's shown texts with a space, so every entry is question then answer.
		assertEquals(Arrays.asList("如何给会员开卡？ 首页点会员管理，右上角添加会员，填写手机号并选择卡类型即可。",
				"交易拍照有什么用？ 拍下交易凭证发给会员确认，会员确认后留作记录，防止纠纷。"), rows(list(help, R.id.fragment_pulltorefresh_listview)));
		Activity feedback = tap(help, R.id.activity_helpfeedback_feedback);
		feedback.findViewById(R.id.activity_feedback_sendview).performClick();
		// Sending makes a request, so the refusal toast is there only after settling.
		Screens.settle();
		assertEquals("an empty feedback is refused", "发送失败", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.activity_feedback_input)).setText("希望增加按车牌查会员");
		feedback.findViewById(R.id.activity_feedback_camera).performClick();
		popup().getContentView().findViewById(R.id.view_popupwindow_photograpg_local).performClick();
		// The album choice starts a pick for a result; its intent is answered with the file's Uri.
		Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 300x200 JPEG is written into the cache directory as the album's picture.
		File pic = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"), 300, 200);
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Activity shear = next(feedback);
		shear.findViewById(R.id.act_shearimage_save).performClick();
		// answer hands the shear screen's result back to the feedback screen through the intent
		// that started it.
		answer(feedback, shear);
		assertTrue(((ImageView) feedback.findViewById(R.id.activity_feedback_upImage)).getDrawable() != null);
		feedback.findViewById(R.id.activity_feedback_sendview).performClick();
		Screens.settle();
		assertTrue("sent and closed", feedback.isFinishing());
		JsonObject f = server.db().first("feedbacks", "content", "希望增加按车牌查会员");
		assertEquals(1, f.get("store_id").getAsLong());
		assertEquals("1", f.get("type").getAsString());
		// The stored picture URL is fetched, and the test server answers it with 200.
		assertEquals("the picture is kept", 200, ((HttpURLConnection) new URL(f.get("profile_picture").getAsString()).openConnection()).getResponseCode());
	}

	private void memberFeedback(String json) {
		// The insert holds the server's lock, so it can't interleave with other code locking the
		// same object.
		synchronized (server) {
			server.db().insert("feedbacks", new JsonParser().parse(json).getAsJsonObject());
		}
	}

	@Test
	public void replyToAMembersFeedback() throws Exception {
		// Three feedbacks: store 1 unreplied (id 1), store 1 already replied, and one from store 2
		// that store 1's screens must not list.
		memberFeedback("{store_id:1,member_id:1,content:'洗完车窗上还有水渍',reply_content:'',type:'2',add_time:1710000000}");
		memberFeedback("{store_id:1,member_id:1,content:'服务很好',reply_content:'谢谢支持',reply_user:1,reply_time:1709000000,type:'2',add_time:1708000000}");
		memberFeedback("{store_id:2,member_id:1,content:'别的店的反馈',reply_content:'',type:'2',add_time:1710000000}");
		Activity box = shopModule(loginStaff(0), R.id.activity_shopping_bottomgridview, "502");
		Screens.show(box, "feedback-1-unreplied");
		// shownList returns the list of the tab that is visible, here the unreplied one.
		ListView unreplied = shownList(box);
		assertEquals(1, rows(unreplied).size());
		// Member 1's phone, two tokens without spaces, then the content.
		assertTrue(rows(unreplied).get(0), rows(unreplied).get(0).matches("13900000002 \\S+ \\S+ 洗完车窗上还有水渍"));
		clickRow(unreplied, 1);
		Activity reply = next(box);
		assertEquals("洗完车窗上还有水渍", text(reply, R.id.activity_userfeedback_reply_userdesc));
		// An empty reply is refused on the screen alone, so no settle is needed before reading the
		// toast.
		reply.findViewById(R.id.activity_userfeedback_reply_replybtn).performClick();
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.activity_userfeedback_reply_replymsg)).setText("已安排重新擦干，抱歉");
		reply.findViewById(R.id.activity_userfeedback_reply_replybtn).performClick();
		Screens.settle();
		assertTrue(reply.isFinishing());
		// Feedback id 1 is the first one inserted, the one just answered.
		assertEquals("已安排重新擦干，抱歉", server.db().get("feedbacks", 1).get("reply_content").getAsString());

		returnTo(box);
		// The same ListView is empty once the box has been restarted.
		assertEquals(Collections.emptyList(), rows(unreplied));
		box.findViewById(R.id.activity_userfeedback_hasreply).performClick();
		Screens.settle();
		ListView replied = shownList(box);
		Screens.show(box, "feedback-3-replied");
		// The replied tab now holds the seeded reply and the new one.
		assertEquals(2, rows(replied).size());
		// Each replied row names who replied, followed by two spaces and 回复：.
		assertTrue(rows(replied).get(0), rows(replied).get(0).contains("张明  回复："));
		// Row 1 (header included) is the feedback just answered, so its detail shows both texts.
		clickRow(replied, 1);
		Activity detail = next(box);
		assertEquals("洗完车窗上还有水渍", text(detail, R.id.activity_userfeedbackdetials_feedcontent));
		assertEquals("已安排重新擦干，抱歉", text(detail, R.id.activity_userfeedbackdetials_backcontent));
	}
}
