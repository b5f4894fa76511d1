/*
 * Narrow popup with four deposit filter entries: all, awaiting confirmation, confirmed, and one
 * mapped to onCancel. Each entry dismisses the window and then calls the matching
 * CallBackDepositListener method. Besides the usual outside-touch dismissal, a touch listener on
 * the content view closes the window when a finger lifts above the view's top.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 押金
 */
public class DepositPopWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {


    /**
     * 全部状态
     */
    private TextView mTvAllStatus;
    /**
     * 待确认
     */
    private TextView mTvWaitconfirm;
    /**
     * 已确认
     */
    private TextView mTvConfirmed;
    /**
     * 新押金
     */
    private TextView mTvCancel;

    /**
     * 内容
     */
    private View view;

    private CallBackDepositListener mListener;

    /**
     * Creates an empty window; no content, entries or listener are set up.
     */
    public DepositPopWindow(){

    }

    public DepositPopWindow(Context context,CallBackDepositListener listener) {

        super(context);
        this.mListener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_deposit, null);
        initData(view);
        setContentView(view);
        // A quarter of the screen width, e.g. a 1080 px wide screen gives 270 px.
        this.setWidth(AppVarManager.getInstance().getScreenWidth()/4);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_left);// 动画
        setBackgroundDrawable(new BitmapDrawable());// 响应点击事件
        // Catches touches that reach the content view itself rather than one of the clickable
        // entries.
        view.setOnTouchListener(this);
    }


    private void initData(View view){
        this.mTvAllStatus = (TextView) view.findViewById(R.id.view_popupwindow_deposit_allstatus);
        this.mTvWaitconfirm = (TextView) view.findViewById(R.id.view_popupwindow_deposit_waitconfirm);
        this.mTvConfirmed = (TextView) view.findViewById(R.id.view_popupwindow_deposit_confirmed);
        this.mTvCancel = (TextView) view.findViewById(R.id.view_popupwindow_deposit_cancel);
        this.mTvAllStatus.setOnClickListener(this);
        this.mTvWaitconfirm.setOnClickListener(this);
        this.mTvCancel.setOnClickListener(this);
        this.mTvConfirmed.setOnClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        // Each case acts only with a listener present; with none, taps leave the window open.
        switch (v.getId()){
            case R.id.view_popupwindow_deposit_allstatus:
                if(mListener != null){
                    dismiss();
                    mListener.onAllStatus();
                }
                break;
            case R.id.view_popupwindow_deposit_waitconfirm:
                if(mListener != null){
                    dismiss();
                    mListener.onWaitConfirm();
                }
                break;
            case R.id.view_popupwindow_deposit_confirmed:
                if(mListener != null){
                    dismiss();
                    mListener.onConfirmed();
                }
                break;
            case R.id.view_popupwindow_deposit_cancel:
                if(mListener != null){
                    dismiss();
                    mListener.onCancel();
                }
                break;
        }
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // y is relative to the content view while getTop is its offset in its parent; on release,
        // a y of 20 against a top of 40 dismisses, while 60 keeps the window open.
        int height=view.getTop();
        int y=(int) event.getY();
        if(event.getAction()== MotionEvent.ACTION_UP){
            if(y<height){
                dismiss();
            }
        }
        // Returning true consumes every touch reaching the content view, including down and move
        // events.
        return true;
    }


    /**
     * 押金回调
     */
    public interface CallBackDepositListener {
        void onAllStatus();
        void onWaitConfirm();
        void onConfirmed();
        void onCancel();
    }

}
