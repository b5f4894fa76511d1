/*
 * Runs checkout for a member on two tabs. The package tab loads the member's prepaid recharge
 * packages and submits the selected package items. The non-package tab lets staff add goods, pick
 * a sign mode, a payment method, a coupon and a red-packet amount, and shows the payable amount.
 * onCreate reads the member from the "vips" extra and builds views and listeners; onResume then
 * loads data for whichever tab is checked, and every tab switch does the same. Non-package money
 * flows from mGoodsListDatas through dealWithMoney into product_money, then into
 * initNoPackageTotalMoney, which writes the payable amount into an editable field. Http callbacks
 * fill the shared lists and redraw rows, a Handler orders showing and hiding of the progress
 * dialog, and AsyncTasks print receipts over Bluetooth.
 */
package wxsh.cardmanager.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.SignMode;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.DefaultEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.beans.staticbean.RechargesEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.db.task.PermissionsTask;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.FreeSignProductListAdapter;
import wxsh.cardmanager.ui.fragment.updata.CheckoutePayFragment;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.SignModeFragment;
import wxsh.cardmanager.ui.fragment.updata.adapter.ItemViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.util.bluetooth.PrintDataService;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.MyListView;
import wxsh.cardmanager.view.popuwindows.CouponPopWindow;
import wxsh.cardmanager.view.popuwindows.PayMethodsNewPopWindow;

/**
 * Acts as the listener for its own clicks, tab changes, the pay dialog, the sign-mode dialog and
 * both popup windows, so every selection callback lands back here and updates the same index
 * fields.
 */
public class CheckOutActivity extends BaseActivity implements View.OnClickListener, CheckoutePayFragment.CallBackCheckoutPayListener, SignModeFragment.CallBackSignModeListener, RadioGroup.OnCheckedChangeListener, CouponPopWindow.CallBackCouponListener, PayMethodsNewPopWindow.CallBackNewPayMethodsListener {

	private LinearLayout mLlBack;
	private RadioGroup mRgTabs;
	//套餐相关
	public static List<Recharges> mListDatas = new ArrayList<Recharges>();
	private MyListView mLisView;
	private Button mBtnSubmit;
	//非套餐相关
	private ArrayList<Goods> mGoodsListDatas = new ArrayList<Goods>();
	//支付方式
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	/**
	 * Position in mPayMethodsDatas of the chosen payment method; -1 means none chosen, which
	 * initSignMode shows as a prompt and confirmNonPackagesCheckOut refuses.
	 */
	private int mPaymethods_index = -1;
	//签单或是免单
	private List<SignMode> mSignModeDatas = new ArrayList<SignMode>();
	/**
	 * Position in mSignModeDatas, not the SignMode id; position 0 is always the ordinary entry
	 * because initSigntypeDatas adds it first.
	 */
	private int signmode_index = 0;//0为普通记账
	/**
	 * Set from the free-order permission result; when true, initSigntypeDatas appends the
	 * free-order entry.
	 */
	private boolean hasFreeOrder = false;
	/**
	 * Becomes true once a permission result has arrived, so initNonPackagesDatas starts the
	 * permission check only until the first answer.
	 */
	private boolean hasSetFreeOrder = false;
	//优惠券
	private List<Ticket> mTicketDatas = new ArrayList<>();
	/**
	 * Position in mTicketDatas; 0 is the "no coupon" entry that requestCoupon always puts first,
	 * so the default subtracts nothing.
	 */
	private int mCoupon_index = 0;
	//红包
	private double redbag_totlamoney;
	/**
	 * Red-packet amount the user typed, subtracted from product_money in initNoPackageTotalMoney
	 * and compared in RedbagTextWatcher to stop re-entry.
	 */
	private double redbag_usemoney;
	//商品金额
	private double product_money;
	//界面
	private LinearLayout mLlNonPackagesView;
	private LinearLayout mLlNonPackagesConfirmView;
	//添加产品
	private MyListView mListView;
	private LinearLayout mLlListParentView;
	private TextView mTvAddProduct;
	//签单
	private LinearLayout mLlSignTypeView;
	private TextView mTvSignType;
	private ImageView mIvSignTypeImg;
	//支付方式
	private LinearLayout mLlPaymethodsView;
	private TextView mTvPaymethods;
	//优惠券
	private LinearLayout mLlCouponView;
	private TextView mTvCoupon;
	private View mCouponLine;
	//红包
	private LinearLayout mLlRedbagView;
	private View mRedbagLine;
	private EditText mEtRedbagMoney;
	private TextView mTvAvailableRedbagMoney;
	private EditText mEtSendIntegral;// 赠送积分
	private EditText mEtRemark;//备注
	//实付金额
	private EditText mEtMoney;
	//确认按钮
	private TextView mTvConfirm;
	//会员
	private Vips mVips;
	
	//打印任务
	private NonPcakagesPrintTask mNonPcakagesPrintTask;

	//适配器
	private ItemViewAdapter mItemViewAdapter;
	private FreeSignProductListAdapter mFreeSignProductListAdapter;
	
	//常量
	private static final int INDEX_PACKAGES = 1;
	/**
	 * Tab selectors passed to initPackagesDatas and initNonPinitNonPackagesDatas; each method
	 * shows its own views for its own constant and hides them for the other.
	 */
	private static final int INDEX_NON_PACKAGES = 2;
	/**
	 * Request code for the product picker; onActivityResult merges returned goods only when this
	 * code matches.
	 */
	private static final int REQUEST_CODE_SELECTED = 701;
	/**
	 * Message codes for mHandler. SHOW_PROGRESS's value 2000 is also passed to closeMyDialog as a
	 * delay in milliseconds.
	 */
	public static final int SHOW_PROGRESS = 2000;
	public static final int CANCEL_PROGRESS = 2001;
	
	//选择优惠券
	private CouponPopWindow mCouponPopWindow;

	//选择支付方式
	private PayMethodsNewPopWindow mPayMethodsNewPopWindow;

