/*
 * Shows the consumption bill summary. On creation it binds its views, attaches click handlers and
 * sends one request for the bill data. When a valid reply arrives, it fills a line chart from the
 * last-seven-days items, the day, week and month totals, and the member and non-member split. The
 * parsed reply is kept in mAccountDetails, which initDatas reads, and refreshDatas can be called
 * again to reload it. Taps on the four summary rows open list screens and pass what each should
 * show through extras.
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

/**
 * 说明：消费账单
 *
 */
public class ConsumBillFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root inflated in onCreateView; initView looks up every child from it, so it must be assigned
     * first.
     */
    private View mView;
    private TextView mTvLumpName;
    private TextView mTvLumpMoney;
    private TextView mTvMemberMoney;
    private TextView mTvNonMemberMoney;
    private RelativeLayout mRlDetialView;
    private RelativeLayout mRlIntegralView;
    private RelativeLayout mRlWeekView;
    private TextView mTvWeekNum;
    private TextView mTvMonthNum;
    private RelativeLayout mRlMonthView;

    /**
     * Last successfully parsed bill data; it stays null until a reply with error code 0 and
     * non-null data arrives.
     */
    private AccountDetails mAccountDetails;
    private MyLineChart mLineChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_bill_consum, container, false);
        // initView must run before initListener, which sets click handlers on the views that
        // initView found; the request is sent last and its answer comes back through the listener.
        initView();
        initListener();
        refreshDatas();
        return mView;
    }



    private void initView(){
        mTvLumpName = (TextView) mView.findViewById(R.id.fragment_bill_consum_lumpName);
        mTvLumpMoney = (TextView) mView.findViewById(R.id.fragment_bill_consum_lumpMoney);
        mTvMemberMoney = (TextView) mView.findViewById(R.id.fragment_bill_consum_memberMoney);
        mTvNonMemberMoney = (TextView) mView.findViewById(R.id.fragment_bill_consum_nonmemberMoney);

        mRlDetialView = (RelativeLayout) mView.findViewById(R.id.fragment_bill_consum_detailsview);
        mRlIntegralView = (RelativeLayout) mView.findViewById(R.id.fragment_bill_consum_integralview);

        mRlWeekView = (RelativeLayout) mView.findViewById(R.id.fragment_bill_consum_weeksview);
        mTvWeekNum = (TextView) mView.findViewById(R.id.fragment_bill_consum_details_week_num);
        mTvMonthNum = (TextView) mView.findViewById(R.id.fragment_bill_consum_details_month_num);
        mRlMonthView = (RelativeLayout) mView.findViewById(R.id.fragment_bill_consum_monthsview);

        mLineChart = (MyLineChart) mView.findViewById(R.id.fragment_bill_consum_lately);
    }

    private void initListener(){
        mRlDetialView.setOnClickListener(this);
        mRlIntegralView.setOnClickListener(this);

        mRlWeekView.setOnClickListener(this);
        mRlMonthView.setOnClickListener(this);
    }


    public void refreshDatas(){
        // Requests the bill with type "002". A reply is used only if it parses, has error code 0
        // and carries data; a non-zero code leaves the screen unchanged and shows no message.
        Http.getInstance(mContext).getData(RequestBuilder.getInstance().getBillConsum("002"), new RequestListener.OnResponseListener<String>() {
            @Override
            public void responseSuccess(String response) {
                try{
                    DataEntity<AccountDetails> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<AccountDetails>>(){}.getType());
                    if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
                        if (mDataEntity.getData() != null) {
                            mAccountDetails = mDataEntity.getData();
                            initDatas();
                        }
                    }

                }catch (Exception e) {
                    // Any exception, whether from parsing or from filling the views in initDatas,
                    // is shown as a toast made of the error prompt followed by the exception
                    // message.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void responseError(String response) {
                // On the error path the raw response text itself is the toast.
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initDatas() {
        if (mAccountDetails != null) {
            String[] xValue;
            float[] yValue;

            // The chart is rebuilt only when last-seven-days items exist; with none it keeps what
            // it showed before, and the text totals below are still set.
            if (!CollectionUtil.isEmpty(mAccountDetails.getLast7DaysItems())) {
                yValue = new float[mAccountDetails.getLast7DaysItems().size()];
                xValue = new String[mAccountDetails.getLast7DaysItems().size()];
                for (int i=0; i<mAccountDetails.getLast7DaysItems().size(); i++) {
                    // Each day string is converted from the yyyy-MM-dd pattern to MM-dd. Labels
                    // and amounts share index i, so both arrays match the item list in length and
                    // order.
                    String day = TimeUtil.outPutFormatData(mAccountDetails.getLast7DaysItems().get(i).getDays(), "yyyy-MM-dd", "MM-dd");
                    xValue[i] = day;
                    yValue[i]  = mAccountDetails.getLast7DaysItems().get(i).getMoney();
                }
                // Both arrays are in place before init() and invalidate(), so the chart is set up
                // from the new values and then asked to redraw.
                mLineChart.setyValue(yValue);
                mLineChart.setxValue(xValue);

                mLineChart.init();
                mLineChart.invalidate();
            }


            // Day, week and month totals are shown as String.valueOf of the value followed by the
            // yuan sign, with no rounding or fixed decimals applied here.
            mTvLumpMoney.setText(String.valueOf(mAccountDetails.getDayMoney())+"元");
            mTvWeekNum.setText(String.valueOf(mAccountDetails.getWeekMoney())+"元");
            mTvMonthNum.setText(String.valueOf(mAccountDetails.getMonthMoney())+"元");

            // The member and non-member amounts go through resource format strings instead.
            mTvMemberMoney.setText(String.format(getResources().getString(R.string.bill_member), mAccountDetails.getVipDayMoney()));
            mTvNonMemberMoney.setText(String.format(getResources().getString(R.string.bill_nonmember), mAccountDetails.getUnVipDayMoney()));

        }
    }



    @Override
    public void onClick(View v) {
        // Details and points rows pass the string extra bill_type as "005" and "002". The week and
        // month rows both open the same week list screen and differ only in the int extra bill,
        // 100 or 101.
        switch (v.getId()) {
            case R.id.fragment_bill_consum_detailsview://明细
                Bundle det = new Bundle();
                det.putString("bill_type", "005");
                Intent details = new Intent();
                details.setClass(mContext, BillConsumDetialsListActivity.class);
                details.putExtras(det);
                mContext.startActivity(details);
                break;
            case R.id.fragment_bill_consum_integralview://积分
                Bundle inte= new Bundle();
                inte.putString("bill_type", "002");
                Intent integral = new Intent();
                integral.setClass(mContext, BillIntegralDetialsListActivity.class);
                integral.putExtras(inte);
                mContext.startActivity(integral);
                break;

            case R.id.fragment_bill_consum_weeksview://周
                Bundle bundle = new Bundle();
                bundle.putInt("bill", 100);
                Intent week = new Intent();
                week.setClass(mContext, BillConsumWeekDetialsListActivity.class);
                week.putExtras(bundle);
                mContext.startActivity(week);
                break;
            case R.id.fragment_bill_consum_monthsview://月
                Bundle mon = new Bundle();
                mon.putInt("bill", 101);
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
