/*
 * Lists the current store's shipping templates, fetched over HTTP on every onResume and shown as a
 * name plus a default marker. Tapping a row asks the presenter for the full template, and
 * showExpressModel summarizes its areas in a dialog offering edit, set-default and delete.
 * Set-default and delete both go through changeTemplate, which reloads the list after any parsed
 * reply, whatever its error code. mTemplates and mRows are kept index-aligned so that a tapped
 * position maps to the template it shows. Adding or editing opens SRExpressModelEditActivity, and
 * returning from it triggers onResume and a fresh load.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.expressmodel.ExpressModelAreas;
import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;
import wxsh.cardmanager.beans.expressmodel.ExpressModelList;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.goods.ExpressModelPresenter;
import wxsh.cardmanager.mvp.goods.ExpressModelView;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 快递模板：店铺的运费模板列表；点击查看后可编辑、设为默认或删除，右上角新增
 */
public class SRExpressModelActivity extends MvpActivity implements View.OnClickListener, ExpressModelView,
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView mTvEmpty;
	/**
	 * Parsed templates in list order; entry i is the template behind row i of mRows, which
	 * onItemClick relies on.
	 */
	private List<ExpressModelList> mTemplates = new ArrayList<ExpressModelList>();
	/**
	 * Row maps backing mAdapter, keyed "name" and "info"; the adapter was built on this same list
	 * object, so it is cleared and refilled in place, never reassigned.
	 */
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	/**
	 * onItemClick casts presenter to ExpressModelPresenter, so the type built here and that cast
	 * must stay in step.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return new ExpressModelPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srexpressmodel);
		((TextView) findViewById(R.id.commonbar_title)).setText("快递模板");
		((TextView) findViewById(R.id.commonbar_right_text)).setText("新增");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.commonbar_right_text).setOnClickListener(this);
		mTvEmpty = (TextView) findViewById(R.id.activity_srexpressmodel_empty);
		mListView = (ListView) findViewById(R.id.activity_srexpressmodel_listview);
		// Two-line rows: text1 shows the template name, text2 shows the default marker or stays
		// blank.
		mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2, new String[] { "name", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Loading here rather than in onCreate refreshes the list each time the user comes back from
	 * the edit screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestTemplates();
	}

	/**
	 * Fetches the store's templates as a JSON string; a parse failure, a nonzero error code or
	 * null data shows the generic error toast and leaves the previous list on screen.
	 */
	private void requestTemplates() {
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getLogisticsTemplates(
				String.valueOf(AppVarManager.getInstance().getStore().getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				try {
					// The anonymous TypeToken subclass keeps the generic List<ExpressModelList>
					// type, so Gson builds ExpressModelList objects instead of plain maps.
					DataEntity<List<ExpressModelList>> entity = new Gson().fromJson((String) result,
							new TypeToken<DataEntity<List<ExpressModelList>>>() {
							}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
						showTemplates(entity.getData());
					} else {
						showToast(getResources().getString(R.string.error_prompt));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getResources().getString(R.string.error_prompt));
				}
			}

			@Override
			public void onFailure(Object result) {
				// On transport failure, result is cast to String and shown as it is.
				showToast((String) result);
			}
		});
	}

	/**
	 * Rebuilds both parallel lists from templates; e.g. two templates where only the second has
	 * is_default 1 give rows (name1, "") and (name2, "默认模板").
	 */
	private void showTemplates(List<ExpressModelList> templates) {
		mTemplates.clear();
		mTemplates.addAll(templates);
		mRows.clear();
		for (ExpressModelList template : templates) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", template.getTpl_name());
			row.put("info", template.getIs_default() == 1 ? "默认模板" : "");
			mRows.add(row);
		}
		mAdapter.notifyDataSetChanged();
		// The empty hint is visible only when the server returned zero templates.
		mTvEmpty.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mTemplates directly; this list has no header or footer, so positions
		// and template indexes match.
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		((ExpressModelPresenter) presenter).loadExpressModel(mTemplates.get(position).getId());
	}

	/**
	 * Summarizes the areas: distinct province values give the province count, each area entry
	 * counts as one city, and head_price gives the fare range. E.g. areas (P1, 8), (P1, 10), (P2,
	 * 12) give 2 provinces, 3 cities and a range from 8 to 12.
	 */
	@Override
	public void showExpressModel(final ExpressModelBean bean) {
		dismissLoadingDialog();
		String message = "未设置配送地区";
		if (bean.getAreas() != null && !bean.getAreas().isEmpty()) {
			Set<String> provinces = new HashSet<String>();
			// min starts at Double.MAX_VALUE so the first area always replaces it; max starts at
			// 0, so it only stays 0 when no price is above 0.
			double min = Double.MAX_VALUE, max = 0;
			for (ExpressModelAreas area : bean.getAreas()) {
				provinces.add(area.getProvince());
				min = Math.min(min, area.getHead_price());
				max = Math.max(max, area.getHead_price());
			}
			message = "配送" + provinces.size() + "个省份、" + bean.getAreas().size() + "个城市\n运费："
					+ StringUtils.formatMoney(min) + "～" + StringUtils.formatMoney(max) + "元";
		}
		// Each of the three buttons runs its action and the dialog closes after any of them.
		new AlertDialog.Builder(this).setTitle(bean.getTpl_name()).setMessage(message)
				.setPositiveButton("编辑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SRExpressModelActivity.this, SRExpressModelEditActivity.class);
						// The edit screen reads this extra with getStringExtra("id"), and a
						// non-empty value puts it into edit mode.
						intent.putExtra("id", bean.getId());
						startActivity(intent);
					}
				}).setNeutralButton("设为默认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set-default and delete share changeTemplate; only the URL differs.
						changeTemplate(ApiClient.getInstance().setDefaultLogisticsTemplate(bean.getId()));
					}
				}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeTemplate(ApiClient.getInstance().deleteLogisticsTemplate(bean.getId()));
					}
				}).show();
	}

	/** 设为默认或删除后重新加载列表 */
	private void changeTemplate(String url) {
		// Both callbacks dismiss this dialog before doing anything else.
		showLoadingDialog("正在提交...");
		HttpRequester.getInstance(this).getString(url, new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				dismissLoadingDialog();
				BaseEntity entity = null;
				try {
					entity = new Gson().fromJson((String) result, BaseEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parsed reply with a nonzero code shows the server's message, and an
				// unparseable one shows the generic prompt. The list is reloaded in every case, so
				// the screen reflects the server's state even after a rejected change.
				if (entity == null || entity.getErrorCode() != 0) {
					showToast(entity == null ? getResources().getString(R.string.error_prompt) : entity.getErrorMessage());
				}
				requestTemplates();
			}

			@Override
			public void onFailure(Object result) {
				// A transport failure does not reload; the list keeps its previous contents.
				dismissLoadingDialog();
				showToast((String) result);
			}
		});
	}

	@Override
	public void showError(String err) {
		dismissLoadingDialog();
		// An empty err falls back to the generic error string.
		showToast(StringUtils.isEmpty(err) ? getResources().getString(R.string.error_prompt) : err);
	}

	/**
	 * The right bar text "新增" opens the edit screen with no "id" extra, which that screen treats
	 * as a new template.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.commonbar_right_text:
			startActivity(new Intent(this, SRExpressModelEditActivity.class));
			break;
		}
	}
}
