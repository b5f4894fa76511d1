/*
 * Shows one partner store, identified by the key_store_guid extra, together with the actions open
 * to this store. loadStore posts the staff, store and partner ids. showStore then fills the
 * header, builds the intro image strip and chooses the bottom area from the alliance end time and
 * the enter_type extra. After that, loadPackages and loadMenu fetch text rows for the other two
 * lists. Invite, agree and refuse share postAction, which reloads or closes the page on success
 * and offers a top-up dialog when the failure carries error code 39. The static needRefresh flag
 * lets the recharge screen trigger a reload when this page resumes.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.GoodEntity;
import wxsh.cardmanager.beans.staticbean.PackagesEntity;
import wxsh.cardmanager.beans.staticbean.StoreImagesEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.clientnew.NewMapActivity;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.CountDownView;
import wxsh.cardmanager.view.RoundImageView;

/**
 * 盟友（商家）详情：店铺信息、介绍图片、套餐、菜单；未结盟时可邀请结盟或处理对方的邀请，已结盟时显示联盟有效期，临期或到期可续费。
 */
public class AllyDetailActivity extends BaseNewActivity {

	/**
	 * 续费成功后由 PaymentBackupMoneyRechargeActivity 置位，回到本页时重新加载。
	 */
	public static boolean needRefresh = false;

	@BindView(R.id.commonbar_title)
	TextView commonTitle;
	@BindView(R.id.ally_detail_store_logo)
	RoundImageView mRVLogo;
	@BindView(R.id.ally_detail_store_name)
	TextView mTvStoreName;
	@BindView(R.id.ally_detail_store_type)
	TextView mTvStoreType;
	@BindView(R.id.ally_detail_store_category)
	TextView mTvStoreCategory;
	@BindView(R.id.ally_detail_store_phone)
	TextView mTvStorePhone;
	@BindView(R.id.ally_detail_store_address)
	TextView mTvStoreAddress;
	@BindView(R.id.ally_detail_store_desc)
	TextView mTvStoreDesc;
	@BindView(R.id.ally_detail_intro_recycle)
	RecyclerView mRvStoreDesc;
	@BindView(R.id.ally_detail_taoc_recycle)
	RecyclerView mRvStoreTaoc;
	@BindView(R.id.ally_detail_menu_recycle)
	RecyclerView mRvMenu;
	@BindView(R.id.buttom_btn)
	RelativeLayout mRlButtom;
	@BindView(R.id.get_invitation_area)
	LinearLayout mLinGetInvitation;
	@BindView(R.id.common_red_button)
	Button mBtnInvitation;
	@BindView(R.id.ally_detail_validity_area)
	LinearLayout mLinValidityArea;
	@BindView(R.id.ally_detail_validity_time)
	TextView mTvvalidityTime;
	@BindView(R.id.ally_detail_cd_view)
	CountDownView mCdTime;
	@BindView(R.id.ally_detail_notice_lin)
	LinearLayout mLinNotice;
	@BindView(R.id.ally_detail_notice_text)
	TextView mTvNotice;
	@BindView(R.id.ally_detail_notice_icon)
	ImageView mIvNoitce;

