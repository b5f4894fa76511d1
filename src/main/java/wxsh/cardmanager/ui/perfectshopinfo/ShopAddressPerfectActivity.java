/*
 * Shows the shared store's area and address and allows the next step only once the location, area
 * and address are complete. The area and map screens are started without asking for a result.
 * onResume rereads the store from AppVarManager, so their changes show when the user comes back.
 */
package wxsh.cardmanager.ui.perfectshopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.ui.AreaSelectActivity;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.ui.MapActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * New store, step 1: area and map address. AreaSelectActivity and MapActivity write their choice
 * into the logged-in store, which onResume shows; 下一步 goes on to PerfectOtherShopInfoActivity.
 */
public class ShopAddressPerfectActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvArea;
	private TextView mTvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_address_perfect);
		mTvArea = (TextView) findViewById(R.id.activity_shop_address_perfect_area);
		mTvAddress = (TextView) findViewById(R.id.activity_shop_address_perfect_address);
		mTvArea.setOnClickListener(this);
		mTvAddress.setOnClickListener(this);
		findViewById(R.id.activity_shop_address_perfect_backview).setOnClickListener(this);
		findViewById(R.id.activity_shop_address_perfect_next).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate, so edits made by the area or map
		// screen appear on return.
		Store store = AppVarManager.getInstance().getmStore();
		if (store != null) {
			mTvArea.setText(store.getShopDetialsArea());
			mTvAddress.setText(store.getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_shop_address_perfect_area:
			startActivity(new Intent(this, AreaSelectActivity.class));
			break;
		case R.id.activity_shop_address_perfect_address:
			startActivity(new Intent(this, MapActivity.class));
			break;
		case R.id.activity_shop_address_perfect_next:
			Store store = AppVarManager.getInstance().getmStore();
			int error = 0;
			// Checks run in order and the first failure wins: a missing store or a coordinate not
			// above zero, then an empty area, then an empty address. For example, valid
			// coordinates with a blank area show empty_area.
			if (store == null || store.getLocation_lat() <= 0.0 || store.getLocation_lng() <= 0.0) {
				error = R.string.empty_location;
			} else if (StringUtils.isEmpty(store.getShopDetialsArea())) {
				error = R.string.empty_area;
			} else if (StringUtils.isEmpty(store.getAddress())) {
				error = R.string.empty_address;
			}
			if (error != 0) {
				Toast.makeText(this, getResources().getString(error), Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, PerfectOtherShopInfoActivity.class));
			}
			break;
		default:
			// Among the registered views, only the back view reaches this branch.
			finish();
			break;
		}
	}
}
