/*
 * Shows a bottom popup with camera, local album and cancel buttons and reports the choice to a
 * listener supplied by the caller, without acting on it. The constructors inflate the layout, then
 * initData finds and wires the buttons and calls initType to hide buttons for the chosen mode.
 * initStyle then configures the window and attaches the touch handler. The mode is read only in
 * initType during construction, so it must be passed to the constructor; setIndex_type changes the
 * field afterwards without updating the buttons.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import wxsh.cardmanager.R;

public class ImageFragmentPopWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Display modes: both buttons, camera only, or album only. A value other than these three
     * leaves visibility as the layout defines it, since initType has no default branch.
     */
    public static final int IMAGE_POP_ALL = 500;
    public static final int IMAGE_POP_CAMERA = 501;
    public static final int IMAGE_POP_LOCAL = 502;

    public interface CallBackImageFragmentListener {

        void onCamera();

        void onLocalAlbum();

        void cancel();
    }

    private CallBackImageFragmentListener mListener;
    private Activity context;
    private View view;

    private View mLine;
    private Button mBtnCamera;
    private Button mBtnLocal;
    private Button mBtnCancel;

    private int index_type = IMAGE_POP_ALL;

    public ImageFragmentPopWindow() {
    }

    /**
     * Lets the caller pick the display mode, unlike the two-argument constructor, which always
     * uses IMAGE_POP_ALL.
     */
    public ImageFragmentPopWindow(Activity context, int type, CallBackImageFragmentListener listener) {
        super(context);
        this.context = context;
        // Must be assigned before initData, because initType reads it there.
        this.index_type = type;
        this.mListener = listener;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photograph, null);

        initData(view);

        initStyle();
    }

    public ImageFragmentPopWindow(Activity context, CallBackImageFragmentListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.index_type = IMAGE_POP_ALL;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photograph, null);

        initData(view);

        initStyle();
    }

    private void initStyle() {
        setContentView(view);
        // Spans the full width and takes only the height its content needs.
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(null);
        // The touch handler on the content view closes the popup when a touch is released above
        // the content's top.
        view.setOnTouchListener(this);
    }

    private void initData(View view) {
        mLine = view.findViewById(R.id.view_popupwindow_photograpg_line);
        mBtnCamera = (Button) view.findViewById(R.id.view_popupwindow_photograpg_camera);
        mBtnLocal = (Button) view.findViewById(R.id.view_popupwindow_photograpg_local);
        mBtnCancel = (Button) view.findViewById(R.id.view_popupwindow_photograpg_cancel);

        mBtnCamera.setOnClickListener(this);
        mBtnLocal.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        initType();
    }

    /**
     * IMAGE_POP_ALL shows both buttons and the divider line between them. A single-button mode
     * shows one button and hides the line. The cancel button is never touched here.
     */
    private void initType() {
        switch (index_type) {
            case IMAGE_POP_ALL:
                mBtnCamera.setVisibility(View.VISIBLE);
                mBtnLocal.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.VISIBLE);
                break;
            case IMAGE_POP_CAMERA:
                mBtnCamera.setVisibility(View.VISIBLE);
                mBtnLocal.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                break;
            case IMAGE_POP_LOCAL:
                mBtnCamera.setVisibility(View.GONE);
                mBtnLocal.setVisibility(View.VISIBLE);
                mLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only stores the value; the buttons keep the visibility set during construction.
     */
    public void setIndex_type(int index_type) {
        this.index_type = index_type;
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_photograpg_camera:
                if (mListener != null) {
                    dismiss();
                    mListener.onCamera();
                }
                break;
            case R.id.view_popupwindow_photograpg_local:
                if (mListener != null) {
                    dismiss();
                    mListener.onLocalAlbum();
                }
                break;
            case R.id.view_popupwindow_photograpg_cancel:
                if (mListener != null) {
                    dismiss();
                    mListener.cancel();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch released (ACTION_UP) above the top edge of the content view, in the
        // content view's own coordinates, closes the popup; every touch is consumed.
        int height = view.getTop();
        // For example, with the content's top at 400, a release at y 150 closes the popup and a
        // release at y 500 does not.
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
            dismiss();
        }
        return true;
    }
}
