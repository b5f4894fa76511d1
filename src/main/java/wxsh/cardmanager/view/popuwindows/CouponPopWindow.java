/*
 * Popup listing Ticket coupons with a cancel entry. setDatas supplies the tickets, sizes the
 * window by their count and sets the highlighted position, and initAdapter builds or refreshes one
 * CouponPopListAdapter. Both a row tap and cancel end in onCouponItemClick with a position only,
 * so the caller must map it back to its own ticket list. Cancel repeats the stored position.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.ui.adapter.CouponPopListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * 优惠券PopupWindow
 */
public class CouponPopWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * 恢复已经选择的
     */
    private int index_selected = 0;//默认为0

    /**
     * Activity handed to the adapter and to the dismiss listener.
     */
    private Activity context;

    /**
     * 优惠券listview
     */
    private ListView mLvCoupon;

    /**
     * 取消
     */
    private TextView mTvCancel;

    private CouponPopListAdapter mCouponPopListAdapter;

    private List<Ticket> mTicketDatas;

    /**
     * 获取回调
     */
    private CallBackCouponListener mListener;


    public CouponPopWindow(Activity context,CallBackCouponListener listener) {

        super(context);
        this.context = context;
        this.mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_coupon, null);
        initData(view);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //如果是7个以上的就定位一半的高度
        if(CollectionUtil.isEmpty(mTicketDatas) || mTicketDatas.size() <= 7){
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            this.setHeight(AppVarManager.getInstance().getScreenHeight()/2);
        }

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);// 动画
        this.setBackgroundDrawable(new BitmapDrawable());// 响应点击事件
        this.setOnDismissListener(new MyDismissListener(context));
    }


    private void initData(View view) {
        this.mLvCoupon = (ListView) view.findViewById(R.id.view_listview);
        this.mTvCancel = (TextView) view.findViewById(R.id.view_popupwindow_coupon_cancel);
        this.mLvCoupon.setOnItemClickListener(this);
        this.mTvCancel.setOnClickListener(this);
    }


    /**
     * 获取到数据
     * @param mDatas
     */
    public void setDatas(List<Ticket> mDatas,int selected){
        this.mTicketDatas = mDatas;

        //如果是7个以上的就定位一半的高度
        if(CollectionUtil.isEmpty(mDatas) || mDatas.size() <= 7){
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            this.setHeight(AppVarManager.getInstance().getScreenHeight()/2);
        }

        // Positions from the size up reset to 0. A null list fails on size().
        index_selected = selected >= mDatas.size() ? 0 : selected;
        initAdapter();
    }

    private void initAdapter(){
        // Only the first call creates the adapter and attaches it; later calls hand the new
        // tickets and position to that same adapter.
        if(mCouponPopListAdapter == null){
            mCouponPopListAdapter = new CouponPopListAdapter(context,this,mTicketDatas);
            mCouponPopListAdapter.setSelectPositon(index_selected);
            mLvCoupon.setAdapter(mCouponPopListAdapter);
        }else{
            mCouponPopListAdapter.setData(mTicketDatas,index_selected);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
//            取消
            case R.id.view_popupwindow_coupon_cancel:
                // The stored position is reported even when the ticket list is empty, since only
                // the index is passed; the callback runs before dismiss.
                if(mListener != null){
                    //是因为只要点击了，就会消失，那么它必然是点击某一个的消失的
                    //所以回调一个选中的就可以了
                    mListener.onCouponItemClick(index_selected);
                }
                dismiss();
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap with no listener does nothing and the window stays open; otherwise the position is
        // stored, the window dismissed, and then the listener told.
        if(mListener != null){
            index_selected = position;
            dismiss();
            mListener.onCouponItemClick(position);
        }
    }


    /**
     * 回调
     */
    public interface CallBackCouponListener {
        void onCouponItemClick(int position);
    }

}
