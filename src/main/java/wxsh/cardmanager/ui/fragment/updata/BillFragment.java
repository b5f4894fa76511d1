/*
 * Labels a bill summary screen for either recharges or consumption, chosen by indexSelect. The
 * views are looked up first and the matching headings are written once in onCreateView, so
 * setIndexSelect has to be called before the view is created. The amount and count views are found
 * but not filled here.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.cardmanager.R;

public class BillFragment extends BaseFragment {
	
	/**
	 * Only these two values give the screen its headings; any other indexSelect, including the
	 * default 0, leaves the layout's text.
	 */
	public final static int BILL_RECHARGE = 100;
	public final static int BILL_CONSUME = 101;
	
	private View mView;
	
	private int indexSelect ;
	
    private TextView mTvLumpName;
    private TextView mTvLumpMoney;
    private TextView mTvDetails;
    private TextView mTvWeekDetails;
    private TextView mTvWeekNum;
    private TextView mTvMonthDetails;
    private TextView mTvMonthNum;
    private LinearLayout mLlLately;
    
    
	public void setIndexSelect(int indexSelect) {
		this.indexSelect = indexSelect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bill, container, false);
		initView();
		initViewShow();
		
		return mView;
	}
	
	/**
	 * Has to run before initViewShow, which writes into these views.
	 */
	private void initView(){
		mTvLumpName = (TextView)mView.findViewById(R.id.fragment_bill_lumpName);
		mTvLumpMoney = (TextView)mView.findViewById(R.id.fragment_bill_lumpMoney);
		mTvDetails = (TextView)mView.findViewById(R.id.fragment_bill_details);
		mTvWeekDetails = (TextView)mView.findViewById(R.id.fragment_bill_details_week);
		mTvWeekNum = (TextView)mView.findViewById(R.id.fragment_bill_details_week_num);
		mTvMonthDetails = (TextView)mView.findViewById(R.id.fragment_bill_details_month);
		mTvMonthNum = (TextView)mView.findViewById(R.id.fragment_bill_details_month_num);
		mLlLately = (LinearLayout)mView.findViewById(R.id.fragment_bill_lately);
	}

	private void initViewShow(){
		// An indexSelect of 101 sets the four consume headings. The lump amount and the week and
		// month counts are left as the layout has them.
		switch(indexSelect){
		case BILL_RECHARGE:
			mTvLumpName.setText(mContext.getResources().getString(R.string.bill_today_recharge));
			mTvDetails.setText(mContext.getResources().getString(R.string.bill_recharge_details));
			mTvWeekDetails.setText(mContext.getResources().getString(R.string.bill_recharge_details_week));
			mTvMonthDetails.setText(mContext.getResources().getString(R.string.bill_recharge_details_month));
			break;
		case BILL_CONSUME:
			mTvLumpName.setText(mContext.getResources().getString(R.string.bill_today_consume));
			mTvDetails.setText(mContext.getResources().getString(R.string.bill_consume_details));
			mTvWeekDetails.setText(mContext.getResources().getString(R.string.bill_consume_details_week));
			mTvMonthDetails.setText(mContext.getResources().getString(R.string.bill_consume_details_month));
			break;
		default:
			break;
		}
	}
	
	private void initData(){
		
	}
	
}
