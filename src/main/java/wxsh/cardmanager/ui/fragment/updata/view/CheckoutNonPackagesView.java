/*
 * Shows one checkout order under a fixed no-packages heading, with the order's items listed below.
 * prepareView builds the cell and finds its widgets, so it must run before setItemData, which
 * fills the heading, title and list from the order held in the given CheckoutViewItem. The list
 * adapter is created for the first non-empty item list and reused afterwards.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.CheckoutDetialsListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

public class CheckoutNonPackagesView extends BaseOrderView implements CheckoutItemInterface {
    private TextView mTvTitle;
    private TextView mTvTitleDesc;
    private MyListView mListView;
    private CheckoutDetialsListAdapter mCheckoutDetialsListAdapter;

    public CheckoutNonPackagesView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        mParentView = createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_checkout_list, this);
        mTvTitleDesc = (TextView) mParentView.findViewById(R.id.view_checkout_list_titledesc);
        mTvTitle = (TextView) mParentView.findViewById(R.id.view_checkout_list_title);
        // The title stays hidden, although setItemData still writes the package name into it.
        mTvTitle.setVisibility(View.GONE);
        mListView = (MyListView) mParentView.findViewById(R.id.view_checkout_list_listview);
        setParentView(this);
        setSubContentView(mTvTitle, mListView);
    }

    @Override
    public void setItemData(CheckoutViewItem item) {
        if (item != null) {
            try {
                setItem(item);
                if (getItem().getOrder() != null) {
                    mTvTitleDesc.setText(getResources().getString(R.string.text_no_packages));
                    mTvTitle.setText(getItem().getOrder().getPackage_name());
                    // When the order's item list is empty, neither branch runs, so rows from an
                    // earlier order stay on screen.
                    if (!CollectionUtil.isEmpty(getItem().getOrder().getItems())) {
                        if (mCheckoutDetialsListAdapter == null) {
                            mCheckoutDetialsListAdapter = new CheckoutDetialsListAdapter(mContext, getItem().getOrder().getItems());
                            mListView.setAdapter(mCheckoutDetialsListAdapter);
                        } else {
                            mCheckoutDetialsListAdapter.setDatas(getItem().getOrder().getItems());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as one from calling setItemData before prepareView has set
                // the widget fields, is only printed; steps done before the failure stay applied.
                e.printStackTrace();
            }
        }
    }
}
