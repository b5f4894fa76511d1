/*
 * Shows one member's details next to that member's result for one activity. onCreate reads a
 * member ("vips") and an activity ("active") from the launching intent's extras. It then adds two
 * fragments into separate containers: a member-details fragment built from the member, and a
 * result fragment given both the member and the activity. The title shows the activity's name, and
 * tapping the back view finishes the screen.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.active.TurntableMemberDetialsFragment;

/**
 * 
 * 
 * @ClassName: ActiveMemberResultActivity
 * @Description: 活动会员及其结果的展示界面
 * 
 */
public class ActiveMemberResultActivity extends BaseActivity implements
		View.OnClickListener
{

	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private TextView mTvRightText;
	
	private Vips mVips;
	private ActiveCommon mActive;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Removing the saved support-fragment state stops the framework from restoring old
		// fragments when the activity is recreated, so the two adds below do not stack on top of
		// restored copies.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activememberresult);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// initDatas reads both values right after this, so the launching intent is expected to
			// supply both "vips" and "active".
			mVips = bundle.getParcelable("vips");
			mActive = bundle.getParcelable("active");
		}
		// Views must be looked up first, because initListener and initDatas use the fields that
		// initView fills.
		initView();
		initListener();
		initDatas();
	}

	public void initView()
	{
		mLlBack = (LinearLayout) findViewById(R.id.activity_activememberresult_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_activememberresult_title);
		mTvRightText = (TextView) findViewById(R.id.activity_activememberresult_righttext);
	}

	private void initListener()
	{
		mLlBack.setOnClickListener(this);
		mTvRightText.setOnClickListener(this);
	}

	private void initDatas()
	{
		initTitle();
		initMemberInfo();
		initResultView();
	}

	private void initTitle()
	{
		mTvTitle.setText(mActive.getActivity_name());
	}

	private void initMemberInfo()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(mVips);
		fragmentTransaction.add(R.id.view_linearlayout, mMemberDetials);
		// commitAllowingStateLoss lets the transaction commit even after state has been saved; the
		// isDestroyed check skips the commit once the fragment manager is gone.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void initResultView()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		TurntableMemberDetialsFragment mResultFragment = new TurntableMemberDetialsFragment(
				mVips);
		// The activity is handed over through a setter after construction and before the fragment
		// is added, so the fragment already has it when it attaches.
		mResultFragment.setActive(mActive);
		fragmentTransaction.add(R.id.activity_activememberresult_resultview,
				mResultFragment);
		if(!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.activity_activememberresult_backview:
			this.finish();
			break;
		}
	}

}
