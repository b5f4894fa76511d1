/*
 * Runs a checkout that is not tied to a package for one member: staff pick products, a payment
 * method and a billing mode, the amount is worked out from the product list, and the order is
 * posted to the server. onCreateView binds the views and listeners, then starts a permission check
 * and fetches payment methods into mPayMethodsDatas. The selection dialogs call back through
 * onSelected and onSignModeSelected, which store an index into the shared lists and refresh the
 * matching label. Product picks come back through onActivityResult and are merged into mListDatas;
 * every change to that list, including deletions and custom prices, recomputes the amount field,
 * and confirmCheckOut builds the request from all of this state.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.SignMode;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.db.task.PermissionsTask;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ProductSelectedActivity;
import wxsh.cardmanager.ui.adapter.FreeSignProductListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.MyListView;

/**
 * 非套餐结算界面包含 非套餐签单和普通非套餐结算
 */
public class CheckoutPackagesNonFragment extends BaseFragment implements
		View.OnClickListener,PayMethodsFragment.CallBackPayMethodsListener,SignModeFragment.CallBackSignModeListener {
	private View mView;
	private LinearLayout mLlSignTypeView;
	private TextView mTvSignType;
	private ImageView mIvSignTypeImg;// 选择签单的标志
	private LinearLayout mLlPaymethodsView;
	private TextView mTvPaymethods;
	private EditText mEtSendIntegral;// 赠送积分
	private EditText mEtRemark;
	private MyListView mListView;// 商品列表
	private EditText mEtMoney;// 结算金额
	private TextView mTvAddProduct;
	private TextView mTvConfirm;
	/**
	 * Member being settled. It is set only by the one-argument constructor and is read by
	 * initSigntypeDatas and confirmCheckOut.
	 */
	private Vips mVips;
	/**
	 * Products on the bill. onActivityResult adds to the count of an entry whose id is already
	 * here rather than adding a second entry for it.
	 */
	private ArrayList<Goods> mListDatas = new ArrayList<Goods>();
	private FreeSignProductListAdapter mFreeSignProductListAdapter;
	/**
	 * Payment methods from the server. They are replaced only when a response parses with error
	 * code 0 and a non-empty payments list.
	 */
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	/**
	 * A value of -1 means no method is chosen yet, and confirmCheckOut will not submit until
	 * onSelected sets a real position.
	 */
	private int mSelectPsoiton = -1;// 支付方式的列表的position

	private static final int REQUEST_CODE_SELECTED = 701;
	/**
	 * Built by initSigntypeDatas with ids 0, 1 and 2, but positions in the list need not match the
	 * ids. For example, normal plus free gives free at index 1.
	 */
	private List<SignMode> mSignModeDatas = new ArrayList<SignMode>();
	/**
	 * Normal bookkeeping is added first, so index 0 is the normal mode, and confirmCheckOut treats
	 * index 0 as paid in full.
	 */
	private int signmode_index=0;//选中的签单方式集合位置
	private boolean hasFreeOrder = false; // 是否有免单功能

	/**
	 * The system recreates fragments from saved state through the no-argument constructor.
	 */
	public CheckoutPackagesNonFragment() {
	}

	public CheckoutPackagesNonFragment(Vips vips) {
		this.mVips = vips;
	}
	
	/**
	 * 设置是否有免单功能
	 * @param b
	 */
	public void setHasFreeOrder(boolean b) {
		// The flag is stored first because initSigntypeDatas reads it to decide whether to append
		// the free-order mode.
		this.hasFreeOrder = b;
		// The rebuild reads mVips and sets the visibility of mIvSignTypeImg, so it needs the view
		// already inflated and a member passed to the constructor.
		initSigntypeDatas();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_checkout_nonpackages,
				container, false);
		// Views are looked up before listeners are attached and data is loaded, because both later
		// steps use these fields.
		initView(mView);
		initListener();
		initDatas();
		return mView;
	}

	private void initView(View view) {
		mLlSignTypeView = (LinearLayout) view
				.findViewById(R.id.fragment_checkout_nonpackages_signtypeview);
		mTvSignType = (TextView) view
				.findViewById(R.id.fragment_checkout_nonpackages_signtype);
		mIvSignTypeImg = (ImageView) view
				.findViewById(R.id.fragment_checkout_nonpackages_signtypeimg);

		mLlPaymethodsView = (LinearLayout) view
				.findViewById(R.id.fragment_checkout_nonpackages_paymethodsview);
		mTvPaymethods = (TextView) view
				.findViewById(R.id.fragment_checkout_nonpackages_paymethods);
		mEtSendIntegral = (EditText) view
				.findViewById(R.id.fragment_checkout_nonpackages_sendintegral);
		mEtRemark = (EditText) view
				.findViewById(R.id.fragment_checkout_nonpackages_remark);

		mListView = (MyListView) view
				.findViewById(R.id.fragment_checkout_nonpackages_listview);

		mEtMoney = (EditText) view
				.findViewById(R.id.fragment_checkout_nonpackages_money);

		mTvAddProduct = (TextView) view
				.findViewById(R.id.fragment_checkout_nonpackages_addproduct);

		mTvConfirm = (TextView) view
				.findViewById(R.id.fragment_checkout_nonpackages_confirm);
	}

	private void initListener() {
		mLlSignTypeView.setOnClickListener(this);
		mLlPaymethodsView.setOnClickListener(this);
		mTvAddProduct.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
	}

	private void initDatas() {
		initProductAdapter();
		// The permission task is only started here and its result is not read in this method; the
		// payment-method request that follows runs asynchronously.
		new PermissionsTask(mContext).execute("freeOrder");//免单功能根据权限判断
		requestPayMetnods();
	}

	private void initProductAdapter() {
		if (mFreeSignProductListAdapter == null) {
			mListView.setAdapter(mFreeSignProductListAdapter);
		} else {
			mFreeSignProductListAdapter.setDatas(mListDatas);
		}
	}

	private void requestPayMetnods() {
		int module = 2;
		String url = RequestBuilder.getInstance().getPayMethods(module);
		// The pay-methods list stays as it was when the body is unusable, so the picker can open
		// on an empty list until a good response arrives.
		Http.getInstance(mContext).getData(url,
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							// The anonymous TypeToken subclass captures the full nested generic
							// type, so Gson can build PayMethods objects inside the wrapper
							// entities.
							Type type = new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
							}.getType();
							DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson()
									.fromJson(response, type);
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
							// Malformed JSON ends up here, and the exception message is appended
							// to the generic error prompt.
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Appends the normal mode, then signing only when the member's is_signbill is 1, then free
	 * order only when hasFreeOrder is set.
	 */
	private void initSigntypeDatas() {
		// 第一步：赋值
		SignMode normal = new SignMode();
		normal.setId(0);
		normal.setName("普通记账");
		mSignModeDatas.add(normal);

		if (mVips.getIs_signbill() == 1) {
			SignMode sign = new SignMode();
			sign.setId(1);
			sign.setName("签单");
			mSignModeDatas.add(sign);
		}
		if (hasFreeOrder) {
			SignMode free = new SignMode();
			free.setId(2);
			free.setName("免单");
			mSignModeDatas.add(free);
		}

		// 第二步：判断选中图标是否显示 （多于一种记账方式时显示）
		if (mSignModeDatas.size() > 1) {
			mIvSignTypeImg.setVisibility(View.VISIBLE);
		} else {
			mIvSignTypeImg.setVisibility(View.GONE);
		}
	}

	private void showSigntypeFragment() {
		// This fragment is passed as the callback, so the chosen position comes back through
		// onSignModeSelected.
		SignModeFragment mSignModeFragment = SignModeFragment.newInstance(this,mSignModeDatas);
		mSignModeFragment.show(getFragmentManager().beginTransaction(), "mSignModeFragment");
	}

	/**
	 * 刷新签单[]数据
	 */
	private void initSignMode() {
		// The empty check keeps get from failing when the mode list was never built.
		if (!CollectionUtil.isEmpty(mSignModeDatas)) {
			mTvSignType.setText(mSignModeDatas.get(signmode_index).getName());
		}
	}

	private void showPayMethodsFragment() {
		// The current selection is passed so that the dialog can show it; the choice returns
		// through onSelected.
		PayMethodsFragment mPayMethodsFragment = PayMethodsFragment.newInstance(
				this, mPayMethodsDatas, mSelectPsoiton);
		mPayMethodsFragment.show(getFragmentManager().beginTransaction(), "mPayMethodsFragment");
	}

	private void initPaymethods() {
		// Both checks are needed: -1 means nothing is chosen, and the list may still be empty if
		// the request has not come back.
		if (!CollectionUtil.isEmpty(mPayMethodsDatas) && mSelectPsoiton >= 0) {
			mTvPaymethods.setText(mPayMethodsDatas.get(mSelectPsoiton)
					.getPay_name());
		}
	}

	private void confirmCheckOut() {
		try {
			// 结算前检查数据
			String money = mEtMoney.getText().toString().trim();
			// The amount is read as text and sent unparsed; it may have been filled by
			// dealWithMoney or typed by hand.
			if (StringUtil.isEmpty(money)) {
				Toast.makeText(mContext, "请填写金额!", Toast.LENGTH_SHORT).show();
				return;
			}

			if (mSelectPsoiton < 0) {
				Toast.makeText(mContext, "请选择支付方式!", Toast.LENGTH_SHORT).show();
				return;
			}

			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager
					.getInstance().getmStaff().getStore_id()));
			ajParams.put("vip_id", String.valueOf(mVips.getId()));
			ajParams.put("member_id",
					String.valueOf(mVips.getMember_id()));
			ajParams.put("amount_payable",
					String.valueOf(mEtMoney.getText().toString().trim()));
			// Only normal mode counts as paid. For example, 120.5 under signing sends
			// amount_payable 120.5 and amount_payed 0.
			if(signmode_index==0){
				ajParams.put("amount_payed", String.valueOf(mEtMoney.getText().toString().trim()));
			}else{
				ajParams.put("amount_payed", String.valueOf(0));
			}

			// With no billing modes built, type is sent as 0 and no remark is required; otherwise
			// a remark is mandatory before submitting.
			if (CollectionUtil.isEmpty(mSignModeDatas)) {
				ajParams.put("type", "0");
			} else {
				if (StringUtil.isEmpty(mEtRemark.getText().toString().trim())) {
					Toast.makeText(mContext,
							"请填写 “ " + mSignModeDatas.get(signmode_index)+ " ” 备注",
							Toast.LENGTH_SHORT).show();
					return;
				}
				ajParams.put("type", String.valueOf(mSignModeDatas.get(signmode_index)));
				ajParams.put("memo", mEtRemark.getText().toString()
						.trim());
			}
			// The progress dialog is shown only after every validation return, and each later path
			// closes it in a callback or in the outer catch.
			mContext.showProgressDiag(getResources().getString(
					R.string.progress_submit));
			// 需要传两个空数据
			ajParams.put("other_money", String.valueOf(0));
			// An empty ArrayList prints as "[]", which gives the empty list value the server is
			// sent.
			ajParams.put("other_moneyObj", new ArrayList().toString());
			ajParams.put("total_amount",
					String.valueOf(mEtMoney.getText().toString().trim()));
			ajParams.put("last_user", String.valueOf(AppVarManager
					.getInstance().getmStaff().getId()));
			ajParams.put("add_user", String.valueOf(AppVarManager
					.getInstance().getmStaff().getId()));
			// A blank points field is sent as 0 rather than as an empty string.
			if (StringUtil.isEmpty(mEtSendIntegral.getText().toString()
					.trim())) {
				ajParams.put("integral", String.valueOf(0));
			} else {
				ajParams.put("integral", mEtSendIntegral.getText().toString()
						.trim());
			}

			if (!CollectionUtil.isEmpty(mPayMethodsDatas)) {
				// This index is safe to use because mSelectPsoiton was checked to be non-negative
				// above.
				PayMethods mPayMethods = mPayMethodsDatas.get(mSelectPsoiton);
				ajParams.put("pay_id",
						String.valueOf(mPayMethods.getId()));
				ajParams.put("pay_name",
						String.valueOf(mPayMethods.getPay_name()));
			}
			// 商品数据
			ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
			for (int i = 0; i < mListDatas.size(); i++) {
				JsonObject item = new JsonObject();
				item.addProperty("goods_id",
						String.valueOf(mListDatas.get(i).getId()));
				item.addProperty("store_id",
						String.valueOf(mListDatas.get(i).getStore_id()));

				// A custom price of zero or less means no override is set, so price, discount and
				// line total come from the goods price and the product's own discount fields.
				if (mListDatas.get(i).getCustom_price() <= 0) {
					item.addProperty("price",
							String.valueOf(mListDatas.get(i).getGoods_price()));
					item.addProperty("discountPrice", String.valueOf(mListDatas
							.get(i).getDiscountPrice()));
					item.addProperty("discount",
							String.valueOf(mListDatas.get(i).getDiscount()));
					item.addProperty(
							"total_price",
							String.valueOf(mListDatas.get(i).getGoods_price()
									* mListDatas.get(i).getCount()));
				} else {
					item.addProperty("price",
							String.valueOf(mListDatas.get(i).getCustom_price()));

					// 自定义时价的情况下
					// 折扣 = 自定义时价 / 商品价格
					double disocunt = 0;
					// The ratio is only computed for a non-zero goods price, which avoids dividing
					// by zero. For example, custom 80 on goods price 100 gives discount 0.8,
					// discountPrice 0.8 × 100 = 80, and a total of 80 × qty.
					if (mListDatas.get(i).getGoods_price() != 0) {
						disocunt = mListDatas.get(i).getCustom_price()
								/ mListDatas.get(i).getGoods_price();
					}
					item.addProperty("discount", String.valueOf(Util
							.saveDataDecimal(disocunt, 2)));

					item.addProperty(
							"discountPrice",
							String.valueOf(Util.saveDataDecimal(disocunt, 2)
									* mListDatas.get(i).getGoods_price()));
					item.addProperty("total_price",
							String.valueOf(mListDatas.get(i).getCustom_price()
									* mListDatas.get(i).getCount()));
				}
				item.addProperty("qty",
						String.valueOf(mListDatas.get(i).getCount()));
				item.addProperty("unit",
						String.valueOf(mListDatas.get(i).getUnit()));
				item.addProperty("unit_name",
						String.valueOf(mListDatas.get(i).getUnit_name()));

				// ---------------无 充值 数据---------------
				item.addProperty("rcorder_id", "0");
				item.addProperty("recharge_id", "0");
				// origin_price is the goods price even when a custom price overrides price.
				item.addProperty("origin_price",
						String.valueOf(mListDatas.get(i).getGoods_price()));
				items_josn.add(item);
			}
			// JsonObject.toString gives JSON text, and ArrayList.toString wraps the items in
			// brackets with commas, so the server receives a JSON array string.
			ajParams.put("items_json", items_josn.toString());

			String url = RequestBuilder.getInstance().getNonPackagesCheckout();
			Http.getInstance(mContext).postData(url, ajParams,
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							// The dialog is cancelled before parsing so that it closes on success,
							// on error code and on parse failure alike.
							mContext.cancelProgressDiag();
							try {
								Type type = new TypeToken<BaseEntity>() {
								}.getType();
								BaseEntity mBaseEntity = new Gson().fromJson(
										response, type);
								// Only a parsed body with error code 0 is reported as success;
								// anything else shows the error prompt.
								if (mBaseEntity != null
										&& mBaseEntity.getErrorCode() == 0) {
									Toast.makeText(mContext, "结账成功！！！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, getResources()
											.getString(R.string.error_prompt),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.error_prompt)
												+ e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String response) {
							mContext.cancelProgressDiag();
							Toast.makeText(mContext, response,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// Any exception while building the request, such as an unset mVips or staff, ends the
			// checkout silently after the progress dialog is closed.
			mContext.cancelProgressDiag();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_checkout_nonpackages_signtypeview:
			// The mode picker opens only when more than one mode exists.
			if (mSignModeDatas.size() > 1) {
				showSigntypeFragment();
			}
			break;
		case R.id.fragment_checkout_nonpackages_paymethodsview:
			showPayMethodsFragment();
			break;
		case R.id.fragment_checkout_nonpackages_addproduct:
			// REQUEST_CODE_SELECTED marks this launch so that onActivityResult can recognise the
			// returned product list.
			mContext.startActivityForResult(new Intent(mContext,
					ProductSelectedActivity.class), REQUEST_CODE_SELECTED);
			break;
		case R.id.fragment_checkout_nonpackages_confirm:
			confirmCheckOut();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked here; a missing Intent is the only case in which a returned
		// result is ignored.
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_SELECTED) {
			ArrayList<Goods> selectedDatas = data.getExtras()
					.getParcelableArrayList("array_list");
			ArrayList<Goods> allDatas = new ArrayList<Goods>();
			// Merge example: the list holds id 5 with count 2, and the selection holds id 5 with
			// count 3 and id 7 with count 1. Id 5 becomes count 5, and id 7 is queued for
			// appending.
			for (int i = 0; i < selectedDatas.size(); i++) {
				boolean isExit = false;
				int count;
				for (int j = 0; j < mListDatas.size(); j++) {
					if (selectedDatas.get(i).getId() == mListDatas.get(j)
							.getId()) {
						isExit = true;
						count = selectedDatas.get(i).getCount();
						count += mListDatas.get(j).getCount();
						mListDatas.get(j).setCount(count);
					}
				}
				if (!isExit) {
					allDatas.add(selectedDatas.get(i));
				}
			}
			// New items are appended only after the loop, so the inner search scans only the
			// entries that existed before this result.
			mListDatas.addAll(allDatas);
			if(mFreeSignProductListAdapter!=null){
				mFreeSignProductListAdapter.setDatas(mListDatas);
			}
			// The amount is recomputed after merging, so new counts show up in mEtMoney at once.
			dealWithMoney();
		}
	}
	
	/**
	 * 处理删除商品
	 * @param position
	 */
	public void dealWithDelectedProduct(final int position) {
		// Deletion happens only on the confirm button. Failures while building the dialog, such as
		// a position outside the list, are caught and printed.
		DialogBulder.Builder dialog = new DialogBulder.Builder(mContext);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), mListDatas.get(position).getGoods_name()));
			dialog.addButton(getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deletePackagesConfirm(position);
							dialog.dismiss();
						}
					});
			dialog.addButton(getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 确认删除
	 * @param position
	 */
	private void deletePackagesConfirm(final int position) {
		// The item is removed by index, so position must still match the list that was shown when
		// the dialog opened.
		mListDatas.remove(position);
		if(mFreeSignProductListAdapter!=null){
			mFreeSignProductListAdapter.setDatas(mListDatas);
		}
		dealWithMoney();
	}
	
	/**
	 * 自动计算金额
	 */
	private void dealWithMoney() {
		double totalmoney=0;
		for(int i=0;i<mListDatas.size();i++){
			if(mListDatas.get(i).getCustom_price()>0){
				//计算自定义时价
				totalmoney+=mListDatas.get(i).getCustom_price()*mListDatas.get(i).getCount();//自定义时价*数量
			}else{
				//计算商品价格
				totalmoney+=mListDatas.get(i).getGoods_price()*mListDatas.get(i).getCount();//商品价格*数量
			}
		}

		mEtMoney.setText(String.valueOf(Util.saveDataDecimal(totalmoney, 2)));
	}
	
	/**
	 * 添加自定义价格
	 * @param position
	 * @param value
	 */
	public void itemAddCustomPrice(int position,String value){
		try {
		// Text that does not parse throws, the exception is caught, and the item keeps its
		// previous price; a value of zero or less makes dealWithMoney fall back to the goods
		// price.
		double custom_money=Double.valueOf(value);
        	mListDatas.get(position).setCustom_price(custom_money);
			dealWithMoney();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSelected(int position) {
		mSelectPsoiton = position;
		initPaymethods();
	}

	@Override
	public void onSignModeSelected(int position) {
		signmode_index=position;
		initSignMode();
	}
}
