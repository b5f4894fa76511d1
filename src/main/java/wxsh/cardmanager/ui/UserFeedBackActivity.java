/*
 * Shows the feedback screen as two tabs inside one content container: one tab lists feedback not
 * yet replied to and the other lists feedback already replied to. onCreate binds the views, makes
 * this activity the click listener and then selects the unreplied tab. Every tab change goes
 * through initFragment, which first restyles the two tab buttons and then runs one fragment
 * transaction. That transaction hides the visible fragment and shows or adds the chosen one. Each
 * fragment is created at most once per activity instance and is afterwards only hidden and shown,
 * so its state survives tab switches.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;
import wxsh.cardmanager.ui.fragment.updata.HasReplayFragment;
import wxsh.cardmanager.ui.fragment.updata.UnReplayFragment;

/**
 * 用户意见反馈
 * 
 */

public class UserFeedBackActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	// 当前显示的Fragment
	private BaseFragment mCurrentFragment;
	/**
	 * The cached fragments are null until they are first added, or until they are found by tag
	 * after the activity has been recreated.
	 */
	private UnReplayFragment mUnReplyFragment;// 待反馈的意见列表Fragment
	private HasReplayFragment mHasReplyFragment;// 已反馈的意见列表Fragment
	/**
	 * These are the tab selectors passed to initFragment. Only their being distinct matters,
	 * because each switch compares against them.
	 */
	private static final int FRAGMENT_ID_HASREPLY = 19;// 已回复fragment的id
	private static final int FRAGMENT_ID_UNREPLY = 20;// 未回复fragmentid
	/**
	 * Each fragment is added under its tag so that the fragment manager can hand back the same
	 * instance after recreation.
	 */
	private static final String TAG_HASREPLY = "fragment_hasreply";
	private static final String TAG_UNREPLY = "fragment_unreply";

	public static final int REQUEST_ACT_RESULT = 33;

	private LinearLayout mLlBack;
	private Button mBtnUnReply;
	private Button mBtnHasReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_userfeedback_backview);
		mBtnUnReply = (Button) findViewById(R.id.activity_userfeedback_unreply);
		mBtnHasReply = (Button) findViewById(R.id.activity_userfeedback_hasreply);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnUnReply.setOnClickListener(this);
		mBtnHasReply.setOnClickListener(this);
	}

	private void initData() {
		initFragment(FRAGMENT_ID_UNREPLY);
	}

	/**
	 * 初始化中间的Fragment，由FRAGMENT_ID_HASREPLY/FRAGMENT_ID_UNREPLY control to display
	 * 
	 */
	private void initFragment(int isOnWork) {

		initButtonBackgrount(isOnWork);
		initShowFragment(isOnWork);
	}

	/**
	 * The selected tab gets the pressed drawable and white text, and the other tab gets the normal
	 * drawable and black text. An id matching neither case leaves both buttons unchanged.
	 */
	private void initButtonBackgrount(int isOnWork) {
		switch (isOnWork) {
		case FRAGMENT_ID_HASREPLY:
			mBtnUnReply.setBackgroundResource(R.drawable.tab_left_nor);
			mBtnUnReply.setTextColor(getResources().getColor(R.color.black));
			mBtnHasReply.setBackgroundResource(R.drawable.tab_right_pre);
			mBtnHasReply.setTextColor(getResources().getColor(R.color.white));
			break;
		case FRAGMENT_ID_UNREPLY:
			mBtnUnReply.setBackgroundResource(R.drawable.tab_left_pre);
			mBtnUnReply.setTextColor(getResources().getColor(R.color.white));
			mBtnHasReply.setBackgroundResource(R.drawable.tab_right_nor);
			mBtnHasReply.setTextColor(getResources().getColor(R.color.black));
			break;

		}
	}

	private void initShowFragment(int isOnWork) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// mCurrentFragment is null only on the first call for this instance. After that, hiding it
		// is enough, because it is the only fragment being shown.
		if (mCurrentFragment != null)
			mFragmentTransaction.hide(mCurrentFragment);
		else {
			// Fragments restored by the fragment manager are reused and hidden until selected.
			mUnReplyFragment = (UnReplayFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG_UNREPLY);
			mHasReplyFragment = (HasReplayFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG_HASREPLY);
			if (mUnReplyFragment != null)
				mFragmentTransaction.hide(mUnReplyFragment);
			if (mHasReplyFragment != null)
				mFragmentTransaction.hide(mHasReplyFragment);
		}
		// For example, pressing the replied tab for the first time creates a HasReplayFragment and
		// adds it under TAG_HASREPLY. Pressing it again later just shows the kept instance.
		switch (isOnWork) {
		case FRAGMENT_ID_HASREPLY:
			if (mHasReplyFragment != null) {
				mFragmentTransaction.show(mHasReplyFragment);
			} else {
				mHasReplyFragment = new HasReplayFragment();
				mFragmentTransaction.add(
						R.id.activity_userfeedback_contentview,
						mHasReplyFragment, TAG_HASREPLY);
			}
			mCurrentFragment = mHasReplyFragment;
			break;

		case FRAGMENT_ID_UNREPLY:
			if (mUnReplyFragment != null) {
				mFragmentTransaction.show(mUnReplyFragment);
			} else {
				mUnReplyFragment = new UnReplayFragment();
				mFragmentTransaction.add(
						R.id.activity_userfeedback_contentview,
						mUnReplyFragment, TAG_UNREPLY);
			}
			mCurrentFragment = mUnReplyFragment;
			break;
		}
		// The commit is skipped once the fragment manager is destroyed. Allowing state loss lets
		// the switch go through even after the instance state has been saved.
		if (!getSupportFragmentManager().isDestroyed())
			mFragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The back view closes the screen, and each tab button selects its own fragment.
		switch (v.getId()) {
		case R.id.activity_userfeedback_backview:
			finish();
			break;
		case R.id.activity_userfeedback_unreply:
			initFragment(FRAGMENT_ID_UNREPLY);
			break;
		case R.id.activity_userfeedback_hasreply:
			initFragment(FRAGMENT_ID_HASREPLY);
			break;
		}
	}

}
