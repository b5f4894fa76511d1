/*
 * Shows, for each alliance coupon in the AllyAchievementBaseBean passed under
 * "alli_achievement_info", one two-line list row with its name and issued count and, below that,
 * how many were received and used.
 */
package wxsh.cardmanager.ui.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.alliance.AllyAchievementBaseBean;
import wxsh.cardmanager.beans.alliance.AllyTicket;

/**
 * 本店效果 → 商盟优惠券明细：每种券的发放、领取、使用数量。
 */
public class CouponDetailActivity extends BaseNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ally_coupon_effect);
		((TextView) findViewById(R.id.commonbar_title)).setText("优惠券明细");
		findViewById(R.id.commonbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra or a null ticket list leaves rows empty, and the list then shows
		// ally_coupon_effect_empty instead.
		AllyAchievementBaseBean info = (AllyAchievementBaseBean) getIntent().getSerializableExtra("alli_achievement_info");
		List<Map<String, String>> rows = new ArrayList<>();
		if (info != null && info.getTickets() != null) {
			for (AllyTicket ticket : info.getTickets()) {
				Map<String, String> row = new HashMap<>();
				// For example, a ticket named "A" with count 100, received 40 and used 12 gives
				// "A(100张)" over "已领取 40 张    已使用 12 张".
				row.put("name", ticket.getName() + "(" + ticket.getCount() + "张)");
				row.put("count", "已领取 " + ticket.getReceived() + " 张    已使用 " + ticket.getUsed() + " 张");
				rows.add(row);
			}
		}
		ListView listView = (ListView) findViewById(R.id.ally_coupon_effect_list);
		listView.setEmptyView(findViewById(R.id.ally_coupon_effect_empty));
		// The keys "name" and "count" map in order onto text1 and text2 of the platform two-line
		// row layout.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[]{"name", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}
}
