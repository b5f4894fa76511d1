/*
 * Binds a list of Vips members to checkout rows, one row per list element, showing phone, name,
 * car number, card number, memo and a deposit marker. Rows are recycled, and a ViewHolder stored
 * in each row's tag keeps its child views, so findViewById runs only when a row is first inflated.
 * setDatas only swaps the list reference.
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

/**
 * 结账会员的列表
 * @ClassName: CheckOutListAdapter 
 *
 */
public class CheckOutListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Must not be null, because getCount calls size() on it.
     */
    private ArrayList<Vips> mDatas;//会员数据集合
    
    /**
     * 构造函数，接收当前上下文和数据集合
     * 
     * @param context
     * @param mListDatas
     */
    public CheckOutListAdapter(Context context, ArrayList<Vips> mListDatas) {
        super();
        this.context = context;
        this.mDatas = mListDatas;
    }
    
    /**
     * Only the reference changes here; the list view redraws when something calls
     * notifyDataSetChanged on this adapter.
     */
    public void setDatas(ArrayList<Vips> mListDatas) {
        this.mDatas = mListDatas;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Vips getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a slot in the list, not a particular
        // member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView means a new row is needed. Otherwise the holder cached in the tag is
        // reused and the row is rebound below.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_checkoutlist_item, null);
            mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_checkoutlist_item_phone);
            mViewHolder.mTvName= (TextView) convertView.findViewById(R.id.listview_checkoutlist_item_name);
            mViewHolder.mTvLicenseplate = (TextView) convertView.findViewById(R.id.listview_checkoutlist_item_licenseplate);
            mViewHolder.mTvCardNumber = (TextView) convertView.findViewById(R.id.listview_checkoutlist_item_cardnumber);
            mViewHolder.mTvRemark = (TextView) convertView.findViewById(R.id.listview_checkoutlist_item_remark);
            mViewHolder.mTvDeposit = (ImageView) convertView.findViewById(R.id.listview_checkoutlist_item_deposit);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder  = (ViewHolder) convertView.getTag();
        }
        
        Vips mVips = getItem(position);
        // A null entry skips binding, so a recycled row keeps whatever it last showed.
        if(mVips != null){
            mViewHolder.mTvPhone.setText(mVips.getPhone());
            mViewHolder.mTvName.setText(mVips.getMember_name());
            mViewHolder.mTvLicenseplate.setText(mVips.getCar_no());
            mViewHolder.mTvCardNumber.setText(mVips.getCard_no());
            mViewHolder.mTvRemark.setText(mVips.getMemo());
            // Both branches are needed because a recycled row may still show the marker from an
            // earlier member.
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
        /**
         * Holds the ImageView for the deposit marker.
         */
        ImageView mTvDeposit;
    }

}
