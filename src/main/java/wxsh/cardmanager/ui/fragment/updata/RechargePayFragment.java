/*
 * Shows a dialog summarising a pending recharge: the member's card type, name and phone, the total
 * price, an optional integral line and one row per selected package, plus a remark box. Data
 * arrives through newInstance and setDatas, not through arguments, and is read in onViewCreated,
 * where a missing member closes the dialog at once. Confirming first forces a pay-method choice in
 * PayMethodsFragment, whose onSelected callback stores the chosen index. Once a method is chosen,
 * confirm hands the remark and that PayMethods to CallBackPayListener and closes the dialog.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;

/**
 * 充值提交
 */
public class RechargePayFragment extends DialogBaseFragment implements PayMethodsFragment.CallBackPayMethodsListener{

	// bean
	private Vips mVips;
	private static FragmentActivity mFragmentActivity;

	/**
	 * Total shown in the dialog, formatted into the packages_total_money string.
	 */
	private double totlaPrice;
	/**
	 * Only the integral overload of newInstance sets this; the pay-methods overload leaves it
	 * unset.
	 */
	private String integralNum;

	// Listener
	private CallBackPayListener mListener;
	private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
	/**
	 * Index into mPayMethodsDatas of the chosen method; -1 means none chosen yet, which makes the
	 * confirm button open the picker instead.
	 */
	private int mSelectPsoiton = -1;
	private List<Packages> mListDatas = new ArrayList<Packages>();

	/**
	 * Integral variant: stores the listener, member, packages, total and integral amount, and
	 * leaves the pay-method list empty.
	 */
	public static RechargePayFragment newInstance(FragmentActivity mActivity,
			CallBackPayListener mCallBackPayListener, Vips mVips,
			List<Packages> mListDatas, double totlaPrice, String integralNum) {
		RechargePayFragment mRechargePayFragment = new RechargePayFragment();
		mRechargePayFragment.setListener(mCallBackPayListener);
		mRechargePayFragment.setDatas(mVips, mListDatas, totlaPrice,
				integralNum);
		return mRechargePayFragment;
	}
	
	/**
	 * Pay-method variant: stores the same data but supplies the pay methods the picker will offer
	 * instead of an integral amount.
	 */
	public static RechargePayFragment newInstance(FragmentActivity mActivity,
			CallBackPayListener mCallBackPayListener, Vips mVips,
			List<Packages> mListDatas, double totlaPrice, List<PayMethods> mPayMethodsDatas) {
		RechargePayFragment mRechargePayFragment = new RechargePayFragment();
		mRechargePayFragment.setListener(mCallBackPayListener);
		mRechargePayFragment.setDatas(mVips, mListDatas, totlaPrice
				,mPayMethodsDatas);
		return mRechargePayFragment;
	}

