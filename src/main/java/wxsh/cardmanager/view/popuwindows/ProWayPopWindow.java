/*
 * Presents a list of ProChannel entries in a full-width bottom popup with a cancel button. The
 * constructor stores the list before initData, so initAdapter can build a ProWayListAdapter from
 * it. The adapter receives this popup, and a selection arrives through the public
 * onProWayItemClick, which dismisses the popup and forwards the position to
 * CallBackProWayListener. A MyDismissListener built from the Activity runs on every dismissal.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ProChannel;
import wxsh.cardmanager.ui.adapter.ProWayListAdapter;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

public class ProWayPopWindow extends PopupWindow implements OnClickListener{
	private CallBackProWayListener mListener;
	private Button mBtnCancel;
	private ListView mLvMethods;
	private ProWayListAdapter mProWayListAdapter;
	private List<ProChannel> mProChannelDatas;
	
	private Activity context;
	
	public ProWayPopWindow(Activity context, CallBackProWayListener listener,List<ProChannel> datas) {
		super(context);
		this.context = context;
		this.mListener = listener;
		// Must be assigned before initData, because initAdapter reads it during construction.
		this.mProChannelDatas = datas;
		View view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_proway, null);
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
		mBtnCancel = (Button) view.findViewById(R.id.view_popupwindow_proway_cancel);
		mLvMethods = (ListView)view.findViewById(R.id.view_popupwindow_proway_listview);
		
		mBtnCancel.setOnClickListener(this);
		
		initAdapter();
	}
	
	private void initAdapter(){
		if(mProWayListAdapter==null){
			// This popup is passed to the adapter along with the data, giving the adapter a
			// reference it can use to call onProWayItemClick.
			mProWayListAdapter = new ProWayListAdapter(context,this,mProChannelDatas);
			mLvMethods.setAdapter(mProWayListAdapter);
		}else{
			mProWayListAdapter.setData(mProChannelDatas);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_popupwindow_proway_cancel:
			// Cancel only dismisses; unlike an item selection, it never calls the listener.
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Public entry point for item selection. It dismisses and forwards the position only when a
	 * listener is set; otherwise the popup stays open.
	 */
	public void onProWayItemClick(int position){
		if(mListener!=null){
			dismiss();
			mListener.onProWayItemClick(position);
		}
	}

	public interface CallBackProWayListener{
		void onProWayItemClick(int position);
	}
}
