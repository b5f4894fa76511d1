/*
 * Sets up the marketing tab and opens one screen per tapped row. ROW_IDS lists every row that gets
 * this activity as its click listener, and onClick maps each id to a target activity class.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.active.DiscountListActivity;

/**
 * 营销: the marketing tab of the bottom bar, one row per marketing tool.
 */
public class MarketingNewActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] ROW_IDS = { R.id.activity_marketing_active, R.id.activity_marketing_coupon,
			R.id.activity_marketing_discount, R.id.activity_marketing_push, R.id.activity_marketing_message,
			R.id.activity_marketing_notice };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_marketing_new, false, false);
		for (int id : ROW_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		highlightNavItem(1);
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.activity_marketing_active:
			target = ActiveNewActivity.class;
			break;
		case R.id.activity_marketing_coupon:
			target = CouponActivity.class;
			break;
		case R.id.activity_marketing_discount:
			target = DiscountListActivity.class;
			break;
		case R.id.activity_marketing_push:
			target = MessagePushListActivity.class;
			break;
		case R.id.activity_marketing_message:
			target = MessageActivity.class;
			break;
		// The notice row lands here, and so would any row added to ROW_IDS without its own case,
		// opening AnnouncementActivity.
		default:
			target = AnnouncementActivity.class;
			break;
		}
		startActivity(new Intent(this, target));
	}
}
