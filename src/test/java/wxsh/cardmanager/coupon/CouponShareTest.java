/*
 * Walks the details menu's 分享 popup through each way of sharing a coupon that members pick up
 * themselves, reading the clipboard for the link and the WeChat command. The expected link is the
 * server base without /api plus the coupon page for id 1, and the command embeds that link. A
 * second test checks that a coupon the store hands out offers only 发放, and that an ended one hides
 * the menu button.
 */
package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 5: share a coupon members can pick up: QQ (its stand-in cancels), link, QR code, WeChat command. */
public class CouponShareTest extends CouponSteps {

	@Test
	public void shareByQqLinkCodeAndWeChatCommand() throws Exception {
		Activity d = details("洗车抵用券");
		share(d, "QQ好友");
		// QQ sharing ends in the cancel toast here.
		toast("取消分享！");

		share(d, "复制链接");
		toast("链接已复制");
		String link = clipboard();
		assertEquals(server.baseUrl().replace("/api", "") + "/mobile/ticket.html?id=1", link);

		share(d, "二维码");
		Activity code = next(d);
		see(code, "二维码分享", "洗车抵用券");
		Screens.show(code, "coupon-share-code");
		assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.activity_active_share_code_qrcode)).getDrawable()).getBitmap());

		share(d, "微信好友");
		// The command dialog is a fragment added later, so wait until the fragment manager holds
		// it under its tag.
		until(() -> ((FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("mDialogTypeEditFragment") != null);
		DialogFragment command = (DialogFragment) ((FragmentActivity) d).getSupportFragmentManager().findFragmentByTag("mDialogTypeEditFragment");
		android.view.View dialog = command.getDialog().getWindow().getDecorView();
		// The command joins the store name, the coupon name and the link between ￥ marks.
		String says = "复制这条信息打开微信查看【惠民洗车(文一店)】洗车抵用券 ￥" + link + "￥";
		assertNotNull(find(dialog, says));
		dialog.findViewById(R.id.fragmen_dialog_custom_layout_confirm).performClick();
		toast("已复制到剪贴板");
		assertEquals(says, clipboard());
	}

	/** Only a coupon members pick up themselves can be shared; one the store hands out offers 发放 alone; an ended one nothing. */
	@Test
	public void menuFollowsHowTheCouponIsObtained() {
		Activity d = details("会员专享券");
		tap(d, R.id.activity_coupondetials_rightview);
		ListView menu = listIn(popup().getContentView());
		row(menu, "发放");
		// A coupon the store hands out has a one-entry menu: no 分享.
		assertEquals(1, menu.getAdapter().getCount());
		popup().dismiss();

		Activity ended = details("打蜡优惠券");
		// The ended mark only appears once the details have loaded.
		until(() -> ended.findViewById(R.id.activity_coupondetials_statusimg).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, ended.findViewById(R.id.activity_coupondetials_statusimg).getVisibility());
		assertEquals(View.GONE, ended.findViewById(R.id.activity_coupondetials_rightview).getVisibility());
	}

	/**
	 * Opens the menu, picks 分享, then taps the way's label in the share popup that follows.
	 */
	private void share(Activity d, String way) {
		tap(d, R.id.activity_coupondetials_rightview);
		pick(listIn(popup().getContentView()), "分享");
		tapText(popup().getContentView(), way);
	}

	/**
	 * Reads the first clip item's text; this fails if nothing was copied.
	 */
	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}
}
