/*
 * Shows a checkout screen for one member's selected recharge packages and posts the checkout to
 * the server. onCreate reads the recharge list and member from the intent extras and binds the
 * views. initData then fills the name line, computes the displayed total and builds the list rows
 * from the selected items. The submit button runs submitCheckOut, which walks the same recharge
 * list again to build item and other-money JSON arrays and the payable amount, posts them, and
 * closes the screen when the error code is zero. A nested AsyncTask prints a store-name header
 * over Bluetooth and reports the result with a toast.
 */
package wxsh.cardmanager.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.CheckOutPayAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.bluetooth.PrintDataService;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenu;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuItem;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuWholeListView;

public class CheckOutPayActivity extends BaseActivity implements
			View.OnClickListener
{
	private LinearLayout mLlBack;						//头部返回键
	private TextView mTvName;							//姓名
	
	private SwipeMenuWholeListView	mListView;			//所有的数据
	private SwipeMenuCreator mSwipeMenuCreator;			//滑动菜单
	
	private LinearLayout   			mLlBottomView;		//底部
	private TextView		  		mTvTotalPrice;		//金额
	private Button			  		mBtnSubmit;			//去结算
	
	/**
	 * Both the displayed total and the submitted payload are recomputed from this list, walking
	 * each recharge's items and keeping those whose selected flag equals 1.
	 */
	private List<Recharges>   		mListDatas = new ArrayList<Recharges>();
	/**
	 * Rows shown in the list view, rebuilt from mListDatas by initAdapterDatas and handed to the
	 * adapter.
	 */
	private List<Recharges.Item> 	mItemDatas = new ArrayList<>();
	private Vips 					mVips;
	private CheckOutPayAdapter		mCheckOutPayAdapter;
	
	private EditText				mEtRemark;							//备注
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutpay);
		// Without extras, mListDatas stays the empty list and mVips stays null, so initData fills
		// nothing and submitting shows the "无可结账套餐" toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			mListDatas.clear();
			mListDatas = bundle.getParcelableArrayList("recharges");
			mVips = bundle.getParcelable("vips");
		}
		// Views must be bound before listeners are attached and before initData writes the name,
		// total and list rows.
		initView();
		initListener();
		initMenuCreator();
		initData();
	}
	
	public void initView()
	{
		mLlBack = (LinearLayout) findViewById(R.id.activity_checkoutpay_backview);
		mTvName = (TextView) findViewById(R.id.activity_checkoutpay_name);
		
		mListView = (SwipeMenuWholeListView) findViewById(R.id.activity_checkoutpay_swipemenulistview);
		
		mEtRemark = (EditText) findViewById(R.id.activity_checkoutpay_remark);
		
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_checkoutpay_bottomview);
		mTvTotalPrice = (TextView) findViewById(R.id.activity_checkoutpay_totalmoney);
		mBtnSubmit = (Button) findViewById(R.id.activity_checkoutpay_submit);
	}
	
    private void initListener()
	{
		mLlBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}
	
    //滑动删除功能的初始化
    private void initMenuCreator()
    {
		// The creator is built only once; each time its create runs, createMenuOne adds a single
		// delete item to the menu.
		if(mSwipeMenuCreator == null)
    	{
    		mSwipeMenuCreator = new SwipeMenuCreator()
			{
				@Override
				public void create(SwipeMenu menu)
				{
					createMenuOne(menu);
				}
			};
    	}
    }
    
    private void createMenuOne(SwipeMenu menu)
	{
		SwipeMenuItem delItem = new SwipeMenuItem(
				AppVarManager.getInstance().getBaseContext());
		// The item is red, 90 dp wide (converted to pixels with the screen density) and has a
		// white title of size 18.
		delItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
		delItem.setWidth(DensityUtil.dip2px(mContext, 90));
		delItem.setTitle("删除");
		delItem.setTitleSize(18);
		delItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(delItem);
	}
    
    
    private void initOnMenuListener()
    {
    	mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			// 点击删除调用的方法
			@Override
			public boolean onMenuItemClick(int position, final SwipeMenu menu, int index)
			{
				return false;
			}
		});
    }
    
    private void initData()
    {
    	// When no member was passed, nothing is filled, including the total and the list rows.
    	if(mVips != null)
    	{
    		String name = mVips.getMember_name();
    		// The phone is appended in parentheses only when it is not empty, so the label reads
    		// "name( phone )".
    		if (!StringUtil.isEmpty(mVips.getPhone()))
    		{
				name +=  "( " + mVips.getPhone() + " )";
			}
    		
    		mTvName.setText(name);
    		initTotalMoney();
    	    initAdapterDatas();
    	}
    }
    
    //总费用
    private void initTotalMoney()
    {
    	double totalMoney = 0.00;
    	// Sums price × qty of each selected item except those in type "003" recharges, then adds
    	// each recharge's other_money reduced to two decimals. For example, a type "001" recharge
    	// with one selected item priced 12.5, qty 2 and other_money 5.0 adds 25 + 5 = 30, while a
    	// type "003" recharge with a selected item priced 10 adds only its own other_money.
    	for (int i = 0; i < mListDatas.size(); i++)
    	{
    		for (int j = 0; j < mListDatas.get(i).getItems().size(); j++)
    		{
				if(mListDatas.get(i).getItems().get(j).getSelected() == 1)
				{
					// "003" items are skipped whatever their price; submitCheckOut sends them with
					// price "0" and leaves them out of its total.
					if("003".equals(mListDatas.get(i).getType()))
					{
						continue;
					}
					double quantity = mListDatas.get(i).getItems().get(j).getQty();
					totalMoney += mListDatas.get(i).getItems().get(j).getPrice() * quantity;
				}
			}
    		// Added for every recharge, including zero, which adds nothing; submitCheckOut skips
    		// zero values instead, so the two sums agree.
    		totalMoney += Util.saveDataDecimal(mListDatas.get(i).getOther_money(), 2);
		}
    	// The display total covers selected item price times qty plus the rounded other_money,
    	// matching the amount submitted.
    	mTvTotalPrice.setText(String.format(getResources().getString(R.string.text_unit_money), Util.saveDataDecimal(totalMoney, 2)));
    }
    
    private void initAdapterDatas()
    {
		// Cleared first so repeated calls do not append duplicate rows.
		mItemDatas.clear();
    	for (int i = 0; i < mListDatas.size(); i++)
    	{
    		//002 类型且有其它消费时，只加入其它消费一项
    		if("002".equals(mListDatas.get(i).getType())
    				&& mListDatas.get(i).getOther_money() != 0.0)
    		{
    			// submitCheckOut still sends and charges the selected items of such a recharge.
    			// Recharges of other types never get an other-money row, although their
    			// other_money is counted in the displayed total.
    			Recharges.Item itemOther = new Recharges.Item();
    			itemOther.setPrice(Util.saveDataDecimal(mListDatas.get(i).getOther_money(),2));
    			itemOther.setType("030");
    			itemOther.setPackage_name(mListDatas.get(i).getPackage_name() + " 其它消费");
    			mItemDatas.add(itemOther);
    			continue;
    		}
    		for (int j = 0; j < mListDatas.get(i).getItems().size(); j++)
    		{
				if(mListDatas.get(i).getItems().get(j).getSelected() == 1)
				{
					Recharges.Item item = new Recharges.Item();
					// The row reuses the item taken from the recharge's list and labels it with
					// the recharge's package name for display.
					item = mListDatas.get(i).getItems().get(j);
					item.setPackage_name(mListDatas.get(i).getPackage_name());
					mItemDatas.add(item);
				}
			}
		}
    	
    	initAdapter();
    }
    private void initAdapter()
    {
    	// The adapter is created and attached once; later calls pass the rebuilt list to setDatas
    	// instead of replacing the adapter.
    	if(mCheckOutPayAdapter == null)
    	{
    		mCheckOutPayAdapter = new CheckOutPayAdapter(this,mItemDatas);
    		mListView.setAdapter(mCheckOutPayAdapter);
    	}else
    	{
    		mCheckOutPayAdapter.setDatas(mItemDatas);
    	}
    }
	
	private void submitCheckOutFragment()
	{
		
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

	}
	
	@Override
	public void onClick(View v)
	{
		// Routes the two views registered in initListener; any other id is ignored.
		switch (v.getId())
		{
		case R.id.activity_checkoutpay_backview:
			finish();
			break;
		case R.id.activity_checkoutpay_submit:
			submitCheckOut();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交结账
	 */
	public void submitCheckOut()
	{
		try
		{
			// mVips is not checked here. If it is null, the NullPointerException is caught by the
			// outer handler, which cancels the dialog and shows an error message.
			if (!CollectionUtil.isEmpty(mListDatas))
			{
				// The dialog is shown before the payload is built, so the empty-selection return,
				// the catch block and both response callbacks each cancel it.
				showProgressDiag(getResources().getString(R.string.progress_submit));
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token", AppVarManager.getInstance().getToken());
				ajParams.put("store_id", String.valueOf(
						AppVarManager.getInstance().getmStaff().getStore_id()));
				ajParams.put("vip_id", String.valueOf(mVips.getId()));
				ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
				ajParams.put("last_user", String.valueOf(
						AppVarManager.getInstance().getmStaff().getId()));
				ajParams.put("memo",mEtRemark.getText().toString().trim());
				
				double totalMoney = 0.00d;
				double otherMoney = 0.00d;
				
				// items_josn gets one object per selected item and other_moneyObj one per recharge
				// with nonzero other_money; both are sent through the list's toString, which wraps
				// each object's JSON text in brackets separated by commas.
				ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
				ArrayList<JsonObject> other_moneyObj = new ArrayList<JsonObject>();
				
				for (int i = 0; i < mListDatas.size(); i++)
				{
		    		for (int j = 0; j < mListDatas.get(i).getItems().size(); j++)
		    		{
						if(mListDatas.get(i).getItems().get(j).getSelected() == 1)
						{
							JsonObject item = new JsonObject();
							// Every field is sent as a string; rcorder_id is passed as the getter
							// returns it.
							item.addProperty("id", 
									String.valueOf(mListDatas.get(i).getItems().get(j).getId()));
							item.addProperty("goods_id", 
									String.valueOf(mListDatas.get(i).getItems().get(j).getGoods_id()));
							item.addProperty("qty", 
									String.valueOf(mListDatas.get(i).getItems().get(j).getQty()));
							item.addProperty("unit", 
									String.valueOf(mListDatas.get(i).getItems().get(j).getUnit()));
							item.addProperty("unit_name", 
									String.valueOf(mListDatas.get(i).getItems().get(j).getUnit_name()));
							item.addProperty("rcorder_id", 
									mListDatas.get(i).getItems().get(j).getRcorder_id());
							item.addProperty("recharge_id", 
									String.valueOf(mListDatas.get(i).getItems().get(j).getRecharge_id()));
							
							// "003" items go out with price "0" and add nothing to the total,
							// while "002" and every other type send the item price and add price ×
							// qty.
							if("003".equals(mListDatas.get(i).getType()))
							{
								item.addProperty("price", String.valueOf(0));
							}else if("002".equals(mListDatas.get(i).getType()))
							{
								item.addProperty("price", 
										String.valueOf(mListDatas.get(i).getItems().get(j).getPrice()));
								double quantity = mListDatas.get(i).getItems().get(j).getQty();
								totalMoney += mListDatas.get(i).getItems().get(j).getPrice() * quantity;
							}else
							{
								item.addProperty("price", 
										String.valueOf(mListDatas.get(i).getItems().get(j).getPrice()));
								double quantity = mListDatas.get(i).getItems().get(j).getQty();
								totalMoney += mListDatas.get(i).getItems().get(j).getPrice() * quantity;
							}
							
							items_josn.add(item);
						}
					}
		    		
		    		// Only nonzero other_money produces an entry; the two-decimal value is used
		    		// both in the entry and in the running otherMoney sum.
		    		if(mListDatas.get(i).getOther_money() != 0.0)
		    		{
		    			JsonObject other = new JsonObject();
		    			other.addProperty("rcorder_id", mListDatas.get(i).getRcorder_id());
		    			other.addProperty("recharge_id", String.valueOf(mListDatas.get(i).getId()));
		    			other.addProperty("money", String.valueOf(Util.saveDataDecimal(mListDatas.get(i).getOther_money(),2)));
		    			other_moneyObj.add(other);
		    			otherMoney += Util.saveDataDecimal(mListDatas.get(i).getOther_money(),2);
		    		}
				}
				// Example: selected items worth 25 plus other money of 5.0 and 3.5 give otherMoney
				// 8.5 and a total of 33.5, reduced to two decimals once more after summing.
				// otherMoney itself is sent without that final reduction.
				totalMoney += otherMoney;
				totalMoney = Util.saveDataDecimal(totalMoney, 2);
				// Checked after the loops, so a non-empty recharge list with nothing selected and
				// no other money still stops here, closing the dialog before any request is made.
				if(CollectionUtil.isEmpty(items_josn) 
						&& CollectionUtil.isEmpty(other_moneyObj))
				{
					Toast.makeText(this, "请选择结账套餐或金额！", Toast.LENGTH_SHORT).show();
					cancelProgressDiag();
					return;
				}
				// The same total is sent as payable, paid and total amount.
				ajParams.put("amount_payable", String.valueOf(totalMoney));
				ajParams.put("amount_payed", String.valueOf(totalMoney));
				ajParams.put("total_amount", String.valueOf(totalMoney));
				ajParams.put("other_money",  String.valueOf(otherMoney));
				
				ajParams.put("other_moneyObj", other_moneyObj.toString());
				ajParams.put("items_json", items_josn.toString());
				
				// The post is asynchronous: submitCheckOut returns at once and the dialog stays up
				// until one of the callbacks below runs.
				Http.getInstance(this).postData(RequestBuilder.getInstance().getMemberCheckout(), ajParams, new RequestListener.OnResponseListener<String>()
				{
					@Override
					public void responseSuccess(String response)
					{
						// Closed before parsing so the dialog is dismissed even when parsing
						// throws.
						cancelProgressDiag();
						try
						{
							BaseEntity mBaseEntity = new Gson().fromJson(response, 				//返回值解析类设置解析类型
								    new TypeToken<BaseEntity>(){}.getType());
							// On success the server's message is shown when present, then the
							// activity finishes and the previous screen returns.
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0)	//判断结账是否成功
							{
								if (StringUtil.isEmpty(mBaseEntity.getSuccessMessage()))//判断返回信息是否为空
								{
									Toast.makeText(CheckOutPayActivity.this, "操作成功！", 
											Toast.LENGTH_SHORT).show();
								}else
								{
									Toast.makeText(CheckOutPayActivity.this, mBaseEntity.getSuccessMessage(), 
											Toast.LENGTH_SHORT).show();
								}
								finish();
							}else
							{
								// A null entity, as Gson returns for an empty response, or a blank
								// error message falls back to the generic send-error text.
								if (mBaseEntity == null || StringUtil.isEmpty(mBaseEntity.getErrorMessage()))//判断返回信息是否为空
								{
									Toast.makeText(CheckOutPayActivity.this, getResources().getString(R.string.error_send), 
											Toast.LENGTH_SHORT).show();
								} else
								{
									Toast.makeText(CheckOutPayActivity.this, mBaseEntity.getErrorMessage(), 
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e)
						{
							// Parse failures keep the screen open and append the exception message
							// to the generic error text.
							e.printStackTrace();
							Toast.makeText(CheckOutPayActivity.this, 
									getResources().getString(R.string.error_send) + e.getMessage(), 
									Toast.LENGTH_SHORT).show();
						}
						
					}
					@Override
					public void responseError(String e)
					{
						// Errors arrive as text and are shown as they are; the screen stays open
						// so the user can submit again.
						cancelProgressDiag();
						Toast.makeText(CheckOutPayActivity.this, e, Toast.LENGTH_SHORT).show();
					}
				});
				
			}else
			{
				Toast.makeText(this, "无可结账套餐！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e)
		{
			// Cancelled here because the failure can happen after showProgressDiag, while the
			// parameters are being built.
			cancelProgressDiag();
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.error_send), 
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Connects the print service to the saved Bluetooth device's address off the main thread and
	 * sends a bold, centred header made of the store name between asterisks; the result is true
	 * only when no exception was thrown.
	 */
	private class PcakagesPrintTask extends AsyncTask<String, String, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				PrintDataService
						.getInstance(CheckOutPayActivity.this)
						.init(AppVarManager.getInstance().getBluetooth_device()
								.getAddress());
				StringBuffer title = new StringBuffer();
				
				// Reset is sent before centre and bold so the header is formatted starting from
				// the printer's default state.
				PrintDataService.getInstance(CheckOutPayActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_RESET);				//默认情况
				PrintDataService.getInstance(CheckOutPayActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_CENTER);
				PrintDataService.getInstance(CheckOutPayActivity.this)
						.selectedCommand(PrintDataService.PRINT_CMD_BOLD);
				title.append("***");
				title.append(AppVarManager.getInstance().getmStore()
						.getStore_name());
				title.append("***");
				// 打印抬头+门店名称
				title.append("\n");
				PrintDataService.getInstance(CheckOutPayActivity.this).send(
						title.toString());
				
				
			} catch (Exception e)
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
			// Closes the progress dialog on the main thread whatever the outcome.
			cancelProgressDiag();
			// A failure toast naming the device appears only when BluetoothUtils.canPrint reports
			// the printer usable; otherwise a failure shows no message.
			if (datas)
			{
				Toast.makeText(CheckOutPayActivity.this,
						getResources().getString(R.string.text_success_print),
						Toast.LENGTH_SHORT).show();
			} else if (BluetoothUtils.canPrint(CheckOutPayActivity.this))
			{
				Toast.makeText(
						CheckOutPayActivity.this,
						String.format(
								getResources().getString(
										R.string.text_error_print),
								AppVarManager.getInstance()
										.getBluetooth_device().getName()),
						Toast.LENGTH_SHORT).show();
			}
			// The connection is closed after every run, so each print task opens its own
			// connection through init.
			PrintDataService.getInstance(CheckOutPayActivity.this)
					.disConnect();
		}
	}
}
