/*
 * Shows an invitation card with the current shop's logo on a cover whose background switches
 * between two styles. Tapping the title bar's right text cycles the style index. Swiping left
 * opens the third page with that index and request code 200, and the index it sends back is
 * applied in onActivityResult; swiping right closes this page. cardStyle is the one piece of state
 * shared by the click handler, the swipe listener and the result handler.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.RoundImageView;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 商联邀请函
 */
public class NewInviteCardTwoActivity extends BaseNewActivity {

	@BindView(R.id.alliance_shop_logo)
	RoundImageView alliance_shop_logo;      //店铺logo
	@BindView(R.id.commonbar_title)
	TextView mTvTitle;
	@BindView(R.id.commonbar_right_text)
	TextView mTvRight;
	@BindView(R.id.invitation_cover)
	RelativeLayout invitation_cover;       //商联封面

	/**
	 * Only 0 and 1 have a drawable. The cover keeps the background it was inflated with until
	 * updateBackground first runs, because onCreate never calls it.
	 */
	private int cardStyle = 0;              //背景样式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_invite_card_two);
		buildMenuDialog();
	}

	private void buildMenuDialog() {
		Glide.with(this).load(AppVarManager.getInstance().getShopInfo().getLogo_img())
				.transform(AllianceLogoTransform.create(this))
				.dontAnimate()
				.skipMemoryCache(false)
				.into(alliance_shop_logo);       //logo
		mTvTitle.setText("");
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText("");

		invitation_cover.setLongClickable(true);
		invitation_cover.setOnTouchListener(new InviteCardTwoSwipeListener(this));    //左滑,右滑页面切换
	}

	/**
	 * Any index other than 0 or 1 matches no case and leaves the background as it was.
	 */
	private void updateBackground() {
		switch (cardStyle) {
			case 0:           //样式一
				invitation_cover.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
				break;
			case 1:          //样式二
				invitation_cover.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
				break;
		}
	}

	@OnClick(R.id.commonbar_back)
	void onBack(View v) {
		super.onBackPressed();
	}

	/**
	 * 改变背景样式
	 */
	@OnClick(R.id.commonbar_right_text)
	void changeStyle(View view) {
		// Wraps around, so 0 becomes 1 and 1 becomes 0; any other value is just stepped up, for
		// example 5 becomes 6, which updateBackground then ignores.
		if (cardStyle == 1) {     //最后一个，循环切换
			cardStyle = 0;
		} else {
			cardStyle++;
		}
		updateBackground();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 is the one the left swipe uses to open the next page. The result code
		// is not checked, and if the extra is absent the current style is kept.
		if (requestCode == 200 && data != null) {
			cardStyle = data.getIntExtra("key_bundle_invitation_card_back_index", cardStyle);
			updateBackground();
		}
	}

	//左滑,右滑页面切换
	private class InviteCardTwoSwipeListener extends SwipeGestureListener {

		public InviteCardTwoSwipeListener(Context mContext) {
			super(mContext);
		}

		@Override
		public boolean onSwipeLeft() {
			Intent intent = new Intent(NewInviteCardTwoActivity.this, NewInviteCardThreeActivity.class);
			// Same key that onActivityResult reads back, so the next page starts from this style
			// and can return one.
			intent.putExtra("key_bundle_invitation_card_back_index", cardStyle); //背景样式
			startActivityForResult(intent, 200);
			//切换页面效果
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
