/*
 * Lets staff check out a member's prepaid packages. It loads the member's recharge packages and
 * their items, and shows them with the member's discount. When the submit button is pressed, it
 * opens a pay dialog whose callback posts the checkout. The loaded list is also copied into the
 * static CheckOutActivity.mListDatas. The submit button copies that shared list back before the
 * dialog opens, so its contents at that moment are what gets submitted. submitCheckOut builds one
 * JSON entry per selected item and one per package with nonzero other money. It sends a single
 * total as the payable, paid and total amounts.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RechargesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.ui.fragment.updata.adapter.ItemViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.view.MyListView;

public class CheckoutPackagesFragment extends BaseFragment implements View.OnClickListener,
		CheckoutePayFragment.CallBackCheckoutPayListener {

	private MyListView mLisView;
	private Button mBtnSubmit;
	private View mView;
	// 会员信息
	private Vips mVips;
	/**
	 * Built on the first successful load; later loads pass the new list through setDatas.
	 */
	private ItemViewAdapter mItemViewAdapter;
	// 该会员下所有的套餐及物品信息
	private List<Recharges> mListDatas = new ArrayList<Recharges>();

	/**
	 * The system recreates fragments from saved state through the no-argument constructor.
	 */
	public CheckoutPackagesFragment() {
	}

	/**
	 * Loading, the adapter and submitting all read mVips, so the fragment needs it from this
	 * constructor before its view is created.
	 */
	public CheckoutPackagesFragment(Vips mVips) {
		super();
		this.mVips = mVips;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_checkout_packages, container, false);
		mLisView = (MyListView) mView.findViewById(R.id.fragment_checkout_packages_listview);
		mBtnSubmit = (Button) mView.findViewById(R.id.fragment_checkout_packages_submit);
		initListener();
		// Data is requested every time the view is created, not only once per fragment.
		refreshDatas();
		return mView;
	}

	private void initListener() {
		mBtnSubmit.setOnClickListener(this);
	}

	private void refreshDatas() {
		requestChekoutPcakages();
	}

	private void initAdapterDatas() {
		if (mItemViewAdapter == null) {
			// The member's discount is handed to the adapter together with the packages it applies
			// to.
			mItemViewAdapter = new ItemViewAdapter(mListDatas, mVips.getDiscount());
			mLisView.setAdapter(mItemViewAdapter);
		} else {
			mItemViewAdapter.setDatas(mListDatas, mVips.getDiscount());
		}
	}

	/**
	 * 获取网络数据
	 */
	private void requestChekoutPcakages() {
		// Both callbacks close this progress dialog.
		mContext.showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getCheckOutPackages(mVips.getId()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						mContext.cancelProgressDiag();
						try {
							DataEntity<RechargesEntity<List<Recharges>>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
									}.getType());

							if (mDataEntity != null) {
								if (mDataEntity.getErrorCode() == 0) {
									if (mDataEntity.getData() != null) {
										// An empty or missing package list leaves the previous
										// list, the shared copy and the adapter untouched.
										if (!CollectionUtil.isEmpty(mDataEntity.getData().getRecharges())) {
											mListDatas.clear();
											// The field now refers to the server's list, not the
											// cleared old one; the adapter picks up the new
											// reference through setDatas.
											mListDatas = mDataEntity.getData().getRecharges();
											// The shared static list gets copies of the same
											// Recharges objects. Submit reads back from this list.
											CheckOutActivity.mListDatas.clear();
											CheckOutActivity.mListDatas.addAll(mListDatas);
											initAdapterDatas();
										}
									}
								}
							}
						} catch (Exception e) {
							Toast.makeText(mContext,
									mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						mContext.cancelProgressDiag();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 套餐消费
	 */
	private void submitCheckOutFragment() {
		// Passes this fragment as the callback, so the dialog's onCheckoutPay leads to
		// submitCheckOut with the entered remark.
		CheckoutePayFragment mCheckoutePayFragment = CheckoutePayFragment.newInstance(this, mVips, mListDatas);
		mCheckoutePayFragment.show(getFragmentManager().beginTransaction(), "mCheckoutePayFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_checkout_packages_submit:
			// The field is refilled from the shared list so the dialog and the later submit see
			// its current contents.
			mListDatas.clear();
			mListDatas.addAll(CheckOutActivity.mListDatas);
			submitCheckOutFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckoutPay(String remark) {
		// 提交商品、套餐信息
		submitCheckOut(remark);
	}

	/**
	 * 提交套餐数据
	 */

	public void submitCheckOut(String remark) {
		try {
			// 判断是否存在套餐数据
			if (!CollectionUtil.isEmpty(mListDatas)) {
				// Shown before the totals are built; the empty-selection exit below and the outer
				// catch both close it again.
				mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
				// 请求参数
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token", AppVarManager.getInstance().getToken());
				ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
				ajParams.put("vip_id", String.valueOf(mVips.getId()));
				ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
				ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
				ajParams.put("memo", remark);
				// 套餐总额,其他总额
				double totalMoney = 0, otherMoney = 0;
				// items_json gets one entry per selected item. other_moneyObj gets one entry per
				// package whose other money is not zero.
				ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
				ArrayList<JsonObject> other_moneyObj = new ArrayList<JsonObject>();
				for (int i = 0; i < mListDatas.size(); i++) {
					for (int j = 0; j < mListDatas.get(i).getItems().size(); j++) {
						// Only items whose selected flag equals 1 are sent and counted; all others
						// are skipped.
						if (mListDatas.get(i).getItems().get(j).getSelected() == 1) {
							JsonObject item = new JsonObject();
							item.addProperty("id", String.valueOf(mListDatas.get(i).getItems().get(j).getId()));
							item.addProperty("goods_id", String.valueOf(mListDatas.get(i).getItems().get(j).getGoods_id()));
							item.addProperty("qty", String.valueOf(mListDatas.get(i).getItems().get(j).getQty()));
							item.addProperty("unit", String.valueOf(mListDatas.get(i).getItems().get(j).getUnit()));
							item.addProperty("rcorder_id", mListDatas.get(i).getItems().get(j).getRcorder_id());
							item.addProperty("recharge_id", String.valueOf(mListDatas.get(i).getItems().get(j).getRecharge_id()));
							// Items of packages of type "003" are sent with price 0 and add
							// nothing to the total.
							if ("003".equals(mListDatas.get(i).getType())) {
								// 该类型金额为0，不计入总额
								item.addProperty("price", String.valueOf(0));
							} else if ("002".equals(mListDatas.get(i).getType())) {
								// For example, qty 2 at price 15.5 adds 31.0 to totalMoney. Type
								// "002" and all other types are computed the same way.
								item.addProperty("price", String.valueOf(mListDatas.get(i).getItems().get(j).getPrice()));
								double d = mListDatas.get(i).getItems().get(j).getQty();
								totalMoney = totalMoney + d * mListDatas.get(i).getItems().get(j).getPrice();
							} else {
								item.addProperty("price", String.valueOf(mListDatas.get(i).getItems().get(j).getPrice()));
								double d = mListDatas.get(i).getItems().get(j).getQty();
								totalMoney = totalMoney + d * mListDatas.get(i).getItems().get(j).getPrice();
							}
							items_josn.add(item);
						}
					}
					// 判断其他金额是否为0
					if (mListDatas.get(i).getOther_money() != 0) {
						JsonObject other = new JsonObject();
						other.addProperty("rcorder_id", mListDatas.get(i).getRcorder_id());
						other.addProperty("recharge_id", String.valueOf(mListDatas.get(i).getId()));
						// The same Util.saveDataDecimal(..., 2) value is sent in the entry and
						// added to otherMoney, so the entries and otherMoney agree.
						other.addProperty("money", String.valueOf(Util.saveDataDecimal(mListDatas.get(i).getOther_money(), 2)));
						other_moneyObj.add(other);
						otherMoney = otherMoney + Util.saveDataDecimal(mListDatas.get(i).getOther_money(), 2);
					}
				}
				// 总额
				totalMoney = totalMoney + otherMoney;
				// The sum of item money and other money goes through Util.saveDataDecimal with 2
				// digits before it is sent.
				totalMoney = Util.saveDataDecimal(totalMoney, 2);
				// Nothing selected and no other money means no request is sent; the dialog opened
				// above is closed here.
				if (CollectionUtil.isEmpty(items_josn) && CollectionUtil.isEmpty(other_moneyObj)) {
					Toast.makeText(mContext, "请选择结账套餐或金额！", Toast.LENGTH_SHORT).show();
					mContext.cancelProgressDiag();
					return;
				}
				// The same total is sent as the payable, paid and total amounts.
				ajParams.put("amount_payable", String.valueOf(totalMoney));
				ajParams.put("amount_payed", String.valueOf(totalMoney));
				ajParams.put("total_amount", String.valueOf(totalMoney));
				ajParams.put("other_money", String.valueOf(otherMoney));
				// ArrayList.toString wraps the JsonObject texts in brackets separated by ", ",
				// which gives a JSON array string.
				ajParams.put("other_moneyObj", other_moneyObj.toString());
				ajParams.put("items_json", items_josn.toString());
				Http.getInstance(mContext).postData(RequestBuilder.getInstance().getMemberCheckout(), ajParams,
						new RequestListener.OnResponseListener<String>() {

							@Override
							public void responseSuccess(String t) {
								mContext.cancelProgressDiag();
								try {
									BaseEntity mBaseEntity = new Gson().fromJson(t, new TypeToken<BaseEntity>() {
									}.getType());
									if (mBaseEntity != null) {
										// A zero error code only means the request was accepted;
										// the toast tells staff to wait for the member to confirm.
										if (mBaseEntity.getErrorCode() == 0) {
											Toast.makeText(mContext, "等待用户确认结账！", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(mContext, getResources().getString(R.string.error_send),
													Toast.LENGTH_SHORT).show();
										}
									} else {
										// A null parsed body is reported the same way as a nonzero
										// error code.
										Toast.makeText(mContext, getResources().getString(R.string.error_send),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(mContext,
											getResources().getString(R.string.error_send) + e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void responseError(String msg) {
								mContext.cancelProgressDiag();
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				// Reached when the list copied from the shared list is empty, so no dialog or
				// request follows.
				Toast.makeText(mContext, "无可结账套餐！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception thrown while building the request, for example from the staff or
			// member lookups, closes the progress dialog and is only logged.
			mContext.cancelProgressDiag();
			e.printStackTrace();
		}
	}
}
