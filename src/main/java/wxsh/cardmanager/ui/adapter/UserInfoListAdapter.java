/*
 * Binds Vips members to rows showing phone, member name, car number, card number and memo, plus an
 * image shown only when the member has a deposit. Each inflated row looks up its views once and
 * caches them in a ViewHolder on its tag, so recycled rows skip findViewById. setDatas replaces
 * the list and refreshes the view.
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

public class UserInfoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Vips> mDatas;

	public UserInfoListAdapter(Context context, ArrayList<Vips> mListDatas) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(ArrayList<Vips> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, from the constructor or setDatas, makes this throw.
		return mDatas.size();
	}

	@Override
	public Vips getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a freshly inflated row looks up its views; a recycled row gets them back from its
		// tag.
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_userinforlist_item, null);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_userinforlist_item_phone);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_userinforlist_item_name);
			mViewHolder.mTvLicenseplate = (TextView) convertView.findViewById(R.id.listview_userinforlist_item_licenseplate);
			mViewHolder.mTvCardNumber = (TextView) convertView.findViewById(R.id.listview_userinforlist_item_cardnumber);
			mViewHolder.mTvRemark = (TextView) convertView.findViewById(R.id.listview_userinforlist_item_remark);
			mViewHolder.mTvDeposit = (ImageView) convertView.findViewById(R.id.listview_userinforlist_item_deposit);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Vips mVips = getItem(position);
		if (null != mVips) {
			// Every field is written on each bind, so no value from the row's previous member
			// survives recycling.
			mViewHolder.mTvPhone.setText(mVips.getPhone());
			mViewHolder.mTvName.setText(mVips.getMember_name());
			mViewHolder.mTvLicenseplate.setText(mVips.getCar_no());
			mViewHolder.mTvCardNumber.setText(mVips.getCard_no());
			mViewHolder.mTvRemark.setText(mVips.getMemo());
			if (mVips.isDeposit()) {// 是否有押金 true：有，false：没有
				// Both branches set visibility because a recycled row may still be showing the
				// previous member's deposit image.
				mViewHolder.mTvDeposit.setVisibility(View.VISIBLE);
			} else {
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
