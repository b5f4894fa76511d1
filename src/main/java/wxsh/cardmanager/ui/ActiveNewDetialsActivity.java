/*
 * Shows one activity's details by picking a detail fragment from the activity's type code, then
 * delegating preview, share, result, pause and continue to it through BaseActiveFragment. onCreate
 * reads the activity from the intent, and initData picks the fragment, sets the title and bottom
 * bar, and builds the menu items behind the title's right icon. The pause/continue label follows
 * status code 3, and it flips only when the fragment reports a completed status change through its
 * callback.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveArticleDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveInterface;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveRedbagDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveTurntableDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;

public class ActiveNewDetialsActivity extends BaseActivity implements
		View.OnClickListener, ListPopWindow.CallBackBaseItemListListener {

	private ActiveCommon mActive;
	private BaseActiveFragment mBaseFragment;
	/**
	 * Menu entries for the right icon: id 0 is preview and id 1 is share. onBaseItemSelected
	 * dispatches on the id rather than the position, because preview can be absent.
	 */
	private List<BaseListItem> mItems = new ArrayList<BaseListItem>();

	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private ImageView mIvRightview;
	private LinearLayout mLlBottomView;
	private Button mBtnStop;
	private Button mBtnResult;

	private ListPopWindow mDataPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activenewdetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mActive = bundle.getParcelable("active");
		}
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_activenewdetials_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_activenewdetials_title);
		mIvRightview = (ImageView) findViewById(R.id.activity_activenewdetials_rightview);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_activenewdetials_bottomview);
		mBtnStop = (Button) findViewById(R.id.activity_activenewdetials_stop);
		mBtnResult = (Button) findViewById(R.id.activity_activenewdetials_result);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mIvRightview.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		mBtnResult.setOnClickListener(this);
	}

	private void initData() {
		// Without an "active" extra, nothing is built: no fragment, no title and no menu items.
		if (mActive != null) {
			initFragment(mActive.getActivity_type());
			initItems(mActive.getActivity_type());
		}
	}

	private void initItems(String type) {
		mItems.clear();
		// Type "003" gets only the share entry, so the list holds one item, with id 1, at position
		// 0.
		if (!"003".equals(type)) {
			BaseListItem item_p = new BaseListItem();
			item_p.setName("预览");
			item_p.setId(0);
			mItems.add(item_p);
		}
		BaseListItem item_s = new BaseListItem();
		item_s.setName("分享");
		item_s.setId(1);
		mItems.add(item_s);
	}

	// 初始化显示的Fragment
	private void initFragment(String type) {
		initShowFragment(type);
		initTitle(type);
		// initActiveStatus runs after initTitle, so its label is the one that ends up on the stop
		// button; it does not change the button's visibility.
		initActiveStatus();
	}

	// 初始化标题和底部
	private void initTitle(String type) {
		mTvTitle.setText(mActive.getTitle());
		// Only type "002" shows the bottom bar and sets the stop button from the status; the
		// listed other types hide it, and an unlisted type leaves the layout's default visibility.
		if ("001".equals(type)) {
			// 红包
			mLlBottomView.setVisibility(View.GONE);
		} else if ("002".equals(type)) {
			// 转盘
			mLlBottomView.setVisibility(View.VISIBLE);
			initBottomViewStatus(mActive.getStatus());
		} else if ("005".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("004".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("006".equals(type)) {
			mLlBottomView.setVisibility(View.GONE);
		} else if ("003".equals(type)) {
			// 文章
			mLlBottomView.setVisibility(View.GONE);
		}
	}

	// 初始化底部按钮状态
	private void initBottomViewStatus(int status) {
		// Status 3 offers "continue", statuses 5 and 6 offer "pause", and any other status hides
		// the stop button.
		switch (status) {
		case 3: // 已经暂停
			mBtnStop.setVisibility(View.VISIBLE);
			mBtnStop.setText("继续活动");
			break;
		case 5: // 等待开始
			mBtnStop.setVisibility(View.VISIBLE);
			mBtnStop.setText("暂停活动");
			break;
		case 6: // 正在进行
			mBtnStop.setVisibility(View.VISIBLE);
			mBtnStop.setText("暂停活动");
			break;
		default:
			mBtnStop.setVisibility(View.GONE);
			break;
		}
	}

	// 初始化暂停按钮
	private void initActiveStatus() {
		// Any status other than 3 gets the pause label. For example, status 6 shows "暂停活动",
		// matching what initBottomViewStatus set.
		if (mActive.getStatus() == 3) {
			mBtnStop.setText("继续活动");
		} else {
			mBtnStop.setText("暂停活动");
		}
	}

	private void initShowFragment(String type) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Types "004", "005" and "006" reuse the red-bag detail fragment. An unknown type leaves
		// mBaseFragment null and no fragment is shown.
		if ("001".equals(type)) {
			// 红包
			ActiveRedbagDetialsFragment mRedBagDetialsFtagment = new ActiveRedbagDetialsFragment();
			mRedBagDetialsFtagment.setActive(mActive);
			mBaseFragment = mRedBagDetialsFtagment;
		} else if ("002".equals(type)) {
			// 转盘
			ActiveTurntableDetialsFragment mTurntableDetialsFragment = new ActiveTurntableDetialsFragment();
			mTurntableDetialsFragment.setActive(mActive);
			mBaseFragment = mTurntableDetialsFragment;
		} else if ("003".equals(type)) {
			// 文章
			ActiveArticleDetialsFragment mArticleDetialsFragment = new ActiveArticleDetialsFragment();
			mArticleDetialsFragment.setActive(mActive);
			mBaseFragment = mArticleDetialsFragment;
		} else if ("005".equals(type)) {
			ActiveRedbagDetialsFragment mRedBagDetialsFtagment = new ActiveRedbagDetialsFragment();
			mRedBagDetialsFtagment.setActive(mActive);
			mBaseFragment = mRedBagDetialsFtagment;
		} else if ("004".equals(type)) {
			ActiveRedbagDetialsFragment mRedBagDetialsFtagment = new ActiveRedbagDetialsFragment();
			mRedBagDetialsFtagment.setActive(mActive);
			mBaseFragment = mRedBagDetialsFtagment;
		} else if ("006".equals(type)) {
			ActiveRedbagDetialsFragment mRedBagDetialsFtagment = new ActiveRedbagDetialsFragment();
			mRedBagDetialsFtagment.setActive(mActive);
			mBaseFragment = mRedBagDetialsFtagment;
		}

		if (mBaseFragment == null) {
			return;
		}
		// replace rather than add, so the container holds only this one detail fragment.
		fragmentTransaction.replace(R.id.activity_activenewdetials_contentview,
				mBaseFragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/** 打开标题的更多操作 **/
	private void initRightViewClick() {
		// Rebuilds the menu if it is empty, so the popup never opens with no entries.
		if (CollectionUtil.isEmpty(mItems)) {
			initItems(mActive.getActivity_type());
		}
		if (mDataPopWindow == null) {
			mDataPopWindow = new ListPopWindow(mContext, this);
		}
		// In PopupWindow, -1 selects the platform's default animation.
		mDataPopWindow.setAnimationStyle(-1);
		// The popup is sized to twice the right icon's current width, so it depends on the icon
		// already being laid out.
		mDataPopWindow.setPopWidth(mIvRightview.getWidth() * 2);
		mDataPopWindow.setDatas(mItems);
		mDataPopWindow.showAsDropDown(mIvRightview, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBaseItemSelected(int type, int position) {
		// Any id other than 0 is treated as share; both actions are skipped when no fragment was
		// created.
		if (mItems.get(position).getId() == 0) {
			// 预览
			if (mBaseFragment != null) {
				mBaseFragment.onActivePreview();
			}
		} else {
			// 分享
			if (mBaseFragment != null) {
				mBaseFragment.onActiveShare();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_activenewdetials_backview:
			this.finish();
			break;
		case R.id.activity_activenewdetials_rightview:
			initRightViewClick();
			break;
		case R.id.activity_activenewdetials_stop:
			setActiveStatus();
			break;
		case R.id.activity_activenewdetials_result:
			if (mBaseFragment != null) {
				mBaseFragment.onActiveResult();
			}
			break;
		}
	}

	// 根据活动状态暂停或继续活动
	private void setActiveStatus() {
		if (mBaseFragment != null) {
			// The status is read from the fragment's copy of the activity, and status 3 means
			// paused, so the tap continues it; any other status pauses it.
			if (mBaseFragment.getActive().getStatus() == 3) {
				mBaseFragment
						.onActiveContinue(new ActiveInterface.CallBackActiveStatusChangeListener() {
							@Override
							public void onStatusChange(int status) {
								// The label changes only when the fragment calls back with a
								// completed change; the status argument is not used.
								mBtnStop.setText("暂停活动");
							}
						});
			} else {
				mBaseFragment
						.onActiveStop(new ActiveInterface.CallBackActiveStatusChangeListener() {
							@Override
							public void onStatusChange(int status) {
								mBtnStop.setText("继续活动");
							}
						});
			}
		}
	}
}
