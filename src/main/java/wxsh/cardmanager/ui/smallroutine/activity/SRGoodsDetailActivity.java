/*
 * Sets how one goods item is published: pickup and/or express delivery, a shipping template and a
 * description, then publishes or removes it through GoodsPresenter2. The goods id from the intent
 * loads the detail first; showGoodsDetail fills the form and only then requests the store's
 * templates, because showTemplates reads mDetail to preselect one. publish builds main and detail
 * image lists from the detail and hands them, with the chosen options, to the presenter.
 * onPublished and onRemoved close the screen.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ImageSelectBean;
import wxsh.cardmanager.beans.expressmodel.ExpressModelList;
import wxsh.cardmanager.beans.smallruntine.GoodsImageBean;
import wxsh.cardmanager.beans.smallruntine.ResponseGoodsDetailBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.goods.GoodsPresenter2;
import wxsh.cardmanager.mvp.goods.GoodsView2;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 小程序商品上架：配送方式（到店自提/快递配送）、快递模板、商品描述；上架或下架
 */
public class SRGoodsDetailActivity extends MvpActivity implements View.OnClickListener, GoodsView2 {

	private TextView mTvInfo;
	private CheckBox mCbSelf;
	private CheckBox mCbExpress;
	private Spinner mSpTemplate;
	private EditText mEtDesc;
	/**
	 * Goods id as a String extra; SRGoodsActivity sends String.valueOf of the id, so removal can
	 * parse it back with Integer.parseInt.
	 */
	private String mGoodsId;
	/**
	 * Null until showGoodsDetail runs; publish does nothing while it is null.
	 */
	private ResponseGoodsDetailBean mDetail;
	/**
	 * Same order as the spinner entries, so the selected position indexes it.
	 */
	private List<ExpressModelList> mTemplates = new ArrayList<ExpressModelList>();

	@Override
	protected BasePresenter createPresenter() {
		return new GoodsPresenter2(this);
	}

