/*
 * Lets staff pick a member and issue the ticket held in mTicket to them by hand. The ticket must
 * be set through setmTicket before the view is created. onCreateView then binds views and
 * listeners, resets paging to page 1 and, when a ticket exists, loads members of that ticket's
 * card type into the pull-to-refresh list. Paged loads, pull gestures and typed searches all write
 * to the shared mListDatas and the adapter built over it, while currentPage, pageCount and isFuzzy
 * track which kind of listing is on screen. Tapping a row swaps the list for a detail panel of
 * that member, and the confirm button posts the member and ticket ids to the server, closing the
 * host activity on success.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.beans.staticbean.VipsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.UserInfoListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.popuwindows.CouponPopWindow;

/**
 * 人工发优惠/充值券
 */
public class ManualCouponFragment extends BaseFragment implements TextWatcher,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener,
		CouponPopWindow.CallBackCouponListener {
	private EditText mEtSearch;// 搜索框

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Backs the list adapter: page 1 and search results replace its contents, and later pages
	 * append, so a tapped row index (minus the header) points straight into it.
	 */
	private ArrayList<Vips> mListDatas = new ArrayList<Vips>();// 会员数据集合
	private UserInfoListAdapter mUserInfoListAdapter;
	/**
	 * Both values come from the server's reply, not from local counting; pull-up stops requesting
	 * once currentPage reaches pageCount.
	 */
	private int currentPage, pageCount;// 当前页 总页数
	/**
	 * True after search text has been sent, so that clearing the box reloads the full list once
	 * instead of on every empty edit.
	 */
	private boolean isFuzzy;// 是否模糊查询状态

	private LinearLayout mLlCouponInfoView;// 优惠券信息布局
	private LinearLayout mLlInfoView;// 会员信息布局
	private ImageView mIvHeadImg;
	private TextView mTvName, mTvPhone;
	private LinearLayout mLlCarNoView;
	private TextView mTvCarNo;
	private View mCarNoLine;
	private LinearLayout mLlCardSnView;
	private TextView mTvCardSn;
	private View mCardSnLine;
	private LinearLayout mLlDepoistView;
	private TextView mTvDepoistName, mTvDepoistPhone;
	private View mDepoistLine;
	private LinearLayout mLlRemarkView;
	private TextView mTvRemark;
	private View mRemarkLine;
	private TextView mTvCoupon;// 优惠券选择类型
	private ImageView mIvNumReduce;// 减少数量
	private TextView mTvNumCount;// 数量
	private ImageView mIvNumAdd;// 增加数量
	private Button mBtnSend;// 确认发券

	/**
	 * Ticket count chosen with the plus and minus buttons, kept between 1 and 10 by onClick; it
	 * starts at 1 in onCreateView.
	 */
	private int coupon_count;
	/**
	 * Set when a row is tapped and null until then; the send request and both call buttons read
	 * it.
	 */
	private Vips mVips;// 当前选择会员
	private PayMethods payMethods;// 支付方法
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	private List<Ticket> mTicketDatas = new ArrayList<Ticket>();// 优惠券信息数据
	/**
	 * Ticket being issued; it supplies the card type that filters both member queries and the
	 * ticket id that is sent. Member requests dereference it, so it must be set before
	 * onCreateView.
	 */
	private Ticket mTicket;// 优惠券信息
	private CouponPopWindow mCouponPopWindow;
	/**
	 * Last position picked in the coupon popup, handed back to the popup as its selection when it
	 * is reopened.
	 */
	private int mCoupon_index = 0;
	
	private View mView;

	/**
	 * Must be called before the view is created, because initDatas reads the ticket only once,
	 * from onCreateView.
	 */
	public void setmTicket(Ticket mTicket) {
		this.mTicket = mTicket;
	}

	public ManualCouponFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_manualcoupon, container , false);
		initView(mView);
		initListener();
		// Resets paging and the count before initDatas, so the first member request asks for page
		// 1.
		pageCount = currentPage = coupon_count = 1;
		initDatas();
		
		return mView;
	}
	private void initView(View mView) {
		mEtSearch = (EditText) mView.findViewById(R.id.fragment_manualcoupon_searchinfo);

		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_pulltorefresh_listview);
		mListView = mPullToRefreshListView.getRefreshableView();

		mLlCouponInfoView = (LinearLayout) mView.findViewById(R.id.fragment_manualcoupon_couponinfoview);
		mLlInfoView = (LinearLayout) mView.findViewById(R.id.view_userinfo_layout_infoview);

		mIvHeadImg = (ImageView) mView.findViewById(R.id.view_userinfo_layout_headimg);
		mTvName = (TextView) mView.findViewById(R.id.view_userinfo_layout_name);
		mTvPhone = (TextView) mView.findViewById(R.id.view_userinfo_layout_phone);
		mLlCarNoView = (LinearLayout) mView.findViewById(R.id.view_userinfo_layout_carnoview);
		mTvCarNo = (TextView) mView.findViewById(R.id.view_userinfo_layout_carno);
		mCarNoLine = mView.findViewById(R.id.view_userinfo_layout_carnoline);
		mLlCardSnView = (LinearLayout) mView.findViewById(R.id.view_userinfo_layout_cardsnview);
		mTvCardSn = (TextView) mView.findViewById(R.id.view_userinfo_layout_cardsn);
		mCardSnLine = mView.findViewById(R.id.view_userinfo_layout_cardsnline);

		mLlDepoistView = (LinearLayout) mView.findViewById(R.id.view_userinfo_layout_depoistview);
		mTvDepoistName = (TextView) mView.findViewById(R.id.view_userinfo_layout_depoistname);
		mTvDepoistPhone = (TextView) mView.findViewById(R.id.view_userinfo_layout_depoistphone);
		mDepoistLine = mView.findViewById(R.id.view_userinfo_layout_depoistline);
		mLlRemarkView = (LinearLayout) mView.findViewById(R.id.view_userinfo_layout_remarkview);
		mTvRemark = (TextView) mView.findViewById(R.id.view_userinfo_layout_remark);
		mRemarkLine = mView.findViewById(R.id.view_userinfo_layout_remarkline);
		mTvCoupon = (TextView) mView.findViewById(R.id.fragment_manualcoupon_coupon);
		mIvNumReduce = (ImageView) mView.findViewById(R.id.fragment_manualcoupon_numreduce);
		mTvNumCount = (TextView) mView.findViewById(R.id.fragment_manualcoupon_numcount);
		mIvNumAdd = (ImageView) mView.findViewById(R.id.fragment_manualcoupon_numadd);
		mBtnSend = (Button) mView.findViewById(R.id.fragment_manualcoupon_confirm);
	}

	private void initListener() {
		mEtSearch.addTextChangedListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		mTvPhone.setOnClickListener(this);
		mLlInfoView.setOnClickListener(this);
		mTvDepoistPhone.setOnClickListener(this);
		mTvCoupon.setOnClickListener(this);
		mIvNumReduce.setOnClickListener(this);
		mIvNumAdd.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	/**
	 * Clears the search box and, if a ticket is set, shows its name and starts loading the member
	 * list; without a ticket the screen stays idle and search edits are ignored.
	 */
	private void initDatas() {
		try {
			// isFuzzy is cleared before setText because setText fires afterTextChanged on the
			// watcher attached in initListener; with isFuzzy false, the empty text triggers no
			// extra request.
			isFuzzy = false;
			mEtSearch.setText("");
			if (mTicket != null) {
				if (!StringUtil.isEmpty(mTicket.getTicket_name()))
					mTvCoupon.setText(mTicket.getTicket_name());

				initViewShow(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*********************************************************************
	 * initViewShow();初始化界面显示
	 * ********************************************************************
	 */
	private void initViewShow(boolean showlist) {
		// The request is asynchronous, so the list becomes visible at once with its old rows and
		// refreshes when the reply arrives.
		if (showlist) {
			requestMemberDatas(currentPage);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mLlCouponInfoView.setVisibility(View.GONE);
		} else {
			mPullToRefreshListView.setVisibility(View.GONE);
			mLlCouponInfoView.setVisibility(View.VISIBLE);
		}
	}

	/*********************************************************************
	 * requestMemberDatas(); 请求网络获取所有会员数据
	 * ********************************************************************
	 */
	private void requestMemberDatas(int pageNum) {
		// Filters by the ticket's card type, so mTicket must be non-null here.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getAllMemberDatas(pageNum, mTicket.getCard_type()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						mPullToRefreshListView.onRefreshComplete();

						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(
									response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
									}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
								if (mDataEntity.getData() != null) {
									// Example: with 3 pages, a pull-up after page 2 requests page
									// 3; the reply sets currentPage to 3, and the next pull-up
									// stops with a toast.
									currentPage = mDataEntity.getData().getCurrentIndex();// 获取当前页
									pageCount = mDataEntity.getData().getPageCount();// 获取总页
									// Page 1 replaces the rows so that a pull-down refresh or a
									// cleared search does not duplicate them; any other page
									// appends.
									if (currentPage == 1)
										mListDatas.clear();
									if (!CollectionUtil.isEmpty(mDataEntity.getData().getVips()))
										mListDatas.addAll(mDataEntity.getData().getVips());

									initUserInfoAdapter();
								}
							}
						} catch (Exception e) {
							// A parsing failure keeps the existing rows and only reports the
							// exception message.
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
				                    Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, response,Toast.LENGTH_SHORT).show();
					}
				});
	}

	/*********************************************************************
	 * requestPayMetnods(); 获取支付方式
	 * ********************************************************************
	 */
	private void requestPayMetnods() {
		// The previous pay methods are kept unless the reply carries a non-empty list.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getPayMethods(2),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
									}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
								if (mDataEntity.getData() != null && !CollectionUtil.isEmpty(mDataEntity.getData().getPayments())) {
									mPayMethodsDatas.clear();
									mPayMethodsDatas.addAll(mDataEntity.getData().getPayments());
								}
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(),
				                    Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response,Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The adapter is created once over mListDatas; later calls hand it the same list through
	 * setDatas so that it redraws.
	 */
	private void initUserInfoAdapter() {
		if (mUserInfoListAdapter == null) {
			mUserInfoListAdapter = new UserInfoListAdapter(mContext, mListDatas);
			mPullToRefreshListView.setAdapter(mUserInfoListAdapter);
		} else {
			mUserInfoListAdapter.setDatas(mListDatas);
		}
	}

	/**
	 * position is an index into mListDatas that onItemClick has already shifted past the header
	 * row.
	 */
	private void initMemberInfo(int position) {
		// Hides the list first, so the detail panel replaces it even before the member fields are
		// filled.
		initViewShow(false);
		mVips = mListDatas.get(position);
		if (mVips != null) {
			mLlInfoView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mVips.getTl_imgurl(), mIvHeadImg,
					BaseApplication.getInstance().getDefaultOption());
			ViewUtils.scaleViewByWidth(mIvHeadImg);
			mTvName.setText(mVips.getMember_name());
			mTvPhone.setText(mVips.getPhone());
			// Each optional row is shown together with its divider line only when the member has
			// that value, so a hidden row leaves no divider behind.
			if (StringUtil.isEmpty(mVips.getCar_no())) {
				mLlCarNoView.setVisibility(View.GONE);
				mCarNoLine.setVisibility(View.GONE);
			} else {
				mLlCarNoView.setVisibility(View.VISIBLE);
				mCarNoLine.setVisibility(View.VISIBLE);
				mTvCarNo.setText(mVips.getCar_no());
			}
			if (StringUtil.isEmpty(mVips.getCard_no())) {
				mLlCardSnView.setVisibility(View.GONE);
				mCardSnLine.setVisibility(View.GONE);
			} else {
				mLlCardSnView.setVisibility(View.VISIBLE);
				mCardSnLine.setVisibility(View.VISIBLE);
				mTvCardSn.setText(mVips.getCard_no());
			}
			// Staff name and phone are shown only when isDeposit is true; that phone is the number
			// the depoistphone click dials.
			if (mVips.isDeposit()) {
				mLlDepoistView.setVisibility(View.VISIBLE);
				mDepoistLine.setVisibility(View.VISIBLE);
				mTvDepoistName.setText(mVips.getStaff_name());
				mTvDepoistPhone.setText(mVips.getStaff_phone());
			} else {
				mLlDepoistView.setVisibility(View.GONE);
				mDepoistLine.setVisibility(View.GONE);
			}

			if (StringUtil.isEmpty(mVips.getMemo())) {
				mLlRemarkView.setVisibility(View.GONE);
				mRemarkLine.setVisibility(View.GONE);
			} else {
				mLlRemarkView.setVisibility(View.VISIBLE);
				mRemarkLine.setVisibility(View.VISIBLE);
				mTvRemark.setText(mVips.getMemo());
			}
			initCouponCount();
		}
	}

	private void initCouponCount() {
	}

	/**
	 * The popup is built once and reused; each opening reloads it with mTicketDatas and the last
	 * picked index.
	 */
	private void initCouponPop() {
		if (mCouponPopWindow == null) {
			mCouponPopWindow = new CouponPopWindow(mContext, this);
		}
		mCouponPopWindow.setDatas(mTicketDatas, mCoupon_index);
		mCouponPopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtils.backgroundAlpha(mContext, 0.6f);// 背景变暗
	}

	/*********************************************************************
	 * sendMaunalCoupon(); 人工发券优惠券
	 * ********************************************************************
	 */
	private void sendMaunalCoupon() {
		// The outer try covers building the parameters. If that throws, for example when no member
		// has been tapped and mVips is null, the dialog is closed and the message shown.
		try {
			// Each callback and the outer catch call cancelProgressDiag, so this dialog is closed
			// on success, server error, parse failure and parameter failure alike.
			mContext.showProgressDiag(mContext.getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));// 当前操作员的门店ID
			ajParams.put("staff_id", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));// 当前操作员ID
			ajParams.put("vip_id", String.valueOf(mVips.getId()));// 需要发优惠券用户的ID
			// Without a selected ticket, the id 0 is sent.
			ajParams.put("ticket_id", mTicket == null ? "0" : String.valueOf(mTicket.getId()));// 优惠券类型ID
			Http.getInstance(mContext).postData(RequestBuilder.getInstance().getMaunalSendCoupon(), ajParams,
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							mContext.cancelProgressDiag();
							try {
								BaseEntity mBaseEntity = new Gson().fromJson(response,
										new TypeToken<BaseEntity>() {
										}.getType());
								// The screen closes only when the error code is 0; any other code
								// shows the server's reason.
								if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
									// Success ends the whole host activity, not just this
									// fragment.
									mContext.finish();
									Toast.makeText(mContext, mContext.getResources().getString(R.string.sucess_send),
											Toast.LENGTH_SHORT).show();
								} else if (mBaseEntity != null) {
									Toast.makeText(mContext, mBaseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A reply that cannot be parsed is reported with the generic
								// add-error text rather than the exception message.
								Toast.makeText(mContext, mContext.getResources().getString(R.string.error_add),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							mContext.cancelProgressDiag();
							Toast.makeText(mContext, response,Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			mContext.cancelProgressDiag();
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_manualcoupon_coupon:
			/** 选择优惠券/充值卡 */
			initCouponPop();
			break;
		case R.id.fragment_manualcoupon_numreduce:
			/** 减少 */
			if (mTicket == null) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.empty_coupon), Toast.LENGTH_SHORT).show();
				return;
			}
			// The lower bound is 1: at 1 the minus button only shows a toast and the count stays
			// unchanged.
			if (coupon_count <= 1) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.error_count_reduce), Toast.LENGTH_SHORT).show();
			} else {
				--coupon_count;
				initCouponCount();
			}
			break;
		case R.id.fragment_manualcoupon_numadd:
			/** 增加 */
			if (mTicket == null) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.empty_coupon), Toast.LENGTH_SHORT).show();
				return;
			}
			// The upper bound is 10; for example, at 10 a tap on plus leaves the count at 10 and
			// shows a toast.
			if (coupon_count >= 10) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.error_count_add), Toast.LENGTH_SHORT).show();
			} else {
				++coupon_count;
				initCouponCount();
			}
			break;
		case R.id.fragment_manualcoupon_confirm:
			/** 发券 */
			sendMaunalCoupon();
			break;
		case R.id.view_userinfo_layout_phone:
			if (mVips != null && !StringUtil.isEmpty(mVips.getPhone())) {
				// Dials directly with ACTION_CALL and a tel: URI; nothing happens when the member
				// has no phone.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mVips.getPhone()));
				startActivity(intent);
			}
			break;
		case R.id.view_userinfo_layout_depoistphone:
			if (mVips != null && !StringUtil.isEmpty(mVips.getStaff_phone())) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mVips.getStaff_phone()));
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Example: the first member row arrives as position 1 and maps to index 0 of mListDatas.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 列表第0项为下拉刷新头部
		initMemberInfo(arg2 - 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1, which makes requestMemberDatas clear the list when
		// the reply arrives.
		currentPage = 1;
		requestMemberDatas(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once the last page is loaded, no request is sent, so no reply will end the refresh;
		// postDelayed dismisses the indicator after 1000 ms instead.
		if (currentPage >= pageCount) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			mPullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			requestMemberDatas(currentPage + 1);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Without a ticket, no search or reload runs, matching initDatas, which loads nothing in
		// that case.
		if (mTicket == null)
			return;
		// Any non-empty text starts a server search; for example, typing "a" then "ab" sends two
		// searches, and each reply replaces the list.
		if (!StringUtil.isEmpty(s.toString())) {
			if (s.toString().length() >= 1) {// 至少一个字符开始模糊查询
				isFuzzy = true;
				fuzzySerach(s.toString());
			} else {
				/** 当字符减少到1之下时重新请求全部数据 */
				if (isFuzzy) {
					currentPage = 1;
					requestMemberDatas(currentPage);// 模糊查询状态下请求全部数据
					isFuzzy = false;
				}
			}
		} else {
			/** 字符为空重新请求全部数据 */
			if (isFuzzy) {
				currentPage = 1;
				requestMemberDatas(currentPage);// 模糊查询状态下请求全部数据
				isFuzzy = false;
			}
		}
	}

	/*********************************************************************
	 * fuzzySerach(); 模糊查询
	 * ********************************************************************
	 */
	public void fuzzySerach(String str) {
		// Searches within the ticket's card type; results are not paged and overwrite mListDatas,
		// and currentPage and pageCount are left as they were.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getFuzzyQueryMember(str, mTicket.getCard_type()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> mDataEntity = new Gson().fromJson(
						            response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
						            }.getType());
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0
                                    && mDataEntity.getData() != null && !CollectionUtil.isEmpty(mDataEntity.getData().getVips())) {
                                // Found rows bring the list back into view even if the member
                                // detail panel was showing.
                                mPullToRefreshListView.setVisibility(View.VISIBLE);
                                mLlCouponInfoView.setVisibility(View.GONE);
                                mListDatas.clear();//清空之前的数据
                                mListDatas.addAll(mDataEntity.getData().getVips());
                                initUserInfoAdapter();
                            } else {
                                // No matches or a non-zero error code empties the list rather than
                                // keeping rows from the previous listing.
                                mListDatas.clear();//清空之前的数据
                                initUserInfoAdapter();
                            }
						}catch (Exception e) {
							//模糊查询时返回错误数据格式 报错捕获
							mListDatas.clear();
							initUserInfoAdapter();
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void responseError(String response) {
						// A transport error leaves the current rows as they are.
						Toast.makeText(mContext, response,Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onCouponItemClick(int position) {
		// Only records the index for the next opening of the popup; mTicket and the shown ticket
		// name are not changed here.
		mCoupon_index = position;
	}
}
