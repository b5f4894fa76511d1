/*
 * Shows a popup half the screen wide that slides in from the right, with two buttons that report
 * either onAllSelected or onUnSelected through CallBackSelectedListener. Each tap dismisses the
 * popup before the callback. With no listener, taps do nothing and the popup stays open.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;

public class SelectedPopWindow extends PopupWindow implements OnClickListener {
	private CallBackSelectedListener mListener;
	private View view;
	private Button mBtnAll,mBtnUnselected;

	/**
	 * Leaves the view fields null; nothing is inflated or bound.
	 */
	public SelectedPopWindow() {}
	
	public SelectedPopWindow(Context context, CallBackSelectedListener listener) {
		super(context);
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_selected, null);
		initData(view);
		setContentView(view);
		// Half the width reported by AppVarManager; for example, 1080 px gives 540 px.
		setWidth(AppVarManager.getInstance().getScreenWidth()/2);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	private void initData(View view) {
		mBtnAll = (Button) view.findViewById(R.id.view_popupwindow_selected_all);
		mBtnUnselected = (Button)view.findViewById(R.id.view_popupwindow_selected_unselected);
		
		mBtnAll.setOnClickListener(this);
		mBtnUnselected.setOnClickListener(this);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_popupwindow_selected_all:
				// Dismissal comes first, so the listener runs with the popup already closed.
				if(mListener!=null){
					dismiss();
					mListener.onAllSelected();
				}
				break;
			case R.id.view_popupwindow_selected_unselected:
				if(mListener!=null){
					dismiss();
					mListener.onUnSelected();
				}
				break;
			default:
				break;
		}
		
	}
	
	public interface CallBackSelectedListener{
		void onAllSelected();
		void onUnSelected();
	}

}
