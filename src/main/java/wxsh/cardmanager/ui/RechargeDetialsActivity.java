/*
 * Shows one recharge record and lets staff confirm, cancel, reject or resend it. The record
 * arrives as a parcelable extra in onCreate, and every onResume fetches it again by its order id.
 * The reply replaces mRecharges only when it parses with error code 0 and carries an order, and
 * initDatas then redraws every view from mRecharges whether the fetch worked or not. Button taps
 * in onClick call confirmRecharge or resendMessage, whose success callbacks call
 * requestRechargeRecord again so the new status is drawn. Whether the logged-in staff member's id
 * equals the record's trustee id decides which buttons appear and which action a tap sends.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RecordEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.RecordDetialsAdapter;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 充值记录详情
 */
public class RechargeDetialsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 返回键
	 */
	private LinearLayout mLlBack;
	/**
	 * 会员
	 */
	private TextView mTvMember;
	/**
	 * 交易状态
	 */
	private TextView mTvStatus;
	/**
	 * 托管人
	 */
	private TextView mTvDeposit;

	/**
	 * 实际支付金额
	 */
	private TextView mTvMoney;

	/**
	 * 分割线(layout_coupon)
	 */
	private View mCouponLine;
	/**
	 * Coupon row, shown or hidden together with mCouponLine.
	 */
	private LinearLayout mLlCouponView;
	/**
	 * 优惠券金额
	 */
	private TextView mTvCouponMoney;
	/**
	 * 分割线(layout_redbag)
	 */
	private View mRedbagLine;
	/**
	 * Red packet row, shown or hidden together with mRedbagLine.
	 */
	private LinearLayout mLlRedbagView;
	/**
	 * 红包
	 */
	private TextView mTvRedbagMoney;
	/**
	 * 分割线(layout_payabled)
	 */
	private View mPayabledLine;
	/**
	 * Payable amount row; initDatas never hides it.
	 */
	private LinearLayout mLlPayabledView;

	/**
	 * 应支付金额
	 */
	private TextView mTvPayabledMoney;
	/**
	 * 分割线(layout_integral)
	 */
	private View mIntegralLine;
	/**
	 * Free integral row, shown or hidden together with mIntegralLine.
	 */
	private LinearLayout mLlIntegralView;

	/**
	 * 免费积分
	 */
	private TextView mTvIntegralNum;
	/**
	 * 充值时间
	 */
	private TextView mTvTime;
	/**
	 * 支付方式
	 */
	private TextView mTvPayMethods;

	/**
	 * 分割线(layout_paymethods)
	 */
	private View mPayMethodsLine;
	/**
	 * 支付方式 容器
	 */
	private LinearLayout mLlPayMethodsView;

	/**
	 * 操作员
	 */
	private TextView mTvPeople;
	/**
	 * 充值编码
	 */
	private TextView mTvBill;

	/**
	 * 备注
	 */
	private TextView mTvRemark;
	/**
	 * Remark row, hidden when the record has no memo.
	 */
	private LinearLayout mLlRemarkView;

	/**
	 * 套餐列表
	 */
	private ListView mLvPackages;
	/**
	 * 适配器
	 */
	private RecordDetialsAdapter mRecordDetialsAdapter;
	/**
	 * 按钮，取消
	 */
	private Button mBtnCancel;
	/**
	 * 按钮，确定
	 */
	private Button mBtnConfirm;
	/**
	 * 底部视图
	 */
	private LinearLayout mLlBottomView;

	/**
	 * 充值记录
	 */
	private Recharges mRecharges;

	/**
	 * mRecharges must come from the "recharges" extra here, because requestRechargeRecord, run
	 * from onResume right after, reads its order id directly; opening this screen without that
	 * extra is outside what the code handles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargedetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mRecharges = bundle.getParcelable("recharges");
		}
		// initView must run first, since initListener attaches listeners to the views it looks up.
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Every view is looked up once here; later code only changes text and visibility on these
		// references.
		mLlBack = (LinearLayout) findViewById(R.id.activity_rechargedetials_backview);
		mTvMember = (TextView) findViewById(R.id.activity_rechargedetials_member);
		mTvStatus = (TextView) findViewById(R.id.activity_rechargedetials_status);
		mTvDeposit = (TextView) findViewById(R.id.activity_rechargedetials_desposit);
		mTvMoney = (TextView) findViewById(R.id.activity_rechargedetials_money);
		mCouponLine = findViewById(R.id.activity_rechargedetials_couponline);
		mLlCouponView = (LinearLayout) findViewById(R.id.activity_rechargedetials_couponview);
		mTvCouponMoney = (TextView) findViewById(R.id.activity_rechargedetials_coupon);
		mRedbagLine = findViewById(R.id.activity_rechargedetials_redbagline);
		mLlRedbagView = (LinearLayout) findViewById(R.id.activity_rechargedetials_redbagview);
		mTvRedbagMoney = (TextView) findViewById(R.id.activity_rechargedetials_redbag);
		mPayabledLine = findViewById(R.id.activity_rechargedetials_payabledline);
		mLlPayabledView = (LinearLayout) findViewById(R.id.activity_rechargedetials_payabledview);
		mTvPayabledMoney = (TextView) findViewById(R.id.activity_rechargedetials_payabled);
		mIntegralLine = findViewById(R.id.activity_rechargedetials_integralline);
		mLlIntegralView = (LinearLayout) findViewById(R.id.activity_rechargedetials_integralview);
		mTvIntegralNum = (TextView) findViewById(R.id.activity_rechargedetials_integral);
		mTvTime = (TextView) findViewById(R.id.activity_rechargedetials_time);

		mTvPayMethods = (TextView) findViewById(R.id.activity_rechargedetials_paymethods);
		mPayMethodsLine = findViewById(R.id.activity_rechargedetials_paymethodsline);
		mLlPayMethodsView = (LinearLayout) findViewById(R.id.activity_rechargedetials_paymethodsview);

		mTvPeople = (TextView) findViewById(R.id.activity_rechargedetials_people);
		mTvBill = (TextView) findViewById(R.id.activity_rechargedetials_bill);
		mLlRemarkView = (LinearLayout) findViewById(R.id.activity_rechargedetials_remarkview);
		mTvRemark = (TextView) findViewById(R.id.activity_rechargedetials_remark);
		mLvPackages = (ListView) findViewById(R.id.activity_rechargedetials_listview);
		mBtnCancel = (Button) findViewById(R.id.activity_rechargedetials_cancel);
		mBtnConfirm = (Button) findViewById(R.id.activity_rechargedetials_confirm);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_rechargedetials_bottomview);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// All four click targets route to onClick, which tells them apart by view id; list rows
		// get their listener in initAdapterDatas.
		mLlBack.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mTvMember.setOnClickListener(this);
	}

	/**
	 * 请求充值详情数据
	 */
	private void requestRechargeRecord() {
		// Both callbacks below close this dialog.
		showProgressDiag(getResources().getString(R.string.progress_loading));
		RequestBuilder builder = RequestBuilder.getInstance();
		// The order id comes from whatever mRecharges holds now: the extra on the first resume,
		// the last fetched copy after that.
		Http.getInstance(this).getData(builder.getRechargeRecord(mRecharges.getRcorder_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						Gson gson = new Gson();
						try {
							DataEntity<RecordEntity<Recharges>> mDataEntity = gson.fromJson(response,
									new TypeToken<DataEntity<RecordEntity<Recharges>>>() {
									}.getType());
							// Only a complete, error-free reply replaces the record. With error
							// code 1, for example, the copy already held is kept and drawn again.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null
									&& mDataEntity.getData().getRcorder() != null) {
								mRecharges = mDataEntity.getData().getRcorder();
							}
							// The redraw runs even when the record was not replaced, so the screen
							// always reflects mRecharges.
							initDatas();
						} catch (Exception e) {
							// A parse failure still draws the held record before showing the
							// message.
							initDatas();
							e.printStackTrace();
							Toast.makeText(RechargeDetialsActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						// A request error draws the held record, then closes the dialog and shows
						// the server text.
						initDatas();
						cancelProgressDiag();
						Toast.makeText(RechargeDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// With no record, nothing is drawn and the views keep their layout defaults.
		if (mRecharges != null) {
			// The label is reset on each redraw because the status 3 branch can switch it to the
			// "again" text and the same button is reused.
			mBtnConfirm.setText(getResources().getString(R.string.text_confirm));
			if (StringUtil.isEmpty(mRecharges.getMember_name())) {
				mTvMember.setVisibility(View.GONE);

			} else {
				/* 会员信息 */
				mTvMember.setVisibility(View.VISIBLE);
				String name = mRecharges.getMember_name();
				if (!StringUtil.isEmpty(mRecharges.getMember_phone())) {
					// With name "Wang" and phone "123" the text becomes "Wang( 123 )"; without a
					// phone only the name is shown.
					name = name + "( " + mRecharges.getMember_phone() + " )";
				}
				mTvMember.setText(name);
			}
			// Status codes: 1 waiting, 3 resend, 2 confirmed, 4 cancelled, 5 rejected. Only 1 and
			// 3 show the bottom bar; any other value changes neither the status text nor the bar.
			if (mRecharges.getStatus() == 1) { // 等待确认
				mTvStatus.setText("等待确认");
				mTvStatus.setTextColor(getResources().getColor(R.color.color_orange));
				mLlBottomView.setVisibility(View.VISIBLE);
				// While waiting, only the trustee sees the confirm button. The cancel button stays
				// for everyone, and onClick turns its tap into a cancel for the trustee or a
				// reject for others.
				if (mRecharges.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId()) {
					mBtnConfirm.setVisibility(View.VISIBLE);
				} else {
					mBtnConfirm.setVisibility(View.GONE);
				}
			} else if (mRecharges.getStatus() == 3) { // 重新发送
				mTvStatus.setText("重新发送");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.VISIBLE);
				// In the resend state the confirm button is always visible: the trustee gets the
				// confirm label and a tap confirms, anyone else gets the "again" label and a tap
				// resends.
				mBtnConfirm.setVisibility(View.VISIBLE);
				if (mRecharges.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId()) { // 托管
					mBtnConfirm.setText(getResources().getString(R.string.text_confirm));
				} else {
					mBtnConfirm.setText(getResources().getString(R.string.text_again));
				}
			} else if (mRecharges.getStatus() == 2) { // 已确认
				mTvStatus.setText("已确认");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.GONE);
			} else if (mRecharges.getStatus() == 4) { // 已取消
				mTvStatus.setText("已取消");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.GONE);
			} else if (mRecharges.getStatus() == 5) { // 已拒绝
				mTvStatus.setText("已拒绝");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.GONE);
			}

			if (StringUtil.isEmpty(mRecharges.getTrustee())) {
				mTvDeposit.setVisibility(View.GONE);
			} else {
				mTvDeposit.setVisibility(View.VISIBLE);
				String despositdesc = String.format(getResources().getString(R.string.deposit_operator),
						mRecharges.getTrustee());
				SpannableString ss = new SpannableString(despositdesc);
				// The colored span covers characters 8 to 8 plus the trustee name length, so the
				// template's text before its placeholder must be exactly eight characters long.
				// Trustee "Zhang" (5 characters) colors positions 8 to 12, with 13 as the
				// exclusive end.
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0ec2f6")), 8, 8 + mRecharges.getTrustee().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvDeposit.setText(ss);
			}

			// The staff account is appended in brackets only when present; otherwise just the name
			// is shown.
			if (StringUtil.isEmpty(mRecharges.getStaff_account())) {
				mTvPeople.setText(mRecharges.getStaff_name());
			} else {
				mTvPeople.setText(mRecharges.getStaff_name() + "(工号  " + mRecharges.getStaff_account() + ")");
			}

			// Coupon, red packet and free integral rows each hide together with their divider when
			// the value is 0, so zero amounts never appear as rows.
			if (mRecharges.getTicket_money() == 0) {// 没有优惠券
				mCouponLine.setVisibility(View.GONE);
				mLlCouponView.setVisibility(View.GONE);
			} else {
				mCouponLine.setVisibility(View.VISIBLE);
				mLlCouponView.setVisibility(View.VISIBLE);
				mTvCouponMoney.setText(String.format(getResources().getString(R.string.text_unit_money),
						mRecharges.getTicket_money()));
			}

			if (mRecharges.getRedpacket_money() == 0) {// 没有红包
				mRedbagLine.setVisibility(View.GONE);
				mLlRedbagView.setVisibility(View.GONE);
			} else {
				mRedbagLine.setVisibility(View.VISIBLE);
				mLlRedbagView.setVisibility(View.VISIBLE);
				mTvRedbagMoney.setText(String.format(getResources().getString(R.string.text_unit_money),
						mRecharges.getRedpacket_money()));
			}
			// The payable amount is shown even when it is 0, unlike the optional rows around it.
			mTvPayabledMoney.setText(String.format(getResources().getString(R.string.text_unit_money),
					mRecharges.getMoney_payabled()));

			if (mRecharges.getFree_integral() == 0) {
				mLlIntegralView.setVisibility(View.GONE);
				mIntegralLine.setVisibility(View.GONE);
			} else {
				mLlIntegralView.setVisibility(View.VISIBLE);
				mIntegralLine.setVisibility(View.VISIBLE);
				mTvIntegralNum.setText(String.valueOf(mRecharges.getFree_integral()));
			}

			/* 充值编码 */

			if (StringUtil.isEmpty(mRecharges.getRcorder_id())) {
				// Without an order id the bill text is hidden; the rest of the screen is still
				// drawn.
				mTvBill.setVisibility(View.GONE);
			} else {
				mTvBill.setVisibility(View.VISIBLE);
				mTvBill.setText(mRecharges.getRcorder_id());
			}

			/* 备注 */

			if (StringUtil.isEmpty(mRecharges.getMemo())) {
				mLlRemarkView.setVisibility(View.GONE);
			} else {
				mLlRemarkView.setVisibility(View.VISIBLE);
				mTvRemark.setText(mRecharges.getMemo());
			}

			if (StringUtil.isEmpty(mRecharges.getPay_name())) { // 支付方式
				mPayMethodsLine.setVisibility(View.GONE);
				mLlPayMethodsView.setVisibility(View.GONE);
			} else {
				mPayMethodsLine.setVisibility(View.VISIBLE);
				mLlPayMethodsView.setVisibility(View.VISIBLE);
				mTvPayMethods.setText(mRecharges.getPay_name());
			}

			// The total is shown with a plain yuan sign prefix, not through the text_unit_money
			// template used by the other amounts.
			mTvMoney.setText("￥" + String.valueOf(mRecharges.getTotal_money()));
			// add_time is an integer timestamp that TimeUtil turns into text with the given
			// pattern.
			String time = TimeUtil.intToFromatTime(mRecharges.getAdd_time(), "yyyy-MM-dd HH:mm");
			mTvTime.setText(time);
			// The package list is filled last, from the same record.
			initAdapterDatas();
		}
	}

	/**
	 * 给adapter赋值
	 */
	private void initAdapterDatas() {
		// An empty or missing item list drops the previous adapter so no old rows stay shown. Item
		// clicks are wired only once the list has data.
		if (!CollectionUtil.isEmpty(mRecharges.getItems())) {
			// The adapter is built on the first non-empty list; later redraws only pass it the new
			// items.
			if (mRecordDetialsAdapter == null) {
				mRecordDetialsAdapter = new RecordDetialsAdapter(this, mRecharges.getItems());
				mLvPackages.setAdapter(mRecordDetialsAdapter);
			} else {
				mRecordDetialsAdapter.setDatas(mRecharges.getItems());
			}
			// Row clicks index into mRecharges.getItems(), the same list the adapter shows, so
			// positions line up.
			mLvPackages.setOnItemClickListener(this);
		} else {
			mRecordDetialsAdapter = null;
			mLvPackages.setAdapter(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first fetch and draw happen here rather than in onCreate, so returning from the
		// package editor or a phone call reloads the record.
		requestRechargeRecord();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_rechargedetials_backview:
			// When this is the only activity on the stack, the login screen is started before
			// finishing.
			if (ActivityStack.getInstance().size() == 1) {
				Intent i = new Intent();
				i.setClass(this, LoginActivity.class);
				startActivity(i);
			}
			finish();
			break;

		case R.id.activity_rechargedetials_member: // 拨打电话
			if (!StringUtil.isEmpty(mRecharges.getMember_phone())) {
				// ACTION_CALL places the call without a dialer step, which on Android needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mRecharges.getMember_phone()));
				startActivity(intent);
			}
			break;
		case R.id.activity_rechargedetials_cancel: // 取消和拒绝
			if (mRecharges.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId()) {
				// For the trustee, opertype 1 sends this as a cancel; for anyone else, opertype 2
				// sends it as a reject. Both use status 4.
				confirmRecharge(mRecharges.getRcorder_id(), 4, 1);
			} else {
				confirmRecharge(mRecharges.getRcorder_id(), 4, 2);
			}
			break;
		case R.id.activity_rechargedetials_confirm: // 确认
			if (mRecharges.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId()) {
				// The trustee confirms with status 2 whatever the current status. For others, a
				// tap acts only in the resend state; in other states it does nothing.
				confirmRecharge(mRecharges.getRcorder_id(), 2, 1);
			} else if (mRecharges.getStatus() == 3) {
				resendMessage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重新发送充值确认消息
	 */
	private void resendMessage() {
		// This dialog is closed by both callbacks below.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		RequestBuilder builder = RequestBuilder.getInstance();
		// The request carries the order id, the fixed code "004" and the record's vip id.
		Http.getInstance(this).getData(
				builder.getResendMsg(mRecharges.getRcorder_id(), "004", mRecharges.getVip_id()),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						Gson gson = new Gson();
						try {
							BaseEntity mBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
							}.getType());
							// On success the record is reloaded so the new status and buttons
							// appear. A non-zero error code shows a toast and no redraw.
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
								// On success the record is fetched again, which redraws status and
								// buttons.
								requestRechargeRecord();
							} else {
								Toast.makeText(RechargeDetialsActivity.this, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A parse failure redraws the held record and shows the error message.
							initDatas();
							e.printStackTrace();
							Toast.makeText(RechargeDetialsActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						// A request error draws the held record, then closes the dialog and shows
						// the server text.
						initDatas();
						cancelProgressDiag();
						Toast.makeText(RechargeDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 确认或者取消充值记录。type: 4 已取消, 2 已确认; opertype: 1 操作确认, 2 操作拒绝
	 * 
	 * @param rcorder_id
	 *            充值编码
	 * @param type
	 *            状态
	 * @param opertype
	 *            执行开关
	 */
	private void confirmRecharge(String rcorder_id, int type, int opertype) {
		// This dialog is closed by both callbacks below.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		RequestBuilder builder = RequestBuilder.getInstance();
		// The builder takes opertype first, then the order id, then the target status, which
		// differs from this method's parameter order.
		Http.getInstance(this).getData(builder.getConfirmRechargeMsg(opertype, rcorder_id, type),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						Gson gson = new Gson();
						try {
							BaseEntity mBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
							}.getType());
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
								// The reload after success is what makes the new status and the
								// hidden or shown buttons appear.
								requestRechargeRecord();
							} else {
								// A non-zero error code leaves the screen as it was and only shows
								// a toast.
								Toast.makeText(RechargeDetialsActivity.this, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							initDatas();
							e.printStackTrace();
							Toast.makeText(RechargeDetialsActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						initDatas();
						cancelProgressDiag();
						// A request error draws the held record again and shows the server text.
						Toast.makeText(RechargeDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Bundle bundle = new Bundle();
		Packages mPackages = new Packages();
		// Only the package id of the clicked item is copied; PackagesEditActivity receives this
		// otherwise empty Packages under the "packages" key.
		mPackages.setId(mRecharges.getItems().get(position).getPackage_id());
		bundle.putParcelable("packages", mPackages);
		Intent intent = new Intent();
		intent.setClass(this, PackagesEditActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
