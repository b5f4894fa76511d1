/*
 * Loads this store's alliance coupon figures once on create and shows three totals: issued,
 * received and used. The request sends the staff and store ids. On success the counts of every
 * ticket are summed into the total, received and used fields. The click handler passes those
 * fields as extras to AllyMyShopActivity, so opening it before the response arrives sends 0 for
 * each.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.alliance.AllyAchievementBaseBean;
import wxsh.cardmanager.beans.alliance.AllyTicket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ToastUtil;

/**
 * 商盟成果：本店商盟优惠券的发放、领取、使用汇总，进入盟友PK榜或本店效果。
 */
public class AchievementsActivity extends BaseNewActivity implements View.OnClickListener {

	private TextView totalText;
	private TextView receivedText;
	private TextView usedText;

	private int total;
	private int received;
	private int used;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ally_achievements);
		((TextView) findViewById(R.id.commonbar_title)).setText("商盟成果");
		totalText = (TextView) findViewById(R.id.ally_achievement_total);
		receivedText = (TextView) findViewById(R.id.ally_achievement_received);
		usedText = (TextView) findViewById(R.id.ally_achievement_used);
		((LinearLayout) findViewById(R.id.commonbar_back)).setOnClickListener(this);
		findViewById(R.id.ally_achievement_pk).setOnClickListener(this);
		findViewById(R.id.ally_achievement_myshop).setOnClickListener(this);
		loadAchievement();
	}

	private void loadAchievement() {
		RequestParams params = new RequestParams();
		// Both ids come from AppVarManager's current staff and store, which must be set before
		// this screen opens.
		params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
		showLoadingDialog("正在加载数据");
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getAchievementHomeView(), params, new ResponseCallbacks.ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				dismissLoadingDialog();
				// The TypeToken keeps the generic type, so getData yields an
				// AllyAchievementBaseBean.
				DataEntity<AllyAchievementBaseBean> entity = new Gson().fromJson(response,
						new TypeToken<DataEntity<AllyAchievementBaseBean>>() {
						}.getType());
				// The totals are reset before summing so a repeated load does not add onto earlier
				// numbers. For example, tickets of {10, 6, 2} and {5, 3, 1} give 15, 9 and 3. A
				// null body or a null ticket list leaves all three at 0 and still updates the
				// views.
				total = 0;
				received = 0;
				used = 0;
				if (entity != null && entity.getData() != null && entity.getData().getTickets() != null) {
					for (AllyTicket ticket : entity.getData().getTickets()) {
						total += ticket.getCount();
						received += ticket.getReceived();
						used += ticket.getUsed();
					}
				}
				totalText.setText(String.valueOf(total));
				receivedText.setText(String.valueOf(received));
				usedText.setText(String.valueOf(used));
			}

			@Override
			public void onFailure(String response) {
				// The failure text is shown as it is, and the previous numbers stay on screen.
				dismissLoadingDialog();
				ToastUtil.show(response);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.commonbar_back) {
			finish();
		} else if (id == R.id.ally_achievement_pk) {
			startActivity(new Intent(this, AllyPKActivity.class));
		} else if (id == R.id.ally_achievement_myshop) {
			Intent intent = new Intent(this, AllyMyShopActivity.class);
			// The current totals go along as extras.
			intent.putExtra("total", total);
			intent.putExtra("received", received);
			intent.putExtra("used", used);
			startActivity(intent);
		}
	}
}
