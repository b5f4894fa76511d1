/*
 * Read-only checkout counterpart of the gift view. From a CheckoutViewItem's order, it shows a
 * caption, the package name and the order items through CheckoutDetialsListAdapter in a
 * MyListView. The adapter is built on the first non-empty item list and refreshed after that.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.CheckoutDetialsListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

/**赠送礼包显示**/
public class CheckoutBuyGiftView extends BaseOrderView implements CheckoutItemInterface{
	/**赠送礼包 **/
	private TextView						mTvTitleDesc;
	
	/**礼包名称	 **/
	private TextView						mTvTitle;

	/**赠送礼包明细  **/
	private CheckoutDetialsListAdapter mCheckoutDetialsListAdapter;
	private MyListView					mListView;
	
	public CheckoutBuyGiftView(Context context) {
		super(context);
	}
	@Override
	public void prepareView() {
		mParentView=	createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_checkout_list, this);
		mTvTitleDesc=(TextView) mParentView.findViewById(R.id.view_checkout_list_titledesc);
		mTvTitle=(TextView) mParentView.findViewById(R.id.view_checkout_list_title);
		mListView=(MyListView) mParentView.findViewById(R.id.view_checkout_list_listview);
		setParentView(this);
		setSubContentView(mTvTitle,mListView);
	}
	@Override
	public void setItemData(CheckoutViewItem item) {
		if(item==null){
			return;
		}
		try {
			setItem(item);
			// With no order, only the item is stored, and the texts and list keep their earlier
			// content.
			if(item.getOrder()!=null){
				mTvTitleDesc.setText(getResources().getString(R.string.text_buygift));
				mTvTitle.setText(getItem().getOrder().getPackage_name());
				// Unlike BuyGiftView, an empty item list leaves any earlier adapter and its rows
				// in place.
				if(!CollectionUtil.isEmpty(getItem().getOrder().getItems())){
					if(mCheckoutDetialsListAdapter==null){
						mCheckoutDetialsListAdapter=new CheckoutDetialsListAdapter(mContext,getItem().getOrder().getItems());
						mListView.setAdapter(mCheckoutDetialsListAdapter);
					} else {
						mCheckoutDetialsListAdapter.setDatas(getItem().getOrder().getItems());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
