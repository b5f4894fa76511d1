/*
 * Shows the first page of a new alliance invitation: the store logo on a cover whose style follows
 * the last result from the next page. Next, either from the title bar or by swiping left, branches
 * on the invite type. Type "005" forwards to InviteFriendCardActivity and closes this screen. Any
 * other type opens NewInviteCardThreeActivity with request code 200, passing the type either in
 * the intent or in a sticky InvitationEvent. Swiping right closes the screen.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.alliance.invitationcard.InvitationEvent;
import wxsh.cardmanager.ui.alliance.InviteFriendCardActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.RoundImageView;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 新建商联邀请函第一步：邀请函封面，左滑或点“下一步”进入内容页 NewInviteCardThreeActivity。
 * 从结盟设置进入时类型和来源经 Intent 传递，否则经粘性 InvitationEvent 传递；
 * 自动同意结盟（005）的邀请函由 InviteFriendCardActivity 编辑，其结果直接回到结盟设置。
 */
public class NewInviteCardOneActivity extends BaseNewActivity implements View.OnClickListener {

	private RelativeLayout invitation_cover;
	private String inviteType;
	private String fromActivity;
	/**
	 * 1 selects invitation_cover_2; 0 or any other value selects invitation_cover_1.
	 */
	private int cardStyle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_invite_card_one);
		inviteType = getIntent().getStringExtra("key_bundler_ally_selected_invite_type");
		fromActivity = getIntent().getStringExtra("key_bundle_ally_setting_to_invite_card");

		((TextView) findViewById(R.id.commonbar_title)).setText("商联邀请函");
		TextView rightText = (TextView) findViewById(R.id.commonbar_right_text);
		rightText.setText("下一步");
		rightText.setOnClickListener(this);
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		Glide.with(this).load(AppVarManager.getInstance().getCurrentStore().getLogo_img())
				.transform(AllianceLogoTransform.create(this))
				.dontAnimate()
				.into((RoundImageView) findViewById(R.id.alliance_shop_logo));
		invitation_cover = (RelativeLayout) findViewById(R.id.invitation_cover);
		// Marking the cover long-clickable lets it claim the touch stream, so the move and up
		// events of a swipe keep reaching the listener.
		invitation_cover.setLongClickable(true);
		invitation_cover.setOnTouchListener(new InviteCardOneSwipeListener(this));
		updateBackground();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commonbar_back) {
			finish();
		} else {
			nextStep();
		}
	}

	private void nextStep() {
		if ("005".equals(inviteType)) {
			Intent intent = new Intent(this, InviteFriendCardActivity.class);
			// All of this screen's extras are copied, and the card id is then set to empty.
			intent.putExtras(getIntent());
			intent.putExtra("key_bundle_ally_invitation_cad_id", "");
			// With FLAG_ACTIVITY_FORWARD_RESULT plus the finish below, InviteFriendCardActivity's
			// result goes to whoever started this screen instead of to this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();
			return;
		}
		Intent intent = new Intent(this, NewInviteCardThreeActivity.class);
		// An empty source means the type travels through a sticky InvitationEvent, which the next
		// screen can pick up after it starts; otherwise both values go in the intent.
		if (StringUtils.isEmpty(fromActivity)) {
			InvitationEvent event = new InvitationEvent();
			event.setInviteType(inviteType);
			EventBus.getDefault().postSticky(event);
		} else {
			intent.putExtra("key_bundler_ally_selected_invite_type", inviteType);
			intent.putExtra("key_bundle_ally_setting_to_invite_card", fromActivity);
		}
		// Request code 200 is the one onActivityResult checks to pick up the chosen card
		// background.
		startActivityForResult(intent, 200);
		overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
	}

	private void updateBackground() {
		invitation_cover.setBackground(getResources().getDrawable(cardStyle == 1 ? R.drawable.invitation_cover_2 : R.drawable.invitation_cover_1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && data != null) {
			// If the extra is absent, the current style is kept rather than reset to 0.
			cardStyle = data.getIntExtra("key_bundle_invitation_card_back_index", cardStyle);
			updateBackground();
		}
	}

	//左滑下一步，右滑返回
	private class InviteCardOneSwipeListener extends SwipeGestureListener {

		public InviteCardOneSwipeListener(Context mContext) {
			super(mContext);
		}

		@Override
		public boolean onSwipeLeft() {
			// A left swipe runs the same branching as the Next button, including the "005" path
			// that finishes this screen.
			nextStep();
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
