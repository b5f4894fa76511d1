/*
 * Sends coupon 4 out from its details screen's menu and counts the vipticket rows the server
 * stores for that ticket. A batch goes to the card types the handout screen lists; a manual send
 * goes to one member found by phone. A second batch or a second manual send reaches nobody,
 * because each member already holds the limit of one. The last test then checks the member's side,
 * opening the member module and the coupons that member holds.
 */
package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;


import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 3: hand a coupon out to its card types in a batch or to one member; the per-member limit holds. */
public class CouponHandoutTest extends CouponSteps {

	@Test
	public void batchReachesEveryMemberOfTheCardTypesOnce() throws Exception {
		Activity d = details("会员专享券");
		Activity handout = handout(d);
		see(handout, "会员专享券", "普通卡", "金卡");
		Screens.show(handout, "coupon-batch");
		tap(handout, R.id.fragment_couponbatch_confirm);
		toast("发送成功");
		assertTrue(handout.isFinishing());
		// The two members of the ticked card types each get one copy.
		assertEquals(2, issued(4));
		back(d);
		see(d, "已领取", "2");

		tap(handout(d), R.id.fragment_couponbatch_confirm);
		toast("没有可发放的会员（已领满或无会员）");
		assertEquals(2, issued(4));
	}

	@Test
	public void batchGoesOnlyToTheCardTypesLeftTicked() throws Exception {
		Activity handout = handout(details("会员专享券"));
		see(handout, "普通卡", "金卡");
		// Unticking 金卡 leaves only the other card type, whose single member gets the coupon.
		tapAdapterRow(listIn(handout.findViewById(R.id.activity_couponhandout_contentview)), "金卡", 0);
		tap(handout, R.id.fragment_couponbatch_confirm);
		toast("发送成功");
		assertEquals(1, issued(4));
	}

	@Test
	public void oneMemberByPhoneUpToTheLimit() throws Exception {
		Activity d = details("会员专享券");
		Activity handout = manualTo(d, "13900000002");
		Screens.show(handout, "coupon-manual");
		tap(handout, R.id.fragment_manualcoupon_confirm);
		toast("发送成功");
		assertEquals(1, issued(4));
		back(d);

		tap(manualTo(d, "13900000002"), R.id.fragment_manualcoupon_confirm);
		toast("该会员已领满1张");
		assertEquals(1, issued(4));

		// Module 209 on the home grid opens the member list.
		Activity users = module("209");
		pick(listIn(users.getWindow().getDecorView()), "王芳");
		Activity member = next(users);
		tap(member, R.id.activity_memberdetials_couponView);
		Activity held = next(member);
		see(held, "未使用(3)", "会员专享券", "洗车抵用券");
		pick(listIn(held.findViewById(R.id.activity_membercoupon_contentView)), "会员专享券");
		Activity coupon = next(held);
		see(coupon, "会员专享券", "15.00", "满50.00元可用", "普通洗车");
		Screens.show(coupon, "coupon-member");
	}

	/** 发放 from the coupon's menu. */
	private Activity handout(Activity d) {
		tap(d, R.id.activity_coupondetials_rightview);
		pick(listIn(popup().getContentView()), "发放");
		return next(d);
	}

	/** The 手动发放 tab with the member found by phone and picked. */
	private Activity manualTo(Activity d, String phone) {
		Activity handout = handout(d);
		tap(handout, R.id.activity_couponhandout_manual);
		type(handout, R.id.fragment_manualcoupon_searchinfo, phone);
		// Let the search answer arrive before the result list is read.
		quick();
		pick(listIn(handout.findViewById(R.id.activity_couponhandout_contentview)), phone);
		see(handout, "王芳", "确定");
		return handout;
	}

	/**
	 * Counts every issued copy of the ticket; ticket_id is matched as text.
	 */
	private static int issued(long ticket) {
		return server.db().where("viptickets", "ticket_id", String.valueOf(ticket)).size();
	}
}
