package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NumMsg;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.IntegralMessageFragment;
import wxsh.cardmanager.view.MyCircleView;

/**
 * Four tabs of points messages, each a lazily created fragment kept alive and toggled with hide
 * and show.
 */
public class IntegralMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mLlBack;

	private RelativeLayout mRlAllView;
	private RelativeLayout mRlWaitView;
	private RelativeLayout mRlDownView;
	private RelativeLayout mRlCancelView;

	private MyCircleView mCvAllNum;
	private MyCircleView mCvWaitNum;
	private MyCircleView mCvDownNum;
	private MyCircleView mCvCancelNum;

	/**
	 * Local tab identifiers only; the type actually sent to each fragment is set separately in
	 * initShowFragment.
	 */
	public static final int STATUS_ALL = 70;
	public static final int STATUS_WAIT = 71;
	public static final int STATUS_DOWN = 72;
	public static final int STATUS_CANCEL = 73;
	private int current_fragment;

	private IntegralMessageFragment mAllFragment;
	private IntegralMessageFragment mWaitFragment;
	private IntegralMessageFragment mDownFragment;
	private IntegralMessageFragment mCancelFragment;
	private NumMsg mNumMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmessage);
		initView();
		initListener();

		// Set before initData, so initShowFragment sees no tab change and hides nothing on first
		// display.
		current_fragment = STATUS_ALL;
		initData();
	}

	private void initData() {
		// initShowFragment already applies the tab backgrounds, so the following call repeats the
		// same result.
		initShowFragment(current_fragment);
		initLayputBackgrount(current_fragment);
	}

	public void initView() {
		mLlBack = (LinearLayout) this
				.findViewById(R.id.activity_integralmessage_backview);

		mRlAllView = (RelativeLayout) this
				.findViewById(R.id.activity_integralmessage_allview);
		mCvAllNum = (MyCircleView) this
				.findViewById(R.id.activity_integralmessage_allNum);
		mRlWaitView = (RelativeLayout) this
				.findViewById(R.id.activity_integralmessage_waitview);
		mCvWaitNum = (MyCircleView) this
				.findViewById(R.id.activity_integralmessage_waitNum);
		mRlDownView = (RelativeLayout) this
				.findViewById(R.id.activity_integralmessage_downview);
		mCvDownNum = (MyCircleView) this
				.findViewById(R.id.activity_integralmessage_downNum);
		mRlCancelView = (RelativeLayout) this
				.findViewById(R.id.activity_integralmessage_cancelview);
		mCvCancelNum = (MyCircleView) this
				.findViewById(R.id.activity_integralmessage_cancelNum);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);

		mRlAllView.setOnClickListener(this);
		mRlWaitView.setOnClickListener(this);
		mRlDownView.setOnClickListener(this);
		mRlCancelView.setOnClickListener(this);
	}

	/**
	 * 功能： 控制layout的背景
	 * 
	 * @param currentFragment
	 */
	private void initLayputBackgrount(int currentFragment) {
		// All tabs are reset first so that exactly one tab shows the selected background; an
		// unknown status leaves none selected.
		mRlAllView.setBackgroundResource(R.drawable.tab_normal);
		mRlWaitView.setBackgroundResource(R.drawable.tab_normal);
		mRlDownView.setBackgroundResource(R.drawable.tab_normal);
		mRlCancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (currentFragment) {
		case STATUS_ALL:
			mRlAllView.setBackgroundResource(R.drawable.tab_select);
			break;
		case STATUS_WAIT:
			mRlWaitView.setBackgroundResource(R.drawable.tab_select);
			break;
		case STATUS_DOWN:
			mRlDownView.setBackgroundResource(R.drawable.tab_select);
			break;
		case STATUS_CANCEL:
			mRlCancelView.setBackgroundResource(R.drawable.tab_select);
			break;

		default:
			break;
		}
	}

	/**
	 * 功能： 控制fragment的隐藏与显示
	 * 
	 * @param currentFragment
	 */
	private void initShowFragment(int currentFragment) {
		initLayputBackgrount(currentFragment);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager
				.beginTransaction();
		mTransaction.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out, R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		// Hiding is skipped when the same tab is tapped again; the current fragment is then shown
		// and refreshed again.
		if (current_fragment != currentFragment) {
			switch (currentFragment) {
			case STATUS_ALL:
				if (this.mWaitFragment != null) {
					mTransaction.hide(this.mWaitFragment);
				}
				if (this.mDownFragment != null) {
					mTransaction.hide(this.mDownFragment);
				}
				if (this.mCancelFragment != null) {
					mTransaction.hide(this.mCancelFragment);
				}
				break;
			case STATUS_WAIT:
				if (this.mAllFragment != null) {
					mTransaction.hide(this.mAllFragment);
				}
				if (this.mDownFragment != null) {
					mTransaction.hide(this.mDownFragment);
				}
				if (this.mCancelFragment != null) {
					mTransaction.hide(this.mCancelFragment);
				}
				break;
			case STATUS_DOWN:
				if (this.mAllFragment != null) {
					mTransaction.hide(this.mAllFragment);
				}
				if (this.mWaitFragment != null) {
					mTransaction.hide(this.mWaitFragment);
				}
				if (this.mCancelFragment != null) {
					mTransaction.hide(this.mCancelFragment);
				}
				break;
			case STATUS_CANCEL:
				if (this.mAllFragment != null) {
					mTransaction.hide(this.mAllFragment);
				}
				if (this.mWaitFragment != null) {
					mTransaction.hide(this.mWaitFragment);
				}
				if (this.mDownFragment != null) {
					mTransaction.hide(this.mDownFragment);
				}
				break;
			default:
				break;
			}
		}

		// Must be updated before the show step so later calls compare against the tab now
		// displayed.
		this.current_fragment = currentFragment;
		switch (currentFragment) {
		case STATUS_ALL:
			if (this.mAllFragment != null) {
				mTransaction.show(this.mAllFragment);
				// A reused fragment is refreshed on every show; a newly added one is not refreshed
				// here.
				this.mAllFragment.refreshData();
			} else {
				this.mAllFragment = new IntegralMessageFragment();
				this.mAllFragment.setType(0);
				mTransaction.add(R.id.activity_integralmessage_contentView,
						this.mAllFragment);
			}
			break;
		case STATUS_WAIT:
			if (this.mWaitFragment != null) {
				mTransaction.show(this.mWaitFragment);
				this.mWaitFragment.refreshData();
			} else {
				this.mWaitFragment = new IntegralMessageFragment();
				this.mWaitFragment.setType(1);
				mTransaction.add(R.id.activity_integralmessage_contentView,
						this.mWaitFragment);
			}
			break;
		case STATUS_DOWN:
			if (this.mDownFragment != null) {
				mTransaction.show(this.mDownFragment);
				this.mDownFragment.refreshData();
			} else {
				this.mDownFragment = new IntegralMessageFragment();
				this.mDownFragment.setType(2);
				mTransaction.add(R.id.activity_integralmessage_contentView,
						this.mDownFragment);
			}
			break;
		case STATUS_CANCEL:
			if (this.mCancelFragment != null) {
				mTransaction.show(this.mCancelFragment);
				this.mCancelFragment.refreshData();
			} else {
				this.mCancelFragment = new IntegralMessageFragment();
				// The cancelled tab sends type 4, not 3, so the type values do not follow the tab
				// order.
				this.mCancelFragment.setType(4);
				mTransaction.add(R.id.activity_integralmessage_contentView,
						this.mCancelFragment);
			}
			break;

		default:
			break;
		}

		// 如果销毁不提供fragment提交事务
		if (!this.getSupportFragmentManager().isDestroyed()) {
			mTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 功能：请求消息数量
	 */
	private void requestMessageNum(String messageType) {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getMessgaeNum(
						messageType),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String t) {
						try {
							DataEntity<NumMsg> mDataEntity = new Gson()
									.fromJson(t,
											new TypeToken<DataEntity<NumMsg>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								// Fetches only the unconfirmed count; the other three badges are
								// always hidden.
								mNumMsg = mDataEntity.getData();
								initMessageDatas();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseError(String t) {
						Toast.makeText(mContext, t, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 功能： 刷新消息数量
	 */
	private void initMessageDatas() {
		// A zero count hides the badge instead of showing "0".
		if (mNumMsg.getUnConfirmCount() == 0) {
			this.mCvWaitNum.setVisibility(View.GONE);
		} else {
			this.mCvWaitNum.setVisibility(View.VISIBLE);
			this.mCvWaitNum.setText(String.valueOf(mNumMsg.getUnConfirmCount()));
		}
		// 其余数量不显示
		this.mCvAllNum.setVisibility(View.GONE);
		this.mCvDownNum.setVisibility(View.GONE);
		this.mCvCancelNum.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are refetched on each resume, so the badge reflects changes made in other
		// screens.
		requestMessageNum("009");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integralmessage_backview:
			this.finish();
			break;
		case R.id.activity_integralmessage_allview:
			initShowFragment(STATUS_ALL);
			break;
		case R.id.activity_integralmessage_waitview:
			initShowFragment(STATUS_WAIT);
			break;
		case R.id.activity_integralmessage_downview:
			initShowFragment(STATUS_DOWN);
			break;
		case R.id.activity_integralmessage_cancelview:
			initShowFragment(STATUS_CANCEL);
			break;
		default:
			break;
		}
	}
}
