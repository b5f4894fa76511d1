/*
 * Shows four tabbed message lists (recharge, bill settlement, trade photo, withdrawal application)
 * in one content container, swapping between fragments that are created on first use and then
 * hidden and shown instead of being replaced. Both tab clicks and status choices from the
 * drop-down pop window go through initShowFragment, which highlights the tab, hides the other
 * fragments, and shows or adds the chosen one. Two fields carry the shared state: current_fragment
 * records the visible tab, and current_status is the filter handed to each fragment, through
 * setCurrent_status when it is created or refreshData when it is reused. Every onResume fetches
 * per-tab counts from the server and shows them as badges on the tabs.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NumMsg;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.DepositCheckoutMessageFragment;
import wxsh.cardmanager.ui.fragment.updata.DepositNewsFragment;
import wxsh.cardmanager.ui.fragment.updata.DepositRechargeNewsFragment;
import wxsh.cardmanager.ui.fragment.updata.DepositTradCameraNewsFragment;
import wxsh.cardmanager.view.MyCircleView;
import wxsh.cardmanager.view.popuwindows.DepositPopWindow;

public class DepositMessageActivity extends BaseActivity implements View.OnClickListener, DepositPopWindow.CallBackDepositListener {

	private LinearLayout mLlBack;// 返回
	private Button mBtnMember;// 提现人员
	private RelativeLayout mRlStatusView;// 状态选择
	private TextView mTvStatus;// 状态

	private RelativeLayout mRlRechargeNews;// 充值消息
	private MyCircleView mCvRechargeNewsNum;// 充值消息数量
	private RelativeLayout mRlBillNews;// 交易结算
	private MyCircleView mCvBillNewsNum;// 交易结算数量
	private RelativeLayout mRlCameraNews;// 交易拍照
	private MyCircleView mCvCameraNewsNum;// 交易拍照数量
	private RelativeLayout mRlDepositNews;// 申请提现
	private MyCircleView mCvDepositNewsNum;// 申请提现数量

	private DepositRechargeNewsFragment mRechargeNewFragment;// 充值消息
	private DepositCheckoutMessageFragment mCheckoutNewsFragment;// 结算消息
	private DepositTradCameraNewsFragment mTradCameraNewsFragment;// 交易拍照
	private DepositNewsFragment mDepositNewsFragment;// 提现消息页面
	private DepositPopWindow mDepositPopWindow;// 状态测选

	/**
	 * Latest counts from the server, null until the first successful response; initMessageDatas
	 * runs only right after this is assigned.
	 */
	private NumMsg mNumMsg;

	// 状态
	public static final int STATUS_RECHARGE = 30;
	public static final int STATUS_BILL = 31;
	public static final int STATUS_CAMERA = 32;
	public static final int STATUS_DEPOSIT = 33;

	/**
	 * Holds one of the tab ids 30 to 33. initShowFragment compares it with the requested tab
	 * before overwriting it, so it decides whether other fragments must be hidden.
	 */
	private int current_fragment;// 当前页
	/**
	 * Filter code passed to the fragments. The pop window callbacks set 0 (all), 1 (waiting), 2
	 * (confirmed) or 4 (cancelled); the STATUS_SELECTED_* values are not what is stored here.
	 */
	private int current_status;

	public static final int STATUS_SELECTED_ALL = 50;
	public static final int STATUS_SELECTED_WAIT = 51;
	public static final int STATUS_SELECTED_DOWN = 52;
	public static final int STATUS_SELECTED_CANCEL = 53;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depositmessage);
		initView();
		initListener();
		// On re-creation the fragment manager restores fragments that were added under the tab
		// tags, but the fragment fields of this new instance are null. Removing the restored
		// fragments stops initShowFragment from adding a second copy on top of a stale one.
		if (savedInstanceState != null) {
			FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
			// Tags are the tab ids as strings, for example "30" for recharge, matching the tags
			// used in initShowFragment.
			for (int status : new int[] {STATUS_RECHARGE, STATUS_BILL, STATUS_CAMERA, STATUS_DEPOSIT}) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(status));
				if (restored != null) {
					removeTransaction.remove(restored);
				}
			}
			// This removal is committed before initData builds its own add transaction, so the
			// removals run first.
			removeTransaction.commit();
		}
		// Starting with current_fragment already equal to the first tab makes initShowFragment
		// skip its hide step, since nothing has been added yet.
		current_fragment = STATUS_RECHARGE;
		current_status = 0;
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_depositmessage_backview);
		mBtnMember = (Button) findViewById(R.id.activity_depositmessage_member);
		mRlStatusView = (RelativeLayout) findViewById(R.id.activity_depositmessage_stautsview);
		mTvStatus = (TextView) findViewById(R.id.activity_depositmessage_status);
		mRlRechargeNews = (RelativeLayout) findViewById(R.id.activity_depositmessage_rechargeNews);
		mCvRechargeNewsNum = (MyCircleView) findViewById(R.id.activity_depositmessage_rechargeNewsNum);
		mRlBillNews = (RelativeLayout) findViewById(R.id.activity_depositmessage_billNews);
		mCvBillNewsNum = (MyCircleView) findViewById(R.id.activity_depositmessage_billNewsNum);
		mRlCameraNews = (RelativeLayout) findViewById(R.id.activity_depositmessage_cameraNews);
		mCvCameraNewsNum = (MyCircleView) findViewById(R.id.activity_depositmessage_cameraNewsNum);
		mRlDepositNews = (RelativeLayout) findViewById(R.id.activity_depositmessage_depositNews);
		mCvDepositNewsNum = (MyCircleView) findViewById(R.id.activity_depositmessage_depositNewsNum);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnMember.setOnClickListener(this);
		mRlRechargeNews.setOnClickListener(this);
		mRlBillNews.setOnClickListener(this);
		mRlCameraNews.setOnClickListener(this);
		mRlDepositNews.setOnClickListener(this);
		mRlStatusView.setOnClickListener(this);
	}

	private void initData() {
		initShowFragment(current_fragment);
		initLayputBackgrount(current_fragment);

	}

	/**
	 * Resets all four tabs to the normal background and then selects one; an index outside 30 to
	 * 33 leaves every tab unselected.
	 */
	private void initLayputBackgrount(int index) {
		mRlRechargeNews.setBackgroundResource(R.drawable.tab_normal);
		mRlBillNews.setBackgroundResource(R.drawable.tab_normal);
		mRlCameraNews.setBackgroundResource(R.drawable.tab_normal);
		mRlDepositNews.setBackgroundResource(R.drawable.tab_normal);
		switch (index) {
		case STATUS_RECHARGE:
			mRlRechargeNews.setBackgroundResource(R.drawable.tab_select);
			break;
		case STATUS_BILL:
			mRlBillNews.setBackgroundResource(R.drawable.tab_select);
			break;
		case STATUS_CAMERA:
			mRlCameraNews.setBackgroundResource(R.drawable.tab_select);
			break;
		case STATUS_DEPOSIT:
			mRlDepositNews.setBackgroundResource(R.drawable.tab_select);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one animated transaction: hide the fragments of the other tabs, then show and refresh
	 * the target fragment or create and add it. Calling it again with the current tab only
	 * refreshes that fragment with the current status.
	 */
	private void initShowFragment(int index) {
		initLayputBackgrount(index);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
		// Hiding is only needed when the tab changes. For example, going from STATUS_BILL to
		// STATUS_CAMERA hides the recharge, checkout and deposit fragments that exist, and leaves
		// any null ones alone.
		if (current_fragment != index) {
			switch (index) {
			case STATUS_RECHARGE:
				if (mCheckoutNewsFragment != null) {
					fragmentTransaction.hide(mCheckoutNewsFragment);
				}
				if (mTradCameraNewsFragment != null) {
					fragmentTransaction.hide(mTradCameraNewsFragment);
				}
				if (mDepositNewsFragment != null) {
					fragmentTransaction.hide(mDepositNewsFragment);
				}
				break;
			case STATUS_BILL:
				if (mRechargeNewFragment != null) {
					fragmentTransaction.hide(mRechargeNewFragment);
				}
				if (mTradCameraNewsFragment != null) {
					fragmentTransaction.hide(mTradCameraNewsFragment);
				}
				if (mDepositNewsFragment != null) {
					fragmentTransaction.hide(mDepositNewsFragment);
				}
				break;
			case STATUS_CAMERA:
				if (mRechargeNewFragment != null) {
					fragmentTransaction.hide(mRechargeNewFragment);
				}
				if (mCheckoutNewsFragment != null) {
					fragmentTransaction.hide(mCheckoutNewsFragment);
				}
				if (mDepositNewsFragment != null) {
					fragmentTransaction.hide(mDepositNewsFragment);
				}
				break;
			case STATUS_DEPOSIT:
				if (mRechargeNewFragment != null) {
					fragmentTransaction.hide(mRechargeNewFragment);
				}
				if (mCheckoutNewsFragment != null) {
					fragmentTransaction.hide(mCheckoutNewsFragment);
				}
				if (mTradCameraNewsFragment != null) {
					fragmentTransaction.hide(mTradCameraNewsFragment);
				}
				break;
			default:
				break;
			}
		}

		// Updated only after the comparison above, so the hide step sees the previous tab.
		current_fragment = index;

		switch (index) {
		case STATUS_RECHARGE:
			// A reused fragment gets refreshData with the current status, so a filter change
			// reaches a fragment created earlier under another status. A new fragment gets the
			// status before it is added, tagged with its tab id.
			if (mRechargeNewFragment != null) {
				fragmentTransaction.show(mRechargeNewFragment);
				mRechargeNewFragment.refreshData(current_status);
			} else {
				mRechargeNewFragment = new DepositRechargeNewsFragment();
				mRechargeNewFragment.setCurrent_status(current_status);
				fragmentTransaction.add(R.id.activity_depositmessage_contentView, mRechargeNewFragment, String.valueOf(STATUS_RECHARGE));
			}
			break;
		case STATUS_BILL:
			if (mCheckoutNewsFragment != null) {
				fragmentTransaction.show(mCheckoutNewsFragment);
				mCheckoutNewsFragment.refreshData(current_status);
			} else {
				mCheckoutNewsFragment = new DepositCheckoutMessageFragment();
				mCheckoutNewsFragment.setCurrent_status(current_status);
				fragmentTransaction.add(R.id.activity_depositmessage_contentView, mCheckoutNewsFragment, String.valueOf(STATUS_BILL));
			}
			break;
		case STATUS_CAMERA:
			if (mTradCameraNewsFragment != null) {
				fragmentTransaction.show(mTradCameraNewsFragment);
				mTradCameraNewsFragment.refreshData(current_status);
			} else {
				mTradCameraNewsFragment = new DepositTradCameraNewsFragment();
				mTradCameraNewsFragment.setCurrent_status(current_status);
				fragmentTransaction.add(R.id.activity_depositmessage_contentView, mTradCameraNewsFragment, String.valueOf(STATUS_CAMERA));
			}
			break;
		case STATUS_DEPOSIT:
			if (mDepositNewsFragment != null) {
				fragmentTransaction.show(mDepositNewsFragment);
				mDepositNewsFragment.refreshData(current_status);
			} else {
				mDepositNewsFragment = new DepositNewsFragment();
				mDepositNewsFragment.setCurrent_status(current_status);
				fragmentTransaction.add(R.id.activity_depositmessage_contentView, mDepositNewsFragment, String.valueOf(STATUS_DEPOSIT));
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss keeps a switch that arrives after the state was saved from
		// throwing. No commit is made once the manager is destroyed.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Parses the response as DataEntity<NumMsg>. Badges are updated only when errorCode is 0 and
	 * data is present. Parse failures are printed and leave the badges as they were, and a server
	 * error is shown as a toast.
	 */
	private void requestMessageNum() {
		Http.getInstance(this).getData(RequestBuilder.getInstance().getDepositMessgaeNum(), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<NumMsg> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<NumMsg>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
						if (mDataEntity.getData() != null) {
							mNumMsg = mDataEntity.getData();
							initMessageDatas();
						}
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

	/**
	 * Each count hides its badge when zero and otherwise shows the number; a rechargeCount of 3
	 * shows "3" on the recharge tab.
	 */
	private void initMessageDatas() {
		if (mNumMsg.getRechargeCount() == 0) {
			mCvRechargeNewsNum.setVisibility(View.GONE);
		} else {
			mCvRechargeNewsNum.setVisibility(View.VISIBLE);
			mCvRechargeNewsNum.setText(String.valueOf(mNumMsg.getRechargeCount()));
		}
		if (mNumMsg.getOrderCount() == 0) {
			mCvBillNewsNum.setVisibility(View.GONE);
		} else {
			mCvBillNewsNum.setVisibility(View.VISIBLE);
			mCvBillNewsNum.setText(String.valueOf(mNumMsg.getOrderCount()));
		}

		if (mNumMsg.getTradePhotoCount() == 0) {
			mCvCameraNewsNum.setVisibility(View.GONE);
		} else {
			mCvCameraNewsNum.setVisibility(View.VISIBLE);
			mCvCameraNewsNum.setText(String.valueOf(mNumMsg.getTradePhotoCount()));
		}

		if (mNumMsg.getApplyCount() == 0) {
			mCvDepositNewsNum.setVisibility(View.GONE);
		} else {
			mCvDepositNewsNum.setVisibility(View.VISIBLE);
			mCvDepositNewsNum.setText(String.valueOf(mNumMsg.getApplyCount()));
		}
	}

	/**
	 * The pop window is built once and reused, dropped down below the status view. Its choices
	 * come back through the four callbacks at the end of this class.
	 */
	private void showStatusSelected() {
		if (mDepositPopWindow == null) {
			mDepositPopWindow = new DepositPopWindow(this, this);
		}
		mDepositPopWindow.showAsDropDown(mRlStatusView, 0, 0);
	}

	/********************************* life methods ************************************/

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are fetched on every resume, including the first, so the badges refresh after
		// returning from screens such as DepositListActivity.
		requestMessageNum();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_depositmessage_backview:// 返回
			finish();
			break;
		case R.id.activity_depositmessage_member:// 提现人员
			startActivity(new Intent(this, DepositListActivity.class));
			break;
		case R.id.activity_depositmessage_stautsview:// 状态选择
			showStatusSelected();
			break;
		case R.id.activity_depositmessage_rechargeNews:// 充值消息
			initShowFragment(STATUS_RECHARGE);
			break;
		case R.id.activity_depositmessage_billNews:// 交易结算消息记录
			initShowFragment(STATUS_BILL);
			break;
		case R.id.activity_depositmessage_cameraNews:// 交易拍照
			initShowFragment(STATUS_CAMERA);
			break;
		case R.id.activity_depositmessage_depositNews:// 申请提现详情
			initShowFragment(STATUS_DEPOSIT);
			break;
		default:
			break;
		}
	}

	/**
	 * Each status callback stores its code and re-shows the current tab. Because the tab is
	 * unchanged, no other fragment is hidden, and the visible fragment gets refreshData with the
	 * new code before the label changes.
	 */
	@Override
	public void onAllStatus() {
		current_status = 0;
		initShowFragment(current_fragment);
		mTvStatus.setText("全部状态");
	}

	@Override
	public void onWaitConfirm() {
		current_status = 1;
		initShowFragment(current_fragment);
		mTvStatus.setText("等待确认");
	}

	@Override
	public void onConfirmed() {
		current_status = 2;
		initShowFragment(current_fragment);
		mTvStatus.setText("已确认");
	}

	@Override
	public void onCancel() {
		// Cancelled maps to code 4, not 3.
		current_status = 4;
		initShowFragment(current_fragment);
		mTvStatus.setText("已取消");
	}

}
