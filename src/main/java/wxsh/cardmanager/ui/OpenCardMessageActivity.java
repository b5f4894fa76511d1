/*
 * Shows open-card messages in four tabs (all, unconfirmed, expired and invalid), each backed by
 * its own OpenCardMessageFragment in one container. Tab clicks go through initShowFragment, which
 * hides the other fragments and then either shows and refreshes the chosen one or creates and adds
 * it with a type code and a tag equal to its status constant. current_fragment holds the selected
 * status and must be set before the first initShowFragment call. On each resume the message counts
 * are fetched and only the unconfirmed badge is filled, while the other three badges are always
 * hidden.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import wxsh.cardmanager.ui.fragment.updata.OpenCardMessageFragment;
import wxsh.cardmanager.view.MyCircleView;

/**
 * 开卡消息界面
 * 
 *         1,未确认 2,过期 4,已失效
 */
public class OpenCardMessageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack;
	private RelativeLayout mRlAllView;
	private MyCircleView mCvAllNum;
	private RelativeLayout mRlWaitView;
	private MyCircleView mCvWaitNum;

	private RelativeLayout mRlDownView;
	private MyCircleView mCvDownNum;
	private RelativeLayout mRlCancelView;
	private MyCircleView mCvCancelNum;

	/**
	 * Tab fragments are created lazily on first selection and are then kept, hidden and shown, for
	 * the life of the activity.
	 */
	private OpenCardMessageFragment mAllFragment;
	private OpenCardMessageFragment mWaitFragment;
	private OpenCardMessageFragment mDownFragment;
	private OpenCardMessageFragment mCancelFragment;
	/**
	 * Status constant of the selected tab; initShowFragment compares it with the requested one to
	 * decide whether to hide the others.
	 */
	private int current_fragment;

	/** 全部 */
	public static final int STATUS_ALL = 70;
	/** 未确认 */
	public static final int STATUS_WAIT = 71;
	/** 已过期 */
	public static final int STATUS_DOWN = 72;
	/** 已失效 */
	public static final int STATUS_CANCEL = 73;

	/**
	 * Last counts received; it is set before initMessageDatas reads it.
	 */
	private NumMsg mNumMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opencardmessage);
		initView();
		initListener();
		// After recreation the fragment manager restores the tab fragments, but the fields here
		// start null. initShowFragment would then add fresh copies while the restored ones,
		// unreachable through the fields, stayed in the container and were never hidden, so the
		// restored ones are removed by their status tags.
		if (savedInstanceState != null) {
			FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
			for (int status : new int[] {STATUS_ALL, STATUS_WAIT, STATUS_DOWN, STATUS_CANCEL}) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(status));
				if (restored != null) {
					removeTransaction.remove(restored);
				}
			}
			removeTransaction.commit();
		}
		// Set to STATUS_ALL before initData, so the first initShowFragment call sees no change and
		// hides nothing.
		current_fragment = STATUS_ALL;
		initData();
	}

	private void initData() {
		initShowFragment(current_fragment);
		initLayputBackgrount(current_fragment);
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_opencardmessage_backview);
		mRlAllView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_allview);
		mCvAllNum = (MyCircleView) findViewById(R.id.activity_opencardmessage_allNum);
		mRlWaitView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_waitview);
		mCvWaitNum = (MyCircleView) findViewById(R.id.activity_opencardmessage_waitNum);
		mRlDownView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_downview);
		mCvDownNum = (MyCircleView) findViewById(R.id.activity_opencardmessage_downNum);
		mRlCancelView = (RelativeLayout) findViewById(R.id.activity_opencardmessage_cancelview);
		mCvCancelNum = (MyCircleView) findViewById(R.id.activity_opencardmessage_cancelNum);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mRlAllView.setOnClickListener(this);
		mRlWaitView.setOnClickListener(this);
		mRlDownView.setOnClickListener(this);
		mRlCancelView.setOnClickListener(this);
	}

	/** 更新背景 */
	private void initLayputBackgrount(int index) {
		// All four tabs are reset before the chosen one is marked, so one at most is highlighted;
		// an unknown index leaves none selected.
		mRlAllView.setBackgroundResource(R.drawable.tab_normal);
		mRlWaitView.setBackgroundResource(R.drawable.tab_normal);
		mRlDownView.setBackgroundResource(R.drawable.tab_normal);
		mRlCancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (index) {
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

	/** fragment切换 */
	private void initShowFragment(int index) {
		initLayputBackgrount(index);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Animations are set before any hide, show or add so that they apply to all of them.
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
		// Hiding is skipped when the requested tab is already current, as at start-up or when the
		// selected tab is tapped again.
		if (current_fragment != index) {
			switch (index) {
			case STATUS_ALL:
				if (mWaitFragment != null) {
					fragmentTransaction.hide(mWaitFragment);
				}
				if (mDownFragment != null) {
					fragmentTransaction.hide(mDownFragment);
				}
				if (mCancelFragment != null) {
					fragmentTransaction.hide(mCancelFragment);
				}
				break;
			case STATUS_WAIT:
				if (mAllFragment != null) {
					fragmentTransaction.hide(mAllFragment);
				}
				if (mDownFragment != null) {
					fragmentTransaction.hide(mDownFragment);
				}
				if (mCancelFragment != null) {
					fragmentTransaction.hide(mCancelFragment);
				}
				break;
			case STATUS_DOWN:
				if (mAllFragment != null) {
					fragmentTransaction.hide(mAllFragment);
				}
				if (mWaitFragment != null) {
					fragmentTransaction.hide(mWaitFragment);
				}
				if (mCancelFragment != null) {
					fragmentTransaction.hide(mCancelFragment);
				}
				break;
			case STATUS_CANCEL:
				if (mAllFragment != null) {
					fragmentTransaction.hide(mAllFragment);
				}
				if (mWaitFragment != null) {
					fragmentTransaction.hide(mWaitFragment);
				}
				if (mDownFragment != null) {
					fragmentTransaction.hide(mDownFragment);
				}
				break;
			default:
				break;
			}
		}
		current_fragment = index;
		switch (index) {
		// An existing fragment is shown and refreshed, while a new one is added with a type code
		// and gets no refreshData call. Example: the first tap on the expired tab creates a
		// fragment with type 2 tagged "72", and later taps show it and call refreshData.
		case STATUS_ALL:
			if (mAllFragment != null) {
				fragmentTransaction.show(mAllFragment);
				mAllFragment.refreshData();
			} else {
				mAllFragment = new OpenCardMessageFragment();
				// The all tab passes 0, a code not among those listed in the class comment.
				mAllFragment.setType(0);
				fragmentTransaction.add(R.id.activity_opencardmessage_contentView, mAllFragment, String.valueOf(STATUS_ALL));
			}
			break;
		case STATUS_WAIT:
			if (mWaitFragment != null) {
				fragmentTransaction.show(mWaitFragment);
				mWaitFragment.refreshData();
			} else {
				mWaitFragment = new OpenCardMessageFragment();
				mWaitFragment.setType(1);
				fragmentTransaction.add(R.id.activity_opencardmessage_contentView, mWaitFragment, String.valueOf(STATUS_WAIT));
			}
			break;
		case STATUS_DOWN:
			if (mDownFragment != null) {
				fragmentTransaction.show(mDownFragment);
				mDownFragment.refreshData();
			} else {
				mDownFragment = new OpenCardMessageFragment();
				mDownFragment.setType(2);
				fragmentTransaction.add(R.id.activity_opencardmessage_contentView, mDownFragment, String.valueOf(STATUS_DOWN));
			}
			break;
		case STATUS_CANCEL:
			if (mCancelFragment != null) {
				fragmentTransaction.show(mCancelFragment);
				mCancelFragment.refreshData();
			} else {
				mCancelFragment = new OpenCardMessageFragment();
				mCancelFragment.setType(4);
				fragmentTransaction.add(R.id.activity_opencardmessage_contentView, mCancelFragment, String.valueOf(STATUS_CANCEL));
			}
			break;
		default:
			break;
		}
		// The commit is skipped once the manager is destroyed, and it allows state loss, so a tab
		// switch after state was saved does not throw.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/** 获取消息数量 */
	private void requestMessageNum(String type) {
		// Counts are applied only when errorCode is 0 and data is present; parse failures are only
		// printed, and an error reply is shown as a toast.
		Http mHttpUser = Http.getInstance(this);
		mHttpUser.getData(RequestBuilder.getInstance().getMessgaeNum(type), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<NumMsg> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<NumMsg>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						mNumMsg = mDataEntity.getData();
						initMessageDatas();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void responseError(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 更新消息数量 */
	private void initMessageDatas() {
		// Only the unconfirmed badge shows a number, e.g. 3 unconfirmed shows "3", and zero hides
		// it; the other three badges are hidden whatever the counts.
		if (mNumMsg.getUnConfirmCount() == 0) {
			mCvWaitNum.setVisibility(View.GONE);
		} else {
			mCvWaitNum.setVisibility(View.VISIBLE);
			mCvWaitNum.setText(String.valueOf(mNumMsg.getUnConfirmCount()));
		}
		mCvAllNum.setVisibility(View.GONE);
		mCvDownNum.setVisibility(View.GONE);
		mCvCancelNum.setVisibility(View.GONE);
	}

	protected void onResume() {
		super.onResume();
		// Counts are requested on every resume, so the badge is refreshed each time the screen
		// comes back to the front.
		requestMessageNum("008");
	}

	@Override
	public void onClick(View v) {
		// Each tab click routes through initShowFragment, which also updates the tab backgrounds.
		switch (v.getId()) {
		case R.id.activity_opencardmessage_backview:
			finish();
			break;
		case R.id.activity_opencardmessage_allview:
			initShowFragment(STATUS_ALL);
			break;
		case R.id.activity_opencardmessage_waitview:
			initShowFragment(STATUS_WAIT);
			break;
		case R.id.activity_opencardmessage_downview:
			initShowFragment(STATUS_DOWN);
			break;
		case R.id.activity_opencardmessage_cancelview:
			initShowFragment(STATUS_CANCEL);
			break;
		default:
			break;
		}
	}
}
