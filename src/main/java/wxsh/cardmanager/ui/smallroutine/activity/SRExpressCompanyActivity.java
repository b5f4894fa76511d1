/*
 * Ships an order. The screen loads the express companies into a spinner, then submits the chosen
 * company and the tracking number for the order_id from the Intent. ExpressCompanyPresenter
 * performs both requests and answers through the show callbacks, each of which closes the loading
 * dialog. On success the screen returns RESULT_OK to its caller and finishes.
 */
package wxsh.cardmanager.ui.smallroutine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.smallruntine.ResponseSRExpressCompany;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.goods.ExpressCompanyPresenter;
import wxsh.cardmanager.mvp.goods.ExpressCompanyView;
import wxsh.cardmanager.util.StringUtils;

/**
 * 订单发货：选择快递公司、填写快递单号
 */
public class SRExpressCompanyActivity extends MvpActivity implements View.OnClickListener, ExpressCompanyView {

	private Spinner mSpCompany;
	private EditText mEtExpressNo;
	/**
	 * Kept in the same order as the spinner entries, so the selected position indexes this list.
	 */
	private List<ResponseSRExpressCompany> mCompanies = new ArrayList<ResponseSRExpressCompany>();
	private String mOrderId;

	@Override
	protected BasePresenter createPresenter() {
		return new ExpressCompanyPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srexpresscompany);
		mOrderId = getIntent().getStringExtra("order_id");
		((TextView) findViewById(R.id.commonbar_title)).setText("订单发货");
		findViewById(R.id.commonbar_back).setOnClickListener(this);
		findViewById(R.id.activity_srexpresscompany_submit).setOnClickListener(this);
		mSpCompany = (Spinner) findViewById(R.id.activity_srexpresscompany_company);
		mEtExpressNo = (EditText) findViewById(R.id.activity_srexpresscompany_no);
		showLoadingDialog(getResources().getString(R.string.progress_loading));
		((ExpressCompanyPresenter) presenter).loadExpressCompanies();
	}

	@Override
	public void showExpressCompanies(List<ResponseSRExpressCompany> list) {
		dismissLoadingDialog();
		mCompanies.clear();
		mCompanies.addAll(list);
		List<String> names = new ArrayList<String>();
		for (ResponseSRExpressCompany company : list) {
			names.add(company.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpCompany.setAdapter(adapter);
	}

	@Override
	public void showLoadError(String errMsg) {
		dismissLoadingDialog();
		// Falls back to a fixed message when the presenter gives no text.
		showToast(StringUtils.isEmpty(errMsg) ? "获取快递公司失败" : errMsg);
	}

	@Override
	public void showSubmitSuccess() {
		dismissLoadingDialog();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void showSubmitError(String errMsg) {
		dismissLoadingDialog();
		// Falls back to a fixed message when the presenter gives no text; the screen stays open so
		// the user can retry.
		showToast(StringUtils.isEmpty(errMsg) ? "发货失败，请重试" : errMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonbar_back:
			finish();
			break;
		case R.id.activity_srexpresscompany_submit:
			String expressNo = mEtExpressNo.getText().toString().trim();
			// Blocks submission until companies have loaded and a number is typed. With a
			// non-empty list the spinner always has a selection, so the index passed below is
			// valid.
			if (mCompanies.isEmpty() || StringUtils.isEmpty(expressNo)) {
				showToast("请选择快递公司并填写快递单号");
				return;
			}
			showLoadingDialog("正在提交...");
			((ExpressCompanyPresenter) presenter).submitExpress(mOrderId,
					mCompanies.get(mSpCompany.getSelectedItemPosition()), expressNo);
			break;
		}
	}
}
