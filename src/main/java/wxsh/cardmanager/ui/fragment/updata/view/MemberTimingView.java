/*
 * Shows a member's timing recharge package: a fixed heading, a title combining package name and
 * remaining days, and the package items as rows. prepareView inflates the timing layout and finds
 * the widgets, so setItemData, which fills them from the recharge inside the given ViewItem, has
 * to come after it. The adapter is built for the first non-empty list and reused afterwards.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.MemberTimingViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

/**
 * 会员充值计次界面
 */
public class MemberTimingView extends BaseRechargeView implements ItemInterface {
    private TextView mTvTitleDesc;
    private TextView mTvTitle;
    private MyListView mListView;
    private MemberTimingViewAdapter mMemberTimingViewAdapter;

    public MemberTimingView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        // TimingView uses the same layout and ids; only the adapter class differs.
        mParentView = createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_timing, this);
        mTvTitleDesc = (TextView) mParentView.findViewById(R.id.view_timing_titledesc);
        mTvTitle = (TextView) mParentView.findViewById(R.id.view_timing_title);
        mListView = (MyListView) mParentView.findViewById(R.id.view_timing_listview);
        setParentView(this);
        setSubContentView(mTvTitle, mListView);
    }

    @Override
    public void setItemData(ViewItem item) {
        if (item != null) {
            try {
                setItem(item);
                if (item.getRecharges() != null) {
                    mTvTitleDesc.setText(getResources().getString(R.string.text_timing));
                    // The format string gets the package name first and the left days second.
                    mTvTitle.setText(String.format(getResources().getString(R.string.text_timing_titledesc), getItem().getRecharges().getPackage_name(), getItem().getRecharges().getLeft_days()));
                    // An empty or null item list clears the previous rows.
                    if (!CollectionUtil.isEmpty(getItem().getRecharges().getItems())) {
                        if (mMemberTimingViewAdapter == null) {
                            mMemberTimingViewAdapter = new MemberTimingViewAdapter(mContext, getItem().getRecharges().getItems());
                            mListView.setAdapter(mMemberTimingViewAdapter);
                        } else {
                            mMemberTimingViewAdapter.setDatas(getItem().getRecharges().getItems());
                        }
                    } else if (mMemberTimingViewAdapter != null) {
                        mListView.setAdapter(null);
                        mMemberTimingViewAdapter = null;
                    }
                }
            } catch (Exception e) {
                // Exceptions, such as one from widgets left null when prepareView was not called,
                // are printed and swallowed.
                e.printStackTrace();
            }
        }
    }
}
