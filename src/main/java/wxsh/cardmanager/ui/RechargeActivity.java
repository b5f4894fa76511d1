/*
 * Recharges a member's card: the member record arrives as the "vips" intent extra, a details
 * fragment shows it, and the card type's recharge packages load into a list. Row callbacks from
 * the list adapter, such as itemSelected, itemAdd, itemReduce and the extra-money setters, edit
 * the rows in mListDatas and refresh the running total in allprice. Submitting checks the
 * selection and opens RechargePayActivity with the chosen packages, the member and the total. When
 * RechargePayFragment confirms a pay method, onConfirmPay posts the selected rows and total as a
 * recharge, and closes the screen on success.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PackagesEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.RechargeListAdapter;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.ui.fragment.updata.RechargePayFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.MyListView;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, RechargePayFragment.CallBackPayListener{
	
	/**
	 * 充值
	 */
	private LinearLayout mLlBack;
	private MyListView mListView;
	private LinearLayout mLlBottomView;
	private TextView mTvAllPrice;
	private TextView mTvSubmit;
	/**
	 * Total of the selected rows, recomputed by computeMoney; it is passed to the pay screen and
	 * posted in three money fields.
	 */
	private double allprice;
	/**
	 * Set just before the pay screen opens, so that the next onResume skips the package refetch,
	 * and then cleared there.
	 */
	private boolean mBackFromPay;
	
	private Vips mVips;
	/**
	 * Adapter callbacks index into this list by position; each successful package fetch replaces
	 * it with the server's list.
	 */
	private List<Packages> mListDatas = new ArrayList<Packages>();
	/**
	 * Replaced only when a response carries a non-empty payments list; otherwise the earlier
	 * contents stay.
	 */
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	
	private RechargeListAdapter mRechargeListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		Bundle bundle = getIntent().getExtras();
		// Without the "vips" extra, mVips stays null and initData shows neither the member nor a
		// total.
		if(bundle != null){
			mVips = bundle.getParcelable("vips");
		}
		initView();
		initListener();
		// The pay-method request is asynchronous, and its response only fills mPayMethodsDatas, so
		// it does not affect initData.
		requestPayMethods(1);
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_recharge_backview);
		mListView = (MyListView) findViewById(R.id.activity_recharge_listview);
		mLlBottomView = (LinearLayout) findViewById(R.id.activity_recharge_bottomview);
		mTvAllPrice = (TextView) findViewById(R.id.activity_recharge_totalmoney);
		mTvSubmit = (TextView) findViewById(R.id.activity_recharge_submit);
	}

	private void initListener(){
		mLlBack.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
	}
	
	private void requestPayMethods(int paymethds_type){
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getPayMethods(paymethds_type), new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					// A TypeToken is used because the nested generic type would be lost to erasure
					// with a plain class argument.
					DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>(){}.getType());
					// Only error code 0 counts as success; any other code leaves the list as it
					// was, with no message.
					if(mDataEntity != null && mDataEntity.getErrorCode() == 0){
						if(mDataEntity.getData() != null && !CollectionUtil.isEmpty(mDataEntity.getData().getPayments())){
							mPayMethodsDatas.clear();
							mPayMethodsDatas.addAll(mDataEntity.getData().getPayments());
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void responseError(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initData(){
		if(mVips != null){
			initMemberInfo();
			// The total starts at zero; packages, and so any selection, arrive later through
			// onResume.
			mTvAllPrice.setText("¥ 0.00");
		}
	}
	
	private void initMemberInfo(){
		// If the container already holds a details fragment, for example after the activity is
		// recreated, it gets the new member instead of a second fragment being added.
		if (getSupportFragmentManager().findFragmentById(R.id.view_linearlayout) instanceof MemberDetialsFragment) {
			((MemberDetialsFragment) getSupportFragmentManager().findFragmentById(R.id.view_linearlayout)).setVips(mVips);
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(mVips);
		fragmentTransaction.add(R.id.view_linearlayout, mMemberDetials);
		// The commit is skipped when the fragment manager is already destroyed, and state loss is
		// allowed so that it does not fail after state is saved.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 返回某张卡类的所有充值套餐
	 */
	private void requestPcakagesDatas(){
		// mVips must be non-null here. It is read without a check on resume, even when the intent
		// carried no "vips" extra.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getRechargePackages(mVips.getCardtype_id()), new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<PackagesEntity<List<Packages>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>(){}.getType());
					if(mDataEntity != null && mDataEntity.getErrorCode() == 0){
						if(mDataEntity.getData() != null && !CollectionUtil.isEmpty(mDataEntity.getData().getPackages())){
							mListDatas.clear();
							// The field now refers to the server's list, which initAdapterDatas
							// then hands to the adapter.
							mListDatas = mDataEntity.getData().getPackages();
							initAdapterDatas();
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext,  mContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void responseError(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	private void initAdapterDatas(){
		// The adapter is created on the first successful fetch only; later fetches pass it the new
		// list.
		if(mRechargeListAdapter == null){
			mRechargeListAdapter = new RechargeListAdapter(this, mListDatas);
			mListView.setAdapter(mRechargeListAdapter);
		}else{
			mRechargeListAdapter.setDatas(mListDatas);
		}
	}
	
	
	private void submitRecharge() {
		boolean isExtra_reson = true;
		String package_name ="";
		ArrayList<Packages> mBundleDatas = new ArrayList<Packages>();
		mBundleDatas.clear();
		
		// Collects the selected rows. For a type "002" row with extra money of, say, 20 but an
		// empty reason, it stops at once, records that package name and blocks navigation.
		for(int i = 0 ; i < mListDatas.size() ; i++){
			if(mListDatas.get(i).getIsSelected() == 1){
				mBundleDatas.add(mListDatas.get(i));
				//判断充值赠送：1.是否有原因 2.充值赠送的值是否为0
				if("002".equals(mListDatas.get(i).getType())){
					//赠送金额不为0 ，赠送原因为空
					if(mListDatas.get(i).getExtra_money() != 0 && StringUtil.isEmpty(mListDatas.get(i).getExtra_reson())){
						isExtra_reson = false;
						package_name = mListDatas.get(i).getPackage_name();
						break;
					}
				}
			}
		}
		// A missing reason is reported before an empty selection, so a blocked row wins even when
		// other rows were selected.
		if(!isExtra_reson){
			Toast.makeText(this,package_name + "套餐,请设置加送原因！" , Toast.LENGTH_SHORT).show();
		}else if(CollectionUtil.isEmpty(mBundleDatas)){
			Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
		}else{
			//充值套餐
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("recharges", mBundleDatas);
			bundle.putParcelable("vips", mVips);
			bundle.putDouble("money", allprice);
			Intent i = new Intent();
			i.setClass(this, RechargePayActivity.class);
			i.putExtras(bundle);
			// The flag must be set before startActivity so that onResume on return keeps the
			// current selections and counts.
			mBackFromPay = true;
			startActivity(i);

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Packages are fetched again on every resume except the return from the pay screen,
		// which keeps the current selections.
		if(mBackFromPay){
			mBackFromPay = false;
		}else{
			requestPcakagesDatas();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_recharge_backview:
			finish();
			break;
		case R.id.activity_recharge_submit:
			 submitRecharge();
			break;
		default:
			break;
		}
	}
	
	public void itemSelected(int position){
		
		// Deselecting resets count, extra reason and extra money, so a reselected row starts at
		// count 1 with no extra amount, and computeMoney ignores it meanwhile.
		if(mListDatas.get(position).getIsSelected() == 1){
			mListDatas.get(position).setIsSelected(0);
			mListDatas.get(position).setCount(0);
			mListDatas.get(position).setExtra_reson("");
			mListDatas.get(position).setExtra_money(0);
			
		}else{
			mListDatas.get(position).setIsSelected(1);
			mListDatas.get(position).setCount(1);
		}
		// The adapter is called without a null check; rows exist only after a fetch has created
		// it.
		mRechargeListAdapter.setDatas(mListDatas);
		computeMoney();
		
	}
	
	/**
	 * Changes a row's count by one and refreshes the total; computeMoney counts it only while the
	 * row is selected.
	 */
	public void itemReduce(int position){
		int count = mListDatas.get(position).getCount();
		mListDatas.get(position).setCount(count-1);;
		if(mRechargeListAdapter != null){
			mRechargeListAdapter.setDatas(mListDatas);
		}
		computeMoney();
	}
	
	public void itemAdd(int position){
		int count = mListDatas.get(position).getCount();
		mListDatas.get(position).setCount(count+1);
		if(mRechargeListAdapter != null){
			mRechargeListAdapter.setDatas(mListDatas);
		}
		computeMoney();
	}
	
	/**
	 * Stores the extra amount typed for a row. Empty text stores zero. Other text that does not
	 * parse as a number is ignored, and the previous value stays in place.
	 */
	public void itemAddSendMoney(int position , String value){
		try {
			// Double.valueOf throws NumberFormatException for text such as "1.2.3"; the catch
			// below then leaves the stored amount unchanged.
			double money = StringUtil.isEmpty(value) ? 0 : Double.valueOf(value);
			mListDatas.get(position).setExtra_money(money);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The stored reason is what submitRecharge checks for type "002" rows with non-zero extra
	 * money.
	 */
	public void itemAddSendDesc(int position , String value){
		try {
			mListDatas.get(position).setExtra_reson(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The total is the sum of money times count over selected rows only. For example, 100.0 times
	 * 2 plus 50.0 times 1 gives "¥ 250.00". The pattern "0.00" keeps a digit before the point, so a
	 * total below 1, such as 0.5, shows as "¥ 0.50".
	 */
	public void computeMoney(){
		// Reset first so that repeated calls do not accumulate.
		allprice =0;
		for(int i = 0 ;i <mListDatas.size() ; i++){
			if(mListDatas.get(i).getIsSelected() == 1){
				allprice += mListDatas.get(i).getMoney() * mListDatas.get(i).getCount();
			}
		}
		DecimalFormat df=new DecimalFormat("0.00");
		double d = Double.parseDouble(allprice+"");
		mTvAllPrice.setText("¥ "+df.format(d));
	}
	
	/**
	 * BigDecimal.valueOf uses the double's shortest decimal text, and then rounds half-up to two
	 * places: 250.0 gives "250.00" and 12.345 gives "12.35".
	 */
	private String formatMoney(double value){
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	@Override
	public void onConfirmPay(String remark, PayMethods payMethods) {
		try {
			showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new  AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
			ajParams.put("vip_id", String.valueOf(mVips.getId()));
			ajParams.put("money_payable", formatMoney(allprice));
			ajParams.put("money_payabled", formatMoney(allprice));
			ajParams.put("free_integral", "0");
			ajParams.put("total_money", formatMoney(allprice));
			ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
			ajParams.put("memo", remark);
			// Pay id and name are sent only when a pay method was given.
			if(payMethods != null){
				ajParams.put("pay_id", String.valueOf(payMethods.getId()));
				ajParams.put("pay_name", String.valueOf(payMethods.getPay_name()));
			}
			
			ArrayList<JsonObject> mList = new ArrayList<JsonObject>();
			
			// Builds one JSON object per selected row; total_price is count times money as text,
			// so 2 times 100.0 gives "200.0".
			for(int i =0 ; i <mListDatas.size() ; i++){
				if(mListDatas.get(i).getIsSelected() == 1){
					 JsonObject jsonObject = new JsonObject();
					 jsonObject.addProperty("package_id", String.valueOf(mListDatas.get(i).getId()));
					 jsonObject.addProperty("price", String.valueOf(mListDatas.get(i).getMoney()));
					 jsonObject.addProperty("qty", String.valueOf(mListDatas.get(i).getCount()));
					 jsonObject.addProperty("total_price", String.valueOf(mListDatas.get(i).getCount()* mListDatas.get(i).getMoney()));
					 // Extra money and reason go only with type "002" rows; an empty reason is
					 // sent as "0".
					 if("002".equals(mListDatas.get(i).getType()) ){
						 jsonObject.addProperty("extra_money",String.valueOf(mListDatas.get(i).getExtra_money()));
						 jsonObject.addProperty("extra_reson",StringUtil.isEmpty(mListDatas.get(i).getExtra_reson())?"0":mListDatas.get(i).getExtra_reson());
					 }
					 mList.add(jsonObject);
				 }
				
			}
			// items_json is the list's toString, which joins each object's JSON text inside square
			// brackets.
			if(!StringUtil.isEmpty(mList.toString())){
				ajParams.put("items_json", mList.toString());
			}else{
				cancelProgressDiag();
				Toast.makeText(RechargeActivity.this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
				return;
			}
			Http.getInstance(this).postData(RequestBuilder.getInstance().getConfirmRecharge(), ajParams, new RequestListener.OnResponseListener<String>() {
				
				@Override
				public void responseSuccess(String response) {
					// The progress dialog is dismissed before the response is parsed, so the
					// success, failure and parse-error paths all close it.
					cancelProgressDiag();
					try {
						BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
						if(mBaseEntity != null && mBaseEntity.getErrorCode() == 0){
							
							// On success the screen closes; any other error code shows the
							// send-error message and keeps the selections.
							finish();
							Toast.makeText(RechargeActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RechargeActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RechargeActivity.this, getResources().getString(R.string.error_send)+ e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					cancelProgressDiag();
					Toast.makeText(RechargeActivity.this, response, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
