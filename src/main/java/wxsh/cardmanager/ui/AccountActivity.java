/*
 * Runs a checkout screen for the member passed in the intent extra "vips". onCreate binds the
 * views and fires two asynchronous requests: one refreshes the member header, the other loads the
 * payment methods. Products come back from ProductSelectedActivity and are merged into mListDatas.
 * dealWithMoney then rewrites the amount field and shows or hides the payment-method block.
 * confirmCheckOut turns the chosen payment method and every product line into form parameters and
 * posts them to the request built by getNonMemberCheckout.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.beans.staticbean.VipEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.FreeSignProductListAdapter;
import wxsh.cardmanager.ui.fragment.adapter.PayMethodListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.MyListView;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to ProductSelectedActivity and matched again in onActivityResult to pick
	 * up the selected goods.
	 */
	private static final int REQUEST_CODE_SELECTED = 901;

	private LinearLayout mLlBack;
	private LinearLayout mLlInfoView;
	private ImageView mIvHeadImg;
	private TextView mTvName;
	private TextView mTvPhone;
	private LinearLayout mLlCarnoView;
	private TextView mTvCarNo;
	private LinearLayout mLlCardsnView;
	private TextView mTvCardSn;
	private LinearLayout mLlDespoistView;
	private TextView mTvDespoistName;
	private TextView mTvDespoistPhone;
	private LinearLayout mLlRemarkView;
	private TextView mTvRemark;
	private LinearLayout mLlAccountView;
	private CheckBox mCbAccount;
	private LinearLayout mLlSignView;// 挂账
	private CheckBox mCbSign;
	private LinearLayout mLlFreeView; // 免单
	private CheckBox mCbFree;
	private EditText mEtSignFreeRemark;
	private MyListView mListView;
	private EditText mEtMoney;
	private TextView mTvAddProduct;
	private TextView mTvConfirm;
	private MyListView mPayMethodListView;
	private View mPayMethodsTopLine;
	private View mPayMethodsMidLine;
	private TextView mTvPayMethods;
	private LinearLayout mLlPayMethodsView;

	private Vips mVips;// 会员数据
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();// 支付方式数据
	/**
	 * Each Goods id appears once when merged from a selection result, because its count is summed
	 * into the existing entry. A custom_price above zero replaces goods_price in totals and in the
	 * posted items.
	 */
	private ArrayList<Goods> mListDatas = new ArrayList<Goods>();// 产品列表数据

	// 适配器
	private PayMethodListAdapter mPayMethodListAdapter;
	private FreeSignProductListAdapter mFreeSignProductListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		Bundle bundle = getIntent().getExtras();
		// Without extras or a "vips" parcelable, mVips stays null and nothing below runs, so the
		// layout shows with no listeners and no data.
		if (bundle != null) {
			mVips = (Vips) bundle.getParcelable("vips");
		}
		if (mVips != null) {
			// initView must come first because every later step reads the view fields. Both
			// requests return asynchronously, so initPayMethodsView runs before any response and
			// hides the payment block while mListDatas is still empty.
			initView();
			initListener();
			initAdapter();
			requestMemberDatas();
			requestPayMetnods();
			initPayMethodsView();
		}
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_account_backview);
		mLlInfoView = (LinearLayout) findViewById(R.id.activity_account_infoview);
		mIvHeadImg = (ImageView) findViewById(R.id.activity_account_headimg);
		mTvName = (TextView) findViewById(R.id.activity_account_name);
		mTvPhone = (TextView) findViewById(R.id.activity_account_phone);
		mLlCarnoView = (LinearLayout) findViewById(R.id.activity_account_carnoview);
		mTvCarNo = (TextView) findViewById(R.id.activity_account_carno);
		mLlCardsnView = (LinearLayout) findViewById(R.id.activity_account_cardsnview);
		mTvCardSn = (TextView) findViewById(R.id.activity_account_cardsn);
		mLlDespoistView = (LinearLayout) findViewById(R.id.activity_account_depoistview);
		mTvDespoistName = (TextView) findViewById(R.id.activity_account_depoistname);
		mTvDespoistPhone = (TextView) findViewById(R.id.activity_account_depoistphone);
		mLlRemarkView = (LinearLayout) findViewById(R.id.activity_account_reamrkview);
		mTvRemark = (TextView) findViewById(R.id.activity_account_reamrk);
		mLlAccountView = (LinearLayout) findViewById(R.id.activity_account_accountview);
		mCbAccount = (CheckBox) findViewById(R.id.activity_account_account_checkbox);
		mLlSignView = (LinearLayout) findViewById(R.id.activity_account_signview);
		mCbSign = (CheckBox) findViewById(R.id.activity_account_sign_checkbox);
		mLlFreeView = (LinearLayout) findViewById(R.id.activity_account_freeview);
		mCbFree = (CheckBox) findViewById(R.id.activity_account_free_checkbox);
		mEtSignFreeRemark = (EditText) findViewById(R.id.activity_account_freesign_remark);
		mListView = (MyListView) findViewById(R.id.activity_account_product_listview);
		mEtMoney = (EditText) findViewById(R.id.activity_account_money);
		mTvAddProduct = (TextView) findViewById(R.id.activity_account_addproduct);
		mTvConfirm = (TextView) findViewById(R.id.activity_account_confirm);

		mPayMethodListView = (MyListView) findViewById(R.id.activity_account_method_listview);
		mPayMethodsTopLine = findViewById(R.id.activity_account_method_paymethodstopline);
		mPayMethodsMidLine = findViewById(R.id.activity_account_method_paymethodsmidline);
		mTvPayMethods = (TextView) findViewById(R.id.activity_account_method_paymethods);
		mLlPayMethodsView = (LinearLayout) findViewById(R.id.activity_account_method_paymethodsview);
		
		// Plain checkout is the default mode. The row handlers in onClick keep exactly one of the
		// account, sign and free boxes checked.
		mCbAccount.setChecked(true);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlInfoView.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
		mLlAccountView.setOnClickListener(this);
		mLlSignView.setOnClickListener(this);
		mLlFreeView.setOnClickListener(this);
		mTvAddProduct.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
	}

	private void initAdapter() {

	}

	/**
	 * The payment-method block is shown only once at least one product is in mListDatas. It is
	 * re-evaluated on every total recalculation in dealWithMoney.
	 */
	private void initPayMethodsView() {
		if (CollectionUtil.isEmpty(mListDatas)) {
			mPayMethodsTopLine.setVisibility(View.GONE);
			mPayMethodsMidLine.setVisibility(View.GONE);
			mTvPayMethods.setVisibility(View.GONE);
			mLlPayMethodsView.setVisibility(View.GONE);
		} else {
			mPayMethodsTopLine.setVisibility(View.VISIBLE);
			mPayMethodsMidLine.setVisibility(View.VISIBLE);
			mTvPayMethods.setVisibility(View.VISIBLE);
			mLlPayMethodsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches payment methods with argument 2. A response with error code 0 and a non-empty
	 * payments list replaces mPayMethodsDatas entirely and rebinds the adapter. Any other response
	 * leaves the previous list in place.
	 */
	private void requestPayMetnods() {
		RequestBuilder builder = RequestBuilder.getInstance();
		Http.getInstance(mContext).getData(builder.getPayMethods(2), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String results) {
				try {
					Gson json = new Gson();
					DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = json.fromJson(results,
							new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
							}.getType());
					if ((mDataEntity != null) && (mDataEntity.getErrorCode() == 0) && (mDataEntity.getData() != null)
							&& (!CollectionUtil.isEmpty(mDataEntity.getData().getPayments()))) {
						mPayMethodsDatas.clear();
						mPayMethodsDatas.addAll(mDataEntity.getData().getPayments());
						initPayMethodsAdapter();
					}
				} catch (Exception e) {
					// A parse failure only shows a toast, so the payment list stays as it was.
					Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void responseError(String message) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The first call creates the adapter with no selection and attaches it to the list. Later
	 * calls push the refreshed data with position -1, which clears any earlier pick, so the user
	 * has to choose again before confirmCheckOut accepts it.
	 */
	private void initPayMethodsAdapter() {
		if (mPayMethodListAdapter == null) {
			mPayMethodListAdapter = new PayMethodListAdapter(mContext, mPayMethodsDatas);
			mPayMethodListAdapter.setSelectPositon(-1);
			mPayMethodListView.setAdapter(mPayMethodListAdapter);
		} else {
			mPayMethodListAdapter.setData(mPayMethodsDatas, -1);
		}
	}

	/**
	 * Reloads the member record by the id from the intent copy. initData runs on success, on parse
	 * failure and on network error, so the header is always filled, falling back to the intent
	 * copy when no fresh record arrives.
	 */
	private void requestMemberDatas() {
		RequestBuilder builder = RequestBuilder.getInstance();
		Http.getInstance(this).getData(builder.getMemberDatas(mVips.getId()), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String results) {
				try {
					Gson json = new Gson();
					DataEntity<VipEntity<Vips>> mDataEntity = json.fromJson(results,
							new TypeToken<DataEntity<VipEntity<Vips>>>() {
							}.getType());
					if ((mDataEntity != null) && (mDataEntity.getErrorCode() == 0) && (mDataEntity.getData() != null)
							&& (mDataEntity.getData().getVip() != null)) {
						// The intent copy is replaced only when the response carries a vip object.
						// An error code or a missing vip keeps the old data.
						mVips = mDataEntity.getData().getVip();
					}
					initData();
				} catch (Exception e) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					initData();
				}
			}

			@Override
			public void responseError(String message) {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				initData();
			}
		});
	}

	/**
	 * Each optional row (car number, card number, memo) is hidden when its value is empty and
	 * shown with the value otherwise. The deposit row follows the isDeposit flag instead and shows
	 * the staff name and phone.
	 */
	private void initData() {
		if (mVips != null) {
			ImageLoader.getInstance().displayImage(mVips.getTl_imgurl(), mIvHeadImg,
					BaseApplication.getInstance().getDefaultOption());
			ViewUtils.scaleViewByWidth(mIvHeadImg);
			mTvName.setText(mVips.getMember_name());
			mTvPhone.setText(mVips.getPhone());
			if (StringUtil.isEmpty(mVips.getCar_no())) {
				mLlCarnoView.setVisibility(View.GONE);
			} else {
				mLlCarnoView.setVisibility(View.VISIBLE);
				mTvCarNo.setText(mVips.getCar_no());
			}
			if (StringUtil.isEmpty(mVips.getCard_no())) {
				mLlCardsnView.setVisibility(View.GONE);
			} else {
				mLlCardsnView.setVisibility(View.VISIBLE);
				mTvCardSn.setText(mVips.getCard_no());
			}
			if (mVips.isDeposit()) {
				mLlDespoistView.setVisibility(View.VISIBLE);
				mTvDespoistName.setText(mVips.getStaff_name());
				mTvDespoistPhone.setText(mVips.getStaff_phone());
			} else {
				mLlDespoistView.setVisibility(View.GONE);
			}
			if (StringUtil.isEmpty(mVips.getMemo())) {
				mLlRemarkView.setVisibility(View.GONE);
			} else {
				mLlRemarkView.setVisibility(View.VISIBLE);
				mTvRemark.setText(mVips.getMemo());
			}
		}
	}

	/**
	 * 非会员结账
	 */
	private void confirmCheckOut() {
		try {
			// The entered amount must be non-empty to continue. An empty field stops here with a
			// toast and sends nothing.
			String money = mEtMoney.getText().toString().trim();
			if (StringUtil.isEmpty(money)) {
				Toast.makeText(mContext, "请填写金额!", Toast.LENGTH_SHORT).show();
			} else {
				AjaxParams ajParams = new AjaxParams();
				// Token, store id and staff id all come from the logged-in staff held by
				// AppVarManager. The same staff id is sent as both last_user and add_user.
				ajParams.put("token", AppVarManager.getInstance().getToken());
				ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
				ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
				ajParams.put("add_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
					// A selection counts only when the list is non-empty, the adapter exists and
					// its selected position is 0 or more. Otherwise the method returns before any
					// request is built.
					if (!CollectionUtil.isEmpty(mPayMethodsDatas) && mPayMethodListAdapter != null
							&& mPayMethodListAdapter.getSelectedPosition() >= 0) {
						if(mPayMethodListAdapter != null){
							PayMethods mPayMethods = mPayMethodsDatas.get(mPayMethodListAdapter.getSelectedPosition());
							ajParams.put("pay_id", String.valueOf(mPayMethods.getId()));
							ajParams.put("pay_name", String.valueOf(mPayMethods.getPay_name()));
						}
					} else {
						Toast.makeText(mContext, "请选择支付方式!", Toast.LENGTH_SHORT).show();
						return;
					}
				ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
				for (int i = 0; i < mListDatas.size(); i++) {
					JsonObject item = new JsonObject();
					item.addProperty("goods_id", String.valueOf(mListDatas.get(i).getId()));
					item.addProperty("store_id", String.valueOf(mListDatas.get(i).getStore_id()));
					// With no custom price the line uses goods_price, and total_price is
					// goods_price times count, e.g. 50 x 3 gives 150.0.
					if (mListDatas.get(i).getCustom_price() <= 0) {
						item.addProperty("price", String.valueOf(mListDatas.get(i).getGoods_price()));
						item.addProperty("discountPrice", String.valueOf(mListDatas.get(i).getDiscountPrice()));
						item.addProperty("discount", String.valueOf(mListDatas.get(i).getDiscount()));
						item.addProperty("total_price", String.valueOf(mListDatas.get(i).getGoods_price() * (mListDatas.get(i).getCount())));
					} else {
						item.addProperty("price", String.valueOf(mListDatas.get(i).getCustom_price()));
						// With a custom price the discount is custom over goods price. For
						// example, custom 40 on goods 50 with count 3 gives discount 0.8,
						// discountPrice 0.8 x 50 = 40.0 and total_price 120.0. A goods_price of 0
						// leaves the discount at 0 instead of dividing by zero.
						double disocunt = 0;
						if (mListDatas.get(i).getGoods_price() != 0) {
							disocunt = mListDatas.get(i).getCustom_price() / mListDatas.get(i).getGoods_price();
						}
						item.addProperty("discount", String.valueOf(Util.saveDataDecimal(disocunt, 2)));
						item.addProperty("discountPrice", String.valueOf(Util.saveDataDecimal(disocunt, 2) * mListDatas.get(i).getGoods_price()));
						item.addProperty("total_price", String.valueOf((mListDatas.get(i).getCustom_price()) * (mListDatas.get(i).getCount())));
					}
					item.addProperty("qty", String.valueOf(mListDatas.get(i).getCount()));
					item.addProperty("unit", String.valueOf(mListDatas.get(i).getUnit()));
					item.addProperty("unit_name", String.valueOf(mListDatas.get(i).getUnit_name()));
					// Every line sends fixed "0" for rcorder_id and recharge_id. origin_price is
					// always goods_price, whichever price branch was taken.
					item.addProperty("rcorder_id", "0");
					item.addProperty("recharge_id", "0");
					item.addProperty("origin_price", String.valueOf(mListDatas.get(i).getGoods_price()));
					items_josn.add(item);
				}
				// ArrayList.toString joins each JsonObject's JSON text with ", " inside brackets,
				// so items_json is a JSON array string. With no products it is "[]".
				ajParams.put("items_json", items_josn.toString());
				// The progress dialog is dismissed in both callbacks below, so every reply path
				// closes it.
				showProgressDiag(getResources().getString(R.string.progress_submit));
				Http.getInstance(mContext).postData(RequestBuilder.getInstance().getNonMemberCheckout(), ajParams, new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String datas) {
						cancelProgressDiag();
						try {
							Gson mGson = new Gson();
							BaseEntity mBaseEntity = mGson.fromJson(datas, new TypeToken<BaseEntity>() {
							}.getType());
							// A null entity or error code 0 counts as success and closes the
							// screen. A non-zero code leaves the screen open with no message.
							if (mBaseEntity == null || mBaseEntity.getErrorCode() == 0) {
								Toast.makeText(mContext, "结账成功！！！", Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String message) {
						cancelProgressDiag();
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		// Clicks from every view registered in initListener arrive here and are routed by view id.
		switch (v.getId()) {
		case R.id.activity_account_backview:
			finish();
			break;
		case R.id.activity_account_infoview:
			Bundle bundle = new Bundle();
			// Passes the current mVips, which may already be the refreshed record from
			// requestMemberDatas, to the detail screen under the same "vips" key.
			bundle.putParcelable("vips", mVips);
			Intent i = new Intent();
			i.setClass(this, MemberDetialsActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			break;
		case R.id.activity_account_phone:
			// ACTION_CALL places the call directly instead of only opening the dialer with the
			// number.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + mVips.getPhone());
			intent.setData(data);
			startActivity(intent);
			break;
		// Choosing plain checkout always clears both the sign and free modes.
		case R.id.activity_account_accountview:
			mCbAccount.setChecked(true);
			mCbSign.setChecked(false);
			mCbFree.setChecked(false);
			break;
		case R.id.activity_account_signview:// 挂账
			// Tapping an active sign row turns it off and falls back to plain checkout. Tapping an
			// inactive one makes sign the only checked mode.
			if (mCbSign.isChecked()) {
				mCbSign.setChecked(false);
				if (!mCbFree.isChecked()) {
					mCbAccount.setChecked(true);
				}
			} else {
				mCbSign.setChecked(true);
				mCbFree.setChecked(false);
				mCbAccount.setChecked(false);
			}
			break;
		case R.id.activity_account_freeview:// 免单
			// Mirrors the sign row: free and sign never stay checked together, and clearing the
			// active one re-checks plain checkout.
			if (mCbFree.isChecked()) {
				mCbFree.setChecked(false);
				if (!mCbSign.isChecked()) {
					mCbAccount.setChecked(true);
				}
			} else {
				mCbFree.setChecked(true);
				mCbSign.setChecked(false);
				mCbAccount.setChecked(false);
			}
			break;
		case R.id.activity_account_addproduct:
			startActivityForResult(new Intent(mContext, ProductSelectedActivity.class), REQUEST_CODE_SELECTED);
			break;
		case R.id.activity_account_confirm:
			confirmCheckOut();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result intent is handled. The result code is not checked, so any
		// returned data is merged.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_SELECTED:
				ArrayList<Goods> selectedDatas = data.getExtras().getParcelableArrayList("array_list");
				ArrayList<Goods> allDatas = new ArrayList<Goods>();
				// Each selected item is compared by id with the items already in the list. A match
				// adds the selected count to the existing entry, e.g. existing count 2 plus
				// selected count 3 gives 5.
				for (int i = 0; i < selectedDatas.size(); i++) {
					boolean isExit = false;
					for (int j = 0; j < mListDatas.size(); j++) {
						if (selectedDatas.get(i).getId() == mListDatas.get(j).getId()) {
							isExit = true;
							int count = selectedDatas.get(i).getCount();
							count += mListDatas.get(j).getCount();
							mListDatas.get(j).setCount(count);
						}
					}
					if (!isExit) {
						allDatas.add(selectedDatas.get(i));
					}
				}
				// New items are gathered in allDatas and appended only after the loop. Two entries
				// with the same new id in one result are therefore both appended rather than
				// merged.
				mListDatas.addAll(allDatas);
				// 更新adapter
				if (mFreeSignProductListAdapter != null) {
					mFreeSignProductListAdapter.setDatas(mListDatas);
				}
				// Recomputing the total also reveals the payment-method block once the list holds
				// a product.
				dealWithMoney();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks for confirmation before removing the product at position. The dialog message is
	 * formatted with that product's name, and the position is used again by the confirm button.
	 */
	public void dealWithDelectedProduct(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), mListDatas.get(position).getGoods_name()));
			dialog.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deletePackagesConfirm(position);
					dialog.dismiss();
				}
			});
			dialog.addButton(getResources().getString(R.string.dialog_text_error), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			// Any exception while building or showing the dialog, such as a position outside
			// mListDatas, is only printed, and no dialog appears.
			e.printStackTrace();
		}
	}

	private void deletePackagesConfirm(int position) {
		// Removing shifts every later item down by one, so positions held elsewhere for later
		// items change after this call.
		mListDatas.remove(position);
		if (mFreeSignProductListAdapter != null) {
			mFreeSignProductListAdapter.setDatas(mListDatas);
		}
		// Recalculating after removal refreshes the amount field and hides the payment block when
		// the last product is gone.
		dealWithMoney();
	}

	/**
	 * Sums each line as its unit price times count, using custom_price when above zero and
	 * goods_price otherwise. This is the same rule confirmCheckOut uses for total_price. For
	 * example, goods 50 x 2 plus custom 40 x 1 gives 140.
	 */
	private void dealWithMoney() {
		double totalmoney = 0;
		for (int i = 0; i < mListDatas.size(); i++) {
			if (mListDatas.get(i).getCustom_price() > 0) {
				totalmoney += (mListDatas.get(i).getCustom_price()) * (mListDatas.get(i).getCount());
			} else {
				totalmoney += (mListDatas.get(i).getGoods_price()) * (mListDatas.get(i).getCount());
			}
		}
		// Overwrites whatever amount the user typed with the computed total, passed through
		// saveDataDecimal with 2.
		mEtMoney.setText(Util.saveDataDecimal((totalmoney), 2) + "");
		initPayMethodsView();
	}

	/**
	 * Stores a per-line price typed for the product at position and refreshes the total.
	 */
	public void itemAddCustomPrice(final int position, String price) {
		try {
			// Text that Double.valueOf cannot parse throws, is caught and printed, and leaves the
			// line and the total unchanged. A value of 0 or below falls back to goods_price in
			// totals.
			double custom_money = Double.valueOf(price);
			mListDatas.get(position).setCustom_price(custom_money);
			dealWithMoney();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