	/**
	 * Order matters: the static package list is cleared so an earlier screen's packages are not
	 * reused, the dialog is queued, and then views are bound before listeners. The first tab is
	 * therefore checked with no listener attached, and onResume does the first load. mVips must be
	 * present, since later requests call mVips.getId() without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mVips = bundle.getParcelable("vips");
		}
		mListDatas.clear();
		showMyDialog();
		initView();
		initListener();
		initData();
	}

	/**
	 * Checking the package tab here happens before initListener registers onCheckedChanged, so it
	 * only sets the starting tab and fires no load.
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_checkout_backview);
		mRgTabs = (RadioGroup) findViewById(R.id.activity_checkout_tab);
		mLisView = (MyListView) findViewById(R.id.activity_checkout_listview);
		mBtnSubmit = (Button) findViewById(R.id.activity_checkout_submit);
		mLlNonPackagesView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_view);
		
		mLlNonPackagesConfirmView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_confirmview);
		mLlSignTypeView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_signtypeview);
		mTvSignType = (TextView) findViewById(R.id.activity_checkout_nonpackages_signtype);
		mIvSignTypeImg = (ImageView) findViewById(R.id.activity_checkout_nonpackages_signtypeimg);
		mLlPaymethodsView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_paymethodsview);
		mTvPaymethods = (TextView) findViewById(R.id.activity_checkout_nonpackages_paymethods);
		mLlCouponView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_couponview);
		mCouponLine = findViewById(R.id.activity_checkout_nonpackages_couponline);
		mTvCoupon = (TextView) findViewById(R.id.activity_checkout_nonpackages_coupon);
		
		mLlRedbagView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_redbagview);
		mRedbagLine = findViewById(R.id.activity_checkout_nonpackages_redbagline);
		mEtRedbagMoney = (EditText) findViewById(R.id.activity_checkout_nonpackages_redbagmoney);
		mTvAvailableRedbagMoney = (TextView) findViewById(R.id.activity_checkout_nonpackages_redbag_availablemoney);
		mEtSendIntegral = (EditText) findViewById(R.id.activity_checkout_nonpackages_sendintegral);//赠送积分
		mEtRemark = (EditText) findViewById(R.id.activity_checkout_nonpackages_remark);//备注
		
		mLlListParentView = (LinearLayout) findViewById(R.id.activity_checkout_nonpackages_listview_parentView);
		mListView = (MyListView) findViewById(R.id.activity_checkout_nonpackages_listview);
		mEtMoney = (EditText) findViewById(R.id.activity_checkout_nonpackages_money);
		mTvAddProduct = (TextView) findViewById(R.id.activity_checkout_nonpackages_addproduct);
		mTvConfirm = (TextView) findViewById(R.id.activity_checkout_nonpackages_confirm);
		mRgTabs.check(R.id.activity_checkout_packages);
	}

	/**
	 * Every clickable row routes to onClick, and the red-packet field gets a watcher that
	 * re-validates and recomputes on each edit.
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mRgTabs.setOnCheckedChangeListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mLlSignTypeView.setOnClickListener(this);
		mLlPaymethodsView.setOnClickListener(this);
		mTvCoupon.setOnClickListener(this);
		mTvAddProduct.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mEtRedbagMoney.addTextChangedListener(new RedbagTextWatcher());
	}

	/**
	 * Only the member header is built here; tab data is loaded by onResume through
	 * initTypeSelected.
	 */
	private void initData() {
		initMemberInfo();
	}

