/*
 * Activity that shows five tabbed lists of recharge messages, all RechargeMessageFragment
 * instances sharing one content container. Tapping a tab header calls initShowFragment, which
 * highlights that header, hides the other fragments, and either shows the chosen fragment and
 * refreshes it or creates it on first visit. current_fragment records the shown tab and is the
 * state all tab switching compares against. Each time the activity resumes, it requests message
 * counts from the server and shows badges only for the waiting and overtime tabs. When the
 * activity is recreated, fragments the framework restored under the status tags are removed first,
 * so only freshly created ones stay in the container.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import wxsh.cardmanager.ui.fragment.updata.RechargeMessageFragment;
import wxsh.cardmanager.view.MyCircleView;

/**
 * Describe: 充值信息 页面
 */
public class RechargeMessageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * These status codes serve as switch keys and, through String.valueOf, as fragment tags. They
	 * are not the type handed to each fragment, which is set separately in initShowFragment.
	 */
	public static final int STATUS_ALL = 40;
	public static final int STATUS_WAIT = 41;
	public static final int STATUS_GONE = 42;
	public static final int STATUS_DOWN = 43;
	public static final int STATUS_CANCEL = 44;
	private LinearLayout mLlBack;
	
	private RelativeLayout mRlAllView;
	private MyCircleView mCvAllNum;
	private RelativeLayout mRlWaitView;
	private MyCircleView mCvWaitNum;
	private RelativeLayout mRlGoneView;
	private MyCircleView mCvGoneNum;
	private RelativeLayout mRlDownView;
	private MyCircleView mCvDownNum;
	private RelativeLayout mRlCancelView;
	private MyCircleView mCvCancelNum;
	
	/**
	 * Latest count data from the server; it stays null until a successful response arrives.
	 */
	private NumMsg mNumMsg;
	
	/**
	 * Status of the tab currently shown; initShowFragment reads it before overwriting it.
	 */
	private int current_fragment;
	private RechargeMessageFragment mAllFragment;
	private RechargeMessageFragment mWaitFragment;
	private RechargeMessageFragment mGoneFragment;
	private RechargeMessageFragment mDownFragment;
	private RechargeMessageFragment mCancelFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargemessage);
		initView();
		initListener();
		// After recreation the fragment fields are null, so initShowFragment would add a new
		// fragment even though the restored one with the same tag is still attached. Removing each
		// restored tag here leaves only one fragment per status.
		if (savedInstanceState != null) {
			FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
			for (int status : new int[] {STATUS_ALL, STATUS_WAIT, STATUS_GONE, STATUS_DOWN, STATUS_CANCEL}) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(status));
				if (restored != null)
					removeTransaction.remove(restored);
			}
			// This commit is queued before the add committed in initData, and the manager runs
			// transactions in commit order, so the removals happen first.
			removeTransaction.commit();
		}
		// Setting this to STATUS_ALL before initData makes initShowFragment see no change, so it
		// skips the hide step, since no other fragment exists yet.
		current_fragment = STATUS_ALL;
		initData();
	}
	
	private void initData() {
		initShowFragment(current_fragment);
		initLayputBackgrount(current_fragment);
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_rechargemessage_backview);
		
		mRlAllView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_allview);
		mCvAllNum = (MyCircleView) findViewById(R.id.activity_rechargemessage_allNum);
		
		mRlWaitView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_waitview);
		mCvWaitNum = (MyCircleView) findViewById(R.id.activity_rechargemessage_waitNum);
		
		mRlGoneView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_goneview);
		mCvGoneNum = (MyCircleView) findViewById(R.id.activity_rechargemessage_goneNum);
		
		mRlDownView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_downview);
		mCvDownNum = (MyCircleView) findViewById(R.id.activity_rechargemessage_downNum);
		
		mRlCancelView = (RelativeLayout) findViewById(R.id.activity_rechargemessage_cancelview);
		mCvCancelNum = (MyCircleView) findViewById(R.id.activity_rechargemessage_cancelNum);
	}
	
	private void initListener() {
		mLlBack.setOnClickListener(this);

		mRlAllView.setOnClickListener(this);
		mRlWaitView.setOnClickListener(this);
		mRlGoneView.setOnClickListener(this);
		
		mRlDownView.setOnClickListener(this);
		mRlCancelView.setOnClickListener(this);
	}
	
	/**
	 * Every header is reset to normal before one is selected. An index outside the five statuses
	 * leaves all headers normal.
	 */
	private void initLayputBackgrount(int index){
		mRlAllView.setBackgroundResource(R.drawable.tab_normal);
		mRlWaitView.setBackgroundResource(R.drawable.tab_normal);
		mRlGoneView.setBackgroundResource(R.drawable.tab_normal);
		mRlDownView.setBackgroundResource(R.drawable.tab_normal);
		mRlCancelView.setBackgroundResource(R.drawable.tab_normal);
		switch (index) {
			case STATUS_ALL:
				mRlAllView.setBackgroundResource(R.drawable.tab_select);
				break;
			case STATUS_WAIT:
				mRlWaitView.setBackgroundResource(R.drawable.tab_select);
				break;
			case STATUS_GONE:
				mRlGoneView.setBackgroundResource(R.drawable.tab_select);
				break;
			case STATUS_DOWN:
				mRlDownView.setBackgroundResource(R.drawable.tab_select);
				break;
			case STATUS_CANCEL:
				mRlCancelView.setBackgroundResource(R.drawable.tab_select);
				break;
		}
	}
	
	/**
	 * Builds one transaction that hides, shows or adds fragments with slide animations. The
	 * fragment fields are filled lazily and kept for reuse, so switching tabs does not rebuild
	 * lists.
	 */
	private void initShowFragment(int index) {
		initLayputBackgrount(index);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out,
				R.anim.left_to_right_in, R.anim.left_to_right_out);
		// Hiding is skipped when the same tab is tapped again, but the show branch below still
		// runs. Tapping WAIT twice therefore adds mWaitFragment with type 1 the first time, and
		// the second tap shows it again and calls refreshData.
		if (current_fragment != index) {
			switch (index) {
				case STATUS_ALL:
					if (mWaitFragment != null)
						fragmentTransaction.hide(mWaitFragment);
					if (mGoneFragment != null)
						fragmentTransaction.hide(mGoneFragment);
					if (mDownFragment != null)
						fragmentTransaction.hide(mDownFragment);
					
					if (mCancelFragment != null)
						fragmentTransaction.hide(mCancelFragment);
					break;
				case STATUS_WAIT:
					if (mAllFragment != null)
						fragmentTransaction.hide(mAllFragment);
					if (mGoneFragment != null)
						fragmentTransaction.hide(mGoneFragment);
					if (mDownFragment != null)
						fragmentTransaction.hide(mDownFragment);
					if (mCancelFragment != null)
						fragmentTransaction.hide(mCancelFragment);
					break;
				case STATUS_GONE:
					if (mAllFragment != null)
						fragmentTransaction.hide(mAllFragment);
					if (mWaitFragment != null)
						fragmentTransaction.hide(mWaitFragment);
					if (mDownFragment != null)
						fragmentTransaction.hide(mDownFragment);
					if (mCancelFragment != null)
						fragmentTransaction.hide(mCancelFragment);
					break;
				case STATUS_DOWN:
					if (mAllFragment != null)
						fragmentTransaction.hide(mAllFragment);
					if (mWaitFragment != null)
						fragmentTransaction.hide(mWaitFragment);
					if (mGoneFragment != null)
						fragmentTransaction.hide(mGoneFragment);
					if (mCancelFragment != null)
						fragmentTransaction.hide(mCancelFragment);
					break;
				case STATUS_CANCEL:
					if (mAllFragment != null)
						fragmentTransaction.hide(mAllFragment);
					if (mWaitFragment != null)
						fragmentTransaction.hide(mWaitFragment);
					if (mGoneFragment != null)
						fragmentTransaction.hide(mGoneFragment);
					if (mDownFragment != null)
						fragmentTransaction.hide(mDownFragment);
					break;
			}
		}
		current_fragment = index;
		// refreshData runs only for a fragment that already exists. A new fragment is added with
		// its status as tag and a list type, which differs from the tab order (GONE gets 3, DOWN
		// gets 2).
		switch (index) {
			case STATUS_ALL:
				if (mAllFragment != null){
					fragmentTransaction.show(mAllFragment);
					mAllFragment.refreshData();
				}
				else {
					mAllFragment = new RechargeMessageFragment();
					mAllFragment.setType(0);
					fragmentTransaction.add(R.id.activity_rechargemessage_contentView,
							mAllFragment, String.valueOf(STATUS_ALL));
				}
				break;
			case STATUS_WAIT:
				if (mWaitFragment != null){
					fragmentTransaction.show(mWaitFragment);
					mWaitFragment.refreshData();
				}
				else {
					mWaitFragment = new RechargeMessageFragment();
					mWaitFragment.setType(1);
					fragmentTransaction.add(R.id.activity_rechargemessage_contentView,
							mWaitFragment, String.valueOf(STATUS_WAIT));
				}
				break;
			case STATUS_GONE:
				if (mGoneFragment != null){
					fragmentTransaction.show(mGoneFragment);
					mGoneFragment.refreshData();
				}
				else {
					mGoneFragment = new RechargeMessageFragment();
					mGoneFragment.setType(3);
					fragmentTransaction.add(R.id.activity_rechargemessage_contentView,
							mGoneFragment, String.valueOf(STATUS_GONE));
				}
				break;
			case STATUS_DOWN:
				if (mDownFragment != null){
					fragmentTransaction.show(mDownFragment);
					mDownFragment.refreshData();
				}
				else {
					mDownFragment = new RechargeMessageFragment();
					mDownFragment.setType(2);
					fragmentTransaction.add(R.id.activity_rechargemessage_contentView,
							mDownFragment, String.valueOf(STATUS_DOWN));
				}
				break;
			case STATUS_CANCEL:
				if (mCancelFragment != null){
					fragmentTransaction.show(mCancelFragment);
					mCancelFragment.refreshData();
				}
				else {
					mCancelFragment = new RechargeMessageFragment();
					mCancelFragment.setType(4);
					fragmentTransaction.add(R.id.activity_rechargemessage_contentView,
							mCancelFragment, String.valueOf(STATUS_CANCEL));
				}
				break;
		}

		// The commit is skipped once the manager is destroyed. commitAllowingStateLoss lets a
		// switch go through even after state has been saved, at the cost of that change not being
		// kept on restore.
		if(!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Fetches counts for the given type code. Only a response that parses, has error code 0 and
	 * has non-null data replaces mNumMsg and redraws the badges. A parse exception is printed and
	 * the old badges stay. An error response is shown as a toast.
	 */
	private void requestMessageNum(String type) {
		Http.getInstance(this)
				.getData(RequestBuilder.getInstance().getMessgaeNum(type), new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<NumMsg> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<NumMsg>>() {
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
	 * Requires mNumMsg to be set, which requestMessageNum ensures before calling. A count of zero
	 * hides a badge; otherwise the badge shows the count, so an unconfirmed count of 3 shows "3"
	 * on the waiting tab.
	 */
	private void initMessageDatas() {
		if(mNumMsg.getUnConfirmCount() == 0){
			mCvWaitNum.setVisibility(View.GONE);
		}else{
			mCvWaitNum.setVisibility(View.VISIBLE);
			mCvWaitNum.setText(String.valueOf(mNumMsg.getUnConfirmCount()));
		}
		
		if(mNumMsg.getOverTimeCount() == 0){
			mCvGoneNum.setVisibility(View.GONE);
		}else{
			mCvGoneNum.setVisibility(View.VISIBLE);
			mCvGoneNum.setText(String.valueOf(mNumMsg.getOverTimeCount()));
		}
		
		// These three badges are always hidden, whatever the server returned.
		mCvAllNum.setVisibility(View.GONE);
		mCvDownNum.setVisibility(View.GONE);
		mCvCancelNum.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to this screen, so the badge counts are
		// refreshed each time.
		requestMessageNum("004");
	}

	@Override
	public void onClick(View v) {
		// The back header closes the activity; each of the other headers switches to its status
		// tab.
		switch (v.getId()) {
			case R.id.activity_rechargemessage_backview:
				finish();
				break;
			case R.id.activity_rechargemessage_allview:
				initShowFragment(STATUS_ALL);
				break;
			case R.id.activity_rechargemessage_waitview:
				initShowFragment(STATUS_WAIT);
				break;
			case R.id.activity_rechargemessage_goneview:
				initShowFragment(STATUS_GONE);
				break;
			case R.id.activity_rechargemessage_downview:
				initShowFragment(STATUS_DOWN);
				break;
			case R.id.activity_rechargemessage_cancelview:
				initShowFragment(STATUS_CANCEL);
				break;
		}
	}
}
