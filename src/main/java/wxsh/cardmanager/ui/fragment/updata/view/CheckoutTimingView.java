/*
 * Renders a checkout order under the timing heading, titled with its package name and listing its
 * items. The widgets are found in prepareView and only filled in setItemData, so calls must come
 * in that order; a null item, or an item without an order, changes nothing on screen. One adapter
 * serves every later non-empty list through setDatas and is discarded when a list turns out empty.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.CheckoutDetialsListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

public class CheckoutTimingView extends BaseOrderView implements CheckoutItemInterface {
    private TextView mTvTitle;
    private TextView mTvTitleDesc;
    private MyListView mListView;
    private CheckoutDetialsListAdapter mCheckoutDetialsListAdapter;

    public CheckoutTimingView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        mParentView = createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_checkout_list, this);
        mTvTitleDesc = (TextView) mParentView.findViewById(R.id.view_checkout_list_titledesc);
        mTvTitle = (TextView) mParentView.findViewById(R.id.view_checkout_list_title);
        mListView = (MyListView) mParentView.findViewById(R.id.view_checkout_list_listview);
        // The title and list are passed to the base class's setSubContentView; the description
        // text is not among them.
        setParentView(this);
        setSubContentView(mTvTitle, mListView);
    }

    @Override
    public void setItemData(CheckoutViewItem item) {
        if (item != null) {
            try {
                setItem(item);
                if (getItem().getOrder() != null) {
                    mTvTitleDesc.setText(getResources().getString(R.string.text_timing));
                    mTvTitle.setText(getItem().getOrder().getPackage_name());
                    // An empty or null item list clears the previous rows.
                    if (!CollectionUtil.isEmpty(getItem().getOrder().getItems())) {
                        if (mCheckoutDetialsListAdapter == null) {
                            mCheckoutDetialsListAdapter = new CheckoutDetialsListAdapter(mContext, getItem().getOrder().getItems());
                            mListView.setAdapter(mCheckoutDetialsListAdapter);
                        } else {
                            // Reuse keeps the list view's existing adapter, so only the data
                            // changes, not the binding.
                            mCheckoutDetialsListAdapter.setDatas(getItem().getOrder().getItems());
                        }
                    } else if (mCheckoutDetialsListAdapter != null) {
                        mListView.setAdapter(null);
                        mCheckoutDetialsListAdapter = null;
                    }
                }
            } catch (Exception e) {
                // Failures, including a null widget field when prepareView never ran, are printed
                // and swallowed; steps done before the failure stay applied.
                e.printStackTrace();
            }
        }
    }
}
