/*
 * A dialog fragment that lists payment methods with one preselected and, on confirm, reports the
 * selected position to a listener. newInstance stores the listener, the list and the starting
 * index before the fragment is shown. The list, cancel and confirm views are injected from
 * annotated fields, and onViewCreated wires them and builds or refreshes PayMethodListAdapter from
 * the stored data. Cancel only closes the dialog.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.ui.fragment.adapter.PayMethodListAdapter;
import wxsh.cardmanager.util.AppVarManager;

public class PayMethodsFragment extends DialogBaseFragment {

	/**
	 * 支付方式
	 */
	@InjectView(R.id.fragmen_dialog_paymethods_listview)
	private ListView mLvPayMethods;

	@InjectView(R.id.fragmen_dialog_paymethods_cancel)
	private Button mBtnCacncel;

	@InjectView(R.id.fragmen_dialog_paymethods_confirm)
	private Button mBtnConfirm;

	private PayMethodListAdapter mPayMethodListAdapter;

	private List<PayMethods> mDatas = new ArrayList<PayMethods>();

	private CallBackPayMethodsListener mListener;
	
	/**
	 * The starting selection; setDatas raises negative values to 0.
	 */
	private int index_selected = 0;

	/**
	 * Use this instead of the bare constructor so that the listener and data are set before
	 * onViewCreated reads them.
	 */
	public static PayMethodsFragment newInstance(CallBackPayMethodsListener listener, List<PayMethods> mDatas, int currentIndex) {
		PayMethodsFragment fragment = new PayMethodsFragment();
		fragment.setListener(listener);
		fragment.setDatas(mDatas, currentIndex);
		return fragment;
	}

	public PayMethodsFragment() {
		super();
	}

	public void setListener(CallBackPayMethodsListener listener) {
		mListener = listener;
	}

	public void setDatas(List<PayMethods> mDatas ,int currentIndex) {
		this.mDatas.clear();
		// The caller's list replaces the field, so the adapter built later works on the caller's
		// instance.
		this.mDatas = mDatas;
		// Example: -1 becomes 0; 2 stays 2. The value is not checked against the list size.
		this.index_selected = currentIndex<0?0:currentIndex;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The width is 7/8 of the screen, computed in int arithmetic: for example, 1080 * 7 / 8 =
		// 945. The dialog's current height is kept.
		getDialog().getWindow().setLayout(
				(AppVarManager.getInstance().getScreenWidth()) * 7 / 8,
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
		View view = inflater.inflate(R.layout.fragmen_dialog_paymethods,
				container);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		// Without a dialog, showing as a dialog is turned off before super runs, so the fragment's
		// view is used as a plain embedded view.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(arg0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, confirm neither reports nor closes. With one, it reports the
				// adapter's selected position and then dismisses.
				if (mListener != null) {

					if (mPayMethodListAdapter != null) {
						mListener.onSelected(mPayMethodListAdapter
								.getSelectedPosition());
					}

					// Allowing state loss lets the dismiss go through even if the activity has
					// already saved its state.
					dismissAllowingStateLoss();
				}
			}
		});

		mBtnCacncel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		// On first creation, the starting index seeds the adapter. If the view is recreated, the
		// existing adapter gets the data and index again and is attached to the new ListView.
		if (mPayMethodListAdapter == null) {
			mPayMethodListAdapter = new PayMethodListAdapter(getActivity(),
					mDatas);
			mPayMethodListAdapter.setSelectPositon(index_selected);
			mLvPayMethods.setAdapter(mPayMethodListAdapter);
		} else {
			mPayMethodListAdapter.setData(mDatas , index_selected);
			mLvPayMethods.setAdapter(mPayMethodListAdapter);
		}

	}

	/**
	 * onSelected receives the adapter's selected position, which is an index into the list given
	 * to newInstance.
	 */
	public interface CallBackPayMethodsListener {
		public void onSelected(int position);
	}
}
