/*
 * Drives a logged-in member through the store's screens with Robolectric: from the card list to
 * the branch list and one branch's map, from a card's activity to its two share paths, and from
 * the messages list to notice pages. Each step taps a view, lets queued work run with
 * Screens.settle, picks up the started screen with Screens.next, and checks its texts, toasts,
 * clipboard or loaded URL. Shares are checked against the test server's shares table, which stays
 * empty when a share is cancelled and gains one row when the command is copied. The last test
 * feeds WXEntryActivity reply intents built by weChatReplies and checks what it broadcasts.
 */
package wxsh.cardmanager.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.clientnew.ClipNoticeDetailActivity;
import wxsh.cardmanager.ui.clientnew.NewActiveNewDetialsActivity;
import wxsh.cardmanager.ui.clientnew.NewActivePreviewActivity;
import wxsh.cardmanager.ui.clientnew.NewBranchActivity;
import wxsh.cardmanager.ui.clientnew.NewMapActivity;
import wxsh.cardmanager.wxapi.WXEntryActivity;

/** Jobs 6-7: the store's branches and map, its activities and notices, and sharing them. */
public class StoreAndShareTest extends MemberTest {

	@Test
	public void branchesOfTheStoreAndOneOnTheMap() throws Exception {
		Activity home = loginMember();
		ListView cards = list(home);
		// The adapter builds the row at position getHeaderViewsCount(), the first card after any
		// header views, and clicking that row's phone view opens the branch list.
		cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards).findViewById(R.id.listview_cardpark_item_phone).performClick();
		Activity branches = Screens.next(home);
		assertTrue(branches instanceof NewBranchActivity);
		assertTrue(Screens.texts(branches).containsAll(Arrays.asList("总店", "0571-88880001", "文一路100号")));
		// The main store's name, phone and address are checked among the screen's texts, and the
		// other two stores as the rows of the list inside the pull-to-refresh view.
		List<String> rows = rows(((PullToRefreshSwipemenuListView) branches.findViewById(R.id.view_pulltorefresh_swipemenulistview)).getRefreshableView());
		assertEquals(2, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("惠民洗车(文二店)") && rows.get(1).contains("学院路88号"));
		Screens.show(branches, "member-branches");

