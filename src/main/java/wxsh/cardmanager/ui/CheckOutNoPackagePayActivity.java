/*
 * Runs checkout for a member's goods order, paid without a package. It takes the goods list,
 * member and base amount from the launching intent. It then loads pay methods, usable coupons and
 * the usable red-packet balance from the server. The payable total is shared state: the base
 * amount minus the chosen coupon's face value minus the red-packet amount typed in. The coupon
 * callback, the red-packet text watcher and the submit request each re-derive it from the same
 * fields. After a successful submit the order may be printed over Bluetooth by a background task,
 * and the screen closes when that ends.
 */
package wxsh.cardmanager.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.DefaultEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.beans.staticbean.RedPacketEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.CheckOutNoPackagesPayAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.util.bluetooth.PrintDataService;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenu;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuItem;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuWholeListView;
import wxsh.cardmanager.view.popuwindows.CouponPopWindow;
import wxsh.cardmanager.view.popuwindows.PayMethodsNewPopWindow;

public class CheckOutNoPackagePayActivity extends BaseActivity implements View.OnClickListener,
		CouponPopWindow.CallBackCouponListener, PayMethodsNewPopWindow.CallBackNewPayMethodsListener {

	private LinearLayout mLlBack;
	private TextView mTvName;
	private View mListTopline;
	private SwipeMenuWholeListView mListView;
	private View mListBomline;

	private LinearLayout mLlProductMoneyView;
	private TextView mTvProductOldMoney;
	private TextView mTvProductNewMoney;
	private View mProductMoneyline;

	private EditText mEtSendIntegral;

	private LinearLayout mLlCouponView;
	private View mCouponLine;
	private TextView mTvCoupon;

	private LinearLayout mLlRedbagView;
	private View mRedbagLine;
	private EditText mEtRedbagMoney;
	private TextView mTvAvailableRedbagMoney;

	private TextView mTvPayMethods;

	private EditText mEtRemark;

	private LinearLayout mLlBottomView;
	private TextView mTvTotalPrice;
	private TextView mTvSubmit;

	private CouponPopWindow mCouponPopWindow;
	private PayMethodsNewPopWindow mPayMethodsNewPopWindow;

	/**
	 * Replaced, not filled, by the intent's "goods" list in onCreate, so the adapter and every
	 * later loop read that parcelled list.
	 */
	private ArrayList<Goods> mGoodsDatas = new ArrayList<Goods>();
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	private List<Ticket> mTicketDatas = new ArrayList<Ticket>();
	/**
	 * Stays -1 until the pay-method popup reports a choice; confirmNonPackagesCheckOut refuses to
	 * submit while it is below zero.
	 */
	private int mPaymethods_index = -1;
	/**
	 * Index into mTicketDatas. Once coupons load, index 0 is the inserted "no coupon" entry with
	 * money 0, so the default of 0 means no discount.
	 */
	private int mCoupon_index = 0;
	
	/**
	 * Sum over goods of custom price (when above zero) or list price, times count. It is shown
	 * struck through and sent as amount_payable when goods exist.
	 */
	private double product_money;
	/**
	 * Base amount passed in as "money". Coupon and red-packet deductions are taken from this, not
	 * from product_money.
	 */
	private double totalPrice;
	/**
	 * The red-packet amount currently applied. It is changed by MyTextWatcher after
	 * validation, and reset to 0 when a newly chosen coupon leaves no room for it.
	 */
	private double redbag_usemoney;
	/**
	 * Usable red-packet balance from the server. It caps what may be typed into the red-packet
	 * field, and the field is hidden when this is zero or less.
	 */
	private double redbag_totlamoney;
	
	private CheckOutNoPackagesPayAdapter mAdapter;
	private Vips mVips;
	private MyTextWatcher mTextWatcher;
	private SwipeMenuCreator mSwipeMenuCreator;
	private NonPcakagesPrintTask mNonPcakagesPrintTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutnopackagespay);

		Bundle bundles = getIntent().getExtras();
		if (bundles != null) {
			mGoodsDatas.clear();
			mGoodsDatas = bundles.getParcelableArrayList("goods");
			mVips = bundles.getParcelable("vips");
			totalPrice = bundles.getDouble("money");
		}

		initView();
		initListener();
		initMenuCreator();
		initData();
		requestPayMethods(2);
		requestCoupon();//获取优惠券
		requestRedBag();
	}


	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_checkoutnopackagespay_backview);
		mTvName = (TextView) findViewById(R.id.activity_checkoutnopackagespay_name);
		mListTopline = findViewById(R.id.activity_checkoutnopackagespay_listtopline);
		mListBomline = findViewById(R.id.activity_checkoutnopackagespay_listbomline);
		mListView = (SwipeMenuWholeListView) findViewById(R.id.activity_checkoutnopackagespay_swipemenulistview);

		mLlProductMoneyView = (LinearLayout) findViewById(R.id.activity_checkoutnopackagespay_productmoneyview);
		mTvProductOldMoney = (TextView) findViewById(R.id.activity_checkoutnopackagespay_productoldprice);
		mTvProductNewMoney = (TextView) findViewById(R.id.activity_checkoutnopackagespay_productnewprice);
		mProductMoneyline = findViewById(R.id.activity_checkoutnopackagespay_productmoneyline);

		mEtSendIntegral = (EditText) findViewById(R.id.activity_checkoutnopackagespay_sendintegral);

		mLlCouponView = (LinearLayout) findViewById(R.id.activity_checkoutnopackagespay_couponview);
		mCouponLine = findViewById(R.id.activity_checkoutnopackagespay_couponline);
		mTvCoupon = (TextView) findViewById(R.id.activity_checkoutnopackagespay_coupon);

		mLlRedbagView = (LinearLayout) findViewById(R.id.activity_checkoutnopackagespay_redbagview);
		mRedbagLine = findViewById(R.id.activity_checkoutnopackagespay_redbagline);
		mEtRedbagMoney = (EditText) findViewById(R.id.activity_checkoutnopackagespay_redbagmoney);
		mTvAvailableRedbagMoney = (TextView) findViewById(R.id.activity_checkoutnopackagespay_redbag_availablemoney);

		mTvPayMethods = (TextView) findViewById(R.id.activity_checkoutnopackagespay_paymethods);
		mEtRemark = (EditText) findViewById(R.id.activity_checkoutnopackagespay_remark);

		mLlBottomView = (LinearLayout) findViewById(R.id.activity_checkoutnopackagespay_bottomview);
		mTvTotalPrice = (TextView) findViewById(R.id.activity_checkoutnopackagespay_totalmoney);
		mTvSubmit = (TextView) findViewById(R.id.activity_checkoutnopackagespay_submit);
	}

	/**
	 * The watcher is built once and kept in a field so initRedbagDatas can detach and re-attach
	 * that same instance.
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
		mTvCoupon.setOnClickListener(this);
		mTvPayMethods.setOnClickListener(this);
		if (mTextWatcher == null) {
			mTextWatcher = new MyTextWatcher();
		}
		mEtRedbagMoney.addTextChangedListener(mTextWatcher);
	}

	private void initMenuCreator() {
		if (mSwipeMenuCreator == null) {
			mSwipeMenuCreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					createMenuOne(menu);

				}
			};
		}
	}

	/**
	 * Adds one red, 90dp-wide delete action to each swiped row. The width goes through DensityUtil
	 * so it scales with screen density.
	 */
	private void createMenuOne(SwipeMenu menu) {
		SwipeMenuItem delItem = new SwipeMenuItem(AppVarManager.getInstance().getBaseContext());
		delItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
		delItem.setWidth(DensityUtil.dip2px(mContext, 90));
		delItem.setTitle("删除");// item的内容
		delItem.setTitleSize(18);// 字体大小
		delItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(delItem);
	}

	/**
	 * menu的点击事件
	 */
	private void initOnMenuListener() {
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				return false;
			}
		});
	}

	/*****************
	 * 接口
	 *********************************/
	// 获取支付方式
	private void requestPayMethods(int paymethds_type) {
		
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getPayMethods(paymethds_type), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String data) {
				try {
					DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson().fromJson(data,
							new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
					}.getType());
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
						if (!CollectionUtil.isEmpty(mDataEntity.getData().getPayments())) {
							mPayMethodsDatas.clear();
							mPayMethodsDatas.addAll(mDataEntity.getData().getPayments());
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void responseError(String data) {
				Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取指定会员可用优惠券列表
	private void requestCoupon() {
		// Builds a comma-joined list of goods ids, e.g. ids 3 and 7 give "3,7" once the trailing
		// comma is cut. It stays empty when there are no goods.
		String ids = "";
		if (!CollectionUtil.isEmpty(mGoodsDatas)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mGoodsDatas.size(); i++) {
				sb.append(mGoodsDatas.get(i).getId()).append(",");
			}
			ids = sb.substring(0, sb.length() - 1);
		}
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMemberUsedCoupon(mVips.getId(), totalPrice, ids), new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String data) {
						
						try {
							// On success the ticket list is cleared and refilled, then redrawn
							// with the current index. An empty result hides the coupon row.
							DataEntity<TicketEntity<List<Ticket>>> mDataEntity = new Gson().fromJson(data, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
							}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								mTicketDatas.clear();
								if (!CollectionUtil.isEmpty(mDataEntity.getData().getTickets())) {
									mTicketDatas.addAll(mDataEntity.getData().getTickets());
								}
								initCouponDatas(mCoupon_index);
							}

						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String data) {
						Toast.makeText(mContext, data, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	// 获取指定会员可用红包
	private void requestRedBag() {
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMemberUsedRedbag(mVips.getId()), new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String data) {
						try {
							DataEntity<RedPacketEntity<ActiveCommon>> mDataEntity = new Gson().fromJson(data, new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
							}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								// The server's usable balance becomes the cap that MyTextWatcher
								// checks input against.
								redbag_totlamoney = mDataEntity.getData().getMayUseMoney();
								
								initRedBagTotalMoney();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String data) {
						Toast.makeText(mContext, data, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Only fills the screen when a member was passed in. redbag_usemoney is still 0 here, so
	 * initRedbagDatas writes "0.0" into the field without firing the watcher.
	 */
	private void initData() {
		if (mVips != null) {
			String name = mVips.getMember_name();
			if (!StringUtil.isEmpty(mVips.getPhone())) {
				name = name + "( " + mVips.getPhone() + " )";
			}
			mTvName.setText(name);

			initProductDatas();
			initTotalMoney();
			initCouponDatas(mCoupon_index);
			initRedbagDatas(redbag_usemoney);
		}
	}

	// 商品信息
	private void initProductDatas() {
		// With no goods, the list and the original/discounted price rows are hidden, and only the
		// base amount drives the total.
		if (CollectionUtil.isEmpty(mGoodsDatas)) {
			mListTopline.setVisibility(View.GONE);
			mListBomline.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);

			mLlProductMoneyView.setVisibility(View.GONE);
			mProductMoneyline.setVisibility(View.GONE);
		} else {
			mListTopline.setVisibility(View.VISIBLE);
			mListBomline.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mLlProductMoneyView.setVisibility(View.VISIBLE);
			mProductMoneyline.setVisibility(View.VISIBLE);

			initAdapterDatas();
			initProductsMoney();
		}
	}
	
	/**
	 * The adapter is created once and attached to the list; later calls only swap its data.
	 */
	private void initAdapterDatas(){
		if (mAdapter == null) {
			mAdapter = new CheckOutNoPackagesPayAdapter(this,mGoodsDatas);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setDatas(mGoodsDatas);
		}
	}

	private void initProductsMoney() {
		// A custom price above zero overrides the list price. For example, 2 items at a list price
		// of 10 with custom price 8 add 16.
		for (int i = 0; i < mGoodsDatas.size(); i++) {
			if(mGoodsDatas.get(i).getCustom_price()>0){
				product_money += mGoodsDatas.get(i).getCustom_price()*mGoodsDatas.get(i).getCount();
			}else{
				product_money += (mGoodsDatas.get(i).getGoods_price()*mGoodsDatas.get(i).getCount());
			}
		}

		mTvProductOldMoney.setText(String.format(getResources().getString(R.string.text_money), Util.saveDataDecimal(product_money, 2)));
		// ORs in the strike-through flag so the summed goods price shows as the crossed-out
		// original next to the base amount.
		mTvProductOldMoney.getPaint().setFlags(mTvProductOldMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间加一条删除线
		mTvProductNewMoney.setText(String.format(getResources().getString(R.string.text_money), Util.saveDataDecimal(totalPrice, 2)));
	}

	// 优惠券信息
	private void initCouponDatas(int position) {// 计算总的金额
		// Called both before and after coupons load. When the list is empty the whole coupon
		// section is hidden and the total is not recomputed here.
		if (CollectionUtil.isEmpty(mTicketDatas)) {
			mLlCouponView.setVisibility(View.GONE);
			mCouponLine.setVisibility(View.GONE);
			mTvCoupon.setVisibility(View.GONE);
		} else {
			mLlCouponView.setVisibility(View.VISIBLE);
			mCouponLine.setVisibility(View.VISIBLE);
			mTvCoupon.setVisibility(View.VISIBLE);

			// The check on the first id keeps repeated calls from stacking more than one
			// placeholder. With the placeholder present, a position of 0 means no coupon and the
			// server tickets start at 1.
			if (mTicketDatas.get(0).getId() != -1) {// 为了使用不使用优惠券
				Ticket mTicket = new Ticket();
				mTicket.setTicket_name("不使用优惠券");
				mTicket.setId(-1);
				mTicket.setTicket_id(-1);
				mTicket.setTicket_money(0);
				mTicketDatas.add(0, mTicket);
			}

			mTvCoupon.setText(mTicketDatas.get(position).getTicket_name());
			initTotalMoney();
		}
	}

	// redbag
	private void initRedBagTotalMoney() {
		// A zero or negative balance hides every red-packet view, so no amount can be typed.
		if (redbag_totlamoney <= 0) {
			mLlRedbagView.setVisibility(View.GONE);
			mRedbagLine.setVisibility(View.GONE);
			mEtRedbagMoney.setVisibility(View.GONE);
			mTvAvailableRedbagMoney.setVisibility(View.GONE);
		} else {
			mLlRedbagView.setVisibility(View.VISIBLE);
			mRedbagLine.setVisibility(View.VISIBLE);
			mEtRedbagMoney.setVisibility(View.VISIBLE);
			mTvAvailableRedbagMoney.setVisibility(View.VISIBLE);

			// The balance is formatted straight into the resource string, which sets how it is
			// shown.
			mTvAvailableRedbagMoney.setText(String.format(getResources().getString(R.string.recharge_redbag_availablemoney), redbag_totlamoney));
		}
	}

	/**
	 * Acts only for 0, the reset case. The watcher is detached during setText so writing "0.0"
	 * does not re-enter afterTextChanged and recompute the total.
	 */
	private void initRedbagDatas(double redbag_usemoney) {
		if (redbag_usemoney == 0) {
			mEtRedbagMoney.removeTextChangedListener(mTextWatcher);
			mEtRedbagMoney.setText(String.valueOf(redbag_usemoney));
			mEtRedbagMoney.addTextChangedListener(mTextWatcher);
		}

	}

	// EditText监听器
	class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String value = s.toString().trim();
				// Clearing the field drops the applied red packet to 0, but only recomputes the
				// total when something was applied before.
				if (StringUtil.isEmpty(value) && redbag_usemoney != 0) {
					redbag_usemoney = 0;
					initTotalMoney();
				}
				if (!StringUtil.isEmpty(value)) {
					double input_money = Double.parseDouble(value);
					// Skips work when the parsed value equals what is already applied, e.g. the
					// "0.0" written during a reset.
					if (input_money != redbag_usemoney) {
						// Input above the balance is forced to 0 and the field is reset. The later
						// payable check then compares 0 and passes, so 0 is stored.
						if (input_money > redbag_totlamoney) {
							input_money = 0;
							initRedbagDatas(input_money);
							Toast.makeText(CheckOutNoPackagePayActivity.this, getResources().getString(R.string.error_redbag_money), Toast.LENGTH_SHORT).show();
						}
						// The red packet may not exceed the base minus the selected coupon. For
						// example, base 100 with a 20 coupon allows at most 80.
						double payed_money = totalPrice;
						if (!CollectionUtil.isEmpty(mTicketDatas)) {
							payed_money = totalPrice - mTicketDatas.get(mCoupon_index).getTicket_money();
						}
						if (input_money > payed_money) {
							input_money = 0;
							initRedbagDatas(input_money);
							Toast.makeText(CheckOutNoPackagePayActivity.this, getResources().getString(R.string.error_redbag_total), Toast.LENGTH_SHORT).show();
						}
						redbag_usemoney = input_money;
						initTotalMoney();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 计算总的金额
	private void initTotalMoney() {
		double price = totalPrice;
		if (!CollectionUtil.isEmpty(mTicketDatas)) {
			price = totalPrice - mTicketDatas.get(mCoupon_index).getTicket_money();
		}

		price = price - redbag_usemoney;
		if (price <= 0) {
			price = 0;
		}

		mTvTotalPrice.setText(String.format(getResources().getString(R.string.text_unit_money), price));
	}

	/**
	 * The popup gets the current list and index so it can mark the active coupon. The window
	 * behind is dimmed to 0.6 alpha while it is open.
	 */
	private void showCouponFragment() {
		if (mCouponPopWindow == null) {
			mCouponPopWindow = new CouponPopWindow(this, this);
		}
		mCouponPopWindow.setDatas(mTicketDatas, mCoupon_index);
		mCouponPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	/**
	 * The popup is always opened with position 0 passed in, whatever method was picked before.
	 */
	private void showPayMethodsFragment() {
		if (mPayMethodsNewPopWindow == null) {
			mPayMethodsNewPopWindow = new PayMethodsNewPopWindow(this, this);
		}
		mPayMethodsNewPopWindow.setDatas(mPayMethodsDatas, 0);
		mPayMethodsNewPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_checkoutnopackagespay_backview:
			finish();
			break;
		case R.id.activity_checkoutnopackagespay_coupon:
			showCouponFragment();
			break;
		case R.id.activity_checkoutnopackagespay_paymethods:
			showPayMethodsFragment();
			break;
		case R.id.activity_checkoutnopackagespay_submit:
			confirmNonPackagesCheckOut();
			break;
		}
	}

	// 选择支付方式回调
	@Override
	public void onItemNewPayMethods(int position) {
		// The position indexes mPayMethodsDatas, the same list given to the popup, and gates
		// submission.
		mPaymethods_index = position;
		mTvPayMethods.setText(mPayMethodsDatas.get(position).getPay_name());
	}

	// 选择优惠券回调
	@Override
	public void onCouponItemClick(int position) {
		mCoupon_index = position;
		if (redbag_usemoney > totalPrice - mTicketDatas.get(position).getTicket_money()) {
			redbag_usemoney = 0;
			initRedbagDatas(redbag_usemoney);
			Toast.makeText(CheckOutNoPackagePayActivity.this, getResources().getString(R.string.error_redbag_total), Toast.LENGTH_SHORT).show();
		}
		initCouponDatas(position);
	}

	/******************** 支付 *******************************/
	private void confirmNonPackagesCheckOut() {
		// The progress dialog goes up before the parameters are built, so each early return and
		// the catch below must cancel it.
		try {
			if(mPaymethods_index>=0){
			
			showProgressDiag(getResources().getString(R.string.progress_submit));
			
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			ajParams.put("vip_id", String.valueOf(mVips.getId()));
			ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
			
			// 支付方式
			if (!CollectionUtil.isEmpty(mPayMethodsDatas)) {
				int index = mPaymethods_index < 0?0:mPaymethods_index;
				PayMethods mPayMethods = mPayMethodsDatas.get(index);
				ajParams.put("pay_id", String.valueOf(mPayMethods.getId()));
				ajParams.put("pay_name", String.valueOf(mPayMethods.getPay_name()));
				
				//type:消费类型;0普通,1签单支付,2免单支付
				if("签单".equals(mPayMethods.getPay_name())){
					//签单
					ajParams.put("amount_payed", String.valueOf(0));
					// The sign-bill (签单) and free-order (免单) methods send amount_payed 0 and stop
					// with a prompt unless a remark is entered.
					if(StringUtil.isEmpty(mEtRemark.getText().toString().trim())){
						cancelProgressDiag();
						Toast.makeText(mContext, "请填写签单备注", Toast.LENGTH_SHORT).show();
						return;
					}
					ajParams.put("type", String.valueOf(1));
					ajParams.put("memo", mEtRemark.getText().toString().trim());
				}else if("免单".equals(mPayMethods.getPay_name())){
					//免单
					ajParams.put("amount_payed", String.valueOf(0));
					if(StringUtil.isEmpty(mEtRemark.getText().toString().trim())){
						cancelProgressDiag();
						Toast.makeText(mContext, "请填写免单备注", Toast.LENGTH_SHORT).show();
						return;
					}
					ajParams.put("type", String.valueOf(2));
					ajParams.put("memo", mEtRemark.getText().toString().trim());
					
				}else{
					//普通支付方式
					double payed_money = totalPrice;
					if (!CollectionUtil.isEmpty(mTicketDatas)) {
						payed_money = totalPrice - mTicketDatas.get(mCoupon_index).getTicket_money();
					}
					payed_money = payed_money-redbag_usemoney;
					if(payed_money<=0){
						payed_money = 0;
					}
					
					ajParams.put("amount_payed", String.valueOf(payed_money));
					ajParams.put("type", "0");
				}
			}
			
			// Without goods both amounts are the base amount. With goods, total_amount is
			// product_money rounded to 2 places and amount_payable is the unrounded sum.
			if (CollectionUtil.isEmpty(mGoodsDatas)) {
				ajParams.put("total_amount", String.valueOf(totalPrice));
				ajParams.put("amount_payable", String.valueOf(totalPrice));
			} else {
				ajParams.put("total_amount", String.valueOf(Util.saveDataDecimal(product_money, 2)));
				ajParams.put("amount_payable", String.valueOf(product_money));
			}
			// Index 0 is the placeholder, so no ticket is sent. Any other index sends that
			// ticket's id and face value.
			if (mCoupon_index == 0) {
				ajParams.put("ticket_id", "0");// 优惠券ID,不用传0
				ajParams.put("ticket_money", "0");// 优惠券面值,不傳0
			} else {
				ajParams.put("ticket_id", String.valueOf(mTicketDatas.get(mCoupon_index).getId()));
				ajParams.put("ticket_money", String.valueOf(mTicketDatas.get(mCoupon_index).getTicket_money()));
			}
			ajParams.put("redpacket_money", String.valueOf(redbag_usemoney));
			ajParams.put("other_money", String.valueOf(0));
			ajParams.put("other_moneyObj", new ArrayList<String>().toString());
			ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));

			// 判断是否赠送积分
			if (StringUtil.isEmpty(mEtSendIntegral.getText().toString().trim())) {
				ajParams.put("vip_point", String.valueOf(0));// 会员赠送积分,不赠送传0
			} else {
				ajParams.put("vip_point", mEtSendIntegral.getText().toString().trim());// 会员赠送积分,不赠送传0
			}

			ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
			for (int i = 0; i < mGoodsDatas.size(); i++) {
				JsonObject item = new JsonObject();
				item.addProperty("goods_id", String.valueOf(mGoodsDatas.get(i).getId()));// 商品id
				item.addProperty("store_id", String.valueOf(mGoodsDatas.get(i).getStore_id()));// 商品店铺id
				// With no custom price, the goods' own discount fields are sent unchanged. With a
				// custom price, the ratio is custom over list price, e.g. 8 / 10 = 0.8, and
				// discountPrice is the rounded ratio times the list price, 0.8 × 10 = 8.
				if(mGoodsDatas.get(i).getCustom_price()<=0){
					item.addProperty("price", String.valueOf(mGoodsDatas.get(i).getGoods_price()));// 商品价格,传原价
					item.addProperty("discountPrice", String.valueOf(mGoodsDatas.get(i).getDiscountPrice()));//商品折扣价格,
					item.addProperty("discount", String.valueOf(mGoodsDatas.get(i).getDiscount()));//商品折扣比例,
					item.addProperty("total_price", String.valueOf(mGoodsDatas.get(i).getGoods_price()*mGoodsDatas.get(i).getCount()));//商品总金额,这里是单价*数量
				}else{
					item.addProperty("price", String.valueOf(mGoodsDatas.get(i).getCustom_price()));//商品价格,这里手动输入的价格
					
					double disocunt = 0;//折扣比例,这里是折扣价除以商品的原价
					// A list price of 0 leaves the ratio at 0 instead of dividing by zero.
					if(mGoodsDatas.get(i).getGoods_price()!=0){
						disocunt=mGoodsDatas.get(i).getCustom_price()/mGoodsDatas.get(i).getGoods_price();
					}
					item.addProperty("discount", disocunt);
					item.addProperty("discountPrice", String.valueOf(Util.saveDataDecimal(disocunt, 2)*mGoodsDatas.get(i).getGoods_price()));//商品折扣价格,
					item.addProperty("total_price", String.valueOf(mGoodsDatas.get(i).getCustom_price()*mGoodsDatas.get(i).getCount()));//商品总金额,这里是单价*数量
				}
				item.addProperty("qty", String.valueOf(mGoodsDatas.get(i).getCount()));// 商品数量
				item.addProperty("unit", String.valueOf(mGoodsDatas.get(i).getUnit()));// 商品单位
				item.addProperty("unit_name", String.valueOf(mGoodsDatas.get(i).getUnit_name()));// 商品单位名称
				
				item.addProperty("rcorder_id", "0");// 点单id
				item.addProperty("recharge_id", "0");// 充值
				item.addProperty("origin_price", String.valueOf(mGoodsDatas.get(i).getGoods_price()));// 原价
				items_josn.add(item);
			}
			// The JsonObject list is serialised through the list's toString into one parameter.
			ajParams.put("items_json", items_josn.toString());
			
			Http.getInstance(this).postData(RequestBuilder.getInstance().getNonPackagesCheckout(), ajParams,
					new RequestListener.OnResponseListener<String>() {
						@Override
						public void responseSuccess(String data) {
							cancelProgressDiag();
							// The parse is outside any try in this callback, so a malformed reply
							// is not caught here.
							DataEntity<DefaultEntity> mDataEntity = new Gson().fromJson(data, new TypeToken<DataEntity<DefaultEntity>>() {
							}.getType());
							if (mDataEntity == null || mDataEntity.getErrorCode() != 0) {
								Toast.makeText(CheckOutNoPackagePayActivity.this, "操作失败！！！", Toast.LENGTH_SHORT).show();
							}
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
								
								// A server success message takes priority. Otherwise the sign-bill
								// method gets a wait-for-member-confirmation toast and the rest
								// get a plain success toast.
								if(StringUtil.isEmpty(mDataEntity.getSuccessMessage())){
									if(!CollectionUtil.isEmpty(mPayMethodsDatas)){
										int index = mPaymethods_index < 0?0:mPaymethods_index;
										if("签单".equals(mPayMethodsDatas.get(index).getPay_name())){
											//签单
											Toast.makeText(mContext, "等待会员确认签单！！！", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(mContext, "操作成功！！！", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(mContext, "操作成功！！！", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(CheckOutNoPackagePayActivity.this, mDataEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
								}
								
								
								// With bill printing off, the screen closes at once. With it on,
								// printing needs Bluetooth open, bound and a stored device; if any
								// is missing, the screen closes with a warning.
								if(AppVarManager.getInstance().isOpen_billprint()){
									String order_id = "";
									if(mDataEntity.getData()!=null){
										order_id = mDataEntity.getData().getOrderID();
									}
									if(AppVarManager.getInstance().isOpen_bluetooth()&&AppVarManager.getInstance().isBound_bluetooth()&&AppVarManager.getInstance().getBluetooth_device()!=null){
										//打印
										showProgressDiag(getResources().getString(R.string.text_start_print));
										// A print task still pending or running is cancelled
										// before a new one starts, so only the newest order is
										// printed.
										if(mNonPcakagesPrintTask!=null){
											if(!(mNonPcakagesPrintTask.getStatus()==AsyncTask.Status.FINISHED)){
												mNonPcakagesPrintTask.cancel(true);
											}
										}
										mNonPcakagesPrintTask = new NonPcakagesPrintTask();
										// The order id from the reply is the task's only
										// parameter. It stays empty when the reply carried no
										// data.
										mNonPcakagesPrintTask.execute(order_id);
										
									}else{
										// finish comes before the toast. The toast still shows
										// because it is built on the activity context.
										finish();
										Toast.makeText(CheckOutNoPackagePayActivity.this, getResources().getString(R.string.error_no_bluetooth), Toast.LENGTH_SHORT).show();
									}
								}else{
									finish();
								}
							} 
						}
						
						@Override
						public void responseError(String data) {
							cancelProgressDiag();
							Toast.makeText(CheckOutNoPackagePayActivity.this, data, Toast.LENGTH_SHORT)
									.show();
						}
					});
		}else{
			// Reached when no pay method was picked; nothing is sent and no dialog was opened.
			Toast.makeText(mContext, "请选择支付方式!", Toast.LENGTH_SHORT).show();
		}

	} catch (Exception e) {
		cancelProgressDiag();
		e.printStackTrace();
	}
	}
	
	
	/**
	 * 打印
	 */
	private class NonPcakagesPrintTask extends AsyncTask<String,String,Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				
				// Connects to the stored device's address before any command. A failure here or in
				// any later send makes the task return false.
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).init(AppVarManager.getInstance().getBluetooth_device().getAddress());
				StringBuffer title = new StringBuffer();
				//重置
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).selectedCommand(PrintDataService.PRINT_CMD_RESET);
				//居中
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				//字体加粗
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				// The store name goes in a centred, bold header line. The commands before it reset
				// the printer, so no earlier print settings carry over.
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore().getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).send(title.toString());
				
				StringBuffer content = new StringBuffer();
				content.append("\n");
				//支付方式
				int index = mPaymethods_index < 0?0:mPaymethods_index;
				PayMethods mPayMethods  = mPayMethodsDatas.get(index);
				content.append("支付方式:").append(mPayMethods.getPay_name()).append("\n");
				//订单号
				content.append("订单号:").append(params[0]).append("\n");
				//消费时间
				String time = TimeUtil.intToFromatTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
				content.append("消费时间:").append(time).append("\n");
				//会员卡类型
				content.append("会员卡类型:").append(mVips==null?"":mVips.getCardtype_name()).append("\n");
				content.append("卡号:").append(mVips==null?"":mVips.getCard_no()).append("\n").append("\n");
				//会员消费列表
				double total_money = 0;
				if (!CollectionUtil.isEmpty(mGoodsDatas)) {
					for (int i = 0; i < mGoodsDatas.size(); i++) {
						content.append(mGoodsDatas.get(i).getGoods_name()).append(":");
						double price = 0;
						if(mGoodsDatas.get(i).getCustom_price()<=0){
							price = mGoodsDatas.get(i).getGoods_price();
							total_money+= mGoodsDatas.get(i).getGoods_price()*mGoodsDatas.get(i).getCount();
						}else{
							price = mGoodsDatas.get(i).getCustom_price();
							total_money+= mGoodsDatas.get(i).getCustom_price()*mGoodsDatas.get(i).getCount();
						}
						content.append(Util.saveDataDecimal(price, 2)).append("元");
						content.append(" x ").append(mGoodsDatas.get(i).getCount());
						content.append(" = ").append(Util.saveDataDecimal(price*mGoodsDatas.get(i).getCount(), 2));
						content.append("元");
						content.append("\n");
					}
					content.append("\n");
				}
				//消费总金额
				content.append("消费金额:").append(Util.saveDataDecimal(total_money,2)).append("元").append("\n");
				//应付金额 
				content.append("应付金额:").append(Util.saveDataDecimal(total_money,2)).append("元").append("\n");
				//实付金额 
				double payed_money = totalPrice;
				if (!CollectionUtil.isEmpty(mTicketDatas)) {
					payed_money = totalPrice - mTicketDatas.get(mCoupon_index).getTicket_money();
				}
				payed_money = payed_money - redbag_usemoney;
				// Uses the same base − coupon − red packet rule as submit, forced to 0 for
				// sign-bill and free-order. This matches the amount_payed they sent.
				if (payed_money <= 0 || "签单".equals(mPayMethods.getPay_name()) || "免单".equals(mPayMethods.getPay_name())) {
					payed_money = 0;
				}
				content.append("实付金额:").append(String.valueOf(payed_money)).append("元").append("\n").append("\n");
				//门店电话
				content.append("门店电话:").append(AppVarManager.getInstance().getmStore().getPhone()).append("\n");
				//地址
				content.append("地址:").append(AppVarManager.getInstance().getmStore().getAddress()).append("\n");
				content.append("\n").append("\n").append("\n").append("\n");
				// The body switches to left-aligned, normal-weight text. The trailing blank lines
				// feed paper past the tear-off edge.
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).selectedCommand(PrintDataService.PRINT_CMD_LEFT);
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
				PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).send(content.toString());
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean datas) {
			super.onPostExecute(datas);
			cancelProgressDiag();
			if(datas){
				Toast.makeText(CheckOutNoPackagePayActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			}else if(BluetoothUtils.canPrint(CheckOutNoPackagePayActivity.this)){
				Toast.makeText(CheckOutNoPackagePayActivity.this, String.format(getResources().getString(R.string.text_error_print), AppVarManager.getInstance().getBluetooth_device().getName()), Toast.LENGTH_SHORT).show();
			}
			// The connection is dropped and the activity closed on both success and failure,
			// ending the checkout flow.
			PrintDataService.getInstance(CheckOutNoPackagePayActivity.this).disConnect();
			finish();
		}
		
	}

}
