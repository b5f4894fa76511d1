/*
 * Shows a small drop-down with three buttons that filter a list by member type: all, members, or
 * non-members. A click closes the popup and then calls the matching CallBackMemberListener method.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;

/**
 * Todo:会员类型筛选
 */
public class MemberPopWindow extends PopupWindow implements View.OnClickListener {
	
	private View view;
	private Button mBtnAll,mBtnMember,mBtnNomemkber;
	private CallBackMemberListener mListener;
	
	public interface CallBackMemberListener{
		public void onAllMember();
		public void onNonMember();
		public void onMember();
	}
	/**
	 * The no-argument constructor inflates nothing, so the buttons stay null and the popup has no
	 * content.
	 */
	public MemberPopWindow(){}
	public MemberPopWindow(Context context,CallBackMemberListener listener) {
		super(context);
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_member, null);
		initData(view);
		setContentView(view);
		// Width is a third of the screen width reported by AppVarManager; height follows the
		// content.
		this.setWidth(AppVarManager.getInstance().getScreenWidth()/3);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.popup_window_anim_point);
		// A non-null background lets touches outside the window close it together with
		// setOutsideTouchable.
		setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
	}
	
	private void initData(View view){
		mBtnAll = (Button)view.findViewById(R.id.view_popupwindow_member_allmember);
		mBtnMember = (Button)view.findViewById(R.id.view_popupwindow_member_member);
		mBtnNomemkber = (Button)view.findViewById(R.id.view_popupwindow_member_nonmember);
		
		mBtnAll.setOnClickListener(this);
		mBtnMember.setOnClickListener(this);
		mBtnNomemkber.setOnClickListener(this);
	}
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing and the popup stays open; with one, the popup is
		// dismissed before the callback runs.
		switch (v.getId()) {
		case R.id.view_popupwindow_member_allmember:
			if (mListener!=null) {
				this.dismiss();
				mListener.onAllMember();
			}
			break;
		case R.id.view_popupwindow_member_member:
			if (mListener!=null) {
				this.dismiss();
				mListener.onMember();
			}
			break;
		case R.id.view_popupwindow_member_nonmember:
			if (mListener!=null) {
				this.dismiss();
				mListener.onNonMember();
			}
			break;
		default:
			break;
		}
	}
}
