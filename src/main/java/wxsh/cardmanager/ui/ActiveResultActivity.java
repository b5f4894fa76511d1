/*
 * Shows the result screen for one marketing activity passed in through the "active" extra, with an
 * optional "vips" extra. onCreate reads the extras and binds views and listeners. initData then
 * sets the title from the activity name, hides the bottom button bar for known type codes, and
 * places a type-specific fragment in the content area. The type code decides the fragment: "001"
 * gets a member-detail fragment that also receives the members, while "002" to "006" share one
 * result fragment.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.cardmanager.ui.fragment.updata.active.RedbagMemberDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.active.TurntableResultFragment;

/**
 * 活动结果
 */
public class ActiveResultActivity extends BaseActivity implements View.OnClickListener {
	// 顶部View
	private LinearLayout mLlBack; // 返回
	private TextView mTvTitle;// 标题
	private TextView mTvRightText; // 右侧文本
	private LinearLayout mLlBottomView; // 底部View
	private Button mBtnStop, mBtnResult;
	/**
	 * Set only in initShowFragment and then used as the replace target.
	 */
	private BaseActiveFragment mBaseFragment; // 主要Fragment
	// 数据业务和其他Util
	private ActiveCommon mActive;
	private Vips mVips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activeresult);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// initData reads mActive without a null check, so the launching intent needs an
			// "active" parcelable.
			mActive = bundle.getParcelable("active");
			mVips = bundle.getParcelable("vips");
		}
		initView();
		initListener();
		// initData must follow initView because initType changes mLlBottomView's visibility.
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_activeresult_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_activeresult_title);
		mTvRightText = (TextView) findViewById(R.id.activity_activeresult_righttext);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_activeresult_bottomview);
		mBtnStop = (Button) findViewById(R.id.activity_activeresult_status);
		mBtnResult = (Button) findViewById(R.id.activity_activeresult_result);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvRightText.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		mBtnResult.setOnClickListener(this);
	}

	private void initData() {
		initTitle(); // 初始化标题
		initType(mActive.getType()); // 初始化不同类型的活动
		initShowFragment(mActive.getType()); // 初始化显示Fragment
	}

	private void initTitle() {
		mTvTitle.setText(mActive.getActivity_name());
	}

	// 初始化不同类型的活动
	private void initType(String type) {
		// Each of the six listed codes hides the bottom bar; any other code leaves the visibility
		// the layout gives it.
		if ("001".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("002".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("005".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("004".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("006".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("003".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		}
	}

	private void initShowFragment(String type) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

		if ("001".equals(type)) {
			// Only this branch passes mVips on; for other types the "vips" extra is read but not
			// used.
			RedbagMemberDetialsFragment mRedbagMemberDetialsFragment = new RedbagMemberDetialsFragment();
			mRedbagMemberDetialsFragment.setActive(mActive);
			mRedbagMemberDetialsFragment.setVips(mVips);
			mBaseFragment = mRedbagMemberDetialsFragment;
		} else if ("002".equals(type)) {
			// Codes "002" through "006" all build a TurntableResultFragment with only the activity
			// set.
			TurntableResultFragment mTurntableResultFragment = new TurntableResultFragment();
			mTurntableResultFragment.setActive(mActive);
			mBaseFragment = mTurntableResultFragment;
		} else if ("003".equals(type)) {
			TurntableResultFragment mTurntableResultFragment = new TurntableResultFragment();
			mTurntableResultFragment.setActive(mActive);
			mBaseFragment = mTurntableResultFragment;
		} else if ("005".equals(type)) {
			TurntableResultFragment mTurntableResultFragment = new TurntableResultFragment();
			mTurntableResultFragment.setActive(mActive);
			mBaseFragment = mTurntableResultFragment;
		} else if ("004".equals(type)) {
			TurntableResultFragment mTurntableResultFragment = new TurntableResultFragment();
			mTurntableResultFragment.setActive(mActive);
			mBaseFragment = mTurntableResultFragment;
		} else if ("006".equals(type)) {
			TurntableResultFragment mTurntableResultFragment = new TurntableResultFragment();
			mTurntableResultFragment.setActive(mActive);
			mBaseFragment = mTurntableResultFragment;
		}

		// An unlisted type leaves mBaseFragment null, so replace would fail here.
		fragmentTransaction.replace(R.id.activity_activeresult_contentview, mBaseFragment);

		// Skips the commit if the manager is already destroyed; commitAllowingStateLoss keeps it
		// from throwing when state has already been saved.
		if (!mFragmentManager.isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; clicks on the right text, stop and result views fall into
		// default and do nothing.
		switch (v.getId()) {
		case R.id.activity_activeresult_backview:
			finish();
			break;

		default:
			break;
		}
	}

}
