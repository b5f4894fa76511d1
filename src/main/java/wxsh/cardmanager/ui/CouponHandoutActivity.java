/*
 * Hosts a batch and a manual coupon-issuing fragment in one container and switches between them
 * with a radio group. onCreate reads the Ticket passed under "coupon", re-binds any fragments the
 * system restored by their "batch" and "manual" tags, then sets listeners and checks the batch
 * tab. When the checked id changes, onCheckedChanged hides both fragments and then shows the
 * selected one, or creates it with the ticket and adds it under its tag.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.ui.fragment.updata.BatchCouponFragment;
import wxsh.cardmanager.ui.fragment.updata.ManualCouponFragment;

/**
 * 发放优惠券
 * 
 */
public class CouponHandoutActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout mLlBack;

	private RadioGroup mRgTabs;

	/**
	 * Null when the intent has no extras; it is then handed to the fragments as null.
	 */
	private Ticket mTicket;

	/* 批量添加 */
	private BatchCouponFragment mBatchCouponFragment;
	/* 手动添加 */
	private ManualCouponFragment mManualCouponFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponhandout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTicket = bundle.getParcelable("coupon");
		}
		// After recreation the fragment manager has already re-added the fragments, so keeping
		// references here makes onCheckedChanged show them instead of adding a second copy.
		if (savedInstanceState != null) {
			mBatchCouponFragment = (BatchCouponFragment) getSupportFragmentManager().findFragmentByTag("batch");
			if (mBatchCouponFragment != null)
				mBatchCouponFragment.setmTicket(mTicket);
			mManualCouponFragment = (ManualCouponFragment) getSupportFragmentManager().findFragmentByTag("manual");
			if (mManualCouponFragment != null)
				mManualCouponFragment.setmTicket(mTicket);
		}
		initView();
		// The listener must be set before initData, because the tab check in initData is what
		// creates the first fragment.
		initListener();
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_couponhandout_backview);

		mRgTabs = (RadioGroup) findViewById(R.id.activity_couponhandout_tab);

	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mRgTabs.setOnCheckedChangeListener(this);
	}

	private void initData() {
		mRgTabs.check(R.id.activity_couponhandout_batch);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_couponhandout_backview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// These animations play on the show and hide calls below; the last two are for popping the
		// back stack.
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
		// Both are hidden first, so at most one fragment stays visible whichever tab was active
		// before.
		if (mManualCouponFragment != null)
			fragmentTransaction.hide(mManualCouponFragment);
		if (mBatchCouponFragment != null)
			fragmentTransaction.hide(mBatchCouponFragment);
		switch (checkedId) {
		case R.id.activity_couponhandout_batch:
			if (mBatchCouponFragment != null) {
				fragmentTransaction.show(mBatchCouponFragment);
			} else {
				mBatchCouponFragment = new BatchCouponFragment();
				// The coupon is handed over by a setter rather than as arguments, so a fragment
				// recreated by the system gets it again in onCreate.
				mBatchCouponFragment.setmTicket(mTicket);
				// The tag must match the one looked up in onCreate, or a restored fragment would
				// not be found and a duplicate would be added.
				fragmentTransaction.add(R.id.activity_couponhandout_contentview, mBatchCouponFragment, "batch");
			}
			break;
		case R.id.activity_couponhandout_manual:
			if (mManualCouponFragment != null) {
				fragmentTransaction.show(mManualCouponFragment);
			} else {
				mManualCouponFragment = new ManualCouponFragment();
				mManualCouponFragment.setmTicket(mTicket);
				fragmentTransaction.add(R.id.activity_couponhandout_contentview, mManualCouponFragment, "manual");
			}
			break;
		default:
			break;
		}
		// No commit once the manager is destroyed; commitAllowingStateLoss still lets a switch
		// made after state is saved go through, though that switch may be lost on restore.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

}
