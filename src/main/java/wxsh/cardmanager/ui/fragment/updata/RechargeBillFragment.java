/*
 * Shows a recharge bill summary. Once its view is built, it asks the server for the bill data
 * under code "001" and parses the reply into an AccountDetails. It then fills in today's open-card
 * count, today's, this week's and this month's totals, and a line chart of the last seven days.
 * The AccountDetails field is the state shared between the network callback and initDatas, which
 * reads it. Four tiles each open a detail screen: two pass the same "001" as "bill_type", and two
 * share one week/month list activity told apart by the int extra "bill".
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.AccountDetails;
import wxsh.cardmanager.beans.WeekItem;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.BillConsumDetialsListActivity;
import wxsh.cardmanager.ui.BillConsumWeekDetialsListActivity;
import wxsh.cardmanager.ui.BillIntegralDetialsListActivity;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.MyLineChart;

public class RechargeBillFragment extends BaseFragment implements View.OnClickListener {

	private View mView;

	// View
	private RelativeLayout mRlDetialView;
	private RelativeLayout mRlIntegralView;
	private RelativeLayout mRlWeekView;
	private RelativeLayout mRlMonthView;

	private TextView mTvOpenCard;
	private TextView mTvLumpName;
	private TextView mTvLumpMoney;
	private TextView mTvWeekNum;
	private TextView mTvMonthNum;
	private MyLineChart mLineChart;

	/**
	 * Set only by a successful response with non-null data; until then it is null and initDatas
	 * does nothing.
	 */
	private AccountDetails mAccountDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bill_recharge, container,
				false);
		// The lookups must run first, because initListener and the later response callback use the
		// fields they fill.
		initView();
		initListener();
		// Starts the request each time the view is created; the layout's default text shows until
		// the reply arrives.
		refreshDatas();
		return mView;
	}

	private void initView() {
		mTvLumpName = (TextView) mView
				.findViewById(R.id.fragment_bill_recharge_lumpName);
		mTvLumpMoney = (TextView) mView
				.findViewById(R.id.fragment_bill_recharge_lumpMoney);
		mTvOpenCard = (TextView) mView
				.findViewById(R.id.fragment_bill_recharge_openCard);
		mRlDetialView = (RelativeLayout) mView
				.findViewById(R.id.fragment_bill_recharge_detailsview);
		mRlIntegralView = (RelativeLayout) mView
				.findViewById(R.id.fragment_bill_recharge_integralview);
		mRlWeekView = (RelativeLayout) mView
				.findViewById(R.id.fragment_bill_recharge_weeksview);
		mTvWeekNum = (TextView) mView
				.findViewById(R.id.fragment_bill_recharge_details_week_num);
		mTvMonthNum = (TextView) mView
				.findViewById(R.id.fragment_bill_recharge_details_month_num);
		mRlMonthView = (RelativeLayout) mView
				.findViewById(R.id.fragment_bill_recharge_monthsview);
		mLineChart = (MyLineChart) mView
				.findViewById(R.id.fragment_bill_recharge_lately);
	}

	private void initListener() {
		mRlDetialView.setOnClickListener(this);
		mRlWeekView.setOnClickListener(this);
		mRlMonthView.setOnClickListener(this);
		mRlIntegralView.setOnClickListener(this);
	}

	public void refreshDatas() {
		// Requests the summary for code "001"; the method is public so a holder can reload the
		// figures.
		Http.getInstance(this.mContext).getData(
				RequestBuilder.getInstance().getBillConsum("001"),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							// The anonymous TypeToken keeps the generic AccountDetails type so
							// Gson can build the nested data object.
							DataEntity<AccountDetails> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<AccountDetails>>() {
											}.getType());
							// Only error code 0 with a non-null data object updates the screen;
							// any other code is dropped without a message.
							if (null != mDataEntity
									&& mDataEntity.getErrorCode() == 0) {
								if (null != mDataEntity.getData()) {
									mAccountDetails = mDataEntity.getData();
									initDatas();
								}
							}

						} catch (Exception e) {
							// Any exception while parsing or filling the views lands here and
							// shows the error_prompt text followed by the exception message.
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initDatas() {
		if (null != mAccountDetails) {
			// With an empty seven-day list the chart is left as it was, while the text figures
			// below still update.
			if (!CollectionUtil.isEmpty(mAccountDetails.getLast7DaysItems())) {
				float[] yValue = new float[mAccountDetails.getLast7DaysItems()
						.size()];
				String[] xValue = new String[mAccountDetails.getLast7DaysItems()
						.size()];
				// Both arrays share the index, so point i pairs the item's "yyyy-MM-dd" days
				// string, reformatted to "MM-dd", with that item's money.
				for (int i = 0; i < mAccountDetails.getLast7DaysItems().size(); i++) {
					String day = TimeUtil.outPutFormatData(
							mAccountDetails.getLast7DaysItems().get(i)
									.getDays(), "yyyy-MM-dd", "MM-dd");
					xValue[i] = day;
					yValue[i] = mAccountDetails.getLast7DaysItems().get(i)
							.getMoney();
				}
				// Both arrays are handed to the chart before init() is called and invalidate()
				// requests a redraw.
				mLineChart.setyValue(yValue);
				mLineChart.setxValue(xValue);
				mLineChart.init();
				mLineChart.invalidate();
			}

			mTvOpenCard.setText(String.format(
					getResources().getString(R.string.bill_today_opencard),
					mAccountDetails.getDayOpenVip()));
			// Each money total is shown as its String.valueOf text with the 元 suffix appended.
			mTvLumpMoney.setText(String.valueOf(mAccountDetails.getDayMoney())
					+ "元");

			mTvWeekNum.setText(String.valueOf(mAccountDetails.getWeekMoney())
					+ "元");
			mTvMonthNum.setText(String.valueOf(mAccountDetails.getMonthMoney())
					+ "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The details and integral tiles pass the same "001" under "bill_type" that the summary
		// request uses.
		case R.id.fragment_bill_recharge_detailsview:
			Bundle det = new Bundle();
			det.putString("bill_type", "001");
			Intent details = new Intent();
			details.setClass(mContext, BillConsumDetialsListActivity.class);
			details.putExtras(det);
			mContext.startActivity(details);
			break;
		case R.id.fragment_bill_recharge_integralview:
			Bundle inte = new Bundle();
			inte.putString("bill_type", "001");
			Intent integral = new Intent();
			integral.setClass(mContext, BillIntegralDetialsListActivity.class);
			integral.putExtras(inte);
			mContext.startActivity(integral);
			break;
		// The week and month tiles open the same activity; only the "bill" value, 102 for week and
		// 103 for month, tells them apart.
		case R.id.fragment_bill_recharge_weeksview:
			Bundle bundle = new Bundle();
			bundle.putInt("bill", 102);
			Intent week = new Intent();
			week.setClass(mContext, BillConsumWeekDetialsListActivity.class);
			week.putExtras(bundle);
			mContext.startActivity(week);
			break;
		case R.id.fragment_bill_recharge_monthsview:
			Bundle mon = new Bundle();
			mon.putInt("bill", 103);
			Intent month = new Intent();
			month.setClass(mContext, BillConsumWeekDetialsListActivity.class);
			month.putExtras(mon);
			mContext.startActivity(month);
			break;
		default:
			break;
		}
	}

}
