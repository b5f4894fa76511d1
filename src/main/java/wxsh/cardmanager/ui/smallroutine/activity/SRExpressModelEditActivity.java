/*
 * Edits one shipping template as a name plus a per-province fare, where a province without a fare
 * is not delivered to. Provinces load first through AreaPresenter; only after showProvinces has
 * them is an existing template (non-empty "id" extra) requested, and showExpressModel merges its
 * area prices into mPrices. Tapping a row opens a numeric dialog that writes or removes that
 * province's fare. save expands every priced province into one area entry per city, all with the
 * same head_price, and posts them with the name. The visible rows are rebuilt from mProvinces and
 * mPrices by showRows.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.expressmodel.ExpressModelAreas;
import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.module.AreaCache;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.goods.AreaPresenter;
import wxsh.cardmanager.mvp.goods.AreaView;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.city.CityBean;
import wxsh.cardmanager.view.city.Province;

/**
 * 编辑快递模板：模板名称与各省运费（该省所有城市同价），不填运费的省份不配送
 */
public class SRExpressModelEditActivity extends MvpActivity implements View.OnClickListener, AreaView,
		AdapterView.OnItemClickListener {

	private EditText mEtName;
	private ListView mListView;
	/**
	 * Template id from the intent; null or empty means a new template, which sets the "新增" title
	 * and sends id "0" on save.
	 */
	private String mId;
	/**
	 * Provinces in display order; row i of mRows is province i, which onItemClick relies on.
	 */
	private List<Province> mProvinces = new ArrayList<Province>();
	/** 省份编号 → 运费 */
	private Map<Integer, Double> mPrices = new HashMap<Integer, Double>();
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	protected BasePresenter createPresenter() {
		return new AreaPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srexpressmodeledit);
		mId = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.commonbar_title)).setText(StringUtils.isEmpty(mId) ? "新增快递模板" : "编辑快递模板");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("保存");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.activity_srexpressmodeledit_name);
		mListView = (ListView) findViewById(R.id.activity_srexpressmodeledit_listview);
		mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2, new String[] { "name", "price" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// showProvinces and showAreaError both dismiss this dialog.
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		((AreaPresenter) presenter).loadProvinces();
	}

	@Override
	public void showProvinces(List<Province> provinces) {
		dismissLoadingDialog();
		if (AreaCache.getInstance().getProvinces() == null) {
			AreaCache.getInstance().setProvinces(provinces);
		}
		mProvinces.clear();
		mProvinces.addAll(provinces);
		showRows();
		if (!StringUtils.isEmpty(mId)) {
			showLoadingDialog(getResources().getString(R.string.progress_loading));
			((AreaPresenter) presenter).loadExpressModel(mId);
		}
	}

	@Override
	public void showExpressModel(ExpressModelBean bean) {
		dismissLoadingDialog();
		mEtName.setText(bean.getTpl_name());
		if (bean.getAreas() != null) {
			for (ExpressModelAreas area : bean.getAreas()) {
				// The province string is parsed to Integer to match the keys looked up by
				// province.getAreano(). Several city entries of one province overwrite each other
				// and the last head_price wins; e.g. entries ("11", 5) and ("11", 6) leave mPrices
				// {11: 6.0}.
				mPrices.put(Integer.valueOf(area.getProvince()), area.getHead_price());
			}
		}
		showRows();
	}

	/**
	 * Each row shows the formatted fare, or "不配送" when the province has no key in mPrices.
	 */
	private void showRows() {
		mRows.clear();
		for (Province province : mProvinces) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", province.getAreaname());
			Double price = mPrices.get(province.getAreano());
			row.put("price", price == null ? "不配送" : "运费 " + StringUtils.formatMoney(price) + " 元");
			mRows.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Province province = mProvinces.get(position);
		final EditText input = new EditText(this);
		// Numeric keyboard with a decimal point; the text is still parsed with Double.parseDouble
		// below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint("不填则不配送");
		Double price = mPrices.get(province.getAreano());
		if (price != null) {
			input.setText(StringUtils.formatMoney(price));
		}
		new AlertDialog.Builder(this).setTitle(province.getAreaname() + " 运费（元）").setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input removes the province's fare; otherwise the parsed value
						// replaces it. If parsing throws, the toast shows and the earlier fare
						// stays, since put is never reached.
						String text = input.getText().toString().trim();
						try {
							if (StringUtils.isEmpty(text)) {
								mPrices.remove(province.getAreano());
							} else {
								mPrices.put(province.getAreano(), Double.parseDouble(text));
							}
						} catch (NumberFormatException e) {
							showToast("请输入正确的运费");
						}
						// Runs after a parse error too; mPrices is unchanged then, so the rows
						// look the same.
						showRows();
					}
				}).show();
	}

	/**
	 * Checks a non-empty name first, then at least one area. A province without a price or with a
	 * null city list adds nothing, so pricing only such provinces still ends at the "至少" toast.
	 * E.g. province 11 at 8 with cities 1101 and 1102 yields {province "11", city "1101",
	 * head_price 8.0} and {province "11", city "1102", head_price 8.0}.
	 */
	private void save() {
		String name = mEtName.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			showToast("请输入模板名称");
			return;
		}
		List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
		for (Province province : mProvinces) {
			Double price = mPrices.get(province.getAreano());
			if (price == null || province.getCitys() == null) {
				continue;
			}
			for (CityBean city : province.getCitys()) {
				Map<String, Object> area = new HashMap<String, Object>();
				area.put("province", String.valueOf(province.getAreano()));
				area.put("city", String.valueOf(city.getAreano()));
				area.put("head_price", price);
				areas.add(area);
			}
		}
		if (areas.isEmpty()) {
			showToast("请至少设置一个省份的运费");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
		// "0" is sent as the id when creating a template.
		params.put("id", StringUtils.isEmpty(mId) ? "0" : mId);
		params.put("tpl_name", name);
		// All areas travel as one JSON array string in the areas_json field.
		params.put("areas_json", new Gson().toJson(areas));
		showLoadingDialog("正在保存...");
		HttpRequester.getInstance(this).request(ApiClient.getInstance().saveLogisticsTemplate(), params,
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						dismissLoadingDialog();
						BaseEntity entity = null;
						try {
							entity = new Gson().fromJson((String) result, BaseEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only a parsed reply with error code 0 closes the screen; when it was
						// opened from the template list, that list reloads in its onResume.
						if (entity != null && entity.getErrorCode() == 0) {
							showToast("保存成功");
							finish();
						} else {
							showToast(entity == null ? getResources().getString(R.string.error_prompt) : entity.getErrorMessage());
						}
					}

					@Override
					public void onFailure(Object result) {
						dismissLoadingDialog();
						showToast((String) result);
					}
				});
	}

	@Override
	public void showAreaError(String err) {
		dismissLoadingDialog();
		showToast("获取省市信息失败");
	}

	@Override
	public void showExpressModelError(String err) {
		dismissLoadingDialog();
		showToast(StringUtils.isEmpty(err) ? getResources().getString(R.string.error_prompt) : err);
	}

	@Override
	public void onClick(View v) {
		// Back leaves without saving and without asking.
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			save();
			break;
		}
	}
}
