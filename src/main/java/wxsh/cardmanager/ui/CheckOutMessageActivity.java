/*
 * Shows four order tabs, each backed by a CheckOutMessageFragment that is created and added only
 * the first time its tab is shown, then hidden and shown in place. TAB_IDS, TYPES and mFragments
 * are parallel arrays indexed by tab position. showTab hides the previous fragment, recolours the
 * tab buttons and shows or creates the chosen one in one transaction.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.CheckOutMessageFragment;

/**
 * 结账消息: checkout orders by status, one CheckOutMessageFragment per tab, made on first use.
 */
public class CheckOutMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index i here matches TYPES[i] and mFragments[i].
	 */
	private static final int[] TAB_IDS = { R.id.activity_checkoutmessage_all, R.id.activity_checkoutmessage_wait,
			R.id.activity_checkoutmessage_down, R.id.activity_checkoutmessage_cancel };
	/** Order types sent for 全部/待确认/已确认/已取消, as the other message screens send them. */
	private static final int[] TYPES = { 0, 1, 2, 4 };

	private CheckOutMessageFragment[] mFragments = new CheckOutMessageFragment[TAB_IDS.length];
	/**
	 * -1 before the first showTab, so nothing is hidden then.
	 */
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutmessage);
		findViewById(R.id.activity_checkoutmessage_backview).setOnClickListener(this);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Choosing the visible tab again skips the hide, so that fragment is only shown and
		// refreshed.
		if (mCurrent >= 0 && mCurrent != index) {
			transaction.hide(mFragments[mCurrent]);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setBackgroundResource(i == index ? R.drawable.tab_select : R.drawable.tab_normal);
		}
		if (mFragments[index] == null) {
			mFragments[index] = new CheckOutMessageFragment();
			mFragments[index].setType(TYPES[index]);
			transaction.add(R.id.activity_checkoutmessage_content, mFragments[index]);
		} else {
			transaction.show(mFragments[index]);
			// A fragment shown again reloads its data; a new one gets its type before it is added.
			mFragments[index].refreshData();
		}
		mCurrent = index;
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
				return;
			}
		}
		// Any click that is not a tab, here only the back view, closes the screen.
		finish();
	}
}
