/*
 * Lets the user pick a payment method from a list in a full-width bottom popup and reports the
 * chosen index through CallBackNewPayMethodsListener. The constructor binds only the cancel view
 * and the list; the adapter is created once setDatas supplies the list and the starting selection,
 * and later setDatas calls refresh that same adapter. index_selected holds the current choice: an
 * item tap updates it and reports the new position, while cancel reports the stored one unchanged.
 * A MyDismissListener built from the Activity runs on every dismissal.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.ui.fragment.adapter.PayMethodNewListAdapter;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

public class PayMethodsNewPopWindow extends PopupWindow implements OnClickListener,OnItemClickListener {
	private CallBackNewPayMethodsListener mListener;
	private View view;
	private TextView mTvCancel;
	private ListView mLvMethods;
	private List<PayMethods> mDatas;
	private PayMethodNewListAdapter mPayMethodListAdapter;
	/**
	 * Position of the selected method; stays 0 until setDatas or an item tap changes it.
	 */
	private int index_selected = 0;
	
	private Activity context;

	public PayMethodsNewPopWindow(Activity context, CallBackNewPayMethodsListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_newpaymethods, null);
		initData(view);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setOnDismissListener(new MyDismissListener(context));
	}

	private void initData(View view) {
		mTvCancel = (TextView) view.findViewById(R.id.view_popupwindow_newpaymethods_cancel);
		mLvMethods = (ListView)view.findViewById(R.id.view_popupwindow_newpaymethods_listview);
		
		mTvCancel.setOnClickListener(this);
		mLvMethods.setOnItemClickListener(this);
	}
	
	public void setDatas(List<PayMethods> datas,int position){
		this.mDatas = datas;
		// A start position past the end falls back to the first item: with three methods, position
		// 5 becomes 0.
		if(position>=datas.size()) position = 0;
		this.index_selected = position;
		initAdapter();
	}
	
	private void initAdapter(){
		// The first call creates the adapter and attaches it to the list; later calls push the new
		// data and selection into the existing adapter instead of replacing it.
		if(mPayMethodListAdapter == null){
			mPayMethodListAdapter = new PayMethodNewListAdapter(context,mDatas);
			mPayMethodListAdapter.setSelectPositon(index_selected);
			mLvMethods.setAdapter(mPayMethodListAdapter);
		}else{
			mPayMethodListAdapter.setData(mDatas,index_selected);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_popupwindow_newpaymethods_cancel:
			// Cancel still calls back, with the previous selection, so the caller receives a
			// position on both paths.
			if(mListener!=null){
				mListener.onItemNewPayMethods(index_selected);
			}
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// index_selected changes only when a listener exists; the popup is dismissed before the
		// callback.
		if(mListener!=null){
			index_selected = position;
			dismiss();
			mListener.onItemNewPayMethods(position);
		}
	}

	public interface CallBackNewPayMethodsListener{
		void onItemNewPayMethods(int position);
	}
}
