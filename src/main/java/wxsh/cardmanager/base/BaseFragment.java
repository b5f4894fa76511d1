/*
 * Base fragment that inflates its subclass's layout once, keeps it through a weak reference so a
 * later onCreateView can hand back the same view, and then binds views, builds a one-button dialog
 * and runs the subclass's initData and onAfterInit hooks in that order. Subclasses supply
 * getLayoutId and initData. The activity field is filled in onViewCreated, so it is null before
 * the view exists.
 */
package wxsh.cardmanager.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.NormalDialog;

import java.lang.ref.WeakReference;

import wxsh.cardmanager.R;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;
    /**
     * Set in onCreate; onCreateView returns a bare placeholder View while it is still false.
     */
    protected boolean created = false;
    /**
     * Weak so the cached layout can be collected once nothing else holds it; onCreateView then
     * inflates a fresh one.
     */
    protected WeakReference<View> cachedView;
    private NormalDialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!created) {
            return new View(getActivity());
        }

        // Inflate when nothing is cached or the referent was collected; otherwise reuse the cached
        // view.
        if (cachedView == null || cachedView.get() == null) {
            View view = inflater.inflate(getLayoutId(), container, false);

            cachedView = new WeakReference<View>(view);
        } else {
            // A reused view may still be attached to its previous container, and a view that has a
            // parent cannot be added to another one, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) cachedView.get().getParent();
            if (parent != null) {
                parent.removeView(cachedView.get());
            }
        }

        return cachedView.get();
    }
    protected abstract int getLayoutId();
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        activity = getActivity();
        // Built after activity is assigned because buildDialog passes activity to the dialog; each
        // onViewCreated call builds a new dialog and reruns initData.
        dialog = buildDialog();
        initData(savedInstanceState);
        onAfterInit();
    }
    protected abstract void initData(Bundle savedInstanceState);


    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private NormalDialog buildDialog() {
        NormalDialog dialog = new NormalDialog(activity);
        dialog.isTitleShow(true).bgColor(getResources().getColor(R.color.white)).style(NormalDialog.STYLE_TWO).cornerRadius(10.0f)
                .title("").titleTextColor(getResources().getColor(R.color.text_main)).titleTextSize(17.5f).content("").contentGravity(Gravity.CENTER).contentTextSize(14.5f)
                .contentTextColor(getResources().getColor(R.color.text_main_gray)).dividerColor(getResources().getColor(R.color.title_bg)).btnNum(1)
                .btnTextSize(new float[]{15.5f}).btnText(new String[]{""})
                .btnTextColor(new int[]{getResources().getColor(R.color.title_bg)}).btnPressColor(Color.parseColor("#EFEFF4"))
                .widthScale(0.8f).showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter()).dismissAnim(new SlideBottomExit());
        // An empty listener array, so no click handler is registered for the single button.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        return dialog;
    }

    public void showDialog() {
        // Skips the call while the dialog is already visible, so repeated calls do not show it
        // twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void onAfterInit() {

    }

}
