/*
 * Shows a confirmation bar asking whether a non-member, identified by the text given to
 * setTitle(), should get a card. The open button returns that text through
 * CallBackOpenCardListener.onOpenCard() and the cancel button calls onCancel(); both close the
 * popup first.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * Todo:开卡提示
 */
public class OpenCardPopWindow extends PopupWindow implements View.OnClickListener {
	private View view;
	private Button mBtnOpen,mBtnCancel;
	private TextView mTvMsg;
	/**
	 * Holds the phone or name shown in the message and returned by onOpenCard(); it is null until
	 * setTitle() is called.
	 */
	private String  title;
	private CallBackOpenCardListener mListener;
	public interface CallBackOpenCardListener{
		public void onOpenCard(String openCardPhone);
		public void onCancel();
	}
	public OpenCardPopWindow(){}
	public OpenCardPopWindow(Activity context,CallBackOpenCardListener listener) {
		super(context);
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_opencard, null);
		initData(view);
		setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Neither focusable nor closed by outside touches, so the window stays until one of its
		// buttons or the caller closes it.
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.style.popup_window_anim);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new MyDismissListener(context));
	}
	
	/**
	 * Rebuilds the prompt text with the new value once the views exist; the text set during
	 * construction used the earlier value.
	 */
	public void setTitle(String title) { 
		this.title = title;
		if (mTvMsg!=null)
		{
			mTvMsg.setText(title + "  暂时不是会员，是否开卡？");
		}
	}
	private void initData(View view){
		mBtnOpen = (Button)view.findViewById(R.id.view_popupwindow_opencard_open);
		mBtnCancel = (Button)view.findViewById(R.id.view_popupwindow_opencard_cancel);
		mTvMsg = (TextView)view.findViewById(R.id.view_popupwindow_opencard_title);
		mBtnOpen.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mTvMsg.setText(title + "  暂时不是会员，是否开卡？");
	}
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored when no listener was given, leaving the popup shown.
		switch (v.getId()) {
		case R.id.view_popupwindow_opencard_open:
			if (mListener!=null) {
				this.dismiss();
				mListener.onOpenCard(this.title);
			}
			break;
		case R.id.view_popupwindow_opencard_cancel:
			if (mListener!=null) {
				this.dismiss();
				mListener.onCancel();
			}
			break;
		default:
			break;
		}
	}	
	
}
