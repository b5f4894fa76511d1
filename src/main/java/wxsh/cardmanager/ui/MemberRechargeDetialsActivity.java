/*
 * Shows one member recharge record. onCreate takes the bill item passed in the launching intent,
 * and requestRechargeRecord fetches the record for that bill id. On a good reply the parsed
 * Recharges is stored in mRecharges and drawn by initDatas, which gives the vip id to a
 * MemberDetialsFragment and fills the package, time and operator text views. mRecharges stays null
 * until that reply arrives, and onClick checks this before it opens the operator's bill list.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RecordEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class MemberRechargeDetialsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mLlBack;
	private TextView mTvPacakgesList, mTvPacakgesTime, mTvOperator;

	/**
	 * Record from the last successful reply; initRecord and onClick both check it for null before
	 * use.
	 */
	private Recharges mRecharges;
	public List<Recharges> mListDatas = new ArrayList<Recharges>();

	/**
	 * Comes from the "bill_item" extra, and only its bill id is used, as the key of the record
	 * request.
	 */
	private BillItem mBillItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberrechargedetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBillItem = bundle.getParcelable("bill_item");
		}
		initView();
		initListener();
		// Runs after initView and initListener so the views and listeners exist when the reply
		// fills them.
		requestRechargeRecord();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_memberrechargedetials_backview);
		mTvPacakgesList = (TextView) findViewById(R.id.activity_memberrechargedetials_packages);
		mTvPacakgesTime = (TextView) findViewById(R.id.activity_memberrechargedetials_packagestime);
		mTvOperator = (TextView) findViewById(R.id.activity_memberrechargedetials_packagesoperator);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvOperator.setOnClickListener(this);
	}

	private void requestRechargeRecord() {
		// Both callbacks dismiss the dialog before any parsing, so a reply that fails to parse
		// still clears it.
		showProgressDiag(getResources().getString(R.string.progress_loading));
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getRechargeRecord(
						mBillItem.getBill_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						cancelProgressDiag();
						try {
							Gson gson = new Gson();
							// The anonymous TypeToken subclass keeps the nested generic type, so
							// Gson can build the nested entity classes instead of plain maps.
							Type type = new TypeToken<DataEntity<RecordEntity<Recharges>>>() {
							}.getType();
							DataEntity<RecordEntity<Recharges>> mDataEntity = gson
									.fromJson(response, type);
							// Only a reply with error code 0 and a non-null record is drawn; any
							// other reply leaves the views unfilled and shows no message.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null
									&& mDataEntity.getData().getRcorder() != null) {
								mRecharges = mDataEntity.getData().getRcorder();
								initDatas();
							}
						} catch (Exception e) {
							// Exceptions from parsing or from drawing the record end up here and
							// show the error prompt followed by the exception message.
							e.printStackTrace();
							Toast.makeText(
									MemberRechargeDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						cancelProgressDiag();
						Toast.makeText(MemberRechargeDetialsActivity.this,
								response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initDatas() {
		initMemberInfo(mRecharges.getVip_id());
		initRecord();
	}

	/**
	 * Builds a Vips that holds only the id and adds a MemberDetialsFragment for it into
	 * view_linearlayout.
	 */
	private void initMemberInfo(long vip_id) {
		Vips vips = new Vips();
		vips.setId(vip_id);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(vips);
		fragmentTransaction.add(R.id.view_linearlayout, mMemberDetials);
		// The reply can arrive after the activity is gone, so the commit is skipped once the
		// manager is destroyed; commitAllowingStateLoss also allows a commit after state has been
		// saved.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void initRecord() {
		if (mRecharges != null) {
			// A field the record lacks is hidden rather than left blank: an empty package name, or
			// an add time of 0.
			if (StringUtil.isEmpty(mRecharges.getPackage_name())) {
				mTvPacakgesList.setVisibility(View.GONE);
			} else {
				mTvPacakgesList.setVisibility(View.VISIBLE);
				mTvPacakgesList.setText(mRecharges.getPackage_name());
			}
			if (mRecharges.getAdd_time() == 0) {
				mTvPacakgesTime.setVisibility(View.GONE);
			} else {
				mTvPacakgesTime.setVisibility(View.VISIBLE);
				String time = TimeUtil.intToFromatTime(
						mRecharges.getAdd_time(), "yyyy-MM-dd HH:mm");
				mTvPacakgesTime.setText(time);
			}
			// With a staff account the text is the name plus the account in brackets, e.g. name A
			// and account 12 give "A(工号  12)"; without an account it is the name alone.
			if (StringUtil.isEmpty(mRecharges.getStaff_account())) {
				mTvOperator.setText(mRecharges.getStaff_name());
			} else {
				mTvOperator.setText(mRecharges.getStaff_name() + "(工号  "
						+ mRecharges.getStaff_account() + ")");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_memberrechargedetials_backview:
			finish();
			break;
		case R.id.activity_memberrechargedetials_packagesoperator:
			if (mRecharges == null) {
				break;
			}
			// ManagerBillDetialsActivity receives a Staff with id -100 and the record's add_user
			// as its string id, plus bill type "005".
			Staff mStaff = new Staff();
			mStaff.setId(-100);
			// mRecharges is null until the record loads, so a tap on the operator before then
			// is ignored above.
			mStaff.setStaff_str_id(mRecharges.getAdd_user());
			Bundle opt = new Bundle();
			opt.putParcelable("staff", mStaff);
			opt.putString("bill_type", "005");
			Intent operator = new Intent();
			operator.setClass(MemberRechargeDetialsActivity.this,
					ManagerBillDetialsActivity.class);
			operator.putExtras(opt);
			startActivity(operator);
			break;
		default:
			break;
		}
	}

}
