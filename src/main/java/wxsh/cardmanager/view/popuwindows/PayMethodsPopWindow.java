/*
 * Shows a narrow popup that slides in from the right, listing payment methods plus an "all"
 * button, and reports the choice through CallBackPayMethodsListener. The list arrives through the
 * constructor, and initData builds the adapter from mPayMethodsDatas, so the list must be stored
 * before initData runs. A row tap returns the PayMethods object at that position; the all button
 * calls onAllPayMethods instead. Either choice dismisses the popup first.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.ui.fragment.adapter.PopPayMethodListAdapter;
import wxsh.cardmanager.util.AppVarManager;

public class PayMethodsPopWindow extends PopupWindow implements OnClickListener,OnItemClickListener {
	private CallBackPayMethodsListener mListener;
	private View view;
	private Button mBtnAll;
	private ListView mLvMethods;
	private List<PayMethods> mPayMethodsDatas;
	private PopPayMethodListAdapter mPayMethodListAdapter;
	
	private Context context;
	
	public PayMethodsPopWindow(Context context, CallBackPayMethodsListener listener,List<PayMethods> datas) {
		super(context);
		this.context = context;
		this.mListener = listener;
		// Stored before initData so the adapter is built with this list.
		this.mPayMethodsDatas = datas;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_paymethods, null);
		initData(view);
		setContentView(view);
		// One third of the screen width reported by AppVarManager; for example, 1080 px gives 360
		// px.
		setWidth(AppVarManager.getInstance().getScreenWidth()/3);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	private void initData(View view) {
		mBtnAll = (Button) view.findViewById(R.id.view_popupwindow_paymethods_all);
		mLvMethods = (ListView)view.findViewById(R.id.view_popupwindow_paymethods_listview);
		
		mLvMethods.setOnItemClickListener(this);
		mBtnAll.setOnClickListener(this);
		
		// On construction the adapter is always null here, so it is created and attached to the
		// list.
		if(mPayMethodListAdapter==null){
			mPayMethodListAdapter = new PopPayMethodListAdapter(mPayMethodsDatas);
			mLvMethods.setAdapter(mPayMethodListAdapter);
		}else{
			mPayMethodListAdapter.setData(mPayMethodsDatas);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_popupwindow_paymethods_all:
				if(mListener!=null){
					dismiss();
					mListener.onAllPayMethods();
				}
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes directly into the same list the adapter was built from. With no
		// listener, a tap does nothing and the popup stays open.
		if(mListener!=null){
			dismiss();
			mListener.onItemPayMethods(mPayMethodsDatas.get(position));
		}
		
	}

	public interface CallBackPayMethodsListener{
		void onAllPayMethods();
		void onItemPayMethods(PayMethods methods);
	}
}