	private GoodsPresenter2 getGoodsPresenter() {
		return (GoodsPresenter2) presenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srgoodsdetail);
		mGoodsId = getIntent().getStringExtra("goods_id");
		((TextView) findViewById(R.id.commonbar_title)).setText("商品上架");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.activity_srgoodsdetail_publish).setOnClickListener(this);
		findViewById(R.id.activity_srgoodsdetail_remove).setOnClickListener(this);
		mTvInfo = (TextView) findViewById(R.id.activity_srgoodsdetail_info);
		mCbSelf = (CheckBox) findViewById(R.id.activity_srgoodsdetail_self);
		mCbExpress = (CheckBox) findViewById(R.id.activity_srgoodsdetail_express);
		mSpTemplate = (Spinner) findViewById(R.id.activity_srgoodsdetail_template);
		mEtDesc = (EditText) findViewById(R.id.activity_srgoodsdetail_desc);
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		getGoodsPresenter().loadGoodsDetail(mGoodsId);
	}

	@Override
	public void showGoodsDetail(ResponseGoodsDetailBean bean) {
		dismissLoadingDialog();
		mDetail = bean;
		if (bean.getGoods() != null) {
			mTvInfo.setText(bean.getGoods().getGoods_name() + "\n￥" + StringUtils.formatMoney(bean.getGoods().getGoods_price())
					+ "    " + (bean.getGoods().getIs_sale() == 1 ? "已上架" : "未上架"));
		}
		// is_locale maps onto the two boxes: 1 checks only pickup, 0 checks only express, and any
		// other value checks both.
		mCbSelf.setChecked(bean.getIs_locale() != 0);
		mCbExpress.setChecked(bean.getIs_locale() != 1);
		mEtDesc.setText(bean.getSp_goods_desc());
		requestTemplates();
	}

	/** 店铺的快递模板，默认选中商品已用的模板 */
	private void requestTemplates() {
		// Parse errors and nonzero codes are silent; the spinner then stays empty, and publishing
		// with express shows the add-template prompt.
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getLogisticsTemplates(
				String.valueOf(AppVarManager.getInstance().getStore().getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				try {
					DataEntity<List<ExpressModelList>> entity = new Gson().fromJson((String) result,
							new TypeToken<DataEntity<List<ExpressModelList>>>() {
							}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
						showTemplates(entity.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object result) {
				showToast((String) result);
			}
		});
	}

	/**
	 * Chooses the spinner position: a template whose id equals the goods' logistics_tpl or, when
	 * that is empty, one with is_default 1. A later match overrides an earlier one, and with no
	 * match position 0 is used; e.g. an empty logistics_tpl with templates [A, B(default)] selects
	 * 1.
	 */
	private void showTemplates(List<ExpressModelList> templates) {
		mTemplates.clear();
		mTemplates.addAll(templates);
		List<String> names = new ArrayList<String>();
		int selected = 0;
		for (int i = 0; i < templates.size(); i++) {
			names.add(templates.get(i).getTpl_name());
			if (StringUtils.isEqual(templates.get(i).getId(), mDetail.getLogistics_tpl())
					|| (StringUtils.isEmpty(mDetail.getLogistics_tpl()) && templates.get(i).getIs_default() == 1)) {
				selected = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpTemplate.setAdapter(adapter);
		mSpTemplate.setSelection(selected);
	}

	private void publish() {
		if (mDetail == null) {
			return;
		}
		// At least one delivery mode is required.
		if (!mCbSelf.isChecked() && !mCbExpress.isChecked()) {
			showToast("请选择配送方式");
			return;
		}
		ExpressModelList template = null;
		// A template is needed only for express; pickup alone passes null.
		if (mCbExpress.isChecked()) {
			if (mTemplates.isEmpty()) {
				showToast("请先在快递模板中添加模板");
				return;
			}
			template = mTemplates.get(mSpTemplate.getSelectedItemPosition());
		}
		List<ImageSelectBean> mainImages = new ArrayList<ImageSelectBean>();
		List<ImageSelectBean> detailImages = new ArrayList<ImageSelectBean>();
		if (mDetail.getImgList() != null) {
			// Images with img_class 2 go to the detail list and every other class to the main
			// list.
			for (GoodsImageBean image : mDetail.getImgList()) {
				ImageSelectBean bean = new ImageSelectBean();
				bean.setUrl(image.getImg_url());
				bean.setThumbUrl(image.getThumb());
				(image.getImg_class() == 2 ? detailImages : mainImages).add(bean);
			}
		}
		// With no main image, the goods thumb is used as both the url and the thumbnail of one
		// main image.
		if (mainImages.isEmpty() && mDetail.getGoods() != null) {
			ImageSelectBean bean = new ImageSelectBean();
			bean.setUrl(mDetail.getGoods().getThumb());
			bean.setThumbUrl(mDetail.getGoods().getThumb());
			mainImages.add(bean);
		}
		// The presenter turns the two checkbox states into the publish type value.
		int publishType = getGoodsPresenter().resolvePublishType(mCbSelf.isChecked(), mCbExpress.isChecked());
		showLoadingDialog("正在提交...");
		getGoodsPresenter().publishGoods(mGoodsId, publishType, template,
				getGoodsPresenter().buildImageJson(mainImages, detailImages), mEtDesc.getText().toString().trim());
	}

	@Override
	public void showLoadError(String msg) {
		dismissLoadingDialog();
		showToast(msg);
	}

	@Override
	public void onPublished() {
		dismissLoadingDialog();
		showToast("上架成功");
		finish();
	}

	@Override
	public void showPublishError(String msg) {
		dismissLoadingDialog();
		showToast(msg);
	}

	@Override
	public void onRemoved() {
		dismissLoadingDialog();
		showToast("已下架");
		finish();
	}

	@Override
	public void showRemoveError(String msg) {
		dismissLoadingDialog();
		showToast(StringUtils.isEmpty(msg) ? "下架失败，请重试" : msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.activity_srgoodsdetail_publish:
			publish();
			break;
		case R.id.activity_srgoodsdetail_remove:
			// Removal sends only the goods id; onRemoved or showRemoveError closes this dialog.
			showLoadingDialog("正在提交...");
			getGoodsPresenter().removeGoods(Integer.parseInt(mGoodsId));
			break;
		}
	}
}
