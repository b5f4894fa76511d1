/*
 * Collects phone, average spend, opening and closing time and description, then saves them
 * together with the store's name, coordinates, region ids and address already held in memory.
 * Three parallel arrays drive both the prefill and the validation by index. save posts AjaxParams
 * through Http to updataShopDetials. On success it copies the new values into the shared Store and
 * opens AllyCouponAddOrEditActivity.
 */
package wxsh.cardmanager.ui.perfectshopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * New store, step 2: phone, average spend, opening hours and description, saved with the address
 * from step 1; then the first alliance coupon is made (edit type 202 closes both steps).
 */
public class PerfectOtherShopInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * FIELD_IDS, EMPTY_TEXTS and PARAM_KEYS are parallel: index i gives a field, its empty-field
	 * message and its request key. All three must keep the same length and order, and values[0] to
	 * values[4] in the success callback rely on that order too.
	 */
	private static final int[] FIELD_IDS = { R.id.activity_perfect_other_phone, R.id.activity_perfect_other_average,
			R.id.activity_perfect_other_opentime, R.id.activity_perfect_other_closetime, R.id.activity_perfect_other_desc };
	/**
	 * Opening and closing time share the same message.
	 */
	private static final int[] EMPTY_TEXTS = { R.string.error_phone, R.string.empty_average, R.string.empty_shophours,
			R.string.empty_shophours, R.string.empty_desc };
	private static final String[] PARAM_KEYS = { "tel", "avgpay", "open_time", "close_time", "store_desc" };

	private Store mStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_other_shopinfo);
		findViewById(R.id.activity_perfect_other_backview).setOnClickListener(this);
		findViewById(R.id.activity_perfect_other_save).setOnClickListener(this);
		// The store shared through AppVarManager. save uses it without a null check, so a store
		// must already be set when this screen opens.
		mStore = AppVarManager.getInstance().getmStore();
		if (mStore != null) {
			// These values line up with FIELD_IDS by index.
			String[] values = { mStore.getPhone(), mStore.getAvgpay(), mStore.getOpen_time(), mStore.getClose_time(), mStore.getStore_desc() };
			for (int i = 0; i < FIELD_IDS.length; i++) {
				((EditText) findViewById(FIELD_IDS[i])).setText(values[i]);
			}
		}
	}

	private void save() {
		final String[] values = new String[FIELD_IDS.length];
		AjaxParams ajParams = new AjaxParams();
		for (int i = 0; i < FIELD_IDS.length; i++) {
			values[i] = ((EditText) findViewById(FIELD_IDS[i])).getText().toString().trim();
			// Stops at the first empty field in array order, and nothing is sent. For example, a
			// blank phone shows error_phone even when other fields are blank too.
			if (StringUtils.isEmpty(values[i])) {
				Toast.makeText(this, getResources().getString(EMPTY_TEXTS[i]), Toast.LENGTH_SHORT).show();
				return;
			}
			ajParams.put(PARAM_KEYS[i], values[i]);
		}
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("id", String.valueOf(mStore.getId()));
		ajParams.put("store_name", mStore.getStore_name());
		ajParams.put("location_lat", String.valueOf(mStore.getLocation_lat()));
		ajParams.put("location_lng", String.valueOf(mStore.getLocation_lng()));
		ajParams.put("province_id", String.valueOf(mStore.getProvince_id()));
		ajParams.put("city_id", String.valueOf(mStore.getCity_id()));
		ajParams.put("district_id", String.valueOf(mStore.getDistrict_id()));
		ajParams.put("address", mStore.getAddress());
		ajParams.put("is_vipupdate", "1");
		showProgressDiag(getResources().getString(R.string.progress_submit));
		Http.getInstance(this).postData(RequestBuilder.getInstance().updataShopDetials(mStore.getId()), ajParams,
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
							}.getType());
							if (entity != null && entity.getErrorCode() == 0) {
								// The in-memory store changes only after the server accepts the
								// save, so a failed save leaves it as it was.
								mStore.setPhone(values[0]);
								mStore.setAvgpay(values[1]);
								mStore.setOpen_time(values[2]);
								mStore.setClose_time(values[3]);
								mStore.setStore_desc(values[4]);
								Intent intent = new Intent(mContext, AllyCouponAddOrEditActivity.class);
								intent.putExtra("key_bundle_ally_enter_coupon_edit_type", 202);
								startActivity(intent);
								return;
							}
							Toast.makeText(mContext, entity == null ? getResources().getString(R.string.error_prompt) : entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							// A malformed response or a bad cast ends in the generic error_prompt
							// toast.
							Toast.makeText(mContext, getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_perfect_other_save) {
			save();
		} else {
			finish();
		}
	}
}
