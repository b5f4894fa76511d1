/*
 * Shows a member's stored-value recharge: a heading, a title built from package name and usable
 * money, the package items, an optional other-money row, and a tappable title bar. prepareView
 * inflates the layout and finds every widget that setItemData then fills from the recharge inside
 * the given ViewItem, so it must run first. Tapping the title bar starts TransfersAccountsActivity
 * with the current recharge as a parcelable extra. The list adapter is created for the first
 * non-empty list, reused through setDatas, and discarded whenever a list comes back empty.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.TransfersAccountsActivity;
import wxsh.cardmanager.ui.fragment.updata.adapter.MemberStoreValueViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

/**
 * 会员充值界面
 */
public class MemberStoreValueView extends BaseRechargeView implements ItemInterface {
    private LinearLayout mLlTitleView;
    private ImageView mIvMore;
    private TextView mTvTitleDesc;
    private TextView mTvTitle;
    private MyListView mListView;
    private MemberStoreValueViewAdapter mMemberStoreValueViewAdapter;
    private LinearLayout mLlotherView;
    private TextView mTvOtherMoney;

    public MemberStoreValueView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        mParentView = createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_memberstorevalue, this);
        mLlTitleView = (LinearLayout) mParentView.findViewById(R.id.view_memberstorevalue_titleview);
        mIvMore = (ImageView) mParentView.findViewById(R.id.view_memberstorevalue_title_more);
        mTvTitleDesc = (TextView) mParentView.findViewById(R.id.view_memberstorevalue_titledesc);
        mTvTitle = (TextView) mParentView.findViewById(R.id.view_memberstorevalue_title);
        mListView = (MyListView) mParentView.findViewById(R.id.view_memberstorevalue_listview);
        mTvOtherMoney = (TextView) mParentView.findViewById(R.id.view_memberstorevalue_othermoney);
        mLlotherView = (LinearLayout) mParentView.findViewById(R.id.view_memberstorevalue_otherview);
        // The more arrow is forced visible here, regardless of the layout's default.
        mIvMore.setVisibility(View.VISIBLE);
        setParentView(this);
        setSubContentView(mLlTitleView, mIvMore, mTvTitle, mTvTitleDesc, mListView, mTvOtherMoney, mLlotherView);
    }

    @Override
    public void setItemData(ViewItem item) {
        try {
            if (item != null) {
                setItem(item);
                if (item.getRecharges() != null) {
                    mTvTitleDesc.setText(getResources().getString(R.string.text_store));
                    // The format string receives two arguments in order: the package name, then
                    // the usable money.
                    mTvTitle.setText(String.format(getResources().getString(R.string.text_storevalue_titledesc), getItem().getRecharges().getPackage_name(), getItem().getRecharges().getMayuse_money()));
                    // An empty or null item list clears the previous rows.
                    if (!CollectionUtil.isEmpty(getItem().getRecharges().getItems())) {
                        if (mMemberStoreValueViewAdapter == null) {
                            mMemberStoreValueViewAdapter = new MemberStoreValueViewAdapter(mContext, getItem().getRecharges().getItems());
                            mListView.setAdapter(mMemberStoreValueViewAdapter);
                        } else {
                            mMemberStoreValueViewAdapter.setDatas(getItem().getRecharges().getItems());
                        }
                    } else {
                        // Unlike the other views, this branch runs even when no adapter exists
                        // yet; in that case both steps just set null again.
                        mMemberStoreValueViewAdapter = null;
                        mListView.setAdapter(null);
                    }

                    //展示其他金额样式
                    if (getItem().getRecharges().getOther_money() != 0) {
                        // A value of zero hides the row; any other value, negative included, shows
                        // it as its plain String.valueOf text.
                        mLlotherView.setVisibility(View.VISIBLE);
                        mTvOtherMoney.setText(String.valueOf(getItem().getRecharges().getOther_money()));
                    } else {
                        mLlotherView.setVisibility(View.GONE);
                    }

                    //点击顶部跳转
                    mLlTitleView.setOnClickListener(new View.OnClickListener() {
                        // Each call with a recharge present sets a new listener on the title bar,
                        // replacing the previous one.
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The recharge is read when the tap happens, so it comes from whatever
                            // item was set last, not necessarily the one bound when this listener
                            // was made.
                            bundle.putParcelable("recharges", getItem().getRecharges());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(mContext, TransfersAccountsActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not
                            // an Activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
