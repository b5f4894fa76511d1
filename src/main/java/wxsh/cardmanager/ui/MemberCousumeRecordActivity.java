/*
 * Shows a member's recharge or consume screen, chosen by a type code taken from the launching
 * intent's extras: "004" picks recharge and any other value picks consume. onCreate reads the
 * member parcel and the type, binds the views, then sets the title and attaches the matching
 * fragment with the member handed to it. The type and mVips fields are shared state that the
 * right-hand button reuses to open the matching follow-up screen with the same member.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;
import wxsh.cardmanager.ui.fragment.updata.MemberConsumeFragment;
import wxsh.cardmanager.ui.fragment.updata.MemberRechargeFragment;

public class MemberCousumeRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle, mTvRightText;
    private LinearLayout mLlBack, mLlRightView;
    /**
     * Defaults to "004" so a launch with no extras, or with extras but no "type" key, shows the
     * recharge variant.
     */
    private String type = "004";
    private Vips mVips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_consumerecord);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mVips = mBundle.getParcelable("vips");
            if (mBundle.containsKey("type")) {
                // Any present value other than "004", including null, selects the consume variant
                // in every later branch.
                type = mBundle.getString("type");
            } else {
                type = "004";
            }
        }

        // Views must be bound before initDatas, which writes to mTvTitle and mTvRightText.
        initView();
        initListener();
        initDatas();

    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_member_consumerecord_backview);
        mTvTitle = (TextView) findViewById(R.id.activity_member_consumerecord_title);
        mLlRightView = (LinearLayout) findViewById(R.id.activity_member_consumerecord_rightview);
        mTvRightText = (TextView) findViewById(R.id.activity_member_consumerecord_righttext);
    }

    /**
     * 点击事件
     */
    private void initListener() {
        mLlBack.setOnClickListener(this);
        mLlRightView.setOnClickListener(this);
    }

    /**
     * 根据类型加载不同的界面
     */
    private void initDatas() {
        initType(type);
        initFragment(type);
    }

    /**
     * 根据类型 进行标题的设定
     * 
     * @param type
     */
    private void initType(String type) {
        if ("004".equals(type)) {
            mTvTitle.setText(getResources().getString(R.string.title_act_memberrecharge));
            // The right button carries the same label as the title, naming the action it launches
            // in onClick.
            mTvRightText.setText(getResources().getString(R.string.title_act_memberrecharge));

        } else {
            mTvTitle.setText(getResources().getString(R.string.title_act_memberconsume));
            mTvRightText.setText(getResources().getString(R.string.title_act_memberconsume));
        }

    }

    /**
     * 根据type 选择用什么fragment
     * 
     * @param type
     */
    private void initFragment(String type) {
        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // the container. Reusing it and only refreshing its member avoids stacking a second
        // fragment on top.
        BaseFragment mCurrentFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_member_consumerecord_contentview);
        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof MemberRechargeFragment) {
                ((MemberRechargeFragment) mCurrentFragment).setVips(mVips);
            } else if (mCurrentFragment instanceof MemberConsumeFragment) {
                ((MemberConsumeFragment) mCurrentFragment).setVips(mVips);
            }
            return;
        }
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if ("004".equals(type)) {
            MemberRechargeFragment mRechargeFragment = new MemberRechargeFragment();
            mRechargeFragment.setVips(mVips);
            mCurrentFragment = mRechargeFragment;
        } else {
            MemberConsumeFragment mConsumeFragment = new MemberConsumeFragment();
            mConsumeFragment.setVips(mVips);
            mCurrentFragment = mConsumeFragment;

        }
        // The fragment is always created with the member already set, so it never starts without
        // one.
        mTransaction.add(R.id.activity_member_consumerecord_contentview, mCurrentFragment);
        // Committing on a destroyed manager throws. commitAllowingStateLoss also permits a commit
        // after state is saved, at the cost that the addition may be lost.
        if (!getSupportFragmentManager().isDestroyed()) {
            mTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_member_consumerecord_backview:
            finish();
            break;

        case R.id.activity_member_consumerecord_rightview:
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("vips", mVips);
            Intent mIntent = new Intent();
            // Mirrors the fragment choice: "004" opens RechargeActivity and other types open
            // CheckOutActivity, each given the same member under "vips".
            if ("004".equals(type)) {
                mIntent.setClass(this, RechargeActivity.class);
            } else {
                mIntent.setClass(this, CheckOutActivity.class);
            }
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            // Closing here means returning from the opened screen does not come back to this one.
            finish();
            break;
        }
    }

}
