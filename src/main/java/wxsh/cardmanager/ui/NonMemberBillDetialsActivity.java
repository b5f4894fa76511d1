/*
 * Shows one non-member bill and lets staff print it on a Bluetooth receipt printer. onCreate reads
 * a BillItem from the launching intent, and each onResume asks the server for that bill's checkout
 * record. A good response fills the screen from the returned Order; any failure fills it from the
 * BillItem instead. The shared field mOrder then decides which receipt the print button produces:
 * NonOrderPrintTask when an order was loaded, NonBillPrintTask otherwise. staff_id, set by
 * whichever fill method ran, goes to ManagerBillDetialsActivity when the operator name is tapped.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.OrderEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.bluetooth.PrintDataService;

public class NonMemberBillDetialsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack;
	private LinearLayout mLlPrint;

	private TextView mTvTitle;

	private LinearLayout mLlNameView;
	private View mNameLine;
	private TextView mTvName;

	private LinearLayout mLlPhoneView;
	private View mPhoneLine;
	private TextView mTvPhone;

	private LinearLayout mLlCarsnView;
	private View mCarsnLine;
	private TextView mTvCarsn;

	private LinearLayout mLlRemarkView;
	private View mRemarkLine;
	private TextView mTvRemark;

	private LinearLayout mLlPackagesView;
	private View mPackagesLine;
	private TextView mTvPackages;

	private TextView mTvConsumeMoney;
	private TextView mTvPayed;

	private LinearLayout mLlPaymethodsView;
	private View mPaymethodsLine;
	private TextView mTvPaymethods;

	private TextView mTvConsumeTime;
	private TextView mTvOperator;

	/**
	 * Bill handed in under the "bill_item" extra. It stays null when the intent has no extras, and
	 * it is the fallback source whenever the server order cannot be used.
	 */
	private BillItem mBillItem;
	private String type;
	/**
	 * Operator id forwarded to ManagerBillDetialsActivity. It starts as "0" and is replaced by the
	 * order's add_user or the bill item's staff_id once a fill method runs.
	 */
	private String staff_id;

	private static final int CARD_INFO = 200;

	/**
	 * Set only by a successful checkout-record response and never cleared here. Once an order has
	 * loaded, later failed refreshes keep it and printing stays on the order receipt.
	 */
	private Order mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nonmemberbilldetials);
		// getExtras returns null when the intent carries no extras, hence the guard before reading
		// the bill.
		Bundle mB = getIntent().getExtras();
		if (mB != null) {
			mBillItem = mB.getParcelable("bill_item");
		}
		// Default operator id until data arrives, so tapping the operator before loading still
		// sends a value.
		staff_id = "0";
		// initView must run first because initListener attaches handlers to the views it looks up.
		initView();
		initListener();
	}

	public void afterPermissionCheck(boolean per) {
	}

	/**
	 * Each optional row has a container, a divider line and a text view, so the fill methods can
	 * hide a row and its divider together.
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_backview);
		mLlPrint = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_printview);
		mTvTitle = (TextView) findViewById(R.id.activity_nonmemberbilldetials_title);
		mLlNameView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_nameview);
		mNameLine = findViewById(R.id.activity_nonmemberbilldetials_nameline);
		mTvName = (TextView) findViewById(R.id.activity_nonmemberbilldetials_name);

		mLlPhoneView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_phoneview);
		mPhoneLine = findViewById(R.id.activity_nonmemberbilldetials_phoneline);
		mTvPhone = (TextView) findViewById(R.id.activity_nonmemberbilldetials_phone);

		mLlCarsnView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_carsnview);
		mCarsnLine = findViewById(R.id.activity_nonmemberbilldetials_carsnline);
		mTvCarsn = (TextView) findViewById(R.id.activity_nonmemberbilldetials_carsn);

		mLlRemarkView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_remarkview);
		mRemarkLine = findViewById(R.id.activity_nonmemberbilldetials_remarkline);
		mTvRemark = (TextView) findViewById(R.id.activity_nonmemberbilldetials_remark);

		mLlPackagesView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_packagesview);
		mPackagesLine = findViewById(R.id.activity_nonmemberbilldetials_packagesline);
		mTvPackages = (TextView) findViewById(R.id.activity_nonmemberbilldetials_packages);

		mTvConsumeMoney = (TextView) findViewById(R.id.activity_nonmemberbilldetials_consumemoney);
		mTvPayed = (TextView) findViewById(R.id.activity_nonmemberbilldetials_payed);

		mLlPaymethodsView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_paymethodsview);
		mPaymethodsLine = findViewById(R.id.activity_nonmemberbilldetials_paymethodsline);
		mTvPaymethods = (TextView) findViewById(R.id.activity_nonmemberbilldetials_paymethods);

		mTvConsumeTime = (TextView) findViewById(R.id.activity_nonmemberbilldetials_consumetime);
		mTvOperator = (TextView) findViewById(R.id.activity_nonmemberbilldetials_operator);
	}

	/**
	 * All four clickable views route to onClick, which tells them apart by view id.
	 */
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
		mTvOperator.setOnClickListener(this);
		mLlPrint.setOnClickListener(this);
	}

	/**
	 * Runs from onResume, so the bill is reloaded every time the screen returns to the foreground.
	 */
	private void initRequestDatas() {
		requestCheckoutRecord(mBillItem.getBill_id());
	}

	private void requestCheckoutRecord(String bill_id) {
		// The progress dialog is dismissed first in both the success and the error callbacks,
		// before any view is filled.
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(NonMemberBillDetialsActivity.this).getData(RequestBuilder.getInstance().getCheckoutRecord(bill_id),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							// A TypeToken keeps the nested generic arguments, which a plain class
							// literal would lose, so Gson can build Order objects inside the
							// wrapper.
							DataEntity<OrderEntity<Order>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<OrderEntity<Order>>>() {
							}.getType());
							// All four checks must pass, with error code 0 meaning success.
							// Otherwise the screen falls back to the bill item silently, with no
							// toast.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null && mDataEntity.getData().getOrder() != null) {
								mOrder = mDataEntity.getData().getOrder();
								initOrderDatas(mOrder);
							} else {
								initBillItemDatas(mBillItem);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure also falls back to the bill item, then shows the
							// error prompt followed by the exception message.
							initBillItemDatas(mBillItem);
							Toast.makeText(NonMemberBillDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						// The error text from the request layer is shown as is, after the fallback
						// fill.
						initBillItemDatas(mBillItem);
						Toast.makeText(NonMemberBillDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Each optional row is shown only when its value is non-empty, and its divider follows the
	 * same visibility. A null order leaves the screen unchanged.
	 */
	private void initOrderDatas(Order mOrder) {
		if (mOrder != null) {
			if (StringUtil.isEmpty(mOrder.getMember_name())) {
				mLlNameView.setVisibility(View.GONE);
				mNameLine.setVisibility(View.GONE);
			} else {
				mLlNameView.setVisibility(View.VISIBLE);
				mNameLine.setVisibility(View.VISIBLE);
				mTvName.setText(mOrder.getMember_name());
			}
			if (StringUtil.isEmpty(mOrder.getMember_phone())) {
				mLlPhoneView.setVisibility(View.GONE);
				mPhoneLine.setVisibility(View.GONE);
			} else {
				mLlPhoneView.setVisibility(View.VISIBLE);
				mPhoneLine.setVisibility(View.VISIBLE);
				mTvPhone.setText(mOrder.getMember_phone());
			}
			if (StringUtil.isEmpty(mOrder.getCar_no())) {
				mLlCarsnView.setVisibility(View.GONE);
				mCarsnLine.setVisibility(View.GONE);
			} else {
				mLlCarsnView.setVisibility(View.VISIBLE);
				mCarsnLine.setVisibility(View.VISIBLE);
				mTvCarsn.setText(mOrder.getCar_no());
			}
			if (StringUtil.isEmpty(mOrder.getMemo())) {
				mLlRemarkView.setVisibility(View.GONE);
				mRemarkLine.setVisibility(View.GONE);
			} else {
				mLlRemarkView.setVisibility(View.VISIBLE);
				mRemarkLine.setVisibility(View.VISIBLE);
				mTvRemark.setText(mOrder.getMemo());
			}
			if (CollectionUtil.isEmpty(mOrder.getItems())) {
				mLlPackagesView.setVisibility(View.GONE);
				mPackagesLine.setVisibility(View.GONE);
			} else {
				mLlPackagesView.setVisibility(View.VISIBLE);
				mPackagesLine.setVisibility(View.VISIBLE);
				String packages_name = "";
				StringBuffer sb = new StringBuffer();
				if (!CollectionUtil.isEmpty(mOrder.getItems())) {
					for (int i = 0; i < mOrder.getItems().size(); i++) {
						// Each item becomes one line of goods name, quantity and price joined by "
						// x ". For example, name Wash with quantity 2 gives "Wash x 2 x " followed
						// by the price, then a newline.
						sb.append(mOrder.getItems().get(i).getGoods_name() + "" + " x " + mOrder.getItems().get(i).getQty() + " x " + mOrder.getItems().get(i).getPrice()).append("\n");
					}
				}
				if (sb.length() > 0) {
					// Removes only the final newline, so "A\nB\n" becomes "A\nB".
					packages_name = sb.substring(0, sb.length() - 1);
				}
				mTvPackages.setText(packages_name);
			}
			// Amounts are shown in their raw string form after the yuan sign, while the printed
			// receipt passes them through Util.saveDataDecimal with 2.
			mTvConsumeMoney.setText("￥" + String.valueOf(mOrder.getAmount_payable()));
			mTvPayed.setText("￥" + String.valueOf(mOrder.getAmount_payed()));
			if (StringUtil.isEmpty(mOrder.getPay_name())) {
				mLlPaymethodsView.setVisibility(View.GONE);
				mPaymethodsLine.setVisibility(View.GONE);
			} else {
				mLlPaymethodsView.setVisibility(View.VISIBLE);
				mPaymethodsLine.setVisibility(View.VISIBLE);
				mTvPaymethods.setText(mOrder.getPay_name());
			}
			// The screen shows minute precision; the receipts format the same add_time down to
			// seconds.
			String time = TimeUtil.intToFromatTime(mOrder.getAdd_time(), "yyyy-MM-dd HH:mm");
			mTvConsumeTime.setText(time);
			// Shows the staff name alone, or the name followed by the staff account in parentheses
			// after a label.
			if (StringUtil.isEmpty(mOrder.getStaff_account())) {
				mTvOperator.setText(mOrder.getStaff_name());
			} else {
				mTvOperator.setText(mOrder.getStaff_name() + "(工号  " + mOrder.getStaff_account() + ")");
			}
			staff_id = mOrder.getAdd_user();
			// The print button's visibility follows the app-wide bill-print switch in
			// AppVarManager and is set on every fill.
			if (AppVarManager.getInstance().isOpen_billprint()) {
				mLlPrint.setVisibility(View.VISIBLE);
			} else {
				mLlPrint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fallback fill from the locally held bill. BillItem offers no car number, items or payment
	 * method, so those rows are always hidden here. The paid-amount view is not written, so it
	 * keeps any earlier text.
	 */
	private void initBillItemDatas(BillItem mBillItem) {
		if (mBillItem != null) {
			if (StringUtil.isEmpty(mBillItem.getMember_name())) {
				mLlNameView.setVisibility(View.GONE);
				mNameLine.setVisibility(View.GONE);
			} else {
				mLlNameView.setVisibility(View.VISIBLE);
				mNameLine.setVisibility(View.VISIBLE);
				mTvName.setText(mBillItem.getMember_name());
			}
			if (StringUtil.isEmpty(mBillItem.getMember_phone())) {
				mLlPhoneView.setVisibility(View.GONE);
				mPhoneLine.setVisibility(View.GONE);
			} else {
				mLlPhoneView.setVisibility(View.VISIBLE);
				mPhoneLine.setVisibility(View.VISIBLE);
				mTvPhone.setText(mBillItem.getMember_phone());
			}
			mLlCarsnView.setVisibility(View.GONE);
			mCarsnLine.setVisibility(View.GONE);
			if (StringUtil.isEmpty(mBillItem.getMemo())) {
				mLlRemarkView.setVisibility(View.GONE);
				mRemarkLine.setVisibility(View.GONE);
			} else {
				mLlRemarkView.setVisibility(View.VISIBLE);
				mRemarkLine.setVisibility(View.VISIBLE);
				mTvRemark.setText(mBillItem.getMemo());
			}
			mLlPackagesView.setVisibility(View.GONE);
			mPackagesLine.setVisibility(View.GONE);
			// The money value is concatenated in its own string form, with no rounding.
			mTvConsumeMoney.setText("￥" + mBillItem.getMoney());
			mLlPaymethodsView.setVisibility(View.GONE);
			mPaymethodsLine.setVisibility(View.GONE);
			String time = TimeUtil.intToFromatTime(mBillItem.getAdd_time(), "yyyy-MM-dd HH:mm");
			mTvConsumeTime.setText(time);
			if (StringUtil.isEmpty(mBillItem.getLast_user_num())) {
				mTvOperator.setText(mBillItem.getLast_user());
			} else {
				mTvOperator.setText(mBillItem.getLast_user() + "(工号  " + mBillItem.getLast_user_num() + ")");
			}
			// The bill item's numeric staff id is converted to text so both fill paths store
			// staff_id the same way.
			staff_id = String.valueOf(mBillItem.getStaff_id());
			if (AppVarManager.getInstance().isOpen_billprint()) {
				mLlPrint.setVisibility(View.VISIBLE);
			} else {
				mLlPrint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		// Reloading here also refreshes the screen after returning from the phone call or the
		// operator screen.
		super.onResume();
		initRequestDatas();
	}

	@Override
	protected void onDestroy() {
		// Stops any print job still running so it does not touch the finished activity, and
		// releases the printer connection it was using.
		boolean printing = false;
		if (mNonOrderPrintTask != null && mNonOrderPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNonOrderPrintTask.cancel(true);
			printing = true;
		}
		if (mNonBillPrintTask != null && mNonBillPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
			mNonBillPrintTask.cancel(true);
			printing = true;
		}
		// A task that finished normally has already disconnected in onPostExecute. A cancelled
		// AsyncTask skips onPostExecute, so only the cancelled case needs the disconnect here.
		if (printing) {
			PrintDataService.getInstance(NonMemberBillDetialsActivity.this).disConnect();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_nonmemberbilldetials_backview:
				finish();
				break;
			case R.id.activity_nonmemberbilldetials_printview:
				// When BluetoothUtils.canPrint returns false, the tap does nothing here and no
				// dialog is shown.
				if (BluetoothUtils.canPrint(this)) {
					showProgressDiag(getResources().getString(R.string.text_start_print));
					// with a loaded order print the order receipt, otherwise the bill item
					if (mOrder != null) {
						// An unfinished task of the same kind is cancelled before a new one
						// starts, so repeated taps do not run two jobs of that kind at once.
						if (mNonOrderPrintTask != null && mNonOrderPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
							mNonOrderPrintTask.cancel(true);
						}
						mNonOrderPrintTask = new NonOrderPrintTask();
						mNonOrderPrintTask.execute();
					} else {
						if (mNonBillPrintTask != null && mNonBillPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
							mNonBillPrintTask.cancel(true);
						}
						mNonBillPrintTask = new NonBillPrintTask();
						mNonBillPrintTask.execute();
					}
				}
				break;
			case R.id.activity_nonmemberbilldetials_phone:
				// Dials the number currently shown. Intent.ACTION_CALL places the call directly
				// and needs the CALL_PHONE permission.
				if (!StringUtil.isEmpty(mTvPhone.getText().toString())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTvPhone.getText().toString()));
					startActivity(intent);
				}
				break;
			case R.id.activity_nonmemberbilldetials_operator:
				// Without bill permission, tapping the operator does nothing.
				if (AppVarManager.getInstance().isHasBillPermission()) {
					Staff mStaff = new Staff();
					// The Staff sent on carries the fixed id -100 together with staff_id as its
					// string id, and the bill type "005" travels alongside it.
					mStaff.setId(-100L);
					mStaff.setStaff_str_id(staff_id);
					Bundle opt = new Bundle();
					opt.putParcelable("staff", mStaff);
					opt.putString("bill_type", "005");
					Intent operator = new Intent();
					operator.setClass(this, ManagerBillDetialsActivity.class);
					operator.putExtras(opt);
					startActivity(operator);
				}
				break;
		}
	}

	/**
	 * These fields hold the latest task of each kind so that onClick and onDestroy can cancel one
	 * that is still running.
	 */
	private NonOrderPrintTask mNonOrderPrintTask;
	private NonBillPrintTask mNonBillPrintTask;

	/**
	 * Prints the short receipt built from mBillItem: a bold centred store-name title, then the
	 * bill time, amount paid, store phone and address left-aligned. Any exception while connecting
	 * or sending makes doInBackground return false instead of crashing the background thread.
	 */
	private class NonBillPrintTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Connects to the address of the Bluetooth device stored in AppVarManager. All
				// later send calls use this same PrintDataService instance.
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).init(AppVarManager.getInstance().getBluetooth_device().getAddress());

				StringBuffer title = new StringBuffer();
				// Formatting commands go out before the text they affect: reset clears earlier
				// state, then centring and bold apply to the title.
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_RESET);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore().getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).send(title.toString());

				StringBuffer content = new StringBuffer();
				content.append("\n");
				// A missing bill prints time 0 and amount 0 rather than throwing.
				String time = TimeUtil.intToFromatTime(mBillItem == null ? 0 : mBillItem.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
				content.append("消费时间:").append(time).append("\n");
				content.append("实付金额:").append(Util.saveDataDecimal(mBillItem == null ? 0.000 : mBillItem.getMoney().doubleValue(), 2)).append("元").append("\n").append("\n");
				content.append("门店电话:").append(AppVarManager.getInstance().getmStore().getPhone()).append("\n");
				content.append("地址:").append(AppVarManager.getInstance().getmStore().getAddress()).append("\n");

				// The receipt ends with four blank lines.
				content.append("\n").append("\n").append("\n").append("\n");
				// The switch back to left alignment and normal weight must come after the title
				// send and before the body, or the body would print centred and bold.
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_LEFT);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).send(content.toString());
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
			if (datas) {
				Toast.makeText(NonMemberBillDetialsActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtils.canPrint(NonMemberBillDetialsActivity.this)) {
					Toast.makeText(NonMemberBillDetialsActivity.this, String.format(getResources().getString(R.string.text_error_print), AppVarManager.getInstance().getBluetooth_device().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			PrintDataService.getInstance(NonMemberBillDetialsActivity.this).disConnect();
		}
	}

	/**
	 * Prints the fuller receipt built from mOrder: payment method, order id, time, one line per
	 * item, then the total, payable and paid amounts, store phone and address. It uses the same
	 * connect, format and send order as the bill-item receipt.
	 */
	private class NonOrderPrintTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).init(AppVarManager.getInstance().getBluetooth_device().getAddress());

				StringBuffer title = new StringBuffer();
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_RESET);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore().getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).send(title.toString());

				StringBuffer content = new StringBuffer();
				content.append("\n");
				content.append("支付方式:").append(mOrder == null ? "" : mOrder.getPay_name()).append("\n");
				content.append("订单号:").append(mOrder == null ? "" : mOrder.getOrder_id()).append("\n");
				String time = TimeUtil.intToFromatTime(mOrder == null ? 0 : mOrder.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
				content.append("消费时间:").append(time).append("\n");
				if (mOrder != null && !CollectionUtil.isEmpty(mOrder.getItems())) {
					for (int i = 0; i < mOrder.getItems().size(); i++) {
						content.append(mOrder.getItems().get(i).getGoods_name()).append(":");
						content.append(Util.saveDataDecimal(mOrder.getItems().get(i).getPrice(), 2)).append("元");
						content.append(" x ").append(mOrder.getItems().get(i).getQty());
						// The line total is quantity times price computed before formatting. For
						// example, 2 and 15.5 give 31.0, which Util.saveDataDecimal then formats
						// with 2.
						content.append(" = ").append(Util.saveDataDecimal(mOrder.getItems().get(i).getQty() * mOrder.getItems().get(i).getPrice(), 2));
						content.append("元");
						content.append("\n");
					}
					content.append("\n");
				}
				// The three amounts come from different order fields (total, payable, paid), and
				// each falls back to 0 when no order is loaded.
				content.append("消费金额:").append(Util.saveDataDecimal(mOrder == null ? 0.000 : mOrder.getTotal_amount(), 2)).append("元").append("\n");

				content.append("应付金额:").append(Util.saveDataDecimal(mOrder == null ? 0.000 : mOrder.getAmount_payable(), 2)).append("元").append("\n");

				content.append("实付金额:").append(Util.saveDataDecimal(mOrder == null ? 0.000 : mOrder.getAmount_payed(), 2)).append("元").append("\n").append("\n");
				content.append("门店电话:").append(AppVarManager.getInstance().getmStore().getPhone()).append("\n");
				content.append("地址:").append(AppVarManager.getInstance().getmStore().getAddress()).append("\n");

				content.append("\n").append("\n").append("\n").append("\n");
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_LEFT);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
				PrintDataService.getInstance(NonMemberBillDetialsActivity.this).send(content.toString());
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
			if (datas) {
				Toast.makeText(NonMemberBillDetialsActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtils.canPrint(NonMemberBillDetialsActivity.this)) {
					Toast.makeText(NonMemberBillDetialsActivity.this, String.format(getResources().getString(R.string.text_error_print), AppVarManager.getInstance().getBluetooth_device().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			PrintDataService.getInstance(NonMemberBillDetialsActivity.this).disConnect();
		}
	}

}
