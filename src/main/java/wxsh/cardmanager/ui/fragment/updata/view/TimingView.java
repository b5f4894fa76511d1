/*
 * Shows a timing recharge package whose items can be selected. prepareView inflates the timing
 * layout and finds the widgets; setItemData then fills the heading, a title of package name and
 * remaining days, and the item list from the recharge inside the given ViewItem. The adapter also
 * receives this view, and itemSelected records a chosen position and redraws the rows through that
 * adapter.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.TimingViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

/**
 * 计次充值界面
 */
public class TimingView extends BaseRechargeView implements ItemInterface {
    private TextView mTvTitleDesc;
    private TextView mTvTitle;
    private MyListView mListView;
    private TimingViewAdapter mTimingViewAdapter;

    public TimingView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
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
                    // Arguments go to the format string in order: package name, then left days.
                    mTvTitle.setText(String.format(getResources().getString(R.string.text_timing_titledesc), getItem().getRecharges().getPackage_name(), getItem().getRecharges().getLeft_days()));
                    // An empty or null item list clears the previous rows.
                    if (!CollectionUtil.isEmpty(getItem().getRecharges().getItems())) {
                        if (mTimingViewAdapter == null) {
                            mTimingViewAdapter = new TimingViewAdapter(mContext, this, getItem().getRecharges().getItems());
                            mListView.setAdapter(mTimingViewAdapter);
                        } else {
                            mTimingViewAdapter.setDatas(getItem().getRecharges().getItems());
                        }
                    } else if (mTimingViewAdapter != null) {
                        // Dropping the adapter means a later non-empty list creates and attaches a
                        // new one.
                        mListView.setAdapter(null);
                        mTimingViewAdapter = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标记Item的选择位置
     *
     * @param position
     */
    public void itemSelected(int position) {
        // The position is stored even with no adapter; without one there are no rows to redraw.
        setSelected(position);
        // The redraw reads the items through getItem().getRecharges(), so a recharge must still be
        // set here; this method has no catch, so a missing recharge would fail the call.
        if (mTimingViewAdapter != null) {
            //清除EditText焦点
            mListView.requestFocus();
            //刷新界面
            mTimingViewAdapter.setDatas(getItem().getRecharges().getItems());
        }
    }
}
