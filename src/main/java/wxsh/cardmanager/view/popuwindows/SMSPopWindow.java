/*
 * Shows a popup one third of the screen wide that slides in from the right, with two buttons bound
 * to the member and non-member ids of the member layout. A tap dismisses the popup, then calls
 * onMember or onNonMember on CallBackMemberListener; with no listener, taps do nothing.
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

public class SMSPopWindow extends PopupWindow implements OnClickListener {
	private CallBackMemberListener mListener;
	private View view;
	private Button mBtnAll,mBtnUnselected;

	/**
	 * Leaves the view fields null; nothing is inflated or bound.
	 */
	public SMSPopWindow() {}
	
	public SMSPopWindow(Context context, CallBackMemberListener listener) {
		super(context);
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_member, null);
		initData(view);
		setContentView(view);
		// For example, 1080 px of screen width gives 360 px.
		setWidth(AppVarManager.getInstance().getScreenWidth()/3);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	private void initData(View view) {
		// Despite their names, these fields hold the member and non-member buttons, and onClick
		// dispatches on those same ids.
		mBtnAll = (Button) view.findViewById(R.id.view_popupwindow_member_member);
		mBtnUnselected = (Button)view.findViewById(R.id.view_popupwindow_member_nonmember);
		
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
			case R.id.view_popupwindow_member_member:
				if(mListener!=null){
					dismiss();
					mListener.onMember();
				}
				break;
			case R.id.view_popupwindow_member_nonmember:
				if(mListener!=null){
					dismiss();
					mListener.onNonMember();
				}
				break;
			default:
				break;
		}
		
	}
	
	public interface CallBackMemberListener{
		void onMember();
		void onNonMember();
	}

}
