/*
 * Opens a received alliance invitation. It fetches the card through ReceiveCardPresenter, shows
 * the inviting shop's logo and the cover style the card specifies, then hands everything to the
 * second page. onCreate picks the fetch call from the entry type and message id, and the presenter
 * answers through showCard, showError, setStatus or onAuthRequired. showCard waits two seconds on
 * handler, then enables swipes, posts a sticky ReceiveInviteEvent and starts the next page. A left
 * swipe repeats that hand-off, a right swipe closes the page, and onDestroy clears the handler so
 * the delayed step never runs on a destroyed page.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.beans.alliance.invitationcard.ReceiveInviteEvent;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.alliance.invitation.receive.ReceiveCardPresenter;
import wxsh.cardmanager.mvp.alliance.invitation.receive.ReceiveCardView;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.RoundImageView;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 商联接受激活
 */
public class NewReceiveCardOneActivity extends MvpActivity implements ReceiveCardView {

	@BindView(R.id.commonbar_title)
	TextView mTvTitle;
	@BindView(R.id.alliance_shop_logo)
	RoundImageView alliance_shop_logo;      //店铺logo
	@BindView(R.id.invitation_cover)
	RelativeLayout invitation_cover;        //邀请函封面

	private int cardIndex = 0;         // 商联背景选择下标

	private ReceiveInviteCardBean inviteCardBean;
	private String messageId;          // 商联邀请消息id
	private String topMessage;
	private boolean isVip = false;
	private String successCode;
	/**
	 * Defaults to "002", but is overwritten with whatever the extras hold, including null when the
	 * key is absent.
	 */
	private String enterType = "002";  // 进入方式
	private String isProcess = "";
	private String memberId;

	/**
	 * Stays 1 unless the presenter calls setStatus before the event is built.
	 */
	private int status = 1;
	private Handler handler = new Handler();    // 延时跳转下一页，页面销毁时取消


	@Override
	protected BasePresenter createPresenterFactory() {
		return createPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_receive_card_one);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			enterType = bundle.getString("key_bundle_ally_enter_type");
			messageId = bundle.getString("key_bundle_ally_shop_messgae_id");
			memberId = bundle.getString("member_id");
			isProcess = bundle.getString("key_bundle_is_process");
		}

		// Example: "002" or "003" loads the card by message id, and any other value, null
		// included, uses loadReceivedInviteCard. With no message id nothing is fetched, no loading
		// dialog appears and showCard is never reached.
		if ("002".equals(enterType) || "003".equals(enterType)) {
			if (messageId != null) {
				showCancelableLoadingDialog("", false);
				((ReceiveCardPresenter) presenter).loadInviteCard(messageId);       //根据消息id，获取商联邀请函
			}
		} else {
			if (messageId != null) {
				showCancelableLoadingDialog("", false);
				((ReceiveCardPresenter) presenter).loadReceivedInviteCard(messageId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops the two-second hand-off from starting the next page
		// after this one is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected ReceiveCardPresenter createPresenter() {
		return new ReceiveCardPresenter(this);
	}

	@OnClick(R.id.commonbar_back)
	void clickBack(View v) {
		onBackPressed();
	}

	@Override
	public void onAuthRequired() {
		dismissLoadingDialog();
		DialogUtils.openActivity(this, NewReceiveCardOneActivity.class);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTvTitle.setText("");
	}

	@Override
	public void showCard(ReceiveInviteCardBean inviteCardBean, String inviteName, boolean isVip, String successCode) {
		dismissLoadingDialog();
		this.inviteCardBean = inviteCardBean;
		// The card's show_index drives both this page's cover and the index passed to the next
		// page.
		cardIndex = this.inviteCardBean.getShow_index();
		updateCardBackground();          //更新本页面背景样式
		this.topMessage = inviteName;
		this.isVip = isVip;
		this.successCode = successCode;
		Glide.with(this).load(inviteCardBean.getLogo_img())
				.transform(AllianceLogoTransform.create(this, inviteCardBean.getStore_name()))
				.dontAnimate()
				.skipMemoryCache(false)
				.into(alliance_shop_logo);
		// 跳转下一页
		Intent intent = new Intent(NewReceiveCardOneActivity.this, NewReceiveCardTwoActivity.class);
		intent.putExtra("key_bundle_invitation_card_back_index", cardIndex);   // 商联背景选择下标
		// The event is built now, so it captures status as it is at this moment; a later setStatus
		// does not change it.
		ReceiveInviteEvent receiveInviteEvent = new ReceiveInviteEvent();
		receiveInviteEvent.setEnterType(enterType);
		receiveInviteEvent.setIs_process(isProcess);
		receiveInviteEvent.setReceiveInviteCardBean(inviteCardBean);
		receiveInviteEvent.setStatus(status);
		receiveInviteEvent.setTopMessage(inviteName);
		receiveInviteEvent.setVip(isVip);
		receiveInviteEvent.setSuccessCode(successCode);
		receiveInviteEvent.setMember_id(memberId);
		receiveInviteEvent.setMessage_id(messageId);
		// Swipes are wired up only inside this callback, so for the first two seconds the cover
		// ignores them. Inside the lambda, this refers to the activity.
		handler.postDelayed(() -> {
			invitation_cover.setLongClickable(true);
			invitation_cover.setOnTouchListener(new ReceiveCardOneSwipeListener(this));     //左滑,右滑页面切换
			// Sticky posting keeps the event in EventBus, so a page that registers later with a
			// sticky subscriber still receives it.
			EventBus.getDefault().postSticky(receiveInviteEvent);     //把邀请函数据交给下一页
			startActivity(intent);
			//切换页面效果
			overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
		},2000L);
	}

	@Override
	public void showError(String msg) {
		dismissLoadingDialog();
		ToastUtil.showToast(msg);
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	//更新本页面背景样式
	private void updateCardBackground() {
		// Only indexes 0 and 1 have covers; any other show_index keeps the current background.
		switch (cardIndex) {
			case 0:
				invitation_cover.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
				break;
			case 1:
				invitation_cover.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
				break;
		}
	}

	//左滑,右滑页面切换
	private class ReceiveCardOneSwipeListener extends SwipeGestureListener {

		public ReceiveCardOneSwipeListener(Context mContext) {
			super(mContext);
		}

		@Override
		public boolean onSwipeLeft() {
			Intent intent = new Intent(NewReceiveCardOneActivity.this, NewReceiveCardTwoActivity.class);
			intent.putExtra("key_bundle_invitation_card_back_index", cardIndex);  // 选择商联背景
			// Built from the fields showCard stored; topMessage holds the same inviteName the
			// timed hand-off used.
			ReceiveInviteEvent receiveInviteEvent = new ReceiveInviteEvent();
			receiveInviteEvent.setEnterType(enterType);
			receiveInviteEvent.setIs_process(isProcess);
			receiveInviteEvent.setReceiveInviteCardBean(inviteCardBean);
			receiveInviteEvent.setStatus(status);
			receiveInviteEvent.setTopMessage(topMessage);
			receiveInviteEvent.setVip(isVip);
			receiveInviteEvent.setSuccessCode(successCode);
			receiveInviteEvent.setMember_id(memberId);
			receiveInviteEvent.setMessage_id(messageId);
			EventBus.getDefault().postSticky(receiveInviteEvent);
			startActivity(intent);
			// 切换页面效果
			overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
			return super.onSwipeLeft();
		}

		@Override
		public boolean onSwipeRight() {
			finish();
			//切换页面效果
			overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
			return super.onSwipeRight();
		}
	}
}
