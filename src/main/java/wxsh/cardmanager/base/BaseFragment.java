package wxsh.cardmanager.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.flyco.a.e.a;
import com.flyco.dialog.d.b_2;

import java.lang.ref.WeakReference;

import wxsh.cardmanager.R;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;
    protected boolean created = false;
    protected WeakReference<View> cachedView;
    private b_2 dialog;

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

        if (cachedView == null || cachedView.get() == null) {
            View view = inflater.inflate(getLayoutId(), container, false);

            cachedView = new WeakReference<View>(view);
        } else {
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
        dialog = buildDialog();
        initData(savedInstanceState);
        onAfterInit();
    }
    protected abstract void initData(Bundle savedInstanceState);


    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private b_2 buildDialog() {
        b_2 dialog = new b_2(activity);
        dialog.a(true).h(getResources().getColor(R.color.white)).a(1).f(10.0f)
                .a("").c(Color.parseColor("")).d(17.5f).b("").d(17).e(14.5f)
                .e(Color.parseColor("")).b(Color.parseColor("")).f(1)
                .a(new float[]{15.5f}).a(new String[]{""})
                .a(new int[]{Color.parseColor("")}).g(Color.parseColor("#EFEFF4"))
                .a(0.8f).a(new com.flyco.a.a.a()).b(new a());
        dialog.a(new com.flyco.dialog.b.a[]{});
        return dialog;
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void onAfterInit() {

    }

}