	/**
	 * If the container already holds a MemberDetialsFragment, for example after the activity is
	 * recreated, it is updated in place instead of stacking a second one. Otherwise a new fragment
	 * is added, and the commit is skipped once the fragment manager is destroyed;
	 * commitAllowingStateLoss lets it run after state has been saved.
	 */
	private void initMemberInfo() {
		if (getSupportFragmentManager().findFragmentById(R.id.view_linearlayout) instanceof MemberDetialsFragment) {
			((MemberDetialsFragment) getSupportFragmentManager().findFragmentById(R.id.view_linearlayout)).setVips(mVips);
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(mVips);
		fragmentTransaction.add(R.id.view_linearlayout, mMemberDetials);
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Reads the checked tab and runs both init methods with the same constant, so one view group
	 * becomes visible and the other hidden.
	 */
	private void initTypeSelected() {
		if (mRgTabs.getCheckedRadioButtonId() == R.id.activity_checkout_packages) {
			initPackagesDatas(INDEX_PACKAGES);
			initNonPinitNonPackagesDatas(INDEX_PACKAGES);
		}else {
			initPackagesDatas(INDEX_NON_PACKAGES);
			initNonPinitNonPackagesDatas(INDEX_NON_PACKAGES);
		}
	}
	
	/**
	 * Pending show and cancel messages are dropped first, so only the latest request decides
	 * whether the dialog ends up shown.
	 */
	private void showMyDialog(){
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(CANCEL_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}
	
	/**
	 * Posts the cancel after millis. A showMyDialog call before it fires removes the pending
	 * cancel and keeps the dialog up; for example closeMyDialog(2000) followed by a tab switch one
	 * second later leaves the dialog showing.
	 */
	private void closeMyDialog(int millis){
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(CANCEL_PROGRESS);
		mHandler.sendEmptyMessageDelayed(CANCEL_PROGRESS,millis);
	}

	/**
	 * Runs on the main looper, so progress dialog calls from network callbacks are applied on the
	 * UI thread in posting order.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				showProgressDiag(getResources().getString(R.string.progress_loading));
				break;
			case CANCEL_PROGRESS:
				cancelProgressDiag();
				break;
			}
		};

	};
	/**
	 * Reloads the current tab on every resume, including the return from the product picker or a
	 * pay screen. Package data is refetched only while the package list is empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initTypeSelected();
	}

	/**
	 * The sign-mode chooser opens only with more than one option, matching the arrow that
	 * initSigntypeDatas shows in exactly that case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_checkout_backview://返回
			finish();
			break;
		case R.id.activity_checkout_nonpackages_signtypeview://更改签单、免单等状态
			if (mSignModeDatas.size() > 1) {//如果只有普通支付方式，不弹出选择
				showSigntypeFragment();
			}
			break;
		case R.id.activity_checkout_nonpackages_coupon://选择优惠券
			showCouponFragment();
			break;
		case R.id.activity_checkout_nonpackages_paymethodsview://选择支付方式
			showPayMethodsFragment();
			break;
		case R.id.activity_checkout_submit://确认支付
			submitCheckOutFragment();
			break;
		case R.id.activity_checkout_nonpackages_addproduct://添加商品
			startActivityForResult(new Intent(mContext,ProductSelectedActivity.class), REQUEST_CODE_SELECTED);
			break;
		case R.id.activity_checkout_nonpackages_confirm://添加商品后确认结算
			nextToNoPcakageChecout();
			break;
		}

	}

	/**
	 * Shows the progress dialog before loading. Each branch later closes it: the package path
	 * through closeMyDialog or the request callbacks, the non-package path through
	 * initProductAdapter.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showMyDialog();
		switch (checkedId) {
		case R.id.activity_checkout_packages:
			initPackagesDatas(INDEX_PACKAGES);
			initNonPinitNonPackagesDatas(INDEX_PACKAGES);
			break;
		case R.id.activity_checkout_nonpackages:
			initPackagesDatas(INDEX_NON_PACKAGES);
			initNonPinitNonPackagesDatas(INDEX_NON_PACKAGES);
			break;
		}
	}

//-------------------------------------------------套餐模块-----------------------------------------------------------------------------
	private void initPackagesDatas(int index) {
		// When packages are already cached, closeMyDialog receives SHOW_PROGRESS's value, so the
		// dialog closes 2000 ms later; otherwise the request callbacks close it.
		if (index == INDEX_PACKAGES) {
			mLisView.setVisibility(View.VISIBLE);
			mBtnSubmit.setVisibility(View.VISIBLE);
			if(CollectionUtil.isEmpty(mListDatas)){
				requestChekoutPcakages();
			}else{
				closeMyDialog(SHOW_PROGRESS);
			}
		}else{
			mLisView.setVisibility(View.GONE);
			mBtnSubmit.setVisibility(View.GONE);
		}
		
	}

	/**请求结账套餐数据*/
	private void requestChekoutPcakages() {
		// Fetches checkout packages for the member; success closes the dialog with the same 2000
		// ms delay, while an error closes it at once and shows the server's text.
		Http.getInstance(CheckOutActivity.this).getData(RequestBuilder.getInstance().getCheckOutPackages(mVips.getId()),
				new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				closeMyDialog(SHOW_PROGRESS);
				try {
					// The anonymous TypeToken keeps the nested generic type, so Gson can build
					// DataEntity<RechargesEntity<List<Recharges>>> with typed Recharges elements.
					DataEntity<RechargesEntity<List<Recharges>>> mDataEntity = new Gson()
							.fromJson(response, new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
							}.getType());
					// The list is replaced only when the call succeeded and returned at least one
					// package; an empty or failed answer keeps the old list and leaves the adapter
					// untouched.
					if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null && !CollectionUtil.isEmpty(mDataEntity.getData().getRecharges())) {
						// The static field is pointed at the parsed list, so other readers of
						// CheckOutActivity.mListDatas see the new packages after this line.
						mListDatas.clear();
						mListDatas = mDataEntity.getData().getRecharges();
						initAdapterDatas();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(
							R.string.error_prompt)
							+ e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response) {
				closeMyDialog(0);
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The adapter is created once with the member discount and afterwards given the new list
	 * through setDatas, so the list view keeps a single adapter.
	 */
	private void initAdapterDatas() {
		if (mItemViewAdapter == null) {
			mItemViewAdapter = new ItemViewAdapter(mListDatas,mVips.getDiscount());
			mLisView.setAdapter(mItemViewAdapter);
		}else{
			mItemViewAdapter.setDatas(mListDatas,mVips.getDiscount());// 更新
		}
	}

	/**
	 * Collects packages to hand to CheckOutPayActivity. A type "002" package with a nonzero
	 * other_money is taken whole; any other package is taken when at least one item has selected
	 * == 1, and the break stops the same package from being added once per selected item. A "002"
	 * package with other_money 0 falls through to the item check.
	 */
	private void submitCheckOutFragment() {
		//需要传过去的数据
		ArrayList<Recharges> mDatas = new ArrayList<Recharges>();
		mDatas.clear();
		// Selection flags live on the shared Recharges items, so this scan sees whatever the
		// adapter marked.
		for (int i = 0; i < mListDatas.size(); i++) {//如果被选中就传过去
			if("002".equals(mListDatas.get(i).getType()) && mListDatas.get(i).getOther_money() != 0){
				mDatas.add(mListDatas.get(i));
			}else{
				for (int j = 0; j < mListDatas.get(i).getItems().size(); j++) {
					if(mListDatas.get(i).getItems().get(j).getSelected() == 1){
						mDatas.add(mListDatas.get(i));
						break;
					}
				}
			}
		}
		// The pay screen gets the filtered list under "recharges" and the member under "vips"; it
		// may receive an empty list when nothing was chosen.
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("recharges", mDatas);
		bundle.putParcelable("vips", mVips);
		Intent intent = new Intent();
		intent.setClass(this, CheckOutPayActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Pay-dialog callback; the remark typed there becomes the memo of the package checkout.
	 */
	@Override
	public void onCheckoutPay(String remark) {
		submitCheckOut(remark);
	}
	
	/**
	 * Builds and posts the package checkout. Selected items go into items_json, nonzero
	 * other_money values go into other_moneyObj, and one total is sent as payable, paid and total
	 * amount. Any exception while building the request hides the dialog and is only printed.
	 */
	public void submitCheckOut(String remark) {
		try {
			// An empty package list stops here with a toast, before any dialog is shown.
			if(!CollectionUtil.isEmpty(mListDatas)){//是否有套餐可结算
				showProgressDiag(getResources().getString(R.string.progress_submit));
				AjaxParams ajParams = new AjaxParams();
				ajParams.put(
						"token",
						AppVarManager.getInstance().getToken());
				ajParams.put(
						"store_id",
						String.valueOf(AppVarManager.getInstance().getmStaff()
								.getStore_id()));
				ajParams.put("vip_id", String.valueOf(mVips.getId()));
				ajParams.put("member_id",String.valueOf(mVips.getMember_id()));
				ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));// 服务员
				ajParams.put("memo",  remark);// 备注
				
				// totalMoney sums selected item price times quantity; otherMoney sums each
				// package's other_money passed through Util.saveDataDecimal with 2.
				double totalMoney = 0,otherMoney = 0;//商品和充值的结账总金额
				ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
				ArrayList<JsonObject> other_moneyObj = new ArrayList<JsonObject>();
				for (int i = 0; i < mListDatas.size(); i++) {//套餐
					// Only items with selected == 1 are sent. A package can add items, an
					// other_money entry, both or neither.
					for (int j = 0; j < mListDatas.get(i).getItems().size(); j++) {
						if(mListDatas.get(i).getItems().get(j).getSelected() == 1){
							JsonObject item = new JsonObject();				
							item.addProperty("id",String.valueOf(mListDatas.get(i).getItems().get(j).getId()));//项目id
							item.addProperty("goods_id",String.valueOf(mListDatas.get(i).getItems().get(j).getGoods_id()));//商品id
							item.addProperty("qty",String.valueOf(mListDatas.get(i).getItems().get(j).getQty()));// 消费数量
							item.addProperty("unit",String.valueOf(mListDatas.get(i).getItems().get(j).getUnit()));//数量单位
							item.addProperty("unit_name",String.valueOf(mListDatas.get(i).getItems().get(j).getUnit_name()));// 单位名称
							item.addProperty("rcorder_id",mListDatas.get(i).getItems().get(j).getRcorder_id());// 充值订单ID
							item.addProperty("recharge_id",String.valueOf(mListDatas.get(i).getItems().get(j).getRecharge_id()));//充值活动ID
							// Type "003" items are sent with price 0 and add nothing to
							// totalMoney. Types "002" and all others send their price and add
							// price times quantity; for example price 30 and qty 2 add 60.
							if("003".equals(mListDatas.get(i).getType())){//价格记为0
								item.addProperty("price",String.valueOf(0));
							}else if("002".equals(mListDatas.get(i).getType())){
								item.addProperty("price",String.valueOf(mListDatas.get(i).getItems().get(j).getPrice()));
								double d = mListDatas.get(i).getItems().get(j).getQty();
								totalMoney += mListDatas.get(i).getItems().get(j).getPrice()*d;
							}else{
								item.addProperty("price",String.valueOf(mListDatas.get(i).getItems().get(j).getPrice()));
								double d = mListDatas.get(i).getItems().get(j).getQty();
								totalMoney += mListDatas.get(i).getItems().get(j).getPrice()*d;
							}
							items_josn.add(item);
						}
					}
					// A package with other_money 0 adds no entry. Otherwise an entry with its
					// order id, package id and money is added, for example 50, and added into
					// otherMoney.
					if(mListDatas.get(i).getOther_money() == 0){
						continue;
					}else{
						JsonObject other = new JsonObject();		
						other.addProperty("rcorder_id",mListDatas.get(i).getRcorder_id());//充值订单id
						other.addProperty("recharge_id",String.valueOf(mListDatas.get(i).getId()));//充值活动id
						other.addProperty("money",String.valueOf(Util.saveDataDecimal(mListDatas.get(i).getOther_money(),2)));//充值额
						other_moneyObj.add(other);
						otherMoney += Util.saveDataDecimal(mListDatas.get(i).getOther_money(),2);
					}
				}
				//实付金额
				totalMoney = Util.saveDataDecimal(totalMoney + otherMoney,2);
				
				// When neither list has entries the request is abandoned and the dialog shown
				// above is closed; for example one package with other_money 50 is enough to
				// continue.
				if(CollectionUtil.isEmpty(items_josn) && CollectionUtil.isEmpty(other_moneyObj)){//当没有订单或者充值金额为0时
					Toast.makeText(this, "请选择结账套餐或金额！", Toast.LENGTH_SHORT).show();
					cancelProgressDiag();
					return;
				}
				
				// The three amounts are the same sum: with items worth 60 and other money 50, each
				// is sent as 110.
				ajParams.put("amount_payable",String.valueOf(totalMoney));//消费金额
				ajParams.put("amount_payed",String.valueOf(totalMoney));//实付金额
				ajParams.put("total_amount",String.valueOf(totalMoney));//商品项目消费总额
				ajParams.put("other_money",String.valueOf(otherMoney));
				ajParams.put("other_moneyObj",other_moneyObj.toString());//充值订单内容
				ajParams.put("items_json",items_josn.toString());//结账项目
				
				// On errorCode 0 the server message, or a default success text, is shown and the
				// screen closes. Any other code shows the server error text or a default, and the
				// screen stays open for another try.
				Http.getInstance(this).postData(
						RequestBuilder.getInstance().getMemberCheckout(), ajParams,
						new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseSuccess(String response) {
								cancelProgressDiag();
								try {
									BaseEntity mBaseEntity = new Gson()
											.fromJson(response,new TypeToken<BaseEntity>() {}.getType());
									// A parse exception is caught below and shown with the
									// send-error text.
									if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
										if (StringUtil.isEmpty(mBaseEntity.getSuccessMessage())) {
											Toast.makeText(CheckOutActivity.this,"操作成功！", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(CheckOutActivity.this, mBaseEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
										}
										finish();
									}else{
										if (StringUtil.isEmpty(mBaseEntity.getErrorMessage())) {
											Toast.makeText(CheckOutActivity.this,getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(CheckOutActivity.this, mBaseEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(CheckOutActivity.this,getResources().getString(R.string.error_send)+e.getMessage(),Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void responseError(String response) {
								cancelProgressDiag();
								Toast.makeText(CheckOutActivity.this, response, Toast.LENGTH_SHORT).show();
							}
						});
			}else{
				Toast.makeText(this, "无可结账套餐！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			cancelProgressDiag();
			e.printStackTrace();
		}
	}

//-------------------------------------------- 非套餐结账 -------------------------------------
	private void initNonPinitNonPackagesDatas(int index){
		// For the package tab the goods list and confirm bar are hidden. For the non-package tab
		// they are shown and their data is prepared.
		if (index == INDEX_PACKAGES) {
			mLlNonPackagesView.setVisibility(View.GONE);
			mLlNonPackagesConfirmView.setVisibility(View.GONE);
		}else{
			mLlNonPackagesView.setVisibility(View.VISIBLE);
			mLlNonPackagesConfirmView.setVisibility(View.VISIBLE);
			initNonPackagesDatas();
		}
	}
	/**更新权限相关*/
	public void afterPermissionCheck(boolean per) {
		// Stores the free-order permission, marks it as known, and rebuilds the sign-mode options
		// so the free-order entry appears or disappears.
		hasFreeOrder = per;
		hasSetFreeOrder = true;
		initSigntypeDatas();
	}
	/**
	 * Only a null result Intent is ignored; the request code selects the merge below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_SELECTED:
			// The picker returns goods under "array_list"; getExtras() is used directly.
			ArrayList<Goods> selectedDatas = data.getExtras().getParcelableArrayList("array_list");
			//数据判断处理
			ArrayList<Goods> allDatas = new ArrayList<>();
			// Picked goods are merged by id: a match adds the picked count to the existing row,
			// for example 2 plus 3 gives 5, and an unmatched one is appended once. Picked goods
			// that share an id but match no existing row are each appended, because allDatas is
			// compared only against mGoodsListDatas.
			for (int i = 0; i < selectedDatas.size(); i++) {
				boolean isExit = false;
				for (int j = 0; j < mGoodsListDatas.size(); j++) {
					if (selectedDatas.get(i).getId() == mGoodsListDatas.get(j).getId()) {
						isExit = true;
						int count = selectedDatas.get(i).getCount();
						count += mGoodsListDatas.get(j).getCount();
						mGoodsListDatas.get(j).setCount(count);
					}
				}
				if (!isExit) {
					allDatas.add(selectedDatas.get(i));
				}
			}
			// Redraws the rows and recomputes product_money, which also refreshes the payable
			// amount.
			mGoodsListDatas.addAll(allDatas);
			initProductAdapter(mGoodsListDatas);
			dealWithMoney();
			break;
		}
	}
	
	/**
	 * Stores the chosen payment position and shows its name in the payment row.
	 */
	@Override
	public void onItemNewPayMethods(int position) {
		mPaymethods_index = position;
		initPaymethods();
	}
	/*选择优惠券*/
	@Override
	public void onCouponItemClick(int position) {
		// Stores the chosen ticket position and redraws the coupon text and the payable amount,
		// which subtracts that ticket's money.
		mCoupon_index = position;
		initCouponDatas(position);
	}
	/*选择签单还是普通*/
	@Override
	public void onSignModeSelected(int position) {
		// Stores the list position and updates both the sign-mode text and the payment row; a
		// non-ordinary mode locks the payment row.
		signmode_index = position;
		initSignMode();
	}

	/**
	 * Redraws goods, rebuilds sign modes with the current permission, starts the free-order
	 * permission check only until a result has been recorded, and fetches payment methods only
	 * while none are loaded.
	 */
	private void initNonPackagesDatas(){
		initProductAdapter(mGoodsListDatas);
		initSigntypeDatas();
		if (!hasSetFreeOrder) {
			new PermissionsTask(this).execute("freeOrder");
		}
		if (CollectionUtil.isEmpty(mPayMethodsDatas)) {
			requestPayMetnods();
		} 
	}
	
	/**
	 * Also closes the progress dialog after the 2000 ms delay carried by SHOW_PROGRESS, which ends
	 * the dialog shown on the switch to this tab.
	 */
	private void initProductAdapter(ArrayList<Goods> mGoodsListDatas){
		// The list container hides when there are no goods; the adapter is still created or
		// updated, so it always refers to the current list.
		closeMyDialog(SHOW_PROGRESS);
		if (CollectionUtil.isEmpty(mGoodsListDatas)) {
			mLlListParentView.setVisibility(View.GONE);
		}else{
			mLlListParentView.setVisibility(View.VISIBLE);
		}
		if(mFreeSignProductListAdapter == null){
			mFreeSignProductListAdapter = new FreeSignProductListAdapter(this, mGoodsListDatas);
			mListView.setAdapter(mFreeSignProductListAdapter);
		}else{
			mFreeSignProductListAdapter.setDatas(mGoodsListDatas);
		}
	}
	/**
	 * Requests payment methods with the literal 2 and the member id. The list is replaced only on
	 * a successful, non-empty answer, so mPaymethods_index keeps pointing into the previous
	 * entries on failure.
	 */
	private void requestPayMetnods() {
		Http.getInstance(CheckOutActivity.this).getData(
				RequestBuilder.getInstance().getPayMethods(2,mVips.getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
											}.getType());
							// Copies into the existing list with clear and addAll, so any adapter
							// or popup already holding mPayMethodsDatas sees the new entries.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& !CollectionUtil.isEmpty(mDataEntity
											.getData().getPayments())) {
								mPayMethodsDatas.clear();
								mPayMethodsDatas.addAll(mDataEntity.getData()
										.getPayments());
							}
						} catch (Exception e) {
							Toast.makeText(CheckOutActivity.this, getResources()
									.getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(CheckOutActivity.this, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**请求优惠券相关*/
	private void requestCoupon(double product_money) {
		// Builds the goods ids as a comma list with no trailing comma; for example ids 3, 7 and 9
		// give "3,7,9", and an empty goods list gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mGoodsListDatas.size(); i++) {
			sb.append(mGoodsListDatas.get(i).getId());
			if(i<(mGoodsListDatas.size()-1)){
				sb.append(",");
			}
		}
		Http.getInstance(CheckOutActivity.this).getData(
				RequestBuilder.getInstance().getMemberUsedCoupon(mVips.getId(),product_money,sb.toString()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<TicketEntity<List<Ticket>>> mDataEntity = new Gson()
									.fromJson(response,new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {}.getType());
							// On a successful answer the ticket list is rebuilt with a "不使用优惠券"
							// (no coupon) entry first, with id -1 and money 0, followed by any
							// server tickets.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								mTicketDatas.clear();
								Ticket ticket = new Ticket();
								ticket.setTicket_name("不使用优惠券");
								ticket.setTicket_id(-1L);
								ticket.setTicket_money(0);
								mTicketDatas.add(ticket);
								if(!CollectionUtil.isEmpty(mDataEntity.getData().getTickets())){
									mTicketDatas.addAll(mDataEntity.getData().getTickets());
								}
								// Re-applies the saved mCoupon_index to the rebuilt list, which
								// redraws the coupon row and the payable amount.
								initCouponDatas(mCoupon_index);
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(
									R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Calls the same endpoint as requestCoupon with a null goods id list and the current
	 * product_money.
	 */
	private void requestRedBag() {
		Http.getInstance(CheckOutActivity.this).getData(
				RequestBuilder.getInstance().getMemberUsedCoupon(mVips.getId(),product_money,null),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							DataEntity<TicketEntity<List<Ticket>>> mDataEntity = new Gson()
									.fromJson(response,new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {}.getType());
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
								// A successful answer sets the available red-packet total to 100
								// and redraws the red-packet row with the amount already in use;
								// the response body's tickets are not read.
								redbag_totlamoney = 100;
								initRedbagDatas(redbag_usemoney);
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(
									R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	
		/**
		 * The list is rebuilt from scratch on each call, so positions shift as permissions change:
		 * with signing off and free orders on, the free entry (id 2) sits at position 1.
		 */
		private void initSigntypeDatas(){
			mSignModeDatas.clear();
			//普通记账
			SignMode normal = new SignMode();
			normal.setId(0L);
			normal.setName("普通记账");
			mSignModeDatas.add(normal);
			//签单权限 0：禁用，1：启用
			if (mVips.getIs_signbill() == 1) {
					//签单
					SignMode sign = new SignMode();
					// Added only when the member's is_signbill is 1; the code comment says 0
					// disables and 1 enables.
					sign.setId(1L);
					sign.setName("签单");
					mSignModeDatas.add(sign);
			}
			//免单相关
			if (hasFreeOrder) {
				//免单
				SignMode free = new SignMode();
				// The free-order entry depends on hasFreeOrder, so it appears only after a
				// permission result of true.
				free.setId(2L);
				free.setName("免单");
				mSignModeDatas.add(free);
			}
			// The arrow signals that a choice exists; onClick applies the same count test before
			// opening the chooser.
			if (mSignModeDatas.size() > 1) {
				mIvSignTypeImg.setVisibility(View.VISIBLE);
			}else{
				mIvSignTypeImg.setVisibility(View.GONE);
			}
		}
		
		/**选择签单或是普通*/
	private void showSigntypeFragment() {
		// A new dialog fragment is created on each open, given the current list; its selection
		// returns through onSignModeSelected.
		SignModeFragment mSignModeFragment = SignModeFragment.newInstance(this, mSignModeDatas);
		mSignModeFragment.show(getSupportFragmentManager().beginTransaction(),"mSignModeFragment");
	}

	/**
	 * signmode_index must be a valid position in the list built by initSigntypeDatas.
	 */
	private void initSignMode() {
		if (!CollectionUtil.isEmpty(mSignModeDatas)) {
			mTvSignType.setText(mSignModeDatas.get(signmode_index).getName());
			// Ordinary mode unlocks the payment row and shows either the prompt or the chosen
			// method. Sign-bill or free-order mode locks it and shows the mode name in its place.
			if(signmode_index == 0){
				if (mPaymethods_index < 0) {
					mTvPaymethods.setText("选择支付方式");
				} else {
					mTvPaymethods.setText(mPayMethodsDatas.get(mPaymethods_index).getPay_name());
				}
				mLlPaymethodsView.setClickable(true);
			}else{
				mLlPaymethodsView.setClickable(false);
				mTvPaymethods.setText(mSignModeDatas.get(signmode_index).getName());
			}
		}
	}
	
		/**选择优惠券*/
	private void showCouponFragment() {
		// The popup is created once and reused; each open passes the current tickets and
		// selection, then dims the window to 0.6 alpha.
		if(mCouponPopWindow == null){
			mCouponPopWindow = new CouponPopWindow(this,this);
		}
		mCouponPopWindow.setDatas(mTicketDatas, mCoupon_index);
		mCouponPopWindow.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	/*
	 * 选择支付方式
	 */
	private void showPayMethodsFragment() {
		// The popup is reused like the coupon one and opened with the current selection, which may
		// be -1 when nothing is chosen yet.
		if(mPayMethodsNewPopWindow == null){
			mPayMethodsNewPopWindow = new PayMethodsNewPopWindow(this,this);
		}
		mPayMethodsNewPopWindow.setDatas(mPayMethodsDatas,mPaymethods_index);
		mPayMethodsNewPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtils.backgroundAlpha(this, 0.6f);
	}

	/**
	 * An empty ticket list hides the whole coupon row and skips the total recompute. Otherwise the
	 * chosen ticket's name is shown, or a blank for a negative position, and the payable amount is
	 * recomputed.
	 */
	private void initCouponDatas(int position){
		if (CollectionUtil.isEmpty(mTicketDatas)) {
			mLlCouponView.setVisibility(View.GONE);
			mCouponLine.setVisibility(View.GONE);
			mTvCoupon.setVisibility(View.GONE);
		}else{
			mLlCouponView.setVisibility(View.VISIBLE);
			mCouponLine.setVisibility(View.VISIBLE);
			mTvCoupon.setVisibility(View.VISIBLE);
			if (position < 0) {
				mTvCoupon.setText("");
			} else {
				mTvCoupon.setText(mTicketDatas.get(position).getTicket_name());
			}
			initNoPackageTotalMoney();
		}
	}

	private void initRedbagDatas(double redbag_usemoney) {
		// With no available red-packet total (zero or less) the row and its field are hidden and
		// the total is not recomputed.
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
			// The available total is formatted into a string resource; the field is then given the
			// used amount, which triggers RedbagTextWatcher again.
			mTvAvailableRedbagMoney.setText(String.format(getResources().getString(R.string.recharge_redbag_availablemoney),redbag_totlamoney));
			mEtRedbagMoney.setText(String.valueOf(redbag_usemoney));
			initNoPackageTotalMoney();
		}
	}
	
	/**
	 * Nothing changes when the list is empty or no method is chosen, so the row keeps its earlier
	 * text.
	 */
	private void initPaymethods(){
		if (!CollectionUtil.isEmpty(mPayMethodsDatas) && mPaymethods_index >= 0) {
			mTvPaymethods.setText(mPayMethodsDatas.get(mPaymethods_index).getPay_name());
		}
	}
	/**产品相关*/
	/**处理删除商品*/
	public void dealWithDelectedProduct(final int position){
		// Asks for confirmation with the goods name before deleting; failures while building the
		// dialog are caught and only printed.
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			// position must be a valid index into mGoodsListDatas.
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup),mGoodsListDatas.get(position).getGoods_name()));
			dialog.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface mDialog,int which) {
					deletePackagesConfirm(position);
					mDialog.dismiss();
				}
			});
			dialog.addButton(getResources().getString(R.string.dialog_text_error),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface mDialog, int which) {
					mDialog.dismiss();
				}
			});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the row, redraws the list and recomputes product_money and the payable amount.
	 */
	private void deletePackagesConfirm(final int position){
		mGoodsListDatas.remove(position);
		initProductAdapter(mGoodsListDatas);
		dealWithMoney();
	}
	/**添加自定义价格*/
	public void itemAddCustomPrice(int position,String value){
		// A value that does not parse as a number throws, the exception is printed, and the price
		// and totals stay unchanged.
		try {
			double custom_money = Double.valueOf(value);
			mGoodsListDatas.get(position).setCustom_price(custom_money);
			dealWithMoney();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputes product_money from scratch each time. A custom price above 0 takes precedence
	 * over the goods price: goods at 10 times 2 with no custom price plus goods at 8 with custom 6
	 * times 3 give 20 + 18 = 38.
	 */
	private void dealWithMoney(){
		product_money = 0;
		for (int i = 0; i < mGoodsListDatas.size(); i++) {//计算出商品总价格
			if(mGoodsListDatas.get(i).getCustom_price() > 0){//优先使用自定义金额
				product_money += (mGoodsListDatas.get(i).getCustom_price() * mGoodsListDatas.get(i).getCount());
			}else{//使用商品默认金额
				product_money += (mGoodsListDatas.get(i).getGoods_price() * mGoodsListDatas.get(i).getCount());
			}
		}
		initNoPackageTotalMoney();
	}
	
	/**计算实际所需要付款金额*/
	private void initNoPackageTotalMoney(){
		// Starts from product_money minus the red-packet amount, then subtracts the money of the
		// ticket at mCoupon_index when tickets are loaded; that index must be within the list.
		double total_money = product_money - redbag_usemoney;// 默认状态取总价
		if (!CollectionUtil.isEmpty(mTicketDatas)) {
			total_money = total_money - mTicketDatas.get(mCoupon_index).getTicket_money();
		}
		//若计算完小于0，从价格0开始
		if(total_money <= 0){
			// Negative results become 0: 38 minus 0 minus a 50 coupon gives -12, shown as 0, while
			// 38 minus 5 minus 10 gives 23.
			total_money = 0;
		}
		// The field stays editable, and the later steps read the amount from its text, not from
		// this computed value.
		mEtMoney.setText(Util.saveDataDecimal(total_money,2)+"");
	}
	
	/**下一步进行支付方式选择*/
	private void nextToNoPcakageChecout(){
		// Reads the amount the user may have edited. Empty text stops with a prompt; text that
		// fails Double.parseDouble is caught and reported as an invalid amount.
		try {
			String money = mEtMoney.getText().toString().trim();
			if (StringUtil.isEmpty(money)) {
				Toast.makeText(mContext, "请填写金额!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passes the goods, the parsed amount and the member to CheckOutNoPackagePayActivity,
			// which handles payment from there.
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("goods", mGoodsListDatas);
			bundle.putDouble("money", Double.parseDouble(money));
			bundle.putParcelable("vips", mVips);
			Intent intent = new Intent();	
			intent.setClass(this, CheckOutNoPackagePayActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "请填写正确的金额!", Toast.LENGTH_SHORT).show();
		}
	}
		
		/**结算服务*/
		@SuppressWarnings("unchecked")
	private void confirmNonPackagesCheckOut(){
		// Posts a non-package checkout straight from this screen; it requires a chosen payment
		// method and uses the field amount as amount_payable.
		try {
			String money = mEtMoney.getText().toString().trim();
			if (StringUtil.isEmpty(money)) {
				Toast.makeText(mContext, "请填写金额!", Toast.LENGTH_SHORT).show();
				return;
			}
			//支付信息
			if (mPaymethods_index >= 0) {
				// The dialog is shown before the remark checks below, so each early return there
				// closes it again.
				showProgressDiag(getResources().getString(R.string.progress_submit));
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token",AppVarManager.getInstance().getToken());
				ajParams.put("store_id",String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
				ajParams.put("vip_id", String.valueOf(mVips.getId()));
				ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
				ajParams.put("amount_payable", mEtMoney.getText().toString().trim());
				// Without loaded payment methods the request goes out with no pay_id, pay_name,
				// type or amount_payed.
				if (!CollectionUtil.isEmpty(mPayMethodsDatas)) {
					int index;
					if (mPaymethods_index < 0) {
						index = 0;
					}else{
						index = mPaymethods_index;
					}
					PayMethods mPayMethods = mPayMethodsDatas.get(index);
					ajParams.put("pay_id", String.valueOf(mPayMethods.getId()));
					ajParams.put("pay_name",String.valueOf(mPayMethods.getPay_name()));
					// 签单，免单相关
					if ("签单".equals(mPayMethods.getPay_name())) {
						// Choosing the method named "签单" (sign bill) sends 0 as paid with type 1
						// and requires a remark as memo; an empty remark stops the request.
						ajParams.put("amount_payed", String.valueOf(0));
						if (StringUtil.isEmpty(mEtRemark.getText().toString().trim())) {
							cancelProgressDiag();
							Toast.makeText(mContext, "请填写签单备注", Toast.LENGTH_SHORT).show();
							return;
						}
						ajParams.put("type", String.valueOf(1));
						ajParams.put("memo", mEtRemark.getText().toString().trim());
					}else if ("免单".equals(mPayMethods.getPay_name())) {
						// Choosing the method named "免单" (free order) also sends 0 as paid, with
						// type 2, and needs a remark the same way.
						ajParams.put("amount_payed", String.valueOf(0));
						if (StringUtil.isEmpty(mEtRemark.getText().toString().trim())) {
							cancelProgressDiag();
							Toast.makeText(mContext, "请填写免单备注", Toast.LENGTH_SHORT).show();
							return;
						}
						ajParams.put("type", String.valueOf(2));
						ajParams.put("memo", mEtRemark.getText().toString().trim());
					} else {
						// Any other method sends the field amount as paid with type 0.
						ajParams.put("amount_payed", mEtMoney.getText().toString().trim());
						ajParams.put("type", "0");
					}
				}
				// The non-package checkout carries no recharge, so other_money is 0 and
				// other_moneyObj is an empty JSON-style list.
				ajParams.put("other_money", String.valueOf(0));//储值
				ajParams.put("other_moneyObj", new ArrayList().toString());//充值订单内容
				ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
				ajParams.put("add_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
				// Bonus points default to "0" when the field is empty; other text is sent as
				// typed.
				if (StringUtil.isEmpty(mEtSendIntegral.getText().toString().trim())) {
					ajParams.put("vip_point", String.valueOf(0));//赠送积分
				}else{
					ajParams.put("vip_point", mEtSendIntegral.getText().toString().trim());//赠送积分
				}
				
				// 表单数据
				ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
				// total_amount sums each row's price times count, using the custom price when it
				// is above 0, the same rule as dealWithMoney.
				double total_amount = 0;
				for (int i = 0; i < mGoodsListDatas.size(); i++) {
					JsonObject item = new JsonObject();
					item.addProperty("goods_id",String.valueOf(mGoodsListDatas.get(i).getId()));//商品id号
					item.addProperty("store_id",String.valueOf(mGoodsListDatas.get(i).getStore_id()));//门店门号
					//价格相关计算
					if(mGoodsListDatas.get(i).getCustom_price() <= 0){
						// Without a custom price the goods' own discount and discount price are
						// sent, and the row total is goods price times count.
						item.addProperty("price",String.valueOf(mGoodsListDatas.get(i).getGoods_price()));//商品价格--商品原价格
						item.addProperty("discountPrice",String.valueOf(mGoodsListDatas.get(i).getDiscountPrice()));//折扣价
						item.addProperty("discount",String.valueOf(mGoodsListDatas.get(i).getDiscount()));//折扣
						item.addProperty("total_price",String.valueOf(mGoodsListDatas.get(i).getGoods_price() * mGoodsListDatas.get(i).getCount()));//项目总价格
						total_amount += mGoodsListDatas.get(i).getGoods_price()*mGoodsListDatas.get(i).getCount();
					}else{
						item.addProperty("price",String.valueOf(mGoodsListDatas.get(i).getCustom_price()));//商品价格--自定义价格
						// With a custom price the discount is custom divided by goods price, for
						// example 40 / 50 = 0.8, and the discount price is that value (after
						// Util.saveDataDecimal with 2) times 50, giving 40. A goods price of 0
						// keeps the discount at 0 and avoids division by zero.
						double disocunt = 0;
						if(mGoodsListDatas.get(i).getGoods_price() != 0){
							disocunt = (mGoodsListDatas.get(i).getCustom_price()/mGoodsListDatas.get(i).getGoods_price());
						}
						item.addProperty("discount", disocunt);//折扣
						item.addProperty("discountPrice",String.valueOf(Util.saveDataDecimal(disocunt,2)*mGoodsListDatas.get(i).getGoods_price()));//折扣价
						item.addProperty("total_price",String.valueOf(mGoodsListDatas.get(i).getCustom_price()*mGoodsListDatas.get(i).getCount()));//项目总价格
						total_amount += mGoodsListDatas.get(i).getCustom_price()*mGoodsListDatas.get(i).getCount();
					}
					item.addProperty("qty",String.valueOf(mGoodsListDatas.get(i).getCount()));//数量
					item.addProperty("unit",String.valueOf(mGoodsListDatas.get(i).getUnit()));//数量单位
					item.addProperty("unit_name",String.valueOf(mGoodsListDatas.get(i).getUnit_name()));//单位名称
					item.addProperty("rcorder_id","0");//充值订单ID
					item.addProperty("recharge_id","0");//充值活动ID
					item.addProperty("origin_price",String.valueOf(mGoodsListDatas.get(i).getGoods_price()));//商品原价格
					items_josn.add(item);
				}
				
				// With no goods the typed amount is sent as total_amount; otherwise the summed row
				// totals are sent.
				if(CollectionUtil.isEmpty(mGoodsListDatas)){
					ajParams.put("total_amount", mEtMoney.getText().toString().trim());//商品项目消费总额
				}else{
					ajParams.put("total_amount", String.valueOf(Util.saveDataDecimal(total_amount,2)));//商品项目消费总额
				}
				
				ajParams.put("items_json", items_josn.toString());//结账项目
				
				// The response is parsed outside a try block, so a parse exception in this
				// callback is not caught here.
				Http.getInstance(this).postData(
						RequestBuilder.getInstance().getNonPackagesCheckout(), ajParams,
						new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseSuccess(String response) {
								cancelProgressDiag();
								DataEntity<DefaultEntity> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<DefaultEntity>>() {}.getType());
								// On success the toast is the server message or, when that is
								// empty, a default that reads differently for the "签单" method; the
								// method position falls back to 0 when none is chosen.
								if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
									if (StringUtil.isEmpty(mDataEntity.getSuccessMessage())) {
										if (!CollectionUtil.isEmpty(mPayMethodsDatas)) {
											int index;
											if (mPaymethods_index < 0) {
												index = 0;
											}else{
												index = mPaymethods_index;
											}
											if ("签单".equals(mPayMethodsDatas.get(index).getPay_name())) {
												Toast.makeText(mContext, "等待会员确认签单！！！", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(mContext, "操作成功！！！", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(mContext, "操作成功！！！", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(CheckOutActivity.this, mDataEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
									}
									// Printing runs only when bill printing is enabled. The order
									// id from the response, or "" when there is no data, is
									// printed on the receipt.
									if(AppVarManager.getInstance().isOpen_billprint()){//是否允许打印
										String order_id = "";
										if (mDataEntity.getData() != null) {
											order_id = mDataEntity.getData().getOrderID();
										}
										// Bluetooth must be on, bound and have a device. The print
										// task then closes the screen in onPostExecute; without a
										// device the screen closes at once with a no-Bluetooth
										// toast.
										if(AppVarManager.getInstance().isOpen_bluetooth()  && AppVarManager.getInstance().isBound_bluetooth()  && AppVarManager.getInstance().getBluetooth_device() != null){
											//执行打印操作
											showProgressDiag(getResources().getString(R.string.text_start_print));
											// A print task that has not finished is cancelled
											// before a new one starts, so one receipt job runs at
											// a time through the shared PrintDataService.
											if(mNonPcakagesPrintTask != null && mNonPcakagesPrintTask.getStatus() != AsyncTask.Status.FINISHED){
												mNonPcakagesPrintTask.cancel(true);
											}
											mNonPcakagesPrintTask = new NonPcakagesPrintTask();
											mNonPcakagesPrintTask.execute(order_id);
										}else{
											finish();
											Toast.makeText(CheckOutActivity.this, getResources().getString(R.string.error_no_bluetooth), Toast.LENGTH_SHORT).show();
										}
									}else{
										// With printing disabled the screen closes right after the
										// success toast.
										finish();
									}
								}
							}

							@Override
							public void responseError(String response) {
								cancelProgressDiag();
								Toast.makeText(CheckOutActivity.this, response, Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				Toast.makeText(mContext, "请选择支付方式!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			cancelProgressDiag();
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Prints only the store-name header on the bound printer. Its onPostExecute reports the result
	 * and disconnects but does not close the screen.
	 */
	private class PcakagesPrintTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Any exception, such as a failed connection or a missing device or store, makes the task
		 * return false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				PrintDataService.getInstance(CheckOutActivity.this).init(AppVarManager.getInstance().getBluetooth_device().getAddress());
				StringBuffer title=new StringBuffer();
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_RESET);
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore().getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(CheckOutActivity.this).send(title.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		/**
		 * On failure the error toast appears only when BluetoothUtils.canPrint says printing is
		 * possible; the connection is dropped either way.
		 */
		@Override
		protected void onPostExecute(Boolean datas) {
			super.onPostExecute(datas);
			cancelProgressDiag();
			//表示蓝牙正常
			if(datas){
				Toast.makeText(CheckOutActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			}else{
				if(BluetoothUtils.canPrint(CheckOutActivity.this)){
					Toast.makeText(CheckOutActivity.this, String.format(getResources().getString(R.string.text_error_print),AppVarManager.getInstance().getBluetooth_device().getName()), Toast.LENGTH_SHORT).show();
				}
			}
  			PrintDataService.getInstance(CheckOutActivity.this).disConnect();
		}
		
	}
	/**
	 * Prints the full non-package receipt in the background, then on the main thread reports the
	 * result, disconnects and closes the activity.
	 */
	private class NonPcakagesPrintTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Connects to the bound device's address, then sends reset, center and bold
				// commands before the store-name header; the body later switches to left-aligned,
				// non-bold text.
				PrintDataService.getInstance(CheckOutActivity.this).init(AppVarManager.getInstance().getBluetooth_device().getAddress());
				StringBuffer title=new StringBuffer();
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_RESET);
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore().getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(CheckOutActivity.this).send(title.toString());
				
				// The body lists payment method, order id (params[0]), current time, card type and
				// number, one line per goods row, the amounts, and store phone and address.
				StringBuffer content = new StringBuffer();
				content.append("\n");
				//支付方式
				int index;
				// Falls back to the first payment method when none was chosen; an empty method
				// list throws and the task reports failure.
				if (mPaymethods_index < 0) {
					index = 0;
				}else{
					index = mPaymethods_index;
				}
				PayMethods mPayMethods = mPayMethodsDatas.get(index);
				content.append("支付方式:").append(mPayMethods.getPay_name()).append("\n");
				//订单号
				content.append("订单号:").append(params[0]).append("\n");
				//消费时间
				String time = TimeUtil.intToFromatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
				// Card fields print as empty strings when no member is set.
				content.append("消费时间:").append(time).append("\n");
				//会员卡信息
				content.append("会员卡类型:").append(mVips == null ? "":mVips.getCardtype_name()).append("\n");
				content.append("卡号:").append(mVips == null ? "":mVips.getCard_no()).append("\n");
				
				//商品信息
				content.append("\n");
				// Recomputes the goods total with the custom-price rule; for example price 12 and
				// count 2 print a row reading 12 times 2 equals 24.
				double total_money = 0;
				if(!CollectionUtil.isEmpty(mGoodsListDatas)){
					for (int i = 0; i < mGoodsListDatas.size(); i++) {
						content.append(mGoodsListDatas.get(i).getGoods_name()).append(":");
						double price;
						if (mGoodsListDatas.get(i).getCustom_price() <= 0) {
							price = mGoodsListDatas.get(i).getGoods_price();
							total_money += mGoodsListDatas.get(i).getGoods_price()*mGoodsListDatas.get(i).getCount();
						} else {
							price = mGoodsListDatas.get(i).getCustom_price();
							total_money += mGoodsListDatas.get(i).getCustom_price()*mGoodsListDatas.get(i).getCount();
						}
						content.append(Util.saveDataDecimal(price,2)).append("元");
						content.append(" x ").append(mGoodsListDatas.get(i).getCount());
						content.append(" = ").append(Util.saveDataDecimal(mGoodsListDatas.get(i).getCount()*price,2));
						content.append("元");
						content.append("\n");
					}
					content.append("\n");
				}
				
				// Consumption and payable amounts both print the goods total without coupon or red
				// packet, while the paid amount prints the field text, which may differ.
				content.append("消费金额:").append(Util.saveDataDecimal(total_money,2)).append("元").append("\n");
				content.append("应付金额:").append(Util.saveDataDecimal(total_money,2)).append("元").append("\n");
				content.append("实付金额:").append(mEtMoney.getText().toString().trim()).append("元").append("\n");
				content.append("\n");
				content.append("门店电话:").append(AppVarManager.getInstance().getmStore().getPhone()).append("\n");
				content.append("地址:").append(AppVarManager.getInstance().getmStore().getAddress()).append("\n");
				//纸张收尾部分
				content.append("\n").append("\n").append("\n").append("\n");
				// Alignment and bold are changed only now, after the centered bold header, so the
				// body prints left-aligned in normal weight.
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_LEFT);
				PrintDataService.getInstance(CheckOutActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
				PrintDataService.getInstance(CheckOutActivity.this).send(content.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		/**
		 * Runs on the UI thread after the background work, so the dialog, toast and finish calls
		 * are made there.
		 */
		@Override
		protected void onPostExecute(Boolean datas) {
			super.onPostExecute(datas);
			cancelProgressDiag();
			//表示蓝牙正常
			if(datas){
				// The success toast means every send completed without an exception.
				Toast.makeText(CheckOutActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			}else{
				// A failure shows the device name only when BluetoothUtils.canPrint reports
				// printing possible; otherwise no error toast appears.
				if(BluetoothUtils.canPrint(CheckOutActivity.this)){
					Toast.makeText(CheckOutActivity.this, String.format(getResources().getString(R.string.text_error_print),AppVarManager.getInstance().getBluetooth_device().getName()), Toast.LENGTH_SHORT).show();
				}
			}
			// The printer is disconnected and the screen closed after both success and failure,
			// which ends the checkout started in confirmNonPackagesCheckOut.
			PrintDataService.getInstance(CheckOutActivity.this).disConnect();
			CheckOutActivity.this.finish();
		}
		
	}
	
	//红包金额输入判断
	class RedbagTextWatcher implements TextWatcher{

		/**
		 * Only afterTextChanged is used; the other two callbacks do nothing.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		/**
		 * Parses the typed red-packet amount and, when it changed, caps it against the available
		 * total, stores it and redraws, which recomputes the payable amount.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			try {
				double input_money;
				String value = s.toString().trim();
				// Empty text is ignored, so clearing the field keeps the previous redbag_usemoney
				// in the payable computation.
				if(!StringUtil.isEmpty(value)){
					input_money = Double.parseDouble(value) ;
					// Stops the loop caused by initRedbagDatas writing back into this field:
					// typing 150 with 100 available resets to 0, the write-back of 0 parses equal
					// to redbag_usemoney and ends there.
					if(input_money != redbag_usemoney){
						// Amounts above the available total are replaced by 0 with an error toast,
						// not clamped to the total.
						if (input_money > redbag_totlamoney) {
							input_money = 0;
							Toast.makeText(CheckOutActivity.this, getResources().getString(R.string.error_redbag_money), Toast.LENGTH_SHORT).show();
						}
						// Stores the amount before redrawing, so the comparison above matches when
						// the field is rewritten. Parse errors are caught below and leave the
						// value unchanged.
						redbag_usemoney = input_money;
						initRedbagDatas(redbag_usemoney);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
