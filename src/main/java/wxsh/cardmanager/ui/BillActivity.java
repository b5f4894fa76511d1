/*
 * Shows either the recharge bill or the consume bill as a fragment in one container, picking the
 * first one from the "pid" extra and switching when the tab selection changes. Fragments are
 * looked up by tag before being created, so instances the fragment manager restored are reused
 * instead of added twice.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.ConsumBillFragment;
import wxsh.cardmanager.ui.fragment.updata.RechargeBillFragment;

/**
 * 账单统计
 *
 */
public class BillActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout backView;// 返回按钮
	private TextView titleView;// 标题

	private RadioGroup tabGroup;// 选项

	private RechargeBillFragment rechargeFragment;// 充值账单

	private ConsumBillFragment consumeFragment;// 消费账单

	/**
	 * 1 means recharge; any other value, including the default 0 when "pid" is absent, means
	 * consume.
	 */
	private int billType;// 账单类型

	private static final String TAG_RECHARGE = "bill_recharge";
	private static final String TAG_CONSUME = "bill_consume";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("pid")) {
				// Integer.decode also accepts hex ("0x1") and octal forms, and it throws
				// NumberFormatException for non-numeric text.
				billType = Integer.decode(b.getString("pid"));
			}

		}
		initViews();
		initListeners();
		// These lookups return fragments that survived recreation, and null on a first start.
		rechargeFragment = (RechargeBillFragment) getSupportFragmentManager().findFragmentByTag(TAG_RECHARGE);
		consumeFragment = (ConsumBillFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONSUME);
		showDefaultFragment();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_bill_backview);
		tabGroup = (RadioGroup) findViewById(R.id.activity_bill_tab);
		titleView = (TextView) findViewById(R.id.text_title_view);
	}

	private void initListeners() {
		backView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * billType 为 1 时显示充值账单，否则显示消费账单
	 */
	private void showDefaultFragment() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (billType == 1) {
			if (rechargeFragment != null) {
				ft.show(rechargeFragment);
			} else {
				rechargeFragment = new RechargeBillFragment();
				ft.add(R.id.activity_bill_contentView, rechargeFragment, TAG_RECHARGE);
			}
			titleView.setText(getResources().getString(R.string.bill_recharge));
		} else {

			if (consumeFragment != null) {
				ft.show(consumeFragment);
			} else {
				consumeFragment = new ConsumBillFragment();
				ft.add(R.id.activity_bill_contentView, consumeFragment, TAG_CONSUME);
			}
			titleView.setText(getResources().getString(R.string.bill_consume));
		}
		// The commit is skipped once the fragment manager is destroyed, and state loss is allowed
		// so a commit after the state is saved does not throw.
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_bill_backview:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both fragments are hidden first, so exactly one is visible after a known tab. Any other
		// checkedId leaves both hidden.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Enter and exit animations come first, followed by the pair used when the back stack
		// pops.
		ft.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out, R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		if (rechargeFragment != null) {
			ft.hide(rechargeFragment);
		}
		if (consumeFragment != null) {
			ft.hide(consumeFragment);
		}
		switch (checkedId) {
		case R.id.activity_bill_recharge:
			if (rechargeFragment != null) {
				ft.show(rechargeFragment);
			} else {
				rechargeFragment = new RechargeBillFragment();
				ft.add(R.id.activity_bill_contentView, rechargeFragment, TAG_RECHARGE);
			}
			titleView.setText(getResources().getString(R.string.bill_recharge));
			break;
		case R.id.activity_bill_consume:
			if (consumeFragment != null) {
				ft.show(consumeFragment);
			} else {
				consumeFragment = new ConsumBillFragment();
				ft.add(R.id.activity_bill_contentView, consumeFragment, TAG_CONSUME);
			}
			titleView.setText(getResources().getString(R.string.bill_consume));
			break;

		default:
			break;
		}
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

}
