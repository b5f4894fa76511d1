/*
 * Shows a bottom popup with camera, album and cancel buttons and starts the chosen image source
 * itself from the owning Activity, with no listener involved. The constructors inflate the layout,
 * then initData finds and wires the buttons and calls initType to hide buttons for the mode.
 * initStyle then configures the window and its touch handling. Results come back to the Activity's
 * onActivityResult with request code 801 for the camera and 802 for the album. The mode takes
 * effect only when passed to a constructor.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import java.io.File;

import wxsh.cardmanager.R;
import wxsh.cardmanager.params.PgwPath;

public class ImagePopWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Display modes: both buttons, camera only, or album only. An unmatched value leaves the
     * layout's own visibility, because initType has no default branch.
     */
    public static final int IMAGE_POP_ALL = 500;
    public static final int IMAGE_POP_CAMERA = 501;
    public static final int IMAGE_POP_LOCAL = 502;

    private Activity context;
    private View view;

    private View mLine;
    private Button mBtnCamera;
    private Button mBtnLocal;
    private Button mBtnCancel;

    private int index_type = IMAGE_POP_ALL;

    public ImagePopWindow() {
    }

    public ImagePopWindow(Activity context) {
        super(context);
        this.context = context;
        this.index_type = IMAGE_POP_ALL;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photograph, null);

        initData(view);

        initStyle();
    }

    public ImagePopWindow(Activity context, int type) {
        super(context);
        this.context = context;
        // Assigned before initData because initType reads it there to choose which buttons to
        // show.
        this.index_type = type;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photograph, null);

        initData(view);

        initStyle();
    }

    private void initStyle() {
        setContentView(view);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(null);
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
     * IMAGE_POP_ALL shows both buttons and the divider. A single-button mode shows one button and
     * hides the divider. Cancel stays as the layout defines it.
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
     * Only stores the value; the buttons are not updated after construction.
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
                try {
                    Intent intent_graph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT asks the camera app to write the full image to this fixed file
                    // path, so the Activity reads that file rather than a thumbnail in the result
                    // intent.
                    Uri imageUri = Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA));
                    intent_graph.putExtra("orientation", 0);
                    intent_graph.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    context.startActivityForResult(intent_graph, 801);
                    // Dismisses only after the activity starts. If starting throws, for example
                    // because no app handles the intent, the stack trace is printed and the popup
                    // stays open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_popupwindow_photograpg_local:
                try {
                    Intent intent_album = new Intent(Intent.ACTION_PICK, null);
                    intent_album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    context.startActivityForResult(intent_album, 802);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_popupwindow_photograpg_cancel:
                // Cancel only closes the popup; no activity is started.
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch released (ACTION_UP) above the top edge of the content view closes the popup;
        // every touch is consumed.
        int height = view.getTop();
        // For example, with the content's top at 300, a release at y 100 dismisses the popup while
        // a release at y 350 leaves it open.
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
            dismiss();
        }
        return true;
    }
}
