/*
 * Third page of a received invitation: it shows the invited city and industry, and styles its text
 * and background from the card's show index. Its data comes from the sticky ReceiveInviteEvent
 * posted by the first page, which reaches getVipInfo when onCreate registers with EventBus;
 * onDestroy unregisters. The learn-more button opens a web view on the app's ad URL, the next
 * button shows a fixed notice dialog, and a right swipe closes the page.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.alliance.invitationcard.ReceiveInviteEvent;
import wxsh.cardmanager.ui.clientnew.MemberWebViewActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 第三个页面
 */
public class NewReceiveCardThreeActivity extends BaseNewActivity {

	@BindView(R.id.commonbar_title)
	TextView mTitle;
	@BindView(R.id.invited_city)
	TextView invited_city;
	@BindView(R.id.invited_industry)
	TextView invited_industry;
	@BindView(R.id.invitation_content)
	LinearLayout invitation_content;
	@BindView(R.id.new_receive_card_tv_1)
	TextView new_receive_card_tv_1;
	@BindView(R.id.new_receive_card_tv_2)
	TextView new_receive_card_tv_2;
	@BindView(R.id.new_receive_card_tv_3)
	TextView new_receive_card_tv_3;


	/**
	 * Copied from the event's show_index; only 0 and 1 restyle the page.
	 */
	private int cardStyle = 0;
	private String messageId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_receive_card_three);
		mTitle.setText("");
		// An already posted sticky event is delivered during register, and getVipInfo writes to
		// the views at once, so the layout has to be set first.
		EventBus.getDefault().register(this);//注册EventBus
		invitation_content.setLongClickable(true);
		invitation_content.setOnTouchListener(new ReceiveCardThreeSwipeListener(this));//手势滑动事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);//注销EventBus
	}

	@OnClick(R.id.commonbar_back)
	void clickBack(View v) {
		onBackPressed();
	}

	@OnClick(R.id.alliance_receive_known)
	public void knownAlliance(View view) {
		Intent intent = new Intent(this, MemberWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("web_url", AppVarManager.getInstance().getAdUrl());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Receives the most recent sticky event even if it was posted before this page existed; a null
	 * event is ignored.
	 */
	@Subscribe(sticky = true)
	public void getVipInfo(ReceiveInviteEvent event) {
		if (event != null) {
			invited_city.setText(event.getReceiveInviteCardBean().getIndustry_restrict_name());
			invited_industry.setText(event.getReceiveInviteCardBean().getIndustry_class_name());
			messageId = event.getMessage_id();
			cardStyle = event.getReceiveInviteCardBean().getShow_index();
			buildMenuDialog();
		}
	}

	/**
	 * Style 0 pairs white text with the first back image, and style 1 pairs the main text color
	 * with the second. Other values leave text and background unchanged.
	 */
	private void buildMenuDialog() {
		switch (cardStyle) {
			case 0:          //样式一
				new_receive_card_tv_1.setTextColor(getResources().getColor(R.color.white));
				new_receive_card_tv_2.setTextColor(getResources().getColor(R.color.white));
				new_receive_card_tv_3.setTextColor(getResources().getColor(R.color.white));
				invitation_content.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_1));
				break;
			case 1:          //样式二
				new_receive_card_tv_1.setTextColor(getResources().getColor(R.color.text_main));
				new_receive_card_tv_2.setTextColor(getResources().getColor(R.color.text_main));
				new_receive_card_tv_3.setTextColor(getResources().getColor(R.color.text_main));
				invitation_content.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_2));
				break;
		}
	}

	@OnClick(R.id.alliance_invite_next)
	public void openStore(View view) {
		showVipRequiredDialog();
	}

	private void showVipRequiredDialog() {
		com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.createDialog(this, "",
				"请先开通BD贵宾卡商家，才能进行商业联盟", "", "");
		dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
		dialog.show();
	}


	//左滑,右滑页面切换
	private class ReceiveCardThreeSwipeListener extends SwipeGestureListener {

		public ReceiveCardThreeSwipeListener(Context mContext) {
			super(mContext);
		}

		/**
		 * Left swipes go straight to the base listener, so no page follows this one.
		 */
		@Override
		public boolean onSwipeLeft() {
			return super.onSwipeLeft();
		}

		@Override
		public boolean onSwipeRight() {
			finish();
			overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
			return super.onSwipeRight();
		}
	}
}
