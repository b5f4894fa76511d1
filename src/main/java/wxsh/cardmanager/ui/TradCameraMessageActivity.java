/*
 * Shows a screen of five status tabs, each backed by its own TradCameraMsgFragment that is created
 * the first time its tab is opened and registered in the fragment manager under a tag equal to its
 * status constant. onCreate wires the views and listeners, removes any pages the system restored,
 * and then opens the All tab. Each tab click goes through initShowFragment, which hides the other
 * pages, shows or adds the chosen one, and repaints the tab backgrounds. On every resume a count
 * request fills mNumMsg and updates the badge circles over the tabs. current_fragment is the
 * shared state that records the visible tab and decides whether anything needs hiding.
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
import wxsh.cardmanager.ui.fragment.updata.TradCameraMsgFragment;
import wxsh.cardmanager.view.MyCircleView;

public class TradCameraMessageActivity extends BaseActivity implements View.OnClickListener {
	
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

	private TradCameraMsgFragment mAllFragment;
	private TradCameraMsgFragment mWaitFragment;
	private TradCameraMsgFragment mGoneFragment;
	private TradCameraMsgFragment mDownFragment;
	private TradCameraMsgFragment mCancelFragment;
	/**
	 * Holds one of the STATUS_* values for the tab currently shown; initShowFragment compares
	 * against it and then overwrites it.
	 */
	private int current_fragment;
	
	/**
	 * These codes are both switch keys and fragment tags (String.valueOf gives "60" and so on).
	 * They are not the values passed to setType, which map All to 0, Wait to 1, Down to 2, Gone to
	 * 3 and Cancel to 4.
	 */
	public final static int STATUS_ALL=60;
	public final static int STATUS_WAIT=61;
	public final static int STATUS_GONE=62;
	public final static int STATUS_DOWN=63;
	public final static int STATUS_CANCEL=64;
	
	/**
	 * Last successful count response; it is null until the first request succeeds, and
	 * initMessageDatas is only called right after it is assigned.
	 */
	private NumMsg mNumMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradcameramessage);
		initView();
		initListener();
		// Set before initData so the first initShowFragment(STATUS_ALL) finds current_fragment
		// equal to index, skips the hide block and goes straight to adding the All page.
		current_fragment=TradCameraMessageActivity.STATUS_ALL;
		if (savedInstanceState != null) {
			// Only on recreation: the fragment fields start null again, so without this the
			// restored pages would remain in the container beside the newly added one.
			restoreFragments();
		}
		initData();
	}

	/**
	 * Removes the pages the manager restored, which come back without their type, so initData
	 * adds a fresh All page.
	 */
	private void restoreFragments() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		for (int status : new int[] { STATUS_ALL, STATUS_WAIT, STATUS_GONE, STATUS_DOWN, STATUS_CANCEL }) {
			Fragment fragment = manager.findFragmentByTag(String.valueOf(status));
			if (fragment != null) {
				fragmentTransaction.remove(fragment);
			}
		}
		// Committed before the add that initData commits, so the removals execute first.
		fragmentTransaction.commit();
	}

	private void initData() {
		initShowFragment(current_fragment);
		initLayputBackgrount(current_fragment);
		
	}
	
	public void initView(){
		mLlBack=(LinearLayout) findViewById(R.id.activity_tradcameramessage_backview);
		mRlAllView=(RelativeLayout) findViewById(R.id.activity_tradcameramessage_allview);
		mCvAllNum=(MyCircleView) findViewById(R.id.activity_tradcameramessage_allNum);
		mRlWaitView=(RelativeLayout) findViewById(R.id.activity_tradcameramessage_waitview);
		mCvWaitNum=(MyCircleView) findViewById(R.id.activity_tradcameramessage_waitNum);
		mRlGoneView=(RelativeLayout) findViewById(R.id.activity_tradcameramessage_goneview);
		mCvGoneNum=(MyCircleView) findViewById(R.id.activity_tradcameramessage_goneNum);
		mRlDownView=(RelativeLayout) findViewById(R.id.activity_tradcameramessage_downview);
		mCvDownNum=(MyCircleView) findViewById(R.id.activity_tradcameramessage_downNum);
		mRlCancelView=(RelativeLayout) findViewById(R.id.activity_tradcameramessage_cancelview);
		mCvCancelNum=(MyCircleView) findViewById(R.id.activity_tradcameramessage_cancelNum);
	}
	
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mRlAllView.setOnClickListener(this);
		mRlWaitView.setOnClickListener(this);
		mRlGoneView.setOnClickListener(this);
		mRlDownView.setOnClickListener(this);
		mRlCancelView.setOnClickListener(this);
	}
	
	
	/**
	 * Resets all five tabs to tab_normal and then marks only the tab for index as tab_select; an
	 * unknown index leaves every tab normal.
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

		default:
			break;
		}
	}
	
	/**
	 * 切换Fragment
	 * 
	 * @param index
	 */
	private void initShowFragment(int index) {
		initLayputBackgrount(index);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// The first pair animates pages entering and leaving in this transaction; the second pair
		// only applies when popping a back stack, and this transaction is not added to one.
		fragmentTransaction.setCustomAnimations(
				R.anim.right_to_left_in,
				R.anim.right_to_left_out,
				R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		// When index equals the current tab, for example a tap on the already selected tab,
		// nothing is hidden and only the show-and-refresh step runs. Otherwise each case hides the
		// four other pages, null-checking them because a page exists only after its tab has been
		// opened once.
		if (current_fragment != index) {
			switch (index) {
			case STATUS_ALL:
				if (mWaitFragment != null) {
					fragmentTransaction.hide(mWaitFragment);
				}
				if (mGoneFragment != null) {
					fragmentTransaction.hide(mGoneFragment);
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
				if (mGoneFragment != null) {
					fragmentTransaction.hide(mGoneFragment);
				}
				if (mDownFragment != null) {
					fragmentTransaction.hide(mDownFragment);
				}
				if (mCancelFragment != null) {
					fragmentTransaction.hide(mCancelFragment);
				}
				break;
			case STATUS_GONE:
				if (mAllFragment != null) {
					fragmentTransaction.hide(mAllFragment);
				}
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
			case STATUS_DOWN:
				if (mAllFragment != null) {
					fragmentTransaction.hide(mAllFragment);
				}
				if (mWaitFragment != null) {
					fragmentTransaction.hide(mWaitFragment);
				}
				if (mGoneFragment != null) {
					fragmentTransaction.hide(mGoneFragment);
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
				if (mGoneFragment != null) {
					fragmentTransaction.hide(mGoneFragment);
				}
				if (mDownFragment != null) {
					fragmentTransaction.hide(mDownFragment);
				}
				break;

			default:
				break;
			}
		}
		// Recorded before the show or add step; the next call decides whether to hide based on
		// this value.
		current_fragment = index;
		// An existing page is shown and refreshData is called, so revisiting a tab reloads it. A
		// missing page is created, given its type and added under its status tag, which is the tag
		// restoreFragments looks up.
		switch (index) {
		case STATUS_ALL:
			if (mAllFragment != null) {
				fragmentTransaction.show(mAllFragment);
				mAllFragment.refreshData();
			} else {
				mAllFragment = new TradCameraMsgFragment();
				mAllFragment.setType(0);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, mAllFragment, String.valueOf(STATUS_ALL));
			}
			break;
		case STATUS_WAIT:
			if (mWaitFragment != null) {
				fragmentTransaction.show(mWaitFragment);
				mWaitFragment.refreshData();
			} else {
				mWaitFragment = new TradCameraMsgFragment();
				mWaitFragment.setType(1);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, mWaitFragment, String.valueOf(STATUS_WAIT));
			}
			break;
		case STATUS_GONE:
			if (mGoneFragment != null) {
				fragmentTransaction.show(mGoneFragment);
				mGoneFragment.refreshData();
			} else {
				mGoneFragment = new TradCameraMsgFragment();
				mGoneFragment.setType(3);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, mGoneFragment, String.valueOf(STATUS_GONE));
			}
			break;
		case STATUS_DOWN:
			if (mDownFragment != null) {
				fragmentTransaction.show(mDownFragment);
				mDownFragment.refreshData();
			} else {
				mDownFragment = new TradCameraMsgFragment();
				mDownFragment.setType(2);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, mDownFragment, String.valueOf(STATUS_DOWN));
			}
			break;
		case STATUS_CANCEL:
			if (mCancelFragment != null) {
				fragmentTransaction.show(mCancelFragment);
				mCancelFragment.refreshData();
			} else {
				mCancelFragment = new TradCameraMsgFragment();
				mCancelFragment.setType(4);
				fragmentTransaction.add(R.id.activity_tradcameramessage_contentView, mCancelFragment, String.valueOf(STATUS_CANCEL));
			}
			break;

		default:
			break;
		}
		// Skips the commit once the manager is destroyed; commitAllowingStateLoss lets a tab
		// switch commit even after state has been saved, instead of throwing.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * On success with errorCode 0 and non-null data, stores the counts and redraws the badges. A
	 * parse exception is only printed and leaves the badges unchanged, and an error response shows
	 * the server text in a toast.
	 */
	private void requestMessageNum(final String type){
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMessgaeNum(type), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<NumMsg> mDataEntity=new Gson().fromJson(response, 
							new TypeToken<DataEntity<NumMsg>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0&&mDataEntity.getData()!=null){
						mNumMsg=mDataEntity.getData();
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
	
	private void initMessageDatas(){
		// Only the Wait and Gone badges can show a number, taken from the unconfirmed and
		// over-time counts (a count of 3 shows "3"); a zero count hides the badge. The All, Down
		// and Cancel badges are always hidden.
		if (mNumMsg.getUnConfirmCount()==0) {
			mCvWaitNum.setVisibility(View.GONE);
		}else {
			mCvWaitNum.setVisibility(View.VISIBLE);
			mCvWaitNum.setText(String.valueOf(mNumMsg.getUnConfirmCount()));
		}
		if (mNumMsg.getOverTimeCount()==0) {
			mCvGoneNum.setVisibility(View.GONE);
		}else {
			mCvGoneNum.setVisibility(View.VISIBLE);
			mCvGoneNum.setText(String.valueOf(mNumMsg.getOverTimeCount()));
		}
		mCvAllNum.setVisibility(View.GONE);
		mCvDownNum.setVisibility(View.GONE);
		mCvCancelNum.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so the badges update
		// after returning from another screen.
		requestMessageNum("001");
	}

	@Override
	public void onClick(View v) {
		// The back view closes the screen, and each tab view switches to its matching status page.
		switch (v.getId()) {
		case R.id.activity_tradcameramessage_backview:
			this.finish();
			break;

		case R.id.activity_tradcameramessage_allview:
			initShowFragment(STATUS_ALL);
			break;
			
		case R.id.activity_tradcameramessage_waitview:
			initShowFragment(STATUS_WAIT);
			break;
			
		case R.id.activity_tradcameramessage_goneview:
			initShowFragment(STATUS_GONE);
			break;
			
		case R.id.activity_tradcameramessage_downview:
			initShowFragment(STATUS_DOWN);
			break;
			
		case R.id.activity_tradcameramessage_cancelview:
			initShowFragment(STATUS_CANCEL);
			break;
		default:
			break;
		}
	}

}
