/*
 * Base activity that registers itself with ActivityStack while alive, tints the status bar, and
 * owns a wait dialog, a loading dialog and a one-button menu dialog that subclasses show and
 * dismiss through guarded helpers. When it is recreated with saved state, it instead sends the
 * user to NewLoginActivity in a fresh task and skips all other setup. Every setContentView
 * overload binds ButterKnife after the content is set and records activity. onAttachedToWindow
 * forwards to the overridable onWindowAttached hook.
 */
package wxsh.cardmanager.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.flyco.dialog.widget.NormalDialog;

import roboguice.activity.RoboFragmentActivity;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.dialog.widget.LoadingDialog;
import wxsh.cardmanager.util.dialog.widget.WaitDialog;
import wxsh.cardmanager.util.systembar.SystemBarTint;

/**
 * Activity基类
 */
public class BaseNewActivity extends RoboFragmentActivity {
    /**
     * Assigned only in the setContentView overloads, so it stays null until a subclass sets its
     * content.
     */
    public Activity activity;
    /**
     * Assigned in onCreate before buildMenuDialog, which reads it; left null on the saved-state
     * path.
     */
    protected Context context;
    private WaitDialog waitDialog;
    private LoadingDialog loadingDialog;
    private NormalDialog menuDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being restored. NEW_TASK with CLEAR_TASK starts
        // the login screen in a new task and removes the activities of the existing one. The
        // return leaves context and all dialogs null, which the null checks in the show and
        // dismiss helpers account for.
        if(savedInstanceState!=null){
            Intent intent=new Intent(BaseNewActivity.this,NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        context=BaseNewActivity.this;
        // 等待Dialog
        waitDialog = new WaitDialog(this);
        loadingDialog = new LoadingDialog(BaseNewActivity.this);
        menuDialog = buildMenuDialog();

        // Paired with the remove in onDestroy.
        ActivityStack.getInstance().add(this);
        // Any failure during status bar setup is printed and ignored, so it cannot stop the
        // activity from starting.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setStatusBarTranslucent(true);
            }
            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bg);//通知栏所需颜色
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private NormalDialog buildMenuDialog(){
        NormalDialog dialog = new NormalDialog(context);
        dialog.isTitleShow(true).bgColor(getResources().getColor(R.color.white)).style(NormalDialog.STYLE_TWO).cornerRadius(10.0f)
                .title("").titleTextColor(getResources().getColor(R.color.text_main)).titleTextSize(17.5f).content("").contentGravity(Gravity.CENTER).contentTextSize(14.5f)
                .contentTextColor(getResources().getColor(R.color.text_main_gray)).dividerColor(getResources().getColor(R.color.title_bg)).btnNum(1)
                .btnTextSize(new float[]{15.5f}).btnText(new String[]{""}).btnTextColor(new int[]{getResources().getColor(R.color.title_bg)})
                .btnPressColor(getResources().getColor(R.color.main_bg)).widthScale(0.8f).showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()).dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        // No listener is registered for the single button.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        return dialog;
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows super.setContentView because the views to bind exist only once the
        // layout has been set.
        ButterKnife.bind(this);
        activity = this;
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
        activity = this;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
        activity = this;
    }

    public void onWindowAttached(){}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showEmptyToast() {
        showToast("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a loading dialog that neither the back key nor an outside touch can close, so it has
     * to be closed with dismissLoadingDialog. It does nothing if the dialog is already showing, so
     * the message of a visible dialog is not replaced.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    public void showEmptyLoadingDialog() {
        showLoadingDialog("");
    }

    /**
     * The one flag controls both back-key cancelling and outside-touch cancelling. A message that
     * StringUtils.isEmpty reports as empty leaves the dialog's last message in place.
     */
    public void showCancelableLoadingDialog(String message,boolean touchOutsideCancelable) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(touchOutsideCancelable);
            loadingDialog.setCanceledOnTouchOutside(touchOutsideCancelable);
            if(StringUtils.isEmpty(message)){
                loadingDialog.show();
            }else {
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Places a long toast near the top, pushed down by a quarter of the default display height. On
     * a display 1920 pixels high, the offset is 480.
     */
    public void showCenterToast(String msg) {
        Display dis = getWindowManager().getDefaultDisplay();
        int height = dis.getHeight();
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, height / 4);
        toast.show();
    }

    /**
     * Both wait-dialog helpers check isShowing, so a repeated show or dismiss does nothing.
     */
    public void showWaitDialog() {
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }
    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Shows the single menu dialog built in onCreate; it is not rebuilt per call.
     */
    public void showMenuDialog(){
        if(menuDialog!=null&&!menuDialog.isShowing()){
            menuDialog.show();
        }
    }
}
