/*
 * Moves money from one package record, passed in as the "recharges" extra, to another package of
 * the same member. Every resume or pull reloads that member's whole package list, and
 * initAdapterDatas keeps only the transfer targets. editTransferMoney asks for an amount for one
 * target row and checks it against the source's usable money. transferAccount then posts the
 * source and target order and record ids, and closes the screen only on errorCode 0. Both methods
 * take a position in mListDatas, so the position must come from the current filtered list.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RechargesEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.TransferAccountsListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

public class TransfersAccountsActivity extends BaseActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView> {

	/** 返回按钮 */
	private LinearLayout						mLlBack;

	private PullToRefreshListView				mPullToRefreshListView;

	private ListView							mListView;

	/**
	 * Holds only the filtered transfer targets; the positions given to editTransferMoney and
	 * transferAccount index into this list.
	 */
	public List<Recharges> mListDatas = new ArrayList<Recharges>();

	/** 转账提示 */
	private TextView							mTvPrompt;

	/** 消费详情 */
	private Recharges mRecharges;

	/** 适配器 */
	private TransferAccountsListAdapter	mTransferAccountsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfersaccount);
		// The "recharges" extra is the source package; initView, every request and the amount
		// check all read mRecharges.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mRecharges = bundle.getParcelable("recharges");
		}
		initView();
		initListener();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_transfersaccount_backview);
		mTvPrompt = (TextView) findViewById(R.id.activity_transfersaccount_prompt);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_transfersaccount_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The prompt names the source package and its usable money.
		mTvPrompt.setText(String.format(getResources().getString(
			R.string.userinfo_transfersaccount), mRecharges.getPackage_name(),
			mRecharges.getMayuse_money()));
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	/**
	 * 获取套餐记录
	 */
	private void requestPcakagesDatas() {
		// Queried by the source's member id. Opening the screen and pulling in either direction
		// all make this same call and reload the full list, with no paging.
		Http.getInstance(TransfersAccountsActivity.this).getData(
			RequestBuilder.getInstance().getCheckOutPackages(mRecharges.getVip_id()),
			new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					mPullToRefreshListView.onRefreshComplete();
					DataEntity<RechargesEntity<List<Recharges>>> mDataEntity = null;
					try {
						mDataEntity = new Gson().fromJson(response,
							new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
							}.getType());
						if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && 
								mDataEntity.getData() != null) {
							// A missing or empty list from the server skips the filtering, so the
							// rows already shown stay as they were.
							if (!CollectionUtil.isEmpty(mDataEntity.getData().getRecharges())) {
								initAdapterDatas(mDataEntity.getData().getRecharges());
							}
						}
					} catch (Exception e) {
						Toast.makeText(mContext,
							mContext.getResources().getString((R.string.error_prompt))+e.getMessage(),
							Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void responseError(String response) {
					mPullToRefreshListView.onRefreshComplete();
					Toast.makeText(mContext, response,Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/** 处理数据，用于转账 */
	protected void initAdapterDatas(List<Recharges> recharges) {
		// Cleared first so that each load replaces the targets instead of adding to them.
		mListDatas.clear();
		for (int i = 0; i < recharges.size(); i++) {
			// Only type "002" records are kept, minus the source record itself. With source order
			// A and id 5: (A, 5) is dropped, (A, 6) and (B, 5) are kept, and a type "001" record
			// is dropped whatever its ids.
			if ("002".equals(recharges.get(i).getType())) {
				if (mRecharges.getRcorder_id().equals(recharges.get(i).getRcorder_id())) {
					if(recharges.get(i).getId() != mRecharges.getId()){
						mListDatas.add(recharges.get(i));
					}
				} else {
					mListDatas.add(recharges.get(i));
				}
			}
		}
		// If no target remains, the user gets a message and the screen closes, since no transfer
		// is possible.
		if(CollectionUtil.isEmpty(mListDatas)){
			Toast.makeText(this, "没有可转账套餐！！", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			initAdapter();
		}
	}

	private void initAdapter() {
		// The adapter is built once over mListDatas; later loads pass the same list object again.
		if (mTransferAccountsAdapter == null) {
			mTransferAccountsAdapter = new TransferAccountsListAdapter(this, mListDatas);
			mListView.setAdapter(mTransferAccountsAdapter);
		} else {
			mTransferAccountsAdapter.setDatas(mListDatas);
		}
	}

	/**
	 * 转账（上传数据）
	 * 
	 * @param transferMoney
	 *            金额
	 * @param position
	 *            套餐
	 */
	public void transferAccount(double transferMoney, final int position) {
		AjaxParams ajParams = new AjaxParams();
		// Token and store id come from app-wide state, so a logged-in staff member must already be
		// set there.
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String
				.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));

		// From is the source record given in the extra; To is the chosen row of the filtered list.
		ajParams.put("FromRcorderID",mRecharges.getRcorder_id());
		ajParams.put("FromRechargeID",String.valueOf(mRecharges.getId()));
		ajParams.put("ToRcorderID",mListDatas.get(position).getRcorder_id());
		ajParams.put("ToRechargeID",String.valueOf(mListDatas.get(position).getId()));
		// String.valueOf on a double always has a decimal part: 100 is sent as "100.0" and 12.5 as
		// "12.5".
		ajParams.put("Money",String.valueOf(transferMoney));
		Http.getInstance(TransfersAccountsActivity.this).getData(
			RequestBuilder.getInstance().getTransferAccount(ajParams),
			new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					BaseEntity mBaseEntity = null;
					try {
						mBaseEntity = new Gson().fromJson(response,
							new TypeToken<BaseEntity>() {
							}.getType());
						// Only errorCode 0 closes the screen; any other code shows a failure message and
						// the screen stays open.
						if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
							Toast.makeText(TransfersAccountsActivity.this, "转账成功！", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(TransfersAccountsActivity.this, "转账失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext,
							mContext.getResources().getString((R.string.error_prompt))+e.getMessage(),
							Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					// Transport errors only show the response text; the screen stays open so the
					// user can try again.
					Toast.makeText(mContext, response,Toast.LENGTH_SHORT).show();
				}
			});
	}
	

	/**
	 * 填写转账金额
	 * @param position
	 *            选择的套餐
	 */
	public void editTransferMoney(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(TransfersAccountsActivity.this);
		try {
			// An out-of-range position throws here; the outer catch only prints it, and no dialog
			// appears.
			dialog.setTitle(String.format(
				getResources().getString(R.string.dialog_title_transfer),
				mRecharges.getPackage_name(), mListDatas.get(position).getPackage_name()));
			// The input is 50 dp high with 10 dp side padding, with each size converted to pixels
			// through DensityUtil.
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,
						50));
			final EditText	editText = new EditText(this);
			editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			editText.setBackgroundResource(R.drawable.text_input_bg);
			editText.setTextColor(getResources().getColor(R.color.black));
			editText.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
			editText.setSingleLine();
			editText.setHint(getResources().getString(R.string.dialog_text_transfer_hint));
			// The keyboard offers digits and a decimal point only.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//限定数字
			dialog.setContentView(editText, lp);
			// 添加确认按钮
			dialog.addButton(getResources().getString(R.string.dialog_text_define),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						double transferMoney;
						try {
							// On a parse failure the handler returns before dismiss, so the dialog
							// stays open and shows no message.
							transferMoney = Double.parseDouble(editText.getText().toString().trim());
						} catch (NumberFormatException e) {
							// 输入为空或不是数字
							return;
						}
						// Amounts up to and including the usable money pass: with 100 available,
						// 100 is sent and 100.01 shows the warning while the dialog stays open.
						if(transferMoney>mRecharges.getMayuse_money()){
							Toast.makeText(TransfersAccountsActivity.this, "转入金额超过可使用金额！", Toast.LENGTH_SHORT).show();
						}else{
							transferAccount(transferMoney,position);
							// The dialog closes as soon as the request is sent, before any
							// response; the outcome is shown later by a message from
							// transferAccount.
							dialog.dismiss();
						}
					}
				});
			// 添加取消按钮
			dialog.addButton(getResources().getString(R.string.dialog_text_cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen becomes visible, so targets reflect the server's current
		// state.
		requestPcakagesDatas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_transfersaccount_backview:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPcakagesDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up reloads the same full list as pull-down.
		requestPcakagesDatas();
	}

}
