/*
 * Adds or edits a package across three tabs: buy gift, store value and timing. Without a
 * "packages" parcelable in the extras it starts in add mode on the buy-gift tab with every tab
 * button active. With one, each resume fetches the package's details and then opens the tab
 * matching its type, disabling all three buttons. The tabs are fragments created on first use,
 * each given mPackages once at creation, and added under fixed tags; switching hides the current
 * fragment and shows or adds the chosen one. initFragment always updates the button highlight
 * before switching fragments.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PackageEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;
import wxsh.cardmanager.ui.fragment.updata.BuyGiftFragment;
import wxsh.cardmanager.ui.fragment.updata.StoreValueFragment;
import wxsh.cardmanager.ui.fragment.updata.TimingFragment;
import wxsh.cardmanager.util.AppVarManager;

public class PackagesEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tab selectors passed to initFragment; the values are only compared in its switches.
	 */
	private static final int FRAGMENT_SELECT_BUYGIFT = 200;
	private static final int FRAGMENT_SELECT_STOREVALUE = 201;
	private static final int FRAGMENT_SELECT_TIMING = 202;
	/**
	 * Order matches the tabs: index 0 buy gift, 1 store value, 2 timing.
	 */
	private static final String[] FRAGMENT_TAGS = { "fragment_buygift", "fragment_storevalue", "fragment_timing" };

	private LinearLayout mLlBack;

	private Button mBtnBuyGift;
	private Button mBtnStoreValue;
	private Button mBtnTiming;

	private TextView mTvTitle;

	/**
	 * Null means add mode; in edit mode it is replaced by the server's copy after each successful
	 * detail load.
	 */
	private Packages mPackages;

	private BuyGiftFragment mBuyGiftFragment;
	private StoreValueFragment mStoreValueFragment;
	private TimingFragment mTimgFragment;

	/**
	 * Null until the first tab switch, which is also the cue to clear fragments restored by the
	 * manager.
	 */
	private BaseFragment mCurrentFragment; // 当前的fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagesedit);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mPackages = extras.getParcelable("packages");
		}

		initView();
		initListener();
		initTitle();
		// In edit mode no fragment is built here; onResume's detail request builds it once a reply
		// or error arrives.
		if (mPackages == null) {
			initDatas();
		}
	}

	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_packagesedit_backview);
		mBtnBuyGift = (Button) findViewById(R.id.activity_packagesedit_buyGift);
		mBtnStoreValue = (Button) findViewById(R.id.activity_packagesedit_storeValue);
		mBtnTiming = (Button) findViewById(R.id.activity_packagesedit_timing);
		mTvTitle = (TextView) findViewById(R.id.activity_packagesedit_title);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mBtnBuyGift.setOnClickListener(this);
		mBtnStoreValue.setOnClickListener(this);
		mBtnTiming.setOnClickListener(this);
	}

	private void initTitle() {
		if (mPackages == null) {
			mTvTitle.setText(getResources().getString(
					R.string.title_act_packagesadd));
		} else {
			mTvTitle.setText(getResources().getString(
					R.string.title_act_packagesedit));
		}
	}

	/**
	 * Needs mPackages to be non-null; onResume calls it only then.
	 */
	private void requestPackagesDetials() {
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getSinglePackages(
						AppVarManager.getInstance().getmStaff().getStore_id(),
						mPackages.getId()),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String result) {
						cancelProgressDiag();
						try {
							DataEntity<PackageEntity<Packages>> mDataEntity = new Gson()
									.fromJson(
											result,
											new TypeToken<DataEntity<PackageEntity<Packages>>>() {
											}.getType());
							// A reply that fails these checks builds no tab on this pass, so a
							// first load in that case leaves the content area empty.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& mDataEntity.getData().getPackage() != null) {
								PackagesEditActivity.this.mPackages = mDataEntity.getData().getPackage();
								initDatas();
							}
						} catch (Exception e) {
							// On a parse failure the tabs are still built from the package already
							// held.
							initDatas();
							Toast.makeText(
									PackagesEditActivity.this.mContext,
									PackagesEditActivity.this.mContext.getResources().getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String msg) {
						// On a network error the tabs are also built from the package already
						// held.
						initDatas();
						cancelProgressDiag();
						Toast.makeText(PackagesEditActivity.this.mContext, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initDatas() {
		mBtnBuyGift.setVisibility(View.VISIBLE);
		mBtnStoreValue.setVisibility(View.VISIBLE);
		mBtnTiming.setVisibility(View.VISIBLE);
		if (mPackages == null) {
			initFragment(FRAGMENT_SELECT_BUYGIFT);
		} else {
			// 数据切换
			if ("001".endsWith(mPackages.getType())) {
				initFragment(FRAGMENT_SELECT_BUYGIFT);
				// Disabling every button stops the user switching an existing package to another
				// type.
				mBtnBuyGift.setFocusable(false);
				mBtnStoreValue.setFocusable(false);
				mBtnTiming.setFocusable(false);
				mBtnBuyGift.setEnabled(false);
				mBtnStoreValue.setEnabled(false);
				mBtnTiming.setEnabled(false);
			} else if ("002".endsWith(mPackages.getType())) {
				initFragment(FRAGMENT_SELECT_STOREVALUE);
				mBtnBuyGift.setFocusable(false);
				mBtnStoreValue.setFocusable(false);
				mBtnTiming.setFocusable(false);
				mBtnBuyGift.setEnabled(false);
				mBtnStoreValue.setEnabled(false);
				mBtnTiming.setEnabled(false);
			} else if ("003".endsWith(mPackages.getType())) {
				initFragment(FRAGMENT_SELECT_TIMING);
				mBtnBuyGift.setFocusable(false);
				mBtnStoreValue.setFocusable(false);
				mBtnTiming.setFocusable(false);
				mBtnBuyGift.setEnabled(false);
				mBtnStoreValue.setEnabled(false);
				mBtnTiming.setEnabled(false);
			}
		}
	}

	private void initFragment(int type) {
		initButtonBackgrount(type);
		initShowFragment(type);
	}

	/**
	 * Exactly one button gets the pressed drawable with white text and the other two the normal
	 * drawable with black text; an unknown type changes nothing.
	 */
	private void initButtonBackgrount(int type) {
		switch (type) {
		case FRAGMENT_SELECT_BUYGIFT:
			mBtnBuyGift.setBackgroundResource(R.drawable.tab_left_pre);
			mBtnBuyGift
					.setTextColor(getResources().getColor(R.color.white));
			mBtnStoreValue.setBackgroundResource(R.drawable.tab_middle_nor);
			mBtnStoreValue
					.setTextColor(getResources().getColor(R.color.black));
			mBtnTiming.setBackgroundResource(R.drawable.tab_right_nor);
			mBtnTiming
					.setTextColor(getResources().getColor(R.color.black));
			break;
		case FRAGMENT_SELECT_STOREVALUE:
			mBtnBuyGift.setBackgroundResource(R.drawable.tab_left_nor);
			mBtnBuyGift.setTextColor(getResources().getColor(R.color.black));
			mBtnStoreValue.setBackgroundResource(R.drawable.tab_middle_pre);
			mBtnStoreValue.setTextColor(getResources().getColor(R.color.white));
			mBtnTiming.setBackgroundResource(R.drawable.tab_right_nor);
			mBtnTiming.setTextColor(getResources().getColor(R.color.black));
			break;
		case FRAGMENT_SELECT_TIMING:
			mBtnBuyGift.setBackgroundResource(R.drawable.tab_left_nor);
			mBtnBuyGift.setTextColor(getResources().getColor(R.color.black));
			mBtnStoreValue.setBackgroundResource(R.drawable.tab_middle_nor);
			mBtnStoreValue.setTextColor(getResources().getColor(R.color.black));
			mBtnTiming.setBackgroundResource(R.drawable.tab_right_pre);
			mBtnTiming.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	private void initShowFragment(int type) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Hiding rather than removing keeps each tab's fragment and its entered data alive between
		// switches.
		if (mCurrentFragment != null)
			fragmentTransaction.hide(mCurrentFragment);
		else {
			// Fragments restored by the fragment manager lack the package given at creation, so
			// they are removed and built again.
			for (String tag : FRAGMENT_TAGS) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
				if (restored != null)
					fragmentTransaction.remove(restored);
			}
		}
		switch (type) {
		case FRAGMENT_SELECT_BUYGIFT:
			// setmPackages runs only when a fragment is created, so a later detail load replaces
			// mPackages here without passing it to a fragment that already exists.
			if (mBuyGiftFragment != null) {
				fragmentTransaction.show(mBuyGiftFragment);
			} else {
				mBuyGiftFragment = new BuyGiftFragment();
				mBuyGiftFragment.setmPackages(mPackages);
				fragmentTransaction.add(R.id.activity_packagesedit_contentview,
						mBuyGiftFragment, FRAGMENT_TAGS[0]);
			}
			mCurrentFragment = mBuyGiftFragment;
			break;
		case FRAGMENT_SELECT_STOREVALUE:
			if (mStoreValueFragment != null) {
				fragmentTransaction.show(mStoreValueFragment);
			} else {
				mStoreValueFragment = new StoreValueFragment();
				mStoreValueFragment.setmPackages(mPackages);
				fragmentTransaction.add(R.id.activity_packagesedit_contentview,
						mStoreValueFragment, FRAGMENT_TAGS[1]);
			}
			mCurrentFragment = mStoreValueFragment;
			break;
		case FRAGMENT_SELECT_TIMING:
			if (mTimgFragment != null) {
				fragmentTransaction.show(mTimgFragment);
			} else {
				mTimgFragment = new TimingFragment();
				mTimgFragment.setmPackages(mPackages);
				fragmentTransaction.add(R.id.activity_packagesedit_contentview,
						mTimgFragment, FRAGMENT_TAGS[2]);
			}
			mCurrentFragment = mTimgFragment;
			break;
		}
		// Skips committing when the manager is already destroyed, e.g. a reply arriving after the
		// activity is gone; allowing state loss lets a commit go through after the state has been
		// saved.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume in edit mode, and each reply reruns initDatas on the tab for
		// the package type.
		if(mPackages != null) {
			requestPackagesDetials();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_packagesedit_backview:
			finish();
			break;
		case R.id.activity_packagesedit_buyGift:
			initFragment(FRAGMENT_SELECT_BUYGIFT);
			break;
		case R.id.activity_packagesedit_storeValue:
			initFragment(FRAGMENT_SELECT_STOREVALUE);
			break;
		case R.id.activity_packagesedit_timing:
			initFragment(FRAGMENT_SELECT_TIMING);
			break;
		}
	}

	/**
	 * Only calls the superclass; no request codes are handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only calls the superclass; touch events are not changed here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

}
