/*
 * Three linked NumberPicker columns showing a province → city → district tree that an
 * AreaPresenter delivers through `showProvinces`. Each column's selection is read live from the
 * picker values, not cached. A change in one column refills every column to its right and resets
 * them to index 0. The getters resolve the current selection on each call and fall back to "0" or
 * "" when a column has nothing selected.
 */
package wxsh.cardmanager.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;
import wxsh.cardmanager.mvp.goods.AreaPresenter;
import wxsh.cardmanager.mvp.goods.AreaView;

/**
 * 省、市、区县三列滚轮选择器。数据由 AreaPresenter 加载（省市区树），上一列变化时刷新下一列。
 */
public class CityPicker extends LinearLayout implements AreaView, NumberPicker.OnValueChangeListener {

	private NumberPicker mProvincePicker, mCityPicker, mCountyPicker;
	private List<Province> mProvinces = new ArrayList<Province>();

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mProvincePicker = addPicker();
		mCityPicker = addPicker();
		mCountyPicker = addPicker();
		// Skips the presenter in the layout editor so a preview does not try to load data.
		if (!isInEditMode()) {
			new AreaPresenter(this).loadProvinces();
		}
	}

	private NumberPicker addPicker() {
		NumberPicker picker = new NumberPicker(getContext());
		// Blocks focus on the picker's inner text field, so values can only be chosen by
		// scrolling, not typed.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setWrapSelectorWheel(false);
		picker.setOnValueChangedListener(this);
		// Zero width with weight 1 gives the three columns equal widths.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static void fill(NumberPicker picker, List<String> names) {
		// Clearing the old names before changing the range keeps the picker from pairing the new
		// range with the previous, possibly shorter, name array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, names.size() - 1));
		// An empty list still yields one blank row with the range 0..0. The value stays 0, and the
		// index checks below turn it into a null selection.
		picker.setDisplayedValues(names.isEmpty() ? new String[] { "" } : names.toArray(new String[names.size()]));
		picker.setValue(0);
	}

	@Override
	public void showProvinces(List<Province> provinces) {
		// A null list is stored as empty so `province()` can always index-check safely.
		mProvinces = provinces == null ? new ArrayList<Province>() : provinces;
		List<String> names = new ArrayList<String>();
		for (Province province : mProvinces) {
			names.add(province.getAreaname());
		}
		fill(mProvincePicker, names);
		// Refills the whole chain, so cities and districts match the first province.
		fillCities();
	}

	private void fillCities() {
		List<String> names = new ArrayList<String>();
		for (CityBean city : cities()) {
			names.add(city.getAreaname());
		}
		fill(mCityPicker, names);
		fillCounties();
	}

	private void fillCounties() {
		List<String> names = new ArrayList<String>();
		for (CityBean county : counties()) {
			names.add(county.getAreaname());
		}
		fill(mCountyPicker, names);
	}

	private Province province() {
		int index = mProvincePicker.getValue();
		// Guards the blank-row case, where value 0 exists but the list is empty.
		return index < mProvinces.size() ? mProvinces.get(index) : null;
	}

	private List<CityBean> cities() {
		Province province = province();
		return province == null || province.getCitys() == null ? new ArrayList<CityBean>() : province.getCitys();
	}

	private CityBean city() {
		List<CityBean> cities = cities();
		int index = mCityPicker.getValue();
		return index < cities.size() ? cities.get(index) : null;
	}

	private List<CityBean> counties() {
		CityBean city = city();
		return city == null || city.getCitys() == null ? new ArrayList<CityBean>() : city.getCitys();
	}

	private CityBean county() {
		List<CityBean> counties = counties();
		int index = mCountyPicker.getValue();
		return index < counties.size() ? counties.get(index) : null;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == mProvincePicker) {
			fillCities();
		} else if (picker == mCityPicker) {
			fillCounties();
		}
	}

	/**
	 * 未选到时为 "0"
	 */
	public String getProvinceId() {
		return province() == null ? "0" : String.valueOf(province().getAreano());
	}

	public String getCityId() {
		return city() == null ? "0" : String.valueOf(city().getAreano());
	}

	public String getcounyId() {
		return county() == null ? "0" : String.valueOf(county().getAreano());
	}

	public String getUsefulProvince() {
		return province() == null ? "" : province().getAreaname();
	}

	public String getUsefulCity() {
		return city() == null ? "" : city().getAreaname();
	}

	public String getUsefulcouny() {
		return county() == null ? "" : county().getAreaname();
	}

	@Override
	public void showAreaError(String err) {
		Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showExpressModel(ExpressModelBean bean) {
		// the picker loads provinces only
	}

	@Override
	public void showExpressModelError(String err) {
		showAreaError(err);
	}
}
