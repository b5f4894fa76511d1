/*
 * Base for merchant-side fragments: on attach it casts the host to BaseActivity and stores it as
 * both mContext and activity. A host of any other type fails the cast.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Activity;
import android.support.v4.app.Fragment;

import wxsh.cardmanager.ui.BaseActivity;

/**
 * 商户端Fragment基类：宿主为BaseActivity，子类自行创建视图，通过mContext使用宿主的进度框和跳转
 */
public class BaseFragment extends Fragment {

	protected BaseActivity mContext;
	protected BaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = (BaseActivity) activity;
		this.activity = mContext;
	}
}
