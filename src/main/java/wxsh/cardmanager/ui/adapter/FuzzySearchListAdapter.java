/*
 * Shows member (Vips) search results, one row per member. A row holds the phone, name, car plate,
 * card number, the staff name in the remark field, and a deposit icon shown only when isDeposit()
 * is true. The list arrives through the constructor or setDatas, which refreshes the view.
 * getCount reads it directly, so it must not be null. Rows reuse a ViewHolder stored in the view's
 * tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;

public class FuzzySearchListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty initial list with its argument, so the adapter displays
	 * the caller's list object itself.
	 */
	private ArrayList<Vips> mFuzzyDatas=new ArrayList<Vips>();
	public FuzzySearchListAdapter(Context context,ArrayList<Vips> list) {
		mFuzzyDatas.clear();
		this.context = context;
		mFuzzyDatas=list;
	}
	
	public void setDatas(ArrayList<Vips> list) {
		mFuzzyDatas.clear();
		mFuzzyDatas=list;
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getCount() {
		return mFuzzyDatas.size();
	}

	@Override
	public Vips getItem(int position) {
		return mFuzzyDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_fuzzysearchlist_item, null);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_phone);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_name);
			mViewHolder.mTvLicenseplate = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_licenseplate);
			mViewHolder.mTvCardNumber = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_cardnumber);
			mViewHolder.mTvRemark = (TextView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_remark);
			mViewHolder.mTvDeposit = (ImageView) convertView.findViewById(R.id.listview_fuzzysearchlist_item_deposit);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Vips mVips= getItem(position);
		if(mVips!=null){
			mViewHolder.mTvPhone.setText(mVips.getPhone());
			mViewHolder.mTvName.setText(mVips.getMember_name());
			mViewHolder.mTvLicenseplate.setText(mVips.getCar_no());
			mViewHolder.mTvCardNumber.setText(mVips.getCard_no());
			// The remark field shows the staff name held on the member record.
			mViewHolder.mTvRemark.setText(mVips.getStaff_name());
			// Visibility is set in both branches so a recycled row never keeps the deposit icon of
			// the member it showed before.
			if(mVips.isDeposit()){
				mViewHolder.mTvDeposit.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.mTvDeposit.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView mTvPhone;
		TextView mTvName;
		TextView mTvLicenseplate;
		TextView mTvCardNumber;
		TextView mTvRemark;
		ImageView mTvDeposit;
	}
}
