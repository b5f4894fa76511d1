/*
 * Shows the coupons of one ticket either as received or as used, chosen by the "status" extra.
 * onCreate reads the status and the "ticket" id, sets the title, then places one
 * CouponResultFragment in the content view, updating a restored fragment instead of adding
 * another.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.CouponResultFragment;

/**
 * 领取用券结果
 * 
 */

public class CouponResultActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack;
	private TextView mTvTitle;

	/**
	 * Both default to 0 when the intent has no extras, which selects the received title.
	 */
	private int status;
	private long ticket_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponresult);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			status = bundle.getInt("status");
			ticket_id = bundle.getLong("ticket");
		}
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_couponresult_backview);

		mTvTitle = (TextView) findViewById(R.id.activity_couponresult_title);

	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
	}

	private void initData() {
		// Only 0 gives the received title; any other value, such as 1 or -1, gives the used title.
		if (status == 0) {
			mTvTitle.setText("已领优惠券");
		} else {
			mTvTitle.setText("已用优惠券");
		}
		initCouponResultFragment();
	}

	private void initCouponResultFragment() {
		// On recreation the fragment manager has already put the old fragment back in the
		// container, and adding a new one would stack a second list over it.
		Fragment existing = getSupportFragmentManager().findFragmentById(R.id.activity_couponresult_contentView);
		if (existing instanceof CouponResultFragment) {
			((CouponResultFragment) existing).setStatus(status);
			((CouponResultFragment) existing).setTicket_id(ticket_id);
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// A new fragment is added only when none is restored; its status
		// and ticket id are passed by setter, not as arguments.
		CouponResultFragment mCouponResultFragment = new CouponResultFragment();
		mCouponResultFragment.setStatus(status);
		mCouponResultFragment.setTicket_id(ticket_id);
		fragmentTransaction.add(R.id.activity_couponresult_contentView, mCouponResultFragment);
		// With the manager destroyed the fragment is not committed and the content view stays
		// empty.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_couponresult_backview:
			finish();
			break;

		default:
			break;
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
