/*
 * Shows one points-exchange record and lets it be cancelled. onCreate takes the record passed
 * under the exchange key and binds the views. Every onResume refetches the record by its exchange
 * id and then calls initData whatever the outcome, so the screen shows fresh data or falls back to
 * the passed record. initData renders the first item and, based on the record status, shows either
 * the cancel button or the status row. cancelExchange sends the cancel request and, on errorCode
 * 0, marks the record cancelled locally and re-renders.
 */
package wxsh.cardmanager.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Exchanges;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ExchangeEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.TimeUtil;

public class IntegralExchangeDetialsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlBack;

    private Button mBtnCancel;

    private TextView mTvName, mTvIntegral, mTvTime, mTvDesc, mTvStatus;

    private ImageView mIvImg;

    /**
     * Record on screen. It is replaced by the fetched copy only when the reply passes every check
     * in requestExchangeDatas, and its status is set to 4 after a cancel succeeds.
     */
    private Exchanges mExchanges;

    private LinearLayout mLlStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralexchangedetials);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mExchanges = mBundle.getParcelable("exchange");
        }

        // Views are only bound here; content is filled in after the request started by onResume
        // returns.
        initView();
        initListener();
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_integralexchangedetials_backview);
        mBtnCancel = (Button) findViewById(R.id.activity_integralexchangedetials_cancel);

        mTvName = (TextView) findViewById(R.id.activity_integralexchangedetials_name);
        mTvIntegral = (TextView) findViewById(R.id.activity_integralexchangedetials_integral);
        mTvTime = (TextView) findViewById(R.id.activity_integralexchangedetials_time);

        mIvImg = (ImageView) findViewById(R.id.activity_integralexchangedetials_icon);
        mTvDesc = (TextView) findViewById(R.id.activity_integralexchangedetials_desc);
        mLlStatusView = (LinearLayout) findViewById(R.id.activity_integralexchangedetials_statusView);
        mTvStatus = (TextView) findViewById(R.id.activity_integralexchangedetials_status);
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void requestExchangeDatas() {
        Http.getInstance(mContext).getData(
                RequestBuilder.getInstance().getIntegralProductDetials(mExchanges.getExchange_id()),
                new RequestListener.OnResponseListener<String>() {

                    @Override
                    public void responseSuccess(String response) {
                        try {
                            DataEntity<ExchangeEntity<Exchanges>> mDataEntity = new Gson().fromJson(
                                    response, new TypeToken<DataEntity<ExchangeEntity<Exchanges>>>() {
                                    }.getType());
                            // All four checks must pass before the record is replaced; otherwise
                            // the record passed in, or the last fetched one, stays.
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0
                                    && mDataEntity.getData() != null
                                    && mDataEntity.getData().getExchange() != null) {
                                mExchanges = mDataEntity.getData().getExchange();
                            }
                            // initData runs on every path, including the catch and responseError,
                            // so the view is filled even when the fetch fails.
                            initData();
                        } catch (Exception e) {
                            initData();
                            e.printStackTrace();
                            Toast.makeText(
                                            mContext,
                                            getResources()
                                                    .getString(R.string.error_prompt)
                                                    + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void responseError(String response) {
                        initData();
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Name, points, dates, image and description all come from the first entry of the item list;
     * other entries are not shown.
     */
    private void initData() {
        if (mExchanges != null) {
            mTvName.setText(mExchanges.getItems().get(0).getProduct_name());
            mTvIntegral.setText(mExchanges.getItems().get(0).getUseintegral() + "积分");

            // Both times are formatted by TimeUtil with the yyyy-MM-dd pattern and joined with a
            // tilde.
            String start = TimeUtil.intToFromatTime(mExchanges.getItems().get(0).getStart_time(), "yyyy-MM-dd");
            String end = TimeUtil.intToFromatTime(mExchanges.getItems().get(0).getEnd_time(), "yyyy-MM-dd");

            mTvTime.setText(start + "~" + end);
            ImageLoader.getInstance().displayImage(mExchanges.getItems().get(0).getThumb(), mIvImg,
                    BaseApplication.getInstance().getDefaultOption());
            mTvDesc.setText(mExchanges.getItems().get(0).getProduct_desc());

            // Status 1 shows the cancel button; any other status shows the status row. Only 2 and
            // 4 set the row's text and icon, so another value keeps whatever the row already
            // showed.
            if (mExchanges.getStatus() == 1) {
                mBtnCancel.setVisibility(View.VISIBLE);
                mLlStatusView.setVisibility(View.GONE);
            } else {
                mBtnCancel.setVisibility(View.GONE);
                mLlStatusView.setVisibility(View.VISIBLE);
                if (mExchanges.getStatus() == 2) {
                    mTvStatus.setText("已兑换");
                    Drawable userdrawable = getResources().getDrawable(
                            R.drawable.btn_radio_green_selected);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first; without this the icon has empty bounds.
                    userdrawable.setBounds(0, 0, userdrawable.getMinimumWidth(),
                            userdrawable.getMinimumHeight());
                    mTvStatus.setCompoundDrawables(userdrawable, null, null, null);
                    mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
                } else if (mExchanges.getStatus() == 4) {
                    Drawable userdrawable = getResources().getDrawable(
                            R.drawable.icon_draw_cancel);
                    userdrawable.setBounds(0, 0, userdrawable.getMinimumWidth(),
                            userdrawable.getMinimumHeight());
                    mTvStatus.setCompoundDrawables(userdrawable, null, null, null);
                    mTvStatus.setText("已取消兑换");
                    mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
                }
            }
        }
    }

    /**
     * 取消兑换
     */
    private void cancelExchange() {
        // The progress dialog is dismissed first in both callbacks, before any parsing.
        showProgressDiag(getResources().getString(R.string.progress_submit));
        Http.getInstance(mContext).getData(
                RequestBuilder.getInstance().getIntegralCancelExchange(mExchanges.getExchange_id()),
                new RequestListener.OnResponseListener<String>() {

                    @Override
                    public void responseSuccess(String response) {
                        cancelProgressDiag();
                        try {
                            BaseEntity mBaseEntity = new Gson().fromJson(response,
                                    new TypeToken<BaseEntity>() {
                                    }.getType());
                            // On errorCode 0 the status is changed locally to 4 instead of
                            // refetching, and initData then hides the button and shows the
                            // cancelled row. Other codes only close the dialog, with no message.
                            if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
                                mExchanges.setStatus(4);
                                initData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                            mContext,
                                            getResources()
                                                    .getString(R.string.error_prompt)
                                                    + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        cancelProgressDiag();
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here also refreshes the screen when returning from another activity.
        requestExchangeDatas();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and the cancel button sends the cancel request; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.activity_integralexchangedetials_backview:
                finish();
                break;
            case R.id.activity_integralexchangedetials_cancel:
                cancelExchange();
                break;
        }
    }
}
