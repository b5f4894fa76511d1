/*
 * Shows a member's points-exchange records in three tabs (pending, processed, cancelled), each one
 * a NewIntegralMessageFragment in a shared container. The codes 71, 72 and 73 select a tab.
 * switchTab hides the other fragments, then shows and refreshes the chosen one or creates it on
 * first use, and updateTabs highlights its header. currentTab holds the code of the visible tab
 * and decides whether hiding is needed. The vip from the intent is handed to each fragment before
 * it loads, and the "all" tab is hidden and has no click case.
 */
package wxsh.cardmanager.ui.clientnew;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.fragment.NewIntegralMessageFragment;

/**
 * Class description:积分兑换记录
 */

public class NewExchangeRecordActivity extends NewBaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private RelativeLayout allView;
	private RelativeLayout waitView;
	private TextView waitNum;
	private RelativeLayout downView;
	private TextView downNum;
	private RelativeLayout cancelView;
	private TextView cancelNum;
	/** 全部界面 */
	private NewIntegralMessageFragment allFragment;
	/** 待处理 */
	private NewIntegralMessageFragment waitFragment;
	/** 已处理 */
	private NewIntegralMessageFragment downFragment;
	/** 已撤销 */
	private NewIntegralMessageFragment cancelFragment;
	private int currentTab;
	private Vips vip;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmessage_record);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.vip = bundle.getParcelable("vip");
		}
		buildDialog();
		hideBottomView();
		// This is set before handleBack, so the first switchTab(71) sees no tab change, skips the
		// hide step and only adds the pending fragment.
		currentTab = 71;
		handleBack();
	}

	private void handleBack() {
		//更新页面
		reloginWithStore();
		switchTab(currentTab);
		updateTabs(currentTab);
	}

	public void buildDialog() {
		backView = (LinearLayout) findViewById(R.id.activity_integralmessage_backview);
		allView = (RelativeLayout) findViewById(R.id.activity_integralmessage_allviewh);
		// allFragment is never assigned here, so every hide call on it is skipped by its null
		// check.
		allView.setVisibility(View.GONE);
		waitView = (RelativeLayout) findViewById(R.id.activity_integralmessage_waitviewh);
		waitNum = (TextView) findViewById(R.id.activity_integralmessage_waitNumh);
		downView = (RelativeLayout) findViewById(R.id.activity_integralmessage_downviewh);
		downNum = (TextView) findViewById(R.id.activity_integralmessage_downNumh);
		cancelView = (RelativeLayout) findViewById(R.id.activity_integralmessage_cancelviewh);
		cancelNum = (TextView) findViewById(R.id.activity_integralmessage_cancelNumh);
	}

	private void hideBottomView() {
		backView.setOnClickListener(this);
		allView.setOnClickListener(this);
		waitView.setOnClickListener(this);
		downView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	/**
	 * Resets all three headers to the normal background, then marks only the one for type; an
	 * unknown code leaves none selected.
	 */
	private void updateTabs(int type) {
		waitView.setBackgroundResource(R.drawable.tab_normal);
		downView.setBackgroundResource(R.drawable.tab_normal);
		cancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (type) {
			case 71:
				waitView.setBackgroundResource(R.drawable.tab_select);
				break;
			case 72:
				downView.setBackgroundResource(R.drawable.tab_select);
				break;
			case 73:
				cancelView.setBackgroundResource(R.drawable.tab_select);
				break;
			default:
				break;
		}
	}

	/**
	 * Method's description:更新标签的状态
	 */
	private void switchTab(int type) {
		updateTabs(type);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The four animations are for enter, exit, and the pop enter and pop exit used when
		// navigating back.
		ft.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		// Hiding runs only when the tab changes; tapping the current tab skips it and goes
		// straight to showing and refreshing the same fragment.
		if (currentTab != type) {
			switch (type) {
				case 71:// 待处理
					if (allFragment != null) {
						ft.hide(allFragment);
					}
					if (downFragment != null) {
						ft.hide(downFragment);
					}
					if (cancelFragment != null) {
						ft.hide(cancelFragment);
					}
					break;
				case 72:// 已处理
					if (allFragment != null) {
						ft.hide(allFragment);
					}
					if (waitFragment != null) {
						ft.hide(waitFragment);
					}
					if (cancelFragment != null) {
						ft.hide(cancelFragment);
					}
					break;
				case 73:// 已撤销
					if (allFragment != null) {
						ft.hide(allFragment);
					}
					if (waitFragment != null) {
						ft.hide(waitFragment);
					}
					if (downFragment != null) {
						ft.hide(downFragment);
					}
					break;
				default:
					break;
			}
		}
		// Updated before the show step so the next call compares against this tab.
		currentTab = type;
		switch (type) {
			case 71:// 待处理
				// A fragment created earlier is reused: it gets the current vip and reloads
				// through refresh instead of being added again.
				if (waitFragment != null) {
					ft.show(waitFragment);
					waitFragment.setVip(vip);
					waitFragment.refresh();
				} else {
					waitFragment = new NewIntegralMessageFragment();
					waitFragment.setVip(vip);
					// Each tab's fragment gets its own type value: 1 here, 2 for processed and 4
					// for cancelled.
					waitFragment.setType(1);
					ft.add(R.id.activity_integralmessage_contentView, waitFragment);
				}
				break;
			case 72:// 已处理
				if (downFragment != null) {
					ft.show(downFragment);
					downFragment.setVip(vip);
					downFragment.refresh();
				} else {
					downFragment = new NewIntegralMessageFragment();
					downFragment.setVip(vip);
					downFragment.setType(2);
					ft.add(R.id.activity_integralmessage_contentView, downFragment);
				}
				break;
			case 73:// 已撤销
				if (cancelFragment != null) {
					ft.show(cancelFragment);
					cancelFragment.setVip(vip);
					cancelFragment.refresh();
				} else {
					cancelFragment = new NewIntegralMessageFragment();
					cancelFragment.setVip(vip);
					cancelFragment.setType(4);
					ft.add(R.id.activity_integralmessage_contentView, cancelFragment);
				}
				break;
			default:
				break;
		}
		// Committing through a destroyed manager would throw, so the commit is skipped then;
		// commitAllowingStateLoss also permits a commit after the state is saved, and that change
		// is lost if the activity is restored.
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

	private void reloginWithStore() {
		waitNum.setVisibility(View.GONE);
		downNum.setVisibility(View.GONE);
		cancelNum.setVisibility(View.GONE);
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_integralmessage_backview:
				this.finish();
				break;
			case R.id.activity_integralmessage_waitviewh:
				switchTab(71);
				break;
			case R.id.activity_integralmessage_downviewh:
				switchTab(72);
				break;
			case R.id.activity_integralmessage_cancelviewh:
				switchTab(73);
				break;
			default:
				break;
		}
	}
}
