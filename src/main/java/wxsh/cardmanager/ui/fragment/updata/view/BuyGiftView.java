/*
 * Shows a recharge package's gift list: a caption, the package name and the package items in a
 * ListView backed by BuyGiftViewAdapter, which also receives this view. itemSelected toggles an
 * item through BaseRechargeView.setSelected and then redraws the list from the stored items.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.BuyGiftViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.ViewUtils;

/**赠送礼包显示**/
public class BuyGiftView extends BaseRechargeView implements ItemInterface{
	/**赠送礼包 **/
	private TextView						mTvTitleDesc;
	
	/**礼包名称	 **/
	private TextView						mTvTitle;
	/**赠送礼包明细  **/
	private ListView						mListView;
	
	private BuyGiftViewAdapter				mBuyGiftViewAdapter;
	public BuyGiftView(Context context) {
		super(context);
	}
	@Override
	public void prepareView() {
		mParentView=	createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_buygift, this);
		mTvTitleDesc=(TextView) mParentView.findViewById(R.id.view_buygift_titledesc);
		mTvTitle=(TextView) mParentView.findViewById(R.id.view_buygift_title);
		mListView=(ListView) mParentView.findViewById(R.id.view_buygift_listview);
		setParentView(this);
		setSubContentView(mParentView,mTvTitle,mListView);
	}
	@Override
	public void setItemData(ViewItem item) {
		try {
			if(item!=null){
				setItem(item);
				if(getItem().getRecharges()!=null){
					mTvTitleDesc.setText(getResources().getString(R.string.text_buygift));
					mTvTitle.setText(getItem().getRecharges().getPackage_name());
					if(!CollectionUtil.isEmpty(getItem().getRecharges().getItems())){
						// The adapter is created on the first non-empty data and is only refreshed
						// after that.
						if(mBuyGiftViewAdapter==null){
							mBuyGiftViewAdapter=new BuyGiftViewAdapter(mContext,this,getItem().getRecharges().getItems());
							mListView.setAdapter(mBuyGiftViewAdapter);
						}else{
							mBuyGiftViewAdapter.setDatas(getItem().getRecharges().getItems());
						}
						ViewUtils.setListViewHeight(mListView);
					}else if(mBuyGiftViewAdapter!=null){
						mListView.setAdapter(null);
						mBuyGiftViewAdapter=null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void itemSelected(int position) {
		setSelected(position);
		if(mBuyGiftViewAdapter!=null){
			mListView.requestFocus();
			// The list is redrawn after setSelected because setSelected may have rolled the pick
			// back when the total was exceeded.
			mBuyGiftViewAdapter.setDatas(getItem().getRecharges().getItems());
		}
	}
}