	/**
	 * store stays null until the first successful load, which is why clickLocation checks it
	 * before use.
	 */
	private String enterType;
	private String storeGuid;
	private Store store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ally_detail);
		enterType = getIntent().getStringExtra("enter_type");
		storeGuid = getIntent().getStringExtra("key_store_guid");
		commonTitle.setText("盟友详情");
		mRvStoreDesc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mRvStoreTaoc.setLayoutManager(new LinearLayoutManager(this));
		mRvMenu.setLayoutManager(new LinearLayoutManager(this));
		// Every action area starts hidden. showStore reveals exactly the ones that match the
		// loaded state.
		mRlButtom.setVisibility(View.GONE);
		mLinGetInvitation.setVisibility(View.GONE);
		mLinValidityArea.setVisibility(View.GONE);
		mLinNotice.setVisibility(View.GONE);
		// Cleared on create, so a flag left set from an earlier visit does not cause a second load
		// on the first resume.
		needRefresh = false;
		loadStore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading, so one recharge triggers only one reload.
		if (needRefresh) {
			needRefresh = false;
			loadStore();
		}
	}

	/**
	 * Shared by the store load and every alliance action: this shop's staff and store ids, plus
	 * the partner guid sent as fstore_id.
	 */
	private RequestParams allyParams() {
		RequestParams params = new RequestParams();
		params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
		params.put("fstore_id", storeGuid);
		return params;
	}

	private void loadStore() {
		// With no guid, no request is made and the page keeps its sections hidden.
		if (StringUtils.isEmpty(storeGuid)) {
			ToastUtil.show("商家信息有误");
			return;
		}
		showLoadingDialog("正在加载数据");
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getFriend(), allyParams(), new ResponseCallbacks.ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				dismissLoadingDialog();
				DataEntity<StoreImagesEntity<Store, ArrayList<Image>>> entity = new Gson().fromJson(response,
						new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
						}.getType());
				// A body without a store is treated as a parse failure, and whatever was shown
				// before stays.
				if (entity == null || entity.getData() == null || entity.getData().getStore() == null) {
					ToastUtil.show("数据解析失败，请重试");
					return;
				}
				showStore(entity.getData().getStore(), entity.getData().getImages());
			}

			@Override
			public void onFailure(String response) {
				dismissLoadingDialog();
				ToastUtil.show(errorText(response));
			}
		});
	}

	private void showStore(Store data, List<Image> images) {
		store = data;
		mTvStoreName.setText(store.getStore_name());
		mTvStoreType.setText(store.getClass_name());
		mTvStoreCategory.setText(store.getStore_tag());
		// Falls back to tel when phone is empty. clickCall dials whichever number ends up
		// displayed.
		mTvStorePhone.setText(StringUtils.isEmpty(store.getPhone()) ? store.getTel() : store.getPhone());
		mTvStoreAddress.setText(store.getAddress());
		mTvStoreDesc.setText(store.getStore_desc());
		ImageLoader.getInstance().displayImage(store.getLogo_img(), mRVLogo, BaseApplication.getInstance().getDefaultOption());

		// Each image becomes a {null, url} row, which RowAdapter draws as an image. The strip is
		// hidden when there are none.
		List<String[]> intro = new ArrayList<>();
		if (images != null) {
			for (Image image : images) {
				intro.add(new String[]{null, image.getThumb_url()});
			}
		}
		mRvStoreDesc.setAdapter(new RowAdapter(intro));
		mRvStoreDesc.setVisibility(intro.isEmpty() ? View.GONE : View.VISIBLE);

		// A positive end_time counts as an existing alliance. When not allied, enter_type_nomal
		// shows the invite button and any other enter type shows the accept/refuse area. When
		// allied, the validity area shows, plus the renewal notice when isExpire is true.
		boolean allied = store.getEnd_time() > 0;
		mRlButtom.setVisibility(!allied && "enter_type_nomal".equals(enterType) ? View.VISIBLE : View.GONE);
		mLinGetInvitation.setVisibility(!allied && !"enter_type_nomal".equals(enterType) ? View.VISIBLE : View.GONE);
		mBtnInvitation.setText("邀请结盟");
		mBtnInvitation.setEnabled(true);
		mLinValidityArea.setVisibility(allied ? View.VISIBLE : View.GONE);
		mLinNotice.setVisibility(allied && store.isExpire() ? View.VISIBLE : View.GONE);
		if (allied) {
			mTvvalidityTime.setText("有效期至 " + DateUtil.format(store.getEnd_time(), "yyyy-MM-dd"));
			// left is end_time minus the current seconds from TimeUtil. The count shown is the
			// whole days left plus one, where a day is dayToSeconds(1) (call it d). So 1.5d left
			// shows 2 days, 0.2d shows 1 day, and 0 or less shows the expired text.
			int left = store.getEnd_time() - TimeUtil.getCurrentSeconds();
			mCdTime.setText(left > 0 ? "剩余" + (left / TimeUtil.dayToSeconds(1) + 1) + "天" : "已到期");
			mTvNotice.setText(left > 0 ? "联盟即将到期，点击续费" : "联盟已到期，点击续费");
		}
		// Both lists load only after the store is known, because they request by store.getId()
		// rather than by the guid.
		loadPackages();
		loadMenu();
	}

	/**
	 * 盟友的套餐
	 */
	private void loadPackages() {
		// Each package becomes a text-only row of its name and price. On error an empty adapter
		// replaces the list, so rows from an earlier load disappear.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getPackages(store.getId(), 1), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				DataEntity<PackagesEntity<List<Packages>>> entity = new Gson().fromJson(response,
						new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>() {
						}.getType());
				List<String[]> rows = new ArrayList<>();
				if (entity != null && entity.getData() != null && entity.getData().getPackages() != null) {
					for (Packages item : entity.getData().getPackages()) {
						rows.add(new String[]{item.getPackage_name() + "    ￥" + item.getMoney(), null});
					}
				}
				mRvStoreTaoc.setAdapter(new RowAdapter(rows));
			}

			@Override
			public void responseError(String response) {
				mRvStoreTaoc.setAdapter(new RowAdapter(new ArrayList<String[]>()));
			}
		});
	}

	/**
	 * 盟友的商品（菜单）
	 */
	private void loadMenu() {
		// Goods follow the same pattern as packages: one text row of name and price each, and an
		// empty list on error.
		Http.getInstance(this).getData(RequestBuilder.getInstance().getProduct(store.getId(), 1), new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				DataEntity<GoodEntity<List<Goods>>> entity = new Gson().fromJson(response,
						new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
						}.getType());
				List<String[]> rows = new ArrayList<>();
				if (entity != null && entity.getData() != null && entity.getData().getGoodsList() != null) {
					for (Goods goods : entity.getData().getGoodsList()) {
						rows.add(new String[]{goods.getGoods_name() + "    ￥" + goods.getGoods_price(), null});
					}
				}
				mRvMenu.setAdapter(new RowAdapter(rows));
			}

			@Override
			public void responseError(String response) {
				mRvMenu.setAdapter(new RowAdapter(new ArrayList<String[]>()));
			}
		});
	}

	/**
	 * 失败回调收到的是错误信息，余额不足（ErrorCode 39）时是整条返回报文。
	 */
	private String errorText(String response) {
		// Only a body starting with { is parsed for its message. Any other failure string is shown
		// unchanged.
		if (response != null && response.startsWith("{")) {
			BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
			return entity.getErrorMessage();
		}
		return response;
	}

	private boolean isBalanceShort(String response) {
		// Only a JSON body whose error code is 39 counts as a short balance. Anything else falls
		// through to a plain error toast.
		return response != null && response.startsWith("{") && new Gson().fromJson(response, BaseEntity.class).getErrorCode() == 39;
	}

	private void showRechargeDialog(final boolean renew) {
		// The left button only closes the dialog, and the right one closes it and opens recharge.
		// setCancelable(false) stops back presses or outside taps from dismissing it.
		final NormalDialog dialog = DialogUtils.createTwoButtonDialog(this, "提示", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "下次", "购买");
		dialog.setOnBtnClickL(dialog::dismiss, () -> {
			dialog.dismiss();
			openRecharge(renew);
		});
		dialog.show();
		dialog.setCancelable(false);
	}

	private void openRecharge(boolean renew) {
		Intent intent = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
		// The recharge screen always gets a minimum of 10.00. A renewal also passes the partner
		// guid and a quantity of 1.
		intent.putExtra("key_bundler_ally_money_at_least", "10.00");
		if (renew) {
			intent.putExtra("key_bundle_ally_petty_cash_not_enough", storeGuid);
			intent.putExtra("key_bundle_ally_renew_qty", 1);
		}
		startActivity(intent);
	}

	/**
	 * 邀请 / 同意 / 拒绝结盟共用的请求
	 */
	private void postAction(String url, final String successText, final boolean finishOnSuccess) {
		showLoadingDialog("");
		HttpRequester.getInstance(this).postParams(url, allyParams(), new ResponseCallbacks.ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				dismissLoadingDialog();
				ToastUtil.show(successText);
				AllyNewsActivity.refreshFlag = true;
				// Refusing closes the page. Inviting and accepting reload it, so the bottom areas
				// follow the new alliance state.
				if (finishOnSuccess) {
					finish();
				} else {
					loadStore();
				}
			}

			@Override
			public void onFailure(String response) {
				dismissLoadingDialog();
				if (isBalanceShort(response)) {
					// A short balance during these actions opens recharge without the renewal
					// extras.
					showRechargeDialog(false);
				} else {
					ToastUtil.show(errorText(response));
				}
			}
		});
	}

	@OnClick(R.id.commonbar_back)
	void clickBack(View v) {
		onBackPressed();
	}

	@OnClick(R.id.ally_detail_location)
	void clickLocation(View v) {
		if (store == null) {
			return;
		}
		Intent intent = new Intent(this, NewMapActivity.class);
		intent.putExtra("store", store);
		startActivity(intent);
	}

	@OnClick(R.id.ally_detail_phone_call)
	void clickCall(View v) {
		// Reads the number already displayed, which is phone or the tel fallback chosen in
		// showStore.
		String phone = mTvStorePhone.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ToastUtil.show("暂无联系电话");
			return;
		}
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	@OnClick(R.id.common_red_button)
	void clickInvitation(View v) {
		postAction(ApiClient.getInstance().inviteFriend(), "邀请已发送", false);
	}

	@OnClick(R.id.ally_invitation_reveive)
	void clickReceiveInvitation(View v) {
		postAction(ApiClient.getInstance().agreeFriend(), "结盟成功", false);
	}

	@OnClick(R.id.ally_invitation_nopass)
	void clickNopassInvitation(View v) {
		postAction(ApiClient.getInstance().refuseFriend(), "已拒绝邀请", true);
	}

	@OnClick(R.id.ally_detail_notice_lin)
	void clickNoticeLin(View v) {
		// The expiry notice opens recharge as a renewal for this partner.
		openRecharge(true);
	}

	/**
	 * 一行文字或一张图片（{文字, 图片地址}）
	 */
	private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final List<String[]> rows;

		RowAdapter(List<String[]> rows) {
			this.rows = rows;
		}

		@Override
		public int getItemViewType(int position) {
			// A null text marks an image row (type 1), and anything else is a text row (type 0).
			return rows.get(position)[0] == null ? 1 : 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			if (viewType == 1) {
				// Images are fixed 80 dp squares, centre-cropped.
				int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
				view = new ImageView(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				view = new TextView(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The padding is 8 raw pixels, not dp.
			view.setPadding(8, 8, 8, 8);
			// A bare anonymous holder is enough, because binding works on itemView directly.
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			String[] row = rows.get(position);
			if (row[0] == null) {
				ImageLoader.getInstance().displayImage(row[1], (ImageView) holder.itemView, BaseApplication.getInstance().getDefaultOption());
			} else {
				((TextView) holder.itemView).setText(row[0]);
			}
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}
}
