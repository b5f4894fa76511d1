/*
 * Shows four share targets in a full-width bottom popup. The views with ids ending in wx,
 * wxfriend, qq and qzone call onWeixin, onWxFriend, onQq and onQzone on CallBackShareListener, in
 * that order. Each tap dismisses the popup before its callback. A touch listener on the root view
 * also closes the popup when a finger is lifted above the content's top edge, and a
 * MyDismissListener built from the Activity runs on every dismissal.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

public class SharePopWindow extends PopupWindow implements OnClickListener,OnTouchListener {
	private CallBackShareListener mListener;
	private View view;
	private TextView mTvWx,mTvWxFriend,mTvQQ,mTvQzone;

	/**
	 * Leaves view and the targets null, and no touch listener is attached.
	 */
	public SharePopWindow() {}
	
	public SharePopWindow(Activity context, CallBackShareListener listener) {
		super(context);
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_share, null);
		initData(view);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(new BitmapDrawable());
		// Attached after inflation, so onTouch can read view.getTop().
		view.setOnTouchListener(this);
		setOnDismissListener(new MyDismissListener(context));
	}

	private void initData(View view) {
		mTvWx= (TextView) view.findViewById(R.id.view_popupwindow_share_wx);
		mTvWxFriend= (TextView) view.findViewById(R.id.view_popupwindow_share_wxfriend);
		mTvQQ= (TextView) view.findViewById(R.id.view_popupwindow_share_qq);
		mTvQzone= (TextView) view.findViewById(R.id.view_popupwindow_share_qzone);
		
		mTvWx.setOnClickListener(this);
		mTvWxFriend.setOnClickListener(this);
		mTvQQ.setOnClickListener(this);
		mTvQzone.setOnClickListener(this);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_popupwindow_share_wx:
			// Every target needs a listener; without one, the tap neither dismisses nor reports.
			if(mListener!=null){
				dismiss();
				mListener.onWeixin();
			}
			break;
		case R.id.view_popupwindow_share_wxfriend:
			if(mListener!=null){
				dismiss();
				mListener.onWxFriend();
			}
			break;
			case R.id.view_popupwindow_share_qq:
			if(mListener!=null){
				dismiss();
				mListener.onQq();
			}
			break;
			case R.id.view_popupwindow_share_qzone:
			if(mListener!=null){
				dismiss();
				mListener.onQzone();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch y, as reported to the root view, is compared with that view's top offset. On
		// ACTION_UP, a top of 200 with y 150 dismisses; y 250 does not.
		final int height = view.getTop();
		int y=(int) event.getY();
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(y<height){
				dismiss();
			}
		}
		// Returning true consumes every touch on the root view, including ones that do not
		// dismiss.
		return true;
	}
	
	public interface CallBackShareListener{
		void onWeixin();
		void onWxFriend();
		void onQq();
		void onQzone();
	}

}
