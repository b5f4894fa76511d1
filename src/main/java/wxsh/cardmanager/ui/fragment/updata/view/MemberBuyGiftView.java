/*
 * Displays a member's buy-and-gift recharge package: a fixed heading, the package name as title,
 * and the package items in a plain ListView. prepareView must run first to inflate the layout and
 * find the widgets that setItemData fills from the recharge inside the given ViewItem. Because the
 * list is a plain ListView rather than MyListView, ViewUtils resets its height after each
 * non-empty data load.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.MemberBuyGiftViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ViewUtils;

/**
 * 会员充值买赠界面
 */
public class MemberBuyGiftView extends BaseRechargeView implements ItemInterface {
    private TextView mTvTitleDesc;
    private TextView mTvTitle;
    private ListView mListView;
    private MemberBuyGiftViewAdapter mBuyGiftViewAdapter;

    public MemberBuyGiftView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        mParentView = createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_buygift, this);
        mTvTitleDesc = (TextView) mParentView.findViewById(R.id.view_buygift_titledesc);
        mTvTitle = (TextView) mParentView.findViewById(R.id.view_buygift_title);
        mListView = (ListView) mParentView.findViewById(R.id.view_buygift_listview);
        setParentView(this);
        // The title and list go to the base class through setSubContentView; the description text
        // is left out.
        setSubContentView(mTvTitle, mListView);
    }

    @Override
    public void setItemData(ViewItem item) {
        try {
            if (item != null) {
                setItem(item);
                if (item.getRecharges() != null) {
                    mTvTitleDesc.setText(getResources().getString(R.string.text_buygift));
                    mTvTitle.setText(getItem().getRecharges().getPackage_name());
                    // An empty item list clears the previous rows and skips the height reset.
                    if (!CollectionUtil.isEmpty(getItem().getRecharges().getItems())) {
                        if (mBuyGiftViewAdapter == null) {
                            // The adapter is created only for the first non-empty list; later
                            // lists go to it through setDatas, so the list view keeps the same
                            // adapter.
                            mBuyGiftViewAdapter = new MemberBuyGiftViewAdapter(mContext, getItem().getRecharges().getItems());
                            mListView.setAdapter(mBuyGiftViewAdapter);
                        } else {
                            mBuyGiftViewAdapter.setDatas(getItem().getRecharges().getItems());
                        }
                        //重新设置listview的高
                        ViewUtils.setListViewHeight(mListView);
                    } else if (mBuyGiftViewAdapter != null) {
                        mListView.setAdapter(null);
                        mBuyGiftViewAdapter = null;
                    }
                }
            }
        } catch (Exception e) {
            // Errors, for instance widget fields still null because prepareView was skipped, are
            // printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
