/*
 * Shows one member's details. The member (Vips) arrives in the launching intent under "vips", and
 * a MemberDetialsFragment renders its profile. A row of tiles shows summary statistics, fetched
 * from the server on every onResume. Each tile click opens a record screen and passes the same
 * member parcel along. The reset-password row goes through a confirmation dialog whose confirm
 * callback sends the reset request. mVips feeds the fragment setup, the statistics request, the
 * reset request and every navigation intent, so it must be set before any of them runs.
 * mVipStatistic holds the last accepted statistics result and drives the tile texts.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.VipStatistic;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.DialogCustomFragment;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.util.AppVarManager;

/**
 * @category 会员详情界面
 */
public class MemberDetialsActivity extends BaseActivity implements View.OnClickListener,
        DialogCustomFragment.CallBackCustomClickListener {
    /**
     * Member shown by this screen. It is taken from the intent extras and replaced when a result
     * carrying a "vips" parcel arrives under CARD_INFO.
     */
    private Vips mVips;
    /**
     * Last statistics parsed with error code 0. It stays null until the first such response and is
     * never cleared by later failures, so initDetials then redraws the previous values.
     */
    private VipStatistic mVipStatistic;
    private LinearLayout mLlBack, mLlResetPwd;
    private RelativeLayout mItemRecharge, mItemConsume, mItemBalance, mItemCoupon, mItemRedbag, mItemIntegral,
            mItemCamera, mItemWriteOff;
    private TextView mTvRechargeNum, mTvConsumeNum, mTvBalanceNum, mTvCouponNum, mTvRedbagNum, mTvIntegralNum,
            mTvCameraNum, mTvWriteOffNum;
    /**
     * Request code that onActivityResult must match before it accepts a returned member.
     */
    private static final int CARD_INFO = 200;
    /**
     * One LayoutParams instance shared by all eight tiles, built in initLayoutParas.
     */
    LinearLayout.LayoutParams ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberdetials);
        // Extras may be absent, and mVips then stays null.
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            mVips = (Vips) mBundle.getParcelable("vips");
        }
        // Views must be looked up before listeners and layout params are attached to them, and the
        // fragment setup needs mVips, which is read just above.
        initView();
        initListener();
        initLayoutParas();
        initDatas();
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_memberdetials_backview);
        mLlResetPwd = (LinearLayout) findViewById(R.id.activity_memberdetials_resetPwdview);
        mItemRecharge = (RelativeLayout) findViewById(R.id.activity_memberdetials_rechargeView);
        mTvRechargeNum = (TextView) findViewById(R.id.activity_memberdetials_rechargeNum);
        mItemConsume = (RelativeLayout) findViewById(R.id.activity_memberdetials_consumeView);
        mTvConsumeNum = (TextView) findViewById(R.id.activity_memberdetials_consumeNum);
        mItemBalance = (RelativeLayout) findViewById(R.id.activity_memberdetials_balanceView);
        mTvBalanceNum = (TextView) findViewById(R.id.activity_memberdetials_balanceNum);
        mItemCoupon = (RelativeLayout) findViewById(R.id.activity_memberdetials_couponView);
        mTvCouponNum = (TextView) findViewById(R.id.activity_memberdetials_couponNum);
        mItemRedbag = (RelativeLayout) findViewById(R.id.activity_memberdetials_redbagView);
        mTvRedbagNum = (TextView) findViewById(R.id.activity_memberdetials_redbagNum);
        mItemIntegral = (RelativeLayout) findViewById(R.id.activity_memberdetials_integralView);
        mTvIntegralNum = (TextView) findViewById(R.id.activity_memberdetials_integralNum);
        mItemCamera = (RelativeLayout) findViewById(R.id.activity_memberdetials_tradView);
        mTvCameraNum = (TextView) findViewById(R.id.activity_memberdetials_tradNum);
        mItemWriteOff = (RelativeLayout) findViewById(R.id.activity_memberdetials_writeoffView);
        mTvWriteOffNum = (TextView) findViewById(R.id.activity_memberdetials_writeoffNum);
    }

    private void initListener() {
        mLlBack.setOnClickListener(this);
        mLlResetPwd.setOnClickListener(this);
        mItemRecharge.setOnClickListener(this);
        mItemConsume.setOnClickListener(this);
        mItemBalance.setOnClickListener(this);
        mItemCoupon.setOnClickListener(this);
        mItemRedbag.setOnClickListener(this);
        mItemIntegral.setOnClickListener(this);
        mItemCamera.setOnClickListener(this);
        mItemWriteOff.setOnClickListener(this);
    }

    /**
     * Gives each tile a quarter of the screen width by integer division. For example, a 1080 px
     * screen yields 270 px, and so does a 1081 px screen. Height wraps the content, and the
     * content is centred.
     */
    private void initLayoutParas() {
        ll = new LinearLayout.LayoutParams(AppVarManager.getInstance().getScreenWidth() / 4,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER;
        mItemRecharge.setLayoutParams(ll);
        mItemConsume.setLayoutParams(ll);
        mItemBalance.setLayoutParams(ll);
        mItemCoupon.setLayoutParams(ll);
        mItemIntegral.setLayoutParams(ll);
        mItemCamera.setLayoutParams(ll);
        mItemWriteOff.setLayoutParams(ll);
        mItemRedbag.setLayoutParams(ll);
    }

    private void initDatas() {
        initMemberInfo();
    }

    /**
     * Adds the profile fragment to the view_linearlayout container. If the fragment manager
     * already holds a MemberDetialsFragment there, as after the activity is recreated, it only
     * hands that fragment the current member, so a second copy is not stacked on top.
     */
    private void initMemberInfo() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager.findFragmentById(R.id.view_linearlayout) instanceof MemberDetialsFragment) {
            ((MemberDetialsFragment) mFragmentManager.findFragmentById(R.id.view_linearlayout)).setVips(mVips);
            return;
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(mVips);
        fragmentTransaction.add(R.id.view_linearlayout, mMemberDetials);
        // commitAllowingStateLoss lets the add go through even after state has been saved. The
        // isDestroyed check avoids committing on a manager that has been torn down.
        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fetches statistics for the current member's id. Every outcome ends in initDetials, so the
     * tiles always get text: success, nonzero error code, unparsable body or network error.
     */
    private void requestStatisticNum() {
        Http.getInstance(this).getData(RequestBuilder.getInstance().getVipStatistic(mVips.getId()),
                new RequestListener.OnResponseListener<String>() {
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            DataEntity<VipStatistic> mDataEntity = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<VipStatistic>>() {
                                    }.getType());
                            // A nonzero error code or missing data leaves mVipStatistic as it was
                            // rather than nulling it.
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                                mVipStatistic = mDataEntity.getData();
                            }
                            initDetials();
                        } catch (Exception e) {
                            initDetials();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        initDetials();
                    }
                });
    }

    /**
     * Fills the eight tile texts from mVipStatistic, each through a format string resource. With
     * no statistics, every tile shows "0" in its format. Recharge, consume, balance, write-off and
     * red-packet all use text_money.
     */
    private void initDetials() {
        if (mVipStatistic == null) {
            String s1 = getResources().getString(R.string.text_money);
            mTvRechargeNum.setText(String.format(s1, "0"));
            mTvConsumeNum.setText(String.format(s1, "0"));
            mTvBalanceNum.setText(String.format(s1, "0"));
            s1 = getResources().getString(R.string.text_zhang);
            mTvCouponNum.setText(String.format(s1, "0"));
            s1 = getResources().getString(R.string.text_ge);
            mTvIntegralNum.setText(String.format(s1, "0"));
            s1 = getResources().getString(R.string.text_bi);
            mTvCameraNum.setText(String.format(s1, "0"));
            s1 = getResources().getString(R.string.text_money);
            mTvWriteOffNum.setText(String.format(s1, "0"));
            mTvRedbagNum.setText(String.format(s1, "0"));
        } else {
            mTvRechargeNum.setText(String.format(getResources().getString(R.string.text_money),
                    mVipStatistic.getRechargeMoney()));
            mTvConsumeNum.setText(String.format(getResources().getString(R.string.text_money),
                    mVipStatistic.getConsumMoney()));
            mTvBalanceNum.setText(String.format(getResources().getString(R.string.text_money),
                    mVipStatistic.getBalanceMoney()));
            mTvCouponNum.setText(String.format(getResources().getString(R.string.text_zhang), mVipStatistic.getTicketQty()));
            mTvIntegralNum.setText(String.format(getResources().getString(R.string.text_ge),
                    mVipStatistic.getPoint()));
            mTvCameraNum.setText(String.format(getResources().getString(R.string.text_bi),
                    mVipStatistic.getTradePhotoQty()));
            mTvWriteOffNum.setText(String.format(getResources().getString(R.string.text_money),
                    mVipStatistic.getUnReturnMoney()));
            mTvRedbagNum.setText(String.format(getResources().getString(R.string.text_money),
                    mVipStatistic.getRedpacketMoney()));
        }
    }

    /**
     * Sends the password reset for the member's id. Only error code 0 produces the success toast,
     * so a parsed response with another code shows nothing. A parse exception shows error_prompt
     * followed by the exception message, and a network error shows the raw response text.
     */
    private void resetPwd() {
        Http.getInstance(this).getData(RequestBuilder.getInstance().getResetUserPwd(mVips.getId(), 1),
                new RequestListener.OnResponseListener<String>() {
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
                                Toast.makeText(mContext, "会员密码重置成功！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * onResume runs after creation and again after returning from every screen opened here, so
     * statistics are re-requested each time the member comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestStatisticNum();
    }

    /**
     * Android delivers activity results before onResume, so a member returned here is already in
     * mVips when requestStatisticNum runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is taken whatever the resultCode is, as long as the request code matches and
        // an intent came back. A null "vips" extra keeps the current member.
        if (requestCode == CARD_INFO && data != null) {
            Vips vsps = (Vips) data.getExtras().getParcelable("vips");
            if (vsps != null) {
                mVips = vsps;
            }
        }
    }

    /**
     * Recharge and consume both open MemberCousumeRecordActivity and differ only in the "type"
     * string they pass ("004" or "005"). The other tiles pass the member alone, except red packet
     * and trade photo, which add extra values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_memberdetials_backview:
                this.finish();
                break;
            case R.id.activity_memberdetials_resetPwdview:
                showReserPwdDialog();
                break;
            case R.id.activity_memberdetials_rechargeView:
                Bundle mBundle0 = new Bundle();
                mBundle0.putParcelable("vips", mVips);
                mBundle0.putString("type", "004");
                Intent mIntent0 = new Intent();
                mIntent0.setClass(MemberDetialsActivity.this, MemberCousumeRecordActivity.class);
                mIntent0.putExtras(mBundle0);
                startActivity(mIntent0);
                break;
            case R.id.activity_memberdetials_consumeView:
                Bundle mBundle1 = new Bundle();
                mBundle1.putParcelable("vips", mVips);
                mBundle1.putString("type", "005");
                Intent mIntent1 = new Intent();
                mIntent1.setClass(MemberDetialsActivity.this, MemberCousumeRecordActivity.class);
                mIntent1.putExtras(mBundle1);
                startActivity(mIntent1);
                break;
            case R.id.activity_memberdetials_balanceView:
                Bundle mBundle2 = new Bundle();
                mBundle2.putParcelable("vips", mVips);
                Intent mIntent2 = new Intent();
                mIntent2.setClass(MemberDetialsActivity.this, MemberBalanceActivity.class);
                mIntent2.putExtras(mBundle2);
                startActivity(mIntent2);
                break;
            case R.id.activity_memberdetials_couponView:
                Bundle mBundle3 = new Bundle();
                mBundle3.putParcelable("vips", mVips);
                Intent mIntent3 = new Intent();
                mIntent3.setClass(MemberDetialsActivity.this, MemberCouponActivity.class);
                mIntent3.putExtras(mBundle3);
                startActivity(mIntent3);
                break;
            // Red-packet records go through ActiveResultActivity, so this tile builds an
            // ActiveCommon on the spot with a display name and type "001" and sends it under
            // "active" next to the member.
            case R.id.activity_memberdetials_redbagView:
                Bundle mBundle4 = new Bundle();
                ActiveCommon mActive = new ActiveCommon();
                mActive.setActivity_name("红包记录");
                mActive.setType("001");
                mBundle4.putParcelable("active", mActive);
                mBundle4.putParcelable("vips", mVips);
                Intent mIntent4 = new Intent();
                mIntent4.setClass(MemberDetialsActivity.this, ActiveResultActivity.class);
                mIntent4.putExtras(mBundle4);
                startActivity(mIntent4);
                break;
            case R.id.activity_memberdetials_integralView:
                Bundle mBundle5 = new Bundle();
                mBundle5.putParcelable("vips", mVips);
                Intent mIntent5 = new Intent();
                mIntent5.setClass(MemberDetialsActivity.this, IntegralMemberDetialsListActivity.class);
                mIntent5.putExtras(mBundle5);
                startActivity(mIntent5);
                break;
            case R.id.activity_memberdetials_tradView:
                Bundle mBundle6 = new Bundle();
                mBundle6.putParcelable("vips", mVips);
                mBundle6.putBoolean("tradphoto", true);
                Intent mIntent6 = new Intent();
                mIntent6.setClass(MemberDetialsActivity.this, TradCameraMessageUserActivity.class);
                mIntent6.putExtras(mBundle6);
                startActivity(mIntent6);
                break;
            case R.id.activity_memberdetials_writeoffView:
                Bundle mBundle7 = new Bundle();
                mBundle7.putParcelable("vips", mVips);
                Intent mIntent7 = new Intent();
                mIntent7.setClass(MemberDetialsActivity.this, MemberSignWriteOffActivity.class);
                mIntent7.putExtras(mBundle7);
                startActivity(mIntent7);
                break;
        }
    }

    /**
     * The dialog message is the dialog_text_resetpwd format filled with the member's phone. This
     * activity is passed as the listener, which routes a confirm to onCustomeDialogConfirm.
     */
    private void showReserPwdDialog() {
        DialogCustomFragment mRestPwdFragment = DialogCustomFragment.newInstance(this, "BD提示",
                String.format(getResources().getString(R.string.dialog_text_resetpwd), mVips.getPhone()), this);
        mRestPwdFragment.show(getSupportFragmentManager(), "mRestPwdFragment");
    }

    /**
     * type and status are ignored, so any confirm from a dialog that uses this activity as its
     * listener starts the reset.
     */
    @Override
    public void onCustomeDialogConfirm(int type, int status) {
        resetPwd();
    }

}
