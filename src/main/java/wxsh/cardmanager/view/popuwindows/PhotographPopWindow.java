/*
 * Offers camera, local album and cancel choices in a full-width bottom popup. Each button
 * dismisses the popup and then calls the matching CallBackPhotographListener method. A touch
 * listener on the root view also closes the popup when a finger is lifted above the content's top
 * edge.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.cardmanager.R;

public class PhotographPopWindow extends PopupWindow implements OnClickListener,OnTouchListener {
	private CallBackPhotographListener mListener;
	private View view;
	private Button mBtnCamera,mBtnLocal,mBtnCancel;
	
	/**
	 * This constructor leaves view and the buttons null, and no touch listener is attached.
	 */
	public PhotographPopWindow() {}
	
	public PhotographPopWindow(Context context, CallBackPhotographListener listener) {
		super(context);
		this.mListener = listener;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photograph, null);
		initData(view);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		// No background is set here; closing on a touch above the content is handled by onTouch.
		setBackgroundDrawable(null);
		view.setOnTouchListener(this);
	}

	private void initData(View view) {
		mBtnCamera = (Button) view.findViewById(R.id.view_popupwindow_photograpg_camera);
		mBtnLocal = (Button)view.findViewById(R.id.view_popupwindow_photograpg_local);
		mBtnCancel = (Button)view.findViewById(R.id.view_popupwindow_photograpg_cancel);
		
		mBtnCamera.setOnClickListener(this);
		mBtnLocal.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_popupwindow_photograpg_camera:
			if(mListener!=null){
				dismiss();
				mListener.onCamera();
			}
			break;
		case R.id.view_popupwindow_photograpg_local:
			if(mListener!=null){
				dismiss();
				mListener.onLocalAlbum();
			}
			break;
		case R.id.view_popupwindow_photograpg_cancel:
			if(mListener!=null){
				dismiss();
				mListener.cancel();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Compares the touch y, as reported to the root view, with that view's top offset. On
		// ACTION_UP the popup closes only when y is smaller: with a top of 200, y 150 dismisses
		// and y 250 does not.
		final int height = view.getTop();
		int y=(int) event.getY();
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(y<height){
				dismiss();
			}
		}
		// Returning true consumes every touch event on the root view, including ones that do not
		// dismiss.
		return true;
	}
	
	public interface CallBackPhotographListener{
		void onCamera();
		void onLocalAlbum();
		void cancel();
	}

	
}
