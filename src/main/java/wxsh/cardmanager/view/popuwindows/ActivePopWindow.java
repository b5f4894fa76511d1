/*
 * Full-width popup that asks whether to stop an activity, with a stop and a cancel button. The
 * constructor inflates the layout, wires both buttons to this window's onClick and configures the
 * window. Each click dismisses the popup and then notifies the CallBackActiveListener.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.cardmanager.R;

/**
 * 活动结束弹出
 */
public class ActivePopWindow extends PopupWindow implements View.OnClickListener {


    /**
     * 停止活动
     */
    private Button mBtnStop;
    /**
     * 取消
     */
    private Button mBtnCancel;

    /**
     * 内容
     */
    private View view;

    private CallBackActiveListener mListener;

    /**
     * Leaves the window without content, buttons or listener; only the two-argument constructor
     * sets them up.
     */
    public ActivePopWindow(){

    }

    public ActivePopWindow(Context context,CallBackActiveListener listener) {

        super(context);
        this.mListener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_active, null);
        initData(view);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);// 动画
        // A non-null background is needed for outside touches and the back key to dismiss a
        // PopupWindow on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());// 响应点击事件
        // 触摸popupwindow外部，popupwindow消失 注意这个属性（同上）
        this.setOutsideTouchable(true);
    }


    private void initData(View view){
        this.mBtnStop = (Button)view.findViewById(R.id.view_popupwindow_active_stop);
        this.mBtnCancel = (Button)view.findViewById(R.id.view_popupwindow_active_cancel);
        this.mBtnStop.setOnClickListener(this);
        this.mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
//            停止活动
            case R.id.view_popupwindow_active_stop:
                // With no listener a click neither dismisses nor reports, so the popup stays open;
                // otherwise dismiss runs before the callback.
                if(mListener != null){
                    dismiss();
                    mListener.onActiveStop();
                }
                break;
            case R.id.view_popupwindow_active_cancel:
                if(mListener != null){
                    dismiss();
                    mListener.onActiveCancel();
                }
                break;
        }

    }


    /**
     * 停止活动回调
     */
    public interface CallBackActiveListener {
        void onActiveStop();
        void onActiveCancel();
    }

}
