/*
 * Backs a tabbed view pager whose pages are built from a list of tab descriptors. Each
 * descriptor's type picks which fragment class to create and which status code to give it, and its
 * name becomes the page title. Because the class extends FragmentStatePagerAdapter, getItem is
 * called whenever the pager needs a page it does not hold, and each such call builds a new
 * fragment. getCount, getTabItem and getPageTitle all read the list passed to the constructor.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.BaseTab;
import wxsh.cardmanager.ui.fragment.updata.CheckOutMessageFragment;
import wxsh.cardmanager.ui.fragment.updata.PackagesFragment;
import wxsh.cardmanager.ui.fragment.updata.ProductFragment;
import wxsh.cardmanager.ui.fragment.updata.RechargeMessageFragment;
import wxsh.cardmanager.ui.fragment.updata.TradCameraMsgFragment;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * adapter for a view pager of tabs
 *
 */
public class ViewPageTabFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * The constructor replaces this empty list with its argument, which may be null; getCount and
	 * getPageTitle guard against that.
	 */
	private List<BaseTab> mTitles = new ArrayList<BaseTab>();

	public ViewPageTabFragmentAdapter(FragmentManager fm,
			List<BaseTab> titles) {
		super(fm);
		// The caller's list is kept by reference, so later changes to it show up here. The pager
		// must be told through notifyDataSetChanged before a changed count takes effect.
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null when the list is empty, when the entry is null, or when its type matches no
		// case below. In each of those cases the pager is handed a null page.
		Fragment fragment = null;
		if(!CollectionUtil.isEmpty(mTitles))
        {
			BaseTab mBaseTab = mTitles.get(position);
            if(null != mBaseTab)
            {
            	switch (mBaseTab.getType())
                {
		            // Checkout message tabs.
		            case BaseTab.TYPE_CHECKOUT_MSG_ALL://全部
		            	// The three message fragment kinds share these status codes: all is 0,
		            	// pending 1, rejected 2, processed 3 and cancelled 4. So the processed tab
		            	// passes 3 even though it is listed before the rejected tab, which passes
		            	// 2.
		            	CheckOutMessageFragment mAllCheckoutMsgFragment = new CheckOutMessageFragment();
		            	mAllCheckoutMsgFragment.setType(0);
		            	fragment = mAllCheckoutMsgFragment;
		            	break;
		            case BaseTab.TYPE_CHECKOUT_MSG_WIAIT://待处理
		            	CheckOutMessageFragment mWaitCheckoutMsgFragment = new CheckOutMessageFragment();
		            	mWaitCheckoutMsgFragment.setType(1);
		            	fragment = mWaitCheckoutMsgFragment;
		            	break;
		            case BaseTab.TYPE_CHECKOUT_MSG_GONE://已处理
		            	CheckOutMessageFragment mGoneCheckoutMsgFragment = new CheckOutMessageFragment();
		            	mGoneCheckoutMsgFragment.setType(3);
		            	fragment = mGoneCheckoutMsgFragment;
		            	break;
		            case BaseTab.TYPE_CHECKOUT_MSG_DOWN://已拒绝
		            	CheckOutMessageFragment mDownCheckoutMsgFragment = new CheckOutMessageFragment();
		            	mDownCheckoutMsgFragment.setType(2);
		            	fragment = mDownCheckoutMsgFragment;
		            	break;
		            case BaseTab.TYPE_CHECKOUT_MSG_CANCEL://已取消
		            	CheckOutMessageFragment mCancelCheckoutMsgFragment = new CheckOutMessageFragment();
		            	mCancelCheckoutMsgFragment.setType(4);
		            	fragment = mCancelCheckoutMsgFragment;
		            	break;
	            	//************************************************************************//
		            case BaseTab.TYPE_TRADCAMERA_MSG_ALL://全部
		            	TradCameraMsgFragment mAllTradCameraMsgFragment = new TradCameraMsgFragment();
		            	mAllTradCameraMsgFragment.setType(0);
		            	fragment = mAllTradCameraMsgFragment;
		            	break;
		            case BaseTab.TYPE_TRADCAMERA_MSG_WIAIT://待处理
		            	TradCameraMsgFragment mWaitTradCameraMsgFragment = new TradCameraMsgFragment();
		            	mWaitTradCameraMsgFragment.setType(1);
		            	fragment = mWaitTradCameraMsgFragment;
		            	break;
		            case BaseTab.TYPE_TRADCAMERA_MSG_GONE://已处理
		            	TradCameraMsgFragment mGoneTradCameraMsgFragment = new TradCameraMsgFragment();
		            	mGoneTradCameraMsgFragment.setType(3);
		            	fragment = mGoneTradCameraMsgFragment;
		            	break;
		            case BaseTab.TYPE_TRADCAMERA_MSG_DOWN://已拒绝
		            	TradCameraMsgFragment mDownTradCameraMsgFragment = new TradCameraMsgFragment();
		            	mDownTradCameraMsgFragment.setType(2);
		            	fragment = mDownTradCameraMsgFragment;
		            	break;
		            case BaseTab.TYPE_TRADCAMERA_MSG_CANCEL://已取消
		            	TradCameraMsgFragment mCancelTradCameraMsgFragment = new TradCameraMsgFragment();
		            	mCancelTradCameraMsgFragment.setType(4);
		            	fragment = mCancelTradCameraMsgFragment;
		            	break;
	            	//************************************************************************//
		            case BaseTab.TYPE_RECHARGE_MSG_ALL://全部
		            	RechargeMessageFragment mAllRechargeMsgFragment = new RechargeMessageFragment();
		            	mAllRechargeMsgFragment.setType(0);
		            	fragment = mAllRechargeMsgFragment;
		            	break;
		            case BaseTab.TYPE_RECHARGE_MSG_WIAIT://待处理
		            	RechargeMessageFragment mWaitRechargeMsgFragment = new RechargeMessageFragment();
		            	mWaitRechargeMsgFragment.setType(1);
		            	fragment = mWaitRechargeMsgFragment;
		            	break;
		            case BaseTab.TYPE_RECHARGE_MSG_GONE://已处理
		            	RechargeMessageFragment mGoneRechargeMsgFragment = new RechargeMessageFragment();
		            	mGoneRechargeMsgFragment.setType(3);
		            	fragment = mGoneRechargeMsgFragment;
		            	break;
		            case BaseTab.TYPE_RECHARGE_MSG_DOWN://已拒绝
		            	RechargeMessageFragment mDownRechargeMsgFragment = new RechargeMessageFragment();
		            	mDownRechargeMsgFragment.setType(2);
		            	fragment = mDownRechargeMsgFragment;
		            	break;
		            case BaseTab.TYPE_RECHARGE_MSG_CANCEL://已取消
		            	RechargeMessageFragment mCancelRechargeMsgFragment = new RechargeMessageFragment();
		            	mCancelRechargeMsgFragment.setType(4);
		            	fragment = mCancelRechargeMsgFragment;
		            	break;
		            //****************************************************************************//
		            case BaseTab.TYPE_PRODUCT://产品管理
		            	ProductFragment mProductFragment = new ProductFragment();
		            	fragment = mProductFragment;
		            	break;
		            case BaseTab.TYPE_PACKAGE://套餐管理
		            	PackagesFragment mPackagesFragment = new PackagesFragment();
		            	fragment = mPackagesFragment;
		            	break;
                }

            }
        }
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return mTitles == null ? 0 : mTitles.size();
	}

	/**
	 * Returns the descriptor behind a page, or null when CollectionUtil.isEmpty reports the list
	 * empty. The position must be within the list's range, since it goes straight to get.
	 */
	public BaseTab getTabItem(int position) {
		BaseTab mItem = null;
		if (!CollectionUtil.isEmpty(mTitles)) {
			mItem = mTitles.get(position);
		}
		return mItem;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to an empty title when the list is null or empty, or when the entry at that
		// position is null. Otherwise the descriptor's name is used; for example, a tab named 全部
		// titles its page 全部.
		return mTitles != null && mTitles.size() > 0
				&& mTitles.get(position) != null ? mTitles.get( position)
				.getName() : "";
	}
}