		Activity map = tapText(branches, "文二路50号");
		assertTrue(map instanceof NewMapActivity);
		assertTrue(Screens.texts(map).containsAll(Arrays.asList("惠民洗车(文二店)的位置", "惠民洗车(文二店)", "文二路50号")));
		Screens.show(map, "member-map");
		// no navigation app is installed here
		map.findViewById(R.id.view_map_nagative_navigate).performClick();
		Screens.settle();
		assertEquals("目前仅支持百度，高德地图", toast());
	}

	@Test
	public void activityOfTheCardIsSharedThroughQqAndTheCopiedCommand() throws Exception {
		Activity active = tapText(openCard(), "春季洗车节");
		assertTrue(active instanceof NewActiveNewDetialsActivity);
		assertTrue(Screens.texts(active).containsAll(Arrays.asList("文章", "春季洗车节", "三月起洗车满5次送打蜡一次", "活动进程：进行中...")));
		Screens.show(active, "member-activity");

		active.findViewById(R.id.activity_activenewdetials_shareview).performClick();
		Screens.settle();
		// Choosing QQ here ends in the cancelled toast, and a cancelled share writes no share row.
		popupTap("QQ好友");
		assertEquals("取消分享！", toast());
		assertTrue(server.db().all("shares").isEmpty());

		active.findViewById(R.id.activity_activenewdetials_shareview).performClick();
		Screens.settle();
		popupTap("复制口令");
		// The copy-command dialog is looked up by its fragment tag, and its content is searched in
		// the dialog's own window because a dialog is not part of the activity's view tree.
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) active).getSupportFragmentManager().findFragmentByTag("mDialogTypeEditFragment");
		// The command wraps the activity page in ￥ marks. The page URL is the server's base URL
		// with every "/api" removed, followed by /mobile/activity.html?id=11.
		String command = "复制这条信息打开微信查看【惠民洗车(文一店)】春季洗车节 ￥" + server.baseUrl().replace("/api", "") + "/mobile/activity.html?id=11￥";
		// On failure, the message shows the activity's texts.
		assertTrue(Screens.texts(active).toString(), find(dialog.getDialog().getWindow().getDecorView(), command) != null);
		dialog.getDialog().findViewById(R.id.fragmen_dialog_custom_layout_confirm).performClick();
		Screens.settle();
		// Confirming puts exactly the command on the clipboard, which is read here through the
		// older android.text.ClipboardManager.
		assertEquals(command, ((ClipboardManager) active.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(string(R.string.empty_share_weixin), toast());
		JsonObject share = server.db().all("shares").get(0);
		// kind is read with getAsString, but bill_id and vip_id are appended through
		// JsonElement.toString, which keeps quotes around strings. So this check expects both
		// fields to be stored as numbers, 11 and 1.
		assertEquals("activity 11 1", share.get("kind").getAsString() + " " + share.get("bill_id") + " " + share.get("vip_id"));
	}

	@Test
	public void noticesInMessagesOpenTheirPageAndGetRead() throws Exception {
		Activity messages = tap(loginMember(), R.id.marketing);
		// Every notice starts with the unread mark.
		assertEquals(Arrays.asList("[未读] 会员红包", "[未读] 春季洗车节", "[未读] 新春红包", "[未读] 幸运大转盘"), titles(messages));

		// Row 2 opens the second title, so the list's row positions run one ahead of the titles
		// list.
		clickRow(list(messages), 2);
		Activity notice = Screens.next(messages);
		assertTrue(notice instanceof ClipNoticeDetailActivity);
		String page = server.baseUrl().replace("/api", "") + "/mobile/activity.html?id=11";
		assertTrue(shadowOf((WebView) notice.findViewById(R.id.activity_activepreview_webview)).getLastLoadedUrl().startsWith(page));
		// Opening a notice marks it read: only its title loses the unread mark, and the others
		// keep theirs.
		assertEquals(Arrays.asList("[未读] 会员红包", "春季洗车节", "[未读] 新春红包", "[未读] 幸运大转盘"), titles(messages));

		clickRow(list(messages), 1);
		// Row 1, the first title, opens the preview screen for activity 12 instead of the notice
		// detail.
		Activity preview = Screens.next(messages);
		assertTrue(preview instanceof NewActivePreviewActivity);
		assertTrue(shadowOf((WebView) preview.findViewById(R.id.activity_activepreview_webview)).getLastLoadedUrl()
				.startsWith(server.baseUrl().replace("/api", "") + "/mobile/activity.html?id=12"));
		Screens.show(preview, "member-preview");
	}

	private static List<String> titles(Activity messages) {
		List<String> rows = rows(list(messages));
		// Each row is cut at the first space found from two characters past "]". For "[未读] 会员红包
		// …", the "]" is at index 3, so the search starts at 5, past the space after the mark, and
		// "[未读] 会员红包" is kept. A read row has no "]", so indexOf gives -1, the search starts at 1,
		// and only the title is kept. A row with no such space makes substring throw, and the list
		// from rows must be modifiable.
		rows.replaceAll(r -> r.substring(0, r.indexOf(' ', r.indexOf(']') + 2)));
		return rows;
	}

	@Test
	public void weChatShareResultIsBroadcastAndTheCallbackScreenCloses() {
		// ERR_OK is the success reply, and the callback screen finishes after it.
		Activity ok = weChatReplies(SendMessageToWX.Resp.ErrCode.ERR_OK);
		assertTrue(ok.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast carries the success action with share_way set to share_way_wx.
		assertEquals("wxsh.cardmanager.ACTION_SUCCESS", sent.get(sent.size() - 1).getAction());
		assertEquals("share_way_wx", sent.get(sent.size() - 1).getStringExtra("share_way"));

		// The broadcast count is taken before the cancelled reply, so the next check shows that a
		// cancel sends nothing.
		int before = sent.size();
		Activity cancelled = weChatReplies(SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL);
		assertTrue(cancelled.isFinishing());
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		// Neither reply writes a share row.
		assertFalse(server.db().all("shares").iterator().hasNext());
	}

	/** WeChat answering a share: the intent it sends to the app's WXEntryActivity. */
	private static Activity weChatReplies(int errCode) {
		// The response is written into a Bundle with the SDK's toBundle, and those extras go into
		// the intent together with the message fields set below.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		String content = "weixin://sendresp", pkg = "com.tencent.mm";
		// The content, version number and package passed to the call for _mmessage_checksum are
		// the same values given in their own extras, so change them together.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", 0x27000d00).putExtra("_mmessage_appPackage", pkg)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, pkg));
		// setup() runs the activity through create, start and resume, so the reply is handled
		// before the test checks isFinishing.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}
}
