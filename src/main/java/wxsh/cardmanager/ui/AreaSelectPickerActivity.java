/*
 * Lets the user pick a province, city and district on a CityPicker view. On confirm, it copies the
 * picked ids and names into the shared store from AppVarManager and closes. The back view closes
 * without saving.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.city.CityPicker;

public class AreaSelectPickerActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mLlBack;
	private CityPicker mCityPicker;
	private Button mBtnConfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areaselect_picker);
		
		initView();
		initListener();
	}
	public void initView(){
		mLlBack=(LinearLayout) findViewById(R.id.activity_areaselect_picker_backview);
		mCityPicker=(CityPicker) findViewById(R.id.activity_areaselect_picker_citypicker);
		mBtnConfirm=(Button) findViewById(R.id.activity_areaselect_picker_confirm);
	}
	
	private void initListener(){
		mLlBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_areaselect_picker_backview:
			finish();
			break;
			
		case R.id.activity_areaselect_picker_confirm:
			// Nothing is stored when there is no store object, but the screen still closes.
			if(AppVarManager.getInstance().getmStore()!=null){
				// The picker returns ids as strings. Integer.parseInt throws NumberFormatException
				// for any id that is not a decimal integer, and this method does not catch it.
				AppVarManager.getInstance().getmStore().setProvince_id(Integer.parseInt(mCityPicker.getProvinceId()));
				AppVarManager.getInstance().getmStore().setCity_id(Integer.parseInt(mCityPicker.getCityId()));
				AppVarManager.getInstance().getmStore().setDistrict_id(Integer.parseInt(mCityPicker.getcounyId()));
				AppVarManager.getInstance().getmStore().setProvince_name(mCityPicker.getUsefulProvince());
				AppVarManager.getInstance().getmStore().setCity_name(mCityPicker.getUsefulCity());
				AppVarManager.getInstance().getmStore().setDistrict_name(mCityPicker.getUsefulcouny());
			}
			finish();
			break;
		}
	}

}
