/*
 * Shows the details of one bill, either a recharge or a checkout, and can print a checkout receipt
 * over Bluetooth. onCreate reads the bill from the intent extras. initRequestDatas then picks the
 * request by bill type, and the response fills the labels through initOrderDatas or
 * initRechargeDatas. Both of those end in initMemberInfo, which embeds the member fragment. The
 * loaded record leaves shared state behind: mOrder, mListDatas, staff_id and mMemberDetials. The
 * operator click and MemberPrintTask read that state, so they only show real values after a load
 * has succeeded.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.OrderEntity;
import wxsh.cardmanager.beans.staticbean.RecordEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.bluetooth.PrintDataService;

/**
 * Fields are filled once in initView. Rows that come in pairs, a divider line plus a container,
 * are shown or hidden together, depending on whether the loaded record has a value for them.
 */
public class ManagerBillItemDetialsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvRechargeRemarkName;
	private LinearLayout mLlBack;
	private LinearLayout mLlPayMethodsView;
	private TextView mTvPayMethods;
	private View mPayMethodsLine;
	private TextView mTvPayedMoney;
	private TextView mTvPacakgesTime;
	private TextView mTvPacakgesTimeName;
	private TextView mTvPacakgesList;
	private TextView mTvPacakgesName;
	private TextView mTvOperator;
	private TextView mTvPayableMoney;
	private TextView mTvTradStatus;
	private TextView mTvRechargeRemark;
	private TextView mTvPackagesType;
	private TextView mTvTitle;
	/**
	 * Bill passed in under the "bill_item" extra; the activity cannot work without it.
	 */
	private BillItem mBillItem;
	/**
	 * Bill type from the "bill_type" extra; "001" selects the recharge flow, and any other value,
	 * including null, selects the checkout flow.
	 */
	private String type;
	private MemberDetialsFragment mMemberDetials;
	/**
	 * Kept so that a second print tap can cancel a task that is still running before a new one
	 * starts.
	 */
	private MemberPrintTask mMemberPrintTask;
	/**
	 * Id of the staff member who added the bill; it holds "0" until a record loads, and it is
	 * forwarded by the operator click.
	 */
	private String staff_id;
	/**
	 * Checkout items copied into one Recharges wrapper by initOrderDatas; MemberPrintTask reads it
	 * to print product lines.
	 */
	public List<Recharges> mListDatas = new ArrayList<Recharges>();

	private View mCouponLine; // 优惠劵分割View
	private LinearLayout mLlCouponView; // 优惠劵布局View
	private TextView mTvCouponMoney; // 优惠劵金额
	private View mRedbagLine; // 充值赠送红包View
	private LinearLayout mLlRedbagView; // 充值赠送红包布局View
	private TextView mTvRedbagMoney; // 充值赠送红包金额
	private View mPackagesTypeLine;
	private LinearLayout mLlPackagesTypeView;
	private View mRechargeRemarkLine;
	private LinearLayout mLlRechargeRemarkView;
	private LinearLayout mLlPrint;
	/**
	 * Set only when the checkout request succeeds; the print task falls back to empty strings and
	 * zeros while it is null.
	 */
	private Order mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberconsumedetials);
		// Extras may be absent; in that case mBillItem stays null and the screen closes below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBillItem = bundle.getParcelable("bill_item");
			type = bundle.getString("bill_type");

		}
		// Returning right after finish() matters: initRequestDatas calls mBillItem.getBill_id(),
		// which would throw on a null bill.
		if (mBillItem == null) {
			finish();
			return;
		}
		// Default sent by the operator click if it is tapped before any record has loaded.
		staff_id = "0";
		// initView must run first, because initListener and initRequestDatas dereference the view
		// fields it assigns.
		initView();
		initListener();
		initRequestDatas();

	}

	/**
	 * Looks up every view in activity_memberconsumedetials. Rows that no record may need (coupon,
	 * red packet, remark and others) are toggled later by the data methods.
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_backview);
		mLlPrint = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_printview);
		mTvTitle = (TextView) findViewById(R.id.activity_memberconsumedetials_title);
		mTvPacakgesName = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesname);
		mTvPacakgesList = (TextView) findViewById(R.id.activity_memberconsumedetials_packages);
		mTvPacakgesTimeName = (TextView) findViewById(R.id.activity_memberconsumedetials_packagestimename);
		mTvPacakgesTime = (TextView) findViewById(R.id.activity_memberconsumedetials_packagestime);
		mTvOperator = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesoperator);
		mTvPayedMoney = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesmoney_payed);
		mCouponLine = findViewById(R.id.activity_memberconsumedetials_couponline);
		mLlCouponView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_couponview);
		mTvCouponMoney = (TextView) findViewById(R.id.activity_memberconsumedetials_coupon);
		mRedbagLine = findViewById(R.id.activity_memberconsumedetials_redbagline);
		mLlRedbagView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_redbagview);
		mTvRedbagMoney = (TextView) findViewById(R.id.activity_memberconsumedetials_redbag);
		mTvPayableMoney = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesmoney_payable);
		mPackagesTypeLine = findViewById(R.id.activity_memberconsumedetials_packagestypeline);
		mLlPackagesTypeView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_packagestypeview);
		mTvPackagesType = (TextView) findViewById(R.id.activity_memberconsumedetials_packagetype);

		mPayMethodsLine = findViewById(R.id.activity_memberconsumedetials_paymethodsline);
		mLlPayMethodsView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_paymethodsview);
		mTvPayMethods = (TextView) findViewById(R.id.activity_memberconsumedetials_paymethods);
		mTvTradStatus = (TextView) findViewById(R.id.activity_memberconsumedetials_tradstatus);
		mRechargeRemarkLine = findViewById(R.id.activity_memberconsumedetials_rechargeremarkline);
		mLlRechargeRemarkView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_rechargeremarkview);
		mTvRechargeRemarkName = (TextView) findViewById(R.id.activity_memberconsumedetials_rechargeremarkname);
		mTvRechargeRemark = (TextView) findViewById(R.id.activity_memberconsumedetials_rechargeremark);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvOperator.setOnClickListener(this);
		mLlPrint.setOnClickListener(this);
	}

	/**
	 * Sets the titles and labels for the chosen flow, then starts the matching network request.
	 * Both branches hide the package type row, so the text initOrderDatas puts into
	 * mTvPackagesType is never shown here.
	 */
	private void initRequestDatas() {
		if ("001".equals(type)) { // 充值记录
			mTvTitle.setText(getResources().getString(
					R.string.title_act_recharge_billdetials));
			mTvPacakgesName.setText(getResources().getString(
					R.string.recharge_inout_packages));
			mTvPacakgesTimeName.setText(getResources().getString(
					R.string.recharge_time_recharge));
			mTvRechargeRemarkName.setText(getResources().getString(
					R.string.recharge_remark_recharge));
			mPackagesTypeLine.setVisibility(View.GONE);
			mLlPackagesTypeView.setVisibility(View.GONE);
			mTvPackagesType.setVisibility(View.GONE);
			requestRechargeRecord(mBillItem.getBill_id());
		} else { // 消费记录
			mTvTitle.setText(getResources().getString(
					R.string.title_act_consume_billdetials));
			mTvPacakgesName.setText(getResources().getString(
					R.string.recharge_checkout_packages));
			mTvPacakgesTimeName.setText(getResources().getString(
					R.string.recharge_time_checkout));
			mTvRechargeRemarkName.setText(getResources().getString(
					R.string.recharge_remark_checkout));
			mPackagesTypeLine.setVisibility(View.GONE);
			mLlPackagesTypeView.setVisibility(View.GONE);
			mTvPackagesType.setVisibility(View.GONE);
			requestCheckoutRecord(mBillItem.getBill_id());
		}
	}

	/**
	 * Loads one checkout order by bill id. The progress dialog shown here is dismissed in both
	 * callbacks.
	 */
	private void requestCheckoutRecord(String bill_id) {
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getCheckoutRecord(bill_id),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							DataEntity<OrderEntity<Order>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<OrderEntity<Order>>>() {
											}.getType());
							// A null body, a non-zero error code or a missing order all count as a
							// bad order: a toast is shown and the screen closes.
							if (mDataEntity == null
									|| mDataEntity.getErrorCode() != 0
									|| mDataEntity.getData() == null
									|| mDataEntity.getData().getOrder() == null) {
								Toast.makeText(
										ManagerBillItemDetialsActivity.this,
										getResources().getString(
												R.string.error_order),
										Toast.LENGTH_SHORT).show();
								finish();
								return;
							}
							// Stored before rendering so that the print task can read the same
							// order.
							mOrder = mDataEntity.getData().getOrder();
							initOrderDatas(mOrder);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									ManagerBillItemDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

					// Transport errors only show the response text; the activity stays open with
					// empty fields.
					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						Toast.makeText(ManagerBillItemDetialsActivity.this,
								response, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Renders a checkout order into the labels. It also appends one wrapper holding copies of the
	 * order items to mListDatas for printing, so each call adds one more wrapper.
	 */
	private void initOrderDatas(Order order) {
		if(order == null) return;
		String packages_name = "";
		StringBuffer packages_str = new StringBuffer();
		if (!CollectionUtil.isEmpty(order.getItems())) {
			Recharges goods = new Recharges();
			goods.setItems(new ArrayList<Recharges.Item>());
			mListDatas.add(goods);
			for (int i = 0; i < order.getItems().size(); i++) {
				Recharges.Item line = new Recharges.Item();
				line.setGoods_name(order.getItems().get(i).getGoods_name());
				line.setPrice(order.getItems().get(i).getPrice());
				line.setQty(order.getItems().get(i).getQty());
				goods.getItems().add(line);
				// Each item becomes one line; for example, goods "Tea" with qty 2 and price 5.0
				// gives "Tea x2 x ￥5.0" followed by a newline.
				packages_str.append(order.getItems().get(i).getGoods_name())
						.append(" x")
						.append(order.getItems().get(i).getQty())
						.append(" x ￥")
						.append(order.getItems().get(i).getPrice())
						.append("\n");
			}
		}
		// Drops the final newline; two items give "A x1 x ￥3.0\nB x2 x ￥4.0\n", which is cut to
		// end at "￥4.0". With no items the label is set to an empty string.
		if (packages_str.length() > 0)
			packages_name = packages_str.substring(0,
					packages_str.length() - 1);
		mTvPacakgesList.setText(packages_name);
		mTvPayedMoney.setText("￥" + order.getAmount_payed());
		mTvPayableMoney.setText("￥" + order.getAmount_payable());
		// A coupon amount of exactly 0 hides the coupon row; any other value is formatted with
		// text_unit_money.
		if (order.getTicket_money() == 0) {
			mCouponLine.setVisibility(View.GONE);
			mLlCouponView.setVisibility(View.GONE);
		} else {
			mCouponLine.setVisibility(View.VISIBLE);
			mLlCouponView.setVisibility(View.VISIBLE);
			mTvCouponMoney
					.setText(String.format(
							getResources().getString(
									R.string.text_unit_money),
							order.getTicket_money()));
		}

		if (order.getRedpacket_money() == 0) {
			mRedbagLine.setVisibility(View.GONE);
			mLlRedbagView.setVisibility(View.GONE);
		} else {
			mRedbagLine.setVisibility(View.VISIBLE);
			mLlRedbagView.setVisibility(View.VISIBLE);
			mTvRedbagMoney.setText(String.format(
					getResources().getString(R.string.text_unit_money),
					order.getRedpacket_money()));
		}
		// For checkouts the payment row is always shown, even when the pay name is empty; the
		// recharge flow hides it in that case.
		mPayMethodsLine.setVisibility(View.VISIBLE);
		mLlPayMethodsView.setVisibility(View.VISIBLE);
		mTvPayMethods.setText(order.getPay_name());
		// An add time of 0 hides the time label; any other value is formatted as "yyyy-MM-dd
		// HH:mm".
		if(order.getAdd_time() == 0) {
			mTvPacakgesTime.setVisibility(View.GONE);
		} else {
			mTvPacakgesTime.setVisibility(View.VISIBLE);
			String time = TimeUtil.intToFromatTime(order.getAdd_time(), "yyyy-MM-dd HH:mm");
			mTvPacakgesTime.setText(time);
		}
		// Type 0 and any unknown value show the normal-consumption label in grey. Types 1 and 2
		// show the signed-bill and free-bill labels in blue_grass.
		if (order.getType() == 0) {
			mTvPackagesType.setText("正常消费");
			mTvPackagesType.setTextColor(getResources().getColor(
					R.color.text_grey));
		} else if (order.getType() == 1) {
			mTvPackagesType.setText("签单");
			mTvPackagesType.setTextColor(getResources().getColor(
					R.color.blue_grass));
		} else if (order.getType() == 2) {
			mTvPackagesType.setText("免单");
			mTvPackagesType.setTextColor(getResources().getColor(
					R.color.blue_grass));
		}else {
			mTvPackagesType.setText("正常消费");
			mTvPackagesType.setTextColor(getResources().getColor(
					R.color.text_grey));
		}
		// An empty memo hides the remark row; otherwise the memo is shown as is.
		if (StringUtil.isEmpty(order.getMemo())) {
			mRechargeRemarkLine.setVisibility(View.GONE);
			mLlRechargeRemarkView.setVisibility(View.GONE);
		} else {
			mRechargeRemarkLine.setVisibility(View.VISIBLE);
			mLlRechargeRemarkView.setVisibility(View.VISIBLE);
			mTvRechargeRemark.setText(order.getMemo());
		}
		// The operator text adds the staff account in brackets only when the account is non-empty.
		if (StringUtil.isEmpty(order.getStaff_account())) {
			mTvOperator.setText(order.getStaff_name());
		} else {
			mTvOperator.setText(order.getStaff_name() + "(工号  "
					+ order.getStaff_account() + ")");
		}
		// Status 5 shows the refunded label; every other status shows the confirmed label.
		if (order.getStatus() == 5)
			mTvTradStatus.setText("已退款");
		else
			mTvTradStatus.setText("已确认");
		// Captured here so that tapping the operator can open that staff member's bill list.
		staff_id = order.getAdd_user();
		// The print button appears only when bill printing is switched on in AppVarManager.
		if (AppVarManager.getInstance().isOpen_billprint())
			mLlPrint.setVisibility(View.VISIBLE);
		else
			mLlPrint.setVisibility(View.GONE);

		initMemberInfo(order.getVip_id());
	}

	/**
	 * Loads one recharge record by bill id. Unlike the checkout flow, failures do not close the
	 * screen: each failure path calls initRechargeDatas(null), which does nothing, so the fields
	 * stay blank.
	 */
	private void requestRechargeRecord(String bill_id) {
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getRechargeRecord(bill_id),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							DataEntity<RecordEntity<Recharges>> mDataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<RecordEntity<Recharges>>>() {
											}.getType());
							// A null body, a non-zero error code or a missing rcorder is treated
							// like an empty result, with no toast.
							if (mDataEntity == null
									|| mDataEntity.getErrorCode() != 0
									|| mDataEntity.getData() == null
									|| mDataEntity.getData().getRcorder() == null) {
								initRechargeDatas(null);
								return;
							}
							Recharges mRecharges = mDataEntity.getData()
									.getRcorder();
							initRechargeDatas(mRecharges);
						} catch (Exception e) {
							initRechargeDatas(null);
							e.printStackTrace();
							Toast.makeText(
									ManagerBillItemDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void responseError(String response) {
						// Dismissal comes after the null render here; the order does not matter,
						// because a null render makes no view changes.
						initRechargeDatas(null);
						cancelProgressDiag();
						Toast.makeText(ManagerBillItemDetialsActivity.this,
								response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Renders a recharge record; null input leaves every view untouched. The print button is
	 * hidden for recharges, because the receipt is built only from the checkout data.
	 */
	private void initRechargeDatas(Recharges mRecharges) {
		if (mRecharges != null) {
			mLlPrint.setVisibility(View.GONE);
			String packages_name = "";
			StringBuffer packages_str = new StringBuffer();
			if (!CollectionUtil.isEmpty(mRecharges.getItems())) {
				for (int i = 0; i < mRecharges.getItems().size(); i++) {
					// Recharge lines put spaces around the first "x", unlike checkout lines:
					// package "Gold" with qty 1 and price 100.0 gives "Gold x 1 x ￥100.0".
					packages_str
							.append(mRecharges.getItems().get(i)
									.getPackage_name())
							.append(" x ")
							.append(mRecharges.getItems().get(i).getQty())
							.append(" x ￥")
							.append(mRecharges.getItems().get(i).getPrice())
							.append("\n");

				}
				// Removes the trailing newline as in initOrderDatas, but only when the item list
				// is not empty.
				if (packages_str.length() > 0)
					packages_name = packages_str.substring(0,
							packages_str.length() - 1);
			}
			// The payment row is shown only when a pay name exists.
			if (StringUtil.isEmpty(mRecharges.getPay_name())) {
				mPayMethodsLine.setVisibility(View.GONE);
				mLlPayMethodsView.setVisibility(View.GONE);
			} else {
				mPayMethodsLine.setVisibility(View.VISIBLE);
				mLlPayMethodsView.setVisibility(View.VISIBLE);
				mTvPayMethods.setText(mRecharges.getPay_name());
			}
			mTvPacakgesList.setText(packages_name);
			// The paid label takes getMoney_payabled and the payable label takes getMoney_payable.
			mTvPayedMoney.setText("￥" + mRecharges.getMoney_payabled());
			mTvPayableMoney.setText("￥" + mRecharges.getMoney_payable());

			// Coupon and red packet rows follow the same zero-hides rule as checkouts.
			if (mRecharges.getTicket_money() == 0) {
				mCouponLine.setVisibility(View.GONE);
				mLlCouponView.setVisibility(View.GONE);
			} else {
				mCouponLine.setVisibility(View.VISIBLE);
				mLlCouponView.setVisibility(View.VISIBLE);
				mTvCouponMoney.setText(String.format(
						getResources().getString(R.string.text_unit_money),
						mRecharges.getTicket_money()));
			}
			if (mRecharges.getRedpacket_money() == 0) {
				mRedbagLine.setVisibility(View.GONE);
				mLlRedbagView.setVisibility(View.GONE);
			} else {
				mRedbagLine.setVisibility(View.VISIBLE);
				mLlRedbagView.setVisibility(View.VISIBLE);
				mTvRedbagMoney.setText(String.format(
						getResources().getString(R.string.text_unit_money),
						mRecharges.getRedpacket_money()));
			}
			// An add time of 0 hides the time label, as in the checkout flow.
			if(mRecharges.getAdd_time() == 0) {
				mTvPacakgesTime.setVisibility(View.GONE);   
			} else {
				mTvPacakgesTime.setVisibility(View.VISIBLE);
				String time = TimeUtil.intToFromatTime(mRecharges.getAdd_time(), "yyyy-MM-dd HH:mm");
				mTvPacakgesTime.setText(time);
			}
			if (StringUtil.isEmpty(mRecharges.getMemo())) {
				mRechargeRemarkLine.setVisibility(View.GONE);
				mLlRechargeRemarkView.setVisibility(View.GONE);
			} else {
				mRechargeRemarkLine.setVisibility(View.VISIBLE);
				mLlRechargeRemarkView.setVisibility(View.VISIBLE);
				mTvRechargeRemark.setText(mRecharges.getMemo());
			}
			if (mRecharges.getStatus() == 5)
				mTvTradStatus.setText("已退款");
			else
				mTvTradStatus.setText("已确认");
			if (StringUtil.isEmpty(mRecharges.getStaff_account())) {
				mTvOperator.setText(mRecharges.getStaff_name());
			} else {
				mTvOperator.setText(mRecharges.getStaff_name() + "(工号  "
						+ mRecharges.getStaff_account() + ")");
			}
			// Same purpose as in initOrderDatas: feeds the operator click.
			staff_id = mRecharges.getAdd_user();

			// The member fragment is embedded only after a successful render, so a failed load
			// shows no member section.
			initMemberInfo(mRecharges.getVip_id());
		}

	}

	/**
	 * Builds a Vips that carries only the id and adds a new MemberDetialsFragment for it into
	 * view_linearlayout. Each call adds another fragment, and the print task later reads card data
	 * back from it.
	 */
	private void initMemberInfo(long vip_id) {

		Vips mVips = new Vips();
		mVips.setId(vip_id);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		mMemberDetials = new MemberDetialsFragment(mVips);
		transaction.add(R.id.view_linearlayout, mMemberDetials);
		// The response can arrive after the activity has been destroyed, so the commit is skipped
		// then. commitAllowingStateLoss avoids the exception a plain commit throws after the state
		// has been saved.
		if (!getSupportFragmentManager().isDestroyed())
			transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles three taps: back closes the screen, print starts a receipt task, and operator opens
	 * the bill list for that staff member.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_memberconsumedetials_backview:
			finish();
			break;
		case R.id.activity_memberconsumedetials_printview: // 小票打印
			// Nothing happens unless BluetoothUtils.canPrint allows it. A task that has not
			// finished is cancelled before a new one starts, so two receipts never run at the same
			// time from this screen.
			if (BluetoothUtils.canPrint(this)) {
				showProgressDiag(getResources().getString(
						R.string.text_start_print));
				if (mMemberPrintTask != null
						&& mMemberPrintTask.getStatus() != AsyncTask.Status.FINISHED)
					mMemberPrintTask.cancel(true);
				mMemberPrintTask = new MemberPrintTask();
				mMemberPrintTask.execute();
			}
			break;
		case R.id.activity_memberconsumedetials_packagesoperator: 
			// Requires bill permission. The Staff passed on carries id -100 and the saved
			// staff_id. Recharge bills keep type "001", and every other bill is sent as "005".
			if(AppVarManager.getInstance().isHasBillPermission()) {
				Staff mStaff = new Staff();
				mStaff.setId(-100);
				mStaff.setStaff_str_id(staff_id);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("staff", mStaff);
				if("001".equals(type)) {
					mBundle.putString("bill_type", type);
				} else {
					//消费流水 
					mBundle.putString("bill_type", "005");
				}
				
				Intent mIntent = new Intent();
				mIntent.setClass(this,
						ManagerBillDetialsActivity.class);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * AsyncTask异步任务
	 */
	private class MemberPrintTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Connects to the saved Bluetooth device. It prints a centred bold title with the store
		 * name, then a left-aligned plain body. Any exception during connect, formatting or send
		 * makes it return false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				PrintDataService.getInstance(
						ManagerBillItemDetialsActivity.this).init(
						AppVarManager.getInstance().getBluetooth_device()
								.getAddress());
				// Printer commands are sent before the text they format: reset, centre and bold
				// apply to the title line only.
				StringBuffer title = new StringBuffer();
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_RESET);
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_BOLD); // 加粗
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore()
						.getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.send(title.toString());

				// Order fields fall back to "" or 0 when mOrder is null, so a receipt still prints
				// for a bill that failed to load, with blank values.
				StringBuffer content = new StringBuffer();
				content.append("\n");
				content.append("支付方式:")
						.append(mOrder == null ? "" : mOrder.getPay_name())
						.append("\n");
				content.append("订单号:")
						.append(mOrder == null ? "" : mOrder.getOrder_id())
						.append("\n");
				String time = TimeUtil.intToFromatTime(mOrder == null ? 0 : mOrder.getAdd_time(),"yyyy-MM-dd HH:mm:ss");
				content.append("消费时间:")
						.append(time)
						.append("\n");
				// Card type and card number come from the embedded fragment's Vips, and are blank
				// when there is no fragment or no Vips.
				Vips vips = mMemberDetials == null ? null : mMemberDetials
						.getVips();
				content.append("会员卡类型:")
						.append(vips == null ? "" : vips.getCardtype_name())
						.append("\n");
				content.append("卡号:").append(vips == null ? "" : vips.getCard_no()).append("\n")
						.append("\n");
				// Each copied item prints as "name:price元 x qty = total元"; for example, qty 2 and
				// price 12.5 pass 25.0 as the total to Util.saveDataDecimal with 2 places.
				if (!CollectionUtil.isEmpty(mListDatas)) { // 打印产品信息
					for (int i = 0; i < mListDatas.size(); i++) {
						for (int j = 0; j < mListDatas.get(i).getItems()
								.size(); j++) {
							content.append(mListDatas.get(i).getItems()
									.get(j).getGoods_name()).append(":");
							content.append(Util.saveDataDecimal(mListDatas
									.get(i).getItems().get(j).getPrice(), 2))
									.append("元");
							content.append(" x ").append(
									mListDatas.get(i).getItems().get(j)
											.getQty());
							content.append(" = ")
									.append(Util.saveDataDecimal(mListDatas
											.get(i).getItems().get(j).getQty()
											* mListDatas.get(i).getItems()
													.get(j).getPrice(), 2));
							content.append("元");
							content.append("\n");
						}
					}
					content.append("\n");
				}

				// The three amounts are total, payable and paid, each passed through
				// saveDataDecimal with 2 places.
				content.append("消费金额:")
						.append(Util.saveDataDecimal(mOrder == null ? 0: mOrder.getTotal_amount(), 2))
						.append("元").append("\n");
				content.append("应付金额:").append(Util.saveDataDecimal(mOrder == null ? 0: mOrder.getAmount_payable(),2))
						.append("元").append("\n");
				content.append("实付金额:").append(Util.saveDataDecimal(mOrder == null ? 0: mOrder.getAmount_payed(), 2))
						.append("元").append("\n").append("\n");
				// Store phone and address are read from the store held by AppVarManager.
				content.append("门店电话:")
						.append(AppVarManager.getInstance().getmStore()
								.getPhone()).append("\n");
				content.append("地址:")
						.append(AppVarManager.getInstance().getmStore()
								.getAddress()).append("\n");
				// Four blank lines end the body.
				content.append("\n").append("\n").append("\n").append("\n");
				// Switches to left alignment and turns bold off before the body is sent, so only
				// the title prints bold.
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_LEFT);
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
				PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
						.send(content.toString());

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Dismisses the dialog and shows success or failure. The failure toast, which names the
		 * device, appears only if printing is still possible. The printer is always disconnected,
		 * and the screen then closes whatever the result.
		 */
		@Override
		protected void onPostExecute(Boolean datas) {
			super.onPostExecute(datas);
			cancelProgressDiag();
			if (datas)
				Toast.makeText(
						ManagerBillItemDetialsActivity.this,
						getResources().getString(R.string.text_success_print),
						Toast.LENGTH_SHORT).show();
			else if (BluetoothUtils
					.canPrint(ManagerBillItemDetialsActivity.this))
				Toast.makeText(
						ManagerBillItemDetialsActivity.this,
						String.format(
								getResources().getString(
										R.string.text_error_print),
								AppVarManager.getInstance()
										.getBluetooth_device().getName()),
						Toast.LENGTH_SHORT).show();

			PrintDataService.getInstance(ManagerBillItemDetialsActivity.this)
					.disConnect();

			finish();
		}

	}

	public void afterPermissionCheck(boolean result) {
	}

}