	public void setListener(CallBackPayListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 设置显示数据
	 * */
	public void setDatas(Vips mVips, List<Packages> list, double totlaPrice
			, String integralNum) {
		this.mVips = mVips;
		this.totlaPrice = totlaPrice;
		// The list passed in replaces the field outright, so the dialog reads the caller's list
		// rather than a copy.
		this.mListDatas.clear();
		this.mListDatas = list;
		this.integralNum = integralNum;
	}
	
	public void setDatas(Vips mVips, List<Packages> list, double totlaPrice
			, List<PayMethods> mPayMethodsDatas) {
		this.mVips = mVips;
		this.totlaPrice = totlaPrice;
		this.mListDatas.clear();
		this.mListDatas = list;
		this.mPayMethodsDatas.clear();
		this.mPayMethodsDatas = mPayMethodsDatas;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 宽度设为屏幕的7/8
		getDialog()
				.getWindow()
				.setLayout(
						AppVarManager.getInstance().getScreenWidth() * 7 / 8,
						getDialog().getWindow().getAttributes().height);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.fragmen_dialog_rechargepay, container);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Without a dialog the fragment is shown as a plain embedded view, so dialog mode is
		// switched off before the base call would try to attach the view to a dialog.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mVips is only set through setDatas, so an instance built any other way closes itself
		// instead of showing empty fields.
		if (mVips == null) {
			dismissAllowingStateLoss();
			return;
		}

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no method chosen the tap opens the picker rather than confirming; otherwise
				// the trimmed remark is sent, and the dialog closes only when a listener is set.
				if(mSelectPsoiton < 0){
					showPayMethodsFragment();
				}else{
					if (null != mListener) {
						mListener.onConfirmPay(mEtRemark.getText().toString().trim(), mPayMethodsDatas.get(mSelectPsoiton));
						dismissAllowingStateLoss();
					}
				}
			}
		});
		mBtnCacncel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		mTvTilte.setText(mVips.getCardtype_name());
		mTvName.setText(mVips.getMember_name());
		mTvPhone.setText(mVips.getPhone());
		mTvPrice.setText(String.format(
				getResources().getString(R.string.packages_total_money),
				totlaPrice));

		// The integral line is added only when StringUtil reports integralNum as non-empty.
		if(!StringUtil.isEmpty(integralNum)){
			TextView tv = new TextView(AppVarManager.getInstance()
					.getBaseContext());
			tv.setTextSize(15);
			tv.setMaxLines(3);
			tv.setTextColor(Color.BLACK);
			tv.setText(String.format(
					getResources()
							.getString(R.string.packages_input_integral), integralNum));
			mLlPackages.addView(tv);
		}
		
		for (int i = 0; i < mListDatas.size(); i++) {
			// Only packages flagged 1 are listed, each as its name, three spaces, then "x" and its
			// count, such as "Wash   x2".
			if (mListDatas.get(i).getIsSelected() == 1) {
				TextView tv = new TextView(AppVarManager.getInstance()
						.getBaseContext());
				tv.setTextSize(15);
				tv.setMaxLines(3);
				tv.setTextColor(Color.BLACK);
				tv.setText(mListDatas.get(i).getPackage_name() + "   x"
						+ mListDatas.get(i).getCount());
				mLlPackages.addView(tv);
			}
		}

		mLlPayMethodsView.setVisibility(View.VISIBLE);
		mPayMethodsLine.setVisibility(View.VISIBLE);
		initPaymethods();
		mLlPayMethodsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPayMethodsFragment();
			}
		});
		
		mLlOfficerView.setVisibility(View.GONE);
		mOfficerLine.setVisibility(View.GONE);
		initOfficer();
		mLlOfficerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOfficerFragment();
			}
		});
	}

	private void initPaymethods() {
		// The label is written only when the list has entries and an index is chosen; otherwise
		// the layout's own text stays.
		if(!CollectionUtil.isEmpty(mPayMethodsDatas) && mSelectPsoiton >= 0){
			mTvPayMethods.setText(mPayMethodsDatas.get(mSelectPsoiton).getPay_name());
		}
	}

	/**
	 * 显示支付方式选择框
	 * */
	private void showPayMethodsFragment() {
	    // Passes this fragment as the callback and the current index so the picker can mark it;
	    // the choice comes back through onSelected.
	    PayMethodsFragment mPayMethodsFragment = PayMethodsFragment.newInstance(RechargePayFragment.this,mPayMethodsDatas, mSelectPsoiton);
	    mPayMethodsFragment.show(getFragmentManager().beginTransaction(), "mPayMethodsFragment");
	}

	private void initOfficer() {
		
	}
	
	private void showOfficerFragment() {
		
	}
	
	/**
	 * Receives the trimmed remark and the chosen PayMethods when the user confirms.
	 */
	public interface CallBackPayListener {
		public void onConfirmPay(String remark, PayMethods mPayMethods);
	}

	@Override
	public void onSelected(int position) {
		// Stores the picked index and refreshes the pay-method label at once.
		mSelectPsoiton = position;
		initPaymethods();
	}
	
	/**
	 * These views are filled by RoboGuice view injection and are first used in onViewCreated after
	 * its super call.
	 */
	@InjectView(R.id.fragmen_dialog_rechargepay_name)
	private TextView mTvName;
	@InjectView(R.id.fragmen_dialog_rechargepay_phone)
	private TextView mTvPhone;
	@InjectView(R.id.fragmen_dialog_rechargepay_cardtype)
	private TextView mTvTilte;
	@InjectView(R.id.fragmen_dialog_rechargepay_totlaprice)
	private TextView mTvPrice;
	@InjectView(R.id.fragmen_dialog_rechargepay_packagesView)
	private LinearLayout mLlPackages;
	@InjectView(R.id.fragmen_dialog_rechargepay_remark)
	private EditText mEtRemark;
	@InjectView(R.id.fragmen_dialog_rechargepay_confirm)
	private Button mBtnConfirm;
	@InjectView(R.id.fragmen_dialog_rechargepay_cancel)
	private Button mBtnCacncel;
	@InjectView(R.id.fragmen_dialog_rechargepay_officer)
	private TextView mTvPayOfficer;
	@InjectView(R.id.fragmen_dialog_rechargepay_paymethods)
	private TextView mTvPayMethods;
	@InjectView(R.id.fragmen_dialog_rechargepay_paymethodsview)
	private LinearLayout mLlPayMethodsView;
	@InjectView(R.id.fragmen_dialog_rechargepay_officerview)
	private LinearLayout mLlOfficerView;
	@InjectView(R.id.fragmen_dialog_rechargepay_officerline)
	private View mOfficerLine;
	@InjectView(R.id.fragmen_dialog_rechargepay_paymethodsline)
	private View mPayMethodsLine;
}
