/*
 * Shows one checkout order, taken from the launching intent under "order" and reloaded from the
 * server on every onResume. The screen shows its status, amounts, coupon and red-packet rows, and
 * its items grouped by package into mListDatas for the list adapter. The staff member who is the
 * order's trustee can confirm, after a pay-password check through PayPwdFragment or LockPopWindow,
 * or cancel; other staff resend or cancel. The field type carries the chosen status from the click
 * into these asynchronous callbacks. A receipt can be printed over Bluetooth by PrintTask, using a
 * copy of mListDatas and the member record fetched once in onCreate.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.OrderEntity;
import wxsh.cardmanager.beans.staticbean.VipEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.PayPwdFragment;
import wxsh.cardmanager.ui.fragment.updata.adapter.CheckoutItemViewAdapter;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.bluetooth.PrintDataService;
import wxsh.cardmanager.view.MyListView;
import wxsh.cardmanager.view.popuwindows.LockPopWindow;

/**
 * Handles its own view clicks and the password callbacks below, so the popup and fragment it
 * creates report straight back to this activity.
 */
public class CheckOutDetialsActivity extends BaseActivity implements View.OnClickListener,LockPopWindow.LockCallBackListener,PayPwdFragment.CallBackPayPwdListener
{
	/**
	 * Created lazily by initLockPopWindow and reused; every password callback path dismisses it if
	 * it exists.
	 */
	private LockPopWindow mLockPopWindow;
	private LinearLayout mLlBack;
	private LinearLayout mLlPrint;
	/**
	 * Starts as the intent copy and is replaced by the server copy when requestCheckoutRecord gets
	 * a valid response; most methods below assume it is non-null.
	 */
	private Order mOrder;
	private CheckoutItemViewAdapter mCheckoutItemViewAdapter;
	/**
	 * Rebuilt by initAdapterDatas with one Order per package group, handed to the adapter and
	 * copied by PrintTask.
	 */
	public List<Order> mListDatas = new ArrayList<Order>();
	private MyListView mLvOrder;
	private TextView mTvDeposit;
	private TextView mTvMoneyPayAble;
	private TextView mTvMoneyPayed;
	private TextView mTvCouponMoney;
	private TextView mTvRedbagMoney;
	private TextView mTvTime;
	private TextView mTvPeople;
	private TextView mTvBill;
	private TextView mTvPayMethods;
	private TextView mTvMember;
	private TextView mTvStatus;
	private LinearLayout mLlRemarkView;
	private LinearLayout mLlPayMethodsView;
	private LinearLayout mLlRedbagView;
	private LinearLayout mLlCouponView;
	private View mRedbagLine;
	private View mPayMethodsLine;
	private View mCouponLine;
	private TextView mTvRemark;
	private LinearLayout mLlBottomView;
	private Button mBtnCancel;
	private Button mBtnConfirm;
	private TextView mTvBillType;
	/**
	 * At most one print job is kept; starting a new one cancels any unfinished earlier task.
	 */
	private PrintTask mPrintTask;
	/**
	 * Stays null if the member request fails, in which case the receipt prints empty card type and
	 * card number.
	 */
	private Vips mVips;
	/**
	 * Status code sent by confirmCheckOut: cancel sets 4 and trustee confirm sets 2, and the value
	 * set at click time is what onSuccess, onConfirmPwd and setPayPassword later send.
	 */
	private int type = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutdetials);
		// Extras may be absent, which leaves mOrder null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mOrder = bundle.getParcelable("order");
		}
		initView();
		initListener();
		// The member lookup runs once, using the vip id of the intent order; the order details are
		// rendered later by onResume, which follows onCreate.
		requestMemberDatas();
	}

	/**
	 * Must run before initListener and any rendering, because both use these view fields.
	 */
	public void initView()
	{
		mLlBack = (LinearLayout) findViewById(R.id.activity_checkoutdetials_backview);
		mLlPrint = (LinearLayout) findViewById(R.id.activity_checkoutdetials_printview);
		mTvMember = (TextView) findViewById(R.id.activity_checkoutdetials_member);
		mTvStatus = (TextView) findViewById(R.id.activity_checkoutdetials_status);
		mTvDeposit = (TextView) findViewById(R.id.activity_checkoutdetials_desposit);
		mTvMoneyPayAble = (TextView) findViewById(R.id.activity_checkoutdetials_money_payable);
		mTvMoneyPayed = (TextView) findViewById(R.id.activity_checkoutdetials_money_payed);
		mCouponLine = findViewById(R.id.activity_checkoutdetials_couponline);
		mLlCouponView = (LinearLayout) findViewById(R.id.activity_checkoutdetials_couponview);
		mTvCouponMoney = (TextView) findViewById(R.id.activity_checkoutdetials_coupon);
		mRedbagLine = findViewById(R.id.activity_checkoutdetials_redbagline);
		mLlRedbagView = (LinearLayout) findViewById(R.id.activity_checkoutdetials_redbagview);
		mTvRedbagMoney = (TextView) findViewById(R.id.activity_checkoutdetials_redbag);
		mTvTime = (TextView) findViewById(R.id.activity_checkoutdetials_time);
		mTvPeople = (TextView) findViewById(R.id.activity_checkoutdetials_people);
		mTvPayMethods = (TextView) findViewById(R.id.activity_checkoutdetials_paymethods);
		mPayMethodsLine = findViewById(R.id.activity_checkoutdetials_paymethodsline);
		mLlPayMethodsView = (LinearLayout) findViewById(R.id.activity_checkoutdetials_paymethodsview);
		mTvBillType = (TextView) findViewById(R.id.activity_checkoutdetials_type);
		mTvBill = (TextView) findViewById(R.id.activity_checkoutdetials_bill);
		mLlRemarkView = (LinearLayout) findViewById(R.id.activity_checkoutdetials_remarkview);
		mTvRemark = (TextView) findViewById(R.id.activity_checkoutdetials_remark);
		mLvOrder = (MyListView) findViewById(R.id.activity_checkoutdetials_listview);
		mBtnCancel = (Button) findViewById(R.id.activity_checkoutdetials_cancel);
		mBtnConfirm = (Button) findViewById(R.id.activity_checkoutdetials_confirm);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_checkoutdetials_bottomview);
	}

	private void initListener()
	{
		mLlBack.setOnClickListener(this);
		mLlPrint.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mTvMember.setOnClickListener(this);
	}

	/**
	 * Fetches the order by id behind a progress dialog; every outcome ends in initDatas, so the
	 * screen always shows the newest order known, either the server copy or the current mOrder.
	 */
	private void requestCheckoutRecord()
	{
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(RequestBuilder.getInstance().getCheckoutRecord(mOrder.getOrder_id()), new RequestListener.OnResponseListener<String>()
		{
			@Override
			public void responseSuccess(String response)
			{
				cancelProgressDiag();
				try
				{
					DataEntity<OrderEntity<Order>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<OrderEntity<Order>>>()
					{
					}.getType());
					if((mDataEntity != null) && (mDataEntity.getErrorCode() == 0))
					{
						if((mDataEntity.getData() != null) && (mDataEntity.getData().getOrder() != null))
						{
							mOrder = mDataEntity.getData().getOrder();
						}
					}
					// Also reached when errorCode is nonzero or data is missing, and then the
					// existing mOrder is rendered again.
					initDatas();
				}
				catch(Exception e)
				{
					initDatas();
					e.printStackTrace();
					Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response)
			{
				// A network error still renders the order already held, so the screen is not left
				// blank.
				initDatas();
				cancelProgressDiag();
				Toast.makeText(CheckOutDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Does nothing while mOrder is null; otherwise it sets every row's visibility and text from
	 * mOrder and then rebuilds the list.
	 */
	private void initDatas()
	{
		if(mOrder != null)
		{
			// The print entry depends on a global setting, not on this order.
			if(AppVarManager.getInstance().isOpen_billprint())
			{
				mLlPrint.setVisibility(View.VISIBLE);
			}else
			{
				mLlPrint.setVisibility(View.GONE);
			}
			// The label is reset on every render because the status-3 branch may change it, and a
			// later render must not keep that old label.
			mBtnConfirm.setText(getResources().getString(R.string.text_confirm));
			if(StringUtil.isEmpty(mOrder.getMember_name()))
			{
				mTvMember.setVisibility(View.GONE);
			}else
			{
				mTvMember.setVisibility(View.VISIBLE);
				String name = mOrder.getMember_name();
				// Appends the phone in parentheses, for example name "A" and phone "123" become
				// "A( 123 )".
				if(!StringUtil.isEmpty(mOrder.getMember_phone()))
				{
					name = name + "( " + mOrder.getMember_phone() + " )";
				}
				mTvMember.setText(name);
			}
			// Status 1 shows the bottom buttons with confirm only for the trustee; status 3 shows
			// them and switches the confirm label by trustee; statuses 2 and 4 hide them; any
			// other value leaves the views as the last render or the layout left them.
			if(mOrder.getStatus() == 1)
			{
				mTvStatus.setText("等待确认");
				mTvStatus.setTextColor(getResources().getColor(R.color.color_orange));
				mLlBottomView.setVisibility(View.VISIBLE);
				// The trustee is identified by comparing the order's trustee id with the logged-in
				// staff id, so getmStaff must be set.
				if(mOrder.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId())
				{
					mBtnConfirm.setVisibility(View.VISIBLE);
				}else
				{
					mBtnConfirm.setVisibility(View.GONE);
				}
			}else if(mOrder.getStatus() == 3)
			{
				mTvStatus.setText("重新发送");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.VISIBLE);
				if(mOrder.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId())
				{
					mBtnConfirm.setText(getResources().getString(R.string.text_confirm));
				}else
				{
					mBtnConfirm.setText(getResources().getString(R.string.text_again));
				}
			}else if(mOrder.getStatus() == 2)
			{
				mTvStatus.setText("已确认");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.GONE);
			}else if(mOrder.getStatus() == 4)
			{
				mTvStatus.setText("已取消");
				mTvStatus.setTextColor(getResources().getColor(R.color.text_grey));
				mLlBottomView.setVisibility(View.GONE);
			}
			if(StringUtil.isEmpty(mOrder.getTrustee()))
			{
				mTvDeposit.setVisibility(View.GONE);
			}else
			{
				mTvDeposit.setVisibility(View.VISIBLE);
				String despositdesc = String.format(getResources().getString(R.string.deposit_operator), mOrder.getTrustee());
				SpannableString ss = new SpannableString(despositdesc);
				// Highlights the trustee name from offset 8 for the name's length; a 3-character
				// name colours characters 8 to 10 and leaves the rest of the formatted text plain.
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0ec2f6")), 8, 8 + mOrder.getTrustee().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvDeposit.setText(ss);
			}

			if(StringUtil.isEmpty(mOrder.getPay_name()))
			{
				mPayMethodsLine.setVisibility(View.GONE);
				mLlPayMethodsView.setVisibility(View.GONE);
			}else
			{
				mPayMethodsLine.setVisibility(View.VISIBLE);
				mLlPayMethodsView.setVisibility(View.VISIBLE);
				mTvPayMethods.setText(mOrder.getPay_name());
			}
			// The bill-type label stays hidden while its text and colour are still set; any type
			// other than 1 or 2 gets the same text and colour as type 0.
			mTvBillType.setVisibility(View.GONE);
			if(mOrder.getType() == 0)
			{
				mTvBillType.setText("正常消费");
				mTvBillType.setTextColor(getResources().getColor(R.color.text_grey));
			}else if(mOrder.getType() == 1)
			{
				mTvBillType.setText("签单");
				mTvBillType.setTextColor(getResources().getColor(R.color.blue_grass));
			}else if(mOrder.getType() == 2)
			{
				mTvBillType.setText("免单");
				mTvBillType.setTextColor(getResources().getColor(R.color.blue_grass));
			}else
			{
				mTvBillType.setText("正常消费");
				mTvBillType.setTextColor(getResources().getColor(R.color.text_grey));
			}
			// The staff account, when present, is appended after the name in parentheses.
			if(StringUtil.isEmpty(mOrder.getStaff_account()))
			{
				mTvPeople.setText(mOrder.getStaff_name());
			}else
			{
				mTvPeople.setText(mOrder.getStaff_name() + "(工号  " + mOrder.getStaff_account() + ")");
			}
			if(StringUtil.isEmpty(mOrder.getOrder_id()))
			{
				mTvBill.setVisibility(View.GONE);
			}else
			{
				mTvBill.setVisibility(View.VISIBLE);
				mTvBill.setText(mOrder.getOrder_id());
			}
			if(StringUtil.isEmpty(mOrder.getMemo()))
			{
				mLlRemarkView.setVisibility(View.GONE);
			}else
			{
				mLlRemarkView.setVisibility(View.VISIBLE);
				mTvRemark.setText(mOrder.getMemo());
			}

			// Amounts are concatenated as-is after the currency sign, without the two-decimal
			// formatting the receipt applies.
			mTvMoneyPayAble.setText("￥" + mOrder.getAmount_payable());
			mTvMoneyPayed.setText("￥" + mOrder.getAmount_payed());
			// A zero ticket or red-packet amount hides both the row and its divider line.
			if(mOrder.getTicket_money() == 0)
			{
				mCouponLine.setVisibility(View.GONE);
				mLlCouponView.setVisibility(View.GONE);
			}else
			{
				mCouponLine.setVisibility(View.VISIBLE);
				mLlCouponView.setVisibility(View.VISIBLE);
				mTvCouponMoney.setText(String.format(getResources().getString(R.string.text_unit_money), mOrder.getTicket_money()));
			}
			if(mOrder.getRedpacket_money() == 0)
			{
				mRedbagLine.setVisibility(View.GONE);
				mLlRedbagView.setVisibility(View.GONE);
			}else
			{
				mRedbagLine.setVisibility(View.VISIBLE);
				mLlRedbagView.setVisibility(View.VISIBLE);
				mTvRedbagMoney.setText(String.format(getResources().getString(R.string.text_unit_money), mOrder.getRedpacket_money()));
			}
			// Shown to the minute here; the receipt prints the same time with seconds.
			String time = TimeUtil.intToFromatTime(mOrder.getAdd_time(), "yyyy-MM-dd HH:mm");
			mTvTime.setText(time);
			initAdapterDatas();
		}
	}

	/**
	 * Groups items under packages by matching both rcorder_id and recharge_id. For example,
	 * packages P1(A,5) and P2(B,7) with items i1(A,5), i2(B,7) and i3(A,5) give two groups: P1
	 * with [i1, i3] and P2 with [i2]. Items matching no package are left out, and a package
	 * matching no item gives a group with no items and no name.
	 */
	private void initAdapterDatas()
	{
		mListDatas.clear();
		if(!CollectionUtil.isEmpty(mOrder.getPackages()))
		{
			// When packages exist, getItems() must be non-null because its size is read for each
			// package.
			for(int i = 0 ; i < mOrder.getPackages().size() ; i ++)
			{
				List<Order.Item> mItemsDatas = new ArrayList<Order.Item>();
				mItemsDatas.clear();
				Order order = new Order();
				for(int j = 0 ; j < mOrder.getItems().size() ; j ++)
				{
					// Uses equals on the package's rcorder_id, so that id must be non-null;
					// recharge ids are compared with ==.
					if(mOrder.getPackages().get(i).getRcorder_id().equals(mOrder.getItems().get(j).getRcorder_id()) && mOrder.getPackages().get(i).getRecharge_id() == mOrder.getItems().get(j).getRecharge_id())
					{
						// Overwrites the matched item's own type with the package type, which
						// changes the items held inside mOrder.
						mOrder.getItems().get(j).setType(mOrder.getPackages().get(i).getType());
						mItemsDatas.add(mOrder.getItems().get(j));
						order.setPackage_name(mOrder.getPackages().get(i).getPackage_name());
						order.setOrder_type(mOrder.getPackages().get(i).getType());
					}
				}
				order.setItems(mItemsDatas);
				mListDatas.add(order);
			}
		}else if(!CollectionUtil.isEmpty(mOrder.getItems()))
		{
			List<Order.Item> mItemsDatas = new ArrayList<Order.Item>();
			mItemsDatas.clear();
			Order order = new Order();
			order.setOrder_type("007");
			order.setPackage_name("无套餐消费");
			for(int i = 0 ; i < mOrder.getItems().size() ; i ++)
			{
				mOrder.getItems().get(i).setType("007");
				mItemsDatas.add(mOrder.getItems().get(i));
			}
			order.setItems(mItemsDatas);
			mListDatas.add(order);
		}
		initAdapter();
	}

	private void initAdapter()
	{
		// When the list is empty the adapter is neither created nor updated.
		if(!CollectionUtil.isEmpty(mListDatas))
		{
			if(mCheckoutItemViewAdapter == null)
			{
				mCheckoutItemViewAdapter = new CheckoutItemViewAdapter(mListDatas);
				mLvOrder.setAdapter(mCheckoutItemViewAdapter);
			}else
			{
				mCheckoutItemViewAdapter.setDatas(mListDatas);
			}
		}
	}

	/**
	 * Runs only when BluetoothUtils.canPrint allows it; the progress dialog opened here is closed
	 * in PrintTask.onPostExecute.
	 */
	private void printCheckoutDetials()
	{
		//打印结算单
		if(BluetoothUtils.canPrint(this))
		{
			showProgressDiag(getResources().getString(R.string.text_start_print));
			if((mPrintTask != null) && (mPrintTask.getStatus() != AsyncTask.Status.FINISHED))
			{
				mPrintTask.cancel(true);
			}
			mPrintTask = new PrintTask();
			mPrintTask.execute();
		}
	}

	/**
	 * A network error is ignored, and a parse failure only shows a toast; in both cases mVips
	 * keeps its previous value.
	 */
	private void requestMemberDatas()
	{
		Http.getInstance(this).getData(RequestBuilder.getInstance().getMemberDatas(mOrder.getVip_id()), new RequestListener.OnResponseListener<String>()
		{
			@Override
			public void responseSuccess(String response)
			{
				try
				{
					DataEntity<VipEntity<Vips>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<VipEntity<Vips>>>()
					{
					}.getType());
					if((mDataEntity != null) && (mDataEntity.getErrorCode() == 0))
					{
						if((mDataEntity.getData() != null) && (mDataEntity.getData().getVip() != null))
						{
							mVips = mDataEntity.getData().getVip();
						}
					}
				}
				catch(Exception e)
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response)
			{
			}
		});
	}

	/**
	 * Reloads on every resume, so the screen is fresh after returning from SetPayPwdActivity or
	 * ForgetPayPwdActivity.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		requestCheckoutRecord();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling here lets PrintTask.onCancelled disconnect the printer, because this task is
		// still mPrintTask.
		if((mPrintTask != null) && (mPrintTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			mPrintTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.activity_checkoutdetials_backview:
				// When this is the only activity on the stack, LoginActivity is started first so
				// that a screen remains after finish.
				if(ActivityStack.getInstance().size() == 1)
				{
					Intent i = new Intent();
					i.setClass(this, LoginActivity.class);
					startActivity(i);
				}
				finish();
				break;
			case R.id.activity_checkoutdetials_printview:
				printCheckoutDetials();
				break;
			case R.id.activity_checkoutdetials_member:
				if(!StringUtil.isEmpty(mOrder.getMember_phone()))
				{
					// ACTION_CALL places the call straight away rather than opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mOrder.getMember_phone()));
					startActivity(intent);
				}
				break;
			case R.id.activity_checkoutdetials_cancel:
				// Cancel always sends type 4, with opertype 1 when the current staff member is the
				// trustee and 2 otherwise.
				type = 4;
				if(mOrder.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId())
				{
					confirmCheckOut(mOrder.getOrder_id(), type , 1);
				}else
				{
					confirmCheckOut(mOrder.getOrder_id(), type , 2);
				}
				break;
			case R.id.activity_checkoutdetials_confirm:
				// The trustee goes through the pay-password check before confirming with type 2;
				// anyone else resends the message instead.
				if(mOrder.getTrustee_id() == AppVarManager.getInstance().getmStaff().getId())
				{
					type = 2;
					checkHasPayPassword(); //验证是否设置了支付密码
				}else
				{
					resendMessage();
				}
				break;
		}
	}

	/**
	 * Sends "005" with the order id and vip id; on errorCode 0 the record is reloaded, a nonzero
	 * code changes nothing, and failures re-render the current order.
	 */
	private void resendMessage()
	{
		showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(this).getData(RequestBuilder.getInstance().getResendMsg(mOrder.getOrder_id(), "005", mOrder.getVip_id()), new RequestListener.OnResponseListener<String>()
		{
			@Override
			public void responseSuccess(String response)
			{
				cancelProgressDiag();
				try
				{
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>()
					{
					}.getType());
					if((mBaseEntity != null) && (mBaseEntity.getErrorCode() == 0))
					{
						requestCheckoutRecord();
					}
				}
				catch(Exception e)
				{
					initDatas();
					e.printStackTrace();
					Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response)
			{
				initDatas();
				cancelProgressDiag();
				Toast.makeText(CheckOutDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * errorCode 0 is taken to mean a pay password exists, which opens the password fragment; any
	 * other code, parse failure or network error opens SetPayPwdActivity.
	 */
	private void checkHasPayPassword()
	{
		Http.getInstance(this).getData(RequestBuilder.getInstance().getCheckIsHasPayPwd(PreferencesUtil.getString(this, "account_name")), new RequestListener.OnResponseListener<String>()
		{
			@Override
			public void responseSuccess(String response)
			{
				try
				{
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>()
					{
					}.getType());
					if((mBaseEntity != null) && (mBaseEntity.getErrorCode() == 0))
					{
						initPayPwdView();
					}else
					{
						startActivity(new Intent(CheckOutDetialsActivity.this,SetPayPwdActivity.class));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					startActivity(new Intent(CheckOutDetialsActivity.this,SetPayPwdActivity.class));
				}
			}

			@Override
			public void responseError(String response)
			{
				startActivity(new Intent(CheckOutDetialsActivity.this,SetPayPwdActivity.class));
			}
		});
	}

	private void initPayPwdView()
	{
		// The activity is passed as both context and listener, so the fragment's callbacks land in
		// onConfirmPwd and onGesturePwd.
		PayPwdFragment mPayPwdFragment = PayPwdFragment.newInstance(this, this);
		mPayPwdFragment.show(getSupportFragmentManager(), "mPayPwdFragment");
	}

	/**
	 * isSet selects mode 4003 and otherwise 4000; the popup hands that code back as selectType in
	 * onSuccess, which decides what happens next.
	 */
	private void initLockPopWindow(boolean isSet)
	{
		if(mLockPopWindow == null)
		{
			mLockPopWindow = new LockPopWindow(this, this);
		}
		if(isSet)
		{
			mLockPopWindow.initialView(4003);
		}else
		{
			mLockPopWindow.initialView(4000);
		}
		mLockPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * opertype comes from the caller (1 or 2) and type from the field; on errorCode 0 the record
	 * is reloaded, a nonzero code changes nothing, and parse or network failures re-render the
	 * current order.
	 */
	private void confirmCheckOut(String order_id , int type , int opertype)
	{
		showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(this).getData(RequestBuilder.getInstance().getConfirmCheckoutMsg(opertype,order_id, type), new RequestListener.OnResponseListener<String>()
		{
			@Override
			public void responseSuccess(String response)
			{
				cancelProgressDiag();
				try
				{
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>()
					{
					}.getType());
					if((mBaseEntity != null) && (mBaseEntity.getErrorCode() == 0))
					{
						requestCheckoutRecord();
					}
				}
				catch(Exception e)
				{
					initDatas();
					e.printStackTrace();
					Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response)
			{
				initDatas();
				cancelProgressDiag();
				Toast.makeText(CheckOutDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Dismisses the popup first, then 4000 stores a new pay password and 4003 confirms at once
	 * with opertype 1; any other code does nothing more.
	 */
	@Override
	public void onSuccess(int selectType, String oldPassword, String newpassword)
	{
		if(mLockPopWindow != null)
		{
			mLockPopWindow.dismiss();
		}
		switch(selectType)
		{
			case 4000:
				setPayPassword(newpassword);
				break;
			case 4003:
				confirmCheckOut(mOrder.getOrder_id(), type , 1);
				break;
		}
	}

	/**
	 * On errorCode 0 it confirms the checkout with the current type and opertype 1, then shows a
	 * toast; the popup is dismissed in every branch.
	 */
	private void setPayPassword(String newpassword)
	{
		Http.getInstance(this).getData(RequestBuilder.getInstance().getSetPayPwd(PreferencesUtil.getString(this, "account_name"), newpassword), new RequestListener.OnResponseListener<String>()
		{
			@Override
			public void responseSuccess(String response)
			{
				try
				{
					BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>()
					{
					}.getType());
					if((mBaseEntity != null) && (mBaseEntity.getErrorCode() == 0))
					{
						if(mLockPopWindow != null)
						{
							mLockPopWindow.dismiss();
						}
						confirmCheckOut(mOrder.getOrder_id(), type , 1);
						Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.pay_set_success), Toast.LENGTH_SHORT).show();
					}else
					{
						if(mLockPopWindow != null)
						{
							mLockPopWindow.dismiss();
						}
						Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.pay_set_error), Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(mLockPopWindow != null)
					{
						mLockPopWindow.dismiss();
					}
					Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.pay_set_error), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String response)
			{
				if(mLockPopWindow != null)
				{
					mLockPopWindow.dismiss();
				}
				Toast.makeText(CheckOutDetialsActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Closes the popup and opens ForgetPayPwdActivity; the order is reloaded by onResume when the
	 * user comes back.
	 */
	@Override
	public void onForgetPwd()
	{
		if(mLockPopWindow != null)
		{
			mLockPopWindow.dismiss();
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("order", mOrder);
		Intent intent = new Intent();
		intent.setClass(this, ForgetPayPwdActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The confirm request carries only the order id, the current type and opertype 1.
	 */
	@Override
	public void onConfirmPwd(String pwd)
	{
		confirmCheckOut(mOrder.getOrder_id(), type , 1);
	}
	
	/**
	 * Opens the lock popup in mode 4003, whose success leads to confirmCheckOut through onSuccess.
	 */
	@Override
	public void onGesturePwd()
	{
		initLockPopWindow(true);
	}

	/**
	 * Builds and sends the receipt on a background thread; the result decides which toast
	 * onPostExecute shows.
	 */
	private class PrintTask extends AsyncTask<String, String, Boolean>
	{
		/**
		 * Copied when the task is constructed on the UI thread, so a later rebuild of mListDatas
		 * does not change the list being printed; the Order objects themselves are shared.
		 */
		private final List<Order> mPrintDatas = new ArrayList<Order>(mListDatas);

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				// Connects to the saved Bluetooth device; any exception here or later, including a
				// missing device, makes the task return false.
				PrintDataService.getInstance(CheckOutDetialsActivity.this).init(AppVarManager.getInstance().getBluetooth_device().getAddress());
				/*****************************************************************
				 * 打印表头核对信息
				 *****************************************************************/
				StringBuffer title = new StringBuffer();// 打印表头核对信息
				// Reset, center and bold are sent before the title so it prints centred and bold
				// whatever state an earlier job left.
				PrintDataService.getInstance(CheckOutDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_RESET);
				PrintDataService.getInstance(CheckOutDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(CheckOutDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore().getStore_name());
				title.append("***");
				title.append("\n");
				PrintDataService.getInstance(CheckOutDetialsActivity.this).send(title.toString());

				/*****************************************************************
				 * 打印小票内容
				 *****************************************************************/
				StringBuffer content = new StringBuffer();// 打印实际内容
				content.append("\n");
				// Each order field is guarded, so a null mOrder prints empty text and zeros
				// instead of failing.
				content.append("支付方式:").append((mOrder == null) ? "" : mOrder.getPay_name()).append("\n");
				content.append("订单号:").append((mOrder == null) ? "" : mOrder.getOrder_id()).append("\n");
				String time = TimeUtil.intToFromatTime((mOrder == null) ? 0 : mOrder.getAdd_time() , "yyyy-MM-dd HH:mm:ss");
				content.append("消费时间:").append(time).append("\n");
				content.append("会员卡类型:").append((mVips == null) ? "" : mVips.getCardtype_name()).append("\n");
				content.append("卡号:").append((mVips == null) ? "" : mVips.getCard_no()).append("\n").append("\n");
				
				if(!CollectionUtil.isEmpty(mPrintDatas))
				{
					for(int i = 0 ; i < mPrintDatas.size() ; i ++)
					{
						// Prints one line per item as name, price, quantity and line total, e.g.
						// price 12.5 and qty 2 give 25.0 before Util.saveDataDecimal is applied
						// with 2.
						for(int j = 0 ; j < mPrintDatas.get(i).getItems().size() ; j ++)
						{
							content.append(mPrintDatas.get(i).getItems().get(j).getGoods_name()).append(":");
							content.append(Util.saveDataDecimal(mPrintDatas.get(i).getItems().get(j).getPrice(), 2)).append("元");
							content.append(" x ").append(mPrintDatas.get(i).getItems().get(j).getQty());
							content.append(" = ").append(Util.saveDataDecimal(mPrintDatas.get(i).getItems().get(j).getQty() * mPrintDatas.get(i).getItems().get(j).getPrice(), 2));
							content.append("元");
							content.append("\n");
						}
					}
					content.append("\n");
				}
				content.append("消费金额:").append(Util.saveDataDecimal((mOrder == null) ? 0 : mOrder.getTotal_amount(), 2)).append("元").append("\n");
				content.append("应付金额:").append(Util.saveDataDecimal((mOrder == null) ? 0 : mOrder.getAmount_payable(), 2)).append("元").append("\n");
				content.append("实付金额:").append(Util.saveDataDecimal((mOrder == null) ? 0 : mOrder.getAmount_payed(), 2)).append("元").append("\n").append("\n");
				content.append("门店电话:").append(AppVarManager.getInstance().getmStore().getPhone()).append("\n");
				content.append("地址:").append(AppVarManager.getInstance().getmStore().getAddress()).append("\n");
				// Four newlines leave blank space after the store details at the end of the
				// receipt.
				content.append("\n").append("\n").append("\n").append("\n");
				// Alignment and bold are switched back before the body, so only the title is
				// centred and bold.
				PrintDataService.getInstance(CheckOutDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_LEFT);
				PrintDataService.getInstance(CheckOutDetialsActivity.this).selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
				PrintDataService.getInstance(CheckOutDetialsActivity.this).send(content.toString());

			}
			catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean datas)
		{
			super.onPostExecute(datas);
			// Closes the dialog opened in printCheckoutDetials; the failure toast appears only if
			// printing is still possible, and it names the device.
			cancelProgressDiag();
			if(datas)
			{
				Toast.makeText(CheckOutDetialsActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			}else
			{
				if(BluetoothUtils.canPrint(CheckOutDetialsActivity.this))
				{
					Toast.makeText(CheckOutDetialsActivity.this, String.format(getResources().getString(R.string.text_error_print), AppVarManager.getInstance().getBluetooth_device().getName()), Toast.LENGTH_SHORT).show();
				}
			}
			// Disconnects after every completed run, whether it succeeded or failed.
			PrintDataService.getInstance(CheckOutDetialsActivity.this).disConnect();
		}

		@Override
		protected void onCancelled(Boolean datas)
		{
			super.onCancelled(datas);
			// A task cancelled because a newer one replaced it is no longer mPrintTask, so it
			// leaves the shared connection open for the newer task.
			if (mPrintTask == this)
			{
				PrintDataService.getInstance(CheckOutDetialsActivity.this).disConnect();
			}
		}
	}
}
